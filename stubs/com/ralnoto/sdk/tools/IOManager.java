// Stand-in for the camera SDK class com.ralnoto.sdk.tools.IOManager (not in the tree): closing the
// streams and socket of one camera exchange, and waiting until enough reply bytes have arrived.
package com.ralnoto.sdk.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class IOManager {

    private IOManager() {
    }

    public static void closeInStream(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    public static void closeOutStream(OutputStream out) {
        if (out == null) return;
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }

    public static void closeSocket(Socket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Waits (polling every 50 ms, at most timeoutMillis) until size bytes can be read without
     * blocking. Returns the number of bytes that can be read then (less than size on time-out, -1
     * when the stream fails).
     */
    public static int checkReadForDataSize(InputStream in, int size, int timeoutMillis) {
        if (in == null) return -1;
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            int available = in.available();
            while (available < size && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                available = in.available();
            }
            return available;
        } catch (IOException e) {
            return -1;
        }
    }
}
