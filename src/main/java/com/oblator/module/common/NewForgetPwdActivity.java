/*
 * Runs a forgot-password screen on top of the shared new_login_layout. initData hides the
 * password, privacy and forgot-password parts, adds an account field with a clear icon, and takes
 * the area code and name from the intent or from preferences. The text watcher enables the next
 * button only for input that DeviceUtils.isNumeric accepts or that contains both "@" and ".".
 * Pressing next calls UserService.isAccountExist, and every outcome, including an error, goes
 * through onSsidUpdated to stop the spinner and unlock the form. A result of 24 opens a slider
 * check in a bottom sheet, and a passing drag launches NewInputVerCodeActivity two seconds later;
 * onActivityResult passes that screen's outcome back to the caller.
 */
package com.oblator.module.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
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

/**
 * The boolean fields wasEmpty, nextEnabled, hasError and requesting mirror what is on screen. The
 * watcher and the callbacks therefore touch the views only when one of these flags actually flips.
 */
public class NewForgetPwdActivity extends RxBaseActivity {


    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.pwd_edit)
    MyEditLayout pwdLayout;
    @BindView(R.id.account_text)
    MyEditLayout accountLayout;

    @BindView(R.id.next_btn)
    LinearLayout nextBtn;
    @BindView(R.id.next_progress)
    ProgressBar nextProgress;

    @BindView(R.id.area)
    TextView areaText;

    @BindView(R.id.bottom_tip)
    TextView bottomText;


    @BindView(R.id.error_text)
    TextView errorText;
    @BindView(R.id.login_user_privacy_layout)
    LinearLayout loginPrivacyLayout;
    @BindView(R.id.sign_user_privacy_layout)
    LinearLayout signPrivacyLayout;
    @BindView(R.id.privacy_text)
    TextView loginAgreeText;
    @BindView(R.id.type_name_text)
    TextView typeNameText;
    @BindView(R.id.forget_pwd_text)
    TextView forgetPwdText;
    @BindView(R.id.next_text)
    TextView nextText;


    /**
     * Not bound by ButterKnife: accountLayout creates it in initData, so it stays null until then,
     * which is why onDestroy checks it.
     */
    ImageView clearButton;


    private MYApplication application;
    private int focusIndex = 0;
    private final String logTag = "NewSignUpPPP";
    /**
     * Position of the last ACTION_DOWN on the clear icon, in view pixels. On release it is
     * compared with the release position to tell a tap from a drag.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Created on the first result 24 and reused after that. cancelPendingActions and the delayed
     * launch cancel it only while it is showing.
     */
    private QMUIBottomSheet verifyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        application = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        areaName = getIntent().getStringExtra("area_name");
        areaCode = getIntent().getStringExtra("area");

        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.new_login_layout;
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new ForgetPwdCloseListener(this));
    }


    /**
     * Only afterTextChanged changes any state. The other two callbacks just build a message and
     * call DeviceUtils.init.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            new StringBuilder("beforeTextChanged:s:").append(s.toString()).append("start:").append(start)
                    .append(",count:").append(count).append(",after:").append(after);
            DeviceUtils.init();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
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
            // Any edit hides an error that onSsidUpdated showed, so a message never stays over
            // text changed after it.
            if (hasError) {
                hasError = false;
                errorText.setVisibility(View.INVISIBLE);
            }

            String account = s.toString();
            if (TextUtils.isEmpty(account)) {
                // wasEmpty makes repeated empty events return at once. Only the first empty event
                // hides the clear icon and disables next.
                if (wasEmpty) {
                    return;
                }
                wasEmpty = true;
                clearButton.setVisibility(View.INVISIBLE);
                if (nextEnabled) {
                    nextEnabled = false;
                    nextBtn.setEnabled(false);
                    nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);
                }
                return;
            } else {
                // On the change from empty to non-empty the clear icon comes back, whether or not
                // the text is a valid account.
                if (wasEmpty) {
                    wasEmpty = false;
                    clearButton.setVisibility(View.VISIBLE);

                }
                // a phone number or something that looks like an e-mail address
                if (account != null && (DeviceUtils.isNumeric(account) || (account.contains("@") && account.contains(".")))) {
                    if (account.contains("@")) {
                        isEmailAccount = true;
                    } else {
                        isEmailAccount = false;
                    }

                    // The nextEnabled guard makes the button state and background change only on a
                    // transition, not on every keystroke.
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
    /**
     * Created by accountLayout in initData. The watcher, the clear-icon touch handler, the request
     * and the delayed launch all read it.
     */
    private MyEditText accountEdit;

    @Override
    protected void onDestroy() {
        // The pending delayed launch and the dialog are cancelled before super.onDestroy. The
        // clear icon's listeners are detached afterwards, and the null check covers a destroy that
        // happens before initData created the icon.
        cancelPendingActions();
        super.onDestroy();

        if (clearButton != null) {
            clearButton.setOnClickListener(null);
            clearButton.setOnTouchListener(null);
            clearButton.setBackgroundResource(0);
        }
    }

    /**
     * These start false here, but initData sets wasEmpty to true to match the empty field, so the
     * first typed character shows the clear icon.
     */
    private boolean wasEmpty = false;
    private boolean nextEnabled = false;
    private boolean hasError = false;

    @Override
    public final void initData(Bundle savedInstanceState) {
        wasEmpty = true;
        nextEnabled = false;
        hasError = false;
        // Missing extras fall back to the last saved area, with defaults 1 and "US". The delayed
        // launch stores these values whenever areaCode is numeric.
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = String.valueOf(PrefUtils.getInt("PHONEAREA", 1));
        }
        if (TextUtils.isEmpty(areaName)) {
            areaName = PrefUtils.getString("PHONEAREANAME", "US");
            areaText.setText(areaName);
        } else {
            areaText.setText(areaName);
        }

        // The hint joins the phone and email strings with "/", since either kind of account is
        // accepted.
        String registerTxt = getResources().getString(R.string.phone) + "/" + getResources().getString(R.string.email);

        getResources().getDimension(R.dimen.x40);
        accountEdit = accountLayout.addEditText(R.id.account_edit_text, 1, 30, 1, registerTxt);
        accountEdit.setTag(R.id.account_edit_text);
        accountEdit.addTextChangedListener(textWatcher);

        clearButton = accountLayout.addImageView((int) getResources().getDimension(R.dimen.x30), R.id.account_right_view);
        clearButton.setOnClickListener(clickListener);
        clearButton.setOnTouchListener(touchListener);
        clearButton.setImageResource(R.drawable.back_clear);
        // The listener removes itself first, so it hides the icon once, after the first layout.
        // Later layout passes leave the icon's visibility to the watcher.
        clearButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                clearButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        // The shared login layout is reused. The password field, the forgot-password link and both
        // privacy blocks are hidden, and the title and button text are switched for this flow.
        pwdLayout.setVisibility(View.GONE);
        forgetPwdText.setVisibility(View.GONE);
        loginPrivacyLayout.setVisibility(View.GONE);
        nextText.setText(getResources().getString(R.string.get_verification_code));
        typeNameText.setText(getResources().getString(R.string.forget_pass_simple));
        signPrivacyLayout.setVisibility(View.GONE);

        areaText.setOnClickListener(clickListener);
        nextBtn.setOnClickListener(clickListener);

        // Starts disabled to match nextEnabled being false; only the watcher enables it.
        nextBtn.setEnabled(false);
        nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);
        errorText.setVisibility(View.INVISIBLE);
    }

    private String areaCode;
    private String areaName;

    /**
     * Returns false so the event still goes on to the view's click handling. clickListener has no
     * case for the clear icon's id, so clearing happens only here.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = (int) event.getX();
                    touchDownY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    // A release within 20 pixels of the down point on both axes counts as a tap.
                    // With a down at (10,10), an up at (25,12) clears the field and an up at
                    // (35,12) does not. ACTION_CANCEL is judged the same way.
                    float x = event.getX();
                    float y = event.getY();
                    // only a tap without movement clears the account text
                    if (Math.abs(x - touchDownX) > 20 || Math.abs(y - touchDownY) > 20) {

                    } else {
                        if (v.getId() == R.id.account_right_view) {
                            accountEdit.setSelection(0);
                            // setText("") fires the watcher's empty branch, which also disables
                            // next; hiding the icon here repeats what that branch does.
                            accountEdit.setText("");
                            clearButton.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
            }

            return false;
        }
    };
    boolean pending = false;

    /**
     * Holds the last scheduled launch so that cancelPendingActions and the back-key handler can
     * remove it from nextBtn's queue.
     */
    private Runnable delayedNextAction = null;

    /**
     * Called from onDestroy. It keeps a scheduled launch from firing after the screen is gone and
     * closes a slider sheet that is still open.
     */
    final void cancelPendingActions() {
        if (nextBtn != null && delayedNextAction != null) {
            nextBtn.removeCallbacks(delayedNextAction);
        }
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.cancel();
        }
    }

    /**
     * True from the start of a request until onSsidUpdated runs, which blocks a second request
     * from the next button.
     */
    private boolean requesting = false;
    private boolean canSubmit = true;
    private boolean isEmailAccount = false;

    /**
     * Shared by the next button, the area text and the clear icon; the clear icon reaches only the
     * default branch.
     */
    private View.OnClickListener clickListener = view -> {
        if (view == null) {
            return;
        }
        // Clicks that DeviceUtils.isIntervalElapsed() rejects are ignored.
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.next_btn: {
                // Both nextEnabled and requesting must allow the request. The lock after subscribe
                // is undone only by onSsidUpdated.
                if (nextEnabled && !requesting) {
                    // The query runs on the io scheduler and delivers on the main thread, and
                    // bindToLifecycle ties the subscription to this activity. The trimmed account
                    // and the current areaCode are sent even for e-mail input.
                    RetrofitFactory.createService(UserService.class)
                            .isAccountExist("account_det", accountEdit.getText().toString().trim(), areaCode)
                            .compose(this.bindToLifecycle())
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(jsResult -> {
                                if (jsResult == null) {
                                    onSsidUpdated(getResources().getString(R.string.never_know_error));
                                    return;
                                }
                                new StringBuilder("isAcount?").append(JSON.toJSONString(jsResult));
                                DeviceUtils.init();

                                int resultCode = jsResult.getResult();
                                // Result 24 leads to the slider check. onSsidUpdated(null) unlocks
                                // the form without showing an error.
                                if (resultCode == 24) {
                                    onSsidUpdated(null);

                                    if (verifyDialog == null)
                                        verifyDialog = new QMUIBottomSheet(NewForgetPwdActivity.this);
                                    verifyDialog.setContentView(R.layout.drag_code_ver_layout);
                                    if (!verifyDialog.isShowing())
                                        verifyDialog.show();
                                    // Outside touches and the default cancel are off, so the sheet
                                    // closes only through the cancel button, the back-key handler
                                    // or the delayed launch.
                                    verifyDialog.setCanceledOnTouchOutside(false);
                                    verifyDialog.setCancelable(false);
                                    View contentView = verifyDialog.getContentView();
                                    DragImageView dragImageView = (DragImageView) contentView.findViewById(R.id.dragView);
                                    ImageButton cancelBtn = (ImageButton) contentView.findViewById(R.id.cancel_btn);
                                    dragImageView.setBitmaps(BitmapFactory.decodeResource(getResources(), R.drawable.drag_cover),
                                            BitmapFactory.decodeResource(getResources(), R.drawable.drag_block),
                                            BitmapFactory.decodeResource(getResources(), R.drawable.drag_cover_c), 0.377f);
                                    // dragRatio must lie within 0.012 of 0.637, that is, from
                                    // 0.625 to 0.649. A ratio of 0.64 calls pass(), while 0.62
                                    // calls fail() and schedules nothing.
                                    dragImageView.setDragListenner((dragRatio) -> {
                                        // the slider has to stop close enough to the gap
                                        if (Math.abs(dragRatio - 0.637) > 0.012) {
                                            dragImageView.fail();
                                            return;
                                        }
                                        dragImageView.pass();


                                        // The launch is posted to nextBtn 2000 ms after a pass, so
                                        // removeCallbacks can still drop it until then. A pass
                                        // while the sheet is already closed schedules nothing.
                                        if (nextBtn != null && verifyDialog != null && verifyDialog.isShowing()) {
                                            delayedNextAction = () -> {
                                                if (verifyDialog != null && verifyDialog.isShowing()) {
                                                    verifyDialog.cancel();
                                                }
                                                // The area is saved only when areaCode is numeric,
                                                // so parseInt does not fail here and the fallback in
                                                // initData reads back a number.
                                                if (DeviceUtils.isNumeric(areaCode)) {
                                                    PrefUtils.putInt("PHONEAREA", Integer.parseInt(areaCode));
                                                    PrefUtils.putString("PHONEAREANAME", areaText.getText().toString());
                                                }
                                                application.addActivity(NewForgetPwdActivity.this);
                                                Intent intent2 = new Intent(NewForgetPwdActivity.this, NewInputVerCodeActivity.class);
                                                // type is 0 for e-mail and 1 for phone. Only phone
                                                // accounts carry the area code, while both carry the
                                                // displayed area name.
                                                intent2.putExtra("type", isEmailAccount ? 0 : 1);
                                                intent2.putExtra("style", 1);
                                                if (isEmailAccount) {
                                                    intent2.putExtra("account", accountEdit.getText().toString().trim());
                                                    intent2.putExtra("area_name", areaText.getText().toString().trim());
                                                } else {
                                                    intent2.putExtra("account", accountEdit.getText().toString().trim());
                                                    intent2.putExtra("area", areaCode);
                                                    intent2.putExtra("area_name", areaText.getText().toString().trim());
                                                }
                                                // Request code 1 sends the result to the exit or
                                                // log_in handling in onActivityResult.
                                                startActivityForResultWithAnim(intent2, 1);
                                            };
                                            nextBtn.postDelayed(delayedNextAction, 2000);
                                        }
                                    });
                                    cancelBtn.setOnClickListener(new NewForgetPwdCancelClickListener(NewForgetPwdActivity.this));
                                    verifyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            new StringBuilder("keycode:").append(keyCode).append(",event:").append(event.getAction());
                                            DeviceUtils.init();
                                            // Only the down event of the back key is consumed: it
                                            // drops any scheduled launch and cancels the sheet.
                                            // All other keys return false and get default
                                            // handling.
                                            if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                                                if (nextBtn != null && delayedNextAction != null) {
                                                    nextBtn.removeCallbacks(delayedNextAction);
                                                }
                                                if (dialog != null) {
                                                    dialog.cancel();
                                                }
                                                return true;
                                            } else {
                                                return false;
                                            }
                                        }
                                    });
                                } else if (jsResult.getResult() == 25) {
                                    // Results 25 and 10 show the invalid-account and
                                    // user-not-found messages inline, with a shake.
                                    onSsidUpdated(getResources().getString(R.string.account_invalid));
                                } else if (jsResult.getResult() == 10) {
                                    onSsidUpdated(getResources().getString(R.string.user_not_exist));
                                } else if (jsResult.getResult() == 20) {
                                    // Result 20 unlocks the form without an inline error and shows
                                    // a modal dialog instead, with a single OK action that
                                    // dismisses it.
                                    onSsidUpdated(null);
                                    new QMUIDialog.MessageDialogBuilder(NewForgetPwdActivity.this)
                                            .setTitle(getResources().getString(R.string.system_time_error_title))
                                            .setMessage(getResources().getString(R.string.system_time_error_tip))
                                            .addAction(0, getResources().getString(R.string.softkey_ok), 2, new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .create(R.style.QMUI_Dialog).show();
                                } else {
                                    // Any other code shows the generic error. The error callback
                                    // below shows the throwable's message, or the same generic
                                    // text when that message is empty.
                                    onSsidUpdated(getResources().getString(R.string.never_know_error));
                                }
                            }, throwable -> onSsidUpdated(TextUtils.isEmpty(throwable.getMessage()) ? getResources().getString(R.string.never_know_error) : throwable.getMessage()));

                    // These lines run right after subscribing on the main thread. The UI is
                    // therefore locked before any result is delivered there.
                    closeKeyBoard(nextBtn);
                    requesting = true;
                    nextProgress.setVisibility(View.VISIBLE);
                    accountEdit.setFocusable(false);
                    accountEdit.setFocusableInTouchMode(false);
                    nextBtn.setEnabled(false);
                }
            }
            break;


            case R.id.area: {
                // Request code 0 returns the chosen country to onActivityResult.
                Intent intent = new Intent(NewForgetPwdActivity.this, AreaSelectActivity.class);
                startActivityForResultWithAnim(intent, 0);
            }
            break;
            default:
                break;
        }
    };

    @Override
    public final void onSsidUpdated(String errorMessage) {
        nextProgress.setVisibility(View.GONE);
        new StringBuilder("---stoploading--focusIndex:").append(focusIndex);
        DeviceUtils.init();
        accountEdit.setFocusable(true);
        accountEdit.setFocusableInTouchMode(true);
        accountEdit.requestFocus();
        nextBtn.setEnabled(true);
        requesting = false;
        if (!TextUtils.isEmpty(errorMessage)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(errorMessage);
            hasError = true;
            if (accountEdit != null) {
                accountEdit.shake();
            }
        }
    }


    public NewForgetPwdActivity() {


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, and both request codes read their values from the extras in
        // data.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                boolean exit = data.getBooleanExtra("exit", false);
                boolean login = data.getBooleanExtra("log_in", false);
                // exit is checked before log_in. Either one is passed on as this screen's own
                // RESULT_OK and the screen finishes; with neither, it stays open.
                if (exit) {
                    String account = data.getStringExtra("account");
                    Intent intent = new Intent();
                    intent.putExtra("exit", true);
                    intent.putExtra("account", account);
                    setResult(Activity.RESULT_OK, intent);
                    finishWithoutAnim();
                } else if (login) {
                    Intent intent = new Intent();
                    intent.putExtra("log_in", true);
                    setResult(Activity.RESULT_OK, intent);
                    finishWithoutAnim();
                }
            } else if (requestCode == 0) {
                // country_num is split on "+": the part before it becomes the shown name and the
                // part after it the code. "Canada +1" gives areaText "Canada" and areaCode "1".
                String c = data.getStringExtra("country_num");
                String[] country = c.split("\\+");
                areaCode = country[1].trim();
                areaText.setText(country[0].trim());
            }
        }
    }


}
