/*
 * Lets the user pick air-conditioner commands for a scene from a circular temperature dial and a
 * set of buttons. Each control is bound to one of 26 slots whose learned IR codes are read from
 * IRSwitchDetailDao into learnData and learnFlags. onCreateView runs a load action on the calling
 * thread before inflating, hands the result to a notify action through the main-thread scheduler,
 * tags every button with its slot and ends with updateViews. Button taps go through selectItem and
 * dial taps through the dial listener. In mode 1 one slot is kept and its code goes to
 * IrSceneActivity.setTimerValue; otherwise toggleItem adds or removes SceneIRDetail entries
 * through the host's putDetail and removeDetail, keyed by learned code, and tracks the slots in
 * selectedItems.
 */
package com.oblator.irswitch.scene;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblator.data.IRSwitchDetailDao;
import com.oblator.model.IRSwitchDetail;
import com.oblator.model.SceneIRDetail;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.CircleSlideView;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;

/**
 * Slots 0..25 index every per-command array: 0 is ON, 1 is OFF, 2..16 are the fifteen dial
 * positions (position = slot - 2), and 17..25 are modeButton, windButton, speedButton, hotButton,
 * coldButton, dryButton, lrFanButton, medFanButton and highSpeedButton. Each slot has three looks:
 * the plain drawable or light gray text when unlearned, the _p drawable (dark gray ON, red OFF)
 * when learned, and the _g drawable or green text when selected.
 */
@SuppressLint("ValidFragment")
public class AirSceneFragment extends Fragment {
	/**
	 * Read from the "type" argument; loadSavedData compares it with 55 and 50 to choose a
	 * code-to-slot mapping, and addItem stores it as the detail's kind.
	 */
	private int deviceType;
	/**
	 * mac and deviceName together select this device's rows in IRSwitchDetailDao and are copied
	 * into every SceneIRDetail built here.
	 */
	private String mac;
	private String deviceName;
	/**
	 * Starting temperature; onCreateView turns it into the dial index tempIndex.
	 */
	private int temperature;
	private String sceneName;
	private String deviceKey;

	/**
	 * Every button carries its slot number as an Integer view tag, which clickListener reads back.
	 */
	Button onButton;
	Button offButton;
	Button modeButton;
	Button windButton;
	Button speedButton;
	Button hotButton;
	Button coldButton;
	Button dryButton;
	Button lrFanButton;
	Button medFanButton;
	Button highSpeedButton;
	/**
	 * Copied from IrSceneActivity.getType in onCreateView; every branching method compares it with
	 * 1.
	 */
	private int mode;
	/**
	 * Slot most recently tapped. It starts at 100, which updateViews rejects, so nothing is drawn
	 * selected in mode 1 until a real slot is stored here.
	 */
	private int currentIndex;
	private CircleSlideView circleView;
	/**
	 * Slots currently in the scene in multi-item mode; toggleItem calls contains on this list to
	 * decide between adding and removing.
	 */
	private List<Integer> selectedItems = new ArrayList<Integer>();
	/**
	 * Learned IR code per slot. This code, not the slot, is the key passed to putDetail and
	 * removeDetail and the value sent to setTimerValue.
	 */
	private int[] learnData = new int[26];
	/**
	 * Nonzero once a slot has been learned; taps on zero slots are ignored, and those slots keep
	 * the unlearned look.
	 */
	private int[] learnFlags = new int[26];
	private String[] slotLabels = new String[26];
	private int[] slotStates = new int[26];
	private String[] slotTexts = new String[26];
	private int[] slotCodes = new int[26];
	/**
	 * In mode 1, the view holding the single selection (the dial or one button), or null. It is
	 * compared with the tapped view to tell a repeat tap from a switch.
	 */
	View selectedView;
	/**
	 * Code and slot of the mode-1 selection; lastIndex 100 means none, and a cleared selection
	 * resets lastValue to 0.
	 */
	int lastValue;
	int lastIndex = 100;
	List<View> itemViews = new ArrayList<View>();
	private MYApplication app;
	/**
	 * Host activity, set in onAttach, cleared in onDetach and reassigned in onCreateView.
	 */
	private FragmentActivity activity;
	/**
	 * Dial index for the starting temperature, passed to setCompleteDegreeAnimation whenever a
	 * non-dial slot is drawn selected.
	 */
	int tempIndex;

	/**
	 * The message argument is not used; each call only runs DeviceUtils.init().
	 */
	public static void logMessage(String message) {
		DeviceUtils.init();
	}

