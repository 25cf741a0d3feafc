/*
 * Lets the user choose which switches of one host belong to a task and set the value each should
 * take. The launching intent supplies a host id and a serialized switch list. When the window
 * first gains focus, switches that match the host fill the added grid, and the host's other
 * permitted switches from the database fill the unadded grid; the data is loaded off the main
 * thread and shown on it. A switch event from either adapter moves a switch between the two lists,
 * and button actions rewrite a card's value by switch kind. returnResult sends the added list back
 * under the same extra it arrived in.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.recycleview.ItemDragCallback;
import com.oblator.utils.views.MyLayoutManager;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AutomationAddTaskActivity extends RxBaseActivity {
	private final String tag;
	@BindView(R.id.topbar)
	MyTopBar mTopBar;
	@BindView(R.id.added_recycle_view)
	RecyclerView recyclerView;
	@BindView(R.id.no_add_recycle_view)
	RecyclerView unaddedRecyclerView;
	/**
	 * Host switches from the database that are not in the added list; after loadSwitches it is a
	 * new ArrayList, so the listener can add to it and remove from it.
	 */
	private List<Switch> unaddedSwitches;
	@BindView(R.id.out_group)
	TextView outText;
	/**
	 * Switches passed in under the "temp" extra; may be null or hold switches of other hosts,
	 * which loadSwitches drops.
	 */
	private ArrayList<Switch> intentSwitches;
	/**
	 * Switches shown in the added grid and returned by returnResult; rebuilt from scratch on each
	 * loadSwitches call.
	 */
	private ArrayList<Switch> addedSwitches;
	private SceneGalleryAdapter addedAdapter;
	private SceneGalleryAdapter unaddedAdapter;
	private ItemTouchHelper addedDragHelper;
	private ItemTouchHelper unaddedDragHelper;
	/**
	 * Maps a MAC to a switch moved out of the added list; created lazily by the event listener,
	 * and an entry is removed when that switch moves back.
	 */
	private HashMap<String, Switch> changedSwitches = null;
	private boolean hasPendingLoad = false;
	private String hostId = null;
	/**
	 * Makes the load run only on the first focus change, not on every later gain or loss of focus.
	 */
	boolean initialized = false;
	/**
	 * Set by loadSwitches when the database has no switches for the host; initRecyclerViews then
	 * shows the empty view instead of the grids.
	 */
	private boolean noDevices = false;

	@BindView(R.id.empty_view)
	CustomEmptyView emptyView;
	@BindView(R.id.content_view)
	ScrollView scrollView;

	
	private MYApplication app;

	public AutomationAddTaskActivity() {
		this.tag = "DeviceSortPPP";
	}

	@Override
	protected void onCreate(Bundle bundle) {
		this.setStatusBarColor(R.color.white);
		this.setStatusBarDark();
		this.app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
		// hostId and intentSwitches are read before super.onCreate, so they are already set for
		// anything the base class triggers during it.
		this.hostId = this.getIntent().getStringExtra("host_id");
		this.intentSwitches = (ArrayList<Switch>) this.getIntent().getSerializableExtra("temp");
		super.onCreate(bundle);
		return;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// initialized is set before the host check, so a missing host id is reported once and the
		// load is never retried.
		if (!this.initialized) {
			this.initialized = true;
			if (this.hostId == null) {
				this.showSnackbar(this.getResources().getString(R.string.invalid_device_id), 1);
				return;
			}
			this.noDevices = false;
			this.showLoading(1);
			this.outText.setText(this.getResources().getString(R.string.no_added_device));
			// The database read belongs on the io scheduler and view setup on the main thread;
			// bindToLifecycle ends the chain with the activity so a late result does not reach
			// destroyed views.
			Observable.just(Boolean.valueOf(true)).compose(this.bindToLifecycle())
					.subscribeOn(Schedulers.io())
					.doOnNext(new AutomationAddTaskReloadAction(this))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new AutomationAddTaskRefreshAction(this));
		}
	}

	@Override
	public final void initData(Bundle bundle) {

	}

	@Override
	public final int getLayoutId() {
		return R.layout.auto_add_task_layout;
	}

	/**
	 * Splits switches into the two lists. Example: the intent holds A on this host and B on
	 * another; the database returns A, C with permit 0 and D with permit 1; added becomes [A] and
	 * unadded [C]. Requires a non-null hostId, which the focus handler checks first.
	 */
	final void loadSwitches() {
		List<String> devices = null;
		this.addedSwitches = new ArrayList<Switch>();
		if (this.intentSwitches != null && this.intentSwitches.size() > 0) {
			devices = new ArrayList<String>();
			for (Switch s : intentSwitches) {
				// Matching MACs are collected so the database pass can skip switches already
				// added.
				if (s != null && this.hostId.equals(s.getHostId())) {
					this.addedSwitches.add(s);
					devices.add(s.getSwtichMac());
				}
			}
		}
		this.unaddedSwitches = SwitchDao.getInstance().getSwitchesWithVersionByHostId(this.hostId, 10041);
		if (this.unaddedSwitches == null || this.unaddedSwitches.size() <= 0) {
			this.noDevices = true;
		} else {
			int addedCount = devices == null ? 0 : devices.size();
			ArrayList<Switch> devices2 = new ArrayList<Switch>();
			if (this.unaddedSwitches != null && this.unaddedSwitches.size() > 0) {
				for (Switch s : unaddedSwitches) {
					// addedCount guards the contains call, since devices stays null when the
					// intent brought nothing.
					if (addedCount > 0 && devices.contains(s.getSwtichMac())) {
						continue;
					}
					// Unadded switches start at value 0, so a switch moved into the added list
					// begins at 0.
					s.setSwitchValue(0);
					if (s.getPermit() == 0) {
						devices2.add(s);
					}
				}
			}
			this.unaddedSwitches = devices2;
		}
	}

	/**
	 * Must run on the main thread after loadSwitches, since it builds both adapters from the lists
	 * that method leaves.
	 */
	final void initRecyclerViews() {
		this.hideLoading(1);
		if (this.noDevices) {
			this.emptyView.setVisibility(View.VISIBLE);
			this.emptyView.setEmptyImage(R.drawable.empty_view);
			this.emptyView.setEmptyText(this.getResources().getString(R.string.no_ok_version_device_tip));
			this.scrollView.setVisibility(View.GONE);
			return;
		}
		this.emptyView.setVisibility(View.GONE);
		this.scrollView.setVisibility(View.VISIBLE);
		if (this.mTopBar != null) {
			// The save button is added only when data exists, so the empty state has none.
			TextView textView = this.mTopBar.addRightTextButton(R.string.save_label, R.id.toolbar_right_view);
			textView.setOnClickListener(new AutomationAddTaskSaveClickListener(this));
		}
		this.addedAdapter = new SceneGalleryAdapter<Switch>(AutomationAddTaskActivity.this, this.addedSwitches,
				viewHolder -> {
					if (viewHolder != null && AutomationAddTaskActivity.this.addedDragHelper != null) {
						AutomationAddTaskActivity.this.addedDragHelper.startDrag((RecyclerView.ViewHolder) viewHolder);
					}
				});
		// View type 13 marks the added grid and 12 the unadded one; the shared listener uses the
		// same numbers to tell which list an event came from.
		this.addedAdapter.setViewType(13);
		this.addedAdapter.setSwitchListener(this.itemListener);
		this.recyclerView.setItemViewCacheSize(-1);
		this.recyclerView.setAdapter(this.addedAdapter);
		MyLayoutManager myLayoutManager = new MyLayoutManager(AutomationAddTaskActivity.this, 2);
		myLayoutManager.disableScrolling(false);
		this.recyclerView.setLayoutManager(myLayoutManager);
		this.recyclerView.setHasFixedSize(true);
		ItemDragCallback itemDragCallback = new ItemDragCallback(this.addedAdapter, true);
		this.addedDragHelper = new ItemTouchHelper(itemDragCallback);
		this.addedDragHelper.attachToRecyclerView(this.recyclerView);
		((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		this.unaddedAdapter = new SceneGalleryAdapter<Switch>(AutomationAddTaskActivity.this, this.unaddedSwitches,
				viewHolder -> {
					DeviceUtils.init();
					if (viewHolder != null && AutomationAddTaskActivity.this.unaddedDragHelper != null) {
						AutomationAddTaskActivity.this.unaddedDragHelper.startDrag((RecyclerView.ViewHolder) viewHolder);
					}
				});
		this.unaddedAdapter.setViewType(12);
		this.unaddedAdapter.setSwitchListener(this.itemListener);
		this.unaddedRecyclerView.setItemViewCacheSize(-1);
		this.unaddedRecyclerView.setAdapter(this.unaddedAdapter);
		MyLayoutManager myLayoutManager2 = new MyLayoutManager(AutomationAddTaskActivity.this, 2);
		myLayoutManager2.disableScrolling(false);
		this.unaddedRecyclerView.setLayoutManager(myLayoutManager2);
		this.unaddedRecyclerView.setHasFixedSize(true);
		((SimpleItemAnimator) this.unaddedRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		this.mTopBar.setTitle(this.getResources().getString(R.string.task_edit));
	}

	@Override
	public final void initViews() {
		this.mTopBar.setBackgroundColor(ContextCompat.getColor(AutomationAddTaskActivity.this, R.color.white));
		this.mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new View.OnClickListener(){
			@Override
			public final void onClick(View view) {
				AutomationAddTaskActivity.this.finish();
			}
		});
		this.mTopBar.setTitle(this.getResources().getString(R.string.add_task));
	}

	/**
	 * Shared by both adapters: onSwitchEvent moves a switch between the lists and onSwitchAction
	 * edits the value of one card.
	 */
	private SceneGalleryAdapter.SwitchEventListener itemListener = new SceneGalleryAdapter.SwitchEventListener(){
		@Override
		public final void onSwitchEvent(int viewType, Object object) {
			if (AutomationAddTaskActivity.this.changedSwitches == null) {
				AutomationAddTaskActivity.this.changedSwitches = new HashMap();
			}
			switch (viewType) {
				// From the added grid: the switch returns to unadded at value 0 and is recorded
				// under its MAC; if that MAC is already recorded, the first object stays.
				case 13: {
					Switch item = (Switch) object;
					String mac = item.getSwtichMac();
					item.setSwitchValue(0);
					AutomationAddTaskActivity.this.unaddedSwitches.add(item);
					AutomationAddTaskActivity.this.addedSwitches.remove(object);
					if (!AutomationAddTaskActivity.this.changedSwitches.containsKey(mac)) {
						AutomationAddTaskActivity.this.changedSwitches.put(mac, item);
					}
					AutomationAddTaskActivity.this.addedAdapter.notifyDataSetChanged();
					AutomationAddTaskActivity.this.unaddedAdapter.notifyDataSetChanged();
					break;
				}
				// From the unadded grid: the switch joins the added list and any record of its
				// removal is dropped.
				case 12: {
					Switch item = (Switch) object;
					String mac = item.getSwtichMac();
					if (AutomationAddTaskActivity.this.changedSwitches.containsKey(mac)) {
						AutomationAddTaskActivity.this.changedSwitches.remove(mac);
					}
					AutomationAddTaskActivity.this.addedSwitches.add(item);
					AutomationAddTaskActivity.this.unaddedSwitches.remove(object);
					// Both adapters are fully refreshed because each list has changed size.
					AutomationAddTaskActivity.this.addedAdapter.notifyDataSetChanged();
					AutomationAddTaskActivity.this.unaddedAdapter.notifyDataSetChanged();
					break;
				}
			}
			return;
		}

		@Override
		public final void onSwitchAction(int buttonIndex, int position, Object object) {
			Switch item = (Switch) object;
			AutomationAddTaskActivity activity = AutomationAddTaskActivity.this;
			int kind = item.getSwtichKind();
			// only the low seven bits hold the state
			byte value = (byte) (item.getSwitchValue() & 127);
			int newValue = 0;
			switch (kind) {
				case 1:
				case 31:
				case 32:
				case 57:
				case 74:
				case 83:
				case 87:
				case 97:
				case 104:
				case 107:
				case 108:
				case 161:
				case 191: {
					// toggles bit 0 and keeps only the low four bits
					item.setSwitchValue((value & 1) > 0 ? (byte) (value & 14) : (byte) (value & 15 | 1));
					break;
				}
				case 2:
				case 58:
				case 75:
				case 84:
				case 98:
				case 162: {
					// two buttons: index 0 toggles bit 0, index 2 toggles bit 1
					if (buttonIndex == 0) {
						item.setSwitchValue((value & 1) > 0 ? (byte) (value & 254) : (byte) (value | 1));
					} else if (buttonIndex == 2) {
						item.setSwitchValue((value & 2) > 0 ? (byte) (value & 253) : (byte) (value | 2));
					} else {
						// Index 1 and any other index return with no change and no refresh.
						return;
					}
					break;
				}
				case 3:
				case 59:
				case 76:
				case 85:
				case 163: {
					// three buttons, each toggling its own bit
					if (buttonIndex == 0) {
						item.setSwitchValue((value & 1) > 0 ? (byte) (value & 254) : (byte) (value | 1));
					} else if (buttonIndex == 1) {
						item.setSwitchValue((value & 2) > 0 ? (byte) (value & 253) : (byte) (value | 2));
					} else if (buttonIndex == 2) {
						item.setSwitchValue((value & 4) > 0 ? (byte) (value & 251) : (byte) (value | 4));
					} else {
						return;
					}
					break;
				}
				case 105: {
					// Same three bits as above, but any index other than 0 or 1 toggles bit 2
					// instead of returning.
					item.setSwitchValue(buttonIndex == 0
							? (value & 1) > 0 ? (byte) (value & 254) : (byte) (value | 1)
							: buttonIndex == 1
							? (value & 2) > 0 ? (byte) (value & 253) : (byte) (value | 2)
							: (value & 4) > 0 ? (byte) (value & 251) : (byte) (value | 4));
					break;
				}
				case 4:
				case 60:
				case 66:
				case 77: {
					// dimmer: off when above 9, otherwise full
					item.setSwitchValue(value > 9 ? 0 : 100);
					break;
				}
				case 5: {
					// Each button picks a band, and pressing the band already in effect sets 0.
					// Example: value 45 with button 0 lies in 30..59 and becomes 0, while value 10
					// becomes 30. Any other index sets 0.
					if (buttonIndex == 0) {
						if (!(value >= 30 && value < 60)) {
							newValue = 30;
						}
					} else if (buttonIndex == 1) {
						if (!(value >= 60 && value < 100)) {
							newValue = 60;
						}
					} else if (buttonIndex == 2) {
						// Values 100 to 127 count as the top band, so button 2 then sets 0.
						if (value < 100) {
							newValue = 100;
						}
					}
					item.setSwitchValue(newValue);
					break;
				}
				case 7:
				case 14:
				case 33:
				case 63:
				case 70:
				case 82:
				case 103:
				case 114: {
					item.setSwitchValue((value & 1) > 0 ? (byte) (value & 254) : (byte) (value | 1));
					break;
				}
				case 8:
				case 64:
				case 80:
				case 86:
				case 99:
				case 168: {
					// mode selection: buttons 0, 1, 2 map to 1, 2, 4
					if (buttonIndex == 0) {
						newValue = 1;
					} else if (buttonIndex == 1) {
						newValue = 2;
					} else if (buttonIndex == 2) {
						newValue = 4;
					}
					item.setSwitchValue(newValue);
					break;
				}
				case -1:
				case 19:
				case 61:
				case 78: {
					// level 1..3; choosing the current level turns it off
					if (buttonIndex == 0) {
						if (!(value > 0 && value < 2)) {
							newValue = 1;
						}
					} else if (buttonIndex == 1) {
						if (!(value >= 2 && value < 3)) {
							newValue = 2;
						}
					} else if (buttonIndex == 2) {
						if (value < 3) {
							newValue = 3;
						}
					}
					item.setSwitchValue(newValue);
					break;
				}
				default:
					return;
			}
			// Only the added adapter is refreshed, at the position the event supplied.
			activity.refreshAdapter(position);
			return;
		}
	};

	/**
	 * addedAdapter stays null until initRecyclerViews has built it.
	 */
	private void refreshAdapter(int position) {
		if (this.addedAdapter != null) {
			this.addedAdapter.notifyItemChanged(position);
		}
	}

	/**
	 * Ends the activity with RESULT_OK and the added list as its result.
	 */
	final void returnResult() {
		Intent intent = new Intent();
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("newGroupData?:");
		stringBuilder.append(this.addedSwitches == null ? "null" : Integer.valueOf(this.addedSwitches.size()));
		DeviceUtils.init();
		// The extra reuses the key the list arrived under. Value edits made on the cards travel
		// inside the Switch objects.
		intent.putExtra("temp", addedSwitches);
		AutomationAddTaskActivity.this.setResult(RESULT_OK, intent);
		AutomationAddTaskActivity.this.finish();
	}
}
