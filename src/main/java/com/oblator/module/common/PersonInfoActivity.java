/*
 * Shows the user's profile as a three-row list, and asks for a password in a modal dialog before
 * filling the rows in. initViews sets up the top bar. initData builds the username, phone and
 * email rows, with the username taken from the application's lastToken, then opens the password
 * dialog. The dialog's OK and dismiss handling go to listener classes that receive this activity
 * and the edit text. handleUserInfo maps a result code to an error snackbar, or, on 0, fills the
 * phone and email rows and closes the dialog.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.oblator.base.RxBaseActivity;
import com.oblator.model.JSResult;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyCommonListItemView;
import com.oblator.utils.views.MyGroupListView;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;

public class PersonInfoActivity extends RxBaseActivity {
    /**
     * Set in onCreate before super.onCreate runs; initData reads lastToken from it.
     */
    private MYApplication appContext;
    /**
     * The password dialog; initData builds a new one only when none is showing, so two are never
     * stacked.
     */
    Dialog dialog = null;
    @BindView(R.id.groupListView)
    MyGroupListView mGroupListView;
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    private MyCommonListItemView phoneItem;
    private MyCommonListItemView usernameItem;
    private MyCommonListItemView emailItem;
    private final String logTag = "PersonInfoActPP";
    /**
     * Filled from a successful result, and shown in the phone row; userPass below fills the email
     * row.
     */
    private String userName;
    private String userPass;

    @Override // com.oblator.base.RxBaseActivity
    public final int getLayoutId() {
        return R.layout.menu_center_layout;
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        this.appContext = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        // Status bar styling is applied before super.onCreate runs.
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(bundle);
    }

    @Override // com.oblator.base.RxBaseActivity
    public final void initViews() {
        this.mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        this.mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PersonInfoActivity.this.finish();
            }
        });
        this.mTopBar.setTitle(getResources().getString(R.string.user_info_s));
    }

    @Override // com.oblator.base.RxBaseActivity
    public final void initData(Bundle bundle) {
        this.usernameItem = this.mGroupListView.createItemView(getResources().getString(R.string.username));
        this.usernameItem.setDetailText(this.appContext.lastToken);
        this.phoneItem = this.mGroupListView.createItemView(getResources().getString(R.string.phone));
        // Phone and email start empty and are filled only by a successful handleUserInfo.
        this.phoneItem.setDetailText("");
        this.emailItem = this.mGroupListView.createItemView(getResources().getString(R.string.email));
        this.emailItem.setDetailText("");
        // Adds all three rows to one section with an empty header and no click listeners.
        MyGroupListView.newSection(this).setHeader("").addItem(this.usernameItem, null).addItem(this.phoneItem, null).addItem(this.emailItem, null).addTo(this.mGroupListView);
        // Inflated with a null parent because the dialog becomes its container through
        // setContentView.
        final View inflate = LayoutInflater.from(this).inflate(R.layout.input_name_layout, null);
        // Skips building a second dialog while one is already on screen.
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = new Dialog(this, R.style.MyDialogStyle);
            this.dialog.setTitle(null);
            this.dialog.setCanceledOnTouchOutside(false);
            // Neither back nor an outside touch closes the dialog, so the user must press OK or
            // cancel.
            this.dialog.setCancelable(false);
            this.dialog.setContentView(inflate);
            this.dialog.show();
            final EditText editText = (EditText) inflate.findViewById(R.id.input_name_edit);
            // Caps input at 40 characters; longer pasted text is cut to 40.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
            final LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.input_name_ok);
            LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.input_name_cancel);
            final TextView textView = (TextView) inflate.findViewById(R.id.input_ok_textview);
            ((TextView) inflate.findViewById(R.id.input_dialog_titile)).setText(getResources().getString(R.string.input_pass));
            textView.setTextColor(ContextCompat.getColor(this, R.color.blue_btn_bg_color));
            // Raises the keyboard on the edit text right after the dialog is shown.
            openKeyBoard(editText);
            editText.addTextChangedListener(new TextWatcher() {
                @Override // android.text.TextWatcher
                public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override // android.text.TextWatcher
                public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override // android.text.TextWatcher
                public final void afterTextChanged(Editable editable) {
                    // Any non-empty text switches the OK label colour and makes the OK button
                    // clickable; going back to empty restores the colour and makes it unclickable.
                    if (!TextUtils.isEmpty(editable.toString())) {
                        textView.setTextColor(ContextCompat.getColor(PersonInfoActivity.this, R.color.bg_color_new));
                        linearLayout.setClickable(true);
                        return;
                    }
                    textView.setTextColor(ContextCompat.getColor(PersonInfoActivity.this, R.color.blue_btn_bg_color));
                    linearLayout.setClickable(false);
                }
            });
            linearLayout.setOnClickListener(new PersonInfoSubmitListener(this, editText));
            linearLayout2.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    // Cancel closes the dialog and finishes the activity, so in that case the
                    // phone and email rows are never filled.
                    PersonInfoActivity.this.dialog.dismiss();
                    PersonInfoActivity.this.finish();
                }
            });
            this.dialog.setOnDismissListener(new PersonInfoDismissListener(this, editText));
        }
    }

    /**
     * Codes 1, 2, 18 and 20 each show a specific error, 0 fills the rows, and any other value
     * shows an unknown error. A null result shows an incorrect-data message. Every path hides the
     * loading indicator, either here on success or inside showError.
     */
    final void handleUserInfo(JSResult result) {
        if (result != null) {
            new StringBuilder("--r:").append(JSONObject.toJSONString(result));
            DeviceUtils.init();
            int resultCode = result.getResult();
            if (resultCode == 1) {
                showError(getResources().getString(R.string.pass_error));
                return;
            } else if (resultCode == 2) {
                showError(getResources().getString(R.string.user_not_exist));
                return;
            } else if (resultCode == 18) {
                showError(getResources().getString(R.string.system_time_error_title));
                return;
            } else if (resultCode == 20) {
                showError("Incorrect verification code");
                return;
            } else if (resultCode == 0) {
                hideLoading(1);
                // The name goes into the phone row and the pass value into the email row; a null
                // in either one shows as empty text.
                this.userName = result.getUserName();
                this.userPass = result.getUserPass();
                String str = this.userName;
                if (str == null) {
                    str = "";
                }
                this.phoneItem.setDetailText(str);
                String str2 = this.userPass;
                if (str2 == null) {
                    str2 = "";
                }
                this.emailItem.setDetailText(str2);
                if (this.dialog != null && this.dialog.isShowing()) {
                    // cancel closes the password dialog, which also fires its dismiss listener.
                    this.dialog.cancel();
                    return;
                }
                return;
            } else {
                showError("Unknown error");
                return;
            }
        }
        showError("Incorrect data");
    }

    /**
     * Passes null so that showError falls back to its default network message.
     */
    final void showDefaultError() {
        showError(null);
    }

    private void showError(String message) {
        hideLoading(1);
        // A null message falls back to the connect-and-check string; showDefaultError always ends
        // up here.
        if (message == null) {
            message = getResources().getString(R.string.connectnetandcheck);
        }
        showSnackbar(message, 2);
    }
}
