/*
 * Digital TV remote screen with 19 keys, each of which is either learned from a physical remote or
 * replayed once it has been learned. Key index i (0–18) is linked to IR slot number i + 46.
 * learnFlags and learnDatas, indexed the same way, hold each key's state; they are filled from
 * IRSwitchDetailDao in onCreateView and redrawn by initKeyStates. A tap on an unlearned key shows
 * the host's learn dialog and calls sendKey. A tap on a learned key calls sendStoredKey. The host
 * later reports the outcome through onLearnResult, and a long press offers to delete the key's
 * record either through the host or in the local store.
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
import android.text.TextUtils;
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

/** 数字电视遥控器Fragment */
@SuppressLint("ValidFragment")
public class NewDvbFragment extends Fragment {
    /**
     * Read from the fragment arguments in onCreate; both are used as the lookup keys for the
     * switch and for its saved IR records.
     */
    private String deviceMac, deviceName;
    /**
     * Loaded in onCreateView. Its kind (62, 81 or anything else) picks how a code is sent; when it
     * is null, sendKey and sendStoredKey only reset the learn dialog.
     */
    private Switch switchInfo;
    private String learnKey;

    /**
     * A learned slot holds index + 46, for example 55 for the AV/TV key at index 9. Slots stay 0
     * until a record is loaded or a learn succeeds, and clearLearnedKey leaves the old value in
     * place.
     */
    private int[] learnDatas = new int[19]; // 存储学习码(与learnFlags下标一致)

    /**
     * Recomputed before each send on the default path: 6 unless the network code is 2, in which
     * case it is read from the switch's stored state.
     */
    private int irVersion;
    private int remoteType;

    private TVCirCleView circleView;

    ImageButton voiceButton, onOffButton;
    ImageButton leftVoiceUpButton, leftVoiceDownButton;
    Button avTvButton, backButton, menuButton, mainButton;
    ImageButton rightVoiceUpButton, rightVoiceDownButton;
    Button channelButton, settingButton, customizeButton1, customizeButton2;

    private Context hostActivity;
    /**
     * These indices are shared with callbacks that run later (onLearnResult, the delete dialog,
     * clearLearnedKey), so any result applies to whichever key was tapped or long-pressed most
     * recently.
     */
    private int clickedIndex, longClickedIndex;
    /**
     * pendingCode is the slot being learned (clickedIndex + 46) and is what onLearnResult and
     * buildPendingDetails record; storedCode is the learned value being replayed.
     */
    private int storedCode, pendingCode;
    private int repeatIndex;
    int currentKey;

    /**
     * The argument keys "mac" and "device_name" must match the ones read back in onCreate.
     */
    public static NewDvbFragment newInstance(String mac, String name) {
        NewDvbFragment dvbFragment = new NewDvbFragment();
        Bundle args = new Bundle();
        args.putString("mac", mac);
        args.putString("device_name", name);
        dvbFragment.setArguments(args);
        return dvbFragment;
    }

    // 19个按键学习标志
    private int[] learnFlags = new int[19];

