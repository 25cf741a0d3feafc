/*
 * Lets the user pick which scene one button (1 to 3) of a scene switch should trigger, then sends
 * the bind or unbind and waits for the outcome. onCreate resolves the switch by its mac, loads the
 * scene list on an io thread and builds a RecyclerView adapter that is given the row found by
 * loadScenes. saveBinding takes the adapter's checked row: for kind 0x4f it sends the scene over
 * MQTT and onAck finishes the flow; for other kinds it posts a JSON body through
 * DeviceCommandClient. In onMessageReceived, arg1 29 and 30 start polling queryScenes, and arg1 31
 * checks the returned button names. With no row checked, the code goes to sendUnbind, either
 * directly or after a confirm dialog.
 */
package com.oblator.swit.oblator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblator.adater.SceneSwitchSelectAdapter;
import com.oblator.data.SceneDao;
import com.oblator.data.SceneDetailDao;
import com.oblator.data.SceneIrDao;
import com.oblator.data.SwitchDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.model.Scene;
import com.oblator.model.SceneDetail;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.seekbar.Toaster;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * onAck and onFailure are the only listener methods with a body here; onTopicResult and onTimeout
 * ignore their input.
 */
public class SceneSwitchSelectActivity extends BaseActivity implements MqttUtils.MqttStateListener {

    /**
     * Switch looked up by the mac extra; onCreate finishes early when it is null, so later methods
     * read it without checks.
     */
    private Switch device;
    /**
     * Scene chosen in saveBinding; onAck and the arg1 31 branch read its name and server id to
     * confirm and report the bind.
     */
    private Scene scene;
    private List<Scene> sceneList;
    /**
     * Button number, clamped to 1..3 in onCreate and not reassigned afterwards; it picks the
     * imgUrl and switchName fields and indexes bindedNames as index - 1.
     */
    private int index;
    /**
     * Gateway id of the switch; the non-0x4f bind path keeps only scene devices that sit under
     * this same host.
     */
    private String hostId = null;
    private MqttUtils mqttHelper;
    private Timer timer;
    /**
     * Counts poll ticks of timer; once it passes 4, the timer is cancelled and a timeout is shown.
     */
    private int tickCount;
    private String sceneName;

    private TextView noticeText;

    private MYApplication app;

    //顶部
    private MyTopBar topBar;
    /**
     * Row of the scene already bound to this button, or -1; set by loadScenes, passed to the
     * adapter, and used by saveBinding to tell whether an unchecked list means a real unbind.
     */
    private int selectedPosition = -1;
    private int unusedPosition = -1;
    private String switchMac;

    private SceneSwitchSelectAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Set true just before an MQTT scenario request is sent.
     */
    private boolean waitingBind = false;
    /**
     * Selects the arg1 31 branch: false waits for the chosen scene name to appear in the button's
     * slot, true waits for that slot to become empty.
     */
    private boolean unbinding = false;

    private final String tag = "SCENE_SELECT";// logger tag

