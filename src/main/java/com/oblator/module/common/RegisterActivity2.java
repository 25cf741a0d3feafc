/*
 * Second sign-up step: collects an email address or a phone number, chosen by the "type" extra. It
 * checks with the server that the address is not yet registered, gets a verification code sent,
 * and opens RegisterActivity3 under request code 1. The email path requests the code through
 * UserService.sendEmail and advances when the server answers 0. The phone path asks SMSSDK for a
 * text and advances when SmsEventHandler receives result -1 with event 2.
 * DeviceUtils.sendCodeEntities is checked first, so a recent code for the same address is reused
 * instead of sent again.
 */
package com.oblator.module.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class RegisterActivity2 extends RxBaseActivity {
    @BindView(R.id.night_mode_toorbar)
    Toolbar toolbar;
    @BindView(R.id.night_mode_title_text)
    TextView titileText;
    @BindView(R.id.rg_next)
    Button nextBtn;

    /**
     * These views are set in initData by findViewById, not bound by Butter Knife, because the
     * layout depends on accountType. With type 0 only emailEdit is set, otherwise only the phone,
     * area text and area icon views, so each use is guarded by the same accountType test.
     */
    EditText emailEdit;
    EditText phoneEdit;
    TextView areaCodeText;
    ImageView areaSelectView;

    /**
     * Holds whichever of emailEdit or phoneEdit is in the current layout; the text watcher is
     * attached to it.
     */
    private EditText currentInput;

    /**
     * 0 means email and any other value phone; read from the intent in onCreate and never changed
     * afterwards.
     */
    private int accountType = 0;
    private String userName = null;
    private String account;
    /**
     * Created once in initData on the phone path, registered there and in onResume, and
     * unregistered in goToNextStep and onDestroy.
     */
    private EventHandler smsEventHandler;

    private final String tag = "RegisterAc2";
    private boolean lastHasText = false;
    private boolean hasText = false;

    @OnClick(R.id.rg_next)
    void nextVerification() {
        if (accountType == 0) {
            closeKeyBoard(emailEdit);
            checkAccount(emailEdit.getText().toString().trim());
        } else {
            closeKeyBoard(phoneEdit);
            checkAccount(phoneEdit.getText().toString().trim());
        }
    }

    private void checkAccount(String user) {
        showLoading(1);
        if (accountType == 0) {
            RetrofitFactory.createService(UserService.class)
                    .isEamilExit("email_det",user)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result == null) {
                            onSsidUpdated(getResources().getString(R.string.never_know_error));
                            return;
                        }
                        // Result 5 is the only code that stops the email path here; every other
                        // code proceeds.
                        if (result.getResult() == 5) {
                            onSsidUpdated(getResources().getString(R.string.email_exist));
                            return;
                        } else {
                            String email = emailEdit.getText().toString().trim();
                            // With a stored record for this email whose count is 75, a new code is
                            // requested; with a count of 30 the earlier code is reused and the
                            // user moves on. With no record, a code is requested.
                            if (DeviceUtils.sendCodeEntities != null && DeviceUtils.sendCodeEntities.containsKey(email)) {
                                //去获取了验证码大于60s，重新获取验证码
                                if (DeviceUtils.sendCodeEntities.get(email).getCount() >= 60) {
                                    sendEmailCode();
                                } else {
                                    //获取验证码小于60s直接下一步
                                    goToNextStep();
                                }
                            } else {
                                sendEmailCode();
                            }
                        }
                    }, e -> {
                        onSsidUpdated(e.getMessage());
                    });
        } else {
            // The phone is checked as area text, a hyphen and the trimmed number, so "+44" and
            // "7700900" give "+44-7700900". The same form is the key looked up in sendCodeEntities
            // and the account passed on.
            RetrofitFactory.createService(UserService.class)
                    .isPhoneExit("phone_det",areaCodeText.getText().toString() + "-" + phoneEdit.getText().toString().trim())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result == null) {
                            onSsidUpdated(getResources().getString(R.string.never_know_error));
                            return;
                        }
                        // Result 4 stops the phone path with user_phone_exist; any other code
                        // continues.
                        if (result.getResult() == 4) {
                            onSsidUpdated(getResources().getString(R.string.user_phone_exist));
                            return;
                        } else {
                            new StringBuilder("phoneEdit:").append(phoneEdit);
                            DeviceUtils.init();
                            String phone = areaCodeText.getText().toString().trim() + "-" + phoneEdit.getText().toString().trim();
                            new StringBuilder("phoneEdit2:").append(phoneEdit);
                            DeviceUtils.init();
                            if (DeviceUtils.sendCodeEntities != null && DeviceUtils.sendCodeEntities.containsKey(phone)) {
                                //去获取了验证码大于60s，重新获取验证码
                                if (DeviceUtils.sendCodeEntities.get(phone).getCount() >= 60) {
                                    // The loading indicator is not hidden after sendSmsCode; a
                                    // later call from SmsEventHandler to goToNextStep or
                                    // onSsidUpdated hides it.
                                    sendSmsCode();
                                    return;
                                }
                                goToNextStep();
                            } else {
                                sendSmsCode();
                                return;
                            }
                        }
                    }, e -> {
                        onSsidUpdated(e.getMessage());
                    });
        }
    }

    private void sendSmsCode() {
        // The plus sign is stripped from the area text, so "+44" is passed as "44" with the
        // trimmed number. The outcome arrives later through the registered SmsEventHandler.
        SMSSDK.getVerificationCode(areaCodeText.getText().toString().replace("+", "").trim(), phoneEdit.getText().toString().trim());
    }

    private void sendEmailCode() {
        showLoading(1);
        RetrofitFactory.createService(UserService.class)
                .sendEmail("oblator_send_email",emailEdit.getText().toString().trim())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result == null) {
                        onSsidUpdated(getResources().getString(R.string.never_know_error));
                        return;
                    }
                    // Any code other than 0, 5 or 6 shows the generic error.
                    switch (result.getResult()) {
                        case 0:
                            // Result 0 is the only code that moves the email path to the next
                            // step.
                            goToNextStep();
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
                }, e -> {
                    onSsidUpdated(e.getMessage());
                });
    }

    private void goToNextStep() {
        // When DeviceUtils.isIntervalElapsed() returns false, the method returns at once and no
        // screen is opened.
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        hideLoading(1);
        Intent intent = new Intent(RegisterActivity2.this, RegisterActivity3.class);
        intent.putExtra("user_name", userName);
        intent.putExtra("type", accountType);
        // Email passes the trimmed address as "account". Phone passes "account" as
        // area-hyphen-number, plus the bare number and the area code without its plus sign, for
        // example "+44-7700900", "7700900" and "44".
        if (accountType == 0) {
            intent.putExtra("account", emailEdit.getText().toString().trim());
        } else {
            // The SMS handler is unregistered before leaving so SMSSDK callbacks stop reaching
            // this screen while the next step is shown; onResume registers it again on return.
            SMSSDK.unregisterEventHandler(smsEventHandler);
            intent.putExtra("account", areaCodeText.getText().toString() + "-" + phoneEdit.getText().toString().trim());
            intent.putExtra("phone", phoneEdit.getText().toString().trim());
            intent.putExtra("area", areaCodeText.getText().toString().replace("+", "").trim());
        }
        // Request code 1 is what onActivityResult uses to recognise the reply from
        // RegisterActivity3.
        startActivityForResultWithAnim(intent, 1);
    }

    @Override
    public int getLayoutId() {
        // Depends on accountType having been read from the intent, which onCreate does before
        // super.onCreate. Type 0 gives register_layout3 with the email field; any other value
        // gives register_layout2 with the phone field and area picker.
        if (accountType == 0) {
            DeviceUtils.init();
            return R.layout.register_layout3;
        } else {
            DeviceUtils.init();
            return R.layout.register_layout2;
        }
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void initData(Bundle savedInstanceState) {
        if (accountType == 0) {
            emailEdit = (EditText) findViewById(R.id.rg_input_email);
            currentInput = emailEdit;
            openKeyBoard(emailEdit);
        } else {
            phoneEdit = (EditText) findViewById(R.id.rg_input_phone);

            openKeyBoard(phoneEdit);
            currentInput = phoneEdit;
            areaCodeText = (TextView) findViewById(R.id.rg_area);
            areaSelectView = (ImageView) findViewById(R.id.rg_area_select);

            areaSelectView.setOnClickListener(new RegisterActivity2AreaIconClickListener(this));
            areaCodeText.setOnClickListener(new RegisterActivity2AreaCodeClickListener(this));

            // The handler is created once, so later registrations in onResume reuse the same
            // object.
            if (smsEventHandler == null) {
                smsEventHandler = new SmsEventHandler(RegisterActivity2.this);
            }

            SMSSDK.registerEventHandler(smsEventHandler);
        }
        disableNextButton();
        titileText.setText(getResources().getString(R.string.create_account) + "(2/4)");
        toolbar.setNavigationOnClickListener(new RegisterActivity2CloseListener(this));
        // Same change-only enabling as step one: the button animates only when the field goes
        // between empty and non-empty.
        currentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    hasText = true;
                    if (lastHasText != hasText) {
                        nextBtn.setClickable(true);
                        nextBtn.setTextColor(ContextCompat.getColor(RegisterActivity2.this, R.color.white));
                        startEnableAnimation(nextBtn);
                    }
                } else {
                    hasText = false;
                    if (lastHasText != hasText) {
                        disableNextButton();
                    }
                }
                lastHasText = hasText;
            }
        });
    }

    private void disableNextButton() {
        nextBtn.setClickable(false);
        nextBtn.setTextColor(ContextCompat.getColor(RegisterActivity2.this, R.color.white));
        startDisableAnimation(nextBtn);
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
    }

    @Override
    public void onSsidUpdated(final String msg) {
        hideLoading(1);
        DeviceUtils.init();
        if (!TextUtils.isEmpty(msg)) {
            showSnackbar(msg, 2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        userName = getIntent().getStringExtra("user_name");
        // A missing "type" extra defaults to 0, the email path.
        accountType = getIntent().getIntExtra("type", 0);
        new StringBuilder("type:").append(accountType);
        DeviceUtils.init();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        new StringBuilder("onDestroy:").append(this);
        DeviceUtils.init();
        // Only the phone path registered the SMS handler, so only it unregisters and drops it
        // here.
        if (accountType != 0) {
            SMSSDK.unregisterEventHandler(smsEventHandler);
            smsEventHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // An "exit" reply closes this screen and hands the flag and user name back to
            // RegisterActivity1; any other RESULT_OK reply stores the returned account.
            if (requestCode == 1) {
                if (data.getBooleanExtra("exit", false)) {
                    String userName = data.getStringExtra("user_name");
                    Intent i = new Intent();
                    i.putExtra("exit", true);
                    i.putExtra("user_name", userName);
                    setResult(Activity.RESULT_OK, i);
                    finishWithoutAnim();
                } else {
                    account = data.getStringExtra("account");
                }
            } else if (requestCode == 0) {
                String resultString = data.getStringExtra("country_num");
                String[] results = resultString.split("\\+");
                areaCodeText.setText("+" + results[1].trim());
            }
        }
    }

    @Override
    protected void onResume() {
        // Registers the SMS handler again each time the screen returns to the front, to undo the
        // unregister done in goToNextStep.
        if (accountType != 0)
            SMSSDK.registerEventHandler(smsEventHandler);
        super.onResume();
    }

    /**
     * Turns SMSSDK callbacks into calls on the activity. Result -1 with event 2 advances through
     * goToNextStep. Result -1 with an event other than 1, 2 or 3, and result 0, show a message
     * parsed from the JSON in data. Any other result is ignored.
     */
    static final class SmsEventHandler extends EventHandler {
        private WeakReference<RegisterActivity2> activityRef;
        private RegisterActivity2 activity;

        SmsEventHandler(RegisterActivity2 activity) {
            this.activityRef = new WeakReference<>(activity);
            this.activity = activityRef.get();
        }

        @Override
        public void afterEvent(int event, int result, Object data) {
            new StringBuilder("result:").append(result);
            DeviceUtils.init();
            switch (result) {
                case -1:
                    switch (event) {
                        case 1:
                            data.toString();
                            DeviceUtils.init();
                            break;
                        case 2:
                            // This is the only SMS callback that moves the phone path forward.
                            activity.goToNextStep();
                            break;
                        case 3:
                            break;
                        default:
                            String error = data.toString();
                            new StringBuilder("-").append(error);
                            DeviceUtils.init();
                            // The text from the first '{' to the first '}' is parsed as JSON and
                            // its "detail" is shown. A nested object would be cut at its first
                            // '}', and a parse failure shows the generic error.
                            if (error.contains("{") && error.contains("}")) {
                                try {
                                    // For data ending in {"status":400,"detail":"bad number"},
                                    // that object is cut out and "bad number" is shown. A missing
                                    // "status" makes getInteger return null, and unboxing it into
                                    // int throws, which the catch turns into never_know_error.
                                    error = error.substring(error.indexOf("{"), error.indexOf("}") + 1);
                                    JSONObject jsonObject = JSONObject.parseObject(error);
                                    int status = jsonObject.getInteger("status");
                                    new StringBuilder("-").append(status);
                                    DeviceUtils.init();
                                    activity.onSsidUpdated(jsonObject.getString("detail"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    activity.onSsidUpdated(activity.getResources().getString(R.string.never_know_error));
                                }
                            } else {
                                // Data without braces is reported as a failed server connection,
                                // while the result 0 branch shows never_know_error in that case.
                                activity.onSsidUpdated(activity.getResources().getString(R.string.connect_server_failed));
                            }
                            break;
                    }
                    break;
                case 0: {
                    // Status 468 shows never_know_error instead of the server's "error" text. A
                    // message without braces, or one that does not parse, shows never_know_error.
                    String message = data.toString();
                    if (message.contains("{") && message.contains("}")) {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(message.substring(message.indexOf("{"), message.indexOf("}") + 1));
                            int status = jsonObject.getInteger("status");
                            new StringBuilder("-").append(status);
                            DeviceUtils.init();
                            String errorText = jsonObject.getString("error");
                            if (status == 468) {
                                activity.onSsidUpdated(activity.getResources().getString(R.string.never_know_error));
                            } else {
                                activity.onSsidUpdated(errorText);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.onSsidUpdated(activity.getResources().getString(R.string.never_know_error));
                        }
                    } else {
                        activity.onSsidUpdated(activity.getResources().getString(R.string.never_know_error));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

}
