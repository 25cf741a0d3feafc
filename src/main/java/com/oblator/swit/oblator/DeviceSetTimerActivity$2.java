package com.oblator.swit.oblator;

import android.content.Intent;
import android.view.View;

import com.oblator.irswitch.scene.IrSceneActivity;

final class DeviceSetTimerActivity$2 implements View.OnClickListener {
    final DeviceSetTimerActivity activity;

    DeviceSetTimerActivity$2(DeviceSetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent sceneIntent = new Intent(this.activity, IrSceneActivity.class);
        sceneIntent.putExtra("type", 1);
        sceneIntent.putExtra("mac", this.activity.mac);
        // The byte at timerIndex + 24 of timerData is passed as "data", so that index must stay
        // inside the array.
        sceneIntent.putExtra("data", this.activity.timerData[this.activity.timerIndex + 24]);
        // Request code 1 identifies this result when it returns.
        this.activity.startActivityForResultSafely(sceneIntent, 1);
    }
}
