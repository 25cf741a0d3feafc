/*
 * Login screen that gathers an account and password, keeps the next button enabled only while both
 * fields hold text, and submits them through UserService. The two TextWatchers, the focus
 * listener, the click and touch listeners and onSsidUpdated all share the flags nextEnabled,
 * accountEmpty, pwdEmpty, hasError and submitting, and use them to redraw the button and the
 * clear/toggle icons only when a state actually flips. A tap on next locks the inputs, runs the
 * request on an IO thread and, for result 0, stores the user data in PrefUtils and opens
 * MainActivity. Every other result goes through onSsidUpdated, which shows the message, unlocks
 * the inputs and clears submitting.
 */
package com.oblator.module.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.oblator.help.AreaSelectActivity;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.PasswordEncoder;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.views.MyEditLayout;
import com.oblator.utils.views.MyEditText;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewLoginActivity extends RxBaseActivity {
    @BindView(R.id.account_text)
    MyEditLayout accountLayout;
    @BindView(R.id.pwd_edit)
    MyEditLayout pwdLayout;
    @BindView(R.id.next_btn)
    LinearLayout nextBtn;
    @BindView(R.id.next_progress)
    ProgressBar nextProgress;
    @BindView(R.id.next_text)
    TextView nextText;
    @BindView(R.id.type_name_text)
    TextView typeNameText;
    @BindView(R.id.forget_pwd_text)
    TextView forgetPwdText;
    @BindView(R.id.area)
    TextView areaText;
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.error_text)
    TextView errorText;
    @BindView(R.id.login_user_privacy_layout)
    LinearLayout loginPrivacyLayout;
    @BindView(R.id.privacy_text)
    TextView loginAgreeText;
    @BindView(R.id.sign_user_privacy_layout)
    LinearLayout signPrivacyLayout;
    @BindView(R.id.sign_privacy_text)
    TextView signAgreeText;
    @BindView(R.id.sign_agree_check)
    CheckBox agreeBtn;
    @BindView(R.id.bottom_tip)
    TextView bottomText;

    /**
     * Clear icon inside the account layout, created in initData; shown only while the account
     * holds text, and a short tap on it empties the account field.
     */
    private ImageView accountClearView;
    /**
     * pwdToggleView (id pwd_right_view) switches the password between masked and plain text;
     * pwdClearView (id pwd_right_view2) empties the field. Both are created in initData and stay
     * hidden while the password is empty.
     */
    ImageView pwdClearView, pwdToggleView;
    /**
     * Both fields are built in initData, so they are null before it runs; this is why
     * onActivityResult checks them before use.
     */
    MyEditText pwdEditText, accountEditText;

    private MYApplication app;
    /**
     * 0 means the account field, 1 means the password field; onSsidUpdated reads it to choose
     * which field gets focus back after a failed login.
     */
    private int focusIndex = 0;
    /**
     * areaCode is the numeric string sent as the area parameter; areaName is only displayed in
     * areaText.
     */
    private String areaCode, areaName;

    private final String logTag = "LoginPPPT";
    /**
     * Mirrors whether nextBtn is currently enabled, so the watchers change the button and its
     * background only on a real transition from one state to the other.
     */
    boolean nextEnabled = false;

    /**
     * Set by the one-shot layout listener and by pwdWatcher; an empty-password update while this
     * is already true is ignored by pwdWatcher.
     */
    boolean pwdEmpty = false;
    /**
     * Set by showInputError; the next edit in either field hides errorText and resets it.
     */
    private boolean hasError = false;
    /**
     * 账号是否为空
     */
    boolean accountEmpty = false;
    /**
     * 上次登录的账号
     */
    String lastAccount = null;
    /**
     * True from the tap on next until onSsidUpdated runs; it blocks a second submit and makes the
     * focus listener ignore focus changes in that window.
     */
    private boolean submitting = false;
    /**
     * 密码是否明文显示
     */
    private boolean pwdVisible = false;
    /**
     * This and pendingDrawable are only ever cleared, in onDestroy.
     */
    private Drawable placeholderDrawable;
    private Drawable pendingDrawable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate; any of them may be null, in which case initData
        // falls back to values saved in PrefUtils.
        lastAccount = getIntent().getStringExtra("account");
        areaCode = getIntent().getStringExtra("area");
        areaName = getIntent().getStringExtra("area_name");
        // Application object that later receives the user uid, token and encoded password, and is
        // used to finish other activities after a successful login.
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.new_login_layout;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Sets the screen up in login mode: the password layout and forgot-password link are
        // shown, the login privacy layout is shown and the sign-up privacy layout is hidden.
        nextText.setText(getResources().getString(R.string.login));
        typeNameText.setText(getResources().getString(R.string.login));
        pwdLayout.setVisibility(View.VISIBLE);
        pwdLayout.setOnClickListener(clickListener);
        forgetPwdText.setVisibility(View.VISIBLE);
        forgetPwdText.setOnClickListener(clickListener);
        loginPrivacyLayout.setVisibility(View.VISIBLE);
        signPrivacyLayout.setVisibility(View.GONE);
        loginAgreeText.setOnClickListener(clickListener);

        String tempStr = getResources().getString(R.string.input_account);
        accountEmpty = true;
        // The field is tagged with its own id; its focus and text listeners are attached here,
        // before any text is set into it.
        accountEditText = accountLayout.addEditText(R.id.account_edit_text, 1, 64, 1, tempStr);
        accountEditText.setTag(R.id.account_edit_text);
        accountEditText.setOnFocusChangeListener(focusListener);
        accountEditText.addTextChangedListener(accountWatcher);

        // All three icons share touchListener, which performs the actual clear or toggle;
        // clickListener has no case for their ids.
        accountClearView = accountLayout.addImageView((int) getResources().getDimension(R.dimen.x30), R.id.account_right_view);
        accountClearView.setOnClickListener(clickListener);
        accountClearView.setOnTouchListener(touchListener);
        accountClearView.setImageResource(R.drawable.back_clear);

        // Brings accountEmpty and the clear icon in line with the text the new field holds,
        // because accountWatcher detects transitions by comparing against accountEmpty.
        if (!TextUtils.isEmpty(accountEditText.getText().toString().trim())) { // 账号不为空
            accountEmpty = false;
            accountClearView.setVisibility(View.VISIBLE);
        } else {
            accountClearView.setVisibility(View.INVISIBLE);
        }

        hasError = false;
        // Area fallbacks: a saved PHONEAREA integer (default 1) and a saved PHONEAREANAME (default
        // "US"); both are written again after each successful login.
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = String.valueOf(PrefUtils.getInt("PHONEAREA", 1));
        }
        if (TextUtils.isEmpty(areaName)) {
            areaName = PrefUtils.getString("PHONEAREANAME", "US");
            areaText.setText(areaName);
        }else {
            areaText.setText(areaName);
        }
        // "last_user" is the account saved by the last successful login, so the field can be
        // prefilled with it.
        if (TextUtils.isEmpty(lastAccount)) {
            lastAccount = PrefUtils.getString("last_user", null);
        }

        // Lets the inner password field take focus before its container and stops the container
        // from consuming taps.
        pwdLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        pwdLayout.setClickable(false);

        tempStr = getResources().getString(R.string.input_pass);
        pwdEditText = pwdLayout.addEditText(R.id.pwd_edit_text, 1, 64, 1, tempStr);
        pwdEditText.setTag(R.id.pwd_edit_text);
        pwdClearView = pwdLayout.addImageView((int) getResources().getDimension(R.dimen.x30), R.id.pwd_right_view2);
        pwdToggleView = pwdLayout.addImageView((int) getResources().getDimension(R.dimen.x30), R.id.pwd_right_view);
        pwdToggleView.setOnClickListener(clickListener);
        pwdToggleView.setOnTouchListener(touchListener);
        pwdClearView.setOnClickListener(clickListener);
        pwdClearView.setOnTouchListener(touchListener);
        pwdToggleView.setImageResource(R.drawable.pass_hide);
        pwdClearView.setImageResource(R.drawable.back_clear);

        // Runs once after the first layout pass and then unregisters itself, so the prefill and
        // button checks do not repeat on later layouts.
        pwdClearView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pwdClearView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!TextUtils.isEmpty(lastAccount)) { // 有账号记录
                    // setText fires accountWatcher, which shows the account clear icon and
                    // reevaluates the button.
                    accountEditText.setText(lastAccount);
                    accountEmpty = false;
                    // Moving focus to the password triggers focusListener, which sets focusIndex
                    // to 1.
                    pwdEditText.requestFocus();
                }

                // With an empty password both icons are hidden and the button is disabled,
                // whatever the account holds.
                if (TextUtils.isEmpty(pwdEditText.getText().toString().trim())) {
                    pwdClearView.setVisibility(View.INVISIBLE);
                    pwdToggleView.setVisibility(View.INVISIBLE);

                    pwdEmpty = true;
                    if (nextEnabled) {
                        nextEnabled = false;
                    }
                    nextBtn.setEnabled(false);
                    nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);
                } else {
                    pwdEmpty = false;
                    String account = accountEditText.getText().toString().trim();
                    // 账号需为纯数字或邮箱格式
                    if (account == null || (!DeviceUtils.isNumeric(account) && (!account.contains("@") || !account.contains(".")))) {
                        if (nextEnabled) {
                            nextEnabled = false;
                        }
                        nextBtn.setEnabled(false);
                        nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);
                    } else {
                        if (!TextUtils.isEmpty(pwdEditText.getText().toString().trim())) {
                            if (!nextEnabled) {
                                nextEnabled = true;
                                nextBtn.setEnabled(true);
                                nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_enable_bg);
                            }
                        } else {
                            if (nextEnabled) {
                                nextEnabled = false;
                            }
                            nextBtn.setEnabled(false);
                            nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);
                        }

                        // The toggle becomes visible only when the account passes the format
                        // check; the clear icon is not touched in this branch.
                        pwdToggleView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Starts masked, which matches pwdVisible being false and the pass_hide icon set above.
        pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdEditText.setOnFocusChangeListener(focusListener);
        pwdEditText.addTextChangedListener(pwdWatcher);
        // The saved values (defaults 1 and "US") are used only when the "area" and "area_name"
        // extras are missing.
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = String.valueOf(PrefUtils.getInt("PHONEAREA", 1));
        }
        // Uses the extra if present, otherwise the saved name with "US" as default.
        String savedAreaName = TextUtils.isEmpty(areaName) ? PrefUtils.getString("PHONEAREANAME", "US") : areaName;
        areaText.setText(savedAreaName);
        nextBtn.setOnClickListener(clickListener);
        areaText.setOnClickListener(clickListener);

        // Error text starts hidden; it appears only through onSsidUpdated with a non-empty
        // message.
        errorText.setVisibility(View.INVISIBLE);
    }

    // 监听帐号str的变化
    private TextWatcher accountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // DeviceUtils.init() is called in each callback here; only afterTextChanged changes
            // screen state.
            DeviceUtils.init();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            DeviceUtils.init();
        }

        @Override
        public void afterTextChanged(Editable s) {
            DeviceUtils.init();
            // Any edit hides a pending error first. The account is tested untrimmed here, so "  "
            // counts as non-empty, while the password is tested trimmed.
            if(s == null) {
                return;
            }
            if (hasError) {
                hasError = false;
                errorText.setVisibility(View.INVISIBLE);
            }
            if(TextUtils.isEmpty(s.toString())) {
                // The icon is toggled only on a change between empty and non-empty, tracked
                // through accountEmpty.
                if (!accountEmpty) { // 切换到空
                    accountEmpty = true;
                    accountClearView.setVisibility(View.INVISIBLE);
                }
                if (nextEnabled) {
                    nextEnabled = false;
                    nextBtn.setEnabled(false);
                    nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);
                }
            } else {
                if (accountEmpty) {
                    accountEmpty = false;
                    accountClearView.setVisibility(View.VISIBLE);
                }
                // Example: account "a" with password "" leaves the button disabled; typing "x"
                // into the password then enables it through pwdWatcher.
                if (!TextUtils.isEmpty(pwdEditText.getText().toString().trim())) {
                    if (!nextEnabled) {
                        nextEnabled = true;
                        nextBtn.setEnabled(true);
                        nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_enable_bg);
                    }
                } else {
                    if (nextEnabled) {
                        nextEnabled = false;
                        nextBtn.setEnabled(false);
                        nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);
                    }
                }
            }
        }
    };
    // 监听密码的变化
    private TextWatcher pwdWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps pwdEmpty, both password icons and the button in step with the text. Like
            // accountWatcher, it clears a pending error on any edit.
            if(s == null) {
                return;
            }
            String pwdStr = s.toString();
            if (hasError) {
                hasError = false;
                errorText.setVisibility(View.INVISIBLE);
            }
            // Empty text while pwdEmpty is already true changes nothing.
            if(TextUtils.isEmpty(pwdStr) && !pwdEmpty) { // 切换到密码为空
                pwdEmpty = true;
                pwdToggleView.setVisibility(View.INVISIBLE);
                pwdClearView.setVisibility(View.INVISIBLE);

                if (nextEnabled) {
                    nextEnabled = false;
                    nextBtn.setEnabled(false);
                    nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);
                }
            } else if (!TextUtils.isEmpty(pwdStr)) {
                // Icons are shown on the change from empty to non-empty; a later change only
                // reevaluates the button.
                if (pwdEmpty) {
                    pwdEmpty = false;
                    pwdToggleView.setVisibility(View.VISIBLE);
                    pwdClearView.setVisibility(View.VISIBLE);
                }
                // Both values are trimmed here, so a password of "   " shows the icons but keeps
                // the button disabled.
                if (!TextUtils.isEmpty(accountEditText.getText().toString().trim()) && !TextUtils.isEmpty(pwdStr.trim())) {
                    if (!nextEnabled) {
                        nextEnabled = true;
                        nextBtn.setEnabled(true);
                        nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_enable_bg);
                    }
                } else {
                    if (nextEnabled) {
                        nextEnabled = false;
                        nextBtn.setEnabled(false);
                        nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    // 输入框焦点改变时切换右侧图标并记录焦点位置
    private View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        // Only gaining focus is handled. During a submit the listener returns early, which also
        // covers the requestFocus calls inside onSsidUpdated, because submitting is reset only
        // after them, so focusIndex stays as the result handler set it.
        if(v == null || !hasFocus) {
            return;
        }
        if (submitting) {
            return;
        }
        // Password focus sets focusIndex to 1 and shows the password clear icon when text is
        // present; the account clear icon is always hidden in this branch.
        if (v == pwdEditText) {
            DeviceUtils.init();
            focusIndex = 1;
            if (!TextUtils.isEmpty(pwdEditText.getText().toString().trim())) {
                pwdClearView.setVisibility(View.VISIBLE);
                accountClearView.setVisibility(View.INVISIBLE);
            } else {
                accountClearView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Any other view, in practice the account field, sets focusIndex to 0 and hides the
            // password clear icon.
            if (!TextUtils.isEmpty(accountEditText.getText().toString().trim())) {
                pwdClearView.setVisibility(View.INVISIBLE);
                accountClearView.setVisibility(View.VISIBLE);
            } else {
                pwdClearView.setVisibility(View.INVISIBLE);
            }
            DeviceUtils.init();
            focusIndex = 0;
        }
    };

    /**
     * This method and enablePwdInput undo the focus lock applied when next is tapped;
     * onSsidUpdated calls both.
     */
    private void enableAccountInput() {
        accountEditText.setFocusable(true);
        accountEditText.setFocusableInTouchMode(true);
    }


    private void enablePwdInput() {
        pwdEditText.setFocusable(true);
        pwdEditText.setFocusableInTouchMode(true);
    }

    /**
     * 监听各种点击事件
     */
    private View.OnClickListener clickListener = v -> {
        if(v == null) {
            return;
        }
        // Every click passes through DeviceUtils.isIntervalElapsed first, so a rejected tap does nothing at
        // all.
        if(!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.next_btn:
                // Needs both the enabled state and no request in flight, so repeated taps cannot
                // start a second login.
                if (nextEnabled && !submitting) {//登录
                    closeKeyBoard(nextBtn);
                    submitting = true;

                    nextProgress.setVisibility(View.VISIBLE);

                    // Both fields are made unfocusable so their text cannot change while the
                    // request is running.
                    accountEditText.setFocusable(false);
                    accountEditText.setFocusableInTouchMode(false);

                    pwdEditText.setFocusable(false);
                    pwdEditText.setFocusableInTouchMode(false);

                    forgetPwdText.setEnabled(false);
                    nextBtn.setEnabled(false);
                    loginAgreeText.setEnabled(false);

                    DeviceUtils.init();
                    String logInputName = accountEditText.getText().toString().trim();
                    // The password is trimmed before encoding, so leading and trailing spaces are
                    // never sent or stored.
                    String logInputPwd = pwdEditText.getText().toString().trim();
                    String areaStr = areaCode;

                    // This single encoded value is used both in the request and in what gets
                    // stored after success.
                    String encodepasswordString = PasswordEncoder.encode(logInputPwd);

                    DeviceUtils.init();

                    // getUserUidByName runs on an IO thread; flatMap turns a null result into -1
                    // and saves the login data when the state is 0; observeOn then hands the state
                    // code to the main thread for the UI branches below.
                    RetrofitFactory.createService(UserService.class)
                            .getUserUidByName("oblator_login", logInputName, encodepasswordString, areaStr)
                            .compose(bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .flatMap(result -> {
                                if(result == null) {
                                    return Observable.just(-1);
                                }
                                DeviceUtils.init();
                                // State codes handled below: 0 success, 1 wrong password, 2 or 10
                                // unknown user, 20 the system-time error dialog, anything else an
                                // unknown error.
                                int state = result.getResult();
                                if (state == 0) { //登录成功
                                    String useruid = result.getUserUid();
                                    app.setUserUid(useruid);
                                    app.lastToken = result.getUserName();
                                    app.debugFlag = false;
                                    app.setUserPassword(encodepasswordString);
                                    PrefUtils.putString("userPass", encodepasswordString);
                                    PrefUtils.putString("userName", result.getUserName());
                                    PrefUtils.putString("last_user", logInputName);

                                    PrefUtils.putString("user_uid", useruid);

                                    PrefUtils.putInt("PHONEAREA",
                                            DeviceUtils.isNumeric(areaCode) ? Integer.parseInt(areaCode) : 1);
                                    PrefUtils.putString("PHONEAREANAME",
                                            areaText.getText().toString());
                                }
                                return Observable.just(state);
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                // -1 comes only from a null response in flatMap.
                                if(result == -1) {
                                    onSsidUpdated(getResources().getString(R.string.never_know_error));
                                    return;
                                }
                                if (result == 0) { //登录成功
                                    // Clears the other activities held by the application, then
                                    // opens MainActivity with no transition and finishes this
                                    // screen.
                                    app.finishAllActivities();

                                    Intent intent = new Intent(this, MainActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                } else if (result == 2 || result == 10) { //user name error
                                    // 用户名错误
                                    focusIndex = 0;
                                    onSsidUpdated(getResources().getString(R.string.user_not_exist));
                                    showInputError(accountEditText);
                                } else if (result == 1) { //password error
                                    // 密码错误
                                    focusIndex = 1;
                                    onSsidUpdated(getResources().getString(R.string.pass_error));
                                    showInputError(pwdEditText);
                                } else if (result == 20) {
                                    onSsidUpdated(getResources().getString(R.string.never_know_error));
                                    // Code 20 first restores the inputs with a generic message,
                                    // then shows a dialog that cannot be cancelled and closes only
                                    // through its OK action.
                                    QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(this);
                                    dialog.setTitle(getResources().getString(R.string.system_time_error_title)).setMessage(getResources().getString(R.string.system_time_error_tip))
                                            .addAction(0, getResources().getString(R.string.softkey_ok), 2, new QMUIDialogAction.ActionListener() {
                                                        @Override
                                                        public void onClick(QMUIDialog dialog, int index) {
                                                            dialog.dismiss();
                                                        }
                                                    }).setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .create(R.style.QMUI_Dialog)
                                            .show();
                                } else {
                                    onSsidUpdated(getResources().getString(R.string.never_know_error));
                                }
                            }, new NewLoginConnectFailedAction(this));
                }
                break;
            case R.id.area://选择区号
                // Request code 1 is the one onActivityResult treats as an area choice.
                startActivityForResultWithAnim(new Intent(this, AreaSelectActivity.class), 1);
                break;
            case R.id.privacy_text:
            case R.id.sign_privacy_text:
                // Opens the privacy page. If the default handler resolves to the "android"
                // package, meaning the system chooser, the intent is pointed at the stock browser
                // activity. Any exception, including a null ResolveInfo, is caught and only
                // printed.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.appserver.example/privacypolicy.html"));
                    ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    String packageName_ = resolveInfo.activityInfo.packageName;
                    // 没有默认浏览器时（解析到系统选择器）直接使用系统浏览器
                    if("android".equals(packageName_) ) {
                        String packageName = "com.android.browser";
                        String className = "com.android.browser.BrowserActivity"; // 浏览器的入口Activity
                        intent.setClassName(packageName, className);
                    }
                    startActivityWithAnim(intent);
                } catch (Exception e) {
                    DeviceUtils.init();
                    e.printStackTrace();
                }
                break;
            case R.id.forget_pwd_text://忘记密码
                // Registers this activity with the application, then passes the current area name,
                // area code and type 1 to NewForgetPwdActivity.
                app.addActivity(this);
                Intent intent = new Intent(this, NewForgetPwdActivity.class);
                intent.putExtra("area_name", areaText.getText().toString().trim());
                intent.putExtra("area", areaCode);
                intent.putExtra("type", 1);
                startActivityWithAnim(intent);
                break;
        }
    };
    /**
     * 右侧图标（清除内容/显示密码）的touch事件监听
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Records where the finger went down; on UP or CANCEL, an action runs only if the
            // finger moved no more than 20 px on each axis. Example: down at (10,10) and up at
            // (35,12) gives dx 25, so nothing happens. Returning false leaves the view's normal
            // touch handling in place.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    mX_down = (int) event.getX();
                    mY_down = (int) event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if(Math.abs(event.getX() - mX_down) > 20 ||
                        Math.abs(event.getY() - mY_down) > 20) {
                        break;
                    }
                    switch (v.getId()) {
                        case R.id.pwd_right_view:
                            // Each branch swaps the transformation and puts the caret back at the
                            // end of the text (length 6 gives selection 6), then refocuses the
                            // password field.
                            if (pwdVisible) {
                                pwdVisible = false;
                                pwdToggleView.setImageResource(R.drawable.pass_hide);
                                pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                int index = pwdEditText.getText().toString().length();
                                pwdEditText.setSelection(index);
                            } else {
                                pwdVisible = true;
                                pwdToggleView.setImageResource(R.drawable.pass_show);
                                pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                int index = pwdEditText.getText().toString().length();
                                pwdEditText.setSelection(index);
                            }
                            pwdEditText.requestFocus();
                            break;
                        case R.id.pwd_right_view2:
                            // Clearing fires pwdWatcher, which sets pwdEmpty and disables the
                            // button; both icons are also hidden here directly.
                            pwdEditText.setSelection(0);
                            pwdEditText.setText("");
                            pwdToggleView.setVisibility(View.INVISIBLE);
                            pwdClearView.setVisibility(View.INVISIBLE);
                            break;
                        case R.id.account_right_view:
                            // Clearing fires accountWatcher, which marks the account empty and
                            // disables the button.
                            accountEditText.setSelection(0);
                            accountEditText.setText("");
                            accountClearView.setVisibility(View.INVISIBLE);
                            break;
                    }

                    break;
            }
            return false;
        }
    };

    /**
     * Down position used by touchListener for its 20 px movement check.
     */
    private int mX_down, mY_down;

    final void showConnectFailed() {
        onSsidUpdated(getResources().getString(R.string.connect_server_failed));
    }

    /**
     * Ends a submit: shows a non-empty message, hides the progress bar, unlocks both fields and
     * re-enables next, the forgot link and the privacy text. nextEnabled is left unchanged.
     */
    @Override
    public final void onSsidUpdated(String message) {
        if (!TextUtils.isEmpty(message)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(message);
        }
        nextProgress.setVisibility(View.GONE);
        DeviceUtils.init();

        // Both branches unlock both fields; the only difference is which field requests focus,
        // chosen through focusIndex.
        if (focusIndex == 0) {
            enableAccountInput();
            enablePwdInput();
            accountEditText.requestFocus();
        } else {
            enableAccountInput();
            enablePwdInput();
            pwdEditText.requestFocus();
        }
        nextBtn.setEnabled(true);
        forgetPwdText.setEnabled(true);

        submitting = false;
        loginAgreeText.setEnabled(true);
    }

    /**
     * Marks hasError so that the next edit in either field hides errorText; a null view only sets
     * the flag.
     */
    private void showInputError(MyEditText view) {
        hasError = true;
        if (view != null) {
            view.shake();
        }
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // The left back button of the top bar is wired to a NewLoginCloseListener that holds this
        // activity.
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new NewLoginCloseListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results with data are handled; the other request codes are processed too,
        // but this screen starts only request 1 itself.
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    String r = data.getStringExtra("userName");
                    String area = data.getStringExtra("area_str");
                    if(areaText != null) {
                        areaText.setText(area);
                    }
                    if(accountEditText != null) {
                        accountEditText.setText(r);
                    }
                    break;
                case 1: // 选择区号
                    // Expects exactly one '+': "Foo +12" splits into "Foo " and "12", giving
                    // areaText "Foo" and areaCode "12". Input without a '+', or with more than
                    // one, is ignored.
                    String areaNum = data.getStringExtra("country_num");
                    if (areaNum != null && !TextUtils.isEmpty(areaNum)) {
                        String []chars = areaNum.split("\\+");
                        if (chars != null && chars.length == 2) {
                            areaCode = chars[1].trim();
                            areaText.setText(chars[0].trim());
                        }
                    }
                    break;
                case 2:
                    String name = data.getStringExtra("user_name");
                    if(accountEditText != null) {
                        accountEditText.setText(name);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Detaches the shared listeners from the three icon views and drops the drawable
        // references.
        super.onDestroy();
        if(pwdClearView != null) {
            pwdClearView.setOnClickListener(null);
            pwdClearView.setOnTouchListener(null);
        }
        if(accountClearView != null) {
            accountClearView.setOnClickListener(null);
            accountClearView.setOnTouchListener(null);
        }
        if(pwdToggleView != null) {
            pwdToggleView.setOnClickListener(null);
            pwdToggleView.setOnTouchListener(null);
        }
        if (placeholderDrawable != null) {
            placeholderDrawable = null;
        }
        if (pendingDrawable != null) {
            pendingDrawable = null;
        }
    }


}
