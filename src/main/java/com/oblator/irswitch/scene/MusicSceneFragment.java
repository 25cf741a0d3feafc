/*
 * Shows a music-style remote layout of ten button slots for one learned infrared device and lets
 * the user choose which of its learned codes go into a scene. Slots 0, 1, 7, 8 and 9 are buttons,
 * and slots 2 to 6 are the five areas of the circular TVCirCleView, so area position p is slot p +
 * 2. When the host IrSceneActivity reports mode 1, the fragment keeps a single selection and hands
 * its learned code to the activity through setTimerValue. In any other mode each tap toggles the
 * slot in activeSlots and adds or removes a SceneIRDetail through putDetail and removeDetail,
 * capped by canAddDetail. onCreateView runs the load step first, then inflates the layout and
 * paints every slot from the arrays and lists that loadSceneData fills.
 */
package com.oblator.irswitch.scene;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.oblator.utils.LogUtils;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The fragment must live inside an IrSceneActivity that is also an RxAppCompatActivity, because
 * onCreateView and the click paths cast getActivity() to both without checking; only
 * checkItemLimit and notifyScene test the type first.
 */
@SuppressLint("ValidFragment")
public class MusicSceneFragment extends Fragment
{
	/**
	 * Host context: set to the FragmentActivity in onAttach, reset from getActivity() in
	 * onCreateView, and cleared in onDetach; the other methods call getActivity() instead of
	 * reading this field.
	 */
	private Context                        activity;
	/**
	 * Read from the fragment arguments in onCreate; switchMac and deviceName together select the
	 * learned records through IRSwitchDetailDao.findByMacAndName.
	 */
	private String                         switchMac, deviceName, sceneName;
	/**
	 * Host mode from IrSceneActivity.getType(); 1 selects the single-selection timer behaviour,
	 * and every other value selects multi-select scene composition.
	 */
	private int                            mode;
	/**
	 * Learned code per slot, indexed 0 to 9; loadSceneData stores getLearnData() here, so a
	 * learned slot s holds 36 + s, and an unlearned slot holds 0.
	 */
	private int[]                          learnValues           = new int[10];
	/**
	 * Nonzero when the slot has a learned code; a slot holding 0 ignores taps and is drawn with
	 * its _b or _n drawable.
	 */
	private int[]                          learnFlags            = new int[10];
	private String[]                       labelTexts            = new String[10];

	private int[]                          spareValues           = new int[10];
	private String[]                       labelNames            = new String[10];
	private int[]                          spareFlags            = new int[10];

	/**
	 * Slot indices currently in the scene in composition mode; clickForComplation keeps this in
	 * step with the activity's details, and loadSceneData rebuilds it.
	 */
	private List<Integer>                  activeSlots           = new ArrayList<Integer>();
	ImageButton                            voiceButton, onoffButton;
	TVCirCleView                           circleView;
	Button                                 channelButton, settingButton, customizeButton;

	/**
	 * Slot of the last tap, or 100 for none; onCreateView resets it to 100 before loading, so a
	 * mode 1 restore only happens when loadSceneData finds a match.
	 */
	private int                            currentIndex;
	/**
	 * Single selection for mode 1: selectedValue is the learned code sent to setTimerValue and
	 * selectedIndex is its slot, with 0 and 100 meaning nothing is selected.
	 */
	int                                    selectedValue,
			                               selectedIndex = 100;

