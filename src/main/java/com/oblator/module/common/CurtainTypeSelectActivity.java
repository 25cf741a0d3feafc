/*
 * Lets the user choose one of four curtain or shutter types for a device and saves the choice to
 * the server. The device id comes from the launching intent, and initData loads the device from
 * SwitchDao, derives the current type from its push flag and shows it. Picking from the bottom
 * sheet changes only curtainType and the view. Save posts an update_dev_show_state JSON request.
 * On code 0 it merges the type bits into the push flag, stores them and returns type and flag to
 * the caller through setResult.
 */
package com.oblator.module.common;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CurtainTypeSelectActivity extends RxBaseActivity {
	@BindView(R.id.topbar)
	MyTopBar mTopBar;
	@BindView(R.id.curtain_img)
	ImageView curtainImg;
	@BindView(R.id.curtain_text)
	TextView curtainText;
	@BindView(R.id.select_layout)
	RelativeLayout selectLayout;
	@BindView(R.id.save_btn)
	Button saveBtn;
	/**
	 * Stays null when the id is missing or unknown. In that case initData returns before attaching
	 * the click listeners, so the save handler never runs.
	 */
	private Switch device;
	private String devId = null;
	private MYApplication app;
	/**
	 * Index 0–3 of the chosen type, in the same order as the bottom sheet's items and the cases of
	 * updateCurtainView.
	 */
	private int curtainType = 0;
	/**
	 * Type bits for the save request, kept in a field because the response callback merges the
	 * same value into the push flag.
	 */
	int value = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarColor(R.color.black);
		Intent intent = getIntent();
		devId = intent.getStringExtra("dev_id");
		app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Both checks return before the click listeners are attached, which leaves the screen
		// inert when the device can't be resolved.
		if (null == devId) {
			showSnackbar(getResources().getString(R.string.invalid_device_id), 1);
			return;
		}
		device = SwitchDao.getInstance().getSwitchByMac(devId);
		if (null == device) {
			showSnackbar(getResources().getString(R.string.invalid_device_id), 1);
			return;
		}

		curtainType = DeviceUtils.getPushFlagType(device, devId);
		updateCurtainView(curtainType);

		selectLayout.setOnClickListener(onClickListener);
		saveBtn.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = view -> {
		if (view != null) {
			// Taps that DeviceUtils.isIntervalElapsed() rejects are ignored.
			if (DeviceUtils.isIntervalElapsed()) {
				switch (view.getId()) {
					case R.id.select_layout: {
						QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
						builder.setTitle(getResources().getString(R.string.select_curtain_type));
						builder.addItem(getResources().getString(R.string.curtain_type_op_1));
						builder.addItem(getResources().getString(R.string.curtain_type_op_2));
						builder.addItem(getResources().getString(R.string.shutter_type_op_1));
						builder.addItem(getResources().getString(R.string.shutter_type_op_2));
						// 选项点击回调
						builder.setOnSheetItemClickListener(new CurtainTypeSelectItemClickListener(this));
						QMUIBottomSheet qmuiDialog = builder.build();
						qmuiDialog.show();
						break;
					}
					case R.id.save_btn: {
						showLoading(1);
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("method", "update_dev_show_state");
						jsonObject.put("device_id", devId);
						jsonObject.put("user_id", app.getUserUid());
						int flag = device.isPushFlag();
						// The current flag1 setting is carried over as bit 0 of state, so saving
						// the type keeps it.
						int flag1 = DeviceUtils.isFlag1Enabled(flag)?1:0;
						value = 0;
						// Type 1 gives 0x2<<3 = 16, type 2 gives 32, type 3 gives 64, and type 0
						// gives 0. For example, type 2 with flag1 set sends state 33.
						switch (curtainType) {
							case 1:
								value = (0x2 << 3);
								break;
							case 2:
								value = (0x4 << 3);
								break;
							case 3:
								value = (0x8 << 3);
								break;
							case 0:
							default:
								break;
						}
						jsonObject.put("state", (value | flag1));
						RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toJSONString());
						DeviceService deviceService = RetrofitFactory.createService(DeviceService.class);
						// The request runs on the io scheduler and the result is handled on the
						// main thread. The subscription is dropped when the activity reaches
						// DESTROY.
						deviceService.httpRequestForJsonStr(requestBody).compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
							if (result != null) {
								String jsonStr = null;
								try {
									jsonStr = result.string();
								} catch (IOException ex) {
									ex.printStackTrace();
								}

								if (jsonStr == null) {
									showUnknownError();
									return;
								}

								// Only a body shaped like a JSON object is parsed; anything else
								// falls through to showUnknownError at the end.
								if (jsonStr.startsWith("{") && jsonStr.endsWith("}")) {
									JSONObject jsresultObject = JSONObject.parseObject(jsonStr);
									if (jsresultObject == null) {
										showUnknownError();
										return;
									}

									if (!jsresultObject.containsKey("code")) {
										showUnknownError();
										return;
									}

									int code = jsresultObject.getIntValue("code");
									new StringBuilder("code:").append(code);

									DeviceUtils.init();
									// Code -1 hides loading and shows the re-add-device dialog
									// without finishing the screen, while any other non-zero code
									// counts as an unknown error.
									if (code == -1) {
										hideLoading(1);
										String alertMsg = getResources().getString(R.string.re_add_dev_tips);
										AlertDialog alertDialog = new AlertDialog.Builder(CurtainTypeSelectActivity.this, R.style.MyDialogStyle).create();
										alertDialog.show();
										alertDialog.setCancelable(true);
										alertDialog.setCanceledOnTouchOutside(true);
										Window window = alertDialog.getWindow();
										window.setContentView(R.layout.new_alert_layout);
										TextView tvMsg = (TextView) window.findViewById(R.id.text_title);
										tvMsg.setText(alertMsg);
										tvMsg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
										ImageView sureBtn = (ImageView) window.findViewById(R.id.warning_btn);
										sureBtn.setOnClickListener(new CurtainTypeSelectAlertClickListener(alertDialog));
										LinearLayout btnTips = (LinearLayout) window.findViewById(R.id.content_layout);
										btnTips.setVisibility(View.GONE);
										window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
										return;
									} else if (code != 0) {
										showUnknownError();
										return;
									}

									new StringBuilder("pushflag:").append(device.isPushFlag()).append(",curtaintype:").append(value);
									DeviceUtils.init();

									int newFlag = device.isPushFlag();
									// Masking with 0x8F clears bits 4–6, where the type values
									// sit, and keeps bits 0–3 and 7. For example, flag 0x31 with
									// value 64 becomes 0x01 | 0x40 = 0x41.
									newFlag = (newFlag&0x8F);
									newFlag = newFlag | value;
									device.setPushFlag(newFlag);
									SwitchDao.getInstance().updatePushFlagBits(device.getSwtichMac(), value);
									// A null argument is the success path: it hides loading,
									// returns the result and finishes.
									onSsidUpdated(null);
									return;
								}
							}
							showUnknownError();
						}, new CurtainTypeSelectErrorAction(CurtainTypeSelectActivity.this));
					}
				}
			}
		}
	};

	/**
	 * Passes a message to onSsidUpdated, which shows it and hides loading but keeps the screen
	 * open.
	 */
	void showUnknownError() {
		onSsidUpdated("unknown error");
	}

	static final void dismissDialog(AlertDialog alertDialog) {
		alertDialog.cancel();
	}

	/**
	 * which is used directly as the type, so it relies on the addItem order matching cases 0–3
	 * here and in the save handler.
	 */
	final void onCurtainTypeSelected(QMUIBottomSheet dialog, int which) {
		dialog.cancel();
		curtainType = which;
		updateCurtainView(curtainType);
	}

	/**
	 * Types 0 and 1 share the curtain image and types 2 and 3 share the roller image; any other
	 * value leaves the view unchanged.
	 */
	private void updateCurtainView(int curtainType) {
		switch ((curtainType)) {
			case 0: {
				curtainImg.setImageResource(R.drawable.curtain_style_white);
				curtainText.setText(getResources().getString(R.string.curtain_type_op_1));
				return;
			}
			case 1: {
				curtainImg.setImageResource(R.drawable.curtain_style_white);
				curtainText.setText(getResources().getString(R.string.curtain_type_op_2));
				return;
			}
			case 2: {
				curtainImg.setImageResource(R.drawable.roller_style_white);
				curtainText.setText(getResources().getString(R.string.shutter_type_op_1));
				return;
			}
			case 3: {
				curtainImg.setImageResource(R.drawable.roller_style_white);
				curtainText.setText(getResources().getString(R.string.shutter_type_op_2));
				return;
			}
		}
	}

	@Override
	public void initViews() {
		mTopBar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
		mTopBar
				.addLeftImageButton(R.drawable.white_back, R.id.toolbar_left_view)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		mTopBar.setTitle(getResources().getString(R.string.config_label));
		mTopBar.setmTitleTextColor(Color.WHITE);
	}

	@Override
	public int getLayoutId() {
		return R.layout.curtain_type_select_act;
	}

	@Override
	public void onSsidUpdated(String ssid) {
		if (null != ssid) {
			showSnackbar(ssid, 1);
			hideLoading(1);
			return;
		}

		hideLoading(1);

		Intent intent = new Intent();
		intent.putExtra("select_type", (curtainType));
		intent.putExtra("new_flag", device.isPushFlag());
		setResult(RESULT_OK, intent);
		finish();
		return;
	}
}
