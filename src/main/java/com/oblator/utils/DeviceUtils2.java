/*
 * Classifies integer device kinds into overlapping feature groups and turns a switch's stored
 * value into the next value a tap should send. It also keeps a per-application switch cache,
 * writes IR records from a sync payload through the DAOs, pushes scene values to devices over a
 * NetworkController, builds the per-host scene JSON, and resolves icon and background resource IDs
 * by kind or number. Most predicates are built from a few base sets (isControllableKind,
 * isAlarmKind, isStateKind, isLinkedKind, isTwoWayKind), so widening one base set silently changes
 * every predicate that delegates to it. The only shared state is app.switchMap: cacheSwitch fills
 * it and drainSwitchCache empties it, both under the static lock.
 */
package com.oblator.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblator.data.IRSwitchDao;
import com.oblator.data.IRSwitchDetailDao;
import com.oblator.data.SceneIrDao;
import com.oblator.data.SwitchDao;
import com.oblator.model.IRSwitch;
import com.oblator.model.IRSwitchDetail;
import com.oblator.model.JSIRSwitch;
import com.oblator.model.JSIRSwitchDetail;
import com.oblator.model.JSResult;
import com.oblator.model.SceneDetail;
import com.oblator.model.Switch;
import com.oblator.smartlivingcore.NetworkController;
import com.oblator.smartlivingcore.callback.ControlSender;
import com.oblator.smartlivingcore.callback.SwitchCallback;
import com.oblator.smartlivingcore.model.ControlCallBack;
import com.oblator.swit.oblator.R;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and takes the kind as a plain int, so one number usually answers several
 * predicates at once; for example 74 is controllable, state, timer, linked and two-way, and any
 * change to a base set must be checked against all of them.
 */
public final class DeviceUtils2 {
    /**
     * Monitor held by cacheSwitch and drainSwitchCache while they touch app.switchMap, so an
     * insert cannot interleave with the copy-then-clear of a drain and be lost.
     */
    public static final Object lock = new Object();

    /**
     * Relay set is 1..8, 12, 14, 16, 19 and 31..33; the modulo test inside 12..16 admits only the
     * even kinds, so 13 and 15 are false while 14 is true.
     */
    public static boolean isRelayKind(int kind) {
        return (kind > 0 && kind <= 8) ||
                (kind >= 12 && kind <= 16 && kind % 2 == 0) ||
                kind == 31 ||
                kind == 32 ||
                kind == 33 ||
                kind == 19;
    }

    /**
     * Sensor set is 57..66, 70, 72, 87, 88, 161..163, 168 and 191; 62 is also inside the 57..64
     * range, so listing it again changes nothing.
     */
    public static boolean isSensorKind(int kind) {
        return kind == 168 ||
                (kind >= 161 && kind <= 163) ||
                (kind >= 57 && kind <= 64) ||
                kind == 66 ||
                (kind >= 70 && kind <= 72 && kind % 2 == 0) ||
                kind == 65 ||
                kind == 87 ||
                kind == 191 ||
                kind == 62 ||
                kind == 88;
    }

    /**
     * Resolves to 74..86, 97..99 and 103..114; the alarm kinds 110..112 already lie inside
     * 103..114, so the first clause adds nothing new.
     */
    public static boolean isControllableKind(int kind) {
        return isAlarmKind(kind) ||
                (kind >= 74 && kind <= 86) ||
                (kind >= 97 && kind <= 99) ||
                (kind >= 103 && kind <= 114);
    }
    /**
     * True only for 103, 105 and 114; 105 is the kind whose extra channels computeSwitchValue
     * reads from custom1.
     */
    public static boolean isToggleWithExtra(int kind) {
        return isColorKind(kind) ||
                kind == 105;
    }

    /**
     * Same list as isPanelKind plus kind 12; keep the two in step when adding kinds, since 12 is
     * the only difference.
     */
    public static boolean isInteractiveKind(int kind) {
        return isAlarmKind(kind) ||
                kind == 22 ||
                kind == 21 ||
                kind == 106 ||
                kind == 20 ||
                isColorKind(kind) ||
                isTimerKind(kind) ||
                isSensorAltKind(kind) ||
                kind == 104 ||
                kind == 31 ||
                kind == 87 ||
                kind == 191 ||
                kind == 32 ||
                kind == 88 ||
                kind == 7 ||
                kind == 14 ||
                kind == 33 ||
                kind == 63 ||
                kind == 82 ||
                kind == 16 ||
                kind == 6 ||
                kind == 62 ||
                kind == 81 ||
                kind == 12;
    }