	/**
	 * View that shows the current mode 1 selection: circleView for slots 2 to 6, otherwise the
	 * button itself.
	 */
	View                                   selectedView;
	/**
	 * switchMac followed directly by deviceName with no separator, used as the key into
	 * CommonUtils.sceneDetailCache.
	 */
	private String                         sceneKey;
	/**
	 * Shared by the five buttons, whose tags 0, 1, 7, 8 and 9 give their slot; circle areas go
	 * through the AreaClickListener instead.
	 */
	private View.OnClickListener           clickListener         = new View.OnClickListener()
													             {

														                 @Override
														                 public void onClick(
																                 View view)
														                 {
															                 currentIndex = (Integer) view
																	                 .getTag();
															                 log("currentIndex: "
																	                 + currentIndex);

															                 // Taps on an unlearned slot do nothing.
															                 if (learnFlags[currentIndex] == 0)
															                 {
																	             return;
															                 }

															                 // Outside mode 1 a tap toggles the slot in the scene
															                 // instead of moving a single selection.
															                 if (mode != 1)
															                 {
																                 MusicSceneFragment.this
																		                 .clickForComplation(view);
																                 return;
															                 }

															                 // When the selection moves from another view, the
															                 // old view is repainted as unselected first; a
															                 // circle area is cleared by resetting the whole ring
															                 // with setSceneSelect(-1).
															                 if (selectedView != null
																	                 && selectedView != view)
															                 {
																                 switch (selectedIndex)
																                 {
																                 case 0:
																	                 selectedView
																			                 .setBackgroundResource(R.drawable.voice_silience);
																	                 break;
																                 case 1:
																	                 selectedView
																			                 .setBackgroundResource(R.drawable.onoff);
																	                 break;
																                 case 2:
																                 case 3:
																                 case 4:
																                 case 5:
																                 case 6:
																	                 circleView
																			                 .setSceneSelect(-1);
																	                 break;
																                 case 7:
																	                 selectedView
																			                 .setBackgroundResource(R.drawable.circle_channel);
																	                 break;
																                 case 8:
																	                 selectedView
																			                 .setBackgroundResource(R.drawable.circle_setting);
																	                 break;
																                 case 9:
																	                 selectedView
																			                 .setBackgroundResource(R.drawable.circle_custmize);
																	                 break;
																                 }
															                 }

															                 // Tapping the selected button again clears the
															                 // selection and sends 0 as the timer value. Only
															                 // button slots reach this point, because circleView
															                 // never uses this listener.
															                 if (selectedView == view)
															                 {
																                 switch (selectedIndex)
																                 {
																                 case 0:
																	                 selectedView
																			                 .setBackgroundResource(R.drawable.voice_silience);
																	                 break;
																                 case 1:
																	                 selectedView
																			                 .setBackgroundResource(R.drawable.onoff);
																	                 break;
																                 case 7:
																	                 selectedView
																			                 .setBackgroundResource(R.drawable.circle_channel);
																	                 break;
																                 case 8:
																	                 selectedView
																			                 .setBackgroundResource(R.drawable.circle_setting);
																	                 break;
																                 case 9:
																	                 selectedView
																			                 .setBackgroundResource(R.drawable.circle_custmize);
																	                 break;
																                 }
																                 selectedView = null;
																                 selectedValue = 0;
																                 selectedIndex = 100;
																                 ((IrSceneActivity) getActivity()).setTimerValue(selectedValue);
																                 return;
															                 }
															                 // Paints the new selection with its _g drawable and
															                 // then records it. For example, tapping a learned
															                 // channel button stores selectedIndex 7 and
															                 // selectedValue learnValues[7], which loadSceneData
															                 // sets to 43.
															                 switch (currentIndex)
															                 {
															                 case 0:
																                 view.setBackgroundResource(R.drawable.voice_slience_g);
																                 break;
															                 case 1:
																                 view.setBackgroundResource(R.drawable.onoff_g);
																                 break;
															                 case 7:
																                 view.setBackgroundResource(R.drawable.circle_channel_g);
																                 break;
															                 case 8:
																                 view.setBackgroundResource(R.drawable.circle_setting_g);
																                 break;
															                 case 9:
																                 view.setBackgroundResource(R.drawable.circle_custmize_g);
																                 break;
															                 }
															                 selectedView = view;
															                 selectedValue = learnValues[currentIndex];
															                 selectedIndex = currentIndex;
															                 new StringBuilder(
																	                 "-lastNum")
																	                 .append(selectedValue);
															                 LogUtils.log();
															                 new StringBuilder(
																	                 "-lastNum")
																	                 .append(currentIndex);
															                 LogUtils.log();

															                 if (mode == 1)
															                 {
																                 ((IrSceneActivity) getActivity())
																		                 .setTimerValue(selectedValue);
																                 return;
															                 }


															                 SceneIRDetail sceneIrDetail = new SceneIRDetail();
															                 sceneIrDetail
																	                 .setIrName(deviceName);
															                 sceneIrDetail
																	                 .setIrKind(53);
															                 sceneIrDetail
																	                 .setIrLocate(String
																			                 .valueOf(selectedIndex));
															                 sceneIrDetail
																	                 .setIrValue(String
																			                 .valueOf(selectedValue));
															                 sceneIrDetail
																	                 .setScenenName(sceneName);
															                 sceneIrDetail
																	                 .setSwitchMac(switchMac);
															                 sceneIrDetail
																	                 .setSelect(true);
															                 sceneKey = switchMac
																	                 + deviceName;
															                 CommonUtils.sceneDetailCache
																	                 .put(sceneKey,
																	                         sceneIrDetail);
														                 }
													                 };

