/*
 * Drives one screen that creates or edits a single automation: one trigger condition (a device
 * mac, or sunrise/sunset), a list of device tasks, a time window, repeat bits and a name. The
 * working state is the Automation object, whose source and task fields hold JSON array strings
 * such as [{"mac":...,"value":n}]. Background Rx chains turn these strings and the chosen Switch
 * list into TaskItem rows shown by TaskAdapter. Saving validates the fields, packs the automation
 * into a byte script and sends it over MQTT to hostId. Only when onAck reports success does
 * saveAutomation post a create or delete request over HTTP and finish with a result; deleting
 * sends the script first with on=false and pendingOff set.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.Automation;
import com.oblator.model.Switch;
import com.oblator.module.home.AutomationFragment;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.MyTopBar;
import com.oblator.utils.views.NoScrollLinearLayoutManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the MQTT state listener passed to initMqttClient, so device replies to the sent script
 * come back through onAck, onFailure and onTimeout.
 */
public class AutomationEitActivity extends RxBaseActivity implements MqttUtils.MqttStateListener {

    /**
     * Shows the task rows. It holds a reference to a row list rather than a copy, so code that
     * mutates the activity's items list in place only needs notifyDataSetChanged, while a newly
     * built list must first be handed over with setItems.
     */
    final class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public TaskAdapter(Context c, List<TaskItem> items) {
            this.context = c;
            this.refreshItems = items;
            this.cachedCount = getItemCount();
        }

        /**
         * Swaps the list reference without notifying the RecyclerView; callers must follow it with
         * refresh(), as refreshTaskList does.
         */
        public final void setItems(List<TaskItem> items) {
            this.refreshItems = items;
        }

        public final void refresh() {
            notifyDataSetChanged();
            cachedCount = getItemCount();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.auto_edit_item_layout, parent, false);
            return new TaskViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TaskItem item = refreshItems.get(position);
            // onCreateViewHolder only ever returns TaskViewHolder, so this check passes for every
            // row.
            if (holder instanceof TaskViewHolder) {
                int kind;
                if (item.getKind() == 0) {
                    TaskViewHolder holder1 = (TaskViewHolder) holder;
                    holder1.leftImg.setVisibility(View.INVISIBLE);
                    holder1.leftText.setText(item.getName());
                    holder1.rightText.setText("");
                } else {
                    TaskViewHolder holder1 = (TaskViewHolder) holder;
                    holder1.leftText.setText(item.getName());
                    holder1.leftImg.setVisibility(View.VISIBLE);
                    ImageView imageView = holder1.leftImg;
                    kind = item.getKind();
                    int iconRes;
                    // Curtain and remote kinds share one fixed drawable; every other kind asks
                    // DeviceUtils2 for its disabled icon with a second argument of 0.
                    if (DeviceUtils2.isCurtainKind(kind) || DeviceUtils2.isRemoteKind(kind)) {
                        iconRes = R.drawable.curtain_block_image;
                    } else {
                        iconRes = DeviceUtils2.getDisabledIconRes(kind, 0);
                    }
                    imageView.setImageResource(iconRes);
                    String value = item.getValue();
                    holder1.rightText.setText(value);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            return refreshItems == null ? 0 : refreshItems.size();
        }

        private Context context;
        private int cachedCount;
        private List<TaskItem> refreshItems = null;

    }

    /**
     * Caches the row's child views once per inflated view and attaches the row click handler,
     * which is given this holder.
     */
    final class TaskViewHolder extends RecyclerView.ViewHolder {

        public TaskViewHolder(View view) {
            super(view);
            leftImg = (ImageView) view.findViewById(R.id.left_img);
            leftText = (TextView) view.findViewById(R.id.left_text);
            rightImg = (ImageView) view.findViewById(R.id.right_img);
            rightText = (TextView) view.findViewById(R.id.right_text);
            rootView = (LinearLayout) view.findViewById(R.id.root_view);
            // Both views start visible; onBindViewHolder hides the icon again for placeholder
            // rows.
            leftImg.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            rootView.setOnClickListener(new AutomationEitTaskClickListener(this));
        }

        final AutomationEitActivity activity = AutomationEitActivity.this;
        LinearLayout rootView;
        ImageView leftImg;
        TextView leftText;
        ImageView rightImg;
        TextView rightText;

    }

    /**
     * One display row: device name, device kind (0 marks the placeholder row) and the text shown
     * on the right (null for the placeholder).
     */
    public final class TaskItem {

        public TaskItem(String name, int kind, String value) {
            this.name = name;
            this.kind = kind;
            this.value = value;
        }

        public final int getKind() {
            return kind;
        }

        public final String getName() {
            return name;
        }

        public final String getValue() {
            return value;
        }

        private int kind;
        private String name;
        private String value;

    }

