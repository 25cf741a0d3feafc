/*
 * Save-button handler that shows a loading indicator, then runs LockAddUserRelationFunc on an IO
 * thread and hands its result to saveUser on the main thread.
 */
package com.oblator.module.tuya;

import android.view.View;

import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class LockAddUserSaveListener implements View.OnClickListener {
    private final LockAddUserActivity activity;

    LockAddUserSaveListener(LockAddUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showLoading(1);
        // The single true value only starts the chain. bindUntilEvent ends the stream on DESTROY,
        // so saveUser is not reached once the activity is destroyed.
        Observable.just(Boolean.valueOf(true)).compose(activity.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .flatMap(new LockAddUserRelationFunc(activity)).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {activity.saveUser(result);});
    }
}
