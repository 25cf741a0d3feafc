package com.oblator.smartlivingcore.discovery.engine;

/**
 * Settings of one SmartConfig search: where the credential datagrams go, where devices answer,
 * how long it runs and how often the datagrams repeat.
 */
public final class ScanCache {
    public int targetPort = 7001;
    public int listenPort = 18266;
    public long timeoutMs = 58000L;
    public long intervalMs = 8L;
    /** One answer: 1 length byte, 6 MAC bytes, 4 IPv4 bytes. */
    public int answerLength = 11;
}
