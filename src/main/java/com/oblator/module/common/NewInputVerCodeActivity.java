/*
 * Shows a screen where the user gets a verification code by email or SMS, enters it, and then
 * moves on to NewChangePwdActivity. onCreate reads the target and mode from the intent. initData
 * sends the first code and starts a 60-tick resend countdown, and the resend button repeats the
 * send once no countdown is running. Email sends and checks go through UserService over Rx, while
 * SMS sends and checks go through SMSSDK and come back through WeakEventHandler. Most outcomes end
 * in onSsidUpdated, which hides the loading view, clears the requesting flag and shows or hides
 * the error text.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSONObject;
import com.oblator.base.RxBaseActivity;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.seekbar.Toaster;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;
import com.oblator.utils.views.MyVercodeInputLayout;
import com.velmevan.demo.MYApplication;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewInputVerCodeActivity extends RxBaseActivity
        implements MyVercodeInputLayout.OnTextFinishedListener {

    private String areaCode;
    private String account;
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.error_text)
    TextView errorText;
    @BindView(R.id.re_send_btn)
    TextView reSendBtn;
    @BindView(R.id.type_name_text) TextView typeNameText;
    @BindView(R.id.vercode_layout) MyVercodeInputLayout codeInputLayout;
    @BindView(R.id.ver_code_send_text) TextView verCodeSendText;
    private int countdownLimit = 60;
    /**
     * Set by startCountdown when its timer starts. While it is true, the resend listener ignores
     * clicks and a further startCountdown only resets the counter. It is volatile because the
     * timer thread and the UI thread both touch countdown state.
     */
    volatile boolean countingDown = false;
    private int resendCount = 0;
    private final String TAG = "NewSignUpPPP";
    private int verifyType;//0 email;1:sms
    private Timer countdownTimer;
    private EventHandler smsEventHandler;
    private MYApplication app25;
    private String areaName = null;
    private int style = 0;//0:sign up,1:password reset

    /**
     * Intent extras are read before super.onCreate, so they are already set for anything the base
     * class runs during its own onCreate. Missing ints default to 0, which selects the email path
     * for type and the sign-up path for style. A missing account makes initData skip sending.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        app25 = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        verifyType = getIntent().getIntExtra("type", 0);
        account = getIntent().getStringExtra("account");
        areaCode = getIntent().getStringExtra("area");
        areaName = getIntent().getStringExtra("area_name");
        style = getIntent().getIntExtra("style",0);
        super.onCreate(savedInstanceState);
    }

    /**
     * Guards against overlapping resend requests. It is set just before a resend and cleared only
     * in onSsidUpdated, so a response path that never reaches onSsidUpdated leaves resend blocked.
     */
    private boolean requesting = false;

    @Override public int getLayoutId() {
        return R.layout.new_input_vercode_layout;
    }

    @Override public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view)
               .setOnClickListener(v -> finishWithoutAnim());
    }

    /**
     * Wires the input and error views first. Only when an account was passed does it send the
     * first code, attach the resend listener and start the countdown. Returning early on an empty
     * account leaves the resend button with no listener and no countdown running.
     */
    @Override public void initData(Bundle savedInstanceState) {
        typeNameText.setText(getResources().getString(R.string.input_verification_code));
        codeInputLayout.setOnTextFinished(this);
        errorText.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(account)) return;

        if (verifyType == 0) {
            if(style==0){
                sendSignUpEmail();
            }else {
                sendPasswordResetEmail();
            }
        } else {
            // The handler is created once and registered before the code is requested, so the
            // SMSSDK callback for this first request already reaches this screen. onDestroy
            // unregisters it under the same verifyType test.
            if (smsEventHandler == null) {
                smsEventHandler = new WeakEventHandler(this);
            }
            SMSSDK.registerEventHandler(smsEventHandler);
            SMSSDK.getVerificationCode(areaCode, account);
        }
        reSendBtn.setOnClickListener(resendClickListener);
        // The countdown starts at once. A later success callback calls startCountdown again, which
        // resets the counter to 0 rather than starting a second timer.
        startCountdown();
        String sendTarget = account;
        // SMS targets are shown with the area code: area 86 and account 1380000 give +86-1380000.
        // Email targets show the account as given.
        if (verifyType != 0) {
            sendTarget = "+" + areaCode + "-" + account;
        }
        verCodeSendText.setText(getResources().getString(R.string.vercode_sent_to) + ": " + sendTarget);
    }

    /**
     * Only request code 2 with RESULT_OK and the exit flag set is handled. In that case the
     * account from the result is passed back to this screen's caller with exit true, and this
     * screen finishes so the chain closes. Any other result leaves this screen open.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode 2: NewChangePwdActivity
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                if (data.getBooleanExtra("exit", false)) {
                    String acc = data.getStringExtra("account");
                    Intent intent = new Intent();
                    intent.putExtra("exit", true);
                    intent.putExtra("account", acc);
                    setResult(RESULT_OK, intent);
                    finishWithoutAnim();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A resend only proceeds past the interval check, on the resend button's id, while no
     * countdown runs, with a network available, and with no request pending. Loading is shown and
     * requesting is set before the send, and the response clears both through onSsidUpdated. SMS
     * resends reuse the handler registered in initData.
     */
    private View.OnClickListener resendClickListener = v -> {
        if (v == null) return;
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        if (v.getId() == R.id.re_send_btn && !countingDown) {
            if (!DeviceUtils.isNetworkAvailable()) {
                onSsidUpdated(getResources().getString(R.string.connectnetandcheck));
                return;
            }
            if (requesting) return;
            showLoading(1);
            requesting = true;
            if (verifyType == 0) {
                if(style==0){
                    sendSignUpEmail();
                }else {
                    sendPasswordResetEmail();
                }
            } else {
                SMSSDK.getVerificationCode(areaCode, account);
            }
        }
    };

    /**
     * Asks the server to send a reset email and reads the raw body as text. "1" restarts the
     * countdown and clears the error, and "0" shows the user_not_exist message. Anything else,
     * including a body that could not be read, shows the generic error. A failed request shows the
     * throwable's message.
     */
    private void sendPasswordResetEmail(){
                RetrofitFactory.createService(UserService.class).sendEmailToPass("send_email_pass", account)
               .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
               .subscribe(response -> {
                   if (response == null) {
                       onSsidUpdated(getResources().getString(R.string.never_know_error));
                       return;
                   }
                   String result=null;
                   try {
                       result = response.string();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   new StringBuilder().append("sendEmailToFindPwd_r:").append(result);
                   DeviceUtils.init();
                   if(result==null){
                       onSsidUpdated(getResources().getString(R.string.never_know_error));
                       return;
                   }
                   switch (result) {
                       case "1":
                           //send email successfully
                           startCountdown();
                           onSsidUpdated(null);
                           break;
                       case "0":
                           onSsidUpdated(getResources().getString(R.string.user_not_exist));
                           break;
                       default:
                           onSsidUpdated(getResources().getString(R.string.never_know_error));
                           break;
                   }
               }, e -> onSsidUpdated(e.getMessage()));
    }

    /**
     * Sends the sign-up email and maps the numeric result. 0 restarts the countdown and clears the
     * error, 5 shows email_exist, 6 shows email_invalid, and any other value shows the generic
     * error. Failures go to InputVerCodeNetworkErrorAction, which is given this activity.
     */
    private void sendSignUpEmail(){
       RetrofitFactory.createService(UserService.class).sendEmail("oblator_send_email", account)
               .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
               .subscribe(oblatorResult -> {
                   if (oblatorResult == null) {
                       onSsidUpdated(getResources().getString(R.string.never_know_error));
                       return;
                   }
                   switch (oblatorResult.getResult()) {
                       case 0:
                           startCountdown();
                           onSsidUpdated(null);
                           break;
                       case 5:
                           onSsidUpdated(getResources().getString(R.string.email_exist));
                           break;
                       case 6:
                           onSsidUpdated(getResources().getString(R.string.email_invalid));
                           break;
                       default:
                           onSsidUpdated(getResources().getString(R.string.never_know_error));
                           break;
                   }
               }, new InputVerCodeNetworkErrorAction(this));
    }

    /**
     * Package-visible, unlike the send methods, so other classes in this package can show the
     * connect-network message through onSsidUpdated.
     */
    void showNetworkError() {
        onSsidUpdated(getResources().getString(R.string.connectnetandcheck));
    }

    /**
     * Ticks counted since the last startCountdown. The timer thread increments it and
     * startCountdown resets it, both while holding the activity's lock.
     */
    volatile int countdownSeconds = 0;

    /**
     * Resetting the counter comes first, so a call while a countdown is already running brings it
     * back to a full 60 ticks without creating a second timer. A null reSendBtn returns before
     * countingDown is set.
     */
    private void startCountdown() {
        synchronized (this) {
            countdownSeconds = 0;
        }
        if (reSendBtn == null) {
            return;
        }
        if (countingDown) {
            return;
        } else {
            countingDown = true;
        }
        if (reSendBtn != null) {
            reSendBtn.setTextColor(ContextCompat.getColor(this,R.color.qmui_config_color_gray_4));
            reSendBtn.setClickable(false);
            reSendBtn.setEnabled(false);
        }
        countdownTimer = new Timer();
        // The first tick comes after 1 s and then one every 1 s. Ticks that find the counter at 0
        // to 59 post InputVerCodeCountdownTask and then count up, so 60 such tasks are posted. The
        // tick that finds 60, about 61 s after the start, posts InputVerCodeTimerResetTask and
        // cancels the timer.
        countdownTimer.scheduleAtFixedRate(new TimerTask() {
            @Override public void run() {
                if (countdownSeconds >= 60) {
                    runOnUiThread(new InputVerCodeTimerResetTask(NewInputVerCodeActivity.this));
                    countdownTimer.cancel();
                    return;
                }
                runOnUiThread(new InputVerCodeCountdownTask(NewInputVerCodeActivity.this));
                synchronized (NewInputVerCodeActivity.this) {
                    countdownSeconds++;
                }
            }
        }, 1000, 1000);
    }

    /**
     * Registers this screen with the application object and opens NewChangePwdActivity for result
     * with request code 2, which onActivityResult handles. style is passed under the key "type",
     * together with the account and the area values.
     */
    private void gotoChangePwd() {
        app25.addActivity(this);
        Intent intent = new Intent(NewInputVerCodeActivity.this, NewChangePwdActivity.class);
        intent.putExtra("area", areaCode);
        intent.putExtra("type", style);
        intent.putExtra("account", account);
        intent.putExtra("area_name", areaName);
        startActivityForResultWithAnim(intent, 2);
    }

    /**
     * Shared end point for request outcomes. It first hides loading and clears requesting so a
     * resend can start again. Null or empty text then hides the error, and any other text shakes
     * the input and shows the text.
     */
    @Override public void onSsidUpdated(String text) {
        hideLoading(1);
        requesting = false;
        if (!TextUtils.isEmpty(text)) {
            codeInputLayout.shake();
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(text);
        } else {
            errorText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs when the input layout reports a finished code. Email codes are checked through one of
     * two server calls chosen by style, and a success result calls gotoChangePwd. SMS codes are
     * handed to SMSSDK, whose answer arrives in WeakEventHandler, which also hides the loading
     * shown here.
     */
    @Override public final void onComplete(String code) {
        if (verifyType == 0) {
            if(style==0){
                showLoading(1);
                RetrofitFactory.createService(UserService.class).emailCodeVerify("email_code_v", account, code)
                        .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(oblatorResult -> {
                            if (oblatorResult == null) {
                                onSsidUpdated(getResources().getString(R.string.never_know_error));
                                return;
                            }
                            // For the sign-up check, 0 clears the error and opens the password
                            // screen, 11 and 12 both show sms_code_error, and any other value
                            // shows the generic error.
                            switch (oblatorResult.getResult()) {
                                case 0:
                                    onSsidUpdated(null);
                                    gotoChangePwd();
                                    break;
                                case 11:
                                case 12:
                                    onSsidUpdated(getResources().getString(R.string.sms_code_error));
                                    break;
                                default:
                                    onSsidUpdated(getResources().getString(R.string.never_know_error));
                                    break;
                            }
                        }, e -> onSsidUpdated(e.getMessage()));
            }else {
                showLoading(1);
               RetrofitFactory.createService(UserService.class).verEmailToPass("change_pass_email", account, code)
               .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
               .subscribe(response -> {
                   if (response == null) {
                       onSsidUpdated(getResources().getString(R.string.never_know_error));
                       return;
                   }
                   String result=null;
                   try {
                       result = response.string();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   if(result==null){
                       onSsidUpdated(getResources().getString(R.string.never_know_error));
                       return;
                   }
                   // The reset check answers in raw text. "1" clears the error and opens the
                   // password screen, "4", "5" and "6" show sms_code_error, and "0" shows
                   // user_not_exist. Anything else, or an unreadable body, shows the generic
                   // error.
                   switch (result) {
                       case "1":
                           onSsidUpdated(null);
                           gotoChangePwd();
                           break;
                       case "5":
                       case "4":
                       case "6":
                           onSsidUpdated(getResources().getString(R.string.sms_code_error));
                           break;
                       case "0":
                           onSsidUpdated(getResources().getString(R.string.user_not_exist));
                           break;
                       default:
                           onSsidUpdated(getResources().getString(R.string.never_know_error));
                           break;
                   }
               }, e -> onSsidUpdated(e.getMessage()));
            }

        } else {
            showLoading(1);
            SMSSDK.submitVerificationCode(areaCode, account, code);
        }

    }

    @Override public void onShakeEnd() {
        errorText.setVisibility(View.INVISIBLE);
        errorText.setText("");
    }

    /**
     * Cancelling the timer stops further ticks from posting UI tasks once the screen is gone. The
     * SMS handler is unregistered under the same verifyType test used to register it in initData.
     */
    @Override protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (verifyType != 0) {
            SMSSDK.unregisterEventHandler(smsEventHandler);
            smsEventHandler = null;
        }
        super.onDestroy();
    }

    // Re-enables the resend button once the countdown has finished
    void resetResendButton() {
        // Undoes startCountdown's grey colour and disabled state and puts back the re_send label.
        if (reSendBtn != null) {
            reSendBtn.setText(getResources().getString(R.string.re_send));
            reSendBtn.setTextColor(ContextCompat.getColor(this, R.color.bg_color_new));
            reSendBtn.setClickable(true);
            reSendBtn.setEnabled(true);
        }
    }

    /**
     * Receives SMSSDK callbacks and turns them into screen updates, posting all UI work with
     * runOnUiThread. It holds the activity in a WeakReference and also copies it into the activity
     * field at construction; every callback uses that field.
     */
    static final class WeakEventHandler extends EventHandler {

        private WeakReference<NewInputVerCodeActivity> activityRef;
        private NewInputVerCodeActivity activity;

        WeakEventHandler(NewInputVerCodeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            this.activity = activityRef.get();
        }

        /**
         * Routing depends on result first and event second, and result values other than -1 and 0
         * do nothing. For -1, event 1 only reads the data, event 2 restarts the countdown and
         * clears the error, and event 3 clears the error and opens the password screen. Any other
         * event is parsed as an error report.
         */
        @Override public void afterEvent(int event, int result, Object data) {
            new StringBuilder().append("result3:").append(result);
            DeviceUtils.init();
            new StringBuilder().append("result3_data:").append(data.toString());
            DeviceUtils.init();
            switch (result) {
                case -1:
                    switch (event) {
                        case 1:
                            data.toString();
                            DeviceUtils.init();
                            break;
                        case 2:
                            activity.runOnUiThread(() -> {
                                activity.startCountdown();
                                activity.onSsidUpdated(null);
                            });
                            break;
                        case 3:
                            activity.runOnUiThread(() -> {
                                activity.onSsidUpdated(null);
                                activity.gotoChangePwd();
                            });
                            break;
                        default:
                            String result1 = data.toString();
                            new StringBuilder().append("-").append(result1);
                            DeviceUtils.init();
                            // The JSON is cut from the first '{' to the first '}', so Error
                            // {"status":468,"detail":"x"} yields {"status":468,"detail":"x"}.
                            // Status 468 shows sms_code_error, and any other status shows the
                            // detail text. Text with no braces shows the connect-network message.
                            if (result1.contains("{") && result1.contains("}")) {
                                try {
                                    String smssdkResult1 = result1.substring(result1.indexOf("{"), result1.indexOf("}") + 1);
                                    JSONObject json = JSONObject.parseObject(smssdkResult1);
                                    final int status = json.getInteger("status");
                                    new StringBuilder().append("-").append(status);
                                    DeviceUtils.init();
                                    String error = json.getString("detail");
                                    activity.runOnUiThread(() -> {
                                        if (status == 468) {
                                            activity.onSsidUpdated(
                                                    activity.getResources().getString(R.string.sms_code_error));
                                        } else {
                                            activity.onSsidUpdated(error);
                                        }
                                    });
                                } catch (Exception e) {
                                    // A parse failure, including a missing status, is printed
                                    // and shown as the generic error.
                                    e.printStackTrace();
                                    activity.runOnUiThread(() -> activity.onSsidUpdated(
                                            activity.getResources().getString(R.string.never_know_error)));
                                }
                            } else {
                                activity.runOnUiThread(() -> {
                                    activity.onSsidUpdated(
                                            activity.getResources().getString(R.string.connectnetandcheck));
                                });
                            }
                            break;
                    }

                    break;
                case 0:
                    // For result 0 the same brace cut is applied, but the message comes from the
                    // error key. Status 457 toasts it and closes the screen without calling
                    // onSsidUpdated, 468 shows sms_code_error, and other statuses show the error
                    // text. Text without braces, or any parse failure, shows the generic error.
                    String smssdkResult = data.toString();
                    if (smssdkResult.contains("{") && smssdkResult.contains("}")) {
                        try {
                            String smssdkResult1 = smssdkResult.substring(smssdkResult.indexOf("{"), smssdkResult.indexOf("}") + 1);
                            JSONObject json = JSONObject.parseObject(smssdkResult1);
                            int status = json.getInteger("status");
                            new StringBuilder().append("-").append(status);
                            DeviceUtils.init();
                            final String error = json.getString("error");
                            activity.runOnUiThread(() -> {
                                if (status == 457) {
                                    Toaster.showToast(error);
                                    activity.finishWithoutAnim();
                                    return;
                                }
                                if (status == 468) {
                                    activity.onSsidUpdated(
                                            activity.getResources().getString(R.string.sms_code_error));
                                } else {
                                    activity.onSsidUpdated(error);
                                }

                            });
                        } catch (Exception e3) {
                            e3.printStackTrace();
                            activity.runOnUiThread(() -> activity.onSsidUpdated(
                                    activity.getResources().getString(R.string.never_know_error)));
                        }
                    } else {
                        activity.runOnUiThread(() -> activity.onSsidUpdated(
                                activity.getResources().getString(R.string.never_know_error)));
                    }
                    break;
            }
        }
    }
}