    /**
     * Computes the byte to send when the user taps channelIndex, from the switch's current value:
     * toggle kinds flip one bit and keep or mask the others, one-hot kinds return a fixed code,
     * and multi-mode kinds return either a mode number or 0. A null switch and any kind not listed
     * give 0. Channel indices outside the ones a case checks fall through to that case's last
     * return, which is 0 for most groups but 4, 100 or a custom1 toggle for some.
     */
    public static byte computeSwitchValue(Switch switchInfo, int channelIndex) {
        if (switchInfo == null) {
            return 0;
        }
        int deviceKind = switchInfo.getSwtichKind();
        byte currentValue = (byte) switchInfo.getSwitchValue();
        switch (deviceKind) {
            case 1:
            case 32:
            case 57:
            case 74:
            case 83:
            case 97:
            case 107:
            case 108:
            case 161:
                // Single-channel toggle: when bit 0 is on it is cleared and bits 1..3 survive,
                // when off the result is exactly 1 and other bits are dropped; value 9 gives 8,
                // value 6 gives 1.
                if ((currentValue & 1) > 0) {
                    return (byte) (currentValue & 14);
                }
                return 1;
            case 2:
            case 58:
            case 75:
            case 84:
            case 98:
            case 162:
                // Two-channel kinds use channel indices 0 and 2, not 0 and 1; index 1 returns 0.
                // Turning a bit on also masks to the low nibble, so value 0x12 with channel 0
                // gives (0x12|1)&15 = 3.
                if (channelIndex == 0) {
                    return (currentValue & 1) > 0 ? (byte) (currentValue & 14) : (byte) ((byte) (currentValue | 1) & 15);
                }
                if (channelIndex == 2) {
                    return (currentValue & 2) > 0 ? (byte) (currentValue & 13) : (byte) ((byte) (currentValue | 2) & 15);
                }
                return 0;
            case 3:
            case 59:
            case 76:
            case 85:
            case 163:
                // Three channels map to bits 0, 1 and 2; value 5 with channel 1 sets bit 1 giving
                // 7, and with channel 2 clears bit 2 giving 5&11 = 1.
                if (channelIndex == 0) {
                    return (currentValue & 1) > 0 ? (byte) (currentValue & 14) : (byte) ((byte) (currentValue | 1) & 15);
                }
                if (channelIndex == 1) {
                    return (currentValue & 2) > 0 ? (byte) (currentValue & 13) : (byte) ((byte) (currentValue | 2) & 15);
                }
                if (channelIndex == 2) {
                    return (currentValue & 4) > 0 ? (byte) (currentValue & 11) : (byte) ((byte) (currentValue | 4) & 15);
                }
                return 0;
            case 5: {
                // The low seven bits hold a level in three bands, 30..59, 60..99 and 100 and up;
                // tapping the active band returns 0 and any other band returns its start. Level 45
                // on channel 0 gives 0, on channel 1 gives 60.
                byte maskedValue = (byte) (currentValue & 127);
                if (channelIndex == 0) {
                    return (byte) ((maskedValue >= 30 && maskedValue < 60) ? 0 : 30);
                }
                if (channelIndex == 1) {
                    return (byte) ((maskedValue >= 60 && maskedValue < 100) ? 0 : 60);
                }
                if (channelIndex == 2) {
                    return (byte) ((maskedValue >= 100) ? 0 : 100);
                }
                return 0;
            }
            case 7:
            case 33:
            case 63:
            case 82:
                // Flips bit 0 and keeps bits 1..7 in both directions, unlike the single-channel
                // case above; 0x83 becomes 0x82 and 0x82 becomes 0x83.
                return (currentValue & 1) > 0 ? (byte) (currentValue & 254) : (byte) (currentValue | 1);
            case 8:
            case 64:
            case 80:
            case 86:
            case 99:
            case 168:
                // One-hot command codes 1, 2 and 4 for channels 0..2, independent of the current
                // value; other indices give 0.
                if (channelIndex == 0) {
                    return 1;
                }
                if (channelIndex == 1) {
                    return 2;
                }
                if (channelIndex == 2) {
                    return 4;
                }
                return 0;
            case 14:
                return (currentValue & 1) > 0 ? (byte) (currentValue & 254) : (byte) (currentValue | 1);
            case 16:
                // Channel 0 sends 0 and every other index sends 100, whatever the current value.
                if (channelIndex == 0) {
                    return 0;
                }
                return 100;
            case 18:
                // Only channel 0 toggles; turning on ORs in bit 0 without the 15 mask, so upper
                // bits of the current value are kept.
                if (channelIndex == 0) {
                    return (currentValue & 1) > 0 ? (byte) (currentValue & 14) : (byte) (currentValue | 1);
                }
                return 0;
            case 31:
            case 87:
            case 104:
            case 191:
                if ((currentValue & 1) > 0) {
                    return (byte) (currentValue & 14);
                }
                return 1;
            case 65:
            case 79:
                // Channels 0 and 1 give 1 and 2; every other index, including negative ones, gives
                // 4.
                if (channelIndex == 0) {
                    return 1;
                }
                if (channelIndex == 1) {
                    return 2;
                }
                return 4;
            case 103:
            case 114:
                return (currentValue & 1) > 0 ? (byte) (currentValue & 254) : (byte) (currentValue | 1);
            case 105: {
                // Channel 0 toggles bit 0 of the switch value itself, while the other channels
                // toggle bits of custom1: channel 1 flips bit 0 and any higher index flips bit 1.
                // With custom1 = 3, channel 1 gives 3&14 = 2 and channel 2 gives 3&13 = 1.
                if (channelIndex == 0) {
                    return (currentValue & 1) > 0 ? (byte) (currentValue & 254) : (byte) (currentValue | 1);
                }
                if (channelIndex == 1) {
                    byte extraValue = (byte) switchInfo.getCustom1();
                    return (extraValue & 1) > 0 ? (byte) (extraValue & 14) : (byte) (extraValue | 1);
                }
                byte extraValue = (byte) switchInfo.getCustom1();
                return (extraValue & 2) > 0 ? (byte) (extraValue & 13) : (byte) (extraValue | 2);
            }
            case 78:
            case -1:
            case 61:
            case 19: {
                // The low nibble is read as a mode 1, 2 or 3 and up; tapping the active mode
                // returns 0, otherwise the mode number. Value 0x12 masks to 2, so channel 1 gives
                // 0 and channel 2 gives 3.
                byte maskedValue = (byte) (currentValue & 15);
                if (channelIndex == 0) {
                    return (byte) ((maskedValue > 0 && maskedValue < 2) ? 0 : 1);
                }
                if (channelIndex == 1) {
                    return (byte) ((maskedValue >= 2 && maskedValue < 3) ? 0 : 2);
                }
                if (channelIndex == 2) {
                    return (byte) ((maskedValue >= 3) ? 0 : 3);
                }
                return 0;
            }
            default:
                return 0;
        }
    }

    /**
     * True for 5, 19, 61 and 78, the union of the thermostat and air sets.
     */
    public static boolean isHeatingKind(int kind) {
        return isThermostatKind(kind) || isAirKind(kind);
    }

    /**
     * A null app is replaced by the application context, which must be a MYApplication for the
     * cast to succeed. Entries are keyed by MAC and the first switch cached for a MAC wins; later
     * calls with the same MAC are ignored rather than overwriting it. switchInfo must not be null.
     */
    public static void cacheSwitch(MYApplication app, Switch switchInfo) {
        if (app == null) {
            app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        }
        synchronized (lock) {
            // The map is created lazily inside the lock so two first callers cannot each install
            // their own map and drop the other's entry.
            if (app.switchMap == null) {
                app.switchMap = new LinkedHashMap<>();
            }
            String mac = switchInfo.getSwtichMac();
            if (!app.switchMap.containsKey(mac)) {
                new StringBuilder("insert:").append(switchInfo.getSwtichMac());
                DeviceUtils.init();
                app.switchMap.put(switchInfo.getSwtichMac(), switchInfo);
            }
        }
    }

    /**
     * Moves every cached switch into target and then empties the cache, so each cached switch is
     * handed out by one drain only. A null target returns before the cache is touched, leaving its
     * entries for a later call.
     */
    public static void drainSwitchCache(MYApplication app, Map<String, Switch> target) {
        if (target == null) {
            return;
        }
        if (app == null) {
            app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        }
        MYApplication resolvedApp = app == null ? (MYApplication) MYApplication.getAppContext().getApplicationContext() : app;
        // The emptiness test runs before the lock is taken, so an entry added at that instant
        // waits for the next drain.
        if (resolvedApp.switchMap != null && !resolvedApp.switchMap.isEmpty()) {
            synchronized (lock) {
                // Copies the entries to an ArrayList and starts the iterator at size(), so
                // hasPrevious/previous walk from the newest insertion back to the oldest; a
                // LinkedHashMap target therefore receives them newest first.
                ListIterator<Map.Entry<String, Switch>> iterator =
                        new ArrayList<>(app.switchMap.entrySet())
                                .listIterator(app.switchMap.size());
                while (iterator.hasPrevious()) {
                    Map.Entry<String, Switch> entry = iterator.previous();
                    if (entry != null) {
                        target.put(entry.getKey(), entry.getValue());
                        new StringBuilder("query:").append(entry.getKey());
                        DeviceUtils.init();
                    }
                }
                // Clearing inside the same synchronized block ensures nothing inserted after the
                // snapshot is cleared without having been copied.
                app.switchMap.clear();
            }
        }
    }

