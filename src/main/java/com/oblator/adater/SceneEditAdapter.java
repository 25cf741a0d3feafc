/*
 * Adapts grouped data into an expandable, sectioned RecyclerView in one of two modes, fixed by the
 * constructor that is used. In scene mode (listType 0) the children are Switch devices, and in
 * lock mode (listType 1) they are LockItemBean rows. In scene mode each device row is drawn by its
 * kind. The low bits or the level in its value choose which of the three slots, the seek bar or
 * the IR row is shown, which icon each slot gets and which slot is highlighted. In editable mode,
 * taps rewrite that value and rebind the whole list. Selection lives on each Switch as state -1
 * and is mirrored in selectedCount and in the per-group-name map groupCounts, which
 * toggleSelection, updateSelectionState and the group headers read or write. Bulk select and bulk
 * on/off run on an io thread through RxJava with the host activity's loading indicator shown
 * first; notifySelectionDone and finishUpdate hide it on the main thread.
 */
package com.oblator.adater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.irswitch.scene.IrSceneActivity;
import com.oblator.model.LockItemBean;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.velmevan.demo.MYApplication;

import java.util.HashMap;
import java.util.List;

import recycler.expandable.holder.BaseViewHolder;
import recycler.expandable.model.ExpandableGroup;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance serves a single list mode for its whole life: listType is set only by the
 * constructors, and the create, bind and holder factory methods all branch on it.
 */
public final class SceneEditAdapter extends SectionedRecyclerAdapter {

    private final String TAG = "SceneEditAdapter";
    private Context context;
    /**
     * Stays at the int default 0 (scene mode) for the first constructor and becomes 1 in the lock
     * constructor; createItemView and createGroupView return null for any other value.
     */
    private int listType;
    /**
     * The same list is handed to the superclass and is changed in place by toggleSelection;
     * setGroups only reassigns this field, so callers should follow it with refreshGroups to
     * recompute groupCount.
     */
    private List<ExpandableGroup> groups;         //全部
    private LayoutInflater inflater;

    /**
     * Only the scene constructor sets this, so it is null in lock mode and every call site checks
     * for null before notifying.
     */
    private SelectionChangeListener selectionListener;  //选择的监听器

    /**
     * Seeded by the caller, moved by one in toggleSelection, and replaced wholesale by
     * updateSelectionState (with the total child count, or 0).
     */
    private int selectedCount = 0;  //当前选中的个数

    /**
     * Each click handler on a device row acts only when this equals 1; the lock constructor leaves
     * it at 0, so lock rows never edit values.
     */
    private int editable;  //是否是可以编辑的
    private MYApplication app;

    /**
     * Keyed by a switch's group name and read in bindGroupItem under the header's title string, so
     * a count shows up only when the two strings match exactly. The getter returns this live map,
     * not a copy.
     */
    private HashMap<String, Integer> groupCounts = new HashMap<String, Integer>();  //各个房间选中的个数
    /**
     * Stays null until setSceneName is called; it is sent as the scene_name extra when an IR row
     * opens IrSceneActivity.
     */
    private String sceneName = null;

    private LockItemClickListener lockItemListener;

    /**
     * Kept equal to groups.size() by the lock constructor and refreshGroups; the lock header uses
     * it to tell whether a group is the last one.
     */
    private int groupCount = 0;
    /**
     * Starts at 0, so in a lock list with exactly one group, group 0 is both last and highlighted
     * and shows the red delete header instead of the name header.
     */
    private int highlightPosition = 0;

    /**
     * Shared by every seek bar this adapter binds: drags write it and onStopTrackingTouch copies
     * it into the switch. Progress is capped at 100, so it fits a byte without wrapping.
     */
    private byte pendingValue; // 待提交值
    private int selectedColor = Color.parseColor("#88D1CC");
    private int unselectedColor = Color.parseColor("#40FFFFFF");

    // ---------- 构造器 ----------

    // 场景编辑列表
    public SceneEditAdapter(Context context, int editable, int selectedCount,
                            List<ExpandableGroup> groups, SelectionChangeListener selectionListener) {
        // Scene-edit mode. selectedCount comes from the caller so the counter matches switches
        // that are already in state -1. groupCount stays 0 until refreshGroups runs.
        super(context, groups);
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
        this.selectionListener = selectionListener;
        this.selectedCount = selectedCount;
        this.editable = editable;
        // The application object is fetched through the global app context and cast to
        // MYApplication; the context argument is not used for this.
        this.app = (MYApplication) MYApplication.getAppContext()
                .getApplicationContext();
    }

    // 锁用户列表：listType=1
    public SceneEditAdapter(Context context, int editable, List<ExpandableGroup> groups,
                            LockItemClickListener listener) {
        // Lock-user mode. groups must not be null here, because its size is read at once to seed
        // groupCount.
        super(context, groups);
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
        this.lockItemListener = listener;
        // Marks lock mode for the layout, holder and binding branches.
        this.listType = 1;
        this.groupCount = groups.size();
        this.app = (MYApplication) MYApplication.getAppContext()
                .getApplicationContext();
    }

    public final void setSceneName(String sceneName) { this.sceneName = sceneName; }
    public final List<ExpandableGroup> getGroups() { return this.groups; }
    public final void setGroups(List<ExpandableGroup> groups) { this.groups = groups; }
    /**
     * The caller gets the adapter's own map, so changes made by either side show up in the other.
     */
    public final HashMap<String, Integer> getGroupCounts() { return this.groupCounts; }
    /**
     * Whatever index is passed, highlightPosition becomes 4, so the delete header appears on group
     * 4 only when groupCount is 5 and group 4 is therefore the last.
     */
    public final void findGroupIndex(int groupIndex) { highlightPosition = 4; }

    // ---------- 抽象方法实现 ----------

    @Override
    public final View createItemView(ViewGroup collection){
        // Inflates the layout for this mode without attaching it to collection; the RecyclerView
        // attaches it later.
        if (listType == 0)
            return inflater.inflate(R.layout.scene_edit_hearder_item_view, collection, false);
        else if (listType == 1)
            return inflater.inflate(R.layout.lock_user_item_header_layout, collection, false);
        return null;
    }

    /**
     * Companion of createItemView with the other layout pair; the choice again follows listType.
     */
    @Override
    public final View createGroupView(ViewGroup group) {
        if (listType == 0)
            return inflater.inflate(R.layout.new_scene_edit_item_layout, group, false);
        else if (listType == 1)
            return inflater.inflate(R.layout.lock_user_item_child_layout, group, false);
        return null;
    }

    /**
     * 刷新所有数据
     */
    public final void refreshGroups() {
        // The superclass refresh runs first, then groupCount is recomputed from the current list.
        // A null list yields 0, which also disables the lock delete header.
        refresh();
        this.groupCount = groups == null ? 0 : groups.size();
        new StringBuilder("update_groupLen_gropLen:").append(groupCount).append("datas_null?")
                .append(groups == null ? "true" : "false");
        DeviceUtils.init();
    }

    // ---------- 选择数量管理（scene select模式）----------

    public final void setSelectedCount(int count) { this.selectedCount = count; }
    /**
     * Reflects every change made by toggleSelection and the bulk selection pass; it is not
     * recounted from the Switch states.
     */
    public final int getSelectedCount() { return selectedCount; }

