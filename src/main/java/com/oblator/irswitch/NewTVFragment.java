/*
 * Shows a TV remote for one IR switch, identified by the mac argument, and keeps which keys have
 * been learned. onCreateView loads the learned records into 15-slot arrays, one slot per key
 * index. The circle view's five areas map to indices 2 to 6, and the other buttons carry their
 * index as a view tag. Tapping an unlearned key opens the host's learn dialog and sends the key
 * code index + 0x15 through sendCommand; tapping a learned key replays the stored code through
 * sendLearnCommand. onLearnComplete saves the result, and a long press offers to delete it. The
 * handlers set selectedIndex, keyCode and longPressIndex, and later calls read them, so one learn
 * or delete must finish before the next one starts.
 */
package com.oblator.irswitch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.oblator.data.IRSwitchDetailDao;
import com.oblator.data.SwitchDao;
import com.oblator.model.IRSwitchDetail;
import com.oblator.model.JSIRSwitchDetail;
import com.oblator.model.Switch;
import com.oblator.module.common.NewIrActivity;
import com.oblator.seekbar.TVCirCleView;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is turned off here; the fragment gets its data only through the
 * arguments bundle that newInstance builds.
 */
@SuppressLint("ValidFragment")
public class NewTVFragment extends Fragment {
	
	/**
	 * Set in onAttach, replaced in onCreateView by the activity or the application context, and
	 * cleared in onDetach; the dialogs and the network type lookup use it.
	 */
	private Context context;
	/**
	 * Used to look up the switch and its learned records, and turned into bytes when a command is
	 * forwarded.
	 */
	private String mac;
	private String deviceName;
	private String irCode;
	
	private TVCirCleView circleView;
	/**
	 * Each button's tag holds its index into learnFlags and learnData; refreshButtons picks the
	 * button's look from the flag at that index.
	 */
	ImageButton voiceButton, onOffButton;
	ImageButton leftVoiceUpButton, leftVoiceDownButton;
	Button avtvButton, backButton, menuButton, mainButton;
	ImageButton rightVoiceUpButton, rightVoiceDownButton;
	/**
	 * These four carry tags 15 to 18 and are hidden at the end of onCreateView.
	 */
	Button dvbVoiceChannelButton, dvbSettingButton, customize1Button,customize2Button;
	
	/**
	 * Stays null if no switch matches mac; both send methods then only reset the host's learn
	 * dialog and return.
	 */
	private Switch switchInfo;
	
	/**
	 * Stored key code per index; after learning, slot i holds i + 0x15, so the 15 slots cover
	 * codes 0x15 to 0x23.
	 */
	private int[] learnData = new int[15];
	/**
	 * 0 means the key is not learned, any other value means learned; this decides the tap branch
	 * and the button drawables.
	 */
	private int[] learnFlags = new int[15];
	private String[] spareNames = new String[15];
	private int[] spareCodes = new int[15];
	private String[] spareTexts = new String[15];
	private int[] spareValues = new int[15];
	
	/**
	 * netKind is 6 whenever workKind is not 2; otherwise it is read from the switch's stored
	 * state.
	 */
	private int workKind, netKind,sendState;
	
	/**
	 * keyCode is the code sent for an unlearned key, which onLearnComplete and buildDetailList
	 * store later; learnCode is the stored code that a learned key replays.
	 */
	private int keyCode, learnCode;
	
	/**
	 * selectedIndex must not change between the tap that starts learning and onLearnComplete,
	 * because that method writes into this slot.
	 */
	private int selectedIndex, longPressIndex;//当前/最后一次选中/长按位置
	/**
	 * Holds the byte given to sendLearnCommand's last branch; it is widened to int here and cast
	 * back to byte when forwarded.
	 */
	int pendingCommand;
	/**
	 * Each tap sets this to true before sending; in sendLearnCommand it picks a repeat count of 5
	 * instead of 1.
	 */
	private boolean pendingSelect = false;
	
