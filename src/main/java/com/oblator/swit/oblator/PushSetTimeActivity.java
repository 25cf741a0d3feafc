/*
 * Lists the push time windows stored for one device mac, loaded through SwitchPushDao into a
 * PushTimeAdapter, and creates and saves a default window when none exist. The adapter calls back
 * into addPushTime to add rows and opens an editor whose result comes back through
 * onActivityResult, which writes the edited row to the database. Each database write sets
 * dataChanged, and finishWithResult reports RESULT_OK to the caller when that flag or the
 * adapter's own change flag is set.
 */
package com.oblator.swit.oblator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.oblator.adater.PushTimeAdapter;
import com.oblator.data.SwitchPushDao;
import com.oblator.model.SwitchPushInfo;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.utils.AppState;
import com.oblator.utils.LogUtils;
import com.oblator.utils.recycleview.divider.ItemDivider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 设置推送时间：
 * 第一次进入界面无数据时，创建一条默认数据并写入数据库供显示（只添加一条数据）
 *
 */
public class PushSetTimeActivity extends BaseActivity implements
		PushTimeAdapter.OnAddPushListener {

	/**
	 * Its list is the one indexed by request code in onActivityResult and appended to in
	 * addPushTime.
	 */
	private PushTimeAdapter adapter = null;
	public Set<String> pushInfoMacs = null;
	// 返回按钮
	private ImageView backButton;

	private RecyclerView recyclerView;

	private LoadingDialog loadingDialog;

	private String mac;

	private String date;

	private int registerCode;

	/**
	 * Set by each database write in this activity; read only in finishWithResult.
	 */
	private boolean dataChanged = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PushTimeAdapter opens PushTimeItemEditActivity with the row as request code.
		if (resultCode == RESULT_OK && data != null && adapter != null
				&& requestCode >= 0 && requestCode < adapter.getPushInfos().size()) {
			// The bounds check keeps a stale or foreign request code from indexing outside the
			// list.
			SwitchPushInfo info = adapter.getPushInfos().get(requestCode);
			info.setStartTime(data.getStringExtra("timeStart"));
			info.setEndTime(data.getStringExtra("timeEnd"));
			info.setWeeksStr(data.getStringExtra("weeks"));
			// A missing isPush extra counts as on (1) and a missing isRecycle extra as off (0).
			info.setPushFlag(data.getBooleanExtra("isPush", true) ? 1 : 0);
			info.setRecycleFlag(data.getBooleanExtra("isRecycle", false) ? 1 : 0);
			// Saves the edit under the row's existing push id, then redraws only that row.
			SwitchPushDao.getInstance().updatePush(info.getPushId(), info);
			adapter.notifyItemChanged(requestCode);
			dataChanged = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_push_time_view);

		dataChanged = false;

		Intent intent = getIntent();
		mac = intent.getStringExtra("mac");
		date = intent.getStringExtra("date");
		registerCode = intent.getIntExtra("register", 0);

		recyclerView = (RecyclerView) findViewById(R.id.notice_recycleview);
		backButton = (ImageView) findViewById(R.id.main_set_time_list_back);

		List<SwitchPushInfo> pushInfos = SwitchPushDao.getInstance()
				.getPushesByMac(mac);

		// Default is 00:00–23:59 on all seven days ("1111111"). It is saved right away, so later
		// visits load it from the database.
		if (pushInfos == null || pushInfos.size() == 0) {
			pushInfos = new ArrayList<SwitchPushInfo>();
			SwitchPushInfo defPushInfo = new SwitchPushInfo(mac, date, "00:00",
					"23:59", "1111111", 1, 1);
			// The millisecond clock is truncated to int, so the id can be negative.
			defPushInfo.setPushId((int) System.currentTimeMillis());
			SwitchPushDao.getInstance().saveOrUpdatePush(defPushInfo);
			pushInfos.add(defPushInfo);
			// Makes the caller see RESULT_OK even if the user edits nothing.
			dataChanged = true;
		}

		adapter = new PushTimeAdapter(this, pushInfos, this, mac);
		LogUtils.i();
		LogUtils.i();
		recyclerView.setAdapter(adapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new ItemDivider.DividerBuilder(this)
				.color(getResources().getColor(R.color.color_00))
				.size(getResources()
						.getDimensionPixelSize(R.dimen.group_item_divider))
				.withDefaults().build());

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	final void finishWithResult() {
		if (dataChanged || (adapter != null && adapter.isChanged())) {
			// Without this call the activity finishes with the default result, RESULT_CANCELED.
			setResult(RESULT_OK, new Intent());
		}
		finish();
	}

	@Override
	public final void addPushTime(String mac) {

		Date d1 = new Date();
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(d1);
		// MONTH is zero-based and no field is padded, so month index 1 and day 3 give the year
		// followed by "13".
		String date = String.valueOf(calendar2.get(Calendar.YEAR))
				+ String.valueOf(calendar2.get(Calendar.MONTH))
				+ String.valueOf(calendar2.get(Calendar.DAY_OF_MONTH));

		SwitchPushInfo defPushInfo = new SwitchPushInfo(mac, date, "00:00",
				"23:59", "1111111", 1, 1);

		defPushInfo.setPushId((int) System.currentTimeMillis());

		// Refuses to add a row once the adapter reports 8 items.
		if (adapter.getItemCount() == 8) {
			showSnackbar("no more than 7 items", 1);
			return;
		}
		// The row joins the list only if the DAO reports the save succeeded. The insert is
		// announced one position before the last adapter position, and then every row is rebound.
		if (SwitchPushDao.getInstance().saveOrUpdatePush(defPushInfo)) {

			adapter.getPushInfos().add(defPushInfo);
			adapter.notifyItemInserted(adapter.getItemCount() - 2);
			adapter.notifyItemRangeChanged(0, adapter.getItemCount());
			dataChanged = true;
		}
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		// Clears the flag NoScrollViewpager reads before it tracks swipes and shows its toast.
		AppState.foreground = false;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
