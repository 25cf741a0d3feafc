package com.oblator.camera;

import com.ralnoto.sdk.objects.ObjectAlarmMessage;

import java.util.List;

import rx.functions.Func1;

/**
 * Ignores its input and replaces it with the list items made from the alarm messages it was built
 * with (toRecordObservable).
 */
final class AlarmLogListFunc implements Func1 {

    private final CameraAlarmLogActivity activity;
    private final List<ObjectAlarmMessage> messages;

    AlarmLogListFunc(CameraAlarmLogActivity activity, List<ObjectAlarmMessage> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public final Object call(Object unused) {
        return activity.toRecordObservable(messages);
    }
}