	 /**
	  * Stores mac and name under the keys "mac" and "device_name" that onCreate reads back;
	  * arguments live on when the system recreates the fragment.
	  */
	 public static NewTVFragment newInstance(String mac, String name) {
		NewTVFragment f = new NewTVFragment();
        Bundle args = new Bundle();
        args.putString("mac", mac);
        args.putString("device_name", name);
        f.setArguments(args);
        return f;
	}

	/**
	 * If no arguments were set, mac and deviceName stay null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
        if (args != null) {
        	mac = args.getString("mac");
        	deviceName = args.getString("device_name");
			irCode = mac + "ir";
        }
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a FragmentActivity.
		context = (FragmentActivity)activity;
	}
	
	/**
	 * Reads the switch and the learned records before inflating, so refreshButtons at the end
	 * draws the stored state.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(getActivity() == null){
			context = MYApplication.getAppContext();
		}else{
			context = getActivity();
		}
		
		switchInfo = SwitchDao.getInstance().getSwitchByMac(mac);
		//从数据库读取已学习的指令数据
		List<IRSwitchDetail> flags = IRSwitchDetailDao.getInstance().findByMacAndName(mac, deviceName);
		if(flags != null && flags.size() > 0){
			for (IRSwitchDetail i : flags) {
				// key codes start at 0x15, one per button index
				int s = i.getLearnData() - 0x15;
				
				// Example: a stored code of 0x1C gives s = 7, the left volume-up key; codes
				// outside 0x15 to 0x23 are skipped, so the index stays inside the arrays.
				if(s >= 0 && s <= 14){
					learnFlags[s] = i.isLearnFlag();
					learnData[s] = i.getLearnData();
				}
			}
		}
		
		View view = inflater.inflate(R.layout.ir_new_tv_layout, container, false);
		
		circleView = (TVCirCleView) view.findViewById(R.id.center_tv_circle_v);
		circleView.setOnClickL(new TVCirCleView.AreaClickListener() {
			
			@Override
			public void onAreaLongClick(final int areaIndex) {
				// DELETE
				
				boolean hasControlAuthority = false;
				// If the host is neither activity type, or its check returns false, the gesture
				// does nothing.
				FragmentActivity activity = getActivity();
				if (activity instanceof IrMainActivity) {
					hasControlAuthority = ((IrMainActivity) activity).captureImage();
				}
				else if(activity instanceof NewIrActivity){
					hasControlAuthority = ((NewIrActivity)activity).canControl();
				}
				
				if(!hasControlAuthority){
					return;
				}
				
				// circle areas map to button indices 2..6
				longPressIndex =  areaIndex+ 2;
				// The positive button, labelled cancel, does nothing; only the negative button,
				// labelled delete, removes the record. Example: area 0 gives index 2.
				new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.alarm)).setMessage(getResources().getString(R.string.areyousuretodeletethisrecord))
						.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								})
						.setNegativeButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {


										FragmentActivity activity = getActivity();
											
											boolean flag1 = false;
											
											boolean flag2 =false;
											if (activity instanceof IrMainActivity) {
												flag1 = ((IrMainActivity) activity).pickImage();
											}
											else if(activity instanceof NewIrActivity){
												flag2 = ((NewIrActivity)activity).isLoggedIn();
											}
											// When the host check passes, deletion goes through
											// the host with a record holding the stored code and
											// kind 51; otherwise deleteLearned changes the local
											// database directly.
											if ((flag1 || flag2)) {
											List<JSIRSwitchDetail> newData = new ArrayList<JSIRSwitchDetail>();
											JSIRSwitchDetail data = new JSIRSwitchDetail();
											data.setSwitchMac(mac);
											data.setDetailName(null);
											data.setIrName(deviceName);
											// longPressIndex is read when delete is pressed, so
											// another long press before confirming changes which
											// slot is deleted.
											data.setLearnData(learnData[longPressIndex]);
											data.setIrKind(51);
											newData.add(data);
											
											// The host's learn dialog is closed before it is asked
											// to delete the records.
											if((activity instanceof IrMainActivity)){
												((IrMainActivity)activity).onLearnDone();
											}else if((activity instanceof NewIrActivity)){
												((NewIrActivity)activity).cancelLearnDialog();
											}
											
											if((activity instanceof IrMainActivity)){
												((IrMainActivity)activity).deleteIrDetails(newData);
											}else if((activity instanceof NewIrActivity)){
												((NewIrActivity)activity).deleteIrDetails(newData);
											}
										}else{
											deleteLearned();
										}
										
									}
								})
						.show();
			}
			
			@Override
			public void onAreaClick(int areaIndex) {
				boolean hasControlAuthority = false;
				FragmentActivity activity = getActivity();
				if (activity instanceof IrMainActivity) {
					hasControlAuthority = ((IrMainActivity) activity).captureImage();
				}
				else if(activity instanceof NewIrActivity){
					hasControlAuthority = ((NewIrActivity)activity).canControl();
				}
				
				if(!hasControlAuthority){
					return;
				}
				
				// Area indices 0 to 4 become key indices 2 to 6; for example area 3 gives index 5
				// and key code 5 + 0x15 = 0x1A.
				selectedIndex = areaIndex + 2;
				pendingSelect = true;
				if(learnFlags[selectedIndex] == 0){
					activity = getActivity();
					if ((activity instanceof IrMainActivity)) {
						((IrMainActivity)activity).showLearnDialog();
					}
					else if((activity instanceof NewIrActivity)){
						((NewIrActivity)activity).showLearnDialog();
					}
					keyCode = selectedIndex + 0x15;
					sendCommand((byte)keyCode);
				}else{
					
					activity = getActivity();
					if ((activity instanceof IrMainActivity)) {
						((IrMainActivity)activity).onLearnDone();
					}
					else if((activity instanceof NewIrActivity)){
						((NewIrActivity)activity).cancelLearnDialog();
					}
					// Stored codes go up to 0x23, so the byte cast below keeps them unchanged.
					learnCode = learnData[selectedIndex];
					sendLearnCommand((byte)learnCode);
				}
			}
		});
		
		// Index 0 is the mute key and index 1 is power; refreshButtons reads these two slots for
		// their drawables.
		voiceButton = (ImageButton) view.findViewById(R.id.tv_voice_button);
		voiceButton.setOnClickListener(clickListener);
		voiceButton.setTag(0);
		voiceButton.setOnLongClickListener(longClickListener);
		
		onOffButton = (ImageButton) view.findViewById(R.id.tv_onoff_button);
		onOffButton.setOnClickListener(clickListener);
		onOffButton.setTag(1);
		onOffButton.setOnLongClickListener(longClickListener);
		
		
		leftVoiceUpButton = (ImageButton) view.findViewById(R.id.tvleft_voice_up);
		leftVoiceUpButton.setOnClickListener(clickListener);
		leftVoiceUpButton.setTag(7);
		leftVoiceUpButton.setOnLongClickListener(longClickListener);

		
		leftVoiceDownButton = (ImageButton) view.findViewById(R.id.tvleft_voice_down);
		leftVoiceDownButton.setOnClickListener(clickListener);
		leftVoiceDownButton.setTag(8);
		leftVoiceDownButton.setOnLongClickListener(longClickListener);

		
		avtvButton = (Button) view.findViewById(R.id.tv_avtv);
		avtvButton.setOnClickListener(clickListener);
		avtvButton.setTag(9);
		avtvButton.setOnLongClickListener(longClickListener);
		
		backButton = (Button) view.findViewById(R.id.tv_back);
		backButton.setOnClickListener(clickListener);
		backButton.setTag(10);
		backButton.setOnLongClickListener(longClickListener);

		
		menuButton = (Button) view.findViewById(R.id.tv_menu);
		menuButton.setOnClickListener(clickListener);
		menuButton.setTag(11);
		menuButton.setOnLongClickListener(longClickListener);

		
		mainButton = (Button) view.findViewById(R.id.tv_main);
		mainButton.setOnClickListener(clickListener);
		mainButton.setTag(12);
		mainButton.setOnLongClickListener(longClickListener);
		
		rightVoiceUpButton = (ImageButton) view.findViewById(R.id.tvright_voice_up);
		rightVoiceUpButton.setOnClickListener(clickListener);
		rightVoiceUpButton.setTag(13);
		rightVoiceUpButton.setOnLongClickListener(longClickListener);

		
		rightVoiceDownButton = (ImageButton) view.findViewById(R.id.tvright_voice_down);
		rightVoiceDownButton.setOnClickListener(clickListener);
		rightVoiceDownButton.setTag(14);
		rightVoiceDownButton.setOnLongClickListener(longClickListener);
		
		dvbVoiceChannelButton = (Button) view.findViewById(R.id.dvb_voice_channel);
		dvbVoiceChannelButton.setOnClickListener(clickListener);
		dvbVoiceChannelButton.setTag(15);
		dvbVoiceChannelButton.setOnLongClickListener(longClickListener);

		
		dvbSettingButton = (Button) view.findViewById(R.id.dvb_setting);
		dvbSettingButton.setOnClickListener(clickListener);
		dvbSettingButton.setTag(16);
		dvbSettingButton.setOnLongClickListener(longClickListener);

		
		customize1Button = (Button) view.findViewById(R.id.dvb_coutmize1);
		customize1Button.setOnClickListener(clickListener);
		customize1Button.setTag(17);
		customize1Button.setOnLongClickListener(longClickListener);

		
		customize2Button = (Button) view.findViewById(R.id.dvb_coutmize2);
		customize2Button.setOnClickListener(clickListener);
		customize2Button.setTag(18);
		customize2Button.setOnLongClickListener(longClickListener);
		
		dvbVoiceChannelButton.setVisibility(View.INVISIBLE);
		dvbSettingButton.setVisibility(View.INVISIBLE);
		customize1Button.setVisibility(View.INVISIBLE);
		customize2Button.setVisibility(View.INVISIBLE);

		
		// Must run after every view is found and learnFlags is loaded, since it sets a drawable on
		// each button.
		refreshButtons();
		
		return view;
	}
	
	/**
	 * Resets the host dialog, then saves the slot with a null name, kind 0 and flag 0. Only if
	 * that save succeeds is the flag cleared and the buttons redrawn, so a failed save leaves the
	 * key shown as learned.
	 */
	public void deleteLearned(){
		refreshHost();
		if (IRSwitchDetailDao.getInstance().saveLearnCode(mac, null, 0, learnData[longPressIndex], longPressIndex, 0)) {
			learnFlags[longPressIndex] = 0;
			refreshButtons();
		}
	}
	

