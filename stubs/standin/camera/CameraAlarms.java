/*
 * Part of the camera stand-in: the camera maker's alarm service, answered from the alarms the camera
 * stand-in's cameras keep. The cloud stand-in passes it the requests to /GetAlarmMsg/... (form
 * fields "param" and "type"), as com.oblator.camera.AlarmMessageFetcher posts them:
 *   NVGetAlarmNewMessageList   {usr, pwd, key, did, type, count, ftime}: alarms from ftime on
 *   NVGetAlarmMessageListMore  {usr, pwd, key, did, type, count, stime, etime}: alarms in [stime, etime]
 * usr and pwd are Base64 of the camera's login; newest first, at most count. The answer is
 * {"result":1, "desc":100 with records | 0 none | -101 unknown camera or user | -102 wrong password,
 *  "value":[{"did","type","msg","time":"yyyy-MM-dd HH:mm:ss"}]}.
 * "param" and the answer travel in the plain form of the NVCryptor stand-in (Base64 of the UTF-8
 * JSON text); the maker's own cipher is not recreated.
 */
package standin.camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CameraAlarms {

    private final CameraStandIn cameras;

    public CameraAlarms(CameraStandIn cameras) {
        this.cameras = cameras;
    }

    /** The answer body for path (under /GetAlarmMsg/), or null when the path is not one of the service's. */
    public String answer(String path, Map<String, String> form) {
        boolean latest = path.endsWith("/NVGetAlarmNewMessageList");
        boolean more = path.endsWith("/NVGetAlarmMessageListMore");
        if (!latest && !more) return null;
        JSONObject req;
        try {
            req = JSON.parseObject(decode(form.get("param")));
        } catch (RuntimeException e) {
            req = null;
        }
        JSONObject res = new JSONObject(true);
        res.put("result", 1);
        if (req == null) {
            res.put("desc", -100);
            return encode(res.toJSONString());
        }
        Camera c = cameras.camera(req.getIntValue("did"));
        String user = decode(req.getString("usr"));
        String pwd = decode(req.getString("pwd"));
        if (c == null || user == null || !user.equals(c.user)) {
            res.put("desc", -101);
            return encode(res.toJSONString());
        }
        if (!(pwd == null ? "" : pwd).equals(c.password == null ? "" : c.password)) {
            res.put("desc", -102);
            return encode(res.toJSONString());
        }
        long from = latest ? req.getLongValue("ftime") : req.getLongValue("stime");
        long to = latest ? Long.MAX_VALUE : req.getLongValue("etime");
        int count = Math.max(1, req.getIntValue("count"));
        List<Camera.Alarm> found = new ArrayList<>();
        synchronized (cameras) {
            for (Camera.Alarm a : c.alarms) {
                if (a.time >= from && a.time <= to) found.add(a);
            }
        }
        Collections.sort(found, new Comparator<Camera.Alarm>() {
            @Override
            public int compare(Camera.Alarm x, Camera.Alarm y) {
                return Long.compare(y.time, x.time);
            }
        });
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JSONArray value = new JSONArray();
        for (int i = 0; i < found.size() && i < count; i++) {
            Camera.Alarm a = found.get(i);
            JSONObject o = new JSONObject(true);
            o.put("did", c.id);
            o.put("type", a.type);
            o.put("msg", a.message);
            o.put("time", format.format(new Date(a.time)));
            value.add(o);
        }
        res.put("desc", value.isEmpty() ? 0 : 100);
        res.put("value", value);
        return encode(res.toJSONString());
    }

    private static String decode(String base64) {
        if (base64 == null) return null;
        try {
            return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
