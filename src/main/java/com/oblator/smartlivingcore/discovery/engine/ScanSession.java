package com.oblator.smartlivingcore.discovery.engine;

public class ScanSession {
}
