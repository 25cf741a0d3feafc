// Stand-in for Espressif's ESP-Mesh app library class libs.espressif.net.EspHttpResponse (not served):
// status code and body of a mesh device's HTTP answer.
package libs.espressif.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

public class EspHttpResponse {
    private final int code;
    private final String message;
    private final byte[] content;

    public EspHttpResponse(int code, String message, byte[] content) {
        this.code = code;
        this.message = message;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public byte[] getContent() {
        return content;
    }

    public String getContentString() {
        return content == null ? null : new String(content, Charset.forName("UTF-8"));
    }

    /** The body as JSON; null for an empty body. */
    public JSONObject getContentJSON() throws JSONException {
        String text = getContentString();
        if (text == null || text.indexOf('{') < 0) {
            return null;
        }
        return new JSONObject(text.substring(text.indexOf('{')));
    }
}
