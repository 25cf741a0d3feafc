/*
 * RxJava callback that ignores its argument and has the alarm-record activity show its network
 * error state.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AlarmRecordErrorAction implements Action1 {

    private final AlarmRecordActivity activity;

    AlarmRecordErrorAction(AlarmRecordActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void call(Object it) {
        this.activity.showNetworkError();
    }

}
