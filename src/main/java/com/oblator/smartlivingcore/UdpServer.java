package com.oblator.smartlivingcore;

public class UdpServer {
    public interface DataListener {
    }
}
