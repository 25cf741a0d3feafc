/*
 * Shows the splash layout, asks for any of four runtime permissions not yet held, and then opens
 * either the login guide or the main screen. It moves on only when three conditions hold: a 100 ms
 * delay has run, the background load has finished, and no requested permission still awaits a
 * result. The delay runnable, the permission callback and markDataLoaded each set their own
 * condition and check the other two, so whichever finishes last calls navigateNext. navigateNext
 * runs its body at most once. Static helpers share one lazily opened "start" preferences file for
 * the area and temporary ints, and initApp copies stored login values onto the application object.
 */
package com.oblator.swit.oblator;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.oblator.module.common.LoginGuideActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.mqtt.permission.PermissionHelper;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.SystemInfoUtils;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscription;

public class CC3XSplashScreen extends Activity {

    private String logTag = "CC3XSplashScreenPPP";
    private String pushNotice = null;
    private boolean delayElapsed = false;
    private boolean dataLoaded = false;
    private int retryCount = 0;
    /**
     * Counts the permissions requested in onCreate that have not yet been answered, and navigation
     * waits until it is zero or below. With two missing permissions it starts at 2 and reaches 0
     * after both results arrive.
     */
    int pendingPermissions = 0;

    private PermissionHelper permissionManager;


    /**
     * Kept from the launching intent so navigateNext can forward a device id to the main screen.
     */
    private Bundle intentExtras;

    private LinearLayout rootLayout;

    private Runnable delayRunnable;

    private Subscription loadSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentExtras = getIntent().getExtras();
        setContentView(R.layout.cc3_xsplash_screen);
        pushNotice = getIntent().getStringExtra("push_notice");
        navigated = false;
        new StringBuilder("pp:").append(pushNotice);
        DeviceUtils.init();
        // 获取根View
        rootLayout = (LinearLayout) findViewById(R.id.root_view);
        dataLoaded = false;
        delayElapsed = false;
        pendingPermissions = 0;
        // Built here and, if still null, again in onRequestPermissionsResult, so results always
        // reach PermissionCallback.
        if (permissionManager == null) {
            permissionManager = new PermissionHelper(this, 1);
            permissionManager.setPermissionListener(new PermissionCallback());
        }
        // Collects only permissions not yet held and counts each one. If all four are held,
        // nothing is requested, the count stays 0, and only the delay and the load gate
        // navigation.
        ArrayList<String> permissions = new ArrayList<>();
        if (!permissionManager.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
            pendingPermissions++;
        }
        if (!permissionManager.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            pendingPermissions++;
        }
        if (!permissionManager.hasPermission(Manifest.permission.CAMERA)) {
            permissions.add(Manifest.permission.CAMERA);
            pendingPermissions++;
        }
        if (!permissionManager.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            pendingPermissions++;
        }
        if (permissions.size() > 0) {
            String[] permissionArray = new String[permissions.size()];
            permissions.toArray(permissionArray);
            if (permissionArray.length > 0) {
                permissionManager.requestPermissions(permissionArray);
            }
        }
        // 延时100毫秒
        delayRunnable = () -> {
            delayElapsed = true;
            // Navigates only if the load and all permission results have already arrived;
            // otherwise the later of those paths does it.
            if (dataLoaded && pendingPermissions <= 0) {
                navigateNext();
            }
        };
        // Posted on the root view, so it runs on the main thread, as does the load result, which
        // is observed there. Both are kept in fields so onDestroy can cancel them.
        rootLayout.postDelayed(delayRunnable, 100);

