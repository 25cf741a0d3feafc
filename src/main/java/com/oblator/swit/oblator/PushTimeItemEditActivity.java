/*
 * Lets the user edit one scheduled push window: a start and end time picked on hour and minute
 * wheels, plus the weekdays on which it repeats. The values arrive as intent extras. They fill the
 * wheels and a seven-slot day-flag array, and the flags are shown as a text summary. A modal
 * dialog toggles the flags: OK redraws the summary, while its cancel button, Back or Enter put the
 * flags back as they were when it opened. Save reads the wheels, rebuilds the flags from the
 * summary and returns zero-padded times, a day string and the item id as an OK result; Cancel just
 * finishes.
 */
package com.oblator.swit.oblator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.utils.DeviceUtils;

public class PushTimeItemEditActivity extends BaseNormalActivity
{
	private RelativeLayout weekRepeatItem;
	private RelativeLayout enableSetTimeItem;
	private ImageButton saveButton = null;
	private ImageButton cancelButton = null;
	/**
	 * Row id from the "_id" extra, -1 when it is absent; it is sent back unchanged under the key
	 * "id".
	 */
	int itemId;
	
	/**
	 * Expected as hour and minute text joined by ':'; onCreate splits it without a null check, so
	 * the extra must be present.
	 */
	private String startTime = null; // 延迟开始时间
	private String endTime = null; // 延迟结束时间	
	
	private String weeks = null; // 重复设置
	private boolean isPush = false; // 定时开关否
	/**
	 * Only set from the intent; the isRecycle put in the result comes from a local variable in the
	 * save handler.
	 */
	private boolean isRecycle = false; // 重复设置

	// week dialog items
	private ImageView weekEnable1;
	private ImageView weekEnable2;
	private ImageView weekEnable3;
	private ImageView weekEnable4;
	private ImageView weekEnable5;
	private ImageView weekEnable6;
	private ImageView weekEnable7;

	/**
	 * These labels and the check images above point at the views of the most recently opened week
	 * dialog; showWeekDialog reassigns all of them on every open.
	 */
	private TextView weekLabel1;
	private TextView weekLabel2;
	private TextView weekLabel3;
	private TextView weekLabel4;
	private TextView weekLabel5;
	private TextView weekLabel6;
	private TextView weekLabel7;

	/**
	 * Summary of the chosen days; besides being shown, it is parsed back into weekFlags on save,
	 * so its text is part of the state.
	 */
	TextView repeatText;

	/**
	 * showWeekDialog overwrites all seven entries with localized day strings before using them, so
	 * these literals are never what is displayed.
	 */
	private String[] weekdayNames = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	WheelView startHourWheel = null;
	WheelView endHourWheel = null;
	WheelView startMinuteWheel = null;
	WheelView endMinuteWheel = null;

	/**
	 * Filled only in the save handler from wheel positions, where the wheel index is taken as the
	 * hour or minute value itself.
	 */
	int startMinute = 0;
	int startHour = 0;
	int endMinute = 0;
	int endHour = 0;

