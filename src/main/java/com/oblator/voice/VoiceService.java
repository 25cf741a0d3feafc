/*
 * Background service that shows a draggable floating button over other apps, owns a speech dialog,
 * and turns queued switch commands into network sends. onStartCommand adds the overlay once, and
 * onDestroy removes it and stops the timer, pending handler messages and the async task. run()
 * sends each queued command through the static speechManager, then rereads stored switch values
 * and resends mismatches. VoiceHandler maps numeric message codes to toasts, progress-dialog
 * closing, speechManager state changes and broadcasts to list_device_activity receivers.
 * speechManager, progressDialog and callback are static, so releaseSpeech can reset them without
 * an instance.
 */
package com.oblator.voice;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.oblator.data.SwitchDao;
import com.oblator.https.SessionApi;
import com.oblator.swit.oblator.AppInitializer;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.velmevan.demo.MYApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;

public class VoiceService extends Service implements Runnable{
    private FloatWindowView floatWindow;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private final String tag = "FlowWindowService";
    private MYApplication app;
    private int languageCode;
    private Toast toast;
    /**
     * Static and shared across instances. It is closed by releaseSpeech, by dismissProgress and by
     * several handler cases.
     */
    private static ProgressDialog progressDialog = null;
    /**
     * Connection used for all sends. Null means there is no session; releaseSpeech disconnects it
     * and sets it back to null.
     */
    private static AppInitializer speechManager = null;
    private int retryState = 0;
    private HashMap<String, String> extras = new LinkedHashMap<String, String>();
    /**
     * Notified by releaseSpeech each time it releases a non-null speechManager. It is called there
     * without a null check, so it must be set before that happens.
     */
    private static VoiceListener callback;
    private SharedPreferences preferences;
    private int pendingCount = 0;
    private boolean busy = false;
    private String currentText = "";
    private StringBuffer buffer = null;
    private Handler handler = new Handler();
    /**
     * Starts true, so dismissProgress leaves the dialog alone until something sets this to false.
     */
    private boolean progressDismissed = true;
    /**
     * Number of valid entries in the parallel command arrays. run() only reads indexes below it.
     */
    private int commandCount = 0;
    private boolean needsRetry = false;
    private int port;
    private byte protocol;
    private List<String> messageList = new ArrayList<String>();
    public int sendIndex = 0;
    public String[] deviceNames = new String[256];
    private int pendingIndex = 0;
    private String[] sentTexts = new String[50];
    /**
     * Parallel arrays indexed by command: type, target value and mode, each with capacity 100, so
     * commandCount must stay at or below 100.
     */
    private byte[] commandTypes = new byte[100];
    private byte[] commandValues = new byte[100];
    private byte[] commandModes = new byte[100];
    /**
     * Five-byte payload per command. It is also the key passed to SwitchDao.getSwitchValueByMac
     * when checking results.
     */
    private byte[][] commandPayloads =  new byte[100][5];
    private SpeechDialog speechDialog = null;
    private LoadingDialogHolder commandListener;
    private AsyncTask asyncTask;
    private Timer timer;
    private VoiceHandler messageHandler = new VoiceHandler(this);
    /**
     * Read by handler code 119 when the message is handled, not when it is sent.
     */
    String currentMac = null;
    byte currentValue = 0;

    /**
     * Handles numeric message codes on the service's main thread, where the service and this field
     * are created. A sender and this switch must agree on each number, since the codes are only
     * literals.
     */
    static final class VoiceHandler extends Handler {
        private WeakReference<VoiceService> ref = null;
        private VoiceService service = null;

        public VoiceHandler(VoiceService s) {
            ref = new WeakReference<VoiceService>(s);
            service = ref.get();
        }

