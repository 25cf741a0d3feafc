package com.oblator.utils;

import com.oblator.model.Switch;

/**
 * Device-kind groups of the icon/name editor and the automation editor, on the kind numbers the
 * device list uses: single gang 1/57/74/83/97/107/161, two gang 2/58/75/84/98/162, three gang
 * 3/59/76/85/163, dimmers 4/60/66/77, three-key panels 5/19/61/78, curtain remotes
 * 8/64/80/86/99/168, sliding curtains 16 and (newer protocol) 72, scene panels 65/79, sockets
 * 7/14/33/63/70/82, door/boiler 31/32/87/88/104/191, IR 6/62/81 and its sub-devices 50..56/68.
 * Tables and icons shared with the rest of the app come from DeviceUtils2.
 */
public final class SwitchKindUtils {

    private SwitchKindUtils() {
    }

    private static boolean in(int kind, int... kinds) {
        for (int k : kinds) {
            if (k == kind) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSingleGang(int kind) {
        return in(kind, 1, 57, 74, 83, 97, 107, 161);
    }

    public static boolean isTwoGang(int kind) {
        return DeviceUtils2.isTwoChannelKind(kind);
    }

    /** Devices shown with three items: three-gang switches and dimmers (three levels). */
    public static boolean isThreeGang(int kind) {
        return isMultiGangSwitch(kind) || isLevelSwitch(kind);
    }

    /** Three independent gangs: bits 0..2 of the value. */
    public static boolean isMultiGangSwitch(int kind) {
        return in(kind, 3, 59, 76, 85, 163);
    }

    public static boolean isLevelSwitch(int kind) {
        return in(kind, 4, 60, 66, 77);
    }

    /** Dimmers that take levels 1..3 instead of a percentage. */
    public static boolean isStepLevelSwitch(int kind) {
        return kind == 66;
    }

    public static boolean isPanelSwitch(int kind) {
        return in(kind, 5, 19, 61, 78);
    }

    public static boolean isWideSwitch(int kind) {
        return DeviceUtils2.isSocketKind(kind) || kind == 70;
    }

    public static boolean isGroupSwitch(int kind) {
        return DeviceUtils2.isDoorKind(kind) || kind == 32 || kind == 88;
    }

    public static boolean isScenePanel(int kind) {
        return DeviceUtils2.isSceneKind(kind);
    }

    /** Open / stop / close: exactly one item active. */
    public static boolean isSingleChoicePanel(int kind) {
        return DeviceUtils2.isRemoteKind(kind);
    }

    public static boolean isCurtain(int kind) {
        return kind == 16;
    }

    public static boolean isNewCurtain(int kind) {
        return kind == 72;
    }

    /** Devices without an on/off look: IR, camera, fingerprint and lock, alarms. */
    public static boolean isStatelessDevice(int kind) {
        return DeviceUtils2.isIrKind(kind) || DeviceUtils2.isAlarmKind(kind) || in(kind, 12, 20, 21, 22);
    }

    public static boolean isIrSubDevice(int kind) {
        return DeviceUtils2.isHiddenKind(kind);
    }

    /** Host devices: their names come from the server, only icons are edited here. */
    public static boolean isIconSwitch(int kind) {
        return in(kind, 161, 162, 163, 168, 191);
    }

    /** Mesh devices controlled through the cloud MQTT broker. */
    public static boolean isMqttDevice(int kind) {
        return DeviceUtils2.isControllableKind(kind) || kind == 87 || kind == 88;
    }

    /** The 0x39..0x48 family, controlled over HTTP. */
    public static boolean isL7Device(int kind) {
        return kind >= 57 && kind <= 72;
    }

    /** Icon of an item that is off (the "b" icon set). */
    public static int getNormalIcon(int kind, int iconNumber, int position) {
        return DeviceUtils2.getDeviceIconBResId(kind, iconNumber, position);
    }

    /** Icon of an item that is on. */
    public static int getSelectedIcon(int kind, int iconNumber, int position) {
        return DeviceUtils2.getDeviceIconResId(kind, iconNumber, position);
    }

    /** The built-in icon with that number. */
    public static int getPictureRes(int iconNumber) {
        return DeviceUtils2.getDeviceIconRes1(iconNumber);
    }

    /** The value to send when item index of the device is pressed. */
    public static byte toggleValue(Switch device, int index) {
        return DeviceUtils2.computeSwitchValue(device, index);
    }
}
