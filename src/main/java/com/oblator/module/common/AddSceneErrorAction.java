/*
 * RxJava error callback for the add-scene screen. It ignores the error value, hides the activity's
 * loading indicator and shows a failure snackbar.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AddSceneErrorAction  implements Action1{
    private final AddSceneActivity activity;

    @Override
    public final void call(Object object) {
        activity.hideLoading(1);
        activity.showSnackbar("something went wrong", 1);
    }

    AddSceneErrorAction(AddSceneActivity activity) {
        this.activity = activity;
    }

}
