/*
 * Drives a scene editor for a TV-style infrared remote: 19 on-screen keys, each tied to a learned
 * infrared code, can be picked for a scene owned by the hosting IrSceneActivity. The learned codes
 * and earlier choices are loaded into parallel arrays indexed 0 to 18, where index = learned code
 * − 46, and onCreateView draws every key from them. Button taps go through one shared click
 * listener and taps on the five circle areas through an area listener; both first ignore unlearned
 * keys. With the activity's type equal to 1 only one key can be chosen and its code becomes the
 * activity's timer value. Otherwise toggleSceneItem adds or removes details in the activity while
 * the activity's canAddDetail limits how many can be added.
 */
package com.oblator.irswitch.scene;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import java.util.Iterator;
import java.util.List;

import rx.Observable;

/**
 * Key indexes used by the tags, the arrays and every switch below: 0 voiceButton, 1 onOffButton, 2
 * to 6 the five circle areas, 7 and 8 the left voice buttons, 9 avTvButton, 10 backButton, 11
 * menuButton, 12 mainButton, 13 and 14 the right voice buttons, 15 channelButton, 16
 * settingButton, 17 and 18 the two customize buttons.
 */
@SuppressLint("ValidFragment")
public class DVBSceneFragment extends Fragment {
    /**
     * Index of the key chosen in single-choice mode; 100 means none, and every index check uses "<
     * 30" or a switch whose default does nothing, so 100 never touches a view.
     */
    int lastIndex = 100;
    /**
     * Learned code of the chosen key in single-choice mode, 0 when nothing is chosen;
     * restoreItemState compares against it.
     */
    int lastValue;
    /**
     * Set on attach and on view creation, cleared on detach; nothing shown here reads it.
     */
    private Context activity;
    Button avTvButton;
    Button backButton;
    ImageButton onOffButton;
    private String sceneName;
    Button channelButton;
    private String deviceName;
    Button customize1Button;
    Button customize2Button;
    private TVCirCleView circleView;
    Button menuButton;
    private String macAddress;
    Button mainButton;
    Button settingButton;
    private String sceneKey;
    /**
     * Copied from the activity's getType in onCreateView; 1 selects single-choice mode, any other
     * value the multi-choice mode.
     */
    private int sceneMode;
    /**
     * Index of the key tapped last; onCreateView sets it to 100 before loading, and loading in
     * single-choice mode may replace it with the saved key.
     */
    int currentIndex;
    /**
     * Nonzero where the key at that index has a learned code; zero keys are drawn dimmed and taps
     * on them are ignored.
     */
    private int[] learnFlags = new int[19];
    /**
     * Learned infrared code per key index, equal to index + 46 for every entry loadSceneData
     * fills, for example index 4 holds 50.
     */
    private int[] learnValues = new int[19];
    private String[] itemNames = new String[19];
    private int[] itemKinds = new int[19];
    private String[] itemLabels = new String[19];
    private int[] itemFlags = new int[19];
    ImageButton rightVoiceUpButton;
    /**
     * Indexes of keys already part of the scene in multi-choice mode, without duplicates; filled
     * by loadSceneData and changed by toggleSceneItem.
     */
    private List<Integer> selectedIndexes = new ArrayList<>();
    ImageButton voiceButton;
    ImageButton voiceDownButton;
    ImageButton voiceUpButton;
    ImageButton rightVoiceDownButton;
    /**
     * The view showing the current single choice; for any circle area it is circleView itself, so
     * lastIndex tells which area it was.
     */
    View selectedView;
    private android.view.View.OnClickListener itemClickListener;