    /**
     * When there are no arguments, deviceMac and deviceName stay null and every later query uses
     * null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceMac = bundle.getString("mac");
            deviceName = bundle.getString("device_name");
            learnKey = deviceMac + "ir";
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    /**
     * The cast fails if the host is not a FragmentActivity. onDetach clears this reference, and
     * onCreateView sets it again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = (FragmentActivity) activity;
    }

    private String[] keyNames = new String[19];
    private int[] keyCodes = new int[19];
    private String[] keyLabels = new String[19];
    private int[] keyKinds = new int[19];
    private boolean learnMode = false;

    /**
     * Loads saved codes before inflating so that initKeyStates, called at the end, can draw every
     * key in its learned or unlearned look.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        // 查询开关信息
        switchInfo = SwitchDao.getInstance().getSwitchByMac(deviceMac);
        // 加载已保存的学习码
        List<IRSwitchDetail> learnedDetails = IRSwitchDetailDao.getInstance().findByMacAndName(deviceMac, deviceName);
        if (learnedDetails != null && learnedDetails.size() > 0) {
            for (IRSwitchDetail detail : learnedDetails) {
                // A record's code also gives its key index, so a record with learnData 58 marks
                // key 12.
                int idx = detail.getLearnData() - 46;
                // Records whose code falls outside 46–64 would index past the 19-slot arrays, so
                // they are skipped.
                if (idx < 0 || idx > 18) continue;
                learnFlags[idx] = detail.isLearnFlag();
                learnDatas[idx] = detail.getLearnData();
            }
        }

        final View layoutView = inflater.inflate(R.layout.ir_new_tv_layout, container, false);
        circleView = (TVCirCleView) layoutView.findViewById(R.id.center_tv_circle_v);
        // The circle view reports areas 0–4, which are shifted by 2 into key indices 2–6; the
        // button listeners below use the other indices (0, 1 and 7–18).
        circleView.setOnClickL(new TVCirCleView.AreaClickListener() {
            @Override
            public void onAreaClick(int index) {
                //选择学习下标
                clickedIndex = index + 2;
                learnMode = true;
                // A flag of 0 means the key is not learned yet, so this starts learning; otherwise
                // the stored code is replayed.
                if (learnFlags[clickedIndex] == 0) {
                    boolean canControl = false;
                    FragmentActivity activity = getActivity();
                    if (activity instanceof IrMainActivity) {
                        // The host decides whether control is allowed; a host of any other type
                        // leaves canControl false, so nothing is sent.
                        canControl = ((IrMainActivity) activity).captureImage();
                    } else if (activity instanceof NewIrActivity) {
                        canControl = ((NewIrActivity) activity).canControl();
                    }
                    if (!canControl) return;
                    showIrLearnDialog();
                    // The slot number doubles as the code that is sent and later saved; it is at
                    // most 64, so the byte cast keeps it intact.
                    pendingCode = clickedIndex + 46;
                    sendKey((byte) pendingCode);
                } else {
                    // Any learn dialog still open is closed before the learned code is replayed.
                    hideIrLearnDialog();
                    storedCode = learnDatas[clickedIndex];
                    sendStoredKey((byte) storedCode);
                }
            }

            @Override
            public void onAreaLongClick(int index) {
                // Unlike the button long-press listener, this opens the delete prompt without
                // first asking the host whether control is allowed.
                longClickedIndex = index + 2;
                new AlertDialog.Builder(hostActivity)
                        .setTitle(getResources().getString(R.string.alarm))
                        .setMessage(getResources().getString(R.string.areyousuretodeletethisrecord))
                        .setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                boolean isLoggedIn = false;
                                FragmentActivity activity = getActivity();
                                if (activity instanceof IrMainActivity) {
                                    isLoggedIn = ((IrMainActivity) activity).pickImage();
                                } else if (activity instanceof NewIrActivity) {
                                    isLoggedIn = ((NewIrActivity) activity).isLoggedIn();
                                }
                                // A logged-in user's record is removed by the host from a
                                // single-entry list describing this key; otherwise only the local
                                // record is cleared.
                                if (isLoggedIn) {
                                    List<JSIRSwitchDetail> list = new ArrayList<>();
                                    JSIRSwitchDetail detail = new JSIRSwitchDetail();
                                    detail.setSwitchMac(deviceMac);
                                    detail.setDetailName(null);
                                    detail.setIrName(deviceName);
                                    detail.setLearnData(learnDatas[longClickedIndex]);
                                    detail.setIrKind(52); // 数字电视类型
                                    list.add(detail);
                                    hideIrLearnDialog();

                                    if (activity instanceof IrMainActivity) {
                                        ((IrMainActivity) activity).deleteIrDetails(list);
                                    } else if (activity instanceof NewIrActivity) {
                                        ((NewIrActivity) activity).deleteIrDetails(list);
                                    }
                                } else {
                                    // The local path rewrites the record with flag 0 and resets
                                    // the key's look.
                                    clearLearnedKey();
                                }
                            }
                        }).show();
            }
        });


        // 顶部按钮==================================================================
        // 声音
        voiceButton = (ImageButton) layoutView.findViewById(R.id.tv_voice_button);
        voiceButton.setOnClickListener(clickListener);
        voiceButton.setOnLongClickListener(longClickListener);

        // 关机
        onOffButton = (ImageButton) layoutView.findViewById(R.id.tv_onoff_button);
        onOffButton.setOnClickListener(clickListener);
        onOffButton.setOnLongClickListener(longClickListener);

        // 左边音量/频道按钮==========================================================
        // 左音量上
        leftVoiceUpButton = (ImageButton) layoutView.findViewById(R.id.tvleft_voice_up);
        leftVoiceUpButton.setOnClickListener(clickListener);
        leftVoiceUpButton.setOnLongClickListener(longClickListener);

        // 左音量下
        leftVoiceDownButton = (ImageButton) layoutView.findViewById(R.id.tvleft_voice_down);
        leftVoiceDownButton.setOnClickListener(clickListener);
        leftVoiceDownButton.setOnLongClickListener(longClickListener);

        // 左下方AV/TV按钮============================================================
        avTvButton = (Button) layoutView.findViewById(R.id.tv_avtv);
        avTvButton.setOnClickListener(clickListener);
        avTvButton.setOnLongClickListener(longClickListener);

        // 中间4个按钮================================================================
        // 返回
        backButton = (Button) layoutView.findViewById(R.id.tv_back);
        backButton.setOnClickListener(clickListener);
        backButton.setOnLongClickListener(longClickListener);

        // 菜单
        menuButton = (Button) layoutView.findViewById(R.id.tv_menu);
        menuButton.setOnClickListener(clickListener);
        menuButton.setOnLongClickListener(longClickListener);

        // 主页
        mainButton = (Button) layoutView.findViewById(R.id.tv_main);
        mainButton.setOnClickListener(clickListener);
        mainButton.setOnLongClickListener(longClickListener);

        // 右边音量/频道按钮==========================================================
        // 右音量上
        rightVoiceUpButton = (ImageButton) layoutView.findViewById(R.id.tvright_voice_up);
        rightVoiceUpButton.setOnClickListener(clickListener);
        rightVoiceUpButton.setOnLongClickListener(longClickListener);

        // 右音量下
        rightVoiceDownButton = (ImageButton) layoutView.findViewById(R.id.tvright_voice_down);
        rightVoiceDownButton.setOnClickListener(clickListener);
        rightVoiceDownButton.setOnLongClickListener(longClickListener);


        // 音量频道
        channelButton = (Button) layoutView.findViewById(R.id.dvb_voice_channel);
        channelButton.setOnClickListener(clickListener);
        channelButton.setOnLongClickListener(longClickListener);
        // 设置
        settingButton = (Button) layoutView.findViewById(R.id.dvb_setting);
        settingButton.setOnClickListener(clickListener);
        settingButton.setOnLongClickListener(longClickListener);
        // 自定义按钮1
        customizeButton1 = (Button) layoutView.findViewById(R.id.dvb_coutmize1);
        customizeButton1.setOnClickListener(clickListener);
        customizeButton1.setOnLongClickListener(longClickListener);
        // 自定义按钮2
        customizeButton2 = (Button) layoutView.findViewById(R.id.dvb_coutmize2);
        customizeButton2.setOnClickListener(clickListener);
        customizeButton2.setOnLongClickListener(longClickListener);
        // This must run after every button and the circle view have been looked up, because it
        // sets the look of each one.
        initKeyStates();
        return layoutView;
    }

    /**
     * Clears the key chosen by the most recent long press. The in-memory flag and the redraw
     * happen only when the DAO reports the save succeeded, so a failed save leaves the key shown
     * as learned.
     */
    public void clearLearnedKey() {
        resetLearnDialog();
        boolean flag = IRSwitchDetailDao.getInstance().saveLearnCode(deviceMac, null, 0, learnDatas[longClickedIndex], longClickedIndex, 0);
        if (!flag) return;
        learnFlags[longClickedIndex] = 0;
        initKeyStates();
    }

