/*
 * Drives a TV remote layout used to pick infrared keys for a scene, with two modes chosen by the
 * host IrSceneActivity's type. In mode 1 a single learned key can be picked, and its code value is
 * pushed to the host with setTimerValue. In any other mode, keys toggle in and out of a
 * multi-selection that is mirrored into the host with putDetail and removeDetail, and the host can
 * refuse further additions. Key state is filled from IRSwitchDetailDao by loadSavedState and
 * shared through index-based arrays: 0 and 1 and 7 to 18 are buttons, and 2 to 6 are the five
 * areas of the circle view. onCreateView then paints each key as unlearned, learned or selected.
 */
package com.oblator.irswitch.scene;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.oblator.data.IRSwitchDetailDao;
import com.oblator.jpush.CommonUtils;
import com.oblator.model.IRSwitchDetail;
import com.oblator.model.SceneIRDetail;
import com.oblator.seekbar.TVCirCleView;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Each key is identified by an index from 0 to 18, which is stored as the view tag on buttons and
 * derived as area + 2 for circle clicks; every look-up into learnData and learnFlags and every
 * colour switch uses that index.
 */
@SuppressLint("ValidFragment")
public class TVSceneFragment extends Fragment{
	/**
	 * Set from the host in onAttach and onCreateView, and cleared in onDetach.
	 */
	private Context activity;
	/**
	 * Filled by loadSavedState with the stored code value, which is 21 + index for keys 0 to 14,
	 * and left 0 for keys that have no stored detail.
	 */
	private int[] learnData = new int[19];//主码值
	/**
	 * A value of 0 marks a key that has not been learned; taps on such keys are ignored and the
	 * key is drawn with its greyed (_b or _n) look. The array is written only in loadSavedState
	 * for indices 0 to 14, so indices 15 to 18 keep the value 0.
	 */
	private int[] learnFlags = new int[19];
	private String[] irNames = new String[19];
	private int[] irKinds = new int[19];
	private String[] irLocates = new String[19];
	private int[] irValues = new int[19];
	/**
	 * Switch address read from the fragment arguments; together with deviceName it selects the
	 * stored details in the DAO.
	 */
	private String mac;
	private String deviceName;
	private String sceneName;
	

	/**
	 * Each button gets its key index as a tag in onCreateView, and the click listener reads it
	 * back.
	 */
	ImageButton voiceButton,onOffButton;
	/**
	 * Handles indices 2 to 6 as its areas 0 to 4; selection on it is drawn by the view itself, not
	 * through background resources.
	 */
	TVCirCleView circleView;
	ImageButton leftVoiceUpButton;
	ImageButton leftVoiceDownButton;
	Button avTvButton;
	Button backButton;
	Button menuButton;
	Button mainButton;
	ImageButton rightVoiceUpButton;
	ImageButton rightVoiceDownButton;
	Button channelButton;
	Button settingButton;
	Button customize1Button;
	Button customize2Button;
	/**
	 * Index of the key being handled; 100 means none. In mode 1, loadSavedState may replace it
	 * with the saved key so onCreateView can pre-select that key.
	 */
	int currentIndex;
	/**
	 * The view currently highlighted in single-pick mode, or null. When an area of the circle is
	 * picked, this is circleView itself.
	 */
	View selectedView;
	/**
	 * Code value of the single picked key, taken from learnData; 0 when nothing is picked.
	 */
	int lastNum;
	/**
	 * Index of the single picked key. The value 100 means none, and code that restores looks
	 * guards with lastIndex < 30, so the sentinel falls through every switch.
	 */
	int lastIndex = 100;
	/**
	 * Key into CommonUtils.sceneDetailCache, formed by joining the switch address and the device
	 * name.
	 */
	private String switchKey;
	/**
	 * Value 1 means single-pick mode; any other value means the multi-select storage mode.
	 */
	private int mode;
	
	// 情景存储模式下被选择的按键
	private List<Integer> selectedIndexes = new ArrayList<Integer>();
	
