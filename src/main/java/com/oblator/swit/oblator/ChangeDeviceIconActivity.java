/*
 * Shows a grid of 26 device icons, lets the user pick one, and returns the pick to the caller as
 * the int extra "result" with RESULT_OK. Tapping an icon records its index and redraws the grid
 * with only that cell highlighted. The save button returns that index. The back button and back
 * key return 26, the icon count, which is also the starting value of selectedIndex, so callers get
 * a value outside 0 to 25 when nothing was chosen.
 */
package com.oblator.swit.oblator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oblator.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeDeviceIconActivity extends BaseNormalActivity {

	private ArrayList<HashMap<String, Object>> iconItems = new ArrayList<HashMap<String, Object>>();

	/**
	 * Icon drawables in display order. A cell's position indexes both this array and
	 * selectedStates, so the two share one length.
	 */
	int[] iconResIds = { R.raw.deviceicon1, R.raw.deviceicon2,
			R.raw.deviceicon3, R.raw.deviceicon4, R.raw.deviceicon5,
			R.raw.deviceicon6, R.raw.deviceicon7, R.raw.deviceicon8,
			R.raw.deviceicon9, R.raw.deviceicon10, R.raw.deviceicon11,
			R.raw.deviceicon12, R.raw.deviceicon13, R.raw.deviceicon14,
			R.raw.deviceicon15, R.raw.deviceicon16, R.raw.deviceicon17,
			R.raw.deviceicon18, R.raw.deviceicon19, R.raw.deviceicon20,
			R.raw.deviceicon21, R.raw.deviceicon22, R.raw.deviceicon23,
			R.raw.deviceicon24, R.raw.deviceicon25, R.raw.deviceicon26,

	};
	private boolean[] selectedStates = new boolean[iconResIds.length];

	/**
	 * Starts one past the last index, at 26, and keeps that value until an icon is tapped.
	 */
	int selectedIndex = iconResIds.length;

	Bundle extras;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		extras = intent.getExtras();
		boolean isClose = extras.getBoolean("true");
		new StringBuilder("SearchAcTivity--------- getBundeData:").append(isClose);
		DeviceUtils.init();
		setContentView(R.layout.pinpai_list);

		GridView gridview = (GridView) findViewById(R.id.pinpai_gridview);
		// Must run before the adapter is built, since the adapter's item count is the size of
		// iconItems.
		initStates();
		IconAdapter iconAdapter = new IconAdapter(this, iconItems,
				R.layout.selete_ac_cell, null, null);

		gridview.setAdapter(iconAdapter);

		// 设置页面标题
		TextView titleView = (TextView) findViewById(R.id.pinpai_title);
		titleView.setText(R.string.sence_view);

		// 左上角返回
		ImageButton leftButton = (ImageButton) findViewById(R.id.pinpai_back);
		// 点击左上角返回按钮
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("result", iconResIds.length);
				ChangeDeviceIconActivity.this.setResult(RESULT_OK, intent);
				ChangeDeviceIconActivity.this.finish();
			}
		});

		ImageButton rightButton = (ImageButton) findViewById(R.id.pinpai_save);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("result", (int) selectedIndex);
				ChangeDeviceIconActivity.this.setResult(RESULT_OK, intent);
				ChangeDeviceIconActivity.this.finish();
			}
		});
	}

	/**
	 * Clears every selection and adds one map per icon holding its picstate, giving iconItems 26
	 * entries.
	 */
	private void initStates() {
		// 获取数组内每一个元素
		for (int i = 0; i < selectedStates.length; i++) {
			selectedStates[i] = false;
			HashMap<String, Object> item = new HashMap<>();
			item.put("picstate", selectedStates[i]);
			iconItems.add(item);
		}
	}

	private final class IconAdapter extends SimpleAdapter {
		/**
		 * Ignores the resource, from and to arguments; getView below does all binding, so the null
		 * from and to lists map nothing.
		 */
		public IconAdapter(Context context,
						   List<? extends Map<String, ?>> data, int resource,
						   String[] from, int[] to) {
			super(context, data, R.layout.selete_ac_cell, null, null);
		}

		@SuppressWarnings("unused")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call instead of reusing convertView. Each cell
			// therefore starts with the default background, and only a selected one gets the
			// highlight.
			IconViewHolder iconViewHolder = new IconViewHolder();
			convertView = LayoutInflater.from(ChangeDeviceIconActivity.this)
					.inflate(R.layout.selete_ac_cell, null);
			iconViewHolder.container = (LinearLayout) convertView
					.findViewById(R.id.pic_select_relatilayout);
			iconViewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.pic_select_state);
			convertView.setTag(iconViewHolder);
			Boolean picState = (Boolean) iconItems.get(position).get(
					"picstate");
			iconViewHolder.iconView.setTag(position);
			iconViewHolder.container.setTag(position);
			iconViewHolder.iconView.setImageResource(iconResIds[position]);
			if (selectedStates[position]) {
				iconViewHolder.container
						.setBackgroundResource(R.drawable.pic_circle_selected);
			}
			iconViewHolder.container.setTag(position);
			iconViewHolder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (int) v.getTag();
					selectedStates[index] = true;
					GridView gridView = (GridView) findViewById(R.id.pinpai_gridview);
					IconAdapter iconAdapter = (IconAdapter) gridView
							.getAdapter();
					// Keeps exactly one state true. For a tap at position 3, selectedIndex becomes
					// 3, states[3] is true and all others false, picstate is copied into each
					// item, and notifyDataSetChanged redraws every cell.
					selectedIndex = index;

					for (int i = 0; i < iconItems.size(); i++) {
						if (i == index) {
							selectedStates[i] = true;
						} else {
							selectedStates[i] = false;
						}
						iconItems.get(i).put("picstate", selectedStates[i]);
					}
					iconAdapter.notifyDataSetChanged();
				}
			});

			LinearLayout linearLayout = (LinearLayout) convertView
					.findViewById(R.id.pic_select_relatilayout);
			LinearLayout.LayoutParams rLayoutParams = (LinearLayout.LayoutParams) linearLayout
					.getLayoutParams();
			// Margins are in pixels and set on the cell's own layout params after inflation.
			rLayoutParams.topMargin = 10;
			rLayoutParams.bottomMargin = 1;
			linearLayout.setLayoutParams(rLayoutParams);
			convertView.setTag(position);
			return convertView;
		}

		private final class IconViewHolder {
			ImageView iconView;
			LinearLayout container;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports the icon count, the same no-choice value as the top-left button.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				intent.putExtra("result", iconResIds.length);
				ChangeDeviceIconActivity.this.setResult(RESULT_OK, intent);
				ChangeDeviceIconActivity.this.finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

}
