package com.oblator.smartlivingcore;

public class Cipher2 {
}
