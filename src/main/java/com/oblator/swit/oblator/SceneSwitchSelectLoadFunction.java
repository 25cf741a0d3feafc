/*
 * Rx mapping step that ignores its input and returns whatever loadScenes on its
 * SceneSwitchSelectActivity returns.
 */
package com.oblator.swit.oblator;

import rx.functions.Func1;

final class SceneSwitchSelectLoadFunction implements Func1 {

    private final SceneSwitchSelectActivity activity;

    SceneSwitchSelectLoadFunction(SceneSwitchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call(Object any) {
        return activity.loadScenes();
    }
}
