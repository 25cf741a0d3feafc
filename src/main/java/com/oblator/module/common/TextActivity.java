/*
 * Activity that only shows text_layout; its view and data setup hooks are empty and it keeps no
 * state.
 */
package com.oblator.module.common;

import android.os.Bundle;

import com.oblator.base.RxBaseActivity;
import com.oblator.swit.oblator.R;

public class TextActivity extends RxBaseActivity{

    @Override
    public final int getLayoutId() {
        return R.layout.text_layout;
    }

    @Override
    public final void initViews() {

    }

    @Override
    public final void initData(Bundle savedInstanceState) {

    }
}
