/*
 * Base activity that subclasses extend to get a fixed setup sequence, broadcast-driven hooks, a
 * shared loading dialog, JSON posting and simple dialogs. Subclasses set the window and receiver
 * flags before onCreate reads them. onCreate then styles the window, inflates getLayoutId, binds
 * views, registers the requested receivers and calls initViews, then initData. Events reach
 * subclasses through empty overridable hooks: the inner receiver fires the network, device-state
 * and password hooks, ActivityHandler forwards messages to onMessage, postJsonRequest reports
 * results by request tag, and the dialog listeners deliver a tag to onDataReceived. onDestroy
 * releases what onCreate and later calls acquired.
 */
package com.oblator.base;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.jpush.CommonUtils;
import com.oblator.model.L8SyncData;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DisplayUtil;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.SystemInfoUtils;
import com.oblator.utils.views.mysnackbar.Prompt;
import com.oblator.utils.views.mysnackbar.TSnackbar;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.UnknownHostException;

import com.oblator.smartlivingcore.NetworkUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class RxBaseActivity extends RxAppCompatActivity
{
    /**
     * Handler shared by the loading timeout and by subclasses that send messages for onMessage; it
     * is bound to the looper of the thread that constructs the activity.
     */
    public static final class ActivityHandler extends Handler
    {
        private WeakReference<RxBaseActivity> activityRef = null;
        private RxBaseActivity activity = null;

        public ActivityHandler(RxBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            this.activity = this.activityRef.get();
        }

        /**
         * Forwards each non-null message to the owning activity's onMessage, which runs on this
         * handler's looper thread.
         */
        @Override
        public final void handleMessage(Message msg)
        {
            DeviceUtils.init();
            // The activity is captured once in the constructor, so this check only drops messages
            // when no activity was available at that point.
            if (this.activity == null)
            {
                return;
            }
            DeviceUtils.init();
            if (msg == null)
            {
                return;
            }
            DeviceUtils.init();
            this.activity.onMessage(msg);
        }
    }

    /**
     * Runs before onCreate, so the language chosen here governs every resource lookup the activity
     * makes, including getLayoutId's layout.
     */
    protected void attachBaseContext(Context newBase)
    {
        // With no stored "choose_lan" preference the context passes through unchanged; otherwise
        // it is wrapped with that locale.
        String language = PrefUtils.getString("choose_lan", null);
        if (language == null)
        {
            DeviceUtils.init();
            super.attachBaseContext(newBase);
        }
        else
        {
            StringBuilder sb = new StringBuilder("attachBaseContext,language != null:");
            sb.append(language);
            DeviceUtils.init();
            super.attachBaseContext(DisplayUtil.wrapContextLocale(newBase, language));
        }
    }

    /**
     * One class serves two registrations: the Wi-Fi instance only gets the Wi-Fi actions and the
     * device instance only gets the device and password actions, because each instance sees only
     * its own filter.
     */
    private final class NetworkStateReceiver extends BroadcastReceiver
    {
        public final void onReceive(Context context, Intent intent)
        {
            // Only STATE_CHANGE is handled here; the other two Wi-Fi actions in the onCreate
            // filter match none of the branches and are ignored.
            if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction()))
            {
                String newSsid = DeviceUtils.getWifiSsid();
                if (!TextUtils.isEmpty(newSsid))
                {
                    // The system may report the SSID in quotes, so they are stripped before
                    // comparing. For example, lastSsid "Home" and a new "\"Home\"" compare equal,
                    // and the broadcast causes no callback.
                    String format = newSsid.replace("\"", "");
                    if (format.equals(RxBaseActivity.this.lastSsid))
                    {
                        return;
                    }
                    RxBaseActivity.this.lastSsid = format;
                    // The hook fires before BROADCAST_IP is recomputed, so during onNetworkChanged
                    // the subclass still sees the previous network's broadcast address.
                    RxBaseActivity.this.onNetworkChanged();
                    try
                    {
                        // Recomputes the LAN broadcast address for the new network and publishes
                        // it through the shared static DeviceUtils.BROADCAST_IP.
                        InetAddress address = NetworkUtils.getBroadcastAddress(MYApplication.getAppContext().getApplicationContext());
                        if (address != null)
                        {
                            DeviceUtils.BROADCAST_IP = address.getHostAddress();
                        }
                        else
                        {
                            // When no address can be derived, the fallback host from the string
                            // resources is used.
                            DeviceUtils.BROADCAST_IP = getString(R.string.lan_broadcast_host);
                        }
                    }
                    catch (UnknownHostException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (!TextUtils.isEmpty(RxBaseActivity.this.lastSsid))
                {
                    // Fires once per disconnect: lastSsid becomes empty, so a later empty SSID
                    // fails both branches and is ignored.
                    RxBaseActivity.this.lastSsid = "";
                    RxBaseActivity.this.onNetworkChanged();
                    try
                    {
                        InetAddress address = NetworkUtils.getBroadcastAddress(MYApplication.getAppContext().getApplicationContext());
                        if (address != null)
                        {
                            DeviceUtils.BROADCAST_IP = address.getHostAddress();
                        }
                        else
                        {
                            DeviceUtils.BROADCAST_IP = getString(R.string.lan_broadcast_host);
                        }
                    }
                    catch (UnknownHostException e2)
                    {
                        e2.printStackTrace();
                    }
                }
            }
            else if ("device_state_action".equals(intent.getAction()))
            {
                // Missing int extras default to 0, so a broadcast with only "id" still yields a
                // sync record with pack number and all four data values at 0.
                String u8ThingId = intent.getStringExtra("id");
                int pack_number = intent.getIntExtra("value", 0);
                int p0 = intent.getIntExtra("data0", 0);
                int p1 = intent.getIntExtra("data1", 0);
                int p2 = intent.getIntExtra("data2", 0);
                int p3 = intent.getIntExtra("data3", 0);
                // Broadcasts without an "id" extra are dropped and never reach onDeviceStateSync.
                if (u8ThingId != null)
                {
                    L8SyncData syncData = new L8SyncData(u8ThingId, pack_number, p0, p1, p2, p3);
                    RxBaseActivity.this.onDeviceStateSync(syncData);
                }
            }
            else if ("pwd_change_action".equals(intent.getAction()))
            {
                RxBaseActivity.this.onPwdChanged();
            }
        }

        private NetworkStateReceiver()
        {
        }

        NetworkStateReceiver(byte unused) {
            this();
        }
    }

    /**
     * keepScreenOn, statusBarMode, statusBarColor and the two receiver flags are read only in
     * onCreate. Their setters must run before super.onCreate; a later change has no effect until
     * the activity is created again.
     */
    private boolean keepScreenOn;
    private int statusBarMode;
    private int statusBarColor;
    private Unbinder unbinder;
    private boolean wifiReceiverEnabled;
    private boolean deviceReceiverEnabled;
    private InputMethodManager inputMethodManager;
    /**
     * Created lazily on first use and reused by every later call; onDestroy cancels them.
     */
    ValueAnimator enableAnimator;
    ValueAnimator disableAnimator;
    /**
     * One dialog is shared by showLoading, showLoadingWithMessage and hideLoading. It is created
     * once and shown again later instead of being rebuilt.
     */
    private ProgressDialog progressDialog;
    public ActivityHandler handler;
    private final String logTag;
    private final String deviceStateAction;
    private final String pwdChangeAction;
    /**
     * Last seen SSID without quotes. It is seeded in onCreate so the first broadcast for the
     * current network does not count as a change, and it is cleared to "" on disconnect.
     */
    private String lastSsid;
    private MqttUtils mqttClient;
    private MqttUtils.MqttStateListener mqttListener;
    /**
     * Set by initMqttClient so that onResume reconnects the client on each resume.
     */
    private boolean mqttEnabled;
    /**
     * onDestroy sets this to null after removing it from the handler.
     */
    private Runnable timeoutRunnable;
    /**
     * Application instance, resolved on first need in onDestroy.
     */
    MYApplication app;
    /**
     * Registered in onCreate only when the Wi-Fi flag is set; onDestroy unregisters it when
     * non-null.
     */
    private NetworkStateReceiver networkReceiver;
    /**
     * Registered through registerDeviceReceiver, which replaces any earlier instance; onDestroy
     * unregisters it when non-null.
     */
    private NetworkStateReceiver deviceReceiver;

    /**
     * Defaults: white status bar, status bar mode 0 (QMUI dark-mode helper), screen may sleep, no
     * receivers and no MQTT.
     */
    public RxBaseActivity()
    {
        this.statusBarColor = R.color.white;
        this.statusBarMode = 0;
        this.wifiReceiverEnabled = false;
        this.deviceReceiverEnabled = false;
        this.lastSsid = null;
        this.logTag = "RxBaseActivityPPP";
        this.keepScreenOn = false;
        this.deviceStateAction = "device_state_action";
        this.pwdChangeAction = "pwd_change_action";
        this.mqttEnabled = false;
        this.handler = new ActivityHandler(this);
        // Hides the loading dialog on the UI thread once the loading timeout expires
        this.timeoutRunnable = new Runnable() {

            public final void run() {
                RxBaseActivity.this.runOnUiThread(new DismissLoadingRunnable(RxBaseActivity.this));
            }
        };
        this.app = null;
    }

    /**
     * Each step needs the one before it: window flags come before setContentView, views must be
     * inflated before ButterKnife binds them, and receivers and subclass init run on bound views.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Portrait is forced on every API level except 26 exactly.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // statusBarColor holds a color resource id, which is resolved to an ARGB value here.
        CommonUtils.setStatusBarColor(this, ContextCompat.getColor(this, this.statusBarColor));
        // Mode 0 picks QMUI's dark-mode helper; mode 1 (set by setStatusBarDark or
        // setTranslucentStatus(true)) picks the light-mode helper.
        if (this.statusBarMode == 0)
        {
            com.qmuiteam.qmui.util.QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        else
        {
            com.qmuiteam.qmui.util.QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        if (this.keepScreenOn)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(getLayoutId());
        this.unbinder = ButterKnife.bind(this);
        if (this.wifiReceiverEnabled)
        {
            // Seeding lastSsid with the current network stops the sticky STATE_CHANGE broadcast
            // sent on registration from counting as a change.
            this.lastSsid = DeviceUtils.getWifiSsid();
            if (this.lastSsid != null)
            {
                this.lastSsid = this.lastSsid.replace("\"", "");
            }
            this.networkReceiver = new NetworkStateReceiver((byte) 0);
            IntentFilter wifiStateFilter = new IntentFilter();
            // Priority only affects ordering among receivers of ordered broadcasts.
            wifiStateFilter.setPriority(1000);
            wifiStateFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            wifiStateFilter.addAction("android.net.wifi.PICK_WIFI_NETWORK");
            wifiStateFilter.addAction("android.net.wifi.STATE_CHANGE");
            registerReceiver(this.networkReceiver, wifiStateFilter);
        }
        // Subclasses can also call registerDeviceReceiver later without setting this flag.
        if (this.deviceReceiverEnabled)
        {
            registerDeviceReceiver();
        }
        // Subclass setup runs last, so initViews and initData can use bound views and any receiver
        // registered above.
        initViews();
        initData(savedInstanceState);
    }

    public final void enableKeepScreenOn(boolean isReceived)
    {
        this.keepScreenOn = isReceived;
    }

    /**
     * The first call creates and connects the client. Later calls only swap the listener, which
     * onResume also reapplies if the client has to be rebuilt. If this is called from initData,
     * connect runs here and again in the onResume that follows.
     */
    public final MqttUtils initMqttClient(MqttUtils.MqttStateListener listener)
    {
        this.mqttEnabled = true;
        this.mqttListener = listener;
        if (this.mqttClient == null)
        {
            this.mqttClient = new MqttUtils(this);
            this.mqttClient.connect();
        }
        this.mqttClient.setStateListener(listener);
        return this.mqttClient;
    }

    /**
     * Safe to call more than once: the previous instance is unregistered first, so only one device
     * receiver is ever registered.
     */
    protected final void registerDeviceReceiver()
    {
        if (this.deviceReceiver != null)
        {
            unregisterReceiver(this.deviceReceiver);
        }
        this.deviceReceiver = new NetworkStateReceiver((byte) 0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction(this.deviceStateAction);
        intentFilter.addAction(this.pwdChangeAction);
        registerReceiver(this.deviceReceiver, intentFilter);
    }

    /**
     * The hooks below have empty defaults; subclasses override the ones they need. This one
     * receives messages sent through handler.
     */
    public void onMessage(Message msg)
    {
    }

    /**
     * Called by the device receiver with the id and five integer extras of a device_state_action
     * broadcast.
     */
    public void onDeviceStateSync(L8SyncData l8SyncData)
    {
    }

    public void onSsidUpdated(String curSsid)
    {
    }

    public void onNetworkAvailable()
    {
    }

    /**
     * Called when the Wi-Fi receiver sees a different SSID or a loss of Wi-Fi.
     */
    public void onNetworkChanged()
    {
    }

    /**
     * Called for each pwd_change_action broadcast, once deviceReceiver is registered.
     */
    public void onPwdChanged()
    {
    }

    /**
     * Called on the main thread when postJsonRequest gets a body that parses as a JSON object;
     * requestTag tells concurrent requests apart.
     */
    public void onJsonReceived(String requestTag, JSONObject jsonObject)
    {
    }

    /**
     * Receives the tag object passed to showConfirmDialog or showAlertDialog when the user taps
     * ok.
     */
    public void onDataReceived(Object obj)
    {
    }

    /**
     * Called when the server answered but the body was missing, unreadable or not a JSON object.
     */
    public void onRequestFailed(String requestTag)
    {
    }

    /**
     * Called when the request itself failed, for example a network or HTTP error passed to the
     * error callback.
     */
    public void onRequestError(String requestTag)
    {
    }

    /**
     * Slides the new screen in from the right; finish plays the reverse slide.
     */
    public final void startActivityForResultWithAnim(Intent intent, int requestCode)
    {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public final void startActivityWithAnim(Intent intent)
    {
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Called by onCreate in the order getLayoutId, initViews, initData(savedInstanceState).
     */
    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData(Bundle bundle);

    /**
     * The transition override must follow super.finish to replace the default exit animation with
     * the reverse slide.
     */
    public void finish()
    {
        StringBuilder sb = new StringBuilder("finish:");
        sb.append(this);
        DeviceUtils.init();
        super.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Calls super.finish directly, so the override above and its slide animation are skipped.
     */
    public final void finishWithoutAnim()
    {
        super.finish();
    }

    /**
     * Takes a color resource id, not an ARGB value; it takes effect only before onCreate.
     */
    public final void setStatusBarColor(int colorResId)
    {
        this.statusBarColor = colorResId;
    }

    public final void enableWifiReceiver(boolean enable)
    {
        this.wifiReceiverEnabled = enable;
    }

    public final void enableDeviceReceiver(boolean enable)
    {
        this.deviceReceiverEnabled = enable;
    }

    /**
     * Mode 1 makes onCreate call QMUI's light-mode helper.
     */
    public final void setStatusBarDark()
    {
        this.statusBarMode = 1;
    }

    /**
     * Only type 1 shows the dialog, but every call queues a 20 s timeout. Repeated calls queue one
     * timeout each; the first to fire hides the dialog and, through hideLoading, clears the rest.
     */
    public final void showLoading(int type)
    {
        if (type == 1)
        {
            if (this.progressDialog == null)
            {
                // The dialog is shown before its content is replaced, because a dialog installs
                // its default layout on first show, which would overwrite content set earlier.
                this.progressDialog = new ProgressDialog(this, R.style.NoBgDialogStyle);
                this.progressDialog.setCancelable(false);
                this.progressDialog.setCanceledOnTouchOutside(false);
                this.progressDialog.show();
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
                TextView tipTextView = (TextView) dialogView.findViewById(R.id.tipTextView);
                tipTextView.setText(getResources().getString(R.string.waiting));
                this.progressDialog.setContentView(dialogView);
            }
            else if (!this.progressDialog.isShowing())
            {
                this.progressDialog.show();
            }
        }
        // 20000 ms = 20 s; when it fires, timeoutRunnable hops to the UI thread and calls
        // hideLoading(1).
        this.handler.postDelayed(this.timeoutRunnable, 20000);
    }

    /**
     * Unlike showLoading, this sets the message on every call, including when the dialog already
     * exists, and queues a timeout only when timeOut is positive.
     */
    public final void showLoadingWithMessage(String message, long timeOut)
    {
        if (this.progressDialog == null)
        {
            this.progressDialog = new ProgressDialog(this, R.style.NoBgDialogStyle);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
            ((TextView) dialogView.findViewById(R.id.tipTextView)).setText(message);
            this.progressDialog.setContentView(dialogView);
        }
        else if (!this.progressDialog.isShowing())
        {
            this.progressDialog.show();
        }
        ((TextView) this.progressDialog.findViewById(R.id.tipTextView)).setText(message);
        // 0 means no timeout: AutomationConDAddActivity hides the dialog itself when locating ends
        if (timeOut > 0)
        {
            this.handler.postDelayed(this.timeoutRunnable, timeOut);
        }
    }

    /**
     * Dismisses only for type 1 while showing. Every call then empties the handler, which also
     * discards pending timeouts and any unhandled messages meant for onMessage.
     */
    public final void hideLoading(int type)
    {
        if (type == 1 && this.progressDialog != null && this.progressDialog.isShowing())
        {
            this.progressDialog.setOnDismissListener(null);
            this.progressDialog.dismiss();
        }
        if (this.handler != null)
        {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Fades the view's background from white_gray to holo_orange_dark over 300 ms.
     */
    public void startEnableAnimation(View view)
    {
        if (this.enableAnimator == null)
        {
            // The colors are fixed when the animator is first created; later calls only change the
            // target view.
            this.enableAnimator = ObjectAnimator.ofInt(view, "backgroundColor", new int[]{ContextCompat.getColor(this, R.color.white_gray), ContextCompat.getColor(this, android.R.color.holo_orange_dark)});
        }
        // One animator serves every view: retargeting redirects it to the latest view.
        this.enableAnimator.setTarget(view);
        this.enableAnimator.setDuration(300);
        // ArgbEvaluator blends each color channel separately; plain int interpolation of packed
        // ARGB values would pass through unrelated colors.
        this.enableAnimator.setEvaluator(new ArgbEvaluator());
        this.enableAnimator.setRepeatCount(2);
        this.enableAnimator.setRepeatMode(ValueAnimator.REVERSE);
        this.enableAnimator.setRepeatCount(0);
        this.enableAnimator.start();
    }

    /**
     * Mirror of startEnableAnimation: fades the background from holo_orange_dark back to
     * white_gray over 300 ms.
     */
    public void startDisableAnimation(View view)
    {
        if (this.disableAnimator == null)
        {
            this.disableAnimator = ObjectAnimator.ofInt(view, "backgroundColor", new int[]{ContextCompat.getColor(this, android.R.color.holo_orange_dark), ContextCompat.getColor(this, R.color.white_gray)});
        }
        this.disableAnimator.setTarget(view);
        this.disableAnimator.setDuration(300);
        this.disableAnimator.setEvaluator(new ArgbEvaluator());
        this.disableAnimator.setRepeatCount(2);
        this.disableAnimator.setRepeatMode(ValueAnimator.REVERSE);
        this.disableAnimator.setRepeatCount(0);
        this.disableAnimator.start();
    }

    /**
     * A null message shows nothing. The snackbar drops from the top of the decor view.
     */
    public final void showSnackbar(String cMsg, int cType)
    {
        if (cMsg == null)
        {
            return;
        }
        TSnackbar snackbar = TSnackbar.make(getWindow().getDecorView(), cMsg, TSnackbar.LENGTH_SHORT, TSnackbar.APPEAR_FROM_TOP_TO_DOWN);
        // cType 0 is success and 1 is error; any other value, negative included, shows a warning.
        if (cType == 0)
        {
            snackbar.setPrompt(Prompt.SUCCESS);
        }
        else if (cType == 1)
        {
            snackbar.setPrompt(Prompt.ERROR);
        }
        else
        {
            snackbar.setPrompt(Prompt.WARNING);
        }
        // The cancel action's listener does nothing itself.
        snackbar.setAction(getResources().getString(R.string.cancel), EmptyClickListener.INSTANCE);
        snackbar.show();
    }

    /**
     * A null view is ignored. The keyboard request is deferred 100 ms through the view's own
     * message queue instead of running now.
     */
    public void openKeyBoard(View edit)
    {
        if (edit == null)
        {
            return;
        }
        edit.postDelayed(new Runnable() {
            public final void run() {
                // Selecting all text in an EditText means the first keystroke replaces the
                // existing value.
                if (edit instanceof EditText)
                {
                    ((EditText) edit).selectAll();
                }
                // The input method manager is looked up once and cached in a field shared with
                // closeKeyBoard.
                if (RxBaseActivity.this.inputMethodManager == null)
                {
                    RxBaseActivity.this.inputMethodManager = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                RxBaseActivity.this.inputMethodManager.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    /**
     * A null argument is replaced by a new unattached view so the manager lookup and call still
     * have a view to work with.
     */
    public void closeKeyBoard(View v)
    {
        if (v == null)
        {
            v = new View(this);
        }
        if (this.inputMethodManager == null)
        {
            this.inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        this.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Sends cJson as an application/json body through DeviceService; a null cJson fails before any
     * request is made. requestTag is only echoed back to the result hooks.
     */
    public final void postJsonRequest(String requestTag, JSONObject cJson)
    {
        // The request runs on the IO scheduler, callbacks run on the main thread, and
        // bindToLifecycle ends the subscription with the activity's lifecycle.
        RetrofitFactory.createService(DeviceService.class).httpRequestForJsonStr(RequestBody.create(MediaType.parse("application/json"), cJson.toJSONString())).compose(RxBaseActivity.this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseBody>() {
            public final void call(ResponseBody responseBody) {
                if (responseBody == null)
                {
                    RxBaseActivity.this.onRequestFailed(requestTag);
                }
                else
                {
                    String jsonStr = null;
                    try
                    {
                        // A failed read leaves jsonStr null, which the shape check below turns
                        // into onRequestFailed.
                        jsonStr = responseBody.string();
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                    // Only text whose first character is "{" and last is "}" is parsed. For
                    // example, "[1,2]" or " {..}" with a leading space goes to onRequestFailed.
                    if (!TextUtils.isEmpty(jsonStr) && jsonStr.startsWith("{") && jsonStr.endsWith("}"))
                    {
                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                        if (jsonObject != null)
                        {
                            RxBaseActivity.this.onJsonReceived(requestTag, jsonObject);
                        }
                        else
                        {
                            RxBaseActivity.this.onRequestFailed(requestTag);
                        }
                    }
                    else
                    {
                        RxBaseActivity.this.onRequestFailed(requestTag);
                    }
                }
            }
        }, new Action1<Throwable>() {
            // Any error on the stream is reported only through onRequestError, with the same tag.
            public final void call(Throwable error) {
                error.getMessage();
                RxBaseActivity.this.onRequestError(requestTag);
            }
        });
    }

    /**
     * With MQTT enabled, the client connects again on each resume; onDestroy only disconnects it
     * and keeps the instance.
     */
    protected void onResume()
    {
        if (this.mqttEnabled)
        {
            if (this.mqttClient == null)
            {
                this.mqttClient = new MqttUtils(this);
                this.mqttClient.setStateListener(this.mqttListener);
            }
            this.mqttClient.connect();
        }
        super.onResume();
    }

    /**
     * Teardown order: leave the application's activity list, drop MQTT, clear queued callbacks,
     * close the dialog, stop animators, unregister receivers and unbind views. Each step only acts
     * on what was actually created.
     */
    protected void onDestroy()
    {
        // The application object is resolved on first use here.
        if (this.app == null)
        {
            this.app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        }
        this.app.removeActivity(this);
        if (this.mqttClient != null)
        {
            this.mqttClient.disconnect();
        }
        super.onDestroy();
        StringBuilder sb = new StringBuilder("onDestroy:");
        sb.append(this);
        DeviceUtils.init();
        // The timeout runnable is removed before the handler is emptied, so no dismiss can be
        // posted to a destroyed activity.
        if (this.handler != null)
        {
            if (this.timeoutRunnable != null)
            {
                this.handler.removeCallbacks(this.timeoutRunnable);
                this.timeoutRunnable = null;
            }
            this.handler.removeCallbacksAndMessages(null);
        }
        // Listeners are cleared before cancelling, so cancelling fires no dismiss or cancel
        // callbacks into the dying activity.
        if (this.progressDialog != null)
        {
            this.progressDialog.setOnDismissListener(null);
            this.progressDialog.setOnCancelListener(null);
            this.progressDialog.cancel();
        }
        if (this.enableAnimator != null)
        {
            this.enableAnimator.cancel();
        }
        if (this.disableAnimator != null)
        {
            this.disableAnimator.cancel();
        }
        // Each receiver is unregistered only if it was registered, because unregistering a
        // receiver that was never registered throws.
        if (this.networkReceiver != null)
        {
            unregisterReceiver(this.networkReceiver);
        }
        if (this.deviceReceiver != null)
        {
            unregisterReceiver(this.deviceReceiver);
        }
        SystemInfoUtils.fixInputMethodLeak(this);
        // unbinder is set in onCreate; this releases the ButterKnife view bindings.
        this.unbinder.unbind();
    }

    /**
     * Two-button dialog: ok cancels it and passes cTag to onDataReceived, while cancel, back or an
     * outside tap just closes it with no callback.
     */
    public final void showConfirmDialog(String cMsg, View tagView, Object cTag)
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        // show() comes before the content is set because the dialog installs its own layout on
        // first show, which would otherwise replace base_alert_layout.
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.base_alert_layout);
        TextView content = (TextView) window.findViewById(R.id.text_content);
        LinearLayout btnLayout = (LinearLayout) window.findViewById(R.id.btn_layout);
        // The button row is made visible here; the ok listener carries cTag, and the cancel
        // listener only closes the dialog.
        btnLayout.setVisibility(View.VISIBLE);
        ((TextView) window.findViewById(R.id.ok_btn)).setOnClickListener(new DialogOkListener(this, alertDialog, null, cTag));
        ((TextView) window.findViewById(R.id.cancel_btn)).setOnClickListener(new DialogCancelListener(this, alertDialog, null, cTag));
        content.setText(cMsg);
        // Message text is left-aligned and vertically centred, and the window is then sized to
        // wrap its content.
        content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Single-button notice: back and outside taps are disabled and the cancel button is hidden, so
     * the dialog closes only through ok, which delivers cTag to onDataReceived.
     */
    public final void showAlertDialog(int flag, boolean hasTitle, boolean hasTitle2, String title, String title2, String cMsg, View tagView, Object cTag, boolean isNeedConfirm, boolean isNeedCancel)
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.base_alert_layout);
        TextView title1 = (TextView) window.findViewById(R.id.text_title);
        TextView title22 = (TextView) window.findViewById(R.id.text_title2);
        // Both title views are hidden and emptied so that only the message, the green ok icon and
        // the ok button appear.
        title1.setVisibility(View.GONE);
        title22.setVisibility(View.GONE);
        title1.setText(null);
        title22.setText(null);
        ((TextView) window.findViewById(R.id.text_content)).setText(cMsg);
        ((ImageView) window.findViewById(R.id.warning_btn)).setImageResource(R.drawable.green_ok);
        LinearLayout btnLayout = (LinearLayout) window.findViewById(R.id.btn_layout);
        btnLayout.setVisibility(View.VISIBLE);
        ((TextView) window.findViewById(R.id.ok_btn)).setOnClickListener(new DialogConfirmListener(this, alertDialog, null, cTag));
        ((TextView) window.findViewById(R.id.cancel_btn)).setVisibility(View.GONE);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Target of EmptyClickListener; it does nothing.
     */
    static final void noOp() {
    }

    /** A translucent status bar uses the light-mode icons (as setStatusBarDark). */
    public final void setTranslucentStatus(boolean translucent)
    {
        this.statusBarMode = translucent ? 1 : 0;
    }
}
