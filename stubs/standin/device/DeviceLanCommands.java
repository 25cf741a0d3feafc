/*
 * The LAN side of the device stand-in, second part (DeviceLan hands these frames over): the
 * commands of the app's own LAN layer, AppInitializer and L6Client, that its screens send to a LAN
 * device: the fingerprint switch's fingerprints, the delay and green mode, the PAN id, the lock,
 * reset and restart, a curtain's track time, night mode, timers, a scene's states ("learn") and an
 * IR repeater's keys. Each is answered the way the screen that sent it reads the answer, and what
 * it changes is kept with the device's other state in CloudState (the fields and props the cloud
 * and the MQTT side keep). Own code written from the app's side of the exchange.
 *
 * Request  0xAA len 0xA0 cmd device(6: a 10-digit number, zero padded) phone(6) kind payload check
 *          (18 + payload bytes, the check byte last; payload from byte 17)
 * Answer   0xAA 33 0x0A cmd check device(5) kind fields(11..32), the LAN layout the screens read
 *
 *   fingerprint switch (kind 32): 0x20 list (answer 0x2A, finger f learned at bit f%8 of byte
 *     28-f/8), 0x21 delete the finger at [18] (0x29, 0x0A at 12, the finger at 15), 0x22 learn the
 *     finger at [17] (0x26 first touch with 0x0A at 12, then 0x27 with 0x0B at 12 and the finger at
 *     15), 0x23 stop learning (echo). Props "fingers": the learned fingers, 0-based.
 *   IR repeater (kind 6): 0x21 learn the key in the kind byte, 0x12 send it, 0x11 send the key at
 *     [17] (a scene's); a key it never learned is not sent and not answered. Echo, 6 at 10. Props
 *     "irLearned", "irLastSent" (as DeviceLan).
 *   0x10 [17] the device's new value (a scene's state); with kind byte 0 a curtain's track time in
 *     seconds (props "trackTime"). Answer 0x10, the kind at 10, the value at 11.
 *   0xA1 / 0xA2 the delay / green mode; 0x14 with 0xA1 / 0xA2 at [17] sets it (minutes at 18, the
 *     delay's outputs at 19; props "delay" {value: seconds, state}, "green" seconds and greenMode).
 *     Answer the command, the marker at 13, the minutes at 14, the outputs at 15.
 *   0x14 otherwise: timers after the phone's time (6 bytes), 3 bytes a timer (props "timers",
 *     timerFlag); 0x31 the same followed by one duration a timer (kind byte 31: "timers",
 *     "durations"; kind byte 32, a fingerprint switch's disabled hours: "disableTimers",
 *     "disableDurations"). Echo.
 *   0x19 / 0x32 timer report: the durations at 10..13, the first 4 timers at 14..25. 0x19 with 0xA3
 *     at [17]: the night-mode status, 0xA3 at 13 and at 14..19 the timer's flag (0x80 on), start
 *     hour, minute, flag, end hour, minute.
 *   0x1B / 0x1A night mode on / off (nightMode); 0x1C the night-mode time window (flag, start h, m,
 *     flag, end h, m at 23..28, after the phone's time): props "nightMode" as the MQTT side keeps
 *     it (mode, timer on, start h, m, end h, m). Echo, 0x1C with the status as 0x19 carries it.
 *   0x17 / 0x18 lock / unlock (lockFlag), 0x21 restart, 0x22 reset to the factory state: echo.
 *   0x40 PAN id at 17..18 (panId): echo with it at 14..15.
 * A device that is unknown or offline does not answer, nor does one given a command it lacks.
 */
package standin.device;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.cloud.CloudState;

final class DeviceLanCommands {

    private static final int IR_KIND = 6;
    private static final int FINGER_KIND = 32;
    private static final int DELAY = 0xA1;
    private static final int GREEN = 0xA2;
    private static final int NIGHT_STATUS = 0xA3;

    private final CloudState state;

    DeviceLanCommands(CloudState state) {
        this.state = state;
    }

    /** A frame of AppInitializer / L6Client (NetworkController's own LAN frames are 33 bytes long). */
    static boolean isCommand(byte[] f) {
        return f.length >= 18 && f.length != 33 && f[0] == (byte) 0xAA && (f[1] & 0xFF) == f.length
                && f[2] == (byte) 0xA0;
    }

