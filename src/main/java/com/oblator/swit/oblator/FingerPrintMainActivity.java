/*
 * Shows the learned state of 100 fingerprint slots of one switch, found by the "mac_str" intent
 * extra, in a four-column grid, and lets the user learn, rename, re-icon, delete and save them.
 * Opening the screen, pull-to-refresh and the retry link all call queryFingerStates, which sends a
 * request through the AppInitializer singleton. A frame with what 3 carries 13 bytes of learned
 * bits, which parseFingerBits and fillFingerBits turn into fetchedFingers; applyFingerStates then
 * copies them into the adapter and, for a logged-in user, asks SessionApi for stored names and
 * images. Device and server results are handled by message code in onMessageReceived, which also
 * closes the refresh timer and loading spinner. Edits set hasChanges, which routes leaving through
 * showSaveDialog and saveFingerprints, while the radio group and scroll listener keep the grid and
 * the five range buttons in step.
 */
package com.oblator.swit.oblator;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.oblator.adater.FingerPrintAdapter;
import com.oblator.data.SwitchDao;
import com.oblator.https.SessionApi;
import com.oblator.jpush.CommonUtils;
import com.oblator.model.DeviceImgUrl;
import com.oblator.model.FingerPrintInfo;
import com.oblator.model.RSClient;
import com.oblator.model.Switch;
import com.oblator.seekbar.Toaster;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.recycleview.PullToRefreshBase;
import com.oblator.utils.recycleview.WanRecycleView;
import com.oblator.utils.views.MyTopBar;
import com.oblator.voice.VoiceService;
import com.velmevan.demo.MYApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives single and long clicks from FingerPrintAdapter. The adapter's map, keyed by zero-based
 * slot with one-based finger ids inside, is the state that the click handlers, result handlers and
 * message cases all read and write. Most updates change that map in place and then notify the
 * adapter.
 */
public class FingerPrintMainActivity extends BaseActivity implements FingerPrintAdapter.OnFingerClickListener {
    /**
     * Application object. A null getUserUid is treated as "not logged in", which blocks the logs
     * screen, server queries and saving.
     */
    private MYApplication app;
    FingerPrintAdapter adapter;
    /**
     * Set by onFingerLongClick, and read later by the rename dialog and handleCropResult.
     */
    int clickedPosition;
    /**
     * Adapter position that a range jump still has to reach after a first smoothScrollToPosition.
     * It is read by the scroll listener only while scrollPending is true.
     */
    int pendingScrollPos;
    /**
     * Set when a range jump could not finish in one smooth scroll. The scroll listener clears it
     * on the next state change and sets it again if the target is still below the visible window.
     */
    boolean scrollPending;
    GridLayoutManager layoutManager;
    /**
     * Switch address from the "mac_str" extra. It is the SwitchDao lookup key and is sent to the
     * logs and learning screens and to every SessionApi call here.
     */
    String macAddress;
    RecyclerView recyclerView;
    RadioButton rangeButton1;
    RadioButton rangeButton2;
    RadioButton rangeButton3;
    RadioButton rangeButton4;
    RadioButton rangeButton5;
    /**
     * Holds the most recent long-click menu. Each menu row's listener dismisses whatever popup
     * this field holds at that moment.
     */
    PopupWindow popupWindow;
    /**
     * The AppInitializer singleton. It is fetched and registered with the handler in onFinish2,
     * onResume and, when still null, onCreate, and it is released in onDestroy.
     */
    private AppInitializer deviceManager;
    private LinearLayout failedLayout;
    private RadioGroup rangeGroup;
    private WanRecycleView recycleView;
    private MyTopBar topBar;
    private TextView tryGetDataView;
    /**
     * Timer started by queryFingerStates. It is null whenever no refresh is pending.
     */
    private Timer timer;
    /**
     * Command code chosen from the switch's stored state on each query or delete: 8866 for state 5
     * and 80 otherwise. It is overwritten on every call.
     */
    private int commandType;
    /**
     * True only while the scroll listener checks a range button itself, so that onCheckedChanged
     * ignores that change instead of starting another jump.
     */
    boolean updatingRange = false;
    /**
     * Set when the user picks a range, so the next idle scroll state does not re-check a button
     * from the first visible position while the jump settles.
     */
    boolean skipNextScroll = false;
    /**
     * Reusable 13-byte buffer. Each learned-bits frame overwrites it before parsing.
     */
    private byte[] fingerBits = new byte[13];
    String logTag = "FingerPrintMainActivity";
    /**
     * Set by a rename, a learning result and a picked image. It is cleared when an image upload
     * result (70) arrives or when case 82 finds nothing to upload. With a logged-in user it makes
     * back and exit show the save dialog.
     */
    boolean hasChanges = false;
    private boolean initialized = false;
    /**
     * Becomes true after the first learned-bits frame is applied. After that, a timeout only shows
     * a snackbar instead of the failure panel, and the retry link stops querying.
     */
    private boolean dataReceived = false;
    /**
     * Null until the first successful parseFingerBits. applyFingerStates runs only after
     * such a parse.
     */
    HashMap<Integer, FingerPrintInfo> fetchedFingers = null;

    @Override
    public final void onFingerClick(int position) {
        // Only a position below the adapter's item count passes. The same zero-based position is
        // then used as the map key.
        if (this.adapter == null || this.adapter.getFingerInfos() == null || this.adapter.getItemCount() <= position) {
            return;
        }
        // A learned slot opens its logs, which needs a logged-in user. Any other slot opens the
        // learning flow for result request 2.
        if (this.adapter.getFingerInfos().get(position).isLeanred()) {
            if (this.app.getUserUid() == null) {
                showSnackbar(getResources().getString(R.string.please_login_first), 1);
                return;
            }
            Intent intent = new Intent(this, FingerShowLogsActivity.class);
            intent.putExtra("finger_mac", this.macAddress);
            // The logs screen gets the one-based finger id (position + 1).
            intent.putExtra("finger_id", position + 1);
            startActivitySafely(intent);
            return;
        }
        // The learning screen gets the zero-based position, and onActivityResult request 2 uses
        // the returned finger_id directly as that position.
        Intent intent2 = new Intent(this, FingerLearningStep1.class);
        intent2.putExtra("finger_id", position);
        intent2.putExtra("finger_mac", this.macAddress);
        startActivityForResultSafely(intent2, 2);
    }

