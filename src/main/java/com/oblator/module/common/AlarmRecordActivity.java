/*
 * Shows a device's gas alarm log in a pull-to-refresh list, fetched page by page from a JSON
 * endpoint by offset and limit. initData closes the screen if the intent has no device id.
 * Otherwise it builds the adapter and list once and wires the pull-down and pull-up gestures to
 * queryRecords, then onNetworkAvailable starts the first load. queryRecords parses the reply's
 * "body" array into beans on the io thread. On the main thread it either replaces the list (offset
 * 0) or appends the page and scrolls to it. The offset field is the shared cursor that each
 * non-empty page advances, and finishLoading hides the spinner, switches between the empty view
 * and the list, and ends the matching gesture.
 */
package com.oblator.module.common;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.LockCommonBean;
import com.oblator.seekbar.Toaster;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.recycleview.PullToRefreshBase;
import com.oblator.utils.recycleview.WanRecycleView;
import com.oblator.utils.views.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlarmRecordActivity extends RxBaseActivity {
	@BindView(R.id.topbar)
	MyTopBar mTopBar;
	@BindView(R.id.lock_recycle)
	WanRecycleView wanRecycleView;
	@BindView(R.id.empty_view)
	LinearLayout emptyView;

	private String deviceId;
	private int pageNo = 0;
	private List<LockCommonBean> records;
	private SceneGalleryAdapter adapter;
	private final String logTag = "AlarmRecordPPP";
	private int pageLimit = 10;
	private int offset = 0;
	private RecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		deviceId = getIntent().getStringExtra("device_id");
		setStatusBarColor(R.color.white);
		setStatusBarDark();
		super.onCreate(savedInstanceState);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.lock_record_layout;
	}

	@Override
	public final void initData(Bundle savedInstanceState) {
		// Without a device id there is nothing to query, so the activity shows a toast and
		// finishes before any list setup.
		if (deviceId == null) {
			Toaster.showToast("DeviceID Null");
			finish();
			return;
		}
		// BOTH enables pull-down (reload from the start) and pull-up (load the next page).
		wanRecycleView.setMode(PullToRefreshBase.Mode.BOTH);

		wanRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			// 下拉
			@Override
			public final void onPullDownToRefresh() {
				// Resetting the cursor to 0 makes queryRecords take its replace branch instead of
				// appending.
				AlarmRecordActivity.this.offset = 0;
				AlarmRecordActivity.this.queryRecords(AlarmRecordActivity.this.offset, AlarmRecordActivity.this.pageLimit);
			}

			// 上拉
			@Override
			public final void onPullUpToRefresh() {
				List<LockCommonBean> newItems = new ArrayList();

				if (AlarmRecordActivity.this.adapter == null) {
					return;
				} else {
					// Pull-up continues from the accumulated offset and does nothing if the
					// adapter has not been created yet.
					AlarmRecordActivity.this.queryRecords(AlarmRecordActivity.this.offset, 10);
				}
			}
		});
		// records is null only before the first setup, so the adapter and RecyclerView are
		// configured once.
		if (records == null) {
			records = new ArrayList<>();
			adapter = new SceneGalleryAdapter<>(
					this, records,
					item -> {
						if (item instanceof LockCommonBean) {
							LockCommonBean temp = ((LockCommonBean) item);
							if (temp == null) {
								return;
							}
							Toaster.showToast("center:" + temp.getCenter());
						}
					});
			adapter.setViewType(9);
			recyclerView = wanRecycleView.getRefreshableView();
			recyclerView.setAdapter(adapter);
			LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			recyclerView.setHasFixedSize(true);
			recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setLayoutManager(manager);
		}
		// The first load uses the current offset, which is 0 on a fresh start.
		onNetworkAvailable();
	}

	@Override
	public final void onNetworkAvailable() {
		showLoading(1);
		queryRecords(offset, 10);
	}

	/**
	 * 分页查询燃气报警记录
	 */
	private void queryRecords(final int offset, final int limit) {
		JSONObject json = new JSONObject();
		json.put("method", "query_gas_log_offset");
		json.put("device_id", deviceId);

		// offset is the number of records already loaded and limit is the page size the server
		// should return.
		json.put("offset", offset);
		json.put("limit", limit);

		RequestBody body = RequestBody.create(MediaType.parse("application/json"),
				json.toJSONString());
		RetrofitFactory.createService(DeviceService.class)
				.httpRequestForJsonStr(body)
				.compose(this.<ResponseBody>bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.flatMap(new Func1<ResponseBody, Observable<List<LockCommonBean>>>() {
					@Override
					public Observable<List<LockCommonBean>> call(ResponseBody responseBody) {
						// Every unusable reply becomes a null list rather than an error, so the
						// subscriber handles "no data" in one branch.
						if (responseBody == null) {
							return Observable.just((List<LockCommonBean>) null);
						}
						String data = null;
						try {
							// string() reads the whole body; if it throws, data stays null and the
							// method falls through to the null result.
							data = responseBody.string();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (!TextUtils.isEmpty(data)) {
							// Only text shaped like a JSON object is parsed; anything else yields
							// null.
							if (data.startsWith("{") && data.endsWith("}")) {
								JSONObject result = JSONObject.parseObject(data);
								if (result != null) {
									if (result.containsKey("body")) {
										JSONArray body = result.getJSONArray("body");
										if (body == null) {
											return Observable.just((List<LockCommonBean>) null);
										}
										int length = body.size();
										if (length <= 0) {
											return Observable.just((List<LockCommonBean>) null);
										}
										List<LockCommonBean> temp = null;
										// Null entries are skipped and temp is created lazily, so
										// an array holding only nulls still produces a null list.
										for (int i = 0; i < length; i++) {
											JSONObject rtmp = body.getJSONObject(i);
											if (rtmp != null) {
												// Each entry's "message" becomes the row's center
												// text and its "time" becomes the title.
												String center = rtmp.getString("message");
												String title1 = rtmp.getString("time");
												LockCommonBean node = new LockCommonBean();
												node.setTitle(title1);
												node.setCenter(center);
												if (temp == null) {
													temp = new ArrayList<>();
												}
												temp.add(node);
											}
										}

										return Observable.just(temp);
									}
								}
							}
						}
						return Observable.just((List<LockCommonBean>) null);
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					// Inside this lambda, offset is the requested parameter, not the field; an
					// empty page on a load-more still has to end the pull gesture here.
					if (result == null) {
						if (offset > 0) {
							DeviceUtils.init();
							wanRecycleView.onRefreshComplete();
						}
						finishLoading(null, true);
						return;
					}
					records = result;
					// The cursor advances by the page size, e.g. 0 + 10 = 10 after a first full
					// page, then 10 + 4 = 14 if the next page has 4 records.
					AlarmRecordActivity.this.offset = AlarmRecordActivity.this.offset + records.size();
					AlarmRecordActivity.this.pageLimit = AlarmRecordActivity.this.offset;
					// A nonzero requested offset means load-more, so the page is appended rather
					// than replacing the list.
					if (offset > 0) {
						int scroll_pos = 0;
						if (adapter.getItems() == null) {
							adapter.setItems(records);
						} else {
							// The scroll target is the old item count, i.e. the first new row;
							// with 10 rows already shown, the list scrolls to index 10.
							scroll_pos = adapter.getItemCount();
							adapter.getItems().addAll(records);
						}
						adapter.notifyDataSetChanged();
						StringBuilder builder = new StringBuilder();
						builder.append("scroll_pos:").append(scroll_pos);
						DeviceUtils.init();
						recyclerView.smoothScrollToPosition(scroll_pos);
						finishLoading(null, false);
						return;
					}
					// A reload from offset 0 replaces the contents, reusing the adapter's existing
					// list when it has one.
					if (adapter.getItems() != null) {
						adapter.getItems().clear();
						adapter.getItems().addAll(records);
					} else {
						adapter.setItems(records);
					}
					adapter.notifyDataSetChanged();
					finishLoading(null, true);
				}, new AlarmRecordErrorAction(this));
	}

	/**
	 * 展示网络错误
	 */
	final void showNetworkError() {
		// Shows the string-resource error message and ends loading as a pull-down refresh.
		finishLoading(getResources().getString(R.string.connectnetandcheck), true);
	}

	@Override
	public final void initViews() {
		mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

		// The back button is handled by AlarmRecordCloseListener.
		mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new AlarmRecordCloseListener(this));
		mTopBar.setTitle("Record");

	}

	private void finishLoading(String message, final boolean isPullDownToReresh) {
		// A null or empty message means no snackbar, only the state updates below.
		if (!TextUtils.isEmpty(message)) {
			showSnackbar(message, 1);
		}
		hideLoading(1);
		// With no items the empty view replaces the list, and neither completion call below is
		// made.
		if (adapter.getItemCount() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			wanRecycleView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			wanRecycleView.setVisibility(View.VISIBLE);
			// The flag selects which gesture to end: true for a pull-down refresh, false for a
			// load-more.
			if (isPullDownToReresh) {
				if (wanRecycleView != null) {
					wanRecycleView.refreshComplete();
				}
			} else {
				if (wanRecycleView != null) {
					wanRecycleView.loadMoreComplete();
				}
			}
		}
	}
}