	/**
	 * Stores the three strings as fragment arguments so onCreate can read them back, including
	 * after the fragment is recreated; use this factory rather than the bare constructor.
	 */
	public static MusicSceneFragment newInstance(String sceneName, String mac,
	        String deviceName)
	{
		MusicSceneFragment fragment = new MusicSceneFragment();
		Bundle args = new Bundle();
		args.putString("mac", mac);
		args.putString("device_name", deviceName);
		args.putString("scene_name", sceneName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			switchMac = bundle.getString("mac");
			deviceName = bundle.getString("device_name");
			sceneName = bundle.getString("scene_name");
			sceneKey = switchMac + deviceName;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		this.activity = null;
	}

	@Override
	public void onDestroy()
	{
		// Stops any highlight the circle view is running before the fragment is destroyed.
		circleView.cancelHighlight();
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast requires a FragmentActivity; onCreateView later replaces this value with
		// getActivity().
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState)
	{
		this.activity = super.getActivity();
		// Mode must be known before the load step and the click listeners run, since both branch
		// on it.
		mode = ((IrSceneActivity) getActivity()).getType();
		// 100 marks no slot, so the mode 1 restore further down stays off unless loadSceneData
		// finds the stored timer value.
		currentIndex = 100;

		Activity activity = getActivity();
		// showLoading(1) is paired with hideLoading(1) in notifyScene.
		if (activity != null && !activity.isDestroyed()
		        && activity instanceof IrSceneActivity)
			((IrSceneActivity) activity).showLoading(1);


		// Schedulers.immediate() makes the doOnNext action run synchronously inside subscribe, on
		// this thread and before the layout below is inflated, so whatever it fills is ready for
		// the painting code; only the final subscriber is posted to the main thread.
		// bindUntilEvent(DESTROY) drops that delivery once the activity is destroyed.
		Observable.just(true)
				.compose(((RxAppCompatActivity) getActivity())
						.bindUntilEvent(ActivityEvent.DESTROY))
				.subscribeOn(Schedulers.immediate())
				.doOnNext(new MusicSceneLoadAction(MusicSceneFragment.this))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new MusicSceneNotifyAction(MusicSceneFragment.this));

		View view = inflater.inflate(R.layout.ir_new_music_layout, container,
		        false);

		// The ring provides slots 2 to 6. It is put in scene mode, and it is given type 1 only
		// when the fragment composes a scene rather than picking one timer code.
		circleView = (TVCirCleView) view.findViewById(R.id.center_tv_circle_v);
		circleView.setSceneMode(true);
		if (mode != 1)
		{
			circleView.setType(1);
		}
		circleView.setOnClickL(new TVCirCleView.AreaClickListener()
		{
			// Long presses on the ring are ignored.
			@Override
			public void onAreaLongClick(int areaPos)
			{
			}

			@Override
			public void onAreaClick(int areaPos)
			{
				// Area position p maps to slot p + 2; for example, area 3 is slot 5 and uses
				// learnValues[5].
				currentIndex = areaPos + 2;
				log("currentIndex: " + currentIndex);

				if (learnFlags[currentIndex] == 0)
				{
					return;
				}

				if (mode != 1)
				{
					// The ring itself is passed as the view, so clickForComplation drives the area
					// through circleView.selectScene or deselectScene instead of a background.
					MusicSceneFragment.this
							.clickForComplation(MusicSceneFragment.this.circleView);
					return;
				}

				// A button held the selection, so its normal drawable is restored before the ring
				// takes over.
				if (selectedView != null && selectedView != circleView)
				{
					switch (selectedIndex)
					{
					case 0:
						selectedView
								.setBackgroundResource(R.drawable.voice_silience);
						break;
					case 1:
						selectedView.setBackgroundResource(R.drawable.onoff);
						break;
					case 7:
						selectedView
								.setBackgroundResource(R.drawable.circle_channel);
						break;
					case 8:
						selectedView
								.setBackgroundResource(R.drawable.circle_setting);
						break;
					case 9:
						selectedView
								.setBackgroundResource(R.drawable.circle_custmize);
						break;
					}
				}

				// The ring already holds the selection. Tapping the same area clears it and sends
				// 0 as the timer value, and tapping another area moves the selection to that area.
				if (selectedView == circleView)
				{
					if (currentIndex == selectedIndex)
					{
						selectedView = null;
						selectedValue = 0;
						selectedIndex = 100;
						((IrSceneActivity) getActivity()).setTimerValue(selectedValue);
						circleView.deselectScene(currentIndex - 2,true);
					} else
					{
						circleView.selectScene(areaPos, true);
						selectedView = circleView;
						selectedValue = learnValues[currentIndex];
						selectedIndex = currentIndex;
						new StringBuilder("-lastNum").append(selectedValue);
						LogUtils.log();
						new StringBuilder("-lastNum").append(currentIndex);
						LogUtils.log();
						if (mode == 1)
						{
							((IrSceneActivity) getActivity())
									.setTimerValue(selectedValue);
							return;
						}
						SceneIRDetail sceneIrDetail = new SceneIRDetail();
						sceneIrDetail.setIrName(deviceName);
						sceneIrDetail.setIrKind(53);
						sceneIrDetail.setIrLocate(String
								.valueOf(selectedIndex));
						sceneIrDetail
								.setIrValue(String.valueOf(selectedValue));
						sceneIrDetail.setScenenName(sceneName);
						sceneIrDetail.setSwitchMac(switchMac);
						sceneIrDetail.setSelect(true);
						sceneKey = switchMac + deviceName;
						CommonUtils.sceneDetailCache.put(sceneKey, sceneIrDetail);
					}
				} else
				{
					// Nothing or a button was selected, so the tapped area is selected and
					// recorded.
					switch(currentIndex)
					{
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
							circleView.selectScene(currentIndex-2,true);
						break;
					}

					selectedView = circleView;
					selectedValue =learnValues[currentIndex];
					selectedIndex = currentIndex;
					new StringBuilder("-lastNum").append(selectedValue);
					LogUtils.log();
					new StringBuilder("-lastNum").append(currentIndex);
					LogUtils.log();

					if (mode == 1)
					{
						((IrSceneActivity) getActivity())
								.setTimerValue(selectedValue);
						return;
					}

					SceneIRDetail sceneIrDetail = new SceneIRDetail();
					sceneIrDetail.setIrName(deviceName);
					sceneIrDetail.setIrKind(53);
					sceneIrDetail.setIrLocate(String.valueOf(selectedIndex));
					sceneIrDetail.setIrValue(String.valueOf(selectedValue));
					sceneIrDetail.setScenenName(sceneName);
					sceneIrDetail.setSwitchMac(switchMac);
					sceneIrDetail.setSelect(true);
					sceneKey = switchMac + deviceName;
					CommonUtils.sceneDetailCache.put(sceneKey, sceneIrDetail);
				}
			}
		});

		// Each tag is the slot index that the shared listener reads back with getTag().
		voiceButton = (ImageButton) view.findViewById(R.id.music_voice_button);
		voiceButton.setOnClickListener(clickListener);
		voiceButton.setTag(0);

		onoffButton = (ImageButton) view.findViewById(R.id.music_onoff_button);
		onoffButton.setOnClickListener(clickListener);
		onoffButton.setTag(1);

		channelButton = (Button) view.findViewById(R.id.music_voice_channel);
		channelButton.setOnClickListener(clickListener);
		channelButton.setTag(7);

		settingButton = (Button) view.findViewById(R.id.music_setting);
		settingButton.setOnClickListener(clickListener);
		settingButton.setTag(8);

		customizeButton = (Button) view.findViewById(R.id.music_coutmize1);
		customizeButton.setOnClickListener(clickListener);
		customizeButton.setTag(9);

		// Initial painting from learnFlags gives unlearned slots their dimmed variant.
		if (learnFlags[0] == 0)
			voiceButton.setBackgroundResource(R.drawable.voice_silience_b);
		else
			voiceButton.setBackgroundResource(R.drawable.voice_silience);

		if (learnFlags[1] == 0)
			onoffButton.setBackgroundResource(R.drawable.onoff_b);
		else
			onoffButton.setBackgroundResource(R.drawable.onoff);

		// Rebuilds the ring's per-area flags in area order, so list entry i reflects learnFlags[i
		// + 2]. For example, if only slot 4 is learned, the list is false, false, true, false,
		// false.
		ArrayList<Boolean> selectFlags = circleView.getSelectFlags();
		if (selectFlags != null)
			selectFlags.clear();
		for (int i = 0; i < 5; i++)
		{
			if (learnFlags[i + 2] == 0)
				selectFlags.add(false);
			else
				selectFlags.add(true);
		}

		if (learnFlags[7] == 0)
			channelButton.setBackgroundResource(R.drawable.circle_channel_n);
		else
			channelButton.setBackgroundResource(R.drawable.circle_channel);
		if (learnFlags[8] == 0)
			settingButton.setBackgroundResource(R.drawable.circle_setting_n);
		else
			settingButton.setBackgroundResource(R.drawable.circle_setting);
		if (learnFlags[9] == 0)
			customizeButton.setBackgroundResource(R.drawable.circle_custmize_n);
		else
			customizeButton.setBackgroundResource(R.drawable.circle_custmize);

		int size;
		// Composition mode highlights every slot already in the scene; indices above 9 are skipped
		// because they have no view.
		if (mode != 1)
		{
			size = activeSlots.size();

			for (int i = 0; i < size; i++)
			{
				int index = activeSlots.get(i);
				if (index >= 10)
					continue;

				switch (index)
				{
				case 0:
					voiceButton.setBackgroundResource(R.drawable.voice_slience_g);
					break;
				case 1:
					onoffButton.setBackgroundResource(R.drawable.onoff_g);
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					// Ring areas are marked without an immediate redraw; the single invalidate()
					// at the end repaints the ring once.
					circleView.setSceneSelectNotUpdateNow(index - 2);
					break;
				case 7:
					channelButton.setBackgroundResource(R.drawable.circle_channel_g);
					break;
				case 8:
					settingButton.setBackgroundResource(R.drawable.circle_setting_g);
					break;
				case 9:
					customizeButton.setBackgroundResource(R.drawable.circle_custmize_g);
					break;
				}
			}
		} 
		else
		{
			// Mode 1 restores the one selection that loadSceneData found, and makes its view the
			// selectedView so a later tap can clear it.
			if (currentIndex < 10)
			{
				switch (currentIndex)
				{
				case 0:
					voiceButton.setBackgroundResource(R.drawable.voice_slience_g);
					selectedView = voiceButton;
					break;
				case 1:
					onoffButton.setBackgroundResource(R.drawable.onoff_g);
					selectedView = onoffButton;
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					circleView.setSceneSelectNotUpdateNow(currentIndex - 2);
					selectedView = circleView;
					break;
				case 7:
					channelButton.setBackgroundResource(R.drawable.circle_channel_g);
					selectedView = channelButton;
					break;
				case 8:
					settingButton.setBackgroundResource(R.drawable.circle_setting_g);
					selectedView = settingButton;
					break;
				case 9:
					customizeButton.setBackgroundResource(R.drawable.circle_custmize_g);
					selectedView = customizeButton;
					break;
				}
				selectedValue = learnValues[currentIndex];
				selectedIndex = currentIndex;
			}

        }

		circleView.invalidate();
		return view;
	}