	/**
	 * Routes by switch kind: kind 62 calls sendIrCommand with 0x1a, kind 81 calls sendIrCode, and
	 * any other kind forwards the mac bytes, code and netKind. A NewIrActivity host gets
	 * learnIrCode in every case. With no host, refreshHost returns at once, so nothing happens.
	 */
	public void sendCommand(byte data) {

		if (null == switchInfo) {
			refreshHost();
			return;
		}

		FragmentActivity activity = getActivity();
		int kind = switchInfo.getSwtichKind();
		if(kind == 62){
			
			if (activity == null) {
				refreshHost();
				return;
			}
			
			if ((activity instanceof IrMainActivity)) {
				((IrMainActivity)getActivity()).sendIrCommand((byte)0x1a, data);
			}
			else if((activity instanceof NewIrActivity)){
				((NewIrActivity)getActivity()).learnIrCode(data);
			}
		}
		
		else if(kind == 81){
			
			
			if (activity == null) {
				refreshHost();
				return;
			}
			
			if ((activity instanceof IrMainActivity)) {
				((IrMainActivity)getActivity()).sendIrCode(data);
			}
			else if((activity instanceof NewIrActivity)){
				((NewIrActivity)getActivity()).learnIrCode(data);
			}
		}
		
		else{
			
			// The network type is read only in this branch, because only forwardIrData needs
			// netKind.
			workKind = DeviceUtils.toNetworkCode(DeviceUtils
					.getNetworkType(context));
			if (workKind != 2) {
				netKind = 6;
			} else {
				netKind = SwitchDao.getInstance().getSwitchStateByMac(mac);
			}
			
			if (activity == null) {
				refreshHost();
				return;
			}
			
	
			if ((activity instanceof IrMainActivity)) {
				((IrMainActivity)getActivity()).forwardIrData(DeviceUtils.hexToBytes(mac), data, (byte) 0x00, netKind,
						DeviceUtils.macBytes);
			}
			else if((activity instanceof NewIrActivity)){
				((NewIrActivity)getActivity()).learnIrCode(data);
			}

		}
	}

