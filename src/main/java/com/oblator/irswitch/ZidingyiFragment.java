/*
 * Shows the custom infrared keys learned for one device as a list of buttons, and lets the user
 * learn, send and delete them through the host activity, which may be an IrMainActivity or a
 * NewIrActivity. Learning starts from the add button or from an unlearned key: a free code is
 * taken from IRSwitchDetailDao and sent by startLearn, and onLearnResult then either saves the key
 * locally or opens the name dialog. The name dialog and the delete dialog hand the change to the
 * host when its check passes, and otherwise write it through IRSwitchDetailDao. After a successful
 * change the list is rebuilt by loadLearnedKeys. The fragment and its KeyListAdapter share one
 * models list, so each refresh after the view is built empties that list in place, reloads it and
 * notifies the adapter.
 */
package com.oblator.irswitch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.data.IRSwitchDetailDao;
import com.oblator.data.SwitchDao;
import com.oblator.model.AirModel;
import com.oblator.model.IRSwitchDetail;
import com.oblator.model.JSIRSwitchDetail;
import com.oblator.model.Switch;
import com.oblator.module.common.NewIrActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.IRCustomListView;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ZidingyiFragment extends Fragment implements PickerView.Listener {
    /**
     * Code last sent on the forwarding path of startControl; repeatCount is reset to 0 alongside
     * it.
     */
    int lastControlCode;
    private List<AirModel> models;
    private KeyListAdapter adapter;
    private Context context;
    private String deviceName = null;
    private IRCustomListView listView;
    private ImageButton addButton;
    private String mac = null;
    private int deviceCode;
    private int connectMode;
    /**
     * Code of the key being learned, set by the add button; it is saved under this code, sent by
     * buildSwitchDetails, and used by loadLearnedKeys to pick the row to select.
     */
    private int learnedCode = 0;
    private int[] codeIds = new int[15];
    private int[] learnTypes = new int[15];
    private String[] names = new String[15];
    private int[] extraValues = new int[15];
    private int[] flagValues = new int[15];
    private int switchKind;
    private int hostKind;
    private int repeatCount;
    /**
     * Copied into pendingIndex when learning starts; loadLearnedKeys resets it to 0.
     */
    private int listCount = 0;
    /**
     * Position read from a pressed view's tag by itemLongClickListener, and used to index codeIds
     * on delete.
     */
    private int selectedIndex;
    /**
     * Only one name dialog is kept; showNameInputDialog dismisses a showing one before creating
     * the next.
     */
    private Dialog inputDialog;
    /**
     * Looked up by mac in onCreateView; startLearn and startControl read its kind and close the
     * learn dialog instead of sending when it is null.
     */
    private Switch switchModel;
    /**
     * Inclusive bounds of the custom-key code range, set in onCreateView; they cap the number of
     * keys and filter rows in loadLearnedKeys.
     */
    private int maxCode;
    private int minCode;
    /**
     * List index passed to saveLearnDetail when a newly learned key is stored.
     */
    private int pendingIndex = 0;
    /**
     * Code of the key chosen for deletion; it must be set before onDeleteConfirmed runs, because
     * that method reads it from here.
     */
    private int deleteLearnData = 0;

    /**
     * Starts learning a new key, but only after the host check passes and the key count is below
     * the cap.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isHostReady()) {
                return;
            }
            // The cap is the size of the inclusive code range: 65 to 94 gives 94 - 65 + 1 = 30
            // keys, and each of the other ranges gives 10.
            int relaxedMax = maxCode - minCode + 1;
            if (models != null && models.size() >= relaxedMax) {
                // The message is the concatenated "no more than" text, the count and the "keys"
                // text, shown through whichever host type is attached; any other host shows
                // nothing.
                String maxKeys = getResources().getString(R.string.no_more_than) + relaxedMax + getResources().getString(R.string.keys);
                if (!TextUtils.isEmpty(maxKeys)) {
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity != null) {
                        if (fragmentActivity instanceof NewIrActivity) {
                            ((NewIrActivity) fragmentActivity).showStatus(maxKeys);
                        } else if (fragmentActivity instanceof IrMainActivity) {
                            ((IrMainActivity) fragmentActivity).showMessage(maxKeys);
                        }
                    }
                }
                return;
            }
            // Records the list index under which onLearnResult or the name dialog will save the
            // new key.
            pendingIndex = listCount;
            // The DAO picks the next free code for this device; keeping it in learnedCode lets the
            // later save use it and lets the list select the new row.
            int nextCode = IRSwitchDetailDao.getInstance().nextFreeLocate(mac, switchKind, hostKind);
            learnedCode = nextCode;
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof NewIrActivity) {
                ((NewIrActivity) fragmentActivity).showLearnDialog();
            } else if (fragmentActivity instanceof IrMainActivity) {
                ((IrMainActivity) fragmentActivity).showLearnDialog();
            }
            // Cast to byte: codes up to 127 keep their value, which covers the 65 to 94 ranges set
            // in onCreateView.
            startLearn((byte) nextCode);
        }
    };
    /**
     * Asks for confirmation, then deletes the key at the position stored in the pressed view's
     * tag; getView sets that tag to the row position.
     */
    View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            int i = (Integer) view.getTag();
            selectedIndex = i;
            // The positive button, labelled with the cancel text, does nothing; the negative
            // button, labelled with the delete text, carries out the removal.
            new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.alarm)).setMessage(
                    getResources().getString(R.string.areyousuretodeletethisrecord)).setPositiveButton(
                    getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setNegativeButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Writes a null name and zeros through saveLearnCode for the code at that
                    // position; the list is rebuilt only if the DAO reports success.
                    if (IRSwitchDetailDao.getInstance().saveLearnCode(mac, null, 0, codeIds[selectedIndex], selectedIndex, 0)) {
                        models.removeAll(models);
                        loadLearnedKeys();
                        adapter.notifyDataSetChanged();
                        // Sets the enabled flag on the application object after a successful
                        // change, as the other local save paths here also do.
                        MYApplication appContext = (MYApplication) MYApplication.getAppContext()
                                .getApplicationContext();
                        appContext.enabled = true;
                    }
                }
            }).show();
            return false;
        }
    };
    /**
     * Name typed in the name dialog; buildSwitchDetails and the saveLearnDetail calls read it, so
     * it must be set before they run.
     */
    private String customName;

    /**
     * The third parameter is stored under "host_kind" and the fourth under "kind"; onCreate reads
     * them back into hostKind and switchKind respectively.
     */
    public static ZidingyiFragment newInstance(String device, String deviceName, int kind, int switchKind) {
        ZidingyiFragment fragment = new ZidingyiFragment();
        Bundle args = new Bundle();
        args.putString("mac", device);
        args.putString("device_name", deviceName);
        args.putInt("kind", switchKind);
        args.putInt("host_kind", kind);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance; the fields then
        // keep their defaults, which are null strings and zero kinds.
        Bundle args = getArguments();
        if (args != null) {
            mac = args.getString("mac");
            deviceName = args.getString("device_name");
            switchKind = args.getInt("kind");
            hostKind = args.getInt("host_kind");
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
        // context holds the attached activity between onAttach and onDetach.
        context = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Prefers the current activity and falls back to the application context, so the adapter
        // and dialogs still get a context when the fragment is detached.
        context = getActivity() == null ? MYApplication.getAppContext() : getActivity();
        switchModel = SwitchDao.getInstance().getSwitchByMac(mac);
        View view = inflater.inflate(R.layout.ir_zidingyi_layout, viewGroup, false);
        // A fresh list each time the view is built; the adapter created below shares this same
        // instance, so later refreshes must clear it in place rather than replace it.
        models = new ArrayList<>();

        // range of learn codes reserved for custom keys
        if (hostKind == 6) {
            // hostKind 6 takes precedence over switchKind and gives 65 to 94. Otherwise switchKind
            // 54 gives 65 to 74, switchKind 56 gives 75 to 84, and any other kind gives 85 to 94.
            minCode = 65;
            maxCode = 94;
        } else if (switchKind == 54) {
            minCode = 65;
            maxCode = 65 + 10 - 1;
        } else if (switchKind == 56) {
            minCode = 75;
            maxCode = 75 + 10 - 1;
        } else {
            // 75 + 20 - 1 is 94, so the default range is 85 to 94, which is ten codes.
            minCode = 85;
            maxCode = 75 + 20 - 1;
        }


        // Filled before the adapter is attached, so the first layout already shows the stored
        // keys.
        loadLearnedKeys();
        listView = (IRCustomListView) view.findViewById(R.id.ir_zidingyi_listview);
        adapter = new KeyListAdapter(context, models);
        listView.setAdapter(adapter);
        addButton = (ImageButton) view.findViewById(R.id.ir_zidingyi_add);
        addButton.setOnClickListener(addClickListener);
        // The add button is hidden rather than disabled when the host check fails, and this is
        // decided only once, when the view is built.
        if (!isHostReady()) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Only result 0x21 does more than close the learn dialog; for every other code, only the
     * backToHost call at the end runs.
     */
    public void onLearnResult(byte resultCode) {
        switch (resultCode) {
            case (byte) 0x21:
                FragmentActivity activity = getActivity();
                // Uses the host's own check: pickImage for IrMainActivity, isLoggedIn for
                // NewIrActivity, and false for a missing or other host. When it passes, the key is
                // saved through the DAO under learnedCode and pendingIndex with the current
                // customName; otherwise the name dialog asks for a name first.
                if (activity instanceof IrMainActivity ? ((IrMainActivity) activity).pickImage()
                        : activity instanceof NewIrActivity && ((NewIrActivity) activity).isLoggedIn()) {
                    backToHost();
                    // A failed save returns here, after backToHost above has already closed the
                    // learn dialog, and leaves the list unchanged.
                    if (!IRSwitchDetailDao.getInstance().saveLearnDetail(mac, deviceName, switchKind, learnedCode, pendingIndex, 1, customName)) {
                        return;
                    }
                    models.removeAll(models);
                    int index = loadLearnedKeys();
                    adapter.notifyDataSetChanged();
                    // Scrolls to the row whose code matches learnedCode, as found by
                    // loadLearnedKeys, or to position 0 when no row matches.
                    listView.setSelection(index);
                    MYApplication appContext = (MYApplication) MYApplication.getAppContext()
                            .getApplicationContext();
                    appContext.enabled = true;
                } else {
                    showNameInputDialog();
                }
                break;
        }
        backToHost();
    }

    /**
     * Builds a one-item list describing the key just learned, for the host's save call. The detail
     * name is set twice and the second call wins, so it carries customName.
     */
    public List<JSIRSwitchDetail> buildSwitchDetails() {
        List<JSIRSwitchDetail> params = new ArrayList<>();
        JSIRSwitchDetail jsirSwitchDetail = new JSIRSwitchDetail();
        jsirSwitchDetail.setSwitchMac(mac);
        jsirSwitchDetail.setDetailName(null);
        jsirSwitchDetail.setIrName(deviceName);
        jsirSwitchDetail.setLearnData(learnedCode);
        jsirSwitchDetail.setIrKind(switchKind);
        jsirSwitchDetail.setDetailName(customName);
        params.add(jsirSwitchDetail);
        return params;
    }

    /**
     * Closes the host's learn dialog: NewIrActivity resets it and IrMainActivity dismisses it.
     * Nothing happens when no host is attached.
     */
    public void backToHost() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        if (activity instanceof NewIrActivity) {
            ((NewIrActivity) activity).resetLearnDialog();
        } else if (activity instanceof IrMainActivity) {
            ((IrMainActivity) activity).dismissLearnDialog();
        }
    }

    /**
     * Sends a learn request for code num. The path is chosen by the stored switch's kind, read
     * into a local that shadows the switchKind field.
     */
    public void startLearn(byte num) {
        StringBuilder sb = new StringBuilder();
        sb.append("learn:").append(num);
        DeviceUtils.init();
        // Without a switch record for this mac, learning cannot start, so the learn dialog is
        // closed.
        if (switchModel == null) {
            backToHost();
            return;
        }
        FragmentActivity activity = getActivity();
        int switchKind = switchModel.getSwtichKind();
        // Kind 62 goes through sendIrCommand with opcode 0x1a on IrMainActivity, and kind 81 goes
        // through sendIrCode; on NewIrActivity every kind uses learnIrCode.
        if (switchKind == 62) {
            if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) getActivity()).sendIrCommand((byte) 0x1a, num);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) getActivity()).learnIrCode(num);
                }
            } else {
                backToHost();
            }
        } else if (switchKind == 81) {
            if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) activity).sendIrCode(num);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) getActivity()).learnIrCode(num);
                }
            } else {
                backToHost();
            }
        } else {
            // For other kinds the target depends on the network: any code other than 2 sends to
            // deviceCode 6, and code 2 uses the switch state stored for this mac.
            connectMode = DeviceUtils
                    .toNetworkCode(DeviceUtils.getNetworkType(context));
            if (connectMode != 2) {
                deviceCode = 6;
            } else {
                deviceCode = SwitchDao.getInstance().getSwitchStateByMac(
                        mac);
            }
            if (activity != null) {
                // forwardIrData receives the mac as bytes, the code, a 0 byte, deviceCode and
                // DeviceUtils.macBytes.
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) getActivity()).forwardIrData(
                            DeviceUtils.hexToBytes(mac), num, (byte) 0,
                            deviceCode, DeviceUtils.macBytes);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) getActivity()).learnIrCode(num);
                }
            } else {
                backToHost();
            }
        }
    }

    /**
     * Sends the stored code num to the device. It follows the same switch-kind and host dispatch
     * as startLearn, but makes the control calls.
     */
    public void startControl(byte num) {
        StringBuilder sb = new StringBuilder();
        sb.append("control:").append(num);
        DeviceUtils.init();
        if (switchModel == null) {
            backToHost();
            return;
        }
        FragmentActivity activity = getActivity();
        int switchKind = switchModel.getSwtichKind();
        // Kind 62 uses opcode 0x1b where learning uses 0x1a. Kind 81 on IrMainActivity goes
        // through startIrLearn. NewIrActivity always uses sendIrCode.
        if (switchKind == 62) {
            if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) getActivity()).sendIrCommand((byte) 0x1b, num);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) getActivity()).sendIrCode(num);
                }
            } else {
                backToHost();
            }
        } else if (switchKind == 81) {
            if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) activity).startIrLearn(num);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) activity).sendIrCode(num);
                }
            } else {
                backToHost();
            }
        } else {
            connectMode = DeviceUtils
                    .toNetworkCode(DeviceUtils.getNetworkType(context));
            if (connectMode != 2) {
                deviceCode = 6;
            } else {
                deviceCode = SwitchDao.getInstance().getSwitchStateByMac(
                        mac);
            }
            // The code is kept in lastControlCode and cast back to a byte for the send, so a num
            // of 70 is forwarded as 70; repeatCount restarts at 0 first.
            lastControlCode = num;
            repeatCount = 0;
            if (activity != null) {
                if (activity instanceof IrMainActivity) {
                    ((IrMainActivity) getActivity()).forwardIrDataWithCount(
                            DeviceUtils.hexToBytes(mac), (byte) lastControlCode,
                            (byte) 0, deviceCode, DeviceUtils.macBytes, 5);
                } else if (activity instanceof NewIrActivity) {
                    ((NewIrActivity) getActivity()).sendIrCode(num);
                }
            } else {
                backToHost();
            }
        }
    }

    /**
     * Gate for learning, deleting and showing the add button. It is true only when the host is an
     * IrMainActivity whose captureImage returns true or a NewIrActivity whose canControl returns
     * true, and false for no host or any other type.
     */
    private boolean isHostReady() {
        FragmentActivity activity = getActivity();
        if (activity instanceof IrMainActivity) {
            if (((IrMainActivity) activity).captureImage()) {
                return true;
            }
        } else if (activity instanceof NewIrActivity) {
            if (((NewIrActivity) activity).canControl()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the key whose code is in deleteLearnData through the DAO, passing -1 as the index,
     * and rebuilds the list on success. deleteLearnData must be set first, as the adapter's delete
     * button does.
     */
    public void onDeleteConfirmed() {
        StringBuilder sb = new StringBuilder("deleteOkAndUpdateUi:");
        sb.append(deleteLearnData);
        DeviceUtils.init();
        // The learn dialog is closed before the DAO call, so it closes whether or not the delete
        // succeeds.
        backToHost();
        if (IRSwitchDetailDao.getInstance().saveLearnCode(mac, null, 0, deleteLearnData, -1, 0)) {
            DeviceUtils.init();
            models.removeAll(models);
            loadLearnedKeys();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends to models each stored key for this mac and device name whose learn flag is non-zero
     * and whose code lies in minCode..maxCode, and returns the position of the one matching
     * learnedCode, or 0. It does not clear models, so callers empty it first. With range 65..74,
     * learnedCode 70 and flagged codes 60, 66 and 70, it skips 60, adds 66 at 0 and 70 at 1, and
     * returns 1.
     */
    public int loadLearnedKeys() {
        listCount = 0;
        int selectedIndex = 0;
        List<IRSwitchDetail> keys = IRSwitchDetailDao
                .getInstance().findByMacAndName(mac, deviceName);
        if (keys != null && keys.size() > 0) {
            int count = 0;
            for (IRSwitchDetail detail : keys) {
                // Keys with learn flag 0 are skipped, so they never appear in this list.
                if (detail.isLearnFlag() != 0) {
                    int learnData = detail.getLearnData();
                    StringBuilder keyBuilder = new StringBuilder();
                    keyBuilder.append("num:").append(learnData);
                    keyBuilder.append(",learn_flag:").append(detail.isLearnFlag());
                    DeviceUtils.init();
                    // Codes outside the range are left out. count advances only for added rows, so
                    // the returned index matches list positions.
                    if (learnData >= minCode && learnData <= maxCode) {
                        if (learnData == learnedCode) {
                            selectedIndex = count;
                        }
                        models.add(new AirModel(detail
                                .getDetailName(), null, 1, learnData));
                        count++;
                    }
                }
            }
        }
        return selectedIndex;
    }

    /**
     * Opens a fixed-size dialog asking for a name for the key just learned. OK rejects a name
     * already in the list; otherwise it saves through the host or the DAO.
     */
    public void showNameInputDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        backToHost();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.input_name_layout, null);
        inputDialog = new Dialog(context, R.style.MyDialogStyle);
        inputDialog.setTitle(null);
        inputDialog.setCanceledOnTouchOutside(false);
        // Hides the soft keyboard whenever the dialog closes, by OK, by cancel or any other way,
        // using the host window's decor view.
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                View v = getActivity().getWindow().peekDecorView();
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // The dialog is 300 by 270 density-independent pixels, rounded to the nearest pixel; at
        // density 2.0 that is 600 by 540 pixels.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) (300 * metrics.density + 0.5f),
                (int) (270 * metrics.density + 0.5f));
        inputDialog.setContentView(dialogView, layoutParams);
        inputDialog.show();
        TextView title = (TextView) dialogView.findViewById(R.id.input_dialog_titile);
        title.setText(getResources().getString(R.string.input_custom_name));
        final EditText custmonName_et = (EditText) dialogView.findViewById(R.id.input_name_edit);
        LinearLayout ok_ll = (LinearLayout) dialogView.findViewById(R.id.input_name_ok);
        TextView okText = (TextView) dialogView.findViewById(R.id.input_ok_textview);
        okText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.bg_color_new));
        LinearLayout cancel_ll = (LinearLayout) dialogView.findViewById(R.id.input_name_cancel);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced up for the name field as soon as the dialog opens.
        imm.showSoftInput(custmonName_et, InputMethodManager.SHOW_FORCED);
        ok_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The name goes into the field before anything else, because buildSwitchDetails
                // and saveLearnDetail read it from there.
                customName = custmonName_et.getText().toString();
                boolean isHaveName = false;
                if (models != null && models.size() > 0) {
                    for (AirModel model : models) {
                        // A duplicate is an exact, case-sensitive match against the text of a
                        // listed key; an empty name is checked the same way.
                        if (customName.equals(model.getText())) {
                            isHaveName = true;
                            break;
                        }
                    }
                }

                // A duplicate keeps the dialog open. The snackbar appears only when the host's
                // check passes; otherwise nothing is shown.
                if (isHaveName) {
                    String nameExist = getResources().getString(R.string.nameexist);
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity != null) {
                        if (fragmentActivity instanceof IrMainActivity) {
                            if (((IrMainActivity) fragmentActivity).pickImage()) {
                                ((IrMainActivity) fragmentActivity).showSnackbar(nameExist, 1);
                            }
                        } else if (fragmentActivity instanceof NewIrActivity) {
                            if (((NewIrActivity) fragmentActivity).isLoggedIn()) {
                                ((NewIrActivity) fragmentActivity)
                                        .showSnackbar(nameExist, 1);
                            }
                        }
                    }
                } else {
                    // Dismissed before saving so the keyboard-hiding listener runs; if no host is
                    // attached, nothing is saved.
                    inputDialog.dismiss();
                    boolean success = false;
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity == null) {
                        return;
                    }
                    // When the host's check passes, the host's learn dialog is closed and the new
                    // key is handed to the host as a one-item list; otherwise success stays false.
                    if (fragmentActivity instanceof NewIrActivity) {
                        if (((NewIrActivity) fragmentActivity).isLoggedIn()) {
                            success = true;
                            ((NewIrActivity) fragmentActivity).cancelLearnDialog();
                            ((NewIrActivity) fragmentActivity).saveIrDetails(buildSwitchDetails());
                        }
                    } else if (fragmentActivity instanceof IrMainActivity) {
                        if (((IrMainActivity) fragmentActivity).pickImage()) {
                            success = true;
                            ((IrMainActivity) fragmentActivity).onLearnDone();
                            ((IrMainActivity) fragmentActivity).insertIrDetails(buildSwitchDetails());
                        }
                    }
                    // Without a hand-off to the host, the key is saved locally under learnedCode
                    // and pendingIndex, and the list is rebuilt and scrolled to it.
                    if (!success) {
                        if (IRSwitchDetailDao.getInstance().saveLearnDetail(mac, deviceName, switchKind, learnedCode, pendingIndex, 1, customName)) {
                            models.removeAll(models);
                            int selection = loadLearnedKeys();
                            adapter.notifyDataSetChanged();
                            listView.setSelection(selection);
                            MYApplication appContext = (MYApplication) MYApplication.getAppContext()
                                    .getApplicationContext();
                            appContext.enabled = true;
                        }
                    }
                }
            }
        });

        // Cancel only closes the dialog; the learned code is not saved.
        cancel_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                inputDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes the host's learn dialog so it does not outlive the fragment, as long as the host
        // is still attached.
        backToHost();
        super.onDestroy();
    }

    /**
     * Holds a row's button and is stored as the row view's tag, so it is reused along with
     * recycled rows.
     */
    static final class ViewHolder {
        public Button button;
    }

    /**
     * Turns each AirModel into a button row: an unlearned key starts learning on tap, a learned
     * key sends its code, and a long press offers deletion. It holds the fragment's models list,
     * so calling notifyDataSetChanged after the fragment refills that list is enough.
     */
    public final class KeyListAdapter extends BaseAdapter {

        private Context context;
        ViewHolder holder;
        private List<AirModel> models;

        public KeyListAdapter(Context context, List<AirModel> models) {
            this.context = context;
            this.models = models;
        }

        @Override
        public int getCount() {
            if (models != null) return models.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (models != null) return models.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AirModel model = models.get(position);
            // A row view is inflated only when none is recycled, and its holder is stored as its
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.ir_zidingyi_cell, null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.button = (Button) convertView.findViewById(R.id.customize_button);
            // Listeners are replaced on each bind so that they capture this position's model
            // rather than one from a recycled row.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Learn flag 0 marks a key without a code: after the host check, it shows the
                    // learn dialog and starts learning at the next free code from the DAO.
                    if (model.getLearnFlag() == 0) {
                        if (!isHostReady()) {
                            return;
                        }
                        FragmentActivity fragmentActivity = getActivity();
                        if (fragmentActivity instanceof NewIrActivity) {
                            ((NewIrActivity) fragmentActivity).showLearnDialog();
                        } else if (fragmentActivity instanceof IrMainActivity) {
                            ((IrMainActivity) fragmentActivity).showLearnDialog();
                        }
                        int nextCode = IRSwitchDetailDao.getInstance().nextFreeLocate(mac, switchKind, hostKind);
                        startLearn((byte) nextCode);
                    } else {
                        FragmentActivity fragmentActivity = getActivity();
                        if (fragmentActivity instanceof NewIrActivity) {
                            ((NewIrActivity) fragmentActivity).cancelLearnDialog();
                        } else if (fragmentActivity instanceof IrMainActivity) {
                            ((IrMainActivity) fragmentActivity).onLearnDone();
                        }
                        startControl((byte) model.getLearnData());
                    }
                }
            });
            holder.button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press when the host check fails, so no
                    // dialog appears.
                    if (!isHostReady()) {
                        return true;
                    }
                    new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.alarm)).setMessage(
                            getResources().getString(R.string.areyousuretodeletethisrecord)).setPositiveButton(
                            getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).setNegativeButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Recorded first, because onDeleteConfirmed reads the code from this
                            // field.
                            deleteLearnData = model.getLearnData();
                            FragmentActivity activity = getActivity();
                            boolean success = false;
                            // When the host's check passes, the delete goes to the host as a
                            // one-item list naming this code, after its learn dialog closes;
                            // otherwise onDeleteConfirmed deletes it locally.
                            if (activity instanceof IrMainActivity) {
                                if (((IrMainActivity) activity).pickImage()) {
                                    success = true;
                                }
                            } else if (activity instanceof NewIrActivity) {
                                if (((NewIrActivity) activity).isLoggedIn()) {
                                    success = true;
                                }
                            }
                            if (success) {
                                List<JSIRSwitchDetail> params = new ArrayList<>();
                                JSIRSwitchDetail detail = new JSIRSwitchDetail();
                                detail.setSwitchMac(mac);
                                detail.setDetailName(null);
                                detail.setIrName(deviceName);
                                detail.setLearnData(deleteLearnData);
                                detail.setIrKind(switchKind);
                                params.add(detail);
                                if (activity instanceof NewIrActivity) {
                                    ((NewIrActivity) activity).cancelLearnDialog();
                                } else if (activity instanceof IrMainActivity) {
                                    ((IrMainActivity) activity).onLearnDone();
                                }
                                if (activity instanceof IrMainActivity) {
                                    ((IrMainActivity) activity).deleteIrDetails(params);
                                } else if (activity instanceof NewIrActivity) {
                                    ((NewIrActivity) activity).deleteIrDetails(params);
                                }
                            } else {
                                onDeleteConfirmed();
                            }
                        }
                    }).show();
                    return false;
                }
            });
            // itemLongClickListener reads this position tag to pick the row.
            holder.button.setTag(position);
            holder.button.setText(model.getText());
            // Unlearned keys are drawn in light gray, and learned keys in opaque dark gray
            // 0xFF555555.
            if (model.getLearnFlag() == 0) {
                holder.button.setTextColor(Color.LTGRAY);
            } else {
                holder.button.setTextColor(0xFF555555);
            }
            return convertView;
        }
    }
}
