/*
 * Screen where the user types an account (username, phone or email) and an area code, then asks
 * the server whether that account exists, to share either a family or a device with it. The text
 * watcher turns the clear and next buttons on or off as the field goes from empty to non-empty and
 * back. Pressing next starts an isAccountExist request and locks the input. Every response path,
 * including errors, goes through onSsidUpdated, which unlocks the input and shows any message. The
 * flags inputEmpty, nextEnabled, hasError and submitting are shared by the watcher, the click
 * listener and that callback.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.oblator.utils.views.MyEditLayout;
import com.oblator.utils.views.MyEditText;
import com.oblator.utils.views.MyTopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FamilyMemNameEditActivity extends RxBaseActivity {

    private String familyId;

    private String deviceMac;

    /**
     * 0 shares a family and opens FamilyQueryUser; any other value shares a device and opens
     * ShareQueryUser.
     */
    private int shareType = 0;

    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    @BindView(R.id.type_name_text)
    TextView typeNameText;

    @BindView(R.id.next_text)
    TextView nextText;

    @BindView(R.id.next_btn)
    LinearLayout nextBtn;

    @BindView(R.id.next_progress)
    ProgressBar nextProgress;

    @BindView(R.id.account_text)
    MyEditLayout accountLayout;

    private MyEditText accountEditText;

    @BindView(R.id.area)
    TextView areaText;

    @BindView(R.id.error_text)
    TextView errorText;

    /**
     * Sent with the account to isAccountExist; it comes from preferences in initData or from the
     * area picker in onActivityResult.
     */
    private String areaCode;
    private String areaName;

    private int focusIndex = 0;

    private final String logTag8 = "FamilyMemPPP";

    ImageView clearButton;

    private boolean inputEmpty = false;

    private boolean nextEnabled = false;

    private boolean hasError = false;

    /**
     * 控制提交成功前不可操作
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so anything the base onCreate triggers
        // already sees them.
        familyId = getIntent().getStringExtra("family_id");
        shareType = getIntent().getIntExtra("share_type",0);
        deviceMac = getIntent().getStringExtra("dev_id");
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.family_mem_name_edit_layout;
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back,R.id.toolbar_left_view).setOnClickListener(new FamilyMemNameEditFinishClickListener(this));
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // These values match the empty field, since the watcher only reacts when the field changes
        // between empty and non-empty.
        inputEmpty = true;
        nextEnabled = false;
        hasError = false;
        if (TextUtils.isEmpty(areaCode)) {
            // 86 is used only when no area code was stored under PHONEAREA.
            areaCode = String.valueOf(PrefUtils.getInt("PHONEAREA", 86));
        }
        if (TextUtils.isEmpty(areaName)) {
            areaName = PrefUtils.getString("PHONEAREANAME", getResources().getString(R.string.china));
            areaText.setText(areaName);
        } else {
            areaText.setText(areaName);
        }
        String hint = getResources().getString(R.string.username) + "/" + getResources().getString(R.string.phone) + "/" + getResources().getString(R.string.email);
        getResources().getDimension(R.dimen.x40);
        // The edit text is built at runtime inside the MyEditLayout, so it has no view binding and
        // is released only with the activity.
        accountEditText = accountLayout.addEditText(R.id.account_edit_text, InputType.TYPE_CLASS_TEXT, 30, 1,  hint);
        accountEditText.setTag(R.id.account_edit_text);
        accountEditText.addTextChangedListener(textWatcher);
        // The clear button is created the same way, and its taps are handled by touchListener.
        clearButton = accountLayout.addImageView((int) getResources().getDimension(R.dimen.x30), R.id.account_right_view);
        clearButton.setOnClickListener(clickListener);
        clearButton.setOnTouchListener(touchListener);
        clearButton.setImageResource(R.drawable.back_clear);
        // Hides the clear button after the first layout pass and removes itself, so it runs only
        // once. INVISIBLE keeps the button's space in the row.
        clearButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                clearButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        nextText.setText(getResources().getString(R.string.next_step));

        // Only the heading text differs between the two share types on this screen.
        if(shareType == 0)
        {
            typeNameText.setText(getResources().getString(R.string.share_family_with));
        }
        else
        {
            typeNameText.setText(getResources().getString(R.string.share_device_with));
        }

        areaText.setOnClickListener(clickListener);
        nextBtn.setOnClickListener(clickListener);
        // The button starts disabled until the watcher sees non-empty text.
        nextBtn.setEnabled(false);
        nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);
        errorText.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onSsidUpdated(String error) {
        nextProgress.setVisibility(View.GONE);
        new StringBuilder("---stoploading--focusIndex:").append(focusIndex);
        DeviceUtils.init();
        accountEditText.setFocusable(true);
        accountEditText.setFocusableInTouchMode(true);
        accountEditText.requestFocus();
        nextBtn.setEnabled(true);
        submitting = false;
        if(!TextUtils.isEmpty(error))
        {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(error);
            hasError = true;
            if (accountEditText != null) {
                accountEditText.shake();
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == null)
            {
                return;
            }
            // Clicks arriving before DeviceUtils.isIntervalElapsed() allows are ignored.
            if(!DeviceUtils.isIntervalElapsed())
            {
                return;
            }
            switch (v.getId())
            {
                case R.id.area:
                    Intent intentArea = new Intent(FamilyMemNameEditActivity.this, AreaSelectActivity.class);
                    // Request code 0 is read back in onActivityResult as an area selection.
                    startActivityForResultWithAnim(intentArea, 0);
                    break;
                case R.id.next_btn:
                    // nextEnabled means the field is non-empty, and submitting blocks a second
                    // request while one is in flight.
                    if(nextEnabled&&!submitting)
                    {
                        String act = accountEditText.getText().toString().trim();
                        UserService service = RetrofitFactory.createService(UserService.class);
                        // The check runs on an io thread, and the result is delivered on the main
                        // thread. The subscription is tied to the activity lifecycle through
                        // bindToLifecycle().
                        service.isAccountExist("user_det",act,areaCode).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(mIsAccountExistState -> {
                                           // A null response is treated like an unknown error so
                                           // the input is unlocked.
                                           if(mIsAccountExistState == null)
                                           {
                                               onSsidUpdated(getResources().getString(R.string.never_know_error));
                                               return;
                                           }
                                           new StringBuilder("isAcount?").append(JSON.toJSONString(mIsAccountExistState));
                                           DeviceUtils.init();
                                           int result = mIsAccountExistState.getResult();
                                           // Result 24 is the only code that leads to the next
                                           // screen; 25, 10 and 20 map to the messages named by
                                           // their string resources, and any other code to the
                                           // unknown-error text.
                                           if(result == 24){
                                               onSsidUpdated(null);
                                               String mUid = mIsAccountExistState.getUserUid();
                                               String mName = mIsAccountExistState.getUserName();
                                               Intent intent;
                                               if(shareType==0)
                                               {
                                                    intent = new Intent(FamilyMemNameEditActivity.this, FamilyQueryUser.class);
                                                   intent.putExtra("m_uid", mUid);
                                                   intent.putExtra("m_name", mName);
                                                   intent.putExtra("f_id", familyId);
                                                   intent.putExtra("type",0);
                                                   // Request code 1 makes onActivityResult pass
                                                   // RESULT_OK back and close this screen.
                                                   startActivityForResultWithAnim(intent, 1);
                                               }
                                               else
                                               {
                                                   intent = new Intent(FamilyMemNameEditActivity.this, ShareQueryUser.class);
                                                   intent.putExtra("m_uid", mUid);
                                                   intent.putExtra("m_name", mName);
                                                   intent.putExtra("mac", deviceMac);
                                                   intent.putExtra("type",0);
                                                   startActivityForResultWithAnim(intent, 1);
                                               }
                                               hideLoading(1);
                                           }
                                           else if(result == 25)
                                           {
                                               onSsidUpdated(getResources().getString(R.string.account_invalid));
                                           }
                                           else if(result == 10)
                                           {
                                               onSsidUpdated(getResources().getString(R.string.user_not_exist));
                                           }
                                           else if(result == 20) {
                                                    // Non-cancelable, so only the OK action, which just
                                                    // dismisses the dialog, closes it.
                                                    onSsidUpdated(null);
                                                    ((QMUIDialog.MessageDialogBuilder) new QMUIDialog.MessageDialogBuilder(FamilyMemNameEditActivity.this)
                                                            .setTitle(getResources().getString(R.string.system_time_error_title))
                                                            .setMessage(getResources().getString(R.string.system_time_error_tip))
                                                            .addAction(0, getResources().getString(R.string.softkey_ok), 2,
                                                                    new QMUIDialogAction.ActionListener() {
                                                                        @Override
                                                                        public void onClick(QMUIDialog dialog, int index) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    }).setCancelable(false).setCanceledOnTouchOutside(false))
                                                            .create(R.style.QMUI_Dialog).show();
                                                }
                                           else
                                           {
                                               onSsidUpdated(getResources().getString(R.string.never_know_error));
                                           }
                                   }, throwable -> onSsidUpdated(TextUtils.isEmpty(throwable.getMessage()) ? getResources().getString(R.string.never_know_error) : throwable.getMessage())
                                );
                        // These lines run right after subscribing, before the main-thread response
                        // arrives, so the lock they set is later undone by onSsidUpdated.
                        closeKeyBoard(nextBtn);
                        submitting = true;
                        nextProgress.setVisibility(View.VISIBLE);
                        accountEditText.setFocusable(false);
                        accountEditText.setFocusableInTouchMode(false);
                        nextBtn.setEnabled(false);
                    }
                    break;
            }
        }
    };


    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private int touchDownX;
        private int touchDownY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Records where a touch starts and, on up or cancel, treats it as a tap only if it
            // moved at most 20 px on each axis. For example, down at (10,10) and up at (25,28)
            // moves 15 and 18, so the field is cleared. Up at (35,10) moves 25, so nothing
            // happens.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = (int) event.getX();
                    touchDownY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - touchDownX) > 20 || Math.abs(event.getY() - touchDownY) > 20) {
                        break;
                    }
                    int viewId = v.getId();
                    // Clearing the text fires the watcher, which also turns the next button off.
                    if (viewId == R.id.account_right_view) {
                        accountEditText.setSelection(0);
                        accountEditText.setText("");
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's normal click handling
            // still runs.
            return false;
        }
    };


    private TextWatcher textWatcher = new TextWatcher() {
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
        public void afterTextChanged(Editable editable) {
            new StringBuilder("afterTextChanged:").append(editable == null ? "null" : editable.toString());
            DeviceUtils.init();
            // Skipped when editable is null; nothing is changed then.
            if (editable == null) {
                return;
            }
            // Any edit after a failed check hides the shown error.
            if (hasError) {
                hasError = false;
                errorText.setVisibility(View.INVISIBLE);
            }

            // If the text becomes empty while inputEmpty is false, the clear button and next
            // button are turned off. Non-empty text while inputEmpty is true turns both on.
            // Further empty text, or typing into non-empty text, changes nothing here.
            if(TextUtils.isEmpty(editable.toString())&&!inputEmpty)
            {
                inputEmpty = true;
                clearButton.setVisibility(View.INVISIBLE);
                if(nextEnabled)
                {
                    nextEnabled = false;
                    nextBtn.setEnabled(false);
                    nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_disable_bg);
                }
            }
            else if(inputEmpty && !TextUtils.isEmpty(editable.toString()))
            {
                inputEmpty = false;
                clearButton.setVisibility(View.VISIBLE);
                if(!nextEnabled)
                {
                    nextEnabled = true;
                    nextBtn.setEnabled(true);
                    nextBtn.setBackgroundResource(R.drawable.new_login_button_bg_enable_bg);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
                //获得返回
                if (requestCode == 0) {
                    // The extra must contain a '+' followed by the code. For example, "China +86"
                    // splits into "China " and "86", giving areaCode "86" and the label "China".
                    String s = data.getStringExtra("country_num");
                    String[] ss = s.split("\\+");
                    areaCode = ss[1].trim();
                    areaText.setText(ss[0].trim());
                }
            else if (requestCode == 1) {
                // The query screen finished with success, so this screen reports success to its
                // caller and closes.
                DeviceUtils.init();
                setResult(RESULT_OK,new Intent());
                finishWithoutAnim();
           }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because initData might not have created the button. Removing its listeners
        // releases the anonymous listeners that reference this activity.
        if (clearButton != null) {
            clearButton.setOnClickListener(null);
            clearButton.setOnTouchListener(null);
            clearButton.setBackgroundResource(0);
        }
    }
}