	// 是否还能添加按键
	private boolean canAddItem() {
		// Refuses when the host is gone, or is not an IrSceneActivity, because the limit is
		// decided by the host's canAddDetail.
		Activity host = getActivity();
		
        if (host == null || host.isDestroyed()) {
            return false;
        }
        if (!(host instanceof IrSceneActivity)) {
            return false;
        }
        IrSceneActivity irSceneActivity = (IrSceneActivity)host;
        // The host shows the message itself, so callers only need to stop on false.
        if (!irSceneActivity.canAddDetail()) {
            irSceneActivity.showMessage("Not greater than 6 items");
            return false;
        }
        return true;
    }
	// 选择按键响应事件
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag was stored as an int in onCreateView, so it unboxes straight to the key
			// index.
			currentIndex = (int) v.getTag();
			logDebug("currentIndex: " + currentIndex);
			// Unlearned keys have no code value to send, so the tap does nothing.
			if (learnFlags[currentIndex] == 0){
				return;
			}
			// In storage mode the tap only toggles this key in the multi-selection.
			if (mode != 1) { // 情景存储
				updateViewStorageColor(v, currentIndex);
				return;
			}
			// A different key was picked before, so the old key goes back to its normal learned
			// look, chosen by lastIndex.
			if (selectedView != null && selectedView != v) {
				// 颜色变化
				switch (lastIndex) {
				case 0:
					selectedView.setBackgroundResource(R.drawable.voice_silience);
					break;
				case 1:
					selectedView.setBackgroundResource(R.drawable.onoff);
					break;
				case 7:
					selectedView.setBackgroundResource(R.drawable.voice_up);
					break;
				case 8:
					selectedView.setBackgroundResource(R.drawable.voice_down);
					break;
				case 9:
					((Button) selectedView).setTextColor(0xFF555555);
					break;
				case 10:
					selectedView.setBackgroundResource(R.drawable.circle_back);
					break;
				case 11:
					selectedView.setBackgroundResource(R.drawable.circle_menu);
					break;
				case 12:
					selectedView.setBackgroundResource(R.drawable.circle_main);
					break;
				case 13:
					selectedView.setBackgroundResource(R.drawable.voice_up);
					break;
				case 14:
					selectedView.setBackgroundResource(R.drawable.voice_down);
					break;
				case 15:
					selectedView
							.setBackgroundResource(R.drawable.circle_channel);
					break;
				case 16:
					selectedView
							.setBackgroundResource(R.drawable.circle_setting);
					break;
				case 17:
					selectedView
							.setBackgroundResource(R.drawable.circle_custmize);
					break;
				case 18:
					selectedView
							.setBackgroundResource(R.drawable.circle_custmize);
					break;
				// When a circle area was picked before, selectedView is the circle, so its
				// highlight is cleared with -1 instead of a background change.
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					circleView.setSceneSelect(-1);
					break;
				}
			}
			// 选择对应颜色
			if (selectedView == v) {
				switch (lastIndex) {
				case 0:
					selectedView
							.setBackgroundResource(R.drawable.voice_silience);
					break;
				case 1:
					selectedView.setBackgroundResource(R.drawable.onoff);
					break;
				case 7:
					selectedView.setBackgroundResource(R.drawable.voice_up);
					break;
				case 8:
					selectedView.setBackgroundResource(R.drawable.voice_down);
					break;
				case 9:
					((Button) selectedView).setTextColor(0xFF555555);
					break;
				case 10:
					selectedView.setBackgroundResource(R.drawable.circle_back);
					break;
				case 11:
					selectedView.setBackgroundResource(R.drawable.circle_menu);
					break;
				case 12:
					selectedView.setBackgroundResource(R.drawable.circle_main);
					break;
				case 13:
					selectedView.setBackgroundResource(R.drawable.voice_up);
					break;
				case 14:
					selectedView.setBackgroundResource(R.drawable.voice_down);
					break;
				case 15:
					selectedView
							.setBackgroundResource(R.drawable.circle_channel);
					break;
				case 16:
					selectedView
							.setBackgroundResource(R.drawable.circle_setting);
					break;
				case 17:
					selectedView
							.setBackgroundResource(R.drawable.circle_custmize);
					break;
				case 18:
					selectedView
							.setBackgroundResource(R.drawable.circle_custmize);
					break;
				}
				selectedView = null;
				lastNum = 0;
				lastIndex = 100;
				((IrSceneActivity) getActivity()).setTimerValue(lastNum);
			} else {
				// Draws the green (_g) variant for the newly picked key; the AV/TV button shows
				// selection through its text colour instead.
				switch (currentIndex) {
				case 0:
					v.setBackgroundResource(R.drawable.voice_slience_g);
					break;
				case 1:
					v.setBackgroundResource(R.drawable.onoff_g);
					break;
				case 7:
					v.setBackgroundResource(R.drawable.voice_up_g);
					break;
				case 8:
					v.setBackgroundResource(R.drawable.voice_down_g);
					break;
				case 9:
					((Button) v).setTextColor(Color.GREEN);
					break;
				case 10:
					v.setBackgroundResource(R.drawable.circle_back_g);
					break;
				case 11:
					v.setBackgroundResource(R.drawable.circle_menu_g);
					break;
				case 12:
					v.setBackgroundResource(R.drawable.circle_main_g);
					break;
				case 13:
					v.setBackgroundResource(R.drawable.voice_up_g);
					break;
				case 14:
					v.setBackgroundResource(R.drawable.voice_down_g);
					break;
				case 15:
					v.setBackgroundResource(R.drawable.circle_channel_g);
					break;
				case 16:
					v.setBackgroundResource(R.drawable.circle_setting_g);
					break;
				case 17:
					v.setBackgroundResource(R.drawable.circle_custmize_g);
					break;
				case 18:
					v.setBackgroundResource(R.drawable.circle_custmize_g);
					break;
				}
				selectedView = v;
				// For example, a tap on the back button (index 10) with stored code 31 sets
				// lastNum to 31 and lastIndex to 10.
				lastNum = learnData[currentIndex];
				lastIndex = currentIndex;

				logDebug("-lastNum" + lastNum);
				logDebug("-lastNum" + currentIndex);
				// This point is reached only when mode is 1, so the host receives the picked code
				// value.
				if (mode == 1) {
					((IrSceneActivity) getActivity()).setTimerValue(lastNum);
				} else {
					SceneIRDetail detail = new SceneIRDetail();
					detail.setIrName(deviceName);
					detail.setIrKind(51);
					detail.setIrLocate(String.valueOf(lastIndex));
					detail.setIrValue(String.valueOf(lastNum));
					detail.setScenenName(sceneName);
					detail.setSwitchMac(mac);
					switchKey = mac + deviceName;
					CommonUtils.sceneDetailCache.put(switchKey, detail);
				}
			}
		}
	};
	/**
	 * The values go through the arguments bundle so that they are available again when the
	 * framework recreates the fragment; onCreate reads them back.
	 */
	public static TVSceneFragment newInstance(String sceneName, String switchMac, String irSwitchName) {
		
		TVSceneFragment f = new TVSceneFragment();
		
		Bundle args = new Bundle();
	    args.putString("mac", switchMac);
	    args.putString("device_name", irSwitchName);
	    args.putString("scene_name", sceneName);
	    
	    f.setArguments(args);
	    return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	 
	    // The bundle is null when the fragment was built without newInstance, and then mac,
	    // deviceName and switchKey stay null.
	    Bundle arg = getArguments();
	    
	    if (arg != null) {
	    	mac = arg.getString("mac");
	    	deviceName = arg.getString("device_name");
	    	sceneName = arg.getString("scene_name");
	    	
	    	switchKey = mac + deviceName;
	    }
	    
	    
	}
	@Override  
    public void onDetach() {  
        super.onDetach();
        // Drops the host reference so the fragment does not hold a detached activity.
        activity = null;
        
    }  
   
	
	@Override  
    public void onAttach(Activity activity) {  
        super.onAttach(activity);  
       // Throws ClassCastException if the host is not a FragmentActivity.
       this.activity = (FragmentActivity) activity;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be an IrSceneActivity and an RxAppCompatActivity, because both casts below
		// fail otherwise.
		activity = getActivity();
		IrSceneActivity irSceneActivity = (IrSceneActivity) getActivity();
		// mode is read before the load step below runs, so that step can already branch on it.
		mode = irSceneActivity.getType();
		// Reset to the "none" value before loading, so a value kept from an earlier view cannot
		// pre-select a key.
		currentIndex = 100;
		logDebug("onCreateView");
		
		// subscribeOn(immediate) runs the load action synchronously on this thread, before the
		// view is inflated, so anything it sets is in place for the flag checks below. The refresh
		// action is delivered through the main-thread scheduler, and the chain is bound to the
		// activity's DESTROY event.
		Observable.just(true)
		.compose(((RxAppCompatActivity)getActivity()).bindUntilEvent(ActivityEvent.DESTROY))
		.subscribeOn(Schedulers.immediate())
		.doOnNext(new TVSceneLoadAction(this))
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new TVSceneRefreshAction(this));
		View v = inflater.inflate(R.layout.ir_new_tv_layout, container, false);
		circleView = (TVCirCleView) v.findViewById(R.id.center_tv_circle_v);
		// Storage mode sets type 1 on the circle view; single-pick mode keeps its default type.
		circleView.setSceneMode(true);
		if (mode != 1) {// 编辑情景
			circleView.setType(1);
		}
		// Circle areas are handled here rather than through itemClickListener because the circle
		// is a single view with five areas.
		circleView.setOnClickL(new TVCirCleView.AreaClickListener() {

			@Override
			public void onAreaLongClick(int index) {

			}

			@Override
			public void onAreaClick(int arg) {
				// Area numbers 0 to 4 map to key indices 2 to 6; for example, area 3 becomes index
				// 5.
				currentIndex = arg + 2;
				logDebug("currentIndex: " + currentIndex);
				if (learnFlags[currentIndex] == 0) {
					return;
				}
				// In storage mode the circle is passed as the view so that updateViewStorageColor
				// can select or deselect the area.
				if (mode != 1) { // 情景存储
					View v = circleView;
					updateViewStorageColor(v, arg + 2);
					return;
				}
				View currentView = circleView;
				// Entered when nothing is picked yet, or when the current pick is already one of
				// the circle areas.
				if(selectedView == null || selectedView == currentView){
					if (selectedView == currentView) {
						// The same area tapped twice un-picks it and sends 0 to the host.
						if(lastIndex == currentIndex){
							selectedView = null;
							lastNum = 0;
							lastIndex = 100;
							((IrSceneActivity) getActivity()).setTimerValue(lastNum);
							circleView.deselectScene(currentIndex - 2, true);
							return;
						}
					}
					// Picking another area while the circle already holds the pick goes through
					// selectScene, which draws the newly picked area.
					circleView.selectScene(arg, true);
					selectedView = currentView;
					// For example, area 3 → index 5 → stored code 26 (21 + 5), which becomes
					// lastNum and is sent as the timer value.
					lastNum = learnData[currentIndex];
					lastIndex = currentIndex;

					logDebug("-lastNum" + lastNum);
					logDebug("-lastNum" + currentIndex);
					if (mode == 1) {
						((IrSceneActivity) getActivity()).setTimerValue(lastNum);
					} else {
						SceneIRDetail detail = new SceneIRDetail();
						detail.setIrName(deviceName);
						detail.setIrKind(51);
						detail.setIrLocate(String.valueOf(lastIndex));
						detail.setIrValue(String.valueOf(lastNum));
						detail.setScenenName(sceneName);
						detail.setSwitchMac(mac);
						switchKey = mac + deviceName;
						CommonUtils.sceneDetailCache.put(switchKey, detail);
					}
				} else {
					// A button held the previous pick, so that button is restored to its normal
					// look before the circle takes over the selection.
					switch (lastIndex) {
					case 0:
						selectedView.setBackgroundResource(R.drawable.voice_silience);
						break;
					case 1:
						selectedView.setBackgroundResource(R.drawable.onoff);
						break;
					case 7:
						selectedView.setBackgroundResource(R.drawable.voice_up);
						break;
					case 8:
						selectedView.setBackgroundResource(R.drawable.voice_down);
						break;
					case 9:
						((Button) selectedView).setTextColor(0xFF555555);
						break;
					case 10:
						selectedView.setBackgroundResource(R.drawable.circle_back);
						break;
					case 11:
						selectedView.setBackgroundResource(R.drawable.circle_menu);
						break;
					case 12:
						selectedView.setBackgroundResource(R.drawable.circle_main);
						break;
					case 13:
						selectedView.setBackgroundResource(R.drawable.voice_up);
						break;
					case 14:
						selectedView.setBackgroundResource(R.drawable.voice_down);
						break;
					case 15:
						selectedView
								.setBackgroundResource(R.drawable.circle_channel);
						break;
					case 16:
						selectedView
								.setBackgroundResource(R.drawable.circle_setting);
						break;
					case 17:
						selectedView
								.setBackgroundResource(R.drawable.circle_custmize);
						break;
					case 18:
						selectedView
								.setBackgroundResource(R.drawable.circle_custmize);
						break;
					}
					// The guard keeps selectScene to the five circle indices.
					switch (currentIndex) {
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						circleView.selectScene(currentIndex - 2, true);
						break;
					}
					selectedView = currentView;
					lastNum = learnData[currentIndex];
					lastIndex = currentIndex;

					logDebug("-lastNum" + lastNum);
					logDebug("-lastNum" + currentIndex);
					if (mode == 1) {
						((IrSceneActivity) getActivity())
								.setTimerValue(lastNum);
					} else {
						SceneIRDetail detail = new SceneIRDetail();
						detail.setIrName(deviceName);
						detail.setIrKind(51);
						detail.setIrLocate(String.valueOf(lastIndex));
						detail.setIrValue(String.valueOf(lastNum));
						detail.setScenenName(sceneName);
						detail.setSwitchMac(mac);
						switchKey = mac + deviceName;
						CommonUtils.sceneDetailCache.put(switchKey, detail);
					}
				}
			}
		});
		// Tags follow the index layout: 0 is mute, 1 is on/off, 7 and 8 are the left volume
		// buttons, 9 is AV/TV, 10 to 12 are back, menu and main, and 13 and 14 are the right
		// volume buttons.
		voiceButton = (ImageButton) v.findViewById(R.id.tv_voice_button);
		voiceButton.setOnClickListener(itemClickListener);
		voiceButton.setTag(0);
		onOffButton = (ImageButton) v.findViewById(R.id.tv_onoff_button);
		onOffButton.setOnClickListener(itemClickListener);
		onOffButton.setTag(1);
		
		
		leftVoiceUpButton = (ImageButton) v.findViewById(R.id.tvleft_voice_up);
		leftVoiceUpButton.setOnClickListener(itemClickListener);
		leftVoiceUpButton.setTag(7);
		leftVoiceDownButton = (ImageButton) v
				.findViewById(R.id.tvleft_voice_down);
		leftVoiceDownButton.setOnClickListener(itemClickListener);
		leftVoiceDownButton.setTag(8);
		avTvButton = (Button) v.findViewById(R.id.tv_avtv);
		avTvButton.setOnClickListener(itemClickListener);
		avTvButton.setTag(9);
		backButton = (Button) v.findViewById(R.id.tv_back);
		backButton.setOnClickListener(itemClickListener);
		backButton.setTag(10);
		menuButton = (Button) v.findViewById(R.id.tv_menu);
		menuButton.setOnClickListener(itemClickListener);
		menuButton.setTag(11);
		mainButton = (Button) v.findViewById(R.id.tv_main);
		mainButton.setOnClickListener(itemClickListener);
		mainButton.setTag(12);
		rightVoiceUpButton = (ImageButton) v
				.findViewById(R.id.tvright_voice_up);
		rightVoiceUpButton.setOnClickListener(itemClickListener);
		rightVoiceUpButton.setTag(13);
		rightVoiceDownButton = (ImageButton) v
				.findViewById(R.id.tvright_voice_down);
		rightVoiceDownButton.setOnClickListener(itemClickListener);
		rightVoiceDownButton.setTag(14);
		channelButton = (Button) v.findViewById(R.id.dvb_voice_channel);
		channelButton.setOnClickListener(itemClickListener);
		channelButton.setTag(15);
		settingButton = (Button) v.findViewById(R.id.dvb_setting);
		settingButton.setOnClickListener(itemClickListener);
		settingButton.setTag(16);
		customize1Button = (Button) v.findViewById(R.id.dvb_coutmize1);
		customize1Button.setOnClickListener(itemClickListener);
		customize1Button.setTag(17);
		customize2Button = (Button) v.findViewById(R.id.dvb_coutmize2);
		customize2Button.setOnClickListener(itemClickListener);
		customize2Button.setTag(18);
		// Keys 15 to 18 are laid out and tagged but hidden, so they cannot be tapped.
		channelButton.setVisibility(View.INVISIBLE);
		settingButton.setVisibility(View.INVISIBLE);
		customize1Button.setVisibility(View.INVISIBLE);
		customize2Button.setVisibility(View.INVISIBLE);
		
		// Each key is painted as learned or unlearned first; the selection highlight is applied
		// after this so it overrides the learned look.
		if(learnFlags[0] == 0){
			voiceButton.setBackgroundResource(R.drawable.voice_silience_b);
		} else {
			voiceButton.setBackgroundResource(R.drawable.voice_silience);
		}
		if(learnFlags[1] == 0){
			onOffButton.setBackgroundResource(R.drawable.onoff_b);
		} else {
			onOffButton.setBackgroundResource(R.drawable.onoff);
		}
		
		// The circle's flag list is rebuilt with one entry per area, true for a learned area, with
		// areas 0 to 4 taken from learnFlags 2 to 6.
		ArrayList<Boolean> selectFlags = circleView.getSelectFlags();
		if(selectFlags != null){
			selectFlags.clear();
		}
		for(int i = 0; i < 5 ;i++){
			if(learnFlags[i + 2] == 0){
				selectFlags.add(false);
			} else {
				selectFlags.add(true);
			}
		}
		if(learnFlags[7] == 0){
			leftVoiceUpButton.setBackgroundResource(R.drawable.voice_up_b);
		} else {
			leftVoiceUpButton.setBackgroundResource(R.drawable.voice_up);
		}
		
		if(learnFlags[8] == 0){
			leftVoiceDownButton.setBackgroundResource(R.drawable.voice_down_b);
		} else {
			leftVoiceDownButton.setBackgroundResource(R.drawable.voice_down);
		}
		
		if(learnFlags[9] == 0){
			avTvButton.setTextColor(Color.LTGRAY);
		} else {
			avTvButton.setTextColor(0xFF555555);
		}
		
		if(learnFlags[10] == 0){
			backButton.setBackgroundResource(R.drawable.circle_back_n);
		}else{
			backButton.setBackgroundResource(R.drawable.circle_back);
		}
		
		if(learnFlags[11] == 0){
			menuButton.setBackgroundResource(R.drawable.circle_menu_n);
		}else{
			menuButton.setBackgroundResource(R.drawable.circle_menu);
		}
		
		if(learnFlags[12] == 0){
			mainButton.setBackgroundResource(R.drawable.circle_main_n);
		}else{
			mainButton.setBackgroundResource(R.drawable.circle_main);
		}
		
		if(learnFlags[13] == 0){
			rightVoiceUpButton.setBackgroundResource(R.drawable.voice_up_b);
		}else{
			rightVoiceUpButton.setBackgroundResource(R.drawable.voice_up);
		}
		
		if(learnFlags[14] == 0){
			rightVoiceDownButton.setBackgroundResource(R.drawable.voice_down_b);
		}else{
			rightVoiceDownButton.setBackgroundResource(R.drawable.voice_down);
		}
		
		if(learnFlags[15] == 0){
			channelButton.setBackgroundResource(R.drawable.circle_channel_n);
		}else{
			channelButton.setBackgroundResource(R.drawable.circle_channel);
		}
		
		if(learnFlags[16] == 0){
			settingButton.setBackgroundResource(R.drawable.circle_setting_n);
		}else{
			settingButton.setBackgroundResource(R.drawable.circle_setting);
		}
		
		if(learnFlags[17] == 0){
			customize1Button.setBackgroundResource(R.drawable.circle_custmize_n);
		}else{
			customize1Button.setBackgroundResource(R.drawable.circle_custmize);
		}
		
		if(learnFlags[18] == 0){
			customize2Button.setBackgroundResource(R.drawable.circle_custmize_n);
		}else{
			customize2Button.setBackgroundResource(R.drawable.circle_custmize);
		}
		
		//如果是情景编辑模式 
		if (mode != 1) {
			// Storage mode: every index restored by loadSavedState is drawn as selected.
			int size = selectedIndexes.size();
			for (int i = 0; i < size; i++) {
				int detail = selectedIndexes.get(i);
				if(detail < 30){
					switch (detail) {
					case 0:
						voiceButton.setBackgroundResource(R.drawable.voice_slience_g);
						break;
					case 1:
						onOffButton
								.setBackgroundResource(R.drawable.onoff_g);
						break;
					case 7:
						leftVoiceUpButton
								.setBackgroundResource(R.drawable.voice_up_g);
						break;
					case 8:
						leftVoiceDownButton
								.setBackgroundResource(R.drawable.voice_down_g);
						break;
					case 9:
						avTvButton.setTextColor(Color.GREEN);
						break;
					case 10:
						backButton.setBackgroundResource(R.drawable.circle_back_g);
						break;
					case 11:
						menuButton.setBackgroundResource(R.drawable.circle_menu_g);
						break;
					case 12:
						mainButton.setBackgroundResource(R.drawable.circle_main_g);
						break;
					case 13:
						rightVoiceUpButton
								.setBackgroundResource(R.drawable.voice_up_g);
						break;
					case 14:
						rightVoiceDownButton
								.setBackgroundResource(R.drawable.voice_down_g);
						break;
					case 15:
						channelButton
								.setBackgroundResource(R.drawable.circle_channel_g);
						break;
					case 16:
						settingButton
								.setBackgroundResource(R.drawable.circle_setting_g);
						break;
					case 17:
						customize1Button
								.setBackgroundResource(R.drawable.circle_custmize_g);
						break;
					case 18:
						customize2Button
								.setBackgroundResource(R.drawable.circle_custmize_g);
						break;
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						// The NotUpdateNow variant only marks the area; the circleView.invalidate
						// call at the end redraws it once for all marks.
						circleView.setSceneSelectNotUpdateNow(detail - 2);
						break;
					}
				}
			}
		} else { //情景添加模块
			// Single-pick mode: a currentIndex below 30 means a saved key was found, so it becomes
			// the current pick, with selectedView, lastNum and lastIndex set just as a tap would
			// set them.
			if(currentIndex < 30){
				switch (currentIndex) {
				case 0:
					voiceButton.setBackgroundResource(R.drawable.voice_slience_g);
					selectedView = voiceButton;
					break;
				case 1:
					onOffButton
							.setBackgroundResource(R.drawable.onoff_g);
					selectedView = onOffButton;
					break;
				case 7:
					leftVoiceUpButton
							.setBackgroundResource(R.drawable.voice_up_g);
					selectedView = leftVoiceUpButton;
					break;
				case 8:
					leftVoiceDownButton
							.setBackgroundResource(R.drawable.voice_down_g);
					selectedView = leftVoiceDownButton;
					break;
				case 9:
					avTvButton.setTextColor(Color.GREEN);
					selectedView = avTvButton;
					break;
				case 10:
					backButton.setBackgroundResource(R.drawable.circle_back_g);
					selectedView = backButton;
					break;
				case 11:
					menuButton.setBackgroundResource(R.drawable.circle_menu_g);
					selectedView = menuButton;
					break;
				case 12:
					mainButton.setBackgroundResource(R.drawable.circle_main_g);
					selectedView = mainButton;
					break;
				case 13:
					rightVoiceUpButton
							.setBackgroundResource(R.drawable.voice_up_g);
					selectedView = rightVoiceUpButton;
					break;
				case 14:
					rightVoiceDownButton
							.setBackgroundResource(R.drawable.voice_down_g);
					selectedView = rightVoiceDownButton;
					break;
				case 15:
					channelButton
							.setBackgroundResource(R.drawable.circle_channel_g);
					selectedView = channelButton;
					break;
				case 16:
					settingButton
							.setBackgroundResource(R.drawable.circle_setting_g);
					selectedView = settingButton;
					break;
				case 17:
					customize1Button
							.setBackgroundResource(R.drawable.circle_custmize_g);
					selectedView = customize1Button;
					break;
				case 18:
					customize2Button
							.setBackgroundResource(R.drawable.circle_custmize_g);
					selectedView = customize2Button;
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					selectedView = circleView;
					circleView.setSceneSelectNotUpdateNow(currentIndex - 2);
					break;

				}
				lastNum = learnData[currentIndex];
				lastIndex = currentIndex;
			}
		}
		// One redraw covers all circle changes made above.
		circleView.invalidate();
		return v;
	}
	/**
	 * The message argument is not used; each call only invokes DeviceUtils.init().
	 */
	public static void logDebug(String s){
		DeviceUtils.init();
	}
	@Override
	public void onDestroy() {
		// Clears the circle highlight before the fragment is torn down.
		circleView.cancelHighlight();
		super.onDestroy();
	}
	/**
	 * Fills learnData and learnFlags from the stored details for this switch and device, then
	 * restores the selection for the current mode; mode and the host must already be set.
	 */
	final void loadSavedState(){
		
		List<IRSwitchDetail> details =  IRSwitchDetailDao.getInstance().findByMacAndName(mac, deviceName);
		if(details != null && details.size() > 0){
			for(IRSwitchDetail d : details){
				int data2 = d.getLearnData();
				// The stored code value gives the key index: for example, code 33 → index 12
				// (main). Codes outside 21 to 35 are ignored.
				data2 -= 21;
				if(data2 >= 0 && data2 <= 14){
					learnFlags[data2] = d.isLearnFlag();
					learnData[data2] = d.getLearnData();
				}
			}
		}
		if(mode != 1){
			// Cleared first so that a repeated load does not add duplicate indices.
			selectedIndexes.clear();
			SparseArray<SceneIRDetail> irDetails = ((IrSceneActivity) getActivity())
					.getIrDetails();
			//选择的细节数
			if (irDetails != null && irDetails.size() > 0) {
				int size = irDetails.size();
				
				for (int i = 0; i < size; i++) {
					int data = irDetails.keyAt(i);
					logDebug("query_data:" + data);
					// Host detail keys are code values, because putDetail is called with
					// learnData[index], so subtracting 21 turns them back into key indices.
					if (data >= 21 && data <= 35) {
						selectedIndexes.add(data - 21);
					}
				}
			}
		} else {
			List<IRSwitchDetail> irDetails = IRSwitchDetailDao.getInstance().findByMacAndName(mac, deviceName);
			if(irDetails != null && irDetails.size() > 0){
				// The host's timer value is taken as the saved pick only if it lies in 21 to 35
				// and matches a stored detail's code; otherwise currentIndex stays 100 and nothing
				// is pre-selected.
				int data2 = ((IrSceneActivity) getActivity()).getTimerValue();
				logDebug("data2;"+data2);
				if(data2 >= 21 && data2 <= 35){
					for(IRSwitchDetail d : irDetails){
						if(d.getLearnData() == data2){
							currentIndex = data2 -21;
							break;
						}
					}
				}
			}
		}
	}
	/**
	 * When a value other than the current pick's code arrives, the picked key loses its highlight.
	 * lastNum and lastIndex are left as they are.
	 */
	public final void updateSelection(int arg0){
		if (arg0 != lastNum) {
			selectedView = null;
			// The check against 30 skips the "none" value 100.
			if (lastIndex < 30) {
				switch (lastIndex) {
				case 0:
					voiceButton.setBackgroundResource(R.drawable.voice_silience);
					break;
				case 1:
					onOffButton.setBackgroundResource(R.drawable.onoff);
					break;
				case 7:
					leftVoiceUpButton.setBackgroundResource(R.drawable.voice_up);
					break;
				case 8:
					leftVoiceDownButton
							.setBackgroundResource(R.drawable.voice_down);
					break;
				case 9:
					avTvButton.setTextColor(0xFF555555);
					break;
				case 10:
					backButton.setBackgroundResource(R.drawable.circle_back);
					break;
				case 11:
					menuButton.setBackgroundResource(R.drawable.circle_menu);
					break;
				case 12:
					mainButton.setBackgroundResource(R.drawable.circle_main);
					break;
				case 13:
					rightVoiceUpButton
							.setBackgroundResource(R.drawable.voice_up);
					break;
				case 14:
					rightVoiceDownButton
							.setBackgroundResource(R.drawable.voice_down);
					break;
				case 15:
					channelButton.setBackgroundResource(R.drawable.circle_channel);
					break;
				case 16:
					settingButton.setBackgroundResource(R.drawable.circle_setting);
					break;
				case 17:
					customize1Button
							.setBackgroundResource(R.drawable.circle_custmize);
					break;
				case 18:
					customize2Button
							.setBackgroundResource(R.drawable.circle_custmize);
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					circleView.setSceneSelect(-1);
					break;
				}
			}
		}
	}
	 /**
	  * Hides the host's loading indicator with argument 1, but does nothing once the host is gone
	  * or destroyed.
	  */
	 final void refreshScene(){
		Activity host = getActivity();
		
        if (host == null || host.isDestroyed()) {
            return;
        }
        if (host instanceof IrSceneActivity) {
            ((IrSceneActivity)host).hideLoading(1);
        }
	}
	/**
	 * Toggles one key in the storage-mode selection: an unselected key is highlighted and added to
	 * the host, and a selected key is restored and removed from the host.
	 */
	private void updateViewStorageColor(View v, int index) {
		if(v != null){
			// 在情景编辑的时候以此设置对应的颜色
				if (!selectedIndexes.contains(index)) {// 新增
					// Checked before changing any colour, so a refused key keeps its normal look.
					if (!canAddItem()) {
						return;
					}
					switch (index) {
					case 0:
						v.setBackgroundResource(R.drawable.voice_slience_g);
						break;
					case 1:
						v.setBackgroundResource(R.drawable.onoff_g);
						break;
					case 7:
						v.setBackgroundResource(R.drawable.voice_up_g);
						break;
					case 8:
						v.setBackgroundResource(R.drawable.voice_down_g);
						break;
					case 9:
						((Button) v).setTextColor(Color.GREEN);
						break;
					case 10:
						v.setBackgroundResource(R.drawable.circle_back_g);
						break;
					case 11:
						v.setBackgroundResource(R.drawable.circle_menu_g);
						break;
					case 12:
						v.setBackgroundResource(R.drawable.circle_main_g);
						break;
					case 13:
						v.setBackgroundResource(R.drawable.voice_up_g);
						break;
					case 14:
						v.setBackgroundResource(R.drawable.voice_down_g);
						break;
					case 15:
						v.setBackgroundResource(R.drawable.circle_channel_g);
						break;
					case 16:
						v.setBackgroundResource(R.drawable.circle_setting_g);
						break;
					case 17:
						v.setBackgroundResource(R.drawable.circle_custmize_g);
						break;
					case 18:
						v.setBackgroundResource(R.drawable.circle_custmize_g);
						break;
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						// Uses currentIndex rather than index; both callers set currentIndex to
						// this index before calling.
						circleView.selectScene(currentIndex - 2, true);
						break;
					}
					// The host detail is keyed by this code value; loadSavedState reverses it by
					// subtracting 21.
					int data = learnData[index];// 获取主码值
					if (!canAddItem()) {
						return;
					}
					// The detail records the device, the kind value 51, the key index as its
					// location, the code value, the scene name and the switch address.
					SceneIRDetail detail = new SceneIRDetail();
					detail.setIrName(deviceName);
					detail.setIrKind(51);
					detail.setIrLocate(String.valueOf(index));
					detail.setIrValue(String.valueOf(data));
					detail.setScenenName(sceneName);
					detail.setSwitchMac(mac);
					logDebug("num:" + data);
					((IrSceneActivity) getActivity()).putDetail(data, detail);
					
					selectedIndexes.add(index);
				} else {// 移除
					// 移除主码值
					logDebug("remove_num:" + learnData[index]);
					// The cast to Integer calls remove(Object), which removes the value; without
					// it, remove(int) would treat index as a list position.
					selectedIndexes.remove((Integer) index);
					int data = learnData[index];//需要删除的主码值
					((IrSceneActivity) getActivity()).removeDetail(data);

					switch (index) {
					case 0:
						v.setBackgroundResource(R.drawable.voice_silience);
						break;
					case 1:
						v.setBackgroundResource(R.drawable.onoff);
						break;
					case 7:
						v.setBackgroundResource(R.drawable.voice_up);
						break;
					case 8:
						v.setBackgroundResource(R.drawable.voice_down);
						break;
					case 9:
						((Button) v).setTextColor(0xFF555555);
						break;
					case 10:
						v.setBackgroundResource(R.drawable.circle_back);
						break;
					case 11:
						v.setBackgroundResource(R.drawable.circle_menu);
						break;
					case 12:
						v.setBackgroundResource(R.drawable.circle_main);
						break;
					case 13:
						v.setBackgroundResource(R.drawable.voice_up);
						break;
					case 14:
						v.setBackgroundResource(R.drawable.voice_down);
						break;
					case 15:
						v.setBackgroundResource(R.drawable.circle_channel);
						break;
					case 16:
						v.setBackgroundResource(R.drawable.circle_setting);
						break;
					case 17:
						v.setBackgroundResource(R.drawable.circle_custmize);
						break;
					case 18:
						v.setBackgroundResource(R.drawable.circle_custmize);
						break;
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						// The circle area is cleared and redrawn at once, using the same index - 2
						// mapping used for selection.
						circleView.deselectScene(index - 2, true);
						break;
					}
				}
			
		} 
	}
}
