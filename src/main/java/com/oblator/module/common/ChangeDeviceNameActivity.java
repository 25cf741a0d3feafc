/*
 * Lets the user rename the one, two or three channel names of a stored switch and then saves them.
 * initData loads the device named by the "device_id" extra, picks a name mode from its kind, and
 * shows only the matching edit fields. The save button leads to saveName, which either sends the
 * names to the device over MQTT and waits in onAck for the expected number of acks, or goes
 * straight to the server or the local database. Every successful path writes the names through
 * SwitchDao, also renames IR records for hidden kinds, and finishes with the device id as the
 * result.
 */
package com.oblator.module.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.IRSwitchDao;
import com.oblator.data.IRSwitchDetailDao;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.JSResult;
import com.oblator.model.JSSwitch;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangeDeviceNameActivity extends RxBaseActivity implements MqttUtils.MqttStateListener {
	@BindView(R.id.topbar) MyTopBar mTopBar;
	@BindView(R.id.edit_device_name1) EditText editText1;
	@BindView(R.id.edit_device_name2) EditText editText2;
	@BindView(R.id.edit_device_name3) EditText editText3;
	@BindView(R.id.edit_device_name_save) Button saveBtn;
	/**
	 * Set once in initData from the device kind: 1 shows only editText2, 2 shows editText1 and
	 * editText3, and 3 shows all three. saveName reads only the fields of the current mode.
	 */
	private int nameMode = 0;// 1, 2 or 3
	/**
	 * Position of the last ACTION_DOWN. Every field bound through bindClearButton shares it, and
	 * ACTION_UP compares against it to tell a tap from a drag.
	 */
	private int touchDownX;
	private int touchDownY;
	/**
	 * Looked up in SwitchDao by the "device_id" extra. When it is null, initData closes the screen
	 * at once.
	 */
	private Switch device;
	/**
	 * The names being saved. saveName fills them, and the MQTT and network callbacks read them
	 * later, so they must hold the values of the latest save.
	 */
	private String name1;
	private String name2;
	private String name3;
	private String deviceId;
	private MYApplication app;
	private MqttUtils mqttClient;
	// number of acks expected from the device before the names count as sent
	private int pendingOps = 0;
	/**
	 * Count of matching acks seen so far. It goes back to 0 when it reaches pendingOps or when a
	 * failure arrives.
	 */
	private int receivedCount = 0;
	private final String tag = "ChangeDeviceNamePPP";
	/**
	 * Set only for hidden kinds: the switch MAC without its last character, used as the key for
	 * the IR renames.
	 */
	private String deviceMac;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarColor(R.color.white);
		setStatusBarDark();
		deviceId = getIntent().getStringExtra("device_id");
		device = SwitchDao.getInstance().getSwitchByMac(deviceId);
		app = (MYApplication)MYApplication.getAppContext().getApplicationContext();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final int getLayoutId() {
		return R.layout.device_change_name_layout;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final void initData(Bundle savedInstanceState) {
		// A missing device cannot be edited, so the screen closes with RESULT_OK but without the
		// refresh extra.
		if(device == null) {
			showSnackbar("some thing went wrong", 1);
			finishWithResult(false);
			return;
		}
		int realKind = device.getSwtichKind();
		if(DeviceUtils2.isPanelKind(realKind) || DeviceUtils2.isHiddenKind(realKind)) {
			// Panel and hidden kinds both edit only the second name. Hidden kinds also derive
			// deviceMac by dropping the last character, so a MAC of n characters becomes its first
			// n-1.
			if(DeviceUtils2.isHiddenKind(realKind)) {
				String hiddenMac = device.getSwtichMac();
				deviceMac = hiddenMac.substring(0, hiddenMac.length() - 1);
			}
			nameMode = 1;
			editText1.setVisibility(View.GONE);
			editText3.setVisibility(View.GONE);
			editText2.setText(device.getSwitchName2());
			bindClearButton(editText2);
		} else if(DeviceUtils2.isTwoChannelKind(realKind)) {
			nameMode = 2;
			editText2.setVisibility(View.GONE);
			editText1.setText(device.getSwitchName1());
			editText3.setText(device.getSwitchName3());
			bindClearButton(editText1);
			bindClearButton(editText3);
		} else {
			nameMode = 3;
			editText1.setText(device.getSwitchName1());
			editText2.setText(device.getSwitchName2());
			editText3.setText(device.getSwitchName3());
			bindClearButton(editText1);
			bindClearButton(editText2);
			bindClearButton(editText3);
		}
		saveBtn.setOnClickListener(new ChangeDeviceNameSaveClickListener(this, realKind));
	}
	
	/**
	 * Checks the visible fields and routes the save by kind. name1 to name3 start from the stored
	 * names, so a field hidden in the current mode keeps its old value. An empty trimmed visible
	 * field stops the save with a snackbar, and nothing is sent.
	 */
	final void saveName(int realKind) {
		name1 = device.getSwitchName1();
		name2 = device.getSwitchName2();
		name3 = device.getSwitchName3();
		switch(nameMode) {
		case 1:
			name2 = this.editText2.getText().toString().trim();
			if(TextUtils.isEmpty(name2)) {
				showSnackbar(getResources().getString(R.string.name_empty), 1);
				return;
			}
			break;
		case 2:
			name1 = this.editText1.getText().toString().trim();
			name3 = this.editText3.getText().toString().trim();
			if(TextUtils.isEmpty(name1) || TextUtils.isEmpty(name3)) {
				showSnackbar(getResources().getString(R.string.name_empty), 1);
				return;
			}
			break;
		case 3:
			name1 = this.editText1.getText().toString().trim();
			name2 = this.editText2.getText().toString().trim();
			name3 = this.editText3.getText().toString().trim();
			if(TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2) || TextUtils.isEmpty(name3)) {
				showSnackbar(getResources().getString(R.string.name_empty), 1);
				return;
			}
			break;
		}
		
		// These three kind groups go through the device first and expect 1, 2 or 3 acks. For
		// example, kind 76 sets pendingOps to 3, so onAck acts only on the third matching ack.
		if(realKind == 107 || realKind == 74 || realKind == 106) {
			pendingOps = 1;
			sendNamesToDevice(name1, name2, name3);
		} else if(realKind == 75 || realKind == 105) {
			pendingOps = 2;
			sendNamesToDevice(name1, name2, name3);
		} else if(realKind == 76 || realKind == 79) {
			pendingOps = 3;
			sendNamesToDevice(name1, name2, name3);
		} else {
			// All other kinds skip the device. With a non-empty user uid the names go to the
			// server; without one they are written locally and the screen closes.
			if(!TextUtils.isEmpty(app.getUserUid())) {
				saveDeviceNameRemotely(name1, name2, name3);
			} else {
				if(DeviceUtils2.isHiddenKind(realKind)) {
					SwitchDao.getInstance().updateSwitchNames(deviceId, new String[]{name1, name2, name3});
					// renameIr and renameDetail receive the device's current second name as the
					// old name and name2 as the new one, keyed by the shortened deviceMac.
					IRSwitchDao.getInstance().renameIr(deviceMac, device.getSwitchName2(), name2);
					IRSwitchDetailDao.getInstance().renameDetail(deviceMac, device.getSwitchName2(), name2);
				} else
				SwitchDao.getInstance().updateSwitchNames(deviceId, new String[]{name1, name2, name3});
				finishWithResult(true);
			}
		}
	}

	@Override
	public final void initViews() {
		mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view)
				.setOnClickListener(new ChangeDeviceNameCloseClickListener(this));
		mTopBar.setTitle(getResources().getString(R.string.changename));
	}

	@Override
	protected void onResume() {
		// The MQTT client is only needed for the kinds that saveName routes through the device.
		// sendNamesToDevice also creates it lazily if it is still null.
		int realKind = device.getSwtichKind();
		if((realKind >= 74 && realKind <= 76)
				|| realKind == 106 || realKind == 107
				|| realKind == 79 || realKind == 105) {
			if(mqttClient == null) mqttClient = initMqttClient(this);
		}
		super.onResume();
	}

	@Override
	public final void onAck(Object ackResult) {
		// Only String acks equal to this device's MAC count. Anything else is ignored and does not
		// advance the counter.
		if(ackResult == null || (!(ackResult instanceof String))) return;
		String ack = (String)ackResult;
		if(!ack.equals(device.getSwtichMac())) return;
		receivedCount++;
		// Once all expected acks have arrived, the counter resets for a later save. Without a user
		// uid the names are saved locally; otherwise they go on to the server, which saves and
		// finishes on success.
		if(receivedCount == pendingOps) {
			receivedCount = 0;
			if(TextUtils.isEmpty(app.getUserUid())) {
				hideLoading(1);
				if(DeviceUtils2.isHiddenKind(device.getSwtichKind())) {
					SwitchDao.getInstance().updateSwitchNames(deviceId, new String[]{name1, name2, name3});
					IRSwitchDao.getInstance().renameIr(deviceMac, device.getSwitchName2(), name2);
					IRSwitchDetailDao.getInstance().renameDetail(deviceMac, device.getSwitchName2(), name2);
				} else
				SwitchDao.getInstance().updateSwitchNames(deviceId, new String[]{name1, name2, name3});
				finishWithResult(true);
			} else {
				saveDeviceNameRemotely(name1, name2, name3);
			}
		}
	}

	@Override
	public final void onFailure(Object failure) {
		// A failure drops the partial ack count. Without a user uid the save ends with a failure
		// snackbar; with one, the names are still sent to the server.
		receivedCount = 0;
		if(TextUtils.isEmpty(app.getUserUid())) {
			hideLoading(1);
			showSnackbar(getResources().getString(R.string.operation_failed), 2);
			return;
		}
		saveDeviceNameRemotely(name1, name2, name3);
	}

	@Override
	public final void onTimeout(String topic) {}

	@Override
	public final void onTopicResult(String topic, Object response) {}
	
	/**
	 * Sends a fresh Switch carrying the new names plus the device's host and pan ids. The outcome
	 * arrives through onAck or onFailure, not here.
	 */
	private void sendNamesToDevice(String name1, String name2, String name3) {
		showLoading(1);
		Switch sch = new Switch();
		sch.setSwtichMac(device.getSwtichMac());
		sch.setSwtichKind(device.getSwtichKind());
		sch.setSwitchName1(name1);
		sch.setSwitchName2(name2);
		sch.setSwitchName3(name3);
		sch.setHostId(device.getHostId());
		sch.setPanId(device.getPanId());
		if(mqttClient == null) mqttClient = initMqttClient(this);
		mqttClient.sendButtonNames(sch);
	}
	/**
	 * Posts the names to the server, choosing the request format from the device's permit flags.
	 * In both formats only a success code writes the names locally and finishes. Every other
	 * outcome shows a snackbar and hides the loading view, leaving the screen open.
	 * bindToLifecycle ties the request to this activity's lifecycle; the work runs on the io
	 * scheduler and results arrive on the main thread.
	 */
	private void saveDeviceNameRemotely(String name1, String name2, String name3) {
		showLoading(1);
		JSResult jsResult = new JSResult();
		jsResult.setUserUid(app.getUserUid());
		jsResult.setUserPass(app.getUserPassword());
		jsResult.setMethod("update_device_name");
		JSSwitch jss = new JSSwitch();
		jss.setSwitchMac(device.getSwtichMac());
		// With isFlagZero, the request is a JSResult that carries the user uid and password plus a
		// one-item switch list.
		if(DeviceUtils.isFlagZero(device.getPermit())) {
			jss.setSwitchName1(name1);
			jss.setSwitchName2(name2);
			jss.setSwitchName3(name3);
			jss.setSwitchKind(device.getSwtichKind());
			
			List<JSSwitch> jssList = new ArrayList<JSSwitch>();
			jssList.add(jss);
			jsResult.setSwitchList(jssList);
			
			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), 
					JSON.toJSONString(jsResult));
			RetrofitFactory.createService(DeviceService.class).dataOperation(requestBody)
					.compose(bindToLifecycle())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(response -> {
						if(response != null) {
							int code = response.getResult();
							// Result codes: 0 saves and finishes, 10 reports an invalid account, 1
							// reports a password error, and anything else reports an unknown
							// error.
							if(code == 0) {
								if(DeviceUtils2.isHiddenKind(device.getSwtichKind())) {
									SwitchDao.getInstance().updateSwitchNames(deviceId, new String[]{name1, name2, name3});
									IRSwitchDao.getInstance().renameIr(deviceMac, device.getSwitchName2(), name2);
									IRSwitchDetailDao.getInstance().renameDetail(deviceMac, device.getSwitchName2(), name2);
								} else
								SwitchDao.getInstance().updateSwitchNames(deviceId, new String[]{name1, name2, name3});
								finishWithResult(true);
							} else if(code == 10) {
								showSnackbar(getResources().getString(R.string.invalid_account), 2);
							} else if(code == 1) {
								showSnackbar(getResources().getString(R.string.pass_error), 1);
							} else {
								showSnackbar(getResources().getString(R.string.never_know_error), 1);
							}
						} else {
							showSnackbar(getResources().getString(R.string.never_know_error), 1);
						}
						hideLoading(1);
					}, new ChangeDeviceNameFailureAction(this));
		} else if(DeviceUtils.isFlag2Enabled(device.getPermit())) {
			String admin_id = device.getAdminId();
			new StringBuilder("admin_id:").append(admin_id).append(",uid:").append(app.getUserUid());
			DeviceUtils.init();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("method", "update_device_name");
			jsonObject.put("uid", app.getUserUid());
			jsonObject.put("a_uid", admin_id);
			jsonObject.put("type", 1);
			jsonObject.put("device_id", device.getSwtichMac());
			jsonObject.put("name1", name1 == null ? "" : name1);
			jsonObject.put("name2", name2 == null ? "" : name2);
			jsonObject.put("name3", name3 == null ? "" : name3);
			
			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), 
					jsonObject.toJSONString());
			RetrofitFactory.createService(DeviceService.class).httpRequestForJsonStr(requestBody)
					.compose(bindToLifecycle())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(responseBody -> {
							if(responseBody == null) {
								showSnackbar(getResources().getString(R.string.never_know_error), 1);
							} else {
								String result = null;
								try {
									result = responseBody.string();
									new StringBuilder("result:").append(result);
									DeviceUtils.init();
								} catch (IOException e) {
									e.printStackTrace();
								}
								// The body is parsed only when it starts with { and ends with }.
								// It then needs a code field equal to 0 to count as a success.
								if(result != null && result.startsWith("{") && result.endsWith("}")) {
									JSONObject resultObject = JSONObject.parseObject(result);
									if(resultObject != null && resultObject.containsKey("code")) {
										int code = resultObject.getIntValue("code");
										if(code == 0) {// success
											if(DeviceUtils2.isHiddenKind(device.getSwtichKind())) {
												SwitchDao.getInstance().updateSwitchNames(deviceId, new String[]{name1, name2, name3});
												IRSwitchDao.getInstance().renameIr(deviceMac, device.getSwitchName2(), name2);
												IRSwitchDetailDao.getInstance().renameDetail(deviceMac, device.getSwitchName2(), name2);
											} else
											SwitchDao.getInstance().updateSwitchNames(deviceId, new String[]{name1, name2, name3});
											finishWithResult(true);
										} else {
											showSnackbar(getResources().getString(R.string.never_know_error), 1);
										}
									} else {
										showSnackbar(getResources().getString(R.string.never_know_error), 1);
									}
								} else {
									showSnackbar(getResources().getString(R.string.never_know_error), 1);
								}
							}
							hideLoading(1);
					}, new ChangeDeviceNameFailureRetryAction(this));
		} else {
			showSnackbar("beyond your power", 2);
			hideLoading(1);
		}
	}

	/**
	 * Always returns RESULT_OK. refresh only decides whether the device id is added under
	 * "refresh_device_name".
	 */
	private void finishWithResult(boolean refresh) {
		Intent intent = new Intent();
		if(refresh) intent.putExtra("refresh_device_name", deviceId);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void bindClearButton(EditText targetText) {
		targetText.setOnTouchListener(new ChangeDeviceNameTouchListener(this, targetText));
	}
	
	// clears the text when a tap ends on the right compound drawable
	final boolean onClearTouch(EditText text, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	touchDownX = (int) event.getX();
            	touchDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	// A move of more than 20 px on either axis since ACTION_DOWN counts as a drag, not
            	// a tap, and clears nothing.
            	if(Math.abs(event.getX() - touchDownX) > 20.0F) return false;
            	if(Math.abs(event.getY() - touchDownY) > 20.0F) return false;
                if (text.getCompoundDrawables()[2] == null) {
                    return false;
                }
                // Index 2 of getCompoundDrawables is the right drawable. The text is cleared only
                // when the tap ends within that drawable's width of the right edge: with a width
                // of 600 and a 48 px icon, x must exceed 552.
                if (event.getX() > text.getWidth() - text.getCompoundDrawables()[2].getBounds().width()) {
                	text.setText(null);
                	text.setSelection(0);
                }
                break;
        }
        // Returns false in every case, so the EditText still handles the touch itself, for example
        // focus and cursor placement.
        return false;
	}
}
