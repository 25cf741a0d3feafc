/*
 * Lets the user choose which devices of one kind belong to an automation condition, and set a
 * target value for each. onCreate reads the starting selection ("temp") and the device kind
 * ("kind", default 110) from the intent. On first window focus, a one-shot Rx chain runs one step
 * on an io thread and then one on the main thread. loadSwitchData fills addedSwitches and
 * noneAddedSwitches, and initRecyclerViews shows them as two two-column grids. These lists are
 * shared with the adapters and with itemActionListener, which moves items between them and changes
 * their values. returnResult returns only the MAC of the first added switch.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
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

/*
联动配置模式
 */
public class AutomationCondEditActivity extends RxBaseActivity {
    /**
     * Set by AutomationCondEditActivity_ViewBinding from the layout's views and set back to null
     * by its unbind.
     */
    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    @BindView(R.id.added_recycle_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_add_recycle_view)
    RecyclerView noneAddedRecyclerView;
    @BindView(R.id.out_group)
    TextView outText;
    @BindView(R.id.added_empty_view)
    CustomEmptyView addedEmptyView;
    @BindView(R.id.none_add_empty_view)
    CustomEmptyView noneAddedEmptyView;

    private SceneGalleryAdapter addedAdapter = null;
    private SceneGalleryAdapter noneAddedAdapter = null;

    /**
     * Created in initRecyclerViews; until then the item click listeners see null and start no
     * drag.
     */
    private ItemTouchHelper addedItemTouchHelper = null;
    private ItemTouchHelper noneAddedItemTouchHelper = null;
    /**
     * Built by loadSwitchData as a new list copied from initialSwitches, or empty; action 12 and
     * 13 events move items in and out of it.
     */
    private ArrayList<Switch> addedSwitches = null;
    /**
     * Ends up holding only switches of this kind that are not already added and whose permit is 0.
     */
    private List<Switch> noneAddedSwitches = null;


    /**
     * Comes from the "temp" intent extra and stays null when that extra is absent.
     */
    private ArrayList<Switch> initialSwitches = null;


    private final String tag = "DeviceSortPPP";

    private MYApplication myApplication;

    /**
     * Created lazily by onSwitchEvent; holds, by MAC, switches moved out of the added list, and
     * drops a MAC again when that switch is moved back.
     */
    private HashMap<String, Switch> macSwitchMap = null;

    @Override
    public final int getLayoutId() {
        return R.layout.auto_cond_edit_layout;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
    }

    private boolean initialized = false;

