/*
 * Lets the user point a stored device at a custom server by entering a host, port, user name and
 * password, then sends that setting to the device over MQTT. showHostInput, showPortInput,
 * showUserNameInput and showPasswordInput open showInputDialog with type codes 0 to 3, which pick
 * the title and the text view being edited. submitServerConfig checks the device version, the
 * inputs, the host id and a BSSID before calling sendLocalPush. The outcome comes back later
 * through onAck or onFailure as a Message whose arg1 is 16.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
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

import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;

public class ChangeL8ServerActivity extends RxBaseActivity implements MqttUtils.MqttStateListener {
	@BindView(R.id.topbar) MyTopBar mTopBar;
	@BindView(R.id.ip_layout) LinearLayout ipLayout;
	@BindView(R.id.port_layout) LinearLayout portLayout;
	@BindView(R.id.user_name_layout) LinearLayout userNameLayout;
	@BindView(R.id.user_pass_layout) LinearLayout userPassLayout;
	@BindView(R.id.ip_text) TextView ipText;
	@BindView(R.id.port_text) TextView portText;
	@BindView(R.id.user_name_text) TextView userNameText;
	@BindView(R.id.user_pass_text) TextView userPassText;
	private Switch device;
	private String deviceId;
	private MqttUtils mqttClient;
	private final String tag = "ChangeL8ServerPPP";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarColor(R.color.white);
		setStatusBarDark();
		deviceId = getIntent().getStringExtra("device_id");
		// Each early exit still calls super.onCreate before the snackbar, and device is left null.
		if(TextUtils.isEmpty(deviceId)) {
			super.onCreate(savedInstanceState);
			showSnackbar("device Id cannot be empty", 1);
			return;
		}
		device = SwitchDao.getInstance().getSwitchByMac(deviceId);
		if(device == null) {
			super.onCreate(savedInstanceState);
			showSnackbar("device does not exist", 1);
			return;
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final int getLayoutId() {
		return R.layout.home_assistant_layout;
	}

	@Override
	public final void initData(Bundle savedInstanceState) {
		// With no device, no row listeners are set.
		if(deviceId == null || device == null) return;
		ipLayout.setOnClickListener(new ChangeL8ServerHostClickListener(this));
		portLayout.setOnClickListener(new ChangeL8ServerPortClickListener(this));
		userNameLayout.setOnClickListener(new ChangeL8ServerUserNameClickListener(this));
		userPassLayout.setOnClickListener(new ChangeL8ServerPasswordClickListener(this));
	}

	@Override
	public final void initViews() {
		mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view)
				.setOnClickListener(new ChangeL8ServerFinishClickListener(this));
		mTopBar.addRightTextButton(R.string.save_label, R.id.toolbar_right_view)
				.setOnClickListener(new ChangeL8ServerConfirmClickListener(this));
		mTopBar.setTitle("Custom Server");
	}

	@Override
	protected void onResume() {
		// Created on the first resume that finds none; submitServerConfig also creates it if it is
		// still null.
		if(mqttClient == null) mqttClient = initMqttClient(this);
		super.onResume();
	}

	@Override
	public final void onAck(Object ackResult) {
		// Only Messages whose obj equals this device's id and whose arg1 is 16 are handled. Every
		// other ack is ignored.
		if(ackResult == null || (!(ackResult instanceof Message))) return;
		Message message = (Message)ackResult;
		String deviceMac = (String) message.obj;
		if(deviceMac == null || (!deviceMac.equals(deviceId))) return;
		switch(message.arg1) {
		case 16:
			hideLoading(1);
			showSnackbar(getResources().getString(R.string.operationsuccessful), 0);
			LoadingDialog loadingDialog = 
					new LoadingDialog(this, LoadingDialog.NORMAL_TYPE)
							.setTitleText("Tip")
							.setContentText("You have successfully set the device connect to your server and the device may cannot be controlled by SmartLiving App. If want to control by SmartLiving App again, please close the 'home assistant support' function in device's display screen")
							.setConfirmText(getResources().getString(R.string.softkey_ok))
							.setConfirmClickListener(tipDialog -> tipDialog.dismiss());
			// Outside taps do not close the tip; its confirm button dismisses it.
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
			break;
		default: return;
		}
	}

	@Override
	public final void onFailure(Object failure) {
		// Same filter as onAck. For arg1 16, the failure is reported as a timeout.
		if(failure == null || (!(failure instanceof Message))) return;
		Message message = (Message)failure;
		String deviceMac = (String) message.obj;
		if(deviceMac == null || (!deviceMac.equals(deviceId))) return;
		switch(message.arg1) {
		case 16:
			hideLoading(1);
			showSnackbar(getResources().getString(R.string.dotimeout), 1);
			break;
		}
	}

	@Override
	public final void onTimeout(String topic) {}

	@Override
	public final void onTopicResult(String topic, Object response) {}
	
	/**
	 * The checks run in this order, and each failure hides the loading view and shows its own
	 * snackbar: device version below 10023, empty host, port rejected by DeviceUtils.isNumeric,
	 * blank host id, then no BSSID. The user name and password are trimmed but may be empty.
	 */
	final void submitServerConfig() {
		showLoading(1);
		String host = ipText.getText().toString().trim();
		String port = portText.getText().toString().trim();
		if(device.getVersion() < 10023) {
			hideLoading(1);
			showSnackbar("this device not support this function", 1);
			return;
		}
		if(TextUtils.isEmpty(host)) {
			hideLoading(1);
			showSnackbar("Host should not be empty", 1);
			return;
		}
		if(!DeviceUtils.isNumeric(port)) {
			hideLoading(1);
			showSnackbar("port should be integer", 1);
			return;
		}
		int nPort = Integer.parseInt(port);
		String userName = userNameText.getText().toString().trim();
		String userPass = userPassText.getText().toString().trim();
		if(mqttClient == null) mqttClient = initMqttClient(this);
		String hostId = device.getHostId();
		if(hostId == null || hostId.trim().equals("")) {
			hideLoading(1);
			showSnackbar("Getting Host ID Null", 1);
		} else {
			showLoading(1);
			String bid = DeviceUtils.getBssid();
			if(bid == null) {
				hideLoading(1);
				showSnackbar("please connect wifi", 1);
			} else {
				// The result does not return here. It arrives in onAck or onFailure as arg1 16.
				mqttClient.sendLocalPush(device, host, nPort, userName, userPass);
			}
		}
	}
	
	/**
	 * The four show methods differ only in the type code: 0 for host, 1 for port, 2 for user name,
	 * 3 for password.
	 */
	final void showHostInput() {
		showInputDialog(0);
	}
	
	final void showPortInput() {
		showInputDialog(1);
	}
	
	final void showUserNameInput() {
		showInputDialog(2);
	}
	
	final void showPasswordInput() {
		showInputDialog(3);
	}

	/**
	 * Opens a dialog prefilled with the current value of the field chosen by type, with input
	 * capped at 80 characters. Confirm and cancel go to separate listeners, and the dismiss
	 * listener receives the edit text.
	 */
	private void showInputDialog(int type) {
		View inputNameView = LayoutInflater.from(this).inflate(R.layout.input_name_layout, null);
		final Dialog inputNameDialog = new Dialog(this, R.style.MyDialogStyle);
		inputNameDialog.setTitle(null);
		inputNameDialog.setCanceledOnTouchOutside(true);
		inputNameDialog.setContentView(inputNameView);
		inputNameDialog.show();
		final EditText inputNameEdit = (EditText) inputNameView.findViewById(R.id.input_name_edit);
		inputNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
		final LinearLayout inputNameConfirm= (LinearLayout) inputNameView.findViewById(R.id.input_name_ok);
		LinearLayout inputNameCancel= (LinearLayout) inputNameView.findViewById(R.id.input_name_cancel);
		TextView tv= (TextView) inputNameView.findViewById(R.id.input_ok_textview);
		TextView title = (TextView) inputNameView.findViewById(R.id.input_dialog_titile);
		String value = "";
		if(type == 0) {
			title.setText("Input Host(Ip)");
			value = ipText.getText().toString().trim();
		} else if(type == 1) {
			title.setText("Input Port");
			value = portText.getText().toString().trim();
		} else if(type == 2) {
			title.setText("Input User name");
			value = userNameText.getText().toString().trim();
		} else if(type == 3) {
			title.setText("Input User password");
			value = userPassText.getText().toString().trim();
		}
		// The watcher is added after this setText, so the prefilled value does not fire it. The
		// confirm label color and clickable state change only from the first edit on.
		inputNameEdit.setText(value);
		tv.setTextColor(ContextCompat.getColor(this, R.color.blue_btn_bg_color));
		openKeyBoard(inputNameEdit);// open keyboard
		inputNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text makes confirm clickable and recolors its label; empty text turns
				// it back off.
				if (!TextUtils.isEmpty(s.toString())) {
					tv.setTextColor(ContextCompat.getColor(ChangeL8ServerActivity.this, R.color.bg_color_new));
					inputNameConfirm.setClickable(true);
				} else {
					tv.setTextColor(ContextCompat.getColor(ChangeL8ServerActivity.this, R.color.blue_btn_bg_color));
					inputNameConfirm.setClickable(false);
				}
				
				
			}
		});
		inputNameConfirm.setOnClickListener(new ChangeL8ServerInputConfirmListener(this, inputNameEdit, type, inputNameDialog));
		inputNameCancel.setOnClickListener(new ChangeL8ServerDialogCancelListener(inputNameDialog));
		inputNameDialog.setOnDismissListener(new ChangeL8ServerDismissListener(this, inputNameEdit));
	}
	
	/**
	 * cancel also dismisses the dialog, which runs the dismiss listener set in showInputDialog.
	 */
	static final void dismissDialog(Dialog inputNameDialog) {
		inputNameDialog.cancel();
	}
}