    /** The answers to a command: none for an unknown or offline device or a command it lacks. */
    List<byte[]> answers(byte[] f) {
        List<byte[]> answers = new ArrayList<>();
        String mac = DeviceLan.hex(f, 4, 6);
        int value = -1;
        synchronized (state) {
            if (state.device(mac) == null) mac = DeviceLan.hex(f, 4, 5);
            JSONObject d = state.device(mac);
            if (d == null || !state.isOnline(mac)) return answers;
            System.out.println("[device stand-in] " + mac + " <- LAN command " + String.format("0x%02X", f[3]));
            int kind = d.getIntValue("switchKind");
            if (kind == FINGER_KIND && f[3] >= 0x20 && f[3] <= 0x23) {
                finger(f, kind, state.props(mac), answers);
            } else if (kind == IR_KIND && (f[3] == 0x21 || f[3] == 0x12 || f[3] == 0x11)) {
                int key = (f[3] == 0x11 ? f[17] : f[16]) & 0xFF;
                if (DeviceLan.irKey(state, mac, f[3] == 0x21, key)) answers.add(answer(f, f[3], kind));
            } else if (f[3] == 0x10 && f[16] != 0) {
                value = f[17] & 0xFF;
                byte[] a = answer(f, 0x10, kind);
                a[11] = (byte) value;
                answers.add(a);
            } else {
                byte[] a = setting(f, mac, d, kind);
                if (a != null) answers.add(a);
            }
        }
        if (value >= 0) state.setValue(mac, value);
        for (byte[] a : answers) DeviceLan.seal(a, 4);
        return answers;
    }

    private static void finger(byte[] f, int kind, JSONObject props, List<byte[]> answers) {
        JSONArray fingers = props.getJSONArray("fingers");
        if (fingers == null) {
            fingers = new JSONArray();
            props.put("fingers", fingers);
        }
        switch (f[3]) {
            case 0x20: {
                byte[] a = answer(f, 0x2A, kind);
                for (Object o : fingers) {
                    int finger = ((Number) o).intValue();
                    a[28 - finger / 8] |= (byte) (1 << (finger % 8));
                }
                answers.add(a);
                return;
            }
            case 0x21: {
                int finger = f[18] & 0xFF;
                fingers.remove(Integer.valueOf(finger));
                byte[] a = answer(f, 0x29, kind);
                a[12] = 0x0A;
                a[15] = (byte) finger;
                answers.add(a);
                return;
            }
            case 0x22: {
                int finger = f[17] & 0xFF;
                if (finger >= 100) return;
                if (!fingers.contains(finger)) fingers.add(finger);
                byte[] touched = answer(f, 0x26, kind);
                touched[12] = 0x0A;
                byte[] learned = answer(f, 0x27, kind);
                learned[12] = 0x0B;
                learned[15] = (byte) finger;
                answers.add(touched);
                answers.add(learned);
                return;
            }
            default:
                answers.add(answer(f, f[3], kind));
        }
    }