	/**
	 * Returns true when another detail may be added. It returns false when there is no live
	 * IrSceneActivity, or when canAddDetail() reports the scene is full, in which case the
	 * activity also shows the limit message.
	 */
	private boolean checkItemLimit()
	{
		Activity activity = getActivity();
		if (activity == null || activity.isDestroyed())
			return false;
		if (!(activity instanceof IrSceneActivity))
			return false;

		IrSceneActivity sceneActivity = (IrSceneActivity) activity;
		if (!sceneActivity.canAddDetail())
		{
			sceneActivity.showMessage("Not greater than 6 items");
			return false;
		}
		return true;
	}

	/**
	 * Toggles slot currentIndex in the scene. An absent slot is highlighted, wrapped in a kind 51
	 * SceneIRDetail and passed to putDetail, keyed by its learned code. A present slot is taken
	 * out of activeSlots, removeDetail is called with the same code, and its normal drawable
	 * returns. For example, slot 4 with learned code 40 calls putDetail(40, …) and adds 4, and
	 * loadSceneData later maps key 40 back to slot 4.
	 */
	private void clickForComplation(View view)
	{
		// A null view leaves nothing to repaint, so the call is ignored.
		if (view == null)
			return;

		int pressedBtnIndex = currentIndex;
		if (!activeSlots.contains(pressedBtnIndex))
		{
			// The limit is checked before any painting, so a full scene leaves the slot untouched.
			if (!checkItemLimit())
				return;
			switch (pressedBtnIndex)
			{
			case 0:
				view.setBackgroundResource(R.drawable.voice_slience_g);
				break;
			case 1:
				view.setBackgroundResource(R.drawable.onoff_g);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				circleView.selectScene(pressedBtnIndex - 2, true);
				break;
			case 7:
				view.setBackgroundResource(R.drawable.circle_channel_g);
				break;
			case 8:
				view.setBackgroundResource(R.drawable.circle_setting_g);
				break;
			case 9:
				view.setBackgroundResource(R.drawable.circle_custmize_g);
				break;
			}

			int value = learnValues[pressedBtnIndex];

			if (!checkItemLimit())
				return;
			// The locate field records the slot and the value field records the learned code, both
			// as strings.
			SceneIRDetail sceneIrDetail = new SceneIRDetail();
			sceneIrDetail.setIrName(deviceName);
			sceneIrDetail.setIrKind(51);
			sceneIrDetail.setIrLocate(String.valueOf(pressedBtnIndex));
			sceneIrDetail.setIrValue(String.valueOf(value));
			sceneIrDetail.setScenenName(sceneName);
			sceneIrDetail.setSwitchMac(switchMac);

			new StringBuilder("num:").append(value);
			LogUtils.log();
			IrSceneActivity activity = (IrSceneActivity) getActivity();
			// The learned code is the key, which is what loadSceneData reads back from
			// getIrDetails().
			activity.putDetail(value, sceneIrDetail);
			activeSlots.add(Integer.valueOf(pressedBtnIndex));

            return;
		}

		new StringBuilder("remove_num:")
				.append(learnValues[pressedBtnIndex]);
		LogUtils.log();
		// Integer.valueOf selects List.remove(Object), which removes the slot number itself; a
		// plain int would call remove(int) and drop whatever sits at that position.
		activeSlots.remove(Integer.valueOf(pressedBtnIndex));

		int value = learnValues[pressedBtnIndex];
		IrSceneActivity activity = (IrSceneActivity) getActivity();
		// Removal needs no limit check and uses the same learned-code key as putDetail.
		activity.removeDetail(value);

		switch (pressedBtnIndex)
		{
		case 0:
			view.setBackgroundResource(R.drawable.voice_silience);
			break;
		case 1:
			view.setBackgroundResource(R.drawable.onoff);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			circleView.deselectScene(pressedBtnIndex - 2, true);
			break;
		case 7:
			view.setBackgroundResource(R.drawable.circle_channel);
			break;
		case 8:
			view.setBackgroundResource(R.drawable.circle_setting);
			break;
		case 9:
			view.setBackgroundResource(R.drawable.circle_custmize);
			break;
		}

	}

