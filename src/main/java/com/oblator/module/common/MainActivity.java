/*
 * Hosts the main screen of a smart-switch app: it embeds a HomeFragment and connects the user's
 * taps, MQTT device traffic, server sync and account state. Switch commands go through the MQTT
 * client. A five-second timer runs pushSwitchUpdates, which collects local rows flagged for upload
 * into JSON and posts them through syncData. A successful reply clears the upload flags in the
 * local DAOs. Logout, area change and language change all end by restarting into another activity.
 * Boolean fields on this activity and on the shared MYApplication (enabled, loaded, state,
 * startMode) carry what onResume must refresh. UiHandler turns background results for update
 * download and avatar upload into dialogs.
 */
package com.oblator.module.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.IRSwitchDao;
import com.oblator.data.IRSwitchDetailDao;
import com.oblator.data.L8NetInfoDao;
import com.oblator.data.SceneDao;
import com.oblator.data.SceneDetailDao;
import com.oblator.data.SceneIrDao;
import com.oblator.data.SwitchDao;
import com.oblator.data.SwitchTimerDao;
import com.oblator.https.SessionApi;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.jpush.CommonUtils;
import com.oblator.model.Automation;
import com.oblator.model.IRSwitch;
import com.oblator.model.IRSwitchDetail;
import com.oblator.model.JSIRSwitch;
import com.oblator.model.JSIRSwitchDetail;
import com.oblator.model.JSResult;
import com.oblator.model.JSScene;
import com.oblator.model.JSSwitch;
import com.oblator.model.L8SyncData;
import com.oblator.model.RSSwitchInfo;
import com.oblator.model.SceneDetail;
import com.oblator.model.Switch;
import com.oblator.module.home.HomeFragment;
import com.oblator.module.tuya.LockRemoteOpenActivity;
import com.oblator.mqtt.MQTTService;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.mqtt.permission.PermissionHelper;
import com.oblator.seekbar.Toaster;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.swit.oblator.CC3XSplashScreen;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DisplayUtil;
import com.oblator.utils.ImageCropper;
import com.oblator.utils.PrefUtils;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the MQTT state callbacks, which mostly forward device results to
 * homeFragment.applyControlState. It also handles the base class's JSON request callbacks for the
 * push-token and logout exchanges.
 */
