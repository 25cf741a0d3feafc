/*
 * Shows a remote-control screen for one infrared device with ten key slots: two image buttons,
 * five areas of a circle view, and three text buttons. onCreateView loads the learned state from
 * IRSwitchDetailDao into learnFlags and learnData, and refreshButtons paints each slot from it. A
 * tap on an unlearned slot opens the host activity's learn dialog and sends a learn code. A tap on
 * a learned slot sends its stored code, and a long press asks before deleting it. The host
 * activity, IrMainActivity or NewIrActivity, does the sending and reports back through
 * onLearnResult, while notifyActivity closes its learn dialog.
 */
package com.oblator.irswitch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

@SuppressLint("ValidFragment")
public class NewMusicFragment extends Fragment {

    /**
     * Device address from the arguments; the key for every DAO lookup and, through
     * DeviceUtils.hexToBytes, the target bytes of forwarded IR data.
     */
    private String mac;
    private String deviceName;
    /**
     * Code stored per slot, index 0 to 9; a slot's code is its index plus 0x24, so slot 2 holds
     * 0x26 and slot 9 holds 0x2D.
     */
    private int[] learnData = new int[10];
    /**
     * Learned flag per slot: 0 means unlearned and any other value learned; it decides both what a
     * tap does and which drawable a slot shows.
     */
    private int[] learnFlags = new int[10];
    /**
     * Network code from DeviceUtils.toNetworkCode; the value 2 makes subType come from the stored
     * switch state instead of the fixed 0x06.
     */
    private int remoteType;
    private String irKey;
    private int subType;
    private int sendState;
    /**
     * Slot of the last tap; onLearnResult writes the learned code back into this slot, so it has
     * to stay put between sending a learn code and receiving the result.
     */
    private int selectedIndex;
    /**
     * Slot picked by a long press, kept in a field because the delete dialog's callback and
     * deleteRecord read it later.
     */
    private int deleteIndex;
    /**
     * Code sent for the slot being learned (selectedIndex plus 0x24); onLearnResult stores it and
     * buildDetailList wraps it.
     */
    private int learnCode;
    private int storedCode;
    /**
     * Last press code handed to forwardIrDataWithCount in the generic path of sendPressCode.
     */
    int pendingCommand;
    /**
     * Switch record for mac, loaded in onCreateView; its kind picks the send path, and when it is
     * null both send methods only close the learn dialog.
     */
    private Switch switchInfo;
    private String[] names = new String[10];
    private int[] keyCode = new int[10];
    private String[] titles = new String[10];
    private int[] keyKind = new int[10];
    /**
     * Context for dialogs and network checks; set on attach, cleared on detach, and in
     * onCreateView replaced by the application context when no activity is attached.
     */
    private Context context;

