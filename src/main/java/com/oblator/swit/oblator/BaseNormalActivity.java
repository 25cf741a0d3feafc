/*
 * Provides a lighter base activity than BaseActivity: it applies the saved display language, locks
 * portrait except on API 26, sets a dark status bar on bg_color_new, and plays the reverse slide
 * on finish. Turning to landscape switches to a transparent, light status bar, and portrait
 * restores the original bar; this runs only when the activity handles configuration changes
 * itself. On destroy both handlers are emptied and the dialog is cancelled.
 */
package com.oblator.swit.oblator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.oblator.jpush.CommonUtils;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DisplayUtil;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.SystemInfoUtils;
import com.oblator.voice.VoiceService;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.lang.ref.WeakReference;

public class BaseNormalActivity extends AppCompatActivity implements VoiceService.VoiceListener {
    private String tag = "LBTabActivity";
    private ProgressDialog progressDialog;
    private Handler handler = new Handler();

    @Override
    protected void attachBaseContext(Context newBase) {
        // With no saved language the system locale is kept; otherwise resources resolve in the
        // chosen language.
        String choose_lan = PrefUtils.getString("choose_lan", null);
        if(choose_lan == null)
            super.attachBaseContext(newBase);
        else
            super.attachBaseContext(DisplayUtil.wrapContextLocale(newBase, choose_lan));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait everywhere except API 26, where the declared orientation is left in place.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        CommonUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bg_color_new));
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onDestroy() {
        new StringBuilder("baseN_onDestroy:").append(this);
        DeviceUtils.init();
        SystemInfoUtils.fixInputMethodLeak(this);
        // Pending work on both handlers is cleared before the dialog is cancelled, so none of it
        // runs after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Holds the activity given at construction and hands each message to onMessageReceived; one
     * constructed with null drops every message.
     */
    static final class NormalActivityHandler extends Handler {

        private WeakReference<Activity> activityRef;
        private Activity activity;

        public NormalActivityHandler(Activity activity) {
            if (activity == null)
                return;
            this.activityRef = new WeakReference<>(activity);
            this.activity = activityRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            if(activity == null)
                return;
            ((BaseActivity) activity).onMessageReceived(msg);
        }
    }

    public NormalActivityHandler callbackHandler = new NormalActivityHandler(this);

    /**
     * VoiceListener callback that is final and empty, so subclasses cannot react to it.
     */
    @Override
    public final void onFinish2() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape gets a transparent bar in light mode, and portrait restores the colors set in
        // onCreate.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            CommonUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        else {
            CommonUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bg_color_new));
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        super.onConfigurationChanged(newConfig);
    }
}