    /**
     * Sends a code to learn on the path chosen by the switch kind and host type. Every failure
     * path (no switch, no host) only resets the learn dialog so the user is not left waiting.
     */
    public void sendKey(byte irNum) {
        if (switchInfo == null) {
            resetLearnDialog();
            return;
        }
        FragmentActivity activity = getActivity();
        int kind = switchInfo.getSwtichKind();
        // Kind 62 sends command byte 0x1A with the code to an IrMainActivity host, while a
        // NewIrActivity host is asked to learn the code.
        if (kind == 62) {
            if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) getActivity()).sendIrCommand((byte) 0x1A, irNum);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) getActivity()).learnIrCode(irNum);
                }
            } else {
                resetLearnDialog();
            }
        } else if (kind == 81) {
            if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) activity).sendIrCode(irNum);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) getActivity()).learnIrCode(irNum);
                }
            } else {
                resetLearnDialog();
            }
        } else {
            // Any other kind forwards the code together with the device MAC bytes and irVersion,
            // which depends on the current network code.
            remoteType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(hostActivity));
            if (remoteType != 2) {
                irVersion = 6;
            } else {
                irVersion = SwitchDao.getInstance().getSwitchStateByMac(deviceMac);
            }
            if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) getActivity()).forwardIrData(DeviceUtils.hexToBytes(deviceMac), irNum, (byte) 0, irVersion, DeviceUtils.macBytes);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) getActivity()).learnIrCode(irNum);
                }
            } else {
                resetLearnDialog();
            }
        }
    }

    /**
     * Same dispatch as sendKey but for replaying a learned code: kind 62 uses command byte 0x1B,
     * kind 81 calls IrMainActivity.startIrLearn, and a NewIrActivity host always gets sendIrCode.
     */
    public void sendStoredKey(byte irNum) {
        if (switchInfo == null) {
            resetLearnDialog();
            return;
        }
        FragmentActivity activity = getActivity();
        int kind = switchInfo.getSwtichKind();
        if (kind == 62) {
            if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) getActivity()).sendIrCommand((byte) 0x1B, irNum);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) getActivity()).sendIrCode(irNum);
                }
            } else {
                resetLearnDialog();
            }
        } else if (kind == 81) {
            if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) activity).startIrLearn(irNum);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) activity).sendIrCode(irNum);
                }
            } else {
                resetLearnDialog();
            }
        } else {
            remoteType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(hostActivity));
            if (remoteType != 2) {
                irVersion = 6;
            } else {
                irVersion = SwitchDao.getInstance().getSwitchStateByMac(deviceMac);
            }
            // The key and its repeat counter are reset before each replay on the default path.
            currentKey = irNum;
            repeatIndex = 0;
            if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    // learnMode picks a count of 5 instead of 1 for forwardIrDataWithCount; both
                    // tap handlers set it to true before calling here.
                    if (learnMode) {
                        ((IrMainActivity) getActivity()).forwardIrDataWithCount(DeviceUtils.hexToBytes(deviceMac), (byte) currentKey, (byte) 0, irVersion, DeviceUtils.macBytes, 5);
                    } else {
                        ((IrMainActivity) getActivity()).forwardIrDataWithCount(DeviceUtils.hexToBytes(deviceMac), (byte) currentKey, (byte) 0, irVersion, DeviceUtils.macBytes, 1);
                    }

                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) getActivity()).sendIrCode(irNum);
                }
            } else {
                resetLearnDialog();
            }
        }
    }

    /**
     * Called by the host with the device's reply. Only code 33 records pendingCode under
     * clickedIndex and saves it with flag 1. The learn dialog is reset whatever the code, so a
     * failed learn also closes it.
     */
    public void onLearnResult(byte code) {
        if (code == 33) {
            learnDatas[clickedIndex] = pendingCode;
            learnFlags[clickedIndex] = 1;
            boolean saved = IRSwitchDetailDao.getInstance().saveLearnCode(deviceMac, deviceName, 52, pendingCode, clickedIndex, 1);
            if (saved) {
                initKeyStates();
                // After a successful save, sets the application's enabled field, but only when a
                // non-empty user id is present.
                MYApplication app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
                String userId = app.getUserUid();
                if (null != userId && !TextUtils.isEmpty(userId)) {
                    app.enabled = true;
                }
            }
        }
        // This runs on both success and failure so the dialog never stays open after a reply.
        resetLearnDialog();
    }

    /**
     * Builds a one-entry list for the slot currently being learned, using the same fields (null
     * detail name, kind 52) as the delete requests, so the host can act on the pending key.
     */
    public List<JSIRSwitchDetail> buildPendingDetails() {
        List<JSIRSwitchDetail> list = new ArrayList<>();
        JSIRSwitchDetail detail = new JSIRSwitchDetail();
        detail.setSwitchMac(deviceMac);
        detail.setDetailName(null);
        detail.setIrName(deviceName);
        detail.setLearnData(pendingCode);
        detail.setIrKind(52);
        list.add(detail);
        return list;
    }

    /**
     * Maps each button to its fixed key index; indices 2–6 are skipped because they belong to the
     * circle view. An unknown id leaves clickedIndex at its previous value.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_voice_button:
                    clickedIndex = 0;
                    break;
                case R.id.tv_onoff_button:
                    clickedIndex = 1;
                    break;
                case R.id.tvleft_voice_up:
                    clickedIndex = 7;
                    break;
                case R.id.tvleft_voice_down:
                    clickedIndex = 8;
                    break;
                case R.id.tv_avtv:
                    clickedIndex = 9;
                    break;
                case R.id.tv_back:
                    clickedIndex = 10;
                    break;
                case R.id.tv_menu:
                    clickedIndex = 11;
                    break;
                case R.id.tv_main:
                    clickedIndex = 12;
                    break;
                case R.id.tvright_voice_up:
                    clickedIndex = 13;
                    break;
                case R.id.tvright_voice_down:
                    clickedIndex = 14;
                    break;
                case R.id.dvb_voice_channel:
                    clickedIndex = 15;
                    break;
                case R.id.dvb_setting:
                    clickedIndex = 16;
                    break;
                case R.id.dvb_coutmize1:
                    clickedIndex = 17;
                    break;
                case R.id.dvb_coutmize2:
                    clickedIndex = 18;
                    break;
            }

            // From here the flow matches the circle-view tap: an unlearned key is gated by the
            // host and then learned, and a learned key is replayed.
            learnMode = true;
            if (learnFlags[clickedIndex] == 0) {
                boolean canControl = false;
                FragmentActivity activity = getActivity();
                if (activity instanceof IrMainActivity) {
                    canControl = ((IrMainActivity) activity).captureImage();
                } else if (activity instanceof NewIrActivity) {
                    canControl = ((NewIrActivity) activity).canControl();
                }
                if (!canControl) return;
                showIrLearnDialog();
                pendingCode = clickedIndex + 46;
                sendKey((byte) pendingCode);
            } else {
                hideIrLearnDialog();
                storedCode = learnDatas[clickedIndex];
                sendStoredKey((byte) storedCode);
            }
        }
    };

    /**
     * Long press on a button: asks the host for permission, records the key index, then opens the
     * delete prompt.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean canControl = false;
            FragmentActivity activity = getActivity();
            if (activity instanceof IrMainActivity) {
                canControl = ((IrMainActivity) activity).captureImage();
            } else if (activity instanceof NewIrActivity) {
                canControl = ((NewIrActivity) activity).canControl();
            }
            // Returning true consumes the press even when it is refused, so no plain click follows
            // it.
            if (!canControl) return true;

            switch (v.getId()) {
                case R.id.tv_voice_button:
                    longClickedIndex = 0;
                    break;
                case R.id.tv_onoff_button:
                    longClickedIndex = 1;
                    break;
                case R.id.tvleft_voice_up:
                    longClickedIndex = 7;
                    break;
                case R.id.tvleft_voice_down:
                    longClickedIndex = 8;
                    break;
                case R.id.tv_avtv:
                    longClickedIndex = 9;
                    break;
                case R.id.tv_back:
                    longClickedIndex = 10;
                    break;
                case R.id.tv_menu:
                    longClickedIndex = 11;
                    break;
                case R.id.tv_main:
                    longClickedIndex = 12;
                    break;
                case R.id.tvright_voice_up:
                    longClickedIndex = 13;
                    break;
                case R.id.tvright_voice_down:
                    longClickedIndex = 14;
                    break;
                case R.id.dvb_voice_channel:
                    longClickedIndex = 15;
                    break;
                case R.id.dvb_setting:
                    longClickedIndex = 16;
                    break;
                case R.id.dvb_coutmize1:
                    longClickedIndex = 17;
                    break;
                case R.id.dvb_coutmize2:
                    longClickedIndex = 18;
                    break;
            }
            // The dialog's delete action reads longClickedIndex when it is pressed, not when it is
            // shown.
            new AlertDialog.Builder(hostActivity)
                    .setTitle(getResources().getString(R.string.alarm))
                    .setMessage(getResources().getString(R.string.areyousuretodeletethisrecord))
                    .setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean isLoggedIn = false;
                            FragmentActivity activity = getActivity();
                            if (activity instanceof IrMainActivity) {
                                isLoggedIn = ((IrMainActivity) activity).pickImage();
                            } else if (activity instanceof NewIrActivity) {
                                isLoggedIn = ((NewIrActivity) activity).isLoggedIn();
                            }
                            if (isLoggedIn) {
                                List<JSIRSwitchDetail> list = new ArrayList<>();
                                JSIRSwitchDetail detail = new JSIRSwitchDetail();
                                detail.setSwitchMac(deviceMac);
                                detail.setDetailName(null);
                                detail.setIrName(deviceName);
                                detail.setLearnData(learnDatas[longClickedIndex]);
                                detail.setIrKind(52); // 数字电视类型
                                list.add(detail);
                                hideIrLearnDialog();

                                if (activity instanceof IrMainActivity) {
                                    ((IrMainActivity) activity).deleteIrDetails(list);
                                } else if (activity instanceof NewIrActivity) {
                                    ((NewIrActivity) activity).deleteIrDetails(list);
                                }
                            } else {
                                clearLearnedKey();
                            }
                        }
                    }).show();
            // Returning true marks the long press as handled, so the click listener does not also
            // fire.
            return true;
        }
    };

    /**
     * Each host type exposes its own close call; when the fragment is detached, nothing happens.
     */
    private void hideIrLearnDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        if (activity instanceof NewIrActivity) {
            ((NewIrActivity) activity).cancelLearnDialog();
        } else if (activity instanceof IrMainActivity) {
            ((IrMainActivity) activity).dismissLearnDialog();
        }
    }

    /**
     * Shown only after the host has allowed control, just before the learn code is sent.
     */
    private void showIrLearnDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        if (activity instanceof NewIrActivity) {
            ((NewIrActivity) activity).showLearnDialog();
        } else if (activity instanceof IrMainActivity) {
            ((IrMainActivity) activity).showLearnDialog();
        }
    }

    /**
     * Public so the host can close the dialog as well; an IrMainActivity host uses the same
     * dismiss call as hideIrLearnDialog.
     */
    public void resetLearnDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        if (activity instanceof NewIrActivity) {
            ((NewIrActivity) activity).resetLearnDialog();
        } else if (activity instanceof IrMainActivity) {
            ((IrMainActivity) activity).dismissLearnDialog();
        }
    }

    /**
     * Redraws every key from learnFlags: unlearned keys get the "_b"/"_n" drawable variant and
     * learned keys get the plain one. Must be called after learnFlags changes.
     */
    private void initKeyStates() {
        // 声音
        if (learnFlags[0] == 0) {
            voiceButton.setBackgroundResource(R.drawable.voice_silience_b);
        } else {
            voiceButton.setBackgroundResource(R.drawable.voice_silience);
        }
        // 关机
        if (learnFlags[1] == 0) {
            onOffButton.setBackgroundResource(R.drawable.onoff_b);
        } else {
            onOffButton.setBackgroundResource(R.drawable.onoff);
        }
        // 圆盘按键学习状态
        ArrayList<Boolean> list = circleView.getSelectFlags();
        // The circle view's own flag list is emptied and refilled in place with one entry per
        // area, so entry i reflects key i + 2.
        if (list != null) {
            list.clear();
        }
        // Five entries, covering keys 2–6, in area order.
        for (int i = 0; i < 5; i++) {
            if (learnFlags[i + 2] == 0) {
                list.add(false);
            } else {
                list.add(true);
            }
        }
        // 左音量上
        if (learnFlags[7] == 0) {
            leftVoiceUpButton.setBackgroundResource(R.drawable.voice_up_b);
        } else {
            leftVoiceUpButton.setBackgroundResource(R.drawable.voice_up);
        }
        // 左音量下
        if (learnFlags[8] == 0) {
            leftVoiceDownButton.setBackgroundResource(R.drawable.voice_down_b);
        } else {
            leftVoiceDownButton.setBackgroundResource(R.drawable.voice_down);
        }
        // AV/TV
        if (learnFlags[9] == 0) {
            // This key is shown by text colour rather than background: light gray when unlearned,
            // dark gray when learned.
            avTvButton.setTextColor(Color.LTGRAY);
        } else {
            avTvButton.setTextColor(0xff555555);
        }
        // 返回
        if (learnFlags[10] == 0) {
            backButton.setBackgroundResource(R.drawable.circle_back_n);
        } else {
            backButton.setBackgroundResource(R.drawable.circle_back);
        }
        // 菜单
        if (learnFlags[11] == 0) {
            menuButton.setBackgroundResource(R.drawable.circle_menu_n);
        } else {
            menuButton.setBackgroundResource(R.drawable.circle_menu);
        }
        // 主页
        if (learnFlags[12] == 0) {
            mainButton.setBackgroundResource(R.drawable.circle_main_n);
        } else {
            mainButton.setBackgroundResource(R.drawable.circle_main);
        }

        // 右音量上
        if (learnFlags[13] == 0) {
            rightVoiceUpButton.setBackgroundResource(R.drawable.voice_up_b);
        } else {
            rightVoiceUpButton.setBackgroundResource(R.drawable.voice_up);
        }
        // 右音量下
        if (learnFlags[14] == 0) {
            rightVoiceDownButton.setBackgroundResource(R.drawable.voice_down_b);
        } else {
            rightVoiceDownButton.setBackgroundResource(R.drawable.voice_down);
        }
        // 音量频道
        if (learnFlags[15] == 0) {
            channelButton.setBackgroundResource(R.drawable.circle_channel_n);
        } else {
            channelButton.setBackgroundResource(R.drawable.circle_channel);
        }
        // 设置
        if (learnFlags[16] == 0) {
            settingButton.setBackgroundResource(R.drawable.circle_setting_n);
        } else {
            settingButton.setBackgroundResource(R.drawable.circle_setting);
        }
        // 自定义1
        if (learnFlags[17] == 0) {
            customizeButton1.setBackgroundResource(R.drawable.circle_custmize_n);
        } else {
            customizeButton1.setBackgroundResource(R.drawable.circle_custmize);
        }
        // 自定义2
        if (learnFlags[18] == 0) {
            customizeButton2.setBackgroundResource(R.drawable.circle_custmize_n);
        } else {
            customizeButton2.setBackgroundResource(R.drawable.circle_custmize);
        }
        // Changing the flag list does not redraw the view by itself, so an explicit invalidate is
        // needed.
        circleView.invalidate();
    }

    /**
     * Detaches every key background and then asks the VM for a garbage collection; it is called
     * only from onDestroy.
     */
    private void resetUIResources() {
        voiceButton.setBackgroundResource(0);
        onOffButton.setBackgroundResource(0);
        leftVoiceUpButton.setBackgroundResource(0);
        leftVoiceDownButton.setBackgroundResource(0);
        avTvButton.setBackgroundResource(0);
        backButton.setBackgroundResource(0);
        menuButton.setBackgroundResource(0);
        mainButton.setBackgroundResource(0);
        rightVoiceUpButton.setBackgroundResource(0);
        rightVoiceDownButton.setBackgroundResource(0);
        channelButton.setBackgroundResource(0);
        settingButton.setBackgroundResource(0);
        customizeButton1.setBackgroundResource(0);
        customizeButton2.setBackgroundResource(0);
        System.gc();
    }

    /**
     * Order matters: the learn dialog is reset while getActivity() can still return the host, and
     * the views are cleared before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        DeviceUtils.init();
        resetLearnDialog();
        circleView.cancelHighlight();
        resetUIResources();
        super.onDestroy();
    }
}
