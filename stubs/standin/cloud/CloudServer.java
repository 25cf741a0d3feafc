/*
 * Stand-in for the vendor cloud's HTTP side: one JDK HttpServer on 127.0.0.1 that answers the
 * paths the app posts to (Retrofit services of com.oblator.https.network.httpapi, the xUtils
 * servlets of HttpHelper/SessionApi, DeviceCommandClient) from CloudState. The app reaches it
 * through R.string.server_host. Own code written from the app's request builders and parsers.
 */
package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CloudServer {

    /** A parsed request: form/query fields, the JSON body (when it is JSON), uploaded files. */
    static final class Req {
        final HttpExchange ex;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        JSONObject json;
        String body = "";

        Req(HttpExchange ex) {
            this.ex = ex;
        }

        String param(String name) {
            String v = params.get(name);
            if (v == null && json != null) v = json.getString(name);
            return v;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The app signs its cloud requests with a phone-time and a token header (or a sign query field). */
        boolean signed() {
            String time = header("phone-time");
            String token = header("token");
            if (time != null && token != null && !token.isEmpty()) {
                try {
                    Long.parseLong(time.trim());
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            return params.containsKey("sign");
        }
    }

    private final CloudState state;
    private final int port;
    private HttpServer server;
    private ExecutorService pool;
    private final AccountApi accounts;
    private final DataApi data;
    private final FamilyApi family;
    private final ControlApi control;
    private final ServletApi servlet;
    private volatile standin.camera.CameraAlarms cameraAlarms;

    public CloudServer(CloudState state, int port) {
        this.state = state;
        this.port = port;
        this.accounts = new AccountApi(state);
        this.data = new DataApi(state);
        this.family = new FamilyApi(state);
        this.control = new ControlApi(state);
        this.servlet = new ServletApi(state);
    }

    public CloudState state() {
        return state;
    }

    /** Where the camera alarm service's requests (/GetAlarmMsg/...) go. */
    public void setCameraAlarms(standin.camera.CameraAlarms alarms) {
        this.cameraAlarms = alarms;
    }

    public int port() {
        return server == null ? port : server.getAddress().getPort();
    }

    public synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Req r = read(ex);
            System.out.println("[cloud stand-in] " + ex.getRequestMethod() + " " + path + " " + abbreviate(r));
            if (path.startsWith("/sm/image/")) {
                servlet.image(r, path.substring("/sm/image/".length()));
                return;
            }
            if (path.startsWith("/GetAlarmMsg/")) {
                // the camera maker's alarm service, answered from the camera stand-in's alarms
                String answer = cameraAlarms == null ? null : cameraAlarms.answer(path, r.params);
                if (answer == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, "text/plain", answer);
                return;
            }
            if (path.endsWith(".apk")) {
                servlet.apk(r, path.substring(path.lastIndexOf('/') + 1));
                return;
            }
            if (!path.startsWith("/myApp/")) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            String sub = path.substring("/myApp/".length());
            switch (sub) {
                case "oblator/user/new":
                    reply(r, accounts.form(r));
                    break;
                case "oblator/phone/cmd":
                    reply(r, accounts.phoneCmd(r));
                    break;
                case "oblator/user/new/8":
                    reply(r, data.handle(r));
                    break;
                case "oblator/family":
                    reply(r, family.handle(r));
                    break;
                case "oblator/8/auto":
                    reply(r, data.automation(r));
                    break;
                case "oblator/phone/l7/new":
                case "app/phone/l7/new":
                    reply(r, control.handle(r));
                    break;
                case "device_request":
                    reply(r, control.deviceRequest(r));
                    break;
                case "servlet/CustomerServlet":
                    reply(r, servlet.customer(r));
                    break;
                case "servlet/ImageUpload":
                    reply(r, servlet.upload(r));
                    break;
                default:
                    send(ex, 404, "text/plain", "no such service: " + sub);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", "stand-in error: " + t);
        } finally {
            ex.close();
        }
    }

    /** An Object answer: JSONObject/Map -> JSON, String -> plain text. */
    private static void reply(Req r, Object answer) throws IOException {
        if (answer == null) {
            send(r.ex, 200, "text/plain; charset=utf-8", "");
        } else if (answer instanceof String) {
            send(r.ex, 200, "text/plain; charset=utf-8", (String) answer);
        } else {
            send(r.ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer));
        }
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
    }

    private static String abbreviate(Req r) {
        String s = r.json != null ? r.json.toJSONString() : r.params.toString();
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    // ------------------------------------------------------------------ request parsing

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, r.params);
        byte[] raw = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            parseMultipart(raw, type, r);
            return r;
        }
        r.body = new String(raw, StandardCharsets.UTF_8);
        String t = r.body.trim();
        if (t.startsWith("{")) {
            try {
                r.json = JSON.parseObject(t);
            } catch (RuntimeException e) {
                r.json = null;
            }
        } else if (!t.isEmpty()) {
            parseForm(t, r.params);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception e) {
                // a malformed field is left out, as a servlet container would
            }
        }
    }

    private static void parseMultipart(byte[] raw, String type, Req r) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2; // CRLF
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(raw, delim, headerEnd + 4);
            if (next < 0) break;
            int end = next - 2; // CRLF before the delimiter
            byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
            System.arraycopy(raw, headerEnd + 4, content, 0, content.length);
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, content);
                    r.fileNames.put(name, fileName);
                } else {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        String lower = headers.toLowerCase();
        int i = lower.indexOf(" " + key + "=\"");
        if (i < 0) i = lower.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        int e = headers.indexOf('"', s);
        return e < 0 ? null : headers.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