	/**
	 * Mirrors sendCommand but replays a learned code: kind 62 uses 0x1b, kind 81 uses
	 * startIrLearn, and a NewIrActivity host always gets sendIrCode.
	 */
	public void sendLearnCommand(byte data) {

		if (null == switchInfo) {
			refreshHost();
			return;
		}
		
		FragmentActivity activity = getActivity();
		int kind = switchInfo.getSwtichKind();
		if(kind == 62){
			
			if (activity == null) {
				refreshHost();
				return;
			}
			
			if ((activity instanceof IrMainActivity)) {
				((IrMainActivity)getActivity()).sendIrCommand((byte)0x1b, data);
			}
			else if((activity instanceof NewIrActivity)){
				((NewIrActivity)getActivity()).sendIrCode(data);
			}
		}
		
		else if(kind == 81){
			
            // Same effect as the null checks in the other branches, written the other way round.
            if (activity != null)
            {
                if (activity instanceof IrMainActivity)
                {
                    ((IrMainActivity)activity).startIrLearn(data);
                }
                else if (activity instanceof NewIrActivity)
                {
                    ((NewIrActivity)activity).sendIrCode(data);
                }
            } else
            {
                refreshHost();
            }
		}
		
		else{
			workKind = DeviceUtils.toNetworkCode(DeviceUtils
					.getNetworkType(context));
			DeviceUtils.init();
			if (workKind != 2) {
				netKind = 6;
			} else {
				netKind = SwitchDao.getInstance().getSwitchStateByMac(mac);
			}
			
			// Recorded before the host check, so it still holds the last code when no activity is
			// attached.
			pendingCommand = data;
			sendState = 0;
			
			if (activity == null) {
				refreshHost();
				return;
			}
			if ((activity instanceof IrMainActivity)) {

				// Both tap handlers set pendingSelect before calling here, so a tap always
				// forwards with count 5; count 1 is used only if pendingSelect is false.
				if (pendingSelect) {
					DeviceUtils.init();
					((IrMainActivity)getActivity()).forwardIrDataWithCount(
							DeviceUtils.hexToBytes(mac), (byte) pendingCommand, (byte) 0x00, netKind,
							DeviceUtils.macBytes, 5);
				} else 
					((IrMainActivity)getActivity()).forwardIrDataWithCount(DeviceUtils.hexToBytes(mac),
							(byte) pendingCommand, (byte) 0x00, netKind,
							DeviceUtils.macBytes, 1);
			}
			else if((activity instanceof NewIrActivity)){
				((NewIrActivity)getActivity()).sendIrCode(data);
			}

		}
	}

	
	/**
	 * A result byte of 33 marks success: keyCode is stored at selectedIndex, flagged as learned
	 * and saved with kind 51. The arrays change before the save is tried, so they change even if
	 * the save fails. Only a successful save redraws the buttons and raises the application's
	 * enabled flag. Any other byte changes nothing, and refreshHost runs in every case.
	 */
	public void onLearnComplete(byte data){
		DeviceUtils.init();
		if (data == 33) {
			learnData[selectedIndex] = keyCode;
			learnFlags[selectedIndex] = 1;
			// The app refresh flag (enabled) is raised only when the record was saved.
			if(IRSwitchDetailDao.getInstance().saveLearnCode(mac, deviceName, 51, keyCode, selectedIndex, 1)){
				refreshButtons();
				
				((MYApplication)MYApplication.getAppContext().getApplicationContext()).enabled = true;
			}
		}
		
		refreshHost();
	}
	
