/*
 * Changes the login name and password of a stored camera, found through the "id" extra. On
 * confirm, the input is checked, a DeviceInfo is rebuilt from the stored record, and
 * SetAccountThread logs in with the old password and sets the new account off the UI thread. On
 * success, the new name and password are written to SwitchDao and returned as the activity result.
 * On failure, a Message with arg1 16 goes through ActivityHandler to handleAccountResult on the
 * main thread. That method hides the loading indicator and shows a dialog for known codes.
 */
package com.oblator.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.shimmer.LoadingDialog.DialogClickListener;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.ralnoto.sdk.defines.ResultCode;
import com.velmevan.demo.MYApplication;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.AccountInfo;
import com.ralnoto.sdk.setting.DeviceAccountMessageSettingEX;

import java.lang.ref.WeakReference;

public class EditCameraActivity extends BaseActivity {
   private String cameraId;
   private Button confirmButton;
   /**
    * Acts only on the confirm button. It hides the keyboard first, then reads all four fields.
    */
   private View.OnClickListener confirmClickListener = new View.OnClickListener() {
      public final void onClick(View view) {
         if(view.getId() == R.id.ipcamera_confirmpwd) {
            ((InputMethodManager)EditCameraActivity.this.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
            String userName = EditCameraActivity.this.usernameEdit.getText().toString().trim();
            String oldPassword = EditCameraActivity.this.oldPasswordEdit.getText().toString().trim();
            String newPassword = EditCameraActivity.this.newPasswordEdit.getText().toString().trim();
            String confirmPassword = EditCameraActivity.this.confirmPasswordEdit.getText().toString().trim();
            // The checks run in this order: username non-empty, new password non-empty, then
            // confirmation equal to the new password. Each failure shows its own snackbar. The old
            // password may be empty. Values are trimmed first, so whitespace-only input counts as
            // empty.
            if(userName != null && !TextUtils.isEmpty(userName)) {
               if(newPassword != null && !TextUtils.isEmpty(newPassword)) {
                  if(confirmPassword.equals(newPassword)) {
                     // If the record no longer exists, the click does nothing, and no loading
                     // indicator has been shown yet.
                     Switch cameraSwitch = SwitchDao.getInstance().getSwitchByMac(EditCameraActivity.this.cameraId);
                     if(cameraSwitch == null) {
                        return;
                     }

                     DeviceInfo info = new DeviceInfo();
                     // The stored mac string must parse as a decimal int, or Integer.valueOf
                     // throws NumberFormatException.
                     info.setnDevID(Integer.valueOf(cameraSwitch.getSwtichMac()));
                     info.setStrUsername(cameraSwitch.getSwitchName2());
                     String[] address = new String[2];
                     String switchName1 = cameraSwitch.getSwitchName1();
                     if(switchName1 != null && switchName1.contains("-")) {
                        String[] parts = switchName1.split("-");
                        if(parts != null && parts.length == 2) {
                           address[0] = parts[0];
                           address[1] = parts[1];
                        }
                     }

                     // A missing ip falls back to the fixed default, while the mac slot may stay
                     // null.
                     if(address[0] == null || TextUtils.isEmpty(address[0])) {
                        address[0] = "192.168.1.1";
                     }

                     info.setStrMac(address[1]);
                     info.setStrIP(address[0]);
                     info.setnPort(8800);
                     info.setnSaveType(cameraSwitch.isTimerFlag());
                     // The domain is the mac plus a fixed suffix: "1234" becomes "1234.nvdvr.net".
                     StringBuilder domain = (new StringBuilder()).append(cameraSwitch.getSwtichMac());
                     info.setStrDomain(domain.append(".nvdvr.net").toString());
                     info.setStrName(cameraSwitch.getSwtichMac());
                     // Paired with hideLoading(1) in handleAccountResult.
                     EditCameraActivity.this.showLoading(1);
                     // The old password is the credential used for the login step.
                     info.setStrPassword(oldPassword);
                     // The mode argument 0 has no effect, because the constructor always stores 0.
                     EditCameraActivity.SetAccountThread thread = EditCameraActivity.this. new SetAccountThread(info, 0, newPassword, userName);
                     thread.start();
                  } else {
                     EditCameraActivity.this.showSnackbar(EditCameraActivity.this.getResources().getString(R.string.pass_twice_not_same), 1);
                  }
               } else {
                  EditCameraActivity.this.showSnackbar(EditCameraActivity.this.getResources().getString(R.string.new_pass_empty), 1);
               }
            } else {
               EditCameraActivity.this.showSnackbar(EditCameraActivity.this.getResources().getString(R.string.user_name_empty), 1);
            }
         }

      }
   };
   private TextView idText;
   /**
    * Created during field initialisation on the UI thread, so its messages are handled on the main
    * looper.
    */
   private ActivityHandler handler = new ActivityHandler(this);
   /**
    * Its enabled flag is set to true after a successful change.
    */
   private MYApplication app;
   private TextView rightButton;
   private Toolbar toolbar;
   private Switch camera;
   private EditText newPasswordEdit;
   private EditText usernameEdit;
   private EditText confirmPasswordEdit;
   private EditText oldPasswordEdit;
   private TextView titleText;

   /**
    * A dialog of type 8 whose OK button only dismisses it.
    */
   private void showDialog(String title, String message) {
      final LoadingDialog dialog = new LoadingDialog(this, 8);
      DialogClickListener okListener = new DialogClickListener() {
         public final void onClick(LoadingDialog clicked) {
            dialog.dismiss();
         }
      };
      dialog.setTitleText(title).setContentText(message).setConfirmText(this.getResources().getString(R.string.dialog_ok)).setConfirmClickListener(okListener).show();
   }

   /**
    * Called directly from SetAccountThread, not through the handler. It stores the name as
    * switchName2 and the password as switchName3, and sets the needUpdate value to 2. It then
    * returns "result", "name" and "pass" to the caller and finishes.
    */
   static void onAccountUpdated(EditCameraActivity activity, String userName, String password) {
      SwitchDao.getInstance().updateSwitchName2(activity.cameraId, userName);
      SwitchDao.getInstance().updateSwitchName3(activity.cameraId, password);
      SwitchDao.getInstance().updateNeedUpdate(activity.cameraId, 2);
      activity.app.enabled = true;
      Intent resultIntent = new Intent();
      resultIntent.putExtra("result", true);
      resultIntent.putExtra("name", userName);
      resultIntent.putExtra("pass", password);
      activity.setResult(RESULT_OK, resultIntent);
      activity.finish();
   }

   /**
    * Only messages with arg1 16 are acted on. -257 is the code SetAccountThread sends when the SDK
    * returns no object, and it shows the connection-tips dialog. Codes -262 to -259 map to their
    * own messages. For example, -261 shows the password-error dialog. Success and unknown codes
    * only hide the loading indicator.
    */
   static void handleAccountResult(EditCameraActivity activity, Message message) {
      activity.hideLoading(1);
      if(message.arg1 == 16) {
         int result = message.arg2;
         if(result == -257) {
            activity.showDialog(activity.getString(R.string.alert_title_login_failed), activity.getString(R.string.alert_connect_tips));
            DeviceUtils.init();
            return;
         }

         if(result == ResultCode.RESULT_CODE_SUCCESS) {
            return;
         }

         // break and return end the method alike here, since nothing follows the switch.
         switch(result) {
         case -262:
            activity.showDialog(activity.getString(R.string.alert_title_login_failed), activity.getString(R.string.notice_Result_Old_Version));
            DeviceUtils.init();
            break;
         case -261:
            activity.showDialog(activity.getString(R.string.alert_title_login_failed), activity.getString(R.string.notice_Result_PWDError));
            DeviceUtils.init();
            return;
         case -260:
            activity.showDialog(activity.getString(R.string.alert_title_login_failed), activity.getString(R.string.notice_Result_UserNoExist));
            DeviceUtils.init();
            return;
         case -259:
            activity.showDialog(activity.getString(R.string.alert_title_login_failed), activity.getString(R.string.notice_Result_VerifyFailed));
            DeviceUtils.init();
            return;
         default:
            break;
         }
      }
   }

   /**
    * Reads the "id" extra and loads its record. With no record, a snackbar is shown and the screen
    * finishes. Otherwise the title and id are shown, and the username field is prefilled from
    * switchName2 with the cursor at its end.
    */
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.ipcamera_edit_pass_layout);
      this.app = (MYApplication)MYApplication.getAppContext().getApplicationContext();
      this.toolbar = (Toolbar)this.findViewById(R.id.night_mode_toorbar);
      this.titleText = (TextView)this.findViewById(R.id.night_mode_title_text);
      this.rightButton = (TextView)this.findViewById(R.id.right_btn);
      this.idText = (TextView)this.findViewById(R.id.ipcamera_edit_id);
      this.oldPasswordEdit = (EditText)this.findViewById(R.id.ipcamera_edit_pwd_old);
      this.newPasswordEdit = (EditText)this.findViewById(R.id.ipcamera_edit_pwd_new);
      this.confirmPasswordEdit = (EditText)this.findViewById(R.id.ipcamera_edit_pwd_twice);
      this.usernameEdit = (EditText)this.findViewById(R.id.ipcamera_edit_username);
      this.confirmButton = (Button)this.findViewById(R.id.ipcamera_confirmpwd);
      this.confirmButton.setOnClickListener(this.confirmClickListener);
      this.setSupportActionBar(this.toolbar);
      ActionBar actionBar = this.getSupportActionBar();
      if(actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setDisplayShowTitleEnabled(false);
      }

