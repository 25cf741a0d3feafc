/*
 * Shows the infrared appliances stored under one repeater device, one pager page and one drawer
 * row per appliance, and runs the learn, rename and delete flows for them. onCreate reads the
 * repeater mac from the "irmac" extra and, when a user is logged in, first syncs with the server
 * and then builds the drawer list and pages from the local database. The lists irSwitches,
 * leftItems and fragments are read and removed with the same position, so each index names the
 * same appliance in all three. Rename and delete go to the server first when a user id exists and
 * only touch the database on result code 0; otherwise they change the database directly. Learning
 * results arrive through handler messages (onMessageReceived) or MQTT callbacks (onAck,
 * onFailure); the learned details are uploaded and the outcome is passed to the page that is
 * showing.
 */
package com.oblator.irswitch;

import rx.functions.Func1;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblator.data.IRSwitchDao;
import com.oblator.data.IRSwitchDetailDao;
import com.oblator.data.SwitchDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.IRSwitch;
import com.oblator.model.JSIRSwitchDetail;
import com.oblator.model.JSResult;
import com.oblator.model.JSSwitch;
import com.oblator.model.L8SyncData;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.swit.oblator.AppInitializer;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.CC3XSplashScreen;
import com.oblator.swit.oblator.NoScrollViewpager;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

/**
 * Screen for one repeater; it also receives the MQTT session callbacks (onConnected, onAck,
 * onFailure, onDeviceStateSync) because it registers itself when it connects.
 */
public class IrMainActivity extends BaseActivity implements MqttUtils.MqttStateListener {
    /**
     * Set by the long-click handler and read later by the edit, delete and rename handlers, so it
     * must still point at the long-clicked row when those dialogs are confirmed.
     */
    private int selectedIndex;// 当前左侧列表选中位置

    private ImageView rightImage;

    private Toolbar toolbar;

    TextView titleView;

    private MYApplication app;

    /**
     * Base mac of the repeater; each appliance's switch mac is this value plus one suffix letter
     * chosen from the appliance kind.
     */
    private String deviceMac = null;

    /**
     * Database row for deviceMac; when it is missing, onCreate returns before the toolbar, drawer
     * or pager is built.
     */
    private Switch device;

    /**
     * Kind of the repeater itself, passed on to the air-conditioner and custom pages when they are
     * created.
     */
    private int deviceKind;

    private String pendingText = null;

    private DrawerLayout drawerLayout;

    public NoScrollViewpager viewPager;

    private IrPageFragmentAdapter pageAdapter;

    private EditText inputEdit; // 重命名

    private String editingName; // 当前正在编辑的名称

    private RelativeLayout leftPanel;

    private IrLeftListAdapter leftAdapter;

    private ProgressDialog progressDialog; // 学习等待对话框

    /**
     * Counts the flag queries made by the polling timer; the timer stops itself once the count
     * passes 4.
     */
    private int timeoutCount; // 当前超时计数

    private MqttUtils mqttSession;

    /**
     * Replaced each time a state-26 message starts polling; cancelled by the learn dialog's exit
     * button, by message 153, by a successful state-28 reply and in onDestroy.
     */
    private Timer timeoutTimer; // 定时器 每4秒查询一次

    /**
     * Byte value read for the repeater; a negative result has 128 added, so -3 becomes 125.
     */
    int deviceCode;

    /**
     * Drawer rows, one per entry of irSwitches at the same index.
     */
    private List<CodeName> leftItems; // 左侧列表

    private AlertDialog longClickDialog; // 长按对话框

    /**
     * Appliances of this repeater; the page listener and the rename and delete handlers index it
     * with pager or drawer positions.
     */
    private ArrayList<IRSwitch> irSwitches = new ArrayList<IRSwitch>();

    /**
     * Pager pages, one per appliance and in the same order as irSwitches.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();// fragment

    /**
     * Set on an io thread by initIrController for relay kinds only; stopped and released in
     * onPause and created again on the next resume.
     */
    public AppInitializer irController = null; // IR 控制器

    /**
     * When set, onResume opens a new MQTT session if none exists.
     */
    private boolean reconnectOnResume = false;

    /**
     * True while deleteSwitches waits for the server, so showMessageAndHideLoading leaves the
     * loader visible until that delete finishes.
     */
    private boolean operationBusy = false;

    /**
     * Becomes true only after the server load builds the screen; the check right after subscribe
     * sees false when the reply has not come yet.
     */
    boolean loaded = false;

    /**
     * True after startIrLearn and false after sendIrCode; onAck reports "Control ok" for an arg1
     * of 16 only while it is true.
     */
    private boolean controlSent = false;

