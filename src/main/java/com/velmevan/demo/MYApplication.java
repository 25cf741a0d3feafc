/*
 * Application subclass that, on create, initialises xUtils, the Tuya home and Optimus SDKs and
 * MobSDK, then registers itself for activity lifecycle callbacks. It keeps a lock-guarded list of
 * activities for finishing them all at once, counts started activities to notice the app going to
 * the background and returning, and tracks whether MainActivity is alive. User uid, password, the
 * Firebase push token and a per-install UUID are cached lazily from storage. Many public fields
 * hold shared app state read and written from elsewhere.
 */
package com.velmevan.demo;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.oblator.model.Switch;
import com.oblator.smartlivingcore.BaseApplication;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.PrefUtils;
import com.mob.MobSDK;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.optimus.sdk.TuyaOptimusSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.xutils.x;

public class MYApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Created on first addActivity; add, remove and finishAllActivities change it only while
     * holding this object's lock.
     */
    private ArrayList<Activity> activityStack = null;
    private String cachedPushToken = null;
    private String cachedUuid = null;
    public long tuyaHomeId;
    public String nickname = null;
    private String userPassword = null;
    private String userUid = null;

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; zero means no
     * activity is started.
     */
    private int startedActivityCount;
    private boolean pending;
    private boolean initialized;

    public boolean enabled = false;
    public boolean loaded = false;
    public int state = 0;
    public int startMode = 0;
    public String lastToken = null;

    public Switch currentSwitch = null;
    public ArrayList<String> recentItems = new ArrayList<String>();

    public Set<String> selectedIds = new LinkedHashSet<String>();
    public String pendingValue = "";

    public String serverAddress = null;
    public boolean debugFlag = false;

    public boolean networkOpen = true;
    public boolean extraFlag = false;

    public boolean mainActivityVisible = false;

    public LinkedHashMap<String, Switch> switchMap = new LinkedHashMap<String, Switch>();

    private String TAG = "MYApplication";

    public HashMap<String, String> extraParams = new HashMap<String, String>();

    public ArrayList<Integer> codes = new ArrayList<Integer>();
    public boolean autoLogin = false;
    public String deviceToken = null;

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    public final void addActivity(Activity activity) {
        // Null or already destroyed activities are ignored, and an activity already in the list
        // isn't added twice.
        if (activity != null && !activity.isDestroyed()) {
            synchronized (this) {
                if (this.activityStack == null) {
                    this.activityStack = new ArrayList<Activity>();
                }
                if (!this.activityStack.contains(activity)) {
                    this.activityStack.add(activity);
                }
            }
        }
    }

    public final void removeActivity(Activity activity) {
        // Returns quietly when nothing was ever added.
        if (activity != null && this.activityStack != null) {
            synchronized (this) {
                if (this.activityStack.contains(activity)) {
                    new StringBuilder("remove act:").append(activity);
                    DeviceUtils.init();
                    this.activityStack.remove(activity);
                }
            }
        }
    }

    public final void finishAllActivities() {
        if (this.activityStack == null) {
            return;
        }
        // The lock keeps add and remove from changing the list during iteration, which would throw
        // ConcurrentModificationException; activities already finishing are skipped, then the list
        // is emptied.
        synchronized (this) {
            for (Activity activity : this.activityStack) {
                if (activity != null && !activity.isFinishing()) {
                    new StringBuilder("--:").append(activity);
                    activity.finish();
                }
            }
            this.activityStack.clear();
        }
    }

    /**
     * Returns the default display's width at index 0 and height at index 1.
     */
    public final int[] getScreenSize() {
        int[] dimen = new int[2];
        WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        dimen[0] = mWindowManager.getDefaultDisplay().getWidth();
        dimen[1] = mWindowManager.getDefaultDisplay().getHeight();
        return dimen;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(false);
        TuyaHomeSdk.init(this);
        TuyaOptimusSdk.init(this);
        TuyaHomeSdk.setDebugMode(false);
        // MobSDK takes its two credentials from string resources.
        MobSDK.init(BaseApplication.getContext(), getString(R.string.mob_sdk_str1), getString(R.string.mob_sdk_str2));

        // Both flags are reset after SDK setup, and callbacks are registered last so the lifecycle
        // methods below start counting from here.
        this.initialized = false;
        this.pending = false;
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        return super.startForegroundService(service);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }

    @Override
    public void startActivities(Intent[] intents) {
        super.startActivities(intents);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex in attachBaseContext lets classes from secondary dex files load
        // before onCreate runs.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return BaseApplication.getContext();
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.startedActivityCount--;
        // Reaching zero means the last started activity has just stopped.
        if (this.startedActivityCount == 0) {
            DeviceUtils.init(); // 当前程序进入后台
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        final String className = activity.getClass().getName();
        // The class name is compared case-insensitively with MainActivity's full name; created and
        // resumed set the flag, destroyed clears it.
        if (className.equalsIgnoreCase("com.oblator.module.common.MainActivity")) { // 标记主程序已经初始化
            this.mainActivityVisible = true;

        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A count of zero here means the first activity is starting after launch or after the app
        // was in the background; startMode becomes 3.
        if (this.startedActivityCount == 0) {
            this.startMode = 3;
            DeviceUtils.init();
        }
        this.startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        final String className = activity.getClass().getName();
        if (className.equalsIgnoreCase("com.oblator.module.common.MainActivity")) {
            this.mainActivityVisible = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        final String className = activity.getClass().getName();
        if (className.equalsIgnoreCase("com.oblator.module.common.MainActivity")) {
            this.mainActivityVisible = false;
        }
    }

    public final String getUserUid() {
        // A null or blank cached value is reloaded from the "user_uid" preference, which can still
        // yield null.
        if (this.userUid == null || TextUtils.isEmpty(this.userUid.trim())) {
            this.userUid = PrefUtils.getString("user_uid", null);
        }
        return this.userUid;
    }

    public final String getUserPassword() {
        // Same lazy reload as getUserUid, from the "userPass" preference.
        if (this.userPassword == null || TextUtils.isEmpty(this.userPassword.trim())) {
            this.userPassword = PrefUtils.getString("userPass", null);
        }
        return this.userPassword;
    }

    /**
     * The setters change only the cache and don't write preferences, so setting a blank value
     * makes the next getter reload the stored one.
     */
    public final void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public final void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }


    public final String getPushToken() {
        String str;
        // A token is cached only when non-blank; a null or blank token is returned uncached, so
        // the next call asks Firebase again.
        if (this.cachedPushToken == null || TextUtils.isEmpty(this.cachedPushToken.trim())) {
            str = FirebaseInstanceId.getInstance().getToken();
            if (str == null || TextUtils.isEmpty(str.trim())) {
                return str;
            }
            this.cachedPushToken = str;
            return str;
        }
        return this.cachedPushToken;
    }

    /**
     * 获取针对此手机的唯一标识，首次生成后保存在 SharedPreferences 中
     *
     * @return 唯一标识
     */
    public final String getUuid() {
        SharedPreferences localSharedPreferences;
        if (this.cachedUuid == null || TextUtils.isEmpty(this.cachedUuid.trim())) {
            // Reads the "uuid" key from the private "uuid" preferences file; when it is empty, a
            // random UUID is generated and saved.
            localSharedPreferences = getSharedPreferences("uuid",
                    Context.MODE_PRIVATE);

            String str;
            if (localSharedPreferences != null) {
                str = localSharedPreferences.getString("uuid", "");
            } else {
                str = null;
            }
            if (TextUtils.isEmpty(str)) {
                str = UUID.randomUUID().toString();
                // commit writes synchronously, so the new id is stored before it is cached and
                // returned.
                localSharedPreferences.edit().putString("uuid", str).commit();
            }
            this.cachedUuid = str;
            return str;
        }
        return this.cachedUuid;
    }
}