	/**
	 * Builds a one-item list like the delete paths do, but it carries the current keyCode rather
	 * than a stored slot value.
	 */
	public List<JSIRSwitchDetail> buildDetailList() {
		List<JSIRSwitchDetail> newData = new ArrayList<JSIRSwitchDetail>();
		JSIRSwitchDetail data = new JSIRSwitchDetail();
		data.setSwitchMac(mac);
		data.setDetailName(null);
		data.setIrName(deviceName);
		data.setLearnData(keyCode);
		data.setIrKind(51);
		newData.add(data);
		return newData;
	}

	/**
	 * Does nothing when detached; otherwise a NewIrActivity resets its learn dialog and an
	 * IrMainActivity dismisses its own.
	 */
	public void refreshHost() {
		FragmentActivity activity = getActivity();
		
		if (activity == null) {
			return;
		}
		
		if((activity instanceof NewIrActivity)){
			((NewIrActivity)activity).resetLearnDialog();
		}else if ((activity instanceof IrMainActivity)) {
			((IrMainActivity)activity).dismissLearnDialog();
		}
	}
	
	
	/**
	 * Learned keys get the plain drawable, and unlearned keys get the "_b" or "_n" variant; the
	 * AV/TV key changes its text colour instead of its background.
	 */
	private void refreshButtons(){
		
		//voice
		if(learnFlags[0] == 0){
			voiceButton.setBackgroundResource(R.drawable.voice_silience_b);
		}else{
			voiceButton.setBackgroundResource(R.drawable.voice_silience);
		}
		//onoff
		if(learnFlags[1] == 0){
			onOffButton.setBackgroundResource(R.drawable.onoff_b);
		}else{
			onOffButton.setBackgroundResource(R.drawable.onoff);
		}
		
		// The list that belongs to the view is cleared and refilled with five flags for indices 2
		// to 6, so invalidate below redraws the circle from it.
		ArrayList<Boolean> flags = circleView.getSelectFlags();
		if (flags != null) {
			flags.clear();
		}
		for(int i = 0; i < 5; i++) {
			if (learnFlags[i+2] == 0) {
				flags.add(false);
			} else {
				flags.add(true);
			}
		}
		//left up 
		if(learnFlags[7] == 0){
			leftVoiceUpButton.setBackgroundResource(R.drawable.voice_up_b);
		}else{
			leftVoiceUpButton.setBackgroundResource(R.drawable.voice_up);
		}
		//left down
		if(learnFlags[8] == 0){
			leftVoiceDownButton.setBackgroundResource(R.drawable.voice_down_b);
		}else{
			leftVoiceDownButton.setBackgroundResource(R.drawable.voice_down);
		}
		//avtv
		if(learnFlags[9] == 0){
			avtvButton.setTextColor(Color.LTGRAY);
		}else{
			avtvButton.setTextColor(0xff555555);
		}
		//back
		if(learnFlags[10] == 0){
			backButton.setBackgroundResource(R.drawable.circle_back_n);
		}else{
			backButton.setBackgroundResource(R.drawable.circle_back);
		}
		//menu
		if(learnFlags[11] == 0){
			menuButton.setBackgroundResource(R.drawable.circle_menu_n);
		}else{
			menuButton.setBackgroundResource(R.drawable.circle_menu);
		}
		//main
		if(learnFlags[12] == 0){
			mainButton.setBackgroundResource(R.drawable.circle_main_n);
		}else{
			mainButton.setBackgroundResource(R.drawable.circle_main);
		}
		//right up 
		if(learnFlags[13] == 0){
			rightVoiceUpButton.setBackgroundResource(R.drawable.voice_up_b);
		}else{
			rightVoiceUpButton.setBackgroundResource(R.drawable.voice_up);
		}
		//right down
		if(learnFlags[14] == 0){
			rightVoiceDownButton.setBackgroundResource(R.drawable.voice_down_b);
		}else{
			rightVoiceDownButton.setBackgroundResource(R.drawable.voice_down);
		}
		
		circleView.invalidate();
	}
	
