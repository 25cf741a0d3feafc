// Stand-in for cn.smssdk.SMSSDK (MobTech SMSSDK, not served): issues a verification code for a
// phone number and later checks a code submitted for it. Outcomes go to every registered
// EventHandler, posted to the main thread. No SMS is sent: getLastCode gives the code issued for a
// number (for tests and the cloud stand-in).
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> issuedCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private SMSSDK() {
    }

    private static String key(String country, String phone) {
        return (country == null ? "" : country.trim()) + "-" + (phone == null ? "" : phone.trim());
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    /** Issues a new 4-digit code for the number (replacing an earlier one) and reports event 2. */
    public static void getVerificationCode(String country, String phone) {
        if (phone == null || phone.trim().isEmpty()) {
            post(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(603, "phone number is empty"));
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            issuedCodes.put(key(country, phone), code);
        }
        post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, numberMap(country, phone));
    }

    /**
     * Checks the code against the one issued for the number and reports event 3: complete when it
     * matches (the code is then used up), an error with status 468 otherwise.
     */
    public static void submitVerificationCode(String country, String phone, String code) {
        boolean ok;
        synchronized (SMSSDK.class) {
            String issued = issuedCodes.get(key(country, phone));
            ok = issued != null && code != null && issued.equals(code.trim());
            if (ok) {
                issuedCodes.remove(key(country, phone));
            }
        }
        if (ok) {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, numberMap(country, phone));
        } else {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(468, "verification code error"));
        }
    }

    /** The code last issued for the number and not yet used, or null. */
    public static synchronized String getLastCode(String country, String phone) {
        return issuedCodes.get(key(country, phone));
    }

    private static Map<String, Object> numberMap(String country, String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("country", country);
        map.put("phone", phone);
        return map;
    }

    private static Throwable error(int status, String detail) {
        return new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\",\"error\":\"" + detail + "\"}");
    }

    private static void post(final int event, final int result, final Object data) {
        final List<EventHandler> targets;
        synchronized (SMSSDK.class) {
            targets = new ArrayList<>(handlers);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : targets) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
