/*
 * First step of account creation: the user types a user name, and the next button is enabled only
 * while the field is non-empty. Tapping it asks the server through UserService.isUserExit whether
 * the name is taken. If it is free, an action sheet offers email or phone sign-up, and the choice
 * goes with the trimmed name to RegisterActivity2 under request code 2. When a later step returns
 * RESULT_OK with an "exit" flag, this screen passes the flag and user name to its own caller and
 * finishes, so the whole sign-up chain closes together.
 */
package com.oblator.module.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.oblator.base.RxBaseActivity;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActivity1 extends RxBaseActivity {
    @BindView(R.id.night_mode_toorbar)
    Toolbar toolbar;
    @BindView(R.id.night_mode_title_text)
    TextView titileText;
    @BindView(R.id.rg_user_name)
    EditText userNameEdit;
    @BindView(R.id.rg_type_radio)
    RadioGroup typeRadio;
    @BindView(R.id.rg_email)
    RadioButton emailBtn;
    @BindView(R.id.rg_next_1)
    Button nextBtn;

    /**
     * Account type sent to the next step: 0 for email, 1 for phone. The radio group sets it in
     * onTypeSelected, but the action sheet in nextVerification overwrites it with the item picked
     * just before launching.
     */
    int selectedType = 0;

    /**
     * Whether the name field held text after the previous edit. It is compared with hasText so the
     * enable and disable animations run only when the field changes between empty and non-empty,
     * not on every keystroke.
     */
    private boolean lastHasText = false;
    private boolean hasText = false;
    private final String tag = "RegisterAc1";

    @Override
    public int getLayoutId() {
        return R.layout.register_layout1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titileText.setText(getResources().getString(R.string.create_account) + "(1/4)");
        toolbar.setNavigationOnClickListener(new RegisterActivity1CloseListener(this));
        emailBtn.setChecked(true);
        // The button starts disabled, and lastHasText starts false, so the first typed character
        // counts as a change and enables it.
        disableNextButton();
        typeRadio.setOnCheckedChangeListener(new RegisterActivity1CheckedListener(this));

        userNameEdit.addTextChangedListener(new TextWatcher() {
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
                    // Typing "a" then "ab" enables the button once: on the second edit lastHasText
                    // is already true, so the animation is skipped.
                    if (lastHasText != hasText) {
                        nextBtn.setClickable(true);
                        nextBtn.setTextColor(ContextCompat.getColor(RegisterActivity1.this, R.color.white));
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
        openKeyBoard(userNameEdit);
    }

    /**
     * Maps the checked radio button id to selectedType; any other id leaves it unchanged.
     */
    void onTypeSelected(int id) {
        switch (id) {
            case R.id.rg_email:
                DeviceUtils.init();
                selectedType = 0;
                break;
            case R.id.rg_phone:
                DeviceUtils.init();
                selectedType = 1;
                break;
            default:
                break;
        }
    }

    private void disableNextButton() {
        nextBtn.setClickable(false);
        nextBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
        startDisableAnimation(nextBtn);
    }

    @OnClick(R.id.rg_next_1)
    void nextVerification() {
        closeKeyBoard(userNameEdit);
        String userName = userNameEdit.getText().toString().trim();

        showLoading(1);
        // bindToLifecycle ties the request to this activity's lifecycle, and results are observed
        // on the main thread because the handlers touch views and show dialogs.
        RetrofitFactory.createService(UserService.class)
                .isUserExit("user_det", userName)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // onSsidUpdated hides the loading indicator before any message, so each early
                    // return here also clears it.
                    if (result == null) {
                        onSsidUpdated(getResources().getString(R.string.never_know_error));
                        return;
                    }
                    int code = result.getResult();
                    // Result code 3 shows user_already_signed and stops; every other non-null
                    // result goes on to the type choice.
                    if (code == 3) {
                        onSsidUpdated(getResources().getString(R.string.user_already_signed));
                        return;
                    }
                    hideLoading(1);
                    // The sheet lists email at position 0 and phone at position 1; any other
                    // position matches no case below and does nothing.
                    new AlertView(getResources().getString(R.string.sign_up), null, getResources().getString(R.string.cancel), null, new String[]{getResources().getString(R.string.email), getResources().getString(R.string.phone)}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                //外部存储未挂载时不进行操作
                                return;
                            }
                            switch (position) {
                                case 0:
                                    selectedType = 0;
                                    // The next screen opens only when
                                    // DeviceUtils.isIntervalElapsed() returns true; otherwise the
                                    // tap is dropped.
                                    if (DeviceUtils.isIntervalElapsed()) {
                                        Intent intent = new Intent(RegisterActivity1.this, RegisterActivity2.class);
                                        intent.putExtra("user_name", userNameEdit.getText().toString().trim());
                                        intent.putExtra("type", selectedType);
                                        // Request code 2 is what onActivityResult checks to
                                        // recognise the reply from RegisterActivity2.
                                        startActivityForResultWithAnim(intent, 2);
                                    }
                                    break;
                                case 1:
                                    selectedType = 1;
                                    if (DeviceUtils.isIntervalElapsed()) {
                                        Intent intent = new Intent(RegisterActivity1.this, RegisterActivity2.class);
                                        intent.putExtra("user_name", userNameEdit.getText().toString().trim());
                                        intent.putExtra("type", selectedType);
                                        startActivityForResultWithAnim(intent, 2);
                                    }
                                    break;
                            }
                        }
                    }).setCancelable(true).show();
                }, e -> {
                    // A request error shows its message; a null or empty message only clears the
                    // loading indicator.
                    onSsidUpdated(e.getMessage());
                });
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);

        // The toolbar's own title is hidden because titileText shows the step title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
    }

    @Override
    public void onSsidUpdated(final String msg) {
        hideLoading(1);
        if (!TextUtils.isEmpty(msg)) {
            showSnackbar(msg, 2);
        }
    }

    @Override
    protected void onDestroy() {
        new StringBuilder("onDestroy:").append(this);
        DeviceUtils.init();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                // Only a RESULT_OK reply to request 2 carrying "exit" closes this screen; anything
                // else leaves the user on step one.
                if (data.getBooleanExtra("exit", false)) {
                    String userName = data.getStringExtra("user_name");
                    Intent i = new Intent();
                    i.putExtra("exit", true);
                    i.putExtra("user_name", userName);
                    // The user name returned by the later step, not the one typed here, is what
                    // goes back to the caller.
                    setResult(Activity.RESULT_OK, i);
                    finishWithoutAnim();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