    /**
     * Hidden kinds 50..56 and 68 are rejected first. Of the controllable kinds, 106 and the alarms
     * are excluded, and among 1..8 kind 6 is left out, so 6 is false while 62 is true through the
     * 57..66 range.
     */
    public static boolean isNeedUpdateKind(int kind) {
        if (isHiddenKind(kind)) {
            return false;
        }
        return isControllableKind(kind) && kind != 106 && !isAlarmKind(kind) ||
                kind == 22 ||
                kind == 21 ||
                (kind > 0 && kind <= 8 && kind != 6) ||
                kind == 16 ||
                kind == 14 ||
                kind == 33 ||
                kind == 31 ||
                kind == 32 ||
                kind == 19 ||
                kind == 168 ||
                (kind >= 161 && kind <= 163) ||
                (kind >= 57 && kind <= 66) ||
                kind == 70 ||
                kind == 72 ||
                kind == 87 ||
                kind == 191 ||
                kind == -1 ||
                kind == 88;
    }

    /**
     * Field-by-field copy into the SDK model; a lock flag of exactly 1 becomes true and any other
     * value false. A null input gives null rather than an empty model.
     */
    public static com.oblator.smartlivingcore.model.Switch toSdkSwitch(Switch switchInfo) {
        if (switchInfo == null) {
            return null;
        }
        com.oblator.smartlivingcore.model.Switch sdkSwitch = new com.oblator.smartlivingcore.model.Switch();
        sdkSwitch.setDeviceId(switchInfo.getSwtichMac());
        sdkSwitch.setDeviceKind(switchInfo.getSwtichKind());
        sdkSwitch.setDeviceValue(switchInfo.getSwitchValue());
        sdkSwitch.setLock(switchInfo.isLockFlag() == 1);
        sdkSwitch.setDeviceState(switchInfo.getSwtichState());
        return sdkSwitch;
    }
    /**
     * Besides the explicit ranges, isToggleWithExtra adds 103 and 114, and 105 appears twice;
     * several supports* methods below delegate here.
     */
    public static boolean isLinkedKind(int kind) {
        return (kind >= 82 && kind <= 85) ||
                kind == 105 ||
                (kind >= 97 && kind <= 98) ||
                kind == 21 ||
                kind == 108 ||
                kind == 107 ||
                (kind >= 74 && kind <= 76) ||
                kind == 104 ||
                (kind > 0 && kind <= 3) ||
                kind == 7 ||
                kind == 33 ||
                kind == 14 ||
                kind == 31 ||
                (kind >= 161 && kind <= 163) ||
                (kind >= 57 && kind <= 59) ||
                kind == 63 ||
                kind == 70 ||
                kind == 87 ||
                kind == 191 ||
                isToggleWithExtra(kind);
    }

    /**
     * 10201 is the parseVersion encoding of 1.2.1 (1*10000 + 2*100 + 1), so a parse failure of -1
     * is always below the threshold.
     */
    public static boolean isNewProtocol(int kind, int firmwareVersion) {
        return isControllableKind(kind) && firmwareVersion >= 10201;
    }

    /**
     * Strips every v or V, then needs exactly three dot-separated parts that DeviceUtils.isNumeric
     * accepts, encoding them as major*10000 + minor*100 + patch; "V1.2.3" gives 10203. Order
     * between codes holds only while minor and patch stay below 100.
     */
    public static int parseVersion(String versionStr) {
        // A string with no dot, such as "12", is rejected before splitting.
        if (versionStr == null || !versionStr.contains(".")) {
            return -1;
        }
        String[] parts = versionStr.replace("v", "").replace("V", "").split("\\.");
        new StringBuilder("result:").append(parts[0]).append(",ver_len:").append(parts.length);
        DeviceUtils.init();
        if (parts == null || parts.length != 3) {
            return -1;
        }
        String major = parts[0];
        String minor = parts[1];
        String patch = parts[2];
        if (DeviceUtils.isNumeric(major) && DeviceUtils.isNumeric(minor) && DeviceUtils.isNumeric(patch)) {
            int parsedMajor = Integer.parseInt(major);
            int parsedMinor = Integer.parseInt(minor);
            int parsedPatch = Integer.parseInt(patch);
            int code = parsedMajor * 10000 + parsedMinor * 100 + parsedPatch;
            new StringBuilder("result:").append(code);
            DeviceUtils.init();
            return code;
        }
        DeviceUtils.init();
        return -1;
    }

    /**
     * Only kind 81 among the controllable kinds is removed by the IR and hidden checks, so this
     * equals isNewProtocol except for 81.
     */
    public static boolean isNewProtocolNotRemote(int kind, int firmwareVersion) {
        return isControllableKind(kind) && firmwareVersion >= 10201 &&
                !isIrKind(kind) && !isHiddenKind(kind);
    }

    /**
     * Alarms and 106 are always special; otherwise the kind must need updates and not be hidden,
     * IR, 21 or 22.
     */
    public static boolean isSpecialKind(int kind) {
        return isAlarmKind(kind) ||
                kind == 106 ||
                (isNeedUpdateKind(kind) && !isHiddenKind(kind) && !isIrKind(kind) && kind != 22 && kind != 21);
    }

