/*
 * Shows the About screen. initViews makes the back arrow close the screen, and initData fills the
 * version label.
 */
package com.oblator.swit.oblator;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.base.RxBaseActivity;
import com.oblator.jpush.CommonUtils;

/**
 * About screen opened from the version row of the Me tab: the app's name and installed version.
 */
public class AboutUsActivity extends RxBaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.about_us_layout;
    }

    @Override
    public final void initViews() {
        ((ImageView) findViewById(R.id.about_us_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The label reads the localized version word, a space, then the version name CommonUtils
     * reports for this app.
     */
    @Override
    public final void initData(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.about_us_version)).setText(
                getResources().getString(R.string.version) + " " + CommonUtils.getVersionName(this));
    }
}
