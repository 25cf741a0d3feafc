package com.oblator.swit.oblator;

final class SceneSwitchFinishAction implements rx.functions.Action1 {

    private final SceneSwitchSelectActivity activity;
    private final String sceneId;

    SceneSwitchFinishAction(SceneSwitchSelectActivity activity, String sceneId) {
        this.activity = activity;
        this.sceneId = sceneId;
    }

    @Override
    public final void call(Object throwable) {
        // The emitted value is ignored; the scene id captured at construction goes to
        // finishWithResult.
        activity.finishWithResult(sceneId);
    }
}