    /**
     * 获取当前选中（state==-1）的设备，以mac为键
     */
    public final HashMap<String, Switch> getSelectedSwitches() {
        // Returns null, not an empty map, when there are no groups, so callers must check for
        // null. With groups present but nothing selected, it returns an empty map.
        if (groups != null && groups.size() > 0) {
            HashMap<String, Switch> map = new HashMap<String, Switch>();
            for (ExpandableGroup grp : groups) {
                List list = grp.getData().getChildren();
                if (list != null && list.size() > 0) {
                    // Every child is cast to Switch, so this is only usable in scene mode; lock
                    // children are LockItemBean and would fail the cast.
                    for (Switch sw : (List<Switch>) list) {
                        // State -1 is the mark that toggleSelection and updateSelectionState put
                        // on selected switches.
                        if (sw.getSwtichState() == -1) {
                            // For kinds that DeviceUtils2.isStateKind accepts, the stored value
                            // itself is cut to its low three bits. For example, 13 (binary 1101)
                            // becomes 5 (binary 101), and the switch keeps 5 after this call.
                            if (DeviceUtils2.isStateKind(sw.getSwtichKind()))
                                sw.setSwitchValue(sw.getSwitchValue() & 0x07);
                            new StringBuilder("getSelectedDatas_value:").append(sw.getSwitchValue());
                            DeviceUtils.init();
                            // Keyed by mac, so if two selected switches share a mac the later one
                            // in group order replaces the earlier.
                            map.put(sw.getSwtichMac(), sw);
                        }
                    }
                }
            }
            return map;
        }
        return null;
    }

    // ---------- 绑定：Group/Child ----------

    @Override
    public final void bindChildItem(BaseViewHolder holder, int groupPosition, int shownPosition,
                                    int flatPosition, Object childData) {
        // LockViewHolder extends SwitchViewHolder, so this cast works in both modes;
        // bindSwitchItem then checks the real holder type.
        bindSwitchItem((SwitchViewHolder) holder, groupPosition, shownPosition, flatPosition, childData);
    }

    /**
     * groupData is cast to String and used as the header title, and in scene mode also as the
     * groupCounts key.
     */
    @Override
    public final void bindGroupItem(BaseViewHolder holder, int groupPosition,
                                    int shownPosition, Object groupData) {
        SwitchViewHolder viewHolder = (SwitchViewHolder) holder;
        String str = (String) groupData;
        new StringBuilder("onBindGroupHolder").append(groupPosition).append(",groupData:").append(str)
                .append(",selectmapsize:").append(this.groupCount);
        DeviceUtils.init();

        // The subclass must be tested first: a LockViewHolder is also a SwitchViewHolder and would
        // otherwise take the scene branch.
        if (viewHolder instanceof LockViewHolder) {
            groups.get(groupPosition);
            // This branch is checked before the group-0 branch and therefore wins. For example,
            // with groupCount 5 and highlightPosition 4, group 4 shows only a centred red delete
            // text.
            if (groupPosition == groupCount - 1 && groupPosition == highlightPosition) {
                LockViewHolder lockHolder = (LockViewHolder) viewHolder;
                lockHolder.headerLeftText.setVisibility(View.GONE);
                lockHolder.headerRightText.setVisibility(View.GONE);
                lockHolder.headerCenterText.setVisibility(View.VISIBLE);
                lockHolder.headerCenterText.setText(context.getResources().getString(R.string.delete));
                lockHolder.headerCenterText.setTextColor(Color.RED);
            } else if (groupPosition == 0) {
                LockViewHolder lockHolder = (LockViewHolder) viewHolder;
                lockHolder.headerLeftText.setVisibility(View.VISIBLE);
                lockHolder.headerRightText.setVisibility(View.VISIBLE);
                lockHolder.headerCenterText.setVisibility(View.GONE);
                lockHolder.headerRightText.setText(str);
                lockHolder.headerLeftText.setText(context.getResources().getString(R.string.name));
            } else {
                LockViewHolder lockHolder = (LockViewHolder) viewHolder;
                lockHolder.headerLeftText.setVisibility(View.VISIBLE);
                lockHolder.headerRightText.setVisibility(View.GONE);
                lockHolder.headerCenterText.setVisibility(View.GONE);
                lockHolder.headerLeftText.setText(str);
            }
        } else if (viewHolder instanceof SwitchViewHolder) {
            ExpandableGroup epg = groups.get(groupPosition);
            viewHolder.titleText.setText("" + str);
            // A missing key counts as 0. For example, groupCounts {A=2} and a group titled A with
            // 5 children gives the text 2/5, while a group titled B with 3 children gives 0/3.
            int selected = groupCounts.containsKey(str) ? groupCounts.get(str) : 0;
            viewHolder.countText.setText(selected + "" + "/" + epg.getData().getChildren().size());

            // The arrow image follows the group's expanded flag, so it changes on the next bind
            // after the group expands or collapses.
            if (epg.getData().isExpanded()) {
                DeviceUtils.init();
                viewHolder.titleArrow.setImageResource(R.drawable.login_more_up);
            } else {
                DeviceUtils.init();
                viewHolder.titleArrow.setImageResource(R.drawable.ir_rightbtn);
            }
        }
    }