    /**
     * Stores the address and device name in the argument bundle, which the framework keeps when it
     * recreates the fragment, so onCreate can always read them back.
     */
    public static NewMusicFragment newInstance(String mac, String deviceName) {
        NewMusicFragment f = new NewMusicFragment();

        Bundle args = new Bundle();
        args.putString("mac", mac);
        args.putString("device_name", deviceName);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mac and deviceName stay null and irKey is not built.
        Bundle args = getArguments();
        if (null != args) {
            mac = args.getString("mac");
            deviceName = args.getString("device_name");
            // irKey is the address with the suffix ir appended.
            irKey = mac + "ir";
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

        context = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the application context so the dialogs and network check below have a
        // context even without an activity.
        context = getActivity() == null ? MYApplication.getAppContext() : getActivity();

        // Loaded once per view creation; the send methods read its kind on every press.
        switchInfo = SwitchDao.getInstance().getSwitchByMac(mac);

        List<IRSwitchDetail> detailList = IRSwitchDetailDao.getInstance().findByMacAndName(mac, deviceName);
        if (detailList != null && detailList.size() > 0) {
            for (IRSwitchDetail detail : detailList) {
                // Maps a stored code back to its slot: 0x29 minus 0x24 gives slot 5. Codes outside
                // 0x24 to 0x2D give an index outside 0 to 9 and are skipped, so no record can
                // index past the arrays.
                int index = detail.getLearnData() - 0x24;
                if (index < 0 || index > 9) {
                    continue;
                }
                learnFlags[index] = detail.isLearnFlag();
                learnData[index] = detail.getLearnData();
            }
        }

        View rootView = inflater.inflate(R.layout.ir_new_music_layout, container, false);
        circleView = (TVCirCleView) rootView.findViewById(R.id.center_tv_circle_v);
        // Circle areas 0 to 4 map to slots 2 to 6 by adding 2, for taps and long presses alike.
        circleView.setOnClickL(new TVCirCleView.AreaClickListener() {

            @Override
            public void onAreaLongClick(final int areaIndex) {
                FragmentActivity activity = getActivity();
                // Gate: with IrMainActivity captureImage decides, with NewIrActivity canControl
                // decides, and with any other or no host the press is ignored. The nested
                // ternaries come out this way because ?: binds more loosely than ||.
                boolean isRemoting = activity instanceof IrMainActivity ? ((IrMainActivity) activity).captureImage()
                        : false || activity instanceof NewIrActivity ? ((NewIrActivity) activity).canControl() : false;
                if (!isRemoting) {
                    return;
                }
                // Kept in the field because the dialog callback runs later; area 3 gives slot 5.
                deleteIndex = areaIndex + 2;
                // The positive button carries the cancel label and only closes the dialog; the
                // negative button carries the delete label and does the work.
                new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.alarm))
                        .setMessage(getResources().getString(R.string.areyousuretodeletethisrecord))
                        .setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                FragmentActivity activity = getActivity();
                                // A second gate, pickImage or isLoggedIn, chooses between handing
                                // one detail to the host's deleteIrDetails and deleting locally
                                // through deleteRecord.
                                boolean isLan = activity instanceof IrMainActivity ? ((IrMainActivity) activity).pickImage()
                                        : false || activity instanceof NewIrActivity ? ((NewIrActivity) activity).isLoggedIn()
                                                : false;
                                if (isLan) {
                                    List<JSIRSwitchDetail> detailList = new ArrayList<>();
                                    JSIRSwitchDetail detail = new JSIRSwitchDetail();
                                    detail.setSwitchMac(mac);
                                    detail.setDetailName(null);
                                    detail.setIrName(deviceName);
                                    // The detail carries the slot's stored code and kind 0x35, the
                                    // same kind (53) that onLearnResult saves with.
                                    detail.setLearnData(learnData[deleteIndex]);
                                    detail.setIrKind(0x35);
                                    detailList.add(detail);

                                    // The learn dialog is closed before the delete request goes to
                                    // the host.
                                    if (activity != null) {
                                        if (activity instanceof NewIrActivity) {
                                            ((NewIrActivity) activity).cancelLearnDialog();
                                        } else if (activity instanceof IrMainActivity) {
                                            ((IrMainActivity) activity).onLearnDone();
                                        }
                                    }

                                    if (!(activity instanceof IrMainActivity)) {
                                        if (activity instanceof NewIrActivity) {
                                            ((NewIrActivity) activity).deleteIrDetails(detailList);
                                        }
                                    } else {
                                        ((IrMainActivity) activity).deleteIrDetails(detailList);
                                    }
                                } else {
                                    // Local path: the in-memory flag is cleared and the slot
                                    // repainted only if the DAO save succeeds.
                                    deleteRecord();
                                }
                            }
                        }).show();
            }

            @Override
            public void onAreaClick(int areaIndex) {
                FragmentActivity activity = getActivity();
                boolean isRemoting = activity instanceof IrMainActivity ? ((IrMainActivity) activity).captureImage()
                        : false || activity instanceof NewIrActivity ? ((NewIrActivity) activity).canControl() : false;
                if (!isRemoting) {
                    return;
                }
                selectedIndex = areaIndex + 2;
                // Set on every tap, so the generic path of sendPressCode forwards with count 5
                // rather than 1.
                keyPressed = true;
                // An unlearned slot is learned; a learned slot sends its stored code.
                boolean nextToLearn = learnFlags[selectedIndex] == 0;
                if (nextToLearn) {
                    activity = getActivity();
                    if (activity != null) {
                        if (activity instanceof NewIrActivity) {
                            ((NewIrActivity) activity).showLearnDialog();
                        } else if (activity instanceof IrMainActivity) {
                            ((IrMainActivity) activity).showLearnDialog();
                        }
                    }
                    // Slot 4 (area 2) gives learn code 0x28; the byte cast keeps it as is because
                    // every learn code is below 0x80.
                    learnCode = selectedIndex + 0x24;
                    sendLearnCode((byte) learnCode);
                } else {
                    activity = getActivity();
                    if (activity != null) {
                        if (activity instanceof NewIrActivity) {
                            ((NewIrActivity) activity).cancelLearnDialog();
                        } else if (activity instanceof IrMainActivity) {
                            ((IrMainActivity) activity).onLearnDone();
                        }
                    }
                    // The learn dialog is closed first in case it is still open from an earlier
                    // learn, then the stored code is replayed.
                    storedCode = learnData[selectedIndex];
                    sendPressCode((byte) storedCode);
                }
            }
        });
        // 音量
        btn = (ImageButton) rootView.findViewById(R.id.music_voice_button);
        btn.setOnClickListener(clickListener);
        // Each button's tag is its slot index, read by the shared listeners: volume 0, power 1,
        // channel 7, setting 8, custom 9.
        btn.setTag(0);
        btn.setOnLongClickListener(longClickListener);
        // 开关
        onoffBtn = (ImageButton) rootView.findViewById(R.id.music_onoff_button);
        onoffBtn.setOnClickListener(clickListener);
        onoffBtn.setTag(1);
        onoffBtn.setOnLongClickListener(longClickListener);
        // 频道
        channelBtn = (Button) rootView.findViewById(R.id.music_voice_channel);
        channelBtn.setOnClickListener(clickListener);
        channelBtn.setTag(7);
        channelBtn.setOnLongClickListener(longClickListener);
        // 设置
        settingBtn = (Button) rootView.findViewById(R.id.music_setting);
        settingBtn.setOnClickListener(clickListener);
        settingBtn.setTag(8);
        settingBtn.setOnLongClickListener(longClickListener);
        // 自定义1
        cutmize1Btn = (Button) rootView.findViewById(R.id.music_coutmize1);
        cutmize1Btn.setOnClickListener(clickListener);
        cutmize1Btn.setTag(9);
        cutmize1Btn.setOnLongClickListener(longClickListener);

        // Paints all ten slots from the flags just loaded; it dereferences every view field, so it
        // must run after all of them are assigned.
        refreshButtons();

        return rootView;
    }

    /**
     * Same flow as onAreaClick, except the slot comes straight from the view's tag instead of an
     * area index.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            FragmentActivity activity = getActivity();
            boolean isRemoting = activity instanceof IrMainActivity ? ((IrMainActivity) activity).captureImage()
                    : false || activity instanceof NewIrActivity ? ((NewIrActivity) activity).canControl() : false;
            if (!isRemoting) {
                return;
            }
            // The tag is the Integer set in onCreateView; a view without a tag cannot use this
            // listener.
            int index = (Integer) view.getTag();

            selectedIndex = index;
            keyPressed = true;
            boolean nextToLearn = learnFlags[selectedIndex] == 0;
            if (nextToLearn) {
                if (activity != null) {
                    if (activity instanceof NewIrActivity) {
                        ((NewIrActivity) activity).showLearnDialog();
                    } else if (activity instanceof IrMainActivity) {
                        ((IrMainActivity) activity).showLearnDialog();
                    }
                }
                learnCode = selectedIndex + 0x24;
                sendLearnCode((byte) learnCode);
            } else {
                if (activity != null) {
                    if (activity instanceof NewIrActivity) {
                        ((NewIrActivity) activity).cancelLearnDialog();
                    } else if (activity instanceof IrMainActivity) {
                        ((IrMainActivity) activity).onLearnDone();
                    }
                }
                storedCode = learnData[selectedIndex];
                sendPressCode((byte) storedCode);
            }
        }
    };

    /**
     * Returns true in every case, including when the gate refuses, so the long press is consumed
     * and no click follows it.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            FragmentActivity activity = getActivity();
            boolean isRemoting = activity instanceof IrMainActivity ? ((IrMainActivity) activity).captureImage()
                    : false || activity instanceof NewIrActivity ? ((NewIrActivity) activity).canControl() : false;
            if (!isRemoting) {
                return true;
            }
            // The slot comes from the tag, so volume and power reach slots 0 and 1 that the circle
            // cannot.
            deleteIndex = (Integer) view.getTag();
            new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.alarm))
                    .setMessage(getResources().getString(R.string.areyousuretodeletethisrecord))
                    .setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            FragmentActivity activity = getActivity();
                            boolean isLan = activity instanceof IrMainActivity ? ((IrMainActivity) activity).pickImage()
                                    : false || activity instanceof NewIrActivity ? ((NewIrActivity) activity).isLoggedIn() : false;
                            if (isLan) {
                                List<JSIRSwitchDetail> detailList = new ArrayList<>();
                                JSIRSwitchDetail detail = new JSIRSwitchDetail();
                                detail.setSwitchMac(mac);
                                detail.setDetailName(null);
                                detail.setIrName(deviceName);
                                detail.setLearnData(learnData[deleteIndex]);
                                detail.setIrKind(0x35);
                                detailList.add(detail);

                                if (activity != null) {
                                    if (activity instanceof NewIrActivity) {
                                        ((NewIrActivity) activity).cancelLearnDialog();
                                    } else if (activity instanceof IrMainActivity) {
                                        ((IrMainActivity) activity).onLearnDone();
                                    }
                                }

                                if (!(activity instanceof IrMainActivity)) {
                                    if (activity instanceof NewIrActivity) {
                                        ((NewIrActivity) activity).deleteIrDetails(detailList);
                                    }
                                } else {
                                    ((IrMainActivity) activity).deleteIrDetails(detailList);
                                }
                            } else {
                                deleteRecord();
                            }
                        }
                    }).show();
            return true;
        }
    };

    /**
     * 删除当前的学习码
     */
    public final void deleteRecord() {
        // Closes the learn dialog first, whatever the save returns.
        notifyActivity();

        // Writes the slot's code with a null name, kind 0 and flag 0 through the DAO; learnData is
        // left as it is, and only the in-memory flag is cleared afterwards.
        boolean success = IRSwitchDetailDao.getInstance().saveLearnCode(mac, null, 0, learnData[deleteIndex],
                deleteIndex, 0);
        if (!success) {
            return;
        }
        learnFlags[deleteIndex] = 0;
        refreshButtons();
    }

    /**
     * 发送学习指令
     */
    public final void sendLearnCode(byte code) {
        // Without a switch record nothing is sent and the learn dialog is closed so the screen
        // does not keep waiting.
        if (null == switchInfo) {
            notifyActivity();
            return;
        }
        int switchKind = switchInfo.getSwtichKind();
        FragmentActivity activity = getActivity();
        // Kind 62: IrMainActivity gets command byte 0x1a plus the code, and NewIrActivity learns
        // the code itself. With no host the dialog is just closed.
        if (switchKind == 62) {
            if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) getActivity()).sendIrCommand((byte) 0x1a, code);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) getActivity()).learnIrCode(code);
                }
            } else {
                notifyActivity();
            }
            return;
        }
        
        // Kind 81: IrMainActivity gets the code through sendIrCode; NewIrActivity learns it as in
        // kind 62.
        if(switchKind== 81){
        	if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) activity).sendIrCode(code);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) getActivity()).learnIrCode(code);
                }
            } else {
                notifyActivity();
            }
        	return;
        }
        
        
        // Every other kind forwards raw data. When the network code is not 2 the sub type is fixed
        // at 0x06; when it is 2 the stored state of the switch is used.
        remoteType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(context));
        if (remoteType != 2) {
            subType = 0x06;
        } else {
            subType = SwitchDao.getInstance().getSwitchStateByMac(mac);
        }
        // Forwarded with the address bytes, the code, a zero byte, the sub type and
        // DeviceUtils.macBytes; NewIrActivity takes only the code.
        if (activity != null) {
            if (activity instanceof IrMainActivity) {
                ((IrMainActivity) getActivity()).forwardIrData(DeviceUtils.hexToBytes(mac), code, (byte) 0x00, subType, DeviceUtils.macBytes);
            } else if (activity instanceof NewIrActivity) {
                ((NewIrActivity) getActivity()).learnIrCode(code);
            }
        } else {
            notifyActivity();
        }
    }

    /** 按过按键后以模式5发送,否则以模式1发送 */
    private boolean keyPressed = false;

    /**
     * 发送按键
     */
    public final void sendPressCode(byte cmd) {
        if (null == switchInfo) {
            notifyActivity();
            return;
        }
        int switchKind = switchInfo.getSwtichKind();
        FragmentActivity activity = getActivity();
        // Kind 62 matches sendLearnCode but uses command byte 0x1b for a press.
        if (switchKind == 62) {
            if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) getActivity()).sendIrCommand((byte) 0x1b, cmd);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) getActivity()).sendIrCode(cmd);
                }
            } else {
                notifyActivity();
            }
            return;
        }
        
        
        // Kind 81: a press goes to IrMainActivity.startIrLearn, while sendLearnCode uses
        // sendIrCode for this kind.
        if(switchKind== 81){
        	if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) activity).startIrLearn(cmd);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) activity).sendIrCode(cmd);
                }
            } else {
                notifyActivity();
            }
        	return;
        }
        
        
        // Sub type chosen as in sendLearnCode: 0x06 unless the network code is 2.
        remoteType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(context));
        if (remoteType != 2) {
            subType = 0x06;
        } else {
            subType = SwitchDao.getInstance().getSwitchStateByMac(mac);
        }

        // pendingCommand and sendState are reset before each forward, in this path only.
        pendingCommand = cmd;
        sendState = 0;

        if (activity != null) {
            if (activity instanceof IrMainActivity) {
                // Count 5 after a key press, 1 otherwise; both click handlers set keyPressed just
                // before calling here, so their presses use 5.
                if (keyPressed) {
                    ((IrMainActivity) getActivity()).forwardIrDataWithCount(DeviceUtils.hexToBytes(mac), (byte) pendingCommand, (byte) 0x00, subType,
                            DeviceUtils.macBytes, 5);
                } else {
                    ((IrMainActivity) getActivity()).forwardIrDataWithCount(DeviceUtils.hexToBytes(mac), (byte) pendingCommand, (byte) 0x00, subType,
                            DeviceUtils.macBytes, 1);
                }
            } else if (activity instanceof NewIrActivity) {
                ((NewIrActivity) getActivity()).sendIrCode(cmd);
            }
        } else {
            notifyActivity();
        }
    }

    /**
     * 保存学习码返回结果
     * 
     * @param state
     *            按键状态
     */
    public final void onLearnResult(byte state) {
        // Only state 0x21 records the code; any other state goes straight to closing the dialog
        // below.
        if (state == 0x21) {
            // The arrays are updated before the save, so they hold the new code even if the DAO
            // returns false.
            learnData[selectedIndex] = learnCode;
            learnFlags[selectedIndex] = 1;
            // Saved with the device name, kind 53 (0x35), the learn code, the slot and flag 1.
            boolean success = IRSwitchDetailDao.getInstance().saveLearnCode(mac, deviceName, 53, learnCode,
                    selectedIndex, 1);
            // The buttons are redrawn and the app refresh flag (enabled) is set only when the save succeeds.
            if (success) {
                refreshButtons();
                ((MYApplication) MYApplication.getAppContext().getApplicationContext()).enabled = true;
            }
        }
        // Runs for every state, so the host's learn dialog closes whether or not learning
        // succeeded.
        notifyActivity();
    }

    /**
     * 把学习码封装成集合并返回
     */
    public final List<JSIRSwitchDetail> buildDetailList() {
        // One-element list for the host's detail calls; it uses learnCode, so it reflects the slot
        // whose learning was started last.
        List<JSIRSwitchDetail> detailList = new ArrayList<>();
        JSIRSwitchDetail detail = new JSIRSwitchDetail();
        detail.setSwitchMac(mac);
        detail.setDetailName(null);
        detail.setIrName(deviceName);
        detail.setLearnData(learnCode);
        detail.setIrKind(0x35);
        detailList.add(detail);
        return detailList;
    }

    /**
     * 退出学习,把状态传递至container
     */
    public final void notifyActivity() {
        // A detached fragment has no host to notify.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // NewIrActivity resets its learn dialog; IrMainActivity dismisses it.
        if (activity instanceof NewIrActivity) {
            ((NewIrActivity) activity).resetLearnDialog();
        } else if (activity instanceof IrMainActivity) {
            ((IrMainActivity) activity).dismissLearnDialog();
        }
    }

    /** 音量按钮 */
    ImageButton btn;
    /** 电源按钮 */
    ImageButton onoffBtn;
    /** 中间圆圈 */
    private TVCirCleView circleView;
    /** 频道按钮 */
    Button channelBtn;
    /** 设置按钮 */
    Button settingBtn;
    /** 自定义1按钮 */
    Button cutmize1Btn;

    /**
     * Picks the learned or unlearned drawable for each slot; learnFlags[7] of 0 gives
     * circle_channel_n, any other value circle_channel.
     */
    private void refreshButtons() {
        if (learnFlags[0] == 0) {
            btn.setBackgroundResource(R.drawable.voice_silience_b);
        } else {
            btn.setBackgroundResource(R.drawable.voice_silience);
        }
        if (learnFlags[1] == 0) {
            onoffBtn.setBackgroundResource(R.drawable.onoff_b);
        } else {
            onoffBtn.setBackgroundResource(R.drawable.onoff);
        }

        // The circle view's own list is cleared and refilled in place with five entries for slots
        // 2 to 6, so the view reads the new flags from the same object.
        ArrayList<Boolean> flags = circleView.getSelectFlags();
        if (flags != null) {
            flags.clear();
        }

        // 把高亮的标志设置为true
        for (int i = 0; i < 5; i++) {
            // Entry i stands for slot i plus 2, matching the area-to-slot mapping of the tap
            // handlers.
            if (learnFlags[i + 2] == 0) {
                flags.add(false);
            } else {
                flags.add(true);
            }
        }

        if (learnFlags[7] == 0) {
            channelBtn.setBackgroundResource(R.drawable.circle_channel_n);
        } else {
            channelBtn.setBackgroundResource(R.drawable.circle_channel);
        }
        if (learnFlags[8] == 0) {
            settingBtn.setBackgroundResource(R.drawable.circle_setting_n);
        } else {
            settingBtn.setBackgroundResource(R.drawable.circle_setting);
        }
        if (learnFlags[9] == 0) {
            cutmize1Btn.setBackgroundResource(R.drawable.circle_custmize_n);
        } else {
            cutmize1Btn.setBackgroundResource(R.drawable.circle_custmize);
        }
        // Redraws the circle so the refilled flags show.
        circleView.invalidate();
    }

    @Override
    public void onDestroy() {
        // Resets DeviceUtils state and closes any learn dialog before the images are released.
        DeviceUtils.init();

        notifyActivity();

        // Setting each background to 0 drops its drawable; cancelHighlight clears the circle's
        // highlight.
        btn.setBackgroundResource(0);
        onoffBtn.setBackgroundResource(0);
        circleView.cancelHighlight();
        channelBtn.setBackgroundResource(0);
        settingBtn.setBackgroundResource(0);
        cutmize1Btn.setBackgroundResource(0);
        // 回收内存
        System.gc();
        super.onDestroy();
    }

}