    /**
     * Validates the intent, resolves the switch, then loads scenes off the main thread; the
     * adapter and layout manager are only created once the load emits true.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_switch_select_layout);

        topBar = (MyTopBar) findViewById(R.id.topbar);
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        recyclerView = (RecyclerView) findViewById(R.id.scene_switch_select_recycle);
        noticeText = (TextView) findViewById(R.id.scene_bind_notice_text);
        noticeText.setVisibility(View.VISIBLE);
        //初始化topbar
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(
                new SceneSwitchBackClickListener(this));
        topBar.addRightTextButton(R.string.save_label, R.id.toolbar_right_view).setOnClickListener(
                new SceneSwitchSelectClickListener(this));
        topBar.setTitle(getResources().getString(R.string.scene_list));

        // Extras: mac of the switch, button index (default 1) and the name of the scene currently
        // shown for that button.
        switchMac = getIntent().getStringExtra("mac");
        index = getIntent().getIntExtra("index", 1);
        sceneName = getIntent().getStringExtra("scene");
        new StringBuilder("get scene_name:").append(sceneName);

        DeviceUtils.init();
        // Clamp the button index, e.g. 0 becomes 1 and 5 becomes 3, so each later switch on index
        // and bindedNames[index - 1] stays within 0..2.
        if (index <= 0) index = 1;
        if (index > 3) index = 3;
        // Without a mac there is no device to edit, so the screen closes; return stops the rest of
        // onCreate from running on a finishing activity.
        if (switchMac == null || TextUtils.isEmpty(switchMac)) {
            showSnackbar("something went wrong", 1);
            finish();
            return;
        }
        device = SwitchDao.getInstance().getSwitchByMac(switchMac);

        if (device == null) {
            showSnackbar("something went wrong", 1);
            finish();
            return;
        } else {
            selectedPosition = -1;
            // hostId is kept for the same-gateway filter in saveBinding.
            hostId = device.getHostId();
        }
        // Loading stays visible until the subscriber below hides it.
        showLoading(1);
        //使用RxLife
        Observable.just(true)
                .compose(this.<Boolean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .flatMap(new SceneSwitchSelectLoadFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    // Runs on the main thread through observeOn; bindToLifecycle ends the stream
                    // when the matching lifecycle event comes, so a torn-down activity gets no
                    // callback.
                    @Override
                    public final void call(Boolean ready) {
                        if (ready) {
                            hideLoading(1);
                            // selectedPosition as set by loadScenes is handed to the adapter
                            // together with the scene list.
                            adapter = new SceneSwitchSelectAdapter(SceneSwitchSelectActivity.this, sceneList, selectedPosition);
                            recyclerView.setAdapter(adapter);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(SceneSwitchSelectActivity.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.addItemDecoration(
                                    new android.support.v7.widget.DividerItemDecoration(SceneSwitchSelectActivity.this, android.support.v7.widget.DividerItemDecoration.VERTICAL));
                            recyclerView.setLayoutManager(layoutManager);
                        }
                    }
                });

        // Kind 0x4f switches send binds over MQTT, so they connect up front; the null check keeps
        // onResume from opening a second connection.
        if (device != null && (device.getSwtichKind() == 0x4f) && mqttHelper == null) {
            mqttHelper = connectMqtt(this);
        }
        // Fresh screen: no bind result has been sent yet, so onAck may act on the first matching
        // ack.
        resultSent = false;
    }


    /**
     * Reads all scenes and finds the row bound to this button. For each scene it first tries the
     * button's imgUrl as a numeric server id, then the scene extra as a name; the first hit wins.
     * E.g. index 2 with imgUrl2 "17" and a scene of server id 17 at row 3 gives selectedPosition
     * 3. With no hit or an empty list, selectedPosition keeps its earlier value (-1 from
     * onCreate). Returns an Observable of true in every case.
     */
    final Observable loadScenes() {
        sceneList = SceneDao.getInstance().getScenes();
        if (sceneList != null && sceneList.size() > 0) {
            int siz = sceneList.size();
            int i = 0;
            for (; i < siz; i++) {
                Scene sce = sceneList.get(i);
                String imgUrl = null;
                // The imgUrl field is picked by index; index 3 falls to the else branch.
                if (index == 1) {
                    imgUrl = device.getImgUrl1();
                } else if (index == 2) {
                    imgUrl = device.getImgUrl2();
                } else {
                    imgUrl = device.getImgUrl3();
                }
                // isNumeric is checked first so Long.parseLong only sees a numeric string.
                if (DeviceUtils.isNumeric(imgUrl) && sce.getSceneServerId() == Long.parseLong(imgUrl)) {
                    selectedPosition = i;
                    break;
                }
                // Name match is the fallback; a null scene extra never matches.
                if (sce.getSceneName().equals(sceneName)) {
                    selectedPosition = i;
                    break;
                }
            }

        }
        return Observable.just(true);
    }

