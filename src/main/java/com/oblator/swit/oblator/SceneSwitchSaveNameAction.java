/*
 * Rx callback that ignores the value it receives and calls saveSwitchName on the held
 * SceneSwitchSelectActivity each time it fires.
 */
package com.oblator.swit.oblator;

import rx.functions.Action1;

final class SceneSwitchSaveNameAction implements Action1 {
    private final SceneSwitchSelectActivity activity;

    SceneSwitchSaveNameAction(final SceneSwitchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        this.activity.saveSwitchName();
    }
}
