/*
 * Drives a RecyclerView in which the user picks device channels for one MutulInfo entry, whose
 * three string slots each hold a key of the form mac_kind_a, mac_kind_b or mac_kind_c. The
 * constructor reorders the switches so that devices already in a slot come first. For mutul types
 * other than 1 and 2 it also builds stateByMac, a per-MAC bitmask of listed and selected channels.
 * onBindViewHolder draws each row by switch kind and attaches tap handlers that edit stateByMac
 * and the mutulInfo slots together, then call notifyItemChanged so the row redraws from the new
 * bits. With types 1 and 2 stateByMac stays empty, so light taps do nothing and selection goes
 * through the row checkbox and checkedPositions instead. Both paths call countMutulSlots, which
 * returns the filled-slot count and leaves per-slot MAC matches in the shared mutulSlots array for
 * the caller to read right away.
 */
package com.oblator.adater;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblator.https.HttpHelper;
import com.oblator.jpush.CommonUtils;
import com.oblator.model.MutulInfo;
import com.oblator.model.Switch;
import com.oblator.seekbar.Toaster;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.SystemInfoUtils;
import com.velmevan.demo.MYApplication;
import com.xiaweizi.cornerslibrary.CornersProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 互动界面的编辑界面
 */
public final class MutualEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Keys in the mac_kind_channel form, tested with contains(). A channel whose key is here but
	 * not in a mutulInfo slot gets a low state bit, is drawn with the black oval and ignores taps.
	 * In mutul types 1 and 2 such switches are left out of the list entirely.
	 */
	private ArrayList<String> mutulKeys;
	
	/**
	 * The entry being edited. Tap and checkbox handlers write keys into its three slots (mutul1 to
	 * mutul3) in place, and getMutulInfo hands this same object back.
	 */
	private MutulInfo mutulInfo;
	
	private Context context;
	
	/**
	 * Rows shown, in display order. When mutulInfo is non-null the constructor usually replaces
	 * the caller's list with a reordered copy, so every position used in this class indexes this
	 * list, not the one passed in.
	 */
	private List<Switch> switches;
	
	/**
	 * Per-MAC bitmask. Bits 0x1, 0x2 and 0x4 mark channels a, b and c that are listed in mutulKeys
	 * (black oval, taps ignored). Bits 0x10, 0x20 and 0x40 mark channels held by mutulInfo (red
	 * oval, a tap removes them). Example: 0x21 means channel b is selected and channel a is
	 * listed. Entries are created only in the constructor branch for types other than 1 and 2, and
	 * taps on a MAC without an entry do nothing.
	 */
	private HashMap<String, Integer> stateByMac = new HashMap<>();
	
	/**
	 * Progress from the latest user drag on any curtain or dimmer seek bar. Every row shares this
	 * one field, and it is copied into the row's Switch when the touch ends.
	 */
	private byte seekValue;
	
	/**
	 * Glide transform that rounds image corners by 4 dp. It is built once in the constructor and
	 * applied to every custom device image that bind loads.
	 */
	private com.xiaweizi.cornerslibrary.CornerTransform cornerTransform;
	
	private ArrayList<MutulInfo> mutulInfos = new ArrayList<>();
	
	/**
	 * Room images indexed by imageKind minus one, so imageKind 1 maps to room_00 and 10 maps to
	 * room_09. An imageKind of 0 selects a per-kind default drawable instead of indexing this
	 * array.
	 */
	private int imagedatas[] = new int[]{ R.drawable.room_00, R.drawable.room_01, R.drawable.room_02,
            R.drawable.room_03, R.drawable.room_04, R.drawable.room_05, R.drawable.room_06, R.drawable.room_07,
            R.drawable.room_08, R.drawable.room_09 };
	
	private int resImages[] ={R.drawable.deviceicon1, R.drawable.deviceicon2, R.drawable.deviceicon3,
            R.drawable.deviceicon4, R.drawable.deviceicon5, R.drawable.deviceicon6, R.drawable.deviceicon7,
            R.drawable.deviceicon8, R.drawable.deviceicon9 ,R.drawable.deviceicon10 ,R.drawable.deviceicon11 
            ,R.drawable.deviceicon12 ,R.drawable.deviceicon13 ,R.drawable.deviceicon14 ,R.drawable.deviceicon15 
            ,R.drawable.deviceicon16 ,R.drawable.deviceicon17 ,R.drawable.deviceicon18 ,R.drawable.deviceicon19 ,
            R.drawable.deviceicon20 ,R.drawable.deviceicon21, R.drawable.deviceicon22, R.drawable.deviceicon23,
            R.drawable.deviceicon24, R.drawable.deviceicon25, R.drawable.deviceicon26};	
	
	/**
	 * Reorders the switch list and, for mutul types other than 1 and 2, fills stateByMac. When
	 * mutulInfo is null, the list is used as passed and neither stateByMac nor checkedPositions is
	 * created here.
	 */
	public MutualEditAdapter(Context context, ArrayList<String> mutulKeys, MutulInfo mutulInfo, 
			List<Switch> switches) {
		DeviceUtils.init();
		CornersProperty property = new CornersProperty();
		// The radius is converted from 4 dp to pixels for the current display density before the
		// transform is built, so the rounding looks the same on every screen.
		property.setCornerRadius(SystemInfoUtils.dpToPx(context, 4));
		cornerTransform = new com.xiaweizi.cornerslibrary.CornerTransform(context, property);
		this.context = context;
		this.mutulKeys = mutulKeys;
		this.mutulInfo = mutulInfo;
		this.switches = switches;
		if (mutulInfo != null) {
			DeviceUtils.init();
			
			// Types 1 and 2 use the checkbox path. Only checkedPositions is created, stateByMac
			// stays empty, and the list is rebuilt with slot-holding switches first.
			if (mutulInfo.getMutulType() == 1 || mutulInfo.getMutulType() == 2) {
				DeviceUtils.init();
				
				checkedPositions = new ArrayList();
				this.switches = new ArrayList<>();
				ArrayList<Switch> otherSwitches = new ArrayList<>();
				// A null or empty input leaves this.switches as the new empty list, so
				// getItemCount returns 0.
				if (switches!= null && switches.size() > 0) {
					for (Switch switchObject : switches) {
						if (switchObject != null) {
							// Only the _a key is built here. A switch is therefore placed first
							// only when its channel a is in a slot, and its other channels are
							// never checked on this path.
							String mutulKey = switchObject.getSwtichMac() + "_" + switchObject.getSwtichKind() + "_a";
							if (containsMutul(mutulInfo, mutulKey)) {
								this.switches.add(switchObject);
							} else {
								// A switch whose _a key is in mutulKeys but not in a slot falls
								// through both branches and is dropped, not moved to the end.
								if (!mutulKeys.contains(mutulKey)) // 除了mutualitem内的
									otherSwitches.add(switchObject);
							}
						}
					}
					// Appending after the loop keeps the selected switches on top, each group in
					// input order. Example: input [A, B, C] with only C's key in a slot and B's
					// key in mutulKeys gives [C, A].
					this.switches.addAll(otherSwitches);
				}
				// Returning here skips the stateByMac building that other types need.
				return;
			} else {
				DeviceUtils.init();
				// For other types, a null or empty switch list leaves this.switches exactly as
				// passed, and stateByMac stays the empty map from its field initializer.
				if (switches != null && switches.size() > 0) {
					DeviceUtils.init();
					// Three buckets set the final order: switches with a channel in mutulInfo go
					// straight into this.switches, then come switchList1, then switchList2. A
					// switch whose kind matches none of the group-four, group-two or group-three
					// checks goes into no bucket and is not shown.
					ArrayList<Switch> switchList1 = new ArrayList<>(); // 总的列表1
					ArrayList<Switch> switchList2 = new ArrayList<>(); // 总的列表2
					stateByMac = new HashMap<>();
					this.switches = new ArrayList<>();
					for (Switch switchObject : switches) {
						if (switchObject != null) {
							// Group-four kinds use only the _a key and get exactly one state: 0x10
							// if it is in a slot, 0x01 if it is only in mutulKeys, 0 otherwise.
							// Only the last case lands in switchList2.
							if (CommonUtils.isGroupFourCode(switchObject.getSwtichKind())) {
								String mutulKey = switchObject.getSwtichMac() + "_" + switchObject.getSwtichKind() + "_a";
								if (containsMutul(mutulInfo, mutulKey)) {
									stateByMac.put(switchObject.getSwtichMac(), 0x10);
									this.switches.add(switchObject);
								} else {
									if (mutulKeys.contains(mutulKey)) { // 是在列表里面的
										stateByMac.put(switchObject.getSwtichMac(), 0x01);
										switchList1.add(switchObject);
									} else {
										stateByMac.put(switchObject.getSwtichMac(), 0x0);
										switchList2.add(switchObject);
									}
								}
							} else if (CommonUtils.isGroupTwoCode(switchObject.getSwtichKind())) {
								String mutulKeyA = switchObject.getSwtichMac() + "_" + switchObject.getSwtichKind() + "_a";
								String mutulKeyB = switchObject.getSwtichMac() + "_" + switchObject.getSwtichKind() + "_b";
								// isContains records which channel is already in a slot, so that
								// the mutulKeys test below does not also mark that channel as
								// listed.
								boolean isContains[] = new boolean[] { false, false };
								// Only the first matching channel, tested a then b, gets a high
								// bit, so a device with both _a and _b in slots stores just 0x10.
								// Group-two switches not in a slot always go to switchList1,
								// whether or not their keys are listed.
								if (containsMutul(mutulInfo, mutulKeyA)
										|| containsMutul(mutulInfo, mutulKeyB)) {
									if (containsMutul(mutulInfo, mutulKeyA)) {
										stateByMac.put(switchObject.getSwtichMac(), 0x10);
										isContains[0] = true;
									} else {
										stateByMac.put(switchObject.getSwtichMac(), 0x20);
										isContains[1] = true;
									}
									this.switches.add(switchObject);
								} else {
									switchList1.add(switchObject);
								}
								
								// Low bits are ORed onto any value already stored for this MAC,
								// from the slot check above or from an earlier switch with the
								// same MAC. Example: _b in a slot and _a in mutulKeys gives 0x20 |
								// 0x1 = 0x21.
								boolean isContainsMutul[] = new boolean[] { false, false };
								if (mutulKeys.contains(mutulKeyA) && !isContains[0]) {
									isContainsMutul[0] = true;
								}
								if (mutulKeys.contains(mutulKeyB) && !isContains[1]) {
									isContainsMutul[1] = true;
								}
								if (isContainsMutul[0] && isContainsMutul[1]) {
									stateByMac.put(switchObject.getSwtichMac(),
											stateByMac.containsKey(switchObject.getSwtichMac()) ?
											stateByMac.get(switchObject.getSwtichMac()) | 0x1 | 0x2: 0x1 | 0x2);
								} else {
									if (isContainsMutul[0]) {
										stateByMac.put(switchObject.getSwtichMac(),
												stateByMac.containsKey(switchObject.getSwtichMac()) ?
												stateByMac.get(switchObject.getSwtichMac()) | 0x1 : 0x1);
									} else if (isContainsMutul[1]) {
										stateByMac.put(switchObject.getSwtichMac(), 
												stateByMac.containsKey(switchObject.getSwtichMac()) ?
												stateByMac.get(switchObject.getSwtichMac()) | 0x2: 0x2);
									} else  {
										// With no listed channel the stored value is kept, or 0 is
										// put. Either way every group-two MAC ends up with an
										// entry, so its taps are handled in bind.
										stateByMac.put(switchObject.getSwtichMac(), 
												stateByMac.containsKey(switchObject.getSwtichMac()) ?
												stateByMac.get(switchObject.getSwtichMac()) : 0);
									}
								}
							} else if (CommonUtils.isGroupThreeCode(switchObject.getSwtichKind())) {
								// Group three extends the same scheme to a third channel c, using
								// high bit 0x40 and low bit 0x4.
								String mutulKeyA = switchObject.getSwtichMac() + "_" + switchObject.getSwtichKind() + "_a";
								String mutulKeyB = switchObject.getSwtichMac() + "_" + switchObject.getSwtichKind() + "_b";
								String mutulKeyC = switchObject.getSwtichMac() + "_" + switchObject.getSwtichKind() + "_c";
								boolean isContains[] = new boolean[] { false, false, false };

								if (containsMutul(mutulInfo, mutulKeyA)
										|| containsMutul(mutulInfo, mutulKeyB) ||
										containsMutul(mutulInfo, mutulKeyC)) {
									// As with group two, only one high bit is set, chosen in a, b,
									// c order.
									if (containsMutul(mutulInfo, mutulKeyA)) {
										stateByMac.put(switchObject.getSwtichMac(), 0x10);
										isContains[0] = true;
									} else if (containsMutul(mutulInfo, mutulKeyB)) {
										stateByMac.put(switchObject.getSwtichMac(), 0x20);
										isContains[1] = true;
									} else {
										stateByMac.put(switchObject.getSwtichMac(), 0x40);
										isContains[2] = true;
									}
									this.switches.add(switchObject);
								} else {
									switchList1.add(switchObject);
								}

								boolean isContainsMutul[] = new boolean[] { false, false, false };
								if (mutulKeys.contains(mutulKeyA) && !isContains[0]) {
									isContainsMutul[0] = true;
								}
								if (mutulKeys.contains(mutulKeyB) && !isContains[1]) {
									isContainsMutul[1] = true;
								}
								if (mutulKeys.contains(mutulKeyC) && !isContains[2]) {
									isContainsMutul[2] = true;
								}

								// The seven non-empty combinations of listed channels are spelled
								// out. Each ORs the same bits that setting 0x1, 0x2 and 0x4 one at
								// a time would. Example: a and c listed, with nothing stored yet,
								// gives 0x1 | 0x4 = 0x5.
								if (isContainsMutul[0] && isContainsMutul[1] && isContainsMutul[2]) {
									stateByMac.put(switchObject.getSwtichMac(),
											stateByMac.containsKey(switchObject.getSwtichMac()) ?
											stateByMac.get(switchObject.getSwtichMac()) | 0x1 | 0x2 | 0x4: 0x1 | 0x2 | 0x4);
								} else {
									if (isContainsMutul[0] && isContainsMutul[1]) {
										stateByMac.put(switchObject.getSwtichMac(),
												stateByMac.containsKey(switchObject.getSwtichMac()) ?
												stateByMac.get(switchObject.getSwtichMac()) | 0x1 | 0x2: 0x1 | 0x2);
									} else if (isContainsMutul[0] && isContainsMutul[2]) {
										stateByMac.put(switchObject.getSwtichMac(),
												stateByMac.containsKey(switchObject.getSwtichMac()) ?
												stateByMac.get(switchObject.getSwtichMac()) | 0x1 | 0x4: 0x1 | 0x4);
									} else if (isContainsMutul[1] && isContainsMutul[2]) {
										stateByMac.put(switchObject.getSwtichMac(),
												stateByMac.containsKey(switchObject.getSwtichMac()) ?
												stateByMac.get(switchObject.getSwtichMac()) | 0x2 | 0x4: 0x2 | 0x4);
									} else if (isContainsMutul[0]) {
										stateByMac.put(switchObject.getSwtichMac(),
												stateByMac.containsKey(switchObject.getSwtichMac()) ?
														stateByMac.get(switchObject.getSwtichMac()) | 0x1 : 0x1);
									} else if (isContainsMutul[1]) {
										stateByMac.put(switchObject.getSwtichMac(),
												stateByMac.containsKey(switchObject.getSwtichMac()) ?
														stateByMac.get(switchObject.getSwtichMac()) | 0x2: 0x2);
									} else if (isContainsMutul[2]) {
										stateByMac.put(switchObject.getSwtichMac(),
												stateByMac.containsKey(switchObject.getSwtichMac()) ?
														stateByMac.get(switchObject.getSwtichMac()) | 0x4: 0x4);
									} else {
										// Same rule as group two: with nothing listed the value
										// stays, or 0 is put, so the MAC still gets an entry.
										stateByMac.put(switchObject.getSwtichMac(),
												stateByMac.containsKey(switchObject.getSwtichMac()) ?
														stateByMac.get(switchObject.getSwtichMac()) : 0);
									}
								}
							}
						}
					}
					// Final order: slot-holding switches, then switchList1, then switchList2.
					this.switches.addAll(switchList1);
					this.switches.addAll(switchList2);
					new StringBuilder("datall:").append(this.switches.size());
					DeviceUtils.init();
				}
			}
		}
	}

	/**
	 * Returns the same instance that the row handlers edit in place, so its slots reflect every
	 * tap and checkbox change made so far.
	 */
	public MutulInfo getMutulInfo() {
		return mutulInfo;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Every row uses one layout and one holder type. Inflating with attachToRoot false lets
		// the RecyclerView attach the view itself, while the parent still supplies the layout
		// params.
		View view = LayoutInflater.from(context).inflate(R.layout.mutual_edit_layout, viewGroup, false);
		DeviceUtils.init();
		return new DeviceViewHolder(view);
	}
	
	/**
	 * Holds the views of one row. The light, curtain, dimmer and IR areas share a single layout,
	 * and onBindViewHolder shows the area that matches each switch kind.
	 */
	final class DeviceViewHolder extends RecyclerView.ViewHolder{
		
		/**
		 * 选择模块灯
		 */
		ImageButton lightButton1, lightButton2, lightButton3;
		/**
		 * 模块名称
		 */
		TextView nameText1, nameText2, nameText3;
		/**
		 * 选择模块的lay
		 */
		LinearLayout lightLayout1, lightLayout2, lightLayout3, normalLayout;
		/**
		 * 红外
		 */
		LinearLayout irLayout;
		/**
		 * 调光
		 */
		LinearLayout dimmerLayout;
		/**
		 * 新窗帘
		 */
		LinearLayout curtainLayout;
		
		FrameLayout irFrame;
		/**
		 * 模块种类
		 */
		ImageButton deviceKindButton;
		
		/**
		 * 无警报显示
		 */
		ImageView noAlarmView;
		/**
		 * 调光
		 */
		SeekBar dimmerSeekBar;
		/**
		 * 窗帘
		 */
		SeekBar curtainSeekBar;
		/**
		 * 红外数值
		 */
		TextView irValueText;
		/**
		 * 调光的名字
		 */
		TextView dimmerNameText;
		/**
		 * 新窗帘的名字
		 */
		TextView curtainNameText;
		/**
		 * 选择
		 */
		CheckBox selectCheckBox;
		
		/**
		 * Container of selectCheckBox. Bind shows it for curtain-key, curtain and dimmer kinds and
		 * hides it for one-, two- and three-way kinds.
		 */
		LinearLayout rightCheckLayout;
		
		public DeviceViewHolder(View itemView) {
			super(itemView);
			deviceKindButton = (ImageButton) itemView.findViewById(R.id.device_kind);
			noAlarmView = (ImageView) itemView.findViewById(R.id.no_alarm);
            lightButton1 = (ImageButton) itemView.findViewById(R.id.device_light_item_imageview1);
            lightButton2 = (ImageButton) itemView.findViewById(R.id.device_light_item_imageview2);
            lightButton3 = (ImageButton) itemView.findViewById(R.id.device_light_item_imageview3);
            nameText1 = (TextView) itemView.findViewById(R.id.device_light_item_textview1);
            nameText2 = (TextView) itemView.findViewById(R.id.device_light_item_textview2);
            nameText3 = (TextView) itemView.findViewById(R.id.device_light_item_textview3);
            lightLayout1 = (LinearLayout) itemView.findViewById(R.id.device_light_item_linearlayout1);
            lightLayout2 = (LinearLayout) itemView.findViewById(R.id.device_light_item_linearlayout2);
            lightLayout3 = (LinearLayout) itemView.findViewById(R.id.device_light_item_linearlayout3);
            normalLayout = (LinearLayout) itemView.findViewById(R.id.nomal_layout);
            irLayout = (LinearLayout) itemView.findViewById(R.id.device_ir_layout);
            dimmerLayout = (LinearLayout) itemView.findViewById(R.id.device_dimmer_layout);
            curtainLayout = (LinearLayout) itemView.findViewById(R.id.device_curtain_layout);
            dimmerSeekBar = (SeekBar) itemView.findViewById(R.id.device_dimmer_seekbar);
            curtainSeekBar = (SeekBar) itemView.findViewById(R.id.device_newcurtain_seekbar);
            irValueText = (TextView) itemView.findViewById(R.id.device_ir_value_text);
            dimmerNameText = (TextView) itemView.findViewById(R.id.device_dimmer_name);
            curtainNameText = (TextView) itemView.findViewById(R.id.device_newcurtain_name);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.select_checkbox);
            irFrame = (FrameLayout) itemView.findViewById(R.id.frame_device_ir);
            rightCheckLayout = (LinearLayout) itemView.findViewById(R.id.right_check_layout);
            
            // Light buttons are made non-clickable so that a tap reaches the enclosing
            // lightLayout, which carries both the click listener and the position tag.
            lightButton1.setClickable(false);
            lightButton2.setClickable(false);
            lightButton3.setClickable(false);
		}
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof DeviceViewHolder) {
			new StringBuilder("-p:").append(position);
			DeviceUtils.init();
			// The position indexes this.switches, the possibly reordered list built by the
			// constructor.
			final Switch device = switches.get(position);
			
			// The byte cast keeps the low 8 bits, so switch values 0 to 127 reach the seek bars
			// unchanged while 128 to 255 arrive as negative numbers.
			final byte switchState = (byte) device.getSwitchValue();
			
			int deviceKind = device.getSwtichKind();
            // imageRes is the per-kind default drawable, and it becomes the Glide placeholder when
            // a remote image is loaded further down. Kinds that reach the default case keep
            // R.drawable.light.
            int imageRes = R.drawable.light;
			switch (deviceKind) {
			// 窗帘按键
			case 0x08:
			case 0x40:
			case 0x50:
			case 0x56:
			case 0x63:
			case 0xa8:
				{
					DeviceViewHolder deviceViewHolder = (DeviceViewHolder)holder;
					deviceViewHolder.lightLayout1.setVisibility(View.VISIBLE);
					deviceViewHolder.lightLayout2.setVisibility(View.VISIBLE);
					deviceViewHolder.lightLayout3.setVisibility(View.VISIBLE);
					deviceViewHolder.irLayout.setVisibility(View.GONE);
					deviceViewHolder.curtainLayout.setVisibility(View.GONE);
					deviceViewHolder.dimmerLayout.setVisibility(View.GONE);
					deviceViewHolder.rightCheckLayout.setVisibility(View.VISIBLE);
					// Listeners and backgrounds are cleared because a reused holder may still
					// carry the tap handlers and ovals of a light row. Curtain-key rows are picked
					// only through the checkbox.
					deviceViewHolder.lightLayout1.setOnClickListener(null);
					deviceViewHolder.lightLayout2.setOnClickListener(null);
					deviceViewHolder.lightLayout3.setOnClickListener(null);
					deviceViewHolder.lightButton1.setBackground(null);
					deviceViewHolder.lightButton2.setBackground(null);
					deviceViewHolder.lightButton3.setBackground(null);
					
					deviceViewHolder.nameText1.setText(device.getSwitchName1());
                    deviceViewHolder.nameText2.setText(device.getSwitchName2());
                    deviceViewHolder.nameText3.setText(device.getSwitchName3());
                    // An imageKind of 0 gives the curtain default; any other value indexes
                    // imagedatas at imageKind minus one.
                    int imageTag = device.getImageKind();
                    if( imageTag  == 0 ){
                        deviceViewHolder.deviceKindButton.setImageResource( R.drawable.curtain_kind );
                    }else{
                        deviceViewHolder.deviceKindButton.setImageResource( imagedatas[imageTag - 1]);
                    }
                    // An image id of 0 keeps the built-in open, stop and close icons for the three
                    // cells. A non-zero id is mapped to a drawable by
                    // DeviceUtils2.getDeviceIconBRes1.
                    int resImg1 = device.getImageId1();
                    if( resImg1 == 0 ){
                        deviceViewHolder.lightButton1.setImageResource(R.drawable.curtain_open);
                    }else{
                        int res = DeviceUtils2.getDeviceIconBRes1(resImg1);
                        deviceViewHolder.lightButton1.setImageResource(res);
                    }
                    int resImg2 = device.getImageId2();
                    if( resImg2 == 0 ){
                        deviceViewHolder.lightButton2.setImageResource(R.drawable.curtain_stop);
                    }else{
                        int res = DeviceUtils2.getDeviceIconBRes1(resImg2);
                        deviceViewHolder.lightButton2.setImageResource(res);
                    }
                    int resImg3 = device.getImageId3();
                    if( resImg3  == 0 ){
                        deviceViewHolder.lightButton3.setImageResource(R.drawable.curtain_close);
                    }else{
                        int res = DeviceUtils2.getDeviceIconBRes1(resImg3);
                        deviceViewHolder.lightButton3.setImageResource(res);
                    }
                    imageRes = R.drawable.curtain_kind;
				}
				
				break;
			// 两路
			case 0x02:
			case 0x3a:
			case 0x4b:
			case 0x54:
			case 0x62:
			case 0xa2:
			{
				DeviceViewHolder deviceViewHolder = (DeviceViewHolder)holder;
				// INVISIBLE rather than GONE keeps the middle cell's space. Channel a is drawn in
				// lightButton1 and channel b in lightButton3, so the two channels sit in the outer
				// cells.
				deviceViewHolder.lightLayout2.setVisibility(View.INVISIBLE);
				deviceViewHolder.lightLayout1.setVisibility(View.VISIBLE);
				deviceViewHolder.lightLayout3.setVisibility(View.VISIBLE);
				deviceViewHolder.curtainLayout.setVisibility(View.GONE);
				deviceViewHolder.dimmerLayout.setVisibility(View.GONE);
				deviceViewHolder.irLayout.setVisibility(View.GONE);
				
				// Two-way rows are picked through the light cells, so the checkbox area is hidden.
				deviceViewHolder.rightCheckLayout.setVisibility(View.GONE);
				
				deviceViewHolder.nameText1.setText(device.getSwitchName1());
                deviceViewHolder.nameText3.setText(device.getSwitchName3());
                int kind = device.getImageKind();
                if( kind  == 0 ){
                    deviceViewHolder.deviceKindButton.setImageResource( R.drawable.light );
                }else{
                    deviceViewHolder.deviceKindButton.setImageResource( imagedatas[kind-1]);
                }
                int resImg1 = device.getImageId1();
                deviceViewHolder.lightButton1.setImageResource(R.drawable.new_item_light_off);
                
                int resImg2 = device.getImageId3();
                deviceViewHolder.lightButton3.setImageResource(R.drawable.new_item_light_off);
                
                // Each button tests its low (listed) bit before its high (selected) bit. Example:
                // combine 0x21 gives lightButton1 the black oval from 0x1 and lightButton3 the red
                // oval from 0x20.
                if (stateByMac.containsKey(device.getSwtichMac())) {
                	int combine = stateByMac.get(device.getSwtichMac());
                	if ((combine & 0x1) > 0) {
                		deviceViewHolder.lightButton1.setBackground(context.getResources().getDrawable(R.drawable.oval_black_bg));
                	} else if ((combine & 0x10) > 0) {
                		deviceViewHolder.lightButton1.setBackground(context.getResources().getDrawable(R.drawable.oval_read_bg));
                	} else {
                		deviceViewHolder.lightButton1.setBackground(null);
                	}
                	
                	if ((combine & 0x2) > 0) {
                		deviceViewHolder.lightButton3.setBackground(context.getResources().getDrawable(R.drawable.oval_black_bg));
                	} else if ((combine & 0x20) > 0) {
                		deviceViewHolder.lightButton3.setBackground(context.getResources().getDrawable(R.drawable.oval_read_bg));
                	} else {
                		deviceViewHolder.lightButton3.setBackground(null);
                	}
                } else {
                	deviceViewHolder.lightButton1.setBackground(null);
                	deviceViewHolder.lightButton3.setBackground(null);
                }
                
                // Channel a handler. It reads the row position from the layout's tag at tap time,
                // because the tags are refreshed at the end of each bind. If the MAC has no
                // stateByMac entry, the tap does nothing.
                deviceViewHolder.lightLayout1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int index = (Integer) (v.getTag());
						if (stateByMac.containsKey(device.getSwtichMac())) {
							int combine = stateByMac.get(device.getSwtichMac());
							// A listed channel cannot be toggled.
							if ((combine & 0x1) > 0) {
								return;
							} else if ((combine & 0x10) > 0) {
								stateByMac.put(device.getSwtichMac(), combine & 0xef);
								notifyItemChanged(index);
								countMutulSlots(mutulInfo, device.getSwtichMac());
								if (mutulSlots[0]) {
									mutulInfo.setMutul1(null);
								} else if (mutulSlots[1]) {
									mutulInfo.setMutul2(null);
								} else {
									mutulInfo.setMutul3(null);
								}
							} else {
								// Select: countMutulSlots returns the number of filled slots and
								// marks the slots that hold this MAC. A slot already holding this
								// MAC is overwritten, so one device occupies at most one slot.
								// Otherwise the key goes into the first empty slot.
								String mutulKey = device.getSwtichMac() + "_" + device.getSwtichKind() + "_a";
								int mutulindex = countMutulSlots(mutulInfo, device.getSwtichMac());
								if (mutulSlots[0]) {
									mutulInfo.setMutul1(mutulKey);
								} else if (mutulSlots[1]) {
									mutulInfo.setMutul2(mutulKey);
								} else if (!mutulSlots[2]) {
									// Reaching here, no slot holds this MAC, so a count of 3 means
									// no slot is free and the tap is refused with a toast.
									if (mutulindex >= 3) {
										Toaster.showToast("no more than 3 items");
										return;
									}
									String mutulitem1 = mutulInfo.getMutul1();
									String mutulitem2 = mutulInfo.getMutul2();
									String mutulitem3 = mutulInfo.getMutul3();
									if (mutulitem1 == null || TextUtils.isEmpty(mutulitem1)) {
										mutulInfo.setMutul1(mutulKey);
									} else if (mutulitem2 == null || TextUtils.isEmpty(mutulitem2)) {
										mutulInfo.setMutul2(mutulKey);
									} else {
										mutulInfo.setMutul3(mutulKey);
									}
								} else {
									mutulInfo.setMutul3(mutulKey);
								}
								// The OR sets the selected bit, and the 0x1f mask drops 0x20 and
								// 0x40, because the slot holding this MAC's other channel has just
								// been overwritten. Example: combine 0x20 becomes (0x20 | 0x10) &
								// 0x1f = 0x10.
								stateByMac.put(device.getSwtichMac(), ((combine | 0x10) & 0x1f));
								notifyItemChanged(index);
							}
						}
					}
				});
                
                // Channel b handler. It mirrors channel a, using key suffix _b, bit 0x20, clear
                // mask 0xdf and keep mask 0x2f.
                deviceViewHolder.lightLayout3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int index = (Integer) (v.getTag());
						if (stateByMac.containsKey(device.getSwtichMac())) {
							int combine = stateByMac.get(device.getSwtichMac());
							if ((combine & 0x2) > 0) { 
								return ;
							} else if ((combine & 0x20) > 0) {
								stateByMac.put(device.getSwtichMac(), combine & 0xdf);
								notifyItemChanged(index);
								countMutulSlots(mutulInfo, device.getSwtichMac());
								if (mutulSlots[0]) {
									mutulInfo.setMutul1(null);
								} else if (mutulSlots[1]) {
									mutulInfo.setMutul2(null);
								} else {
									mutulInfo.setMutul3(null);
								}
							} else {
								String mutulKey = device.getSwtichMac() + "_" + device.getSwtichKind() + "_b";
								int mutulindex = countMutulSlots(mutulInfo, device.getSwtichMac());
								if (mutulSlots[0]) {
									mutulInfo.setMutul1(mutulKey);
								} else if (mutulSlots[1]) {
									mutulInfo.setMutul2(mutulKey);
								} else if (!mutulSlots[2]) {
									if (mutulindex >= 3) {
										Toaster.showToast("no more than 3 items");
										return;
									}
									String mutulitem1 = mutulInfo.getMutul1();
									String mutulitem2 = mutulInfo.getMutul2();
									String mutulitem3 = mutulInfo.getMutul3();
									if (mutulitem1 == null || TextUtils.isEmpty(mutulitem1)) {
										mutulInfo.setMutul1(mutulKey);
									} else if (mutulitem2 == null || TextUtils.isEmpty(mutulitem2)) {
										mutulInfo.setMutul2(mutulKey);
									} else {
										mutulInfo.setMutul3(mutulKey);
									}
								} else {
									mutulInfo.setMutul3(mutulKey);
								}
								// Low bits survive the mask while the other selected bit goes.
								// Example: 0x10 becomes 0x30 & 0x2f = 0x20, and 0x1 becomes 0x21.
								stateByMac.put(device.getSwtichMac(), ((combine | 0x20) & 0x2f));
								notifyItemChanged(index);
							}
						}
					}
				}); 
                imageRes = R.drawable.light;
			}
			break;
			// 三路
			case 0x03:
			case 0x3b:
			case 0x4c:
			case 0x55:
			case 0xa3:
			{
				DeviceViewHolder deviceViewHolder = (DeviceViewHolder)holder;
				// Three-way rows show all three cells, with channels a, b and c in lightButton1 to
				// lightButton3.
				deviceViewHolder.lightLayout2.setVisibility(View.VISIBLE);
				deviceViewHolder.lightLayout1.setVisibility(View.VISIBLE);
				deviceViewHolder.lightLayout3.setVisibility(View.VISIBLE);
				deviceViewHolder.curtainLayout.setVisibility(View.GONE);
				deviceViewHolder.dimmerLayout.setVisibility(View.GONE);
				deviceViewHolder.irLayout.setVisibility(View.GONE);
				deviceViewHolder.rightCheckLayout.setVisibility(View.GONE);
				
				deviceViewHolder.nameText1.setText(device.getSwitchName1());
                deviceViewHolder.nameText2.setText(device.getSwitchName2());
                deviceViewHolder.nameText3.setText(device.getSwitchName3());
                
				int kind = device.getImageKind();
				if( kind  == 0 ){
                    deviceViewHolder.deviceKindButton.setImageResource( R.drawable.light );
                }else{
                    deviceViewHolder.deviceKindButton.setImageResource( imagedatas[kind-1]);
                }
				
                int resImg1 = device.getImageId1();
                deviceViewHolder.lightButton1.setImageResource(R.drawable.new_item_light_off);
                int resImg2 = device.getImageId2();
                deviceViewHolder.lightButton2.setImageResource(R.drawable.new_item_light_off);
                int resImg3 = device.getImageId3();
                deviceViewHolder.lightButton3.setImageResource(R.drawable.new_item_light_off);
                // Same precedence as the two-way rows, with one bit pair per button: 0x1 and 0x10,
                // 0x2 and 0x20, 0x4 and 0x40.
                if (stateByMac.containsKey(device.getSwtichMac())) {
                	int combine = stateByMac.get(device.getSwtichMac());
                	if ((combine & 0x1) > 0) {
                		deviceViewHolder.lightButton1.setBackground(context.getResources().getDrawable(R.drawable.oval_black_bg));
                	} else if ((combine & 0x10) > 0) {
                		deviceViewHolder.lightButton1.setBackground(context.getResources().getDrawable(R.drawable.oval_read_bg));
                	} else {
                		deviceViewHolder.lightButton1.setBackground(null);
                	}
                	
                	if ((combine & 0x2) > 0) {
                		deviceViewHolder.lightButton2.setBackground(context.getResources().getDrawable(R.drawable.oval_black_bg));
                	} else if ((combine & 0x20) > 0) {
                		deviceViewHolder.lightButton2.setBackground(context.getResources().getDrawable(R.drawable.oval_read_bg));
                	} else {
                		deviceViewHolder.lightButton2.setBackground(null);
                	}
                	
                	if ((combine & 0x4) > 0) {
                		deviceViewHolder.lightButton3.setBackground(context.getResources().getDrawable(R.drawable.oval_black_bg));
                	} else if ((combine & 0x40) > 0) {
                		deviceViewHolder.lightButton3.setBackground(context.getResources().getDrawable(R.drawable.oval_read_bg));
                	} else {
                		deviceViewHolder.lightButton3.setBackground(null);
                	}
                } else {
                	deviceViewHolder.lightButton1.setBackground(null);
                	deviceViewHolder.lightButton2.setBackground(null);
                	deviceViewHolder.lightButton3.setBackground(null);
                }
                
                // Channel a handler, identical to the two-way one. Its keep mask 0x1f also drops
                // 0x40, so selecting a replaces whichever channel of this device was selected
                // before.
                deviceViewHolder.lightLayout1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int index = (Integer) (v.getTag());
						if (stateByMac.containsKey(device.getSwtichMac())) {
							int combine = stateByMac.get(device.getSwtichMac());
							if ((combine & 0x1) > 0) {
								return;
							} else if ((combine & 0x10) > 0) {
								stateByMac.put(device.getSwtichMac(), combine & 0xef);
								notifyItemChanged(index);
								countMutulSlots(mutulInfo, device.getSwtichMac());
								if (mutulSlots[0]) {
									mutulInfo.setMutul1(null);
								} else if (mutulSlots[1]) {
									mutulInfo.setMutul2(null);
								} else {
									mutulInfo.setMutul3(null);
								}
							} else {
								String mutulKey = device.getSwtichMac() + "_" + device.getSwtichKind() + "_a";
								int mutulindex = countMutulSlots(mutulInfo, device.getSwtichMac());
								if (mutulSlots[0]) {
									mutulInfo.setMutul1(mutulKey);
								} else if (mutulSlots[1]) {
									mutulInfo.setMutul2(mutulKey);
								} else if (!mutulSlots[2]) {
									if (mutulindex >= 3) {
										Toaster.showToast("no more than 3 items");
										return;
									}
									String mutulitem1 = mutulInfo.getMutul1();
									String mutulitem2 = mutulInfo.getMutul2();
									String mutulitem3 = mutulInfo.getMutul3();
									if (mutulitem1 == null || TextUtils.isEmpty(mutulitem1)) {
										mutulInfo.setMutul1(mutulKey);
									} else if (mutulitem2 == null || TextUtils.isEmpty(mutulitem2)) {
										mutulInfo.setMutul2(mutulKey);
									} else {
										mutulInfo.setMutul3(mutulKey);
									}
								} else {
									mutulInfo.setMutul3(mutulKey);
								}
								stateByMac.put(device.getSwtichMac(), ((combine | 0x10) & 0x1f));
								notifyItemChanged(index);
							}
						}
					}
				});
                
                // Channel b handler. Keep mask 0x2f drops 0x10 and 0x40 when b is selected.
                deviceViewHolder.lightLayout2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int index = (Integer) (v.getTag());
						if (stateByMac.containsKey(device.getSwtichMac())) {
							int combine = stateByMac.get(device.getSwtichMac());
							if ((combine & 0x2) > 0) { 
								return ;
							} else if ((combine & 0x20) > 0) {
								stateByMac.put(device.getSwtichMac(), combine & 0xdf);
								notifyItemChanged(index);
								countMutulSlots(mutulInfo, device.getSwtichMac());
								if (mutulSlots[0]) {
									mutulInfo.setMutul1(null);
								} else if (mutulSlots[1]) {
									mutulInfo.setMutul2(null);
								} else {
									mutulInfo.setMutul3(null);
								}
							} else {
								String mutulKey = device.getSwtichMac() + "_" + device.getSwtichKind() + "_b";
								int mutulindex = countMutulSlots(mutulInfo, device.getSwtichMac());
								if (mutulSlots[0]) {
									mutulInfo.setMutul1(mutulKey);
								} else if (mutulSlots[1]) {
									mutulInfo.setMutul2(mutulKey);
								} else if (!mutulSlots[2]) {
									if (mutulindex >= 3) {
										Toaster.showToast("no more than 3 items");
										return;
									}
									String mutulitem1 = mutulInfo.getMutul1();
									String mutulitem2 = mutulInfo.getMutul2();
									String mutulitem3 = mutulInfo.getMutul3();
									if (mutulitem1 == null || TextUtils.isEmpty(mutulitem1)) {
										mutulInfo.setMutul1(mutulKey);
									} else if (mutulitem2 == null || TextUtils.isEmpty(mutulitem2)) {
										mutulInfo.setMutul2(mutulKey);
									} else {
										mutulInfo.setMutul3(mutulKey);
									}
								} else {
									mutulInfo.setMutul3(mutulKey);
								}
								stateByMac.put(device.getSwtichMac(), ((combine | 0x20) & 0x2f));
								notifyItemChanged(index);
							}
						}
					}
				}); 
				
                // Channel c handler, using suffix _c, high bit 0x40, clear mask 0xbf and keep mask
                // 0x4f. Example: combine 0x12 becomes 0x52 & 0x4f = 0x42, which keeps the listed b
                // bit and moves the selection from a to c.
                deviceViewHolder.lightLayout3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int index = (Integer) (v.getTag());
						if (stateByMac.containsKey(device.getSwtichMac())) {
							int combine = stateByMac.get(device.getSwtichMac());
							if ((combine & 0x4) > 0) {
								return ;
							} else if ((combine & 0x40) > 0) {
								stateByMac.put(device.getSwtichMac(), combine & 0xbf);
								notifyItemChanged(index);
								countMutulSlots(mutulInfo, device.getSwtichMac());
								if (mutulSlots[0]) {
									mutulInfo.setMutul1(null);
								} else if (mutulSlots[1]) {
									mutulInfo.setMutul2(null);
								} else {
									mutulInfo.setMutul3(null);
								}
							} else {
								String mutulKey = device.getSwtichMac() + "_" + device.getSwtichKind() + "_c";
								int mutulindex = countMutulSlots(mutulInfo, device.getSwtichMac());
								if (mutulSlots[0]) {
									mutulInfo.setMutul1(mutulKey);
								} else if (mutulSlots[1]) {
									mutulInfo.setMutul2(mutulKey);
								} else if (!mutulSlots[2]) {
									if (mutulindex >= 3) {
										Toaster.showToast("no more than 3 items");
										return;
									}
									String mutulitem1 = mutulInfo.getMutul1();
									String mutulitem2 = mutulInfo.getMutul2();
									String mutulitem3 = mutulInfo.getMutul3();
									if (mutulitem1 == null || TextUtils.isEmpty(mutulitem1)) {
										mutulInfo.setMutul1(mutulKey);
									} else if (mutulitem2 == null || TextUtils.isEmpty(mutulitem2)) {
										mutulInfo.setMutul2(mutulKey);
									} else {
										mutulInfo.setMutul3(mutulKey);
									}
								} else {
									mutulInfo.setMutul3(mutulKey);
								}
								stateByMac.put(device.getSwtichMac(), ((combine | 0x40) & 0x4f));
								notifyItemChanged(index);
							}
						}
					}
				}); 
				imageRes = R.drawable.light;
			}
				
			break;
			case 0x10: // 窗帘的kind,新的
			case 0x48: // 窗帘的kind
				// Curtain kinds show only the curtain slider. Its range is 0 to 100, and its
				// progress comes from the switch value.
				DeviceViewHolder deviceViewHolder = (DeviceViewHolder)holder;
				deviceViewHolder.lightLayout1.setVisibility(View.GONE);
				deviceViewHolder.lightLayout2.setVisibility(View.GONE);
				deviceViewHolder.lightLayout3.setVisibility(View.GONE);
				deviceViewHolder.irLayout.setVisibility(View.GONE);
				deviceViewHolder.curtainLayout.setVisibility(View.VISIBLE);
				deviceViewHolder.dimmerLayout.setVisibility(View.GONE);
				deviceViewHolder.rightCheckLayout.setVisibility(View.VISIBLE);
				deviceViewHolder.curtainNameText.setText( device.getSwitchName2() );
				deviceViewHolder.curtainSeekBar.setMax(100);
				deviceViewHolder.curtainSeekBar.setProgress(switchState);
				deviceViewHolder.curtainSeekBar.setTag(position);
				
				int imageKindTag = device.getImageKind();
                if( imageKindTag  == 0 ){
                    deviceViewHolder.deviceKindButton.setImageResource( R.drawable.curtain_kind );
                }else{
                    deviceViewHolder.deviceKindButton.setImageResource(imagedatas[imageKindTag - 1]);
                }
				
				// onProgressChanged records only drags made by the user, so the setProgress call
				// during bind leaves seekValue alone. onStopTrackingTouch then stores seekValue
				// into the switch at the position captured when the row was bound.
				deviceViewHolder.curtainSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int index = (Integer) seekBar.getTag();
						// The value is written to the model object in the list; nothing here
						// redraws the row or notifies the adapter.
						switches.get(position).setSwitchValue(seekValue);
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						if (fromUser) {
							seekValue = (byte) progress;
						}
					}
				});
				imageRes = R.drawable.curtain_kind;
				break;
			// 调光
			case 0x04:
			case 0x3c:
			case 0x4d:
			case 0x42:
				// Dimmer kinds mirror the curtain row, using the dimmer slider and dimmer_icon as
				// the default image.
				DeviceViewHolder deviceViewHolder1 = (DeviceViewHolder)holder;
				deviceViewHolder1.lightLayout1.setVisibility(View.GONE);
				deviceViewHolder1.lightLayout2.setVisibility(View.GONE);
				deviceViewHolder1.lightLayout3.setVisibility(View.GONE);
				deviceViewHolder1.irLayout.setVisibility(View.GONE);
				deviceViewHolder1.curtainLayout.setVisibility(View.GONE);
				deviceViewHolder1.dimmerLayout.setVisibility(View.VISIBLE);
				deviceViewHolder1.rightCheckLayout.setVisibility(View.VISIBLE);
				deviceViewHolder1.dimmerSeekBar.setMax(100);
				deviceViewHolder1.dimmerSeekBar.setProgress(switchState);
				deviceViewHolder1.dimmerSeekBar.setTag(position);
				
				deviceViewHolder1.dimmerNameText.setText( device.getSwitchName2() );
				int imageKindTag1 = device.getImageKind();
                if( imageKindTag1  == 0 ){
                    deviceViewHolder1.deviceKindButton.setImageResource( R.drawable.dimmer_icon );
                }else{
                    deviceViewHolder1.deviceKindButton.setImageResource(imagedatas[imageKindTag1 - 1]);
                }
				
				// Same capture-and-store pattern as the curtain slider, sharing the single
				// seekValue field.
				deviceViewHolder1.dimmerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int index = (Integer) seekBar.getTag();
						switches.get(position).setSwitchValue(seekValue);
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						if (fromUser) {
							seekValue = (byte) progress;
						}
					}
				});
				imageRes = R.drawable.dimmer_icon;
				break;
			// 单路
			case 0x01:
			case 0x39:
			case 0x4a:
			case 0x53:
			case 0x61:
			case 0x6b:
			case 0xa1:
			{
				DeviceViewHolder deviceViewHolder2 = (DeviceViewHolder)holder;
				// Single-way rows show only the middle cell; the outer cells are INVISIBLE so they
				// still keep their space.
				deviceViewHolder2.lightLayout1.setVisibility(View.INVISIBLE);
				deviceViewHolder2.lightLayout2.setVisibility(View.VISIBLE);
				deviceViewHolder2.lightLayout3.setVisibility(View.INVISIBLE);
				deviceViewHolder2.curtainLayout.setVisibility(View.GONE);
				deviceViewHolder2.irLayout.setVisibility(View.GONE);
				deviceViewHolder2.dimmerLayout.setVisibility(View.GONE);
				deviceViewHolder2.rightCheckLayout.setVisibility(View.GONE);
				deviceViewHolder2.nameText2.setText(device.getSwitchName2());
				int deviceKind1 = device.getImageKind();
				new StringBuilder("-").append(deviceKind1);
				DeviceUtils.init();
                if( deviceKind1  == 0 ){
                    deviceViewHolder2.deviceKindButton.setImageResource( R.drawable.light );
                }else{
                    deviceViewHolder2.deviceKindButton.setImageResource( imagedatas[deviceKind1-1]);
                }
                
                new StringBuilder("--").append(switchState);
				DeviceUtils.init();
                int resImg2 = device.getImageId2();
                deviceViewHolder2.lightButton2.setImageResource(R.drawable.new_item_light_off);
                // Unlike the multi-channel rows, the state is compared for equality, so only
                // exactly 0x01 or 0x10 draws an oval.
                if (stateByMac.containsKey(device.getSwtichMac())) {
                	if (stateByMac.get(device.getSwtichMac()) == 0x01) {
                		deviceViewHolder2.lightButton2.setBackground(context.getResources().getDrawable(R.drawable.oval_black_bg));
                	} else if (stateByMac.get(device.getSwtichMac()) == 0x10) {
                		deviceViewHolder2.lightButton2.setBackground(context.getResources().getDrawable(R.drawable.oval_read_bg));
                	} else {
                		deviceViewHolder2.lightButton2.setBackground(null);
                	}
                } else {
                	deviceViewHolder2.lightButton2.setBackground(null);
                }
                
                // Single-channel handler using key suffix _a. Selecting stores exactly 0x10 and
                // deselecting stores 0, replacing the whole value instead of setting or clearing
                // single bits.
                deviceViewHolder2.lightLayout2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int index = (Integer) (v.getTag());
						if (stateByMac.containsKey(device.getSwtichMac())) {
							int combine = stateByMac.get(device.getSwtichMac());
							if (combine == 0x01) {
								return ;
							} else if (combine == 0x10) {
								stateByMac.put(device.getSwtichMac(), 0);
								notifyItemChanged(index);
								countMutulSlots(mutulInfo, device.getSwtichMac());
								if (mutulSlots[0]) {
									mutulInfo.setMutul1(null);
								} else if (mutulSlots[1]) {
									mutulInfo.setMutul2(null);
								} else {
									mutulInfo.setMutul3(null);
								}
							} else {
								String mutulKey = device.getSwtichMac() + "_" + device.getSwtichKind() + "_a";
								int mutulindex = countMutulSlots(mutulInfo, device.getSwtichMac());
								if (mutulSlots[0]) {
									mutulInfo.setMutul1(mutulKey);
								} else if (mutulSlots[1]) {
									mutulInfo.setMutul2(mutulKey);
								} else if (!mutulSlots[2]) {
									if (mutulindex >= 3) {
										Toaster.showToast("no more than 3 items");
										return;
									}
									String mutulitem1 = mutulInfo.getMutul1();
									String mutulitem2 = mutulInfo.getMutul2();
									String mutulitem3 = mutulInfo.getMutul3();
									if (mutulitem1 == null || TextUtils.isEmpty(mutulitem1)) {
										mutulInfo.setMutul1(mutulKey);
									} else if (mutulitem2 == null || TextUtils.isEmpty(mutulitem2)) {
										mutulInfo.setMutul2(mutulKey);
									} else {
										mutulInfo.setMutul3(mutulKey);
									}
								} else {
									mutulInfo.setMutul3(mutulKey);
								}
								stateByMac.put(device.getSwtichMac(), 0x10);
								notifyItemChanged(index);
							}
						}
					}
					
				});
			}
				
				break;
			default:
				break;
			}
			// Common part for every kind: the device image, the position tags and the checkbox.
			DeviceViewHolder deviceViewHolder = (DeviceViewHolder)holder;
			
			deviceViewHolder.deviceKindButton.setTag(null);
			ImageButton deviceKindButton = deviceViewHolder.deviceKindButton;
			
            // The user id is needed only to build remote image URLs below.
            String uid = ((MYApplication)(MYApplication.getAppContext().getApplicationContext())).getUserUid();
            if (device != null) {
                // A non-empty local template path takes precedence. Its file is loaded only when
                // external storage is mounted and the file exists, and the remote URL is not tried
                // in that case even when the file is absent.
                if( device.getTempleImgPath() != null && !TextUtils.isEmpty( device.getTempleImgPath() ) ){
                    String destPath = device.getTempleImgPath();
                    if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )) {
                    	new StringBuilder("--").append(destPath);
						DeviceUtils.init();
                    	if (destPath != null && !TextUtils.isEmpty(destPath) ) {
                    		File file = new File(destPath);
							if (file.exists()) {
								// Local files load with fitCenter, the rounded-corner transform
								// and no animation, into the kind button.
								Glide.with(context).load( Uri.fromFile( file ) )
								.fitCenter(  )
								.bitmapTransform( new com.bumptech.glide.load.Transformation[]{ cornerTransform } ).dontAnimate().into(deviceKindButton);
							}
                        }
                    }
                }else{
                    // A remote image needs both a non-empty imgUrl and a non-empty uid. The kind's
                    // default drawable shows as the placeholder while it loads.
                    if( device.getImgUrl() != null && !TextUtils.isEmpty( device.getImgUrl() ) ){
                        if( uid != null && !TextUtils.isEmpty(uid ) ){
                            String s = HttpHelper.getImageUrl( uid ,device.getImgUrl() );
                            new StringBuilder("u:").append(s);
    						DeviceUtils.init();
                            Glide.with(context).load(s).placeholder(imageRes)
                            .bitmapTransform( new com.bumptech.glide.load.Transformation[]{ cornerTransform } ).into(deviceKindButton);
                        }
                    }
                }
            }
			
			// Tags are refreshed on every bind, so the click handlers, which read the tag when
			// tapped, see the holder's current position.
			deviceViewHolder.lightLayout1.setTag(position);
			deviceViewHolder.lightLayout2.setTag(position);
			deviceViewHolder.lightLayout3.setTag(position);
			deviceViewHolder.lightButton1.setTag(position);
			deviceViewHolder.lightButton2.setTag(position);
			deviceViewHolder.lightButton3.setTag(position);
			deviceViewHolder.lightLayout1.setEnabled(true);
			deviceViewHolder.lightLayout2.setEnabled(true);
			deviceViewHolder.lightLayout3.setEnabled(true);
			// 选择
			deviceViewHolder.selectCheckBox.setTag(new Integer(position));

			// Rows whose "_a" key is already in mutulKeys are pre-checked in the groups that have
			// checkedPositions (types 1 and 2), but only for selectable kinds, the curtain kinds
			// 0x10 and 0x48, and the curtain-key kinds.
			if (checkedPositions != null && mutulKeys != null && mutulKeys.contains(device.getSwtichMac() + "_" + device.getSwtichKind() + "_a")) {
				if (DeviceUtils2.isSelectableKind(device.getSwtichKind())) {
					// checkedPositions holds boxed Integers and contains() uses equals, so the
					// checkbox's Integer tag matches the same position value and no position is
					// added twice.
					if (!checkedPositions.contains(deviceViewHolder.selectCheckBox.getTag())) {
						checkedPositions.add(new Integer(position));
					}
				} else if (device.getSwtichKind() == 0x10 || device.getSwtichKind() == 0x48) {
					if (!checkedPositions.contains(deviceViewHolder.selectCheckBox.getTag())) {
						checkedPositions.add(new Integer(position));
					}
				} else if (device.getSwtichKind() == 0xa8 || device.getSwtichKind() == 0x40
						|| device.getSwtichKind() == 0x50 || device.getSwtichKind() == 0x56
						|| device.getSwtichKind() == 0x63) {
					if (!checkedPositions.contains(deviceViewHolder.selectCheckBox.getTag())) {
						checkedPositions.add(new Integer(position));
					}
				}
			}

			// When checkedPositions was never created (mutulInfo null, or a type other than 1 and
			// 2), every box is shown unchecked.
			if (checkedPositions != null) {
				deviceViewHolder.selectCheckBox.setChecked(checkedPositions.contains(new Integer(position)));
			} else {
				deviceViewHolder.selectCheckBox.setChecked(false);
			}

			// The listener is attached after setChecked, so the checked state set during bind does
			// not reach this new listener.
			deviceViewHolder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if (isChecked) {
				 
						// If the position is already recorded, for example because bind
						// pre-checked it, checking changes nothing. Otherwise countMutulSlots
						// tests the limit and also refreshes mutulSlots for the slot choice below.
						if (!checkedPositions.contains(((DeviceViewHolder) holder).selectCheckBox.getTag())) {
							Switch mSwitch = switches.get(position);
							int index = countMutulSlots(mutulInfo, mSwitch.getSwtichMac());
							// Three filled slots refuse the check, even when one of them already
							// holds this MAC, and the box is unchecked again.
							if (index >= 3) {
								Toaster.showToast("beyond the max limitation, please deselect the previous device first");
								((DeviceViewHolder) holder).selectCheckBox.setChecked(false);
								return;
							}
							checkedPositions.add(new Integer(position));
							
							// The _a key goes into the first slot that is empty or already holds
							// this MAC, trying slot 1, then slot 2, then slot 3. Example: slots
							// [X, null, Y] holding other MACs put the key in slot 2.
							if (!mutulSlots[0] &&
									mutulInfo.getMutul1()!=null &&
									!TextUtils.isEmpty(mutulInfo.getMutul1())) {
								if (!mutulSlots[1] && mutulInfo.getMutul2()!=null &&
										!TextUtils.isEmpty(mutulInfo.getMutul2())) {
									if (!mutulSlots[2] && mutulInfo.getMutul3()!=null &&
											!TextUtils.isEmpty(mutulInfo.getMutul3())) {
										return;
									} else {
										mutulInfo.setMutul3(device.getSwtichMac() + "_" + device.getSwtichKind() + "_a");
									}
								} else {
									mutulInfo.setMutul2(device.getSwtichMac() + "_" + device.getSwtichKind() + "_a");
								}
							} else {
								mutulInfo.setMutul1(device.getSwtichMac() + "_" + device.getSwtichKind() + "_a");
							}
						}
					} else {
						if (checkedPositions.contains(((DeviceViewHolder) holder).selectCheckBox.getTag())) {
							// remove is given the Object tag, so List.remove(Object) removes the
							// matching position value rather than the element at that index.
							checkedPositions.remove(((DeviceViewHolder) holder).selectCheckBox.getTag());
							
							// The first slot whose key contains this MAC is emptied. If neither
							// slot 1 nor slot 2 matches, slot 3 is emptied.
							if (mutulInfo.getMutul1() != null && mutulInfo.getMutul1().contains(device.getSwtichMac())) {
								mutulInfo.setMutul1(null);
							} else if (mutulInfo.getMutul2() != null && mutulInfo.getMutul2().contains(device.getSwtichMac())) {
								mutulInfo.setMutul2(null);
							} else {
								mutulInfo.setMutul3(null);
							}
						}
					}
				}
			});
			
		}
	}
	
	/**
	 * Exact string match against the three slots, returning false for a null info or key. Unlike
	 * countMutulSlots, a key naming a different channel of the same MAC does not match.
	 */
	private static boolean containsMutul(MutulInfo info, String key) {
		if (info != null && key != null) {
			String mutul1 = info.getMutul1();
			String mutul2 = info.getMutul2();
			String mutul3 = info.getMutul3();
			return mutul1 != null && mutul1.equals(key) || mutul2 != null && mutul2.equals(key)
					|| mutul3 != null && mutul3.equals(key);
		}
		return false;
	}
	
	/**
	 * Scratch results of the latest countMutulSlots call: true where that slot's key contains the
	 * MAC. All handlers share it, so it must be read right after the call that filled it.
	 */
	private boolean[] mutulSlots = new boolean[3];
	
	/**
	 * 统计已占用的互动位，并标记包含该mac的位
	 */
	private int countMutulSlots(MutulInfo mutulInfo, String mac) {
		// With a null mutulInfo this returns 0 and leaves mutulSlots as the previous call set
		// them.
		if (mutulInfo == null) {
			return 0;
		}
		// The count includes every non-empty slot, matching or not, and a slot matches when its
		// key contains the MAC as a substring. Example: slots ["AA_2_a", null, "BB_3_b"] with mac
		// "AA" give mutulSlots [true, false, false] and a return value of 2.
		int index = 0;
		String mutul1 = mutulInfo.getMutul1();
		String mutul2 = mutulInfo.getMutul2();
		String mutul3 = mutulInfo.getMutul3();
		// All three flags are reset first, so no match from an earlier MAC survives.
		mutulSlots[0] = mutulSlots[1] = mutulSlots[2] = false;
		if (mutul1!=null && mutul1.contains(mac)) {
			mutulSlots[0] = true;
			index++;
		} else if (!TextUtils.isEmpty(mutul1)) {
			mutulSlots[0] = false;
			index++;
		} else {
			mutulSlots[0] = false;
		}
		if (mutul2!=null && mutul2.contains(mac)) {
			mutulSlots[1] = true;
			index++;
		} else if (!TextUtils.isEmpty(mutul2)) {
			mutulSlots[1] = false;
			index++;
		} else {
			mutulSlots[1] = false;
		}
		if (mutul3!=null && mutul3.contains(mac)) {
			mutulSlots[2] = true;
			index++;
		} else if (!TextUtils.isEmpty(mutul3)) {
			mutulSlots[2] = false;
			index++;
		} else {
			mutulSlots[2] = false;
		}
		return index;
	}
	
	@Override
	public int getItemCount() {
		// A null list shows no rows; that happens when a null list is passed with a null mutulInfo
		// or a type other than 1 and 2.
		if( switches == null )
			return 0;
		return switches.size();
	}
	
	private int selectedCount = 0;
	private int pendingCount = 0;
	
	/**
	 * Boxed row positions whose checkbox is checked. The list is created only for mutul types 1
	 * and 2 and is null otherwise, which bind tests before touching it.
	 */
	private ArrayList checkedPositions;
	
	List<View> views = new ArrayList<View>();
}
