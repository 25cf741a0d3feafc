/*
 * Runs the sign-up screen, where the user types a phone number or email, keeps the privacy box
 * checked and taps next to ask the server whether the account already exists. A text watcher and
 * the checkbox listener keep a set of boolean flags in step with the next button. The server's
 * result code chooses between an error line, a slider check in a bottom sheet or a system-time
 * dialog. Passing the slider posts a delayed step that saves the area and opens
 * NewInputVerCodeActivity, and that screen's result can finish this one. cancelPending and the
 * sheet's back-key handler remove that delayed step.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.oblator.base.RxBaseActivity;
import com.oblator.help.AreaSelectActivity;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.views.DragImageView;
import com.oblator.utils.views.MyEditLayout;
import com.oblator.utils.views.MyEditText;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

public class NewSignUpActivity extends RxBaseActivity {

    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    @BindView(R.id.pwd_edit)
    MyEditLayout pwdLayout;

    @BindView(R.id.account_text)
    MyEditLayout accountLayout;

    /**
     * Sent as the "style" extra to the verification-code screen.
     */
    private static final int STYLE_BEFIT = 0;

    @BindView(R.id.next_btn)
    LinearLayout nextBtn;

    @BindView(R.id.next_progress)
    ProgressBar nextProgress;

    @BindView(R.id.area)
    TextView areaText;

    @BindView(R.id.bottom_tip)
    TextView bottomText;

    /**
     * Not bound from the layout; it is created in initData by adding it to accountLayout.
     */
    private MyEditText accountEdit;

    @BindView(R.id.error_text)
    TextView errorText;

    /**
     * The clear icon at the right of the account field, also created in initData; the touch
     * listener does the clearing.
     */
    ImageView clearButton;

    private int focusIndex = 0;

    private final String LTAG = "NewSignUpPPP";

    @BindView(R.id.login_user_privacy_layout)
    LinearLayout loginPrivacyLayout;
    @BindView(R.id.sign_user_privacy_layout)
    LinearLayout signPrivacyLayout;
    @BindView(R.id.sign_privacy_text)
    TextView signAgreeText;
    @BindView(R.id.sign_agree_check)
    CheckBox agreeBtn;
    @BindView(R.id.privacy_text)
    TextView loginAgreeText;
    @BindView(R.id.type_name_text)
    TextView typeNameText;
    @BindView(R.id.forget_pwd_text)
    TextView forgetPwdText;
    @BindView(R.id.next_text)
    TextView nextText;

    private String areaName;
    private String areaCode;
    /**
     * True while the account text is empty, so the clear icon's visibility changes only when the
     * text goes from empty to non-empty or back.
     */
    private boolean emptyInput = false;
    /**
     * Mirrors whether the next button is enabled; enableNext and disableNext return early when it
     * already matches.
     */
    private boolean nextEnabled = false;
    /**
     * Set when an error message is shown; the next edit of the account text hides the message and
     * resets it.
     */
    private boolean hasError = false;
    /**
     * Set from the last valid account typed: true when it contains "@"; decides which extras go to
     * the verification screen.
     */
    private boolean isEmailAccount = false;
    /**
     * True from the tap on next until onSsidUpdated, so repeat taps cannot start a second request.
     */
    private boolean requesting = false;
    /**
     * Fetched lazily the first time the slider check passes.
     */
    private MYApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras may be absent; initData then falls back to values stored in preferences.
        areaName = getIntent().getStringExtra("area_name");
        areaCode = getIntent().getStringExtra("area");
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        // Reuses the login layout, which is why initData hides its password, forgot-password and
        // login-privacy parts.
        return R.layout.new_login_layout;
    }

    private static boolean isValidAccount(String account) {
        if (account == null) {
            return false;
        }
        return DeviceUtils.isNumeric(account) || (account.contains("@") && account.contains("."));
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // With no area extras the stored PHONEAREA (default 1) and PHONEAREANAME (default "US")
        // are used, so a first run shows "US" with code "1".
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = String.valueOf(PrefUtils.getInt("PHONEAREA", 1));
        }
        if (TextUtils.isEmpty(areaName)) {
            areaName = PrefUtils.getString("PHONEAREANAME", "US");
            areaText.setText(areaName);
        } else {
            areaText.setText(areaName);
        }

        // Starts in the state of an empty field with a disabled button and no error, so the first
        // valid text really enables next.
        this.emptyInput = true;
        this.nextEnabled = false;
        this.hasError = false;

        String accountHint = getResources().getString(R.string.phone) + "/" + getResources().getString(R.string.email);
        getResources().getDimension(R.dimen.x40);
        // The hint reads as the phone string and the email string joined by "/".
        accountEdit = accountLayout.addEditText(R.id.account_edit_text, 1, 64, 1, accountHint);
        accountEdit.setTag(R.id.account_edit_text);
        accountEdit.addTextChangedListener(foreTextWatcher);

        clearButton = accountLayout.addImageView((int) getResources().getDimension(R.dimen.x30), R.id.account_right_view);
        clearButton.setOnClickListener(canClickListener);
        clearButton.setOnTouchListener(clearTouchListener);
        clearButton.setImageResource(R.drawable.back_clear);
        // 布局完成后再隐藏清除按钮
        clearButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                clearButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        // These are the login-only parts of the shared layout.
        pwdLayout.setVisibility(View.GONE);
        forgetPwdText.setVisibility(View.GONE);
        loginPrivacyLayout.setVisibility(View.GONE);

        nextText.setText(getResources().getString(R.string.get_verification_code));
        typeNameText.setText(getResources().getString(R.string.sign_up_title));
        signPrivacyLayout.setVisibility(View.VISIBLE);
        signAgreeText.setOnClickListener(canClickListener);
        // Checked before the listener is attached, so this initial check does not trigger
        // onAgreeCheckedChanged.
        agreeBtn.setChecked(true);
        agreeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onAgreeCheckedChanged(isChecked);
            }
        });

        areaText.setOnClickListener(canClickListener);
        nextBtn.setOnClickListener(canClickListener);
        // Disabled together with the disabled background, matching nextEnabled being false.
        nextBtn.setEnabled(false);
        nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);

        // INVISIBLE rather than GONE keeps the error line's space reserved, so showing an error
        // does not shift the layout.
        errorText.setVisibility(View.INVISIBLE);
    }

    private boolean initialized = true;

    /**
     * Only afterTextChanged changes state. It hides any old error, toggles the clear icon on
     * empty/non-empty transitions, and enables next only for a valid account with the agreement
     * checked.
     */
    private TextWatcher foreTextWatcher = new TextWatcher() {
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

            if (s == null) {
                return;
            }

            if (hasError) {
                hasError = false;
                errorText.setVisibility(View.INVISIBLE);
            }

            String ss = s.toString();

            // Only the change from non-empty to empty is handled here. Empty text while emptyInput
            // is already true changes nothing.
            if (TextUtils.isEmpty(ss) && !emptyInput) {
                emptyInput = true;
                clearButton.setVisibility(View.INVISIBLE);
                disableNext();
            } else if (!TextUtils.isEmpty(ss)) {
                // Typing the first character flips emptyInput and shows the clear icon; later
                // characters skip this.
                if (emptyInput) {
                    emptyInput = false;
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (isValidAccount(ss) && agreeBtn.isChecked()) {
                    if (!ss.contains("@")) {
                        isEmailAccount = false;
                    } else {
                        isEmailAccount = true;
                    }
                    enableNext();
                } else {
                    disableNext();
                }
            }
        }
    };

    /**
     * Recomputes the button from the checkbox and the trimmed account text: unchecking always
     * disables next, and checking enables it only for a valid account. onSsidUpdated also calls it
     * to settle the button after a request.
     */
    final void onAgreeCheckedChanged(boolean isChecked) {
        new StringBuilder("onCheckedChanged:").append(isChecked);
        DeviceUtils.init();
        if (isChecked) {
            String account = accountEdit.getText().toString().trim();
            if (isValidAccount(account)) {
                enableNext();
            } else {
                disableNext();
            }
        } else {
            disableNext();
        }
    }

    /**
     * The guard avoids resetting the background on every keystroke once next is already enabled.
     */
    private void enableNext() {
        if (nextEnabled) {
            return;
        }
        nextEnabled = true;
        nextBtn.setEnabled(true);
        nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_enable_bg);

    }

    /**
     * Same guard as enableNext, in the other direction.
     */
    private void disableNext() {
        if (!nextEnabled) {
            return;
        }
        nextEnabled = false;
        nextBtn.setEnabled(false);
        nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);
    }

    /**
     * Where the current touch on the clear icon went down, used to tell a tap from a drag.
     */
    private int downX = 0;
    private int downY = 0;

    /**
     * Created on first use and reused for later requests; delayedAction holds the posted step so
     * it can be removed before it runs.
     */
    private QMUIBottomSheet dragDialog = null;
    private Runnable delayedAction = null;

    /**
     * One listener serves the next button, the privacy text, the area text and the clear icon.
     * Taps are dropped when DeviceUtils.isIntervalElapsed returns false. The clear icon's id falls
     * through to default, since clearing is done by the touch listener.
     */
    private View.OnClickListener canClickListener = (v) -> {
        if (v == null) {
            return;
        }
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }

        switch (v.getId()) {
            case R.id.next_btn:
                if (!nextEnabled || requesting) {
                    return;
                }

                // The keyboard is closed, the field is made unfocusable and the button and privacy
                // link are disabled before the request. nextEnabled stays as it was, so
                // onSsidUpdated can restore the button from it.
                closeKeyBoard(nextBtn);

                requesting = true;
                nextProgress.setVisibility(View.VISIBLE);
                accountEdit.setFocusable(false);
                accountEdit.setFocusableInTouchMode(false);
                nextBtn.setEnabled(false);
                signAgreeText.setEnabled(false);

                String accountTemp = accountEdit.getText().toString().trim();
                // Asks the server about the trimmed account together with the current area code.
                // bindToLifecycle ties the subscription to this activity's lifecycle; the network
                // call runs on the io scheduler and the result is handled on the main thread.
                RetrofitFactory
                        .createService(UserService.class)
                        .isAccountExist("account_det", accountTemp, areaCode)
                        .compose(bindToLifecycle())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe((result) -> {
                            // A null result is reported as an unknown error, which also unlocks
                            // the input through onSsidUpdated.
                            if (result == null) {
                                onSsidUpdated(getResources().getString(R.string.never_know_error));
                                return;
                            }

                            new StringBuilder("isAcount?").append(JSON.toJSONString(result));
                            DeviceUtils.init();

                            int res = result.getResult();
                            // Each code shown here maps to its own handling: 24 shows the
                            // account-exists message, 25 the invalid-account message, 10 opens the
                            // slider check, 20 opens the system-time dialog, and any other code
                            // only unlocks the input.
                            if (res == 24) {
                                onSsidUpdated(getResources().getString(R.string.account_exist));
                                return;
                            } else if (res == 25) {
                                onSsidUpdated(getResources().getString(R.string.account_invalid));
                            } else if (res == 10) {
                                // Input is unlocked with no error before the sheet opens, so
                                // cancelling the sheet leaves a usable form.
                                onSsidUpdated(null);
                                if (dragDialog == null) {
                                    dragDialog = new QMUIBottomSheet(this);
                                }
                                // The content view is set again on each code-10 result, so each
                                // showing gets a fresh slider.
                                dragDialog.setContentView(R.layout.drag_code_ver_layout);
                                if (!dragDialog.isShowing()) {
                                    dragDialog.show();
                                }
                                // Tapping outside does not close the sheet; only the cancel
                                // button, the back-key handler and cancelPending close it.
                                dragDialog.setCanceledOnTouchOutside(false);
                                dragDialog.setCancelable(false);
                                View view = dragDialog.getContentView();
                                DragImageView dragView = (DragImageView) view.findViewById(R.id.dragView);
                                ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.cancel_btn);
                                dragView.setBitmaps(BitmapFactory.decodeResource(getResources(), R.drawable.drag_cover),
                                        BitmapFactory.decodeResource(getResources(), R.drawable.drag_block),
                                        BitmapFactory.decodeResource(getResources(), R.drawable.drag_cover_c), 0.377f);
                                // For example a percent of 0.630 is off by 0.007 and passes, while
                                // 0.600 is off by 0.037 and calls fail.
                                dragView.setDragListenner((percent) -> {
                                    // 滑块位置与目标位置 0.637 的误差超过 0.012 视为失败
                                    if (Math.abs(percent - 0.637) > 0.012) {
                                        dragView.fail();
                                        return;
                                    }
                                    dragView.pass();
                                    // After a pass, the next step is posted on nextBtn to run 2000
                                    // ms later unless cancelPending or the back key removes it
                                    // first.
                                    if (nextBtn != null && dragDialog != null && dragDialog.isShowing()) {
                                        delayedAction = new Runnable() {
                                            @Override
                                            public void run() {
                                                if (dragDialog != null && dragDialog.isShowing()) {
                                                    dragDialog.cancel();
                                                }
                                                if (app == null) {
                                                    app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
                                                }
                                                app.addActivity(NewSignUpActivity.this);

                                                // Only a numeric area code is saved, since parseInt
                                                // would throw on anything else.
                                                if (DeviceUtils.isNumeric(areaCode)) {
                                                    PrefUtils.putInt("PHONEAREA", Integer.parseInt(areaCode));
                                                    PrefUtils.putString("PHONEAREANAME", areaText.getText().toString());
                                                }
                                                Intent intent = new Intent(NewSignUpActivity.this, NewInputVerCodeActivity.class);
                                                // type is 0 for an email account and 1 for a phone
                                                // number; only the phone branch also sends the area
                                                // code.
                                                intent.putExtra("type", isEmailAccount ? 0 : 1);
                                                intent.putExtra("style", STYLE_BEFIT);
                                                if (isEmailAccount) {
                                                    intent.putExtra("account", accountEdit.getText().toString().trim());
                                                    intent.putExtra("area_name", areaText.getText().toString().trim());
                                                } else {
                                                    intent.putExtra("account", accountEdit.getText().toString().trim());
                                                    intent.putExtra("area", areaCode);
                                                    intent.putExtra("area_name", areaText.getText().toString().trim());
                                                }
                                                // Request code 1 is handled in onActivityResult,
                                                // where the next screen's exit or login flag is
                                                // passed back.
                                                startActivityForResultWithAnim(intent, 1);
                                            }
                                        };
                                        nextBtn.postDelayed(delayedAction, 2000);
                                    }
                                });

                                cancelBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cancelPending();
                                    }
                                });

                                // Back on key-down removes the pending step and cancels the sheet,
                                // and returning true consumes the key; any other key event,
                                // including back's key-up, is left to the dialog.
                                dragDialog.setOnKeyListener((dialog, keyCode, event) -> {
                                    new StringBuilder("keycode:").append(keyCode).append(",event:").append(event.getAction());
                                    DeviceUtils.init();
                                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                        if (nextBtn != null && delayedAction != null) {
                                            nextBtn.removeCallbacks(delayedAction);
                                        }
                                        if (dialog != null) {
                                            dialog.cancel();
                                        }
                                        return true;
                                    }
                                    return false;
                                });
                            } else if (res == 20) {
                                onSsidUpdated(null);
                                // The only action dismisses the dialog, and the dialog cannot be
                                // cancelled by back or an outside tap.
                                new QMUIDialog.MessageDialogBuilder(NewSignUpActivity.this)
                                        .setTitle(getResources().getString(R.string.system_time_error_title))
                                        .setMessage(getResources().getString(R.string.system_time_error_tip))
                                        .addAction(0, this.getResources().getString(R.string.softkey_ok), 2, new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).setCanceledOnTouchOutside(false)
                                        .create(R.style.QMUI_Dialog).show();
                            } else {
                                onSsidUpdated(null);
                            }
                        }, (throwable) -> {
                            // A failed request shows the exception's message; if that message is
                            // null or empty, onSsidUpdated treats the call as having no error.
                            onSsidUpdated(throwable.getMessage());
                        });
                DeviceUtils.init();
                break;
            // Opens the privacy page with a view intent. If the best match is the system package
            // "android", meaning a chooser would appear, a fixed browser class is named instead.
            // Any exception, including a null resolve result or no matching activity, is caught
            // and printed.
            case R.id.sign_privacy_text:
                try {
                    Intent intentLink = new Intent();
                    intentLink.setAction("android.intent.action.VIEW");
                    String url = "https://www.homeswitch.example/privacypolicy.html";
                    Uri uri = Uri.parse(url);
                    intentLink.setData(uri);
                    ResolveInfo resolveInfo = getPackageManager().resolveActivity(intentLink,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    final String packageName = resolveInfo.activityInfo.packageName;
                    // 解析结果属于系统包 "android"（选择器 ResolverActivity），说明没有默认处理的应用
                    if ("android".equals(packageName)) {
                        // 此时直接指定浏览器的包名打开
                        intentLink.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    }
                    this.startActivityWithAnim(intentLink);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Request code 0 returns the chosen country in onActivityResult.
            case R.id.area:
                Intent intent = new Intent(this, AreaSelectActivity.class);
                startActivityForResultWithAnim(intent, 0);
                break;
            default:
                break;
        }
    };

    /**
     * Records where a touch went down. On up or cancel, a move of more than 20 pixels on either
     * axis counts as a drag and does nothing; for example, down at (10,10) and up at (25,12)
     * clears the field, but up at (40,10) does not. Clearing the text runs the text watcher, which
     * sets emptyInput and disables next. Returning false leaves the event unconsumed, so the click
     * listener still receives it.
     */
    private View.OnTouchListener clearTouchListener = new View.OnTouchListener() {
        public boolean onTouch(final View v, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) motionEvent.getX();
                    downY = (int) motionEvent.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if ((Math.abs(motionEvent.getX() - (float) downX)) > 20.0F
                            || (Math.abs(motionEvent.getY() - (float) downY) > 20.0F)) {
                        return false;
                    }
                    if (v.getId() == R.id.account_right_view) {
                        accountEdit.setSelection(0);
                        accountEdit.setText("");
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    boolean shouldCode = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                boolean exit = data.getBooleanExtra("exit", false);
                boolean login = data.getBooleanExtra("log_in", false);
                if (exit) {
                    String account = data.getStringExtra("account");
                    Intent intent = new Intent();
                    intent.putExtra("exit", true);
                    intent.putExtra("account", account);
                    this.setResult(RESULT_OK, intent);
                    finishWithoutAnim();
                } else if (login) {
                    Intent intent = new Intent();
                    intent.putExtra("log_in", true);
                    this.setResult(RESULT_OK, intent);
                    finishWithoutAnim();
                }
            } else if (requestCode == 0) {
                String areaNum = data.getStringExtra("country_num");
                String[] numArr = areaNum.split("\\+");
                areaCode = numArr[1].trim();
                areaText.setText(numArr[0].trim());
            }
        }
    }

    /**
     * Undoes the lock applied when next was tapped, then shows or hides the error. The button is
     * re-enabled from nextEnabled, which the tap left unchanged, and onAgreeCheckedChanged then
     * re-checks it against the current text and checkbox.
     */
    @Override
    public final void onSsidUpdated(String err) {
        nextProgress.setVisibility(View.GONE);
        new StringBuilder("---stoploading--focusIndex:").append(focusIndex);
        DeviceUtils.init();
        this.accountEdit.setFocusable(true);
        this.accountEdit.setFocusableInTouchMode(true);
        this.accountEdit.requestFocus();
        nextBtn.setEnabled(nextEnabled);
        signAgreeText.setEnabled(true);
        requesting = false;
        if (!TextUtils.isEmpty(err)) {
            this.hasError = true;
            if (this.accountEdit != null) {
                this.accountEdit.shake();
            }
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(err);
        } else {
            errorText.setVisibility(View.INVISIBLE);
        }
        onAgreeCheckedChanged(agreeBtn.isChecked());
    }

    /**
     * The top bar's back button: reports RESULT_CANCELED to the caller and finishes.
     */
    final class CloseListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            setResult(RESULT_CANCELED);
            finishWithoutAnim();
        }
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        ImageButton leftBtn = mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view);
        leftBtn.setOnClickListener(new CloseListener());
    }

    /**
     * Removes the pending step so it cannot open the next screen, then cancels the sheet. Used by
     * the sheet's cancel button and onDestroy.
     */
    final void cancelPending() {
        if (nextBtn != null && delayedAction != null) {
            nextBtn.removeCallbacks(delayedAction);
        }
        if (dragDialog != null && dragDialog.isShowing()) {
            dragDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before the base onDestroy so the delayed step cannot fire after this activity is
        // torn down.
        cancelPending();
        super.onDestroy();
        // Drops the clear icon's listeners, which refer back to this activity.
        if (clearButton != null) {
            clearButton.setOnClickListener(null);
            clearButton.setOnTouchListener(null);
        }
    }
}
