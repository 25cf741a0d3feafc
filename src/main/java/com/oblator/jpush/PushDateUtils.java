package com.oblator.jpush;

public class PushDateUtils {
}
