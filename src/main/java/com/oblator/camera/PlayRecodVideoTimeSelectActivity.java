/*
 * Lets the user pick a record type, a date and a start/end time for one camera, then logs into the
 * camera on a worker thread and asks it for the recorded files in that window. The TextViews are
 * the only store of the query: the date and time dialogs write their choice into them, and the
 * search button reads them back and splits them. Results come back as Messages to SearchHandler,
 * which holds the activity weakly and forwards them to handleResult. A 262 message stores the file
 * list, and a later 256 opens PlayRecodVideoActivity with it. onResume clears the stored list, so
 * a list from an earlier search is never reused.
 */
package com.oblator.camera;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itheima.wheelpicker.widgets.WheelDatePicker;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.NumberPickerView;
import com.oblator.utils.SystemInfoUtils;
import com.ralnoto.sdk.defines.ResultCode;
import com.ralnoto.sdk.objects.RecordFileInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.media.RecordFileHelper;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class PlayRecodVideoTimeSelectActivity extends BaseActivity {

	private Toolbar toolbar;
	private TextView titleText;
	private TextView rightButton;
	private TextView typeText;
	/**
	 * Holds the date as year-month-day with a two-digit month and day. The date dialog and the
	 * search both split it on '-', so it must keep three numeric parts.
	 */
	TextView dateText;
	TextView startTimeText;
	TextView endTimeText;
	private RelativeLayout typeLayout;
	private RelativeLayout dateLayout;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;
	private RadioGroup recordTypeGroup;
	private LinearLayout typeOptionsLayout;
	private ImageView typeArrow;
	AlertDialog pickerDialog;
	/**
	 * Copies of the two time texts, taken just before showStartTimeDialog opens. The dialog's save
	 * check compares the new choice with whichever copy is the other bound.
	 */
	String startTime, endTime;
	private Button searchButton;
	private String deviceId;
	/**
	 * Written by the worker thread from getDeviceParamEX and read on the UI thread when a 256
	 * message opens playback. Playback therefore uses the handle from the most recent search.
	 */
	private LoginHandle loginHandle;
	private LoadingDialog messageDialog;
	private String logTag = PlayRecodVideoTimeSelectActivity.class.getSimpleName();
	/**
	 * Filled by a 262 message, read by the 256 case and emptied in onResume.
	 */
	private ArrayList<RecordFileInfo> recordFiles = new ArrayList<RecordFileInfo>();

	private int recordType = 0; //0，为全部视频；1，为自动录像；3，为报警录像
	/**
	 * Binds the views and sends all five tappable views to the one shared clickListener. It then
	 * seeds the query defaults: the whole day, today's date and the all-video type.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ipcamera_play_record_time_selcect_layout);

		toolbar = (Toolbar) findViewById(R.id.night_mode_toorbar);
		titleText = (TextView) findViewById(R.id.night_mode_title_text);
		rightButton = (TextView) findViewById(R.id.right_btn);
		typeText = (TextView) findViewById(R.id.ipcamera_select_type_text);
		dateText = (TextView) findViewById(R.id.select_date_text);
		startTimeText = (TextView) findViewById(R.id.select_starttime_text);
		endTimeText = (TextView) findViewById(R.id.select_endtime_text);
		typeLayout = (RelativeLayout) findViewById(R.id.ipcamera_recode_selecttype_layout);
		dateLayout = (RelativeLayout) findViewById(R.id.ipcamera_recode_selectdate_layout);
		startTimeLayout = (RelativeLayout) findViewById(R.id.ipcamera_recode_starttime_layout);
		endTimeLayout = (RelativeLayout) findViewById(R.id.ipcamera_recode_endtime_layout);
		recordTypeGroup = (RadioGroup) findViewById(R.id.select_video_group);
		typeOptionsLayout = (LinearLayout) findViewById(R.id.ipcamera_recordtype_layout);
		typeArrow = (ImageView) findViewById(R.id.ipcamera_recodevideo_type_arrow);
		searchButton = (Button) findViewById(R.id.ipcamera_recodevideo_searchbtn);

		typeLayout.setOnClickListener(clickListener);
		dateLayout.setOnClickListener(clickListener);
		startTimeLayout.setOnClickListener(clickListener);
		endTimeLayout.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (null != actionBar) {
			actionBar.setDisplayHomeAsUpEnabled(true);// 左上角回退箭头
			actionBar.setDisplayShowTitleEnabled(false);// 隐藏默认的标题栏
		}
		rightButton.setVisibility(View.INVISIBLE);

		Intent intent = getIntent();
		// The "id" extra is both the toolbar title and the key for the SwitchDao lookup. The
		// search only goes ahead if this id is numeric.
		deviceId = intent.getStringExtra("id");
		titleText.setText(deviceId + "");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// These defaults cover the whole day, so a search with no edits covers all of the chosen
		// date.
		startTimeText.setText("00:00");
		endTimeText.setText("23:59");
		Calendar c = Calendar.getInstance();
		RadioButton radioButton = (RadioButton) this
				.findViewById(R.id.selct_type_allvideo);
		// This check runs before the listener below is attached, so onCheckedChanged is not called
		// for it. recordType keeps its field default of 0, which matches the all-video button.
		radioButton.setChecked(true);

		// Calendar.MONTH counts from zero, so 1 is added. For example, month index 2 becomes 3 and
		// is padded to "03"; day 5 becomes "05".
		int month = (c.get(Calendar.MONTH) + 1);
		int day = c.get(Calendar.DAY_OF_MONTH);
		String monthStr = String.valueOf(month);
		String dayStr = String.valueOf(day);
		if (month < 10) {
			monthStr = "0" + month;
		}
		if (day < 10) {
			dayStr = "0" + day;
		}
		dateText.setText(c.get(Calendar.YEAR) + "-" + monthStr + "-" + dayStr);
		String data = "--" + c.get(Calendar.MONTH);
		DeviceUtils.init();
		recordTypeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// The checked button sets both the typeText label and recordType, which
						// the search thread passes to getRecordFiles. Any other id leaves both
						// unchanged.
						switch (checkId) {
						case R.id.selct_type_allvideo:
							// 全部视频
							typeText.setText(getResources().getString(
									R.string.all_video));
							recordType = 0;
							break;
						case R.id.selct_type_autorecord:
							// 自动录像
							typeText.setText(getResources().getString(
									R.string.auto_record));
							recordType = 1;
							break;
						case R.id.selct_type_alarmvideo:
							// 报警录像
							typeText.setText(getResources().getString(
									R.string.alarm_video));
							recordType = 3;
							break;
						default:
							break;
						}
					}
				});

	}

	/**
	 * One listener serves the type, date, start and end rows and the search button, and chooses
	 * its action by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ipcamera_recode_selecttype_layout:
				// Toggles the type options panel. The arrow turns to 180 degrees when the panel
				// opens and back to 0 when it closes.
				if (typeOptionsLayout.getVisibility() == View.VISIBLE) {
					typeArrow.animate().rotation(0);
					typeOptionsLayout.setVisibility(View.GONE);
				} else {
					typeArrow.animate().rotation(180);
					typeOptionsLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.ipcamera_recode_selectdate_layout:
				// A new date dialog is built on each tap. The custom layout is set on the window
				// after show(), so it replaces the content the AlertDialog installs when it is
				// first shown.
				pickerDialog = new AlertDialog.Builder(
						PlayRecodVideoTimeSelectActivity.this,
						R.style.MyDialogStyle).create();
				pickerDialog.setCanceledOnTouchOutside(true);
				pickerDialog.show();
				Window window = pickerDialog.getWindow();
				window.setContentView(R.layout.date_pic_dialog_layout);
				window.setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				final WheelDatePicker picker = (WheelDatePicker) window
						.findViewById(R.id.date_pic_view);
				ImageView cancleBtn = (ImageView) window
						.findViewById(R.id.date_pic_cancel);
				ImageView saveBtn = (ImageView) window
						.findViewById(R.id.date_pic_save);
				// The picker starts from the current date text only if that text splits into
				// exactly three numeric parts. Otherwise the picker keeps its own default date.
				String oldDate[] = dateText.getText().toString().trim()
						.split("-");
				boolean isTrue = false;
				if (oldDate!=null&&oldDate.length==3) {
					SystemInfoUtils infoUtils = new SystemInfoUtils();
					if (infoUtils.isNumeric(oldDate[0])) {
						SystemInfoUtils infoUtils1 = new SystemInfoUtils();
						if (infoUtils1.isNumeric(oldDate[1])) {
							SystemInfoUtils infoUtils2 = new SystemInfoUtils();
							if (infoUtils2.isNumeric(oldDate[2])) {
								isTrue = true;
							}
						}
					}
				}
				picker.setVisibleItemCount(5);
				picker.setAtmospheric(true);
				picker.setCyclic(true);
				picker.setIndicator(true);
				picker.setIndicatorColor(getResources().getColor(
						R.color.bg_color_new));
				picker.setSelectedItemTextColor(getResources().getColor(
						R.color.bg_color_new));
				if (isTrue) {
					// The month text is one-based here: "03" parses to 3, and that value goes to
					// setSelectedMonth unchanged.
					picker.setSelectedYear(Integer.valueOf(oldDate[0]));
					picker.setSelectedMonth(Integer.valueOf(oldDate[1]));
					picker.setSelectedDay(Integer.valueOf(oldDate[2]));
				}
				saveBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The picker's year, month and day are written back with the month and day
						// padded to two digits. For example, month 7 and day 12 end in "-07-12".
						// This keeps the three-part form the search split relies on.
						pickerDialog.cancel();
						String month = "";
						String day = "";
						if (picker.getCurrentMonth() < 10) {
							month = "0" + picker.getCurrentMonth();
						} else {
							month = picker.getCurrentMonth() + "";
						}

						if (picker.getCurrentDay() < 10) {
							day = "0" + picker.getCurrentDay();
						} else {
							day = picker.getCurrentDay() + "";
						}

						dateText.setText(picker.getCurrentYear() + "-" + month
								+ "-" + day);
					}
				});
				cancleBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pickerDialog.cancel();
					}
				});

				break;
			case R.id.ipcamera_recode_starttime_layout:
				// Both time rows copy both texts before opening the dialog. Mode 0 edits the start
				// time and mode 1 edits the end time.
				endTime = endTimeText.getText().toString().trim();
				startTime = startTimeText.getText().toString().trim();
				showStartTimeDialog(0);
				break;
			case R.id.ipcamera_recode_endtime_layout:
				endTime = endTimeText.getText().toString().trim();
				startTime = startTimeText.getText().toString().trim();
				showStartTimeDialog(1);
				break;
			case R.id.ipcamera_recodevideo_searchbtn:
				// The loading indicator is hidden later, either by handleResult or by the
				// invalid-ID runnable below.
				showLoading(1);
				// The texts are split on the UI thread, and the final arrays are captured by the
				// worker. For example, "08:30" becomes ["08","30"], and a date ending "-07-12"
				// leaves dateArray[1] as "6" after the adjustment below.
				final String startTimeStr[] = startTimeText.getText().toString()
						.trim().split(":");
				final String endTimeStr[] = endTimeText.getText().toString()
						.trim().split(":");
				final String dateArray[] = dateText.getText().toString().trim()
						.split("-");
				// month is sent zero-based
				dateArray[1] = String
						.valueOf(Integer.parseInt(dateArray[1]) - 1);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The worker looks up the stored switch by deviceId. It logs in only when
						// a record exists and the id is numeric; otherwise it falls through to the
						// invalid-ID dialog at the end.
						DeviceInfo newDeviceInfo = new DeviceInfo();
						Switch devies = SwitchDao.getInstance().getSwitchByMac(deviceId);
						if(devies!=null){
							SystemInfoUtils infoUtils = new SystemInfoUtils();
							if (infoUtils.isNumeric(deviceId)) {
								newDeviceInfo.setnDevID(Integer.valueOf(deviceId));
								newDeviceInfo.setStrUsername(devies.getSwitchName2());
								// switchName1 is split on '-' and used only if it has exactly two
								// parts: the first part becomes the IP and the second the MAC. In
								// any other shape both stay null, the IP falls back to a fixed
								// default, and the MAC stays null.
								String ip[] = new String[2];
								String switchName1 = devies.getSwitchName1();
								if (switchName1 != null) {
									if (switchName1.contains("-")) {
										String ips[] = switchName1.split("-");
										if (ips != null) {
											if (ips.length == 2) {
												ip[0] = ips[0];
												ip[1] = ips[1];
											}
										}
									}
								}
								if (ip[0] == null || TextUtils.isEmpty(ip[0])) {
									ip[0] = "192.168.1.1";
								}
								DeviceUtils.init();
								newDeviceInfo.setStrMac(ip[1]);
								newDeviceInfo.setStrIP(ip[0]);
								newDeviceInfo
										.setStrPassword(devies.getSwitchName3());
								// Fixed connection fields: a constant port, the save type from the
								// timer flag, and a domain made of the switch MAC plus a fixed
								// suffix. The switch MAC is also used as the name.
								newDeviceInfo.setnPort(8800);
								newDeviceInfo.setnSaveType(devies.isTimerFlag());
								newDeviceInfo.setStrDomain(devies.getSwtichMac()
										+ ".nvdvr.net");
								newDeviceInfo.setStrName(devies.getSwtichMac());
								// getDeviceParamEX blocks this worker thread. A null handle is
								// posted as -257, which handleResult shows as the connect-tips
								// dialog. A non-success result code is posted unchanged and the
								// thread returns.
								loginHandle = LoginHelperEX.getDeviceParamEX(
										newDeviceInfo, 0);//登录设备
								if (loginHandle == null) {
									Message msg = searchHandler.obtainMessage();// 子线程向主线程传递消息
									msg.arg1 = -257;
									searchHandler.sendMessage(msg);
									return;
								} else {
									if (loginHandle.getnResult() != ResultCode.RESULT_CODE_SUCCESS) {
										Message msg = searchHandler.obtainMessage();// 子线程向主线程传递消息
										msg.arg1 = loginHandle.getnResult();
										searchHandler.sendMessage(msg);
										return;
									}
								}

								DeviceUtils.init();
								DeviceUtils.init();
								DeviceUtils.init();
								// These parts are numeric because only onCreate and the two
								// pickers write these texts.
								Short year = Short.parseShort(dateArray[0]);
								Short mounth = Short.parseShort(dateArray[1]);
								Short day = Short.parseShort(dateArray[2]);
								Short startHour = Short.parseShort(startTimeStr[0]);
								Short startMin = Short.parseShort(startTimeStr[1]);
								Short endHour = Short.parseShort(endTimeStr[0]);
								Short entMin = Short.parseShort(endTimeStr[1]);
								DeviceUtils.init();

								// The seconds of both bounds are fixed at 0, so an end of 23:59
								// stops at 23:59:00. The device id is the one parsed from
								// deviceId. searchHandler is passed in so RecordFileHelper can
								// post its own messages.
								int result = RecordFileHelper
										.getRecordFiles(loginHandle,
												searchHandler, 0, recordType,
												year, mounth, day,
												startHour, startMin,(short)0,
												endHour,entMin, (short)0,
												newDeviceInfo.getnDevID());
								
								// The returned code is posted as arg1 through the same handler, so
								// handleResult treats it with the same switch as the login codes.
								Message msg = searchHandler.obtainMessage();// 子线程向主线程传递消息
								msg.arg1 = result;
								searchHandler.sendMessage(msg);
								return;
							}
						}
						// Reached only when no switch record was found or deviceId is not numeric.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								hideLoading(1);
								getString(R.string.alert_title_login_failed);
								showMessageDialog("Invalid Camera ID");
							}
						});
						
					}
				}).start();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Created as a field initializer while the activity is built on the main thread, so the
	 * handler runs its messages on the main thread.
	 */
	private PlayRecodVideoTimeSelectActivity.SearchHandler searchHandler = new PlayRecodVideoTimeSelectActivity.SearchHandler(
			this);

	/**
	 * A static class holding a WeakReference, so queued messages do not keep a finished activity
	 * alive. Messages that arrive once the activity is finishing are dropped.
	 */
	static final class SearchHandler extends Handler {
		private WeakReference<PlayRecodVideoTimeSelectActivity> activityRef;
		private PlayRecodVideoTimeSelectActivity activity;

		public SearchHandler(PlayRecodVideoTimeSelectActivity activity) {
			activityRef = new WeakReference<PlayRecodVideoTimeSelectActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PlayRecodVideoTimeSelectActivity activity = activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				activity.handleResult(msg);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Handles every result code posted to searchHandler, both from the search thread and from
	 * RecordFileHelper. Codes 262 and -102 leave the loading indicator up and close it themselves
	 * only when no files matched (262 with arg2 RecordFileHelper.NO_REC_VALUE, -102 with arg2 0).
	 * Every other code closes it first.
	 */
	public final void handleResult(Message msg) {
		if (msg.arg1 != 262 && msg.arg1 != -102) {
			hideLoading(1);
		}
		switch (msg.arg1) {
		// The five negative login codes each open a dialog with their own resource text. All five
		// leave the indicator closed by the check above.
		case -261:
			getString(R.string.alert_title_login_failed);
			showMessageDialog(getString(R.string.notice_Result_PWDError));
			DeviceUtils.init();
			break;
		case -260:
			getString(R.string.alert_title_login_failed);
			showMessageDialog(getString(R.string.notice_Result_UserNoExist));
			DeviceUtils.init();
			break;
		case -257:
			getString(R.string.alert_title_login_failed);
			showMessageDialog(getString(R.string.alert_connect_tips));
			DeviceUtils.init();
			break;
		case -259:
			getString(R.string.alert_title_login_failed);
			showMessageDialog(getString(R.string.notice_Result_VerifyFailed));
			DeviceUtils.init();
			break;
		case -262:
			getString(R.string.alert_title_login_failed);
			showMessageDialog(getString(R.string.notice_Result_Old_Version));
			DeviceUtils.init();
			break;
		case 262:
			if (msg.arg2 == RecordFileHelper.NO_REC_VALUE) {
				hideLoading(1);
				showSnackbar(getResources().getString(R.string.noticRecOKNOFiles), 2);
				return;
			}
			// The list is read from the "device_param" key of the message bundle. The indicator
			// stays up until a later code closes it.
			Bundle deviceBundle = msg.getData();
			recordFiles = deviceBundle
					.getParcelableArrayList("device_param");
			break;
		case -102:
			if (msg.arg2 == 0) {
				hideLoading(1);
				showSnackbar(getResources().getString(R.string.noticRecOKNOFiles), 2);
				return;
			}
			// A -102 with a nonzero arg2 does nothing, so the indicator stays up.
			break;
		// 256 is the success code, both from login and from getRecordFiles. It opens playback with
		// the logged-in handle and whatever list the last 262 stored, if it stored any.
		case 256:
			// If no list has been stored, this break leaves the screen as it is, with the
			// indicator already closed by the check at the top.
			if (recordFiles.isEmpty()) break;
			Intent intent = new Intent(this, PlayRecodVideoActivity.class);
			Bundle bundle = new Bundle();
			// The login handle goes under "device_param" and the file list under "file_info".
			bundle.putParcelable("device_param", loginHandle);
			bundle.putParcelableArrayList("file_info", recordFiles);
			intent.putExtras(bundle);
			startActivitySafely(intent);
			break;

		default:
			// Any code not listed above, positive or negative, shows the connect-tips snackbar.
			showSnackbar(getResources().getString(R.string.alert_connect_tips), 2);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void showMessageDialog(String messageAlter) {
		messageDialog = new LoadingDialog(this, 8);
		messageDialog
				.setTitleText(getResources().getString(R.string.alert_title))
				.setContentText(messageAlter)
				.setConfirmText(getResources().getString(R.string.dialog_ok))
				.setConfirmClickListener(new LoadingDialog.DialogClickListener() {
					@Override
					public void onClick(LoadingDialog dialog) {
						hideLoading(1);
						messageDialog.dismiss();
					}
				}).show();
	}

	/**
	 * A mode of 0 edits the start time, and any other value edits the end time. The
	 * bottom-anchored dialog is prefilled from the matching copy when that copy is a numeric
	 * "HH:mm"; otherwise it starts at 00:00 for the start or 23:59 for the end.
	 */
	private void showStartTimeDialog(final int opraStr) {
		pickerDialog = new AlertDialog.Builder(this).create();
		pickerDialog.show();
		pickerDialog.setCancelable(true);
		Window window = pickerDialog.getWindow();
		window.setContentView(R.layout.pentou_start_time_select);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		window.setGravity(Gravity.BOTTOM);

		String[] minArry = getResources().getStringArray(
				R.array.clockadd_mins_array);
		String[] hourArray = getResources().getStringArray(
				R.array.clockadd_hour_array);

		final NumberPickerView hourPickerView = (NumberPickerView) window
				.findViewById(R.id.select_end_hour);
		final NumberPickerView minPickerView = (NumberPickerView) window
				.findViewById(R.id.select_end_min);
		TextView saveBtn = (TextView) window
				.findViewById(R.id.select_devie_save_btn);
		TextView cancleBtn = (TextView) window
				.findViewById(R.id.timer_cancel_btn);
		hourPickerView.setDisplayedValues(hourArray);
		minPickerView.setDisplayedValues(minArry);
		hourPickerView.setNormalTextColor(getResources().getColor(
				R.color.color_grey));
		hourPickerView.setSelectedTextColor(getResources().getColor(
				R.color.bg_color_new));
		hourPickerView.setDividerColor(getResources().getColor(
				R.color.bg_color_new));
		minPickerView.setNormalTextColor(getResources().getColor(
				R.color.color_grey));
		minPickerView.setSelectedTextColor(getResources().getColor(
				R.color.bg_color_new));
		minPickerView.setDividerColor(getResources().getColor(
				R.color.bg_color_new));

		String newOldTimeHourAndMin[] = null;
		String newOldTimeHour = "00";
		String newOldTimeMin = "00";
		if (opraStr == 0) {
			newOldTimeHourAndMin = startTime.split(":");
			if (newOldTimeHourAndMin!=null&&newOldTimeHourAndMin.length==2) {
				SystemInfoUtils utils = new SystemInfoUtils();
				if (utils.isNumeric(newOldTimeHourAndMin[0])) {
					SystemInfoUtils utils1 = new SystemInfoUtils();
					if (utils1.isNumeric(newOldTimeHourAndMin[1])) {
						newOldTimeHour = newOldTimeHourAndMin[0];
						newOldTimeMin = newOldTimeHourAndMin[1];
					}
				}
			}
		} else {
			newOldTimeHourAndMin = endTime.split(":");
			newOldTimeHour = "23";
			newOldTimeMin = "59";
			if (newOldTimeHourAndMin!=null&&newOldTimeHourAndMin.length==2) {
				SystemInfoUtils utils = new SystemInfoUtils();
				if (utils.isNumeric(newOldTimeHourAndMin[0])) {
					SystemInfoUtils utils1 = new SystemInfoUtils();
					if (utils1.isNumeric(newOldTimeHourAndMin[1])) {
						newOldTimeHour = newOldTimeHourAndMin[0];
						newOldTimeMin = newOldTimeHourAndMin[1];
					}
				}
			}
			
		}
		// Integer.valueOf strips the padding, so "08" sets the hour picker to 8.
		hourPickerView.setValue(Integer.valueOf(newOldTimeHour));
		minPickerView.setValue(Integer.valueOf(newOldTimeMin));

		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the check runs. A rejected choice shows a snackbar,
				// leaves the text unchanged, and needs a fresh tap to retry.
				pickerDialog.cancel();
				if (opraStr == 0) {
					// 开始时间
					int startHour = hourPickerView.getValue();
					int startMin = minPickerView.getValue();
					int endHour = Integer.valueOf(endTime.split(":")[0]);
					int entMin = Integer.valueOf(endTime.split(":")[1]);
					// Compares hours first, then minutes. For example, a start of 10:30 against an
					// end of 10:15 is rejected, while equal start and end times are accepted.
					if (startHour > endHour) {
						showSnackbar(getResources().getString(
								R.string.start_time_not_than_end), 2);
						return;
					}
					if (startHour == endHour) {
						if (startMin > entMin) {
							showSnackbar(getResources().getString(
									R.string.start_time_not_than_end), 2);
							return;
						}
					}
					// The four branches pad the hour and the minute to two digits each. For
					// example, 9 and 5 give "09:05", and 14 and 5 give "14:05".
					if (startHour < 10 && startMin < 10) {
						startTimeText.setText("0" + startHour + ":" + "0"
								+ startMin);
					} else if (startHour < 10 && startMin >= 10) {
						startTimeText.setText("0" + startHour + ":" + startMin);
					} else if (startHour >= 10 && startMin < 10) {
						startTimeText.setText(startHour + ":" + "0" + startMin);
					} else {
						startTimeText.setText(startHour + ":" + startMin);
					}
				} else {
					// 结束时间
					int endHour = hourPickerView.getValue();
					int endMin = minPickerView.getValue();
					int startHour = Integer.valueOf(startTime.split(":")[0]);
					int startMin = Integer.valueOf(startTime.split(":")[1]);
					if (startHour > endHour) {
						showSnackbar(getResources().getString(
								R.string.end_time_not_than_start), 2);
						return;
					}
					if (startHour == endHour) {
						if (startMin > endMin) {
							showSnackbar(getResources().getString(
									R.string.end_time_not_than_start), 2);
							return;
						}
					}
					if (endHour < 10 && endMin < 10) {
						endTimeText.setText("0" + endHour + ":" + "0" + endMin);
					} else if (endHour < 10 && endMin >= 10) {
						endTimeText.setText("0" + endHour + ":" + endMin);
					} else if (endHour >= 10 && endMin < 10) {
						endTimeText.setText(endHour + ":" + "0" + endMin);
					} else {
						endTimeText.setText(endHour + ":" + endMin);
					}
				}
			}
		});

		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickerDialog.cancel();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages so that none reaches handleResult after the activity is
		// destroyed.
		if (searchHandler != null) {
			searchHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Emptying the list on return means a later 256 without a fresh 262 cannot reopen playback
		// with the old files.
		if (recordFiles!=null) {
			recordFiles.clear();
		}
	}
}
