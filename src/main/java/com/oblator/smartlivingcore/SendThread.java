package com.oblator.smartlivingcore;

public class SendThread {
}