    /**
     * The shared button listener is built here so it exists before onCreateView hands it to each
     * button.
     */
    public DVBSceneFragment() {
        itemClickListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every button gets an Integer tag in onCreateView; a view without one would throw
                // here.
                currentIndex = ((Integer) view.getTag()).intValue();
                DVBSceneFragment.log((new StringBuilder("currentIndex: ")).append(currentIndex).toString());
                // Unlearned keys have nothing to add, so the tap is dropped before any state
                // changes.
                if (learnFlags[currentIndex] == 0)
                    return;
                // Single-choice mode keeps at most one highlighted key; any other mode goes to
                // toggleSceneItem, which toggles scene membership.
                if (sceneMode == 1) {
                    // Another key was highlighted before, so its normal look is put back first;
                    // for a circle area setSceneSelect(-1) drops the circle's highlight instead of
                    // a drawable.
                    if (selectedView != null && selectedView != view) {
                        switch (lastIndex) {
                            default:
                                break;

                            case 0: // '\0'
                                selectedView.setBackgroundResource(R.drawable.voice_silience);
                                break;

                            case 1: // '\001'
                                selectedView.setBackgroundResource(R.drawable.onoff);
                                break;

                            case 2: // '\002'
                            case 3: // '\003'
                            case 4: // '\004'
                            case 5: // '\005'
                            case 6: // '\006'
                                circleView.setSceneSelect(-1);
                                break;

                            case 7: // '\007'
                                selectedView.setBackgroundResource(R.drawable.voice_up);
                                break;

                            case 8: // '\b'
                                selectedView.setBackgroundResource(R.drawable.voice_down);
                                break;

                            case 9: // '\t'
                                ((Button) selectedView).setTextColor(0xff555555);
                                break;

                            case 10: // '\n'
                                selectedView.setBackgroundResource(R.drawable.circle_back);
                                break;

                            case 11: // '\013'
                                selectedView.setBackgroundResource(R.drawable.circle_menu);
                                break;

                            case 12: // '\f'
                                selectedView.setBackgroundResource(R.drawable.circle_main);
                                break;

                            case 13: // '\r'
                                selectedView.setBackgroundResource(R.drawable.voice_up);
                                break;

                            case 14: // '\016'
                                selectedView.setBackgroundResource(R.drawable.voice_down);
                                break;

                            case 15: // '\017'
                                selectedView.setBackgroundResource(R.drawable.circle_channel);
                                break;

                            case 16: // '\020'
                                selectedView.setBackgroundResource(R.drawable.circle_setting);
                                break;

                            case 17: // '\021'
                                selectedView.setBackgroundResource(R.drawable.circle_custmize);
                                break;

                            case 18: // '\022'
                                selectedView.setBackgroundResource(R.drawable.circle_custmize);
                                break;
                        }
                    }
                    // Tapping the highlighted key again clears the choice; cases 2 to 6 are absent
                    // because a circle area as selectedView is circleView, never the tapped
                    // button.
                    if (selectedView == view) {
                        switch (lastIndex) {
                            default:
                                break;

                            case 0: // '\0'
                                selectedView.setBackgroundResource(R.drawable.voice_silience);
                                break;

                            case 1: // '\001'
                                selectedView.setBackgroundResource(R.drawable.onoff);
                                break;

                            case 7: // '\007'
                                selectedView.setBackgroundResource(R.drawable.voice_up);
                                break;

                            case 8: // '\b'
                                selectedView.setBackgroundResource(R.drawable.voice_down);
                                break;

                            case 9: // '\t'
                                ((Button) selectedView).setTextColor(0xff555555);
                                break;

                            case 10: // '\n'
                                selectedView.setBackgroundResource(R.drawable.circle_back);
                                break;

                            case 11: // '\013'
                                selectedView.setBackgroundResource(R.drawable.circle_menu);
                                break;

                            case 12: // '\f'
                                selectedView.setBackgroundResource(R.drawable.circle_main);
                                break;

                            case 13: // '\r'
                                selectedView.setBackgroundResource(R.drawable.voice_up);
                                break;

                            case 14: // '\016'
                                selectedView.setBackgroundResource(R.drawable.voice_down);
                                break;

                            case 15: // '\017'
                                selectedView.setBackgroundResource(R.drawable.circle_channel);
                                break;

                            case 16: // '\020'
                                selectedView.setBackgroundResource(R.drawable.circle_setting);
                                break;

                            case 17: // '\021'
                                selectedView.setBackgroundResource(R.drawable.circle_custmize);
                                break;

                            case 18: // '\022'
                                selectedView.setBackgroundResource(R.drawable.circle_custmize);
                                break;
                        }
                        // Back to the "nothing chosen" state: no view, code 0, marker 100; the
                        // activity is told with a timer value of 0.
                        selectedView = null;
                        lastValue = 0;
                        lastIndex = 100;
                        ((IrSceneActivity) (getActivity())).setTimerValue(lastValue);
                        return;
                    }
                    // The newly tapped key gets its highlighted "_g" drawable, or green text for
                    // the AV/TV key.
                    switch (currentIndex) {
                        default:
                            break;

                        case 0: // '\0'
                            view.setBackgroundResource(R.drawable.voice_slience_g);
                            break;

                        case 1: // '\001'
                            view.setBackgroundResource(R.drawable.onoff_g);
                            break;

                        case 7: // '\007'
                            view.setBackgroundResource(R.drawable.voice_up_g);
                            break;

                        case 8: // '\b'
                            view.setBackgroundResource(R.drawable.voice_down_g);
                            break;

                        case 9: // '\t'
                            ((Button) view).setTextColor(Color.GREEN);
                            break;

                        case 10: // '\n'
                            view.setBackgroundResource(R.drawable.circle_back_g);
                            break;

                        case 11: // '\013'
                            view.setBackgroundResource(R.drawable.circle_menu_g);
                            break;

                        case 12: // '\f'
                            view.setBackgroundResource(R.drawable.circle_main_g);
                            break;

                        case 13: // '\r'
                            view.setBackgroundResource(R.drawable.voice_up_g);
                            break;

                        case 14: // '\016'
                            view.setBackgroundResource(R.drawable.voice_down_g);
                            break;

                        case 15: // '\017'
                            view.setBackgroundResource(R.drawable.circle_channel_g);
                            break;

                        case 16: // '\020'
                            view.setBackgroundResource(R.drawable.circle_setting_g);
                            break;

                        case 17: // '\021'
                            view.setBackgroundResource(R.drawable.circle_custmize_g);
                            break;

                        case 18: // '\022'
                            view.setBackgroundResource(R.drawable.circle_custmize_g);
                            break;
                    }
                    // The choice is recorded; for example tapping the back key (index 10) with
                    // learned code 56 gives lastValue 56 and lastIndex 10.
                    selectedView = view;
                    lastValue = learnValues[currentIndex];
                    lastIndex = currentIndex;
                    (new StringBuilder("-lastNum")).append(lastValue);
                    DeviceUtils.init();
                    (new StringBuilder("-lastNum")).append(currentIndex);
                    DeviceUtils.init();
                    if (sceneMode == 1) {
                        ((IrSceneActivity) (getActivity())).setTimerValue(lastValue);
                        return;
                    }

                    SceneIRDetail smartplName;
                    smartplName = new SceneIRDetail();
                    smartplName.setIrName(deviceName);
                    smartplName.setIrKind(52);
                    smartplName.setIrLocate(String.valueOf(lastIndex));
                    smartplName.setIrValue(String.valueOf(lastValue));
                    smartplName.setScenenName(sceneName);
                    smartplName.setSwitchMac(macAddress);
                    sceneKey = macAddress + deviceName;
                    CommonUtils.sceneDetailCache.put(sceneKey, smartplName);
                } else {
                    // Multi-choice mode: the key is added to or removed from the scene.
                    toggleSceneItem(view, currentIndex);
                }

            }
        };
    }

    public static void log(String s) {
        DeviceUtils.init();
    }

    /**
     * The three values travel as fragment arguments under "mac", "device_name" and "scene_name",
     * which onCreate reads back; arguments are kept when Android re-creates the fragment.
     */
    public static DVBSceneFragment newInstance(String sceneName, String mac, String deviceName) {
        DVBSceneFragment fragment = new DVBSceneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mac", mac);
        bundle.putString("device_name", deviceName);
        bundle.putString("scene_name", sceneName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The saved-state parameter is overwritten with the arguments, so no saved instance state
        // is read here.
        bundle = getArguments();
        if (bundle != null) {
            macAddress = bundle.getString("mac");
            deviceName = bundle.getString("device_name");
            sceneName = bundle.getString("scene_name");
            // The key is the MAC string followed by the device name, for example "m1" and "tv"
            // give "m1tv".
            sceneKey = (new StringBuilder()).append(macAddress).append(deviceName).toString();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity so it is not held past detach.
        activity = null;
    }

    @Override
    public void onAttach(Activity activity1) {
        super.onAttach(activity1);
        activity = activity1;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view;
        activity = super.getActivity();
        // The cast requires the host to be an IrSceneActivity; the mode is fixed here for the
        // lifetime of this view.
        sceneMode = ((IrSceneActivity) (getActivity())).getType();
        // 100 is the "no key" marker; in single-choice mode the loading step may replace it with
        // the saved key.
        currentIndex = 100;
        DeviceUtils.init();
        // Runs DVBSceneLoadAction with this fragment, then DVBSceneNotifyAction; the immediate
        // scheduler makes the load step run during subscribe, before the inflation and the look
        // code below that read learnFlags, while observeOn hands the notify step to the main
        // thread; bindUntilEvent stops the chain once the activity is destroyed.
        Observable.just(Boolean.valueOf(true))
                .compose(((RxAppCompatActivity) (getActivity())).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.immediate())
                .doOnNext(new DVBSceneLoadAction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DVBSceneNotifyAction(this));
        // Inflated with attachToRoot false, as a fragment must; the framework adds the view to the
        // container.
        view = layoutinflater.inflate(R.layout.ir_new_tv_layout, viewgroup, false);
        circleView = (TVCirCleView) view.findViewById(R.id.center_tv_circle_v);
        // The circle is put in scene mode for both modes; type 1 is set only for multi-choice
        // mode.
        circleView.setSceneMode(true);
        if (sceneMode != 1) {
            circleView.setType(1);
        }
        voiceButton = (ImageButton) view.findViewById(R.id.tv_voice_button);
        voiceButton.setOnClickListener(itemClickListener);
        // Tags 0 and 1 here and 7 to 18 below must match the array indexes and the switch cases in
        // the listeners.
        voiceButton.setTag(Integer.valueOf(0));
        onOffButton = (ImageButton) view.findViewById(R.id.tv_onoff_button);
        onOffButton.setOnClickListener(itemClickListener);
        (onOffButton).setTag(Integer.valueOf(1));
        // Circle areas report 0 to 4, shifted by 2 to key indexes 2 to 6.
        circleView.setOnClickL(new TVCirCleView.AreaClickListener() {
            @Override
            public void onAreaClick(int i) {
                // Example: area 3 becomes key index 5, whose learned code is 51.
                currentIndex = i + 2;
                DVBSceneFragment.log((new StringBuilder("currentIndex: ")).append(currentIndex).toString());
                if (learnFlags[currentIndex] == 0)
                    return;
                if (sceneMode == 1) {
                    // The previous choice was a button, so only button cases appear; its normal
                    // look is restored before the circle takes the choice.
                    if (selectedView != null && selectedView != circleView) {
                        switch (lastIndex) {
                            default:
                                break;

                            case 0: // '\0'
                                selectedView.setBackgroundResource(R.drawable.voice_silience);
                                break;

                            case 1: // '\001'
                                selectedView.setBackgroundResource(R.drawable.onoff);
                                break;

                            case 7: // '\007'
                                selectedView.setBackgroundResource(R.drawable.voice_up);
                                break;

                            case 8: // '\b'
                                selectedView.setBackgroundResource(R.drawable.voice_down);
                                break;

                            case 9: // '\t'
                                ((Button) selectedView).setTextColor(0xff555555);
                                break;

                            case 10: // '\n'
                                selectedView.setBackgroundResource(R.drawable.circle_back);
                                break;

                            case 11: // '\013'
                                selectedView.setBackgroundResource(R.drawable.circle_menu);
                                break;

                            case 12: // '\f'
                                selectedView.setBackgroundResource(R.drawable.circle_main);
                                break;

                            case 13: // '\r'
                                selectedView.setBackgroundResource(R.drawable.voice_up);
                                break;

                            case 14: // '\016'
                                selectedView.setBackgroundResource(R.drawable.voice_down);
                                break;

                            case 15: // '\017'
                                selectedView.setBackgroundResource(R.drawable.circle_channel);
                                break;

                            case 16: // '\020'
                                selectedView.setBackgroundResource(R.drawable.circle_setting);
                                break;

                            case 17: // '\021'
                                selectedView.setBackgroundResource(R.drawable.circle_custmize);
                                break;

                            case 18: // '\022'
                                selectedView.setBackgroundResource(R.drawable.circle_custmize);
                                break;
                        }
                    }
                    // The circle already holds the choice: the same area again clears it and tells
                    // the activity 0, while a different area is selected in its place.
                    if (selectedView == circleView) {
                        if (lastIndex == currentIndex) {
                            selectedView = null;
                            lastValue = 0;
                            lastIndex = 100;
                            ((IrSceneActivity) (getActivity())).setTimerValue(lastValue);
                            // deselectScene takes the area number, so the key index is shifted
                            // back by 2.
                            circleView.deselectScene(currentIndex - 2, true);
                            return;
                        }
                        circleView.selectScene(i, true);
                    } else {
                        // Coming from a button or from no choice, the tapped area gets the
                        // circle's highlight.
                        switch (currentIndex) {
                            default:
                                break;

                            case 2: // '\002'
                            case 3: // '\003'
                            case 4: // '\004'
                            case 5: // '\005'
                            case 6: // '\006'
                                circleView.selectScene(currentIndex - 2, true);
                                break;
                        }
                    }

                    // The whole circle counts as the selected view; lastIndex keeps which of its
                    // areas was chosen.
                    selectedView = circleView;
                    lastValue = learnValues[currentIndex];
                    lastIndex = currentIndex;
                    (new StringBuilder("-lastNum")).append(lastValue);
                    DeviceUtils.init();
                    (new StringBuilder("-lastNum")).append(currentIndex);
                    DeviceUtils.init();
                    if (sceneMode == 1) {
                        ((IrSceneActivity) (getActivity())).setTimerValue(lastValue);
                        return;
                    }

                    SceneIRDetail smartplName;
                    smartplName = new SceneIRDetail();
                    smartplName.setIrName(deviceName);
                    smartplName.setIrKind(52);
                    smartplName.setIrLocate(String.valueOf(lastIndex));
                    smartplName.setIrValue(String.valueOf(lastValue));
                    smartplName.setScenenName(sceneName);
                    smartplName.setSwitchMac(macAddress);
                    sceneKey = (new StringBuilder()).append(macAddress).append(deviceName).toString();
                    CommonUtils.sceneDetailCache.put(sceneKey, smartplName);
                } else {
                    // Multi-choice mode toggles the area through the same method the buttons use.
                    toggleSceneItem(circleView, currentIndex);
                }
                return;
            }

            @Override
            public void onAreaLongClick(int i) {
            }
        });
        // Tags 7 to 18 follow the key index list and must stay aligned with learnFlags,
        // learnValues and every switch.
        voiceUpButton = (ImageButton) view.findViewById(R.id.tvleft_voice_up);
        voiceUpButton.setOnClickListener(itemClickListener);
        voiceUpButton.setTag(Integer.valueOf(7));
        voiceDownButton = (ImageButton) view.findViewById(R.id.tvleft_voice_down);
        voiceDownButton.setOnClickListener(itemClickListener);
        voiceDownButton.setTag(Integer.valueOf(8));
        avTvButton = (Button) view.findViewById(R.id.tv_avtv);
        avTvButton.setOnClickListener(itemClickListener);
        avTvButton.setTag(Integer.valueOf(9));
        backButton = (Button) view.findViewById(R.id.tv_back);
        backButton.setOnClickListener(itemClickListener);
        backButton.setTag(Integer.valueOf(10));
        menuButton = (Button) view.findViewById(R.id.tv_menu);
        menuButton.setOnClickListener(itemClickListener);
        menuButton.setTag(Integer.valueOf(11));
        mainButton = (Button) view.findViewById(R.id.tv_main);
        mainButton.setOnClickListener(itemClickListener);
        mainButton.setTag(Integer.valueOf(12));
        rightVoiceUpButton = (ImageButton) view.findViewById(R.id.tvright_voice_up);
        rightVoiceUpButton.setOnClickListener(itemClickListener);
        rightVoiceUpButton.setTag(Integer.valueOf(13));
        rightVoiceDownButton = (ImageButton) view.findViewById(R.id.tvright_voice_down);
        rightVoiceDownButton.setOnClickListener(itemClickListener);
        rightVoiceDownButton.setTag(Integer.valueOf(14));
        channelButton = (Button) view.findViewById(R.id.dvb_voice_channel);
        channelButton.setOnClickListener(itemClickListener);
        channelButton.setTag(Integer.valueOf(15));
        settingButton = (Button) view.findViewById(R.id.dvb_setting);
        settingButton.setOnClickListener(itemClickListener);
        settingButton.setTag(Integer.valueOf(16));
        customize1Button = (Button) view.findViewById(R.id.dvb_coutmize1);
        customize1Button.setOnClickListener(itemClickListener);
        customize1Button.setTag(Integer.valueOf(17));
        customize2Button = (Button) view.findViewById(R.id.dvb_coutmize2);
        customize2Button.setOnClickListener(itemClickListener);
        customize2Button.setTag(Integer.valueOf(18));

        // From here each key is drawn from learnFlags: unlearned keys use the dimmed "_b" or "_n"
        // drawable, learned ones the normal one.
        if (learnFlags[0] == 0) {
            voiceButton.setBackgroundResource(R.drawable.voice_silience_b);
        } else {
            voiceButton.setBackgroundResource(R.drawable.voice_silience);
        }
        if (learnFlags[1] == 0) {
            onOffButton.setBackgroundResource(R.drawable.onoff_b);
        } else {
            onOffButton.setBackgroundResource(R.drawable.onoff);
        }
        // The circle's flag list is rebuilt in place with five entries, one per area, true where
        // keys 2 to 6 are learned.
        ArrayList<Boolean> arrayList = circleView.getSelectFlags();
        if (arrayList != null)
            arrayList.clear();
        // Entry j of the list stands for key index j + 2.
        for (int j = 0; j < 5; j++)
            if (learnFlags[j + 2] == 0) {
                arrayList.add(Boolean.valueOf(false));
            } else {
                arrayList.add(Boolean.valueOf(true));
            }
        if (learnFlags[7] == 0) {
            voiceUpButton.setBackgroundResource(R.drawable.voice_up_b);
        } else {
            voiceUpButton.setBackgroundResource(R.drawable.voice_up);
        }
        if (learnFlags[8] == 0) {
            voiceDownButton.setBackgroundResource(R.drawable.voice_down_b);
        } else {
            voiceDownButton.setBackgroundResource(R.drawable.voice_down);
        }
        if (learnFlags[9] == 0) {
            // 0xff555555 is the same grey the listeners restore when the AV/TV key is
            // deselected.
            avTvButton.setTextColor(Color.LTGRAY);
        } else {
            avTvButton.setTextColor(0xff555555);
        }
        if (learnFlags[10] == 0) {
            backButton.setBackgroundResource(R.drawable.circle_back_n);
        } else {
            backButton.setBackgroundResource(R.drawable.circle_back);
        }
        if (learnFlags[11] == 0) {
            menuButton.setBackgroundResource(R.drawable.circle_menu_n);
        } else {
            menuButton.setBackgroundResource(R.drawable.circle_menu);
        }
        if (learnFlags[12] == 0) {
            mainButton.setBackgroundResource(R.drawable.circle_main_n);
        } else {
            mainButton.setBackgroundResource(R.drawable.circle_main);
        }
        if (learnFlags[13] == 0) {
            rightVoiceUpButton.setBackgroundResource(R.drawable.voice_up_b);
        } else {
            rightVoiceUpButton.setBackgroundResource(R.drawable.voice_up);
        }
        if (learnFlags[14] == 0) {
            rightVoiceDownButton.setBackgroundResource(R.drawable.voice_down_b);
        } else {
            rightVoiceDownButton.setBackgroundResource(R.drawable.voice_down);
        }
        if (learnFlags[15] == 0) {
            channelButton.setBackgroundResource(R.drawable.circle_channel_n);
        } else {
            channelButton.setBackgroundResource(R.drawable.circle_channel);
        }
        if (learnFlags[16] == 0) {
            settingButton.setBackgroundResource(R.drawable.circle_setting_n);
        } else {
            settingButton.setBackgroundResource(R.drawable.circle_setting);
        }
        if (learnFlags[17] == 0) {
            customize1Button.setBackgroundResource(R.drawable.circle_custmize_n);
        } else {
            customize1Button.setBackgroundResource(R.drawable.circle_custmize);
        }
        if (learnFlags[18] == 0) {
            customize2Button.setBackgroundResource(R.drawable.circle_custmize_n);
        } else {
            customize2Button.setBackgroundResource(R.drawable.circle_custmize);
        }
        // Multi-choice mode: every key already in the scene is highlighted again after the look
        // above has been reset.
        if (sceneMode != 1) {
            int k = selectedIndexes.size();
            for (int i = 0; i < k; i++) {
                int j = ((Integer) selectedIndexes.get(i)).intValue();
                // Guards against indexes of 30 and above, the same range check the other switches
                // use.
                if (j < 30) {
                    switch (j) {
                        default:
                            break;

                        case 0: // '\0'
                            voiceButton.setBackgroundResource(R.drawable.voice_slience_g);
                            break;

                        case 1: // '\001'
                            onOffButton.setBackgroundResource(R.drawable.onoff_g);
                            break;

                        case 2: // '\002'
                        case 3: // '\003'
                        case 4: // '\004'
                        case 5: // '\005'
                        case 6: // '\006'
                            j -= 2;
                            // The circle is only marked here; the single invalidate at the end
                            // redraws it.
                            circleView.setSceneSelectNotUpdateNow(j);
                            break;

                        case 7: // '\007'
                            voiceUpButton.setBackgroundResource(R.drawable.voice_up_g);
                            break;

                        case 8: // '\b'
                            voiceDownButton.setBackgroundResource(R.drawable.voice_down_g);
                            break;

                        case 9: // '\t'
                            // The same green the listeners use for a chosen AV/TV key.
                            avTvButton.setTextColor(Color.GREEN);
                            break;

                        case 10: // '\n'
                            backButton.setBackgroundResource(R.drawable.circle_back_g);
                            break;

                        case 11: // '\013'
                            menuButton.setBackgroundResource(R.drawable.circle_menu_g);
                            break;

                        case 12: // '\f'
                            mainButton.setBackgroundResource(R.drawable.circle_main_g);
                            break;

                        case 13: // '\r'
                            rightVoiceUpButton.setBackgroundResource(R.drawable.voice_up_g);
                            break;

                        case 14: // '\016'
                            rightVoiceDownButton.setBackgroundResource(R.drawable.voice_down_g);
                            break;

                        case 15: // '\017'
                            channelButton.setBackgroundResource(R.drawable.circle_channel_g);
                            break;

                        case 16: // '\020'
                            settingButton.setBackgroundResource(R.drawable.circle_setting_g);
                            break;

                        case 17: // '\021'
                            customize1Button.setBackgroundResource(R.drawable.circle_custmize_g);
                            break;

                        case 18: // '\022'
                            customize2Button.setBackgroundResource(R.drawable.circle_custmize_g);
                            break;
                    }
                }
            }

        } else {
            // Single-choice mode: currentIndex is still 100 unless loading found the saved key,
            // and selectedView is restored so the next tap can undo this highlight.
            if (currentIndex < 30) {
                switch (currentIndex) {
                    default:
                        break;

                    case 0: // '\0'
                        voiceButton.setBackgroundResource(R.drawable.voice_slience_g);
                        selectedView = voiceButton;
                        break;

                    case 1: // '\001'
                        onOffButton.setBackgroundResource(R.drawable.onoff_g);
                        selectedView = onOffButton;
                        break;

                    case 2: // '\002'
                    case 3: // '\003'
                    case 4: // '\004'
                    case 5: // '\005'
                    case 6: // '\006'
                        int i = currentIndex - 2;
                        circleView.setSceneSelectNotUpdateNow(i);
                        selectedView = circleView;
                        break;

                    case 7: // '\007'
                        voiceUpButton.setBackgroundResource(R.drawable.voice_up_g);
                        selectedView = voiceUpButton;
                        break;

                    case 8: // '\b'
                        voiceDownButton.setBackgroundResource(R.drawable.voice_down_g);
                        selectedView = voiceDownButton;
                        break;

                    case 9: // '\t'
                        avTvButton.setTextColor(Color.GREEN);
                        selectedView = avTvButton;
                        break;

                    case 10: // '\n'
                        backButton.setBackgroundResource(R.drawable.circle_back_g);
                        selectedView = backButton;
                        break;

                    case 11: // '\013'
                        menuButton.setBackgroundResource(R.drawable.circle_menu_g);
                        selectedView = menuButton;
                        break;

                    case 12: // '\f'
                        mainButton.setBackgroundResource(R.drawable.circle_main_g);
                        selectedView = mainButton;
                        break;

                    case 13: // '\r'
                        rightVoiceUpButton.setBackgroundResource(R.drawable.voice_up_g);
                        selectedView = rightVoiceUpButton;
                        break;

                    case 14: // '\016'
                        rightVoiceDownButton.setBackgroundResource(R.drawable.voice_down_g);
                        selectedView = rightVoiceDownButton;
                        break;

                    case 15: // '\017'
                        channelButton.setBackgroundResource(R.drawable.circle_channel_g);
                        selectedView = channelButton;
                        break;

                    case 16: // '\020'
                        settingButton.setBackgroundResource(R.drawable.circle_setting_g);
                        selectedView = settingButton;
                        break;

                    case 17: // '\021'
                        customize1Button.setBackgroundResource(R.drawable.circle_custmize_g);
                        selectedView = customize1Button;
                        break;

                    case 18: // '\022'
                        customize2Button.setBackgroundResource(R.drawable.circle_custmize_g);
                        selectedView = customize2Button;
                        break;
                }
                // Puts back the choice state the listeners compare against, for example a saved
                // code 48 gives lastIndex 2 and lastValue 48.
                lastValue = learnValues[currentIndex];
                lastIndex = currentIndex;
            }
        }
        // Redraws the circle once after all area marks have been set without immediate updates.
        circleView.invalidate();
        return view;
    }

    /**
     * True only when the activity is alive, is an IrSceneActivity and its canAddDetail allows
     * another detail; the refusal message is shown only in that last case.
     */
    private boolean canAddItem() {
        Activity activity1 = getActivity();
        // isDestroyed needs API level 17 or newer.
        if (activity1 != null && !activity1.isDestroyed()) {
            if (activity1 instanceof IrSceneActivity) {
                IrSceneActivity sceneActivity = (IrSceneActivity) activity1;
                if (!sceneActivity.canAddDetail()) {
                    sceneActivity.showMessage("Not greater than 6 items");
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Loads the learned keys of the device and the keys already chosen for the scene.
     */
    final void loadSceneData() { List<IRSwitchDetail> list = IRSwitchDetailDao.getInstance().findByMacAndName(macAddress, deviceName);
        // Each learned record places its code at index code − 46; codes outside 46 to 64 are
        // skipped so the 19-entry arrays never overflow.
        if (list != null && list.size() > 0) {
            for (IRSwitchDetail irswitchdetail : list) {
                // Example: learned code 50 gives k = 4, the third circle area.
                int k = irswitchdetail.getLearnData() - 46;
                if (k >= 0 && k <= 18) {
                    // The learn flag is stored as an int; zero makes the key dimmed and
                    // untappable.
                    learnFlags[k] = irswitchdetail.isLearnFlag();
                    learnValues[k] = irswitchdetail.getLearnData();
                }
            }

        }
        // Multi-choice mode restores scene membership from the activity's details, whose keys are
        // learned codes as stored by putDetail in toggleSceneItem.
        if (sceneMode != 1) {
            SparseArray<SceneIRDetail> sparsearray = ((IrSceneActivity) (getActivity())).getIrDetails();
            if (sparsearray != null && sparsearray.size() > 0) {
                int j = sparsearray.size();
                for (int i = 0; i < j; i++) {
                    int i1 = sparsearray.keyAt(i);
                    (new StringBuilder("query_data:")).append(i1);
                    DeviceUtils.init();
                    // Only codes 46 to 64 map to a key; for example key 57 becomes index 11, the
                    // menu key.
                    if ((i1 >= 46) && i1 <= 64) {
                        List<Integer> selected = selectedIndexes;
                        i1 -= 46;
                        // A repeated code is not added twice, keeping selectedIndexes free of
                        // duplicates.
                        if (!selected.contains(Integer.valueOf(i1))) {
                            selected.add(Integer.valueOf(i1));
                        }
                    }
                }

            }
            return;
        } else {
            // Single-choice mode: the activity's timer value is the saved code, looked up among
            // the learned records.
            List list1 = IRSwitchDetailDao.getInstance().findByMacAndName(macAddress, deviceName);
            if (list1 != null && list1.size() > 0) {
                int l = ((IrSceneActivity) (getActivity())).getTimerValue();
                (new StringBuilder("data3;")).append(l);
                DeviceUtils.init();
                // A timer value outside 46 to 64, such as 0 for "nothing chosen", leaves
                // currentIndex at 100.
                if (l < 46 || l > 64) {
                    return;
                }
                IRSwitchDetail irswitchdetail1;
                for (Iterator iterator1 = list1.iterator(); iterator1.hasNext(); ) {
                    irswitchdetail1 = (IRSwitchDetail) iterator1.next();
                    // The first record with a matching code sets the key index, for example 48
                    // gives 2.
                    if (irswitchdetail1.getLearnData() == l) {
                        currentIndex = l - 46;
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The circle's highlight is cancelled before the fragment finishes being destroyed.
        circleView.cancelHighlight();
        super.onDestroy();
    }

    /**
     * When the given value differs from lastValue, selectedView is cleared and the key at
     * lastIndex gets its normal look back. An equal value leaves everything as it is. Values of
     * 30 and above, including the 100 marker, skip the look change.
     */
    public final void restoreItemState(int i) {
        // An equal value means the current choice still stands, so nothing is touched.
        if (i != lastValue) {
            selectedView = null;
            // The 100 marker fails this check, so no view is touched when nothing was chosen.
            if (lastIndex < 30) {
                switch (lastIndex) {
                    default:
                        break;

                    case 0: // '\0'
                        voiceButton.setBackgroundResource(R.drawable.voice_silience);
                        break;

                    case 1: // '\001'
                        onOffButton.setBackgroundResource(R.drawable.onoff);
                        break;

                    case 2: // '\002'
                    case 3: // '\003'
                    case 4: // '\004'
                    case 5: // '\005'
                    case 6: // '\006'
                        // Any chosen circle area is cleared through the circle rather than a
                        // drawable.
                        circleView.setSceneSelect(-1);
                        break;

                    case 7: // '\007'
                        voiceUpButton.setBackgroundResource(R.drawable.voice_up);
                        break;

                    case 8: // '\b'
                        voiceDownButton.setBackgroundResource(R.drawable.voice_down);
                        break;

                    case 9: // '\t'
                        avTvButton.setTextColor(0xff555555);
                        break;

                    case 10: // '\n'
                        backButton.setBackgroundResource(R.drawable.circle_back);
                        break;

                    case 11: // '\013'
                        menuButton.setBackgroundResource(R.drawable.circle_menu);
                        break;

                    case 12: // '\f'
                        mainButton.setBackgroundResource(R.drawable.circle_main);
                        break;

                    case 13: // '\r'
                        rightVoiceUpButton.setBackgroundResource(R.drawable.voice_up);
                        break;

                    case 14: // '\016'
                        rightVoiceDownButton.setBackgroundResource(R.drawable.voice_down);
                        break;

                    case 15: // '\017'
                        channelButton.setBackgroundResource(R.drawable.circle_channel);
                        break;

                    case 16: // '\020'
                        settingButton.setBackgroundResource(R.drawable.circle_setting);
                        break;

                    case 17: // '\021'
                        customize1Button.setBackgroundResource(R.drawable.circle_custmize);
                        break;

                    case 18: // '\022'
                        customize2Button.setBackgroundResource(R.drawable.circle_custmize);
                        break;
                }
            }
        }
    }

    /**
     * Asks a live IrSceneActivity to hide its loading indicator with the argument 1; a missing or
     * destroyed activity is skipped.
     */
    final void notifyActivitySceneChanged() {
        Activity activity1 = getActivity();
        if (activity1 != null && !activity1.isDestroyed()) {
            if (activity1 instanceof IrSceneActivity) {
                ((IrSceneActivity) activity1).hideLoading(1);
            }
            return;
        }
    }

    // Adds the item at the given index to the scene, or removes it if it is already part of it
    private void toggleSceneItem(View view, int index) {
        // Without a view there is nothing to recolor, so the scene is left unchanged.
        if (view == null) {
            return;
        }
        // A key not yet in the scene is added only if the activity still has room; otherwise
        // canAddItem may have shown the limit message and nothing changes.
        if (!selectedIndexes.contains(index)) {
            if (canAddItem()) {
                switch (index) {
                    default:
                        break;

                    case 0: // '\0'
                        view.setBackgroundResource(R.drawable.voice_slience_g);
                        break;

                    case 1: // '\001'
                        view.setBackgroundResource(R.drawable.onoff_g);
                        break;

                    case 2: // '\002'
                    case 3: // '\003'
                    case 4: // '\004'
                    case 5: // '\005'
                    case 6: // '\006'
                        // For every call shown, currentIndex equals index, so the area number is
                        // index − 2.
                        circleView.selectScene(currentIndex - 2, true);
                        break;

                    case 7: // '\007'
                        view.setBackgroundResource(R.drawable.voice_up_g);
                        break;

                    case 8: // '\b'
                        view.setBackgroundResource(R.drawable.voice_down_g);
                        break;

                    case 9: // '\t'
                        ((Button) view).setTextColor(Color.GREEN);
                        break;

                    case 10: // '\n'
                        view.setBackgroundResource(R.drawable.circle_back_g);
                        break;

                    case 11: // '\013'
                        view.setBackgroundResource(R.drawable.circle_menu_g);
                        break;

                    case 12: // '\f'
                        view.setBackgroundResource(R.drawable.circle_main_g);
                        break;

                    case 13: // '\r'
                        view.setBackgroundResource(R.drawable.voice_up_g);
                        break;

                    case 14: // '\016'
                        view.setBackgroundResource(R.drawable.voice_down_g);
                        break;

                    case 15: // '\017'
                        view.setBackgroundResource(R.drawable.circle_channel_g);
                        break;

                    case 16: // '\020'
                        view.setBackgroundResource(R.drawable.circle_setting_g);
                        break;

                    case 17: // '\021'
                        view.setBackgroundResource(R.drawable.circle_custmize_g);
                        break;

                    case 18: // '\022'
                        view.setBackgroundResource(R.drawable.circle_custmize_g);
                        break;
                }
                // The detail is stored under the key's learned code, for example index 12 with
                // code 58 is stored under 58.
                int i = learnValues[index];
                // Room is checked a second time before the detail is built and stored.
                if (canAddItem()) {
                    SceneIRDetail detail = new SceneIRDetail();
                    detail.setIrName(deviceName);
                    // Multi-choice details use kind 51, while the single-choice listeners use 52.
                    detail.setIrKind(51);
                    detail.setIrLocate(String.valueOf(index));
                    detail.setIrValue(String.valueOf(i));
                    detail.setScenenName(sceneName);
                    detail.setSwitchMac(macAddress);
                    (new StringBuilder("num:")).append(i);
                    DeviceUtils.init();
                    ((IrSceneActivity) (getActivity())).putDetail(i, detail);
                    selectedIndexes.add(Integer.valueOf(index));
                }
                return;
            }
        } else {

            (new StringBuilder("remove_num:")).append(learnValues[index]);
            DeviceUtils.init();
            // Boxing makes remove drop the element equal to index instead of the element at that
            // position.
            selectedIndexes.remove(Integer.valueOf(index));
            int j = learnValues[index];
            ((IrSceneActivity) (getActivity())).removeDetail(j);
            // The key gets its normal learned look back, or grey text for the AV/TV key.
            switch (index) {
                default:
                    break;

                case 0: // '\0'
                    view.setBackgroundResource(R.drawable.voice_silience);
                    break;

                case 1: // '\001'
                    view.setBackgroundResource(R.drawable.onoff);
                    break;

                case 2: // '\002'
                case 3: // '\003'
                case 4: // '\004'
                case 5: // '\005'
                case 6: // '\006'
                    circleView.deselectScene(index - 2, true);
                    break;

                case 7: // '\007'
                    view.setBackgroundResource(R.drawable.voice_up);
                    break;

                case 8: // '\b'
                    view.setBackgroundResource(R.drawable.voice_down);
                    break;

                case 9: // '\t'
                    ((Button) view).setTextColor(0xff555555);
                    break;

                case 10: // '\n'
                    view.setBackgroundResource(R.drawable.circle_back);
                    break;

                case 11: // '\013'
                    view.setBackgroundResource(R.drawable.circle_menu);
                    break;

                case 12: // '\f'
                    view.setBackgroundResource(R.drawable.circle_main);
                    break;

                case 13: // '\r'
                    view.setBackgroundResource(R.drawable.voice_up);
                    break;

                case 14: // '\016'
                    view.setBackgroundResource(R.drawable.voice_down);
                    break;

                case 15: // '\017'
                    view.setBackgroundResource(R.drawable.circle_channel);
                    break;

                case 16: // '\020'
                    view.setBackgroundResource(R.drawable.circle_setting);
                    break;

                case 17: // '\021'
                    view.setBackgroundResource(R.drawable.circle_custmize);
                    break;

                case 18: // '\022'
                    view.setBackgroundResource(R.drawable.circle_custmize);
                    break;
            }
        }
    }

}
