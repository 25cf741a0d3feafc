/*
 * RxJava callback that ignores the value it receives and tells the add-scene activity to upload to
 * the server.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AddSceneUploadAction implements Action1 {
    private final AddSceneActivity activity;

    AddSceneUploadAction(AddSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object object) {
        this.activity.uploadToServer();
    }

}