    /**
     * Binds one child row. Lock rows get name, number, click listener and a divider background.
     * Device rows get slot visibility and icons by kind, the click handlers, the selection icon,
     * slot highlighting and the selection toggle listener.
     */
    private void bindSwitchItem(final SwitchViewHolder switchHolder, final int groupPosition,
                                final int shownPosition, int flatPosition, Object childData) {
        // A null child returns before any view is touched, so a recycled holder keeps what it
        // showed for its previous item.
        if (childData == null)
            return;
        if (switchHolder instanceof LockViewHolder) {
            // A non-LockItemBean child in a lock holder is skipped in the same way.
            if (!(childData instanceof LockItemBean))
                return;
            final LockItemBean bean = (LockItemBean) childData;
            LockViewHolder holder = (LockViewHolder) switchHolder;
            holder.leftText.setText(bean.getName());
            holder.rightText.setText("" + bean.getNumber());
            // The icon listener is built with this adapter, both positions and the bean;
            // dispatchLockItemClick is the adapter's route to the lock listener.
            holder.leftImage.setOnClickListener(new LockIconClickListener(this, groupPosition, shownPosition, bean));

            // The last child of a group gets the underline on its root and no inner background,
            // and the others get a white root and an underlined inner layout. With 3 children,
            // shownPosition 2 is the last.
            if (shownPosition == groups.get(groupPosition).getData().getChildren().size() - 1) {
                holder.childRootLayout.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.white_gray_underline_bg));
                holder.contentLayout.setBackground(null);
            } else {
                holder.childRootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                holder.contentLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gray_underline_bg));
            }
            // Returning here keeps lock holders out of the device branch below, which their type
            // would also satisfy.
            return;
        }
        if (switchHolder instanceof SwitchViewHolder) {
            // A lock bean arriving in a device holder is skipped.
            if (!(childData instanceof Switch))
                return;
            final Switch sw = (Switch) childData;
            String mac = sw.getSwtichMac();
            // The value is narrowed to a signed byte, so values above 127 wrap. For example, 200
            // becomes -56: its low-bit tests still work, but threshold tests such as value >= 100
            // then fail.
            byte value = (byte) sw.getSwitchValue();
            int kind = sw.getSwtichKind();
            // Every kind in the switch below sets irLayout again, so this setting survives only
            // for kinds that fall to default.
            if (DeviceUtils2.isIrKind(kind)) {
                switchHolder.irLayout.setVisibility(View.VISIBLE);
            } else {
                switchHolder.irLayout.setVisibility(View.GONE);
            }

            // Picks the visible rows and icons by kind. When a slot's image id is 0, a built-in
            // drawable is used; otherwise the id is mapped through getDeviceIconRes1 for the on
            // look or getDeviceIconBRes1 for the off look.
            switch (kind) {
                // These kinds show one slot, layout2, and bit 0 of the value chooses its on or off
                // icon; for example, 3 and 1 show on, 2 shows off.
                case 1:
                case 57:
                case 74:
                case 83:
                case 97:
                case 107:
                case 161:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    if ((value & 0x01) != 0) {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceicon1);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    } else {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    }
                    break;
                // Two slots: bit 0 drives layout1 and bit 1 drives layout3, while layout2 is
                // hidden. For example, value 2 shows slot 1 off and slot 3 on.
                case 2:
                case 58:
                case 75:
                case 84:
                case 98:
                case 162:
                    switchHolder.layout2.setVisibility(View.GONE);
                    switchHolder.layout1.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.VISIBLE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name1.setText(sw.getSwitchName1());
                    switchHolder.name3.setText(sw.getSwitchName3());
                    if ((value & 0x01) != 0) {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceicon1);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }
                    } else {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }
                    }

                    if ((value & 0x02) != 0) {
                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceicon1);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    } else {
                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    }
                    break;
                // Three slots, with bits 0, 1 and 2 driving layout1, layout2 and layout3 in turn.
                // For example, value 5 (binary 101) shows slots 1 and 3 on and slot 2 off.
                case 3:
                case 59:
                case 76:
                case 85:
                case 105:
                case 163:
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout1.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.VISIBLE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name1.setText(sw.getSwitchName1());
                    switchHolder.name2.setText(sw.getSwitchName2());
                    switchHolder.name3.setText(sw.getSwitchName3());
                    if ((value & 0x01) != 0) {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceicon1);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }
                    } else {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }
                    }
                    if ((value & 0x02) != 0) {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceicon1);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    } else {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    }
                    if ((value & 0x04) != 0) {
                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceicon1);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    } else {
                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    }
                    break;
                // Only the seek row is shown, with progress from 0 to 100 taken straight from the
                // value. Its tag holds the flat position, which the stop callback reads but does
                // not use.
                case 4:
                case 60:
                case 66:
                case 77:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.GONE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.VISIBLE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.seekBar.setMax(100);
                    switchHolder.seekBar.setProgress(value);
                    switchHolder.seekBar.setTag(Integer.valueOf(flatPosition));
                    switchHolder.seekNameText.setText(sw.getSwitchName2());
                    // A new listener is set on every bind and replaces the one from the holder's
                    // previous item, so the captured sw is always the item now bound.
                    switchHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Only user drags update the pending value; the setProgress call
                            // during binding also fires this callback, but with fromUser false.
                            if (fromUser) pendingValue = (byte) progress;
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // Seeding from the current progress means a touch with no drag writes
                            // back the same value instead of an old pending one.
                            pendingValue = (byte) seekBar.getProgress();
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            ((Integer) seekBar.getTag()).intValue();
                            // The switch is changed in memory and the whole list is rebound;
                            // nothing here sends the value anywhere else.
                            sw.setSwitchValue(pendingValue);
                            notifyDataSetChanged();
                        }
                    });
                    break;
                // Three slots show bands of the level. At 100 or more only slot 3 gets an on icon,
                // from 60 slot 2, from 30 slot 1, and below 30 all are off; for example, 75 lights
                // slot 2.
                case 5:
                    switchHolder.layout1.setVisibility(View.VISIBLE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.VISIBLE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name1.setText(sw.getSwitchName1());
                    switchHolder.name2.setText(sw.getSwitchName2());
                    switchHolder.name3.setText(sw.getSwitchName3());
                    if (value >= 100) {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }

                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }

                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceicon24);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    } else if (value >= 60) {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }

                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceicon23);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }

                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceiconb24);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    } else if (value >= 30) {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceicon22);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }

                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }

                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceiconb24);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    } else {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }

                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }

                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceiconb24);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    }
                    break;
                // These kinds show only the IR row, with its value text hidden, a fixed IR icon
                // and name2; a tap on the row opens the IR scene screen in handleSwitchClick.
                case 6:
                case 62:
                case 81:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.GONE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.VISIBLE);
                    switchHolder.irValueText.setVisibility(View.INVISIBLE);
                    switchHolder.irIcon.setImageResource(R.drawable.iricon);
                    switchHolder.irName.setText(sw.getSwitchName2());
                    break;
                // One slot whose bit 0 chooses between the open and closed socket images or the
                // mapped custom icon.
                case 7:
                case 33:
                case 63:
                case 82:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    if ((value & 0x01) != 0) {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.socket_open);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    } else {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.socket_close);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    }
                    break;
                // Exclusive positions: bit 0 lights slot 1, otherwise bit 1 lights slot 2,
                // otherwise slot 3. Bit 0 wins, so 3 lights slot 1, and both 4 and 0 light slot 3.
                case 8:
                case 64:
                case 72:
                case 80:
                case 86:
                case 99:
                case 168:
                    switchHolder.layout1.setVisibility(View.VISIBLE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.VISIBLE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name1.setText(sw.getSwitchName1());
                    switchHolder.name2.setText(sw.getSwitchName2());
                    switchHolder.name3.setText(sw.getSwitchName3());
                    if ((value & 0x01) != 0) {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceicon19);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }

                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceiconb20);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }

                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceiconb21);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    } else if ((value & 0x02) != 0) {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceiconb19);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }

                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceicon20);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }

                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceiconb21);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    } else {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceiconb19);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }

                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceiconb20);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }

                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceicon21);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    }
                    break;
                // Level kinds: 3 or more lights slot 3, 2 lights slot 2, 1 lights slot 1, and 0 or
                // a wrapped negative byte leaves all three off.
                case -1:
                case 19:
                case 61:
                case 78:
                    switchHolder.layout1.setVisibility(View.VISIBLE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.VISIBLE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name1.setText(sw.getSwitchName1());
                    switchHolder.name2.setText(sw.getSwitchName2());
                    switchHolder.name3.setText(sw.getSwitchName3());
                    if (value >= 3) {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }

                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }

                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceicon24);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    } else if (value >= 2) {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }

                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceicon23);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }

                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceiconb24);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    } else if (value > 0) {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceicon22);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }

                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }

                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceiconb24);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    } else {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }

                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }

                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.deviceiconb24);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    }
                    break;
                // Kind 20 always gets the off look, whatever its value.
                case 20:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    int multimediaIconRes = sw.getImageId2();
                    if (multimediaIconRes == 0) {
                        switchHolder.light2Icon.setImageResource(R.drawable.deviceiconb31);
                    } else {
                        multimediaIconRes = DeviceUtils2.getDeviceIconBRes1(multimediaIconRes);
                        switchHolder.light2Icon.setImageResource(multimediaIconRes);
                    }
                    break;
                // Kinds 21 and 22 always get the on look, whatever their value.
                case 21:
                case 22:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    int sensorIconRes = sw.getImageId2();
                    if (sensorIconRes == 0) {
                        switchHolder.light2Icon.setImageResource(R.drawable.deviceicon27);
                    } else {
                        sensorIconRes = DeviceUtils2.getDeviceIconRes1(sensorIconRes);
                        switchHolder.light2Icon.setImageResource(sensorIconRes);
                    }
                    break;
                // One slot with the bit 0 on/off pair; these kinds toggle through the first group
                // in handleSwitchClick.
                case 31:
                case 87:
                case 104:
                case 191:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    if ((value & 0x01) != 0) {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceicon13);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    } else {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceiconb13);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    }
                    break;
                // Same single-slot bit 0 rule with its own default image pair.
                case 32:
                case 88:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    if ((value & 0x01) != 0) {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceicon28);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    } else {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.deviceiconb28);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    }
                    break;
                // This and the next few IR kinds show a fixed image in layout2 that does not
                // depend on the value.
                case 50:
                case 55:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    switchHolder.light2Icon.setImageResource(R.drawable.ir_item_air);
                    break;
                case 51:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    switchHolder.light2Icon.setImageResource(R.drawable.ir_item_tv);
                    break;
                case 52:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    switchHolder.light2Icon.setImageResource(R.drawable.ir_item_dvb);
                    break;
                case 53:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    switchHolder.light2Icon.setImageResource(R.drawable.ir_item_music);
                    break;
                case 54:
                case 56:
                case 68:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    switchHolder.light2Icon.setImageResource(R.drawable.ir_item_custom);
                    break;
                // Three independent bits, like the three-slot kinds above, but with the scene
                // image set as defaults.
                case 65:
                case 79:
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout1.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.VISIBLE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name1.setText(sw.getSwitchName1());
                    switchHolder.name2.setText(sw.getSwitchName2());
                    switchHolder.name3.setText(sw.getSwitchName3());
                    if ((value & 0x01) != 0) {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.scene1_on);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }
                    } else {
                        int deviceIconRes1 = sw.getImageId1();
                        if (deviceIconRes1 == 0) {
                            switchHolder.light1Icon.setImageResource(R.drawable.scene1);
                        } else {
                            deviceIconRes1 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes1);
                            switchHolder.light1Icon.setImageResource(deviceIconRes1);
                        }
                    }
                    if ((value & 0x02) != 0) {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.scene2_on);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    } else {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.scene2);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    }
                    if ((value & 0x04) != 0) {
                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.scene3_on);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    } else {
                        int deviceIconRes3 = sw.getImageId3();
                        if (deviceIconRes3 == 0) {
                            switchHolder.light3Icon.setImageResource(R.drawable.scene3);
                        } else {
                            deviceIconRes3 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes3);
                            switchHolder.light3Icon.setImageResource(deviceIconRes3);
                        }
                    }
                    break;
                // Single slot, bit 0, with thermostat default images.
                case 103:
                case 114:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    if ((value & 0x01) != 0) {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.device_thermostat_on);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    } else {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.device_thermostat_off);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    }
                    break;
                // Always the off look, whatever the value.
                case 106:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    int voltageIconRes = sw.getImageId2();
                    if (voltageIconRes == 0) {
                        switchHolder.light2Icon.setImageResource(R.drawable.voltage_sensor_off);
                    } else {
                        voltageIconRes = DeviceUtils2.getDeviceIconBRes1(voltageIconRes);
                        switchHolder.light2Icon.setImageResource(voltageIconRes);
                    }
                    break;
                // Defaults come from DeviceUtils2 by kind with slot 1, not from fixed drawables.
                case 108:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    if ((value & 0x01) != 0) {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(DeviceUtils2.getDeviceIconRes(kind, 1));
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    } else {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(DeviceUtils2.getDisabledIconRes(kind, 1));
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    }
                    break;
                // This and the next two kinds show a fixed image in layout2 that does not depend
                // on the value.
                case 110:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    switchHolder.light2Icon.setImageResource(R.drawable.gas_alarm_off);
                    break;
                case 111:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    switchHolder.light2Icon.setImageResource(R.drawable.smoke_alarm_off);
                    break;
                case 112:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    switchHolder.light2Icon.setImageResource(R.drawable.infrared_alarm_off);
                    break;
                // Fixed off-look icon; the value is not read.
                case 12:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    int deviceIconRes = sw.getImageId2();
                    if (deviceIconRes == 0) {
                        switchHolder.light2Icon.setImageResource(R.drawable.camera_kind);
                    } else {
                        deviceIconRes = DeviceUtils2.getDeviceIconBRes1(deviceIconRes);
                        switchHolder.light2Icon.setImageResource(deviceIconRes);
                    }
                    break;
                // Single slot with bit 0; in handleSwitchClick these kinds toggle only bit 0 and
                // keep the other bits.
                case 14:
                case 70:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.VISIBLE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.name2.setText(sw.getSwitchName2());
                    if ((value & 0x01) != 0) {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.newsocketopen);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    } else {
                        int deviceIconRes2 = sw.getImageId2();
                        if (deviceIconRes2 == 0) {
                            switchHolder.light2Icon.setImageResource(R.drawable.newsocketclose);
                        } else {
                            deviceIconRes2 = DeviceUtils2.getDeviceIconBRes1(deviceIconRes2);
                            switchHolder.light2Icon.setImageResource(deviceIconRes2);
                        }
                    }
                    break;
                // Seek row like kinds 4, 60, 66 and 77, plus a custom thumb drawable; the drag
                // handling is the same.
                case 16:
                    switchHolder.layout1.setVisibility(View.GONE);
                    switchHolder.layout2.setVisibility(View.GONE);
                    switchHolder.layout3.setVisibility(View.GONE);
                    switchHolder.irLayout.setVisibility(View.GONE);
                    switchHolder.seekLayout.setVisibility(View.VISIBLE);
                    switchHolder.seekNameText.setText(sw.getSwitchName2());
                    switchHolder.seekBar.setMax(100);
                    switchHolder.seekBar.setProgress(value);
                    switchHolder.seekBar.setTag(Integer.valueOf(flatPosition));
                    switchHolder.seekBar.setThumb(ContextCompat.getDrawable(this.context, R.drawable.curtain_thumb1));
                    switchHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // As above, only user drags change the shared pending value.
                            if (fromUser) pendingValue = (byte) progress;
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // A plain tap keeps the current progress.
                            pendingValue = (byte) seekBar.getProgress();
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            ((Integer) seekBar.getTag()).intValue();
                            // Writes the dragged value into this switch and rebinds every row.
                            sw.setSwitchValue(pendingValue);
                            notifyDataSetChanged();
                        }
                    });
                    break;
                // Unknown kinds change no visibility, so a recycled holder keeps the rows of its
                // previous item apart from irLayout set earlier.
                default:
                    break;
            }
            String imgUrl1 = sw.getImgUrl1();
            String imgUrl2 = sw.getImgUrl2();
            String imgUrl3 = sw.getImgUrl3();
            if (sw.getSwtichMac().contains("2015011454") || sw.getSwtichMac().contains("2015029870")) {
                new StringBuilder("img1:").append(imgUrl1).append(",img2:").append(imgUrl2).append(",img3:")
                        .append(imgUrl3);
                DeviceUtils.init();
            }
            // Clears any tag left on the recycled icon views.
            switchHolder.light1Icon.setTag(null);
            switchHolder.light2Icon.setTag(null);
            switchHolder.light3Icon.setTag(null);

            // Each tappable row carries its Switch as a tag, and the handler reads it back from
            // the view, so it acts on the item the row shows now.
            switchHolder.irLayout.setTag(sw);
            switchHolder.irLayout.setOnClickListener(view -> {
                // The IR row uses slot index 1, as layout2 does; for IR kinds handleSwitchClick
                // opens the IR scene screen instead of changing the value.
                if (editable == 1) handleSwitchClick(1, (Switch) view.getTag());
            });
            switchHolder.layout1.setTag(sw);
            switchHolder.layout1.setOnClickListener(view -> {
                if (editable == 1) handleSwitchClick(0, (Switch) view.getTag());
            });
            switchHolder.layout2.setTag(sw);
            switchHolder.layout2.setOnClickListener(view -> {
                if (editable == 1) handleSwitchClick(1, (Switch) view.getTag());
            });
            switchHolder.layout3.setTag(sw);
            switchHolder.layout3.setOnClickListener(view -> {
                if (editable == 1) handleSwitchClick(2, (Switch) view.getTag());
            });
            switchHolder.seekLayout.setTag(sw);
            // Taps on the seek row toggle between 0 and 100 without calling handleSwitchClick. For
            // example, 40 becomes 0 and 0 becomes 100.
            switchHolder.seekLayout.setOnClickListener(view -> {
                if (editable == 1) {
                    Switch sw2 = (Switch) view.getTag();
                    // The byte cast and the 0x7f mask drop the sign, so a stored 128 reads as 0
                    // and the tap sets 100.
                    if (((byte) sw2.getSwitchValue() & 0x7f) > 0)
                        sw2.setSwitchValue(0);
                    else
                        sw2.setSwitchValue(100);
                    notifyDataSetChanged();
                }
            });

            switchHolder.selectCheckbox.setTag(sw);
            // Selected switches (state -1) show the remove image and all others the add image.
            if (sw.getSwtichState() == -1) {
                new StringBuilder("mac:").append(mac);
                DeviceUtils.init();
                switchHolder.selectCheckbox.setImageResource(R.drawable.red_delete);
            } else {
                switchHolder.selectCheckbox.setImageResource(R.drawable.green_add);
            }

            // Highlighting is chosen by kind family, in order: IR, remote, then everything except
            // curtain and isSensorAltKind kinds, and finally those two as a seek row.
            if (DeviceUtils2.isIrKind(kind)) {
                setItemBackground(sw, switchHolder.irLayout, switchHolder.irName,
                        1, false);
            } else if (DeviceUtils2.isRemoteKind(kind)) {
                // Remote kinds highlight one slot only: bit 0 picks layout1, otherwise bit 1 picks
                // layout2, otherwise layout3, so value 0 highlights layout3.
                if ((value & 0x01) > 0) {
                    setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                            2, false);
                    setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                            0, true);
                    setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                            1, false);
                } else if ((value & 0x02) > 0) {
                    setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                            2, false);
                    setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                            0, false);
                    setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                            1, true);
                } else {
                    setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                            2, true);
                    setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                            0, false);
                    setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                            1, false);
                }
            } else if (!DeviceUtils2.isCurtainKind(kind) && !DeviceUtils2.isSensorAltKind(kind)) {
                // Timer, door, socket and colour kinds and kind 32 skip the multi-slot rules and
                // use the single-slot bit 0 rule below.
                if (!DeviceUtils2.isTimerKind(kind) && !DeviceUtils2.isDoorKind(kind)
                        && !DeviceUtils2.isSocketKind(kind) && !DeviceUtils2.isColorKind(kind)
                        && kind != 32) {
                    // Window kinds: bit 0 and bit 1 highlight layout1 and layout3 independently,
                    // and layout2 is not touched.
                    if (DeviceUtils2.isWindowKind(kind)) {
                        if ((value & 0x01) > 0) {
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, true);
                        } else {
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, false);
                        }

                        if ((value & 0x02) > 0) {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, true);
                        } else {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, false);
                        }
                    } else if (DeviceUtils2.isMotorKind(kind)) {
                        if ((value & 0x01) > 0) {
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, true);
                        } else {
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, false);
                        }
                        if ((value & 0x02) > 0) {
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, true);
                        } else {
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, false);
                        }
                        if ((value & 0x04) > 0) {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, true);
                        } else {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, false);
                        }
                    } else if (kind == 105) {
                        // Bit 0 highlights both layout1 and layout2 together, and bit 1 highlights
                        // layout3. For example, value 2 highlights only layout3.
                        int temp = (value & 0x01);
                        if (temp > 0) {
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, true);
                        } else {
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, false);
                        }

                        if (temp > 0) {
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, true);
                        } else {
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, false);
                        }
                        if ((value & 0x02) > 0) {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, true);
                        } else {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, false);
                        }
                    } else if (DeviceUtils2.isAirKind(kind)) {
                        // Only the low nibble is used, as a level: 3 or more highlights layout3, 2
                        // layout2, 1 layout1. For example, 18 (0x12) gives 2 and highlights
                        // layout2.
                        byte cal = (byte) (value & 0x0f);
                        if (cal >= 3) {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, true);
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, false);
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, false);
                        } else if (cal >= 2) {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, false);
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, false);
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, true);
                        } else if (cal > 0) {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, false);
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, true);
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, false);
                        } else {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, false);
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, false);
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, false);
                        }
                    } else if (DeviceUtils2.isThermostatKind(kind)) {
                        // The low 7 bits are compared with bands at 100, 60 and 30 for layout3,
                        // layout2 and layout1. For example, 65 highlights layout2 and 20
                        // highlights none.
                        byte light = (byte) (value & 0x7f);
                        if (light >= 100) {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, true);
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, false);
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, false);
                        } else if (light >= 60) {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, false);
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, false);
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, true);
                        } else if (light >= 30) {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, false);
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, true);
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, false);
                        } else {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, false);
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, false);
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, false);
                        }
                    } else if (DeviceUtils2.isHeatingKind(kind)) {
                        // The highest set bit wins: bit 2 gives layout3, then bit 1 gives layout2,
                        // then bit 0 gives layout1. For example, 3 highlights layout2.
                        if ((value & 0x04) > 0) {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, true);
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, false);
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, false);
                        } else if ((value & 0x02) > 0) {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, false);
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, false);
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, true);
                        } else if ((value & 0x01) > 0) {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, false);
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, true);
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, false);
                        } else {
                            setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                    2, false);
                            setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                    0, false);
                            setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                    1, false);
                        }
                    } else {
                        // Any other kind in this family gets all three slots unhighlighted,
                        // whatever its value.
                        setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                                1, false);
                        setItemBackground(sw, switchHolder.layout1, switchHolder.name1,
                                0, false);
                        setItemBackground(sw, switchHolder.layout3, switchHolder.name3,
                                2, false);
                    }
                } else if ((value & 0x01) > 0) {
                    setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                            1, true);
                } else {
                    setItemBackground(sw, switchHolder.layout2, switchHolder.name2,
                            1, false);
                }
            } else if ((value & 0x7f) > 9) {//百分比
                // The seek row is highlighted once the low 7 bits exceed 9, so 10 is highlighted
                // and 9 is not.
                setItemBackground(sw, switchHolder.seekLayout, switchHolder.seekNameText,
                        1, true);
            } else {
                setItemBackground(sw, switchHolder.seekLayout, switchHolder.seekNameText,
                        1, false);
            }

            // The switch's own group name is passed on; toggleSelection uses it as the groupCounts
            // key, which the header later looks up by title.
            final String groupName = sw.getGroupName();
            switchHolder.rightCheckLayout.setOnClickListener(
                    new SwitchCheckClickListener(this, sw, groupPosition, shownPosition, groupName));
        }
    }

    /**
     * Sends a lock row click to the lock listener; in scene mode that listener is null and the
     * call does nothing.
     */
    final void dispatchLockItemClick(int groupPosition, int childPosition, LockItemBean bean) {
        if (lockItemListener != null) {
            lockItemListener.onLockItemClick(groupPosition, childPosition, bean);
        }
    }

    /**
     * Styles one slot. tag 0 gets the left-edge background, tag 1 the middle one (or the full one
     * for isInteractiveKind or isHiddenKind switches), and any other tag the right-edge one; the
     * fill is then tinted for the checked state.
     */
    private void setItemBackground(Switch sw, View layout, TextView tv, int tag, boolean isChecked) {
        // Returns without changing anything when the slot view or the switch is missing.
        if (layout == null || sw == null) {
            DeviceUtils.init();
            return;
        }

        // Text turns white on a checked slot and black otherwise, to contrast with the fill set
        // below.
        if (tv != null) {
            if (isChecked)
                tv.setTextColor(Color.WHITE);
            else
                tv.setTextColor(Color.BLACK);
        }

        if (tag == 0) {
            layout.setBackground(ContextCompat.getDrawable(context, R.drawable.device_item_green_left_bg));
        } else if (tag == 1) {
            if (DeviceUtils2.isInteractiveKind(sw.getSwtichKind())
                    || DeviceUtils2.isHiddenKind(sw.getSwtichKind()))
                layout.setBackground(ContextCompat.getDrawable(context, R.drawable.device_item_green_full_bg));
            else
                layout.setBackground(ContextCompat.getDrawable(context, R.drawable.device_item_green_middle_bg));
        } else
            layout.setBackground(ContextCompat.getDrawable(context, R.drawable.device_item_green_right_bg));

        // The background resources must be shape drawables, because the result of getBackground is
        // cast to GradientDrawable and recoloured.
        GradientDrawable gradientDrawable = (GradientDrawable) layout.getBackground();
        if (gradientDrawable == null) {
            DeviceUtils.init();
            return;
        }

        if (isChecked) {
            // Checked slots use the primary colour from DeviceNewListAdapter, and unchecked slots
            // are filled white.
            gradientDrawable.setColor(DeviceNewListAdapter.primaryColor);
        } else {
            gradientDrawable.setColor(Color.WHITE);
        }
    }

    /**
     * Changes a switch's value for a tap on slot index 0, 1 or 2, then rebinds the list. IR kinds
     * instead open the IR scene screen, and kinds not listed ignore the tap.
     */
    private void handleSwitchClick(int index, Switch sw) {
        int kind = sw.getSwtichKind();
        // The byte cast and the 0x7f mask keep the working value between 0 and 127.
        byte value = (byte) ((byte) sw.getSwitchValue() & 0x7f);
        int level = 0;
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
            case 191:
                // Toggles bit 0. Turning it off also clears every bit above bit 3, and turning it
                // on keeps the low nibble. For example, 19 becomes 2, and 18 becomes 3. The slot
                // index is ignored.
                if ((value & 0x01) != 0)
                    value &= 0x0e;
                else
                    value = (byte) ((value & 0x0f) | 0x01);
                sw.setSwitchValue(value);
                notifyDataSetChanged();
                break;
            case 2:
            case 58:
            case 75:
            case 84:
            case 98:
            case 162:
                // Index 0 toggles bit 0 and index 2 toggles bit 1, while index 1 writes nothing
                // and does not rebind. For example, value 1 with a tap on index 2 becomes 3.
                if (index == 0) {
                    if ((value & 0x01) != 0)
                        value &= 0xfe;
                    else
                        value |= 0x01;
                    sw.setSwitchValue(value);
                    notifyDataSetChanged();
                } else if (index == 2) {
                    if ((value & 0x02) != 0)
                        value &= 0xfd;
                    else
                        value |= 0x02;
                    sw.setSwitchValue(value);
                    notifyDataSetChanged();
                }
                break;
            case 3:
            case 59:
            case 76:
            case 85:
            case 163:
                // Indexes 0, 1 and 2 toggle bits 0, 1 and 2; any other index leaves the value and
                // the list unchanged.
                if (index == 0) {
                    if ((value & 0x01) != 0)
                        value &= 0xfe;
                    else
                        value |= 0x01;
                    sw.setSwitchValue(value);
                    notifyDataSetChanged();
                } else if (index == 1) {
                    if ((value & 0x02) != 0)
                        value &= 0xfd;
                    else
                        value |= 0x02;
                    sw.setSwitchValue(value);
                    notifyDataSetChanged();
                } else if (index == 2) {
                    if ((value & 0x04) != 0)
                        value &= 0xfb;
                    else
                        value |= 0x04;
                    sw.setSwitchValue(value);
                    notifyDataSetChanged();
                }
                break;
            // Indexes 0 and 1 toggle bits 0 and 1, and any other index toggles bit 2; the result
            // is always written and the list rebound.
            case 105:
                if (index == 0) {
                    if ((value & 0x01) != 0)
                        value &= 0xfe;
                    else
                        value |= 0x01;
                } else if (index == 1) {
                    if ((value & 0x02) != 0)
                        value &= 0xfd;
                    else
                        value |= 0x02;
                } else {
                    if ((value & 0x04) != 0)
                        value &= 0xfb;
                    else
                        value |= 0x04;
                }
                sw.setSwitchValue(value);
                notifyDataSetChanged();
                break;
            case 5:
                // 三档调光：再次点击当前档位则关闭
                switch (index) {
                    case 0:
                        // level stays 0 when the tap hits the band the value is already in, so the
                        // light turns off. For example, 45 with a tap on index 0 gives 0, and with
                        // a tap on index 1 gives 60. An unknown index also gives 0.
                        if (value >= 30 && value < 60) {
                            break;
                        }
                        level = 30;
                        break;
                    case 1:
                        if (value >= 60 && value < 100) {
                            break;
                        }
                        level = 60;
                        break;
                    case 2:
                        if (value >= 100) {
                            break;
                        }
                        level = 100;
                        break;
                    default:
                        break;
                }
                sw.setSwitchValue(level);
                notifyDataSetChanged();
                break;
            case 6:
            case 62:
            case 81: {
                // Returns without opening anything unless DeviceUtils.isIntervalElapsed() says
                // enough time has passed, so quick repeated taps open one screen.
                if (!DeviceUtils.isIntervalElapsed()) {
                    break;
                }
                Intent intent = new Intent(context, IrSceneActivity.class);
                intent.putExtra("mac", sw.getSwtichMac());
                intent.putExtra("scene_name", sceneName);
                // The screen is started through whichever base activity the context is; any other
                // kind of context opens nothing.
                if (context instanceof BaseActivity)
                    ((BaseActivity) context).startActivitySafely(intent);
                else if (context instanceof RxBaseActivity)
                    ((RxBaseActivity) context).startActivityWithAnim(intent);
                break;
            }
            case 7:
            case 14:
            case 33:
            case 63:
            case 70:
            case 82:
            case 103:
            case 114:
                // Toggles only bit 0 and keeps all other bits. For example, 33 (0x21) becomes 32,
                // where the first toggle group would give 0.
                if ((value & 0x01) != 0)
                    value &= 0xfe;
                else
                    value |= 0x01;
                sw.setSwitchValue(value);
                notifyDataSetChanged();
                break;
            case 8:
            case 64:
            case 72:
            case 80:
            case 86:
            case 99:
            case 168: {
                // Each slot sets its single bit, 1, 2 or 4, as the whole value; a second tap on
                // the same slot keeps it, and an unknown index stores 0.
                int step;
                switch (index) {
                    case 0:
                        step = 1;
                        break;
                    case 1:
                        step = 2;
                        break;
                    case 2:
                        step = 4;
                        break;
                    default:
                        step = 0;
                        break;
                }
                sw.setSwitchValue(step);
                notifyDataSetChanged();
                break;
            }
            case -1:
            case 19:
            case 61:
            case 78:
                switch (index) {
                    case 0:
                        // Levels 1, 2 and 3 come from slots 0, 1 and 2, and a tap on the current
                        // level turns it off. For example, value 2 with a tap on index 1 gives 0,
                        // and with a tap on index 2 gives 3.
                        if (value > 0 && value < 2) {
                            break;
                        }
                        level = 1;
                        break;
                    case 1:
                        if (value >= 2 && value < 3) {
                            break;
                        }
                        level = 2;
                        break;
                    case 2:
                        if (value >= 3) {
                            break;
                        }
                        level = 3;
                        break;
                    default:
                        break;
                }
                sw.setSwitchValue(level);
                notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Moves a switch into or out of the selection. Selecting puts it at the head of its group's
     * children, and deselecting puts it at the tail. Each path refreshes the groups, adjusts
     * groupCounts and selectedCount, and notifies the listener.
     */
    final void toggleSelection(Switch sw, int groupPosition, int childPos, String groupName) {
        new StringBuilder("setOnClickListener:").append(this.selectedCount);
        DeviceUtils.init();
        // Any state other than -1 counts as not selected.
        if (sw.getSwtichState() != -1) {
            sw.setSwtichState(-1);
            // childPos must be sw's current index in its group; the child at that index is removed
            // and sw is then inserted, so a wrong index would drop another child and leave sw in
            // the list twice.
            this.groups.get(groupPosition).removeChild(childPos);
            // For example, children [A, B, C] with C selected at index 2 become [C, A, B].
            this.groups.get(groupPosition).getData().getChildren()
                    .add(0, sw);
            // Refreshing here, before the counts change, rebuilds the flattened list from the
            // reordered children.
            this.refreshGroups();

            // The first selection in a group creates its entry with 1; later ones add 1 each.
            if (groupCounts.containsKey(groupName)) {
                int value = groupCounts.get(groupName);
                groupCounts.put(groupName, value + 1);
            } else {
                groupCounts.put(groupName, 1);
            }
            selectedCount++;
            new StringBuilder("onchecked:").append(this.selectedCount);
            DeviceUtils.init();
            if(selectionListener !=null) selectionListener.onSelectionChanged();
        } else {
            // A missing key is left missing, and an existing count does not go below 0.
            if (groupCounts.containsKey(groupName)) {
                int value = groupCounts.get(groupName);
                groupCounts.put(groupName, value > 0 ? value - 1 : 0);
            }
            this.groups.get(groupPosition).removeChild(childPos);
            // Appending puts the deselected switch last. For example, [C, A, B] with C deselected
            // at index 0 becomes [A, B, C].
            this.groups.get(groupPosition).getData().getChildren().add(sw);
            this.refreshGroups();

            // State 6 replaces -1, so getSelectedSwitches and the row icon treat the switch as not
            // selected.
            sw.setSwtichState(6);
            selectedCount--;
            if(selectionListener !=null)
                selectionListener.onSelectionChanged();
        }
    }

    // ---------- 选择全部/选择全部值：scene select 模式 ----------

    /**
     * 后台全选或取消全选
     */
    public final void updateSelectionAsync(boolean selectAll) {
        // Returns at once when there are no groups. Otherwise the context must be an
        // RxBaseActivity, since it is cast for the loading indicator and the lifecycle binding.
        if (groups == null || groups.size() <= 0) return;
        ((RxBaseActivity) context).showLoading(1);
        // A single true item is bound to the activity lifecycle, moved to an io thread and
        // flat-mapped through SelectAllFunc built from this adapter and the flag;
        // SelectAllDoneAction gets the result on the main thread.
        Observable.just(Boolean.valueOf(true))
                .compose(((RxBaseActivity) context).bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .flatMap(new SelectAllFunc(this, selectAll))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SelectAllDoneAction(this));
    }

    /**
     * Marks every child selected (state -1) or unselected (state 6) and rebuilds groupCounts and
     * selectedCount. It does not rebind, so view updates are left to the completion step.
     */
    final Observable updateSelectionState(boolean selectAll) {
        // The counts start from empty. In the deselect path no key then exists, so the decrement
        // branch never runs and the map stays empty.
        if (groupCounts != null) groupCounts.clear();
        int count = 0;

        for (ExpandableGroup grp : groups) {
            List list = grp.getData().getChildren();
            if (list != null && list.size() > 0) {
                for (Switch sw : (List<Switch>) list) {
                    int kind = sw.getSwtichKind();
                    sw.getHostId();
                    // For isHiddenKind switches the mac minus its last character is looked up
                    // through SwitchDao. The mac must not be null or empty, or substring throws.
                    if (DeviceUtils2.isHiddenKind(kind)) {
                        String mac = sw.getSwtichMac();
                        mac = mac.substring(0, mac.length() - 1);
                        Switch sw2 = SwitchDao.getInstance().getSwitchByMac(mac);
                        if (sw2 != null) {
                            kind = sw2.getSwtichKind();
                            sw2.getHostId();
                        }
                    }

                    // Each child adds 1 under its own group name. For example, two groups named A
                    // and B with 3 and 4 children give A=3, B=4 and a selectedCount of 7.
                    if (selectAll) {
                        sw.setSwtichState(-1);

                        String groupName = sw.getGroupName();
                        if (groupCounts.containsKey(groupName)) {
                            int value = groupCounts.get(groupName);
                            groupCounts.put(groupName, value + 1);
                        } else {
                            groupCounts.put(groupName, 1);
                        }
                    } else {
                        sw.setSwtichState(6);

                        String groupName = sw.getGroupName();
                        if (groupCounts.containsKey(groupName)) {
                            int value = groupCounts.get(groupName);
                            groupCounts.put(groupName, value > 0 ? value - 1 : 0);
                        }
                    }
                    // Every child is counted, whatever its kind, and the count is used only when
                    // selecting all.
                    count++;
                }
            }
        }

        if (selectAll) {
            this.selectedCount = count;
        } else {
            this.selectedCount = 0;
        }
        // The single true item feeds the rest of the chain started in updateSelectionAsync.
        return Observable.just(Boolean.valueOf(true));
    }

    /**
     * Notifies the selection listener first and then hides the loading indicator; the context must
     * again be an RxBaseActivity.
     */
    final void notifySelectionDone() {
        if (selectionListener != null) selectionListener.onSelectionChanged();
        ((RxBaseActivity) context).hideLoading(1);
    }

    /**
     * 后台按设备类型设置全部开或全部关的值
     */
    public final void updateValuesAsync(boolean selectAll) {
        // The same guard and chain as updateSelectionAsync, using SwitchValueFunc and
        // SwitchValueDoneAction.
        if (groups == null || groups.size() <= 0) return;
        ((RxBaseActivity) context).showLoading(1);
        Observable.just(Boolean.valueOf(true))
                .compose(((RxBaseActivity) context).bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .flatMap(new SwitchValueFunc(this, selectAll))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SwitchValueDoneAction(this));
    }

    /**
     * Sets an all-on or all-off value for every child by kind, running on the thread that calls it
     * and without rebinding.
     */
    final Observable updateSwitchValues(boolean selectAll) {
        for (ExpandableGroup grp : groups) {
            List list = grp.getData().getChildren();
            if (list != null && list.size() > 0) {
                for (Switch sw : (List<Switch>) list) {
                    int kind = sw.getSwtichKind();
                    // Kinds not listed below, IR kinds among them, get 0 whether the flag is true
                    // or false, because this default is written for every child.
                    int value = 0;
                    switch (kind) {
                        case 1:
                        case 7:
                        case 14:
                        case 31:
                        case 32:
                        case 33:
                        case 57:
                        case 63:
                        case 70:
                        case 74:
                        case 82:
                        case 83:
                        case 87:
                        case 97:
                        case 103:
                        case 104:
                        case 107:
                        case 108:
                        case 114:
                        case 161:
                        case 191:
                            // Single-bit kinds: 1 sets bit 0, which their bind and tap code read
                            // as on.
                            value = selectAll ? 1 : 0;
                            break;
                        case -1:
                        case 2:
                        case 19:
                        case 58:
                        case 61:
                        case 75:
                        case 78:
                        case 84:
                        case 98:
                        case 162:
                            // 3 sets both slots on the two-slot kinds. The level kinds -1, 19, 61
                            // and 78 share this case, and they draw 3 as their top level.
                            value = selectAll ? 3 : 0;
                            break;
                        case 3:
                        case 59:
                        case 76:
                        case 85:
                        case 105:
                        case 163:
                            // 7 sets bits 0, 1 and 2, so all three slots are on.
                            value = selectAll ? 7 : 0;
                            break;
                        case 4:
                        case 5:
                        case 16:
                        case 60:
                        case 66:
                        case 77:
                            // 100 is the top of the seek range and the top band for kind 5.
                            value = selectAll ? 100 : 0;
                            break;
                        case 8:
                        case 64:
                        case 72:
                        case 80:
                        case 86:
                        case 99:
                        case 168:
                            // Exclusive kinds get 1 for on, which lights slot 1, and 4 for off,
                            // which lights slot 3, as bindSwitchItem draws them.
                            value = selectAll ? 1 : 4;
                            break;
                        default:
                            break;
                    }
                    sw.setSwitchValue(value);
                }
            }
        }
        return Observable.just(Boolean.valueOf(true));
    }

    /**
     * Hides the loading indicator and rebinds all rows so the new values appear.
     */
    final void finishUpdate() {
        ((RxBaseActivity) context).hideLoading(1);
        notifyDataSetChanged();
    }

    /**
     * Lock mode gets LockViewHolder and every other listType gets the plain holder, even where
     * createItemView returned null.
     */
    @Override //按列表类型创建holder
    public final BaseViewHolder createViewHolder(Context context, View view, int shownPosition) {
        if(listType==1) return new LockViewHolder(context,view,shownPosition);
        return new SwitchViewHolder(context, view, shownPosition);
    }

    /**
     * One holder type serves both header and child rows, and the constructor looks up every id.
     * Ids missing from the inflated layout give null, so each bind path may touch only the fields
     * its row type has.
     */
    class SwitchViewHolder extends BaseViewHolder {
        ImageView light1Icon;
        ImageView light2Icon;
        ImageView light3Icon;
        ImageView irIcon;

        TextView name1;
        TextView name2;
        TextView name3;
        TextView irName;
        RelativeLayout layout1;
        RelativeLayout layout2;
        RelativeLayout layout3;
        RelativeLayout irLayout;
        RelativeLayout seekLayout;
        SeekBar seekBar;
        TextView irValueText;
        TextView seekNameText;

        ImageView selectCheckbox;

        // parent
        TextView titleText;
        TextView countText;
        RelativeLayout groupTitleLayout;
        ImageView titleArrow;

        LinearLayout rightCheckLayout;

        public SwitchViewHolder(Context context, View view, int shownPosition) {
            super(view, shownPosition);

            light1Icon = (ImageView) view
                    .findViewById(R.id.device_light_item_imageview1);
            light2Icon = (ImageView) view
                    .findViewById(R.id.device_light_item_imageview2);
            light3Icon = (ImageView) view
                    .findViewById(R.id.device_light_item_imageview3);
            irIcon = (ImageView) view.findViewById(R.id.ir_item);

            name1 = (TextView) view
                    .findViewById(R.id.device_light_item_textview1);
            name2 = (TextView) view
                    .findViewById(R.id.device_light_item_textview2);
            name3 = (TextView) view
                    .findViewById(R.id.device_light_item_textview3);
            irName = (TextView) view
                    .findViewById(R.id.ir_name);

            layout1 = (RelativeLayout) view
                    .findViewById(R.id.device_light_item_linearlayout1);
            layout2 = (RelativeLayout) view
                    .findViewById(R.id.device_light_item_linearlayout2);
            layout3 = (RelativeLayout) view
                    .findViewById(R.id.device_light_item_linearlayout3);
            irLayout = (RelativeLayout) view
                    .findViewById(R.id.device_ir_layout);
            seekLayout = (RelativeLayout) view
                    .findViewById(R.id.device_seek_layout);
            seekBar = (SeekBar) view
                    .findViewById(R.id.device_seek);
            irValueText = (TextView) view.findViewById(R.id.device_ir_value_text);
            seekNameText = (TextView) view.findViewById(R.id.device_seek_name);

            selectCheckbox = (ImageView) view.findViewById(R.id.select_checkbox);

            titleText = (TextView) view
                    .findViewById(R.id.scene_item_title);
            countText = (TextView) view
                    .findViewById(R.id.scene_item_num);
            groupTitleLayout = (RelativeLayout) view
                    .findViewById(R.id.group_title_root_layout);
            titleArrow = (ImageView) view
                    .findViewById(R.id.scene_item_title_arrow);
            rightCheckLayout = (LinearLayout) view.findViewById(R.id.right_check_layout);
        }

        /**
         * The superclass uses this id to find a child row's root view.
         */
        @Override
        public int getChildRootId() {
            return R.id.group_item_content_root_layout;
        }

        /**
         * The superclass uses this id to find a header row's root view.
         */
        @Override
        public int getGroupRootId() {
            return R.id.group_title_root_layout;
        }
    }

    /**
     * Extends the device holder so the cast in bindChildItem works in lock mode; the device-row
     * ids looked up by the parent constructor give null in lock layouts.
     */
    final class LockViewHolder extends SwitchViewHolder {
        LinearLayout headerRoot;
        TextView headerLeftText;
        TextView headerCenterText;
        TextView headerRightText;

        LinearLayout childRootLayout;
        ImageView leftImage;
        TextView leftText;
        TextView rightText;
        LinearLayout contentLayout;

        public LockViewHolder(Context context, View view, int shownPosition) {
            // The parent constructor runs first and fills the device-row fields; this one then
            // adds the lock-row fields.
            super(context, view, shownPosition);
            headerRoot = (LinearLayout) view
                    .findViewById(com.oblator.swit.oblator.R.id.lock_item_head_root_view);
            headerLeftText = (TextView) view
                    .findViewById(com.oblator.swit.oblator.R.id.item_header_left);
            headerCenterText = (TextView) view
                    .findViewById(com.oblator.swit.oblator.R.id.item_header_center);
            headerRightText = (TextView) view
                    .findViewById(com.oblator.swit.oblator.R.id.item_header_right);

            childRootLayout = (LinearLayout) view.findViewById(com.oblator.swit.oblator.R.id.lock_item_child_root_view);
            leftImage = (ImageView) view.findViewById(com.oblator.swit.oblator.R.id.item_left_img);
            leftText = (TextView) view.findViewById(com.oblator.swit.oblator.R.id.item_left_text);
            rightText = (TextView) view.findViewById(com.oblator.swit.oblator.R.id.item_right_text);
            contentLayout = (LinearLayout) view.findViewById(com.oblator.swit.oblator.R.id.item_content_layout);
        }

        /**
         * Lock layouts use their own child root id in place of the device layout's.
         */
        @Override
        public final int getChildRootId() { return com.oblator.swit.oblator.R.id.lock_item_child_root_view; }

        /**
         * Lock layouts use their own header root id.
         */
        @Override
        public final int getGroupRootId() { return com.oblator.swit.oblator.R.id.lock_item_head_root_view; }
    }

    /**
     * Fired after toggleSelection and after a bulk selection completes. It carries no data, so
     * listeners read getSelectedCount or getGroupCounts.
     */
    public interface SelectionChangeListener {
        void onSelectionChanged();
    }

    /**
     * Receives a lock row click through dispatchLockItemClick with the group position, the child
     * position and the clicked bean.
     */
    public interface LockItemClickListener {
        void onLockItemClick(int groupPosition, int childPosition, LockItemBean bean);
    }
}
