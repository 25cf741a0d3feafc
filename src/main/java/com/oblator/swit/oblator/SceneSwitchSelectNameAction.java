package com.oblator.swit.oblator;

final class SceneSwitchSelectNameAction implements rx.functions.Action1 {

    private final SceneSwitchSelectActivity activity;
    private final String name;

    SceneSwitchSelectNameAction(SceneSwitchSelectActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public final void call(Object throwable) {
        // The emitted value is ignored; the name captured at construction goes to
        // finishWithResult.
        activity.finishWithResult(name);
    }
}
