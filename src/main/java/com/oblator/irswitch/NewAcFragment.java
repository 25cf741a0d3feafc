/*
 * Shows an air-conditioner remote of 26 buttons, each of which either learns an IR code or sends
 * one it has stored, with the work handed to the hosting activity. onCreateView rebuilds the
 * per-button learnFlags and learnDatas from IRSwitchDetailDao records, then refreshButtons paints
 * learned and unlearned states. A tap goes through pressButton, which either asks the host to
 * learn a code derived from the button index or sends the stored code. The host then reports back
 * through onLearnResult, which persists the code and repaints. A long press goes through
 * showDeleteDialog, which either clears the slot locally or gives the host a detail list to
 * delete.
 */
package com.oblator.irswitch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblator.data.IRSwitchDetailDao;
import com.oblator.data.SwitchDao;
import com.oblator.model.IRSwitchDetail;
import com.oblator.model.JSIRSwitchDetail;
import com.oblator.model.Switch;
import com.oblator.module.common.NewIrActivity;
import com.oblator.swit.oblator.CC3XSplashScreen;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.CircleSlideView;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("ValidFragment")
public class NewAcFragment extends Fragment {
    /**
     * Circle-slider position from 0 to 14, taken as temperature minus 16 and clamped to that
     * range.
     */
    int completeDegree;
    private String deviceName;
    private int irKind;
    /**
     * Stored code of the last send in the learned, other-kind branch of pressButton, held as a
     * sign-extended byte.
     */
    int lastSentCode;
    private String mac;
    private int netType;
    /**
     * Code computed for the slot being learned; onLearnResult saves it and getPendingDetails
     * reports it, so both depend on an earlier pressButton call.
     */
    private int pendingCode;
    /**
     * Stored code of the slot last sent; it is only set in the learned branch of pressButton.
     */
    private int selectedCode;
    /**
     * Forwarding mode passed to IrMainActivity.forwardIrData calls: 6 unless netType is 2,
     * otherwise the switch state read from SwitchDao.
     */
    private int sendMode;
    /**
     * Reset to 0 on each learned send for the other-kind path.
     */
    private int sendIndex;
    private Switch switchDevice;
    private int temperature;
    private MYApplication app;
    /**
     * Button index from 0 to 25 of the last press; onLearnResult writes its result into this slot.
     */
    private int selectedIndex;
    /**
     * Button index targeted by the delete dialog and deleteLearnedCode.
     */
    private int longPressIndex;
    private String irTag;
    private CircleSlideView circleView;
    /**
     * Stored learn code per button index, indexed the same way as learnFlags.
     */
    private int[] learnDatas = new int[26];
    /**
     * Nonzero means the button at that index has a learned code; refreshButtons paints from it and
     * pressButton branches on it.
     */
    private int[] learnFlags = new int[26];
    private String[] learnNames = new String[26];
    private int[] learnIndexes = new int[26];
    private String[] remarks = new String[26];
    private int[] learnCounts = new int[26];
    Button onButton;
    Button offButton;
    Button modeButton;
    Button windButton;
    Button speedButton;
    Button highSpeedButton;
    Button medFanButton;
    Button hotButton;
    Button lrFanButton;
    Button dryButton;
    Button coldButton;