    private TaskAdapter adapter;
    /**
     * autoId is only forwarded to the add-task screen. type 0 means a new automation: placeholder
     * task, hidden delete button, and a fresh cid on save; type 2 writes mode byte 0 into the
     * script, any other type writes 1.
     */
    private int autoId, type;
    /**
     * Devices picked as tasks, each carrying its chosen value in switchValue; buildTaskList reads
     * it and loadSwitchesFromTask rebuilds it from the task JSON.
     */
    private ArrayList<Switch> switches;
    /**
     * Gateway that receives the script and location. It is set from the condition device, from the
     * first known task device, from the host picker, or from the fallback in buildSendData.
     */
    String hostId;
    /**
     * Rows shown by the adapter; refreshTaskList and the result handlers keep at least the
     * placeholder row in it when there are no tasks.
     */
    private List<TaskItem> items;
    Automation automation;
    private String name;
    private final String logTag = "AutomPPP";
    /**
     * True while a delete is in progress: the script went out with on=false, so onAck's success
     * path calls saveAutomation(true), and a failure offers the forced delete dialog.
     */
    private boolean pendingOff = false;
    /**
     * True when the condition is sunrise or sunset; sendAutomation then also publishes the
     * location after the script.
     */
    boolean isSunCondition = false;
    /**
     * Holds longitude at index 0 and latitude at index 1, taken from the condition screen;
     * anything other than exactly two values skips the location publish.
     */
    private double[] location = null;
    @BindView(R.id.auto_edit_recycle)
    RecyclerView recyclerView;
    @BindView(R.id.con_left_text)
    TextView conLeftText;
    @BindView(R.id.con_left_img)
    ImageView conImg;
    @BindView(R.id.time_right_text)
    TextView timeRightText;
    @BindView(R.id.delete_btn)
    TextView deleteBtn;
    @BindView(R.id.right_text)
    TextView nameText;
    @BindView(R.id.condition_layout)
    LinearLayout conditionLayout;
    @BindView(R.id.auto_time_layout)
    LinearLayout timeLayout;
    @BindView(R.id.name_layout)
    LinearLayout nameLayout;
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    /**
     * State labels read once in initData; buildTaskList and restoreItems use them, so they must
     * run after initData.
     */
    private String onText, offText, openText, closeText, stopText;
    private MqttUtils mqttClient;
    private MYApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras are read before super.onCreate runs, so type, autoId and automation
        // are already set when base-class setup starts.
        this.autoId = getIntent().getIntExtra("auto_id", 0);
        this.type = getIntent().getIntExtra("type", 0);
        this.automation = (Automation) getIntent().getSerializableExtra("obj");
        setStatusBarColor(R.color.ios_white_gray);
        setStatusBarDark();
        // The application object supplies the user uid and password that saveAutomation puts into
        // the request.
        this.app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.automation_layout;
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(Color.parseColor("#e9e9e9"));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                AutomationEitActivity.this.finish();
            }
        });
        mTopBar.addRightTextButton(getResources().getString(R.string.save_label), R.id.toolbar_right_view2).setOnClickListener(new AutomationEitSaveClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.auto_mode));
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        this.onText = this.getResources().getString(R.string.on);
        this.offText = this.getResources().getString(R.string.off);
        this.openText = this.getResources().getString(R.string.curtain_open);
        this.closeText = this.getResources().getString(R.string.curtain_close);
        this.stopText = this.getResources().getString(R.string.curtain_stop);
        // The MQTT client is created before the first load so later sends can use it;
        // sendAutomation calls ensureMqttClient again as a guard.
        this.ensureMqttClient();
        this.onNetworkAvailable();
    }

    @Override
    public final void onNetworkAvailable() {
        // Runs the sync action on an io thread, then the load action on the main thread;
        // bindToLifecycle drops the chain if the activity goes away first.
        Observable sendObservable = Observable.just(true);
        sendObservable.compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .doOnNext(new AutomationEitSyncAction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AutomationEitLoadAction(this));
    }

    /**
     * Starts from an empty row list. switches is only created when an existing automation was
     * passed in, and a new automation gets the placeholder row without a refresh because the
     * adapter may not exist yet.
     */
    final void initState() {
        this.items = new ArrayList<>();
        if (this.automation != null) {
            this.switches = new ArrayList<>();
        }
        if (this.type == 0) {
            // Passing false matters here: addPlaceholderTask(true) calls adapter.refresh(), which
            // would fail while adapter is still null.
            this.addPlaceholderTask(false);
        }
    }

    final void initContentViews() {
        List<TaskItem> items = this.items;
        // Setup runs only while adapter is null, so a second call does not add another divider or
        // replace the click listeners.
        if (this.adapter == null) {
            this.adapter = new TaskAdapter(this, items);
            this.recyclerView.setAdapter(this.adapter);
            NoScrollLinearLayoutManager linearLayoutManager = new NoScrollLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            linearLayoutManager.setScrollEnabled(false);
            this.recyclerView.setLayoutManager(linearLayoutManager);
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            // Turning off change animations stops the default cross-fade when rows are rebound
            // after notifyDataSetChanged. The cast relies on the RecyclerView's default animator,
            // which is a SimpleItemAnimator.
            android.support.v7.widget.SimpleItemAnimator itemAnimator = (android.support.v7.widget.SimpleItemAnimator) this.recyclerView.getItemAnimator();
            itemAnimator.setSupportsChangeAnimations(false);
            this.conditionLayout.setOnClickListener(new AutomationEitAddConditionClickListener(this));
            this.timeLayout.setOnClickListener(new AutomationEitTimeClickListener(this));
            this.nameLayout.setOnClickListener(new AutomationEitNameClickListener(this));

            if (this.type == 0) {
                this.deleteBtn.setVisibility(View.INVISIBLE);
                this.conImg.setVisibility(View.INVISIBLE);
                this.conLeftText.setText(this.getResources().getString(R.string.add_cond));
                this.timeRightText.setText(this.getResources().getString(R.string.all_day));
            } else {
                this.conImg.setVisibility(View.VISIBLE);
                this.deleteBtn.setVisibility(View.VISIBLE);
                // Editing an existing automation rebuilds the condition, tasks and time text from
                // its stored strings; only the first element of the condition array is used.
                if (this.automation != null) {
                    String conStr = this.automation.getSource();
                    this.name = this.automation.getName();
                    this.nameText.setText(this.name);
                    // Only strings that look like a JSON array are parsed. A null, non-array or
                    // empty source, a null first element, a missing mac, or an unknown device all
                    // end in resetCondition, which also clears the source so saving asks for a
                    // condition again.
                    if (conStr != null && conStr.startsWith("[") && conStr.endsWith("]")) {
                        JSONArray array = JSONArray.parseArray(conStr);
                        if (array != null && array.size() > 0) {
                            JSONObject object = array.getJSONObject(0);
                            if (object == null) {
                                this.resetCondition();
                            } else {
                                String mac = object.getString("mac");
                                if (mac == null) {
                                    this.resetCondition();
                                } else {
                                    // For sun conditions the value is forced to 1 for sunset and 0
                                    // for sunrise and the source is rewritten. For example
                                    // [{"mac":"sunset","value":0}] becomes value 1, so the script
                                    // carries a matching condition value.
                                    if (mac.equalsIgnoreCase("sunset")) {
                                        this.conLeftText.setText(this.getResources().getString(R.string.sun_set));
                                        this.conImg.setImageResource(R.drawable.sunrise_sunset);
                                        object.put("value", 1);
                                        this.automation.setSource(JSONArray.toJSONString(array));
                                        this.isSunCondition = true;
                                    } else if (mac.equalsIgnoreCase("sunrise")) {
                                        this.conLeftText.setText(this.getResources().getString(R.string.sun_rise));
                                        this.conImg.setImageResource(R.drawable.sunrise_sunset);
                                        object.put("value", 0);
                                        this.automation.setSource(JSONArray.toJSONString(array));
                                        this.isSunCondition = true;
                                    } else {
                                        this.isSunCondition = false;
                                        // A device condition is looked up by mac; its gateway
                                        // becomes hostId so the tasks and the script address the
                                        // same host.
                                        Switch aSwitch = SwitchDao.getInstance().getSwitchByMac(mac);
                                        if (aSwitch == null) {
                                            this.resetCondition();
                                        } else {
                                            this.hostId = aSwitch.getHostId();
                                            String switchName = aSwitch.getSwitchName2();
                                            this.conLeftText.setText(switchName);
                                            this.conImg.setImageResource(DeviceUtils2.getDisabledIconRes(aSwitch.getSwtichKind(), 0));
                                        }
                                    }
                                }
                            }
                        } else {
                            this.resetCondition();
                        }
                    } else {
                        this.resetCondition();
                    }
                    // A null, non-array, unparsable or empty task string gets the placeholder row
                    // with a refresh; the adapter already exists at this point. addPlaceholderTask
                    // also sets the task to null, so an invalid stored task is dropped.
                    String taskStr = this.automation.getTask();
                    if (taskStr == null) {
                        this.addPlaceholderTask(true);
                    } else if (taskStr.startsWith("[") && taskStr.endsWith("]")) {
                        JSONArray array = JSONArray.parseArray(taskStr);
                        if (array == null) {
                            this.addPlaceholderTask(true);
                        } else {
                            int length = array.size();
                            if (length > 0) {
                                Observable taskObservable = Observable.just(true);
                                // A non-empty task array is handed, with its length, to the array
                                // action on an io thread; the reload action then runs on the main
                                // thread. bindUntilEvent(DESTROY) cancels it if the screen closes
                                // first.
                                taskObservable.compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).doOnNext(new AutomationEitApplyArrayAction(this, length, array)).observeOn(AndroidSchedulers.mainThread()).subscribe(new AutomationEitReloadAction(this));
                            } else {
                                this.addPlaceholderTask(true);
                            }
                        }
                    } else {
                        this.addPlaceholderTask(true);
                    }
                    String startT = this.automation.getStartTime();
                    String stopT = this.automation.getStopTime();
                    // Only the prefixes are compared: "00:00" to "24:00" shows the all-day label,
                    // and so does "00:30" to "24:00"; "07:30" to "22:00" shows "07:30-22:00".
                    if (startT != null && startT.startsWith("00") && stopT != null && stopT.startsWith("24")) {
                        this.timeRightText.setText(this.getResources().getString(R.string.all_day));
                    } else {
                        this.timeRightText.setText(startT + "-" + stopT);
                    }
                }
            }

            this.deleteBtn.setOnClickListener(new AutomationEitDeleteClickListener(this));
            // Leaves a non-null automation behind, with defaults for a new one, so the click
            // handlers and result handlers can use it.
            this.ensureAutomation();
        }
    }

    /**
     * Opens the time screen prefilled with the current window and repeat; its answer arrives in
     * onActivityResult with request code 3.
     */
    final void openTimeSettings() {
        Intent batchIntent = new Intent(this, AutomationTimeActivity.class);
        if (this.automation != null) {
            batchIntent.putExtra("start_t", this.automation.getStartTime());
            batchIntent.putExtra("stop_t", this.automation.getStopTime());
            batchIntent.putExtra("repeat", this.automation.getRepeat());
        }
        this.startActivityForResultWithAnim(batchIntent, 3);
    }

    final void onNameClick() {
        // Prefills the name dialog with the trimmed label text.
        this.showNameDialog(this.nameText.getText().toString().trim());
    }

    final void onDeleteClick() {
        // Returns without action unless DeviceUtils.isIntervalElapsed() is true; isForce 0 then
        // asks for an ordinary delete.
        if (!DeviceUtils.isIntervalElapsed()) return;
        this.showDeleteDialog(0);
    }

    /**
     * Clearing the source also makes onSaveClick reject the automation until a new condition is
     * picked.
     */
    private void resetCondition() {
        this.conImg.setVisibility(View.INVISIBLE);
        this.conLeftText.setText(this.getResources().getString(R.string.add_cond));
        if (this.automation != null) this.automation.setSource(null);
    }

    /**
     * Turns the picked switches into two outputs at once: one {"mac","value"} entry per switch in
     * the task JSON, and one to three display rows per switch depending on its kind. A null switch
     * is skipped; a switch whose kind matches no branch still goes into the JSON but produces no
     * row. The rows are wrapped in an Observable so the method fits into an Rx flatMap.
     */
    final Observable buildTaskList() {
        int num = this.switches.size();
        List<TaskItem> items = new ArrayList<>();
        JSONArray taskArray = new JSONArray();
        for (int i = 0; i < num; i++) {
            Switch aSwitch = this.switches.get(i);
            if (aSwitch == null) {continue;}
            int kind = aSwitch.getSwtichKind();
            int switchValue = aSwitch.getSwitchValue();
            JSONObject subJSON = new JSONObject();
            subJSON.put("mac", aSwitch.getSwtichMac());
            subJSON.put("value", switchValue);
            taskArray.add(subJSON);
            // Single-channel kinds read bit 0 only: value 1 shows on, value 0 shows off.
            if (DeviceUtils2.isInteractiveKind(kind)) {
                if ((switchValue & 0x1) > 0) {
                    TaskItem item = new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.onText);
                    items.add(item);
                } else {
                    TaskItem item = new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.offText);
                    items.add(item);
                }
            } else if (DeviceUtils2.isWindowKind(kind)) {
                if ((switchValue & 0x1) > 0) {
                    items.add(new TaskItem(aSwitch.getSwitchName1(), aSwitch.getSwtichKind(), this.onText));
                } else {
                    items.add(new TaskItem(aSwitch.getSwitchName1(), aSwitch.getSwtichKind(), this.offText));
                }
                if ((switchValue & 0x2) > 0) {
                    items.add(new TaskItem(aSwitch.getSwitchName3(), aSwitch.getSwtichKind(), this.onText));
                } else {
                    items.add(new TaskItem(aSwitch.getSwitchName3(), aSwitch.getSwtichKind(), this.offText));
                }
            } else if (DeviceUtils2.isMotorKind(kind)) {
                if ((switchValue & 0x1) > 0) {
                    items.add(new TaskItem(aSwitch.getSwitchName1(), aSwitch.getSwtichKind(), this.onText));
                } else {
                    items.add(new TaskItem(aSwitch.getSwitchName1(), aSwitch.getSwtichKind(), this.offText));
                }
                if ((switchValue & 0x2) > 0) {
                    items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.onText));
                } else {
                    items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.offText));
                }
                if ((switchValue & 0x4) > 0) {
                    items.add(new TaskItem(aSwitch.getSwitchName3(), aSwitch.getSwtichKind(), this.onText));
                } else {
                    items.add(new TaskItem(aSwitch.getSwitchName3(), aSwitch.getSwtichKind(), this.offText));
                }
            } else if (DeviceUtils2.isAirKind(kind)) {
                if (switchValue >= 3) {
                    items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.getResources().getString(R.string.fan_name_3)));
                } else if (switchValue >= 2) {
                    items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.getResources().getString(R.string.fan_name_2)));
                } else if (switchValue > 0) {
                    items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.getResources().getString(R.string.fan_name_1)));
                } else {
                    items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.offText));
                }
            } else if (DeviceUtils2.isRemoteKind(kind)) {
                if ((switchValue & 0x1) > 0) {
                    items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.openText));
                } else if ((switchValue & 0x2) > 0) {
                    items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.stopText));
                } else {
                    items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.closeText));
                }
            }
        }

        // A new automation may still be null here, so it is created before the task string is
        // stored.
        this.ensureAutomation();

        String arrayStr = JSONArray.toJSONString(taskArray);
        new StringBuilder("array_st:").append(arrayStr);
        DeviceUtils.init();
        // An empty switch list still stores "[]", which onSaveClick rejects as having no task.
        this.automation.setTask(arrayStr);
        return Observable.just(items);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                this.switches = (ArrayList<Switch>) data.getSerializableExtra("temp");
                // An empty or missing selection resets the rows to the placeholder and clears the
                // stored task, so saving asks for a task again.
                if (this.switches == null || this.switches.size() <= 0) {
                    new StringBuilder("tempData:size:").append(this.switches == null);
                    DeviceUtils.init();

                    if (this.items != null && this.adapter != null) {
                        this.items.clear();
                        TaskItem item = new TaskItem(this.getResources().getString(R.string.add_task), 0, null);
                        this.items.add(item);
                        this.adapter.notifyDataSetChanged();
                    }

                    this.ensureAutomation();
                    this.automation.setTask(null);
                } else {
                    new StringBuilder("tempData:size:").append(this.switches.size());
                    DeviceUtils.init();
                    // A non-empty selection is turned into rows by the task-list function on an io
                    // thread; the rows are applied on the main thread.
                    Observable.just(true)
                            .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribeOn(Schedulers.io())
                            .flatMap(new AutomationEitTaskListFunc(this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                ArrayList<TaskItem> items = (ArrayList<TaskItem>) result;
                                // add_task
                                if (items == null || items.size() <= 0) {
                                    if (AutomationEitActivity.this.adapter != null) {
                                        List<TaskItem> list = AutomationEitActivity.this.items;
                                        if (list != null) {
                                            list.clear();
                                            TaskItem item = new TaskItem(AutomationEitActivity.this.getResources().getString(R.string.add_task), 0, null);
                                            list.add(item);
                                        }
                                        AutomationEitActivity.this.adapter.notifyDataSetChanged();
                                    }
                                } else if (AutomationEitActivity.this.adapter != null) {
                                    // Clearing and refilling the same list keeps the instance the
                                    // adapter already holds, so notifyDataSetChanged alone is
                                    // enough.
                                    if (AutomationEitActivity.this.items != null) {
                                        AutomationEitActivity.this.items.clear();
                                        AutomationEitActivity.this.items.addAll(items);
                                    } else {
                                        AutomationEitActivity.this.items = items;
                                    }
                                    AutomationEitActivity.this.adapter.notifyDataSetChanged();
                                }
                            });
                }
            } else if (requestCode == 2) {
                // A returned con_name means a sun condition: con_type 3 stores sunrise with value
                // 0, and 4 stores sunset with value 1. Any other con_type updates the label and
                // icon but leaves the source unchanged.
                final int conType = data.getIntExtra("con_type", 0);
                String conName = data.getStringExtra("con_name");
                // The location is stored even when it is null; sendAutomation later skips the
                // location publish unless it holds exactly two values.
                this.location = data.getDoubleArrayExtra("location");
                if (conName != null) {
                    this.conLeftText.setText(conName);
                    this.isSunCondition = true;
                    this.conImg.setImageResource(R.drawable.sunrise_sunset);
                    this.conImg.setVisibility(View.VISIBLE);
                    JSONArray array = new JSONArray();
                    JSONObject object = new JSONObject();
                    if (conType == 3) {
                        object.put("mac", "sunrise");
                        object.put("value", 0);
                        array.add(object);
                        this.ensureAutomation();
                        this.automation.setSource(JSONArray.toJSONString(array));
                    } else if (conType == 4) {
                        object.put("mac", "sunset");
                        object.put("value", 1);
                        array.add(object);
                        this.ensureAutomation();
                        this.automation.setSource(JSONArray.toJSONString(array));
                    }
                } else {
                    // Otherwise con_id carries the mac of the device chosen as the condition.
                    String conId = data.getStringExtra("con_id");
                    if (conId != null) {
                        JSONArray array = new JSONArray();
                        JSONObject object = new JSONObject();
                        Switch aSwitch = SwitchDao.getInstance().getSwitchByMac(conId);
                        if (aSwitch != null) {
                            // A condition on a different gateway clears the tasks and the stored
                            // task, because the whole script is sent to one hostId. getHostId() is
                            // compared without a null check.
                            if (!aSwitch.getHostId().equals(this.hostId)) {
                                this.hostId = aSwitch.getHostId();
                                if (this.items != null) {
                                    this.items.clear();
                                    TaskItem item = new TaskItem(this.getResources().getString(R.string.add_task), 0, null);
                                    this.items.add(item);
                                    if (this.automation != null) this.automation.setTask(null);
                                    if (this.adapter != null) this.adapter.refresh();
                                }
                            }
                            this.isSunCondition = false;
                            this.conLeftText.setText(aSwitch.getSwitchName2());
                            this.conImg.setVisibility(View.VISIBLE);
                            this.conImg.setImageResource(DeviceUtils2.getDisabledIconRes(aSwitch.getSwtichKind(), 0));
                            // A device condition is always stored with value 1.
                            object.put("mac", conId);
                            object.put("value", 1);
                            array.add(object);
                            this.ensureAutomation();
                            this.automation.setSource(JSONArray.toJSONString(array));
                            new StringBuilder("onAct_con:").append(this.automation.getSource());
                            DeviceUtils.init();
                        }
                    }
                }
            } else if (requestCode == 3) {
                String timeStr = data.getStringExtra("time");
                int timeType = data.getIntExtra("time_type", 0);
                int repeat = data.getIntExtra("repeat", 0);
                this.ensureAutomation();
                // time_type 0 means all day and stores 00:00 to 24:00. Otherwise "time" must look
                // like "HH:MM-HH:MM": "07:30-22:00" gives start "07:30" and stop "22:00". The
                // repeat value is stored as returned.
                if (timeType == 0) {
                    this.automation.setStartTime("00:00");
                    this.automation.setStopTime("24:00");
                    this.timeRightText.setText(this.getResources().getString(R.string.all_day));
                } else {
                    this.automation.setStartTime(timeStr.split("-")[0]);
                    this.automation.setStopTime(timeStr.split("-")[1]);
                    this.timeRightText.setText(timeStr);
                }
                this.automation.setRepeat(repeat);
            }
        }
    }

    /**
     * Creates the automation lazily with defaults: all day, repeat 127 (the seven low bits set),
     * the lowest free cid, and switched on.
     */
    private void ensureAutomation() {
        if (this.automation == null) {
            this.automation = new Automation();
            this.automation.setStartTime("00:00");
            this.automation.setStopTime("24:00");
            this.automation.setRepeat(127);
            this.automation.setCid(allocateCid());
            this.automation.setOn(true);
        }
    }

    /**
     * Creates the MQTT client only once, registering this activity for its callbacks.
     */
    private void ensureMqttClient() {
        if (this.mqttClient == null) {
            this.mqttClient = this.initMqttClient(this);
        }
    }

    /**
     * Rounds half-up to five decimals using the exact binary value of the double; for example
     * 116.3974856 becomes 116.39749.
     */
    private static double round5(double d) {
        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(5, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Shows loading, builds the script on an io thread and sends it to hostId on the main thread.
     * The loading indicator is hidden later by onSsidUpdated, reached from onAck, onFailure,
     * onTimeout or the save response; errors in the chain go to the error action.
     */
    private void sendAutomation() {
        this.showLoading(1);
        this.ensureMqttClient();

        Observable.just(true)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .flatMap(new AutomationEitSendDataFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    byte[] sendData = (byte[]) result;
                    AutomationEitActivity.this.mqttClient.sendAutomation(sendData, AutomationEitActivity.this.hostId);

                    // For sun conditions a second message follows: after a 200 ms pause, which
                    // runs on the main thread, the gateway gets the GMT offset string and the
                    // location rounded to five decimals.
                    if (AutomationEitActivity.this.isSunCondition) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // When no location came back from the condition screen, for example when
                        // an existing sun automation is saved unchanged, only the script is sent.
                        if (AutomationEitActivity.this.location == null || AutomationEitActivity.this.location.length != 2) {
                            return;
                        }

                        AutomationEitActivity.this.ensureMqttClient();

                        double lon = AutomationEitActivity.this.location[0];
                        double lat = AutomationEitActivity.this.location[1];
                        JSONObject object1 = new JSONObject();
                        object1.put("timezone", DeviceUtils.getGmtOffsetString());
                        object1.put("longitude", round5(lon));
                        object1.put("latitude", round5(lat));

                        String sendStr = object1.toJSONString();
                        new StringBuilder("send_location:").append(sendStr);
                        DeviceUtils.init();
                        byte[] send_data = null;
                        try {
                            send_data = sendStr.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        if (send_data == null) return;
                        MqttUtils client = AutomationEitActivity.this.mqttClient;
                        String sendHost = AutomationEitActivity.this.hostId;
                        if (sendHost == null) return;
                        // The host is upper-cased inside the topic, so host "a1b2" gives
                        // "oblator/a/MAC:A1B2/cmdSunScaleLocation/opSet".
                        String sendTopic = "oblator/a/MAC:" + sendHost.toUpperCase() + "/cmdSunScaleLocation/opSet";
                        new StringBuilder("topic:").append(sendTopic);
                        DeviceUtils.init();
                        new StringBuilder("sendHost:").append(sendHost);
                        DeviceUtils.init();
                        new StringBuilder("send_data:").append(Arrays.toString(send_data));
                        DeviceUtils.init();
                        client.publishCommand(1, sendTopic, send_data, sendHost);
                    }
                }, new AutomationEitErrorAction(this));
    }

    /**
     * Packs the automation into the binary script: a 23-byte header, then for each task its mac
     * bytes and one value byte. It returns a null payload when automation is null. It also fills
     * hostId if still unset, so it must run before the send reads hostId.
     */
    final Observable buildSendData() {
        JSONArray taskArray = null;
        Object result = null;
        if (automation != null) {
            int conHv = 0;
            int conType_new;
            String conMac = null;
            String conStr = this.automation.getSource();
            new StringBuilder("getSendData_con:").append(this.automation.getSource())
                    .append(",isOn:").append(this.automation.isOn());
            DeviceUtils.init();
            // The condition is encoded only while the automation is on. On the delete path
            // (on=false), or with no valid source, the condition type is 0 and the mac and value
            // bytes stay zero.
            if (this.automation.isOn() && conStr != null && conStr.startsWith("[") && conStr.endsWith("]")) {
                DeviceUtils.init();
                JSONArray conArray = JSONArray.parseArray(conStr);
                if (conArray != null && conArray.size() > 0) {
                    JSONObject object = conArray.getJSONObject(0);
                    conMac = object.getString("mac");
                    conHv = object.getIntValue("value");
                    Switch aSwitch = SwitchDao.getInstance().getSwitchByMac(conMac);
                    // Type 161 marks a condition mac found in SwitchDao; any other mac, such as
                    // sunrise or sunset, gets 160.
                    if (aSwitch == null) {
                        conType_new = 160;
                    } else {
                        conType_new = 161;
                    }
                } else {
                    conType_new = 0;
                }
            } else {
                conType_new = 0;
            }
            String startT = this.automation.getStartTime();
            String stopT = this.automation.getStopTime();
            // Defaults give 00:00 to 24:00. Each "HH:MM" is split on the colon, so "07:30" writes
            // bytes 7 and 30; a part that is not a number throws NumberFormatException.
            int start_h = 0, start_min = 0, stop_h = 24, stop_min = 0;
            if (startT != null && startT.contains(":")) {
                String[] startT_arr = startT.split(":");
                start_h = Integer.parseInt(startT_arr[0]);
                start_min = Integer.parseInt(startT_arr[1]);
            }
            if (stopT != null && stopT.contains(":")) {
                String[] startT_arr = stopT.split(":");
                stop_h = Integer.parseInt(startT_arr[0]);
                stop_min = Integer.parseInt(startT_arr[1]);
            }
            String taskStr = this.automation.getTask();
            int taskSize = 0;
            if (taskStr != null && taskStr.startsWith("[") && taskStr.endsWith("]")) {
                taskArray = JSONArray.parseArray(taskStr);
                if (taskArray != null) taskSize = taskArray.size();
            }
            // 23-byte header (cid, mode, condition type, repeat, times, condition mac and value, padding, task count), then 7 bytes per task
            byte[] script = new byte[taskSize * 7 + 23];
            int index = 0;
            // Offsets 0 to 7: cid, mode, condition type, repeat, start hour, start minute, stop
            // hour, stop minute, each cast to one byte.
            script[index++] = (byte) this.automation.getCid();
            script[index++] = (byte) (this.type == 2 ? 0 : 1);
            script[index++] = (byte) conType_new;
            script[index++] = (byte) this.automation.getRepeat();
            script[index++] = (byte) start_h;
            script[index++] = (byte) start_min;
            script[index++] = (byte) stop_h;
            script[index++] = (byte) stop_min;
            // Offsets 8 to 13 always take six bytes: a shorter decoded mac is padded with zeros
            // and a longer one is cut to six.
            if (conMac != null) {
                byte[] mac_b = DeviceUtils.hexToBytes(conMac);
                int mac_len = 0;
                if (mac_b != null) mac_len = mac_b.length;
                for (int i = 0; i < 6; i++) {
                    if (i >= mac_len) {
                        script[index++] = 0;
                    } else {
                        script[index++] = mac_b[i];
                    }
                }
            } else {
                for (int i = 0; i < 6; i++) script[index++] = 0;
            }
            script[index++] = (byte) conHv;
            new StringBuilder("conV:index:").append(index);
            DeviceUtils.init();

            // After the condition value at offset 14, index is 15, so fill_len is 21 - 15 + 1 = 7
            // zero bytes at offsets 15 to 21; the task count then goes to offset 22 and tasks
            // start at 23.
            int fill_len = 21 - index + 1;
            for (int i = 0; i < fill_len; i++) script[index++] = 0;
            // The count byte is the array size even if some entries are skipped below; skipped
            // entries leave zero bytes at the end.
            script[index++] = (byte) taskSize;
            if (taskSize > 0) {
                // Each task slot is sized at 7 bytes, so a 6-byte mac plus value fills it exactly;
                // for example two tasks give a 23 + 14 = 37 byte script.
                for (int i = 0; i < taskSize; i++) {
                    JSONObject object = taskArray.getJSONObject(i);
                    if (object == null) continue;
                    String taskMac = object.getString("mac");
                    int taskHv = object.getIntValue("value");
                    if (taskMac == null) continue;
                    byte[] mac_b = DeviceUtils.hexToBytes(taskMac);
                    if (mac_b == null || mac_b.length <= 0) continue;
                    int mac_len = mac_b.length;
                    for (int j = 0; j < mac_len; j++) script[index++] = mac_b[j];
                    script[index++] = (byte) taskHv;
                }
            }
            result = script;
        }
        // Without a known host, the first L8 host id from SwitchDao is used, or the fixed string
        // when there is none.
        if (this.hostId == null) {
            List<String> l8HostIds = SwitchDao.getInstance().getL8HostIds();
            if (l8HostIds.size() <= 0) {
                this.hostId = "123456789";
            } else {
                this.hostId = l8HostIds.get(0);
            }
        }
        return Observable.just(result);
    }

    /**
     * Adds the kind-0 "add task" row and clears the stored task, so the automation cannot be saved
     * until tasks are picked. Passing true refreshes the adapter, which must already exist.
     */
    private void addPlaceholderTask(boolean update) {
        TaskItem item = new TaskItem(this.getResources().getString(R.string.add_task), 0, null);
        this.items.add(item);
        if (this.automation != null) this.automation.setTask(null);
        if (update) this.adapter.refresh();
    }

    /**
     * Applies the same kind-to-row mapping as buildTaskList, but reads values from the stored task
     * JSON. Entries with no object, no mac or an unknown device are skipped, and any rows already
     * in the list are kept ahead of the new ones.
     */
    final void restoreItems(int size, JSONArray taskArray) {
        // The rows go into a new list; refreshTaskList hands it to the adapter on the main thread.
        this.items = this.items == null ? new ArrayList<>() : new ArrayList<>(this.items);
        for (int i = 0; i < size; i++) {
            JSONObject object = taskArray.getJSONObject(i);
            if (object == null) continue;
            String taskMac = object.getString("mac");
            int taskHv = object.getIntValue("value");
            if (taskMac == null) continue;
            Switch aSwitch = SwitchDao.getInstance().getSwitchByMac(taskMac);
            if (aSwitch == null) continue;
            // When no condition device has set the gateway, the first task device found supplies
            // it.
            if (this.hostId == null) this.hostId = aSwitch.getHostId();
            int kind = aSwitch.getSwtichKind();
            if (DeviceUtils2.isInteractiveKind(kind)) {
                if ((taskHv & 0x1) > 0) {
                    this.items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.onText));
                } else {
                    this.items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.offText));
                }
            } else if (DeviceUtils2.isWindowKind(kind)) {
                if ((taskHv & 0x1) > 0) {
                    this.items.add(new TaskItem(aSwitch.getSwitchName1(), aSwitch.getSwtichKind(), this.onText));
                } else {
                    this.items.add(new TaskItem(aSwitch.getSwitchName1(), aSwitch.getSwtichKind(), this.offText));
                }
                if ((taskHv & 0x2) > 0) {
                    this.items.add(new TaskItem(aSwitch.getSwitchName3(), aSwitch.getSwtichKind(), this.onText));
                } else {
                    this.items.add(new TaskItem(aSwitch.getSwitchName3(), aSwitch.getSwtichKind(), this.offText));
                }
            } else if (DeviceUtils2.isMotorKind(kind)) {
                if ((taskHv & 0x1) > 0) {
                    this.items.add(new TaskItem(aSwitch.getSwitchName1(), aSwitch.getSwtichKind(), this.onText));
                } else {
                    this.items.add(new TaskItem(aSwitch.getSwitchName1(), aSwitch.getSwtichKind(), this.offText));
                }
                if ((taskHv & 0x2) > 0) {
                    this.items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.onText));
                } else {
                    this.items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.offText));
                }
                if ((taskHv & 0x4) > 0) {
                    this.items.add(new TaskItem(aSwitch.getSwitchName3(), aSwitch.getSwtichKind(), this.onText));
                } else {
                    this.items.add(new TaskItem(aSwitch.getSwitchName3(), aSwitch.getSwtichKind(), this.offText));
                }
            } else if (DeviceUtils2.isAirKind(kind)) {
                if (taskHv >= 3) {
                    this.items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.getResources().getString(R.string.fan_name_3)));
                } else if (taskHv >= 2) {
                    this.items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.getResources().getString(R.string.fan_name_2)));
                } else if (taskHv > 0) {
                    this.items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.getResources().getString(R.string.fan_name_1)));
                } else {
                    this.items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.offText));
                }
            } else if (DeviceUtils2.isRemoteKind(kind)) {
                if ((taskHv & 0x1) > 0) {
                    this.items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.openText));
                } else if ((taskHv & 0x2) > 0) {
                    this.items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.stopText));
                } else {
                    this.items.add(new TaskItem(aSwitch.getSwitchName2(), aSwitch.getSwtichKind(), this.closeText));
                }
            }
        }
    }

    /**
     * Runs on the main thread after restoreItems: an empty result gets the placeholder without its
     * own refresh, since the list is handed to the adapter and refreshed right after.
     */
    final void refreshTaskList() {
        if (this.items.size() <= 0) this.addPlaceholderTask(false);
        this.adapter.setItems(this.items);
        this.adapter.refresh();
    }

    /**
     * Checks in order: the interval gate, a non-empty name (opening the name dialog if missing), a
     * non-empty condition array, then a non-empty task array, each failing with a snackbar. Only
     * then is the automation switched on and the script sent; the server save waits for the MQTT
     * ack.
     */
    final void onSaveClick() {
        if (!DeviceUtils.isIntervalElapsed()) return;
        if (automation == null) ensureAutomation();
        String name = nameText.getText().toString().trim();
        this.name = name;
        if (TextUtils.isEmpty(name)) {
            showNameDialog(this.name);
            return;
        }
        String conStr = this.automation.getSource();
        if (conStr == null || !conStr.startsWith("[") || !conStr.endsWith("]")) {
            showSnackbar(getResources().getString(R.string.pls_add_cond), 1);
            return;
        }
        JSONArray conArray = JSONArray.parseArray(conStr);
        if (conArray == null || conArray.size() <= 0) {
            showSnackbar(getResources().getString(R.string.pls_add_cond), 1);
            return;
        }

        String taskStr = automation.getTask();
        if (taskStr == null || !taskStr.startsWith("[") || !taskStr.endsWith("]")) {
            showSnackbar(getResources().getString(R.string.pls_add_task), 1);
            return;
        }

        JSONArray taskArray = JSONArray.parseArray(taskStr);
        if (taskArray == null || taskArray.size() <= 0) {
            showSnackbar(getResources().getString(R.string.pls_add_task), 1);
            return;
        }

        // Clearing pendingOff makes the later successful ack call saveAutomation(false), a create.
        this.pendingOff = false;
        this.automation.setOn(true);
        this.sendAutomation();
    }

    /**
     * The picked host string becomes hostId before the switches are loaded and the task picker
     * opens.
     */
    final void onPickItem(List datas, QMUIBottomSheet dialog, int index) {
        this.hostId = (String) datas.get(index);
        loadAndOpenAddTask(dialog);
    }

    /**
     * Lists the given host ids as a bottom sheet; the click listener gets the activity and the
     * same list so it can map a position back to a host. The loop cast assumes every element is a
     * String.
     */
    static void showHostPickerDialog(AutomationEitActivity activity, List list) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(activity);
        builder.setTitle(activity.getResources().getString(R.string.main_switch_bssid));
        for (String host : (List<String>) list) {
            builder.addItem(host);
        }
        builder.setOnSheetItemClickListener(new AutomationEitItemClickListener(activity, list));
        builder.build().show();
    }

    /**
     * The dialog limits names to 40 characters. The text watcher is added after setText, so the
     * prefilled name does not trigger it; the OK button becomes clickable or not only once the
     * text is edited.
     */
    private void showNameDialog(String str) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.input_name_layout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.show();

        final EditText nameEdit = (EditText) contentView.findViewById(R.id.input_name_edit);
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        LinearLayout okLayout = (LinearLayout) contentView.findViewById(R.id.input_name_ok);
        LinearLayout cancelLayout = (LinearLayout) contentView.findViewById(R.id.input_name_cancel);
        TextView okText = (TextView) contentView.findViewById(R.id.input_ok_textview);
        TextView titleText = (TextView) contentView.findViewById(R.id.input_dialog_titile);
        titleText.setText(this.getResources().getString(R.string.input_custom_name));
        okText.setTextColor(ContextCompat.getColor(this, R.color.blue_btn_bg_color));
        this.openKeyBoard(nameEdit);

        nameEdit.setText(str);
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // Non-empty text switches the OK colour and enables clicks; emptying it restores
                // the first colour and disables the button.
                if (!TextUtils.isEmpty(s.toString())) {
                    okText.setTextColor(ContextCompat.getColor(AutomationEitActivity.this, R.color.bg_color_new));
                    okLayout.setClickable(true);
                } else {
                    okText.setTextColor(ContextCompat.getColor(AutomationEitActivity.this, R.color.blue_btn_bg_color));
                    okLayout.setClickable(false);
                }
            }
        });
        okLayout.setOnClickListener(new AutomationEitNameConfirmClickListener(this, nameEdit, dialog));
        cancelLayout.setOnClickListener(new AutomationEitDialogCancelClickListener(dialog));
        dialog.setOnDismissListener(new AutomationEitKeyboardDismissListener(this, nameEdit));
    }

    /**
     * A name that is empty after trimming is ignored and the dialog stays open; otherwise both the
     * label and the name field are updated before closing.
     */
    final void confirmName(EditText nameEdit, Dialog dialog) {
        String nameStr = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) return;
        this.nameText.setText(nameStr);
        this.name = nameStr;
        dialog.cancel();
    }

    /**
     * Used by the cancel button listener to close the dialog.
     */
    static final void dismissDialog(Dialog dialog) {
        dialog.cancel();
    }

    @Override
    public final void onAck(Object object) {
        if (object != null && this.hostId != null && this.automation != null) {
            if (object instanceof Message) {
                Message msg = (Message) object;
                int what = msg.what;
                if (what == 1) {
                    int state = msg.arg1;
                    if (state == 0) {
                        this.saveAutomation(this.pendingOff);
                    } else if (state == 1) {
                        this.onSsidUpdated(getResources().getString(R.string.operation_failed));
                    } else if (state == 2) {
                        this.onSsidUpdated(getResources().getString(R.string.space_full));
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(Object object) {
        if (object != null && this.hostId != null && this.automation != null) {
            if (object instanceof String) {
                String ID = (String) object;
                if (ID.equals(this.hostId)) {
                    this.onSsidUpdated(this.getResources().getString(R.string.connectnetandcheck));
                    if (this.pendingOff) {
                        this.showDeleteDialog(1);
                    }
                }
            }
        }
    }

    @Override
    public final void onTimeout(String ID) {
        onFailure(ID);
    }

    @Override
    public final void onTopicResult(String topic, Object object) {
    }

    /**
     * isForce 0 asks for a normal delete, which sends the script with on=false and sets pendingOff
     * so the ack leads to saveAutomation(true). isForce 1, shown after a failed delete, calls
     * saveAutomation(true) at once.
     */
    private void showDeleteDialog(int isForce) {
        String warningStr = this.getResources().getString(R.string.delete_this_auto);
        if (isForce == 1) {
            warningStr = this.getResources().getString(R.string.force_delete_this_auto);
        }
        new QMUIDialog.MessageDialogBuilder(this).setTitle(this.getResources().getString(R.string.delete))
                .setMessage(warningStr)
                .addAction(this.getResources().getString(R.string.cancel), new QMUIDialogAction.ActionListener() {

                    @Override
                    public final void onClick(QMUIDialog qmuiDialog, int index) {
                        qmuiDialog.dismiss();
                    }
                })
                .addAction(0, this.getResources().getString(R.string.softkey_ok), new QMUIDialogAction.ActionListener() {
                    @Override
                    public final void onClick(QMUIDialog qmuiDialog, int index) {
                        qmuiDialog.dismiss();
                        if (isForce == 0) {
                            AutomationEitActivity.this.automation.setOn(false);
                            AutomationEitActivity.this.pendingOff = true;
                            AutomationEitActivity.this.sendAutomation();
                        } else if (isForce == 1) {
                            AutomationEitActivity.this.saveAutomation(true);
                        }
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Keeps the shared AutomationFragment.cidList of used ids, held as strings, in step with the
     * server: a delete removes the id if present, an add inserts it once. Exceptions are caught,
     * so a cache update never breaks the save flow.
     */
    private static void updateCidCache(boolean isDelete, int cid) {
        try {
            new StringBuilder("delete:").append(cid);
            DeviceUtils.init();
            String cidStr = String.valueOf(cid);
            if (isDelete) {
                if (AutomationFragment.cidList == null) return;
                if (AutomationFragment.cidList.contains(cidStr))
                    AutomationFragment.cidList.remove(cidStr);
            } else {
                if (AutomationFragment.cidList == null)
                    AutomationFragment.cidList = new ArrayList<>();
                if (!AutomationFragment.cidList.contains(cidStr))
                    AutomationFragment.cidList.add(cidStr);
            }
        } catch (Exception e) {
            new StringBuilder("deleteOrAddCidForTemp:").append(e.getMessage());
            DeviceUtils.init();
        }
    }

    /**
     * Returns the lowest id from 1 to 250 not in cidList, so ["1","2","4"] gives 3. When all 250
     * are taken the loop finds nothing and 1 is returned.
     */
    private static int allocateCid() {
        int result = 1;
        if (AutomationFragment.cidList == null) AutomationFragment.cidList = new ArrayList<>();
        for (int i = 1; i <= 250; i++) {
            if (AutomationFragment.cidList.contains(String.valueOf(i))) continue;
            result = i;
            break;
        }
        return result;
    }

    /**
     * Posts the automation as JSON with the user credentials and method "delete" or "create". A
     * new automation is given a cid again here; allocateCid returns the value from
     * ensureAutomation unless cidList changed in between.
     */
    private void saveAutomation(boolean delete) {
        this.ensureAutomation();
        this.automation.setUid(app.getUserUid());
        this.automation.setPwd(app.getUserPassword());
        if (this.type == 0) {
            this.automation.setCid(allocateCid());
            this.automation.setOn(true);
        }
        if (delete) {
            this.automation.setMethod("delete");
        } else {
            this.automation.setMethod("create");
        }
        this.automation.setName(this.name);

        String param = JSON.toJSONString(this.automation);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), param);
        DeviceService deviceService = RetrofitFactory.createService(DeviceService.class);
        deviceService.automationRequest(requestBody)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response == null) {
                        this.onSsidUpdated(this.getResources().getString(R.string.never_know_error));
                        return;
                    }
                    String resultStr = null;
                    try {
                        // A body that cannot be read leaves resultStr null, which falls to the
                        // never_know_error branch below.
                        resultStr = response.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    new StringBuilder("query_result:").append(resultStr);
                    DeviceUtils.init();
                    // Only a JSON object with a "code" key is trusted; code 0 hides loading
                    // silently. It then removes the cid and finishes with 2 after a delete, or
                    // adds the cid for a new automation and finishes with the screen's own type.
                    if (!TextUtils.isEmpty(resultStr) && resultStr.startsWith("{") && resultStr.endsWith("}")) {
                        JSONObject result = JSONObject.parseObject(resultStr);
                        if (result == null || !result.containsKey("code")) {
                            this.onSsidUpdated(this.getResources().getString(R.string.connectnetandcheck));
                            return;
                        }
                        int code = result.getIntValue("code");
                        if (code == 0) {
                            this.onSsidUpdated(null);
                            if (delete) {
                                new StringBuilder("delete:").append(this.pendingOff);
                                DeviceUtils.init();
                                updateCidCache(true, this.automation.getCid());
                                this.finishWithResult(2);
                            } else {
                                if (this.type == 0) {
                                    updateCidCache(false, this.automation.getCid());
                                }
                                this.finishWithResult(this.type);
                            }
                        } else {
                            this.onSsidUpdated(this.getResources().getString(R.string.never_know_error));
                        }
                    } else {
                        this.onSsidUpdated(this.getResources().getString(R.string.never_know_error));
                    }
                }, t -> {
                    // Request errors show the throwable's message and hide loading.
                    if (t == null) return;
                    this.onSsidUpdated(t.getMessage());
                });
    }

    /**
     * Returns the edited automation plus a type code to the caller: 2 after a delete, otherwise
     * the screen's type.
     */
    private void finishWithResult(int type) {
        Intent batchIntent = new Intent();
        batchIntent.putExtra("obj", this.automation);
        batchIntent.putExtra("type", type);
        this.setResult(RESULT_OK, batchIntent);
        this.finish();
    }

    /**
     * Shows a snackbar for any non-empty message and always hides loading, so passing null just
     * ends the loading state.
     */
    @Override
    public final void onSsidUpdated(String ssid) {
        if (!TextUtils.isEmpty(ssid)) this.showSnackbar(ssid, 1);
        this.hideLoading(1);
    }

    /**
     * Ensures the automation exists first, then runs the switch-loading action on an io thread and
     * the open action on the main thread with the picker dialog, so the dialog can be closed after
     * launching.
     */
    public final void loadAndOpenAddTask(Dialog dialog) {
        this.ensureAutomation();

        Observable loadObservable = Observable.just(true);
        loadObservable.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .doOnNext(new AutomationEitLoadSwitchesAction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AutomationEitOpenAddTaskAction(this, dialog));
    }

    /**
     * Rebuilds switches from the stored task JSON, copying each stored value into setSwitchValue
     * so the picker receives the current choices. A missing, non-array or empty task string leaves
     * switches unchanged, and unknown macs are skipped.
     */
    final void loadSwitchesFromTask() {
        String taskStr = this.automation.getTask();
        if (taskStr == null || !taskStr.startsWith("[") || !taskStr.endsWith("]")) return;
        JSONArray taskArray = JSONArray.parseArray(taskStr);
        if (taskArray == null) return;
        int taskSize = taskArray.size();
        if (taskSize <= 0) return;

        if (this.switches == null) {
            this.switches = new ArrayList<>();
        } else {
            this.switches.clear();
        }

        for (int i = 0; i < taskSize; i++) {
            JSONObject object = taskArray.getJSONObject(i);
            if (object == null) continue;
            String taskMac = object.getString("mac");
            int taskHv = object.getIntValue("value");
            if (taskMac == null) continue;
            Switch aSwitch = SwitchDao.getInstance().getSwitchByMac(taskMac);
            if (aSwitch == null) continue;
            aSwitch.setSwitchValue(taskHv);
            this.switches.add(aSwitch);
        }
    }

    /**
     * Launches the task picker with request code 1, passing the gateway, autoId and current
     * switches, then cancels the host picker dialog if one was shown.
     */
    final void openAddTask(Dialog dialog) {
        Intent batchIntent = new Intent(this, AutomationAddTaskActivity.class);
        batchIntent.putExtra("host_id", this.hostId);
        batchIntent.putExtra("auto_id", this.autoId);
        batchIntent.putExtra("temp", this.switches);
        this.startActivityForResultWithAnim(batchIntent, 1);
        if (dialog != null) dialog.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