    /**
     * The title count comes from initialSwitches, which onCreate fills before super.onCreate; null
     * counts as 0, and three passed switches show "(3)". initRecyclerViews later replaces this
     * title.
     */
    @Override
    public final void initViews() {

        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        // Both listeners get this activity; the right-hand text button is the save action.
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new AutomationCondEditCloseClickListener(this));
        mTopBar.addRightTextButton(R.string.save_label, R.id.toolbar_right_view).setOnClickListener(new AutomationCondEditSaveClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.device_sort) + "(" + (initialSwitches == null ? 0 : initialSwitches.size()) + ")");
    }


    /**
     * Window focus changes many times over an activity's life, so this flag lets the load start
     * only on the first call.
     */
    boolean queried = false;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!queried) {
            queried = true;
            // The matching hideLoading(1) is in initRecyclerViews.
            showLoading(1);
            outText.setText(getResources().getString(R.string.no_added_device));
            // bindToLifecycle ties the subscription to this activity's lifecycle. The doOnNext
            // action runs on the io scheduler, and observeOn moves the subscriber onto the main
            // thread, where views may be touched.
            Observable
                    .just(true)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new AutomationCondEditReloadAction(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AutomationCondEditRefreshAction(this));
        }


    }

    /**
     * Chosen from the "kind" intent extra; selects which switches SwitchDao returns, and defaults
     * to 110.
     */
    private int kind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras and status bar settings are applied before super.onCreate, so code run
        // from super.onCreate already sees them.
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        myApplication = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        initialSwitches = (ArrayList<Switch>) getIntent().getSerializableExtra("temp");
        kind = getIntent().getIntExtra("kind", 110);
        super.onCreate(savedInstanceState);
    }

    /**
     * Compares by MAC. For example, with initial [A, B] and a DAO result of [A, C, D], where C has
     * permit 0 and D has permit 1, added becomes [A, B] and not-added becomes [C]. Every DAO
     * switch not already added has its value reset to 0, including ones later dropped for their
     * permit.
     */
    final void loadSwitchData() {
        ArrayList<String> addedSwitchMacs = null;
        if (initialSwitches != null && initialSwitches.size() > 0) {
            addedSwitches = new ArrayList<>(initialSwitches);
            addedSwitchMacs = new ArrayList<>();
            if (addedSwitches != null && addedSwitches.size() > 0) {
                for (Switch swit : addedSwitches) {
                    addedSwitchMacs.add(swit.getSwtichMac());
                }
            }
        } else {
            addedSwitches = new ArrayList<>();
        }
        String query_kind = "query_kind:" + kind;
        DeviceUtils.init();
        noneAddedSwitches = SwitchDao.getInstance().getSwitchesByKind(kind);

        // When there are no initial switches, count is 0 and the contains check is skipped, so the
        // null addedSwitchMacs is never touched.
        int count = addedSwitchMacs == null ? 0 : addedSwitchMacs.size();
        ArrayList<Switch> ess = new ArrayList<>();
        if (noneAddedSwitches != null && noneAddedSwitches.size() > 0) {
            for (Switch swit :
                    noneAddedSwitches) {
                if (count > 0 && addedSwitchMacs.contains(swit.getSwtichMac())) {
                    continue;
                }
                swit.setSwitchValue(0);
                if (swit.getPermit() == 0) {
                    ess.add(swit);
                }

            }
        }
        noneAddedSwitches = ess;


    }

    /**
     * Both grids share itemActionListener; a click on an item hands its view holder to that grid's
     * ItemTouchHelper to start a drag.
     */
    final void initRecyclerViews() {
        hideLoading(1);
        addedAdapter = new SceneGalleryAdapter(this, addedSwitches, new SceneGalleryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Object viewHolder) {
                if (viewHolder != null && addedItemTouchHelper != null) {
                    addedItemTouchHelper.startDrag((RecyclerView.ViewHolder) viewHolder);
                }
            }
        });
        addedAdapter.setViewType(13);
        addedAdapter.setSwitchListener(itemActionListener);
        recyclerView.setItemViewCacheSize(-1);
        recyclerView.setAdapter(addedAdapter);
        MyLayoutManager layoutManager = new MyLayoutManager(this, 2);
        layoutManager.disableScrolling(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);


        // Attaching the helper is what makes the added grid respond to drags started from its
        // click listener.
        ItemDragCallback callback1 = new ItemDragCallback(addedAdapter, true);
        addedItemTouchHelper = new ItemTouchHelper(callback1);
        addedItemTouchHelper.attachToRecyclerView(recyclerView);

        ((DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        noneAddedAdapter = new SceneGalleryAdapter(this, noneAddedSwitches, new SceneGalleryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Object viewHolder) {
                DeviceUtils.init();
                if (viewHolder != null && noneAddedItemTouchHelper != null) {
                    noneAddedItemTouchHelper.startDrag((RecyclerView.ViewHolder) viewHolder);
                }
            }
        });
        noneAddedAdapter.setViewType(12);
        noneAddedAdapter.setSwitchListener(itemActionListener);
        noneAddedRecyclerView.setItemViewCacheSize(-1);
        noneAddedRecyclerView.setAdapter(noneAddedAdapter);
        MyLayoutManager layoutManager2 = new MyLayoutManager(this, 2);
        layoutManager2.disableScrolling(false);
        noneAddedRecyclerView.setLayoutManager(layoutManager2);
        noneAddedRecyclerView.setHasFixedSize(true);

        // Sets the empty views and the show-values flag as soon as both adapters exist.
        onSsidUpdated(null);

        ((DefaultItemAnimator)noneAddedRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mTopBar.setTitle(getResources().getString(R.string.cond_edit));

    }

    /**
     * The ssid argument is not read; this is used as a refresh. When the added grid has items, its
     * empty view is hidden and the not-added grid stops showing values; otherwise the reverse
     * happens. The not-added empty view follows that grid's own item count.
     */
    @Override
    public final void onSsidUpdated(String ssid) {

        if (addedAdapter != null) {
            addedAdapter.notifyDataSetChanged();
        }

        if (addedAdapter != null && addedAdapter.getItemCount() > 0) {
            addedEmptyView.setVisibility(View.GONE);
            if (noneAddedAdapter != null) {
                noneAddedAdapter.setShowValues(false);
            }
        } else {
            addedEmptyView.setVisibility(View.VISIBLE);
            addedEmptyView.setEmptyImage(R.drawable.empty_view);
            addedEmptyView.setEmptyText(getResources().getString(R.string.no_device_select));
            if (noneAddedAdapter != null) {
                noneAddedAdapter.setShowValues(true);
            }
        }
        if (noneAddedAdapter != null && noneAddedAdapter.getItemCount() > 0) {
            noneAddedEmptyView.setVisibility(View.GONE);
        } else {
            noneAddedEmptyView.setVisibility(View.VISIBLE);
            noneAddedEmptyView.setEmptyImage(R.drawable.empty_view);
            noneAddedEmptyView.setEmptyText(getResources().getString(R.string.no_ok_device));
        }

    }


    /**
     * Puts "mac" only when at least one switch is added, always puts "exit" as true, and finishes
     * with RESULT_OK.
     */
    final void returnResult() {
        Intent intent = new Intent();
        String addedGroupDataResult =
                "newGroupData?:" + (addedSwitches == null ? "null" : addedSwitches.size());
        DeviceUtils.init();
        if (addedSwitches != null && addedSwitches.size() > 0)
            intent.putExtra("mac", addedSwitches.get(0).getSwtichMac());
        intent.putExtra("exit", true);
        setResult(RESULT_OK, intent);

        finish();
    }


    /**
     * Refreshes only the added grid's row at position, and does nothing before that adapter
     * exists.
     */
    private void notifyAdapterItemChanged(int position) {
        if (addedAdapter != null) {
            addedAdapter.notifyItemChanged(position);
        }
    }
    /**
     * onSwitchEvent moves a switch between the two lists. onSwitchAction computes a new value for
     * a switch from its kind, the pressed control (action) and its current value.
     */
    private SceneGalleryAdapter.SwitchEventListener itemActionListener = new SceneGalleryAdapter.SwitchEventListener() {
        @Override
        public void onSwitchEvent(int action, Object swich) {
            if (macSwitchMap == null) {
                macSwitchMap = new HashMap<>();
            }

            // Action 13 moves the switch from the added list to the not-added list and records its
            // MAC once. The refresh afterwards updates the empty views.
            if (action == 13) {
                Switch dataModel = (Switch) swich;
                String dataMac = dataModel.getSwtichMac();

                noneAddedSwitches.add(dataModel);
                addedSwitches.remove(swich);
                if (!macSwitchMap.containsKey(dataMac)) {
                    macSwitchMap.put(dataMac, dataModel);
                }
                onSsidUpdated(null);
            } else if (action == 12) {
                Switch dataModel = (Switch) swich;
                String dataMac = dataModel.getSwtichMac();

                if(macSwitchMap.containsKey(dataMac)) {
                    macSwitchMap.remove(dataMac);
                }
                addedSwitches.add(dataModel);
                noneAddedSwitches.remove(swich);

                onSsidUpdated(null);
            }
        }

        @Override
        public void onSwitchAction(int action, int pos, Object object) {
            Switch item = (Switch) object;
            int kind = item.getSwtichKind();
            byte switchValue = ((byte) item.getSwitchValue());
            // Only the low 7 bits are used, so value stays within 0 to 127; for example, 0x85
            // becomes 0x05.
            byte value = ((byte) (switchValue & 0x7f));
            // Computes the target value for the pressed control, depending on the device kind
            switch (kind) {
                // These kinds ignore action and flip bit 0, keeping bits 1 to 3 and clearing
                // higher bits. For example, 0x05 becomes 0x04, and 0x14 becomes 0x05.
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
                case 191:
                    item.setSwitchValue((value & 0x01) > 0 ? (value & 0x0e) : (value & 0x0f | 0x01));
                    notifyAdapterItemChanged(pos);
                    break;
                // Action 0 flips bit 0 and action 2 flips bit 1; for example, 3 with action 2
                // becomes 1. Any other action returns without changing or refreshing the switch.
                case 2:
                case 58:
                case 75:
                case 84:
                case 98:
                case 162:
                    if (action == 0)
                        item.setSwitchValue((value & 0x01) > 0 ? (value & 0xfe) : (value | 0x01));
                    else if (action == 2)
                        item.setSwitchValue((value & 0x02) > 0 ? (value & 0xfd) : (value | 0x02));
                    else
                        return;
                    notifyAdapterItemChanged(pos);
                    break;
                // Actions 0, 1 and 2 flip bits 0, 1 and 2 in turn; any other action returns
                // without a change.
                case 3:
                case 59:
                case 76:
                case 85:
                case 163:
                    if (action == 0)
                        item.setSwitchValue((value & 0x01) > 0 ? (value & 0xfe) : (value | 0x01));
                    else if (action == 1)
                        item.setSwitchValue((value & 0x02) > 0 ? (value & 0xfd) : (value | 0x02));
                    else if (action == 2)
                        item.setSwitchValue((value & 0x04) > 0 ? (value & 0xfb) : (value | 0x04));
                    else
                        return;
                    notifyAdapterItemChanged(pos);
                    break;
                // Like the previous group, except that any action other than 0 or 1 flips bit 2.
                case 105:
                    if (action == 0)
                        item.setSwitchValue((value & 0x01) > 0 ? (value & 0xfe) : (value | 0x01));
                    else if (action == 1)
                        item.setSwitchValue((value & 0x02) > 0 ? (value & 0xfd) : (value | 0x02));
                    else
                        item.setSwitchValue((value & 0x04) > 0 ? (value & 0xfb) : (value | 0x04));
                    notifyAdapterItemChanged(pos);
                    break;
                // Flips bit 0 whatever the action; for example, 6 becomes 7.
                case 7:
                case 14:
                case 33:
                case 63:
                case 70:
                case 82:
                case 103:
                case 114:
                    item.setSwitchValue((value & 0x01) > 0 ? (value & 0xfe) : (value | 0x01));
                    notifyAdapterItemChanged(pos);
                    break;
                // Values above 9 become 0 and all others become 100; for example, 5 becomes 100
                // and 100 becomes 0.
                case 4:
                case 60:
                case 66:
                case 77:
                    int valTemp = 100;
                    if (value > 9) {
                        valTemp = 0;
                    }
                    item.setSwitchValue(valTemp);
                    notifyAdapterItemChanged(pos);
                    break;
                case 5:
                    int tempVal = 0;
                    // Each action switches between its level and 0. For example, action 0 sets 30
                    // from 10 but 0 from 45, action 1 sets 60 from 30 but 0 from 75, and action 2
                    // sets 100 from 99 but 0 from 100. Other actions give 0.
                    if (action == 0) {
                        if (!(value >= 30 && value < 60))
                            tempVal = 30;
                    } else if (action == 1) {
                        if (!(value >= 60 && value < 100))
                            tempVal = 60;
                    } else if (action == 2) {
                        if (value < 100)
                            tempVal = 100;
                    }
                    item.setSwitchValue(tempVal);
                    notifyAdapterItemChanged(pos);
                    break;
                // Sets a single bit for the action, ignoring the current value: action 0 gives 1,
                // action 1 gives 2, action 2 gives 4, and any other action gives 0.
                case 8:
                case 64:
                case 80:
                case 86:
                case 99:
                case 168:
                    int level;
                    if (action == 0)
                        level = 1;
                    else if (action == 1)
                        level = 2;
                    else if (action == 2)
                        level = 4;
                    else
                        level = 0;
                    item.setSwitchValue(level);
                    notifyAdapterItemChanged(pos);
                    break;
                // Each action switches between its step and 0. Action 0 gives 1 unless the value
                // is exactly 1, and action 1 gives 2 unless it is exactly 2. Action 2 gives 3
                // unless the value is 3 or more; for example, 5 gives 0. Other actions give 0.
                case -1:
                case 19:
                case 61:
                case 78:
                    int step = 0;
                    if (action == 0) {
                        if (!(value > 0 && value < 2))
                            step = 1;
                    } else if (action == 1) {
                        if (!(value >= 2 && value < 3))
                            step = 2;
                    } else if (action == 2) {
                        if (value < 3)
                            step = 3;
                    }
                    item.setSwitchValue(step);
                    notifyAdapterItemChanged(pos);
                    break;
                // Other kinds leave both the value and the row unchanged.
                default:
                    break;
            }
        }
    };


}
