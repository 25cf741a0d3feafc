package com.oblator.swit.oblator.elanbon;

import rx.functions.Action1;

/**
 * Sends the electricity query of ShowEQActivity (mode 0 day, 1 week, 2 month, 3 year) for the
 * device and index range it was made with; the activity's subscription shows the answer.
 */
final class ElecDataAction implements Action1<Boolean> {

    private final ShowEQActivity activity;
    private final int mode;
    private final String devid;
    private final String start;
    private final String end;

    ElecDataAction(ShowEQActivity activity, int mode, String devid, String start, String end) {
        this.activity = activity;
        this.mode = mode;
        this.devid = devid;
        this.start = start;
        this.end = end;
    }

    @Override
    public void call(Boolean go) {
        activity.requestElecData(mode, devid, start, end);
    }
}