public class MainActivity extends RxBaseActivity implements MqttUtils.MqttStateListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so it outlives this activity instance. loginTuyaUser compares it with the current
     * user uid to decide whether a fresh Tuya login is needed.
     */
    public static String lastTuyaUid;
    private final String logTag = "MainActClass";
    private boolean tokenRegistered = false;
    /**
     * Method names placed in the JSON sent by syncData. resetSyncFlag maps the same strings back
     * to the busy flag that must be cleared when a request ends.
     */
    private final String METHOD_INSERT_DEVICE = "update_insert_device";
    private final String METHOD_INSERT_SCENE = "update_insert_scene";
    private final String METHOD_UPDATE_NAME = "update_device_name";
    private final String METHOD_UPDATE_GROUP = "update_device_group_info";
    private final String METHOD_DELETE_ALL_DEVICE = "delete_all_device";
    private final String METHOD_DELETE_ALL_SCENE = "delete_all_scene";
    private final String METHOD_UPDATE_INDEX = "update_device_index";
    /**
     * Time the current insert push claimed insertUpdating. A claim older than 20000 ms is treated
     * as stale and may be taken over.
     */
    private long lastPushTime;
    /**
     * Same role as lastPushTime, for the name-update stage of pushSwitchUpdates.
     */
    private long lastNameUpdateTime;

    /**
     * Background timer that drives pushSwitchUpdates. onDestroy cancels it so the ticks stop with
     * the activity.
     */
    private Timer timer = null;
    /**
     * Volatile busy flag shared by the timer thread, io threads and syncData callbacks. It is
     * claimed under a lock on this activity, so only one insert push is in flight at a time.
     */
    private volatile boolean insertUpdating = false;
    /**
     * Busy flag for name updates. Unlike insertUpdating, it is read and written without a lock.
     */
    private boolean nameUpdating = false;
    private boolean indexUpdating = false;
    private boolean sceneUpdating = false;
    private boolean groupUpdating = false;
    private final String homeTag = "home_fra";
    private FragmentTransaction fragmentTransaction;
    /**
     * The single fragment that shows devices and scenes. Many callbacks null-check it because they
     * can arrive before initData creates it.
     */
    private HomeFragment homeFragment;
    private FragmentManager fragmentManager;
    /**
     * MQTT client built by initMqttClient. Most senders create it lazily if it is still null, but
     * sendDeviceLists, sendMqttCommand and sendMqttCommands just skip the call.
     */
    private MqttUtils pushManager;
    public boolean loggingIn = false;
    MYApplication app;
    /**
     * True from onCreate until the end of the first onResume. It keeps that first resume from
     * re-running refreshes that initData has just done.
     */
    private boolean firstResume = false;
    /**
     * Set from the tuya_notice intent extra. While true, Tuya login is skipped and onResume opens
     * the remote-unlock screen once for devId.
     */
    private boolean tuyaUnlock = false;
    private String devId = null;
    public boolean showLockScreen = true;
    /**
     * URL and file name of the app update last chosen in showUpdateDialog. toggleDownload and the
     * install paths reuse them.
     */
    private String appUrl;
    private String appFileName;
    private PermissionHelper permissionRequester;
    /**
     * Holds whichever bottom dialog was shown last. The select*, chooseArea* and apply methods
     * cancel through this field, so they must run while that dialog is current.
     */
    private Dialog dialog;
    boolean areaChanging = false;
    /**
     * Set by initData so the storage-permission result also starts the app update check. It is
     * cleared once the permission is granted.
     */
    boolean needStoragePermission = false;
    /**
     * Progress dialog for the update download. It is created once by showDownloadDialog, and the
     * UiHandler cases 41 and 48 read it.
     */
    private LoadingDialog downloadDialog;
    MenuItem logMenuItem = null;
    /**
     * Area index chosen in the area dialog: 0 to 6 from the visible buttons, 7 from the hidden
     * Test button. applyAreaChange saves it.
     */
    private int selectedArea = 0;
    /**
     * Limits the server time-error dialog in syncData to one showing per activity instance.
     */
    private boolean firstSyncError = true;
    String pendingLanguage = null;
    /**
     * Reused across camera, gallery and crop results, so the outputUri and cropPath set in one
     * step still exist when the next result arrives.
     */
    private ImageCropper imageCropper;
    /**
     * Set when the login screen reports a login or logout. The next onResume then calls
     * refreshOnResume once.
     */
    boolean needReloadHome = false;
    /**
     * Set by the Tuya push-registration callbacks. While false, onResume keeps trying
     * registerGoogleToken.
     */
    private boolean googleTokenRegistered = false;
    /**
     * Guards against starting a second Tuya login while one is running. Every registration
     * callback and the login error clear it.
     */
    private boolean tuyaLoginInProgress = false;
    /**
     * Receives messages from SessionApi downloads and uploads. onDestroy clears its queue.
     */
    private UiHandler uiHandler = new UiHandler(this);
    int lastMenuCount = 0;
    /**
     * Time of the last back press that showed the exit toast, used by the 2000 ms double-press
     * check in onKeyDown.
     */
    long lastBackPressTime = 0;
    int pendingCount = 0;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    /**
     * Raised in onResume before an insert push and lowered when a sync succeeds.
     */
    public boolean syncPending = false;
    /**
     * Set for the image request codes 10, 11 and 12 so the onResume right after such a result
     * skips all refresh work.
     */
    private boolean skipResultRefresh = false;
    /**
     * Makes the notification reminder appear at most once per activity instance, on top of the
     * 24-hour spacing kept in preferences.
     */
    boolean pushDialogShown = false;
    /**
     * Set just before the unknown-sources settings screen is opened. onActivityResult for request
     * 123 then knows it should go on to launch the installer.
     */
    private boolean installPermissionGranted = false;

    /**
     * Does not call super, so no view or fragment state is saved. After a recreate, the container
     * holds only the fresh HomeFragment added by initData.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The application object holds the session state (user uid, tokens, refresh flags) that
        // the whole activity reads. Here it is fetched through the static app context.
        app = ((MYApplication) MYApplication.getAppContext().getApplicationContext());
        firstResume = true;

        // An unlock notification launches this activity with tuya_notice and the device id. The
        // lock screen is suppressed so onResume can go straight to the unlock screen.
        tuyaUnlock = getIntent().getBooleanExtra("tuya_notice", false);
        devId = getIntent().getStringExtra("devId");
        if (tuyaUnlock) {
            showLockScreen = false;
        }
        new StringBuilder("onCreate---isTuyaUnlock:").append(tuyaUnlock);
        DeviceUtils.init();
        setStatusBarColor(android.R.color.transparent);
        setStatusBarDark();
        enableDeviceReceiver(true);
        // Every field set here exists before super.onCreate runs. The timer task first fires after
        // 5000 ms and then every 5000 ms on the timer's own thread, not the main thread.
        timer = new Timer();
        // Periodically pushes pending device changes to the server.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                pushSwitchUpdates();
            }
        }, 5000L, 5000L);
        // Called only after the fields and the timer are set up.
        super.onCreate(savedInstanceState);
    }

    /**
     * After a password change, the home fragment reloads as it would on a resume.
     */
    @Override
    public final void onPwdChanged() {
        if (homeFragment != null) {
            homeFragment.refreshOnResume();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_main_new;
    }

    @Override
    public final void initViews() {
    }

    /**
     * Handles a new unlock notification when the activity already exists. setIntent makes later
     * getIntent calls return the new intent, and the extras are re-read the same way as in
     * onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        tuyaUnlock = getIntent().getBooleanExtra("tuya_notice", false);
        devId = getIntent().getStringExtra("devId");
        if (tuyaUnlock) {
            showLockScreen = false;

        }
        new StringBuilder("onNewIntent---isTuyaUnlock:").append(tuyaUnlock);
        DeviceUtils.init();
    }

    /**
     * Maps the saved area index to its localized name, 0 to Asia through 6 to China. Any other
     * index returns null, including 7 from the hidden Test button, so callers must allow for null.
     */
    public final String getAreaName() {
        switch (CC3XSplashScreen.getCurrentArea()) {
            case 0:
                return getResources().getString(R.string.areaasia);
            case 1:
                return getResources().getString(R.string.areaeurope);
            case 2:
                return getResources().getString(R.string.areaaustralia);
            case 3:
                return getResources().getString(R.string.areanorthamerica);
            case 4:
                return getResources().getString(R.string.areasouthamerica);
            case 5:
                return getResources().getString(R.string.areaafrica);
            case 6:
                return getResources().getString(R.string.areachina);
            default:
                return null;
        }
    }

    /**
     * Gives the display name of a stored language code. A null code means no choice was saved, and
     * the system-default label is shown. Unknown codes fall back to English, so "fr" returns
     * "English".
     */
    public final String getLanguageName(String str) {
        if (str == null) {
            return getResources().getString(R.string.system_default);
        }
        char c = 65535;
        // String-switch form: the hash picks a candidate and equals confirms it, which guards
        // against hash collisions. If nothing matches, c keeps 65535 and the second switch takes
        // the default branch.
        switch (str.hashCode()) {
            case -704712386:
                if (str.equals("zh-rCN")) {
                    c = 0;
                    break;
                }
                break;
            case -704711850:
                if (str.equals("zh-rTW")) {
                    c = 2;
                    break;
                }
                break;
            case 3325:
                if (str.equals("he")) {
                    c = 1;
                    break;
                }
                break;
            case 3588:
                if (str.equals("pt")) {
                    c = 3;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                return "中文简体";
            case 1:
                return "עִברִית";
            case 2:
                return "中文繁體";
            case 3:
                return "Português";
            default:
                return "English";
        }
    }

    /**
     * Does nothing until the home fragment can operate. Without a logged-in user it opens the
     * login screen, with request code 0 and throttled by DeviceUtils.isIntervalElapsed. Otherwise
     * it shows an action sheet with camera, gallery and profile choices.
     */
    public final void showAvatarPicker() {
        if (homeFragment != null && homeFragment.canOperate()) {
            if (TextUtils.isEmpty(app.getUserUid())) {
                if (!DeviceUtils.isIntervalElapsed()) {
                    return;
                }
                startActivityForResultWithAnim(new Intent(this, NewLoginActivity.class), 0);
                return;
            }
            // Sheet items are indexed 0 camera, 1 gallery, 2 user info. The cancel button is
            // passed separately and does not reach the listener's switch.
            new AlertView(getResources().getString(R.string.upload_icon) + "&" + getResources().getString(R.string.user_info_s), null, getResources().getString(R.string.cancel), null, new String[]{getResources().getString(R.string.camere), getResources().getString(R.string.piczoo), getResources().getString(R.string.user_info_s)}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {

                @Override
                public final void onItemClick(Object o, int i) {
                    // A tap does nothing unless external storage reports "mounted", because the
                    // camera path writes a file into the external cache.
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        switch (i) {
                            case 0:
                                // The shared cropper is created here if needed, so
                                // onActivityResult finds it when the photo comes back.
                                MainActivity.this.imageCropper = MainActivity.this.getImageCropper();
                                if (MainActivity.this.permissionRequester == null) {
                                    MainActivity.this.permissionRequester = new PermissionHelper(MainActivity.this, 1);
                                    MainActivity.this.permissionRequester.setPermissionListener(new PermissionCallback());
                                }
                                // If any of the three permissions is missing, they are requested
                                // and the method returns. After granting, the user must pick the
                                // item again, because the permission callback does not restart the
                                // capture.
                                if (!MainActivity.this.permissionRequester.hasPermission("android.permission.CAMERA") || !MainActivity.this.permissionRequester.hasPermission("android.permission.READ_EXTERNAL_STORAGE") || !MainActivity.this.permissionRequester.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                    MainActivity.this.permissionRequester.requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
                                    return;
                                }
                                ImageCropper croper = MainActivity.this.imageCropper;
                                // Deletes and recreates output_image.jpg, so the camera always
                                // writes into an empty file at a fixed path.
                                File file2 = new File(MainActivity.this.getExternalCacheDir(), "output_image.jpg");
                                try {
                                    if (file2.exists()) {
                                        file2.delete();
                                    }
                                    file2.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (Build.VERSION.SDK_INT < 24) {
                                    croper.outputUri = Uri.fromFile(file2);
                                } else {
                                    croper.outputUri = FileProvider.getUriForFile(MainActivity.this, "com.oblator.swit.oblator.fileprovider", file2);
                                }
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                intent.putExtra("output", croper.outputUri);
                                // The result returns as request 11, where onActivityResult starts
                                // cropping from outputUri.
                                MainActivity.this.startActivityForResult(intent, 11);
                                return;
                            case 1:
                                MainActivity.this.imageCropper = MainActivity.this.getImageCropper();
                                if (MainActivity.this.permissionRequester == null) {
                                    MainActivity.this.permissionRequester = new PermissionHelper(MainActivity.this, 1);
                                    MainActivity.this.permissionRequester.setPermissionListener(new PermissionCallback());
                                }
                                // Gallery access needs only the storage permissions. As with the
                                // camera, a missing permission ends the tap after the request.
                                if (!MainActivity.this.permissionRequester.hasPermission("android.permission.READ_EXTERNAL_STORAGE") || !MainActivity.this.permissionRequester.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                    MainActivity.this.permissionRequester.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
                                    return;
                                } else if (Build.VERSION.SDK_INT > 19) {
                                    Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
                                    intent2.setType("image/*");
                                    MainActivity.this.startActivityForResult(intent2, 10);
                                    return;
                                } else {
                                    Intent intent3 = new Intent("android.intent.action.PICK", null);
                                    intent3.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    MainActivity.this.startActivityForResult(intent3, 10);
                                    return;
                                }
                            // Opens the profile screen, throttled by the same interval check as
                            // the login launch.
                            case 2:
                                if (!DeviceUtils.isIntervalElapsed()) {
                                    return;
                                }
                                MainActivity.this.startActivityWithAnim(new Intent(MainActivity.this, PersonInfoActivity.class));
                                return;
                            default:
                                return;
                        }
                    }
                }
            }).setCancelable(true).show();
        }
    }

    /**
     * Builds the screen once: it adds and shows a fresh HomeFragment, creates the MQTT client,
     * then asks for storage permissions. The storage grant is what starts the app update check in
     * PermissionCallback.
     */
    @Override
    public final void initData(Bundle bundle) {
        DeviceUtils.init();
        new StringBuilder("saveInstance:").append(bundle);
        DeviceUtils.init();
        this.homeFragment = HomeFragment.newInstance();
        this.fragmentManager = getSupportFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        // The fragment is added, not replaced. onSaveInstanceState saves nothing, so no older copy
        // is restored alongside it.
        this.fragmentTransaction.add(R.id.container, this.homeFragment).show(this.homeFragment).commit();
        this.pushManager = initMqttClient(this);
        // Must be set before the request so onPermissionResult treats this grant as the trigger
        // for checkAppUpdate.
        this.needStoragePermission = true;
        requestAppPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Forwards to the MQTT client only if it already exists. This and the two methods below do not
     * create it.
     */
    public final void sendDeviceLists(List[] switchLists) {
        if (this.pushManager != null) {
            this.pushManager.sendSwitchLists(switchLists);
        }
    }

    public final void sendMqttCommand(String command) {
        if (this.pushManager != null) {
            this.pushManager.sendCommand(command);
        }
    }

    public final void sendMqttCommands(String... commands) {
        if (this.pushManager != null) {
            this.pushManager.sendCommands(commands);
        }
    }

    /**
     * Closes the loading indicator started for an SSID update. A snackbar appears only when the
     * message has text.
     */
    @Override
    public final void onSsidUpdated(String message) {
        hideLoading(1);
        if (!TextUtils.isEmpty(message)) {
            showSnackbar(message, 2);
        }
    }

    /**
     * Runs MainSwitchCallFunc on an io thread, bound to DESTROY so the work is dropped once the
     * activity is destroyed. A null switch is ignored.
     */
    public final void sendSwitchCommand(Switch mySwitch, byte command) {
        if (mySwitch != null) {
            Observable.just(true).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).map(new MainSwitchCallFunc(this, mySwitch, command)).subscribe();
        }
    }

    /**
     * Picks the transport by login state: with no user uid the command goes over the local path,
     * otherwise over the remote MQTT path. It always returns null.
     */
    final Observable sendSwitchCommandRx(Switch mySwitch, byte command) {
        if (pushManager == null) {
            pushManager = initMqttClient(this);
        }
        if (TextUtils.isEmpty(app.getUserUid())) {
            pushManager.sendLocal(mySwitch, command);
            return null;
        }
        pushManager.sendRemote(mySwitch, command);
        return null;
    }

    /**
     * When logged out, the value is dropped and only the command byte goes out over the local
     * path.
     */
    public final void sendSwitchCommandWithValue(Switch mySwitch, byte command, int value) {
        if (mySwitch != null) {
            if (pushManager == null) {
                pushManager = initMqttClient(this);
            }
            if (TextUtils.isEmpty(app.getUserUid())) {
                pushManager.sendLocal(mySwitch, command);
            } else {
                pushManager.sendRemoteWithValue(mySwitch, command, value);
            }
        }
    }

    /**
     * These senders create the MQTT client on demand, unlike the three null-checked forwards
     * above, so they work even if initData has not run yet.
     */
    public final void sendBytes(String hostId, byte[] data) {
        if (pushManager == null) {
            pushManager = initMqttClient(this);
        }
        pushManager.sendBytes(data, hostId);
    }

    public final void sendSceneDetails(List<SceneDetail> list) {
        if (pushManager == null) {
            pushManager = initMqttClient(this);
        }
        pushManager.sendSceneDetails(list);
    }

    public final void sendSceneCommand(int serverIndex, String... hostIds) {
        if (pushManager == null) {
            pushManager = initMqttClient(this);
        }
        pushManager.sendSceneCommand(serverIndex, hostIds);
    }

    public final void sendSwitchUpdate(Switch mySwitch) {
        if (pushManager == null) {
            pushManager = initMqttClient(this);
        }
        pushManager.updateSwitch(mySwitch);
    }

    /**
     * Switches the drawer item between logout and login, with the matching icon, based on whether
     * a user uid is set. A null item is ignored.
     */
    private void updateLoginMenu(MenuItem menuItem) {
        if (menuItem != null) {
            if (!TextUtils.isEmpty(app.getUserUid())) {
                DeviceUtils.init();
                menuItem.setTitle(getResources().getString(R.string.logout));
                menuItem.setIcon(R.drawable.left_log_out);
            } else {
                DeviceUtils.init();
                menuItem.setTitle(getResources().getString(R.string.login));
                menuItem.setIcon(R.drawable.left_log_in);
            }
        }
    }

    /**
     * Returns false for every item, so no drawer item is marked as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        new StringBuilder("onMenuOpened:").append(menu);
        DeviceUtils.init();
        return super.onMenuOpened(featureId, menu);
    }

    public final boolean isHomeReady() {
        return this.homeFragment != null && this.homeFragment.canOperate();
    }

    /**
     * The resolved package is "android" when the system resolver or chooser would handle the
     * intent instead of one app. This method returns true only when a real app package resolves
     * it.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return !"android".equals(context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName);
    }

    /**
     * Reuses the area dialog layout. Six of its eight buttons are relabelled as languages and the
     * last two are hidden. Each language button gets a listener object that holds this activity,
     * and cancel just closes the dialog.
     */
    public final void showLanguageDialog() {
        this.dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        this.dialog.show();
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);
        Window window = this.dialog.getWindow();
        window.setContentView(R.layout.areadialog);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        Button button = (Button) window.findViewById(R.id.area_btn0);
        Button button2 = (Button) window.findViewById(R.id.area_btn1);
        Button button3 = (Button) window.findViewById(R.id.area_btn2);
        Button button4 = (Button) window.findViewById(R.id.area_btn3);
        Button button5 = (Button) window.findViewById(R.id.area_btn4);
        Button button6 = (Button) window.findViewById(R.id.area_btn5);
        Button button7 = (Button) window.findViewById(R.id.area_btn6);
        Button button8 = (Button) window.findViewById(R.id.area_btn7);
        button.setText("English");
        button2.setText("עִברִית");
        button3.setText("中文简体");
        button4.setText("中文繁體");
        button5.setText("Português");
        button6.setText(getResources().getString(R.string.system_default));
        button7.setVisibility(View.GONE);
        button8.setVisibility(View.GONE);
        button.setOnClickListener(new MainSelectEnglishClickListener(this));
        button2.setOnClickListener(new MainSelectHebrewClickListener(this));
        button3.setOnClickListener(new MainSelectSimplifiedChineseClickListener(this));
        button4.setOnClickListener(new MainSelectTraditionalChineseClickListener(this));
        button5.setOnClickListener(new MainSelectPortugueseClickListener(this));
        button6.setOnClickListener(new MainResetLanguageClickListener(this));
        ((Button) window.findViewById(R.id.area_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                MainActivity.this.dialog.cancel();
            }
        });
    }

    /**
     * Closes the language dialog before changeLanguage restarts the activity. The four methods
     * below follow the same pattern for their languages.
     */
    final void selectEnglish() {
        dialog.cancel();
        changeLanguage(DisplayUtil.LanguageType.ENGLISH.getLanguage());
    }

    final void selectHebrew() {
        dialog.cancel();
        changeLanguage(DisplayUtil.LanguageType.HEBREW.getLanguage());
    }

    final void selectSimplifiedChinese() {
        dialog.cancel();
        changeLanguage(DisplayUtil.LanguageType.CHINESE.getLanguage());
    }

    final void selectTraditionalChinese() {
        dialog.cancel();
        changeLanguage(DisplayUtil.LanguageType.CHINESECOM.getLanguage());
    }

    final void selectPortuguese() {
        dialog.cancel();
        changeLanguage(DisplayUtil.LanguageType.PORTUGAL.getLanguage());
    }

    /**
     * Stores a null choice, which getLanguageName reports as the system default. It then restarts
     * in a new task like changeLanguage, but without changing the current resource configuration
     * first.
     */
    final void resetLanguage() {
        dialog.cancel();
        PrefUtils.putString("choose_lan", null);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Fills the shared dialog layout with seven area names and hides the eighth, Test button. Each
     * choice records an index in selectedArea and moves on to a confirmation warning.
     */
    public final void showAreaChooser() {
        this.dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        this.dialog.show();
        this.dialog.setCancelable(true);
        Window window = this.dialog.getWindow();
        window.setContentView(R.layout.areadialog);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        Button button = (Button) window.findViewById(R.id.area_btn0);
        Button button2 = (Button) window.findViewById(R.id.area_btn1);
        Button button3 = (Button) window.findViewById(R.id.area_btn2);
        Button button4 = (Button) window.findViewById(R.id.area_btn3);
        Button button5 = (Button) window.findViewById(R.id.area_btn4);
        Button button6 = (Button) window.findViewById(R.id.area_btn5);
        Button button7 = (Button) window.findViewById(R.id.area_btn6);
        Button button8 = (Button) window.findViewById(R.id.area_btn7);
        button.setText(R.string.areaasia);
        button2.setText(R.string.areaeurope);
        button3.setText(R.string.areaaustralia);
        button4.setText(R.string.areanorthamerica);
        button5.setText(R.string.areasouthamerica);
        button6.setText(R.string.areaafrica);
        button7.setText(R.string.areachina);
        button8.setText("Test");
        button8.setVisibility(View.GONE);
        button.setOnClickListener(new MainChooseAreaAsiaClickListener(this));
        button2.setOnClickListener(new MainChooseAreaEuropeClickListener(this));
        button3.setOnClickListener(new MainChooseAreaAustraliaClickListener(this));
        button4.setOnClickListener(new MainChooseAreaNorthAmericaClickListener(this));
        button5.setOnClickListener(new MainChooseAreaSouthAmericaClickListener(this));
        button6.setOnClickListener(new MainChooseAreaAfricaClickListener(this));
        // The China button is handled inline. It records index 6, matching case 6 in getAreaName.
        button7.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                MainActivity.this.dialog.cancel();
                MainActivity.this.selectedArea = 6;
                MainActivity.this.showAreaWarning();
            }
        });
        button8.setOnClickListener(new MainChooseAreaTestClickListener(this));
        ((Button) window.findViewById(R.id.area_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                MainActivity.this.dialog.cancel();
                MainActivity.this.selectedArea = 0;
            }
        });
    }

    /**
     * Each chooseArea method closes the chooser, stores its index (Asia 0, Europe 1, Australia 2,
     * North America 3, South America 4, Africa 5) and asks for confirmation.
     */
    final void chooseAreaAsia() {
        dialog.cancel();
        selectedArea = 0;
        showAreaWarning();
    }

    final void chooseAreaEurope() {
        dialog.cancel();
        selectedArea = 1;
        showAreaWarning();
    }

    final void chooseAreaAustralia() {
        dialog.cancel();
        selectedArea = 2;
        showAreaWarning();
    }

    final void chooseAreaNorthAmerica() {
        dialog.cancel();
        selectedArea = 3;
        showAreaWarning();
    }

    final void chooseAreaSouthAmerica() {
        dialog.cancel();
        selectedArea = 4;
        showAreaWarning();
    }

    final void chooseAreaAfrica() {
        dialog.cancel();
        selectedArea = 5;
        showAreaWarning();
    }

    /**
     * Index 7 has no name in getAreaName, so after this area is applied that method returns null.
     */
    final void chooseAreaTest() {
        dialog.cancel();
        selectedArea = 7;
        showAreaWarning();
    }

    /**
     * Confirmation step of an area change. The title and message are drawn as buttons whose click
     * handlers do nothing, so tapping them does not close the dialog. Cancel closes the dialog
     * without saving.
     */
    private void showAreaWarning() {
        Window window;
        this.dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        this.dialog.show();
        this.dialog.setCancelable(true);
        window = this.dialog.getWindow();
        window.setContentView(R.layout.changeareawarningdialog);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        Button button = (Button) window.findViewById(R.id.changearea_title);
        Button button2 = (Button) window.findViewById(R.id.changearea_message);
        button2.setText(R.string.changeareahint);
        button.setText(R.string.warning);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
            }
        });
        ((Button) window.findViewById(R.id.changearea_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                MainActivity.this.dialog.cancel();
            }
        });
        ((Button) window.findViewById(R.id.changearea_ok)).setOnClickListener(new MainApplyAreaChangeClickListener(this));
    }

    /**
     * Saves the area, then starts the push logout. The user ends up logged out and sent to
     * LoginGuideActivity, so the next session starts in the new area.
     */
    final void applyAreaChange() {
        CC3XSplashScreen.saveCurrentArea(selectedArea);
        dialog.cancel();
        requestPushLogout();
    }

    /**
     * Posts the JSON in str to the data endpoint on io threads and handles the reply there too. On
     * every reply, the busy flag for methodName is cleared first, so a slow or odd response cannot
     * keep the uploads blocked.
     */
    private void syncData(String str, String methodName) {
        new StringBuilder("syncData:").append(str);
        DeviceUtils.init();
        // Bound to DESTROY, so a reply that arrives after the activity is destroyed is dropped.
        // The second subscriber argument handles transport errors and also carries methodName.
        RetrofitFactory.createService(DeviceService.class).dataOperation(RequestBody.create(MediaType.parse("application/json"), str)).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(jsResult -> {
                    resetSyncFlag(methodName);
                    if (jsResult != null) {
                        int result = jsResult.getResult();
                        // Result 0 means success. The request string, not the response, is parsed
                        // back to find which switches or scenes were sent, so their needUpdate
                        // marks can be cleared.
                        if (result == 0) {
                            if (str != null) {
                                JSResult jsResult2 = JSONObject.parseObject(str, JSResult.class);
                                if (jsResult2 != null) {
                                    String method = jsResult2.getMethod();
                                    switch (method) {
                                        // A scene goes back to needUpdate 0 by name. It is then no
                                        // longer picked up as pending.
                                        case METHOD_INSERT_SCENE:
                                            List<JSScene> jsSceneList = jsResult2.getJsSceneList();
                                            if (jsSceneList != null && jsSceneList.size() > 0) {
                                                for (JSScene jSScene : jsSceneList) {
                                                    String sceneName = jSScene.getSceneName();
                                                    SceneDao.getInstance().updateNeedUpdate(sceneName, 0);
                                                }
                                            }
                                            break;
                                        case "update_insert_ir":
                                            break;
                                        // A delete-all reply is handled with its own pipeline:
                                        // local device tables are wiped on io, then the home
                                        // screen is refreshed on the main thread.
                                        case METHOD_DELETE_ALL_DEVICE:
                                            new StringBuilder("deleteAllDeviceKey:").append(JSON.toJSONString(jsResult2));
                                            DeviceUtils.init();
                                            showLoading(1);
                                            Observable.just(true).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).flatMap(MainClearLocalCachesFunc.instance).observeOn(AndroidSchedulers.mainThread()).subscribe(new MainRefreshAfterDevicesDeletedAction(this));
                                            break;
                                        case METHOD_DELETE_ALL_SCENE:
                                            showLoading(1);
                                            Observable.just(true).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).flatMap(MainClearSceneCachesFunc.instance).observeOn(AndroidSchedulers.mainThread()).subscribe(new MainRefreshAfterScenesDeletedAction(this));
                                            break;
                                        case "delete_scene":
                                            break;
                                        // All four switch methods send switch lists keyed by MAC.
                                        // Resetting needUpdate to 0 keeps the next timer tick from
                                        // uploading the same rows again.
                                        case METHOD_INSERT_DEVICE:
                                        case METHOD_UPDATE_INDEX:
                                        case METHOD_UPDATE_NAME:
                                        case METHOD_UPDATE_GROUP:
                                            List<JSSwitch> switchList = jsResult2.getSwitchList();
                                            if (switchList != null && switchList.size() > 0) {
                                                for (JSSwitch jSSwitch : switchList) {
                                                    String switchMac = jSSwitch.getSwitchMac();
                                                    SwitchDao.getInstance().updateNeedUpdate(switchMac, 0);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            // Cleared only on success, so a failed reply leaves syncPending as
                            // onResume set it.
                            syncPending = false;
                        } else if (result == 20 || result == 18) {
                            if (firstSyncError) {
                                firstSyncError = false;
                                if (!isDestroyed()) {
                                    runOnUiThread(() -> new QMUIDialog.MessageDialogBuilder(this).setTitle(getResources().getString(R.string.system_time_error_title)).setMessage(getResources().getString(R.string.system_time_error_tip)).addAction(0, getResources().getString(R.string.softkey_ok), 2, new QMUIDialogAction.ActionListener() {

                                        @Override
                                        public final void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false).setCanceledOnTouchOutside(false).create(R.style.QMUI_Dialog).show());
                                }
                            }
                        }
                    }
                }, new MainSyncErrorAction(this, methodName)
        );
    }

    /**
     * Package-private entry to resetSyncFlag, for code outside this class that only knows the
     * method name.
     */
    final void onSyncFinished(String methodName) {
        resetSyncFlag(methodName);
    }

    /**
     * Delete methods and unknown names have no busy flag, so they leave every flag untouched.
     */
    private void resetSyncFlag(String methodName) {
        switch (methodName) {
            case METHOD_INSERT_DEVICE:
                insertUpdating = false;
                break;
            case METHOD_INSERT_SCENE:
                sceneUpdating = false;
                break;
            case METHOD_UPDATE_NAME:
                nameUpdating = false;
                break;
            case METHOD_UPDATE_GROUP:
                groupUpdating = false;
                break;
            case METHOD_UPDATE_INDEX:
                indexUpdating = false;
                break;
            default:
                break;
        }
    }

    /**
     * Uploads pending device rows once, outside the timer. It uses the same claim, filter and
     * payload as the first stage of pushSwitchUpdates. It returns at once when the user uid is
     * null, because the payload needs the uid and password.
     */
    private synchronized void pushInsertDevices() {
        if (this.app.getUserUid() == null) {
            return;
        }
        // Observable.just(true) means doSync is always true, and the work runs on an io thread
        // bound to the activity lifecycle.
        Observable.just(true).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).doOnNext(doSync -> {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                // Claims insertUpdating under the activity lock. Example: a claim taken at 100000
                // ms blocks a call at 115000 ms (15000 <= 20000), but a call at 125000 ms (25000 >
                // 20000) treats it as stale and takes it over.
                synchronized (MainActivity.this) {
                    if (insertUpdating) {
                        if (currentTimeMillis - lastPushTime <= 20000L) {
                            return;
                        }
                        insertUpdating = false;
                    }
                    insertUpdating = true;
                    lastPushTime = currentTimeMillis;
                }
                // Every early return after the claim releases it again. Otherwise the next push
                // would wait out the full 20-second window.
                List<Switch> needUpdate1Switches = SwitchDao.getInstance().getSwitchesNeedingUpdate();
                if (needUpdate1Switches == null || needUpdate1Switches.size() <= 0) {
                    insertUpdating = false;
                    return;
                }
                List<JSSwitch> arrayList = new ArrayList<>();
                Iterator<Switch> it = needUpdate1Switches.iterator();
                List<JSIRSwitchDetail> jsDetailList = null;
                List<JSIRSwitch> jsIrList = null;
                boolean hasUpdate = false;
                while (it.hasNext()) {
                    Switch mySwitch = it.next();
                    // A row is sent only if it is marked 1, no serverAddress is set,
                    // DeviceUtils.isFlagZero accepts its permit value, and its kind is not 10.
                    if (mySwitch.getNeedUpdate() == 1 && app.serverAddress == null && DeviceUtils.isFlagZero(mySwitch.getPermit()) && mySwitch.getSwtichKind() != 10) {
                        new StringBuilder("insert_update_device:").append(mySwitch.getSwtichMac()).append(",groupKind:").append(mySwitch.getGroupKind()).append(",groupName:").append(mySwitch.getGroupName());
                        DeviceUtils.init();
                        JSSwitch jSSwitch = new JSSwitch();
                        jSSwitch.setSwitchMac(mySwitch.getSwtichMac());
                        jSSwitch.setSwitchKind(mySwitch.getSwtichKind());
                        jSSwitch.setHostId(mySwitch.getHostId());
                        jSSwitch.setImgUrl(mySwitch.getImgUrl());
                        jSSwitch.setImgUrl1(mySwitch.getImgUrl1());
                        jSSwitch.setImgUrl2(mySwitch.getImgUrl2());
                        jSSwitch.setImgUrl3(mySwitch.getImgUrl3());
                        jSSwitch.setImgId(String.valueOf(mySwitch.getImageKind()));
                        jSSwitch.setImgId1(String.valueOf(mySwitch.getImageId1()));
                        jSSwitch.setImgId2(String.valueOf(mySwitch.getImageId2()));
                        jSSwitch.setImgId3(String.valueOf(mySwitch.getImageId3()));
                        // Switch kinds 6, 62 and 81 also attach their IR remotes and learned keys.
                        // These are gathered into two lists shared by all rows in this batch.
                        if (mySwitch.getSwtichKind() == 6 || mySwitch.getSwtichKind() == 62 || mySwitch.getSwtichKind() == 81) {
                            List<IRSwitch> irSwitches = IRSwitchDao.getInstance().findBySwitchMac(mySwitch.getSwtichMac());
                            List<IRSwitchDetail> findLearned = IRSwitchDetailDao.getInstance().findLearned(mySwitch.getSwtichMac());
                            if (findLearned != null && findLearned.size() > 0) {
                                if (jsDetailList == null) jsDetailList = new ArrayList<>();
                                for (IRSwitchDetail iRSwitchDetail : findLearned) {
                                    if (iRSwitchDetail.isLearnFlag() == 1) {
                                        JSIRSwitchDetail jSIRSwitchDetail = new JSIRSwitchDetail();
                                        jSIRSwitchDetail.setIrName(iRSwitchDetail.getIrName());
                                        jSIRSwitchDetail.setIrKind(iRSwitchDetail.getIrKind());
                                        jSIRSwitchDetail.setDetailName(iRSwitchDetail.getDetailName());
                                        jSIRSwitchDetail.setLearnData(iRSwitchDetail.getLearnData());
                                        jSIRSwitchDetail.setLocateIndex(iRSwitchDetail.getLocateIndex());
                                        jSIRSwitchDetail.setSwitchMac(iRSwitchDetail.getSwitchMac());
                                        jsDetailList.add(jSIRSwitchDetail);
                                    }
                                }
                            }
                            if (irSwitches != null && irSwitches.size() > 0) {
                                if (jsIrList == null) jsIrList = new ArrayList<>();
                                for (IRSwitch iRSwitch : irSwitches) {
                                    JSIRSwitch jSIRSwitch = new JSIRSwitch();
                                    jSIRSwitch.setSwitchMac(iRSwitch.getSwitchMac());
                                    jSIRSwitch.setDeviceKind(iRSwitch.getIrKind());
                                    jSIRSwitch.setDeviceName(iRSwitch.getIrName());
                                    jsIrList.add(jSIRSwitch);
                                }
                            }
                        }
                        jSSwitch.setSwitchValue(mySwitch.getSwitchValue());
                        jSSwitch.setSwitchName1(mySwitch.getSwitchName1());
                        jSSwitch.setSwitchName2(mySwitch.getSwitchName2());
                        jSSwitch.setSwitchName3(mySwitch.getSwitchName3());
                        jSSwitch.setSwitchState(mySwitch.getSwtichState());
                        jSSwitch.setGroupName(mySwitch.getGroupName());
                        jSSwitch.setGroupKind(mySwitch.getGroupKind());
                        jSSwitch.setPushFlag(mySwitch.isPushFlag());
                        jSSwitch.setLockFlag(mySwitch.isLockFlag());
                        arrayList.add(jSSwitch);
                        hasUpdate = true;
                    }
                }
                // If every row was filtered out, the claim is dropped at once instead of waiting
                // for a reply that will never come.
                if (!hasUpdate) {
                    insertUpdating = false;
                    return;
                }
                JSResult jSResult = new JSResult();
                jSResult.setSwitchList(arrayList);
                jSResult.setIrSwitchList(jsDetailList);
                jSResult.setJsIrSwitch(jsIrList);
                jSResult.setType(1);
                jSResult.setUserUid(app.getUserUid());
                jSResult.setMethod(METHOD_INSERT_DEVICE);
                jSResult.setUserPass(app.getUserPassword());
                // syncData resets insertUpdating when the reply arrives. The claim therefore stays
                // held for the whole network round trip.
                if (doSync) {
                    syncData(JSONObject.toJSONString(jSResult), METHOD_INSERT_DEVICE);
                }
            } catch (Exception e) {
                new StringBuilder("update_insert_error:").append(e.getMessage());
                DeviceUtils.init();
            }
        }).subscribe();
    }

    /**
     * Called by the timer every 5 seconds. It runs two chained stages on an io thread: first the
     * insert or update upload of rows marked 1, then the name upload of rows marked 2. The method
     * lock only covers building the chain; the stages take their own locks as needed.
     */
    final synchronized void pushSwitchUpdates() {
        Observable.just(true).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).doOnNext(doSync -> {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                // Same 20000 ms claim rule as pushInsertDevices. A timer tick that finds a fresh
                // claim skips the insert stage but still runs the name stage.
                synchronized (MainActivity.this) {
                    if (insertUpdating) {
                        if (currentTimeMillis - lastPushTime <= 20000L) {
                            return;
                        }
                        insertUpdating = false;
                    }
                    insertUpdating = true;
                    lastPushTime = currentTimeMillis;
                }
                // The rows come from the DAO query for pending switches. The loop below still
                // checks needUpdate == 1 itself before adding a row.
                List<Switch> needUpdate1Switches = SwitchDao.getInstance().getSwitchesNeedingUpdate();
                if (needUpdate1Switches == null || needUpdate1Switches.size() <= 0) {
                    insertUpdating = false;
                    return;
                }
                List<JSSwitch> arrayList = new ArrayList<>();
                Iterator<Switch> it = needUpdate1Switches.iterator();
                List<JSIRSwitchDetail> jsDetailList = null;
                List<JSIRSwitch> jsIrList = null;
                boolean hasUpdate = false;
                while (it.hasNext()) {
                    Switch mySwitch = it.next();
                    // Rows failing the filter keep their mark, so they are looked at again on
                    // every tick.
                    if (mySwitch.getNeedUpdate() == 1 && app.serverAddress == null && DeviceUtils.isFlagZero(mySwitch.getPermit()) && mySwitch.getSwtichKind() != 10) {
                        new StringBuilder("insert_update_device:").append(mySwitch.getSwtichMac()).append(",groupKind:").append(mySwitch.getGroupKind()).append(",groupName:").append(mySwitch.getGroupName());
                        DeviceUtils.init();
                        JSSwitch jSSwitch = new JSSwitch();
                        jSSwitch.setSwitchMac(mySwitch.getSwtichMac());
                        jSSwitch.setSwitchKind(mySwitch.getSwtichKind());
                        jSSwitch.setHostId(mySwitch.getHostId());
                        jSSwitch.setImgUrl(mySwitch.getImgUrl());
                        jSSwitch.setImgUrl1(mySwitch.getImgUrl1());
                        jSSwitch.setImgUrl2(mySwitch.getImgUrl2());
                        jSSwitch.setImgUrl3(mySwitch.getImgUrl3());
                        jSSwitch.setImgId(String.valueOf(mySwitch.getImageKind()));
                        jSSwitch.setImgId1(String.valueOf(mySwitch.getImageId1()));
                        jSSwitch.setImgId2(String.valueOf(mySwitch.getImageId2()));
                        jSSwitch.setImgId3(String.valueOf(mySwitch.getImageId3()));
                        // IR data for kinds 6, 62 and 81 travels as two side lists in the same
                        // JSResult, not inside each switch object.
                        if (mySwitch.getSwtichKind() == 6 || mySwitch.getSwtichKind() == 62 || mySwitch.getSwtichKind() == 81) {
                            List<IRSwitch> irSwitches = IRSwitchDao.getInstance().findBySwitchMac(mySwitch.getSwtichMac());
                            List<IRSwitchDetail> findLearned = IRSwitchDetailDao.getInstance().findLearned(mySwitch.getSwtichMac());
                            if (findLearned != null && findLearned.size() > 0) {
                                if (jsDetailList == null) jsDetailList = new ArrayList<>();
                                for (IRSwitchDetail iRSwitchDetail : findLearned) {
                                    if (iRSwitchDetail.isLearnFlag() == 1) {
                                        JSIRSwitchDetail jSIRSwitchDetail = new JSIRSwitchDetail();
                                        jSIRSwitchDetail.setIrName(iRSwitchDetail.getIrName());
                                        jSIRSwitchDetail.setIrKind(iRSwitchDetail.getIrKind());
                                        jSIRSwitchDetail.setDetailName(iRSwitchDetail.getDetailName());
                                        jSIRSwitchDetail.setLearnData(iRSwitchDetail.getLearnData());
                                        jSIRSwitchDetail.setLocateIndex(iRSwitchDetail.getLocateIndex());
                                        jSIRSwitchDetail.setSwitchMac(iRSwitchDetail.getSwitchMac());
                                        jsDetailList.add(jSIRSwitchDetail);
                                    }
                                }
                            }
                            if (irSwitches != null && irSwitches.size() > 0) {
                                if (jsIrList == null) jsIrList = new ArrayList<>();
                                for (IRSwitch iRSwitch : irSwitches) {
                                    JSIRSwitch jSIRSwitch = new JSIRSwitch();
                                    jSIRSwitch.setSwitchMac(iRSwitch.getSwitchMac());
                                    jSIRSwitch.setDeviceKind(iRSwitch.getIrKind());
                                    jSIRSwitch.setDeviceName(iRSwitch.getIrName());
                                    jsIrList.add(jSIRSwitch);
                                }
                            }
                        }
                        jSSwitch.setSwitchValue(mySwitch.getSwitchValue());
                        jSSwitch.setSwitchName1(mySwitch.getSwitchName1());
                        jSSwitch.setSwitchName2(mySwitch.getSwitchName2());
                        jSSwitch.setSwitchName3(mySwitch.getSwitchName3());
                        jSSwitch.setSwitchState(mySwitch.getSwtichState());
                        jSSwitch.setGroupName(mySwitch.getGroupName());
                        jSSwitch.setGroupKind(mySwitch.getGroupKind());
                        jSSwitch.setPushFlag(mySwitch.isPushFlag());
                        jSSwitch.setLockFlag(mySwitch.isLockFlag());
                        arrayList.add(jSSwitch);
                        hasUpdate = true;
                    }
                }
                // No row passed the filter, so the claim is released at once.
                if (!hasUpdate) {
                    insertUpdating = false;
                    return;
                }
                JSResult jSResult = new JSResult();
                jSResult.setSwitchList(arrayList);
                jSResult.setIrSwitchList(jsDetailList);
                jSResult.setJsIrSwitch(jsIrList);
                jSResult.setType(1);
                jSResult.setUserUid(app.getUserUid());
                jSResult.setMethod(METHOD_INSERT_DEVICE);
                jSResult.setUserPass(app.getUserPassword());
                if (doSync) {
                    syncData(JSONObject.toJSONString(jSResult), METHOD_INSERT_DEVICE);
                }
            } catch (Exception e) {
                new StringBuilder("update_insert_error:").append(e.getMessage());
                DeviceUtils.init();
            }
        }).doOnNext(doSync -> {
            long currentTimeMillis = System.currentTimeMillis();
            if (nameUpdating) {
                if (currentTimeMillis - lastNameUpdateTime <= 20000L) {
                    return;
                }
                nameUpdating = false;
            }
            nameUpdating = true;
            lastNameUpdateTime = currentTimeMillis;
            // Only rows with needUpdate == 2 are sent. They carry names, images and the group
            // name, but no IR data.
            List<Switch> needUpdate2Switches = SwitchDao.getInstance().getSwitchesNeedingNameUpdate();
            if (needUpdate2Switches != null && needUpdate2Switches.size() > 0) {
                List<JSSwitch> arrayList = new ArrayList<>();
                boolean hasUpdate = false;
                for (Switch mySwitch : needUpdate2Switches) {
                    if (mySwitch.getNeedUpdate() == 2) {
                        JSSwitch jSSwitch = new JSSwitch();
                        jSSwitch.setSwitchMac(mySwitch.getSwtichMac());
                        jSSwitch.setSwitchKind(mySwitch.getSwtichKind());
                        jSSwitch.setSwitchValue(mySwitch.getSwitchValue());
                        jSSwitch.setSwitchName1(mySwitch.getSwitchName1());
                        jSSwitch.setSwitchName2(mySwitch.getSwitchName2());
                        jSSwitch.setSwitchName3(mySwitch.getSwitchName3());
                        jSSwitch.setImgUrl1(mySwitch.getImgUrl1());
                        jSSwitch.setImgUrl2(mySwitch.getImgUrl2());
                        jSSwitch.setImgUrl3(mySwitch.getImgUrl3());
                        jSSwitch.setImgId1(String.valueOf(mySwitch.getImageId1()));
                        jSSwitch.setImgId2(String.valueOf(mySwitch.getImageId2()));
                        jSSwitch.setImgId3(String.valueOf(mySwitch.getImageId3()));
                        jSSwitch.setGroupName(mySwitch.getGroupName());
                        arrayList.add(jSSwitch);
                        hasUpdate = true;
                    }
                }
                // On send, nameUpdating stays set until syncData's reply resets it. On every path
                // that sends nothing, it is cleared at once.
                if (hasUpdate) {
                    JSResult jSResult = new JSResult();
                    jSResult.setSwitchList(arrayList);
                    jSResult.setIrSwitchList(null);
                    jSResult.setJsIrSwitch(null);
                    jSResult.setUserUid(app.getUserUid());
                    jSResult.setMethod(METHOD_UPDATE_NAME);
                    jSResult.setUserPass(app.getUserPassword());
                    if (doSync) {
                        syncData(JSONObject.toJSONString(jSResult), METHOD_UPDATE_NAME);
                    }
                    return;
                }
                nameUpdating = false;
                return;
            }
            nameUpdating = false;
        }).subscribe();
    }

    /**
     * Clears local device, IR and timer tables. It returns Observable.just(true) so it can be used
     * as a flatMap step.
     */
    static final Observable deleteAllDeviceData() {
        SwitchDao.getInstance().deleteAllSwitches();
        IRSwitchDao.getInstance().deleteAll();
        IRSwitchDetailDao.getInstance().deleteAll();
        SwitchTimerDao.getInstance().deleteAll();
        return Observable.just(true);
    }

    /**
     * Sets app.enabled and app.loaded before refreshing. The next onResume then runs an insert
     * push, reloads home data and calls refreshAll.
     */
    final void refreshAfterDevicesDeleted() {
        hideLoading(1);
        this.app.enabled = true;
        this.app.loaded = true;
        this.homeFragment.refreshDevices(null);
    }

    /**
     * Clears the scene tables and returns Observable.just(true) for use in a flatMap chain.
     */
    static final Observable deleteAllSceneData() {
        SceneDao.getInstance().deleteAll();
        SceneDetailDao.getInstance().deleteAll();
        SceneIrDao.getInstance().deleteAll();
        return Observable.just(true);
    }

    /**
     * Same follow-up flags as refreshAfterDevicesDeleted, so the next resume also reloads.
     */
    final void refreshAfterScenesDeleted() {
        hideLoading(1);
        this.app.enabled = true;
        this.app.loaded = true;
        this.homeFragment.refreshDevices(null);
    }

    /**
     * Of the request names, only push_log_out causes action. A failed logout request still runs
     * the local logout, so the user is never left stuck half logged in.
     */
    @Override
    public final void onRequestError(String str) {
        if (str != null) {
            char c = 65535;
            switch (str.hashCode()) {
                case 66837422:
                    if (str.equals("push_log_out")) {
                        c = 0;
                        break;
                    }
                    break;
                case 722830621:
                    if (str.equals("get_push_token")) {
                        c = 2;
                        break;
                    }
                    break;
                case 1068373857:
                    if (str.equals("update_push_fcm")) {
                        c = 1;
                        break;
                    }
                    break;
            }
            if (c == 0) {
                sendPushLogout();
            }
        }
    }

    /**
     * Same rule as onRequestError: only a failed push_log_out leads on to the local logout.
     */
    @Override
    public final void onRequestFailed(String str) {
        if (str != null) {
            char c = 65535;
            switch (str.hashCode()) {
                case 66837422:
                    if (str.equals("push_log_out")) {
                        c = 0;
                        break;
                    }
                    break;
                case 722830621:
                    if (str.equals("get_push_token")) {
                        c = 1;
                        break;
                    }
                    break;
            }
            if (c == 0) {
                sendPushLogout();
            }
        }
    }

    /**
     * Handles successful replies by request name. An update_push_fcm reply is only checked. A
     * push_log_out reply starts the local logout. A get_push_token reply may start a token update.
     */
    @Override
    public final void onJsonReceived(String str, JSONObject jSONObject) {
        if (str != null) {
            char c = 65535;
            switch (str.hashCode()) {
                case 66837422:
                    if (str.equals("push_log_out")) {
                        c = 1;
                        break;
                    }
                    break;
                case 722830621:
                    if (str.equals("get_push_token")) {
                        c = 2;
                        break;
                    }
                    break;
                case 1068373857:
                    if (str.equals("update_push_fcm")) {
                        c = 0;
                        break;
                    }
                    break;
            }
            switch (c) {
                case 0:
                    // A reply without a code key falls through to the end of the method; with a
                    // code it returns either way.
                    if (jSONObject.containsKey("code")) {
                        if (jSONObject.getIntValue("code") == 0) {
                            DeviceUtils.init();
                        }
                        return;
                    }
                    break;
                case 1:
                    sendPushLogout();
                    return;
                case 2:
                    // Runs only for code 0 with a token that is not blank. If the server's token
                    // differs from the app's, update_push_fcm is posted with the app's token, so
                    // the server copy is replaced by the device's.
                    if (jSONObject.containsKey("code") && jSONObject.getIntValue("code") == 0 && jSONObject.containsKey("token")) {
                        String string = jSONObject.getString("token");
                        if (string != null && !TextUtils.isEmpty(string.trim())) {
                            String pushToken = this.app.getPushToken();
                            if (!string.equals(pushToken)) {
                                JSONObject jSONObject2 = new JSONObject();
                                jSONObject2.put("method", "update_push_fcm");
                                jSONObject2.put("mob_uid", this.app.getUuid());
                                jSONObject2.put("fcm_token", pushToken);
                                postJsonRequest("update_push_fcm", jSONObject2);
                            }
                            break;
                        }
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs MainLogoutFunc on an io thread and MainLoggedOutAction on the main thread. It is bound
     * to the lifecycle, so it is dropped if the activity ends first.
     */
    public final void sendPushLogout() {
        Observable.just(true).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).flatMap(new MainLogoutFunc(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new MainLoggedOutAction(this));
    }

    /**
     * Clears the session and wipes local data. It returns the old lastToken wrapped in an
     * Observable for the chain in sendPushLogout.
     */
    final Observable logout() {
        String str = this.app.lastToken;
        this.app.lastToken = null;
        this.app.serverAddress = null;
        this.app.nickname = null;
        this.app.setUserPassword(null);
        // The uid is read before setUserUid(null) because it is sent over MQTT just below.
        String userUid = this.app.getUserUid();
        if (this.pushManager == null) {
            this.pushManager = initMqttClient(this);
        }
        DeviceUtils.init();
        // The MQTT send happens before the disconnect.
        this.pushManager.sendCommands(userUid);
        this.app.setUserUid(null);
        if (this.pushManager == null) {
            this.pushManager = initMqttClient(this);
        }
        this.pushManager.disconnect();
        // Every table is cleared, including network info, so the next user starts with no leftover
        // devices or scenes.
        SwitchDao.getInstance().deleteAllSwitches();
        SceneDao.getInstance().deleteAll();
        SceneDetailDao.getInstance().deleteAll();
        IRSwitchDao.getInstance().deleteAll();
        IRSwitchDetailDao.getInstance().deleteAll();
        SwitchTimerDao.getInstance().deleteAll();
        SceneIrDao.getInstance().deleteAll();
        L8NetInfoDao.getInstance().deleteAll();
        // Removes the stored session preferences, including userName. onResume restores lastToken
        // from that key, so it is gone too.
        PrefUtils.remove("userName", "familyId", "current_page", "userPass", "user_uid", "user_icon");
        DeviceUtils.init();
        return Observable.just(str);
    }

    /**
     * After logout, it resets the home fragment, updates the login item, opens LoginGuideActivity
     * and finishes this activity without a transition.
     */
    final void onLoggedOut() {
        hideLoading(1);
        if (this.homeFragment != null) {
            this.homeFragment.showError(null);
            this.homeFragment.refreshDevices(null);
            this.homeFragment.markSettingUpdate();
        }
        updateLoginMenu(this.logMenuItem);
        startActivity(new Intent(this, LoginGuideActivity.class));
        finishWithoutAnim();
    }

    /**
     * Shows the loading indicator and posts push_log_out. Whether the reply succeeds or fails, the
     * callbacks above end in sendPushLogout.
     */
    public final void requestPushLogout() {
        showLoading(1);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("method", "push_log_out");
        jSONObject.put("mob_uid", this.app.getUuid());
        postJsonRequest("push_log_out", jSONObject);
    }

    /**
     * Image requests (10 gallery, 11 camera, 12 crop) set skipResultRefresh, so the onResume that
     * follows does no reload work.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        new StringBuilder("onActivityResult:").append(requestCode);
        DeviceUtils.init();
        if (requestCode == 10 || requestCode == 11 || requestCode == 12) {
            this.skipResultRefresh = true;
        }
        // Return from the unknown-sources settings screen opened by UiHandler. After a 200 ms
        // wait, the installer is launched only on API 26+ when installs are now allowed and
        // installPermissionGranted was set. If installs are still refused, the manual-install path
        // is shown instead.
        if (requestCode == 123) {
            String str = Environment.getExternalStorageDirectory().getPath() + "/AMYPIC/App/" + this.appFileName;
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Below API 26 this request code does nothing more.
            if (Build.VERSION.SDK_INT >= 26) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    if (this.installPermissionGranted) {
                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent2.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent2.setDataAndType(FileProvider.getUriForFile(this, "com.oblator.swit.oblator.fileprovider", new File(str)), "application/vnd.android.package-archive");
                        }
                        startActivityWithAnim(intent2);
                        return;
                    }
                } else {
                    showErrorDialog("App file path", "install failed, please manually install the newest App in local file path: /AMYPIC/App/" + this.appFileName);
                }
            }
            return;
        }
        // Only successful results are handled. Code 6 comes first as a device edit result, and the
        // others go through the switch.
        if (resultCode == RESULT_OK) {
            if (requestCode != 6) {
                switch (requestCode) {
                    // Code 0 is the login screen started from showAvatarPicker. A login or logout
                    // sets needReloadHome and clears app.loaded. The next onResume then calls
                    // refreshOnResume once instead of also running refreshAll.
                    case 0: {
                        boolean logOut = intent.getBooleanExtra("log_out", false);
                        boolean logIn = intent.getBooleanExtra("log_in", false);
                        if (!logIn && !logOut) {
                            break;
                        }
                        new StringBuilder("onActivityResult:").append(this.needReloadHome);
                        DeviceUtils.init();
                        this.needReloadHome = true;
                        if (logIn && this.homeFragment != null) {
                            this.homeFragment.markSettingUpdate();
                        }
                        this.app.loaded = false;
                        break;
                    }
                    // With the update extra, all home data is reloaded. The scene refresh gets
                    // true only when the reported type is 0.
                    case 1:
                        DeviceUtils.init();
                        if (intent.getBooleanExtra("update", false)) {
                            DeviceUtils.init();
                            int intExtra = intent.getIntExtra("type", -1);
                            if (this.homeFragment != null) {
                                this.homeFragment.refreshAll();
                                this.homeFragment.refreshScenes(intExtra == 0);
                            }
                        }
                        break;
                    // After a named device comes back, it is refreshed at once and pending rows
                    // are pushed without waiting for the timer.
                    case 2: {
                        String stringExtra = intent.getStringExtra("name");
                        if (this.homeFragment != null) {
                            this.homeFragment.refreshDevices(stringExtra);
                        }
                        pushInsertDevices();
                        break;
                    }
                    // From API 19 the gallery returns a document URI, which needs the
                    // KitKat-specific handling in ImageCropper.
                    case 10:
                        if (Build.VERSION.SDK_INT >= 19) {
                            if (this.imageCropper != null) {
                                this.imageCropper.handleImageOnKitKat(this, intent);
                            }
                            break;
                        }
                        if (this.imageCropper != null) {
                            this.imageCropper.handleImageBeforeKitKat(this, intent);
                        }
                        break;
                    // The camera wrote into outputUri, set in showAvatarPicker. That file is now
                    // handed to the crop step.
                    case 11:
                        if (this.imageCropper != null) {
                            this.imageCropper.cropImage(this, this.imageCropper.outputUri);
                        }
                        break;
                    // Compresses the crop at quality 80 into uploadPath. A null result or any
                    // exception sends message 73, which hides loading and reports the failure. On
                    // success the crop file is deleted and the upload replies through uiHandler.
                    case 12:
                        if (intent != null && this.imageCropper != null) {
                            MYApplication context = (MYApplication) MYApplication.getAppContext().getApplicationContext();
                            try {
                                File file2 = new File(this.imageCropper.cropPath);
                                if (file2.exists()) {
                                    if (this.imageCropper.compress(this.imageCropper.cropPath, this.imageCropper.uploadPath, 80) == null) {
                                        this.uiHandler.sendEmptyMessage(73);
                                        break;
                                    }
                                    file2.delete();
                                    showLoading(1);
                                    SessionApi.getSharedInstance().uploadUserIcon(this, this.imageCropper.uploadPath, context.getUserUid(), this.uiHandler);
                                }
                            } catch (Exception e2) {
                                this.uiHandler.sendEmptyMessage(73);
                            }
                        }
                        break;
                    // Passes the returned Automation and its type code straight to the home
                    // fragment.
                    case 13: {
                        Automation automation = (Automation) intent.getSerializableExtra("obj");
                        int intExtra2 = intent.getIntExtra("type", -1);
                        if (this.homeFragment != null) {
                            this.homeFragment.updateAutomation(automation, intExtra2);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else {
                // Code 6 carries a device id. With delete set, that device is removed from the
                // list; otherwise it is refreshed. Both branches return before
                // super.onActivityResult.
                String stringExtra2 = intent.getStringExtra("device_id");
                intent.getIntExtra("data", 0);
                boolean booleanExtra2 = intent.getBooleanExtra("delete", false);
                new StringBuilder("isDelete;").append(booleanExtra2).append(" mac:").append(stringExtra2);
                DeviceUtils.init();
                if (this.homeFragment == null) {
                    return;
                }
                if (booleanExtra2) {
                    this.homeFragment.removeDevice(stringExtra2);
                    return;
                }
                this.homeFragment.refreshDevices(stringExtra2);
            }
        }
        // Reached except after the 123 branch and the returns in the code-6 branch, so fragments
        // get those results only when the method reaches this line.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Home id 0 means no Tuya home and is ignored. Otherwise MainHomeDetailAction runs on an io
     * thread until the activity is destroyed.
     */
    private void bindHome(long homeId) {
        if (homeId != 0L) {
            Observable.just(true).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).doOnNext(new MainHomeDetailAction(this, homeId)).subscribe();
        }
    }

    /**
     * Asks this app's server for its stored push token, which is checked in onJsonReceived. It
     * then registers the same token with the Tuya push service. Both callbacks clear
     * tuyaLoginInProgress; only success marks the token registered.
     */
    final void registerPushToken() {
        try {
            String pushToken = this.app.getPushToken();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("method", "get_push_token");
            jSONObject.put("mob_uid", this.app.getUuid());
            postJsonRequest("get_push_token", jSONObject);
            new StringBuilder("FCM token:").append(pushToken);
            DeviceUtils.init();
            TuyaHomeSdk.getPushInstance().registerDevice(pushToken, "fcm", new IResultCallback() {

                @Override
                public final void onError(String str, String str2) {
                    MainActivity.this.googleTokenRegistered = false;
                    MainActivity.this.tuyaLoginInProgress = false;
                }

                @Override
                public final void onSuccess() {
                    MainActivity.this.googleTokenRegistered = true;
                    MainActivity.this.tuyaLoginInProgress = false;
                    DeviceUtils.init();
                }
            });
        } catch (Exception e) {
            new StringBuilder("tuya_regist_err:").append(e.getMessage());
            DeviceUtils.init();
        }
    }

    /**
     * Starts the Tuya login on an io thread only when no login is running, a user is logged in and
     * the unlock flow is not active. The in-progress flag is set before the work starts so another
     * resume cannot start a second login.
     */
    private void registerGoogleToken() {
        if (!this.tuyaLoginInProgress && this.app.getUserUid() != null && !this.tuyaUnlock) {
            new StringBuilder("loginTuyaAndRegisterGoogleToken:").append(this.app.getUserUid());
            DeviceUtils.init();
            this.tuyaLoginInProgress = true;
            Observable.just(true).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).doOnNext(new MainLoginTuyaUserAction(this)).subscribe();
        }
    }

    /**
     * Logs in or registers only when the uid differs from lastTuyaUid or no home id is known.
     * Otherwise a known home is bound directly when auto-login is off, and in the remaining case
     * the push token is registered.
     */
    final void loginTuyaUser() {
        String userUid = this.app.getUserUid();
        // Example: lastTuyaUid "a", current uid "b" gives a new login. A matching uid with
        // tuyaHomeId still 0 also leads to a login.
        if (!TextUtils.equals(userUid, lastTuyaUid) || this.app.tuyaHomeId == 0L) {
            lastTuyaUid = userUid;
            new StringBuilder("appid:").append(this.app.getUserUid());
            DeviceUtils.init();
            TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("1", userUid, "YOUR_TUYA_UID_PASSWORD", true, new IUidLoginCallback() {

                @Override
                public final void onSuccess(User user, long j) {
                    new StringBuilder("homeId:").append(j).append(",currentThread:").append(Thread.currentThread().getName());
                    DeviceUtils.init();
                    MainActivity.this.app.tuyaHomeId = j;
                    MainActivity.this.bindHome(j);
                }

                @Override
                public final void onError(String str, String str2) {
                    new StringBuilder("tuya_loginOrRegisterWithUid_error:").append(str).append(",msg:").append(str2);
                    MainActivity.this.app.tuyaHomeId = 0L;
                    MainActivity.this.tuyaLoginInProgress = false;
                    MainActivity.this.app.autoLogin = false;
                }
            });
        } else if (!this.app.autoLogin && this.app.tuyaHomeId != 0L) {
            bindHome(this.app.tuyaHomeId);
        } else {
            registerPushToken();
        }
    }

    /**
     * Modal message with one "ok" button that only dismisses it. It cannot be cancelled by back or
     * an outside tap.
     */
    private void showErrorDialog(String title, String message) {
        new QMUIDialog.MessageDialogBuilder(this).setTitle(title).setMessage("" + message).addAction(0, "ok", 2, new QMUIDialogAction.ActionListener() {

            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        }).setCanceledOnTouchOutside(false).setCancelable(false).create(R.style.QMUI_Dialog).show();
    }

    /**
     * The menu key is consumed with no action. Back returns a landscape screen to portrait first.
     * Otherwise two presses within 2000 ms send the task to the background instead of finishing.
     */
    @SuppressLint({"SourceLockedOrientationActivity"})
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        DeviceUtils.init();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            Toaster.showToastFromResource(R.string.main_show_back);
            lastBackPressTime = System.currentTimeMillis();
            return true;
        } else {
            moveTaskToBack(true);
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Applies the refresh requests left in MYApplication by other screens and callbacks, then
     * resets them so each applies once. The steps run in a fixed order: the early image exit, then
     * startMode, enabled, state, loaded, unlock and the notification reminder.
     */
    @Override
    protected void onResume() {
        if (this.app == null) {
            this.app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        }
        // After a process restart, lastToken is restored from the stored userName. logout removes
        // that key, so the restore finds nothing afterward.
        if (this.app.lastToken == null) {
            this.app.lastToken = PrefUtils.getString("userName", null);
        }
        // An image-result resume only calls super and returns. Everything below is skipped,
        // including clearing firstResume.
        if (this.skipResultRefresh) {
            this.skipResultRefresh = false;
            super.onResume();
            return;
        }
        // Flags the MQTT service to subscribe, and makes sure the client exists before refreshes
        // send commands.
        MQTTService.subscribing = true;
        if (this.pushManager == null) {
            this.pushManager = initMqttClient(this);
        }
        super.onResume();
        DeviceUtils.init();
        if (this.needReloadHome) {
            this.needReloadHome = false;
            DeviceUtils.init();
            this.homeFragment.refreshOnResume();
        }
        // A startMode of 4 starts the push logout. Mode 3 handles the logged-in refresh or the
        // token registration. Any other non-zero mode clears serverAddress and refreshes after the
        // first resume. Mode 0 only retries token registration.
        if (this.app.startMode != 0) {
            if (this.app.startMode == 4) {
                requestPushLogout();
            } else if (this.app.startMode != 3) {
                this.app.serverAddress = null;
                if (this.app.getUserUid() != null && !this.firstResume) {
                    DeviceUtils.init();
                    this.homeFragment.refreshOnResume();
                }
            } else if (this.app.getUserUid() != null && !this.tuyaUnlock) {
                if (!this.firstResume && !this.app.enabled) {
                    DeviceUtils.init();
                    this.homeFragment.refreshOnResume();
                } else if (this.firstResume && !this.googleTokenRegistered) {
                    registerGoogleToken();
                }
            }
            this.app.startMode = 0;
        } else if (!this.googleTokenRegistered) {
            registerGoogleToken();
        }
        // app.enabled set by the delete refreshes or elsewhere leads to an immediate insert push
        // and a full home reload, then is cleared.
        if (!this.firstResume && this.app.enabled) {
            DeviceUtils.init();
            this.syncPending = true;
            pushInsertDevices();
            this.app.enabled = false;
            if (this.homeFragment != null) {
                this.homeFragment.loadHomeData();
                this.homeFragment.refreshDevices(null);
            }
        }
        // app.state picks the refresh: -1 the whole fragment, 1 devices, 2 devices and scenes. It
        // is then reset to 0.
        if (!this.firstResume && this.app.state != 0) {
            if (this.app.state == -1) {
                if (this.homeFragment != null) {
                    this.homeFragment.refreshOnResume();
                }
            } else if (this.app.state == 1) {
                if (this.homeFragment != null) {
                    this.homeFragment.refreshDevices(null);
                }
            } else if (this.app.state == 2 && this.homeFragment != null) {
                this.homeFragment.refreshDevices(null);
                this.homeFragment.refreshScenes(false);
            }
            this.app.state = 0;
        }
        // app.loaded leads to one refreshAll. A login result clears it, so only the needReloadHome
        // path runs.
        if (!this.firstResume && this.app.loaded) {
            this.app.loaded = false;
            this.homeFragment.refreshAll();
        }
        updateLoginMenu(this.logMenuItem);
        // Opens the remote-unlock screen for the notified device once, then clears tuyaUnlock. A
        // user uid must be present.
        if (this.tuyaUnlock && this.app.getUserUid() != null) {
            Intent intent = new Intent(this, LockRemoteOpenActivity.class);
            intent.putExtra("device_id", this.devId);
            intent.putExtra("type", 1);
            startActivity(intent);
            this.tuyaUnlock = false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The reminder waits at least 86400000 ms (24 h) after the stored time. Example: stored
        // 1000000, now 87400001 gives a difference of 86400001, so the reminder may show.
        if (currentTimeMillis - PreferenceManager.getDefaultSharedPreferences(MYApplication.getAppContext()).getLong("push_allow", 0L) > 86400000L) {
            getApplicationContext();
            // The time is stored only when the dialog actually shows, so while notifications are
            // enabled nothing is written. Both buttons just dismiss it.
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && !this.pushDialogShown) {
                this.pushDialogShown = true;
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MYApplication.getAppContext()).edit();
                edit.putLong("push_allow", currentTimeMillis);
                edit.apply();
                new QMUIDialog.MessageDialogBuilder(this).setTitle("Reminder").setMessage("Please enable app notification function in 'App settings center', otherwise the push notification cannot be received normally").addAction(0, "cancel", 2, new QMUIDialogAction.ActionListener() {

                    @Override
                    public final void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "ok", 2, new QMUIDialogAction.ActionListener() {

                    @Override
                    public final void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(false).setCancelable(false).create(R.style.QMUI_Dialog).show();
            }
        }
        // Cleared at the end, so every refresh branch above that checks firstResume sees the first
        // resume as first.
        this.firstResume = false;
    }

    /**
     * Reloads all home data if the fragment exists.
     */
    public final void refreshHomeData() {
        DeviceUtils.init();
        if (this.homeFragment != null) {
            this.homeFragment.refreshAll();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the five-second upload ticks, and drops queued handler messages so none run
        // against a destroyed activity.
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Creates the permission helper lazily, with request code 1 and the shared PermissionCallback,
     * then requests the given permissions.
     */
    public final void requestAppPermissions(String... permissions) {
        if (this.permissionRequester == null) {
            this.permissionRequester = new PermissionHelper(this, 1);
            this.permissionRequester.setPermissionListener(new PermissionCallback());
        }
        this.permissionRequester.requestPermissions(permissions);
    }

    /**
     * Created once and reused, so the output and crop paths survive between the camera, gallery
     * and crop results.
     */
    private ImageCropper getImageCropper() {
        if (this.imageCropper == null) {
            this.imageCropper = new ImageCropper(200, 200, 1, 1, "ser_icon");
        }
        return this.imageCropper;
    }

    /**
     * Ensures the helper exists, in case the activity was recreated while the permission prompt
     * was open. It then routes the result to the helper, which calls PermissionCallback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.permissionRequester == null) {
            this.permissionRequester = new PermissionHelper(this, 1);
            this.permissionRequester.setPermissionListener(new PermissionCallback());
        }
        this.permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A device state sync is handled the same way as an acknowledgement.
     */
    @Override
    public final void onDeviceStateSync(L8SyncData data) {
        onAck(data);
    }

    /**
     * Acknowledged commands update the control state with the failure flag false.
     */
    @Override
    public final void onAck(Object o) {
        if (this.homeFragment != null) {
            this.homeFragment.applyControlState(o, false);
        }
    }

    /**
     * Only Message objects with arg1 1 or 2 and a non-empty list reach the fragment. An
     * RSSwitchInfo passes only its MAC. Other message types are ignored.
     */
    @Override
    public final void onMessageReceived(String s, Object o) {
        if (o == null) {
            return;
        }
        if (o instanceof Message) {
            Message message = (Message) o;
            if (message == null) {
                return;
            }
            if (message.arg1 == 1 || message.arg1 == 2) {
                List obj = (List) message.obj;
                if (obj == null || obj.size() <= 0) {
                    return;
                }
                if (this.homeFragment != null) {
                    this.homeFragment.applyControlState(obj, false);
                }
            }
            return;
        }
        if (o instanceof RSSwitchInfo) {
            RSSwitchInfo info = (RSSwitchInfo) o;
            if (this.homeFragment != null) {
                this.homeFragment.applyControlState(info.getSwitchMac(), false);
            }
        }
    }

    /**
     * Failed commands update the control state with the failure flag true.
     */
    @Override
    public final void onFailure(Object o) {
        if (this.homeFragment != null) {
            this.homeFragment.applyControlState(o, true);
        }
    }

    /**
     * A timeout without a MAC marks the control state as failed. A timeout with a MAC reloads just
     * that device.
     */
    @Override
    public final void onTimeout(String mac) {
        if (mac == null) {
            if (this.homeFragment != null) {
                this.homeFragment.applyControlState(null, true);
            }
        } else if (this.homeFragment != null) {
            this.homeFragment.refreshDevices(mac);
        }
    }

    /**
     * The update prompt works two ways. With downloaded true, confirm opens the package installer
     * on the named file. Otherwise confirm records the URL and file name from downloadInfo (index
     * 0 and 1) and starts the download, whose progress reaches uiHandler.
     */
    public final void showUpdateDialog(final String[] downloadInfo, final String fileName, final boolean downloaded) {
        SweetAlertDialog.OnSweetClickListener confirmListener = new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public final void onClick(SweetAlertDialog dialog) {
                dialog.dismiss();
                // As in checkInstallation, API 24+ uses a FileProvider content URI with read
                // permission, and older releases use a plain file URI with NEW_TASK.
                if (downloaded) {
                    new StringBuilder("==").append(fileName);
                    DeviceUtils.init();
                    String path = Environment.getExternalStorageDirectory().getPath() + "/AMYPIC/App/" + fileName;
                    Intent intent = new Intent("android.intent.action.VIEW");
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(FileProvider.getUriForFile(MainActivity.this, "com.oblator.swit.oblator.fileprovider", new File(path)), "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivityWithAnim(intent);
                    return;
                }
                // appUrl and appFileName are saved before the download, because toggleDownload and
                // the install steps read them later.
                appUrl = downloadInfo[0];
                appFileName = downloadInfo[1];
                getApplicationContext();
                SessionApi.getInstance().download(appUrl, appFileName, uiHandler);
            }
        };
        new SweetAlertDialog(this).setTitleText(getResources().getString(R.string.update_l)).setContentText("go to update the newest App to repair problems").setCancelText(getResources().getString(R.string.cancel)).setConfirmText(getResources().getString(R.string.update)).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public final void onClick(SweetAlertDialog dialog) {
                dialog.dismiss();
            }
        }).setConfirmClickListener(confirmListener).show();
    }

    /**
     * Created only once. Later calls leave the existing dialog alone, and its confirm button
     * toggles the download.
     */
    public final void showDownloadDialog() {
        if (this.downloadDialog == null) {
            this.downloadDialog = new LoadingDialog(this, LoadingDialog.PROGRESS_TYPE);
            this.downloadDialog.setTitleText(getResources().getString(R.string.update_l)).setConfirmText("stop").setCancelText(getResources().getString(R.string.cancel)).setConfirmClickListener(new MainToggleDownloadListener(this)).setContentText("0%").show();
        }
    }

    /**
     * If the download is cancelled, it restarts with the saved URL and file name and the button
     * reads "stop". Otherwise it is cancelled and the button reads "continue".
     */
    final void toggleDownload() {
        if (SessionApi.getInstance().isCancelled()) {
            downloadDialog.setConfirmText("stop");
            getApplicationContext();
            SessionApi.getInstance().download(appUrl, appFileName, uiHandler);
            return;
        }
        SessionApi.getInstance().cancel();
        downloadDialog.setConfirmText("continue");
    }

    /**
     * Below API 24 the resource configuration is updated right away. On every version the choice
     * is stored under choose_lan, and MainActivity is restarted in a cleared task so every screen
     * is rebuilt.
     */
    private void changeLanguage(String language) {
        if (Build.VERSION.SDK_INT < 24 && !TextUtils.isEmpty(language)) {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(DisplayUtil.toLocale(language));
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        PrefUtils.putString("choose_lan", language);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public static void prepare() {
    }

    /**
     * Main-thread handler for SessionApi results. Each message is acted on only while the activity
     * is alive and not destroyed.
     */
    static final class UiHandler extends Handler {

        WeakReference<MainActivity> activityRef;
        MainActivity activity;

        public UiHandler(MainActivity mainActivity) {
            this.activityRef = new WeakReference<>(mainActivity);
            this.activity = activityRef.get();
        }

        /**
         * On API 24–25, or on 26+ when installs are allowed, it launches the installer with a
         * content URI. On 26+ without that right, it opens the unknown-sources settings for
         * request 123, after which onActivityResult resumes the install. Below 24 it uses a file
         * URI.
         */
        private void checkInstallation(String fileName) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/AMYPIC/App/" + fileName;
            Intent intent = new Intent("android.intent.action.VIEW");
            if (Build.VERSION.SDK_INT >= 24) {
                if (Build.VERSION.SDK_INT < 26 || activity.getPackageManager().canRequestPackageInstalls()) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(FileProvider.getUriForFile(activity, "com.oblator.swit.oblator.fileprovider", new File(path)), "application/vnd.android.package-archive");
                } else {
                    activity.installPermissionGranted = true;
                    Intent intent2 = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivityForResult(intent2, 123);
                    return;
                }
            } else {
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivityWithAnim(intent);
            activity.downloadDialog.dismiss();
        }

        @Override
        public final void handleMessage(Message message) {
            // Messages that arrive after the activity is destroyed are dropped without reaching
            // super.
            if (this.activity != null && !this.activity.isDestroyed()) {
                if (message == null) {
                    return;
                }
                switch (message.what) {
                    // Message 39 carries the String array for showUpdateDialog, with the file name
                    // null and downloaded false.
                    case 39:
                        String[] strArr = (String[]) message.obj;
                        this.activity.showUpdateDialog(strArr, null, false);
                        break;
                    case 40:
                        activity.showDownloadDialog();
                        break;
                    // Progress arrives as a Float and is cut to an integer, so 42.7 shows as
                    // "42%".
                    case 41:
                        float floatValue = ((Float) message.obj).floatValue();
                        activity.downloadDialog.setContentText(((int) floatValue) + "%");
                        break;
                    // When the download ends, a new success dialog is built if the progress dialog
                    // was closed; otherwise the open one is turned into a success dialog. Cancel
                    // shows the manual-install path, and confirm launches the install.
                    case 48:
                        if (!activity.downloadDialog.isShowing()) {
                            activity.downloadDialog = new LoadingDialog(activity);
                            activity.downloadDialog.setTitleText(this.activity.getResources().getString(R.string.download_completed));
                            activity.downloadDialog.changeAlertType(LoadingDialog.SUCCESS_TYPE);
                            activity.downloadDialog.setConfirmText(this.activity.getResources().getString(R.string.go_to_install));
                            activity.downloadDialog.setCancelText(this.activity.getResources().getString(R.string.cancel));
                            activity.downloadDialog.setCancelClickListener(new LoadingDialog.DialogClickListener() {

                                @Override
                                public final void onClick(LoadingDialog loadingDialog) {
                                    loadingDialog.dismiss();
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(Environment.getExternalStorageDirectory().getPath());
                                    sb.append("/AMYPIC/App/");
                                    sb.append(activity.appFileName);
                                    UiHandler.this.activity.showErrorDialog("App file path", "please manually install the newest App in local file path: /AMYPIC/App/" + UiHandler.this.activity.appFileName);
                                }
                            });
                            activity.downloadDialog.setConfirmClickListener(new LoadingDialog.DialogClickListener() {

                                @Override
                                public final void onClick(LoadingDialog loadingDialog) {
                                    UiHandler.this.checkInstallation(activity.appFileName);
                                }
                            });
                            activity.downloadDialog.show();
                            break;
                        } else {
                            activity.downloadDialog.changeAlertType(LoadingDialog.SUCCESS_TYPE);
                            this.activity.downloadDialog.setConfirmText("go to install");
                            activity.downloadDialog.setCancelText(this.activity.getResources().getString(R.string.cancel));
                            activity.downloadDialog.setCancelClickListener(new LoadingDialog.DialogClickListener() {

                                @Override
                                public final void onClick(LoadingDialog loadingDialog) {
                                    loadingDialog.dismiss();
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(Environment.getExternalStorageDirectory().getPath());
                                    sb.append("/AMYPIC/App/");
                                    sb.append(activity.appFileName);
                                    UiHandler.this.activity.showErrorDialog("App file path", "please manually install the newest App in local file path: /AMYPIC/App/" + UiHandler.this.activity.appFileName);
                                }
                            });
                            activity.downloadDialog.setConfirmClickListener(new LoadingDialog.DialogClickListener() {

                                @Override
                                public final void onClick(LoadingDialog loadingDialog) {
                                    String path = Environment.getExternalStorageDirectory().getPath() + "/AMYPIC/App/" + UiHandler.this.activity.appFileName;
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        if (Build.VERSION.SDK_INT < 26 || activity.getPackageManager().canRequestPackageInstalls()) {
                                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.setDataAndType(FileProvider.getUriForFile(activity, "com.oblator.swit.oblator.fileprovider", new File(path)), "application/vnd.android.package-archive");
                                        } else {
                                            activity.installPermissionGranted = true;
                                            Intent intent2 = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            activity.startActivityForResult(intent2, 123);
                                            return;
                                        }
                                    } else {
                                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    activity.startActivityWithAnim(intent);
                                    loadingDialog.dismiss();
                                }

                            });
                            break;
                        }

                    // Message 50 carries the name of a file that is already downloaded, so the
                    // prompt goes straight to install.
                    case 50:
                        String str = (String) message.obj;
                        activity.showUpdateDialog(null, str, true);
                        break;
                    case 69:
                        break;
                    // The avatar upload succeeded: loading ends and the fragment refreshes the
                    // user icon and settings.
                    case 72:
                        MYApplication.getAppContext().getApplicationContext();
                        activity.hideLoading(1);
                        if (activity.homeFragment != null) {
                            activity.homeFragment.showError(null);
                            activity.homeFragment.refreshUserIcon();
                            activity.homeFragment.markSettingUpdate();
                        }
                        break;
                    // Used both by the compress failure in onActivityResult and for upload errors.
                    case 73:
                        activity.hideLoading(1);
                        activity.showSnackbar("uploading failed", 1);
                        break;
                    case 153:
                        activity.hideLoading(1);
                        activity.showSnackbar(activity.getResources().getString(R.string.connect_server_failed), 1);
                        activity.showSnackbar(activity.getResources().getString(R.string.connect_server_failed), 1);
                        break;
                    default:
                        break;
                }
                super.handleMessage(message);
            }

        }
    }

    /**
     * Listener given to every PermissionHelper this activity creates. It reacts to each permission
     * result separately.
     */
    private final class PermissionCallback implements PermissionHelper.PermissionListener {
        private PermissionCallback() {
        }

        /**
         * Rationale requests are passed to the shared permission dialog in DeviceUtils.
         */
        @Override
        public final void onPermissionRationale(String permission) {
            DeviceUtils.showPermissionDialog(MainActivity.this, permission);
        }

        /**
         * Results arrive per permission, so a grant of both storage permissions calls this twice.
         * The first grant clears needStoragePermission, and only that call starts the update
         * check.
         */
        @Override
        public final void onPermissionResult(String permission, boolean granted) {
            switch (permission) {
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    // While the startup request is pending, a denial shows a warning and asks
                    // again. A grant starts checkAppUpdate with the version name without dots, so
                    // "2.3.1" is sent as "231".
                    if (needStoragePermission) {
                        if (!granted) {
                            showErrorDialog("Problem warnings", "App has a problem and needs to be updated,Please grant local file read/write permission");
                            if (permissionRequester != null) {
                                permissionRequester.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
                            } else {
                                permissionRequester = new PermissionHelper(MainActivity.this, 1);
                                permissionRequester.setPermissionListener(new PermissionCallback());
                                permissionRequester.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
                            }
                        } else {
                            needStoragePermission = false;
                            SessionApi.getSharedInstance().checkAppUpdate(MainActivity.this, CommonUtils.getVersionName(MainActivity.this).replace(".", ""), uiHandler);
                        }
                    }
                    // Any storage denial, at startup or from the avatar picker, also shows the
                    // album snackbar.
                    if (!granted) {
                        showSnackbar("Unable to access the album", 2);
                        return;
                    }
                    break;
                // With location granted, the location service is checked next, with code 27.
                case "android.permission.ACCESS_FINE_LOCATION":
                    if (!granted) {
                        showSnackbar("Cannot get current wifi ssid", 2);
                        return;
                    }
                    DeviceUtils.checkLocationService(MainActivity.this, 27);
                    return;
                // Nothing happens after a camera result; the user must tap the camera item again
                // in showAvatarPicker.
                case "android.permission.CAMERA":
                    return;
                case "android.permission.READ_PHONE_STATE":
                    if (!granted) {
                        showSnackbar("get IMEI code failed", 2);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
