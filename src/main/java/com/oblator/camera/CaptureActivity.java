/*
 * Turns QR codes scanned by the camera into added switch devices. handleDecode splits the code
 * into a MAC, a configured flag, a device type and a firmware version. Flag 0 leads to a Bluetooth
 * LE search for a device whose name carries that MAC, then a BlufiClient connection, an optional
 * info query answered through a bottom sheet for names, icons and room, and finally a block of
 * tag-length-value records holding Wi-Fi credentials, mesh id, host mode and time zone. Flag 1
 * asks a server for a pan id and then the device's status over MQTT, falling back to a server
 * mesh-id lookup, a Bluetooth search or, when offline, a LAN mesh query. Device answers over MQTT,
 * Bluetooth or the LAN query all end in startConfigFlow, which saves a Switch record, counts it in
 * the result grid and re-arms scanning through scanRunnable. The many boolean fields are state
 * shared by the main thread, io threads and the Bluetooth callback thread, so the order in which
 * those callbacks set and clear them drives the flow.
 */
package com.oblator.camera;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import blufi.espressif.params.BlufiConfigureParams;

import butterknife.BindView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.oblator.adater.DeviceNewListAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.camera.camera.CameraManager;
import com.oblator.camera.decoding.CameraHandler;
import com.oblator.camera.decoding.InactivityTimer;
import com.oblator.camera.view.ViewfinderView;
import com.oblator.data.L8NetInfoDao;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.L8NetInfo;
import com.oblator.model.RSSwitchInfo;
import com.oblator.model.SearchEntity;
import com.oblator.model.Switch;
import com.oblator.module.common.MySeekBar;
import com.oblator.module.common.NoScrollViewPager;
import com.oblator.mqtt.BlufiClient;
import com.oblator.mqtt.BlufiEvents;
import com.oblator.mqtt.MeshDeviceScanner;
import com.oblator.mqtt.http.MeshHttpClient;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.seekbar.Toaster;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.swit.oblator.R;
import com.oblator.utils.CipherUtil;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.DisplayUtil;
import com.oblator.utils.HashUtil;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import libs.espressif.ble.EspBleUtils;
import libs.espressif.ble.ScanListener;
import libs.espressif.net.EspHttpHeader;
import libs.espressif.net.EspHttpResponse;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Camera scanning screen that is also the MQTT state listener: queryDeviceStatus sends a status
 * query, and onTopicResult or onTimeout receive its outcome. As SurfaceHolder.Callback it gets
 * surfaceCreated and surfaceDestroyed, which set surfaceReady; together with windowFocusHandled
 * that flag decides which of the two callbacks opens the camera first.
 */
public class CaptureActivity extends RxBaseActivity implements SurfaceHolder.Callback, MqttUtils.MqttStateListener {

    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    /**
     * Grid of device kinds added so far; it gets its layout manager and adapter only when
     * onAddSuccess runs for the first time.
     */
    @BindView(R.id.device_show_recycle)
    RecyclerView recyclerView;
    //扫描提示信息
    @BindView(R.id.scanner_info_text)
    TextView findInfoText;

    /**
     * Busy indicator under the tip text; showScanTip shows or hides it and tracks the state in
     * scanAnimShowing.
     */
    @BindView(R.id.scan_anim)
    AVLoadingIndicatorView scanAnim;

    @BindView(R.id.scanner_view)
    SurfaceView surfaceView;

    @BindView(R.id.viewfinder_content)
    ViewfinderView viewfinderView;

    /**
     * Created on the main thread by createCameraHandler after the driver has been opened; onPause
     * and onDestroy call quitSynchronously on it only while getState() is not 3.
     */
    private CameraHandler cameraHandler;
    /**
     * True between surfaceCreated and surfaceDestroyed or onPause; initCameraSurface and
     * onWindowFocusChanged open the camera directly only when it is already true.
     */
    private boolean surfaceReady;
    /**
     * decodeFormats and characterSet are set to null in initData and handed unchanged to the
     * CameraHandler constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Inactivity timer restarted by scanRunnable, poked by handleDecode on each accepted code and
     * shut down in onDestroy.
     */
    private InactivityTimer cameraController;
    private MediaPlayer beepPlayer;
    private boolean soundEnabled;
    private boolean vibrateEnabled;
    /**
     * Record being named and styled in the device bottom sheet. saveSwitchInfo copies its names,
     * image ids and group into the saved record and then sets it back to null, so a later sheet
     * starts from the database or from defaults.
     */
    private Switch currentSwitch;
    /**
     * Application object; saveSwitchInfo and onAddSuccess set its enabled flag, and the user id it
     * returns decides between the server query and the LAN search.
     */
    private MYApplication app;
    /**
     * Set to the bssid text from the intent once that text parses as a MAC; saveSwitchInfo stores
     * it as the host id and passes it to sendHostId.
     */
    private String hostId;
    private String wifiName;
    private String wifiPass;
    private String netName;
    /**
     * Filled by BleScanCallback from the advertisement of the matching device, including the
     * fields parsed by parseAdvData.
     */
    private ScanRecordInfo advInfo = null;
    private final String tag = "CaptureAct";
    /**
     * Reset to 1 on every accepted code; the server query in handleDecode replaces it with the
     * returned code minus one, clamped to 0 or 1, and it goes into the MQTT topic and the saved
     * record.
     */
    private int panId = 1;
    /**
     * Packed firmware version: major*10000 + minor*100 + patch, so 1.0.22 is 10022. Reset to 0 on
     * every scan; set when the scanned code has a version field.
     */
    private int firmwareVersion = 0;
    /**
     * sessionTag is not read or written by the shown methods.
     */
    private String sessionTag = null;
    private String bssid;
    private String meshId = null;
    /**
     * MAC parsed from the bssid extra in onCreate; BleScanCallback puts these bytes into the
     * configure params as the mesh id, so they become records 3 and 4 of the configure block.
     */
    private byte[] bssidBytes = null;
    /**
     * switchKind and switchValue hold the device's kind and current value, taken from the MQTT
     * answer, from Bluetooth custom data or from the LAN response; saveSwitchInfo and
     * PictureAdapter read them.
     */
    private int switchKind = 0;
    private int switchValue = 0;
    /**
     * Total size of the configure block. connectBlufiDevice computes it to request an MTU of this
     * size plus 4, and sendConfigureData recomputes it with the same formula to size its buffer.
     */
    int paramLength = 0;
    /**
     * Lets onTimeout run the server mesh-id lookup only once per scanned code; handleDecode resets
     * it just before the server query.
     */
    private boolean idQueried = false;
    /**
     * idQueriedFlag is not read or written by the shown methods.
     */
    boolean idQueriedFlag;
    /**
     * True when the scanned device type passes DeviceUtils.isSpecialCode. It forces the flag-1
     * path, skips the duplicate checks there, and turns several failures into a fallback Bluetooth
     * search instead of an error tip.
     */
    private boolean pairingMode = false;
    /**
     * Lets the first onResume after onCreate skip restarting the camera, since initData already
     * starts it.
     */
    private boolean justCreated = false;
    /**
     * MACs already handled in this session; handleDecode rejects a repeat scan of any of them.
     * Entries can repeat, since only contains() is ever used on the list.
     */
    private List<String> scannedMacs = null;
    /**
     * The 32 selectable icons for non-scene kinds; PictureAdapter stores a tapped position plus
     * one as the channel's image id, so position 0 becomes id 1.
     */
    private int[] iconResIds = {R.drawable.deviceicon1, R.drawable.deviceicon2, R.drawable.deviceicon3, R.drawable.deviceicon4, R.drawable.deviceicon5, R.drawable.deviceicon6,
            R.drawable.deviceicon7, R.drawable.deviceicon8, R.drawable.deviceicon9, R.drawable.deviceicon10, R.drawable.deviceicon11, R.drawable.deviceicon12,
            R.drawable.deviceicon13, R.drawable.deviceicon14, R.drawable.deviceicon15, R.drawable.deviceicon16, R.drawable.deviceicon17, R.drawable.deviceicon18,
            R.drawable.deviceicon19, R.drawable.deviceicon20, R.drawable.deviceicon21, R.drawable.deviceicon22, R.drawable.deviceicon23, R.drawable.deviceicon24,
            R.drawable.deviceicon25, R.drawable.deviceicon26, R.drawable.deviceicon27, R.drawable.deviceicon28, R.drawable.deviceicon29,
            R.drawable.deviceicon30, R.drawable.deviceicon31, R.drawable.deviceicon32};
    private boolean cancelRequested = false;
    /**
     * Makes onWindowFocusChanged act only on the first focus change; once it is true,
     * surfaceCreated opens the camera itself.
     */
    private boolean windowFocusHandled = false;
    /**
     * 0 while handling an unconfigured device (flag 0 or fallback Bluetooth search) and 1 on the
     * configured-device path; saveSwitchInfo skips sendHostId when it is 1 and runs the network
     * sync only when it is 0.
     */
    private int scanMode = 0;
    /**
     * Set just before the MQTT status query; onTopicResult acts on an answer only while it is set
     * and clears it, so one query starts at most one save. onTimeout also clears it.
     */
    private boolean queryPending = false;
    /**
     * Upper-cased MAC from the first field of the scanned code; every callback compares its own
     * MAC against this value before acting.
     */
    String deviceMac;
    /**
     * host and port are the LAN address that queryMeshStatus sends its request to.
     */
    String host;
    int port;
    String extraInfo;
    /**
     * Grid position tapped in the icon popup; set to -1 whenever the device sheet is built, and
     * read by PictureAdapter when the tap is turned into an image id.
     */
    public int selectedIcon;
    int extraState;
    /**
     * Guards the answer fields (host, extraInfo, extraState) that the mesh search writes from its
     * own thread.
     */
    final Object mqttLock = new Object();
    /**
     * Last position of the curtain seek bar; sent to the device when the finger lifts.
     */
    int seekProgress;

    /**
     * These views are looked up again from the device sheet layout every time the sheet is built;
     * refreshSwitchUi, the name watcher and the icon popup use them, so they hold usable views
     * only after that sheet has been shown.
     */
    private RelativeLayout item1Layout;
    private RelativeLayout item2Layout;
    private RelativeLayout item3Layout;
    private RelativeLayout curtainLayout;
    private ImageView leftIcon;
    private TextView curtainName;
    private ImageView item1Icon;
    private ImageView item2Icon;
    private ImageView item3Icon;
    private MySeekBar curtainSeekBar;
    private WheelPicker roomPicker;
    private SearchDeviceAdapter searchAdapter;
    private GridLayoutManager layoutManager;
    private List<SearchEntity> searchEntities;
    private MqttUtils mqttClient;
    private TextView restoreText;
    private TextView item1Name;
    private TextView item2Name;
    private LinearLayout roomLeftArrow;
    private LinearLayout roomMiddleArrow;
    private LinearLayout roomRightArrow;
    private TextView item3Name;
    private EditText deviceNameEdit;
    private PopupWindow popupWindow;
    private EditText nameInputEdit;
    private Dialog configDialog;
    private LinearLayout nameIconLayout;
    private TextView roomRightText;
    private LinearLayout moreIcon;

    /**
     * True while a Bluetooth LE scan runs. onLeScan ignores results when it is false, and
     * retryScanRunnable and the failure timeout do nothing once it has been cleared.
     */
    private boolean bleSearching = false;
    private BluetoothDevice bluetoothDevice;
    /**
     * The same callback object is passed to both startScanBle and stopScanBle, so each stop refers
     * to the scan the last start began.
     */
    private BleScanCallback deviceCallback = new BleScanCallback();
    private boolean blufiConnected = false;
    /**
     * Configure params built by BleScanCallback for the matched device; connectBlufiDevice needs
     * both them and bluetoothDevice to be non-null.
     */
    private BlufiConfigureParams configParams = null;
    /**
     * Set once the device has answered after the configure block was written. A ready event then
     * does nothing and a disconnect no longer triggers a reconnect.
     */
    boolean configureOk = false;
    /**
     * infoQueried is set when the device has answered the info query; configQuerying is true while
     * that answer is awaited; configuring is true while an answer to the configure block is
     * awaited. The custom-data handler tells the two answers apart by these flags.
     */
    private boolean infoQueried = false;
    private boolean configQuerying = false;
    private boolean configuring = false;
    /**
     * Set when the device answers during configuring, or on event 21, so the disconnect that
     * follows is ignored instead of reconnecting.
     */
    private boolean ignoreDisconnect = false;
    private boolean bleConnected = false;
    /**
     * True from connectBlufiDevice until EVENT_CONNECTED; reconnectRunnable reconnects only while
     * it is still set.
     */
    private boolean reconnectPending = false;
    /**
     * Params of the last connection, kept so retryConfigure can send the configure block again.
     */
    private BlufiConfigureParams lastConfigParams = null;
    /**
     * Chooses the host-mode byte of record 6 in the configure block: false writes 2, true writes
     * 0.
     */
    boolean hostEnabled = false;
    /**
     * newMeshId and meshIdToUse hold the mesh id returned by the server lookup in onTimeout; in
     * pairing mode saveSwitchInfo stores meshIdToUse as the host id. handleDecode clears both for
     * every code.
     */
    private String newMeshId = null;
    private String meshIdToUse = null;
    /**
     * nameSynced, nameSyncing and netInfoSaved gate the network-info step in saveSwitchInfo: the
     * local save happens once per activity, the upload is skipped while one is in flight and stops
     * for good after a response with code 0.
     */
    private boolean nameSynced = false;
    private boolean nameSyncing = false;
    private boolean netInfoSaved = false;
    /**
     * Read by finishWithResult, which adds the refresh extra only when it is true; saveSwitchInfo
     * sets it to false.
     */
    private boolean needRefresh = false;
    /**
     * Set by onAddSuccess; after that the back key shows the success dialog first, and the device
     * sheet no longer opens the host panel by default.
     */
    boolean addSucceeded = false;

    /**
     * Created anew by each connectBlufiDevice call; releaseBlufi disconnects and closes it without
     * clearing the reference, so writes after release go to a closed client.
     */
    BlufiClient blufiClient = null;
    MeshDeviceScanner connectionHelper;
    /**
     * Cleared before the LAN mesh search in handleDecode.
     */
    boolean mqttConnected = false;
    /**
     * Set when showScanTip is asked to stop the animation, and cleared by scanRunnable when
     * scanning resumes.
     */
    boolean scanTipVisible = false;
    private boolean scanAnimShowing = false;
    /**
     * Position of the current switch's group in the list from loadGroupNames; 0 is the default
     * label added at the front.
     */
    private int roomIndex = 0;
    /**
     * Channel slot (0, 1 or 2) that the name field, the icon popup and the restore action edit;
     * refreshSwitchUi moves the arrow marker under this slot.
     */
    private int iconIndex = 1;
    /**
     * True when the intent's type extra is 2; it keeps hostEnabled true for newer firmware and
     * opens the host panel checked in the device sheet, until a device has been added.
     */
    private boolean fromTypeTwo = false;
    NoScrollViewPager pager = null;
    /**
     * One bottom sheet reused for the device sheet and for every tip; each setContentView call
     * replaces what was shown before.
     */
    private QMUIBottomSheet tipDialog = null;
    /**
     * Whether the host-select panel is open; toggleHostSelect flips it after choosing the
     * animation.
     */
    boolean sheetExpanded = false;
    private int retryCount = 0;
    /**
     * Set by every onPause; onResume restarts the camera only after a pause, so the launch path
     * does not open the camera twice.
     */
    private boolean pausedOnce = false;
    /**
     * Set when a code is accepted; handleDecode ignores further results until scanRunnable clears
     * it.
     */
    private boolean scanLocked = false;
    /**
     * Set by openCameraPreview once openDriver returns; waitForPreview polls for this or for
     * previewOpenFailed before releasing the camera.
     */
    private volatile boolean previewReady = false;
    /**
     * Set when the last attempt to open the camera driver failed; waitForPreview stops polling then.
     */
    private volatile boolean previewOpenFailed = false;
    /**
     * Set by releaseCamera and cleared by openCamera. waitForPreview closes the driver only if it
     * is still set after the wait, so a reopen in between keeps the camera.
     */
    private volatile boolean previewPaused = false;

    /**
     * Posted 20 s after each connectBlufiDevice call. If EVENT_CONNECTED has not cleared
     * reconnectPending by then, it calls connect again on the same client.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            DeviceUtils.init();
            if (reconnectPending && blufiClient != null) {
                blufiClient.connect();
            }
        }
    };

    /**
     * Posted 15 s after the first scan start; if no device has been matched by then, it restarts
     * the scan once through retryBluetoothSearch.
     */
    private Runnable retryScanRunnable = new Runnable() {
        @Override
        public void run() {
            if (bleSearching) {
                retryBluetoothSearch();
            }
        }
    };

