package com.oblator.utils.views;

import android.content.Intent;

/**
 * Starts a screen with the view transition of EasyTransition.
 */
public final class TransitionLauncher {

    private TransitionLauncher() {
    }

    public static void startTransition(Intent intent, int requestCode, EasyTransitionOptions options) {
        EasyTransition.startTransition(intent, requestCode, options);
    }
}
