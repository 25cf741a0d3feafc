/*
 * Drives a password screen in three modes chosen by the "type" intent extra: mode 0 registers a
 * new account with a chosen password, mode 1 resets the password of an existing account, and mode
 * 2 changes the signed-in user's password given the old one. initData builds the needed password
 * fields inside MyEditLayout containers and attaches the shared text watchers, focus listener,
 * touch listener and click listener to them. The watchers track whether each field is empty and
 * call isSubmitReady to enable or disable the submit button. A submit click encodes the passwords
 * with PasswordEncoder and calls UserService through RxJava. Every server reply ends in
 * onSsidUpdated, which restores the fields and button and shows any error, while success finishes
 * all activities and opens the main screen or the login guide.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.oblator.data.IRSwitchDao;
import com.oblator.data.IRSwitchDetailDao;
import com.oblator.data.SceneDao;
import com.oblator.data.SceneDetailDao;
import com.oblator.data.SceneIrDao;
import com.oblator.data.SwitchDao;
import com.oblator.data.SwitchTimerDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.model.JSResult;
import com.oblator.seekbar.Toaster;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.PasswordEncoder;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.views.MyEditLayout;
import com.oblator.utils.views.MyEditText;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NewChangePwdActivity extends RxBaseActivity {
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.type_name_text)
    TextView typeNameText;
    @BindView(R.id.next_btn)
    LinearLayout nextBtn;
    @BindView(R.id.next_progress)
    ProgressBar nextProgress;
    @BindView(R.id.next_text)
    TextView nextText;
    /**
     * Container for the new password field; initNewPassView adds the edit text, clear icon and
     * visibility toggle to it.
     */
    @BindView(R.id.new_pwd_edit_layout)
    MyEditLayout passLayout1;
    /**
     * Container for the confirmation field, filled by initConfirmPassView.
     */
    @BindView(R.id.new_pwd_confirm_layout)
    MyEditLayout passLayout2;
    /**
     * Container for the old password field; it is only filled in the change mode and is hidden
     * with GONE in modes 0 and 1.
     */
    @BindView(R.id.old_pwd_edit_layout)
    MyEditLayout pwdLayout;
    /**
     * Mode from the intent: 0 calls register, 1 calls resetPwd, 2 calls changePwd; initData gives
     * any value other than 0 and 1 the old-password layout.
     */
    private int type;
    private String account;
    private boolean isEmail = true;
    /**
     * Area code from the intent; it is sent with a registration, prefixed to a numeric account on
     * reset, and passed on to the login guide.
     */
    private String areaCode;
    private String areaName = null;
    @BindView(R.id.error_text)
    TextView errorText;
    private final String tag = "NewChangePwdPP";
    /**
     * Mirrors the enabled state last set by enableNextButton or resetNextButton; both return early
     * when it already matches, so the background is only swapped on a real change.
     */
    private boolean nextEnabled = false;
    /**
     * Field and icon views are created in initData; the old-password ones stay null in modes 0 and
     * 1, which is why several paths null-check them.
     */
    private MyEditText oldPassEdit;
    private MyEditText newPassEdit;
    private MyEditText confirmPassEdit;
    private ImageView oldPassClear;
    private ImageView newPassClear;
    private ImageView confirmPassClear;
    private ImageView oldPassToggle;
    private ImageView newPassToggle;
    private ImageView confirmPassToggle;
    private Drawable showIconDrawable;
    private Drawable hideIconDrawable;
    /**
     * Empty flags start true to match empty fields and flip only on an empty/non-empty transition,
     * so the icon visibility calls run once per transition rather than on every keystroke.
     */
    private boolean oldPassEmpty = true;
    private boolean newPassEmpty = true;
    private boolean confirmPassEmpty = true;
    private int focusIndex = 0;
    /**
     * Set when onSsidUpdated shows a server or network message; the next edit of the old password
     * puts the standard tip back.
     */
    private boolean hasError = false;
    /**
     * True from a submit click until onSsidUpdated runs; it blocks a second submit and makes the
     * focus listener ignore focus changes meanwhile.
     */
    private boolean requesting = false;
    /**
     * Whether each field currently shows plain text; toggleVisibility returns the new value, which
     * the touch listener stores back here.
     */
    private boolean oldPassVisible = false;
    private boolean newPassVisible = false;
    private boolean confirmPassVisible = false;
    private MYApplication app;


    /**
     * Watches the old password field (change mode only) and, besides the empty-state handling
     * shared with the other watchers, clears a shown error on the first edit after it.
     */
    private TextWatcher oldPassWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            new StringBuilder("beforeTextChanged:s:").append(s.toString()).append("start:").append(start)
                    .append(",count:").append(count).append(",after:").append(after);
            DeviceUtils.init();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            new StringBuilder("onTextChanged:s:").append(s.toString()).append("start:").append(start)
                    .append(",count:").append(count).append(",before:").append(before);
            DeviceUtils.init();
        }

        @Override
        public void afterTextChanged(Editable s) {
            new StringBuilder("afterTextChanged:").append(s == null ? "null" : s.toString());
            DeviceUtils.init();
            // An Editable passed here is normally non-null; the guard just stops the rest from
            // running if it is not.
            if (s == null) return;
            String sString = s.toString();
            // Replaces a server error with the password tip so the message no longer refers to the
            // text the user is now changing.
            if (hasError) {
                hasError = false;
                errorText.setText(getResources().getString(R.string.pass_tip));
                errorText.setVisibility(View.VISIBLE);
            }

            // An empty field hides its clear and toggle icons and always disables submit, since
            // isSubmitReady needs every field filled.
            if (TextUtils.isEmpty(sString)) {
                if (!oldPassEmpty) {
                    oldPassEmpty = true;
                    oldPassToggle.setVisibility(View.INVISIBLE);
                    oldPassClear.setVisibility(View.INVISIBLE);
                }
                resetNextButton(NewChangePwdActivity.this);
            } else {
                if (oldPassEmpty) {
                    oldPassEmpty = false;
                    oldPassClear.setVisibility(View.VISIBLE);
                    oldPassToggle.setVisibility(View.VISIBLE);
                }

                // A non-empty field re-checks all fields, because an edit here can make the old
                // and new passwords equal or break the match with the confirmation.
                if (isSubmitReady(NewChangePwdActivity.this)) {
                    enableNextButton();
                } else {
                    resetNextButton(NewChangePwdActivity.this);
                }
            }
        }

    };

    /**
     * Same empty-state and submit-state logic as the old password watcher, for the new password
     * field; it does not touch the error text.
     */
    private TextWatcher newPassWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) return;
            if (TextUtils.isEmpty(s.toString())) {
                if (!newPassEmpty) {
                    newPassEmpty = true;
                    newPassToggle.setVisibility(View.INVISIBLE);
                    newPassClear.setVisibility(View.INVISIBLE);
                }
                resetNextButton(NewChangePwdActivity.this);
            } else {
                if (newPassEmpty) {
                    newPassEmpty = false;
                    newPassClear.setVisibility(View.VISIBLE);
                    newPassToggle.setVisibility(View.VISIBLE);
                }
                if (isSubmitReady(NewChangePwdActivity.this)) {
                    enableNextButton();
                } else {
                    resetNextButton(NewChangePwdActivity.this);
                }
            }
        }
    };

    /**
     * Same logic again for the confirmation field; note it shows the toggle before the clear icon,
     * which does not change the result.
     */
    private TextWatcher confirmPassWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) return;
            if (TextUtils.isEmpty(s.toString())) {
                if (!confirmPassEmpty) {
                    confirmPassEmpty = true;
                    confirmPassToggle.setVisibility(View.INVISIBLE);
                    confirmPassClear.setVisibility(View.INVISIBLE);
                }
                resetNextButton(NewChangePwdActivity.this);
            } else {
                if (confirmPassEmpty) {
                    confirmPassEmpty = false;
                    confirmPassToggle.setVisibility(View.VISIBLE);
                    confirmPassClear.setVisibility(View.VISIBLE);
                }
                if (isSubmitReady(NewChangePwdActivity.this)) {
                    enableNextButton();
                } else {
                    resetNextButton(NewChangePwdActivity.this);
                }
            }
        }
    };

    /**
     * Shows the clear icon only on the focused field, and only when its trimmed text is non-empty,
     * and hides the clear icons of the other two fields.
     */
    private View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        if (null == v || !hasFocus) return;
        if (requesting) return;
        new StringBuilder("requestFoc:").append(v);
        DeviceUtils.init();
        // The tag is the field's resource id, set with setTag in initData and the init*View
        // methods, so it can be switched on here.
        int id = (int) v.getTag();
        new StringBuilder("updateClearImg:").append(id);
        DeviceUtils.init();
        switch (id) {
            // For example, focusing the new password field that holds "abc" shows newPassClear and
            // hides oldPassClear and confirmPassClear; the null checks cover modes without an old
            // field.
            case R.id.pwd_edit_text:
                if (oldPassClear != null && !TextUtils.isEmpty(oldPassEdit.getText().toString().trim())) {
                    oldPassClear.setVisibility(View.VISIBLE);

                }
                if (newPassClear != null) {
                    newPassClear.setVisibility(View.INVISIBLE);
                }
                if (confirmPassClear != null) {
                    confirmPassClear.setVisibility(View.INVISIBLE);

                }
                break;

            case R.id.pwd_edit_text1:
                if (oldPassClear != null) {
                    oldPassClear.setVisibility(View.INVISIBLE);

                }
                if (newPassClear != null && !TextUtils.isEmpty(newPassEdit.getText().toString().trim())) {
                    newPassClear.setVisibility(View.VISIBLE);

                }
                if (confirmPassClear != null) {
                    confirmPassClear.setVisibility(View.INVISIBLE);

                }
                break;

            case R.id.pwd_edit_text2:
                if (oldPassClear != null) {
                    oldPassClear.setVisibility(View.INVISIBLE);

                }
                if (newPassClear != null) {
                    newPassClear.setVisibility(View.INVISIBLE);
                }
                if (confirmPassClear != null && !TextUtils.isEmpty(confirmPassEdit.getText().toString().trim())) {
                    confirmPassClear.setVisibility(View.VISIBLE);
                }
                break;
        }
    };
    /**
     * Also attached to the icons, but it only acts on the submit button id; icon taps are handled
     * by touchListener instead.
     */
    private View.OnClickListener clickListener = v -> {
        if (v == null) return;
        // Returns early unless DeviceUtils.isIntervalElapsed reports true, so quick repeated taps
        // are dropped before anything else runs.
        if (!DeviceUtils.isIntervalElapsed()) return;
        final int vID = v.getId();
        if (vID == R.id.next_btn) {
            // The keyboard is closed before the requesting check, so a repeated tap during a
            // request still hides it.
            closeKeyBoard(nextBtn);
            if (requesting) return;
            requesting = true;
            nextProgress.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.INVISIBLE);
            // In modes 0 and 1 oldPassEdit is null, so only the new and confirmation fields are
            // locked; other modes also lock the old field.
            if (!(type == 0 || type == 1)) {
                oldPassEdit.setFocusable(false);
                oldPassEdit.setFocusableInTouchMode(false);
                disableNewPassFocus();
                disableConfirmPassFocus();
            } else {
                disableNewPassFocus();
                disableConfirmPassFocus();
            }
            // The button is disabled directly and nextEnabled stays true, which is why
            // onSsidUpdated re-enables it with setEnabled as well.
            nextBtn.setEnabled(false);

            if (type == 0) {

                // Registration sends only the new password; isSubmitReady has already checked that
                // it equals the confirmation.
                final String realPwd = PasswordEncoder.encode(newPassEdit.getText().toString().trim());
                new StringBuilder("register:").append(account).append(",realPwd:").append(realPwd).append(",area:")
                        .append(areaCode).append(",areaName:").append(areaName);
                DeviceUtils.init();
                UserService api = RetrofitFactory.createService(UserService.class);
                // observeOn runs before flatMap here, so the session and preference writes in
                // flatMap run on the main thread.
                api.register("new_sign_up", account, realPwd, areaCode, areaName)
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap((Func1<JSResult, Observable<Integer>>) jsResult -> {
                            // A null reply is mapped to -1, which the subscriber turns into the
                            // generic unknown-error message.
                            if (jsResult == null) return Observable.just(Integer.valueOf(-1));
                            int result = jsResult.getResult();
                            // On result 0 the new user is signed in locally: uid, account and
                            // encoded password go into the application and into preferences under
                            // userPass, userName, last_user and user_uid.
                            if (result == 0) {
                                app.setUserUid(jsResult.getUserUid());
                                app.lastToken = account;
                                app.debugFlag = false;
                                app.setUserPassword(realPwd);
                                PrefUtils.putString("userPass", realPwd);
                                PrefUtils.putString("userName", account);
                                PrefUtils.putString("last_user", account);
                                PrefUtils.putString("user_uid", jsResult.getUserUid());
                            }
                            return Observable.just(Integer.valueOf(result));
                        })
                        .subscribe(integer -> {
                            int i = (Integer) integer;
                            // -1 only comes from the null-reply case above.
                            if (i == -1) {
                                onSsidUpdated(getResources().getString(R.string.never_know_error));
                                return;
                            }
                            switch (i) {
                                case 0:
                                    Toaster.showToastFromResource(R.string.sign_up_success);
                                    // Success clears the whole activity stack before opening
                                    // MainActivity, so back does not return to this screen.
                                    app.finishAllActivities();
                                    startActivity(new Intent(NewChangePwdActivity.this, MainActivity.class));
                                    NewChangePwdActivity.this.overridePendingTransition(0, 0);
                                    finishWithoutAnim();
                                    break;
                                case 3:
                                    onSsidUpdated(getResources().getString(R.string.user_already_signed));
                                    break;
                                case 4:
                                    onSsidUpdated(getResources().getString(R.string.user_phone_exist));
                                    break;
                                default:
                                    onSsidUpdated(getResources().getString(R.string.never_know_error));
                            }
                        }, throwable -> onSsidUpdated(TextUtils.isEmpty(throwable.getMessage()) ? getResources().getString(R.string.never_know_error) : throwable.getMessage()));

            } else if (type == 1) {
                DeviceUtils.init();
                final String pass = PasswordEncoder.encode(newPassEdit.getText().toString().trim());
                // A numeric account is sent as a phone number with its area code; for example area
                // "1" and account "5551234" give "+1-5551234", while any other account is sent
                // unchanged.
                String existAccount = null;
                if (account != null && DeviceUtils.isNumeric(account)) {
                    existAccount = "+" + areaCode + "-" + account;
                }
                existAccount = existAccount == null ? account : existAccount;
                UserService api = RetrofitFactory.createService(UserService.class);
                // This request has no flatMap; the reply goes straight to the subscriber on the
                // main thread.
                api.resetPwd("new_reset_pwd", existAccount, pass)
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(jsResult -> {
                            if (jsResult == null) {
                                onSsidUpdated(getResources().getString(R.string.never_know_error));
                                return;
                            }
                            int result = jsResult.getResult();
                            switch (result) {
                                case 0:
                                    // Passing null stops the progress and restores the fields
                                    // without showing a message.
                                    onSsidUpdated((String) null);
                                    Toaster.showToastFromResource(R.string.pass_reset_success);
                                    goToLoginGuide();
                                    break;
                                case 7:
                                    onSsidUpdated(getResources().getString(R.string.never_know_error));
                                    break;
                                case 9:
                                    onSsidUpdated(getResources().getString(R.string.user_not_exist));
                                    break;
                            }
                        }, new NewChangePwdNetErrorAction(this));

            } else if (type == 2) {
                DeviceUtils.init();
                // Both passwords are encoded the same way as at registration before being sent
                // with the stored user uid.
                final String oldPass = PasswordEncoder.encode(oldPassEdit.getText().toString().trim());

                final String newPass = PasswordEncoder.encode(newPassEdit.getText().toString().trim());
                UserService api = RetrofitFactory.createService(UserService.class);
                // No observeOn precedes flatMap, so its work runs on the io scheduler; the local
                // deletes below therefore run off the main thread.
                api.changePwd("new_change_pwd", app.getUserUid(), oldPass, newPass)
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .flatMap((Func1<JSResult, Observable<Integer>>) jsResult -> {
                            if (jsResult == null) return Observable.just(Integer.valueOf(-1));
                            int result = jsResult.getResult();
                            // A successful change drops the local session and every cached table
                            // and preference tied to the account, so the user has to sign in again
                            // with the new password.
                            if (result == 0) {
                                oldAccount = app.lastToken;
                                app.lastToken = null;
                                app.setUserUid(null);
                                app.nickname = null;
                                app.setUserPassword(null);
                                app.serverAddress = null;
                                SwitchDao.getInstance().deleteAllSwitches();
                                SceneDao.getInstance().deleteAll();
                                SceneDetailDao.getInstance().deleteAll();
                                IRSwitchDao.getInstance().deleteAll();
                                IRSwitchDetailDao.getInstance().deleteAll();
                                SwitchTimerDao.getInstance().deleteAll();
                                SceneIrDao.getInstance().deleteAll();
                                // Removes the stored account, password, uid and related keys in
                                // one call.
                                PrefUtils.remove("userName", "familyId", "current_page", "userPass", "user_uid", "user_icon");

                            }
                            return Observable.just(Integer.valueOf(result));
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                            final int i = (Integer) integer;
                            if (i == -1) {
                                onSsidUpdated(getResources().getString(R.string.never_know_error));
                                return;
                            }
                            // Results 1, 2 and 7 each show their message and then shake and
                            // refocus the old password field so the user can retype it.
                            switch (i) {
                                case 0:
                                    onSsidUpdated((String) null);
                                    Toaster.showToastFromResource(R.string.pass_change_success);
                                    goToLoginGuide();
                                    break;
                                case 1:
                                    onSsidUpdated(getResources().getString(R.string.pass_error));
                                    if (oldPassEdit != null) {
                                        oldPassEdit.shake();
                                        oldPassEdit.requestFocus();
                                    }
                                    break;
                                case 2:
                                    onSsidUpdated(getResources().getString(R.string.user_not_exist));
                                    if (oldPassEdit != null) {
                                        oldPassEdit.shake();
                                        oldPassEdit.requestFocus();
                                    }
                                    break;
                                case 7:
                                    onSsidUpdated(getResources().getString(R.string.never_know_error));
                                    if (oldPassEdit != null) {
                                        oldPassEdit.shake();
                                        oldPassEdit.requestFocus();
                                    }
                                    break;
                            }

                        }, new NewChangePwdNetErrorAgainAction(this));
            }
        }
    };
    /**
     * Receives app.lastToken just before it is cleared on a successful change.
     */
    private String oldAccount = null;
    /**
     * Coordinates of the last ACTION_DOWN, compared on release to tell a tap from a drag.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Handles taps on the six icons: the toggles switch between hidden and plain text and the
     * clear icons empty their field.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = (int) event.getX();
                    touchDownY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Only a tap (movement of at most 20px) triggers the icon action
                    if (Math.abs(event.getX() - touchDownX) > 20 || Math.abs(event.getY() - touchDownY) > 20) {
                        break;
                    }

                    // Icon ids: pwd_right*_view are the visibility toggles and pwd_right*_view2
                    // the clear icons, as set in initData and the init*View methods.
                    final int vID = v.getId();
                    switch (vID) {
                        case R.id.pwd_right_view:
                            // The returned state is stored so the next tap flips it back; focus
                            // returns to the field so typing can continue.
                            oldPassVisible = toggleVisibility(NewChangePwdActivity.this, oldPassToggle, oldPassEdit, oldPassVisible);
                            oldPassEdit.requestFocus();
                            break;
                        case R.id.pwd_right1_view:
                            newPassVisible = toggleVisibility(NewChangePwdActivity.this, newPassToggle, newPassEdit, newPassVisible);
                            newPassEdit.requestFocus();
                            break;

                        case R.id.pwd_right2_view:
                            confirmPassVisible = toggleVisibility(NewChangePwdActivity.this, confirmPassToggle, confirmPassEdit, confirmPassVisible);
                            confirmPassEdit.requestFocus();
                            break;

                        case R.id.pwd_right_view2:
                            // Clearing the text fires the field's watcher, which also hides the
                            // clear icon and disables submit.
                            clearField(NewChangePwdActivity.this, oldPassToggle, oldPassEdit);

                            break;

                        case R.id.pwd_right1_view2:
                            clearField(NewChangePwdActivity.this, newPassToggle, newPassEdit);
                            break;

                        case R.id.pwd_right2_view2:
                            clearField(NewChangePwdActivity.this, confirmPassToggle, confirmPassEdit);
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Returning false does not consume the event, so the icon's normal click handling
            // still runs.
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Application instance holding the session (uid, token, password) that the submit paths
        // read and update.
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        // Missing extras fall back to mode 0 and email true; account and area stay null when
        // absent.
        type = getIntent().getIntExtra("type", 0);
        account = getIntent().getStringExtra("account");
        isEmail = getIntent().getBooleanExtra("email", true);
        areaCode = getIntent().getStringExtra("area");
        areaName = getIntent().getStringExtra("area_name");
        // The extras are read before super.onCreate, so type and account already hold their values
        // during any setup the base class performs from it.
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds the confirmation field with password masking, the shared focus listener and its own
     * watcher, then adds the clear and toggle icons, both hidden until the field has text.
     */
    private void initConfirmPassView(String hintStr) {
        getResources().getDimension(R.dimen.x40);
        confirmPassEdit = passLayout2.addEditText(R.id.pwd_edit_text2, 1, 1000, 1, hintStr);
        // The tag must be the field's id because focusListener casts the tag to int and switches
        // on it.
        confirmPassEdit.setTag(R.id.pwd_edit_text2);
        confirmPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPassEdit.setOnFocusChangeListener(focusListener);
        confirmPassEdit.addTextChangedListener(confirmPassWatcher);
        confirmPassClear = passLayout2.addImageView((int) getResources().getDimension(R.dimen.x30), R.id.pwd_right2_view2);
        confirmPassClear.setImageResource(R.drawable.back_clear);
        confirmPassClear.setOnClickListener(clickListener);
        confirmPassClear.setOnTouchListener(touchListener);
        confirmPassClear.setVisibility(View.INVISIBLE);
        confirmPassToggle = passLayout2.addImageView((int) getResources().getDimension(R.dimen.x30), R.id.pwd_right2_view);
        confirmPassToggle.setImageResource(R.drawable.pass_hide);

        confirmPassToggle.setOnClickListener(clickListener);
        confirmPassToggle.setOnTouchListener(touchListener);
        confirmPassToggle.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the new password field the same way as the confirmation field, using the given hint.
     */
    private void initNewPassView(String newHintStr) {
        getResources().getDimension(R.dimen.x40);
        newPassEdit = passLayout1.addEditText(R.id.pwd_edit_text1, 1, 1000, 1, newHintStr);
        newPassEdit.setTag(R.id.pwd_edit_text1);
        newPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPassEdit.setOnFocusChangeListener(focusListener);
        newPassEdit.addTextChangedListener(newPassWatcher);
        newPassClear = passLayout1.addImageView((int) getResources().getDimension(R.dimen.x30), R.id.pwd_right1_view2);
        newPassClear.setImageResource(R.drawable.back_clear);
        newPassClear.setOnClickListener(clickListener);
        newPassClear.setOnTouchListener(touchListener);
        newPassClear.setVisibility(View.INVISIBLE);
        newPassToggle = passLayout1.addImageView((int) getResources().getDimension(R.dimen.x30), R.id.pwd_right1_view);
        newPassToggle.setImageResource(R.drawable.pass_hide);
        newPassToggle.setOnClickListener(clickListener);
        newPassToggle.setOnTouchListener(touchListener);
        newPassToggle.setVisibility(View.INVISIBLE);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.new_reset_pwd_layout;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        if (type == 0) {
            typeNameText.setText(getResources().getString(R.string.set_pwd));
            pwdLayout.setVisibility(View.GONE);
            initNewPassView(getResources().getString(R.string.input_pass));
            initConfirmPassView(getResources().getString(R.string.confrime_new_pass));
        } else if (type == 1) {
            typeNameText.setText(getResources().getString(R.string.set_pwd));
            pwdLayout.setVisibility(View.GONE);
            initNewPassView(getResources().getString(R.string.input_pass));
            initConfirmPassView(getResources().getString(R.string.confrime_new_pass));
        } else {
            typeNameText.setText(getResources().getString(R.string.change_pwd));
            pwdLayout.setOnClickListener(clickListener);
            getResources().getDimension(R.dimen.x40);
            oldPassEdit = pwdLayout.addEditText(R.id.pwd_edit_text, 1, 1000, 1, getResources().getString(R.string.input_old_pass));
            oldPassEdit.setTag(R.id.pwd_edit_text);
            oldPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            oldPassEdit.setOnFocusChangeListener(focusListener);
            oldPassEdit.addTextChangedListener(oldPassWatcher);
            oldPassClear = pwdLayout.addImageView((int) getResources().getDimension(R.dimen.x30), R.id.pwd_right_view2);
            oldPassClear.setImageResource(R.drawable.back_clear);
            oldPassClear.setOnClickListener(clickListener);
            oldPassClear.setOnTouchListener(touchListener);
            oldPassClear.setVisibility(View.INVISIBLE);
            oldPassToggle = pwdLayout.addImageView((int) getResources().getDimension(R.dimen.x30), R.id.pwd_right_view);
            oldPassToggle.setImageResource(R.drawable.pass_hide);
            oldPassToggle.setOnClickListener(clickListener);
            oldPassToggle.setOnTouchListener(touchListener);
            oldPassToggle.setVisibility(View.INVISIBLE);

            initNewPassView(getResources().getString(R.string.input_new_pass));

            initConfirmPassView(getResources().getString(R.string.confrime_new_pass));
        }

        // The button starts disabled, matching nextEnabled's initial false, until the watchers
        // find valid input.
        nextText.setText(getResources().getString(R.string.submit));
        nextBtn.setOnClickListener(clickListener);
        nextBtn.setEnabled(false);
        nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);
        // The password tip is shown from the start; errors from onSsidUpdated later replace it in
        // the same view.
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(R.string.pass_tip));
    }

    /**
     * Focus is toggled in pairs because a field must be both focusable and focusable in touch mode
     * to accept taps; submit turns both off and onSsidUpdated turns them back on.
     */
    private void enableNewPassFocus() {
        newPassEdit.setFocusable(true);
        newPassEdit.setFocusableInTouchMode(true);
    }

    private void enableConfirmPassFocus() {
        confirmPassEdit.setFocusable(true);
        confirmPassEdit.setFocusableInTouchMode(true);
    }

    private void disableNewPassFocus() {
        newPassEdit.setFocusable(false);
        newPassEdit.setFocusableInTouchMode(false);
    }

    private void disableConfirmPassFocus() {
        confirmPassEdit.setFocusable(false);
        confirmPassEdit.setFocusableInTouchMode(false);

    }

    /**
     * Only acts when the flag is false, so repeated calls from the watchers do not reset the
     * background each time.
     */
    private void enableNextButton() {
        if (nextEnabled) return;
        nextEnabled = true;
        nextBtn.setEnabled(true);
        nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_enable_bg);
    }

    @Override
    public final void onSsidUpdated(final String message) {
        nextProgress.setVisibility(View.GONE);
        new StringBuilder("---stoploading--focusIndex:").append(focusIndex);
        DeviceUtils.init();
        if (!(type == 0 || type == 1)) {
            oldPassEdit.setFocusable(true);
            oldPassEdit.setFocusableInTouchMode(true);
            enableNewPassFocus();
            enableConfirmPassFocus();
        } else {
            enableNewPassFocus();
            enableConfirmPassFocus();
        }
        // Needed because submit disabled the button without clearing nextEnabled, so
        // enableNextButton alone would return early.
        nextBtn.setEnabled(true);
        requesting = false;
        enableNextButton();
        // A null or empty message leaves the current tip or error text as it is; success paths
        // pass null.
        if (!TextUtils.isEmpty(message)) {
            hasError = true;
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(message);
        }
    }

    /**
     * Shows the connection message through the same completion path as server errors.
     */
    final void showNetError() {
        onSsidUpdated(getResources().getString(R.string.connectnetandcheck));
    }

    final void showNetErrorAgain() {
        onSsidUpdated(getResources().getString(R.string.connectnetandcheck));
    }

    /**
     * Clears the activity stack and opens the login guide, passing the area code and name on so
     * they stay selected.
     */
    private void goToLoginGuide() {
        app.finishAllActivities();
        android.content.Intent intent = new Intent(NewChangePwdActivity.this, LoginGuideActivity.class);
        intent.putExtra("area", areaCode);
        intent.putExtra("area_name", areaName);
        startActivity(intent);
        NewChangePwdActivity.this.overridePendingTransition(0, 0);
        finishWithoutAnim();
    }


    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new NewChangePwdFinishClickListener(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (showIconDrawable != null) {
            showIconDrawable = null;
        }

        if (hideIconDrawable != null) {
            hideIconDrawable = null;
        }

        if (type == 2) {
            clearImageViews(oldPassToggle, newPassToggle, confirmPassToggle, oldPassClear, newPassClear, confirmPassClear);
        } else {
            clearImageViews(newPassToggle, confirmPassToggle, newPassClear, confirmPassClear);
        }

    }

    /**
     * Skips null entries, so views that were never created for the current mode are fine to pass.
     */
    private static void clearImageViews(ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            if (imageView != null) {
                imageView.setOnClickListener(null);
                imageView.setOnTouchListener(null);
                imageView.setBackgroundResource(0);
            }
        }
    }


    /**
     * Static and given the activity, so the watcher classes can call it; it returns early when the
     * button is already disabled.
     */
    private static void resetNextButton(NewChangePwdActivity activity) {
        if (!activity.nextEnabled) return;
        activity.nextEnabled = false;
        activity.nextBtn.setEnabled(false);
        activity.nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);
    }

    /**
     * Change mode needs all three fields filled, a new password different from the old one, at
     * least 6 characters after trimming and equal to the confirmation; other modes apply the same
     * rules without the old password. For example "abc12" fails on length, while "abc123" with
     * confirmation "abc123" passes.
     */
    private static boolean isSubmitReady(NewChangePwdActivity activity) {
        if (activity.type == 2) {
            if (activity.oldPassEmpty || activity.newPassEmpty || activity.confirmPassEmpty) return false;
            String oldPass = activity.oldPassEdit.getText().toString().trim();
            String newPass = activity.newPassEdit.getText().toString().trim();
            String confirmPass = activity.confirmPassEdit.getText().toString().trim();
            if (oldPass.equals(newPass) || newPass.length() < 6 || !newPass.equals(confirmPass)) return false;
        } else {
            if (activity.newPassEmpty || activity.confirmPassEmpty) return false;
            String newPass = activity.newPassEdit.getText().toString().trim();
            String confirmPass = activity.confirmPassEdit.getText().toString().trim();
            if (newPass.length() < 6 || !newPass.equals(confirmPass)) return false;
        }

        return true;
    }

    /**
     * Switches the field between masked and plain text, swaps the icon to match, and returns the
     * new visible state for the caller to store.
     */
    private static boolean toggleVisibility(NewChangePwdActivity activity, ImageView toggle, MyEditText passwordField, boolean currentVisible) {
        if (currentVisible) {
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            toggle.setImageResource(R.drawable.pass_hide);
        } else {
            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            toggle.setImageResource(R.drawable.pass_show);
        }
        // Puts the cursor back at the end of the text after the transformation method changes.
        passwordField.setSelection(passwordField.getText().toString().length());
        return !currentVisible;
    }

    /**
     * Hides the toggle, empties the field and focuses it; the field's watcher reacts to the empty
     * text from setText.
     */
    private static void clearField(NewChangePwdActivity activity, ImageView toggle, MyEditText passwordField) {
        toggle.setVisibility(View.INVISIBLE);
        passwordField.setText("");
        passwordField.setSelection(0);
        passwordField.requestFocus();
    }

}
