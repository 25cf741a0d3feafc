/*
 * Shows a one-button notice dialog for a family or device-sharing event passed in through the
 * launching intent. onCreate reads the name, uid, type, topic and device id extras, builds a
 * message from the type, and for some types sends a broadcast before the dialog appears.
 * Confirming the dialog sets a start mode on the application object for some types, opens the
 * family screen for type 1, and finishes the activity.
 */
package com.oblator.module.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.oblator.shimmer.LoadingDialog;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.velmevan.demo.MYApplication;

public class NoticeActivity extends Activity {
    private String contactName;
    private String peerUid;
    /**
     * Defaults to 0 when the extra is missing, which leads to the branch that finishes at once.
     */
    private int noticeType;
    private String deviceId;
    private String topic;
    /**
     * Broadcast action sent for types 3 and 4.
     */
    private final String familyNoticeAction = "Family_Notice";
    /**
     * Broadcast action sent for types 2 and 5.
     */
    private final String memberNoticeAction = "Member_Notice";

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        DeviceUtils.init();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_notice_layout);
        this.contactName = getIntent().getStringExtra("name");
        this.peerUid = getIntent().getStringExtra("uid");
        this.noticeType = getIntent().getIntExtra("type", 0);
        this.topic = getIntent().getStringExtra("topic");
        this.deviceId = getIntent().getStringExtra("device_id");
        String message;
        // Stays null for types 1 and 6 to 9, so no broadcast is sent for those types.
        String broadcastAction = null;
        // Types 1 to 9 choose the message, and types 2 to 5 also choose a broadcast action. Any
        // other type finishes the activity without showing the dialog.
        if (this.noticeType == 1) {
            message = this.contactName + " " + getResources().getString(R.string.invite_join_family);
        } else if (this.noticeType == 2) {
            broadcastAction = memberNoticeAction;
            message = this.contactName + " " + getResources().getString(R.string.quit_from_family);
        } else if (this.noticeType == 3) {
            broadcastAction = familyNoticeAction;
            message = this.contactName + " " + getResources().getString(R.string.remove_from_family);
        } else if (this.noticeType == 4) {
            broadcastAction = familyNoticeAction;
            message = this.contactName + " " + getResources().getString(R.string.delete_self_family);
        } else if (this.noticeType == 5) {
            broadcastAction = memberNoticeAction;
            message = this.contactName + " " + getResources().getString(R.string.accept_invite);
        } else if (this.noticeType == 6) {
            message = this.contactName + " " + getResources().getString(R.string.refuse_invite);
        } else if (this.noticeType == 7) {
            // Types 7 and 8 build the text in this order: name, share text, raw device id, then
            // the with-you text. A missing device_id extra is joined in as the text null, per Java
            // string concatenation.
            message = this.contactName + " " + getResources().getString(R.string.stop_share_device_you) + this.deviceId + getResources().getString(R.string.with_u);
        } else if (this.noticeType == 8) {
            message = this.contactName + " " + getResources().getString(R.string.share_device_you) + this.deviceId + getResources().getString(R.string.with_u);
        } else if (this.noticeType == 9) {
            // Type 9 uses only the fixed string, so it does not need the name extra.
            message = getResources().getString(R.string.pass_change_tip);
        } else {
            finish();
            message = null;
            // super.onCreate still runs on this early exit, because the activity lifecycle
            // requires it before returning.
            super.onCreate(bundle);
            return;
        }
        if (broadcastAction != null) {
            Intent intent = new Intent();
            intent.setAction(broadcastAction);
            // The broadcast goes out as soon as the notice is built, before the user confirms the
            // dialog.
            sendBroadcast(intent);
        }
        LoadingDialog noticeDialog = new LoadingDialog(this, LoadingDialog.NORMAL_TYPE).setTitleText("New message").setContentText(message).setConfirmText(getResources().getString(R.string.softkey_ok)).setConfirmClickListener(loadingDialog -> {
            loadingDialog.dismiss();
            MYApplication application = (MYApplication) MYApplication.getAppContext().getApplicationContext();
            // Types 7 and 8 set startMode to 1. Types 3 and 4 set it to 2 only when the
            // application's serverAddress equals the uid extra. Type 9 sets it to 4, and every
            // other type leaves it unchanged. For example, type 3 with a serverAddress different
            // from the uid keeps the current value.
            if (NoticeActivity.this.noticeType != 7 && NoticeActivity.this.noticeType != 8) {
                if ((NoticeActivity.this.noticeType == 3 || NoticeActivity.this.noticeType == 4) && application.serverAddress != null && application.serverAddress.equals(NoticeActivity.this.peerUid)) {
                    application.startMode = 2;
                } else if (NoticeActivity.this.noticeType == 9) {
                    application.startMode = 4;
                }
            } else {
                application.startMode = 1;
            }
            // Only an invitation opens FamilyActivity; it is started before this activity
            // finishes.
            if (NoticeActivity.this.noticeType == 1) {
                NoticeActivity.this.startActivity(new Intent(NoticeActivity.this, FamilyActivity.class));
            }
            NoticeActivity.this.finish();
        });
        // Types 9, 3 and 4 are made non-cancelable, so back leaves them open until confirmed; back
        // finishes the screen for the other types. Every type ignores touches outside the dialog.
        if (this.noticeType == 9 || this.noticeType == 3 || this.noticeType == 4) {
            noticeDialog.setCancelable(false);
        } else {
            noticeDialog.setOnKeyListener(new NoticeKeyListener(this));
        }
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
        super.onCreate(bundle);
    }
}
