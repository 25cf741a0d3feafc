/*
 * Entry screen offering login, sign-up and a way straight into the main screen. onCreate reads
 * account, area and area_name from the launching intent into fields. initData wires the three
 * buttons to one shared listener and slides the bottom panel up into view. The listener forwards
 * the saved extras to whichever screen is chosen. Back closes the screen without its transition,
 * and onDestroy cancels the slide if it was ever created.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.velmevan.demo.MYApplication;

public class LoginGuideActivity extends RxBaseActivity {

    private String account = null;
    private String areaName = null;
    private String area = null;
    private TranslateAnimation animation = null;
    private MYApplication app = null;

    @BindView(R.id.bottom_view)
    LinearLayout bottomView;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.sign_btn)
    Button signBtn;
    @BindView(R.id.exp_btn)
    TextView expBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The click listener needs app, because it registers this activity with it before
        // navigating.
        app = (MYApplication)MYApplication.getAppContext().getApplicationContext();
        account = getIntent().getStringExtra("account");
        area = getIntent().getStringExtra("area");
        areaName = getIntent().getStringExtra("area_name");

        setStatusBarColor(android.R.color.transparent);
        setStatusBarDark();
        // The fields and the status bar are set before super.onCreate, so anything the base class
        // calls from there already sees them.
        super.onCreate(savedInstanceState);
    }

    private View.OnClickListener clickListener = v -> {
        if (null == v) return;
        // Taps for which DeviceUtils.isIntervalElapsed() is false are ignored before anything else
        // happens, including the registration with app below.
        if (!DeviceUtils.isIntervalElapsed()) return;
        app.addActivity(LoginGuideActivity.this);
        switch (v.getId()) {
            case R.id.login_btn:
                Intent intentPhone = new Intent(LoginGuideActivity.this, NewLoginActivity.class);
                // Login receives all three extras, sign-up gets only area and area_name, and the
                // main-screen button passes none. Each extra is null if the launching intent
                // lacked it.
                intentPhone.putExtra("account", account);
                intentPhone.putExtra("area", area);
                intentPhone.putExtra("area_name", areaName);
                startActivityWithAnim(intentPhone);
                break;
            case R.id.sign_btn:
                Intent intentSign = new Intent(LoginGuideActivity.this, NewSignUpActivity.class);
                intentSign.putExtra("area", area);
                intentSign.putExtra("area_name", areaName);
                startActivityWithAnim(intentSign);
                break;
            case R.id.exp_btn:
                startActivityWithAnim(new Intent(LoginGuideActivity.this, MainActivity.class));
                break;
        }
    };

    @Override
    public final int getLayoutId() {
        return R.layout.login_guide_layout;
    }

    @Override
    public final void initViews() {


    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // The panel stays hidden while listeners and the animation are prepared, and becomes
        // visible only once the animation has been started.
        bottomView.setVisibility(View.GONE);
        loginBtn.setOnClickListener(clickListener);
        signBtn.setOnClickListener(clickListener);
        expBtn.setOnClickListener(clickListener);
        // Y moves from 0.7 of the panel's own height to 0, so a 200 px panel starts 140 px lower
        // and rises into place over 500 ms, slowing down as it arrives.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        bottomView.startAnimation(animation);
        bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back, so the default handling does not also run.
            finishWithoutAnim();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // animation stays null if initData never ran, hence the check.
        if (null != animation) {
            animation.cancel();
        }
        super.onDestroy();
    }
}