    /**
     * Close to isNeedUpdateKind, but drops 81, 62, 21, 22, 32 and 88; 65 is already covered by
     * 57..66.
     */
    public static boolean isCompatibleKind(int kind) {
        return (isControllableKind(kind) && kind != 81 && kind != 106 && !isAlarmKind(kind)) ||
                (kind > 0 && kind <= 8 && kind != 6) ||
                kind == 16 ||
                kind == 14 ||
                kind == 33 ||
                kind == 31 ||
                kind == 19 ||
                kind == 168 ||
                (kind >= 161 && kind <= 163) ||
                (kind >= 57 && kind <= 66 && kind != 62) ||
                kind == 70 ||
                kind == 72 ||
                kind == 87 ||
                kind == 191 ||
                kind == -1 ||
                kind == 65;
    }
    /**
     * Returns null for a null payload, an empty list when it carries no IR switches, and otherwise
     * the IR child switches that existed for hostMac before this sync. IR switch and detail rows
     * are wiped and rebuilt only when the IR switch list is non-empty; IR details are saved
     * whenever present, even without that wipe.
     */
    public static List<Switch> syncSwitches(JSResult payload, String hostMac) {
        if (payload == null) {
            return null;
        }
        MYApplication.getAppContext().getApplicationContext();
        new StringBuilder("thread:").append(Thread.currentThread().getName());
        DeviceUtils.init();
        new StringBuilder("result:").append(JSON.toJSONString(payload));
        DeviceUtils.init();
        List<JSIRSwitch> irSwitches = payload.getJsIrSwitch();
        List<Switch> existingIrChildren = new ArrayList<>();
        if (irSwitches != null && irSwitches.size() > 0) {
            // Details are deleted before their parent IR switches, and the pre-sync children are
            // read before any child row is changed.
            IRSwitchDetailDao.getInstance().deleteBySwitchMac(hostMac);
            IRSwitchDao.getInstance().deleteBySwitchMac(hostMac);
            existingIrChildren = SwitchDao.getInstance().getIrChildSwitches(hostMac);
            boolean hasExisting = existingIrChildren != null && existingIrChildren.size() > 0;
            for (JSIRSwitch irSwitch : irSwitches) {
                IRSwitch irRecord = new IRSwitch();
                irRecord.setSwitchMac(irSwitch.getSwitchMac());
                irRecord.setIrKind(irSwitch.getDeviceKind());
                irRecord.setIrName(irSwitch.getDeviceName());
                IRSwitchDao.getInstance().save(irRecord);
                int kind = irSwitch.getDeviceKind();
                // Child MAC is hostMac plus one letter derived from the kind: offset kind-50 added
                // to 65 ('A'), with offset 18 (kind 68) remapped to 7 ('H'). Kind 51 on host
                // "AB12" yields "AB12B".
                int offset = kind - 50;
                if (offset == 18) {
                    offset = 7;
                }
                int charCode = offset + 65;
                String childMac = hostMac + String.valueOf((char) charCode);
                new StringBuilder("need_insert_ir_child_mac:").append(childMac);
                DeviceUtils.init();
                // A child that was in the pre-sync list is deleted here, before the existence
                // check below decides between creating it with needUpdate 1 or renaming it with
                // needUpdate 2.
                if (hasExisting) {
                    for (Switch existing : existingIrChildren) {
                        if (existing.getSwtichMac().equals(childMac)) {
                            SwitchDao.getInstance().deleteSwitch(childMac);
                        }
                    }
                }
                if (!SwitchDao.getInstance().hasSwitch(childMac)) {
                    Switch newSwitch = new Switch();
                    newSwitch.setSwtichMac(childMac);
                    newSwitch.setSwitchName2(irSwitch.getDeviceName());
                    newSwitch.setSwtichKind(irSwitch.getDeviceKind());
                    newSwitch.setNeedUpdate(1);
                    newSwitch.setGroupName("Device");
                    SwitchDao.getInstance().saveSwitch(newSwitch);
                } else {
                    SwitchDao.getInstance().updateSwitchName2(childMac, irSwitch.getDeviceName());
                    SwitchDao.getInstance().updateNeedUpdate(childMac, 2);
                    DeviceUtils.init();
                }
            }
        }
        // learnFlag is forced to 1 for every detail from the payload.
        List<JSIRSwitchDetail> irDetails = payload.getIrSwitchList();
        if (irDetails != null && irDetails.size() > 0) {
            for (JSIRSwitchDetail detail : irDetails) {
                IRSwitchDetail detailRecord = new IRSwitchDetail();
                detailRecord.setSwitchMac(detail.getSwitchMac());
                detailRecord.setIrName(detail.getIrName());
                detailRecord.setIrKind(detail.getIrKind());
                detailRecord.setLearnData(detail.getLearnData());
                detailRecord.setLearnFlag(1);
                detailRecord.setLocateIndex(detail.getLocateIndex());
                detailRecord.setDetailName(detail.getDetailName());
                IRSwitchDetailDao.getInstance().save(detailRecord);
            }
        }
        return existingIrChildren;
    }
    /**
     * 33, 63 and 66 are added outright; otherwise controllable kinds minus 81, 104, 106 and the
     * alarms.
     */
    public static boolean isSecondaryKind(int kind) {
        if (kind == 33 || kind == 63 || kind == 66) {
            return true;
        }
        return isControllableKind(kind) && kind != 106 && kind != 104 && kind != 81 && !isAlarmKind(kind);
    }

    /**
     * Resolves to 74, 75, 76, 79 and 107.
     */
    public static boolean isSceneBoundKind(int kind) {
        if (!isControllableKind(kind)) {
            return false;
        }
        return (kind >= 74 && kind <= 76) ||
                kind == 79 ||
                kind == 107;
    }

    /**
     * Resolves to 74..80, 103, 104, 106 and 107: the controllable kinds in 74..104 minus the
     * climate set, plus the two explicit kinds.
     */
    public static boolean isTwoWayKind(int kind) {
        if (!isControllableKind(kind)) {
            return false;
        }
        return kind == 106 ||
                kind == 107 ||
                ((kind >= 74 && kind <= 104) && !isClimateKind(kind));
    }

    /**
     * Same membership as isInteractiveKind without kind 12; 106 is listed twice.
     */
    public static boolean isPanelKind(int kind) {
        return isAlarmKind(kind) ||
                kind == 106 ||
                kind == 22 ||
                kind == 21 ||
                kind == 106 ||
                kind == 20 ||
                isColorKind(kind) ||
                isTimerKind(kind) ||
                isSensorAltKind(kind) ||
                kind == 104 ||
                kind == 31 ||
                kind == 87 ||
                kind == 191 ||
                kind == 32 ||
                kind == 88 ||
                kind == 7 ||
                kind == 14 ||
                kind == 33 ||
                kind == 63 ||
                kind == 82 ||
                kind == 16 ||
                kind == 6 ||
                kind == 62 ||
                kind == 81;
    }