	/**
	 * Fills the learned-code arrays for this device. Then, depending on mode, it either rebuilds
	 * activeSlots from the activity's existing details or finds the slot of the stored timer
	 * value. It casts getActivity(), so it must run while the fragment is attached.
	 */
	final void loadSceneData()
	{
		List<IRSwitchDetail> ll = IRSwitchDetailDao.getInstance()
		        .findByMacAndName(switchMac, deviceName);
		if (ll != null && ll.size() > 0)
		{
			for (IRSwitchDetail d : ll)
			{
				// learned codes 36..45 map to button slots 0..9
				int loc = d.getLearnData() - 36;
				// Codes outside 36 to 45 have no slot and are skipped; a later record for the same
				// slot overwrites an earlier one.
				if (loc < 0 || loc > 9)
					continue;
				learnFlags[loc] = d.isLearnFlag();
				learnValues[loc] = d.getLearnData();
			}
		}

		if (mode != 1)
		{
			// The list is cleared first so that repeated loads do not duplicate entries.
			activeSlots.clear();
			SparseArray<SceneIRDetail> map = ((IrSceneActivity) getActivity())
			        .getIrDetails();
			if (map != null && map.size() > 0)
			{
				int size = map.size();
				for (int i = 0; i < size; i++)
				{
					int id = map.keyAt(i);

					new StringBuilder("query_data:").append(id);
					LogUtils.log();
					// Only keys 36 to 45 belong to this layout; for example, key 43 becomes slot
					// 7, the channel button.
					if (id < 36 || id > 45)
						continue;

					activeSlots.add(id - 36);
				}
			}
		} else
		{
			// In mode 1 the stored timer value selects a slot only if some learned record has
			// exactly that code; for example, timer value 45 with a matching record sets
			// currentIndex to 9. Otherwise currentIndex keeps its previous value.
			List<IRSwitchDetail> list = IRSwitchDetailDao.getInstance()
			        .findByMacAndName(switchMac, deviceName);
			if (list == null || list.size() <= 0)
				return;

			int value = ((IrSceneActivity) getActivity()).getTimerValue();
			if (value < 36 || value > 45)
				return;
			for (IRSwitchDetail d : list)
			{
				if (d.getLearnData() == value)
				{
					currentIndex = value - 36;
					return;
				}
			}
		}

	}

