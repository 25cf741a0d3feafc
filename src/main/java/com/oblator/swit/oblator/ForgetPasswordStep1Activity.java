/*
 * Runs the first step of password recovery for either a phone number or an email address, chosen
 * by the boolean "email" extra. While the user types, a background loop waits about one second
 * after the last change, then posts a signed lookup and shows the matching user's name and round
 * icon. A code is requested through SMSSDK for phones or SessionApi for email, and the button
 * shows a 60-second resend countdown. Replies come back through smsEventHandler or
 * onMessageReceived and lead to ForgetPasswordStep2Activity. When that step reports "exit", the
 * last looked-up name is returned to this activity's caller.
 */
package com.oblator.swit.oblator;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblator.help.AreaSelectActivity;
import com.oblator.https.SessionApi;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.JSResult;
import com.oblator.utils.CipherUtil;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.HashUtil;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.mari_forget_password_step1_view)
public class ForgetPasswordStep1Activity extends BaseActivity {

    @ViewInject(R.id.text_num2) private EditText phoneEdit;
    @ViewInject(R.id.smsCode) private EditText codeEdit;
    @ViewInject(R.id.getPhoneMess) private Button getCodeButton;
    @ViewInject(R.id.country_area) private RelativeLayout countryArea;
    @ViewInject(R.id.text_area) private TextView areaText;
    @ViewInject(R.id.text_num1) private EditText countryCodeEdit;
    @ViewInject(R.id.text_email) private EditText emailEdit;
    @ViewInject(R.id.phoneEdit) private LinearLayout phoneLayout;
    @ViewInject(R.id.user_name_layout) private LinearLayout userNameLayout;
    @ViewInject(R.id.user_name) private TextView userNameText;
    @ViewInject(R.id.user_icon) private ImageView userIconView;
    /**
     * Set only from the area picker's result in onActivityResult; requests read countryCodeEdit
     * instead, so a code typed by hand is used as well.
     */
    private String countryCode;
    private MYApplication app;
    private String emptyText = "";
    /**
     * Fixed once in onCreate from the intent and never changed, so only one of the email or phone
     * text watchers is ever attached.
     */
    private boolean isEmailMode = false;
    /**
     * True from a code request until it fails; failure branches stop the countdown only while this
     * is set, so an error from a plain submit leaves a running countdown alone.
     */
    private boolean waitingForCode = false;
    private final String logTag = "ForgetPwdPP";
    private long lastSendTime = 0L;
    /**
     * These three are written on the UI thread and read by the query thread, hence volatile.
     */
    private volatile boolean isQuerying = false;
    private volatile int elapsedSeconds = 0;
    /**
     * Account string the next lookup sends, either the raw email or "+<country code>-<phone>".
     */
    private volatile String pendingQueryAccount = null;
    /**
     * Display name from the latest successful lookup; it is handed back to the caller when step
     * two reports "exit".
     */
    private String lastUserName = null;
    /**
     * SMSSDK result callback, registered in onCreate and removed in onDestroy; views are touched
     * only inside the runOnUiThread block below.
     */
    private EventHandler smsEventHandler = new EventHandler() {
        @Override
        public final void afterEvent(final int eventType, final int resultCode, final Object eventData) {
            StringBuilder sb1 = new StringBuilder("event");
            sb1.append(eventType);
            DeviceUtils.init();
            StringBuilder sb2 = new StringBuilder("result");
            sb2.append(resultCode);
            DeviceUtils.init();
            StringBuilder sb3 = new StringBuilder("data");
            sb3.append(eventData.toString());
            DeviceUtils.init();
            ForgetPasswordStep1Activity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ForgetPasswordStep1Activity.this.hideLoading(1);
                    // On success, a submitted code opens step two and a requested code starts the
                    // resend countdown; any other event type is treated as failure and its data is
                    // printed as a Throwable.
                    if (resultCode == SMSSDK.RESULT_COMPLETE) {
                        if (eventType == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                            StringBuilder sb1 = new StringBuilder();
                            sb1.append(resultCode);
                            DeviceUtils.init();
                            eventData.toString();
                            DeviceUtils.init();
                            ForgetPasswordStep1Activity.this.hideLoading(1);
                            Intent intent = new Intent(ForgetPasswordStep1Activity.this, ForgetPasswordStep2Activity.class);
                            // The phone account is rebuilt from the trimmed fields, e.g. code "86"
                            // and phone "1380000" give "+86-1380000".
                            intent.putExtra("user_account", "+" + countryCodeEdit.getText().toString().trim() + "-" + phoneEdit.getText().toString().trim());
                            startActivityForResultSafely(intent, 2);
                        } else if (eventType == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            ForgetPasswordStep1Activity.this.startResendTimer();
                        } else if (eventType == 1) {
                            eventData.toString();
                            DeviceUtils.init();
                        } else {
                            if (waitingForCode) {
                                stopResendTimer();
                                waitingForCode = false;
                            }
                            ((Throwable) eventData).printStackTrace();
                        }
                    } else {
                        // Failure path: unlock the button first, then pull the first "{...}" span
                        // out of the error text and read its status and detail.
                        if (waitingForCode) {
                            stopResendTimer();
                            waitingForCode = false;
                        }
                        String dataString = eventData.toString();
                        if (dataString.contains("{") && dataString.contains("}")) {
                            // The span runs from the first "{" to the first "}" inclusive, so for
                            // "err {\"status\":468,\"detail\":\"x\"}" it parses just the object.
                            JSONObject jsonObject = JSONObject.parseObject(dataString.substring(dataString.indexOf("{"), dataString.indexOf("}") + 1));
                            int status = 0;
                            String detail = "";
                            if (jsonObject != null) {
                                status = jsonObject.getInteger("status");
                                detail = jsonObject.getString("detail");
                            }
                            codeEdit.setText(null);
                            // Status 468 shows the app's own SMS code error text; any other status
                            // shows the server's detail string.
                            if (status == 468) {
                                ForgetPasswordStep1Activity.this.showSnackbar(getResources().getString(R.string.sms_code_error), 1);
                            } else {
                                ForgetPasswordStep1Activity.this.showSnackbar(detail, 1);
                            }
                        }
                    }
                }
            });
        }
    };
    /**
     * 60-second countdown with one-second ticks that relabels the code button; started on a
     * successful code request and reset by stopResendTimer.
     */
    private final CountDownTimer resendTimer = new CountDownTimer(60000, 1000) {
        @Override
        public final void onTick(long millisUntilFinished) {
            // Whole seconds left, e.g. 45000 ms gives "45" plus the resend text.
            ForgetPasswordStep1Activity.this.getCodeButton.setText((millisUntilFinished / 1000) + getResources().getString(R.string.second_resend));
        }

        @Override
        public final void onFinish() {
            // Restoring clickability matters because the text watchers pick the button background
            // from isClickable.
            ForgetPasswordStep1Activity.this.getCodeButton.setClickable(true);
            ForgetPasswordStep1Activity.this.getCodeButton.setText(getResources().getString(R.string.get_verification_code));
            ForgetPasswordStep1Activity.this.getCodeButton.setBackgroundResource(R.drawable.bg_edittext_area);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        setTransparentStatusBar();
        x.view().inject(this);
        // The "email" extra picks which account field is shown and which watcher is attached
        // below.
        isEmailMode = getIntent().getBooleanExtra("email", false);
        if (isEmailMode) {
            countryArea.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            emailEdit.setVisibility(View.VISIBLE);
        } else {
            countryArea.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            emailEdit.setVisibility(View.INVISIBLE);
        }
        SMSSDK.registerEventHandler(smsEventHandler);
        // Each entry is read as "<area name>+<code>" by the country code watcher.
        final String[] areas = getResources().getStringArray(R.array.date);
        StringBuilder sb1 = new StringBuilder("-");
        sb1.append(areas.length);
        DeviceUtils.init();
        if (isEmailMode) {
            emailEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public final void afterTextChanged(Editable s) {
                    StringBuilder sb = new StringBuilder("After_text:");
                    sb.append(s.toString());
                    DeviceUtils.init();
                    // The button looks active only when the field has text and no countdown has
                    // disabled it.
                    if (TextUtils.isEmpty(emailEdit.getText().toString()) || !getCodeButton.isClickable()) {
                        getCodeButton.setBackgroundResource(R.drawable.bg_edittext_msg);
                    } else {
                        getCodeButton.setBackgroundResource(R.drawable.bg_edittext_area);
                    }

                    String account = s.toString();
                    if (TextUtils.isEmpty(account)) {
                        userNameText.setText("");
                        userIconView.setImageResource(0);
                    } else if (account.length() > 5 && account.contains("@") && account.contains(".")) {
                        pendingQueryAccount = account;
                        startUserQuery();
                    } else {
                        userNameText.setText("");
                        userIconView.setImageResource(0);
                    }
                }

                @Override
                public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
        } else {
            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public final void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(phoneEdit.getText().toString()) || !getCodeButton.isClickable()) {
                        getCodeButton.setBackgroundResource(R.drawable.bg_edittext_msg);
                    } else {
                        getCodeButton.setBackgroundResource(R.drawable.bg_edittext_area);
                    }
                    String account = s.toString();
                    if (TextUtils.isEmpty(account)) {
                        userNameText.setText("");
                        userIconView.setImageResource(0);
                    } else if (account.length() > 5) {
                        pendingQueryAccount = "+" + countryCodeEdit.getText().toString() + "-" + account;
                        startUserQuery();
                    } else {
                        userNameText.setText("");
                        userIconView.setImageResource(0);
                    }
                }

                @Override
                public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
        }
        countryCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
                // Every entry is checked with no break, so if two areas share a code the later
                // one's name is shown; e.g. "Name+86" yields code "86" and label "Name".
                for (int i = 0; i < areas.length; i++) {
                    String num = areas[i].trim().substring(areas[i].indexOf("+") + 1, areas[i].length());
                    if (num.equals(countryCodeEdit.getText().toString().trim())) {
                        areaText.setText(areas[i].substring(0, areas[i].indexOf("+")));
                    }
                }
                String countryPart = s.toString();
                if (TextUtils.isEmpty(countryPart)) {
                    userNameText.setText("");
                    userIconView.setImageResource(0);
                } else {
                    String phonePart = phoneEdit.getText().toString();
                    // A country code change looks the user up again only when the phone field
                    // already holds more than 5 characters.
                    if (phonePart == null || phonePart.length() <= 5) {
                        userNameText.setText("");
                        userIconView.setImageResource(0);
                    } else {
                        pendingQueryAccount = "+" + countryPart + "-" + phonePart;
                        startUserQuery();
                    }
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    /**
     * Each call resets the counter, so continued typing pushes the lookup back; only the first
     * call while no loop runs starts a thread.
     */
    public final void startUserQuery() {
        elapsedSeconds = 0;
        if (isQuerying) {
            return;
        }
        isQuerying = true;
        runQueryLoop();
    }

    /**
     * The thread adds one to the counter, sleeps a second and sends a request only when the
     * counter still reads 1. After startUserQuery resets it, the next pass sends about one second
     * later unless another reset came during the sleep. Later passes count past 1 and send
     * nothing, and the loop ends only when onDestroy clears isQuerying.
     */
    private synchronized void runQueryLoop() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                while (isQuerying) {
                    elapsedSeconds++;
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (elapsedSeconds == 1) {
                        String userName = pendingQueryAccount;
                        JSResult jsResult = new JSResult();
                        jsResult.setUserName(userName);
                        jsResult.setMethod("get_user_icon_name");
                        // Request time in whole seconds; it is also appended to the user id to
                        // form the signed value.
                        long time = System.currentTimeMillis() / 1000L;
                        jsResult.setTime(time);
                        String raw = app.getUserUid() + time;
                        byte[] bytes = raw.getBytes();
                        if (bytes != null) {
                            Arrays.toString(bytes);
                        }
                        DeviceUtils.init();
                        AppInitializer.init();
                        // With no cipher the pass is skipped; the counter then moves past 1, so
                        // this change is not retried until the next keystroke.
                        CipherUtil cipherUtil = CipherUtil.getInstance((char[]) null);
                        if (cipherUtil == null) {
                            DeviceUtils.init();
                            continue;
                        }
                        // verCode is the HashUtil encoding of the encrypted "<uid><time>" bytes.
                        jsResult.setVerCode(HashUtil.encode(cipherUtil.encrypt(raw.getBytes())));
                        String json = JSONObject.toJSONString(jsResult);
                        StringBuilder sbs = new StringBuilder("request_st:");
                        sbs.append(json);
                        DeviceUtils.init();
                        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
                        // Bound to the activity's DESTROY event so a late reply is dropped, and
                        // observed on the main thread so onQueryResult may touch views.
                        RetrofitFactory.createService(DeviceService.class)
                                .dataOperation(body)
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(resp -> onQueryResult((JSResult) resp), (Throwable err) -> logQueryError(err));
                    }
                }
            }
        }).start();
    }

    /**
     * Shows a lookup reply only when its result is 0; other results leave the current display
     * unchanged.
     */
    final void onQueryResult(JSResult result) {
        if (result == null) return;
        {
            StringBuilder s = new StringBuilder("--r:");
            s.append(JSONObject.toJSONString(result));
            DeviceUtils.init();
        }
        if (result.getResult() == 0) {
            // In this reply getUserPass holds the display name and getUserName holds the icon key.
            String displayName = result.getUserPass();
            String userIcon = result.getUserName();
            if (!TextUtils.isEmpty(userIcon)) {
                lastUserName = displayName;
                userNameLayout.setVisibility(View.VISIBLE);
                userNameText.setText(displayName);
                // The URL comes from DeviceUtils.buildImageUrl with ".jpg" appended; memory and
                // disk caching are off and the image is cropped to a circle.
                String url = DeviceUtils.buildImageUrl(userIcon, "user_icon") + ".jpg";
                Glide.with(this)
                        .load(url)
                        .placeholder(R.drawable.user_icon)
                        .crossFade()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())})
                        .into(userIconView);
            } else {
                userNameText.setText(displayName);
                userIconView.setImageResource(0);
            }
        }
    }

    /**
     * Error sink for the lookup request; it only builds a message and reaches no UI.
     */
    static void logQueryError(Throwable err) {
        StringBuilder sb2 = new StringBuilder("queryUser error");
        sb2.append(err == null ? "nnn" : err.getMessage());
        DeviceUtils.init();
    }

    /**
     * Shared handler for the next and send buttons: it checks the account and the code before any
     * request.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.next, R.id.send_code, R.id.again_send})
    private void submitClick(View view) {
        waitingForCode = false;
        if (isEmailMode) {
            if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                showSnackbar(getResources().getString(R.string.email_empty), 2);
                return;
            }
        } else {
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                showSnackbar(getResources().getString(R.string.user_phone_empty), 2);
                return;
            }
        }
        if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
            showSnackbar(getResources().getString(R.string.user_code_empty), 2);
            return;
        }
        showLoading(1);
        if (isEmailMode) {
            waitingForCode = false;
            SessionApi.getInstance().changePassByEmail(this, emailEdit.getText().toString().trim(), codeEdit.getText().toString().trim(), handler);
        } else {
            // The phone path sends only the account here; the typed code is submitted to SMSSDK
            // once the handler delivers message 9.
            SessionApi.getInstance().forgetPass(this, "+" + countryCodeEdit.getText().toString().trim() + "-" + phoneEdit.getText().toString().trim(), handler);
        }
    }

    /**
     * Clearing clickability also keeps the text watchers from repainting the button active during
     * the countdown.
     */
    private void disableGetCodeButton() {
        getCodeButton.setClickable(false);
        getCodeButton.setBackgroundResource(R.drawable.bg_edittext_msg);
    }

    /**
     * The countdown is not started here; it starts on SMSSDK's success event or on message 96.
     */
    public void getCodeClick(View view) {
        if (isEmailMode) {
            if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                showSnackbar(getResources().getString(R.string.email_empty), 2);
                return;
            }
            waitingForCode = true;
            disableGetCodeButton();
            SessionApi.getInstance().sendEmailPass(this, emailEdit.getText().toString().trim(), handler);
        } else {
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                showSnackbar(getResources().getString(R.string.user_phone_empty), 2);
                return;
            }
            waitingForCode = true;
            disableGetCodeButton();
            SMSSDK.getVerificationCode(countryCodeEdit.getText().toString().trim(), phoneEdit.getText().toString().trim());
        }
    }

    public void areaClick(View view) {
        startActivityForResultSafely(new Intent(this, AreaSelectActivity.class), 0);
    }

    public void backClickOne(View view) {
        DeviceUtils.init();
        finish();
    }

    private void startResendTimer() {
        if (resendTimer != null) {
            resendTimer.start();
        }
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so it is called directly to restore the button
     * at once.
     */
    private void stopResendTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer.onFinish();
        }
    }

    /**
     * Replies from SessionApi arrive here through the handler; each code either moves the flow on
     * or reports a failure.
     */
    @Override
    public final void onMessageReceived(Message message) {
        if (message == null) return;
        switch (message.what) {
            // Email accounts go straight to step two with the "email" flag; phone accounts first
            // have their SMS code checked, and smsEventHandler opens step two on success.
            case 9:
                if (isEmailMode) {
                    hideLoading(1);
                    Intent intent = new Intent(this, ForgetPasswordStep2Activity.class);
                    intent.putExtra("user_account", emailEdit.getText().toString().trim());
                    intent.putExtra("email", isEmailMode);
                    startActivityForResultSafely(intent, 2);
                } else {
                    SMSSDK.submitVerificationCode(countryCodeEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
                }
                break;
            case 98:
                hideLoading(1);
                showSnackbar("incorrect verification code", 1);
                break;
            case 100:
                hideLoading(1);
                if (waitingForCode) {
                    stopResendTimer();
                    waitingForCode = false;
                }
                showSnackbar("Account mailbox does not exist", 1);
                break;
            case 97:
                if (waitingForCode) {
                    stopResendTimer();
                    waitingForCode = false;
                }
                showSnackbar("Invalid mailbox", 1);
                break;
            case 99:
                hideLoading(1);
                showSnackbar("expired  verification code", 1);
                break;
            // Clears the phone and code fields so the user starts over.
            case 16:
                hideLoading(1);
                showSnackbar(getResources().getString(R.string.user_not_exist), 1);
                phoneEdit.setText(null);
                codeEdit.setText(null);
                break;
            case 17:
                hideLoading(1);
                showSnackbar(getResources().getString(R.string.phone_error), 1);
                break;
            case 18:
                hideLoading(1);
                showSnackbar(getResources().getString(R.string.never_know_error), 1);
                break;
            case 153:
                hideLoading(1);
                showSnackbar(getResources().getString(R.string.connect_server_failed), 1);
                break;
            // Starts the countdown, the same as a successful SMSSDK code request.
            case 96:
                startResendTimer();
                break;
        }
    }

    /**
     * Request 0 is the area picker and request 2 is step two; other outcomes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                String area = data.getStringExtra("country_num");
                // "+" is escaped because split takes a regex, e.g. "Name+86" gives name "Name" and
                // code "86".
                String[] parts = area.split("\\+");
                countryCode = parts[1].trim();
                // Setting the text fires the country code watcher, which relabels the area and may
                // run a new lookup.
                countryCodeEdit.setText(countryCode);
                areaText.setText(parts[0].trim());
            } else if (requestCode == 2) {
                // Step two returns "exit" true after a successful reset, so this step passes
                // lastUserName up and closes as well.
                boolean exit = data.getBooleanExtra("exit", false);
                if (exit) {
                    Intent result = new Intent();
                    result.putExtra("user_name", lastUserName);
                    setResult(RESULT_OK, result);
                    finishWithoutTransition();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag ends the lookup thread after its current one-second sleep.
        isQuerying = false;
        super.onDestroy();
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        // Removes the SMSSDK event handlers registered in onCreate so that no more callbacks reach
        // this activity.
        SMSSDK.unregisterAllEventHandler();
    }
}