    /** The device's settings; null for a command it lacks. */
    private byte[] setting(byte[] f, String mac, JSONObject d, int kind) {
        JSONObject props = state.props(mac);
        int cmd = f[3] & 0xFF;
        int payload = f.length - 18;
        int first = payload > 0 ? f[17] & 0xFF : -1;
        byte[] a = answer(f, cmd, kind);
        switch (cmd) {
            case 0x10: // the track time: no kind, the seconds
                props.put("trackTime", first);
                a[11] = (byte) first;
                return a;
            case DELAY:
            case GREEN:
                return delay(a, cmd, props);
            case 0x14:
                if (payload >= 3 && (first == DELAY || first == GREEN)) {
                    int minutes = f[18] & 0xFF;
                    if (first == DELAY) {
                        JSONObject delay = new JSONObject(true);
                        delay.put("value", minutes * 60);
                        delay.put("state", f[19] & 0xFF);
                        props.put("delay", delay);
                    } else {
                        props.put("green", minutes * 60);
                        d.put("greenMode", minutes > 0 ? 1 : 0);
                    }
                    return delay(a, first, props);
                }
                byte[] timers = Arrays.copyOfRange(f, 17 + 6, f.length - 1);
                store(props, "timers", timers, 24);
                int on = 0;
                for (int i = 0; i + 2 < timers.length && i < 24; i += 3) if ((timers[i] & 0x80) != 0) on = 1;
                d.put("timerFlag", on);
                return a;
            case 0x31: {
                boolean disable = f[16] == FINGER_KIND;
                int n = (payload - 6) / 4; // one duration a timer, after the timers
                store(props, disable ? "disableTimers" : "timers", Arrays.copyOfRange(f, 23, 23 + 3 * n), 24);
                store(props, disable ? "disableDurations" : "durations", Arrays.copyOfRange(f, 23 + 3 * n, 23 + 4 * n), 4);
                return a;
            }
            case 0x19:
            case 0x32:
                if (cmd == 0x19 && first == NIGHT_STATUS) return status(a, night(props, d));
                boolean disable = cmd == 0x32;
                System.arraycopy(bytes(props.getString(disable ? "disableDurations" : "durations"), 4), 0, a, 10, 4);
                System.arraycopy(bytes(props.getString(disable ? "disableTimers" : "timers"), 12), 0, a, 14, 12);
                return a;
            case 0x1A:
            case 0x1B: {
                byte[] night = night(props, d);
                night[0] = (byte) (cmd == 0x1B ? 1 : 0);
                d.put("nightMode", night[0]);
                props.put("nightMode", hex(night));
                return a;
            }
            case 0x1C: {
                byte[] night = night(props, d);
                night[1] = (byte) ((f[23] & 0x80) != 0 ? 1 : 0);
                night[2] = f[24];
                night[3] = f[25];
                night[4] = f[27];
                night[5] = f[28];
                props.put("nightMode", hex(night));
                return status(a, night);
            }
            case 0x17:
            case 0x18:
                d.put("lockFlag", cmd == 0x17 ? 1 : 0);
                return a;
            case 0x21: // restart
                return a;
            case 0x22: // reset, as the MQTT side resets
                DeviceStandIn.reset(d, props);
                return a;
            case 0x40:
                d.put("panId", (first << 8) | (f[18] & 0xFF));
                a[14] = f[17];
                a[15] = f[18];
                return a;
            default:
                return null;
        }
    }

    /** The delay (0xA1: minutes, outputs) or green mode (0xA2: minutes) at 13..15. */
    private static byte[] delay(byte[] a, int marker, JSONObject props) {
        a[13] = (byte) marker;
        JSONObject delay = props.getJSONObject("delay");
        int seconds = marker == DELAY ? (delay == null ? 0 : delay.getIntValue("value")) : props.getIntValue("green");
        a[14] = (byte) Math.min(255, seconds / 60);
        a[15] = (byte) (marker == DELAY && delay != null ? delay.getIntValue("state") : 0);
        return a;
    }

    /** The night-mode status at 13..19. */
    private static byte[] status(byte[] a, byte[] night) {
        byte flag = (byte) (night[1] != 0 ? 0x80 : 0);
        a[13] = (byte) NIGHT_STATUS;
        a[14] = flag;
        a[15] = night[2];
        a[16] = night[3];
        a[17] = flag;
        a[18] = night[4];
        a[19] = night[5];
        return a;
    }

    /** The night mode as the MQTT side keeps it: mode, timer on, start h, m, end h, m. */
    private static byte[] night(JSONObject props, JSONObject d) {
        byte[] night = bytes(props.getString("nightMode"), 6);
        if (props.getString("nightMode") == null) night[0] = (byte) d.getIntValue("nightMode");
        return night;
    }

    /** Writes bytes over the start of a hex prop of n bytes at least (timers keep their 8 slots). */
    private static void store(JSONObject props, String key, byte[] b, int n) {
        byte[] old = bytes(props.getString(key), Math.max(n, b.length));
        System.arraycopy(b, 0, old, 0, b.length);
        props.put(key, hex(old));
    }

    /** The answer in the LAN layout: the command, the device number, its kind. */
    private static byte[] answer(byte[] f, int cmd, int kind) {
        byte[] a = new byte[33];
        a[0] = (byte) 0xAA;
        a[1] = 33;
        a[2] = 0x0A;
        a[3] = (byte) cmd;
        System.arraycopy(f, 4, a, 5, 5);
        a[10] = (byte) kind;
        return a;
    }

    /** A hex prop as n bytes at least (zeros where it has none). */
    private static byte[] bytes(String hex, int n) {
        int len = hex == null ? 0 : hex.length() / 2;
        byte[] b = new byte[Math.max(n, len)];
        for (int i = 0; i < len; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static String hex(byte[] b) {
        return DeviceLan.hex(b, 0, b.length);
    }
}
