package com.oblator.utils;

/**
 * Process-wide UI flags shared by views: enabled lets DragGridView start a drag, foreground lets
 * NoScrollViewpager measure swipes (PushSetTimeActivity clears it when it is destroyed).
 */
public final class AppState {
    public static volatile boolean enabled = true;
    public static volatile boolean foreground = true;

    private AppState() {
    }
}