    /**
     * The add row opens IrAddActivity; the new appliance comes back through onActivityResult.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            drawerLayout.closeDrawers();
            requestCameraAndCapture();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new
            ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The page position indexes irSwitches directly, which holds because pages are
                    // built in the same order.
                    String name = irSwitches.get(position).getIrName();
                    titleView.setText(name);
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
            };

    // 点击左侧列表
    private AdapterView.OnItemClickListener leftItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            drawerLayout.closeDrawers();

            // Drawer rows and pages share positions, so row N shows page N.
            viewPager.setCurrentItem(position);
        }
    };

    private AdapterView.OnItemLongClickListener leftItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
            // 非管理员不允许删除
            if (!DeviceUtils.isFlagZero(device.getPermit())) {
                return true;
            }
            // Kept for actionClickListener and renameListener, which run after this method has
            // returned.
            selectedIndex = position;
            longClickDialog = new AlertDialog.Builder(IrMainActivity.this, R.style.MyDialogStyle).create();
            longClickDialog.show();
            longClickDialog.setCancelable(true);
            Window window = longClickDialog.getWindow();
            // The layout is set after show(), once the dialog has created its own content, so this
            // sheet replaces the default AlertDialog body.
            window.setContentView(R.layout.ir_left_longclick);
            window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.AnimBottom); // 添加动画
            Button editBtn = (Button) window.findViewById(R.id.ir_edit);
            Button deleteBtn = (Button) window.findViewById(R.id.ir_delete);
            Button cancelBtn = (Button) window
                    .findViewById(R.id.ir_delete_cancel);
            editBtn.setOnClickListener(actionClickListener);
            deleteBtn.setOnClickListener(actionClickListener);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    longClickDialog.cancel();
                }
            });
            // Returning true stops the list from also firing a normal item click for the same
            // touch.
            return true;
        }

        // Runs the edit and delete buttons of the long-click sheet for the row at selectedIndex.
        private View.OnClickListener actionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ir_switch_mac;
                switch (v.getId()) {
                    case R.id.ir_edit:
                        // The old name is kept so applyNewName can find the database rows that
                        // still carry it.
                        editingName = irSwitches.get(selectedIndex).getIrName();
                        showRenameDialog(maxNameLen, R.string.newdevicename, editingName);
                        longClickDialog.cancel();
                        break;

                    case R.id.ir_delete:
                        // 根据红外类型拼接设备 mac 后缀
                        String end = "A";
                        int ircode = irSwitches.get(selectedIndex).getIrKind();
                        switch (ircode) {
                            case 50:
                                end = "A";
                                break;
                            case 51:
                                end = "B";
                                break;
                            case 52:
                                end = "C";
                                break;
                            case 53:
                                end = "D";
                                break;
                            case 54:
                                end = "E";
                                break;
                            case 68:
                                end = "H";
                                break;
                            case 55:
                                end = "F";
                                break;
                            case 56:
                                end = "G";
                                break;
                        }
                        ir_switch_mac = deviceMac + end;
                        // With a logged-in user the server delete runs first, and the local rows
                        // and UI entries are removed only when onDeleteResult sees code 0.
                        if (pickImage()) {
                            JSResult jsResult = new JSResult();
                            JSSwitch intelliLightSwitch = new JSSwitch();
                            List<JSSwitch> intelliLightSwitchsList = new ArrayList<>();
                            intelliLightSwitch.setSwitchMac(ir_switch_mac);
                            intelliLightSwitch.setSwitchKind(ircode);
                            intelliLightSwitchsList.add(intelliLightSwitch);
                            jsResult.setUserUid(app.getUserUid());
                            jsResult.setUserPass(app.getUserPassword());
                            jsResult.setMethod("delete_device");
                            jsResult.setSwitchList(intelliLightSwitchsList);
                            String json = JSONObject.toJSONString(jsResult);
                            new StringBuilder("delete:").append(json);
                            DeviceUtils.trace();
                            final String s = ir_switch_mac;
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
                            // Hidden again by onDeleteResult on every result code and on a null
                            // reply.
                            showLoading(1);
                            DeviceService deviceService = RetrofitFactory.createService(DeviceService.class);
                            deviceService.dataOperation(requestBody)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe((Action1<JSResult>) response -> onDeleteResult(s, response),
                                            new DeleteErrorAction(IrMainActivity.this));
                            // Returns so the local removal below waits for the server reply.
                            return;
                        } else {
                            // Offline path: the switch row is deleted at once and the code falls
                            // through to remove the detail rows, the IR row and the UI entries.
                            SwitchDao.getInstance().deleteSwitch(ir_switch_mac);
                        }
                        // 清除数据
                        removeCurrentSwitch();
                        break;
                }
            }
        };
    };

    /**
     * Hides the keyboard when the rename dialog is cancelled.
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    };


    /**
     * Confirms a rename: an empty name is ignored, a name already used on this repeater is
     * rejected, and otherwise the name is stored through the server or directly in the database.
     */
    private DialogInterface.OnClickListener renameListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            final String newName = inputEdit.getText().toString();
            String ir_switch_mac;
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);

            if (newName.length() > 0) {
                // Only names under the same repeater mac are checked, so another repeater may use
                // the same name.
                if (IRSwitchDao.getInstance().hasIrNamed(deviceMac, newName)) {
                    String text = getResources().getString(R.string.nameexist);
                    showSnackbar(text, 1);
                    return;
                }

                // 根据红外类型拼接设备 mac 后缀
                String end = "A";
                final int ircode = irSwitches.get(selectedIndex).getIrKind();
                switch (ircode) {
                    case 50:
                        end = "A";
                        break;
                    case 51:
                        end = "B";
                        break;
                    case 52:
                        end = "C";
                        break;
                    case 53:
                        end = "D";
                        break;
                    case 54:
                        end = "E";
                        break;
                    case 68:
                        end = "H";
                        break;
                    case 55:
                        end = "F";
                        break;
                    case 56:
                        end = "G";
                        break;
                }
                ir_switch_mac = deviceMac + end;
                final String s = ir_switch_mac;
                // Logged in: the local rename is left to onRenameResult, which applies it only on
                // result code 0.
                if (pickImage()) {
                    showLoading(1);
                    JSResult jsResult = new JSResult();
                    jsResult.setUserUid(app.getUserUid());
                    jsResult.setUserPass(app.getUserPassword());
                    jsResult.setMethod("update_device_name");
                    JSSwitch jsSwitch = new JSSwitch();
                    jsSwitch.setSwitchMac(s);
                    jsSwitch.setSwitchName2(newName);
                    jsSwitch.setSwitchKind(ircode);
                    List<JSSwitch> jsSwitchs = new ArrayList<JSSwitch>();
                    jsSwitchs.add(jsSwitch);
                    jsResult.setSwitchList(jsSwitchs);
                    String json = JSON.toJSONString(jsResult);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
                    DeviceService deviceService = RetrofitFactory.createService(DeviceService.class);
                    deviceService.dataOperation(requestBody).compose(bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Action1<JSResult>) response -> onRenameResult(newName, s, response),
                                    new UpdateFailedAction(IrMainActivity.this));
                    return;
                } else {
                    // Offline: IR rows first, then the switch row's second name.
                    applyNewName(newName);
                    SwitchDao.getInstance().updateSwitchName2(s, newName);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before any findViewById below.
        setContentView(R.layout.ir_main_layout);
        app = (MYApplication) MYApplication.getAppContext()
                .getApplicationContext();
        deviceMac = this.getIntent().getStringExtra("irmac");
        device = SwitchDao.getInstance().getSwitchByMac(deviceMac);
        // Without a row there is no permit or kind to work from, so the screen stays empty apart
        // from the snackbar.
        if (device == null) {
            showSnackbar("device does not exist", 1);
            return;
        }
        deviceKind = device.getSwtichKind();
        // Only controllable kinds listen for device state and open an MQTT session here; other
        // kinds open one lazily in startIrLearn or sendIrCode.
        if (DeviceUtils2.isControllableKind(deviceKind)) {
            registerDeviceStateReceiver();
            if (mqttSession == null) {
                mqttSession = connectMqtt(this);
            }
        }

        toolbar = (Toolbar) findViewById(R.id.night_mode_toorbar);
        toolbar.setNavigationIcon(R.drawable.black_add);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
        titleView = (TextView) findViewById(R.id.night_mode_title_text);
        rightImage = (ImageView) findViewById(R.id.right_img);

        // The mac string is turned into bytes for the lookup; the value may come back negative and
        // is folded below.
        deviceCode = SwitchDao.getInstance().getSwitchValueByMac(DeviceUtils.hexToBytes(deviceMac));
        if (deviceCode < 0) {
            deviceCode = 128 + deviceCode;
        }
        operationBusy = false;
        String admin = null;
        String flag = "0";
        // 不是管理员
        if (!DeviceUtils.isFlagZero(device.getPermit())) {
            flag = "1";
            if (app.serverAddress != null) {
                admin = app.serverAddress;
            } else {
                admin = device.getAdminId();
            }
        }
        // A user id selects the server path; without one the screen is built from the local
        // database only.
        if (app.getUserUid() != null) {
            // Returns before the drawer, list and pager are built, so the screen shows only the
            // network hint.
            if (!DeviceUtils.isNetworkAvailable()) {
                hideLoading(1);
                showMessageAndHideLoading(getResources().getString(
                        R.string.connectnetandcheck));
                return;
            }
            showLoading(1);
            new StringBuilder("uid:").append(admin);
            DeviceUtils.trace();
            DeviceService deviceService = RetrofitFactory.createService(DeviceService.class);
            Observable result = deviceService.getIrDevice("get_ir_details", flag, admin, app.getUserUid(), deviceMac, app.getUserPassword());
            // The sync runs on an io thread; only the integer result code travels to the main
            // thread.
            result.compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                    .flatMap((Func1<JSResult, Observable>) jsResult -> {
                        if (jsResult == null) {
                            // A null reply becomes 7, which the subscriber treats like success and
                            // so builds the screen from the database.
                            return Observable.just(7);
                        }
                        int resultCode = jsResult.getResult();
                        // Every switch returned here that has a mac is sent to deleteSwitches,
                        // which deletes it on the server and then locally.
                        List<Switch> devices = DeviceUtils2.syncSwitches(jsResult, deviceMac);
                        List<Switch> deleteList = new ArrayList<Switch>();
                        if (devices != null && devices.size() > 0) {
                            for (Switch aDevice : devices) {
                                if (aDevice.getSwtichMac() != null) {
                                    deleteList.add(aDevice);
                                }
                            }
                            if (deleteList.size() > 0) {
                                deleteSwitches(deleteList);
                            }
                        }
                        return Observable.just(resultCode);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Action1<Integer>) code -> {
                        // Codes 10 and 2 mean an unknown user and 1 a wrong password; every other
                        // code, 0 and 7 included, builds the screen.
                        if (code == 10 || code == 2) {
                            String text = getResources().getString(
                                    R.string.user_not_exist);
                            showMessageAndHideLoading(text);
                        } else if (code == 1) {
                            showMessageAndHideLoading(getResources().getString(
                                    R.string.pass_error));
                        } else {
                            // Passing null shows no text and hides the loader, unless a delete
                            // started above is still running.
                            showMessageAndHideLoading(null);
                            // The database is read after the sync has run, so the lists reflect
                            // any rows the sync removed.
                            loadSwitchesFromDb();

                            if (irSwitches != null && irSwitches.size() > 0) {
                                titleView.setText(irSwitches.get(0).getIrName());
                            } else {
                                titleView.setText(null);
                            }
                            // Once loaded, the navigation icon opens and closes the drawer instead
                            // of showing the connect hint.
                            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    toggleLeftDrawer();
                                }
                            });

                            drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
                            leftPanel = (RelativeLayout) findViewById(R.id.ir_main_left);
                            ListView listView = (ListView) leftPanel
                                    .findViewById(R.id.left_listview);
                            leftItems = new ArrayList<CodeName>();
                            loadLeftList(); // 加载左侧列表

                            leftAdapter = new IrLeftListAdapter(
                                    IrMainActivity.this, leftItems);
                            listView.setAdapter(leftAdapter);
                            listView.setOnItemClickListener(leftItemClickListener);
                            listView.setOnItemLongClickListener(leftItemLongClickListener);

                            View addLayout = findViewById(R.id.ir_add_layout);
                            // Non-admins cannot add appliances, so the add row is hidden but still
                            // takes its space.
                            if (!DeviceUtils.isFlagZero(device.getPermit())) {
                                addLayout.setVisibility(View.INVISIBLE);
                            } else {
                                addLayout.setOnClickListener(addClickListener);
                            }
                            loadFragments(); // 加载右侧fragment

                            pageAdapter = new IrPageFragmentAdapter(
                                    getSupportFragmentManager(), fragments);
                            viewPager = (NoScrollViewpager) findViewById(R.id.viewPager);
                            viewPager.setAdapter(pageAdapter);
                            viewPager.setOnPageChangeListener(pageChangeListener);
                            viewPager.setOffscreenPageLimit(4);// 防止滑动太快，重新加载

                            // 无ir信息界面,自动进入添加界面
                            if (irSwitches == null || irSwitches.size() <= 0) {
                                // With no appliances the add screen opens at once.
                                requestCameraAndCapture();
                            }
                            loaded = true;
                        }
                    }, new ConnectHintAction(this));
            // Until the server reply builds the screen, the navigation icon only repeats the
            // connect hint.
            if (!loaded) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        showConnectHintAgain();
                    }
                });
            }

        } else {
            // Offline path builds the same drawer and pages as the server path, but the navigation
            // icon only shows the connect hint.
            loadSwitchesFromDb();
            if (irSwitches != null && irSwitches.size() > 0) {
                titleView.setText(irSwitches.get(0).getIrName());
            } else {
                titleView.setText(null);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showConnectHint();
                }
            });

            drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
            leftPanel = (RelativeLayout) findViewById(R.id.ir_main_left);
            ListView listView = (ListView) leftPanel
                    .findViewById(R.id.left_listview);
            leftItems = new ArrayList<CodeName>();
            loadLeftList(); // 加载左侧列表

            leftAdapter = new IrLeftListAdapter(
                    IrMainActivity.this, leftItems);
            listView.setAdapter(leftAdapter);
            listView.setOnItemClickListener(leftItemClickListener);
            listView.setOnItemLongClickListener(leftItemLongClickListener);

            View addLayout = findViewById(R.id.ir_add_layout);
            if (!DeviceUtils.isFlagZero(device.getPermit())) {
                addLayout.setVisibility(View.INVISIBLE);
            } else {
                addLayout.setOnClickListener(addClickListener);
            }
            loadFragments(); // 加载右侧fragment

            pageAdapter = new IrPageFragmentAdapter(
                    getSupportFragmentManager(), fragments);
            viewPager = (NoScrollViewpager) findViewById(R.id.viewPager);
            viewPager.setAdapter(pageAdapter);
            viewPager.setOnPageChangeListener(pageChangeListener);
            viewPager.setOffscreenPageLimit(4);// 防止滑动太快，重新加载

            // 无ir信息界面,自动进入添加界面
            if (irSwitches == null || irSwitches.size() <= 0) {
                requestCameraAndCapture();
            }
        }
    }

    /**
     * Sends one delete_device request for all given switches; on code 0 the local rows are removed
     * on the io thread before the result reaches the main thread. An empty list sends nothing.
     */
    private void deleteSwitches(final List<Switch> devices) {
        if (devices.size() <= 0) {
            return;
        }
        JSResult jsResult = new JSResult();
        List<JSSwitch> jsSwitches = new ArrayList<>();
        for (Switch aDevice : devices) {
            JSSwitch jsSwitch = new JSSwitch();
            jsSwitch.setSwitchMac(aDevice.getSwtichMac());
            jsSwitch.setSwitchKind(aDevice.getSwtichKind());
            jsSwitches.add(jsSwitch);
        }
        jsResult.setUserUid(app.getUserUid());
        jsResult.setUserPass(app.getUserPassword());
        jsResult.setMethod("delete_device");
        jsResult.setSwitchList(jsSwitches);
        String json = JSONObject.toJSONString(jsResult);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        // Holds the loader up while the request runs; cleared in the subscriber and in
        // onDeleteError.
        operationBusy = true;
        DeviceService deviceService = RetrofitFactory.createService(DeviceService.class);
        deviceService.dataOperation(requestBody)
                .subscribeOn(Schedulers.io())
                .flatMap((Func1<JSResult, Observable<Integer>>) response -> {
                    int code = response.getResult();
                    if (code == 0) {
                        for (Switch deviceSwithc : devices) {
                            // Hidden kinds also lose their IR detail and IR rows, matched by mac
                            // and second name, before the switch row is deleted.
                            if (DeviceUtils2.isHiddenKind(deviceSwithc.getSwtichKind())) {
                                IRSwitchDetailDao.getInstance().deleteByMacAndName(deviceSwithc.getSwtichMac(), deviceSwithc.getSwitchName2());
                                IRSwitchDao.getInstance().deleteByMacAndName(deviceSwithc.getSwtichMac(), deviceSwithc.getSwitchName2());
                            }
                            SwitchDao.getInstance().deleteSwitch(deviceSwithc.getSwtichMac());
                        }
                    }
                    return Observable.just(code);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<Integer>) code -> {
                    if (code == 0) {
                        // Sets the shared enabled flag, as the rename, removal and add paths do
                        // after a change.
                        app.enabled = true;
                    } else if (code == 10) {
                        String text = getResources().getString(R.string.invalid_account);
                        showSnackbar(text, 2);
                    } else if (code == 1) {
                        String text = getResources().getString(R.string.pass_error);
                        showSnackbar(text, 1);
                    } else {
                        String text = getResources().getString(R.string.never_know_error);
                        showSnackbar(text, 1);
                    }
                    operationBusy = false;
                    hideLoading(1);
                }, new SwitchDeleteErrorAction(this));
    }

    /**
     * Clears the busy flag and the loader after a failed delete, so the loader is not left
     * showing.
     */
    final void onDeleteError() {
        operationBusy = false;
        hideLoading(1);
        showSnackbar("Delete error", 1);
    }

    /**
     * Opens the drawer when it is closed and closes it when it is open.
     */
    final void toggleLeftDrawer() {
        if (drawerLayout.isDrawerOpen(leftPanel)) {
            drawerLayout.closeDrawer(leftPanel);
        } else {
            drawerLayout.openDrawer(leftPanel);
        }
    }
    /**
     * Shows the network hint and hides the loader unless a delete is running.
     */
    final void showConnectHint() {
        String text = getResources().getString(
                R.string.connectnetandcheck);
        showMessageAndHideLoading(text);
    }
    final void showConnectHintAgain() {
        String text = getResources().getString(
                R.string.connectnetandcheck);
        showMessageAndHideLoading(text);
    }

    final void toggleLeftPanel() {
        if (drawerLayout.isDrawerOpen(leftPanel)) {
            drawerLayout.closeDrawer(leftPanel);
        } else {
            drawerLayout.openDrawer(leftPanel);
        }
    }


    /**
     * A null text only hides the loader; while operationBusy is true the loader stays up even when
     * a message is shown.
     */
    private void showMessageAndHideLoading(final String text) {
        if (text != null) {
            showSnackbar(text, 2);
        }
        if(operationBusy){
            return;
        }
        hideLoading(1);
    }

    /**
     * Byte 0x1A selects the number request; any other value sends a plain IR command. Replies come
     * back through the activity's handler.
     */
    public final void sendIrCommand(byte whichIR, byte Data) {
        if(whichIR == (byte)0x1A){
            DeviceCommandClient.getInstance().sendIrNumber(this, deviceMac, Data, handler);
        }else{
            DeviceCommandClient.getInstance().sendIrCommand(this, deviceMac, Data, handler);
        }
    }

    /**
     * Opens an MQTT session if there is none, marks controlSent so the later ack is reported as a
     * control success, and sends the key number unchanged.
     */
    public final void startIrLearn(byte whichIR) {
        if(mqttSession == null){
            mqttSession = connectMqtt(this);
        }
        controlSent = true;
        mqttSession.sendSwitchControl(device, (int) whichIR);
    }

    public final void sendIrCode(byte irnum) {
        // Setting the high bit asks the repeater to learn the key; the pages' add-key taps call
        // this, and their key taps call startIrLearn to send one. For example, irnum 5
        // becomes 0x85, which the int cast sign-extends to -123.
        byte msg = (byte) (irnum | 0x80);
        if(mqttSession == null){
            mqttSession = connectMqtt(this);
        }
        controlSent = false;
        mqttSession.sendSwitchControl(device, (int) msg);
    }

    /**
     * Asks the server to delete the given IR details; on code 0 the page now showing clears its
     * learned codes, otherwise the error text goes through reportResult.
     */
    public final void deleteIrDetails(List<JSIRSwitchDetail> jsirSwitchDetails) {
        JSResult jsResult = new JSResult();
        jsResult.setIrSwitchList(jsirSwitchDetails);
        jsResult.setMethod("delete_ir_detail");
        jsResult.setUserUid(app.getUserUid());
        jsResult.setUserPass(app.getUserPassword());
        String json = JSON.toJSONString(jsResult);
        new StringBuilder("del:").append(json);
        DeviceUtils.trace();
        final RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"),
                        json);
        RetrofitFactory.createService(DeviceService.class)
                .dataOperation(requestBody)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<JSResult>) response -> {
                    if (response == null) {
                        String text = "null error";
                        reportResult(text, false, 0);
                        return;
                    }
                    int code = response.getResult();
                    if (code == 0) {
                        // 清除全部红外数据
                        int pos = viewPager.getCurrentItem();
                        Fragment fragment = fragments.get(pos);
                        if (fragment.getClass().equals(NewAcFragment.class)) {
                            ((NewAcFragment) fragment).deleteLearnedCode();
                        } else if (fragment.getClass().equals(
                                NewTVFragment.class)) {
                            NewTVFragment tvFragment = (NewTVFragment) fragment;
                            tvFragment.deleteLearned();
                        } else if (fragment.getClass().equals(
                                NewDvbFragment.class)) {
                            ((NewDvbFragment) fragment).clearLearnedKey();
                        } else if (fragment.getClass().equals(
                                NewMusicFragment.class)) {
                            ((NewMusicFragment) fragment).deleteRecord();
                        } else if (fragment.getClass().equals(
                                ZidingyiFragment.class)) {
                            ((ZidingyiFragment) fragment).onDeleteConfirmed();
                        }
                    } else if (code == 10) {
                        String text = getResources().getString(R.string.invalid_account);
                        reportResult(text, false, 0);
                    } else if (code == 1) {
                        String text = getResources().getString(R.string.pass_error);
                        reportResult(text, false, 0);
                    } else {
                        String text = getResources().getString(R.string.never_know_error);
                        reportResult(text, false, 0);
                    }
                }, new NetworkErrorAction(this));
    }

    /**
     * Reports the network hint to the current page without a success value.
     */
    final void showNetworkError() {
        String text = getResources().getString(R.string.connectnetandcheck);
        reportResult(text, false, 0);
    }

    /**
     * 转发指令
     */
    public final void forwardIrData(byte[] dstAddr, byte dstEndpoint, byte cluster,
                                    int cmd, byte[] value) {
        // Does nothing until initIrController has created the controller, which happens for relay
        // kinds only.
        if (irController != null) {
            irController.sendData(dstAddr, dstEndpoint, (byte) 0, cmd, value);
        }
    }

    public final void forwardIrDataWithCount(byte[] dstAddr, byte dstEndpoint,
                                             byte cluster, int cmd, byte[] value, int count) {
        // Same as forwardIrData, with a count passed on to the controller.
        if (irController != null) {
            irController.sendDataWithCount(dstAddr, dstEndpoint, (byte) 0, cmd, value, count);
        }
    }

    @Override
    public final void onConnected() {
        // A new MQTT connection also starts the controller for relay kinds.
        scheduleDeviceCheck();
    }


    /**
     * Keeps the reference after cancelling; cancelling a java.util.Timer again has no effect, so
     * repeated calls are harmless.
     */
    public final void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    /**
     * 等待mqtt回传时弹出框
     */
    public final void showLearnDialog() {
        // The second setMessage replaces the first, so the dialog shows the waiting tip. Touches
        // outside do not close it; the exit button dismisses it and stops the polling timer.
        progressDialog = new ProgressDialog(IrMainActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.learning));
        progressDialog.setTitle(getResources().getString(R.string.learning));
        progressDialog.setMessage(getResources().getString(R.string.ir_learn_waiting_tip));
        progressDialog.setButton(
                getResources().getString(R.string.exit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        } else if (dialog != null) {
                            dialog.dismiss();
                        }
                        cancelTimeoutTimer();
                    }
                });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Closes the learn dialog but keeps its reference, and shows the loader until
     * dismissLearnDialog hides it.
     */
    public final void onLearnDone() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showLoading(1);
    }

    public final void dismissLearnDialog() {
        // Clearing the reference lets the next showLearnDialog create a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        hideLoading(1);
    }

    /**
     * Only relay kinds get a controller; the start runs on an io thread and is bound to the
     * lifecycle.
     */
    private void scheduleDeviceCheck() {
        if (device != null && DeviceUtils2.isRelayKind(device.getSwtichKind())) {
            Observable.just(true).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                    .doOnNext((Action1<Boolean>) this::initIrController).subscribe();
        }
    }

    @Override
    protected void onResume() {
        // onPause releases the controller, so resuming starts it again through
        // scheduleDeviceCheck.
        if (reconnectOnResume) {
            if (mqttSession == null) {
                mqttSession = connectMqtt(this);
            }
        }
        scheduleDeviceCheck();
        super.onResume();
    }

    /**
     * Handler messages from the controller and the command client: 3 is a data frame, 6, 66 and
     * 153 are timeouts or failures, and 119 and 120 carry a state in arg1. Cases that break rather
     * than return end by closing the learn dialog.
     */
    @Override
    public final void onMessageReceived(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 3: {
                DeviceUtils.trace();
                byte[] data = msg.getData().getByteArray("msg");
                // The frame is read up to index 10, so anything shorter is dropped.
                if (data == null || data.length < 11) {
                    return;
                }
                // 0xCC 长帧：把第13字节起的数据前移到第1字节
                if (data[0] == -52 && data.length > 25) {
                    for (int i = 0; i < 13; i++) {
                        data[i + 1] = data[i + 13];
                    }
                }
                // Only frames with 6 at index 10 carry a learn result; a key value of 33 means a
                // new code to store.
                if (data[10] == 6) {
                    if (data[3] == 33) {
                        // Without a login nothing is uploaded and the page just gets value 33;
                        // logged in, a custom page asks for a name and other pages upload their
                        // details.
                        if (app.getUserUid() == null) {
                            dispatchLearnCode((byte) 33);
                        } else {
                            int pos = viewPager.getCurrentItem();
                            Fragment fragment = fragments.get(pos);
                            if (fragment != null && fragment instanceof ZidingyiFragment) {
                                ((ZidingyiFragment) fragment).showNameInputDialog();
                            } else {
                                List<JSIRSwitchDetail> irSwitchDetail = collectCurrentDetails();
                                // 发到服务器
                                insertIrDetails(irSwitchDetail);
                            }
                        }
                    } else {
                        dispatchLearnCode(data[3]);
                    }
                }
                // Every frame of 11 or more bytes ends the controller's pending wait, learn result
                // or not.
                irController.cancelPending();
                return;
            }
            case 6:
                // A timeout is shown only when the controller was waiting and cancelPending
                // reports that a wait was ended; then the dialog is closed after the switch.
                if (irController == null || !irController.waiting || !irController.cancelPending()) {
                    return;
                }
                showSnackbar(getResources().getString(R.string.dotimeout), 2);
                break;
            case 153:
                showSnackbar(getResources().getString(R.string.connect_server_failed), 1);
                // A server connection failure also stops flag polling, then closes the dialog
                // after the switch.
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                break;
            case 65: {
                byte[] payload = (byte[]) msg.obj;
                if (payload != null && payload.length >= 45) {
                    return;
                }
                return;
            }
            case 66:
                showSnackbar(getResources().getString(R.string.dotimeout), 1);
                break;
            // arg1 26 starts flag polling, 28 carries the flag reply, and 27 only closes the
            // dialog.
            case 119: {
                int state = msg.arg1;
                // Resets the count and replaces any running timer, so at most one poll runs.
                if (state == 26) {
                    timeoutCount = 0;
                    cancelTimeoutTimer();
                    timeoutTimer = new Timer();
                    // First query after 2 s, then every 4 s: queries go out at 2, 6, 10, 14 and 18
                    // s, and the fifth raises the count to 5, which stops polling.
                    timeoutTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            DeviceCommandClient.getInstance().queryIrFlag(IrMainActivity.this, deviceMac, handler);
                            timeoutCount++;
                            if (timeoutCount > 4) {
                                timeoutTimer.cancel();
                                // TimerTask runs on the timer's thread, so dialog and snackbar
                                // work is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLearnDialog();
                                        String text = getResources().getString(R.string.dotimeout);
                                        showSnackbar(text, 2);
                                    }
                                });
                            }
                        }
                    }, 2 * 1000, 4 * 1000);
                    return;
                }
                if (state == 28) {
                    // msg.obj is unboxed to an int; any value other than 0 leaves polling running.
                    int learnFlag = (int) msg.obj;
                    if (learnFlag == 0) {
                        // 发起学习成功，停止全局定时器
                        timeoutTimer.cancel();
                        // Without a login the page gets 0x21, the same value the frame path uses,
                        // and nothing is uploaded.
                        if (app.getUserUid() == null) {
                            // 未登录提示
                            byte info = 0x21;
                            dispatchLearnCode(info);
                            return;
                        }
                        int pos = viewPager.getCurrentItem();
                        Fragment fragment = fragments.get(pos);
                        if (fragment != null && fragment instanceof ZidingyiFragment) {
                            ((ZidingyiFragment) fragment).showNameInputDialog();
                            return;
                        }
                        // A null list from a page type not handled makes insertIrDetails report
                        // success without a request.
                        List<JSIRSwitchDetail> irSwitchDetail = collectCurrentDetails();
                        // 发到服务器
                        insertIrDetails(irSwitchDetail);
                    }
                    return;
                }
                if (state != 27) {
                    return;
                }
                break;
            }
            case 120: {
                int state = msg.arg1;
                // States 26 and 27 here mean the device did not answer, so the dialog closes with
                // an offline hint.
                if (state == 26 || state == 27) {
                    dismissLearnDialog();
                    showSnackbar(getResources().getString(R.string.device_may_offline), 2);
                }
                return;
            }
            default:
                return;
        }
        // Reached after cases 6, 66, 153 and state 27 of case 119.
        dismissLearnDialog();
    }

    /**
     * Text containing "ok" or the learn-ok string uses snackbar kind 0; anything else uses kind 2,
     * so "Control ok" shows as kind 0.
     */
    public final void showMessage(String text) {
        if (!TextUtils.isEmpty(text)) {
            int kind;
            if (text.contains("ok")
                    || text.contains(getResources().getString(R.string.learn_ok))) {
                kind = 0;
            } else {
                kind = 2;
            }
            showSnackbar(text, kind);
        }
    }

    /**
     * An empty message does nothing. Otherwise the dialog is closed and the text shown for each
     * known page type, and info reaches the page only on success: 33 after an upload, 32 after a
     * control ack.
     */
    private void reportResult(String message, boolean success,
                              int info) {
        int pos = viewPager.getCurrentItem();
        Fragment fragment = fragments.get(pos);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (fragment instanceof NewAcFragment) {
            dismissLearnDialog();
            showMessage(message);
            if (success) {
                ((NewAcFragment) fragment).onLearnResult((byte) info);
            }
        } else if (fragment instanceof NewTVFragment) {
            dismissLearnDialog();
            showMessage(message);
            if (success) {
                ((NewTVFragment) fragment).onLearnComplete((byte) info);
            }
        } else if (fragment instanceof NewDvbFragment) {
            dismissLearnDialog();
            showMessage(message);
            if (success) {
                ((NewDvbFragment) fragment).onLearnResult((byte) info);
            }

        } else if (fragment instanceof NewMusicFragment) {
            dismissLearnDialog();
            showMessage(message);
            if (success) {
                ((NewMusicFragment) fragment).onLearnResult((byte) info);
            }
        } else if (fragment instanceof ZidingyiFragment) {
            dismissLearnDialog();
            showMessage(message);
            if (success) {
                ((ZidingyiFragment) fragment).onLearnResult((byte) info);
            }
        }
    }

    // 获取当前红外配置
    private List<JSIRSwitchDetail> collectCurrentDetails() {
        // Asks the page now showing for the details to upload; other page types give null.
        int pos = viewPager.getCurrentItem();
        Fragment fragment = fragments.get(pos);
        List<JSIRSwitchDetail> lis = new ArrayList<JSIRSwitchDetail>();
        if (fragment instanceof NewAcFragment) {
            lis = ((NewAcFragment) fragment).getPendingDetails();
            return lis;
        } else if (fragment instanceof NewTVFragment) {
            lis = ((NewTVFragment) fragment).buildDetailList();
            return lis;
        } else if (fragment instanceof NewDvbFragment) {
            lis = ((NewDvbFragment) fragment).buildPendingDetails();
            return lis;
        } else if (fragment instanceof NewMusicFragment) {
            lis = ((NewMusicFragment) fragment).buildDetailList();
            return lis;
        } else if (fragment instanceof ZidingyiFragment) {
            lis = ((ZidingyiFragment) fragment).buildSwitchDetails();
            return lis;
        }

        return null;
    }

    /**
     * True only when a user id exists; callers use it to choose the server path over direct
     * database writes.
     */
    public final boolean pickImage() {
        if (app.getUserUid() == null) {
            //不需要登录
            return false;
        } else {
            return true;
        }

    }

    /**
     * True only when no server address is set and the permit flag is zero.
     */
    public final boolean captureImage() {
        if (app.serverAddress != null) {
            return false;
        }
        if (!DeviceUtils.isFlagZero(device.getPermit())) {
            return false;
        }
        return true;

    }

    /**
     * Uploads learned details with update_insert_ir_device_detail; on code 0 or a null list the
     * page gets learn-ok with value 33, and other codes report an error without a value.
     */
    public final void insertIrDetails(List<JSIRSwitchDetail> jsirSwitchDetails) {
        if (jsirSwitchDetails == null) {
            reportResult(getResources().getString(R.string.learn_ok), true, 33);
            return;
        }
        JSResult jsResult = new JSResult();
        jsResult.setIrSwitchList(jsirSwitchDetails);
        jsResult.setMethod("update_insert_ir_device_detail");
        jsResult.setUserUid(app.getUserUid());
        jsResult.setUserPass(app.getUserPassword());
        String json = JSON.toJSONString(jsResult);
        final RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"),
                        json);
        RetrofitFactory.createService(DeviceService.class)
                .dataOperation(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<JSResult>) response -> {
                    if (response == null) {
                        String text = "null error";
                        reportResult(text, false, 0);
                        return;
                    }
                    int code = response.getResult();
                    if (code == 0) {
                        String text = getResources().getString(
                                R.string.learn_ok);
                        reportResult(text, true, 33);
                    } else if (code == 10) {
                        String text = getResources().getString(R.string.invalid_account);
                        reportResult(text, false, 0);
                    } else if (code == 1) {
                        String text = getResources().getString(R.string.pass_error);
                        reportResult(text, false, 0);
                    } else {
                        String text = getResources().getString(R.string.never_know_error);
                        reportResult(text, false, 0);
                    }
                }, new IrMainInitAction(this));
    }

    /**
     * Reports a generic error to the current page without a success value.
     */
    final void showUnknownError() {
        reportResult("something went wrong", false, 0);
    }

    // mqtt 结果分发给相应的界面
    private void dispatchLearnCode(byte info) {
        // The learn dialog is closed before the page is told, and the page is matched by exact
        // class, as in deleteIrDetails.
        dismissLearnDialog();
        int pos = viewPager.getCurrentItem();
        Fragment fragment = fragments.get(pos);
        if (fragment.getClass().equals(NewAcFragment.class)) {
            NewAcFragment acFragment = (NewAcFragment) fragment;
            acFragment.onLearnResult(info);
        } else if (fragment.getClass().equals(NewTVFragment.class)) {
            NewTVFragment tvFragment = (NewTVFragment) fragment;
            tvFragment.onLearnComplete(info);
        } else if (fragment.getClass().equals(NewDvbFragment.class)) {
            NewDvbFragment dvbFragment = (NewDvbFragment) fragment;
            dvbFragment.onLearnResult(info);
        } else if (fragment.getClass().equals(NewMusicFragment.class)) {
            NewMusicFragment musicFragment = (NewMusicFragment) fragment;
            musicFragment.onLearnResult(info);
        } else if (fragment.getClass().equals(ZidingyiFragment.class)) {
            ZidingyiFragment userfragment = (ZidingyiFragment) fragment;
            userfragment.onLearnResult(info);
        }
    }

    public final void requestCameraAndCapture() {
        // Request code 0; a RESULT_OK reply adds the new appliance in onActivityResult.
        Intent camera = new Intent(IrMainActivity.this, IrAddActivity.class);
        camera.putExtra("irmac", deviceMac);
        startActivityForResultSafely(camera, 0);
    }

    // 移除当前红外转发器
    private void removeCurrentSwitch() {
        new StringBuilder("-").append(selectedIndex);
        DeviceUtils.trace();
        String name = irSwitches.get(selectedIndex).getIrName();
        new StringBuilder("-name:").append(name);
        DeviceUtils.trace();
        // Detail rows go first; if clearing them fails nothing else is removed and the sheet stays
        // open.
        boolean delOk = IRSwitchDetailDao.getInstance()
                .clearIrInfo(deviceMac, name);
        if (!delOk) {
            return;
        }
        delOk = IRSwitchDao.getInstance().deleteByMacAndName(deviceMac,
                name);
        if (delOk) {
            new StringBuilder("-mac:").append(deviceMac);
            DeviceUtils.trace();
            new StringBuilder("-name:").append(name);
            DeviceUtils.trace();
            longClickDialog.cancel();
            // Removes the same index from pages and appliances before the pager is notified,
            // keeping both in step.
            fragments.remove(selectedIndex);
            irSwitches.remove(selectedIndex);
            pageAdapter.notifyDataSetChanged();
            if (irSwitches.size() > 0) {
                // When the last item was removed the one before it is shown: with three items,
                // removing index 2 leaves two and shows index 1; removing index 0 shows the new
                // index 0.
                if (selectedIndex == irSwitches.size()) {
                    titleView
                            .setText(irSwitches.get(selectedIndex - 1).getIrName());
                    viewPager.setCurrentItem(selectedIndex - 1);
                } else {
                    titleView.setText(irSwitches.get(selectedIndex).getIrName());
                    viewPager.setCurrentItem(selectedIndex);
                }
            } else {
                titleView.setText(null);
                viewPager.setCurrentItem(0);
            }
            // The drawer row goes last, so all three lists shrink by one at the same index.
            leftItems.remove(selectedIndex);
            leftAdapter.notifyDataSetChanged();
            drawerLayout.closeDrawers();
            app.enabled = true;
        }
    }

    /**
     * Runs on the main thread after the server delete; only code 0 removes the switch row and the
     * UI entries, and the loader is hidden on every path.
     */
    final void onDeleteResult(final String ir_switch_mac, JSResult jsResult) {
        if (jsResult != null) {
            int code = jsResult.getResult();
            if (code == 0) {
                SwitchDao.getInstance().deleteSwitch(ir_switch_mac);
                // 清除数据
                removeCurrentSwitch();
            } else if (code == 10) {
                String text = getResources().getString(R.string.invalid_account);
                showSnackbar(text, 2);
            } else if (code == 1) {
                String text = getResources().getString(R.string.pass_error);
                showSnackbar(text, 1);
            } else {
                String text = getResources().getString(R.string.never_know_error);
                showSnackbar(text, 1);
            }
        } else {
            String text = getResources().getString(R.string.never_know_error);
            showSnackbar(text, 1);
        }
        hideLoading(1);
    }

    /**
     * Longest name the rename field accepts; also shown in the character counter.
     */
    private static final int maxNameLen = 16;

    /**
     * Builds the rename dialog around inputEdit, which the cancel, rename and dismiss listeners
     * read. The counter shows the limit then the length, so five characters give "16 / 5".
     */
    public final void showRenameDialog(int code, int s, String iniText) {
        View layout = LayoutInflater.from(this).inflate(
                R.layout.input_dialog_layout, null);
        inputEdit = (EditText) layout.findViewById(R.id.input_editText);
        if (iniText != null) {
            inputEdit.setText(iniText);
        }
        String number = String
                .format(Locale.US, "%d / %d", maxNameLen, inputEdit.getText().toString().length());

        final TextView charNum = (TextView) layout
                .findViewById(R.id.input_char_num_textView);
        charNum.setText(number);

        inputEdit.setSingleLine(true);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        InputFilter filters[] = new InputFilter[1];
        // The filter stops typing past 16 characters, so the counter never goes above 16.
        filters[0] = new InputFilter.LengthFilter(maxNameLen);
        inputEdit.setFilters(filters);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                String number = null;
                number = String
                        .format(Locale.US,
                                "%d / %d",
                                maxNameLen,
                                inputEdit.getText().toString()
                                        .length());

                if (number != null) {
                    charNum.setText(number);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
            }
        });

        if (iniText != null) {
            // Waits 100 ms so the dialog is on screen before the text is selected and the keyboard
            // opened; 2 is InputMethodManager.SHOW_FORCED.
            inputEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputEdit.selectAll();
                    InputMethodManager inputManager = (InputMethodManager) inputEdit
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(inputEdit, 2);
                }
            }, 100);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.newdevicename))
                .setIcon(R.drawable.house_icon)
                .setView(layout)
                .setNegativeButton(getString(R.string.softkey_cancel),
                        cancelListener);
        builder.setPositiveButton(getString(R.string.softkey_ok),
                renameListener);
        builder.setCancelable(true);
        // Hides the keyboard however the dialog closes, including the OK button.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            }
        });
        builder.show();

    }

    /**
     * Renames detail rows, then the IR row, each only if the step before it succeeded; the drawer
     * row, appliance and title change only when both succeed.
     */
    private void applyNewName(String newName) {
        boolean ok = false;
        ok = IRSwitchDetailDao.getInstance().renameDetail(deviceMac, editingName, newName);
        if (ok) {
            ok = IRSwitchDao.getInstance().renameIr(deviceMac,
                    editingName, newName);
            if (ok) {
                leftItems.get(selectedIndex).setName(newName);
                leftAdapter.notifyDataSetChanged();
                irSwitches.get(selectedIndex).setIrName(newName);
                // The title follows the rename only when the renamed appliance is the page on
                // screen.
                if (selectedIndex == viewPager.getCurrentItem()) {
                    titleView.setText(newName);
                }
                app.enabled = true;
            }
        }
    }

    /**
     * Runs on the main thread after the server rename; code 0 renames the local rows and the
     * switch row's second name, and the loader is hidden on every path.
     */
    final void onRenameResult(String newName, String ir_switch_mac, JSResult jsResult) {
        if (jsResult != null) {
            int code = jsResult.getResult();
            if (code == 0) {
                applyNewName(newName);
                SwitchDao.getInstance().updateSwitchName2(ir_switch_mac, newName);
            } else if (code == 10) {
                String text = getResources().getString(R.string.invalid_account);
                showSnackbar(text, 2);
            } else if (code == 1) {
                String text = getResources().getString(R.string.pass_error);
                showSnackbar(text, 1);
            } else {
                String text = getResources().getString(R.string.never_know_error);
                showSnackbar(text, 1);
            }
        } else {
            showSnackbar("null error", 1);
        }
        hideLoading(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; a cancelled add screen changes nothing.
        if (resultCode == -1) {
            Bundle bd = data.getExtras();
            String Value = bd.getString("devicename");
            final int itemImage;// 设备类型列表图片
            IRSwitch irSwitch = null;
            int devicetype = bd.getInt("devicetype");
            bd.getInt("imagename");
            // Each accepted type adds a drawer row, a page and an appliance together so the three
            // lists stay aligned.
            switch (devicetype) {
                case 50:
                case 55:
                    itemImage = R.drawable.ir_air;
                    leftItems.add(new CodeName(itemImage, Value)); // 空调
                    NewAcFragment acFragment = NewAcFragment.newInstance(
                            deviceMac, Value, CC3XSplashScreen.getTmpInt(deviceMac),
                            deviceKind, devicetype);
                    fragments.add(acFragment);
                    irSwitch = new IRSwitch(deviceMac, Value, devicetype, 0);
                    break;

                case 51:
                    leftItems.add(new CodeName(R.drawable.ir_tv, Value));// 电视
                    NewTVFragment tvFragment = NewTVFragment.newInstance(deviceMac,
                            Value);
                    fragments.add(tvFragment);
                    irSwitch = new IRSwitch(deviceMac, Value, 51, 0);
                    break;

                case 52:
                    leftItems.add(new CodeName(R.drawable.ir_dvb, Value));// 机顶盒
                    NewDvbFragment dvbFragment = NewDvbFragment.newInstance(deviceMac,
                            Value);
                    fragments.add(dvbFragment);
                    irSwitch = new IRSwitch(deviceMac, Value, 52, 0);
                    break;

                case 53:
                    leftItems.add(new CodeName(R.drawable.ir_music, Value));// 音箱
                    NewMusicFragment musicFragment = NewMusicFragment.newInstance(
                            deviceMac, Value);
                    fragments.add(musicFragment);
                    irSwitch = new IRSwitch(deviceMac, Value, 53, 0);
                    break;

                case 56:
                case 54:// 自定义
                    leftItems.add(new CodeName(R.drawable.ir_zidingyi, Value));
                    ZidingyiFragment userfragment = ZidingyiFragment.newInstance(
                            deviceMac, Value, deviceKind,
                            devicetype);
                    fragments.add(userfragment);
                    // Types 56 and 68 get custom pages built with their own type, but are stored
                    // as kind 54.
                    irSwitch = new IRSwitch(deviceMac, Value, 54, 0);
                    break;
                case 68:// 自定义
                    leftItems.add(new CodeName(R.drawable.ir_zidingyi, Value));
                    ZidingyiFragment userfragment1 = ZidingyiFragment.newInstance(deviceMac,
                            Value, deviceKind, devicetype);
                    fragments.add(userfragment1);
                    irSwitch = new IRSwitch(deviceMac, Value, 54, 0);
                    break;
                default:
                    break;
            }
            new StringBuilder("1name:").append(Value).append(",listsLeftsSize:").append(leftItems.size());
            DeviceUtils.trace();
            // Notifying both adapters after the add shows the new row and page together.
            irSwitches.add(irSwitch);
            pageAdapter.notifyDataSetChanged();
            leftAdapter.notifyDataSetChanged();

            new StringBuilder("2name:").append(Value).append(",listsLeftsSize:").append(leftItems.size());
            DeviceUtils.trace();
            // Jumps to the new appliance, which is always last.
            viewPager.setCurrentItem(irSwitches.size() - 1);
            IRSwitchDao.getInstance().save(irSwitch);
            titleView.setText(Value);
            final MYApplication app1 = (MYApplication) MYApplication
                    .getAppContext().getApplicationContext();
            // The enabled flag is set only for a non-empty user id.
            if (app1.getUserUid() != null
                    && !TextUtils.isEmpty(app1.getUserUid())) {
                app1.enabled = true;
            }
        }
    }

    /**
     * Builds one drawer row per appliance with an icon chosen by kind; kinds not listed get no
     * row.
     */
    private void loadLeftList() {
        for (int i = 0; i < irSwitches.size(); i++) {
            int ircode = irSwitches.get(i).getIrKind();
            switch (ircode) {
                case 50:
                case 55:
                    leftItems
                            .add(new CodeName(R.drawable.ir_air, irSwitches
                                    .get(i).getIrName())); // 空调
                    break;

                case 51:
                    leftItems.add(new CodeName(R.drawable.ir_tv, irSwitches
                            .get(i).getIrName()));// 电视
                    break;

                case 52:
                    leftItems
                            .add(new CodeName(R.drawable.ir_dvb, irSwitches
                                    .get(i).getIrName()));// 机顶盒
                    break;

                case 53:
                    leftItems.add(new CodeName(R.drawable.ir_music,
                            irSwitches.get(i).getIrName()));// 音箱
                    break;
                case 54:
                case 56:// 自定义
                case 68:// 自定义
                    leftItems.add(new CodeName(R.drawable.ir_zidingyi,
                            irSwitches.get(i).getIrName()));
                    break;
            }
        }
    }

    /**
     * Uses the same kinds and order as loadLeftList, so page N and drawer row N describe the same
     * appliance.
     */
    private void loadFragments() {

        for (int i = 0; i < irSwitches.size(); i++) {
            int ircode = irSwitches.get(i).getIrKind();
            switch (ircode) {
                case 50:
                case 55:
                    NewAcFragment acFragment = NewAcFragment.newInstance(
                            deviceMac, irSwitches.get(i).getIrName(),
                            CC3XSplashScreen.getTmpInt(deviceMac),
                            deviceKind, ircode);
                    fragments.add(acFragment);
                    break;
                case 51:
                    NewTVFragment tvFragment = NewTVFragment.newInstance(deviceMac,
                            irSwitches.get(i).getIrName());
                    fragments.add(tvFragment);
                    break;
                case 52:
                    NewDvbFragment dvbFragment = NewDvbFragment.newInstance(
                            deviceMac, irSwitches.get(i).getIrName());
                    fragments.add(dvbFragment);
                    break;
                case 53:
                    NewMusicFragment musicFragment = NewMusicFragment
                            .newInstance(deviceMac, irSwitches.get(i)
                                    .getIrName());
                    fragments.add(musicFragment);
                    break;

                case 54:
                case 56:// 自定义
                case 68:// 自定义
                    ZidingyiFragment userfragment = ZidingyiFragment
                            .newInstance(deviceMac, irSwitches.get(i).getIrName(), deviceKind, ircode);
                    fragments.add(userfragment);
                    break;

            }

        }
    }

    /**
     * Replaces irSwitches with the rows stored for deviceMac, leaving it empty when there are
     * none.
     */
    private void loadSwitchesFromDb() {
        new StringBuilder("--:").append(deviceMac);
        DeviceUtils.trace();
        irSwitches.clear();
        List<IRSwitch> irSwitches1 = IRSwitchDao.getInstance()
                .findBySwitchMac(deviceMac); // 加载转发器
        if (irSwitches1 != null && irSwitches1.size() > 0) {
            for (IRSwitch irSwitch : irSwitches1) {
                new StringBuilder("--:").append(irSwitch.getIrName());
                DeviceUtils.trace();
                new StringBuilder("--:").append(irSwitch.getIrKind());
                DeviceUtils.trace();
                if (irSwitch != null) {
                    irSwitches.add(irSwitch);
                }
            }
        }
    }


    @Override
    protected void onPause() {
        // The controller is stopped and released here and started again on resume for relay kinds.
        if (irController != null) {
            irController.stop();
            irController.release();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops polling so the timer thread does not touch the screen after it is gone.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onDeviceStateSync(L8SyncData data) {
        // Device state syncs take the same route as acks.
        onAck(data);
    }

    /**
     * Handles sync data and messages for this repeater only. A learn reply (-122, the signed byte
     * 0x86) uploads the details or asks a custom page for a name; an arg1 of 16 reports a control
     * success.
     */
    @Override
    public final void onAck(Object result) {
        if (result == null) {
            return;
        }
        if (result instanceof L8SyncData) {
            if(device==null){
                return;
            }
            L8SyncData data = (L8SyncData) result;
            int irControlFlag = data.getData0();
            // Syncs for other devices are ignored.
            if (!device.getSwtichMac().equals(data.getDevId())) {
                return;
            }
            if (irControlFlag == -122) {
                if (app.getUserUid() == null) {
                    // 未登录提示
                    byte info = 0x21;
                    dispatchLearnCode(info);
                    return;
                }
                int pos = viewPager.getCurrentItem();
                final Fragment fragment = fragments.get(pos);
                if (fragment != null && fragment instanceof ZidingyiFragment) {
                    // The name dialog is posted to the UI thread because this callback may run on
                    // another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ZidingyiFragment) fragment).showNameInputDialog();
                        }
                    });
                } else {
                    List<JSIRSwitchDetail> irSwitchDetail = collectCurrentDetails();
                    // 发到服务器
                    insertIrDetails(irSwitchDetail);
                }
            }
            return;
        } else if (result instanceof Message) {
            String switch_mac = device.getSwtichMac();
            Message msg = (Message) result;
            // The message's obj must equal this repeater's mac, or it is ignored.
            if (!switch_mac.equals(msg.obj)) {
                return;
            }
            int what = msg.arg1;
            int con = msg.what;

            // arg1 10 with what -122 is the message form of the learn reply handled above.
            if (what == 10 && con == -122) {
                if (app.getUserUid() == null) {
                    // 未登录提示
                    byte info = 0x21;
                    dispatchLearnCode(info);
                    return;
                }
                int pos = viewPager.getCurrentItem();
                final Fragment fragment = fragments.get(pos);
                if (fragment != null && fragment instanceof ZidingyiFragment) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ZidingyiFragment) fragment).showNameInputDialog();
                        }
                    });
                } else {
                    List<JSIRSwitchDetail> irSwitchDetail = collectCurrentDetails();
                    // 发到服务器
                    insertIrDetails(irSwitchDetail);
                }
            } else if (what == 16) {
                if (controlSent) {
                    //控制发送成功
                    reportResult("Control ok", true, 32);
                }
            }
        }
    }


    /**
     * A failure for this repeater, given as a Message whose obj is the mac or as the mac string,
     * is reported as a failed learn, or as the network hint when the network is down.
     */
    @Override
    public final void onFailure(Object result) {
        if(device==null){
            return;
        }
        if (result != null && result instanceof Message) {
            String switch_mac = device.getSwtichMac();
            if (switch_mac.equals(((Message) result).obj)) {
                if (DeviceUtils.isNetworkAvailable()) {
                    reportResult("learn failed device maybe offline", false, 0);
                } else {
                    reportResult(getResources().getString(R.string.connectnetandcheck), false, 0);
                }
            }
        } else if (result != null && result instanceof String) {
            String switch_mac = device.getSwtichMac();
            if (switch_mac.equals(result)) {
                if (DeviceUtils.isNetworkAvailable()) {
                    reportResult("learn failed device maybe offline", false, 0);
                } else {
                    reportResult(getResources().getString(R.string.connectnetandcheck), false, 0);
                }
            }
        }
    }

    /**
     * Runs on an io thread from scheduleDeviceCheck; the controller sends its replies to the
     * activity's handler.
     */
    final void initIrController(boolean enable) {
        if (enable) {
            irController = AppInitializer.getInstance();
            irController.start(handler, 22, DeviceUtils.macBytes);
        }
    }

    /**
     * No event is acted on by this screen.
     */
    @Override
    public final void onEvent(String key, Object value) {
    }

    /**
     * Timeouts from this callback are ignored here; learn timeouts come through handler messages.
     */
    @Override
    public final void onTimeout(String switchMac) {
    }
}