	/**
	 * Packs the values into a Bundle; onCreate reads back mac, device_name, scene_name, temp and
	 * type.
	 */
	public static AirSceneFragment newInstance(String sceneName, String mac,
			String deviceName, int temp, int kind, int type) {
		AirSceneFragment fragment = new AirSceneFragment();
		Bundle args = new Bundle();
		args.putString("mac", mac);
		args.putString("device_name", deviceName);
		args.putString("scene_name", sceneName);
		args.putInt("temp", temp);
		args.putInt("kind", kind);
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, the strings stay null and temperature and type stay 0.
		if (args != null) {
			mac = args.getString("mac");
			deviceName = args.getString("device_name");
			temperature = args.getInt("temp");
			sceneName = args.getString("scene_name");
			deviceType = args.getInt("type");
			deviceKey = mac + deviceName;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the field no longer refers to the host once the fragment is detached.
		activity = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a FragmentActivity.
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceBundle){
		// Mode 1 keeps a
		// single selection (selectedView, lastIndex, lastValue) passed to the activity as its
		// timer value. Any other mode builds a multi-item scene through selectedItems.
		mode = ((IrSceneActivity) getActivity()).getType();
		app = (MYApplication) MYApplication.getAppContext()
				.getApplicationContext();
		float screenWidth = app.getScreenSize()[0];
		activity = super.getActivity();
		// Reset to 100 (no slot) before the load step, so in mode 1 a selection is shown only if
		// something stores a real slot here before updateViews runs.
		currentIndex = 100;
		
		// The indicator is raised only for a live IrSceneActivity; notifyScene lowers it with the
		// same id 1.
		Activity currentActivity = getActivity();
		if (currentActivity != null && !currentActivity.isDestroyed()) {
			if (currentActivity instanceof IrSceneActivity) {
				((IrSceneActivity) currentActivity).showLoading(1);
			}
		}
		// Observable.just with Schedulers.immediate runs the load action on the calling thread
		// during subscribe, so it finishes before the layout below is inflated. The subscriber
		// runs through the main-thread scheduler, and bindUntilEvent(DESTROY) ends the chain when
		// the activity is destroyed.
		Observable.just(Boolean.valueOf(true))
				.compose(((RxAppCompatActivity) getActivity())
						.bindUntilEvent(ActivityEvent.DESTROY))
				.subscribeOn(Schedulers.immediate())
				.doOnNext(new AirSceneLoadAction(this))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new AirSceneNotifyAction(this));

		View mainLayout = inflater.inflate(
				R.layout.ir_new_ac_layout_new, container, false);

		circleView = (CircleSlideView) mainLayout
				.findViewById(R.id.circle_view);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) circleView
				.getLayoutParams();
		// The dial is made square at 80% of the app's screen width; for example, 1080 px gives 864
		// x 864.
		layoutParams.width = (int) (0.8F * screenWidth);
		layoutParams.height = layoutParams.width;
		circleView.setLayoutParams(layoutParams);
		circleView.setSceneMode(true);

		float density;
		int[] screenSize = { 0, 0 };
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int i = displayMetrics.widthPixels;
		int j = displayMetrics.heightPixels;
		screenSize[0] = i;
		screenSize[1] = j;
		density = displayMetrics.density;

		// Maps the temperature onto dial positions 0..14: 16 gives 0 and 26 gives 10, and values
		// outside 16..30 are clamped, so 12 gives 0 and 35 gives 14.
		tempIndex = temperature - 16;
		if (tempIndex < 0) {
			tempIndex = 0;
		} else if (tempIndex > 14) {
			tempIndex = 14;
		}

		onButton = (Button) mainLayout.findViewById(R.id.ac_on_button);
		onButton.setOnClickListener(clickListener);
		// Tags must stay Integers because clickListener unboxes them as slot numbers.
		onButton.setTag(0);
		offButton = (Button) mainLayout.findViewById(R.id.ac_off_button);
		offButton.setOnClickListener(clickListener);
		offButton.setTag(1);

		circleView
				.setOnValueChangedL(new CircleSlideView.ValueChangedListener() {
					@Override
					public final void onValueChanged(int currentValue) {
						// Dial positions are offset by two because slots 0 and 1 belong to ON and
						// OFF; for example, position 4 is slot 6.
						currentIndex = (currentValue + 2);
						logMessage("currentIndex: " + currentIndex);

						// Unlearned positions are ignored and leave the current selection
						// untouched.
						if (learnFlags[currentIndex] == 0) {
							return;
						}
						if (mode != 1) {
							toggleItem(currentIndex);
						} else {

							// When the selection moves from a button to the dial, that button goes
							// back to its learned look.
							if (selectedView != null
									&& selectedView != circleView) {
								switch (lastIndex) {
								case 17:
									modeButton
											.setBackgroundResource(R.drawable.autom_p);
									break;
								case 18:
									windButton
											.setBackgroundResource(R.drawable.updown_fan_p);
									break;
								case 0:
									onButton.setTextColor(0xff555555);
									break;
								case 1:
									offButton.setTextColor(Color.RED);
									break;
								case 19:
									speedButton
											.setBackgroundResource(R.drawable.low_speed_p);
									break;
								case 20:
									hotButton
											.setBackgroundResource(R.drawable.hot_p);
									break;
								case 21:
									coldButton
											.setBackgroundResource(R.drawable.cold_p);
									break;
								case 22:
									dryButton
											.setBackgroundResource(R.drawable.dry_p);
									break;
								case 23:
									lrFanButton
											.setBackgroundResource(R.drawable.lr_fan_p);
									break;
								case 24:
									medFanButton
											.setBackgroundResource(R.drawable.med_speed_p);
									break;
								case 25:
									highSpeedButton
											.setBackgroundResource(R.drawable.high_speed_p);
									break;
								}
							}
							// A second tap on the same dial position clears the single selection
							// and sends timer value 0 to the host.
							if (selectedView == circleView) {
								if (lastIndex == currentIndex) {
									selectedView = null;
									lastValue = 0;
									lastIndex = 100;
									((IrSceneActivity) getActivity()).setTimerValue(lastValue);
									circleView
											.setSceneSelect(-1);
									return;
								} else {
									circleView
											.setSceneSelect(currentValue);
									selectedView = circleView;
								}
							} else {
								// Coming from a button or from no selection. Here currentIndex - 2
								// equals currentValue, so the highlight matches the tapped
								// position.
								selectedView = circleView;
								if (currentIndex >= 2 && currentIndex <= 16) {
									circleView
											.setSceneSelect(currentIndex - 2);
									selectedView = circleView;
								}
							}
							// Records the choice and hands its learned code to the host.
							lastValue = learnData[currentIndex];
							lastIndex = currentIndex;
							logMessage("-lastNum" + lastValue);
							logMessage("-lastNum" + currentIndex);
							((IrSceneActivity) getActivity()).setTimerValue(lastValue);
							
						}
					}

					@Override
					public final void onValueLongPressed(int value) {
					}
				});

