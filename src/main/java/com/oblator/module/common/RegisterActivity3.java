/*
 * Runs the third of four registration steps: it shows the account, collects a four-character code
 * and checks it either with the server's email-code call (type 0) or through SMSSDK (any other
 * type). Email requests finish in Rx subscribers on the main thread. SMS send and verify results
 * come back through SmsEventHandler.afterEvent, which restarts the countdown or opens step four. A
 * resend is sent only while counting is false; showCountdown sets it and resetCountdown clears it.
 * After a successful check RegisterActivity4 starts with request code 2, and its exit result is
 * passed back to this activity's own caller.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSONObject;
import com.oblator.base.RxBaseActivity;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.CodeInputView;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Timer;

public class RegisterActivity3 extends RxBaseActivity {
    @BindView(R.id.night_mode_toorbar)
    Toolbar toolbar;

    @BindView(R.id.night_mode_title_text)
    TextView titileText;

    @BindView(R.id.rg_account_number)
    TextView accountText;

    @BindView(R.id.rg_ver_code)
    CodeInputView verCodeView;

    @BindView(R.id.rg_time_count_text)
    TextView timeText;

    @BindView(R.id.rg_re_send_btn)
    TextView resendBtn;

    @BindView(R.id.rg_next)
    Button nextBtn;

    /**
     * Created once in initData, and only for SMS accounts; unregistered and nulled in onDestroy.
     * It stays null for email accounts.
     */
    private EventHandler smsHandler;

    /**
     * Last code that passed the four-character check in the complete listener; nextVerification
     * sends it on either path.
     */
    private String verCode;

    private String account;
    private String userName;

    /**
     * area and phone come from the intent and are passed to SMSSDK on the SMS path only; area is
     * also forwarded to RegisterActivity4.
     */
    private String area;

    private String phone;

    private int countdownSeconds = 60;

    /**
     * 0 selects the email flow and any other value the SMS flow; it is read from the "type" extra,
     * which defaults to 0.
     */
    private int accountType;

    /**
     * True while a resend countdown is shown. It is volatile because resetCountdown writes it on
     * the caller's thread, showCountdown writes it inside a UI-thread runnable, and reSendCode
     * reads it on click.
     */
    private volatile boolean counting = false;

    private Timer timer;

    // 上一次的验证码状态
    private boolean codeComplete = false;

    // 验证码是否符合要求 (4位)
    private boolean codeValid = false;

    private final String logTag = "RegisterAc3";

    @OnClick(R.id.rg_next)
    void nextVerification() {
        closeKeyBoard(verCodeView);
        // The loading shown here is hidden by onSsidUpdated or goToPasswordPage. On the SMS path
        // no result returns here: SMSSDK reports it to SmsEventHandler, where result -1 with event
        // 3 moves on to step four.
        if (accountType != 0) {
            showLoading(1);

            // 验证 sms code

            new StringBuilder("sms_ver:")
                    .append("area:")
                    .append(area)
                    .append(",phone:")
                    .append(phone)
                    .append(",code:")
                    .append(verCode);

            DeviceUtils.init();
            SMSSDK.submitVerificationCode(area, phone, verCode);
        } else {
            // 校验 email code

            showLoading(1);
            // Result 0 hides the loading and opens step four. Results 11 and 12 both show the
            // code-error text, and a null body or any other code shows the generic error. A
            // request failure shows the throwable's message; if that message is null, only the
            // loading is hidden.
            RetrofitFactory.createService(UserService.class)
                    .emailCodeVerify("email_code_v", account, verCode)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(jsResult -> {
                        if (jsResult == null) {
                            onSsidUpdated(getResources().getString(R.string.never_know_error));
                        } else {
                            switch (jsResult.getResult()) {
                                case 0: // ok
                                    onSsidUpdated(null);
                                    goToPasswordPage();
                                    break;
                                case 11:
                                    onSsidUpdated(getResources().getString(R.string.sms_code_error));
                                    break;
                                case 12:
                                    onSsidUpdated(getResources().getString(R.string.sms_code_error));
                                    break;
                                default:
                                    onSsidUpdated(getResources().getString(R.string.never_know_error));
                                    break;
                            }
                        }
                    }, throwable -> {
                        onSsidUpdated(throwable.getMessage());
                    });
        }
    }

    @OnClick(R.id.rg_re_send_btn)
    void reSendCode() {
        showLoading(1);

        // While a countdown runs (counting true), no new code is requested.
        if (!counting) {
            // An email result of 0 restarts the countdown through sendVerificationCode and hides
            // the loading; 5 and 6 show the email-exists and email-invalid texts. For SMS the send
            // result arrives later in SmsEventHandler, whose event 2 branch restarts the
            // countdown.
            if (accountType == 0) {
                // 发送邮箱验证码

                RetrofitFactory.createService(UserService.class)
                        .sendEmail("oblator_send_email", account)
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(jsResult1 -> {
                            if (jsResult1 == null) {
                                onSsidUpdated(getResources().getString(R.string.never_know_error));
                            } else {
                                switch (jsResult1.getResult()) {
                                    case 0: // ok
                                        sendVerificationCode();
                                        onSsidUpdated(null);
                                        break;
                                    case 5: // email exist
                                        onSsidUpdated(getResources().getString(R.string.email_exist));
                                        break;
                                    case 6: // email invalid
                                        onSsidUpdated(getResources().getString(R.string.email_invalid));
                                        break;
                                    default:
                                        onSsidUpdated(getResources().getString(R.string.never_know_error));
                                        break;
                                }
                            }
                        }, throwable -> {
                            onSsidUpdated(throwable.getMessage());
                        });
            } else {
                // 发送短信验证码

                SMSSDK.getVerificationCode(area, phone);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2 is the one goToPasswordPage uses. When step four returns exit=true, as
        // its returnSignUpResult does, this activity copies exit and user_name into its own result
        // and closes without animation, so the flag travels on up the registration chain.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    boolean exit = intent.getBooleanExtra("exit", false);
                    if (exit) {
                        String userName = intent.getStringExtra("user_name");
                        Intent intent1 = new Intent();
                        intent1.putExtra("exit", exit);
                        intent1.putExtra("user_name", userName);
                        setResult(RESULT_OK, intent1);
                        finishWithoutAnim();
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 沉浸式状态栏

        setStatusBarColor(R.color.white);
        setStatusBarDark();
        // The extras are read before super.onCreate. They are therefore already set if the base
        // class's onCreate calls initViews or initData, which use account and accountType.
        userName = this.getIntent().getStringExtra("user_name");
        accountType = getIntent().getIntExtra("type", 0);
        account = getIntent().getStringExtra("account");
        area = getIntent().getStringExtra("area");
        phone = getIntent().getStringExtra("phone");
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void initData(Bundle state) {
        titileText.setText(this.getResources().getString(R.string.create_account) + "(3/4)");

        accountText.setText(account);

        // Back navigation from the toolbar goes through RegisterActivity3ReturnClickListener,
        // which is given this activity.
        toolbar.setNavigationOnClickListener(new RegisterActivity3ReturnClickListener(this));

        // 开始倒计时
        sendVerificationCode();

        // The button starts disabled with codeComplete false, so the first valid code counts as a
        // change and enables it.
        disableNextButton();

        // The handler is registered only for SMS accounts, and onDestroy unregisters it under the
        // same accountType test, so the two stay paired. The null check keeps a second initData
        // call from creating another handler.
        if (accountType != 0) {
            if (smsHandler == null) {
                smsHandler = new SmsEventHandler(this);
            }
            SMSSDK.registerEventHandler(smsHandler);
        }

        // codeComplete holds the previous validity, so the enable or disable animation runs only
        // when validity changes. For example, entering 1234 after an empty field sets codeValid
        // true against false and enables the button. A later 3-character value disables it.
        // Another 4-character value while already valid only replaces verCode.
        verCodeView.setOnCompleteListener(code -> {
            new StringBuilder("verCodeView_cc:").append(code);
            DeviceUtils.init();
            if (!TextUtils.isEmpty(code) && code.length() == 4) {
                verCode = code;
                codeValid = true;
                if (codeComplete != codeValid) {
                    nextBtn.setClickable(true);
                    nextBtn.setTextColor(ContextCompat.getColor(RegisterActivity3.this, R.color.white));
                    startEnableAnimation(nextBtn);
                }
            } else {
                codeValid = false;
                if (codeComplete != codeValid) {
                    disableNextButton();
                }
            }
            codeComplete = codeValid;
        });

        // 弹起键盘
        openKeyBoard(verCodeView);
    }

    /*
     *  返回结果
     * */
    final void returnAccountResult() {
        // Hands the account back to the caller with RESULT_OK and closes. Unlike the path through
        // onActivityResult, it sets no exit flag.
        Intent intent = new Intent();
        intent.putExtra("account", account);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 禁用 button
    private void disableNextButton() {
        // setClickable(false) is what blocks presses. The visible change comes from
        // startDisableAnimation, because the text color is white in both states.
        nextBtn.setClickable(false);
        nextBtn.setTextColor(ContextCompat.getColor(RegisterActivity3.this, R.color.white));
        startDisableAnimation(nextBtn);
    }

    @Override
    public final void initViews() {
        // requireNonNull throws a NullPointerException if no action bar exists after
        // setSupportActionBar. The title is hidden here because initData writes it into titileText
        // instead.
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar();
    }

    /*
     *  跳转到设置登陆密码界面
     * */
    private void goToPasswordPage() {
        // When DeviceUtils.isIntervalElapsed() returns false, the method returns before hiding the
        // loading or starting step four.
        if (!DeviceUtils.isIntervalElapsed()) return;

        hideLoading(1);
        // Step four receives user_name, area, type and account, but not phone. Request code 2 ties
        // its result to onActivityResult.
        Intent intent = new Intent(this, RegisterActivity4.class);
        intent.putExtra("user_name", userName);
        intent.putExtra("area", area);
        intent.putExtra("type", accountType);
        intent.putExtra("account", account);
        startActivityForResultWithAnim(intent, 2);
    }

    @Override
    public final void onSsidUpdated(String message) {
        // Every request ends here. The loading is always hidden, and a snackbar appears only for a
        // non-empty message, so callers pass null on success.
        hideLoading(1);

        if (!TextUtils.isEmpty(message)) {
            showSnackbar(message, 2);
        }
    }

    private void sendVerificationCode() {
        // 启动计时器

        DeviceUtils.startSendCodeCountdown(account, this);
    }

    /*
     * 显示倒计时
     * */
    public final void showCountdown(int seconds) {
        // timeText is null once the view binding's unbind has run, so late countdown calls return
        // without touching views.
        if (timeText == null) return;
        // counting becomes true only when this runnable runs on the UI thread. The resend button
        // stays both unclickable and disabled until resetCountdown.
        runOnUiThread(() -> {
            counting = true;
            timeText.setVisibility(View.VISIBLE);

            resendBtn.setTextColor(ContextCompat.getColor(RegisterActivity3.this, R.color.white_gray));
            resendBtn.setClickable(false);
            resendBtn.setEnabled(false);
            timeText.setText(seconds + " " + getResources().getString(R.string.seconds));
        });
    }

    public final void updateCountdown(int countdown) {
        if (timeText == null) return;

        // Only posts a RegisterActivity3TimeTextTask with the value to the UI thread; that task
        // does the view update.
        runOnUiThread(new RegisterActivity3TimeTextTask(this, countdown));
    }

    // 重置倒计时
    public final void resetCountdown() {
        if (timeText == null) return;

        // counting is cleared at once on the calling thread, before the posted view changes, so
        // reSendCode can send again even if the runnable has not yet run.
        counting = false;

        runOnUiThread(() -> {
            timeText.setVisibility(View.INVISIBLE);
            resendBtn.setTextColor(ContextCompat.getColor(RegisterActivity3.this, R.color.bg_color_new));
            resendBtn.setClickable(true);
            resendBtn.setEnabled(true);
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.register_layout4;
    }

    @Override
    protected void onDestroy() {
        new StringBuilder("onDestroy:").append(this);
        DeviceUtils.init();
        // Matches the registration in initData, which only SMS accounts perform.
        if (accountType != 0) {
            SMSSDK.unregisterEventHandler(smsHandler);
            smsHandler = null;
        }

        if (timer != null)
            timer.cancel();

        super.onDestroy();
    }

    /**
     * Receives SMSSDK callbacks for the activity. Here result 0 is handled as an error carrying a
     * JSON status. Result -1 is handled as completion: event 2 restarts the countdown and event 3
     * opens step four.
     */
    static final class SmsEventHandler extends EventHandler {

        private WeakReference<RegisterActivity3> activityRef;
        private RegisterActivity3 activity;

        SmsEventHandler(RegisterActivity3 activity) {
            // The activity is read back from the WeakReference at once and kept in the activity
            // field, and every branch of afterEvent uses that field.
            activityRef = new WeakReference<>(activity);
            this.activity = activityRef.get();
        }

        @Override
        public final void afterEvent(int event, int result, Object data) {
            new StringBuilder("result3:").append(result);
            DeviceUtils.init();
            new StringBuilder("result3_data:").append(data.toString());
            DeviceUtils.init();
            switch (result) {
                case 0:
                    String dataStr = data.toString();
                    // Text without both braces is shown as the generic error.
                    if (dataStr.contains("{") && dataStr.contains("}")) {
                        try {
                            // Keeps only the text from the first "{" to the first "}". For
                            // example, "Throwable: {\"status\":468}" becomes {"status":468}. A
                            // nested object would be cut at its first "}". If parsing fails, the
                            // exception is printed and an unknown error is shown.
                            String str1 = dataStr.substring(dataStr.indexOf("{"), dataStr.indexOf("}") + 1);
                            JSONObject jsonObject = JSONObject.parseObject(str1);
                            // getInteger returns an Integer, so a missing status unboxes null and
                            // throws, and the catch turns that into the generic error. Status 468
                            // shows the code-error text. Any other status shows the JSON's error
                            // field; if that field is missing, the value is null and onSsidUpdated
                            // only hides the loading.
                            int code = jsonObject.getInteger("status");
                            new StringBuilder("-").append(code);
                            DeviceUtils.init();
                            String error = jsonObject.getString("error");
                            switch (code) {
                                case 468:
                                    activity.onSsidUpdated(activity.getResources().getString(R.string.sms_code_error));
                                    break;
                                default:
                                    activity.onSsidUpdated(error);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.onSsidUpdated(activity.getResources().getString(R.string.never_know_error));
                        }
                    } else {
                        activity.onSsidUpdated(activity.getResources().getString(R.string.never_know_error));
                    }
                    break;
                case -1:
                    switch (event) {
                        case 1:
                            data.toString();
                            DeviceUtils.init();
                            break;
                        case 2:
                            // 验证码已发送，开始倒计时
                            activity.sendVerificationCode();
                            activity.onSsidUpdated(null);
                            break;
                        case 3:
                            // 验证码校验通过
                            activity.goToPasswordPage();
                            break;
                        default:
                            // This branch reads the detail field instead of error. Text without
                            // braces shows the connection-failed message. A parse failure is only
                            // printed, so onSsidUpdated is not called for it.
                            String message = data.toString();
                            new StringBuilder("-").append(message);
                            DeviceUtils.init();
                            if (message.contains("{") && message.contains("}")) {
                                try {
                                    String str1 = message.substring(message.indexOf("{"), message.indexOf("}") + 1);
                                    JSONObject jsonObject = JSONObject.parseObject(str1);
                                    int code = jsonObject.getInteger("status");
                                    new StringBuilder("-").append(code);
                                    DeviceUtils.init();
                                    String error = jsonObject.getString("detail");
                                    switch (code) {
                                        case 468:
                                            activity.onSsidUpdated(activity.getResources().getString(R.string.sms_code_error));
                                            break;
                                        default:
                                            activity.onSsidUpdated(error);
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                activity.onSsidUpdated(activity.getResources().getString(R.string.connect_server_failed));
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