      this.rightButton.setVisibility(View.INVISIBLE);
      this.cameraId = this.getIntent().getStringExtra("id");
      this.camera = SwitchDao.getInstance().getSwitchByMac(this.cameraId);
      if(this.camera == null) {
         this.showSnackbar("something went wrong", 1);
         this.finish();
      } else {
         this.titleText.setText(this.getResources().getString(R.string.modify_password));
         this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
               ((InputMethodManager)EditCameraActivity.this.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
               EditCameraActivity.this.finish();
            }
         });
         this.idText.setText(this.cameraId);
         this.usernameEdit.setText(SwitchDao.getInstance().getSwitchByMac(this.cameraId).getSwitchName2());
         this.usernameEdit.setSelection(this.usernameEdit.getText().toString().length());
      }
   }

   /**
    * Holds the activity only weakly, so a pending message does not keep it alive. Messages that
    * arrive after the activity is gone or finishing are dropped.
    */
   static final class ActivityHandler extends Handler {
      private EditCameraActivity activity;
      private WeakReference<EditCameraActivity> activityRef;

      public ActivityHandler(EditCameraActivity owner) {
         this.activityRef = new WeakReference<>(owner);
      }

      public final void handleMessage(Message message) {
         EditCameraActivity current = this.activityRef.get();
         if(current != null && !current.isFinishing()) {
            EditCameraActivity.handleAccountResult(current, message);
         }

         super.handleMessage(message);
      }
   }

   /**
    * An inner class, so it reaches the outer activity's handler and static callbacks.
    */
   final class SetAccountThread extends Thread {
      DeviceInfo deviceInfo = null;
      int mode = 0;
      String newPassword;
      String userName;

      public SetAccountThread(DeviceInfo deviceInfo, int mode, String newPassword, String userName) {
         this.deviceInfo = deviceInfo;
         // The stored mode is always 0, whatever value was passed.
         this.mode = 0;
         this.newPassword = newPassword;
         this.userName = userName;
      }

      /**
       * Logs in first. The account is set only when the login result is 256. Every other outcome
       * goes to handler with arg1 16, and a null response object is reported as -257.
       */
      public final void run() {
         LoginHandle loginHandle = LoginHelperEX.getDeviceParamEX(this.deviceInfo, 0);
         if(loginHandle != null && loginHandle.getnResult() == ResultCode.RESULT_CODE_SUCCESS) {
            AccountInfo accountInfo = DeviceAccountMessageSettingEX.setAccountMessage(this.deviceInfo, this.userName, this.newPassword, this.mode, loginHandle);
            if(accountInfo != null && accountInfo.getnResult() == ResultCode.RESULT_CODE_SUCCESS) {
               // Success calls back on this worker thread and sends no message, so
               // handleAccountResult is not reached.
               EditCameraActivity.onAccountUpdated(EditCameraActivity.this, this.userName, this.newPassword);
            } else if(accountInfo != null) {
               // obtainMessage ties the message to handler, so sendMessage delivers it to
               // handleAccountResult on the main thread.
               Message message = EditCameraActivity.this.handler.obtainMessage();
               message.arg1 = 16;
               message.arg2 = accountInfo.getnResult();
               EditCameraActivity.this.handler.sendMessage(message);
            } else {
               Message message = EditCameraActivity.this.handler.obtainMessage();
               message.arg1 = 16;
               message.arg2 = -257;
               EditCameraActivity.this.handler.sendMessage(message);
            }

         } else {
            if(loginHandle == null) {
               Message message = EditCameraActivity.this.handler.obtainMessage();
               message.arg1 = 16;
               message.arg2 = -257;
               EditCameraActivity.this.handler.sendMessage(message);
            } else {
               Message message = EditCameraActivity.this.handler.obtainMessage();
               message.arg1 = 16;
               message.arg2 = loginHandle.getnResult();
               EditCameraActivity.this.handler.sendMessage(message);
            }

         }
      }
   }
}
