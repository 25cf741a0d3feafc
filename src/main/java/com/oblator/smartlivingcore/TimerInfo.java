package com.oblator.smartlivingcore;

public class TimerInfo {
}
