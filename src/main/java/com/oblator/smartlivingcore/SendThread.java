package com.oblator.smartlivingcore;

/**
 * Re-sends one LAN packet until the device answers (the controller then stops it) or the tries run
 * out: every 500 ms, 10 times.
 */
public final class SendThread implements Runnable {
    private static final int TRIES = 10;
    private static final long INTERVAL_MS = 500L;

    private final NetworkController controller;
    private final String ip;
    private final int port;
    private final int type;
    private final byte[] buffer;
    private volatile boolean running;
    private Thread thread;

    /** type is the operation: 1 search, 16 command, 28 access-point configuration, 33/35 device commands. */
    public SendThread(NetworkController controller, String ip, int port, int type, byte[] buffer) {
        this.controller = controller;
        this.ip = ip;
        this.port = port;
        this.type = type;
        this.buffer = buffer;
    }

    public synchronized void start() {
        running = true;
        thread = new Thread(this, "lan-send-" + type);
        thread.start();
    }

    /** Stops re-sending; with notify the controller hears that nothing answered. */
    public synchronized void stop(boolean notify) {
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
        if (notify) {
            controller.onStop();
        }
    }

    @Override
    public void run() {
        for (int i = 0; i < TRIES && running; i++) {
            UdpServer.getInstance().sendData(buffer, ip, port);
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (running) {
            running = false;
            controller.onStop();
        }
    }
}