		modeButton = (Button) mainLayout.findViewById(R.id.ac_mode);
		modeButton.setOnClickListener(this.clickListener);
		modeButton.setTag(17);
		windButton = (Button) mainLayout.findViewById(R.id.ac_wind);
		windButton.setOnClickListener(this.clickListener);
		windButton.setTag(18);
		speedButton = (Button) mainLayout.findViewById(R.id.ac_speed);
		speedButton.setOnClickListener(this.clickListener);
		speedButton.setTag(19);

		/* Hot Button Section */
		hotButton = (Button) mainLayout.findViewById(R.id.ac_hot);
		// 0x14..0x19 are slots 20..25, continuing after the speed button's 19.
		hotButton.setTag(0x14);
		hotButton.setOnClickListener(this.clickListener);

		/* Cold Button Section */
		coldButton = (Button) mainLayout.findViewById(R.id.ac_cold);
		coldButton.setTag(0x15);
		coldButton.setOnClickListener(this.clickListener);
		/* Dry Button Section */
		dryButton = (Button) mainLayout.findViewById(R.id.ac_dry);
		dryButton.setTag(0x16);
		dryButton.setOnClickListener(this.clickListener);

		lrFanButton = (Button) mainLayout.findViewById(R.id.ac_lr_fan);
		lrFanButton.setTag(0x17);
		lrFanButton.setOnClickListener(this.clickListener);

		medFanButton = (Button) mainLayout.findViewById(R.id.ac_med_fan);
		medFanButton.setTag(0x18);
		medFanButton.setOnClickListener(this.clickListener);

		highSpeedButton = (Button) mainLayout.findViewById(R.id.ac_high_speed);
		highSpeedButton.setTag(0x19);
		highSpeedButton.setOnClickListener(this.clickListener);

