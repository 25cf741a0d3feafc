/*
 * Lets a logged-in user change the password. submitClick checks the fields and calls
 * SessionApi.changePassByOld with the activity's handler. The outcome returns to onMessageReceived
 * as code 19 (success), 20 (failure) or 21 (wrong old password). After a success with a stored
 * uid, a chain bound to the activity's destroy event runs ChangePwdFunc on the IO scheduler and
 * ChangePwdAction on the main thread. clearSession wipes cached login data, and logoutToLogin
 * hides the loader and opens the login screen with request code 0. onActivityResult then passes a
 * re-login back to the caller or just closes on log-out.
 */
package com.oblator.swit.oblator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.oblator.data.IRSwitchDao;
import com.oblator.data.IRSwitchDetailDao;
import com.oblator.data.SceneDao;
import com.oblator.data.SceneDetailDao;
import com.oblator.data.SceneIrDao;
import com.oblator.data.SwitchDao;
import com.oblator.data.SwitchTimerDao;
import com.oblator.https.SessionApi;
import com.oblator.module.common.LoginActivity;
import com.oblator.seekbar.Toaster;
import com.oblator.utils.PrefUtils;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.change_pass_layout)
public class ChangePwdActivity extends BaseActivity {
	@ViewInject(R.id.userPwd0)
	private EditText confirmPassword;
	@ViewInject(R.id.userPwd1)
	private EditText newPassword;
	@ViewInject(R.id.userPwd2)
	private EditText oldPassword;
	private MYApplication app;
	private String userName;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        setTransparentStatusBar();
		// Injects the views and @Event handlers; the EditText fields stay null until this runs.
		org.xutils.x.view().inject(this);
		this.userName = getIntent().getStringExtra("user_name");
	}

	/**
	 * The submit id runs this handler, including validation and submission.
	 */
	@Event(value={R.id.userSubmitBtn}, type=View.OnClickListener.class)
	private void submitClick(View v) {
		// 检查旧密码
		if (TextUtils.isEmpty(oldPassword.getText().toString())) {
			showSnackbar(getResources().getString(R.string.old_pass_empty), 2);
			return;
		}

		// 检查新密码是否为空
		if (TextUtils.isEmpty(newPassword.getText().toString())) {
			showSnackbar(getResources().getString(R.string.new_pass_empty), 2);
			return;
		}

		// The confirmation is compared after trimming both texts, and the server call sends the
		// trimmed texts, as the login screens trim the password they send.
		if (!confirmPassword.getText().toString().trim().equals(newPassword.getText().toString().trim())) {
			showSnackbar(getResources().getString(R.string.pass_twice_not_same), 2);
			return;
		}
		// 提交修改密码
		showLoading(1);
		app.debugFlag = true;
		SessionApi.getInstance().changePassByOld(this, userName, oldPassword.getText().toString().trim(),
				newPassword.getText().toString().trim(), handler);
	}

	@Event(value={R.id.userPwd_backBtn}, type=View.OnClickListener.class)
	private void backClick(View v) {
		finish();
	}

	@Override
    public final void onMessageReceived(Message message) {
		if (message == null) {
			return;
		}
		switch (message.what) {
			// 修改密码成功
			case 19:
				Toaster.showToastFromResource(R.string.pass_change_success);
				// With a stored uid, the session is cleared in the background. Without one, the
				// login screen opens straight away with log_out set.
				if (!TextUtils.isEmpty(app.getUserUid()) && app.getUserUid() != null) {
					Observable.just(Boolean.valueOf(true))
							.compose(bindUntilEvent(ActivityEvent.DESTROY))
							.subscribeOn(Schedulers.io())
							.flatMap(new ChangePwdFunc(this))
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new ChangePwdAction(this));
					return;
				} else {
					hideLoading(1);
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("user_name", userName);
					intent.putExtra("log_out", true);
					startActivityForResultSafely(intent, 0);
				}
				break;
			case 20:
				hideLoading(1);
				showSnackbar(getResources().getString(R.string.pass_change_failed), 2);
				break;
			case 21:
				hideLoading(1);
				showSnackbar(getResources().getString(R.string.old_pass_error), 1);
				// Empties the old password field so it must be typed again.
				oldPassword.setText(null);
				break;
		}
	}

	/**
	 * Clears the application's login fields, empties the local switch, scene, IR and timer tables,
	 * and removes the stored login keys. It returns an Observable of true so it fits a flatMap
	 * step.
	 */
	final Observable<Boolean> clearSession() {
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
		PrefUtils.remove("userName", "familyId", "current_page", "userPass", "user_uid", "user_icon");
		app.enabled = true;
		return Observable.just(Boolean.valueOf(true));
	}

	final void logoutToLogin() {
		hideLoading(1);
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("user_name", userName);
		intent.putExtra("log_out", true);
		// Request code 0 is the one onActivityResult checks.
		startActivityForResultSafely(intent, 0);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is read before resultCode is checked and may be null.
		boolean relogin = data != null && data.getBooleanExtra("log_in", false);
		boolean logout = data != null && data.getBooleanExtra("log_out", false);
		// log_in is passed back to the caller; log_out only closes this screen.
		if ((resultCode == RESULT_OK) && (0 == requestCode)) {
			if (relogin) {
				Intent intent = new Intent();
				intent.putExtra("log_in", true);
				setResult(RESULT_OK, intent);
				finishWithoutTransition();
				return;
			}
			if (logout) {
				finishWithoutTransition();
			}
		}
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
	}
}
