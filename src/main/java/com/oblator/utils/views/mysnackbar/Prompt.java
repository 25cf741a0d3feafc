package com.oblator.utils.views.mysnackbar;

import android.graphics.Color;

/**
 * Kind of a TSnackbar message, each with its background colour.
 */
public enum Prompt {
    SUCCESS(Color.rgb(0x4c, 0xaf, 0x50)),
    ERROR(Color.rgb(0xf4, 0x43, 0x36)),
    WARNING(Color.rgb(0xff, 0x98, 0x00));

    private final int backgroundColor;

    Prompt(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