    @Override
    public void onTopicResult(String topic, Object input) {

    }

    /**
     * Finishes an MQTT bind or unbind. Only a Message with arg1 12 whose obj equals this switch's
     * mac counts. It records the bound scene name, shows success, then runs
     * SceneSwitchSaveNameAction on the io thread and SceneSwitchFinishAction on the main thread,
     * both bound until DESTROY.
     */
    @Override
    public void onAck(Object input) {
        if (resultSent){//已经绑定过场景了，不要再绑定了
            return;
        }
        if (input != null && input instanceof Message) {
            Message msg = (Message) input;
            if (msg.arg1 == 12) {
                // Acks for other switches are ignored.
                if (device.getSwtichMac().equals(msg.obj)) {
                    selectedSceneName = null;
                    // Null when no scene was chosen; saveSwitchName then uses the button's default
                    // name instead.
                    selectedSceneName = scene == null ? null : scene.getSceneName();
                    Toaster.showToastFromResource(R.string.operationsuccessful);
                    // Cleared so saveSwitchName recomputes both for this ack.
                    defaultName = null;
                    bindName = null;
                    resultSent = true;

                    // finishWithResult sets bind to false when it is given a null id.
                    final String sceneIdStr = scene != null ? String.valueOf(scene.getSceneServerId()) : null;

                    Observable.just(true).
                            compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribeOn(Schedulers.io())
                            .doOnNext(new SceneSwitchSaveNameAction(this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SceneSwitchFinishAction(this, sceneIdStr));

                }
            }
        }
    }

    /**
     * Set by the first matching ack; onAck returns early afterwards, so a repeated ack cannot
     * start a second save-and-finish chain.
     */
    private boolean resultSent = false;// true when bind result already sent to target

    /**
     * An MQTT failure ends the wait: loading is hidden and a timeout snackbar shown, while the
     * screen stays open for another try.
     */
    @Override
    public void onFailure(Object input) {
        hideLoading(1);
        showSnackbar(getResources().getString(R.string.dotimeout), 2);

    }

    @Override
    public void onTimeout(String tag) {

    }

    /**
     * Handles command replies by msg.what: 153 is a connection failure, 120 a setting failure, 119
     * with arg1 29 or 30 starts polling and arg1 31 carries the polled button names. Other what
     * values and other 119 arg1 values are ignored.
     */
    @Override
    public final void onMessageReceived(Message msg) {
        if (msg == null) {
            return;
        }
        String[] bindedNames = null;
        switch (msg.what) {
            // Connection failure: hide loading so the screen can be used again.
            case 153: {
                showSnackbar(getResources().getString(R.string.connect_server_failed), 1);
                hideLoading(1);
                break;
            }
            case 119:
                // Bind polling: the Timer queries scenes first after 2 s, then every 4 s.
                // tickCount reaches 5 on the fifth query (about 18 s in), which cancels the timer
                // and shows a timeout on the UI thread; a matching arg1 31 reply can cancel it
                // earlier.
                if (msg.arg1 == 29) {
                    unbinding = false;
                    tickCount = 0;
                    // A new Timer replaces the field; onDestroy and the arg1 31 branch cancel
                    // whichever one is stored there.
                    timer = new Timer();
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public final void run() {
                            DeviceCommandClient.getInstance().queryScenes(SceneSwitchSelectActivity.this,
                                    device.getSwtichMac(), handler);
                            tickCount++;
                            if (tickCount > 4) {
                                timer.cancel();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading(1);
                                        showSnackbar(getResources().getString(R.string.dotimeout), 2);
                                    }
                                });
                            }
                        }
                    }, 2000L, 4000L);
                    return;
                }
                // Unbind polling works the same way, but queries the mac carried in msg.obj rather
                // than the device's own mac.
                if (msg.arg1 == 30) {
                    unbinding = true;
                    final String targetMac = (String) msg.obj;
                    tickCount = 0;
                    timer = new Timer();
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public final void run() {
                            DeviceCommandClient client = DeviceCommandClient.getInstance();
                            app.getUserUid();
                            client.queryScenes(SceneSwitchSelectActivity.this, targetMac, handler);
                            tickCount++;
                            if (tickCount > 4) {
                                timer.cancel();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading(1);
                                        showSnackbar(getResources().getString(R.string.dotimeout), 2);
                                    }
                                });
                            }
                        }
                    }, 2000L, 4000L);
                    return;
                }
                // obj holds the bound name per button, read as bindedNames[index - 1].
                if (msg.arg1 == 31) {
                    // Bind wait: success only when this button's slot equals the chosen scene
                    // name; otherwise return and let the next tick query again.
                    if (!unbinding) {
                        bindedNames = (String[]) msg.obj;
                        if (bindedNames != null) {
                            String newBindName = scene.getSceneName();
                            if (TextUtils.equals(bindedNames[index - 1], newBindName)) {
                                hideLoading(1);
                                // Cancelling here ends polling, so no timeout snackbar follows the
                                // success.
                                timer.cancel();

                                // Result for the caller: scene name, index, bind true and the
                                // scene's server id as a string.
                                Intent data = new Intent();
                                data.putExtra("scene", newBindName);
                                data.putExtra("index", index);
                                data.putExtra("bind", true);
                                data.putExtra("scene_id",String.valueOf(scene.getSceneServerId()));
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        }
                        return;
                    }
                    bindedNames = (String[]) msg.obj;
                    // Unbind wait: a null array is taken as nothing bound, so the button falls
                    // back to its default name.
                    if (bindedNames == null) {
                        //返回空，我就认为是没有数将解绑
                        timer.cancel();
                        Toaster.showToast("Scene unbind success");
                        String name = null;
                        if (device != null) {
                            switch (index) {
                                case 1: {
                                    name = getResources().getString(R.string.scene_switch_name1);
                                    break;
                                }
                                case 2: {
                                    name = getResources().getString(R.string.scene_switch_name2);
                                    break;
                                }
                                case 3: {
                                    name = getResources().getString(R.string.scene_switch_name3);
                                    break;
                                }
                            }
                        }

                        hideLoading(1);
                        timer.cancel();
                        // The unbind result carries no scene_id extra.
                        Intent data = new Intent();
                        data.putExtra("scene", name);
                        data.putExtra("index", index);
                        data.putExtra("bind", false);
                        setResult(RESULT_OK, data);
                        finish();
                        return;
                    }

                    // A non-null array counts as unbound only when this button's slot is null or
                    // empty; otherwise the poll continues.
                    if (index > 0 && index <= 3) {
                        if (bindedNames[index - 1] == null || bindedNames[index - 1].equals("")) {
                            timer.cancel();

                            Toaster.showToast("Scene unbind success");
                            String name = null;
                            if (device != null) {
                                switch (index) {
                                    case 1: {
                                        name = getResources().getString(R.string.scene_switch_name1);
                                        break;
                                    }
                                    case 2: {
                                        name = getResources().getString(R.string.scene_switch_name2);
                                        break;
                                    }
                                    case 3: {
                                        name = getResources().getString(R.string.scene_switch_name3);
                                        break;
                                    }
                                }
                            }

                            hideLoading(1);
                            Intent data = new Intent();
                            data.putExtra("scene", name);
                            data.putExtra("index", index);
                            data.putExtra("bind", false);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                        return;
                    }
                    return;
                }
                break;
            // Setting failure: loading is hidden so the user can retry.
            case 120:
                showSnackbar("setting failed, please try again", 1);
                hideLoading(1);
                break;
        }
    }

    /**
     * Scratch list of IR values for one scene device, refilled for each 0x3e detail in
     * saveBinding.
     */
    private ArrayList<String> valueList = new ArrayList<>();

    /**
     * Sends the unbind for the current button. Kind 0x4f goes over MQTT using the index field.
     * Other kinds call setScene with the button's current name picked by i. Both callers pass
     * index as i. A null binder does nothing and shows no loading.
     */
    private void sendUnbind(final Switch binder, final int i) {
        if (binder == null) {
            return;
        }
        //开始显示加载框
        if (binder.getSwtichKind() == 0x4f) {
            // On the MQTT path, loading stays up until the ack flow finishes or onFailure hides
            // it.
            showLoading(1);
            waitingBind = true;
            if (mqttHelper == null) {
                mqttHelper = connectMqtt(this);
            }
            // Sends the field index and device rather than i and binder; both callers pass those
            // same values.
            mqttHelper.sendScenarioSet(index, device);
        } else {
            // The button's current name is sent with its number i.
            String name = null;
            switch (i) {
                case 1: {
                    name = binder.getSwitchName1();
                    break;
                }
                case 2: {
                    name = binder.getSwitchName2();
                    break;
                }
                case 3: {
                    name = binder.getSwitchName3();
                    break;
                }
            }

            showLoading(1);
            DeviceCommandClient client = DeviceCommandClient.getInstance();
            app.getUserUid();
            client.setScene(SceneSwitchSelectActivity.this, binder.getSwtichMac(), name, i, handler);
        }
    }

    /**
     * Save logic. An empty list, or no checked row, leads to an unbind: at once when the button
     * had a bound row, otherwise after a confirm dialog. A checked row is stored in scene, and the
     * bind is built on an io thread: over MQTT for kind 0x4f, or as a JSON body through
     * DeviceCommandClient for other kinds.
     */
    final void saveBinding() {
        if (adapter == null || adapter.getItemCount() <= 0) {//若场景列表为空
            showUnbindConfirmDialog(getResources().getString(R.string.hint),
                    "You have not created a scene yet, if press ok, the scene previously saved in that location will be unbound", 0);
            return;
        }
        int checkedIndex = adapter.getCheckedIndex();
        if (checkedIndex == -1) {
            //没有选中场景，说明要解绑定
            if (selectedPosition != -1) {
                sendUnbind(device, index);
            } else {
                showUnbindConfirmDialog(getResources().getString(R.string.hint),
                        "No scene selected, if press ok, the scene previously saved in that location will be unbound", 0);
            }
            return;
        }

        // scene must be set before sending, because onAck and the arg1 31 branch read it to
        // confirm the bind.
        scene = sceneList.get(checkedIndex);
        showLoading(1);
        Observable.just(true)
                .compose(SceneSwitchSelectActivity.this.<Boolean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public final void call(Boolean input) {
                        List<SceneDetail> details = null;
                        // Kind 0x4f: the scene qualifies only if at least one detail is a
                        // controllable kind other than 0x4f and its switch shares this device's
                        // host id.
                        if (device.getSwtichKind() == 0x4f) {
                            details = SceneDetailDao.getInstance().getDetailsByScene(scene.getSceneName());
                            // No details for the scene: stop and report on the UI thread, since
                            // this block runs on io.
                            if (details == null || details.size() <= 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading(1);
                                        Toaster.showToastFromResource(R.string.connect_server_failed);
                                    }
                                });
                                return;
                            }
                            boolean hasMatch = false;
                            for (SceneDetail detail : details) {
                                if (detail == null) continue;
                                int kind = detail.getSwitchKind();
                                if (kind == 0x4f || !DeviceUtils2.isControllableKind(kind)) {
                                    DeviceUtils.init();
                                    continue;
                                }
                                Switch aSwitch = SwitchDao.getInstance().getSwitchByMac(detail.getSwitchMac());
                                if (aSwitch == null) {
                                    continue;
                                }

                                StringBuilder builder = new StringBuilder("localHostId:").append(device.getHostId()).append(",deviceHostId:")
                                        .append(aSwitch.getHostId());
                                DeviceUtils.init();
                                // A null host id on this device never matches.
                                if (null != device.getHostId()
                                        && device.getHostId().equals(aSwitch.getHostId())) {
                                    hasMatch = true;
                                    break;
                                }
                            }
                            if (!hasMatch) {//若是没有一个可控的场景
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading(1);
                                        Toaster.showToast("The controllable device in the scenario does not match this curtain!");
                                    }
                                });
                                return;
                            }

                            final String newBindName = scene.getSceneName();
                            waitingBind = true;
                            if (mqttHelper == null) {
                                mqttHelper = connectMqtt(SceneSwitchSelectActivity.this);
                            }
                            // onAck later handles the ack for this switch's mac and completes the
                            // bind.
                            mqttHelper.sendScenario(newBindName, device, index);
                        } else {//若是电器或情景联动的是跟普通开关绑定一样
                            // Other kinds: gather the scene's devices into hosts, mapping a host
                            // id to a "mac_value" list joined by "/", then wrap that as JSON.
                            HashMap<String, String> hosts = new HashMap<>();
                            JSONObject obj = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            details = SceneDetailDao.getInstance().getDetailsByScene(scene.getSceneName());

                            try {
                                if (details != null && details.size() > 0) {
                                    for (SceneDetail detail : details) {

                                        String deviceId = detail.getSwitchMac();
                                        // This local hostId shadows the field; the filter below
                                        // compares against the field explicitly.
                                        String hostId = null;

                                        Switch binder = SwitchDao.getInstance().getSwitchByMac(deviceId);
                                        // Devices of relay kind, or not found in SwitchDao, are
                                        // left out.
                                        if (binder != null && !DeviceUtils2.isRelayKind(detail.getSwitchKind())) {
                                            hostId = binder.getHostId();
                                            // Only devices on this switch's own host pass, so
                                            // hosts ends up with at most one key.
                                            if (hostId != null && !TextUtils.isEmpty(hostId)
                                                    && hostId.equals(SceneSwitchSelectActivity.this.hostId)) {
                                                // The second and later devices are appended to the
                                                // existing string after a "/".
                                                if (hosts.containsKey(hostId)) {
                                                    String deviceStr = hosts.get(hostId);
                                                    // Kind 0x3e adds one entry per stored IR value, e.g.
                                                    // mac A1 with values 3 and 12 gives "A1_3/A1_12". A
                                                    // value outside the byte range makes Byte.parseByte
                                                    // throw, which the outer catch reports as bind
                                                    // failed.
                                                    if ((detail.getSwitchKind()) == 0x3e) {
                                                        valueList = SceneIrDao.getInstance().getIrValues(
                                                                scene.getSceneName(), deviceId);
                                                        if (valueList != null && valueList.size() > 0) {
                                                            StringBuilder builder = new StringBuilder();
                                                            int vsiz = valueList.size();
                                                            for (int x = 0; x < vsiz; x++) {
                                                                if (x == (vsiz - 1)) {
                                                                    builder.append(deviceId).append("_").append((byte) Byte.parseByte(valueList.get(x)));
                                                                } else {
                                                                    builder.append(deviceId).append("_")
                                                                            .append((byte) Byte.parseByte(valueList.get(x))).append("/");
                                                                }
                                                            }

                                                            deviceStr = deviceStr + "/" + builder.toString();
                                                            hosts.put(hostId, deviceStr);
                                                        }
                                                        // continue skips the plain mac_value entry; with no
                                                        // IR values this device adds nothing.
                                                        continue;
                                                    }
                                                    deviceStr = deviceStr + "/" + deviceId + "_" + detail.getSwitchValue();
                                                    hosts.put(hostId, deviceStr);
                                                } else {
                                                    // The first device for this host starts the string.
                                                    String deviceStr = null;
                                                    if ((detail.getSwitchKind()) == 0x3e) {
                                                        valueList = SceneIrDao.getInstance().getIrValues(
                                                                scene.getSceneName(), deviceId);
                                                        if (valueList != null && valueList.size() > 0) {
                                                            StringBuilder builder = new StringBuilder();
                                                            int vsiz = valueList.size();
                                                            for (int x = 0; x < vsiz; x++) {
                                                                if (x == (vsiz - 1)) {
                                                                    builder.append(deviceId).append("_").append((byte) Byte.parseByte(valueList.get(x)));
                                                                } else {
                                                                    builder.append(deviceId).append("_")
                                                                            .append((byte) Byte.parseByte(valueList.get(x))).append("/");
                                                                }
                                                            }

                                                            deviceStr = builder.toString();
                                                            hosts.put(hostId, deviceStr);
                                                        }
                                                        continue;
                                                    }
                                                    deviceStr = deviceId + "_" + detail.getSwitchValue();

                                                    hosts.put(hostId, deviceStr);
                                                }
                                            }
                                        }
                                    }
                                } else {//若找不到这个场景的电器数据时
                                    // The scene has no device details, so there is nothing to
                                    // bind.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading(1);
                                            Toaster.showToast("bind failed. please try again!");
                                        }
                                    });
                                    return;
                                }

                                // Every detail was filtered out, so no device sits on this
                                // switch's host.
                                if (hosts.size() <= 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading(1);
                                            Toaster.showToastFromResource(R.string.bind_no_gw);
                                        }
                                    });
                                    return;
                                }

                                // Each host becomes an object with hostId and devices; a parse
                                // error is printed and the body is still sent with what was built
                                // so far.
                                try {
                                    for (Map.Entry<String, String> item : hosts.entrySet()) {
                                        JSONArray devices = parseDevices(item.getValue());
                                        JSONObject hostObj = new JSONObject();
                                        hostObj.put("hostId", item.getKey());
                                        hostObj.put("devices", devices);
                                        jsonArray.put(hostObj);
                                    }
                                } catch (Exception e) {
                                    System.out.println("handlerThirdResponseForMutual_err:" + e.getMessage());
                                    e.printStackTrace();
                                }
                                // Body fields: sendType 29, the host list, scene name, button
                                // index and the switch mac as deviceId.
                                obj.put("sendType", 29);
                                obj.put("hosts", jsonArray);
                                obj.put("scene", scene.getSceneName());
                                obj.put("index", index);
                                obj.put("deviceId", switchMac);

                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading(1);
                                        Toaster.showToast("bind failed. please try again!");
                                    }
                                });
                                return;
                            }

                            // Sent from the io thread, with handler passed along for the reply.
                            DeviceCommandClient.getInstance().sendRawBody(SceneSwitchSelectActivity.this, obj.toString(), handler);
                        }
                    }
                }).subscribe();
    }

    /**
     * Confirm dialog. OK dismisses it and unbinds the current button through sendUnbind. Cancel is
     * handled by SceneSwitchDialogAction.
     */
    private void showUnbindConfirmDialog(String title, String msg, int i) {
        // The OK listener's own index parameter shadows the field, so the button number is read as
        // SceneSwitchSelectActivity.this.index.
        new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this)
                .setTitle(title)
                .setMessage(msg)
                .addAction(getResources().getString(R.string.cancel), SceneSwitchDialogAction.INSTANCE)
                .addAction(0, getResources().getString(R.string.softkey_ok),
                        2, new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                            @Override
                            public final void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                sendUnbind(device, SceneSwitchSelectActivity.this.index);
                            }
                        }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Static, so it can dismiss a dialog without an activity instance.
     */
    static final void dismissDialog(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Turns "mac_value/mac_value" into a JSON array of {deviceId, deviceValue}. Each value is
     * parsed as an int and cast to byte, so "A1_200" gives a deviceValue of -56. Null or empty
     * input returns null.
     */
    private static JSONArray parseDevices(String deviceStr) {
        if (deviceStr == null || deviceStr.length() <= 0) {
            return null;
        }
        JSONArray arr = new JSONArray();
        String defar[] = deviceStr.split("/");
        if (defar != null && defar.length > 0) {
            for (String dv : defar) {
                String[] defchip = dv.split("_");

                String did = defchip[0];
                byte dvalue = (byte) Integer.parseInt(defchip[1]);
                JSONObject deviceObj = new JSONObject();
                try {
                    deviceObj.put("deviceId", did);
                    deviceObj.put("deviceValue", dvalue);
                    arr.put(deviceObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            String defchip[] = deviceStr.split("_");
            JSONObject deviceObj = new JSONObject();
            try {
                deviceObj.put("deviceId", defchip[0]);
                deviceObj.put("deviceValue", (byte) Integer.parseInt(defchip[1]));

                arr.put(deviceObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr;
    }


    /**
     * Cancels any poll timer before the activity goes away, so no TimerTask keeps querying or
     * posting to a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Connects MQTT for kind 0x4f when no helper exists yet.
     */
    @Override
    protected void onResume() {
        if (device != null && (device.getSwtichKind() == 0x4f) && mqttHelper == null) {
            mqttHelper = connectMqtt(this);
        }
        super.onResume();
    }

    /**
     * Shared between onAck, saveSwitchName and finishWithResult: onAck sets selectedSceneName and
     * clears the other two, saveSwitchName fills them, and finishWithResult returns bindName as
     * the scene extra.
     */
    String defaultName = null;
    String bindName = null;
    String selectedSceneName = null;

    /**
     * Writes the name for this button into device: the selected scene name, or the button's
     * default name string when there is none. A copy of the switch with its mac, kind, three
     * names, host id and pan id is then sent over MQTT. The one-second sleep at the end delays
     * whatever runs after this call on the same thread.
     */
    final void saveSwitchName() {
        if (null != device) {
            switch (index) {
                case 1: {
                    defaultName = getResources().getString(R.string.scene_switch_name1);
                    bindName = selectedSceneName == null ? defaultName : selectedSceneName;
                    device.setSwitchName1(bindName);
                    break;
                }
                case 2: {
                    defaultName = getResources().getString(R.string.scene_switch_name2);
                    bindName = selectedSceneName == null ? defaultName : selectedSceneName;
                    device.setSwitchName2(bindName);
                    break;
                }
                case 3: {
                    defaultName = getResources().getString(R.string.scene_switch_name3);
                    bindName = selectedSceneName == null ? defaultName : selectedSceneName;
                    device.setSwitchName3(bindName);
                    break;
                }
            }
        }

        String names[] = new String[3];

        names[0] = device.getSwitchName1();
        names[1] = device.getSwitchName2();
        names[2] = device.getSwitchName3();

        if (device != null) {
            // A fresh Switch carries only these fields to sendButtonNames.
            Switch old = new Switch();
            old.setSwtichMac(device.getSwtichMac());
            old.setSwtichKind(device.getSwtichKind());
            old.setSwitchName1(names[0]);
            old.setSwitchName2(names[1]);
            old.setSwitchName3(names[2]);
            old.setHostId(device.getHostId());
            old.setPanId(device.getPanId());

            if (mqttHelper == null) {
                mqttHelper = connectMqtt(this);
            }
            mqttHelper.sendButtonNames(old);
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides loading and returns bindName, index, the scene id and exit true to the caller. bind is
     * derived from the id, e.g. a null id gives bind false.
     */
    final void finishWithResult(final String sceneIdStr) {
        hideLoading(1);
        new StringBuilder("scene_bind_name:").append(bindName);
        DeviceUtils.init();

        Intent data = new Intent();
        data.putExtra("scene", bindName);
        data.putExtra("index", index);
        data.putExtra("bind", sceneIdStr != null);
        data.putExtra("scene_id", sceneIdStr);
        data.putExtra("exit", true);
        setResult(RESULT_OK, data);
        finish();
    }
}
