/*
 * Second step of password recovery: it takes the account (an email address or "+<country
 * code>-<phone>") from step one, checks that the two password fields match and sends the trimmed
 * password through SessionApi.changePass. On reply 19 it shows a success toast and finishes with
 * RESULT_OK and "exit" true, which makes step one close as well; reply 20 shows a failure message.
 */
package com.oblator.swit.oblator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.oblator.https.SessionApi;
import com.oblator.seekbar.Toaster;
import com.oblator.utils.DeviceUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 忘记密码第二步
 */

@ContentView(R.layout.mari_forget_password_step2_view)
public class ForgetPasswordStep2Activity extends BaseActivity {

    @ViewInject(R.id.userPwd1)private EditText passwordEdit;
    @ViewInject(R.id.userPwd2)private EditText confirmPasswordEdit;
    private String userAccount;
    private boolean isEmailMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        x.view().inject(this);
        // Set by step one from whichever account field was in use.
        userAccount = getIntent().getStringExtra("user_account");
        isEmailMode = getIntent().getBooleanExtra("email", false);
        StringBuilder s = new StringBuilder("-");
        s.append(userAccount);
        DeviceUtils.init();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.next, R.id.send_code})
    private void submitBtn(View view){
        if (TextUtils.isEmpty(passwordEdit.getText().toString())){
            showSnackbar(getResources().getString(R.string.user_pass_empty),2);
            return;
        }
        // Both fields are compared after trimming, and the trimmed first field is the password
        // that is sent.
        if (!passwordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())){
            showSnackbar(getResources().getString(R.string.pass_twice_not_same),2);
            return;
        }
        showLoading(1);
        SessionApi.getInstance().changePass(this,userAccount,passwordEdit.getText().toString().trim(),handler);
    }

    public void backClick(View view){
        finish();
    }

    @Override
    public final void onMessageReceived(Message message) {
        if (message == null) return;
        switch (message.what){
            // Success: this result tells step one to finish too.
            case 19:{
                Toaster.showToastFromResource(R.string.pass_reset_success);
                hideLoading(1);
                Intent intent = new Intent();
                intent.putExtra("exit", true);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
            // Failure keeps the screen open so the user can retry.
            case 20:
                hideLoading(1);
                showSnackbar(getResources().getString(R.string.pass_reset_failed),1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
