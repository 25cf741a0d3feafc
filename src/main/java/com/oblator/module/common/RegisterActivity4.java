/*
 * Runs the last registration step. The user types a password twice, each field with a show or hide
 * toggle, and the pair is checked locally before registerByEmail (type 0) or registerByPhone (any
 * other type) is called with the encoded password. Two text watchers share formValid and
 * previousFormValid so the next button is enabled only while both fields hold text. A successful
 * response sets a result with user_name and exit=true and finishes, and RegisterActivity3 passes
 * that on to its own caller. For phone accounts, the back key and handleBack ask for confirmation
 * first; email accounts close at once.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblator.base.RxBaseActivity;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.PasswordEncoder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.Objects;

public class RegisterActivity4 extends RxBaseActivity {
    @BindView(R.id.night_mode_toorbar)
    Toolbar toolbar;

    @BindView(R.id.night_mode_title_text)
    TextView titileText;

    @BindView(R.id.rg_pass_edit)
    EditText passEdit;

    @BindView(R.id.rg_pass_confirm_edit)
    EditText passAgainEdit;

    @BindView(R.id.pass_show_img1)
    ImageButton passImg1;

    @BindView(R.id.pass_show_img2)
    ImageButton passImg2;

    @BindView(R.id.next_btn)
    Button nextBtn;

    private String userName;
    private String account;
    private String area;
    /**
     * Trimmed contents of the two fields, filled only when next is pressed.
     */
    private String password;
    private String confirmPassword;

    /**
     * 0 means email registration and any other value phone registration; it is read from the
     * "type" extra, which defaults to 0.
     */
    private int accountType;

    // 显示密码标识
    private boolean passVisible = false;
    private boolean confirmVisible = false;

    /**
     * Validity at the last text change. Both watchers share it, so the button animation runs only
     * when the combined state flips.
     */
    private boolean previousFormValid = false;
    private boolean formValid = false;

    private final String logTag = "RegisterAc4";

    @OnClick(R.id.next_btn)
    void nextVerification() {
        // 判断 密码是否合理

        closeKeyBoard(passEdit);

        // Both values are trimmed first, so leading and trailing spaces never count. Checks run in
        // order and stop at the first failure: empty password, fewer than six characters, empty
        // confirmation, mismatch. For example, " 12345 " trims to "12345", whose length of 5 shows
        // the length error before the confirmation is looked at.
        password = passEdit.getText().toString().trim();
        confirmPassword = passAgainEdit.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            showSnackbar(getResources().getString(R.string.password_is_empty), 2);
            return;
        }

        if (password.length() < 6) {
            showSnackbar(getResources().getString(R.string.pass_length_error), 2);
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            showSnackbar(getResources().getString(R.string.password_is_empty), 2);
            return;
        }

        if (!password.equals(confirmPassword)) {
            showSnackbar( getResources().getString(R.string.pass_twice_not_same), 2);
            return;
        }

        // Both branches send the output of PasswordEncoder.encode together with userName, account
        // and area from the intent.
        if (accountType == 0) {
            // 邮箱注册
            showLoading(1);

            // Results 3 and 5 show the user-exists and email-exists texts. Any other code shows
            // the success text and returns the result. A null body shows the generic error, and a
            // failure shows the throwable's message.
            RetrofitFactory.createService(UserService.class)
                    .registerByEmail("register_emailbox", userName,
                            PasswordEncoder.encode(password),
                            account,
                            area)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(jsResult2 -> {
                        if (jsResult2 == null) {
                            onSsidUpdated(getResources().getString(R.string.never_know_error));
                        } else {
                            switch (jsResult2.getResult()) {
                                case 3://用户名已注册
                                    onSsidUpdated(getResources().getString(R.string.user_already_signed));
                                    break;
                                case 5://邮箱已经注册
                                    onSsidUpdated(getResources().getString(R.string.email_exist));
                                    break;
                                default:
                                    onSsidUpdated(getResources().getString(R.string.sign_up_success));
                                    returnSignUpResult();
                                    break;
                            }
                        }
                    }, throwable -> {
                        onSsidUpdated(throwable.getMessage());
                    });
        } else {
            // 手机注册
            showLoading(1);

            // Same handling as the email branch, except that 4 rather than 5 is the
            // phone-already-registered code.
            RetrofitFactory.createService(UserService.class)
                    .registerByPhone("register_phone", userName,
                            PasswordEncoder.encode(password),
                            account,
                            area)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(jsResult2 -> {
                        if (jsResult2 == null) {
                            onSsidUpdated(getResources().getString(R.string.never_know_error));
                        } else {
                            switch (jsResult2.getResult()) {
                                case 3://用户名已注册
                                    onSsidUpdated(getResources().getString(R.string.user_already_signed));
                                    break;
                                case 4://手机已注册
                                    onSsidUpdated(getResources().getString(R.string.user_phone_exist));
                                    break;
                                default:
                                    onSsidUpdated(getResources().getString(R.string.sign_up_success));
                                    returnSignUpResult();
                                    break;
                            }
                        }
                    }, throwable -> {
                        onSsidUpdated(throwable.getMessage());
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2 with exit=true is passed on with the exit flag only; unlike
        // RegisterActivity3, it carries no user_name.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    boolean exit = intent.getBooleanExtra("exit", false);
                    if (exit) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("exit", true);
                        setResult(RESULT_OK, intent1);
                        finishWithoutAnim();
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void returnSignUpResult() {
        // exit=true makes RegisterActivity3's onActivityResult forward user_name and exit to its
        // own caller and close as well.
        Intent intent = new Intent();
        new StringBuilder("transferName:").append(userName);
        DeviceUtils.init();
        intent.putExtra("user_name", userName);
        intent.putExtra("exit", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void disableNextButton() {
        // Used for the initial state and whenever the combined state turns invalid. setClickable,
        // not setEnabled, is what blocks presses.
        nextBtn.setClickable(false);
        nextBtn.setTextColor(ContextCompat.getColor(RegisterActivity4.this, R.color.white));
        startDisableAnimation(nextBtn);
    }

    @Override
    public final void onSsidUpdated(String message) {
        // Always hides the loading; a null or empty message shows no snackbar.
        hideLoading(1);

        if (!TextUtils.isEmpty(message)) {
            showSnackbar(message, 2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 沉浸式状态栏

        setStatusBarColor(R.color.white);
        setStatusBarDark();
        // The extras are read before super.onCreate, so they are set if the base class's onCreate
        // calls initData. phone is not read; account and area are the values sent on registration.
        userName = this.getIntent().getStringExtra("user_name");
        accountType = getIntent().getIntExtra("type", 0);
        account = getIntent().getStringExtra("account");
        area = getIntent().getStringExtra("area");
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void initData(Bundle state) {
        titileText.setText(this.getResources().getString(R.string.create_account) + "(4/4)");

        // Matches previousFormValid's starting value of false, so the first time both fields hold
        // text the button is enabled.
        disableNextButton();

        toolbar.setNavigationOnClickListener(new RegisterActivity4BackClickListener(this));
        passImg1.setOnClickListener(new RegisterActivity4PasswordToggleListener(this));
        passImg2.setOnClickListener(new RegisterActivity4ConfirmToggleListener(this));

        passEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The edited field is tested untrimmed and the other field trimmed. For example,
                // with the confirm field holding "abc", typing "x" here sets formValid true
                // against false and enables the button. Deleting it back to empty disables it
                // again.
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(passAgainEdit.getText().toString().trim())) {
                    formValid = true;
                    if (previousFormValid != formValid) {
                        nextBtn.setClickable(true);
                        nextBtn.setTextColor(ContextCompat.getColor(RegisterActivity4.this, R.color.white));
                        startEnableAnimation(nextBtn);
                    }
                } else {
                    formValid = false;
                    if (previousFormValid != formValid) {
                        disableNextButton();
                    }
                }
                previousFormValid = formValid;
            }
        });

        passAgainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the first watcher with the two fields swapped; both watchers write the
                // same two flags.
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(passEdit.getText().toString().trim())) {
                    formValid = true;
                    if (previousFormValid != formValid) {
                        nextBtn.setClickable(true);
                        nextBtn.setTextColor(ContextCompat.getColor(RegisterActivity4.this, R.color.white));
                        startEnableAnimation(nextBtn);
                    }
                } else {
                    formValid = false;
                    if (previousFormValid != formValid) {
                        disableNextButton();
                    }
                }
                previousFormValid = formValid;
            }
        });

        openKeyBoard(passEdit);
    }

    final void handleBack() {
        // Phone accounts must confirm in showLeaveDialog; email accounts close at once.
        if (accountType != 0) {
            showLeaveDialog();
        } else {
            finish();
        }
    }

    final void togglePasswordVisibility() {
        if (!passVisible) {
            // HideReturnsTransformationMethod shows the characters as plain text, and
            // PasswordTransformationMethod masks them. The flag is flipped after the change, so it
            // records the state now shown.
            passEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passImg1.setImageResource(R.drawable.pass_show);
        } else {
            passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passImg1.setImageResource(R.drawable.pass_hide);
        }

        passVisible = !passVisible;
    }

    final void toggleConfirmVisibility() {
        if (!confirmVisible) {
            // Same toggle for the confirmation field, with its own flag and icon.
            passAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passImg2.setImageResource(R.drawable.pass_show);
        } else {
            passAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passImg2.setImageResource(R.drawable.pass_hide);
        }

        confirmVisible = !confirmVisible;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key and leaves the decision to the dialog. For email
        // accounts finish() runs and the key still reaches super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (accountType != 0) {
                showLeaveDialog();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showLeaveDialog() {
        // 提示离开后需重新获取验证码
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("Reminder")
                .setMessage("If you leave now, you need to get a new verification code, are you sure?")
                .addAction(getResources().getString(R.string.cancel), RegisterActivity4DialogListener.instance)
                .addAction(R.color.bg_color_new, getResources().getString(R.string.softkey_ok), 2,
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public final void onClick(QMUIDialog dialog, int index) {
                                // The OK action dismisses the dialog before finishing the
                                // activity; the cancel action goes to
                                // RegisterActivity4DialogListener.instance.
                                dialog.dismiss();
                                RegisterActivity4.this.finish();
                            }
                        })
                .create(R.style.QMUI_Dialog)
                .show();
    }

    /**
     * Static helper that only dismisses the given dialog.
     */
    static final void dismissDialog(QMUIDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public final void initViews() {
        // requireNonNull throws a NullPointerException if no action bar exists after
        // setSupportActionBar; the title text goes to titileText in initData instead.
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar();
    }

    @Override
    protected void onDestroy() {
        new StringBuilder("onDestroy:").append(this);
        DeviceUtils.init();
        super.onDestroy();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.register_layout5;
    }
}