    /**
     * Returns a three-slot list in the order relay, sensor, control, where a slot is null when no
     * detail fell into it. Empty or null input returns an empty list, not three nulls. Details of
     * any other kind are dropped.
     */
    public static ArrayList splitSceneDetails(List<SceneDetail> details) {
        ArrayList groups = new ArrayList();
        if (details == null || details.size() <= 0) {
            return groups;
        }
        List relayGroup = null;
        List sensorGroup = null;
        List controlGroup = null;
        for (SceneDetail detail : details) {
            if (isSensorKind(detail.getSwitchKind())) {
                if (sensorGroup == null) {
                    sensorGroup = new ArrayList();
                }
                sensorGroup.add(detail);
            } else if (isRelayKind(detail.getSwitchKind())) {
                if (relayGroup == null) {
                    relayGroup = new ArrayList();
                }
                relayGroup.add(detail);
            } else if (isControllableKind(detail.getSwitchKind())) {
                // For kind 103 only bit 0 of the scene target is merged into the device's current
                // stored value, and the detail is changed in place. Current 0x26 with target 1
                // gives 0x27; current 0x27 with target 0 gives 0x26. A device missing from the DAO
                // leaves the detail as it was.
                if (detail.getSwitchKind() == 103) {
                    Switch current =
                            SwitchDao.getInstance().getSwitchByMac(detail.getSwitchMac());
                    if (current != null) {
                        int currentValue = current.getSwitchValue();
                        int targetValue = detail.getSwitchValue();
                        int mergedValue = (targetValue & 1) > 0
                                ? (currentValue | 1)
                                : (currentValue & 254);
                        detail.setSwitchValue(mergedValue);
                    }
                }
                if (controlGroup == null) {
                    controlGroup = new ArrayList();
                }
                controlGroup.add(detail);
            }
        }
        groups.add(relayGroup);
        groups.add(sensorGroup);
        groups.add(controlGroup);
        return groups;
    }
    /**
     * Blocks the calling thread for up to three rounds. Each round sends to every device not yet
     * confirmed, 50 ms apart, then stops early once confirmations reach the number of details,
     * otherwise waiting one second. Confirmation is keyed by MAC, so if two details share a MAC
     * the early stop cannot trigger and all three rounds run.
     */
    public static void sendSceneDetails(List<SceneDetail> details) {
        if (details == null || details.size() <= 0) {
            return;
        }
        int targetCount = details.size();
        // Filled from the controller callbacks while the loop below reads it; a MAC counts as
        // confirmed once a status report or a device-removed event arrives for it.
        final HashMap<String, Boolean> confirmedMacs = new HashMap<>();
        SwitchCallback callback = new SwitchCallback() {
            @Override
            public void onControlResult(ControlCallBack result) {
            }

            @Override
            public void onDeviceAdded(String deviceMac) {
            }

            @Override
            public void onDeviceRemoved(String deviceMac) {
                confirmedMacs.put(deviceMac, true);
            }
        };
        NetworkController controller = new NetworkController.Builder().
                setMode(22).
                setDeviceListener(callback).
                setControlListener(new ControlSender() {
                    @Override
                    public void onStatusReceived(String deviceMac, int value, int value2) {
                        new StringBuilder("map_ok;").append(deviceMac);
                        DeviceUtils.init();
                        confirmedMacs.put(deviceMac, true);
                    }

                    @Override
                    public void onControlResult(ControlCallBack callBack) {
                    }
                }).
                build(MYApplication.getAppContext().getApplicationContext());
        for (int attempt = 0; attempt < 3; ++attempt) {
            for (SceneDetail detail : details) {
                String deviceMac = detail.getSwitchMac();
                byte targetValue = (byte) detail.getSwitchValue();
                new StringBuilder("send_value:").append(targetValue);
                DeviceUtils.init();
                int kind = detail.getSwitchKind();
                com.oblator.smartlivingcore.model.Switch sdkSwitch =
                        new com.oblator.smartlivingcore.model.Switch();
                sdkSwitch.setDeviceId(deviceMac);
                sdkSwitch.setDeviceValue(targetValue);
                sdkSwitch.setDeviceKind(kind);
                // Confirmed devices are skipped before any send and before the 50 ms pause.
                if (confirmedMacs.containsKey(deviceMac)) {
                    continue;
                }
                // Kind 6 sends every IR value stored for this scene and MAC through
                // sendSwitchMode, skipping entries isNumeric rejects; a detail with no stored
                // values is skipped without a pause. The int is cast to byte, so "300" is sent as
                // 44.
                if (kind == 6) {
                    ArrayList irValues =
                            SceneIrDao.getInstance().getIrValues(detail.getSceneName(), deviceMac);
                    if (irValues.size() <= 0) {
                        continue;
                    }
                    for (Object irValue : irValues) {
                        String irValueStr = (String) irValue;
                        if (DeviceUtils.isNumeric(irValueStr)) {
                            int irValueInt = Integer.parseInt(irValueStr);
                            controller.sendSwitchMode(sdkSwitch, (byte) irValueInt);
                        }
                    }
                } else {
                    // Other kinds send only the low three channel bits, except 16 and 5, which
                    // keep seven bits of level; target 0x8D sends 5, or 13 for kinds 5 and 16.
                    byte maskedValue = (byte) (targetValue & 7);
                    if (kind == 16 || kind == 5) {
                        maskedValue = (byte) (targetValue & 127);
                    }
                    new StringBuilder("send;").append(deviceMac);
                    DeviceUtils.init();
                    controller.sendSwitchValue(sdkSwitch, maskedValue);
                }
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Counts every confirmed MAC, including ones the callbacks reported that are not in
            // details.
            if (confirmedMacs.size() >= targetCount) {
                controller.release();
                return;
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reached after the third round whether or not every device confirmed.
        controller.release();
    }
    /**
     * Groups scene details per host and builds
     * {"sendType":14,"hosts":[{"hostId","devices":[{"deviceId","deviceValue"}]}],"scene"}. Returns
     * null when no detail resolves to a host. An exception in the grouping loop ends it, and null
     * is returned. Host order follows the HashMap and is unspecified.
     */
    public static String buildMutualSceneJson(List<SceneDetail> details, String sceneName) {
        if (details == null || details.size() <= 0) {
            return null;
        }
        HashMap<String, String> hostDeviceMap = new HashMap<>();
        JSONObject rootJson = new JSONObject();
        JSONArray hostsArray = new JSONArray();
        ArrayList groupList = new ArrayList();
        try {
            for (SceneDetail detail : details) {
                String deviceMac = detail.getSwitchMac();
                // Details whose MAC has no stored switch, or whose stored kind is hidden, add
                // nothing to the output.
                Switch switchInfo =
                        SwitchDao.getInstance().getSwitchByMac(deviceMac);
                if (switchInfo == null) {
                    continue;
                }
                int kind = switchInfo.getSwtichKind();
                if (isHiddenKind(kind)) {
                    continue;
                }
                new StringBuilder("yes sw:").append(switchInfo.getSwtichMac());
                DeviceUtils.init();
                String hostId = switchInfo.getHostId();
                // Kind 191 is its own host even when it has a hostId. Other switches with an empty
                // hostId fall back to the scene switch found by their PAN id, and are skipped when
                // none exists.
                if (hostId == null || TextUtils.isEmpty(hostId) || kind == 191) {
                    if (kind == 191) {
                        hostId = switchInfo.getSwtichMac();
                    } else {
                        Switch parentSwitch =
                                SwitchDao.getInstance().getSceneSwitchByPanId(switchInfo.getPanId());
                        if (parentSwitch == null) {
                            continue;
                        }
                        hostId = parentSwitch.getSwtichMac();
                    }
                }
                // Later devices on an already-seen host are appended as "/mac_value"; a 191 entry
                // never appends, so a repeated 191 MAC replaces the earlier string.
                if (hostDeviceMap.containsKey(hostId) && kind != 191) {
                    // Uses the detail's kind, not the stored one. Each stored IR value becomes its
                    // own "mac_value" token joined by "/", so values "3" and "5" for MAC M give
                    // "M_3/M_5". Byte.parseByte throws for non-numeric text or values outside
                    // -128..127, which ends the loop and makes the method return null.
                    if (detail.getSwitchKind() == 62) {
                        ArrayList irValues =
                                SceneIrDao.getInstance().getIrValues(detail.getSceneName(), deviceMac);
                        if (irValues.size() <= 0) {
                            continue;
                        }
                        StringBuilder irBuilder = new StringBuilder();
                        int irCount = irValues.size();
                        for (int i = 0; i < irCount; ++i) {
                            if (i == irCount - 1) {
                                irBuilder.append(deviceMac);
                                irBuilder.append("_");
                                byte irValue = Byte.parseByte((String) irValues.get(i));
                                irBuilder.append(irValue);
                            } else {
                                irBuilder.append(deviceMac);
                                irBuilder.append("_");
                                byte irValue = Byte.parseByte((String) irValues.get(i));
                                irBuilder.append(irValue);
                                irBuilder.append("/");
                            }
                        }
                        String existing = hostDeviceMap.get(hostId);
                        hostDeviceMap.put(hostId, existing + "/" + irBuilder.toString());
                        continue;
                    }
                    int deviceValue = detail.getSwitchValue();
                    String existing = hostDeviceMap.get(hostId);
                    hostDeviceMap.put(hostId, existing + "/" + deviceMac + "_" +
                            deviceValue);
                    continue;
                }
                // First device seen for this host starts its string with put, replacing anything
                // stored under that key.
                if (detail.getSwitchKind() == 62) {
                    ArrayList irValues =
                            SceneIrDao.getInstance().getIrValues(detail.getSceneName(), deviceMac);
                    if (irValues.size() <= 0) {
                        continue;
                    }
                    StringBuilder irBuilder = new StringBuilder();
                    int irCount = irValues.size();
                    for (int i = 0; i < irCount; ++i) {
                        if (i == irCount - 1) {
                            irBuilder.append(deviceMac);
                            irBuilder.append("_");
                            byte irValue = Byte.parseByte((String) irValues.get(i));
                            irBuilder.append(irValue);
                        } else {
                            irBuilder.append(deviceMac);
                            irBuilder.append("_");
                            byte irValue = Byte.parseByte((String) irValues.get(i));
                            irBuilder.append(irValue);
                            irBuilder.append("/");
                        }
                    }
                    hostDeviceMap.put(hostId, irBuilder.toString());
                    continue;
                }
                int deviceValue = detail.getSwitchValue();
                hostDeviceMap.put(hostId, deviceMac + "_" + deviceValue);
            }
            if (hostDeviceMap.size() <= 0) {
                return null;
            }
            // A failure while building one host is caught here, so the hosts already added are
            // kept and the JSON is still returned with a shorter hosts array.
            try {
                for (Map.Entry entry : hostDeviceMap.entrySet()) {
                    String hostId = (String) entry.getKey();
                    String devices = (String) entry.getValue();
                    JSONArray deviceArray = buildDeviceArray(devices);
                    JSONObject hostJson = new JSONObject();
                    hostJson.put("hostId", hostId);
                    hostJson.put("devices", deviceArray);
                    hostsArray.put(hostJson);
                }
            } catch (Exception e) {
                System.out.println("handlerThirdResponseForMutual_err:" + e.getMessage());
                e.printStackTrace();
            }
            rootJson.put("sendType", 14);
            rootJson.put("hosts", hostsArray);
            rootJson.put("scene", sceneName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        rootJson.toString();
        DeviceUtils.init();
        return rootJson.toString();
    }
    /**
     * Parses "mac_value/mac_value" tokens into {deviceId, deviceValue} objects and returns null
     * for null or empty input. A MAC must not contain '_' or '/', since each token is split on
     * them and only parts[0] and parts[1] are read.
     */
    private static JSONArray buildDeviceArray(String deviceSpec) {
        if (deviceSpec == null || deviceSpec.length() <= 0) {
            return null;
        }
        JSONArray deviceArray = new JSONArray();
        String[] entries = deviceSpec.split("/");
        if (entries != null && entries.length > 0) {
            for (String entry : entries) {
                String[] parts = entry.split("_");
                String deviceMac = parts[0];
                // The value is parsed as an int and narrowed to byte, so 200 becomes -56; a
                // NumberFormatException is not caught here and reaches the caller's catch.
                byte deviceValue = (byte) Integer.parseInt(parts[1]);
                JSONObject deviceJson = new JSONObject();
                try {
                    deviceJson.put("deviceId", deviceMac);
                    deviceJson.put("deviceValue", deviceValue);
                    deviceArray.put(deviceJson);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        } else {
            String[] parts = deviceSpec.split("_");
            JSONObject deviceJson = new JSONObject();
            try {
                deviceJson.put("deviceId", parts[0]);
                byte deviceValue = (byte) Integer.parseInt(parts[1]);
                deviceJson.put("deviceValue", deviceValue);
                deviceArray.put(deviceJson);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        return deviceArray;
    }
    /**
     * A positive iconNumber is looked up by name with no upper bound; Resources.getIdentifier
     * returns 0 when no drawable by that name exists. Zero or negative falls back to the
     * kind-based icon.
     */
    public static int getDeviceIconResId(int deviceKind, int iconNumber, int variant) {
        new StringBuilder("num:").append(iconNumber);
        DeviceUtils.init();
        if (iconNumber <= 0) {
            return getDeviceIconRes(deviceKind, variant);
        }
        Context app = MYApplication.getAppContext().getApplicationContext();
        Resources resources = app.getResources();
        String resourceName = "deviceicon" + iconNumber;
        int resId = resources.getIdentifier(resourceName, "drawable", app.getPackageName());
        new StringBuilder("resId:").append(resId);
        DeviceUtils.init();
        return resId;
    }
    /**
     * Numbers outside 1..56 fall back to deviceicon1 instead of looking up a name that may not
     * exist.
     */
    public static int getDeviceIconRes1(int iconNumber) {
        if (iconNumber <= 0 || iconNumber > 56) {
            return R.drawable.deviceicon1;
        }
        Context app = MYApplication.getAppContext().getApplicationContext();
        Resources resources = app.getResources();
        String resourceName = "deviceicon" + iconNumber;
        int resId = resources.getIdentifier(resourceName, "drawable", app.getPackageName());
        new StringBuilder("resId:").append(resId);
        DeviceUtils.init();
        return resId;
    }
    /**
     * Same bounds as getDeviceIconRes1, using the deviceiconb names.
     */
    public static int getDeviceIconBRes1(int iconNumber) {
        if (iconNumber <= 0 || iconNumber > 56) {
            return R.drawable.deviceiconb1;
        }
        Context app = MYApplication.getAppContext().getApplicationContext();
        Resources resources = app.getResources();
        String resourceName = "deviceiconb" + iconNumber;
        return resources.getIdentifier(resourceName, "drawable", app.getPackageName());
    }
    /**
     * Scene pictures are raw resources, valid for 1..18; anything else gives scenepic1.
     */
    public static int getSceneIconRes(int iconNumber) {
        if (iconNumber <= 0 || iconNumber > 18) {
            return R.raw.scenepic1;
        }
        Context app = MYApplication.getAppContext().getApplicationContext();
        Resources resources = app.getResources();
        String resourceName = "scenepic" + iconNumber;
        return resources.getIdentifier(resourceName, "raw", app.getPackageName());
    }
    /**
     * Same 1..56 bounds as getDeviceIconBRes1, but out-of-range numbers fall back to the kind's
     * off icon instead of a fixed one.
     */
    public static int getDeviceIconBResId(int deviceKind, int iconNumber, int variant) {
        if (iconNumber <= 0 || iconNumber > 56) {
            return getDisabledIconRes(deviceKind, variant);
        }
        Context app = MYApplication.getAppContext().getApplicationContext();
        Resources resources = app.getResources();
        String resourceName = "deviceiconb" + iconNumber;
        return resources.getIdentifier(resourceName, "drawable", app.getPackageName());
    }
    /**
     * Numbers outside 0..26 are clamped to 0, so -3 and 40 both resolve prev_bg_0.
     */
    public static int getPrevBgRes(int bgNumber) {
        int safeNumber = bgNumber;
        if (safeNumber < 0 || safeNumber > 26) {
            safeNumber = 0;
        }
        Context app = MYApplication.getAppContext().getApplicationContext();
        Resources resources = app.getResources();
        String resourceName = "prev_bg_" + safeNumber;
        return resources.getIdentifier(resourceName, "drawable", app.getPackageName());
    }
    /**
     * 81..86 and 97..99; isTwoWayKind uses this set to remove kinds from its range.
     */
    public static boolean isClimateKind(int kind) {
        return (kind >= 81 && kind <= 86) ||
                (kind >= 97 && kind <= 99);
    }

    /**
     * Includes every kind computeSwitchValue answers with three branches (the bit-toggle, level,
     * mode and one-hot groups) and 105.
     */
    public static boolean isThreeChannelKind(int kind) {
        return kind == 85 ||
                kind == 76 ||
                kind == 78 ||
                kind == 99 ||
                kind == 86 ||
                kind == 80 ||
                kind == 3 ||
                kind == 59 ||
                kind == 163 ||
                kind == 19 ||
                kind == 5 ||
                kind == 61 ||
                kind == -1 ||
                kind == 8 ||
                kind == 168 ||
                kind == 64 ||
                kind == 105;
    }

    /**
     * Exactly the kinds that use channel indices 0 and 2 in computeSwitchValue; isWindowKind holds
     * the same set.
     */
    public static boolean isTwoChannelKind(int kind) {
        return kind == 98 ||
                kind == 84 ||
                kind == 75 ||
                kind == 2 ||
                kind == 162 ||
                kind == 58;
    }
    /**
     * variant picks among three icons for the level, mode, one-hot and scene groups: 0 gives the
     * first, 1 the second, and any other value the third.
     */
    public static int getDeviceIconRes(int deviceKind, int variant) {
        switch (deviceKind) {
            case 5:
            case 19:
            case 61:
            case 78:
            case -1:
                return variant == 0 ? R.drawable.deviceicon22
                        : variant == 1 ? R.drawable.deviceicon23 : R.drawable.deviceicon24;
            case 6:
            case 62:
            case 81:
                return R.drawable.iricon;
            case 7:
            case 14:
            case 33:
            case 63:
            case 70:
            case 82:
                return R.drawable.socket_open;
            case 8:
            case 64:
            case 80:
            case 86:
            case 99:
                return variant == 0 ? R.drawable.deviceicon19
                        : variant == 1 ? R.drawable.deviceicon20 : R.drawable.deviceicon21;
            case 20:
                return R.drawable.deviceiconb31;
            case 31:
            case 87:
            case 104:
            case 191:
                return R.drawable.deviceicon13;
            case 32:
            case 88:
                return R.drawable.deviceicon28;
            case 50:
            case 55:
                return R.drawable.ir_item_air;
            case 51:
                return R.drawable.ir_item_tv;
            case 52:
                return R.drawable.ir_item_dvb;
            case 53:
                return R.drawable.ir_item_music;
            case 54:
            case 56:
            case 68:
                return R.drawable.ir_item_custom;
            case 65:
            case 79:
                return variant == 0 ? R.drawable.scene1_on
                        : variant == 1 ? R.drawable.scene2_on : R.drawable.scene3_on;
            case 103:
            case 114:
                return R.drawable.device_thermostat_on;
            case 105:
                if (variant == 0) {
                    return R.drawable.device_thermostat_on;
                }
                break;
            case 106:
                return R.drawable.solar_normal;
            case 108:
                return R.drawable.led_strip_on;
            case 110:
                return R.drawable.gas_alarm_on;
            case 111:
                return R.drawable.smoke_alarm_on;
            case 112:
                return R.drawable.infrared_alarm_on;
            case 12:
                return R.drawable.camera_kind;
            default:
                break;
        }
        // every other kind (gang switches, 105 with a non-zero variant, ...) uses the generic icon
        return R.drawable.deviceicon1;
    }
    /**
     * Off-state counterpart of getDeviceIconRes with the same case grouping; IR, kind 20 and
     * camera kinds return the same drawable in both.
     */
    public static int getDisabledIconRes(int deviceKind, int variant) {
        switch (deviceKind) {
            case 5:
            case 19:
            case 61:
            case 78:
            case -1:
                return variant == 0 ? R.drawable.deviceiconb22
                        : variant == 1 ? R.drawable.deviceiconb23 : R.drawable.deviceiconb24;
            case 6:
            case 62:
            case 81:
                return R.drawable.iricon;
            case 7:
            case 14:
            case 33:
            case 63:
            case 70:
            case 82:
                return R.drawable.socket_close;
            case 8:
            case 64:
            case 80:
            case 86:
            case 99:
                return variant == 0 ? R.drawable.deviceiconb19
                        : variant == 1 ? R.drawable.deviceiconb20 : R.drawable.deviceiconb21;
            case 20:
                return R.drawable.deviceiconb31;
            case 31:
            case 87:
            case 104:
            case 191:
                return R.drawable.deviceiconb13;
            case 32:
            case 88:
                return R.drawable.deviceiconb28;
            case 50:
            case 55:
                return R.drawable.ir_item_air;
            case 51:
                return R.drawable.ir_item_tv;
            case 52:
                return R.drawable.ir_item_dvb;
            case 53:
                return R.drawable.ir_item_music;
            case 54:
            case 56:
            case 68:
                return R.drawable.ir_item_custom;
            case 65:
            case 79:
                return variant == 0 ? R.drawable.scene1
                        : variant == 1 ? R.drawable.scene2 : R.drawable.scene3;
            case 103:
            case 114:
                return R.drawable.device_thermostat_off;
            case 105:
                if (variant == 0) {
                    return R.drawable.device_thermostat_off;
                }
                break;
            case 106:
                return R.drawable.voltage_sensor_off;
            case 108:
                return R.drawable.led_strip_off;
            case 110:
                return R.drawable.gas_alarm_off;
            case 111:
                return R.drawable.smoke_alarm_off;
            case 112:
                return R.drawable.infrared_alarm_off;
            case 12:
                return R.drawable.camera_kind;
            default:
                break;
        }
        // every other kind (gang switches, 105 with a non-zero variant, ...) uses the generic icon
        return R.drawable.deviceiconb1;
    }
    /**
     * Resolves to 1..3, 57..59, 74..76, 83..85, 97, 98, 107, 108 and 161..163.
     */
    public static boolean isStateKind(int kind) {
        if (kind == 108 || kind == 107 ||
                (kind >= 97 && kind <= 98) ||
                (kind >= 83 && kind <= 85) ||
                (kind >= 74 && kind <= 76) ||
                (kind >= 161 && kind <= 163) ||
                (kind >= 57 && kind <= 59)) {
            return true;
        }
        return kind > 0 && kind <= 3;
    }

    /**
     * Single-channel kinds; all except 108 take the single-toggle branch of computeSwitchValue.
     */
    public static boolean isTimerKind(int kind) {
        return kind == 97 || kind == 108 || kind == 107 || kind == 83 || kind == 74 || kind == 161 || kind == 57 || kind == 1;
    }

    public static boolean isColorKind(int kind) {
        return kind == 103 || kind == 114;
    }

    /**
     * Same set as isTwoChannelKind.
     */
    public static boolean isWindowKind(int kind) {
        return kind == 98 || kind == 84 || kind == 75 || kind == 162 || kind == 58 || kind == 2;
    }

    /**
     * The kinds that toggle three bits in computeSwitchValue's three-channel branch.
     */
    public static boolean isMotorKind(int kind) {
        return kind == 85 || kind == 76 || kind == 163 || kind == 59 || kind == 3;
    }

    /**
     * isMenuKind repeats these four kinds explicitly rather than calling this.
     */
    public static boolean isSensorAltKind(int kind) {
        return kind == 66 || kind == 60 || kind == 4 || kind == 77;
    }

    public static boolean isAlarmKind(int kind) {
        return kind >= 110 && kind <= 112;
    }

    /**
     * Kind 16 sends a seven-bit value in sendSceneDetails.
     */
    public static boolean isCurtainKind(int kind) {
        return kind == 16 || kind == 72;
    }

    /**
     * Same kinds as the one-hot 1/2/4 branch of computeSwitchValue.
     */
    public static boolean isRemoteKind(int kind) {
        return kind == 99 || kind == 80 || kind == 86 || kind == 8 || kind == 64 || kind == 168;
    }

    public static boolean isThermostatKind(int kind) {
        return kind == 5;
    }

    /**
     * These, with -1, share the low-nibble mode branch of computeSwitchValue.
     */
    public static boolean isAirKind(int kind) {
        return kind == 19 || kind == 61 || kind == 78;
    }

    public static boolean isSceneKind(int kind) {
        return kind == 65 || kind == 79;
    }

    /**
     * isNewProtocolNotRemote and isSpecialKind exclude these.
     */
    public static boolean isIrKind(int kind) {
        return kind == 81 || kind == 6 || kind == 62;
    }

    public static boolean isSocketKind(int kind) {
        return kind == 82 || kind == 7 || kind == 14 || kind == 33 || kind == 63;
    }

    public static boolean isDoorKind(int kind) {
        return kind == 31 || kind == 87 || kind == 191 || kind == 104;
    }

    /**
     * 50..56 and 68, rejected first by isNeedUpdateKind and skipped by buildMutualSceneJson.
     */
    public static boolean isHiddenKind(int kind) {
        return (kind >= 50 && kind <= 56) || kind == 68;
    }

    // Kind questions as the screens ask them, answered from the tables above: cloud (HTTP, 57..72 and
    // the sensor kinds 161..163, 168, 191),
    // wireless mesh (MQTT, the controllable kinds and 87/88), core LAN (the rest), IR sub-devices.

    public static boolean isCloudKind(int kind) {
        // The range 57..72 also covers 67, 69, 71 and the hidden 68, which isSensorKind does not
        // include.
        return (kind >= 57 && kind <= 72) || (kind >= 161 && kind <= 163) || kind == 168 || kind == 191;
    }

    /**
     * Controllable kinds 74..86, 97..99 and 103..114, plus 87 and 88.
     */
    public static boolean isWirelessKind(int kind) {
        return isControllableKind(kind) || kind == 87 || kind == 88;
    }

    public static boolean isCoreKind(int kind) {
        // Only positive kinds qualify, so -1 is never core; 5 and 20 are core, while 87 is not
        // because it is wireless.
        return kind > 0 && !isCloudKind(kind) && !isWirelessKind(kind) && !isHiddenKind(kind);
    }

    /** IR sub-devices: their MAC is the host's MAC plus one letter. */
    public static boolean isSubDevice(int kind) {
        // Same set as isHiddenKind: 50..56 and 68.
        return isHiddenKind(kind);
    }

    /** Alarms and sensors open the settings hub. */
    public static boolean isMenuCenterKind(int kind) {
        // Alarms 110..112 together with the full isSensorKind set.
        return isAlarmKind(kind) || isSensorKind(kind);
    }

    /** Kinds a tap opens a control screen for instead of toggling. */
    public static boolean isMenuKind(int kind) {
        // Kinds 4, 60, 66 and 77 are listed explicitly even though they form isSensorAltKind.
        return isHeatingKind(kind) || isToggleWithExtra(kind) || isCurtainKind(kind) || isRemoteKind(kind)
                || isClimateKind(kind) || kind == 4 || kind == 60 || kind == 66 || kind == 77;
    }

    /** Thermostats keep a flag in bit 4 of the value, cleared when the value is stored. */
    public static boolean clearsBit4(int kind) {
        // Code answers true only for 103, 105 and 114.
        return isToggleWithExtra(kind);
    }

    /** Gang switches store only their three channel bits. */
    public static boolean keepsLowBits(int kind) {
        // Same set as isStateKind.
        return isStateKind(kind);
    }

    /** Boilers (31, 87, 104, 191). */
    public static boolean isBoilerKind(int kind) {
        // Delegates to isDoorKind, whose set is 31, 87, 104 and 191.
        return isDoorKind(kind);
    }

    public static boolean isLightKind(int kind) {
        // Same set as isStateKind.
        return isStateKind(kind);
    }

    /** Single-channel kinds (click / unclick). */
    public static boolean isClickKind(int kind) {
        // Same set as isTimerKind.
        return isTimerKind(kind);
    }

    public static boolean isSelectableKind(int kind) {
        // Same set as isStateKind.
        return isStateKind(kind);
    }

    public static boolean isGreenModeKind(int kind) {
        // Same set as isLinkedKind.
        return isLinkedKind(kind);
    }

    /** Curtain remotes have a track travel time. */
    public static boolean isTrackKind(int kind) {
        // Same set as isRemoteKind.
        return isRemoteKind(kind);
    }

    public static boolean supportsTimer(int kind) {
        // Same set as isLinkedKind, so timer and delay support always match.
        return isLinkedKind(kind);
    }

    public static boolean supportsDelay(int kind) {
        return isLinkedKind(kind);
    }

    public static boolean supportsNightMode(int kind) {
        // Same set as isStateKind.
        return isStateKind(kind);
    }

    public static boolean supportsTheme(int kind) {
        // Same set as isTwoWayKind, as is supportsBackImage.
        return isTwoWayKind(kind);
    }

    public static boolean supportsBackImage(int kind) {
        return isTwoWayKind(kind);
    }

    public static boolean supportsNotice(int kind) {
        // Same set as isSpecialKind.
        return isSpecialKind(kind);
    }

    public static boolean supportsElectricity(int kind) {
        // 106 plus the socket kinds 7, 14, 33, 63 and 82.
        return kind == 106 || isSocketKind(kind);
    }

    public static boolean supportsKeepState(int kind, int firmwareVersion) {
        // Needs a controllable kind, not 81, and a firmware code of at least 10201.
        return isNewProtocolNotRemote(kind, firmwareVersion);
    }

    public static boolean supportsUpgrade(int kind, int firmwareVersion) {
        // A firmware code from parseVersion's failure path (-1) or zero never qualifies.
        return isNeedUpdateKind(kind) && firmwareVersion > 0;
    }
}