	/**
	 * One "0" or "1" per day, index 0 Monday through 6 Sunday, matching the day strings used for
	 * labels and the summary. Dialog row taps write it directly, and the dialog's cancel paths
	 * copy a snapshot back into it.
	 */
	String[] weekFlags = { "0", "0", "0", "0", "0", "0", "0" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		startTime = intent.getStringExtra("startTime"); // 延迟开始时间
		endTime = intent.getStringExtra("endTime"); // 延迟结束时间
		weeks = intent.getStringExtra("weeks"); // 重复设置
		itemId = intent.getIntExtra("_id", -1);
		DeviceUtils.init();
		// Copies each character of weeks into weekFlags in order, so "1010000" marks Monday and
		// Wednesday; days past the end of a shorter string stay "0", and the string must be at
		// most seven characters long.
		if (weeks != null && !TextUtils.isEmpty(weeks))
		{
			for (int i = 0; i < weeks.length(); i++)
			{
				weekFlags[i] = String.valueOf(weeks.charAt(i));
				DeviceUtils.init();

			}
		}
		isPush = intent.getBooleanExtra("isPush", false); // 定时开关否
		isRecycle = intent.getBooleanExtra("isRecycle", false); // 重复设置
		setContentView(R.layout.set_push_time_edit_view);

		repeatText = (TextView) findViewById(R.id.main_circle_text);
		startHourWheel = (WheelView) findViewById(R.id.clockadd_hour_start);
		startMinuteWheel = (WheelView) findViewById(R.id.clockadd_minutes_start);
		weekRepeatItem = (RelativeLayout) findViewById(R.id.main_week_repeat_item);
		enableSetTimeItem = (RelativeLayout) findViewById(R.id.main_enable_settime_item);
		saveButton = (ImageButton) findViewById(R.id.save);
		cancelButton = (ImageButton) findViewById(R.id.cancel);

		endHourWheel = (WheelView) findViewById(R.id.clockadd_hour_end);
		endMinuteWheel = (WheelView) findViewById(R.id.clockadd_minutes_end);

		String minutesAry[] = this.getResources()
				.getStringArray(R.array.clockadd_mins_array);
		String hourAry[] = this.getResources().getStringArray(
				R.array.clockadd_hour_array);
		// Each part is parsed as an integer and used directly as a wheel index, so "07:30" selects
		// hour item 7 and minute item 30; both strings need a ':' followed by a number.
		String[] startAry = startTime.split(":");
		String[] endAry=endTime.split(":");

		startMinuteWheel.setAdapter(new ArrayWheelAdapter<String>(minutesAry));
		startMinuteWheel.setVisibleItems(5);
		startMinuteWheel.setLabel(getString(R.string.minute));
		startMinuteWheel.setCyclic(true);
		startMinuteWheel.setCurrentItem(Integer.valueOf(startAry[1]));
		startHourWheel.setAdapter(new ArrayWheelAdapter<String>(hourAry));
		startHourWheel.setVisibleItems(5);
		startHourWheel.setLabel(getString(R.string.hour));
		startHourWheel.setCyclic(true);
		startHourWheel.setCurrentItem(Integer.valueOf(startAry[0]));
		endMinuteWheel.setAdapter(new ArrayWheelAdapter<String>(minutesAry));
		endMinuteWheel.setVisibleItems(5);
		endMinuteWheel.setLabel(getString(R.string.minute));
		endMinuteWheel.setCyclic(true);
		endMinuteWheel.setCurrentItem(Integer.valueOf(endAry[1]));
		endHourWheel.setAdapter(new ArrayWheelAdapter<String>(hourAry));
		endHourWheel.setVisibleItems(5);
		endHourWheel.setLabel(getString(R.string.hour));
		endHourWheel.setCyclic(true);
		endHourWheel.setCurrentItem(Integer.valueOf(endAry[0]));
		// Built once from the incoming flags; after this only the week dialog's OK button changes
		// the summary.
		repeatText.setText(buildRepeatSummary());
		weekRepeatItem.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showWeekDialog(R.string.repeatset);
			}
		});
		saveButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Wheel positions are read as values: hour item 9 and minute item 5 later become
				// "09:05".
				startHour = startHourWheel.getCurrentItem();
				DeviceUtils.init();
				startMinute = startMinuteWheel.getCurrentItem();
				endHour = endHourWheel.getCurrentItem();
				endMinute = endMinuteWheel.getCurrentItem();				
				Intent data = new Intent();
				// Local, not the field: it turns true when at least one day marker is found below
				// and stays false for the never text.
				boolean isRecycle=false;
				// The flags are rebuilt from the summary text, not taken from the dialog toggles.
				// The summary changes only on OK. This relies on each localized day name containing
				// its marker (一…日 or MON…SUN) and on the "never" string containing none of them.
				if (repeatText.getText().toString().contains("一") || 
						repeatText.getText().toString().contains("MON")) {
					weekFlags[0] = "1";
					isRecycle=true;
				} else {
					weekFlags[0] = "0";
				}

				if (repeatText.getText().toString().contains("二")|| 
						repeatText.getText().toString().contains("TUE")){
					weekFlags[1] = "1";
					isRecycle=true;
				} else {
					weekFlags[1] = "0";
				}
				if (repeatText.getText().toString().contains("三")|| 
						repeatText.getText().toString().contains("WED")){
					weekFlags[2] = "1";
					isRecycle=true;
				} else {
					weekFlags[2] = "0";
				}
				if (repeatText.getText().toString().contains("四")|| 
						repeatText.getText().toString().contains("THU")){
					weekFlags[3] = "1";
					isRecycle=true;
				} else {
					weekFlags[3] = "0";
				}
				if (repeatText.getText().toString().contains("五")|| 
						repeatText.getText().toString().contains("FRI")){
					weekFlags[4] = "1";
					isRecycle=true;
				} else {
					weekFlags[4] = "0";
				}
				if (repeatText.getText().toString().contains("六")|| 
						repeatText.getText().toString().contains("SAT")){
					weekFlags[5] = "1";
					isRecycle=true;
				} else {
					weekFlags[5] = "0";
				}
				if (repeatText.getText().toString().contains("日")|| 
						repeatText.getText().toString().contains("SUN")){
					weekFlags[6] = "1";
					isRecycle=true;
				} else {
					weekFlags[6] = "0";
				}

				// Joins the seven flags in order, e.g. Monday and Friday give "1000100", the same
				// format onCreate reads from the weeks extra.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < weekFlags.length; i++) {
					sb.append(weekFlags[i]);
				}
				String recycleWeek = sb.toString();
				DeviceUtils.init();
				data.putExtra("timeStart",formatTimeField(PushTimeItemEditActivity.this, startHour) + 
						":" + formatTimeField(PushTimeItemEditActivity.this, startMinute));
				DeviceUtils.init();
				data.putExtra("timeEnd",formatTimeField(PushTimeItemEditActivity.this, endHour) + 
						":" + formatTimeField(PushTimeItemEditActivity.this, endMinute));
					
				// The result always reports the push as enabled, whatever the incoming isPush
				// extra said.
				data.putExtra("isPush", true);
				data.putExtra("weeks",recycleWeek);
				data.putExtra("isRecycle",isRecycle);
				// The outgoing key is "id", while the incoming one was "_id".
				data.putExtra("id", itemId);
				// The cancel button below finishes without calling setResult, so in that case the
				// caller gets Android's default canceled result and no data.
				setResult(RESULT_OK, data);
				finish();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}

	/**
	 * Builds and shows a fresh day picker on each call. Each row tap flips its weekFlags slot and
	 * check image at once. A snapshot taken before showing lets the cancel button and any cancel,
	 * such as Back or Enter, restore the flags, while OK keeps them and redraws the summary.
	 */
	public void showWeekDialog(int title)
	{
		weekdayNames[0] = getString(R.string.monday);
		weekdayNames[1] = getString(R.string.tuesday);
		weekdayNames[2] = getString(R.string.wednesday);
		weekdayNames[3] = getString(R.string.thursday);
		weekdayNames[4] = getString(R.string.friday);
		weekdayNames[5] = getString(R.string.saturday);
		weekdayNames[6] = getString(R.string.sunday);
		LayoutInflater factory = LayoutInflater.from(this);
		// Inflated without a parent because the dialog's setView becomes its container.
		final View textEntryView = factory.inflate(R.layout.sence_dialog_week,
				null);
		weekLabel1 = (TextView) textEntryView.findViewById(R.id.sence_week_light_textview1);
		weekLabel2 = (TextView) textEntryView.findViewById(R.id.sence_week_light_textview2);
		weekLabel3 = (TextView) textEntryView.findViewById(R.id.sence_week_light_textview3);
		weekLabel4 = (TextView) textEntryView.findViewById(R.id.sence_week_light_textview4);
		weekLabel5 = (TextView) textEntryView.findViewById(R.id.sence_week_light_textview5);
		weekLabel6 = (TextView) textEntryView.findViewById(R.id.sence_week_light_textview6);
		weekLabel7 = (TextView) textEntryView.findViewById(R.id.sence_week_light_textview7);

		weekLabel1.setText(weekdayNames[0]);
		weekLabel2.setText(weekdayNames[1]);
		weekLabel3.setText(weekdayNames[2]);
		weekLabel4.setText(weekdayNames[3]);
		weekLabel5.setText(weekdayNames[4]);
		weekLabel6.setText(weekdayNames[5]);
		weekLabel7.setText(weekdayNames[6]);

		weekEnable1 = (ImageView) textEntryView.findViewById(R.id.sence_week_enable1);
		weekEnable2 = (ImageView) textEntryView.findViewById(R.id.sence_week_enable2);
		weekEnable3 = (ImageView) textEntryView.findViewById(R.id.sence_week_enable3);
		weekEnable4 = (ImageView) textEntryView.findViewById(R.id.sence_week_enable4);
		weekEnable5 = (ImageView) textEntryView.findViewById(R.id.sence_week_enable5);
		weekEnable6 = (ImageView) textEntryView.findViewById(R.id.sence_week_enable6);
		weekEnable7 = (ImageView) textEntryView.findViewById(R.id.sence_week_enable7);

		// The checkbox images start from the current weekFlags.
		{
			if (weekFlags[0].equals("1")) {
				weekEnable1.setImageResource(R.drawable.btn_check_on_pressed_holo_dark);
			} else {
				weekEnable1.setImageResource(R.drawable.btn_check_off_pressed_holo_dark);
			}
			if (weekFlags[1].equals("1")) {
				weekEnable2.setImageResource(R.drawable.btn_check_on_pressed_holo_dark);
			} else {
				weekEnable2.setImageResource(R.drawable.btn_check_off_pressed_holo_dark);
			}
			if (weekFlags[2].equals("1")) {
				weekEnable3.setImageResource(R.drawable.btn_check_on_pressed_holo_dark);
			} else {
				weekEnable3.setImageResource(R.drawable.btn_check_off_pressed_holo_dark);
			}
			if (weekFlags[3].equals("1")) {
				weekEnable4.setImageResource(R.drawable.btn_check_on_pressed_holo_dark);
			} else {
				weekEnable4.setImageResource(R.drawable.btn_check_off_pressed_holo_dark);
			}
			if (weekFlags[4].equals("1")) {
				weekEnable5.setImageResource(R.drawable.btn_check_on_pressed_holo_dark);
			} else {
				weekEnable5.setImageResource(R.drawable.btn_check_off_pressed_holo_dark);
			}
			if (weekFlags[5].equals("1")) {
				weekEnable6.setImageResource(R.drawable.btn_check_on_pressed_holo_dark);
			} else {
				weekEnable6.setImageResource(R.drawable.btn_check_off_pressed_holo_dark);
			}
			if (weekFlags[6].equals("1")) {
				weekEnable7.setImageResource(R.drawable.btn_check_on_pressed_holo_dark);
			} else {
				weekEnable7.setImageResource(R.drawable.btn_check_off_pressed_holo_dark);
			}
		}
		RelativeLayout layout1 = (RelativeLayout) textEntryView
				.findViewById(R.id.sence_week_relativelayout1);
		RelativeLayout layout2 = (RelativeLayout) textEntryView
				.findViewById(R.id.sence_week_relativelayout2);
		RelativeLayout layout3 = (RelativeLayout) textEntryView
				.findViewById(R.id.sence_week_relativelayout3);
		RelativeLayout layout4 = (RelativeLayout) textEntryView
				.findViewById(R.id.sence_week_relativelayout4);
		RelativeLayout layout5 = (RelativeLayout) textEntryView
				.findViewById(R.id.sence_week_relativelayout5);
		RelativeLayout layout6 = (RelativeLayout) textEntryView
				.findViewById(R.id.sence_week_relativelayout6);
		RelativeLayout layout7 = (RelativeLayout) textEntryView
				.findViewById(R.id.sence_week_relativelayout7);

		// The flag flips immediately, before OK, so weekFlags holds unconfirmed choices until OK
		// keeps them or a cancel path restores the snapshot.
		layout1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (weekFlags[0].equals("1"))
				{
					weekFlags[0] = "0";
					weekEnable1.setImageResource(R.drawable.btn_check_off_pressed_holo_dark);
				} else
				{
					weekFlags[0] = "1";
					weekEnable1.setImageResource(R.drawable.btn_check_on_pressed_holo_dark);
				}

			}
		});
		layout2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (weekFlags[1].equals("1"))
				{
					weekFlags[1] = "0";
					weekEnable2.setImageResource(R.drawable.btn_check_off_pressed_holo_dark);
				} else
				{
					weekFlags[1] = "1";
					weekEnable2.setImageResource(R.drawable.btn_check_on_pressed_holo_dark);
				}

			}
		});
		layout3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (weekFlags[2].equals("1"))
				{
					weekFlags[2] = "0";
					weekEnable3.setImageResource(R.drawable.btn_check_off_pressed_holo_dark);
				} else
				{
					weekFlags[2] = "1";
					weekEnable3.setImageResource(R.drawable.btn_check_on_pressed_holo_dark);
				}

			}
		});
		layout4.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (weekFlags[3].equals("1"))
				{
					weekFlags[3] = "0";
					weekEnable4.setImageResource(R.drawable.btn_check_off_pressed_holo_dark);
				} else
				{
					weekFlags[3] = "1";
					weekEnable4.setImageResource(R.drawable.btn_check_on_pressed_holo_dark);
				}
			}
		});
		layout5.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (weekFlags[4].equals("1"))
				{
					weekFlags[4] = "0";
					weekEnable5.setImageResource(R.drawable.btn_check_off_pressed_holo_dark);
				} else
				{
					weekFlags[4] = "1";
					weekEnable5.setImageResource(R.drawable.btn_check_on_pressed_holo_dark);
				}

			}
		});
		layout6.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (weekFlags[5].equals("1"))
				{
					weekFlags[5] = "0";
					weekEnable6.setImageResource(R.drawable.btn_check_off_pressed_holo_dark);
				} else
				{
					weekFlags[5] = "1";
					weekEnable6.setImageResource(R.drawable.btn_check_on_pressed_holo_dark);
				}

			}
		});
		layout7.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (weekFlags[6].equals("1"))
				{
					weekFlags[6] = "0";
					weekEnable7.setImageResource(R.drawable.btn_check_off_pressed_holo_dark);
				} else
				{
					weekFlags[6] = "1";
					weekEnable7.setImageResource(R.drawable.btn_check_on_pressed_holo_dark);
				}

			}
		});

		AlertDialog.Builder bulider = new AlertDialog.Builder(this);
		// Taken before show, so it holds the flags as they were when the dialog opened; row taps
		// after this change only weekFlags.
		final String[] flagsOnOpen = weekFlags.clone();
		bulider.setOnKeyListener(keyListener);
		// The negative button needs its own restore because pressing it dismisses the dialog
		// without firing the cancel listener.
		bulider.setTitle(R.string.repeatset).setView(textEntryView)
				.setNegativeButton(getString(R.string.softkey_cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						System.arraycopy(flagsOnOpen, 0, weekFlags, 0, weekFlags.length);
					}
				});
		// Runs for Back, since the dialog is cancelable, and for keyListener's dialog.cancel().
		bulider.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				System.arraycopy(flagsOnOpen, 0, weekFlags, 0, weekFlags.length);
			}
		});
		// OK leaves the toggled flags in place and rewrites the summary from them.
		bulider.setPositiveButton(getString(R.string.softkey_ok), confirmListener);
		bulider.setCancelable(true);
		bulider.show();

	}

	/**
	 * Joins the localized names of the set days in Monday-to-Sunday order, with every day after
	 * Monday prefixed by a space: Monday and Thursday give "<Monday> <Thursday>", Tuesday alone
	 * gives " <Tuesday>" with a leading space, and no set day gives the never string.
	 */
	private String buildRepeatSummary()
	{
		StringBuffer buffer = new StringBuffer();
		boolean haveWeek = false;
		if (weekFlags[0].equals("1"))
		{
			buffer.append(getString(R.string.monday));
			haveWeek = true;
		}
		if (weekFlags[1].equals("1"))
		{
			buffer.append(" " + getString(R.string.tuesday));
			haveWeek = true;
		}
		if (weekFlags[2].equals("1"))
		{
			buffer.append(" " + getString(R.string.wednesday));
			haveWeek = true;
		}
		if (weekFlags[3].equals("1"))
		{
			buffer.append(" " + getString(R.string.thursday));
			haveWeek = true;
		}
		if (weekFlags[4].equals("1"))
		{
			buffer.append(" " + getString(R.string.friday));
			haveWeek = true;
		}
		if (weekFlags[5].equals("1"))
		{
			buffer.append(" " + getString(R.string.saturday));
			haveWeek = true;
		}
		if (weekFlags[6].equals("1"))
		{
			buffer.append(" " + getString(R.string.sunday));
			haveWeek = true;
		}
		if (!haveWeek)
			buffer.append(getString(R.string.never));
		return buffer.toString();
	}

	/**
	 * Positive-button action; it does not touch weekFlags, which the row taps already updated.
	 */
	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			repeatText.setText(buildRepeatSummary());
		}

	};

	/**
	 * Enter released cancels the dialog without running confirmListener, so the summary text
	 * keeps its previous days and the toggles are undone. Returning true consumes the key.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			// Only the release of Enter is acted on; other keys and the press return false and get
			// the dialog's normal handling.
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_UP)
			{
				dialog.cancel();
				return true;
			}
			return false;
		}
	};

	/**
	 * 设置定时的时间格式 必须保证时间是 00:00
	 */
	static String formatTimeField(PushTimeItemEditActivity act, int timeField)
	{
		// Pads single digits to two characters: 7 becomes "07", 0 becomes "00" and 23 stays "23".
		// Negative values and values of 10 or more come back unpadded.
		if (timeField >= 0 && timeField < 10)
		{
			String ret = String.valueOf(timeField);
			DeviceUtils.init();
			ret = "0" + ret;
			return String.valueOf(ret);
		} else
		{
			return String.valueOf(timeField);
		}
	}

}
