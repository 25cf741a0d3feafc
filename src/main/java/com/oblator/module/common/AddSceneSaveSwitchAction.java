/*
 * Rx action that ignores the emitted value and calls saveSwitchSettings on the held activity for
 * each emission.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AddSceneSaveSwitchAction implements Action1 {
    private final AddSceneActivity activity;

    AddSceneSaveSwitchAction(AddSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object value) {
        activity.saveSwitchSettings();
    }
}
