package com.oblator.utils;

/**
 * Device-kind questions of the icon and scene-switch screens. Most are answered by DeviceUtils2,
 * which holds the kind tables; this class hands them over.
 */
public final class DeviceKindUtils {

    private DeviceKindUtils() {
    }

    public static int getDeviceIconRes(int kind, int variant) {
        return DeviceUtils2.getDeviceIconRes(kind, variant);
    }

    public static int getDeviceIconResId(int kind, int iconNumber, int variant) {
        return DeviceUtils2.getDeviceIconResId(kind, iconNumber, variant);
    }

    /** The built-in icon with that number (deviceicon1..56). */
    public static int getIconResByIndex(int iconNumber) {
        return DeviceUtils2.getDeviceIconRes1(iconNumber);
    }

    public static boolean isControllableKind(int kind) {
        return DeviceUtils2.isControllableKind(kind);
    }

    public static boolean isPanelKind(int kind) {
        return DeviceUtils2.isPanelKind(kind);
    }

    public static boolean isRelayKind(int kind) {
        return DeviceUtils2.isRelayKind(kind);
    }

    public static boolean isSceneKind(int kind) {
        return DeviceUtils2.isSceneKind(kind);
    }

    /** Two-gang devices show two icons (the first and the third slot). */
    public static boolean isTwoIconKind(int kind) {
        return DeviceUtils2.isTwoChannelKind(kind);
    }
}