    /**
     * Returns the screen to scanning after a result has been handled. The order shows the
     * viewfinder, asks the manager for preview frames, lets the handler restart its preview,
     * restarts the inactivity timer, and only then clears scanLocked so handleDecode accepts the
     * next code.
     */
    Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewfinderView != null) {
                viewfinderView.setVisibility(View.VISIBLE);
            }
            requestCameraPreview();
            if (cameraHandler != null) {
                cameraHandler.startPreview();
            }
            if (cameraController != null) {
                cameraController.start();
            }
            scanTipVisible = false;
            scanLocked = false;
        }
    };

    /**
     * Rewinds the beep after each play so the next start() plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Reads the Wi-Fi name and password, bssid, mesh id, network name and type from the intent.
     * The bssid must parse as a MAC; if it does not, a snackbar shows and both bssidBytes and
     * hostId stay null, which the flag-1 path later reports as a bssid error.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        DeviceUtils.init();
        justCreated = true;
        setStatusBarColor(R.color.black);
        setTranslucentStatus(true);
        super.onCreate(savedInstanceState);
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        wifiName = getIntent().getStringExtra("wifi_name");
        wifiPass = getIntent().getStringExtra("wifi_pass");
        new StringBuilder("wifi:").append(wifiName).append(",wifipwd:").append(wifiPass);
        DeviceUtils.init();
        bssid = getIntent().getStringExtra("bssid");
        meshId = getIntent().getStringExtra("mesh_id");
        netName = getIntent().getStringExtra("net_name");
        // Only type 2 changes anything; other values and a missing extra leave fromTypeTwo false.
        if (getIntent().getIntExtra("type", 0) == 2) {
            fromTypeTwo = true;
        }
        new StringBuilder("bssid_oncreate:").append(bssid);
        DeviceUtils.init();
        // These bytes later become the mesh id in the configure params, so a device configured
        // here joins the mesh named by this bssid.
        bssidBytes = DeviceUtils.parseMacToBytes(bssid);
        if (bssidBytes == null) {
            showSnackbar(getResources().getString(R.string.error_bssid), 1);
            return;
        }
        hostId = bssid;
        DeviceUtils.init();
    }

    /**
     * Exit choice shown on back: the first action finishes without the exit extra (with the
     * refresh extra only when needRefresh is set), the second finishes with exit=true for the
     * caller.
     */
    private void showExitDialog() {
        new QMUIDialog.MessageDialogBuilder(this).setTitle(getResources().getString(R.string.exit))
                .setMessage(getResources().getString(R.string.return_or_jump_device))
                .addAction(getResources().getString(R.string.previous_page), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        finishWithResult(false);
                    }
                }).addAction(0, getResources().getString(R.string.device_page), 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        finishWithResult(true);
                    }
                }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Cancel keeps the screen; OK finishes with exit=true.
     */
    void showReturnDeviceDialog() {
        new QMUIDialog.MessageDialogBuilder(this).setTitle(getResources().getString(R.string.exit))
                .setMessage(getResources().getString(R.string.return_device_list_or_not))
                .addAction(getResources().getString(R.string.cancel), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, getResources().getString(R.string.softkey_ok), 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        finishWithResult(true);
                    }
                }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Back is always consumed here. Once a device has been added the success dialog comes first,
     * and the exit choice is reached through it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (addSucceeded) {
                showConfigSuccessDialog(false);
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the first focus change does anything. If the surface already exists the camera opens
     * here; otherwise surfaceCreated opens it later, since windowFocusHandled is then already
     * true.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!windowFocusHandled) {
            windowFocusHandled = true;
            new StringBuilder("onWindowFouc:").append(windowFocusHandled).append(",hasSuf:").append(surfaceReady);
            DeviceUtils.init();
            if (surfaceReady) {
                SurfaceHolder holder = surfaceView.getHolder();
                viewfinderView.setVisibility(View.VISIBLE);
                openCamera(holder);
            }
        }
    }

    /**
     * Black top bar with a back button and the search title; handleBack gives the same choice as
     * the hardware back key.
     */
    @Override
    public void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        mTopBar.addLeftImageButton(R.drawable.white_back, R.id.toolbar_left_view).setOnClickListener(new CaptureBackClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.search_device));
    }

    void handleBack() {
        if (addSucceeded) {
            showConfigSuccessDialog(false);
            return;
        }
        showExitDialog();
    }

    /**
     * Null MACs are ignored; the list is created on first use.
     */
    private void rememberMac(String mac) {
        if (mac == null) {
            return;
        }
        if (scannedMacs == null) {
            scannedMacs = new ArrayList<>();
        }
        scannedMacs.add(mac);
    }

    /**
     * Runs StatusQueryFunc on an io thread with this host and bssid; the chain is dropped on
     * DESTROY and its result is discarded.
     */
    private void fetchMeshInfo(String host, String meshBssid) {
        Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .flatMap(new StatusQueryFunc(this, host, meshBssid)).subscribe();
    }

    /**
     * Publishes the host id topic, then sends an MQTT status query for deviceMac with the current
     * kind, host and pan id; the answer arrives in onTopicResult or onTimeout. When host or bssid
     * is null it skips the query and calls onTimeout at once. Always returns a single true.
     */
    Observable queryDeviceStatus(String host, String meshBssid) {
        sendHostId(host);
        DeviceUtils.init();
        if (meshBssid != null && host != null) {
            if (mqttClient == null) {
                mqttClient = initMqttClient(this);
            }
            // Set before the query so an answer arriving quickly on another thread is not dropped
            // by onTopicResult.
            queryPending = true;
            Switch info = new Switch();
            info.setSwtichKind(switchKind);
            info.setSwtichMac(deviceMac);
            info.setHostId(host);
            info.setPanId(panId);
            mqttClient.queryStatus(info);
        } else {
            DeviceUtils.init();
            onTimeout(deviceMac);
        }
        return Observable.just(Boolean.valueOf(true));
    }

    /**
     * Hides the viewfinder and stops the preview so no further codes are decoded while a device is
     * handled; scanRunnable undoes both.
     */
    private void hideViewfinder() {
        if (viewfinderView != null) {
            viewfinderView.setVisibility(View.INVISIBLE);
        }
        if (CameraManager.getInstance() != null) {
            CameraManager.getInstance().stopPreview();
        }
    }

    /**
     * Creates the MQTT client on first use, then sends the host id with the current pan id.
     */
    private void sendHostId(String host_sn) {
        if (mqttClient == null) {
            mqttClient = initMqttClient(this);
        }
        mqttClient.sendTopicOnServer(panId, host_sn);
    }

    /**
     * Shows the search tip and runs the restart chain on an io thread, with its follow-up action
     * on the main thread; the chain is dropped on DESTROY.
     */
    private void startBluetoothSearch() {
        showScanTip(getResources().getString(R.string.start_bluetooth_search), false);
        Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .flatMap(new CaptureRestartBleFunc(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new CaptureScheduleRetryAction(this));
    }

    /**
     * Stops a running scan, waits 2 s, then starts a new scan with the same callback and marks the
     * search active. The sleep blocks the calling thread, so this belongs on the io thread of the
     * chain that calls it.
     */
    Observable restartBle() {
        if (bleSearching) {
            EspBleUtils.stopScanBle(deviceCallback);
        }
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        EspBleUtils.startScanBle(deviceCallback);
        bleSearching = true;
        return Observable.just(Boolean.valueOf(true));
    }

    /**
     * Posts retryScanRunnable 15 s ahead on the tip view; nothing is posted when the search has
     * already stopped or the view is missing.
     */
    void scheduleRetry() {
        if (bleSearching && findInfoText != null) {
            findInfoText.postDelayed(retryScanRunnable, 15000L);
        }
    }

    /**
     * Second search attempt with its own tip; its chain ends in the failure timeout instead of
     * another retry.
     */
    public void retryBluetoothSearch() {
        showScanTip(getResources().getString(R.string.re_bluetooth_search), false);
        Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .flatMap(new CaptureRestartBleAsyncFunc(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new CaptureFailTimeoutAction(this));
    }

    /**
     * Same steps as restartBle, used by the retry chain.
     */
    Observable restartBleAsync() {
        if (bleSearching) {
            EspBleUtils.stopScanBle(deviceCallback);
        }
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        EspBleUtils.startScanBle(deviceCallback);
        bleSearching = true;
        return Observable.just(Boolean.valueOf(true));
    }

    /**
     * If the search is still running 15 s later, stops it and shows the Bluetooth-failure tip
     * (flag 0).
     */
    void scheduleFailTimeout() {
        if (bleSearching && findInfoText != null) {
            findInfoText.postDelayed(() -> {
                if (bleSearching) {
                    stopBleScan();
                    showHomekitTip(0);
                }
            }, 15000L);
        }
    }

    /**
     * Clears the flag before stopping, so pending retry and timeout runnables find it false and do
     * nothing.
     */
    public void stopBleScan() {
        bleSearching = false;
        EspBleUtils.stopScanBle(deviceCallback);
    }

    /**
     * MQTT answer for a queried device. Answers for another MAC or of another type are ignored. In
     * pairing mode a device already in the database is reported as existing, remembered and
     * scanning resumes. Otherwise the first answer while queryPending takes the kind and value and
     * starts the save.
     */
    @Override
    public void onTopicResult(String mac, Object data) {
        new StringBuilder("query_mac:").append(mac);
        if (mac == null || !mac.equals(deviceMac)) {
            return;
        }
        if (!(data instanceof RSSwitchInfo)) {
            return;
        }
        RSSwitchInfo info = (RSSwitchInfo) data;
        if (info == null) {
            return;
        }
        if (pairingMode && SwitchDao.getInstance().hasSwitch(deviceMac)) {
            showScanTip(getResources().getString(R.string.deviceexist), false);
            rememberMac(deviceMac);
            resumeScan();
            return;
        }
        // queryPending makes only the first matching answer start startConfigFlow; later answers
        // for the same MAC only hide the loading view.
        if (queryPending) {
            queryPending = false;
            switchKind = info.getSwitchKind();
            switchValue = info.getSwitchValue();
            startConfigFlow();
        }
        hideLoading(1);
    }

    /**
     * Fallback chain when the MQTT query gets no answer. The first call per code asks the server
     * for the device's mesh id and retries the status query with it; every malformed or empty
     * reply calls onTimeout again, which then takes the second stage: a Bluetooth search in
     * pairing mode, or the failure tip otherwise.
     */
    @Override
    public void onTimeout(String mac) {
        queryPending = false;
        // idQueried makes the server lookup happen once, so the recursive calls below end in the
        // second stage instead of looping.
        if (!idQueried) {
            idQueried = true;
            JSONObject l8Info = new JSONObject();
            l8Info.put("method", "get_l8_mesh_id_when_scan");
            l8Info.put("device_id", deviceMac);
            l8Info.put("user_id", app.getUserUid());
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), l8Info.toJSONString());
            RetrofitFactory.createService(DeviceService.class).httpRequestForJsonStr(body).compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                if (response == null) {
                    onTimeout(deviceMac);
                    return;
                }
                String json;
                try {
                    json = response.string();
                } catch (IOException e) {
                    e.printStackTrace();
                    json = null;
                }
                // Only a body that starts with { and ends with } is parsed; anything else,
                // including a read error, falls to the second stage.
                if (!TextUtils.isEmpty(json) && json.startsWith("{") && json.endsWith("}")) {
                    JSONObject respObj = JSONObject.parseObject(json);
                    if (respObj == null) {
                        onTimeout(deviceMac);
                        return;
                    }
                    if (!respObj.containsKey("code")) {
                        onTimeout(deviceMac);
                        return;
                    }
                    int code = respObj.getIntValue("code");
                    // 402: in pairing mode the device may still be unconfigured, so the flow moves
                    // on to the Bluetooth fallback; otherwise the failure tip shows.
                    if (code == 402) {
                        Toaster.showToast("This device is not yours");
                        if (pairingMode) {
                            onTimeout(deviceMac);
                            return;
                        }
                        showScanTip(getResources().getString(R.string.get_device_info_fail), true);
                        showHomekitTip(1);
                        return;
                    }
                    if (code == 401) {
                        Toaster.showToast("upload parameter error");
                        showScanTip(getResources().getString(R.string.get_device_info_fail), true);
                        showHomekitTip(1);
                        return;
                    }
                    if (!respObj.containsKey("mesh_id")) {
                        onTimeout(deviceMac);
                        return;
                    }
                    String meshId1 = respObj.getString("mesh_id");
                    if (TextUtils.isEmpty(meshId1)) {
                        onTimeout(deviceMac);
                        return;
                    }
                    // The mesh id is passed as both host and bssid, and in pairing mode
                    // saveSwitchInfo later stores it as the host id.
                    newMeshId = meshId1;
                    meshIdToUse = newMeshId;
                    Toaster.showToast("new bssid:" + newMeshId);
                    fetchMeshInfo(meshIdToUse, newMeshId);
                    return;
                }
                onTimeout(deviceMac);
            }, new CaptureInfoFailedAction(this));
            return;
        }
        // Second stage: clears the mesh id, switches to the unconfigured mode and searches by
        // Bluetooth for the same MAC.
        if (pairingMode) {
            meshIdToUse = null;
            newMeshId = null;
            scanMode = 0;
            showScanTip(getResources().getString(R.string.found_unconfigure_device_tip), false);
            startBluetoothSearch();
            return;
        }
        showScanTip(getResources().getString(R.string.get_device_info_fail), true);
        showHomekitTip(1);
    }

    /**
     * Writes the configure block for the connected device as one write. Each record is a tag byte,
     * a length byte and the data: 1 SSID, 2 password, 3 and 4 mesh id, 6 host mode, 7 time zone,
     * and 8 server address for firmware 10022 and later.
     */
    private void sendConfigureData(BlufiConfigureParams params) {
        String ssid = params.getStaSSID();
        byte[] meshIdBytes = params.getMeshID();
        String password = params.getStaPassword();
        byte[] passwordBytes = null;
        byte[] ssidBytes;
        if (ssid == null) {
            ssidBytes = null;
        } else {
            ssidBytes = ssid.getBytes();
        }
        if (password != null) {
            passwordBytes = password.getBytes();
        }
        int ssidLength = ssidBytes == null ? 0 : ssidBytes.length;
        int passwordLength = passwordBytes == null ? 0 : passwordBytes.length;
        int meshIdLength = meshIdBytes == null ? 0 : meshIdBytes.length;
        // Six records of 2 header bytes is 12, plus 1 host byte and 2 time bytes. For example a
        // 4-byte SSID, an 8-byte password and a 6-byte mesh id give 4 + 8 + 12 + 15 = 39 bytes,
        // and 139 with record 8.
        paramLength = ssidLength + passwordLength + meshIdLength * 2 + 1 + 2 + 12;
        if (firmwareVersion >= 10022) {
            // Record 8 adds 2 header bytes and 98 data bytes: 96 address bytes and 2 trailing
            // bytes.
            paramLength = paramLength + 98 + 2;
        }
        byte[] data = new byte[paramLength];
        String timeZone = DeviceUtils.getTimeZoneOffset();
        new StringBuilder("timeZone6:").append(timeZone);
        DeviceUtils.init();
        int hour;
        int minute;
        // The offset text is read as HHMM after its sign. Positive offsets of 12 hours or less
        // keep their hour, so "+0530" gives 5 and 30; hours of 13 or more become hour + 17, so
        // "+1345" gives 30 and 45. Negative offsets add 12, so "-0800" gives 20 and 0. Text
        // without a sign or with non-digits gives 0 and 0.
        if (timeZone.startsWith("+")) {
            String offset = timeZone.replace("+", "").trim();
            if (DeviceUtils.isNumeric(offset)) {
                int value = Integer.parseInt(offset);
                hour = value / 100;
                minute = value % 100;
                if (hour >= 13) {
                    hour -= 12;
                    hour += 29;
                }
            } else {
                minute = 0;
                hour = 0;
            }
        } else if (timeZone.startsWith("-")) {
            String offset = timeZone.replace("-", "").trim();
            if (DeviceUtils.isNumeric(offset)) {
                int value = Integer.parseInt(offset);
                hour = value / 100 + 12;
                minute = value % 100;
            } else {
                minute = 0;
                hour = 0;
            }
        } else {
            minute = 0;
            hour = 0;
        }
        // Hour and minute bytes of record 7, encoded as traced above.
        byte[] timeData = {(byte) hour, (byte) minute};
        // TLV records: 1 ssid, 2 password, 3 and 4 mesh id, 6 host mode, 7 time zone, 8 server address
        data[0] = 1;
        // Lengths are written as single bytes, so each field is expected to stay under 256 bytes.
        data[1] = (byte) ssidLength;
        int index = 2;
        for (int i = 0; i < ssidLength; i++) {
            data[index++] = ssidBytes[i];
        }
        data[index++] = 2;
        data[index++] = (byte) passwordLength;
        for (int i = 0; i < passwordLength; i++) {
            data[index++] = passwordBytes[i];
        }
        data[index++] = 3;
        // The mesh id length byte is kept so record 4 can repeat it.
        byte meshIdLengthByte = data[index++] = (byte) meshIdLength;
        for (int i = 0; i < meshIdLength; i++) {
            data[index++] = meshIdBytes[i];
        }
        data[index++] = 4;
        data[index++] = meshIdLengthByte;
        for (int i = 0; i < meshIdLength; i++) {
            data[index++] = meshIdBytes[i];
        }
        data[index++] = 6;
        data[index++] = 1;
        // Host mode record: a single data byte, 2 when host mode is off and 0 when it is on.
        if (!hostEnabled) {
            data[index++] = 2;
        } else {
            data[index++] = 0;
        }
        new StringBuilder("hostEnable:").append(hostEnabled);
        DeviceUtils.init();
        data[index++] = 7;
        data[index++] = 2;
        data[index++] = timeData[0];
        data[index++] = timeData[1];
        // The index check keeps record 8 out of a buffer sized for older firmware.
        if (firmwareVersion >= 10022 && index < paramLength) {
            DeviceUtils.init();
            data[index++] = 8;
            data[index++] = 98;
            byte[] serverBytes = "www.cloudhub.example".getBytes();
            int serverLength = serverBytes.length;
            // The address is copied into exactly 96 bytes: a shorter address is zero-padded and a
            // longer one is cut off.
            for (int i = 0; i < 96; i++) {
                if (i < serverLength) {
                    data[index++] = serverBytes[i];
                } else {
                    data[index++] = 0;
                }
            }
            // These fill the last two bytes of the buffer; index is not advanced after them
            // because nothing follows.
            data[index] = 34;
            data[index + 1] = -72;
        }
        new StringBuilder("-ssid:").append(Arrays.toString(ssidBytes));
        DeviceUtils.init();
        new StringBuilder("-pass:").append(Arrays.toString(passwordBytes));
        DeviceUtils.init();
        new StringBuilder("-meshId:").append(Arrays.toString(meshIdBytes));
        DeviceUtils.init();
        // connectBlufiDevice asked for an MTU of paramLength + 4, so the whole block is meant to
        // fit in this one write.
        if (blufiClient != null) {
            blufiClient.writeData(data);
        }
    }

    /**
     * Handles BlufiClient events and moves the device through connect, info query and configure.
     * Several branches sleep or write, and UI work is sent to the main thread.
     */
    void onBlufiEvent(BlufiConfigureParams params, int type, String log, byte[] customData) {
        new StringBuilder("-type:").append(type).append(",msg:").append(log);
        DeviceUtils.init();
        new StringBuilder("Thread:").append(Thread.currentThread().getName());
        DeviceUtils.init();
        // This may run off the main thread, so UI changes go through showScanTip or runOnUiThread.
        switch (type) {
            // Clearing reconnectPending stops the 20 s reconnect runnable from connecting again.
            case BlufiEvents.EVENT_CONNECTED:
                bleConnected = true;
                reconnectPending = false;
                showScanTip(getResources().getString(R.string.bluetooth_connect), false);
                DeviceUtils.init();
                return;
            case BlufiEvents.EVENT_DISCONNECTED: {
                new StringBuilder("DEVICE_DISCONNECTED:").append(log).append(" ignoreDisconnect:").append(ignoreDisconnect)
                        .append(", configureOk:").append(configureOk);
                DeviceUtils.init();
                // After the device has answered during configuring, or after event 21, the drop of
                // the link is expected and ignored.
                if (ignoreDisconnect) {
                    return;
                }
                bleConnected = false;
                configuring = false;
                configQuerying = false;
                // After a completed configure the link is left down; the save has already started.
                if (configureOk) {
                    return;
                }
                showScanTip(getResources().getString(R.string.bluetooth_disconnect_reconnect), false);
                // Waits 2 s on the callback thread, then reconnects the same client; the ready
                // event that follows resumes from the flags kept above.
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                blufiClient.connect();
                new StringBuilder("deviceDisConnected:").append(log);
                DeviceUtils.init();
                return;
            }
            case BlufiEvents.EVENT_DISCOVER_FAILED:
                showScanTip("Discover service failed", true);
                new StringBuilder("discoverServiceFailed:").append(log);
                DeviceUtils.init();
                return;
            case BlufiEvents.EVENT_MTU_OK:
                new StringBuilder("SET_MTU_SUCCESS:").append(log);
                DeviceUtils.init();
                return;
            case BlufiEvents.EVENT_MTU_FAILED:
                showScanTip("Request mtu size failed", true);
                return;
            case 18:
                return;
            case BlufiEvents.EVENT_WRITE_FAILED:
                showScanTip(log, true);
                return;
            case BlufiEvents.EVENT_CUSTOM_DATA: {
                new StringBuilder("RECEIVE_CUSTOM_DATA:").append(log).append(" isConfigureQuering:").append(configQuerying)
                        .append(", isConfiguring:").append(configuring);
                DeviceUtils.init();
                // An answer while configuring means the device accepted the block, so the
                // disconnect that follows must not reconnect.
                if (configuring) {
                    ignoreDisconnect = true;
                }
                new StringBuilder("RECEIVE_CUSTOM_DATA:").append(customData == null ? "null" : Arrays.toString(customData))
                        .append(" isConfigureQuering:").append(configQuerying).append(", isConfiguring:").append(configuring);
                DeviceUtils.init();
                // Answers shorter than 9 bytes are ignored. Byte 0 is read unsigned, so -80
                // becomes 176, while byte 2 is kept signed as the value.
                if (customData != null && customData.length >= 9) {
                    switchKind = customData[0] < 0 ? customData[0] + 256 : (int) customData[0];
                    switchValue = customData[2];
                    // From firmware 10024 the flags tell the two answers apart: configuring alone
                    // means the block was accepted and the save starts; configQuerying alone means
                    // the info answer, which opens the device sheet. Both or neither set does
                    // nothing.
                    if (firmwareVersion >= 10024) {
                        if (!configQuerying && configuring) {
                            configureOk = true;
                            configuring = false;
                            startConfigFlow();
                            return;
                        }
                        if (configQuerying && !configuring) {
                            infoQueried = true;
                            configQuerying = false;
                            // The sheet is built on the main thread because this handler may run
                            // on the Bluetooth callback thread.
                            runOnUiThread(() -> {
                                if (configDialog == null || !configDialog.isShowing()) {
                                    selectedIcon = -1;
                                    if (deviceMac != null) {
                                        // An existing database record keeps its names and images
                                        // but takes the new kind, value and host; an unknown
                                        // device gets a fresh record with the default names for
                                        // its kind.
                                        currentSwitch = SwitchDao.getInstance().getSwitchByMac(deviceMac);
                                    }
                                    if (currentSwitch == null) {
                                        currentSwitch = new Switch();
                                        currentSwitch.setSwitchValue(switchValue);
                                        currentSwitch.setSwtichKind(switchKind);
                                        currentSwitch.setSwtichMac(deviceMac);
                                        // The host id is the bssid upper-cased without colons, so
                                        // aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF.
                                        currentSwitch.setHostId(bssid.toUpperCase().replace(":", ""));
                                        currentSwitch.setGroupKind(0);
                                        setDefaultSwitchNames(currentSwitch);
                                    } else {
                                        currentSwitch.setSwitchValue(switchValue);
                                        currentSwitch.setSwtichKind(switchKind);
                                        currentSwitch.setHostId(bssid.toUpperCase().replace(":", ""));
                                    }
                                    showLoading(1);
                                    // Reset before loadGroupNames, which moves it to the current
                                    // group's position when it finds that group.
                                    roomIndex = 0;
                                    Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(ActivityEvent.DESTROY))
                                            .subscribeOn(Schedulers.io()).flatMap(new CaptureGroupNamesFunc(this)).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(o -> {
                                        hideLoading(1);
                                        List list = (List) o;
                                        int groupIndex = roomIndex;
                                        if (tipDialog == null) {
                                            tipDialog = new QMUIBottomSheet(this);
                                        }
                                        tipDialog.setContentView(R.layout.l8_find_device_layout);
                                        View contentView = tipDialog.getContentView();
                                        TextView saveBtn = (TextView) contentView.findViewById(R.id.save_btn);
                                        TextView cancelBtn = (TextView) contentView.findViewById(R.id.cancel_btn);
                                        LinearLayout addRoomBtn = (LinearLayout) contentView.findViewById(R.id.add_room_btn);
                                        leftIcon = (ImageView) contentView.findViewById(R.id.device_left_img);
                                        deviceNameEdit = (EditText) contentView.findViewById(R.id.device_left_text);
                                        item1Icon = (ImageView) contentView.findViewById(R.id.device_item1);
                                        item2Icon = (ImageView) contentView.findViewById(R.id.device_item2);
                                        item3Icon = (ImageView) contentView.findViewById(R.id.device_item3);
                                        curtainSeekBar = (MySeekBar) contentView.findViewById(R.id.device_newcurtain_seekbar);
                                        item1Name = (TextView) contentView.findViewById(R.id.device_name1);
                                        item2Name = (TextView) contentView.findViewById(R.id.device_name2);
                                        item3Name = (TextView) contentView.findViewById(R.id.device_name3);
                                        item1Layout = (RelativeLayout) contentView.findViewById(R.id.device_item1_layout);
                                        item2Layout = (RelativeLayout) contentView.findViewById(R.id.device_item2_layout);
                                        item3Layout = (RelativeLayout) contentView.findViewById(R.id.device_item3_layout);
                                        curtainLayout = (RelativeLayout) contentView.findViewById(R.id.device_curtain_layout);
                                        curtainName = (TextView) contentView.findViewById(R.id.curtain_name);
                                        roomLeftArrow = (LinearLayout) contentView.findViewById(R.id.room_left_arrow);
                                        roomMiddleArrow = (LinearLayout) contentView.findViewById(R.id.room_middle_arrow);
                                        roomRightArrow = (LinearLayout) contentView.findViewById(R.id.room_right_arrow);
                                        nameIconLayout = (LinearLayout) contentView.findViewById(R.id.name_icon_layout);
                                        roomRightText = (TextView) contentView.findViewById(R.id.room_right);
                                        moreIcon = (LinearLayout) contentView.findViewById(R.id.more_img);
                                        ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
                                        LinearLayout rootView = (LinearLayout) contentView.findViewById(R.id.root_view);
                                        FrameLayout host_arrow_layout = (FrameLayout) contentView.findViewById(R.id.host_arrow_layout);
                                        TextView host_select_text = (TextView) contentView.findViewById(R.id.host_select_text);
                                        ImageView host_arrow_img = (ImageView) contentView.findViewById(R.id.host_arrow_img);
                                        LinearLayout host_select_layout = (LinearLayout) contentView.findViewById(R.id.host_select_layout);
                                        // The host-mode switch is offered only from firmware
                                        // 10201; below that the panel and its arrow are hidden and
                                        // hostEnabled keeps the value set in handleDecode.
                                        if (firmwareVersion < 10201) {
                                            host_arrow_layout.setVisibility(View.GONE);
                                            host_select_layout.setVisibility(View.GONE);
                                        } else {
                                            host_arrow_layout.setVisibility(View.VISIBLE);
                                            CheckBox host_select_btn = (CheckBox) contentView.findViewById(R.id.host_select_btn);
                                            host_select_btn.setButtonDrawable(QMUIResHelper.getAttrDrawable(this,
                                                    R.attr.qmui_common_list_item_switch));
                                            contentView.findViewById(R.id.host_select_text);
                                            host_select_layout.setVisibility(View.GONE);
                                            host_select_btn.setOnCheckedChangeListener(new CaptureCheckedChangeListener(this));
                                            sheetExpanded = false;
                                            // For type 2 before any device was added, the panel
                                            // opens with the switch checked, matching hostEnabled
                                            // = true from handleDecode.
                                            if (fromTypeTwo && !addSucceeded) {
                                                host_arrow_img.setRotation(-90.0F);
                                                host_select_layout.setVisibility(View.VISIBLE);
                                                host_select_btn.setChecked(true);
                                                sheetExpanded = true;
                                            } else {
                                                host_select_layout.setVisibility(View.GONE);
                                                host_arrow_img.setRotation(90.0F);
                                                host_select_btn.setChecked(false);
                                            }
                                            String host_enable_tip = getResources().getString(R.string.host_enable_tip);
                                            String host_enable_key = getResources().getString(R.string.host_enable_key);
                                            SpannableString host_enable_spannable = new SpannableString(host_enable_tip);
                                            // Colors and bolds the key phrase inside the tip so it
                                            // stands out from the rest of the text.
                                            int keyIndex = host_enable_tip.indexOf(host_enable_key);
                                            int keyLastIndex = host_enable_key.length() + keyIndex;
                                            if (keyLastIndex > keyIndex) {
                                                host_enable_spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                                                        R.color.bg_color_new)), keyIndex, keyLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                host_enable_spannable.setSpan(new StyleSpan(Typeface.BOLD), keyIndex, keyLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                            host_select_text.setText(host_enable_spannable);
                                            host_arrow_img.setOnClickListener(new CaptureHostArrowListener(this, host_arrow_img,
                                                    host_select_layout, scrollView));
                                        }
                                        rootView.setOnClickListener(new CaptureHideKeyboardClickListener(this));
                                        moreIcon.setVisibility(View.INVISIBLE);
                                        // groupIndex was set on the io thread by loadGroupNames
                                        // before this subscriber ran.
                                        roomRightText.setText((CharSequence) list.get(groupIndex));
                                        addRoomBtn.setOnClickListener(new CaptureAddRoomClickListener(this, list));
                                        roomPicker = (WheelPicker) contentView.findViewById(R.id.room_picker);
                                        roomPicker.setCyclic(false);
                                        roomPicker.setData(list);
                                        roomPicker.setSelectedItemPosition(groupIndex);
                                        roomPicker.setOnItemSelectedListener(new CaptureWheelPickerListener(this));
                                        int kind = currentSwitch.getSwtichKind();
                                        leftIcon.setOnClickListener(new CaptureIconPopupClickListener(this));
                                        // Single-channel kinds (none of the listed families) edit
                                        // the middle slot, and curtains also get the seek bar
                                        // listener. Two-channel kinds start on slot 0, motor and
                                        // scene kinds on slot 0, the rest of the listed families
                                        // on slot 1, and they all get tap listeners for the three
                                        // channel items.
                                        if (!DeviceUtils2.isThreeChannelKind(kind) && !DeviceUtils2.isTwoChannelKind(kind)
                                                && !DeviceUtils2.isTimerKind(kind) && !DeviceUtils2.isSocketKind(kind)
                                                && kind != 104 && !DeviceUtils2.isColorKind(kind) && kind != 105
                                                && !DeviceUtils2.isSceneKind(kind)) {
                                            if (DeviceUtils2.isCurtainKind(kind)) {
                                                iconIndex = 1;
                                                refreshSwitchUi(kind, 1);
                                                curtainSeekBar.setOnSeekBarChangeListener(new CurtainSeekBarListener(this));
                                            } else {
                                                iconIndex = 1;
                                                refreshSwitchUi(kind, 1);
                                            }
                                        } else {
                                            if (!DeviceUtils2.isMotorKind(kind) && !DeviceUtils2.isSceneKind(kind)) {
                                                if (DeviceUtils2.isTwoChannelKind(kind)) {
                                                    iconIndex = 0;
                                                    refreshSwitchUi(kind, 0);
                                                } else {
                                                    iconIndex = 1;
                                                    refreshSwitchUi(kind, 1);
                                                }
                                            } else {
                                                iconIndex = 0;
                                                refreshSwitchUi(kind, 0);
                                            }
                                            item1Layout.setOnClickListener(new CaptureItem1ClickListener(this, kind));
                                            item2Layout.setOnClickListener(new CaptureItem2ClickListener(this, kind));
                                            item3Layout.setOnClickListener(new CaptureItem3ClickListener(this, kind));
                                        }
                                        saveBtn.setOnClickListener(new CaptureSaveClickListener(this));
                                        cancelBtn.setOnClickListener(new CaptureResetClickListener(this));
                                        // The sheet cannot be cancelled by back or an outside
                                        // touch, so the save or cancel button has to close it.
                                        if (!tipDialog.isShowing()) {
                                            tipDialog.show();
                                        }
                                        tipDialog.setCancelable(false);
                                        tipDialog.setCanceledOnTouchOutside(false);
                                    });
                                }
                            });
                            return;
                        }
                        break;
                    }
                    // Firmware older than 10024 has no info query, so any answer of 9 or more
                    // bytes counts as the configure answer.
                    configureOk = true;
                    configuring = false;
                    startConfigFlow();
                    return;
                }
                return;
            }
            case 21:
                // Marks the coming disconnect as expected and shows an alert on the main thread;
                // its cancel listener decides what follows.
                ignoreDisconnect = true;
                runOnUiThread(() -> {
                    AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
                    dialog.show();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.new_alert_layout);
                    window.setLayout(-2, -2);
                    dialog.setOnCancelListener(new CaptureCancelListener(this));
                });
                break;
            // Services are ready. Nothing happens after a completed configure. If the info answer
            // came earlier on this connection the names, icons and configure block are sent.
            // Firmware below 10024 gets the configure block at once. Newer firmware is first asked
            // for its kind and value with a three-byte query.
            case BlufiEvents.EVENT_READY: {
                new StringBuilder("discoverServiceAndCharacterSuccess:").append(infoQueried).append(",isoK?").append(configureOk);
                DeviceUtils.init();
                if (configureOk) {
                    return;
                }
                // infoQueried is reset only in connectBlufiDevice, so a ready event after a
                // reconnect of the same client goes straight to configureAsync.
                if (infoQueried && !configureOk) {
                    configuring = true;
                    showScanTip(getResources().getString(R.string.configuring), false);
                    configureAsync(params);
                    return;
                }
                new StringBuilder("discoverServiceAndCharacterSuccess_ver:").append(firmwareVersion);
                DeviceUtils.init();
                if (firmwareVersion < 10024) {
                    showScanTip(getResources().getString(R.string.configuring), false);
                    configuring = true;
                    sendConfigureData(params);
                    return;
                }
                if (!infoQueried) {
                    showScanTip(getResources().getString(R.string.start_query_device_info), false);
                    // asks the device for its kind and current value
                    byte[] queryCommand = {47, 1, 1};
                    // configQuerying is set only when a client exists to write, so the custom-data
                    // handler treats the next answer as the info answer.
                    if (blufiClient != null) {
                        configQuerying = true;
                        blufiClient.writeData(queryCommand);
                    }
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills default channel names by kind. Single-channel kinds set only name 2, two-channel kinds
     * names 1 and 3, three-channel kinds all three; kinds not listed keep whatever names they had.
     * A null record is ignored.
     */
    private void setDefaultSwitchNames(Switch info) {
        if (info == null) {
            return;
        }
        int kind = info.getSwtichKind();
        switch (kind) {
            case 74:
            case 83:
            case 97:
            case 107:
                info.setSwitchName2(getResources().getString(R.string.light_name));
                return;
            case 75:
            case 84:
            case 98:
                info.setSwitchName1(getResources().getString(R.string.light_name_1));
                info.setSwitchName3(getResources().getString(R.string.light_name_2));
                return;
            case 76:
            case 85:
                info.setSwitchName1(getResources().getString(R.string.light_name_1));
                info.setSwitchName2(getResources().getString(R.string.light_name_2));
                info.setSwitchName3(getResources().getString(R.string.light_name_3));
                return;
            case 77:
                info.setSwitchName2(getResources().getString(R.string.dimmer_name));
                return;
            case 78:
                info.setSwitchName1(getResources().getString(R.string.fan_name_1));
                info.setSwitchName2(getResources().getString(R.string.fan_name_2));
                info.setSwitchName3(getResources().getString(R.string.fan_name_3));
                return;
            case 79:
                info.setSwitchName1(getResources().getString(R.string.scene_switch_name1));
                info.setSwitchName2(getResources().getString(R.string.scene_switch_name2));
                info.setSwitchName3(getResources().getString(R.string.scene_switch_name3));
                return;
            case 80:
            case 86:
            case 99:
                info.setSwitchName1(getResources().getString(R.string.curtain_open));
                info.setSwitchName2(getResources().getString(R.string.new_curtain_name));
                info.setSwitchName3(getResources().getString(R.string.curtain_close));
                return;
            case 81:
                info.setSwitchName2(getResources().getString(R.string.irrepeater));
                return;
            case 82:
                info.setSwitchName2(getResources().getString(R.string.socket_name));
                return;
            case 103:
            case 114:
                info.setSwitchName2(getResources().getString(R.string.thermostat_name));
                return;
            case 104:
                info.setSwitchName2(getResources().getString(R.string.boiler_name));
                return;
            case 105:
                info.setSwitchName1(getResources().getString(R.string.thermostat_name));
                info.setSwitchName2(getResources().getString(R.string.light_name_1));
                info.setSwitchName3(getResources().getString(R.string.light_name_2));
                return;
            case 106:
                info.setSwitchName2("Voltage Sensor");
                return;
            case 108:
                info.setSwitchName2(getResources().getString(R.string.led_strip_name));
                return;
            case 110:
                info.setSwitchName2(getResources().getString(R.string.gas_alarm));
                return;
            case 111:
                info.setSwitchName2(getResources().getString(R.string.smoke_alarm));
                return;
            case 112:
                info.setSwitchName2(getResources().getString(R.string.ir_alarm));
                return;
            default:
                return;
        }
    }

    /**
     * Failure tip text plus the reset help sheet (flag 1).
     */
    void showGetInfoFailed() {
        showScanTip(getResources().getString(R.string.get_device_info_fail), true);
        showHomekitTip(1);
    }

    /**
     * In pairing mode a network failure goes into the onTimeout fallback; otherwise it asks for a
     * network check and resumes scanning.
     */
    void checkNetworkAndScan() {
        if (pairingMode) {
            onTimeout(deviceMac);
            return;
        }
        showScanTip(getResources().getString(R.string.connectnetandcheck), false);
        resumeScan();
    }

    /**
     * Updates the tip text on the main thread, so any thread may call it; an empty tip is ignored.
     * stopAnim true hides the busy indicator and marks a final tip; false shows the indicator
     * unless it is already showing. The invalid-id tip also hides the viewfinder.
     */
    private void showScanTip(String tip, boolean stopAnim) {
        if (TextUtils.isEmpty(tip)) {
            return;
        }
        runOnUiThread(() -> {
            if (findInfoText != null) {
                findInfoText.setText(tip);
            }
            if (tip.contains(getResources().getString(R.string.invalid_device_id)) && viewfinderView != null) {
                viewfinderView.setVisibility(View.INVISIBLE);
            }
            if (stopAnim) {
                scanTipVisible = true;
                if (scanAnim != null) {
                    scanAnimShowing = false;
                    scanAnim.hide();
                    return;
                }
            } else {
                if (scanAnimShowing) {
                    return;
                }
                if (scanAnim != null) {
                    scanAnimShowing = true;
                    scanAnim.show();
                }
            }
        });
    }

    /**
     * Sets the selected channel's image id back to 0, redraws the sheet and closes the icon popup.
     */
    void applyImageChoice() {
        if (iconIndex == 0) {
            currentSwitch.setImageId1(0);
        } else if (iconIndex == 1) {
            currentSwitch.setImageId2(0);
        } else {
            currentSwitch.setImageId3(0);
        }
        refreshSwitchUi(currentSwitch.getSwtichKind(), iconIndex);
        popupWindow.dismiss();
    }

    /**
     * Acts only when the name field has focus, so taps elsewhere leave an unrelated keyboard
     * alone.
     */
    private void hideKeyboard() {
        if (deviceNameEdit != null && deviceNameEdit.isFocused()) {
            DeviceUtils.init();
            closeKeyBoard(deviceNameEdit);
            deviceNameEdit.clearFocus();
        }
    }

    /**
     * Help sheet after a failure: flag 0 shows the Bluetooth-scan text, any other value the
     * search-failed text. The picture is made square from its laid-out width once, then the layout
     * listener removes itself. OK and back both resume scanning.
     */
    private void showHomekitTip(int flag) {
        if (tipDialog == null) {
            tipDialog = new QMUIBottomSheet(this);
        }
        tipDialog.setContentView(R.layout.l8_homekit_tip_layout);
        View contentView = tipDialog.getContentView();
        TextView title = (TextView) contentView.findViewById(R.id.tip_title);
        title.setText(getResources().getString(R.string.tips));
        TextView content = (TextView) contentView.findViewById(R.id.tip_content);
        if (flag == 0) {
            content.setText(getResources().getString(R.string.l8_blue_scan_failed_tip));
        } else {
            content.setText(getResources().getString(R.string.l8_search_failed_tip));
        }
        content.setLineSpacing(DisplayUtil.dipToPx(this, 5.0F), 1.0F);
        TextView next = (TextView) contentView.findViewById(R.id.tip_next_text);
        next.setText(getResources().getString(R.string.dialog_ok));
        final ImageView img = (ImageView) contentView.findViewById(R.id.tip_img);
        img.setImageResource(R.drawable.l8_reset_pic);
        img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams) img.getLayoutParams();
                paramsImg.height = img.getWidth();
                paramsImg.width = img.getWidth();
                new StringBuilder("img_width:").append(paramsImg.width).append(",img_height:").append(paramsImg.height).append(",");
                DeviceUtils.init();
                img.setLayoutParams(paramsImg);
                img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        next.setOnClickListener(new CaptureScanAgainClickListener(this));
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelable(false);
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
        tipDialog.setOnKeyListener(new CaptureScanTipKeyListener(this));
    }

    /**
     * Closes the help sheet and resumes scanning with a fresh tip.
     */
    void scanAgain() {
        tipDialog.cancel();
        showScanTip(getResources().getString(R.string.l8_scan_again_search), false);
        resumeScan();
    }

    /**
     * Back on key-down does the same as OK; other keys are left to the dialog.
     */
    boolean handleScanKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            tipDialog.cancel();
            showScanTip(getResources().getString(R.string.l8_scan_again_search), false);
            resumeScan();
            return true;
        }
        return false;
    }

    /**
     * Two-page help sheet for a code that could not be parsed. Both pages come from the same
     * layout; the phrases in the tip strings are bolded or underlined only when found past index
     * 0. Swiping is off, so the first page's button and back are the only ways between the pages.
     */
    private void showInvalidIdTip() {
        Toaster.showToastFromResource(R.string.invalid_device_id);
        if (tipDialog == null) {
            tipDialog = new QMUIBottomSheet(this);
        }
        tipDialog.setContentView(R.layout.l8_connect_tip_layout);
        final View contentView1 = View.inflate(this, R.layout.l8_homekit_tip_layout, null);
        final View contentView = View.inflate(this, R.layout.l8_homekit_tip_layout, null);
        TextView title1 = (TextView) contentView1.findViewById(R.id.tip_title);
        TextView title2 = (TextView) contentView.findViewById(R.id.tip_title);
        title1.setText(getResources().getString(R.string.prompt_title));
        title2.setText(getResources().getString(R.string.prompt_title));
        TextView content1 = (TextView) contentView1.findViewById(R.id.tip_content);
        TextView content2 = (TextView) contentView.findViewById(R.id.tip_content);
        String sString_2 = getResources().getString(R.string.l8_homekit_tip2);
        int homeKeyIndex = sString_2.indexOf("\u201cHome\u201d");
        int homeKeyLastIndex = homeKeyIndex + "\u201cHome\u201d".length();
        int smartKeyIndex = sString_2.indexOf("\u201cSmart Living\u201d");
        int smartKeyLastIndex = smartKeyIndex + "\u201cSmart Living\u201d".length();
        String sString = getResources().getString(R.string.l8_homekit_tip1);
        int smartKeyIndex2 = sString.indexOf("\u201cSmart Living\u201d");
        int smartKeyLastIndex2 = smartKeyIndex2 + "\u201cSmart Living\u201d".length();
        int iosAppIndex = sString_2.indexOf("iphone");
        int iosAppIndex2 = iosAppIndex + "iphone".length();
        SpannableString styledText1 = new SpannableString(sString_2);
        if (homeKeyLastIndex > homeKeyIndex && homeKeyIndex > 0) {
            styledText1.setSpan(new ForegroundColorSpan(Color.BLACK), homeKeyIndex, homeKeyLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText1.setSpan(new StyleSpan(Typeface.BOLD), homeKeyIndex, homeKeyLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (smartKeyLastIndex > smartKeyIndex && smartKeyIndex > 0) {
            styledText1.setSpan(new ForegroundColorSpan(Color.BLACK), smartKeyIndex, smartKeyLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText1.setSpan(new StyleSpan(Typeface.BOLD), smartKeyIndex, smartKeyLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (iosAppIndex2 > iosAppIndex && iosAppIndex > 0) {
            styledText1.setSpan(new UnderlineSpan(), iosAppIndex, iosAppIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        content1.setText(styledText1);
        content1.setLineSpacing(DisplayUtil.dipToPx(this, 5.0F), 1.0F);
        SpannableString styledText2 = new SpannableString(sString);
        if (smartKeyLastIndex2 > smartKeyIndex2 && smartKeyIndex2 > 0) {
            styledText2.setSpan(new ForegroundColorSpan(Color.BLACK), smartKeyIndex2, smartKeyLastIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText2.setSpan(new StyleSpan(Typeface.BOLD), smartKeyIndex2, smartKeyLastIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        content2.setText(styledText2);
        content2.setLineSpacing(DisplayUtil.dipToPx(this, 5.0F), 1.0F);
        TextView next1 = (TextView) contentView1.findViewById(R.id.tip_next_text);
        TextView next2 = (TextView) contentView.findViewById(R.id.tip_next_text);
        next1.setText(getResources().getString(R.string.next_step));
        next2.setText(getResources().getString(R.string.dialog_ok));
        final ImageView img1 = (ImageView) contentView1.findViewById(R.id.tip_img);
        final ImageView img2 = (ImageView) contentView.findViewById(R.id.tip_img);
        img1.setImageResource(R.drawable.homekit_config_tip2);
        img2.setImageResource(R.drawable.homekit_config_tip1);
        img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams paramsImg1 = (LinearLayout.LayoutParams) img1.getLayoutParams();
                paramsImg1.height = img1.getWidth();
                paramsImg1.width = img1.getWidth();
                new StringBuilder("img_width:").append(paramsImg1.width).append(",img_height:").append(paramsImg1.height).append(",");
                DeviceUtils.init();
                img1.setLayoutParams(paramsImg1);
                img1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams paramsImg2 = (LinearLayout.LayoutParams) img2.getLayoutParams();
                paramsImg2.height = img2.getWidth();
                paramsImg2.width = img2.getWidth();
                new StringBuilder("img_width:").append(paramsImg2.width).append(",img_height:").append(paramsImg2.height).append(",");
                DeviceUtils.init();
                img2.setLayoutParams(paramsImg2);
                img2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // setContentView above installed the pager layout; without its content view nothing more
        // can be set up.
        View sheetView = tipDialog.getContentView();
        if (sheetView == null) {
            return;
        }
        pager = (NoScrollViewPager) sheetView.findViewById(R.id.view_pager);
        pager.setReMeasure(true);
        List<View> views = new ArrayList<>();
        views.add(contentView1);
        views.add(contentView);
        ViewPagerAdapter adapter = new ViewPagerAdapter(views, this);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(0);
        pager.setCanScroll(false);
        next1.setOnClickListener(new CaptureNextPageClickListener(this));
        next2.setOnClickListener(new CaptureCancelSheetClickListener(this));
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setOnKeyListener(new CaptureSheetKeyListener(this));
    }

    /**
     * Closes the help sheet and resumes scanning.
     */
    void cancelSheet() {
        tipDialog.cancel();
        resumeScan();
    }

    /**
     * Back on page 2 returns to page 1; back on page 1 closes the sheet and resumes scanning. Back
     * is consumed in every case.
     */
    boolean handleSheetKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new StringBuilder("sheet:").append(tipDialog.isShowing()).append(",cus:").append(pager.getCurrentItem());
            DeviceUtils.init();
            if (pager != null && tipDialog != null && tipDialog.isShowing()) {
                if (pager.getCurrentItem() == 1) {
                    pager.setCurrentItem(0, true);
                } else {
                    tipDialog.cancel();
                    resumeScan();
                }
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Synchronized because the MQTT listener, the Bluetooth callback and the LAN query thread can
     * all call it. The Bluetooth client is released before the save runs on an io thread, and
     * onAddSuccess is reached on the main thread through the action class.
     */
    private synchronized void startConfigFlow() {
        DeviceUtils.init();
        releaseBlufi();
        Observable.just(Boolean.valueOf(true)).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).flatMap(new CaptureSaveSwitchFunc(this))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CaptureAddSuccessAction(this));
    }

    /**
     * Builds and stores the Switch record for deviceMac, counts it in the result grid and, on the
     * first unconfigured add, saves and uploads the Wi-Fi network info. Always returns a single
     * true, including the early returns when encryption is not available.
     */
    Observable saveSwitchInfo() {
        int kind = switchKind;
        int value = this.switchValue;
        String mac = this.deviceMac;
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        Switch switchbean = new Switch();
        switchbean.setSwtichMac(mac);
        switchbean.setSwtichKind(kind);
        switchbean.setSwitchValue(value);
        switchbean.setPanId(panId);
        switchbean.setSwtichState(6);
        switchbean.setVersion(firmwareVersion);
        // The record is saved only when bssid is known; in pairing mode with a server mesh id that
        // id is the host, otherwise the intent's bssid.
        if (bssid != null) {
            if (pairingMode && meshIdToUse != null) {
                switchbean.setHostId(meshIdToUse);
            } else {
                switchbean.setHostId(hostId);
            }
            if (currentSwitch != null) {
                switchbean.setSwitchName1(currentSwitch.getSwitchName1());
                switchbean.setSwitchName2(currentSwitch.getSwitchName2());
                switchbean.setSwitchName3(currentSwitch.getSwitchName3());
                switchbean.setImageId1(currentSwitch.getImageId1());
                switchbean.setImageId2(currentSwitch.getImageId2());
                switchbean.setImageId3(currentSwitch.getImageId3());
                switchbean.setGroupName(currentSwitch.getGroupName());
                currentSwitch = null;
            } else {
                setDefaultSwitchNames(switchbean);
            }
            // An existing record for the MAC is deleted and saved again, replacing it; a new
            // record is also cached through DeviceUtils2 when the save succeeds.
            if (SwitchDao.getInstance().hasSwitch(this.deviceMac)) {
                SwitchDao.getInstance().deleteSwitch(this.deviceMac);
                switchbean.setNeedUpdate(1);
                app.enabled = true;
                SwitchDao.getInstance().saveSwitch(switchbean);
            } else {
                app.enabled = true;
                switchbean.setNeedUpdate(1);
                if (SwitchDao.getInstance().saveSwitch(switchbean)) {
                    DeviceUtils2.cacheSwitch(app, switchbean);
                }
            }
        }
        // On the configured-device path the host id was already sent by queryDeviceStatus.
        if (scanMode != 1) {
            sendHostId(hostId);
        }
        boolean found = false;
        needRefresh = false;
        if (searchEntities == null) {
            searchEntities = new ArrayList<>();
        }
        // groups device kinds into the icons of the search result list
        int code;
        // Maps the kind to one of the grid codes 1 to 11 that SearchDeviceAdapter turns into
        // icons; kinds not listed count as 1.
        switch (switchKind) {
            case 77:
                code = 3;
                break;
            case 78:
                code = 4;
                break;
            case 79:
                code = 6;
                break;
            case 80:
            case 86:
            case 99:
                code = 7;
                break;
            case 81:
                code = 8;
                break;
            case 82:
                code = 9;
                break;
            case 103:
            case 105:
            case 114:
                code = 5;
                break;
            case 104:
                code = 2;
                break;
            case 106:
                code = 10;
                break;
            case 110:
            case 111:
            case 112:
                code = 11;
                break;
            default:
                code = 1;
                break;
        }
        // Moves the MAC between groups. A group of another code that lists the MAC loses one from
        // its count, or is removed when its count is already 0 (only the last such group). The
        // matching group gains the MAC once. For example, A saved first as a light and then as a
        // curtain leaves the light group at 0 and adds a curtain group of 1. The MAC check is
        // contains() on the comma-joined string.
        if (searchEntities.size() > 0) {
            int removeIndex = -1;
            int position = 0;
            for (SearchEntity entity : searchEntities) {
                if (entity.getKind() != code && entity.getMacStrs().contains(this.deviceMac)) {
                    if (entity.getNum() > 0) {
                        entity.setNum(entity.getNum() - 1);
                    } else {
                        removeIndex = position;
                    }
                }
                if (entity.getKind() == code) {
                    if (!entity.getMacStrs().contains(this.deviceMac)) {
                        entity.setNum(entity.getNum() + 1);
                        entity.setMacStrs(entity.getMacStrs() + "," + this.deviceMac);
                    }
                    found = true;
                }
                position++;
            }
            if (!found) {
                SearchEntity info = new SearchEntity();
                info.setKind(code);
                info.setMacStrs(this.deviceMac);
                info.setNum(1);
                searchEntities.add(info);
            }
            if (removeIndex != -1) {
                searchEntities.remove(removeIndex);
            }
        } else {
            SearchEntity info = new SearchEntity();
            info.setKind(code);
            info.setMacStrs(this.deviceMac);
            info.setNum(1);
            searchEntities.add(info);
        }
        // Runs only on the unconfigured path, once the Wi-Fi name, bssid and network name are
        // known, and not while an upload runs or after one succeeded.
        if (scanMode == 0 && !nameSynced && !nameSyncing && wifiName != null && bssid != null && netName != null) {
            DeviceUtils.init();
            String strConfig;
            if (!netInfoSaved) {
                netInfoSaved = true;
                L8NetInfo netInfo = new L8NetInfo();
                netInfo.setName(netName);
                netInfo.setWifi(wifiName);
                netInfo.setBssid(bssid);
                // The password is encrypted with CipherUtil and encoded with HashUtil; without a
                // cipher, or when encryption fails, the method returns before both the local save
                // and the upload.
                CipherUtil cipher = CipherUtil.getInstance(null);
                if (cipher == null) {
                    return Observable.just(Boolean.valueOf(true));
                }
                if (!TextUtils.isEmpty(wifiPass)) {
                    byte[] encrypted = cipher.encrypt(wifiPass.getBytes());
                    if (encrypted == null) {
                        return Observable.just(Boolean.valueOf(true));
                    }
                    strConfig = HashUtil.encode(encrypted);
                } else {
                    strConfig = null;
                }
                netInfo.setPwd(strConfig);
                new StringBuilder("updateL8NetInfo1:").append(netInfo.getName()).append(",").append(netInfo.getBssid());
                DeviceUtils.init();
                L8NetInfoDao.getInstance().saveOrUpdateNetInfo(netInfo);
                // Remembers this network as the selected one for later screens.
                PrefUtils.putString("select_l8_net", netName);
            } else {
                strConfig = null;
            }
            DeviceUtils.init();
            if (DeviceUtils.isNetworkAvailable()) {
                nameSyncing = true;
                JSONObject l8NetInfo = new JSONObject();
                l8NetInfo.put("method", "update_l8_network");
                l8NetInfo.put("user_id", app.getUserUid());
                l8NetInfo.put("name", netName);
                l8NetInfo.put("bssid", bssid);
                l8NetInfo.put("wifi", wifiName);
                // On calls after the first, strConfig is null, so the password is encrypted again
                // here.
                l8NetInfo.put("pwd", strConfig == null && !TextUtils.isEmpty(wifiPass)
                        ? HashUtil.encode(CipherUtil.getInstance(null).encrypt(wifiPass.getBytes())) : strConfig);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), l8NetInfo.toJSONString());
                RetrofitFactory.createService(DeviceService.class).httpRequestForJsonStr(requestBody).compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(response -> {
                    if (response == null) {
                        nameSyncing = false;
                        return;
                    }
                    String body;
                    try {
                        body = response.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        body = null;
                    }
                    if (!TextUtils.isEmpty(body) && body.startsWith("{") && body.endsWith("}")) {
                        JSONObject respObj = JSONObject.parseObject(body);
                        if (respObj != null && respObj.containsKey("code")) {
                            if (respObj.getIntValue("code") == 0) {
                                nameSynced = true;
                            }
                            nameSyncing = false;
                            return;
                        }
                        nameSyncing = false;
                        return;
                    }
                    nameSyncing = false;
                }, err -> {
                    nameSyncing = false;
                    new StringBuilder("err:").append(err == null ? "null" : err.getMessage());
                    DeviceUtils.init();
                });
            }
        }
        return Observable.just(Boolean.valueOf(true));
    }

    /**
     * Main-thread end of a successful save: on the first call builds a four-column grid over
     * searchEntities, later only refreshes it, then remembers the MAC so a rescan is rejected and
     * resumes scanning.
     */
    void onAddSuccess() {
        app.enabled = true;
        DeviceUtils.init();
        showScanTip(getResources().getString(R.string.l8_add_success), false);
        if (layoutManager == null) {
            searchAdapter = new SearchDeviceAdapter();
            layoutManager = new GridLayoutManager(this, 4);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(searchAdapter);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
        addSucceeded = true;
        rememberMac(deviceMac);
        resumeScan();
    }

    void resumeScanNow() {
        resumeScan();
    }

    /**
     * Success dialog with two buttons; goNext is passed to both button listeners and decides where
     * each one leads.
     */
    void showConfigSuccessDialog(boolean goNext) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.new_config_success_tip_layout);
        window.setLayout(-2, -2);
        ((TextView) window.findViewById(R.id.ok_btn)).setOnClickListener(new CaptureDialogConfirmListener(this, alertDialog, goNext));
        ((TextView) window.findViewById(R.id.con_btn)).setOnClickListener(new CaptureDialogCancelListener(this, alertDialog, goNext));
    }

    /**
     * goNext true offers a return to the device list; false shows the exit choice.
     */
    void dismissAndNavigate(AlertDialog dialog, boolean goNext) {
        dialog.cancel();
        if (goNext) {
            showReturnDeviceDialog();
            return;
        }
        showExitDialog();
    }

    /**
     * goNext true only closes the dialog; false also resumes scanning.
     */
    void dismissAndResume(AlertDialog dialog, boolean goNext) {
        dialog.cancel();
        if (goNext) {
            return;
        }
        resumeScan();
    }

    /**
     * Lists the stored group names with the default label first and sets roomIndex to the current
     * switch's group, leaving it unchanged when no name matches. For groups Kitchen and Bed with
     * the switch in Bed the list is label, Kitchen, Bed and roomIndex becomes 2. currentSwitch
     * must be set first.
     */
    Observable loadGroupNames() {
        List<String> list = SwitchDao.getInstance().getGroupNames();
        String defaultGroup = getResources().getString(R.string.device_label);
        int index = 0;
        list.add(0, defaultGroup);
        for (String g : list) {
            if (g != null && !TextUtils.isEmpty(g) && g.equals(currentSwitch.getGroupName())) {
                roomIndex = index;
                break;
            }
            index++;
        }
        return Observable.just(list);
    }

    /**
     * Stores the host-mode switch, which sendConfigureData writes into record 6.
     */
    void setHostEnabled(boolean isChecked) {
        new StringBuilder("isHostEnabled_checked:").append(isChecked);
        DeviceUtils.init();
        if (isChecked) {
            hostEnabled = true;
            return;
        }
        hostEnabled = false;
    }

    /**
     * Opens or closes the host-select panel. Opening grows it from scale 0 at the top edge over
     * 200 ms and scrolls the sheet to the bottom once the animation ends; closing fades and
     * shrinks it over 200 ms.
     */
    void toggleHostSelect(ImageView arrow, LinearLayout layout, ScrollView scrollView) {
        hideKeyboard();
        DeviceUtils.init();
        if (!sheetExpanded) {
            arrow.setRotation(-90.0F);
            layout.setVisibility(View.VISIBLE);
            layout.setPivotY(0.0F);
            layout.setScaleX(1.0F);
            layout.setScaleY(0.0F);
            layout.setAlpha(0.0F);
            layout.animate().setDuration(200L).scaleY(1.0F).scaleX(1.0F).alpha(1.0F)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (scrollView != null && tipDialog != null && tipDialog.isShowing()) {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }
                    }).start();
        } else {
            arrow.setRotation(90.0F);
            layout.setPivotY(1.0F);
            layout.animate().setDuration(200L).alpha(0.0F).scaleY(0.0F)
                    .setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
        sheetExpanded ^= true;
    }

    void hideKeyboardSafe() {
        hideKeyboard();
    }

    /**
     * Dialog for a custom name of up to 40 characters, limited by isIntervalElapsed so quick
     * repeated taps open it only once. A room list means a new group; confirmInputName handles
     * both uses.
     */
    void showInputNameDialog(List roomList) {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.input_name_layout, null);
        Dialog mDialog = new Dialog(this, R.style.MyDialogStyle);
        mDialog.setTitle(null);
        mDialog.setContentView(contentView);
        mDialog.show();
        EditText inputNameEdit = (EditText) contentView.findViewById(R.id.input_name_edit);
        inputNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        LinearLayout okBtn = (LinearLayout) contentView.findViewById(R.id.input_name_ok);
        LinearLayout cancelBtn = (LinearLayout) contentView.findViewById(R.id.input_name_cancel);
        TextView ok_text = (TextView) contentView.findViewById(R.id.input_ok_textview);
        TextView title = (TextView) contentView.findViewById(R.id.input_dialog_titile);
        title.setText(getResources().getString(R.string.input_custom_name));
        ok_text.setTextColor(ContextCompat.getColor(this, R.color.blue_btn_bg_color));
        openKeyBoard(inputNameEdit);
        inputNameEdit.setText("");
        inputNameEdit.addTextChangedListener(new InputNameTextWatcher(this, ok_text, okBtn));
        okBtn.setOnClickListener(new CaptureInputOkListener(this, inputNameEdit, roomList, mDialog));
        cancelBtn.setOnClickListener(new CaptureKeyboardCloseListener(this, mDialog, inputNameEdit));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
    }

    /**
     * Stores the picked group name and shows it in the sheet.
     */
    void setGroupName(Object obj) {
        String name = (String) obj;
        currentSwitch.setGroupName(name);
        roomRightText.setText(name);
    }

    /**
     * Icon grid popup over the name and icon row, sized from that row: 4/5 of its width wide and
     * 2/3 of its width tall. For a 600 px row the popup is 480 x 400, shifted 60 px right and up
     * by the row's height so it covers the row.
     */
    void showIconPopup() {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        hideKeyboard();
        View buttonView = nameIconLayout;
        View popView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.new_l8_config_name_icon_layout, null);
        GridView gridview = (GridView) popView.findViewById(R.id.picture_gridview);
        popView.setBackground(ContextCompat.getDrawable(this, R.drawable.device_item_root_black_bg));
        restoreText = (TextView) popView.findViewById(R.id.restore_txt);
        nameInputEdit = (EditText) popView.findViewById(R.id.input_dialog_titile);
        nameInputEdit.setVisibility(View.GONE);
        ((LinearLayout) popView.findViewById(R.id.cancel_ok_layout)).setVisibility(View.GONE);
        PictureAdapter pictureAdapter = new PictureAdapter(this);
        restoreText.setOnClickListener(new CaptureRestoreIconClickListener(this));
        gridview.setAdapter(pictureAdapter);
        int width = (int) (buttonView.getWidth() * 4.0F / 5.0F);
        int height = (int) (buttonView.getWidth() * 2.0F / 3.0F);
        popupWindow = new PopupWindow(popView, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(R.style.pop_style);
        popupWindow.showAsDropDown(buttonView, buttonView.getWidth() / 2 - width / 2, -buttonView.getHeight());
    }

    /**
     * Tap on the first channel item: sends the value DeviceUtils2 computes for channel 0. Remote
     * kinds keep editing slot 1; others move the edit slot to 0.
     */
    void updateSwitchView(int kind) {
        if (DeviceUtils2.isRemoteKind(kind)) {
            iconIndex = 1;
        } else {
            iconIndex = 0;
        }
        sendSwitchValue(DeviceUtils2.computeSwitchValue(currentSwitch, 0));
        refreshSwitchUi(kind, iconIndex);
    }

    /**
     * Tap on the middle item: always edits slot 1. Kind 81 computes a value but sends nothing.
     */
    void toggleSwitch(int code) {
        iconIndex = 1;
        if (currentSwitch == null) {
            return;
        }
        // Kind 105 flips bit 0 of the switch's current value, which starts as the value read at
        // query time: 0x02 becomes 0x03, and 0x03 becomes 0x02.
        if (code == 105) {
            int current = currentSwitch.getSwitchValue();
            sendSwitchValue((current & 1) <= 0 ? (byte) (current | 1) : (byte) (current & 0xfe));
            return;
        }
        byte value = DeviceUtils2.computeSwitchValue(currentSwitch, 1);
        if (currentSwitch != null && currentSwitch.getSwtichKind() == 81) {
            return;
        }
        sendSwitchValue(value);
        refreshSwitchUi(code, iconIndex);
    }

    /**
     * Tap on the third channel item: sends the value for channel 2 and moves the edit slot to 2,
     * except for remote kinds, which stay on 1.
     */
    void updateSwitchValue(int kind) {
        if (DeviceUtils2.isRemoteKind(kind)) {
            iconIndex = 1;
        } else {
            iconIndex = 2;
        }
        sendSwitchValue(DeviceUtils2.computeSwitchValue(currentSwitch, 2));
        refreshSwitchUi(kind, iconIndex);
    }

    /**
     * Closes the tip sheet and sends names, icons and the configure block again with the params of
     * the last connection.
     */
    void retryConfigure() {
        tipDialog.cancel();
        showScanTip(getResources().getString(R.string.configuring), false);
        configureAsync(lastConfigParams);
    }

    /**
     * Drops the edited record, releases the Bluetooth link and returns to scanning.
     */
    void resetScan() {
        tipDialog.cancel();
        currentSwitch = null;
        releaseBlufi();
        showScanTip(getResources().getString(R.string.l8_scan_first), false);
        resumeScan();
    }

    /**
     * Draws one channel item. Position picks the rounded left, middle (full for toggle kinds with
     * extra) or right background. Active items get the primary color and the active icon, inactive
     * ones white and the inactive icon. Kind 106 and alarm kinds are always drawn inactive with
     * the slot-2 image. If the background is not a GradientDrawable only the text color is set.
     */
    private void styleSwitchItem(Switch info, View container, ImageView imgView, TextView titleView, int position, boolean active) {
        if (position == 0) {
            container.setBackground(ContextCompat.getDrawable(this, R.drawable.device_item_green_left_bg));
        } else if (position == 1) {
            if (DeviceUtils2.isToggleWithExtra(info.getSwtichKind())) {
                container.setBackground(ContextCompat.getDrawable(this, R.drawable.device_item_green_full_bg));
            } else {
                container.setBackground(ContextCompat.getDrawable(this, R.drawable.device_item_green_middle_bg));
            }
        } else {
            container.setBackground(ContextCompat.getDrawable(this, R.drawable.device_item_green_right_bg));
        }
        GradientDrawable bg = (GradientDrawable) container.getBackground();
        if (bg == null) {
            DeviceUtils.init();
            if (titleView != null) {
                if (active) {
                    titleView.setTextColor(Color.WHITE);
                    return;
                }
                titleView.setTextColor(Color.BLACK);
            }
            return;
        }
        if (info.getSwtichKind() != 106 && !DeviceUtils2.isAlarmKind(info.getSwtichKind())) {
            int imageId = info.getImageId1();
            if (position == 1) {
                imageId = info.getImageId2();
            } else if (position == 2) {
                imageId = info.getImageId3();
            }
            if (active) {
                bg.setColor(DeviceNewListAdapter.primaryColor);
                if (imgView != null) {
                    imgView.setImageResource(DeviceUtils2.getDeviceIconResId(info.getSwtichKind(), imageId, position));
                }
            } else {
                bg.setColor(Color.WHITE);
                if (imgView != null) {
                    imgView.setImageResource(DeviceUtils2.getDeviceIconBResId(info.getSwtichKind(), imageId, position));
                }
            }
        } else {
            bg.setColor(Color.WHITE);
            active = false;
            int imageId2 = info.getImageId2();
            if (imgView != null) {
                imgView.setImageResource(DeviceUtils2.getDeviceIconBResId(info.getSwtichKind(), imageId2, position));
            }
        }
        if (titleView != null) {
            if (active) {
                titleView.setTextColor(Color.WHITE);
                return;
            }
            titleView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Redraws the device sheet from currentSwitch's value. Two-channel kinds show items 1 and 3
     * lit by bits 0 and 1; curtains show the curtain row; other single-channel kinds show item 2
     * lit by bit 0; three-channel kinds light items by bit, by level or one-hot. The left side
     * then shows the icon and name of the slot given by index.
     */
    private void refreshSwitchUi(int kind, int index) {
        int icon1 = currentSwitch.getImageId1();
        int icon2 = currentSwitch.getImageId2();
        int icon3 = currentSwitch.getImageId3();
        int value = currentSwitch.getSwitchValue();
        boolean kindF = DeviceUtils2.isThreeChannelKind(kind);
        int highLevel = 100;
        if (!kindF && !DeviceUtils2.isSceneKind(kind)) {
            if (DeviceUtils2.isTwoChannelKind(kind)) {
                item1Layout.setVisibility(View.VISIBLE);
                item2Layout.setVisibility(View.GONE);
                item3Layout.setVisibility(View.VISIBLE);
                curtainLayout.setVisibility(View.GONE);
                item1Name.setText(currentSwitch.getSwitchName1());
                item3Name.setText(currentSwitch.getSwitchName3());
                if ((value & 1) > 0) {
                    styleSwitchItem(currentSwitch, item1Layout, item1Icon, item1Name, 0, true);
                } else {
                    styleSwitchItem(currentSwitch, item1Layout, item1Icon, item1Name, 0, false);
                }
                if ((value & 2) > 0) {
                    styleSwitchItem(currentSwitch, item3Layout, item3Icon, item3Name, 2, true);
                } else {
                    styleSwitchItem(currentSwitch, item3Layout, item3Icon, item3Name, 2, false);
                }
            } else if (DeviceUtils2.isCurtainKind(kind)) {
                item1Layout.setVisibility(View.GONE);
                item2Layout.setVisibility(View.GONE);
                item3Layout.setVisibility(View.GONE);
                curtainLayout.setVisibility(View.VISIBLE);
                curtainName.setText(currentSwitch.getSwitchName2());
                curtainSeekBar.setMax(100);
                leftIcon.setVisibility(View.GONE);
                // Bit 3 is masked out before the compare: 110 (0x6E) becomes 102 and draws active,
                // while 100 stays 100 and draws inactive.
                if ((value & 0xf7) > 100) {
                    styleSwitchItem(currentSwitch, curtainLayout, null, curtainName, 1, true);
                } else {
                    styleSwitchItem(currentSwitch, curtainLayout, null, curtainName, 1, false);
                }
            } else {
                item1Layout.setVisibility(View.GONE);
                item2Layout.setVisibility(View.VISIBLE);
                item3Layout.setVisibility(View.GONE);
                curtainLayout.setVisibility(View.GONE);
                item2Name.setText(currentSwitch.getSwitchName2());
                if (!DeviceUtils2.isIrKind(kind) && !DeviceUtils2.isAlarmKind(kind) && kind != 106) {
                    if ((value & 1) > 0) {
                        styleSwitchItem(currentSwitch, item2Layout, item2Icon, item2Name, 1, true);
                    } else {
                        styleSwitchItem(currentSwitch, item2Layout, item2Icon, item2Name, 1, false);
                    }
                } else {
                    styleSwitchItem(currentSwitch, item2Layout, item2Icon, item2Name, 1, false);
                }
            }
        } else {
            item1Layout.setVisibility(View.VISIBLE);
            item2Layout.setVisibility(View.VISIBLE);
            item3Layout.setVisibility(View.VISIBLE);
            curtainLayout.setVisibility(View.GONE);
            item1Name.setText(currentSwitch.getSwitchName1());
            item2Name.setText(currentSwitch.getSwitchName2());
            item3Name.setText(currentSwitch.getSwitchName3());
            if (DeviceUtils2.isMotorKind(kind)) {
                if ((value & 1) > 0) {
                    styleSwitchItem(currentSwitch, item1Layout, item1Icon, item1Name, 0, true);
                } else {
                    styleSwitchItem(currentSwitch, item1Layout, item1Icon, item1Name, 0, false);
                }
                if ((value & 2) > 0) {
                    styleSwitchItem(currentSwitch, item2Layout, item2Icon, item2Name, 1, true);
                } else {
                    styleSwitchItem(currentSwitch, item2Layout, item2Icon, item2Name, 1, false);
                }
                if ((value & 4) > 0) {
                    styleSwitchItem(currentSwitch, item3Layout, item3Icon, item3Name, 2, true);
                } else {
                    styleSwitchItem(currentSwitch, item3Layout, item3Icon, item3Name, 2, false);
                }
            } else if (!DeviceUtils2.isSceneKind(kind) && !DeviceUtils2.isRemoteKind(kind)) {
                // Level kinds light exactly one item: with thresholds 100, 60 and 30, a value of
                // 75 lights the middle item and 20 lights none. Air kinds use 3, 2 and 1.
                if (DeviceUtils2.isHeatingKind(kind)) {
                    int middleLevel = 60;
                    int lowLevel = 30;
                    if (DeviceUtils2.isAirKind(kind)) {
                        highLevel = 3;
                        middleLevel = 2;
                        lowLevel = 1;
                    }
                    if (value >= highLevel) {
                        styleSwitchItem(currentSwitch, item1Layout, item1Icon, item1Name, 0, false);
                        styleSwitchItem(currentSwitch, item2Layout, item2Icon, item2Name, 1, false);
                        styleSwitchItem(currentSwitch, item3Layout, item3Icon, item3Name, 2, true);
                    } else if (value >= middleLevel) {
                        styleSwitchItem(currentSwitch, item1Layout, item1Icon, item1Name, 0, false);
                        styleSwitchItem(currentSwitch, item2Layout, item2Icon, item2Name, 1, true);
                        styleSwitchItem(currentSwitch, item3Layout, item3Icon, item3Name, 2, false);
                    } else if (value >= lowLevel) {
                        styleSwitchItem(currentSwitch, item1Layout, item1Icon, item1Name, 0, true);
                        styleSwitchItem(currentSwitch, item2Layout, item2Icon, item2Name, 1, false);
                        styleSwitchItem(currentSwitch, item3Layout, item3Icon, item3Name, 2, false);
                    } else {
                        styleSwitchItem(currentSwitch, item1Layout, item1Icon, item1Name, 0, false);
                        styleSwitchItem(currentSwitch, item2Layout, item2Icon, item2Name, 1, false);
                        styleSwitchItem(currentSwitch, item3Layout, item3Icon, item3Name, 2, false);
                    }
                }
            } else {
                if (DeviceUtils2.isRemoteKind(kind)) {
                    leftIcon.setVisibility(View.GONE);
                }
                // One-hot display: bit 0 lights the first item, else bit 1 the second, else the
                // third.
                if ((value & 1) > 0) {
                    styleSwitchItem(currentSwitch, item1Layout, item1Icon, item1Name, 0, true);
                    styleSwitchItem(currentSwitch, item2Layout, item2Icon, item2Name, 1, false);
                    styleSwitchItem(currentSwitch, item3Layout, item3Icon, item3Name, 2, false);
                } else if ((value & 2) > 0) {
                    styleSwitchItem(currentSwitch, item1Layout, item1Icon, item1Name, 0, false);
                    styleSwitchItem(currentSwitch, item2Layout, item2Icon, item2Name, 1, true);
                    styleSwitchItem(currentSwitch, item3Layout, item3Icon, item3Name, 2, false);
                } else {
                    styleSwitchItem(currentSwitch, item1Layout, item1Icon, item1Name, 0, false);
                    styleSwitchItem(currentSwitch, item2Layout, item2Icon, item2Name, 1, false);
                    styleSwitchItem(currentSwitch, item3Layout, item3Icon, item3Name, 2, true);
                }
            }
        }
        // The arrow under the selected slot marks what the name field edits; for two-channel kinds
        // the unused middle position is GONE instead of INVISIBLE.
        if (index == 0) {
            leftIcon.setImageResource(DeviceUtils2.getDeviceIconBResId(kind, icon1, 0));
            deviceNameEdit.setText(currentSwitch.getSwitchName1());
            if (DeviceUtils2.isTwoChannelKind(kind)) {
                roomLeftArrow.setVisibility(View.VISIBLE);
                roomMiddleArrow.setVisibility(View.INVISIBLE);
                roomRightArrow.setVisibility(View.GONE);
            } else {
                roomLeftArrow.setVisibility(View.VISIBLE);
                roomMiddleArrow.setVisibility(View.INVISIBLE);
                roomRightArrow.setVisibility(View.INVISIBLE);
            }
        } else if (index == 1) {
            leftIcon.setImageResource(DeviceUtils2.getDeviceIconBResId(kind, icon2, 1));
            deviceNameEdit.setText(currentSwitch.getSwitchName2());
            roomLeftArrow.setVisibility(View.INVISIBLE);
            roomMiddleArrow.setVisibility(View.VISIBLE);
            roomRightArrow.setVisibility(View.INVISIBLE);
        } else {
            leftIcon.setImageResource(DeviceUtils2.getDeviceIconBResId(kind, icon3, 2));
            deviceNameEdit.setText(currentSwitch.getSwitchName3());
            if (DeviceUtils2.isTwoChannelKind(kind)) {
                roomLeftArrow.setVisibility(View.GONE);
                roomMiddleArrow.setVisibility(View.INVISIBLE);
                roomRightArrow.setVisibility(View.VISIBLE);
            } else {
                roomLeftArrow.setVisibility(View.INVISIBLE);
                roomMiddleArrow.setVisibility(View.INVISIBLE);
                roomRightArrow.setVisibility(View.VISIBLE);
            }
        }
        // Typing goes to the slot in iconIndex at the time of the edit, updating both the item
        // label and the record name.
        deviceNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String name = editable.toString();
                if (iconIndex == 0) {
                    item1Name.setText(name);
                    currentSwitch.setSwitchName1(name);
                    return;
                }
                if (iconIndex == 1) {
                    if (DeviceUtils2.isCurtainKind(currentSwitch.getSwtichKind())) {
                        curtainName.setText(name);
                    } else {
                        item2Name.setText(name);
                    }
                    currentSwitch.setSwitchName2(name);
                    return;
                }
                item3Name.setText(name);
                currentSwitch.setSwitchName3(name);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        // Keeps the caret after the text just set.
        deviceNameEdit.setSelection(deviceNameEdit.getText().length());
    }

    /**
     * Without a room list and for curtain or kind 106, the text renames slot 2. Other input
     * becomes a new group unless it is already in the list or equals "Device"; it is appended to
     * the picker, selected and stored on the record. Empty input is ignored.
     */
    void confirmInputName(EditText inputNameEdit, List roomList, Dialog mDialog) {
        String groupName = inputNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        if (roomList == null) {
            String name = groupName.trim();
            if (DeviceUtils2.isCurtainKind(currentSwitch.getSwtichKind())) {
                currentSwitch.setSwitchName2(name);
                deviceNameEdit.setText(name);
                curtainName.setText(name);
                mDialog.cancel();
                return;
            }
            if (currentSwitch.getSwtichKind() == 106) {
                currentSwitch.setSwitchName2(name);
                deviceNameEdit.setText(name);
                item2Name.setText(name);
                mDialog.cancel();
                return;
            }
        }
        if (roomList != null && (roomList.contains(groupName) || groupName.equals("Device"))) {
            Toaster.showToastFromResource(R.string.nameexist);
            return;
        }
        currentSwitch.setGroupName(groupName);
        roomPicker.getData().add(groupName);
        int size = roomPicker.getData().size();
        roomPicker.setSelectedItemPosition(size - 1);
        roomRightText.setText(groupName);
        mDialog.cancel();
        closeKeyBoard(inputNameEdit);
    }

    /**
     * Sends a three-byte control write (48, length 1, value), then stores the value and redraws.
     * Kinds 81, 106 and alarm kinds never send; nothing is stored when no client exists.
     */
    void sendSwitchValue(byte value) {
        if (currentSwitch == null) {
            return;
        }
        int siwtichKind = currentSwitch.getSwtichKind();
        if (siwtichKind != 81 && siwtichKind != 106 && !DeviceUtils2.isAlarmKind(siwtichKind)) {
            byte[] controlValue = {48, 1, value};
            if (blufiClient != null) {
                blufiClient.writeData(controlValue);
                currentSwitch.setSwitchValue(value);
                refreshSwitchUi(currentSwitch.getSwtichKind(), iconIndex);
            }
        }
    }

    /**
     * Runs CaptureConfigureFunc on an io thread with these params, dropped on DESTROY; it is
     * needed because sendPreConfigure sleeps.
     */
    private void configureAsync(BlufiConfigureParams params) {
        Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .flatMap(new CaptureConfigureFunc(this, params)).subscribe();
    }

    /**
     * Sends the sheet's icons and names to the device, then the configure block. The first
     * exclusion group sends names only; scene kinds send icons only; timer, window and motor kinds
     * that are not climate kinds send both; all others send neither. The pauses of 1 s and 100 ms
     * spread the writes, so this must run off the main thread.
     */
    Observable sendPreConfigure(BlufiConfigureParams params) {
        boolean sendImageIds;
        boolean sendNames;
        if (!DeviceUtils2.isAlarmKind(switchKind) && !DeviceUtils2.isRemoteKind(switchKind) && switchKind != 106
                && !DeviceUtils2.isCurtainKind(switchKind) && !DeviceUtils2.isToggleWithExtra(switchKind)
                && (!DeviceUtils2.isHiddenKind(switchKind) || !DeviceUtils.isFlagZero(currentSwitch.getPermit()))) {
            if (DeviceUtils2.isSceneKind(switchKind)) {
                sendImageIds = true;
                sendNames = false;
            } else if ((DeviceUtils2.isTimerKind(switchKind) || DeviceUtils2.isWindowKind(switchKind)
                    || DeviceUtils2.isMotorKind(switchKind)) && !DeviceUtils2.isClimateKind(switchKind)) {
                sendImageIds = true;
                sendNames = true;
            } else {
                sendImageIds = false;
                sendNames = false;
            }
        } else {
            sendImageIds = false;
            sendNames = true;
        }
        if (sendImageIds) {
            if (currentSwitch != null) {
                int kind = currentSwitch.getSwtichKind();
                // Icon write: 49, length 3, then the three image ids, sent only for these kinds.
                if (kind == 107 || kind == 74 || kind == 75 || kind == 76 || kind == 79 || kind == 105) {
                    byte[] imageValue = {49, 3, (byte) currentSwitch.getImageId1(), (byte) currentSwitch.getImageId2(),
                            (byte) currentSwitch.getImageId3()};
                    if (blufiClient != null) {
                        blufiClient.writeData(imageValue);
                    }
                }
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (sendNames) {
            if (currentSwitch != null && blufiClient != null) {
                int kind = currentSwitch.getSwtichKind();
                int split;
                // Names sent per kind: 76, 79 and 105 send three; 75 sends two; 74, 106, 107 and
                // remote kinds send one; any other kind sends none.
                if (kind != 76 && kind != 79 && kind != 105) {
                    if (kind != 75 && kind != 105) {
                        if (kind == 74 || kind == 106 || kind == 107 || DeviceUtils2.isRemoteKind(kind)) {
                            split = 1;
                        } else {
                            split = 0;
                        }
                    } else {
                        split = 2;
                    }
                } else {
                    split = 3;
                }
                if (split != 0) {
                    String systemLanguage = DeviceUtils.getSystemLanguage();
                    byte[] languageBytes;
                    try {
                        languageBytes = systemLanguage.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        languageBytes = null;
                    }
                    int languageLength = languageBytes != null ? languageBytes.length : 0;
                    for (int j = 0; j < split; j++) {
                        String switchName;
                        // A single name is always name 2. For remote kinds j is set to 1 so the
                        // packet carries channel 1 and the loop ends after it; other single-name
                        // kinds send channel 0.
                        if (split == 1) {
                            switchName = currentSwitch.getSwitchName2();
                            if (DeviceUtils2.isRemoteKind(kind)) {
                                j = 1;
                            }
                        } else if (split == 2) {
                            if (j == 0) {
                                switchName = currentSwitch.getSwitchName1();
                            } else {
                                switchName = currentSwitch.getSwitchName3();
                            }
                        } else if (j == 0) {
                            switchName = currentSwitch.getSwitchName1();
                        } else if (j == 1) {
                            switchName = currentSwitch.getSwitchName2();
                        } else {
                            switchName = currentSwitch.getSwitchName3();
                        }
                        if (switchName != null) {
                            byte[] content;
                            try {
                                content = switchName.getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                content = null;
                            }
                            if (content != null) {
                                // Names are cut to 40 bytes; the packet is 10 bytes longer and its
                                // length byte counts everything after the first two bytes. For a
                                // 4-byte name the packet is 14 bytes: 50, 12, six language bytes,
                                // channel, 4, then the name.
                                int contentLength = 40;
                                if (content.length <= 40) {
                                    contentLength = content.length;
                                }
                                int length = contentLength + 10;
                                // 50, size, 6 language bytes, channel, name length, name
                                byte[] nameValue = new byte[length];
                                for (int k = 0; k < length; k++) {
                                    if (k < 2) {
                                        if (k == 0) {
                                            nameValue[k] = 50;
                                        } else if (k == 1) {
                                            nameValue[k] = (byte) (contentLength + 8);
                                        }
                                    } else if (k < 8) {
                                        // The language code fills up to 6 bytes; shorter codes
                                        // leave the rest 0, and longer codes are cut off.
                                        if (k < languageLength + 2) {
                                            nameValue[k] = languageBytes[k - 2];
                                        }
                                    } else if (k == 8) {
                                        nameValue[k] = (byte) j;
                                    } else if (k == 9) {
                                        nameValue[k] = (byte) contentLength;
                                    } else if (k - 10 < contentLength) {
                                        nameValue[k] = content[k - 8 - 2];
                                    }
                                }
                                // Each name packet goes out on its own io chain, 100 ms apart.
                                Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                                        .flatMap(new CaptureSendBytesFunc(this, nameValue)).subscribe();
                                try {
                                    Thread.sleep(100L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Marks configuring before the write so the device's answer is read as the configure
        // answer.
        configuring = true;
        sendConfigureData(params);
        return Observable.just(Boolean.valueOf(true));
    }

    /**
     * Asks the mesh node at host and port for the status of the given MACs, passed comma-joined in
     * one header. Several HTTP replies may arrive concatenated; each JSON part's first
     * characteristic is checked, and a match with deviceMac takes its kind and value, starts the
     * save and returns null. Without a match, pairing mode falls back to a Bluetooth search and
     * the raw response is returned. An empty list or empty reply returns null.
     */
    EspHttpResponse queryMeshStatus(String[] macs) {
        if (macs != null && macs.length > 0) {
            JSONObject request = new JSONObject();
            try {
                request.put("request", "get_status");
                JSONArray cids = new JSONArray();
                cids.add(Integer.valueOf(1));
                request.put("cids", cids);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EspHttpResponse response = null;
            try {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < macs.length; i++) {
                    if (i < macs.length - 1) {
                        builder.append(macs[i]);
                        builder.append(",");
                    } else {
                        builder.append(macs[i]);
                    }
                }
                response = MeshHttpClient.sendRequest("http", host, port, request.toJSONString().getBytes("UTF8"), null,
                        macs.length, new EspHttpHeader("Mesh-Node-Mac", builder.toString()));
                if (response != null) {
                    try {
                        String content = response.getContentString();
                        if (TextUtils.isEmpty(content)) {
                            return null;
                        }
                        // A single reply without the status line is parsed from its first { to its
                        // last }.
                        if (!content.contains("HTTP/1.1 200 OK")) {
                            if (content.contains("{")) {
                                JSONObject characteristic = (JSONObject) ((JSONArray) JSON.parseObject(content.substring(
                                        content.indexOf("{"), content.lastIndexOf("}") + 1)).get("characteristics")).get(0);
                                characteristic.getString("devTemperature");
                                characteristic.getString("devElecPower");
                                characteristic.getIntValue("cid");
                                int devType = characteristic.getIntValue("devType");
                                String mac = characteristic.getString("mac");
                                int value = characteristic.getIntValue("value");
                                if (mac.equalsIgnoreCase(deviceMac)) {
                                    // devType is read as unsigned, so -80 becomes 176.
                                    switchKind = devType < 0 ? devType + 256 : devType;
                                    switchValue = value;
                                    startConfigFlow();
                                    return null;
                                }
                            }
                            return null;
                        }
                        // Splitting on the status line gives one part per reply; parts without {
                        // are skipped.
                        String[] parts = content.split("HTTP/1.1 200 OK");
                        if (parts != null && parts.length > 0) {
                            for (String part : parts) {
                                if (part.contains("{")) {
                                    JSONObject characteristic = (JSONObject) ((JSONArray) JSON.parseObject(part.substring(
                                            part.indexOf("{"), part.length())).get("characteristics")).get(0);
                                    characteristic.getString("devTemperature");
                                    characteristic.getString("devElecPower");
                                    characteristic.getIntValue("cid");
                                    int devType = characteristic.getIntValue("devType");
                                    String mac = characteristic.getString("mac");
                                    int value = characteristic.getIntValue("value");
                                    if (mac.equalsIgnoreCase(deviceMac)) {
                                        switchKind = devType < 0 ? devType + 256 : devType;
                                        switchValue = value;
                                        startConfigFlow();
                                        return null;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        new StringBuilder("error4:").append(e.getMessage());
                        DeviceUtils.init();
                        e.printStackTrace();
                    }
                }
                // Also reached after a parse exception above.
                if (pairingMode) {
                    showScanTip(getResources().getString(R.string.found_unconfigure_device_tip), false);
                    startBluetoothSearch();
                }
            } catch (UnsupportedEncodingException e) {
                new StringBuilder("error5:").append(e.getMessage());
                DeviceUtils.init();
                e.printStackTrace();
            }
            return response;
        }
        return null;
    }

    /**
     * Runs CaptureInitSurfaceAction on an io thread, dropped on DESTROY.
     */
    private void startCameraInit() {
        Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .doOnNext(new CaptureInitSurfaceAction(this)).subscribe();
    }

    /**
     * Opens the camera when the surface already exists; otherwise registers this activity so
     * surfaceCreated opens it.
     */
    void initCameraSurface() {
        SurfaceHolder holder = surfaceView.getHolder();
        if (surfaceReady) {
            openCamera(holder);
            return;
        }
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Restarts the camera only when returning from a pause; the first resume after onCreate is
     * skipped because initData already started it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceView != null && pausedOnce && !justCreated) {
            startCameraInit();
        }
        justCreated = false;
    }

    /**
     * Stops decoding and gives up the camera on every pause. The handler quits unless its state is
     * 3, the surface callback is removed, and releaseCamera closes the driver once any pending
     * open has finished.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausedOnce = true;
        surfaceReady = false;
        DeviceUtils.init();
        if (cameraHandler != null && cameraHandler.getState() != 3) {
            DeviceUtils.init();
            cameraHandler.quitSynchronously();
            surfaceView.getHolder().removeCallback(this);
        }
        releaseCamera();
    }

    /**
     * Disconnect comes before close; the field keeps pointing at the closed client.
     */
    private void releaseBlufi() {
        if (blufiClient != null) {
            blufiClient.disconnect();
            blufiClient.close();
        }
    }

    /**
     * Cancels the posted runnables, stops the timer, beep, camera handler and preview, releases
     * the camera and the Bluetooth link and stops scanning before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (findInfoText != null) {
            findInfoText.removeCallbacks(reconnectRunnable);
            findInfoText.removeCallbacks(retryScanRunnable);
        }
        if (viewfinderView != null) {
            viewfinderView.removeCallbacks(scanRunnable);
        }
        if (cameraController != null) {
            cameraController.shutdown();
        }
        if (viewfinderView != null) {
            ViewfinderView.release();
        }
        if (scanAnim != null) {
            scanAnim.clearAnimation();
        }
        if (beepPlayer != null) {
            beepPlayer.setOnCompletionListener(null);
            beepPlayer.release();
            beepPlayer = null;
        }
        if (cameraHandler != null && cameraHandler.getState() != 3) {
            DeviceUtils.init();
            cameraHandler.quitSynchronously();
        } else if (CameraManager.getInstance() != null) {
            CameraManager.getInstance().stopPreview();
        }
        if (cameraHandler != null) {
            cameraHandler.removeCallbacksAndMessages(null);
        }
        releaseCamera();
        releaseBlufi();
        stopBleScan();
        if (scannedMacs != null) {
            scannedMacs.clear();
            scannedMacs = null;
        }
        super.onDestroy();
    }

    /**
     * Accepts one code at a time in the form MAC,flag[,type[,version]]. For example
     * AABBCCDDEEFF,1,5,v1.2.3 gives MAC AABBCCDDEEFF, flag 1, type 5 and version 10203. Flag 0
     * starts the Bluetooth path, flag 1 the configured-device path, and anything malformed shows
     * the invalid-id tip, which leaves scanLocked set until the tip's button resumes scanning.
     */
    public void handleDecode(Result result) {
        if (scanLocked) {
            return;
        }
        String text = result.getText();
        if (TextUtils.isEmpty(text)) {
            Toaster.showToast("Scan failed");
            return;
        }
        // Locked before any work so frames decoded meanwhile are dropped; scanRunnable unlocks.
        scanLocked = true;
        if (cameraController != null) {
            cameraController.onActivity();
        }
        if (!TextUtils.isEmpty(text) && text.contains(",")) {
            String[] parts = text.split(",");
            int length = parts.length;
            if (parts != null && length >= 2) {
                int deviceType;
                firmwareVersion = 0;
                // A third field must be numeric, since it becomes the device type.
                if (length >= 3) {
                    if (!DeviceUtils.isNumeric(parts[2])) {
                        showScanTip(getResources().getString(R.string.invalid_device_id), false);
                        showInvalidIdTip();
                        return;
                    }
                    if (length >= 4) {
                        String versionText = parts[3];
                        if (versionText == null) {
                            showScanTip(getResources().getString(R.string.invalid_device_id), false);
                            showInvalidIdTip();
                            return;
                        }
                        String version = versionText.replace("v", "").trim();
                        if (!version.contains(".")) {
                            showScanTip(getResources().getString(R.string.invalid_device_id), false);
                            showInvalidIdTip();
                            return;
                        }
                        // The version needs exactly three dotted parts. A part with non-digits
                        // keeps only its digits, so 22rc becomes 22; a part left with no digits is
                        // rejected.
                        String[] versionParts = version.split("\\.");
                        if (versionParts == null || versionParts.length != 3) {
                            showScanTip(getResources().getString(R.string.invalid_device_id), false);
                            showInvalidIdTip();
                            return;
                        }
                        int position = 0;
                        for (String part : versionParts) {
                            new StringBuilder("inter:").append(part);
                            DeviceUtils.init();
                            if (!DeviceUtils.isNumeric(part)) {
                                if (part == null || TextUtils.isEmpty(part)) {
                                    showScanTip(getResources().getString(R.string.invalid_device_id), false);
                                    showInvalidIdTip();
                                    return;
                                }
                                char[] chars = part.toCharArray();
                                StringBuilder digits = new StringBuilder();
                                for (char c : chars) {
                                    String s = String.valueOf(c);
                                    if (DeviceUtils.isNumeric(s)) {
                                        digits.append(s);
                                    }
                                }
                                part = digits.toString();
                                if (!DeviceUtils.isNumeric(part)) {
                                    showScanTip(getResources().getString(R.string.invalid_device_id), false);
                                    showInvalidIdTip();
                                    return;
                                }
                            }
                            if (position == 0) {
                                firmwareVersion = Integer.parseInt(part) * 10000;
                            } else if (position == 1) {
                                firmwareVersion += Integer.parseInt(part) * 100;
                            } else {
                                firmwareVersion += Integer.parseInt(part);
                            }
                            position++;
                        }
                        if (firmwareVersion >= 10022) {
                            panId = 1;
                        }
                        Toaster.showToast("version:" + firmwareVersion);
                    }
                    deviceType = Integer.parseInt(parts[2]);
                } else {
                    deviceType = 0;
                }
                // Clears the mesh id from any earlier code and resets the pan id to 1 for this
                // one.
                meshIdToUse = null;
                newMeshId = null;
                panId = 1;
                // From firmware 10201 host mode starts off, unless the screen was opened with type
                // 2 and nothing has been added yet; older firmware always starts with it on.
                if (firmwareVersion >= 10201 && (!fromTypeTwo || addSucceeded)) {
                    hostEnabled = false;
                } else {
                    hostEnabled = true;
                }
                // Special device types always take the configured-device path, whatever their flag
                // says.
                if (DeviceUtils.isSpecialCode(deviceType)) {
                    pairingMode = true;
                    parts[1] = "1";
                } else {
                    pairingMode = false;
                }
                this.deviceMac = parts[0].toUpperCase();
                // Unconfigured device: stop the camera, beep and search for it over Bluetooth.
                if (parts[1].equals("0")) {
                    new StringBuilder("---").append(parts[1]).append(",id:").append(parts[0]);
                    DeviceUtils.init();
                    hideViewfinder();
                    playBeepAndVibrate();
                    scanMode = 0;
                    showScanTip(getResources().getString(R.string.found_unconfigure_device_tip), false);
                    startBluetoothSearch();
                    return;
                }
                if (parts[1].equals("1")) {
                    // Outside pairing mode a MAC seen earlier in this session or already stored is
                    // refused, and scanning resumes two seconds later so the message can be read.
                    if (!pairingMode) {
                        String mac = this.deviceMac;
                        if (scannedMacs != null && mac != null ? scannedMacs.contains(mac) : false) {
                            if (findInfoText != null) {
                                findInfoText.setText("Don\u2019t scan the same device repeatedly");
                            }
                            resumeScanDelayed(2000L);
                            return;
                        }
                        if (SwitchDao.getInstance().hasSwitch(this.deviceMac)) {
                            if (findInfoText != null) {
                                findInfoText.setText(getResources().getString(R.string.deviceexist));
                            }
                            rememberMac(this.deviceMac);
                            resumeScanDelayed(2000L);
                            return;
                        }
                    }
                    hideViewfinder();
                    playBeepAndVibrate();
                    new StringBuilder("---").append(parts[1]);
                    DeviceUtils.init();
                    scanMode = 1;
                    showScanTip(getResources().getString(R.string.found_configured_device_tip), false);
                    // Without a valid bssid there is no host to query, so scanning resumes.
                    if (bssid == null) {
                        showScanTip(getResources().getString(R.string.error_bssid), false);
                        resumeScan();
                        return;
                    }
                    // If there is no user id or no network, a mesh device search on the LAN runs
                    // instead of the server query, and its callback carries the flow on.
                    if (TextUtils.isEmpty(app.getUserUid()) || !DeviceUtils.isNetworkAvailable()) {
                        // The LAN search runs when there is no user id or no network;
                        // MeshScanCallback carries the flow on from there.
                        mqttConnected = false;
                        if (connectionHelper == null) {
                            connectionHelper = new MeshDeviceScanner();
                        }
                        connectionHelper.connect(new MeshScanCallback(this));
                        return;
                    }
                    // Lets onTimeout do its server lookup again for this code.
                    idQueried = false;
                    if (DeviceUtils.isNetworkAvailable()) {
                        JSONObject serverQuery = new JSONObject();
                        serverQuery.put("method", "query_device_server");
                        serverQuery.put("device_id", this.deviceMac);
                        RequestBody body = RequestBody.create(MediaType.parse("application/json"), serverQuery.toJSONString());
                        RetrofitFactory.createService(DeviceService.class).httpRequestForJsonStr(body)
                                .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                            if (response == null) {
                                showScanTip(getResources().getString(R.string.connectnetandcheck), false);
                                resumeScan();
                                return;
                            }
                            String json;
                            try {
                                json = response.string();
                            } catch (IOException e) {
                                e.printStackTrace();
                                json = null;
                            }
                            if (!TextUtils.isEmpty(json) && json.startsWith("{") && json.endsWith("}")) {
                                JSONObject respObj = JSONObject.parseObject(json);
                                if (respObj != null && respObj.containsKey("code")) {
                                    int code = respObj.getIntValue("code");
                                    new StringBuilder("get_code:").append(code);
                                    // The pan id is the server code minus one, kept only when it
                                    // is 0 or 1: code 2 gives 1, code 1 gives 0, and code 5 gives
                                    // 0.
                                    panId = code - 1;
                                    if (panId < 0 || panId > 1) {
                                        panId = 0;
                                    }
                                    // Both host and bssid are the bssid text from the intent.
                                    fetchMeshInfo(hostId, bssid);
                                    return;
                                }
                                showScanTip(getResources().getString(R.string.connectnetandcheck), false);
                                resumeScan();
                                return;
                            }
                            showScanTip(getResources().getString(R.string.connectnetandcheck), false);
                            resumeScan();
                        }, new CaptureCheckNetworkAction(this));
                        return;
                    }
                    // Reached only if the network went away between the two availability checks.
                    LoadingDialog loadingDialog = new LoadingDialog(this, LoadingDialog.ERROR_TYPE)
                            .setContentText(getResources().getString(R.string.connectnetandcheck))
                            .setConfirmText(getResources().getString(R.string.softkey_ok))
                            .setConfirmClickListener(new CaptureExitDialogListener(this));
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();
                } else {
                    DeviceUtils.init();
                    showScanTip(getResources().getString(R.string.invalid_device_id), false);
                    showInvalidIdTip();
                }
                return;
            }
            showScanTip(getResources().getString(R.string.invalid_device_id), false);
            showInvalidIdTip();
            return;
        }
        showScanTip(getResources().getString(R.string.invalid_device_id), false);
        showInvalidIdTip();
    }

    /**
     * Removing first keeps at most one scanRunnable pending however often this is called.
     */
    private void resumeScan() {
        if (viewfinderView != null) {
            viewfinderView.removeCallbacks(scanRunnable);
            viewfinderView.post(scanRunnable);
        }
    }

    /**
     * Like resumeScan but posted two seconds later, so the message in findInfoText stays visible
     * first.
     */
    private void resumeScanDelayed(long delay) {
        if (viewfinderView != null) {
            viewfinderView.removeCallbacks(scanRunnable);
            viewfinderView.postDelayed(scanRunnable, 2000L);
        }
    }

    /**
     * Clears previewPaused so a pending waitForPreview keeps the camera, opens the driver on an io
     * thread, then creates the camera handler on the main thread.
     */
    private void openCamera(SurfaceHolder holder) {
        previewPaused = false;
        Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .doOnNext(new CaptureSurfaceAction(this, holder)).observeOn(AndroidSchedulers.mainThread()).subscribe(new CaptureCreateHandlerAction(this));
    }

    /**
     * Records the outcome for waitForPreview: a failure to open sets previewOpenFailed and leaves
     * previewReady unchanged.
     */
    void openCameraPreview(SurfaceHolder holder) {
        previewOpenFailed = false;
        try {
            if (CameraManager.getInstance() != null) {
                DeviceUtils.init();
                CameraManager.getInstance().openDriver(holder);
            }
            previewReady = true;
        } catch (IOException e) {
            previewOpenFailed = true;
            return;
        } catch (RuntimeException e) {
            previewOpenFailed = true;
            return;
        }
    }

    void createCameraHandler() {
        cameraHandler = new CameraHandler(this, decodeFormats, characterSet);
    }

    /**
     * Marks the preview as paused before releasing the camera, through a chain that is dropped on DESTROY.
     */
    private void releaseCamera() {
        // Set before the chain starts so a later openCamera, which clears it, overrides this
        // release.
        previewPaused = true;
        Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .doOnNext(new CaptureWaitPreviewAction(this)).subscribe();
    }

    /**
     * Polls every 200 ms until openCameraPreview has opened the driver or failed to open it, then
     * releases the camera unless openCamera has asked for it again in the meantime. Blocks its
     * thread while waiting.
     */
    void waitForPreview() {
        // Each poll sleeps 200 ms; an interrupt only ends the current sleep, not the loop.
        while (!previewReady && !previewOpenFailed) {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        if (previewPaused && CameraManager.getInstance() != null) {
            DeviceUtils.init();
            CameraManager.getInstance().closeDriver();
        }
    }

    /**
     * Before the first focus change only surfaceReady is recorded; onWindowFocusChanged then opens
     * the camera. Repeated calls while ready are ignored.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DeviceUtils.init();
        if (!surfaceReady) {
            surfaceReady = true;
            if (windowFocusHandled) {
                DeviceUtils.init();
                openCamera(holder);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DeviceUtils.init();
        surfaceReady = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getCameraHandler() {
        return cameraHandler;
    }

    /**
     * Redraws the viewfinder from a clean state.
     */
    public void resetViewfinder() {
        viewfinderView.resetView();
    }

    /**
     * Prepares the beep only when sound is on and no player exists yet. The raw resource is played
     * at 10% volume on the music stream; if preparing fails the player stays null and no beep
     * plays.
     */
    private void initBeep() {
        if (soundEnabled && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
                beepPlayer.setVolume(0.1F, 0.1F);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    /**
     * Beep when prepared, plus a 200 ms vibration.
     */
    private void playBeepAndVibrate() {
        if (soundEnabled && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrateEnabled) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200L);
        }
    }

    /**
     * Hides the viewfinder until the camera opens, initializes the camera manager before the
     * camera start that needs it, and prepares the beep.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        DeviceUtils.init();
        viewfinderView.setVisibility(View.GONE);
        long costTime = System.currentTimeMillis();
        pausedOnce = false;
        CameraManager.init(getApplication());
        cameraController = new InactivityTimer(this);
        startCameraInit();
        decodeFormats = null;
        characterSet = null;
        soundEnabled = true;
        // Silent and vibrate modes turn the beep off.
        if (((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            soundEnabled = false;
        }
        initBeep();
        vibrateEnabled = true;
        new StringBuilder("initView0+++|+++costs:").append(System.currentTimeMillis() - costTime);
        DeviceUtils.init();
    }

    /**
     * exit=true asks the caller to leave too; otherwise the refresh extra is added only when
     * needRefresh is set. Without either the result is left unset.
     */
    private void finishWithResult(boolean exit) {
        if (exit) {
            Intent result_intent = new Intent();
            result_intent.putExtra("exit", true);
            setResult(RESULT_OK, result_intent);
        } else if (needRefresh) {
            Intent result_intent = new Intent();
            result_intent.putExtra("refresh", true);
            setResult(RESULT_OK, result_intent);
        }
        finish();
    }

    /**
     * Starts a fresh Bluetooth connection to the matched device. All flags of the previous attempt
     * are reset so the event handler begins with the info query. The requested MTU is the
     * configure block size plus 4, so a 39-byte block asks for 43 and a 139-byte block for 143. A
     * reconnect check is posted 20 s ahead.
     */
    private void connectBlufiDevice() {
        if (bluetoothDevice != null && configParams != null) {
            BluetoothDevice btDevice = bluetoothDevice;
            BlufiConfigureParams params = configParams;
            infoQueried = false;
            configQuerying = false;
            configuring = false;
            ignoreDisconnect = false;
            reconnectPending = true;
            configureOk = false;
            lastConfigParams = params;
            String ssid = params.getStaSSID();
            byte[] meshIdBytes = params.getMeshID();
            String pwd = params.getStaPassword();
            byte[] pwdBytes = null;
            byte[] ssidBytes;
            if (ssid == null) {
                ssidBytes = null;
            } else {
                ssidBytes = ssid.getBytes();
            }
            if (pwd != null) {
                pwdBytes = pwd.getBytes();
            }
            paramLength = (ssidBytes == null ? 0 : ssidBytes.length) + (pwdBytes == null ? 0 : pwdBytes.length)
                    + (meshIdBytes != null ? meshIdBytes.length : 0) * 2 + 1 + 2 + 12;
            if (firmwareVersion >= 10022) {
                paramLength = paramLength + 98 + 2;
            }
            blufiClient = new BlufiClient(this, btDevice, new CaptureBlufiCallback(this, params));
            blufiClient.requestMtu(paramLength + 4);
            new StringBuilder("mtu_requstsize:").append(paramLength + 4);
            DeviceUtils.init();
            blufiClient.connect();
            if (findInfoText != null && reconnectPending) {
                new StringBuilder("reConnectRuable:").append(reconnectRunnable);
                DeviceUtils.init();
                findInfoText.postDelayed(reconnectRunnable, 20000L);
            }
        }
    }

    /**
     * Asks the camera manager for preview frames again after a pause in scanning.
     */
    private void requestCameraPreview() {
        if (CameraManager.getInstance() != null) {
            CameraManager.getInstance().requestPreview();
        }
    }

    /**
     * onFailure and onAck are MQTT listener callbacks with no work here; answers arrive through
     * onTopicResult and onTimeout.
     */
    @Override
    public void onFailure(Object arg) {
    }

    @Override
    public void onAck(Object arg) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scanner;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Fields read from one Bluetooth advertisement: signal strength, address, raw record and what
     * parseAdvData extracts.
     */
    private static final class ScanRecordInfo {
        int status;
        byte[] advData;
        String mac;
        String address;
        int deviceMode;
        int productId;

        /**
         * Walks the advertisement's records, each a length byte followed by that many bytes
         * starting with a type byte, and reads the first manufacturer record with the expected
         * marker. A null record, a zero length or no match leaves mode -1 and no MAC.
         */
        void parseAdvData() {
            if (advData == null) {
                deviceMode = -1;
                mac = null;
                return;
            }
            int index = 0;
            do {
                int len = advData[index] & 0xff;
                if (len == 0) {
                    break;
                }
                // manufacturer specific record
                if ((advData[index + 1] & 0xff) == 255) {
                    // Copies len bytes starting just after the type byte into manufactureData.
                    byte[] manufactureData = new byte[len];
                    System.arraycopy(advData, index + 2, manufactureData, 0, len);
                    // Requires 14 or more bytes and three fixed marker bytes at positions 2 to 4.
                    // Then the mode is the low two bits of byte 5, the MAC is bytes 6 to 11 as
                    // lower-case hex, and the product id is bytes 12 and 13 low byte first, so
                    // 0x34 then 0x12 gives 0x1234.
                    if (manufactureData.length > 13 && (manufactureData[2] & 0xff) == 77 && (manufactureData[3] & 0xff) == 68
                            && (manufactureData[4] & 0xff) == 70) {
                        deviceMode = manufactureData[5] & 3;
                        mac = String.format("%02x%02x%02x%02x%02x%02x", Byte.valueOf(manufactureData[6]),
                                Byte.valueOf(manufactureData[7]), Byte.valueOf(manufactureData[8]),
                                Byte.valueOf(manufactureData[9]), Byte.valueOf(manufactureData[10]),
                                Byte.valueOf(manufactureData[11]));
                        int low = manufactureData[12] & 0xff;
                        productId = (manufactureData[13] & 0xff) << 8 | low;
                        return;
                    }
                }
                // The length byte does not count itself, so a record of length 2 at index 0 moves
                // the walk to index 3.
                len++;
                index += len;
            } while (index < advData.length);
            deviceMode = -1;
            mac = null;
            productId = -1;
        }
    }

    /**
     * Grid of added device kinds: one cell per SearchEntity, showing the icon for its code and how
     * many devices it holds.
     */
    final class SearchDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final CaptureActivity activity = CaptureActivity.this;

        private SearchDeviceAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View searchItemView = LayoutInflater.from(CaptureActivity.this)
                    .inflate(R.layout.search_device_item_layout, null, false);
            return new SearchViewHolder(searchItemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SearchEntity entity = CaptureActivity.this.searchEntities.get(position);
            int kind = entity.getKind();
            if (holder instanceof SearchViewHolder) {
                switch (kind) {
                    case 1:
                        ((SearchViewHolder) holder).icon.setImageResource(R.drawable.search_light);
                        break;
                    case 2:
                        ((SearchViewHolder) holder).icon.setImageResource(R.drawable.search_pentou);
                        break;
                    case 3:
                        ((SearchViewHolder) holder).icon.setImageResource(R.drawable.search_dimmer);
                        break;
                    case 4:
                        ((SearchViewHolder) holder).icon.setImageResource(R.drawable.search_fengsan);
                        break;
                    case 5:
                        ((SearchViewHolder) holder).icon.setImageResource(R.drawable.search_thermostat);
                        break;
                    case 6:
                        ((SearchViewHolder) holder).icon.setImageResource(R.drawable.search_scene);
                        break;
                    case 7:
                        ((SearchViewHolder) holder).icon.setImageResource(R.drawable.search_curtain);
                        break;
                    case 8:
                        ((SearchViewHolder) holder).icon.setImageResource(R.drawable.search_ir);
                        break;
                    case 9:
                        ((SearchViewHolder) holder).icon.setImageResource(R.drawable.search_socket);
                        break;
                    case 10:
                        ((SearchViewHolder) holder).icon.setImageResource(R.drawable.search_solar);
                        break;
                    case 11:
                        ((SearchViewHolder) holder).icon.setImageResource(R.drawable.alarm_type);
                        break;
                    default:
                        ((SearchViewHolder) holder).icon.setImageResource(R.drawable.search_light);
                        break;
                }
                SearchViewHolder searchHolder = (SearchViewHolder) holder;
                // The count comes from the entity's num field, which saveSwitchInfo maintains.
                searchHolder.numText.setText("" + entity.getNum());
                searchHolder.icon.setOnClickListener(new CaptureDeviceIconClickListener(this));
            }
        }

        @Override
        public int getItemCount() {
            if (CaptureActivity.this.searchEntities == null) {
                return 0;
            }
            return CaptureActivity.this.searchEntities.size();
        }

        final class SearchViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView numText;

            public SearchViewHolder(View view) {
                super(view);
                icon = (ImageView) view.findViewById(R.id.item_img);
                numText = (TextView) view.findViewById(R.id.item_num);
            }
        }
    }

    /**
     * Pager over views built in advance; instantiateItem adds the list's own view, so identity is
     * enough for isViewFromObject.
     */
    final class ViewPagerAdapter extends PagerAdapter {
        private List<View> mViewList;
        private Context mContext;

        public ViewPagerAdapter(List<View> viewList, Context context) {
            mViewList = viewList;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Icon picker grid. Scene kinds show 7 icons from getDeviceIconRes1 at positions plus 50, and
     * a tap stores position + 50; other kinds show the 32 iconResIds and store position + 1. For
     * example position 2 stores 3 for a light and 52 for a scene.
     */
    static final class PictureAdapter extends BaseAdapter {
        private WeakReference<CaptureActivity> mActivity;
        private CaptureActivity mContext;

        public PictureAdapter(CaptureActivity activity) {
            mActivity = new WeakReference<>(activity);
            mContext = mActivity.get();
        }

        @Override
        public int getCount() {
            if (DeviceUtils2.isSceneKind(mContext.switchKind)) {
                return 7;
            }
            return mContext.iconResIds.length;
        }

        @Override
        public Object getItem(int position) {
            return DeviceUtils2.isSceneKind(mContext.switchKind) ? DeviceUtils2.getDeviceIconRes1(position + 50) : mContext.iconResIds[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageview;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.picture_select_item_layout, null, false);
                imageview = (ImageView) convertView.findViewById(R.id.item_img);
                PictureViewHolder holder = new PictureViewHolder();
                holder.image = imageview;
                convertView.setTag(holder);
            } else {
                imageview = ((PictureViewHolder) convertView.getTag()).image;
            }
            int imageId = mContext.iconResIds[position];
            if (!DeviceUtils2.isSceneKind(mContext.switchKind)) {
                imageview.setImageResource(imageId);
            } else {
                imageview.setImageResource(DeviceUtils2.getDeviceIconRes1(position + 50));
            }
            imageview.setTag(Integer.valueOf(position));
            imageview.setOnClickListener(view -> {
                int lastIcon = (Integer) view.getTag();
                mContext.selectedIcon = lastIcon;
                if (mContext.currentSwitch != null && DeviceUtils2.isSceneKind(mContext.switchKind)) {
                    if (mContext.iconIndex == 0) {
                        mContext.currentSwitch.setImageId1(mContext.selectedIcon + 50);
                    } else if (mContext.iconIndex == 1) {
                        mContext.currentSwitch.setImageId2(mContext.selectedIcon + 50);
                    } else {
                        mContext.currentSwitch.setImageId3(mContext.selectedIcon + 50);
                    }
                    mContext.refreshSwitchUi(mContext.currentSwitch.getSwtichKind(), mContext.iconIndex);
                    mContext.popupWindow.dismiss();
                    return;
                }
                if (mContext.iconIndex == 0) {
                    mContext.currentSwitch.setImageId1(mContext.selectedIcon + 1);
                } else if (mContext.iconIndex == 1) {
                    mContext.currentSwitch.setImageId2(mContext.selectedIcon + 1);
                } else {
                    mContext.currentSwitch.setImageId3(mContext.selectedIcon + 1);
                }
                mContext.refreshSwitchUi(mContext.currentSwitch.getSwtichKind(), mContext.iconIndex);
                mContext.popupWindow.dismiss();
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        final class PictureViewHolder {
            ImageView image;
        }
    }

    /**
     * Waits for an advertised name of the form prefix_MAC with one of two prefixes and the scanned
     * MAC, compared case-insensitively. On a match it stops the scan, builds station-mode params
     * with the Wi-Fi name, password and bssid bytes as mesh id, records the advertisement and
     * connects. The lock keeps concurrent scan callbacks from handling a match twice.
     */
    private final class BleScanCallback implements ScanListener {
        private String lastName = null;
        private String mac = null;
        private final Object lock = new Object();

        private BleScanCallback() {
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String deviceName = device.getName();
            if (!TextUtils.isEmpty(deviceName) && bleSearching) {
                synchronized (lock) {
                    if (deviceName.contains("_") && (deviceName.startsWith("LB8") || deviceName.startsWith("BLUFI"))) {
                        bluetoothDevice = device;
                        String[] nameParts = deviceName.split("_");
                        // Only the text after the first underscore is compared with deviceMac.
                        if (nameParts[1] != null) {
                            mac = nameParts[1];
                            if (!mac.equalsIgnoreCase(CaptureActivity.this.deviceMac)) {
                                return;
                            }
                            new StringBuilder("Current_thread:").append(Thread.currentThread().getName());
                            DeviceUtils.init();
                            stopBleScan();
                            showScanTip(getResources().getString(R.string.bluetooth_connect_start_configure), false);
                            blufiConnected = true;
                            configParams = new BlufiConfigureParams();
                            configParams.setOpMode(1);
                            configParams.setStaSSID(wifiName);
                            configParams.setStaPassword(wifiPass);
                            configParams.setMeshID(bssidBytes);
                            advInfo = new ScanRecordInfo();
                            advInfo.status = rssi;
                            advInfo.address = device.getAddress();
                            new StringBuilder("deviceMac_:toinfo:").append(advInfo.address);
                            DeviceUtils.init();
                            new StringBuilder("info:").append(advInfo);
                            DeviceUtils.init();
                            advInfo.advData = scanRecord;
                            ScanRecordInfo info = advInfo;
                            try {
                                info.parseAdvData();
                            } catch (Exception e) {
                                e.printStackTrace();
                                info.deviceMode = -1;
                                info.mac = null;
                                info.productId = -1;
                            }
                            connectBlufiDevice();
                        }
                    }
                    return;
                }
            }
        }
    }
}
