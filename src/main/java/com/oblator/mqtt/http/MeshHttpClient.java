/*
 * Sends a JSON POST to the /device_request path of a mesh root device and wraps the status code,
 * status message and body in an EspHttpResponse. Each public sendRequest overload puts one
 * addressing header first, either a single node MAC or a node count, followed by the caller's
 * headers, and passes the combined array to post. post opens a new connection per call, sets
 * timeouts, writes the body if there is one, reads the whole reply and disconnects in finally. A
 * null host or any exception yields null.
 */
package com.oblator.mqtt.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import libs.espressif.net.EspHttpHeader;
import libs.espressif.net.EspHttpParams;
import libs.espressif.net.EspHttpResponse;

/**
 * Local HTTP requests to ESP-Mesh devices: a JSON body POSTed to {@code /device_request} of the mesh
 * root at host:port, addressed to nodes with the "Mesh-Node-Mac" header. Returns the answer, or null
 * when the device cannot be reached.
 */
public final class MeshHttpClient {
    private static final String PATH = "/device_request";

    private MeshHttpClient() {
    }

    /** Request to one node (its MAC goes in "Mesh-Node-Mac"). */
    public static EspHttpResponse sendRequest(String protocol, String host, int port, String mac, byte[] content,
                                              EspHttpParams params, EspHttpHeader... headers) {
        // One extra slot for the MAC header; a null varargs array gives a one-element array and
        // the copy loop does not run. Two caller headers give length 3, copied into indexes 1 and
        // 2.
        EspHttpHeader[] all = new EspHttpHeader[(headers == null ? 0 : headers.length) + 1];
        all[0] = new EspHttpHeader("Mesh-Node-Mac", mac);
        for (int i = 1; i < all.length; i++) {
            all[i] = headers[i - 1];
        }
        return post(protocol, host, port, content, params, all);
    }

    /** Request to several nodes (listed in the caller's "Mesh-Node-Mac" header); nodeCount goes in "Mesh-Node-Num". */
    public static EspHttpResponse sendRequest(String protocol, String host, int port, byte[] content,
                                              EspHttpParams params, int nodeCount, EspHttpHeader... headers) {
        EspHttpHeader[] all = new EspHttpHeader[(headers == null ? 0 : headers.length) + 1];
        // Caller headers are set after this one, so a caller header with the same name replaces
        // this value through setRequestProperty.
        all[0] = new EspHttpHeader("Mesh-Node-Num", String.valueOf(nodeCount));
        for (int i = 1; i < all.length; i++) {
            all[i] = headers[i - 1];
        }
        return post(protocol, host, port, content, params, all);
    }

    private static EspHttpResponse post(String protocol, String host, int port, byte[] content,
                                        EspHttpParams params, EspHttpHeader[] headers) {
        if (host == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(protocol + "://" + host + ":" + port + PATH);
            conn = (HttpURLConnection) url.openConnection();
            // Timeouts come from a default EspHttpParams when the caller passes none.
            EspHttpParams p = params == null ? new EspHttpParams() : params;
            conn.setConnectTimeout(p.getConnectTimeout());
            conn.setReadTimeout(p.getSOTimeout());
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // Headers that are null or have a null name or value are skipped; a caller
            // "Content-Type" header replaces the JSON default set above.
            for (EspHttpHeader h : headers) {
                if (h != null && h.getName() != null && h.getValue() != null) {
                    conn.setRequestProperty(h.getName(), h.getValue());
                }
            }
            // With no content, no output stream is opened and the POST is sent without a body.
            if (content != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(content);
                out.close();
            }
            int code = conn.getResponseCode();
            // For status 400 and above the reply is read from the error stream; when that stream
            // is null, the body is empty.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            return new EspHttpResponse(code, conn.getResponseMessage(), body.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null both for an unreachable host and for any URL or I/O failure.
            return null;
        } finally {
            if (conn != null) {
                // The connection is always released, so nothing is reused between calls.
                conn.disconnect();
            }
        }
    }
}