    /**
     * Packs the arguments into a Bundle so they survive fragment re-creation; onCreate reads
     * "mac", "device_name", "temp" and "type", and irKind comes from the "type" value.
     */
    public static NewAcFragment newInstance(String mac, String deviceName, int temp, int kind, int type) {
        NewAcFragment fragment = new NewAcFragment();
        Bundle args = new Bundle();
        args.putString("mac", mac);
        args.putString("device_name", deviceName);
        args.putInt("temp", temp);
        args.putInt("kind", kind);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the Bundle from newInstance into fields; without arguments mac and deviceName stay
     * null and irTag is not set.
     */
    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context applicationContext = MYApplication.getAppContext().getApplicationContext();
        MYApplication mYApplication = (MYApplication) applicationContext;
        this.app = mYApplication;
        Bundle args = getArguments();
        if (args != null) {
            this.mac = args.getString("mac");
            this.deviceName = args.getString("device_name");
            this.temperature = args.getInt("temp");
            this.irKind = args.getInt("type");
            this.irTag = this.mac + "ir";
        }
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // May be null when no switch is stored for the MAC; pressButton then skips sending and
        // only resets the host dialog.
        this.switchDevice = SwitchDao.getInstance().getSwitchByMac(this.mac);
        // Each record's learn data is mapped back to a button slot so state survives re-creation;
        // values that map outside 0..25 are ignored.
        List<IRSwitchDetail> irSwitchDetails = IRSwitchDetailDao.getInstance().findByMacAndName(this.mac, this.deviceName);
        int w;
        // map each stored learn code back to its button index
        if (this.irKind == 55) {
            if (irSwitchDetails != null && irSwitchDetails.size() > 0) {
                for (IRSwitchDetail irDetail : irSwitchDetails) {
                    // Inverse of the kind-55 mapping in pressButton: code 101 gives index 0, 120
                    // gives 19, and 121 gives 20.
                    w = irDetail.getLearnData() - 100 - 1;
                    if (w >= 0 && w <= 25) {
                        this.learnFlags[w] = irDetail.isLearnFlag();
                        this.learnDatas[w] = irDetail.getLearnData();
                    }
                }
            }
        } else if (irSwitchDetails != null && irSwitchDetails.size() > 0) {
            for (IRSwitchDetail irDetail2 : irSwitchDetails) {
                int i = irDetail2.getLearnData();
                // Codes from 95 up belong to indexes 20 to 25, so 95 gives 20 and 100 gives 25;
                // lower codes are index plus one, so 20 gives 19.
                if (i >= 95) {
                    w = (i - 95) + 20;
                } else {
                    w = i - 1;
                }
                if (w >= 0 && w <= 25) {
                    this.learnFlags[w] = irDetail2.isLearnFlag();
                    this.learnDatas[w] = irDetail2.getLearnData();
                }
            }
        }
        // Tags set on buttons below are the learnFlags indexes; the click and long-click listeners
        // read them back as Integer.
        View rootView = inflater.inflate(R.layout.ir_new_ac_layout_new, container, false);
        this.onButton = (Button) rootView.findViewById(R.id.ac_on_button);
        this.onButton.setOnClickListener(this.clickListener);
        this.onButton.setTag(0);
        this.onButton.setOnLongClickListener(this.longClickListener);
        this.offButton = (Button) rootView.findViewById(R.id.ac_off_button);
        this.offButton.setOnClickListener(this.clickListener);
        this.offButton.setTag(1);
        this.offButton.setOnLongClickListener(this.longClickListener);
        int[] screenSize = new int[2];
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenSize[0] = metrics.widthPixels;
        screenSize[1] = metrics.heightPixels;
        float density = metrics.density;
        // Example: temp 25 gives 9; temp 10 clamps to 0 and temp 35 clamps to 14.
        this.completeDegree = this.temperature - 16;
        int degree = this.completeDegree;
        if (degree < 0) {
            this.completeDegree = 0;
        } else if (degree > 14) {
            this.completeDegree = 14;
        }
        this.circleView = (CircleSlideView) rootView.findViewById(R.id.circle_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.circleView.getLayoutParams();
        // Square slider sized to 80 percent of the screen width stored in the application.
        params.width = (int) (this.app.getScreenSize()[0] * 0.8f);
        params.height = params.width;
        this.circleView.setLayoutParams(params);
        this.circleView.setCompleteDegreeAnimation(this.completeDegree);
        // Slider values 0 to 14 are shifted by 2 to land on button indexes 2 to 16, so value 9
        // presses index 11.
        this.circleView.setOnValueChangedL(new CircleSlideView.ValueChangedListener() {
            @Override // com.oblator.utils.views.CircleSlideView.ValueChangedListener
            public void onValueChanged(int value) {
                NewAcFragment.this.pressButton(value + 2);
            }

            @Override // com.oblator.utils.views.CircleSlideView.ValueChangedListener
            public void onValueLongPressed(int value) {
                // Same +2 shift as taps, so a long press on slider value 0 targets index 2.
                NewAcFragment.this.showDeleteDialog(value + 2);
            }
        });
        // Remaining buttons use indexes 17 to 25; the last three are the ones whose codes
        // pressButton computes with the over-19 formulas.
        this.modeButton = (Button) rootView.findViewById(R.id.ac_mode);
        this.modeButton.setOnClickListener(this.clickListener);
        this.modeButton.setTag(17);
        this.modeButton.setOnLongClickListener(this.longClickListener);
        this.windButton = (Button) rootView.findViewById(R.id.ac_wind);
        this.windButton.setOnClickListener(this.clickListener);
        this.windButton.setTag(18);
        this.windButton.setOnLongClickListener(this.longClickListener);
        this.speedButton = (Button) rootView.findViewById(R.id.ac_speed);
        this.speedButton.setOnClickListener(this.clickListener);
        this.speedButton.setTag(19);
        this.speedButton.setOnLongClickListener(this.longClickListener);
        this.hotButton = (Button) rootView.findViewById(R.id.ac_hot);
        this.hotButton.setTag(20);
        this.hotButton.setOnClickListener(this.clickListener);
        this.hotButton.setOnLongClickListener(this.longClickListener);
        this.coldButton = (Button) rootView.findViewById(R.id.ac_cold);
        this.coldButton.setTag(21);
        this.coldButton.setOnClickListener(this.clickListener);
        this.coldButton.setOnLongClickListener(this.longClickListener);
        this.dryButton = (Button) rootView.findViewById(R.id.ac_dry);
        this.dryButton.setTag(22);
        this.dryButton.setOnClickListener(this.clickListener);
        this.dryButton.setOnLongClickListener(this.longClickListener);
        this.lrFanButton = (Button) rootView.findViewById(R.id.ac_lr_fan);
        this.lrFanButton.setTag(23);
        this.lrFanButton.setOnClickListener(this.clickListener);
        this.lrFanButton.setOnLongClickListener(this.longClickListener);
        this.medFanButton = (Button) rootView.findViewById(R.id.ac_med_fan);
        this.medFanButton.setTag(24);
        this.medFanButton.setOnClickListener(this.clickListener);
        this.medFanButton.setOnLongClickListener(this.longClickListener);
        this.highSpeedButton = (Button) rootView.findViewById(R.id.ac_high_speed);
        this.highSpeedButton.setTag(25);
        this.highSpeedButton.setOnClickListener(this.clickListener);
        this.highSpeedButton.setOnLongClickListener(this.longClickListener);
        // Runs only after every button and the slider are bound, because refreshButtons touches
        // each of them.
        refreshButtons();
        return rootView;
    }

    /**
     * The view tag is the button index set in onCreateView; a view without an Integer tag would
     * fail the cast.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            NewAcFragment.this.selectedIndex = ((Integer) view.getTag()).intValue();
            NewAcFragment.this.pressButton(NewAcFragment.this.selectedIndex);
        }
    };
    /**
     * Returns true even when the host is not ready, so the long press is treated as handled either
     * way.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override // android.view.View.OnLongClickListener
        public boolean onLongClick(View view) {
            if (!NewAcFragment.this.isDeviceReady()) {
                return true;
            }
            NewAcFragment.this.longPressIndex = ((Integer) view.getTag()).intValue();
            NewAcFragment.this.showDeleteDialog(NewAcFragment.this.longPressIndex);
            return true;
        }
    };

    /**
     * Learns or sends for button index Index, from 0 to 25. Learning shows the host's learn dialog
     * and waits for onLearnResult; sending hides it. The target call depends on switch kind (62,
     * 81 or other) and host type, and a host of any other type gets nothing.
     */
    public void pressButton(int Index) {
        new StringBuilder("-").append(Arrays.toString(this.learnDatas));
        DeviceUtils.init();
        this.selectedIndex = Index;
        if (this.learnFlags[this.selectedIndex] == 0) {
            // not learned yet: ask the device to learn a code derived from the button index
            if (!isDeviceReady()) {
                return;
            }
            setLoading(true);
            // Kind 55 example: index 5 gives 106 and index 22 gives 123; other kinds give 6 and
            // 97. onCreateView's reverse mapping turns each back into the same index.
            if (this.irKind == 55) {
                if (this.selectedIndex > 19) {
                    this.pendingCode = (this.selectedIndex - 19) + 120;
                } else {
                    this.pendingCode = this.selectedIndex + 100 + 1;
                }
            } else if (this.selectedIndex > 19) {
                this.pendingCode = (this.selectedIndex - 19) + 94;
            } else {
                this.pendingCode = this.selectedIndex + 1;
            }
            new StringBuilder("notUseNum:").append(this.pendingCode);
            DeviceUtils.init();
            // The largest code, 126, still fits a signed byte, so the cast keeps the value.
            byte notUseNumByte = (byte) this.pendingCode;
            // The learn dialog is already showing here, so notifyActivity resets it rather than
            // leaving it open.
            if (this.switchDevice == null) {
                notifyActivity();
                return;
            }
            FragmentActivity activity = getActivity();
            int kind = this.switchDevice.getSwtichKind();
            // Kind 62 asks IrMainActivity to learn with command byte 26, while the learned branch
            // sends with 27.
            if (kind == 62) {
                if (activity != null) {
                    if (activity instanceof IrMainActivity) {
                        ((IrMainActivity) getActivity()).sendIrCommand((byte) 26, notUseNumByte);
                        return;
                    } else if (activity instanceof NewIrActivity) {
                        ((NewIrActivity) getActivity()).learnIrCode(notUseNumByte);
                        return;
                    } else {
                        return;
                    }
                }
                // Reached only when getActivity() is null, and notifyActivity returns at once in
                // that case.
                notifyActivity();
            } else if (kind == 81) {
                if (activity != null) {
                    if (activity instanceof IrMainActivity) {
                        ((IrMainActivity) activity).sendIrCode(notUseNumByte);
                        return;
                    } else if (activity instanceof NewIrActivity) {
                        ((NewIrActivity) getActivity()).learnIrCode(notUseNumByte);
                        return;
                    } else {
                        return;
                    }
                }
                notifyActivity();
            } else {
                // netType is refreshed only when the switch is stored; otherwise the previous
                // value is kept, and a value never set is 0, which selects mode 6.
                if (SwitchDao.getInstance().hasSwitch(this.mac)) {
                    this.netType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(getActivity()));
                }
                if (this.netType != 2) {
                    this.sendMode = 6;
                } else {
                    this.sendMode = SwitchDao.getInstance().getSwitchStateByMac(this.mac);
                }
                if (activity != null) {
                    if (activity instanceof IrMainActivity) {
                        ((IrMainActivity) getActivity()).forwardIrData(DeviceUtils.hexToBytes(this.mac), notUseNumByte, (byte) 0, this.sendMode, DeviceUtils.macBytes);
                        return;
                    } else if (activity instanceof NewIrActivity) {
                        ((NewIrActivity) getActivity()).learnIrCode(notUseNumByte);
                        return;
                    } else {
                        return;
                    }
                }
                notifyActivity();
            }
        } else {
            // Learned slot: hide any learn dialog, then send the stored code instead of learning a
            // new one.
            setLoading(false);
            this.selectedCode = this.learnDatas[this.selectedIndex];
            byte learnDataByte = (byte) this.selectedCode;
            if (this.switchDevice == null) {
                notifyActivity();
                return;
            }
            FragmentActivity activity2 = getActivity();
            int kind2 = this.switchDevice.getSwtichKind();
            if (kind2 == 62) {
                if (activity2 != null) {
                    if (activity2 instanceof IrMainActivity) {
                        ((IrMainActivity) activity2).sendIrCommand((byte) 27, learnDataByte);
                        return;
                    } else if (activity2 instanceof NewIrActivity) {
                        ((NewIrActivity) activity2).sendIrCode(learnDataByte);
                        return;
                    } else {
                        return;
                    }
                }
                notifyActivity();
            } else if (kind2 == 81) {
                if (activity2 != null) {
                    if (activity2 instanceof IrMainActivity) {
                        ((IrMainActivity) activity2).startIrLearn(learnDataByte);
                        return;
                    } else if (activity2 instanceof NewIrActivity) {
                        ((NewIrActivity) activity2).sendIrCode(learnDataByte);
                        return;
                    } else {
                        return;
                    }
                }
                notifyActivity();
            } else {
                // Unlike the learning branch, this refreshes netType on every press, with no
                // SwitchDao check first.
                this.netType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(getActivity()));
                if (this.netType != 2) {
                    this.sendMode = 6;
                } else {
                    this.sendMode = SwitchDao.getInstance().getSwitchStateByMac(this.mac);
                }
                // Stores the sign-extended byte, so a stored code above 127 would come back
                // negative here.
                this.lastSentCode = learnDataByte;
                this.sendIndex = 0;
                if (activity2 != null) {
                    if (activity2 instanceof IrMainActivity) {
                        ((IrMainActivity) getActivity()).forwardIrDataWithCount(DeviceUtils.hexToBytes(this.mac), (byte) this.lastSentCode, (byte) 0, this.sendMode, DeviceUtils.macBytes, 1);
                        return;
                    } else if (activity2 instanceof NewIrActivity) {
                        ((NewIrActivity) activity2).sendIrCode(learnDataByte);
                        return;
                    } else {
                        return;
                    }
                }
                notifyActivity();
            }
        }
    }

    /**
     * Shows or hides the host's learn dialog with the calls each host type offers; there is no
     * effect without a host or with another host type.
     */
    private void setLoading(boolean isLoading) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isLoading) {
            if (activity instanceof NewIrActivity) {
                ((NewIrActivity) activity).showLearnDialog();
            } else if (activity instanceof IrMainActivity) {
                ((IrMainActivity) activity).showLearnDialog();
            }
        } else if (activity instanceof NewIrActivity) {
            ((NewIrActivity) activity).cancelLearnDialog();
        } else if (activity instanceof IrMainActivity) {
            ((IrMainActivity) activity).onLearnDone();
        }
    }

    /**
     * Readiness is captureImage() on an IrMainActivity host and canControl() on a NewIrActivity
     * host; any other host, or none, counts as not ready.
     */
    private boolean isDeviceReady() {
        FragmentActivity activity = getActivity();
        if (activity instanceof IrMainActivity) {
            return ((IrMainActivity) activity).captureImage();
        }
        if (activity instanceof NewIrActivity) {
            return ((NewIrActivity) activity).canControl();
        }
        return false;
    }

    /**
     * Stores the target index before the readiness check, so longPressIndex changes even when no
     * dialog appears.
     */
    public void showDeleteDialog(int i) {
        this.longPressIndex = i;
        if (!isDeviceReady()) {
            return;
        }
        String message = "longPressindex: " + this.longPressIndex;
        DeviceUtils.init();
        // The positive button does nothing and closes the dialog; the delete action is wired to
        // the negative button.
        new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.alarm)).setMessage(getResources().getString(R.string.areyousuretodeletethisrecord)).setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                boolean isCheckNet;
                FragmentActivity activity = NewAcFragment.this.getActivity();
                // Chooses between local and host deletion: pickImage() on IrMainActivity,
                // isLoggedIn() on NewIrActivity, false otherwise.
                if (activity instanceof IrMainActivity) {
                    isCheckNet = ((IrMainActivity) activity).pickImage();
                } else if (activity instanceof NewIrActivity) {
                    isCheckNet = ((NewIrActivity) activity).isLoggedIn();
                } else {
                    isCheckNet = false;
                }
                // On false, deletion stays local through deleteLearnedCode.
                if (!isCheckNet) {
                    NewAcFragment.this.deleteLearnedCode();
                    return;
                }
                // Otherwise one detail carrying the slot's stored code goes to the host's
                // deleteIrDetails; this fragment does not clear learnFlags on this path.
                List<JSIRSwitchDetail> details = new ArrayList<>();
                JSIRSwitchDetail detail = new JSIRSwitchDetail();
                detail.setSwitchMac(NewAcFragment.this.mac);
                detail.setDetailName(null);
                detail.setIrName(NewAcFragment.this.deviceName);
                detail.setLearnData(NewAcFragment.this.learnDatas[NewAcFragment.this.longPressIndex]);
                detail.setIrKind(NewAcFragment.this.irKind);
                details.add(detail);
                NewAcFragment.this.setLoading(false);
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) activity).deleteIrDetails(details);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) activity).deleteIrDetails(details);
                }
            }
        }).show();
    }

    /**
     * Resets the host dialog, then writes a record with null name, kind 0 and flag 0 for the
     * long-pressed slot's code; the flag is cleared and the buttons repainted only when
     * saveLearnCode returns true.
     */
    public void deleteLearnedCode() {
        notifyActivity();
        if (!IRSwitchDetailDao.getInstance().saveLearnCode(this.mac, null, 0, this.learnDatas[this.longPressIndex], this.longPressIndex, 0)) {
            return;
        }
        this.learnFlags[this.longPressIndex] = 0;
        refreshButtons();
    }

    /**
     * Closes or resets the host's learn dialog: resetLearnDialog on NewIrActivity,
     * dismissLearnDialog on IrMainActivity.
     */
    private void notifyActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof NewIrActivity) {
            ((NewIrActivity) activity).resetLearnDialog();
        } else if (activity instanceof IrMainActivity) {
            ((IrMainActivity) activity).dismissLearnDialog();
        }
    }

    /**
     * Host callback after a learn request; it depends on pressButton having set selectedIndex and
     * pendingCode first.
     */
    public void onLearnResult(byte result) {
        // Only result 33 counts as a successful learn; the in-memory slot is updated before the
        // save, so it stays marked as learned even if saveLearnCode fails.
        if (result == 33) {
            this.learnDatas[this.selectedIndex] = this.pendingCode;
            this.learnFlags[this.selectedIndex] = 1;
            this.learnIndexes[this.selectedIndex] = this.selectedIndex;
            String message = "AC  " + this.irTag + " " + this.deviceName + "  " + this.selectedIndex + "   " + this.pendingCode;
            DeviceUtils.init();
            if (IRSwitchDetailDao.getInstance().saveLearnCode(this.mac, this.deviceName, this.irKind, this.pendingCode, this.selectedIndex, 1)) {
                refreshButtons();
                Context applicationContext = MYApplication.getAppContext().getApplicationContext();
                MYApplication mYApplication = (MYApplication) applicationContext;
                // The app refresh flag (enabled) is set only when a user id is present and non-empty.
                if (mYApplication.getUserUid() != null && !TextUtils.isEmpty(mYApplication.getUserUid())) {
                    mYApplication.enabled = true;
                }
            }
        } else if (result != 37 && (this.selectedIndex >= 2 && this.selectedIndex <= 16)) {
            // indexes 2..16 are the temperature steps 16..30
            CC3XSplashScreen.saveTmpInt(this.mac, this.selectedIndex + 14);
        }
        // Runs for every result, so the learn dialog is always closed or reset once the host
        // reports back.
        DeviceUtils.init();
        notifyActivity();
    }

    /**
     * Wraps the current pendingCode in a one-element list for the host; it is only meaningful
     * after pressButton has computed a code.
     */
    public List<JSIRSwitchDetail> getPendingDetails() {
        List<JSIRSwitchDetail> details = new ArrayList<>();
        JSIRSwitchDetail detail = new JSIRSwitchDetail();
        detail.setSwitchMac(this.mac);
        detail.setDetailName(null);
        detail.setIrName(this.deviceName);
        detail.setLearnData(this.pendingCode);
        detail.setIrKind(this.irKind);
        details.add(detail);
        return details;
    }

    /**
     * Index 0 and 1 learned states are shown as text colours, 2 to 16 as the slider's flags, and
     * 17 to 25 as the plain or "_p" background drawables; all views from onCreateView must exist.
     */
    private void refreshButtons() {
        if (this.learnFlags[0] == 0) {
            this.onButton.setTextColor(-3355444);
        } else {
            this.onButton.setTextColor(-11184811);
        }
        if (this.learnFlags[1] == 0) {
            this.offButton.setTextColor(-3355444);
        } else {
            this.offButton.setTextColor(-65536);
        }
        // The slider's own list is cleared and refilled in place, so the slider sees the new flags
        // when it redraws.
        List<Boolean> flags = this.circleView.getSelectFlags();
        if (flags != null) {
            flags.clear();
        }
        // 15 entries in slider order, where entry j reflects index j+2; for example, entry 0 is
        // index 2, which the existing comment ties to 16 degrees.
        for (int j = 0; j < 15; j++) {
            if (this.learnFlags[j + 2] == 0) {
                flags.add(false);
            } else {
                flags.add(true);
            }
        }
        this.circleView.invalidate();
        // Each later block maps one fixed index to its button, matching the tags set in
        // onCreateView.
        if (this.learnFlags[17] == 0) {
            this.modeButton.setBackgroundResource(R.drawable.autom);
        } else {
            this.modeButton.setBackgroundResource(R.drawable.autom_p);
        }
        if (this.learnFlags[18] == 0) {
            this.windButton.setBackgroundResource(R.drawable.updown_fan);
        } else {
            this.windButton.setBackgroundResource(R.drawable.updown_fan_p);
        }
        if (this.learnFlags[19] == 0) {
            this.speedButton.setBackgroundResource(R.drawable.low_speed);
        } else {
            this.speedButton.setBackgroundResource(R.drawable.low_speed_p);
        }
        if (this.learnFlags[20] == 0) {
            this.hotButton.setBackgroundResource(R.drawable.hot);
        } else {
            this.hotButton.setBackgroundResource(R.drawable.hot_p);
        }
        if (this.learnFlags[21] == 0) {
            this.coldButton.setBackgroundResource(R.drawable.cold);
        } else {
            this.coldButton.setBackgroundResource(R.drawable.cold_p);
        }
        if (this.learnFlags[22] == 0) {
            this.dryButton.setBackgroundResource(R.drawable.dry);
        } else {
            this.dryButton.setBackgroundResource(R.drawable.dry_p);
        }
        if (this.learnFlags[23] == 0) {
            this.lrFanButton.setBackgroundResource(R.drawable.lr_fan);
        } else {
            this.lrFanButton.setBackgroundResource(R.drawable.lr_fan_p);
        }
        if (this.learnFlags[24] == 0) {
            this.medFanButton.setBackgroundResource(R.drawable.med_speed);
        } else {
            this.medFanButton.setBackgroundResource(R.drawable.med_speed_p);
        }
        if (this.learnFlags[25] == 0) {
            this.highSpeedButton.setBackgroundResource(R.drawable.high_speed);
        } else {
            this.highSpeedButton.setBackgroundResource(R.drawable.high_speed_p);
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroy() {
        // Closes or resets any learn dialog on the host so it does not stay open after the
        // fragment goes away.
        DeviceUtils.init();
        notifyActivity();
        super.onDestroy();
    }
}