	@Override
	public void onDestroy() {
		// Resets the host dialog and the circle highlight before dropping the button backgrounds;
		// the buttons must already exist, so this expects onCreateView to have run.
		DeviceUtils.init();
		refreshHost();
		
		if (circleView != null) {
			circleView.cancelHighlight();
		}
	
		voiceButton.setBackgroundResource(0);
		onOffButton.setBackgroundResource(0);
		
		leftVoiceUpButton.setBackgroundResource(0);
		leftVoiceDownButton.setBackgroundResource(0);
		
		avtvButton.setBackgroundResource(0);
		backButton.setBackgroundResource(0);
		menuButton.setBackgroundResource(0);
		mainButton.setBackgroundResource(0);
		
		rightVoiceUpButton.setBackgroundResource(0);
		rightVoiceDownButton.setBackgroundResource(0);
		System.gc();
		super.onDestroy();
	}
	
	
	/**
	 * Works like the circle's area click, but takes the index from the view tag.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean hasControlAuthority = false;
			FragmentActivity activity = getActivity();
			if (activity instanceof IrMainActivity) {
				hasControlAuthority = ((IrMainActivity) activity).captureImage();
			}
			else if(activity instanceof NewIrActivity){
				hasControlAuthority = ((NewIrActivity)activity).canControl();
			}
			
			if(!hasControlAuthority){

				return;
			}
			
			// Example: the back key has tag 10, so an unlearned back key sends keyCode 10 + 0x15 =
			// 0x1F.
			selectedIndex =  (Integer)v.getTag();
			
			pendingSelect = true;
			
			if(learnFlags[selectedIndex] == 0){
				activity = getActivity();
				if ((activity instanceof IrMainActivity)) {
					((IrMainActivity)activity).showLearnDialog();
				}
				else if((activity instanceof NewIrActivity)){
					((NewIrActivity)activity).showLearnDialog();
				}
				keyCode = selectedIndex + 0x15;
				sendCommand((byte)keyCode);
			}else{
				activity = getActivity();
				if ((activity instanceof IrMainActivity)) {
					((IrMainActivity)activity).onLearnDone();
				}
				else if((activity instanceof NewIrActivity)){
					((NewIrActivity)activity).cancelLearnDialog();
				}
				learnCode = learnData[selectedIndex];
				sendLearnCommand((byte)learnCode);
			}
		
		}
	};
	
	/**
	 * Same delete flow as the circle's long press, using the button's tag as the slot.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			boolean hasControlAuthority = false;
			FragmentActivity activity = getActivity();
			if (activity instanceof IrMainActivity) {
				hasControlAuthority = ((IrMainActivity) activity).captureImage();
			}
			else if(activity instanceof NewIrActivity){
				hasControlAuthority = ((NewIrActivity)activity).canControl();
			}
			
			if(!hasControlAuthority){
				// Returning true consumes the long press even when control is refused, so the
				// click listener does not also fire.
				return true;
			}
			
			longPressIndex =  (Integer)v.getTag();
			new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.alarm)).setMessage(getResources().getString(R.string.areyousuretodeletethisrecord))
				.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						})
				.setNegativeButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								FragmentActivity activity = getActivity();
									
								boolean flag1 = false;
								
								boolean flag2 =false;
								if (activity instanceof IrMainActivity) {
									flag1 = ((IrMainActivity) activity).pickImage();
								}
								else if(activity instanceof NewIrActivity){
									flag2 = ((NewIrActivity)activity).isLoggedIn();
								}
								if ((flag1 || flag2)) {
									List<JSIRSwitchDetail> newData = new ArrayList<JSIRSwitchDetail>();
									JSIRSwitchDetail data = new JSIRSwitchDetail();
									data.setSwitchMac(mac);
									data.setDetailName(null);
									data.setIrName(deviceName);
									data.setLearnData(learnData[longPressIndex]);
									data.setIrKind(51);
									newData.add(data);
									
									if((activity instanceof IrMainActivity)){
										((IrMainActivity)activity).onLearnDone();
									}else if((activity instanceof NewIrActivity)){
										((NewIrActivity)activity).cancelLearnDialog();
									}
									
									if((activity instanceof IrMainActivity)){
										((IrMainActivity)activity).deleteIrDetails(newData);
									}else if((activity instanceof NewIrActivity)){
										((NewIrActivity)activity).deleteIrDetails(newData);
									}
								}else{
									deleteLearned();
								}
								
							}
						})
				.show();
			
			// Returning true consumes the long press, so a tap does not also send a command after
			// the dialog opens.
			return true;
		}
	};
}