	/**
	 * Does nothing when the given value is the one currently selected. Otherwise it resets the
	 * visuals of selectedIndex, which must be below 10 to touch anything.
	 */
	public final void deselectCurrent(int value)
	{
		if (value == selectedValue)
			return;

		// Unlike the tap paths, this reset does not call setTimerValue; only the views and the
		// selection fields are cleared.
		selectedView = null;
		if (selectedIndex < 10)
			switch (selectedIndex)
			{
			case 0:
				voiceButton.setBackgroundResource(R.drawable.voice_silience);
				break;
			case 1:
				onoffButton.setBackgroundResource(R.drawable.onoff);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// Circle slots are cleared as a whole by selecting no area.
				circleView.setSceneSelect(-1);
				break;
			case 7:
				channelButton.setBackgroundResource(R.drawable.circle_channel);
				break;
			case 8:
				settingButton.setBackgroundResource(R.drawable.circle_setting);
				break;
			case 9:
				customizeButton
						.setBackgroundResource(R.drawable.circle_custmize);
				break;
			}
		// Returns the selection to the sentinel pair used throughout: value 0, index 100.
		selectedValue = 0;
		selectedIndex = 100;
	}

	public static void log(String s)
	{
		LogUtils.log();
	}

	/**
	 * Final step of the load flow: it removes the loading indicator unless the activity is gone or
	 * is not an IrSceneActivity.
	 */
	final void notifyScene()
	{
		Activity activity = getActivity();
		if (activity == null || activity.isDestroyed())
			return;
		if (activity instanceof IrSceneActivity)
			((IrSceneActivity) activity).hideLoading(1);
	}

}
