package com.oblator.swit.oblator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ScenePicResultClickListener implements View.OnClickListener {
    private final ChangeScenePicTivity.SceneAdapter owner;

    @Override
    public final void onClick(View view) {
        ChangeScenePicTivity.SceneAdapter adapter = this.owner;
        // The clicked view's tag holds the chosen picture index.
        int picIndex = (Integer) view.getTag();
        Intent intent = new Intent();
        intent.putExtra("result", picIndex);
        // The caller reads the index from the "result" extra.
        adapter.activity.setResult(Activity.RESULT_OK, intent);
        adapter.activity.finish();
    }

    ScenePicResultClickListener(final ChangeScenePicTivity.SceneAdapter owner) {
        this.owner = owner;
    }
}
