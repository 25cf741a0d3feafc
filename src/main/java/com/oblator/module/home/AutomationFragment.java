/*
 * Shows the user's automations in a list and lets each one be switched on or off. loadAutomations
 * fetches the list from the server as JSON and rebuilds two parallel lists: the raw Automation
 * models and the AutomationItem display rows. Both lists share indices and are both addressed
 * through selectedPosition. Toggling a row's switch builds a binary payload off the main thread
 * and sends it to targetHostId through MainActivity. handleSendResult takes the outcome message
 * and, on success, saves the new on state to the server and only then updates both lists.
 * onLazyLoad must create the adapter before onVisible acts on refreshes requested through
 * setRefreshPending.
 */
package com.oblator.module.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.base.RxBaseActivity;
import com.oblator.base.RxBaseFragment;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.Automation;
import com.oblator.model.Switch;
import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.FragmentEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AutomationFragment extends RxBaseFragment {
	/**
	 * Becomes true only once onLazyLoad has created the adapter; until then onVisible ignores
	 * pending refreshes.
	 */
	private boolean initialized = false;
	@BindView(R.id.auto_home_recycle)
	RecyclerView recyclerView;
	private List<AutomationItem> items;
	/**
	 * Kept index-aligned with items: entry i here is the model behind display row i, so every add,
	 * remove or set must touch both lists at the same position.
	 */
	List<Automation> automations;// 来自server原始数据
	private final String logTag = "AutoFragPP";
	/**
	 * Row last chosen by its switch, or -1 for none; handleSendResult and applyChange read it
	 * later and bounds-check it against the adapter's item count.
	 */
	int selectedPosition = -1;
	private MYApplication app;
	/**
	 * Static, so shared by all instances; rebuilt on each non-empty query as the distinct cids as
	 * strings, e.g. cids 3, 3, 5 give ["3", "5"].
	 */
	public static ArrayList<String> cidList;
	private AutomationAdapter adapter;
	private boolean reloadPending=false;
	/**
	 * Set from outside via setRefreshPending and consumed (reset to false) by onVisible, so one
	 * request yields one reload.
	 */
	private boolean refreshPending=false;

	@Override
	protected final void initData(Bundle bundle) {
		onLazyLoad();
	}

	/**
	 * Common exit for every request outcome: shows the snackbar only for a non-empty message, but
	 * always hides the loading indicator and stops the parent's refresh spinner.
	 */
	private void showResult(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			((RxBaseActivity) hostActivity).showSnackbar(msg, 1);
		}
		hideLoading(1);
		Fragment parentF = this.getParentFragment();
		if (parentF != null && parentF instanceof MainSceneAtuoFragment) {
			((MainSceneAtuoFragment) parentF).stopRefreshing();
		}
	}

	/**
	 * Desired state captured when a switch is clicked; handleSendResult reads it after the device
	 * reply to decide what to save.
	 */
	private boolean targetOn;


	public AutomationFragment() {
		super();
	}

	public static AutomationFragment newInstance() {
		return new AutomationFragment();
	}

	public final void setRefreshPending(boolean pending){	
           this.refreshPending=pending;
	}
	/**
	 * Queries the server only while app.serverAddress is null; otherwise it just empties both
	 * lists and the view.
	 */
	public final void loadAutomations() {
		if (app.serverAddress == null) {
			Automation oo = new Automation();
			oo.setUid(app.getUserUid());
			oo.setPwd(app.getUserPassword());
		
			// The query always sends cid 1 together with the user's uid and password.
			oo.setCid(1);
			
			oo.setMethod("query");
			String rj = JSON.toJSONString(oo);
			RequestBody req = RequestBody.create(
					MediaType.parse("application/json"), rj);
			// Bound to fragment DESTROY so the callback is dropped with the fragment; the request
			// runs on the io scheduler and results are handled on the main thread, where the
			// adapter is touched.
			RetrofitFactory
					.createService(DeviceService.class)
					.automationRequest(req)
					.compose(bindUntilEvent(FragmentEvent.DESTROY))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(res -> {
						String rp = null;
						if (res == null) {
							showResult(getResources().getString(
									R.string.never_know_error));
							return;
						}
						// If reading the body throws, rp stays null and falls through to the
						// connectnetandcheck message below.
						try {
							rp = res.string();
						} catch (IOException e) {
							e.printStackTrace();
						}
						DeviceUtils.init();
						// Only a body wrapped in braces is parsed; anything else is reported as a
						// network problem.
						if (!TextUtils.isEmpty(rp) && rp.startsWith("{")
								&& rp.endsWith("}")) {
							JSONObject jResp;
							jResp = JSONObject.parseObject(rp);
							if (jResp == null || !jResp.containsKey("code")) {
								showResult(getResources().getString(
										R.string.connectnetandcheck));
								return;
							}
							// 解析返回结果，通知gui更新
							int code = jResp.getIntValue("code");
							if (code == 0) {
								JSONArray jarr = jResp
										.getJSONArray("body");
								// A missing or empty body means the user has no automations, so
								// both lists are cleared and the list redrawn empty.
								if (jarr == null) {
									showResult(null);
									if (automations != null) {
										automations.clear();
									}
									if (items != null) {
										items.clear();
									}
									adapter.notifyDataSetChanged();
									return;
								}
								int aSize = jarr.size();// 未解析的原始数据的大小
								if (aSize <= 0) {
									showResult(null);
									if (automations != null) {
										automations.clear();
									}
									if (items != null) {
										items.clear();
									}
									adapter.notifyDataSetChanged();
									return;
								}
								// Cleared before rebuilding so repeated loads do not append
								// duplicates.
								if (items != null) {
									items.clear();
								}
								if (automations != null) {
									automations.clear();
								}
								if (cidList == null) {
									cidList = new ArrayList<String>();
								} else {
									cidList.clear();
								}
				
								for (int i = 0; i < aSize; i++) {
									JSONObject jo = jarr
											.getJSONObject(i);
									Automation temp = null;
									if (jo != null)
										temp = jo
												.toJavaObject(Automation.class);
									if (temp != null) {
										if (!cidList
												.contains(String.valueOf(temp.getCid()))) {
											cidList.add(String.valueOf(temp
													.getCid()));
										}
										if (automations == null) {
											automations = new ArrayList<Automation>();
										}
										// The adapter holds its own list reference, so a freshly
										// created list must be handed to it; otherwise it keeps a
										// null list and reports zero rows.
										if (items == null) {
											items = new ArrayList<AutomationItem>();
											adapter.setItems(items);
										}
										automations.add(temp);
										items.add(buildItem(temp));
									}
								}
								adapter.notifyDataSetChanged();
								showResult( null);
							} else {
								showResult(getResources().getString(
										R.string.never_know_error));
							}
						} else {
							showResult(getResources().getString(
									R.string.connectnetandcheck));
						}
					}, err -> {
						if(err==null){
							showResult(null);
							return;
						}
						
						showResult(err.getMessage());
					});
			return;
		}
		
		// Without an adapter there is no view to clear yet, so nothing is done.
		if (adapter == null) {
			return;
		}
		if (automations != null) {
			automations.clear();
		}
		if (items != null) {
			items.clear();
		}
		adapter.notifyDataSetChanged();
		showResult(null);
	}

	/**
	 * Owns a separate reference to the row list that must point at the fragment's items; setItems
	 * relinks it whenever the fragment replaces that list.
	 */
	final class AutomationAdapter extends
			RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private List<AutomationItem> items = null;
		private Context context;
		final AutomationFragment fragment = AutomationFragment.this;

		public AutomationAdapter(Context context, List<AutomationItem> items) {
			super();
			this.context = context;
			this.items = items;
		}

		public final void setItems(List<AutomationItem> items) {
			this.items = items;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(context).inflate(
					R.layout.auto_home_item_layout, parent, false);
			return new AutomationViewHolder(v);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder,
				int position) {
			// The position is stored in the tags so click handlers can find their row at click
			// time, even after the holder is recycled.
			AutomationItem item = items.get(position);
			if (holder instanceof AutomationViewHolder) {
				AutomationViewHolder rh = (AutomationViewHolder) holder;
				rh.nameText.setText(item.getName());
				rh.enableSwitch.setChecked(item.isOn());
				rh.rootView.setTag(position);
				rh.enableSwitch.setTag(position);
				rh.conditionIcon.setImageResource(item.getIconRes());
				// Null icons show one default task icon. One to three icons fill that many slots.
				// More than three show the first three plus the more icon; e.g. five icons display
				// arr[0], arr[1], arr[2] and the more marker.
				int[] arr = item.getIcons();
				if (arr == null) {
					rh.taskIcon2.setVisibility(View.INVISIBLE);
					rh.taskIcon3.setVisibility(View.INVISIBLE);
					rh.moreIcon.setVisibility(View.INVISIBLE);
					rh.taskIcon.setVisibility(View.VISIBLE);
					rh.taskIcon.setImageResource(R.drawable.deviceicon1);
				} else {
					int iconCount = arr.length;
					if (iconCount == 1) {
						rh.taskIcon2.setVisibility(View.INVISIBLE);
						rh.taskIcon3.setVisibility(View.INVISIBLE);
						rh.moreIcon.setVisibility(View.INVISIBLE);
						rh.taskIcon.setVisibility(View.VISIBLE);
						rh.taskIcon.setImageResource(arr[0]);
					} else if (iconCount == 2) {
						rh.taskIcon2.setVisibility(View.VISIBLE);
						rh.taskIcon3.setVisibility(View.INVISIBLE);
						rh.moreIcon.setVisibility(View.INVISIBLE);
						rh.taskIcon.setVisibility(View.VISIBLE);
						rh.taskIcon.setImageResource(arr[0]);
						rh.taskIcon2.setImageResource(arr[1]);
					} else if (iconCount == 3) {
						rh.taskIcon2.setVisibility(View.VISIBLE);
						rh.taskIcon3.setVisibility(View.VISIBLE);
						rh.moreIcon.setVisibility(View.INVISIBLE);
						rh.taskIcon.setVisibility(View.VISIBLE);
						rh.taskIcon.setImageResource(arr[0]);
						rh.taskIcon2.setImageResource(arr[1]);
						rh.taskIcon3.setImageResource(arr[2]);
					} else {
						rh.taskIcon2.setVisibility(View.VISIBLE);
						rh.taskIcon3.setVisibility(View.VISIBLE);
						rh.moreIcon.setVisibility(View.VISIBLE);
						rh.taskIcon.setVisibility(View.VISIBLE);
						rh.taskIcon.setImageResource(arr[0]);
						rh.taskIcon2.setImageResource(arr[1]);
						rh.taskIcon3.setImageResource(arr[2]);
					}
				}
				rh.rootView.setOnClickListener(new AutomationEditClickListener(this));
				// Records the row and the opposite of its current state, shows loading, then
				// builds the payload on the io thread and sends it to targetHostId. The server
				// save only happens later, in handleSendResult.
				rh.enableSwitch.setOnClickListener(v -> {
					int realPos = (Integer) v.getTag();

					AutomationItem ai = items.get(realPos);
					selectedPosition = realPos;
					boolean curOn = ai.isOn();
					targetOn = !curOn;
					showLoading(1);
					// 发送开关
					Observable.just(true)
							.compose(bindUntilEvent(FragmentEvent.DESTROY))
							.subscribeOn(Schedulers.io()).flatMap(
									new AutomationSaveCallback(AutomationFragment.this, automations.get(realPos), targetOn))
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(temp -> {
								byte[] sendByte = (byte[]) temp;
								((MainActivity) hostActivity).sendBytes(targetHostId, sendByte);
							}, new AutomationErrorCallback(AutomationFragment.this));

				});
			}
		}
		@Override
		public final int getItemCount() {
			// A null list, the state before the first successful load, yields zero rows.
			if (items == null) {
				return 0;
			}
			return items.size();
		}

		
	}

	@Override
	public final int getLayoutId() {
		return R.layout.automation_main_layout;
	}

	final class AutomationViewHolder extends RecyclerView.ViewHolder {
		ImageView conditionIcon;
		ImageView taskIcon;
		ImageView taskIcon2;
		ImageView taskIcon3;
		ImageView moreIcon;
		TextView nameText;
		android.widget.Switch enableSwitch;
		RelativeLayout rootView;

		public AutomationViewHolder(View itemView) {
			super(itemView);
			conditionIcon = (ImageView) itemView
					.findViewById(R.id.auto_condition_view);
			taskIcon = (ImageView) itemView
					.findViewById(R.id.auto_condition_task);
			taskIcon2 = (ImageView) itemView
					.findViewById(R.id.auto_condition_task2);
			taskIcon3 = (ImageView) itemView
					.findViewById(R.id.auto_condition_task3);
			moreIcon = (ImageView) itemView
					.findViewById(R.id.auto_condition_more);
			nameText = (TextView) itemView
					.findViewById(R.id.auto_condition_text);
			enableSwitch = (android.widget.Switch) itemView
					.findViewById(R.id.auto_condition_enable_btn);
			rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
		}
	}

	/**
	 * Display model for one row: name, condition icon, task icons and enabled flag.
	 */
	public final class AutomationItem {
		private String name;
		private int iconRes;
		private int[] icons;
		private boolean on;

		public AutomationItem() {
			super();
		}

		public final String getName() {
			return name;
		}

		public final void setName(String name) {
			this.name = name;
		}

		public final int getIconRes() {
			return iconRes;
		}

		public final void setIconRes(int iconRes) {
			this.iconRes = iconRes;
		}

		public final int[] getIcons() {
			return icons;
		}

		public final void setIcons(int[] icons) {
			this.icons = icons;
		}

		public final boolean isOn() {
			return on;
		}

		public final void setOn(boolean on) {
			this.on = on;
		}

	}

	/**
	 * Acts only after initialization and only when a refresh was requested. It clears the flag
	 * first so repeated visibility does not re-query, then starts the parent's spinner, which
	 * showResult stops.
	 */
	@Override
	protected final void onVisible() {
		DeviceUtils.init();
		super.onVisible();
		if(!initialized){
			return;
		}
		if(refreshPending){
			refreshPending=false;
			Fragment parentF=this.getParentFragment();
			if(parentF != null && parentF instanceof MainSceneAtuoFragment){
				((MainSceneAtuoFragment)parentF).startRefreshing();
			}
			this.loadAutomations();
		}
	}

	/**
	 * msg.arg1 is 0 when the send succeeded; the model is then saved to the server with method
	 * "create". Values 1 and 2 show failure and full-space messages, and any other value is
	 * ignored.
	 */
	public final void handleSendResult(Message msg) {
		if (msg == null) {
			return;
		}
		int ret = msg.arg1;
		if (ret == 0) {
			if (adapter == null) {
				return;
			}
			// Re-checked because the list may have changed between the click and the reply.
			if (selectedPosition < 0 || selectedPosition >= adapter.getItemCount()) {
				return;
			}
			// The stored model itself is modified in place (credentials, method, on flag) before
			// being serialized.
			Automation model = automations.get(selectedPosition);
			showLoading(1);
			model.setUid(app.getUserUid());
			model.setPwd(app.getUserPassword());
			model.setMethod("create");
			model.setOn(targetOn);
			String rj = JSON.toJSONString(model);
			RequestBody req = RequestBody.create(
					MediaType.parse("application/json"), rj);
			RetrofitFactory
					.createService(DeviceService.class)
					.automationRequest(req)
					.compose(bindUntilEvent(FragmentEvent.DESTROY))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(res -> {
						String rp = null;
						if (res == null) {
							showResult(getResources().getString(
									R.string.never_know_error));
							return;
						}
						try {
							rp = res.string();
						} catch (IOException e) {
							e.printStackTrace();
						}
						DeviceUtils.init();
						if (!TextUtils.isEmpty(rp) && rp.startsWith("{")
								&& rp.endsWith("}")) {
							JSONObject jResp;
							jResp = JSONObject.parseObject(rp);
							if (jResp == null || !jResp.containsKey("code")) {
								showResult(getResources().getString(
										R.string.connectnetandcheck));
								return;
							}
							int code = jResp.getIntValue("code");
							// Both parallel lists are updated only after the server returns code
							// 0.
							if (code == 0) {
								showResult(null);
								items.get(selectedPosition)
										.setOn(targetOn);
								automations.get(selectedPosition).setOn(targetOn);
								adapter.notifyDataSetChanged();
							} else {
								showResult(getResources().getString(
										R.string.never_know_error));
							}
						} else {
							showResult(getResources().getString(
									R.string.never_know_error));
						}
					}, err -> {
						if(err==null){
							return;
						}
						showResult(err.getMessage());
					});
			return;
		}
		if (ret == 1) {
			showResult( getResources().getString(
					R.string.operation_failed));
		} else if (ret == 2) {
			showResult( getResources().getString(R.string.space_full));
		}
	}



	/**
	 * Type 2 removes and type 1 replaces the entry at selectedPosition; both do nothing when it is
	 * out of range. Type 0 appends, and other values are ignored.
	 */
	public final void applyChange(Automation result, int type) {
		if (type == 2) {// 删除
			if (adapter == null) {
				return;
			}
			int size = adapter.getItemCount();
			if (selectedPosition < 0 || selectedPosition >= size) {
				return;
			}
			automations.remove(selectedPosition);
			items.remove(selectedPosition);
			adapter.notifyDataSetChanged();
		} else if (type == 1) {// 修改
			if (adapter == null || result == null) {
				return;
			}
			int size = adapter.getItemCount();
			if (selectedPosition < 0 || selectedPosition >= size) {
				return;
			}
			automations.set(selectedPosition, result);
			items.set(selectedPosition, buildItem(result));
			adapter.notifyDataSetChanged();
		} else if (type == 0) {// 增加
			if (adapter == null || result == null) {
				return;
			}
			// The first addition creates both lists and relinks the adapter to the new row list.
			if (automations == null) {
				automations = new ArrayList<Automation>();
				automations.add(result);
				items = new ArrayList<AutomationItem>();
				AutomationItem oo = buildItem(result);
				items.add(oo);
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				return;
			}
			automations.add(result);

			AutomationItem oo = buildItem(result);
			items.add(oo);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the display row from the model's task and source JSON arrays, resolving each mac
	 * through SwitchDao to pick icons by switch kind. A null task gets the default icon; a task
	 * that is not a bracketed array leaves icons null, which the adapter also shows as the
	 * default.
	 */
	private AutomationItem buildItem(Automation model) {
		if (model == null) {
			return null;
		}
		AutomationItem rui = new AutomationItem();
		if (model != null) {
			List<Switch> swits = null;// 涉及到的设备
			String con = model.getSource();// json字符串
			String task = model.getTask();
			rui.setName(model.getName());
			rui.setOn(model.isOn());
			if (task == null) {
				rui.setIcons(new int[] { R.drawable.deviceicon1 });
			} else if ((task.startsWith("[") && task.endsWith("]"))) {
				JSONArray ja = JSONArray.parseArray(task);
				if (ja == null) {
					rui.setIcons(new int[] { R.drawable.deviceicon1 });
				}
				int tRet = ja.size();
				if (tRet <= 0) {
					rui.setIcons(new int[] { R.drawable.deviceicon1 });
				} else {
					int curtainIcon = R.drawable.curtain_block_image;
					// One slot per task entry, by entry index; entries with no mac or unknown
					// switch leave 0, e.g. three tasks with an unknown middle mac give [iconA, 0,
					// iconC].
					int[] trr = new int[tRet];
					for (int i = 0; i < tRet; i++) {
						JSONObject jo = ja.getJSONObject(i);
						if (jo == null) {
							continue;
						}
						String mac = jo.getString("mac");
						int value = jo.getIntValue("value");
						if (mac != null) {
							Switch sc = SwitchDao.getInstance().getSwitchByMac(
									mac);
							if (sc == null) {
								continue;
							}
							sc.setSwitchValue(value);
							if (swits == null) {
								swits = new ArrayList<Switch>();
							}
							swits.add(sc);
							int swK = sc.getSwtichKind();
							// Curtain and remote kinds both use the curtain image; other kinds use
							// their disabled icon.
							trr[i] = DeviceUtils2.isCurtainKind(swK) ? curtainIcon
									: DeviceUtils2.isRemoteKind(swK) ? curtainIcon
											: DeviceUtils2.getDisabledIconRes(swK,
													0);
						}
					}
					rui.setIcons(trr);
				}
			}
			// Only the first source entry chooses the condition icon; an unknown switch named
			// sunset or sunrise gets the sunrise/sunset image.
			if (con != null && con.startsWith("[") && con.endsWith("]")) {
				JSONArray ja = JSONArray.parseArray(con);
				if (ja == null || ja.size() <= 0) {
					rui.setIconRes(R.drawable.deviceicon1);
				} else {
					JSONObject jo = ja.getJSONObject(0);
					if (jo == null) {
						rui.setIconRes(R.drawable.deviceicon1);
					} else {
						String mac = jo.getString("mac");
						if (mac != null) {
							Switch sc = SwitchDao.getInstance()
									.getSwitchByMac(mac);
							if (sc == null) {
								if (mac.equalsIgnoreCase("sunset")) {
									rui.setIconRes(R.drawable.sunrise_sunset);
								} else if (mac.equalsIgnoreCase("sunrise")) {
									rui.setIconRes(R.drawable.sunrise_sunset);
								}
							} else {
								int swK = sc.getSwtichKind();
								rui.setIconRes(DeviceUtils2
										.getDisabledIconRes(swK,
												0));
							}
						}else{
                                                     rui.setIconRes(R.drawable.deviceicon1);
                                                }
					}
				}
			}
		}
		return rui;
	}
	
	/**
	 * Resolves the application on every call. It then proceeds only when the base class flags say
	 * data is due and the page is visible, clearing isDataLoaded so the work is not repeated.
	 */
	@Override
	public final void onLazyLoad() {
		if(app==null){
			app=(MYApplication)MYApplication.getAppContext()
					.getApplicationContext();
		}
		if (!isDataLoaded || !isVisibleToUser) {
			return;
		}
		isDataLoaded = false;
		if(adapter==null){//保障一次
			adapter = new AutomationAdapter(hostActivity, items);
			recyclerView.setAdapter(adapter);
			LinearLayoutManager layoutManager = new LinearLayoutManager(
					hostActivity, LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setHasFixedSize(true);
			((SimpleItemAnimator) recyclerView.getItemAnimator())
					.setSupportsChangeAnimations(false);
			initialized = true;
			this.loadAutomations();
		}
		
	}
	/**
	 * Set by buildSendData: the host of the source switch, or failing that the host of the first
	 * task switch found.
	 */
	private String targetHostId;
	/**
	 * Packs the automation into 23 + 7*num bytes. Layout: cid, 1, ver, repeat, start hour and
	 * minute, stop hour and minute, 6 source mac bytes, source value, zeros to byte 21, task count
	 * at 22, then mac bytes plus value per task. Two tasks give 37 bytes. A null model emits null.
	 */
	final Observable buildSendData(Automation model, boolean start) {
		byte[] sendData = null;
		if (model != null) {
			String mac = null;
			// Reset per call so a host from an earlier model is never reused.
			targetHostId = null;
			int value = 0;
			String con = model.getSource();
			DeviceUtils.init();
			int ver = 0;
			if (con != null && con.startsWith("[") && con.endsWith("]")) {
				DeviceUtils.init();
				JSONArray ja = JSONArray.parseArray(con);
				if (ja != null && ja.size() > 0) {
					JSONObject jo = ja.getJSONObject(0);
					mac = jo.getString("mac");
					value = jo.getIntValue("value");
					Switch sc = SwitchDao.getInstance().getSwitchByMac(mac);
					if (sc != null) {
						targetHostId = sc.getHostId();
						ver = 161;
					} else {
						ver = 160;
					}
					// ver is 161 when the source switch is known and 160 otherwise, but is forced
					// to 0 when start is false.
					if (!start) {
						ver = 0;
					}
				}
			}
			String startTime = model.getStartTime();
			int ho = 0;
			int mi = 0;
			int ho2 = 24;
			int mi2 = 0;
			// Missing times default to 0:00 start and 24:00 stop; "07:30" yields hour 7, minute
			// 30.
			if (startTime != null && startTime.contains(":")) {
				String[] ttA = startTime.split(":");
				ho = Integer.parseInt(ttA[0]);
				mi = Integer.parseInt(ttA[1]);
			}
			String stopTime = model.getStopTime();
			if (stopTime != null && stopTime.contains(":")) {
				String[] ssA = stopTime.split(":");
				ho2 = Integer.parseInt(ssA[0]);
				mi2 = Integer.parseInt(ssA[1]);
			}
			String task = model.getTask();
			int num = 0;
			JSONArray arr = null;
			if (task != null && task.startsWith("[") && task.endsWith("]")) {
				arr = JSONArray.parseArray(task);
				if (arr != null)
					num = arr.size();
			}

			sendData = new byte[23 + 7 * num];
			byte cid = (byte) model.getCid();
			sendData[0] = cid;
			sendData[1] = 1;
			sendData[2] = (byte) ver;// 0,终止定时
			sendData[3] = (byte) model.getRepeat();
			sendData[4] = (byte) ho;
			sendData[5] = (byte) mi;
			sendData[6] = (byte) ho2;
			sendData[7] = (byte) mi2;
			int index = 8;
			// The mac is written as exactly 6 bytes: shorter results are zero-padded and extra
			// bytes beyond six are dropped.
			if (mac != null) {
				byte[] tbs = DeviceUtils.hexToBytes(mac);
				int totalLen = tbs != null ? tbs.length : 0;
				int i = 1;
				for (i = 1; i <= 6; i++) {
					if (i > totalLen) {
						sendData[index++] = 0;
					} else {
						sendData[index++] = (tbs[i - 1]);
					}
				}
			} else {
                                for(int i=1;i<=6;i++){
                                       sendData[index++]=0;
                                }
			}
			sendData[index++] = (byte) value;
			DeviceUtils.init();
			// 补零至第21字节
			int padCount = 21 - index + 1;
			for (int i = 0; i < padCount; i++) {
				sendData[index++] = 0;
			}
			sendData[index++] = (byte) num;
			if (num > 0) {
				for (int i = 0; i < num; i++) {
					JSONObject jo = arr.getJSONObject(i);
					if (jo == null) {
						continue;
					}
					mac = jo.getString("mac");
					value = jo.getIntValue("value");
					if (mac == null) {
						continue;
					}
					byte[] tbs = DeviceUtils.hexToBytes(mac);
					if (tbs == null) {
						continue;
					}
					// Falls back to the first task switch known to SwitchDao for the destination
					// host.
					if (targetHostId == null) {
						Switch sc = SwitchDao.getInstance().getSwitchByMac(mac);
						if (sc != null) {
							targetHostId = sc.getHostId();
						}
					}
					// Skipped tasks write nothing, so their 7 bytes stay zero while the count byte
					// still holds num.
					int len2 = tbs != null ? tbs.length : 0;
					if (len2 > 0) {
						for (byte bb : tbs) {
							sendData[index++] = bb;
						}
						sendData[index++] = (byte) (value);
					}
				}
			}
		}
		return Observable.just(sendData);
	}
}
