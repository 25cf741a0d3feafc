package com.oblator.smartlivingcore;

public class NativeCall {
}