        // 异步加载数据
        loadSubscription = Observable.just(Boolean.valueOf(true))
                .subscribeOn(Schedulers.io())
                .flatMap(SplashLoadFunc.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SplashCompleteAction(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DeviceUtils.init();
        // Recreates the helper and its listener if missing, then hands it the platform's result.
        if (permissionManager == null) {
            permissionManager = new PermissionHelper(this, 1);
            permissionManager.setPermissionListener(new PermissionCallback());
        }
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Lowers the pending count by one for each result naming one of the four requested
     * permissions, without reading the boolean argument. Any other name leaves the count
     * unchanged.
     */
    private final class PermissionCallback implements PermissionHelper.PermissionListener {
        @Override
        public final void onPermissionResult(String permission, boolean always) {
            String tag = logTag;
            DeviceUtils.init();
            switch (permission) {
                case Manifest.permission.READ_PHONE_STATE: {
                    pendingPermissions--;
                    break;
                }
                case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                    pendingPermissions--;
                    break;
                }
                case Manifest.permission.ACCESS_FINE_LOCATION: {
                    pendingPermissions--;
                    break;
                }
                case Manifest.permission.CAMERA: {
                    pendingPermissions--;
                    break;
                }
                default: {
                    break;
                }
            }
            // Same three-way gate as the delay runnable and markDataLoaded. Testing <= 0 means a
            // count pushed below zero still allows navigation.
            if (pendingPermissions <= 0 && dataLoaded && delayElapsed) {
                navigateNext();
            }
        }

        @Override
        public final void onPermissionRationale(String permission) {

        }
    }

    /**
     * Shared by every static helper below and opened lazily from the application context, so these
     * helpers work without an activity instance.
     */
    public static SharedPreferences preferences;

    public static byte[] bytes = new byte[6];

    /**
     * Stores temp under the key name plus "tmp"; commit writes synchronously before returning.
     */
    public static void saveTmpInt(String name, int temp) {
        if (preferences == null) {
            preferences = MYApplication.getAppContext()
                    .getSharedPreferences("start",
                            Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(name + "tmp", temp);
        editor.commit();
    }

    public static int getTmpInt(String name) {
        if (preferences == null) {
            preferences = MYApplication.getAppContext()
                    .getSharedPreferences("start",
                            Context.MODE_PRIVATE);
        }
        // Gives 24 when nothing was saved; for example, getTmpInt("a") reads key "atmp" and
        // returns 24 on a fresh install.
        return preferences.getInt(name + "tmp", (int) 24);
    }


    private Dialog areaDialog;

    /**
     * Maps the seven area buttons to indexes 0 to 6 in case order, saves the choice, closes the
     * dialog and opens the login guide without a transition. An unknown id saves nothing but still
     * closes and navigates.
     */
    private View.OnClickListener areaClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.area_asia:
                    saveCurrentArea(0);
                    break;
                case R.id.area_europe:
                    saveCurrentArea(1);
                    break;
                case R.id.area_oceania:
                    saveCurrentArea(2);
                    break;
                case R.id.area_northamerica:
                    saveCurrentArea(3);
                    break;
                case R.id.area_southamerica:
                    saveCurrentArea(4);
                    break;
                case R.id.area_africa:
                    saveCurrentArea(5);
                    break;
                case R.id.area_china:
                    saveCurrentArea(6);
                    break;
                default:
                    break;
            }
            areaDialog.cancel();
            Intent look = new Intent(CC3XSplashScreen.this,
                    LoginGuideActivity.class);
            startActivity(look);
            overridePendingTransition(0, 0);
            finish();
        }
    };

    public static int getCurrentArea() {
        if (preferences == null) {
            preferences = MYApplication.getAppContext()
                    .getSharedPreferences("start",
                            Context.MODE_PRIVATE);
        }
        // -1 means no area has been saved yet.
        return preferences.getInt("CURRENTAREA", -1);
    }

    public static void saveCurrentArea(int temp) {

        if (preferences == null) {
            preferences = MYApplication.getAppContext()
                    .getSharedPreferences("start",
                            Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("CURRENTAREA", temp);
        editor.commit();
    }

    /**
     * Copies the stored values under the keys below onto the application object. It makes sure an
     * area is stored, saving 0 when getCurrentArea reports -1, and returns an Observable emitting
     * true, the form an RxJava flatMap function returns.
     */
    static final Observable initApp() {
        //初始化app
        MYApplication app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        app.lastToken = PrefUtils.getString("userName", null);
        app.setUserUid(PrefUtils.getString("user_uid", null));
        app.setUserPassword(PrefUtils.getString("userPass", null));
        app.nickname = PrefUtils.getString("user_icon", null);
        app.serverAddress = PrefUtils.getString("familyId", null);
        //设置当前区域
        int currentArea = getCurrentArea();
        new StringBuilder("-:").append(currentArea);
        DeviceUtils.init();
        if (currentArea == -1) {
            saveCurrentArea(0);
        }
        return Observable.just(Boolean.valueOf(true));
    }

    /**
     * Marks the background load done and navigates if the delay and permissions are already
     * settled. Not private, so code outside this class can call it.
     */
    final void markDataLoaded() {
        dataLoaded = true;
        if (delayElapsed && pendingPermissions <= 0) {
            navigateNext();
        }
    }

    private boolean navigated = false;

    /**
     * Synchronized, and guarded by the navigated flag, so when two gates arrive together only the
     * first starts a screen; later calls return at once.
     */
    private synchronized void navigateNext() {
        // 若未登录跳到登录页,否则跳到主页面
        if (navigated) {
            return;
        }
        navigated = true;

        // The uid read here is the one initApp loads from preferences; null sends the user to the
        // login guide.
        if (((MYApplication) MYApplication.getAppContext().getApplicationContext()).getUserUid() == null) {
            startActivity(new Intent(this, LoginGuideActivity.class));
            overridePendingTransition(0, 0);
            finish();
        } else {
            // 跳到主APP页面
            Intent intent = new Intent(this, MainActivity.class);

            if (intentExtras != null) {
                // 传递涂鸦设备Id和标识
                String getDevId = intentExtras.getString("devId");
                String code = intentExtras.getString("dpCode");
                // Forwards the device id with tuya_notice only when dpCode contains unlock_request
                // and devId is present. For example, dpCode "door_unlock_request" with a devId
                // forwards both, while a null dpCode forwards nothing.
                if (code != null && code.contains("unlock_request") && getDevId != null) {
                    intent.putExtra("devId", getDevId);
                    intent.putExtra("tuya_notice", true);
                    DeviceUtils.init();
                }
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        DeviceUtils.init();
        SystemInfoUtils.fixInputMethodLeak(this);
        // Stops the load and the pending delay so neither runs against a destroyed activity.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (rootLayout != null && delayRunnable != null) {
            rootLayout.removeCallbacks(delayRunnable);
        }
        super.onDestroy();
    }
}