        @Override
        public final void handleMessage(Message msg) {

            if (service == null)
                return;

            switch (msg.what) {
                // Code 3 relays arg1 bytes of message data (the "msg" byte array) to
                // list_device_activity receivers under msgId 3. Nothing is sent when arg1 is 0 or
                // negative.
                case 3: {
                    DeviceUtils.init();
                    Bundle bundle = new Bundle();
                    bundle.putInt("msgId", 3);
                    int msgLen = msg.arg1;
                    if (msgLen > 0) {
                        bundle.putInt("msgLen", msgLen);
                        bundle.putByteArray("msg", msg.getData().getByteArray("msg"));
                        Intent intent = new Intent("list_device_activity");
                        intent.putExtras(bundle);
                        service.sendBroadcast(intent);
                        DeviceUtils.init();
                    }
                    break;
                }
                // Code 6 drops the connection if it is open, clears waitingResponse, releases the
                // session through releaseSpeech and shows the dotimeout toast.
                case 6:
                    DeviceUtils.init();
                    if (speechManager != null && speechManager.connected) {
                        speechManager.disconnect();
                    }
                    if (speechManager != null) {
                        speechManager.waitingResponse = false;
                    }
                    VoiceService.releaseSpeech();
                    service.showToast(R.string.dotimeout);
                    break;
                // Code 7 restarts speechManager by calling reset and then start, in that order.
                case 7:
                    DeviceUtils.init();
                    if (speechManager != null) {
                        speechManager.reset();
                        speechManager.start();
                    }
                    break;
                // Codes 9 and 11 switch speechManager to mode 0 and mode 1.
                case 9:
                    DeviceUtils.init();
                    if (speechManager != null) {
                        speechManager.setMode(0);
                    }
                    break;
                case 11:
                    DeviceUtils.init();
                    if (speechManager != null) {
                        speechManager.setMode(1);
                    }
                    break;
                // Code 12 zeroes retryCount, sets state to 22, then clears busy and the progress
                // dialog through dismissProgress.
                case 12:
                    DeviceUtils.init();
                    if (speechManager != null) {
                        speechManager.retryCount = 0;
                        speechManager.state = 22;
                    }
                    service.dismissProgress();
                    break;
                case 13:
                    DeviceUtils.init();
                    break;
                case 14:
                    DeviceUtils.init();
                    service.dismissProgress();
                    break;
                case 20:
                    DeviceUtils.init();
                    if (speechManager != null) {
                        speechManager.disconnect();
                    }
                    break;
                // Code 22 uploads the application's extra parameters with the user id through
                // SessionApi, passing this handler along. When there are no extra parameters it
                // only closes the progress dialog.
                case 22:
                    service.app = (MYApplication) MYApplication
                            .getAppContext().getApplicationContext();
                    if (service.app.extraParams.size() > 0) {
                        SessionApi.getInstance()
                                .uploadImage(service,
                                        service.app.extraParams,
                                        service.app.getUserUid(),
                                        service.messageHandler);
                    } else {
                        DeviceUtils.init();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
                case 23:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                // Code 51 closes the dialog and reports success. Codes 23, 52, 70 and 71 only
                // close the dialog.
                case 51:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    service.showToast(R.string.operationsuccessful);
                    break;
                case 52:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                // Code 60 lets speechManager handle the timeout, then shows the timeout toast even
                // when there is no manager.
                case 60:
                    DeviceUtils.init();
                    if (speechManager != null) {
                        speechManager.onTimeout();
                    }
                    service.showToast(R.string.dotimeout);
                    break;
                case 70:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case 71:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case 81:
                    DeviceUtils.init();
                    Toast.makeText(service, R.string.wificonnected, Toast.LENGTH_LONG).show();
                    break;
                case 83:
                    Toast.makeText(service, R.string.dropcable, Toast.LENGTH_LONG).show();
                    break;
                case 85:
                    DeviceUtils.init();
                    service.dismissProgress();
                    Toast.makeText(service, R.string.changepwdsuccesssful, Toast.LENGTH_LONG).show();
                    break;
                case 86:
                    DeviceUtils.init();
                    service.dismissProgress();
                    Toast.makeText(service, R.string.changepwdfail, Toast.LENGTH_LONG).show();
                    break;
                // Code 119 broadcasts currentMac and currentValue as they stand at handling time,
                // under msgId 119.
                case 119: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("msgId", 119);
                    bundle.putString("mac", service.currentMac);
                    bundle.putByte("value", service.currentValue);
                    Intent intent = new Intent("list_device_activity");
                    intent.putExtras(bundle);
                    service.sendBroadcast(intent);
                    break;
                }
                // Code 120 clears the wait flag and releases the session like code 6, but shows a
                // literal English text instead of a string resource.
                case 120:
                    if (speechManager != null) {
                        speechManager.waitingResponse = false;
                    }
                    VoiceService.releaseSpeech();
                    service.showToast("control failed, device maybe offline");
                    break;
                // Code 1003 passes the whole buffer to commandListener.dismissLoading when byte 10
                // equals 6 and a listener is set. waitingResponse is cleared in every case.
                case 1003:
                    DeviceUtils.init();
                    byte[] msgBuffers = msg.getData().getByteArray("msg");
                    if (msgBuffers[0] == (byte) 0xcc) {
                        // 去掉前缀，把第13字节起的数据移到第1字节处
                        int i = 0;
                        // Reads source indexes 13 to 25, so a 0xcc buffer needs at least 26 bytes.
                        // Each source byte is read before anything overwrites it, because writes
                        // land 12 places behind the reads.
                        while (i <= 12) {
                            msgBuffers[i + 1] = msgBuffers[i + 13];
                            i++;
                        }
                    }
                    if (msgBuffers[10] == (byte) 6 && service.commandListener != null) {
                        service.commandListener.dismissLoading(msgBuffers);
                    }
                    if (speechManager != null) {
                        speechManager.waitingResponse = false;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = (MYApplication) MYApplication.getAppContext()
                .getApplicationContext();
        // Outside the CN locale, languageCode comes from the current network type. In the CN
        // locale it stays 0.
        if (!getResources().getConfiguration().locale.getCountry().equals(
                "CN")) {
            languageCode = DeviceUtils
                    .toNetworkCode(DeviceUtils
                            .getNetworkType(this));
        }
        preferences = getSharedPreferences("com.iflytek.setting",
                MODE_PRIVATE);
        toast = Toast.makeText(app, "", Toast.LENGTH_SHORT);

        // The dialog gets the application context instead of an activity, which is why
        // SpeechDialog starts HelpActivity with FLAG_ACTIVITY_NEW_TASK.
        speechDialog = new SpeechDialog(getApplicationContext(), R.style.speech_bg);
        speechDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
        DeviceUtils.init();
    }

    @Override
    public IBinder onBind(Intent intent) {
        DeviceUtils.init();
        // Returning null means the service cannot be bound and runs only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DeviceUtils.init();
        windowManager = getWindowManager(getApplicationContext());
        // Only the first start creates and adds the overlay, and later starts reuse it. Adding the
        // same view a second time would make addView throw.
        if (floatWindow == null) {
            floatWindow = new FloatWindowView(getApplicationContext(), false, new FloatWindowView.TouchListener() {
            });

            // 初始化悬浮窗位置
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();

            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                // API 26 and later require TYPE_APPLICATION_OVERLAY for windows shown over other
                // apps; older versions use TYPE_PHONE.
                if (android.os.Build.VERSION.SDK_INT > 25) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                layoutParams.format = PixelFormat.RGBA_8888;
                // NOT_FOCUSABLE with NOT_TOUCH_MODAL lets key input, and touches outside the
                // button, reach whatever is underneath.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                // These sizes come from the static fields filled by the FloatWindowView
                // constructor, so the view must be built first, as it is above.
                layoutParams.width = FloatWindowView.viewWidth;
                layoutParams.height = FloatWindowView.viewHeight;
                // On a 1080x1920 display x is 1080 and y is 960, so the top-left corner starts at
                // the right border, halfway down.
                layoutParams.x = screenWidth;
                layoutParams.y = screenHeight / 2;
            }
            floatWindow.setParams(layoutParams);
            windowManager.addView(floatWindow, layoutParams);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (floatWindow != null) {
            // Marking the view destroyed first makes any further touch events no-ops while it is
            // being removed.
            floatWindow.setDestroyStatus(true);
            Context context = getApplicationContext();
            if (floatWindow != null) {
                getWindowManager(context).removeView(floatWindow);
                floatWindow = null;
            }
        }
        if (speechManager != null) {
            speechManager.release();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (messageHandler != null) {
            // Passing null removes every pending message and callback, so no handler case runs
            // after the service is gone.
            messageHandler.removeCallbacksAndMessages(null);
        }
        // cancel(true) also interrupts the task's thread if it is running.
        if (asyncTask != null && asyncTask.isCancelled() == false) {
            asyncTask.cancel(true);
        }
        DeviceUtils.init();
        super.onDestroy();
    }

    /**
     * busy is always cleared. progressDismissed keeps the dialog from being dismissed twice.
     * When progressDialog is null, only busy is cleared.
     */
    private void dismissProgress() {
        busy = false;
        if (progressDialog == null) {
            return;
        }
        String.valueOf(progressDialog.isShowing());
        DeviceUtils.init();
        if (progressDismissed == false) {
            progressDialog.dismiss();
            String.valueOf(progressDialog.isShowing());
            DeviceUtils.init();
            progressDismissed = true;
        }
    }

    /**
     * Static so handler cases can call it without an instance. It closes a visible progress
     * dialog, then stops and disconnects speechManager and notifies callback.
     */
    public static void releaseSpeech() {
        DeviceUtils.init();
        MYApplication.getAppContext().getApplicationContext();
        if (progressDialog != null) {
            if(progressDialog.isShowing()){
            progressDialog.dismiss();
            DeviceUtils.init();
            }
        }
        if (speechManager != null) {
            DeviceUtils.init();
            speechManager.running = false;
            speechManager.disconnect();
            // Nulling the field means a second call skips the manager part and does not notify
            // callback again.
            speechManager = null;
            callback.onFinish2();
        }
    }

    /**
     * Blocks with Thread.sleep between sends, so it must not run on the main thread. Type-6
     * commands go through sendCommand with a 1 s pause, and all others through sendControl with
     * 100 ms. If every command was type 6, it clears busy and the dialog and returns without
     * releasing the session. Otherwise it verifies the results and then calls releaseSpeech. With
     * no speechManager it goes straight to releaseSpeech.
     */
    @Override
    public void run() {
        MYApplication.getAppContext().getApplicationContext();
        if (speechManager != null) {
            int m = 0;
            for (int i = 0; i < commandCount; i++) {
                // Mode 5 selects port 8866 with protocol 5, and any other mode uses port 80 with
                // protocol 6. Both are fields, overwritten for each command.
                if (commandModes[i] == 5) {
                    port = 8866;
                    protocol = 5;
                } else {
                    port = 80;
                    protocol = 6;
                }
                if (commandTypes[i] == 6) {
                    // sendCommand takes the protocol chosen above but not the port.
                    speechManager.sendCommand(commandPayloads[i], commandValues[i],
                            (byte) 0, protocol,
                            DeviceUtils.macBytes, 1);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // m counts the type-6 commands.
                    m += 1;
                } else {
                    DeviceUtils.init();
                    speechManager.sendControl(commandPayloads[i], port,
                            commandTypes[i], commandValues[i],
                            DeviceUtils.macBytes, protocol);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Example: three commands that are all type 6 give m = 3, so nothing is verified. A
            // commandCount of 0 also returns here.
            if (m == commandCount) {
                dismissProgress();
                return;
            } else {
                // 最多重试5次，直到所有开关状态与目标值一致
                for (int j = 0; j < 5; j++) {
                    // Each round starts with a 1 s wait before reading the stored values from
                    // SwitchDao.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    needsRetry = false;
                    for (int k = 0; k < commandCount; k++) {
                        // The stored value is cast to a byte and compared with the target, and any
                        // mismatch forces another round. A mismatched type-6 entry is not resent,
                        // but it still keeps the loop going and costs a 100 ms pause.
                        byte viewStatus = (byte) SwitchDao.getInstance()
                                .getSwitchValueByMac(commandPayloads[k]);
                        if (viewStatus != commandValues[k]) {
                            needsRetry = true;
                            if (commandModes[k] == 5) {
                                port = 8866;
                                protocol = 5;
                            } else {
                                port = 80;
                                protocol = 6;
                            }
                            if (commandTypes[k] != 6) {
                                speechManager.sendControl(
                                        commandPayloads[k],
                                        port,
                                        commandTypes[k],
                                        commandValues[k],
                                        DeviceUtils.macBytes,
                                        protocol);
                            }
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e22) {
                                e22.printStackTrace();
                            }
                        }
                    }
                    // A round with no mismatch ends early. After five rounds the loop stops and
                    // the session is released anyway.
                    if (!needsRetry) {
                        break;
                    }
                }
            }
        }
        // Reached when speechManager was null or after verification. The all-type-6 path has
        // already returned before this point.
        releaseSpeech();
    }

    public interface VoiceListener {
        void onFinish2();
    }

    /**
     * Keeps the first WindowManager in the field. onStartCommand and onDestroy both go through
     * here, so the view is removed through the same instance that added it.
     */
    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Builds a fresh short toast, centred on screen, on every call.
     */
    private void showToast(int resId) {
        Toast centerToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        centerToast.setGravity(Gravity.CENTER, 0, 0);
        centerToast.show();
    }

    /**
     * Same as the resource version but for literal text, as used by handler code 120.
     */
    private void showToast(String text) {
        Toast centerToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        centerToast.setGravity(Gravity.CENTER, 0, 0);
        centerToast.show();
    }

}