		// Reads learnFlags and the restored selection, so it must run after the load step that
		// fills them.
		updateViews();
		return mainLayout;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			// The tag is the slot; selectItem receives both the slot and the view, and uses the
			// view for the mode-1 repeat-tap test.
			int integerTag = ((Integer) v.getTag()).intValue();
			currentIndex = integerTag;
			selectItem(currentIndex, v);
		}
	};

	/**
	 * Empties selectedItems, then asks the host to remove the detail for each of the 26 slots'
	 * learned codes, unlearned slots included.
	 */
	final void clearAllItems() {
		this.selectedItems.clear();
		int[] arrayOfInt = this.learnData;
		int i = arrayOfInt.length;
		int j = 0;
		while (true) {
			if (j >= i) {
				return;
			}
			int k = arrayOfInt[j];
			removeItem(k);
			++j;
		}
	}

	/**
	 * Adds OFF to the scene and redraws every other control unselected: ON in light or dark gray,
	 * OFF green, the dial cleared, and the other buttons plain or _p according to learnFlags.
	 * Because addItem goes through canAddItem, OFF is added only while the host still accepts
	 * another detail.
	 */
	final void refreshButtonStates() {
		addItem(Integer.valueOf(1), learnData[1]);
		if (learnFlags[0] == 0) {
			onButton.setTextColor(Color.LTGRAY);
		} else {
			onButton.setTextColor(0xff555555);
		}
		offButton.setTextColor(Color.GREEN);
		circleView.setSceneSelect(-1);

		if (learnFlags[17] == 0) {
			modeButton.setBackgroundResource(R.drawable.autom);
		} else {
			modeButton.setBackgroundResource(R.drawable.autom_p);
		}
		if (learnFlags[18] == 0) {
			windButton.setBackgroundResource(R.drawable.updown_fan);
		} else {
			windButton.setBackgroundResource(R.drawable.updown_fan_p);
		}
		if (learnFlags[19] == 0) {
			speedButton.setBackgroundResource(R.drawable.low_speed);
		} else {
			speedButton.setBackgroundResource(R.drawable.low_speed_p);
		}
		if (learnFlags[20] == 0) {
			hotButton.setBackgroundResource(R.drawable.hot);
		} else {
			hotButton.setBackgroundResource(R.drawable.hot_p);
		}
		if (learnFlags[21] == 0) {
			coldButton.setBackgroundResource(R.drawable.cold);
		} else {
			coldButton.setBackgroundResource(R.drawable.cold_p);
		}
		if (learnFlags[22] == 0) {
			dryButton.setBackgroundResource(R.drawable.dry);
		} else {
			dryButton.setBackgroundResource(R.drawable.dry_p);
		}
		if (learnFlags[23] == 0) {
			lrFanButton.setBackgroundResource(R.drawable.lr_fan);
		} else {
			lrFanButton.setBackgroundResource(R.drawable.lr_fan_p);
		}
		if (learnFlags[24] == 0) {
			medFanButton.setBackgroundResource(R.drawable.med_speed);
		} else {
			medFanButton.setBackgroundResource(R.drawable.med_speed_p);
		}
		if (learnFlags[25] == 0) {
			highSpeedButton.setBackgroundResource(R.drawable.high_speed);
		} else {
			highSpeedButton.setBackgroundResource(R.drawable.high_speed_p);
		}
	}

	/**
	 * Multi-item handler. A slot already in selectedItems is removed from the scene and redrawn as
	 * learned. A new slot is added unless OFF is already present, and OFF, dial slots and other
	 * buttons each take their own branch.
	 */
	private void toggleItem(int itemAtIndex) {
		if (selectedItems.contains(itemAtIndex)) {
			logMessage("remove_num:" + learnData[itemAtIndex]);
			// The Integer cast selects List.remove(Object), which removes the slot value; with a
			// plain int, slot 5 would remove the sixth entry instead.
			selectedItems.remove((Integer) itemAtIndex);
			// The host's entry is removed by the slot's learned code, the key used when it was
			// added.
			removeItem(learnData[itemAtIndex]);
			// Buttons return to their _p look, and dial slots clear the dial highlight.
			if (itemAtIndex < 2 || itemAtIndex > 16) {
				switch (itemAtIndex) {
				case 0:
					onButton.setTextColor(0xff555555);
					break;
				case 1:
					offButton.setTextColor(Color.RED);
					break;
				case 17:
					modeButton.setBackgroundResource(R.drawable.autom_p);
					break;
				case 18:
					windButton.setBackgroundResource(R.drawable.updown_fan_p);
					break;
				case 19:
					speedButton.setBackgroundResource(R.drawable.low_speed_p);
					break;
				case 20:
					hotButton.setBackgroundResource(R.drawable.hot_p);
					break;
				case 21:
					coldButton.setBackgroundResource(R.drawable.cold_p);
					break;
				case 22:
					dryButton.setBackgroundResource(R.drawable.dry_p);
					break;
				case 23:
					lrFanButton.setBackgroundResource(R.drawable.lr_fan_p);
					break;
				case 24:
					medFanButton.setBackgroundResource(R.drawable.med_speed_p);
					break;
				case 25:
					highSpeedButton.setBackgroundResource(R.drawable.high_speed_p);
					break;
				}
			} else {
				circleView.setSceneSelect(-1);
			}
		} else {
			// while OFF is selected, no other item may be added
			if (!selectedItems.contains(1) || itemAtIndex == 1) {

				
				// Choosing OFF runs a clear action on an io thread and then a refresh action on
				// the main thread, bound to the activity lifecycle. This branch neither colors OFF
				// nor calls addItem itself.
				if (itemAtIndex == 1) {
					Observable.just(Boolean.valueOf(true))
							.compose(((RxAppCompatActivity) getActivity())
									.bindToLifecycle()).subscribeOn(Schedulers.io())
							.doOnNext(new AirSceneClearAction(this))
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new AirSceneRefreshAction(this));
				} else if (itemAtIndex >= 2 && itemAtIndex <= 16) {

					// Only one dial position is kept: the previous one, tracked by selectedIndex
					// (0 when none), is removed before the new one is considered.
					if (selectedIndex >= 2 && selectedIndex <= 16) {
						logMessage("remove_num0:" + learnData[selectedIndex]);
						removeItem(learnData[selectedIndex]);
						selectedItems.remove(Integer.valueOf(selectedIndex));
					}

					if (!canAddItem()) {
						return;
					} else {
						selectedIndex = itemAtIndex;
						// For example, slot 9 highlights dial position 7.
						circleView.setSceneSelect(itemAtIndex - 2);
					}

					addItem(itemAtIndex, learnData[itemAtIndex]);
				} else {
					// The limit is checked before the button turns green, and addItem checks it
					// again before storing.
					if (!canAddItem()) {
						return;
					} else {
						switch (itemAtIndex) {
						case 0:
							onButton.setTextColor(Color.GREEN);
							break;
						case 1:
							offButton.setTextColor(Color.GREEN);
							break;
						case 17:
							modeButton.setBackgroundResource(R.drawable.autom_g);
							break;
						case 18:
							windButton
									.setBackgroundResource(R.drawable.updown_fan_g);
							break;
						case 19:
							speedButton.setBackgroundResource(R.drawable.low_speed_g);
							break;
						case 20:
							hotButton.setBackgroundResource(R.drawable.hot_g);
							break;
						case 21:
							coldButton.setBackgroundResource(R.drawable.cold_g);
							break;
						case 22:
							dryButton.setBackgroundResource(R.drawable.dry_g);
							break;
						case 23:
							lrFanButton.setBackgroundResource(R.drawable.lr_fan_g);
							break;
						case 24:
							medFanButton.setBackgroundResource(R.drawable.med_speed_g);
							break;
						case 25:
							highSpeedButton
									.setBackgroundResource(R.drawable.high_speed_g);
						}
					}
					
					addItem(itemAtIndex, learnData[itemAtIndex]);
				}
			} else {
				// OFF is already in the scene, so the user is told to remove it first.
				Activity currentActivity = getActivity();
				if (currentActivity != null && !currentActivity.isDestroyed()) {
					if (currentActivity instanceof IrSceneActivity) {
						((IrSceneActivity) currentActivity)
								.showMessage("Please disable OFF first");
					}
				}
			}
		}
	}

	/**
	 * Button tap handler. Multi-item mode goes to toggleItem. In mode 1, tapping the selected
	 * button clears the selection, and tapping another learned button moves the selection there
	 * and sends its code through setTimerValue.
	 */
	public final void selectItem(int index, View view) {
		currentIndex = index;
		logMessage("currentIndex: " + currentIndex);

		// currentIndex is updated even when an unlearned slot is ignored, and updateViews reads
		// that value later.
		if (learnFlags[currentIndex] == 0) {
			return;
		}
		if (mode != 1) {
			toggleItem(index);
		} else {

			// Selection moves away from another view, so the previous slot, on the dial or a
			// button, is redrawn unselected.
			if (selectedView != null && selectedView != view) {

				if (lastIndex >= 2 && lastIndex <= 16) {
					circleView.setSceneSelect(-1);
				} else {
					switch (lastIndex) {
					case 19:
						speedButton.setBackgroundResource(R.drawable.low_speed_p);
						break;
					case 17:
						modeButton.setBackgroundResource(R.drawable.autom_p);
						break;
					case 18:
						windButton.setBackgroundResource(R.drawable.updown_fan_p);
						break;
					case 0:
						onButton.setTextColor(0xff555555);
						break;
					case 1:
						offButton.setTextColor(Color.RED);
						break;
					case 20:
						hotButton.setBackgroundResource(R.drawable.hot_p);
						break;
					case 21:
						coldButton.setBackgroundResource(R.drawable.cold_p);
						break;
					case 22:
						dryButton.setBackgroundResource(R.drawable.dry_p);
						break;
					case 23:
						lrFanButton.setBackgroundResource(R.drawable.lr_fan_p);
						break;
					case 24:
						medFanButton.setBackgroundResource(R.drawable.med_speed_p);
						break;
					case 25:
						highSpeedButton.setBackgroundResource(R.drawable.high_speed_p);
						break;
					}
				}
			}
			// Same view tapped again: restore its learned look, clear the selection and send 0 to
			// the host.
			if (selectedView == view) {
				switch (lastIndex) {
				case 19:
					speedButton.setBackgroundResource(R.drawable.low_speed_p);
					break;
				case 17:
					modeButton.setBackgroundResource(R.drawable.autom_p);
					break;
				case 18:
					windButton.setBackgroundResource(R.drawable.updown_fan_p);
					break;
				case 0:
					onButton.setTextColor(0xff555555);
					break;
				case 1:
					offButton.setTextColor(Color.RED);
					break;
				case 20:
					hotButton.setBackgroundResource(R.drawable.hot_p);
					break;
				case 21:
					coldButton.setBackgroundResource(R.drawable.cold_p);
					break;
				case 22:
					dryButton.setBackgroundResource(R.drawable.dry_p);
					break;
				case 23:
					lrFanButton.setBackgroundResource(R.drawable.lr_fan_p);
					break;
				case 24:
					medFanButton.setBackgroundResource(R.drawable.med_speed_p);
					break;
				case 25:
					highSpeedButton.setBackgroundResource(R.drawable.high_speed_p);
				}
				selectedView = null;
				lastValue = 0;
				lastIndex = 100;
				((IrSceneActivity) getActivity()).setTimerValue(lastValue);
				return;
			}

			// Highlights the new button and stores it as selectedView for the next comparison; a
			// slot outside 0, 1 and 17..25 changes neither.
			switch (currentIndex) {
			case 0:
				onButton.setTextColor(Color.GREEN);
				selectedView = onButton;
				break;
			case 1:
				offButton.setTextColor(Color.GREEN);
				selectedView = offButton;
				break;
			case 17:
				modeButton.setBackgroundResource(R.drawable.autom_g);
				selectedView = modeButton;
				break;
			case 18:
				windButton.setBackgroundResource(R.drawable.updown_fan_g);
				selectedView = windButton;
				break;
			case 19:
				speedButton.setBackgroundResource(R.drawable.low_speed_g);
				selectedView = speedButton;
				break;
			case 20:
				hotButton.setBackgroundResource(R.drawable.hot_g);
				selectedView = hotButton;
				break;
			case 21:
				coldButton.setBackgroundResource(R.drawable.cold_g);
				selectedView = coldButton;
				break;
			case 22:
				dryButton.setBackgroundResource(R.drawable.dry_g);
				selectedView = dryButton;
				break;
			case 23:
				lrFanButton.setBackgroundResource(R.drawable.lr_fan_g);
				selectedView = lrFanButton;
				break;
			case 24:
				medFanButton.setBackgroundResource(R.drawable.med_speed_g);
				selectedView = medFanButton;
				break;
			case 25:
				highSpeedButton.setBackgroundResource(R.drawable.high_speed_g);
				selectedView = highSpeedButton;
			}
			lastValue = learnData[currentIndex];
			lastIndex = currentIndex;
			logMessage("-lastNum" + lastValue);
			logMessage("-lastNum" + currentIndex);

			((IrSceneActivity) getActivity()).setTimerValue(lastValue);
		}
	}

	/**
	 * Returns false without a message when the host is missing, destroyed or not an
	 * IrSceneActivity. Otherwise it defers to canAddDetail and shows a message when that refuses.
	 */
	private boolean canAddItem() {
		Activity activity = getActivity();
		if (activity != null && !activity.isDestroyed()) {
			if (!(activity instanceof IrSceneActivity)) {
				return false;
			}
			IrSceneActivity mSceneActivity = (IrSceneActivity) activity;
			if (!mSceneActivity.canAddDetail()) {
				mSceneActivity.showMessage("Not greater than 6 items");
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Builds the detail from this fragment's device fields, with the slot as location and the code
	 * as value; for example, slot 20 with code 97 gives locate "20" and value "97". The host
	 * stores it under the code, and the slot is added to selectedItems only after canAddItem
	 * returned true.
	 */
	private void addItem(int slot, int state) {
		if (!canAddItem()) {
			return;
		}
		SceneIRDetail detail = new SceneIRDetail();
		detail.setIrName(deviceName);
		detail.setIrKind(deviceType);
		detail.setIrLocate(String.valueOf(slot));
		detail.setIrValue(String.valueOf(state));
		detail.setScenenName(sceneName);
		detail.setSwitchMac(mac);
		logMessage("num:" + state);
		((IrSceneActivity) getActivity()).putDetail(state, detail);
		selectedItems.add(Integer.valueOf(slot));
	}

	/**
	 * Removes by learned code, the same key addItem gives putDetail.
	 */
	private void removeItem(int data) {
		((IrSceneActivity) getActivity()).removeDetail(data);
	}

	/**
	 * Slot (2..16) of the dial position currently in the multi-item scene; 0 means none because it
	 * lies outside that range. Set by toggleItem and loadSavedData.
	 */
	private int selectedIndex = 0;

	/**
	 * Redraws everything from the arrays: first each control's learned or unlearned look, then the
	 * selection on top, taken from selectedItems in multi-item mode or from currentIndex in mode
	 * 1.
	 */
	private void updateViews() {
		if (learnFlags[0] == 0) {
			onButton.setTextColor(Color.LTGRAY);
		} else {
			onButton.setTextColor(0xff555555);
		}
		if (learnFlags[1] == 0) {
			offButton.setTextColor(Color.LTGRAY);
		} else {
			offButton.setTextColor(Color.RED);
		}

		// The list returned by getSelectFlags is rebuilt with 15 entries, one per dial position,
		// each true where learnFlags[position + 2] is set.
		List<Boolean> flags = circleView.getSelectFlags();
		if (flags != null) {
			flags.clear();
		}
		for (int i = 0; i < 15; i++) {
			if (learnFlags[i + 2] == 0) {
				flags.add(false);
			} else {
				flags.add(true);
			}
		}

		if (learnFlags[17] == 0) {
			modeButton.setBackgroundResource(R.drawable.autom);
		} else {
			modeButton.setBackgroundResource(R.drawable.autom_p);
		}
		if (learnFlags[18] == 0) {
			windButton.setBackgroundResource(R.drawable.updown_fan);
		} else {
			windButton.setBackgroundResource(R.drawable.updown_fan_p);
		}
		if (learnFlags[19] == 0) {
			speedButton.setBackgroundResource(R.drawable.low_speed);
		} else {
			speedButton.setBackgroundResource(R.drawable.low_speed_p);
		}
		if (learnFlags[20] == 0) {
			hotButton.setBackgroundResource(R.drawable.hot);
		} else {
			hotButton.setBackgroundResource(R.drawable.hot_p);
		}
		if (learnFlags[21] == 0) {
			coldButton.setBackgroundResource(R.drawable.cold);
		} else {
			coldButton.setBackgroundResource(R.drawable.cold_p);
		}
		if (learnFlags[22] == 0) {
			dryButton.setBackgroundResource(R.drawable.dry);
		} else {
			dryButton.setBackgroundResource(R.drawable.dry_p);
		}
		if (learnFlags[23] == 0) {
			lrFanButton.setBackgroundResource(R.drawable.lr_fan);
		} else {
			lrFanButton.setBackgroundResource(R.drawable.lr_fan_p);
		}
		if (learnFlags[24] == 0) {
			medFanButton.setBackgroundResource(R.drawable.med_speed);
		} else {
			medFanButton.setBackgroundResource(R.drawable.med_speed_p);
		}
		if (learnFlags[25] == 0) {
			highSpeedButton.setBackgroundResource(R.drawable.high_speed);
		} else {
			highSpeedButton.setBackgroundResource(R.drawable.high_speed_p);
		}
		if (mode != 1) {
			Iterator<Integer> iter;
			if (selectedItems.size() <= 0) {
				return;
			}
			
			iter = selectedItems.iterator();

			while (iter.hasNext()) {
				int i = iter.next();
				// Only slots below 26 are drawn.
				if (i < 26) {
					if (i >= 2 && i <= 16) {
						circleView.setSelectedIndex(i - 2, false);
					} else {
						// Any selected non-dial slot also moves the dial's animation to tempIndex.
						circleView.setCompleteDegreeAnimation(tempIndex);
						switch (i) {
						case 17:
							modeButton.setBackgroundResource(R.drawable.autom_g);
							break;
						case 18:
							windButton.setBackgroundResource(R.drawable.updown_fan_g);
							break;
						case 0:
							onButton.setTextColor(Color.GREEN);
							break;
						case 1:
							offButton.setTextColor(Color.GREEN);
							break;
						case 19:
							speedButton.setBackgroundResource(R.drawable.low_speed_g);
							break;
						case 20:
							hotButton.setBackgroundResource(R.drawable.hot_g);
							break;
						case 21:
							coldButton.setBackgroundResource(R.drawable.cold_g);
							break;
						case 22:
							dryButton.setBackgroundResource(R.drawable.dry_g);
							break;
						case 23:
							lrFanButton.setBackgroundResource(R.drawable.lr_fan_g);
							break;
						case 24:
							medFanButton.setBackgroundResource(R.drawable.med_speed_g);
							break;
						case 25:
							highSpeedButton.setBackgroundResource(R.drawable.high_speed_g);
						}
					}
				}
			}
		} else {
			// currentIndex 100, as set in onCreateView, means there is nothing to restore.
			if (currentIndex < 26) {
				if (currentIndex >= 2 && currentIndex <= 16) {
					circleView.setSelectedIndex(currentIndex - 2, true);
					selectedView = circleView;
				} else {
					circleView.setCompleteDegreeAnimation(tempIndex);
					switch (currentIndex) {
					case 17:
						modeButton.setBackgroundResource(R.drawable.autom_g);
						selectedView = modeButton;
						break;
					case 18:
						windButton.setBackgroundResource(R.drawable.updown_fan_g);
						selectedView = windButton;
						break;
					case 0:
						onButton.setTextColor(Color.GREEN);
						selectedView = onButton;
						break;
					case 1:
						offButton.setTextColor(Color.GREEN);
						selectedView = offButton;
						break;
					case 19:
						speedButton.setBackgroundResource(R.drawable.low_speed_g);
						selectedView = speedButton;
						break;
					case 20:
						hotButton.setBackgroundResource(R.drawable.hot_g);

						selectedView = hotButton;
						break;
					case 21:
						coldButton.setBackgroundResource(R.drawable.cold_g);

						selectedView = coldButton;
						break;
					case 22:
						dryButton.setBackgroundResource(R.drawable.dry_g);

						selectedView = dryButton;
						break;
					case 23:
						lrFanButton.setBackgroundResource(R.drawable.lr_fan_g);

						selectedView = lrFanButton;
						break;
					case 24:
						medFanButton.setBackgroundResource(R.drawable.med_speed_g);
						selectedView = medFanButton;
						break;
					case 25:
						highSpeedButton.setBackgroundResource(R.drawable.high_speed_g);
						selectedView = highSpeedButton;
					}
				}

				// Syncs lastValue and lastIndex so that a later tap on the same view is treated as
				// a deselect.
				lastValue = learnData[currentIndex];
				lastIndex = currentIndex;
				return;
			} else {
				return;
			}
		}
	}

	/**
	 * Fills learnData and learnFlags from the stored details for this mac and device name. It then
	 * restores scene state: selectedItems and selectedIndex from the host's detail keys in
	 * multi-item mode, or currentIndex from the host's timer value in mode 1.
	 */
	final void loadSavedData() {
		List<IRSwitchDetail> details = IRSwitchDetailDao.getInstance()
				.findByMacAndName(mac, deviceName);

		int position = 0;

		if (deviceType == 55) {
			if (details != null && details.size() > 0) {
				Iterator<IRSwitchDetail> iter = details.iterator();

				while (iter.hasNext()) {

					IRSwitchDetail detail = iter.next();
					int learnData = detail.getLearnData();
					// learn codes 101..126 map to slots 0..25
					position = learnData - 100 - 1;

					// Codes outside 101..126 fall outside 0..25 and are skipped; for example, 127
					// would give 26.
					if (position >= 0 && position <= 25) {
						learnFlags[position] = (detail.isLearnFlag());
						this.learnData[position] = (learnData);
					}
				}
			}
		} else {
			if (details != null && details.size() > 0) {
				Iterator<IRSwitchDetail> iter = details.iterator();

				while (iter.hasNext()) {
					IRSwitchDetail detail = iter.next();
					position = detail.getLearnData();
					// codes from 95 map to slots from 20, lower codes to code - 1
					if (position >= 95) {

						// For example, 97 gives slot 22 and 100 gives 25, while 5 gives slot 4.
						position = position - 95 + 20;
					} else {
						position -= 1;
					}

					if (position >= 0 && position <= 25) {
						learnFlags[position] = (detail.isLearnFlag());
						this.learnData[position] = (detail.getLearnData());
					}
				}
			}
		}
		logMessage("load_data:" + mode);
		// Multi-item mode rebuilds selectedItems from scratch out of the host's detail keys.
		if (mode != 1) {
			this.selectedItems.clear();
			Activity hostActivity = getActivity();

			int key;
			SparseArray<SceneIRDetail> arrayOfSceneIRDetail = ((IrSceneActivity) hostActivity)
					.getIrDetails();

			if (arrayOfSceneIRDetail != null
					&& arrayOfSceneIRDetail.size() > 0) {
				for (int i = 0, datas_cnt = arrayOfSceneIRDetail.size(); i < datas_cnt; i++) {
					key = arrayOfSceneIRDetail.keyAt(i);
					logMessage("query_data:" + key);
					// For type 50, keys 1..20 give slot key - 1 and keys 95..100 give slot key -
					// 75; for example, 12 gives 11 and 96 gives 21. Keys 3..17 are dial slots
					// 2..16 and also set selectedIndex.
					if (deviceType == 50) {
						if ((key > 0)
								&& ((key <= 20) || (key >= 95))
								&& (key <= 100)) {
							if (key <= 20) {
								if (key >= 3 && key <= 17)
									selectedIndex = key - 1;
								this.selectedItems.add(Integer
										.valueOf(key - 1));
							} else {
								this.selectedItems.add(Integer
										.valueOf(20 + (key - 95)));
							}
						}
					} else {
						// Other types use keys 101..126 for slots 0..25, and 103..117 are dial
						// slots 2..16; for example, key 110 gives slot 9 and selectedIndex 9.
						if ((key >= 101) && (key <= 126)) {
							if (key >= 103 && key <= 117) {
								selectedIndex = key - 101;
							}
							this.selectedItems.add(Integer
									.valueOf(key - 101));
						}
					}
				}
			}
			return;
		} else {

			// The host's timer value is accepted only if it lies in this type's code range and
			// equals a stored code; currentIndex then becomes its slot for updateViews to draw.
			int value;
			List<IRSwitchDetail> datas = IRSwitchDetailDao.getInstance().findByMacAndName(mac,
					deviceName);
			if (datas != null && datas.size() > 0) {
				value = ((IrSceneActivity) getActivity()).getTimerValue();
				if (deviceType != 50) {
					if ((value < 101) || (value > 126)) {
						return;
					}
					Iterator<IRSwitchDetail> iter1 = datas.iterator();
					
					while (iter1.hasNext()) {
						IRSwitchDetail data = iter1.next();
						if (data.getLearnData() == value) {
							// For example, 105 gives slot 4.
							currentIndex = value - 101;
							return;
						} else {
							continue;
						}
					}
				} else {
					// Type 50 accepts only 1..20 and 95..100.
					if (value <= 0 || (value > 20 && value < 95)
							|| value > 100) {
						return;
					}
					
					logMessage("getData:" + value);
					Iterator<IRSwitchDetail> iter1 = datas.iterator();
					
					while (iter1.hasNext()) {
						IRSwitchDetail data = iter1.next();
						logMessage("getLearnData:"+ data.getLearnData());
						if (data.getLearnData() == value) {
							if (value >= 95) {
								// For example, 98 gives slot 23, and 7 gives slot 6 below.
								currentIndex = value - 95 + 20;
								return;
							} else {
								currentIndex = value - 1;
								return;
							}
						} else {
							continue;
						}
					}
				}
			} else {
				return;
			}
		}
		return;
	}

	/**
	 * When the activity's chosen code no longer matches lastValue, the single selection is dropped
	 * and the chosen slot (lastIndex) is shown in its learned, unselected look.
	 */
	public final void clearSelection(int data) {
		if (data != lastValue) {
			selectedView = null;
			logMessage("cucu:" + currentIndex);

			// lastIndex 100 (no selection) fails this test, so nothing is redrawn.
			if (lastIndex < 26) {
				if (lastIndex >= 2 && lastIndex <= 16) {
					circleView.setSceneSelect(-1);
				} else {
					switch (lastIndex) {
					case 17:
						modeButton.setBackgroundResource(R.drawable.autom_p);
						break;
					case 18:
						windButton.setBackgroundResource(R.drawable.updown_fan_p);
						break;
					case 0:
						onButton.setTextColor(0xff555555);
						break;
					case 1:
						offButton.setTextColor(Color.RED);
						break;
					case 19:
						speedButton.setBackgroundResource(R.drawable.low_speed_p);
						break;
					case 20:
						hotButton.setBackgroundResource(R.drawable.hot_p);
						break;
					case 21:
						coldButton.setBackgroundResource(R.drawable.cold_p);
						break;
					case 22:
						dryButton.setBackgroundResource(R.drawable.dry_p);
						break;
					case 23:
						lrFanButton.setBackgroundResource(R.drawable.lr_fan_p);
						break;
					case 24:
						medFanButton.setBackgroundResource(R.drawable.med_speed_p);
						break;
					case 25:
						highSpeedButton.setBackgroundResource(R.drawable.high_speed_p);
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		logMessage("onResume");
		super.onResume();
	}

	/**
	 * Hides the loading indicator shown in onCreateView, but only while the activity is alive and
	 * is an IrSceneActivity.
	 */
	final void notifyScene() {
		// Same guard as the showLoading call in onCreateView.
		Activity currentActivity = getActivity();
		if (currentActivity != null && !currentActivity.isDestroyed()) {
			if (currentActivity instanceof IrSceneActivity) {
				((IrSceneActivity) currentActivity).hideLoading(1);
			}
		}
	}
}
