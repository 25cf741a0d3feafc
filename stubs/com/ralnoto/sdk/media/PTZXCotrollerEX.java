// Stand-in for the camera SDK class com.ralnoto.sdk.media.PTZXCotrollerEX (not in the tree): stores a
// pan/tilt preset on the camera. That command goes through the maker's native library, which can't be
// had: the call stops there like LibContext's.
package com.ralnoto.sdk.media;

public final class PTZXCotrollerEX {

    private PTZXCotrollerEX() {
    }

    public static int setPTZXPoint(LoginHandle handle, int locationId, int action, int speed) {
        LibContext.lastNativeCall = "setPTZXPoint";
        LibContext.lastNativeArgs = new Object[]{handle == null ? 0 : handle.getnDeviceID(), locationId, action, speed};
        throw new UnsatisfiedLinkError("camera player native library not available: PTZXCotrollerEX.setPTZXPoint");
    }
}
