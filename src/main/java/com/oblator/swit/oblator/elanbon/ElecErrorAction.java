package com.oblator.swit.oblator.elanbon;

import com.oblator.swit.oblator.R;

import rx.functions.Action1;

/**
 * A failed electricity query: hides loading indicator 1 and says the server could not be reached.
 */
final class ElecErrorAction implements Action1<Throwable> {

    private final ShowEQActivity activity;

    ElecErrorAction(ShowEQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        activity.hideLoading(1);
        activity.showSnackbar(activity.getResources().getString(R.string.connect_server_failed), 1);
    }
}
