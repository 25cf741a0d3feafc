// Stand-in for the camera SDK class com.ralnoto.sdk.tools.GlobalDefines (not in the tree): whether the
// phone's network is IPv6 only (it is not on this stand-in's loopback network).
package com.ralnoto.sdk.tools;

public final class GlobalDefines {
    public static boolean ISIPV6 = false;

    private GlobalDefines() {
    }
}