    /**
     * Shows a popup menu under the long-pressed cell with rename, icon, restore and delete rows.
     * The menu opens only for learned slots.
     */
    @Override
    public final void onFingerLongClick(int position, View view) {
        if (this.adapter == null || this.adapter.getFingerInfos() == null || this.adapter.getItemCount() <= position) {
            return;
        }
        // clickedPosition is stored before the learned check, so even a rejected long click moves
        // it.
        this.clickedPosition = position;
        if (!this.adapter.getFingerInfos().get(position).isLeanred()) {
            showSnackbar("please learn first", 1);
            return;
        }
        // Inflated without a parent, so the popup's size comes from the measure(0, 0) call further
        // down and not from any container.
        final View inflate = LayoutInflater.from(view.getContext()).inflate(R.layout.change_device_info_layout, null, false);
        LinearLayout nameLayout = (LinearLayout) inflate.findViewById(R.id.change_name_layout);
        LinearLayout iconLayout = (LinearLayout) inflate.findViewById(R.id.change_icon_layout);
        LinearLayout restoreLayout = (LinearLayout) inflate.findViewById(R.id.restore_layout);
        LinearLayout deleteLayout = (LinearLayout) inflate.findViewById(R.id.delete);
        // The delete row is forced visible for this screen.
        deleteLayout.setVisibility(View.VISIBLE);
        // Rename: opens a dialog with a text field and closes the menu popup right away.
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                View inflate2 = LayoutInflater.from(FingerPrintMainActivity.this).inflate(R.layout.input_name_layout, null);
                final Dialog dialog = new Dialog(FingerPrintMainActivity.this, R.style.MyDialogStyle);
                dialog.setTitle(null);
                dialog.setCanceledOnTouchOutside(true);
                // Whenever the dialog closes, including a tap outside it, the keyboard is hidden
                // using the window's decor token.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialogInterface) {
                        ((InputMethodManager) FingerPrintMainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FingerPrintMainActivity.this.getWindow().peekDecorView().getWindowToken(), 0);
                    }
                });
                // dp-to-pixel conversion rounded to the nearest pixel. At density 2.0 the width is
                // 300 × 2.0 + 0.5 = 600.5, which gives 600 px.
                float f = FingerPrintMainActivity.this.getResources().getDisplayMetrics().density;
                dialog.setContentView(inflate2, new LinearLayout.LayoutParams((int) ((f * 300.0f) + 0.5f), (int) ((f * 270.0f) + 0.5f)));
                dialog.show();
                final EditText editText = (EditText) inflate2.findViewById(R.id.input_name_edit);
                LinearLayout okLayout = (LinearLayout) inflate2.findViewById(R.id.input_name_ok);
                LinearLayout cancelLayout = (LinearLayout) inflate2.findViewById(R.id.input_name_cancel);
                ((InputMethodManager) FingerPrintMainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                okLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view3) {
                        ((InputMethodManager) FingerPrintMainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view3.getWindowToken(), 0);
                        if (FingerPrintMainActivity.this.adapter != null) {
                            // Reads clickedPosition when OK is pressed, which is the slot of the
                            // latest long click.
                            FingerPrintInfo fingerPrintInfo = FingerPrintMainActivity.this.adapter.getFingerInfos().get(FingerPrintMainActivity.this.clickedPosition);
                            new StringBuilder("info:").append(fingerPrintInfo.getFingerName());
                            DeviceUtils.init();
                            // The typed text is trimmed before the compare. An input of " admin "
                            // against the name "admin" changes nothing and leaves hasChanges
                            // untouched. Any other text, including an empty one, replaces the name
                            // and refreshes that cell.
                            if (!fingerPrintInfo.getFingerName().equals(editText.getText().toString().trim())) {
                                fingerPrintInfo.setFingerName(editText.getText().toString().trim());
                                new StringBuilder("infoname:").append(fingerPrintInfo.getFingerName());
                                DeviceUtils.init();
                                new StringBuilder("adaptername:").append(FingerPrintMainActivity.this.adapter.getFingerInfos().get(Integer.valueOf(FingerPrintMainActivity.this.clickedPosition)).getFingerName());
                                DeviceUtils.init();
                                FingerPrintMainActivity.this.adapter.notifyItemChanged(FingerPrintMainActivity.this.clickedPosition);
                                FingerPrintMainActivity.this.hasChanges = true;
                            }
                        }
                        dialog.dismiss();
                    }
                });
                cancelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view3) {
                        ((InputMethodManager) FingerPrintMainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view3.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
                FingerPrintMainActivity.this.popupWindow.dismiss();
            }
        });
        // Delete: closes the menu and asks for confirmation before deleteFinger sends anything.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                FingerPrintMainActivity.this.popupWindow.dismiss();
                final String mac = FingerPrintMainActivity.this.macAddress;
                final LoadingDialog deleteDialog = new LoadingDialog(FingerPrintMainActivity.this, LoadingDialog.WARNING_TYPE);
                deleteDialog.setTitleText("delete this fingerprint?").setCancelText(FingerPrintMainActivity.this.getResources().getString(R.string.cancel)).setConfirmText(FingerPrintMainActivity.this.getResources().getString(R.string.sure)).setConfirmClickListener(new LoadingDialog.DialogClickListener() {
                    @Override
                    public final void onClick(LoadingDialog loadingDialog) {
                        // The delete command gets the zero-based position and mac as captured
                        // when the menu item was tapped, not as they are when the dialog is
                        // confirmed.
                        FingerPrintMainActivity.this.deleteFinger(mac, position);
                        deleteDialog.dismiss();
                    }
                }).show();
            }
        });
        iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // Action sheet with two choices. Item 0 calls startImageSelection with true and
                // item 1 with false, both with a name made of "finger" and the current
                // milliseconds. handleCropResult later applies the picked image to
                // clickedPosition.
                new AlertView(FingerPrintMainActivity.this.getResources().getString(R.string.upload_icon), null, FingerPrintMainActivity.this.getResources().getString(R.string.cancel), null, new String[]{FingerPrintMainActivity.this.getResources().getString(R.string.camere), FingerPrintMainActivity.this.getResources().getString(R.string.piczoo)}, FingerPrintMainActivity.this, AlertView.Style.ActionSheet, new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public final void onItemClick(Object o, int i) {
                        switch (i) {
                            case 0:
                                FingerPrintMainActivity.this.startImageSelection(true, "finger" + System.currentTimeMillis());
                                return;
                            case 1:
                                FingerPrintMainActivity.this.startImageSelection(false, "finger" + System.currentTimeMillis());
                                return;
                            default:
                                return;
                        }
                    }
                }).show();
                FingerPrintMainActivity.this.popupWindow.dismiss();
            }
        });
        // The restore row only closes the menu.
        restoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                FingerPrintMainActivity.this.popupWindow.dismiss();
            }
        });
        // Measuring with 0 for both specs (UNSPECIFIED, size 0) lets the layout take its natural
        // size, which becomes the popup's width and height.
        inflate.measure(0, 0);
        this.popupWindow = new PopupWindow(inflate, inflate.getMeasuredWidth(), inflate.getMeasuredHeight(), false);
        // A tap on the popup's own background closes it.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                FingerPrintMainActivity.this.popupWindow.dismiss();
            }
        });
        // Runs after the popup's first layout, when both screen positions are known. It removes
        // itself, so the arrow is placed only once per popup.
        inflate.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // point the popup's arrow at the horizontal center of the anchor
                View upArrow = inflate.findViewById(R.id.up_arrow);
                View downArrow = inflate.findViewById(R.id.down_arrow);
                int[] location = new int[2];
                inflate.getLocationOnScreen(location);
                int popupX = location[0];
                view.getLocationOnScreen(location);
                // Left margin that centres the arrow under the anchor. With the popup at x 40, the
                // anchor at x 100 and 80 wide, and an arrow 20 wide: (100 − 40) + 40 − 10 = 90.
                int width = ((location[0] - popupX) + (view.getWidth() / 2)) - (upArrow.getWidth() / 2);
                // Exactly one arrow shows: the up arrow when the popup hangs below the anchor, the
                // down arrow when it sits above.
                upArrow.setVisibility(FingerPrintMainActivity.this.popupWindow.isAboveAnchor() ? View.INVISIBLE : View.VISIBLE);
                downArrow.setVisibility(!FingerPrintMainActivity.this.popupWindow.isAboveAnchor() ? View.INVISIBLE : View.VISIBLE);
                ((RelativeLayout.LayoutParams) upArrow.getLayoutParams()).leftMargin = width;
                ((RelativeLayout.LayoutParams) downArrow.getLayoutParams()).leftMargin = width;
                inflate.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // A background drawable is set because PopupWindow handles outside-touch dismissal through
        // its background. Without one, setOutsideTouchable would not close the popup on older
        // platforms.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable());
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setAnimationStyle(R.style.AnimTools);
        this.popupWindow.setFocusable(true);
        // Returning false lets every touch reach the popup's views normally.
        this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view2, MotionEvent motionEvent) {
                return false;
            }
        });
        // Shown below the anchor, or above it when there is no room below. isAboveAnchor then
        // chooses the arrow in the layout listener.
        this.popupWindow.showAsDropDown(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With unsaved changes and a logged-in user, the save dialog decides on the back key
        // instead and super is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.hasChanges && this.app.getUserUid() != null) {
                showSaveDialog();
                return false;
            }
            // Without pending changes, the activity finishes here and the key still goes on to
            // super.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers the handler with the AppInitializer singleton again, with the same 22 and local
     * mac bytes used in onCreate and onResume.
     */
    @Override
    public final void onFinish2() {
        this.deviceManager = AppInitializer.getInstance();
        this.deviceManager.register(this.handler, 22, DeviceUtils.macBytes);
    }

    /**
     * Dispatches device frames (3), the device timeout (6) and SessionApi results (70 to 153) by
     * message.what. Unknown codes and a null message are ignored.
     */
    @Override
    public final void onMessageReceived(Message message) {
        List<DeviceImgUrl> list;
        if (message == null) {
            return;
        }
        switch (message.what) {
            case 3:
                // A device frame needs a positive arg1 and a byte array under "msg" of at least 33
                // bytes.
                if (message.arg1 <= 0) {
                    return;
                }
                byte[] byteArray = message.getData().getByteArray("msg");
                new StringBuilder("deveInfo:").append(Arrays.toString(byteArray));
                DeviceUtils.init();
                if (byteArray == null || byteArray.length < 33) {
                    return;
                }
                // Two frame layouts are recognised. One has byte 0 = -52 and byte 14 = 10, the
                // other byte 0 = -86 and byte 2 = 10. Every field of the first sits 12 bytes later
                // than in the second, so bytes 15, 24, 27 and 28 in the first match bytes 3, 12,
                // 15 and 16 in the second.
                if (byteArray[0] == -52 && byteArray[14] == 10) {
                    // With byte 15 = 42 the 13 bytes from index 28 are the learned bits. A
                    // successful parse shows the grid, hides the failure panel and applies the
                    // states before dataReceived is set.
                    if (byteArray[15] == 42) {
                        for (int i = 0; i < 13; i++) {
                            this.fingerBits[i] = byteArray[i + 28];
                        }
                        if (parseFingerBits(this.fingerBits)) {
                            this.recycleView.setVisibility(View.VISIBLE);
                            this.failedLayout.setVisibility(View.GONE);
                            applyFingerStates();
                            this.dataReceived = true;
                            return;
                        }
                        return;
                    } else if (byteArray[15] == 41 && byteArray[24] == 10) {
                        unlearnFinger(byteArray[27], false);
                        return;
                    } else {
                        return;
                    }
                } else if (byteArray[0] != -86 || byteArray[2] != 10) {
                    return;
                } else {
                    if (byteArray[3] == 42) {
                        for (int i2 = 0; i2 < 13; i2++) {
                            this.fingerBits[i2] = byteArray[i2 + 16];
                        }
                        if (parseFingerBits(this.fingerBits)) {
                            this.recycleView.setVisibility(View.VISIBLE);
                            this.failedLayout.setVisibility(View.GONE);
                            applyFingerStates();
                            this.dataReceived = true;
                            return;
                        }
                        return;
                    } else if (byteArray[3] == 41 && byteArray[12] == 10) {
                        unlearnFinger(byteArray[15], false);
                        return;
                    } else {
                        return;
                    }
                }
            // Device timeout. Before any data has arrived, the failure panel with the retry link
            // replaces the grid; afterwards only a snackbar appears. With no deviceManager the
            // message is ignored entirely.
            case 6:
                DeviceUtils.init();
                if (this.deviceManager != null) {
                    this.deviceManager.stopWaiting();
                    if (!this.dataReceived) {
                        this.failedLayout.setVisibility(View.VISIBLE);
                        this.recycleView.setVisibility(View.GONE);
                    } else {
                        showSnackbar(getResources().getString(R.string.dotimeout), 1);
                    }
                    stopRefreshing();
                    hideLoading(1);
                    return;
                }
                return;
            // Image upload result. Each DeviceImgUrl id is one-based, so id "5" updates key 4. The
            // entry's temporary path is cleared and the returned URL stored, then hasChanges is
            // cleared. A non-numeric id makes parseInt throw NumberFormatException.
            case 70:
                hideLoading(1);
                if (this.adapter == null) {
                    return;
                }
                HashMap<Integer, FingerPrintInfo> fingerInfos = this.adapter.getFingerInfos();
                if (fingerInfos == null || fingerInfos.size() == 0 || (list = (List) message.obj) == null || list.size() == 0) {
                    return;
                }
                for (DeviceImgUrl t : list) {
                    int parseInt = Integer.parseInt(t.getDeviceId()) - 1;
                    if (fingerInfos.containsKey(parseInt)) {
                        fingerInfos.get(parseInt).setTempleFingerPath(null);
                        fingerInfos.get(parseInt).setFingerUrl(t.getImgUrl());
                    }
                }
                this.hasChanges = false;
                this.adapter.notifyDataSetChanged();
                return;
            // The upload failed, so hasChanges stays set and the temporary paths remain for the
            // next save.
            case 71:
                hideLoading(1);
                showSnackbar("icon uploading failed", 1);
                return;
            // Collects every entry that still has a temporary image path under the key mac_id,
            // where id is the map key plus one; key 4 becomes "<mac>_5". With nothing to upload or
            // no user id, the spinner closes and hasChanges is cleared. Otherwise SessionApi
            // uploads the map with this handler.
            case 82:
                HashMap hashMap = new HashMap();
                if (this.adapter == null || this.app.getUserUid() == null) {
                    return;
                }
                HashMap<Integer, FingerPrintInfo> fingerInfos2 = this.adapter.getFingerInfos();
                if (fingerInfos2 == null || fingerInfos2.size() <= 0) {
                    return;
                }
                for (Map.Entry<Integer, FingerPrintInfo> entry : fingerInfos2.entrySet()) {
                    int intValue = entry.getKey().intValue();
                    FingerPrintInfo value = entry.getValue();
                    if (value != null && value.getTempleFingerPath() != null && !TextUtils.isEmpty(value.getTempleFingerPath())) {
                        StringBuilder append2 = new StringBuilder();
                        hashMap.put(append2.append(this.macAddress).append("_").append(intValue + 1).toString(), value.getTempleFingerPath());
                    }
                }
                if (hashMap.size() <= 0 || this.app.getUserUid() == null || TextUtils.isEmpty(this.app.getUserUid())) {
                    hideLoading(1);
                    this.hasChanges = false;
                    return;
                }
                SessionApi.getInstance().uploadFingerImage(this, this.macAddress, hashMap, this.app.getUserUid(), this.handler);
                return;
            case 83:
                hideLoading(1);
                showSnackbar(getResources().getString(R.string.back_up_failed), 1);
                return;
            // Server fingerprint info. The grid is shown even when the list is empty.
            case 84:
                hideLoading(1);
                stopRefreshing();
                this.recycleView.setVisibility(View.VISIBLE);
                this.failedLayout.setVisibility(View.GONE);
                List<FingerPrintInfo> list2 = (List) message.obj;
                if (list2 == null || list2.size() <= 0 || this.adapter == null) {
                    return;
                }
                // A server entry with one-based id n replaces map key n − 1 only if the device
                // already reports that slot as learned. The entry is marked learned before it goes
                // in. Entries for unlearned slots and ids of 0 or less are dropped, so the device
                // decides which slots count as learned.
                for (FingerPrintInfo fingerPrintInfo : list2) {
                    int fingerId = fingerPrintInfo.getFingerId() - 1;
                    if (fingerId >= 0) {
                        HashMap<Integer, FingerPrintInfo> fingerInfos3 = this.adapter.getFingerInfos();
                        if (fingerInfos3.containsKey(fingerId)) {
                            boolean isLeanred = fingerInfos3.get(fingerId).isLeanred();
                            if (isLeanred) {
                                fingerPrintInfo.setLeanred(isLeanred);
                                fingerInfos3.put(fingerId, fingerPrintInfo);
                            }
                        }
                    }
                }
                this.adapter.notifyDataSetChanged();
                return;
            case 85:
                hideLoading(1);
                stopRefreshing();
                showSnackbar("something went wrong when getting  fingerprint info from the server", 1);
                return;
            // Codes 88 and 118 only close the spinner and the pull-to-refresh state.
            case 88:
                hideLoading(1);
                stopRefreshing();
                return;
            case 118:
                stopRefreshing();
                hideLoading(1);
                return;
            case 153:
                hideLoading(1);
                stopRefreshing();
                showSnackbar(getResources().getString(R.string.connect_server_failed), 1);
                return;
            default:
                return;
        }
    }

    /**
     * Copies fetchedFingers into the adapter. It clears and refills the adapter's existing map
     * when there is one, so the adapter keeps the same map object, and any unsaved rename or
     * picked image is dropped by the clear. The grid then scrolls to the top and range 1 is
     * checked. A logged-in user's names and images are then queried, and the spinner closes on
     * that reply; otherwise it closes here. It needs fetchedFingers from a successful
     * parseFingerBits.
     */
    private void applyFingerStates() {
        this.deviceManager.stopWaiting();
        if (this.adapter != null) {
            if (this.adapter.getFingerInfos() != null) {
                this.adapter.getFingerInfos().clear();
                this.adapter.getFingerInfos().putAll(this.fetchedFingers);
            } else {
                this.adapter.setFingerInfos(this.fetchedFingers);
            }
            this.adapter.notifyDataSetChanged();
            this.recyclerView.scrollToPosition(0);
            this.rangeButton1.setChecked(true);
        }
        if (this.app.getUserUid() == null || TextUtils.isEmpty(this.app.getUserUid())) {
            hideLoading(1);
            stopRefreshing();
            DeviceUtils.init();
            return;
        }
        SessionApi.getInstance().queryFingerInfo(this, this.app.getUserUid(), this.macAddress, this.handler);
    }

    /**
     * Marks one slot unlearned after a delete reply. The spinner and the device wait are stopped
     * even when the position is out of range and nothing else changes.
     */
    private void unlearnFinger(int position, boolean unused) {
        hideLoading(1);
        this.deviceManager.stopWaiting();
        if (this.adapter != null && this.adapter.getFingerInfos() != null && position >= 0 && position < this.adapter.getItemCount()) {
            this.adapter.getFingerInfos().get(position).setLeanred(false);
            this.adapter.notifyItemChanged(position);
            new StringBuilder("notify:pos:").append(position);
            DeviceUtils.init();
        }
    }

    // Each of the 13 bytes carries the learned flags of 8 fingers, starting with the last byte.
    private boolean parseFingerBits(byte[] bits) {
        if (bits == null || bits.length != 13) {
            return false;
        }
        // A fresh map each call, so fetchedFingers never mixes two frames.
        this.fetchedFingers = new HashMap<>();
        int i2 = 0;
        // Walks from the last byte to the first. bits[12] fills keys 0 to 7 and bits[11] fills
        // keys 8 to 15. A byte whose string is not 8 characters is skipped without advancing the
        // group counter, so the following bytes shift down one group. The method returns true
        // whenever the array has 13 bytes.
        for (int length = bits.length - 1; length >= 0; length--) {
            String byteToBinaryString = CommonUtils.byteToBinaryString(bits[length]);
            if (byteToBinaryString != null && byteToBinaryString.length() == 8) {
                fillFingerBits(i2 * 8, byteToBinaryString);
                i2++;
            }
        }
        return true;
    }

    /**
     * Builds up to 8 entries starting at index start. Each gets the one-based id i3 + 1, the name
     * "admin", no image, and the learned flag from the string.
     */
    private void fillFingerBits(int start, String flags) {
        int i2;
        // Fingers are capped at index 100, so the last group (start 96, from bits[0]) fills only
        // indices 96 to 99. Characters 0 to 3 of that byte's string are never read, and the 104
        // available bits give exactly 100 entries.
        for (int i3 = start; i3 < start + 8 && i3 < 100; i3 = i2) {
            FingerPrintInfo fingerPrintInfo = new FingerPrintInfo();
            i2 = i3 + 1;
            fingerPrintInfo.setFingerId(i2);
            fingerPrintInfo.setControlNum(0);
            fingerPrintInfo.setFingerName("admin");
            fingerPrintInfo.setFingerUrl(null);
            // The bit for finger i3 is read at character 7 - (i3 - start), so the first finger of a
            // group reads the string's last character. For start = 8, finger 8 reads character 7 and
            // finger 15 reads character 0.
            if (flags.charAt((start + 7) - i3) == '1') {
                fingerPrintInfo.setLeanred(true);
            } else {
                fingerPrintInfo.setLeanred(false);
            }
            this.fetchedFingers.put(Integer.valueOf(i3), fingerPrintInfo);
        }
    }

    /**
     * On confirm, saveFingerprints starts a server sync and the activity stays open. On cancel,
     * the activity finishes without saving.
     */
    private void showSaveDialog() {
        final LoadingDialog loadingDialog = new LoadingDialog(this, LoadingDialog.WARNING_TYPE);
        loadingDialog.setTitleText("save the changes?").setCancelText(getResources().getString(R.string.cancel)).setConfirmText(getResources().getString(R.string.sure)).setConfirmClickListener(new LoadingDialog.DialogClickListener() {
            @Override
            public final void onClick(LoadingDialog loadingDialog2) {
                FingerPrintMainActivity.this.saveFingerprints();
                loadingDialog.dismiss();
            }
        }).setCancelClickListener(new LoadingDialog.DialogClickListener() {
            @Override
            public final void onClick(LoadingDialog loadingDialog2) {
                FingerPrintMainActivity.this.hasChanges = true;
                loadingDialog.dismiss();
                FingerPrintMainActivity.this.finish();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 3:
                default:
                    return;
                case 2:
                    if (intent != null) {
                        // The learning screen returns the zero-based slot as a byte extra, with -1
                        // meaning absent. A slot from 0 to itemCount − 1 is marked learned, takes
                        // the returned name when one is non-empty, and sets hasChanges.
                        byte byteExtra = intent.getByteExtra("finger_id", (byte) -1);
                        String stringExtra = intent.getStringExtra("finger_name");
                        if (byteExtra != -1) {
                            hideLoading(1);
                            this.deviceManager.stopWaiting();
                            if (this.adapter != null && this.adapter.getFingerInfos() != null && byteExtra >= 0 && byteExtra < this.adapter.getItemCount()) {
                                this.adapter.getFingerInfos().get((int) byteExtra).setLeanred(true);
                                if (stringExtra != null && !TextUtils.isEmpty(stringExtra)) {
                                    this.adapter.getFingerInfos().get((int) byteExtra).setFingerName(stringExtra);
                                }
                                this.adapter.notifyItemChanged(byteExtra);
                                this.hasChanges = true;
                                new StringBuilder("notify:pos:").append((int) byteExtra);
                                DeviceUtils.init();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
            }
        }
    }

    @Override
    public final void handleCropResult(Intent intent) {
        super.handleCropResult(intent);
        if (this.adapter != null) {
            FingerPrintInfo fingerPrintInfo = this.adapter.getFingerInfos().get(this.clickedPosition);
            fingerPrintInfo.setTempleFingerPath(this.newCropPath);
            fingerPrintInfo.setLeanred(true);
            this.adapter.notifyItemChanged(this.clickedPosition);
            this.hasChanges = true;
        }
    }

    /**
     * Safe to call repeatedly. It also runs from the timer's own thread when the 15 s task fires.
     */
    final void cancelRefreshTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Ends the pull-to-refresh animation and drops any pending refresh timer.
     */
    public final void stopRefreshing() {
        this.recycleView.onRefreshComplete();
        cancelRefreshTimer();
    }

    /**
     * Sends a learned-bits request for the switch stored under mac. An unknown switch only closes
     * the spinner and refresh state. When toNetworkCode gives 0 or no deviceManager exists, a
     * snackbar appears and the refresh stops, but the spinner is not closed here.
     */
    public final void queryFingerStates(String mac) {
        Switch switchByMac = SwitchDao.getInstance().getSwitchByMac(mac);
        if (switchByMac == null) {
            hideLoading(1);
            stopRefreshing();
            return;
        }
        byte networkCode = (byte) switchByMac.getSwtichState();
        int networkType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(this));
        if (this.deviceManager == null || networkType == 0) {
            showSnackbar(getResources().getString(R.string.connectnetandcheck), 1);
            stopRefreshing();
            return;
        }
        // Stored state 5 sends command 8866 with network code 5. Any other state sends command 80
        // with network code 6, so state 7 becomes 80 and 6. Unlike deleteFinger, state 7 is not
        // rejected here.
        if (networkCode == 5) {
            this.commandType = 8866;
        } else {
            this.commandType = 80;
            networkCode = 6;
        }
        // The timer only clears itself after 15 s. stopRefreshing and onDestroy cancel it earlier,
        // and a new call cancels the old timer before replacing it.
        cancelRefreshTimer();
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                SessionApi.getSharedInstance();
                FingerPrintMainActivity.this.cancelRefreshTimer();
            }
        }, 15000L);
        this.deviceManager.queryFingerState(DeviceUtils.hexToBytes(switchByMac.getSwtichMac()), this.commandType, (byte) switchByMac.getSwtichKind(), DeviceUtils.macBytes, networkCode);
    }

    /**
     * Same exit rule as the back key: with changes and a logged-in user the save dialog decides,
     * otherwise the activity finishes.
     */
    final void confirmExit() {
        if (this.hasChanges && this.app.getUserUid() != null) {
            showSaveDialog();
            return;
        }
        finish();
    }

    /**
     * Sends a delete for the finger at the given position of the switch stored for mac. It does nothing
     * when that switch is unknown.
     */
    public final void deleteFinger(String mac, int position) {
        Switch switchByMac = SwitchDao.getInstance().getSwitchByMac(mac);
        if (switchByMac == null) {
            return;
        }
        if (switchByMac.getSwtichState() == 7) {
            showSnackbar("this device is offline,please refresh and check", 1);
            return;
        }
        byte networkCode = (byte) switchByMac.getSwtichState();
        int networkType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(this));
        if (this.deviceManager == null || networkType == 0) {
            showSnackbar(getResources().getString(R.string.connectnetandcheck), 1);
            return;
        }
        // Same state-to-command mapping as queryFingerStates. State 7 has already been
        // rejected above.
        if (networkCode == 5) {
            this.commandType = 8866;
        } else {
            this.commandType = 80;
            networkCode = 6;
        }
        // The spinner shown here is closed when unlearnFinger handles the reply or by the timeout
        // and server message cases.
        showLoading(1);
        this.deviceManager.deleteFinger(DeviceUtils.hexToBytes(switchByMac.getSwtichMac()), position, this.commandType, (byte) switchByMac.getSwtichKind(), DeviceUtils.macBytes, networkCode);
    }

    /**
     * Opens the logs for the whole switch. Unlike onFingerClick, no finger_id is passed.
     */
    final void openFingerLogs() {
        if (this.app.getUserUid() == null) {
            showSnackbar(getResources().getString(R.string.please_login_first), 1);
            return;
        }
        Intent intent = new Intent(this, FingerShowLogsActivity.class);
        intent.putExtra("finger_mac", this.macAddress);
        startActivitySafely(intent);
    }

    /**
     * Syncs every learned entry to the server, wrapped with the user id in an RSClient and
     * serialised to JSON with fastjson. When nothing is learned, or the adapter or user id is
     * missing, it returns without showing the spinner. The spinner is shown before the call so the
     * reply message can close it.
     */
    public final void saveFingerprints() {
        if (this.adapter == null || this.app.getUserUid() == null) {
            return;
        }
        HashMap<Integer, FingerPrintInfo> fingerInfos = this.adapter.getFingerInfos();
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<Integer, FingerPrintInfo> entry : fingerInfos.entrySet()) {
            FingerPrintInfo value = entry.getValue();
            if (value != null && value.isLeanred()) {
                arrayList.add(value);
            }
        }
        if (arrayList.size() <= 0) {
            return;
        }
        String jSONString = JSONObject.toJSONString(new RSClient(this.app.getUserUid(), arrayList));
        try {
            showLoading(1);
            SessionApi.getInstance().syncFinger(this, this.app.getUserUid(), this.macAddress, jSONString, this.handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The status bar colour and state flag are set before super.onCreate.
        resetStatusBarColor(R.color.white);
        setStateFlag();
        super.onCreate(bundle);
        setContentView(R.layout.finger_print_main_layout);
        this.topBar = (MyTopBar) findViewById(R.id.toolbar_layout);
        this.rangeButton1 = (RadioButton) findViewById(R.id.finger_print_range1);
        this.rangeButton2 = (RadioButton) findViewById(R.id.finger_print_range2);
        this.rangeButton3 = (RadioButton) findViewById(R.id.finger_print_range3);
        this.rangeButton4 = (RadioButton) findViewById(R.id.finger_print_range4);
        this.rangeButton5 = (RadioButton) findViewById(R.id.finger_print_range5);
        this.rangeGroup = (RadioGroup) findViewById(R.id.finger_print_radiogroup);
        this.recycleView = (WanRecycleView) findViewById(R.id.finger_print_recycle_view);
        this.tryGetDataView = (TextView) findViewById(R.id.try_get_data);
        this.failedLayout = (LinearLayout) findViewById(R.id.faile_to_get_data_layout);
        // The failure panel starts hidden and appears only when a device timeout arrives before
        // any data.
        this.failedLayout.setVisibility(View.GONE);
        this.tryGetDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The retry link queries only while no learned-bits frame has been applied.
                if (!FingerPrintMainActivity.this.dataReceived) {
                    FingerPrintMainActivity.this.showLoading(1);
                    FingerPrintMainActivity.this.queryFingerStates(FingerPrintMainActivity.this.macAddress);
                }
            }
        });
        this.app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        this.macAddress = getIntent().getStringExtra("mac_str");
        Switch switchByMac = SwitchDao.getInstance().getSwitchByMac(this.macAddress);
        // An unknown switch ends the activity before any view listener or adapter is set up.
        if (switchByMac == null) {
            Toaster.showToast("device doesn't exist");
            finish();
            return;
        }
        String switchName2 = switchByMac.getSwitchName2();
        this.topBar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        this.topBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new FingerPrintMainBackClickListener(this));
        this.topBar.addRightTextButton("Search", R.id.toolbar_right_view).setOnClickListener(new FingerPrintMainLogsClickListener(this));
        this.topBar.setTitle(switchName2);
        // On a first create deviceManager is null, so the handler is registered here before the
        // first query.
        if (this.deviceManager == null) {
            this.deviceManager = AppInitializer.getInstance();
            this.deviceManager.register(this.handler, 22, DeviceUtils.macBytes);
        }
        HashMap<Integer, FingerPrintInfo> hashMap = new HashMap<>();
        // Placeholder entries for keys 0 to 99 with ids 1 to 100, all unlearned, matching the 100
        // slots fillFingerBits fills. They keep the grid and the click guards working before the
        // device answers.
        for (int i = 0; i < 100; i++) {
            FingerPrintInfo fingerPrintInfo = new FingerPrintInfo(i + 1, "admin", 0, null, null, false);
            hashMap.put(Integer.valueOf(i), fingerPrintInfo);
        }
        this.adapter = new FingerPrintAdapter(this, hashMap, this);
        // A pull from the top starts a device query. A pull-up only ends the refresh.
        this.recycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.recycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public final void onPullDownToRefresh() {
                FingerPrintMainActivity.this.queryFingerStates(FingerPrintMainActivity.this.macAddress);
            }

            @Override
            public final void onPullUpToRefresh() {
                FingerPrintMainActivity.this.stopRefreshing();
            }
        });
        this.recyclerView = (RecyclerView) this.recycleView.getRefreshableView();
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Four columns, so the 100 slots fill 25 rows.
        this.layoutManager = new GridLayoutManager(this, 4);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
                if (FingerPrintMainActivity.this.scrollPending) {
                    FingerPrintMainActivity.this.scrollPending = false;
                    int f = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
                    int f2 = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
                    if (FingerPrintMainActivity.this.pendingScrollPos < f) {
                        recyclerView.smoothScrollToPosition(FingerPrintMainActivity.this.pendingScrollPos);
                    } else if (FingerPrintMainActivity.this.pendingScrollPos <= f2) {
                        int i2 = FingerPrintMainActivity.this.pendingScrollPos - f;
                        if (i2 >= 0 && i2 < recyclerView.getChildCount()) {
                            recyclerView.smoothScrollBy(0, recyclerView.getChildAt(i2).getTop());
                        }
                    } else {
                        recyclerView.smoothScrollToPosition(FingerPrintMainActivity.this.pendingScrollPos);
                        FingerPrintMainActivity.this.scrollPending = true;
                    }
                }
                // State 0 is SCROLL_STATE_IDLE. The first visible position picks the button: 0 to
                // 20 checks range 1, 21 to 40 range 2, 41 to 60 range 3, 61 to 80 range 4 and 81
                // or more range 5. A first visible position of 45 checks range 3, with
                // updatingRange set so the group listener ignores it.
                if (i == 0) {
                    if (FingerPrintMainActivity.this.skipNextScroll) {
                        FingerPrintMainActivity.this.skipNextScroll = false;
                        return;
                    }
                    FingerPrintMainActivity.this.updatingRange = true;
                    int k = FingerPrintMainActivity.this.layoutManager.findFirstVisibleItemPosition();
                    if (k >= 0 && k < 21) {
                        FingerPrintMainActivity.this.rangeButton1.setChecked(true);
                    } else if (k >= 21 && k < 41) {
                        FingerPrintMainActivity.this.rangeButton2.setChecked(true);
                    } else if (k >= 41 && k < 61) {
                        FingerPrintMainActivity.this.rangeButton3.setChecked(true);
                    } else if (k >= 61 && k < 81) {
                        FingerPrintMainActivity.this.rangeButton4.setChecked(true);
                    } else if (k >= 81) {
                        FingerPrintMainActivity.this.rangeButton5.setChecked(true);
                    }
                    FingerPrintMainActivity.this.updatingRange = false;
                }
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
            }
        });
        // A user's range pick jumps the grid to the range's first position (0, 21, 41, 61 or 81)
        // and sets skipNextScroll, so the settling scroll does not re-check a button.
        this.rangeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int i2) {
                if (FingerPrintMainActivity.this.updatingRange) {
                    return;
                }
                FingerPrintMainActivity.this.skipNextScroll = true;
                switch (i2) {
                    case R.id.finger_print_range1:
                        RecyclerView recyclerView = FingerPrintMainActivity.this.recyclerView;
                        int f = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
                        int f2 = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
                        // Target 0 is checked against the first and last visible positions. Before
                        // the first one it calls smoothScrollToPosition(0), inside the window it
                        // uses the child's top offset, and after the last one it calls
                        // smoothScrollToPosition(0) and leaves the jump pending for the scroll
                        // listener.
                        if (0 < f) {
                            recyclerView.smoothScrollToPosition(0);
                            return;
                        } else if (0 <= f2) {
                            int i3 = 0 - f;
                            if (i3 < 0 || i3 >= recyclerView.getChildCount()) {
                                return;
                            }
                            recyclerView.smoothScrollBy(0, recyclerView.getChildAt(i3).getTop());
                            return;
                        } else {
                            recyclerView.smoothScrollToPosition(0);
                            FingerPrintMainActivity.this.pendingScrollPos = 0;
                            FingerPrintMainActivity.this.scrollPending = true;
                            return;
                        }
                    case R.id.finger_print_range2:
                        RecyclerView recyclerView2 = FingerPrintMainActivity.this.recyclerView;
                        int f3 = recyclerView2.getChildAdapterPosition(recyclerView2.getChildAt(0));
                        int f4 = recyclerView2.getChildAdapterPosition(recyclerView2.getChildAt(recyclerView2.getChildCount() - 1));
                        // Same three-way jump as range 1 with target 21. With positions 0 to 27
                        // visible, 21 is inside the window, so the grid scrolls by the top of
                        // child 21 − 0 = 21.
                        if (21 < f3) {
                            recyclerView2.smoothScrollToPosition(21);
                            return;
                        } else if (21 <= f4) {
                            int i4 = 21 - f3;
                            if (i4 < 0 || i4 >= recyclerView2.getChildCount()) {
                                return;
                            }
                            recyclerView2.smoothScrollBy(0, recyclerView2.getChildAt(i4).getTop());
                            return;
                        } else {
                            recyclerView2.smoothScrollToPosition(21);
                            FingerPrintMainActivity.this.pendingScrollPos = 21;
                            FingerPrintMainActivity.this.scrollPending = true;
                            return;
                        }
                    case R.id.finger_print_range3:
                        RecyclerView recyclerView3 = FingerPrintMainActivity.this.recyclerView;
                        int f5 = recyclerView3.getChildAdapterPosition(recyclerView3.getChildAt(0));
                        int f6 = recyclerView3.getChildAdapterPosition(recyclerView3.getChildAt(recyclerView3.getChildCount() - 1));
                        if (41 < f5) {
                            recyclerView3.smoothScrollToPosition(41);
                            return;
                        } else if (41 <= f6) {
                            int i5 = 41 - f5;
                            if (i5 < 0 || i5 >= recyclerView3.getChildCount()) {
                                return;
                            }
                            recyclerView3.smoothScrollBy(0, recyclerView3.getChildAt(i5).getTop());
                            return;
                        } else {
                            recyclerView3.smoothScrollToPosition(41);
                            FingerPrintMainActivity.this.pendingScrollPos = 41;
                            FingerPrintMainActivity.this.scrollPending = true;
                            return;
                        }
                    case R.id.finger_print_range4:
                        RecyclerView recyclerView4 = FingerPrintMainActivity.this.recyclerView;
                        int f7 = recyclerView4.getChildAdapterPosition(recyclerView4.getChildAt(0));
                        int f8 = recyclerView4.getChildAdapterPosition(recyclerView4.getChildAt(recyclerView4.getChildCount() - 1));
                        if (61 < f7) {
                            recyclerView4.smoothScrollToPosition(61);
                            return;
                        } else if (61 <= f8) {
                            int i6 = 61 - f7;
                            if (i6 < 0 || i6 >= recyclerView4.getChildCount()) {
                                return;
                            }
                            recyclerView4.smoothScrollBy(0, recyclerView4.getChildAt(i6).getTop());
                            return;
                        } else {
                            recyclerView4.smoothScrollToPosition(61);
                            FingerPrintMainActivity.this.pendingScrollPos = 61;
                            FingerPrintMainActivity.this.scrollPending = true;
                            return;
                        }
                    case R.id.finger_print_range5:
                        RecyclerView recyclerView5 = FingerPrintMainActivity.this.recyclerView;
                        int f9 = recyclerView5.getChildAdapterPosition(recyclerView5.getChildAt(0));
                        int f10 = recyclerView5.getChildAdapterPosition(recyclerView5.getChildAt(recyclerView5.getChildCount() - 1));
                        if (81 < f9) {
                            recyclerView5.smoothScrollToPosition(81);
                            return;
                        } else if (81 <= f10) {
                            int i7 = 81 - f9;
                            if (i7 < 0 || i7 >= recyclerView5.getChildCount()) {
                                return;
                            }
                            recyclerView5.smoothScrollBy(0, recyclerView5.getChildAt(i7).getTop());
                            return;
                        } else {
                            recyclerView5.smoothScrollToPosition(81);
                            FingerPrintMainActivity.this.pendingScrollPos = 81;
                            FingerPrintMainActivity.this.scrollPending = true;
                            return;
                        }
                    default:
                        return;
                }
            }
        });
        // The first query runs with the spinner shown. A frame, a timeout or a server reply closes
        // it.
        showLoading(1);
        queryFingerStates(this.macAddress);
    }

    @Override
    protected void onResume() {
        // Each resume fetches the singleton again and registers the handler before super.onResume.
        this.deviceManager = AppInitializer.getInstance();
        this.deviceManager.register(this.handler, 22, DeviceUtils.macBytes);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled and the device manager released before super.onDestroy.
        cancelRefreshTimer();
        if (this.deviceManager != null) {
            this.deviceManager.release();
        }
        super.onDestroy();
    }
}
