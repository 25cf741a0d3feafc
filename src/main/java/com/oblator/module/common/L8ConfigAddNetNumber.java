/*
 * Shows the user's saved L8 network entries (name, Wi‑Fi name, encrypted password, bssid), lets
 * the user select, edit, delete or add one, and then starts device setup with the selected entry.
 * A load runs on an IO thread and then on the main thread, guarded by the loading flag so that
 * overlapping loads are dropped. On the first build of the list, setupAdapter also fetches the
 * server's entries, stores them through L8NetInfoDao and rebuilds netNames, moving the name saved
 * under "select_l8_net" to the front. startNetConfig checks the selected entry, the camera
 * permission, Bluetooth and (on newer API levels) location, then opens CaptureActivity with the
 * decrypted password. Result code handling in onActivityResult passes an "exit" request up to this
 * screen's caller.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.camera.CaptureActivity;
import com.oblator.data.L8NetInfoDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.L8NetInfo;
import com.oblator.mqtt.permission.PermissionHelper;
import com.oblator.seekbar.Toaster;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.swit.oblator.R;
import com.oblator.utils.CipherUtil;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.HexCodec;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Screen controller whose list, selection and loading flag are shared between the load callbacks,
 * the adapter click handler and the setup flow.
 */
public class L8ConfigAddNetNumber extends RxBaseActivity {
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.added_recycle_view)
    RecyclerView recyclerView;
    @BindView(R.id.add_btn)
    TextView addBtn;
    @BindView(R.id.next_btn)
    Button nextBtn;
    @BindView(R.id.next_tip)
    TextView nextTip;
    @BindView(R.id.tip_title2)
    TextView tip2;
    private MYApplication app;
    private final String logTag = "L8ConfigNetAddPP";
    /**
     * Names shown in the list, re-read from L8NetInfoDao on every load; when the saved selection
     * is found it sits at index 0.
     */
    List<String> netNames;
    private SceneGalleryAdapter<String> adapter;
    /**
     * Filled into the name dialog only when the list is empty, so a first entry starts with a
     * suggested name.
     */
    private String defaultNetName = null;
    /**
     * Name read from the "select_l8_net" preference; it is used to choose the initial selection
     * and to reorder the list.
     */
    private String savedNetName = null;
    /**
     * True while a load is in progress. While it is set, onNetworkAvailable returns without doing
     * anything, so it must be cleared on every path that ends a load.
     */
    private boolean loading = false;
    /**
     * Name that startNetConfig works with; null means nothing is selected and a hint is shown
     * instead.
     */
    private String selectedNet = null;
    private String clickedNetName = null;
    /**
     * Set from the click message, then looked up again by name after a delete succeeds, because
     * the list may have changed in the meantime.
     */
    private int clickedPosition = -1;
    /**
     * Created lazily by ensurePermissionManager. startNetConfig calls it directly, so it relies on
     * setupAdapter or a permission callback having created it first.
     */
    private PermissionHelper permissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        // app is assigned before delegating to the base class, so it is already set when onResume
        // reads app.enabled and the server requests read app.getUserUid().
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.setLeftView(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new AddNetNumberFinishClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.l8_system));
    }

    @Override
    public void initData(Bundle bundle) {
        // The default name is read before the first load starts, so showInputNameDialog always has
        // it.
        defaultNetName = getResources().getString(R.string.l8_default_net_name);
        onNetworkAvailable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume while app.enabled is true, for example after returning from the
        // edit screen. If the load started by initData is still running, the loading flag makes
        // this call a no-op.
        if (app.enabled) {
            onNetworkAvailable();
        }
    }

    @Override
    public void onNetworkAvailable() {
        new StringBuilder("loadData:").append(loading);
        DeviceUtils.init();
        // A second request during a load is dropped rather than queued. The flag is cleared only
        // by setupAdapter, its server callback or clearLoading.
        if(loading) {
            return;
        }
        loading = true;
        // Emits a single value: L8ConfigAddNetLoadCall handles it on an IO thread, then
        // L8ConfigAddNetSetupCall handles it on the main thread, and errors go to
        // AddNetNumberLoadErrorAction. bindUntilEvent(DESTROY) stops the chain once the activity
        // is destroyed.
        Observable.just(true).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).doOnNext(new L8ConfigAddNetLoadCall(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new L8ConfigAddNetSetupCall(this),new AddNetNumberLoadErrorAction(this));
    }


    /**
     * Rebuilds netNames from the local store and moves the saved selection to the front. Example:
     * names [A, B, C] with saved name B stop the loop at n = 1; B is removed and reinserted at 0,
     * giving [B, A, C], and selectedNet becomes B.
     */
    void loadLocalNetNames(){
        // Cleared first so that a selection from an earlier load does not survive when the saved
        // name is no longer stored.
        selectedNet = null;
        savedNetName = PrefUtils.getString("select_l8_net", null);
        new StringBuilder("local_pre:").append(savedNetName);
        DeviceUtils.init();
        netNames = L8NetInfoDao.getInstance().listNames();
        if(netNames == null) {
            netNames = new ArrayList<>();
        }else {
            if(savedNetName != null) {
                new StringBuilder("local_pre:").append(savedNetName);
                DeviceUtils.init();
                Iterator<String> iterator = netNames.iterator();
                int n = 0;
                while(true) {
                    if(!iterator.hasNext()) {
                        // When the saved name is not found, selectedNet stays null, so the list is
                        // left unchanged whatever n holds.
                        n = 0;
                        break;
                    }
                    String s = iterator.next();
                    new StringBuilder("local:").append(s);
                    DeviceUtils.init();
                    if (s.equals(savedNetName)) {
                        selectedNet = savedNetName;
                        break;
                    }
                    n++;
                }
                if(selectedNet != null) {
                    // remove(int) removes by index here, not by value; n is the position where the
                    // loop stopped.
                    netNames.remove(n);
                    netNames.add(0, selectedNet);
                }
            }
        }
    }


    /**
     * The first call builds the adapter and then fetches the list from the server. Later calls
     * only rebind the current netNames. Either way it creates the permission helper; loading is
     * cleared at the end, or when the server fetch finishes.
     */
    void setupAdapter(){
        if(adapter == null) {
            if(adapter == null) {
                // Vertical, non-reversed list (1 is LinearLayoutManager.VERTICAL).
                LinearLayoutManager gridLayoutManager=new LinearLayoutManager(this, 1, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                // The callback gets either a Message for the per-row actions (arg1 == 1 means
                // delete, any other value means edit; arg2 is the position, obj is the name) or a
                // String for a plain selection. Any other or null value is ignored.
                adapter = new SceneGalleryAdapter(L8ConfigAddNetNumber.this,netNames,clicked -> {
                    if (clicked == null) {
                        return;
                    }
                    L8NetInfo item;
                    if (clicked instanceof Message) {
                        Message msg = (Message) clicked;
                        L8ConfigAddNetNumber.this.clickedPosition = msg.arg2;
                        L8ConfigAddNetNumber.this.clickedNetName = (String) msg.obj;
                        // Edit path: opens SearchWifiActivity prefilled with the stored entry.
                        if (msg.arg1 != 1) {
                            item = L8NetInfoDao.getInstance().findNetInfo(L8ConfigAddNetNumber.this.clickedNetName);
                            // Entry shown in the list but missing from the local store: only a
                            // hint is shown.
                            if (item == null) {
                                L8ConfigAddNetNumber.this.showSnackbar(L8ConfigAddNetNumber.this.getResources().getString(R.string.l8_add_net_title2), 1);
                            } else {
                                Intent localIntent = new Intent(L8ConfigAddNetNumber.this, SearchWifiActivity.class);
                                // The stored password is hex text of ciphertext. It is
                                // hex-decoded, decrypted with CipherUtil and turned into a String
                                // with the platform default charset before being passed on as
                                // plain text.
                                byte[] pwdBytes = CipherUtil.getInstance((char[]) null).decrypt(HexCodec.decode(((L8NetInfo) item).getPwd()));
                                String pwd = new String(pwdBytes);
                                new StringBuilder("decode_pwd:").append(pwd);
                                DeviceUtils.init();
                                localIntent.putExtra("pwd", pwd);
                                localIntent.putExtra("wifi",
                                        ((L8NetInfo) item).getWifi());
                                localIntent.putExtra("mesh_id",
                                        ((L8NetInfo) item).getBssid());
                                // type 2 together with l8_edit marks an edit of the existing entry
                                // named net_name. Request code 2 routes the result to
                                // onActivityResult.
                                localIntent.putExtra("type", 2);
                                localIntent.putExtra("net_name", L8ConfigAddNetNumber.this.clickedNetName);
                                localIntent.putExtra("l8_edit", true);
                                L8ConfigAddNetNumber.this.startActivityForResultWithAnim(localIntent, 2);
                            }
                        } else {
                            // Delete path. The name is captured in a final local so the response
                            // handler deletes the clicked entry even if clickedNetName changes
                            // before the reply arrives.
                            final String id = L8ConfigAddNetNumber.this.clickedNetName;
                            L8ConfigAddNetNumber.this.showLoading(1);
                            JSONObject localJSONObject = new JSONObject();
                            localJSONObject.put("user_id", L8ConfigAddNetNumber.this.app.getUserUid());
                            localJSONObject.put("method", "delete_l8_network");
                            localJSONObject.put("name", id);
                            // Request body is {"user_id", "method": "delete_l8_network", "name"},
                            // posted as application/json.
                            RequestBody localRequestBody = RequestBody.create(MediaType.parse("application/json"), localJSONObject.toJSONString());
                            RetrofitFactory.createService(DeviceService.class)
                                    .httpRequestForJsonStr(localRequestBody)
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(resultResponse -> {
                                        // The spinner is hidden on every reply, including ones
                                        // that are later ignored.
                                        L8ConfigAddNetNumber.this.hideLoading(1);
                                        if (resultResponse == null) {
                                        } else {
                                            String resultStr = null;
                                            try {
                                                resultStr = resultResponse.string();

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            if (resultStr == null) {
                                            } else {
                                                // Only a body that starts with "{" and ends with "}"
                                                // is parsed. Anything else, or a non-zero code,
                                                // leaves the list and the local store untouched
                                                // without telling the user.
                                                if ((!resultStr.startsWith("{")) || (!resultStr.endsWith("}"))) {
                                                } else {
                                                    JSONObject resultObj = JSON.parseObject(resultStr);
                                                    if (resultObj == null) {
                                                    } else {
                                                        if (resultObj.getIntValue("code") != 0) {
                                                        } else {
                                                            // The local row is removed only after the server
                                                            // reports code 0.
                                                            L8NetInfoDao.getInstance().deleteByName(id);
                                                            if (L8ConfigAddNetNumber.this.adapter == null) {
                                                            } else {
                                                                if (L8ConfigAddNetNumber.this.adapter.getItems() == null) {
                                                                } else {
                                                                    // The position is found again by name because the
                                                                    // list may have been reordered or reloaded since the
                                                                    // click.
                                                                    L8ConfigAddNetNumber.this.clickedPosition = L8ConfigAddNetNumber.this.adapter.getItems().indexOf(id);
                                                                    if ((L8ConfigAddNetNumber.this.clickedPosition >= 0) && (L8ConfigAddNetNumber.this.clickedPosition < L8ConfigAddNetNumber.this.adapter.getItemCount())) {
                                                                        new StringBuilder("rm:").append(L8ConfigAddNetNumber.this.clickedPosition);
                                                                        DeviceUtils.init();
                                                                        L8ConfigAddNetNumber.this.adapter.getItems().remove(L8ConfigAddNetNumber.this.clickedPosition);
                                                                        // After the removal the rows below are rebound so
                                                                        // their positions match. Example: with 4 rows,
                                                                        // removing index 1 leaves n = 3 and triggers
                                                                        // notifyItemRangeChanged(1, 2). Removing the last
                                                                        // row makes the position equal n, so that call is
                                                                        // skipped.
                                                                        L8ConfigAddNetNumber.this.adapter.notifyItemRemoved(L8ConfigAddNetNumber.this.clickedPosition);
                                                                        int n = L8ConfigAddNetNumber.this.adapter.getItemCount();
                                                                        if (L8ConfigAddNetNumber.this.clickedPosition != n) {
                                                                            L8ConfigAddNetNumber.this.adapter.notifyItemRangeChanged(L8ConfigAddNetNumber.this.clickedPosition, n - L8ConfigAddNetNumber.this.clickedPosition);
                                                                        }
                                                                        // A deleted entry cannot stay selected, otherwise
                                                                        // startNetConfig would look up a row that no longer
                                                                        // exists.
                                                                        if ((id != null) && (id.equals(L8ConfigAddNetNumber.this.selectedNet))) {
                                                                            L8ConfigAddNetNumber.this.selectedNet = null;
                                                                        }
                                                                        // Last entry deleted: the hint is shown and the next
                                                                        // button is hidden.
                                                                        if ((L8ConfigAddNetNumber.this.adapter == null) || (L8ConfigAddNetNumber.this.adapter.getItemCount() <= 0)) {
                                                                            L8ConfigAddNetNumber.this.tip2.setVisibility(View.VISIBLE);
                                                                            L8ConfigAddNetNumber.this.nextBtn.setVisibility(View.GONE);
                                                                            L8ConfigAddNetNumber.this.nextTip.setVisibility(View.VISIBLE);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                }

                                            }

                                        }
                                    }
                                ,new AddNetNumberDeleteErrorAction(this));
                        }


                    } else if (clicked instanceof String) {
                        // A plain tap only changes the selection in memory; it is not written to
                        // the preference. The full redraw clears the old highlight.
                        selectedNet = (String) clicked;
                        adapter.setSelectedName(selectedNet);
                        nextBtn.setVisibility(View.VISIBLE);
                        nextTip.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
                adapter.setViewType(15);
                adapter.setSelectedName(selectedNet);
                recyclerView.setAdapter(adapter);
                recyclerView.setHasFixedSize(true);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to the x30
                // dimension first; without bounds the icon would not be drawn.
                Drawable drawable= addBtn.getResources().getDrawable(R.drawable.green_add);
                drawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x30), (int)getResources().getDimension(R.dimen.x30));
                addBtn.setCompoundDrawables(drawable, null, null, null);

            }
            // Offline: the list keeps whatever the adapter was built with, and only the buttons
            // and selection are refreshed.
            if(!DeviceUtils.isNetworkAvailable()) {
                refreshButtons();
            }else {
                // Online: the server's entries are fetched and merged into the local store before
                // the list is shown.
                showLoading(1);
                JSONObject requestObj = new JSONObject();
                requestObj.put("user_id", app.getUserUid());
                requestObj.put("method", "get_l8_network");
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestObj.toJSONString());
                // The flatMap runs on the IO thread. It emits null for a missing body, a read
                // failure, a malformed or non-zero reply, or an empty "body" array; otherwise it
                // emits the code after saving each usable entry.
                RetrofitFactory.createService(DeviceService.class).httpRequestForJsonStr(body)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .flatMap((Func1<ResponseBody, Observable<Integer>>) responseBody -> {
                            int i = 0;
                            if(responseBody == null) {
                                new StringBuilder("responseBody:").append(responseBody);
                                DeviceUtils.init();
                                return Observable.just((Integer) null);
                            }
                            String respJson = null;
                            try {
                                respJson = responseBody.string();
                                new StringBuilder("http_resp:").append(respJson);
                                DeviceUtils.init();
                            } catch(IOException e) {
                                e.printStackTrace();
                            }
                            if(respJson == null) {
                                return Observable.just((Integer) null);
                            }
                            if((!respJson.startsWith("{")) || (!respJson.endsWith("}"))) {
                                return Observable.just((Integer) null);
                            }
                            DeviceUtils.init();
                            JSONObject obj = JSON.parseObject(respJson);
                            if(obj == null) {
                                return Observable.just((Integer) null);
                            }
                            DeviceUtils.init();
                            int code = obj.getIntValue("code");
                            if(code != 0) {
                                return Observable.just((Integer) null);
                            }else {
                                DeviceUtils.init();
                                boolean hasBody = obj.containsKey("body");
                                if(!hasBody) {
                                    return Observable.just((Integer) null);
                                }
                                DeviceUtils.init();
                                JSONArray obj2 = obj.getJSONArray("body");
                                if(obj2 == null) {
                                    return Observable.just((Integer) null);
                                }
                                DeviceUtils.init();
                                int count = obj2.size();
                                if(count <= 0) {
                                    return Observable.just((Integer) null);
                                }else {
                                    DeviceUtils.init();
                                    while(i<count){
                                        JSONObject orient = obj2.getJSONObject(i);
                                        // An entry is skipped unless it has all four keys and a
                                        // name that is not blank.
                                        if(orient.containsKey("name") && orient.containsKey("wifi") && orient.containsKey("bssid")  && orient.containsKey("pwd")) {
                                            String name = orient.getString("name");
                                            if(name != null && !name.trim().equals("")) {
                                                L8NetInfo n = new L8NetInfo();
                                                n.setName(name);
                                                n.setBssid(orient.getString("bssid"));
                                                n.setWifi(orient.getString("wifi"));
                                                n.setPwd(orient.getString("pwd"));
                                                // Each entry is saved or updated by name, then the
                                                // whole list is re-read and reordered. This happens
                                                // once per entry, so the final netNames reflects
                                                // every saved entry, with the saved selection moved
                                                // to the front as in loadLocalNetNames.
                                                L8NetInfoDao.getInstance().saveOrUpdateNetInfo(n);
                                                netNames = L8NetInfoDao.getInstance().listNames();
                                                if(netNames == null) {
                                                    netNames = new ArrayList<>();
                                                }else {
                                                    if(savedNetName != null) {
                                                        new StringBuilder("local_pre:").append(savedNetName);
                                                        DeviceUtils.init();
                                                        // Reset on each pass so a selection found in an
                                                        // earlier pass does not remain when the name is
                                                        // missing from the latest read.
                                                        selectedNet = null;
                                                        Iterator<String> iterator = netNames.iterator();
                                                        int pos = 0;
                                                        while(true) {
                                                            if(!iterator.hasNext()) {
                                                                pos = 0;
                                                                break;
                                                            }
                                                            String s2 = iterator.next();
                                                            new StringBuilder("local:").append(s2);
                                                            DeviceUtils.init();
                                                            if (!s2.equals(savedNetName)) {
                                                                pos++;
                                                                continue;
                                                            }
                                                            selectedNet = savedNetName;
                                                            break;
                                                        }
                                                        if(selectedNet != null) {
                                                            netNames.remove(pos);
                                                            netNames.add(0, selectedNet);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        i ++;
                                    }
                                }

                            }
                            // Reached only when code is 0, because non-zero codes returned null
                            // earlier, so the subscriber sees either null or 0.
                            return Observable.just(code);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(() -> loading = false)
                        .subscribe(result -> {
                            new StringBuilder("result0:").append(result);
                            DeviceUtils.init();
                            hideLoading(1);
                            // Failed or empty fetch: the buttons are refreshed against the
                            // adapter's current items.
                            if(result == null) {
                                refreshButtons();
                            }else {
                                if(result == 0) {
                                    if(adapter == null) {
                                        return;
                                    }else {
                                        // Successful fetch: the rebuilt netNames is handed to the
                                        // adapter before refreshButtons picks the selection.
                                        adapter.setItems(netNames);
                                    }
                                }
                                refreshButtons();
                            }
                        },new L8ConfigAddNetConnectingCall(this));
                ensurePermissionManager();
                // Returns early so the loading flag stays set until doOnTerminate clears it when
                // the request finishes.
                return;
                }
        }else {
            // Rebind path for later loads. If nothing is selected, the first row becomes the
            // selection and the list scrolls back to the top.
            adapter.setItems(netNames);
            int count = adapter.getItemCount();
            if ((this.selectedNet == null) && (count > 0)) {
                this.selectedNet = ((String)this.adapter.getItems().get(0));
            }
            this.adapter.setSelectedName(this.selectedNet);
            this.adapter.notifyDataSetChanged();
            if (count > 0) {
                this.recyclerView.scrollToPosition(0);
            }
        }
        ensurePermissionManager();
        // Runs for the offline and rebind paths. The server fetch clears it when the request
        // finishes.
        this.loading = false;
    }

    /**
     * Package-private so other classes in this package can release the loading guard.
     */
    void clearLoading(){
        this.loading = false;
    }

    /**
     * Idempotent: the helper and its listener are created once and reused.
     */
    private void ensurePermissionManager() {
        if (this.permissionManager == null) {
            this.permissionManager = new PermissionHelper(this, 1);
            this.permissionManager.setPermissionListener(new PermissionCallback());
        }
    }

    void requestPermissions(){
        ensurePermissionManager();
        // Camera and fine location are requested together, and each result is handled separately
        // in PermissionCallback.
        this.permissionManager.requestPermissions(new String[] { "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION" });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 2 is the request code used for both the edit and the setup screens. The "exit" flag is
        // passed up so the caller can close as well.
        if ((resultCode == RESULT_OK) && (requestCode == 2)) {
            boolean exit = data.getBooleanExtra("exit", false);
            if (exit) {
                Intent intent = new Intent();
                intent.putExtra("exit", true);
                setResult(RESULT_OK, intent);
                finishWithoutAnim();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called after each load. It re-attaches the add and next listeners and chooses the selection
     * again: the saved name if the list contains it, else the first row. Example: items [A, B]
     * with saved name C select A. An empty list hides the next button and clears the selection.
     * Any selection the user made earlier is replaced.
     */
    private void refreshButtons() {
        if (addBtn != null) {
            addBtn.setOnClickListener(new AddNetNumberAddClickListener(this));
        }
        new StringBuilder("adapter:").append(adapter).append(",count:").append(adapter.getItemCount());
        DeviceUtils.init();
        if (nextBtn != null) {
            if ((adapter != null) && (adapter.getItemCount() > 0)) {
                tip2.setVisibility(View.INVISIBLE);
                if(adapter.getItems().contains(savedNetName)) {
                    selectedNet = savedNetName;
                }else {
                    selectedNet = (String)adapter.getItems().get(0);
                }
                adapter.setSelectedName(selectedNet);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
                nextTip.setVisibility(View.GONE);
                nextBtn.setVisibility(View.VISIBLE);
            }else {
                tip2.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.GONE);
                nextTip.setVisibility(View.VISIBLE);
                selectedNet = null;
            }
            nextBtn.setOnClickListener(new AddNetNumberNextClickListener(this));
        }
    }

    /**
     * Dialog for naming a new entry. The default name is prefilled only when no entries exist, and
     * the text watcher switches the confirm button's color and clickability whenever the text
     * becomes empty or non-empty.
     */
    void showInputNameDialog() {
        String def = null ;
        if ((this.adapter != null) && (this.adapter.getItemCount() > 0)) {
            def = null;
        }else {
            def = defaultNetName;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.input_name_layout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        final LinearLayout buttonCancel = (LinearLayout)view.findViewById(R.id.input_name_cancel);
        final LinearLayout buttonConfirm = (LinearLayout)view.findViewById(R.id.input_name_ok);
        final TextView textview = (TextView)view.findViewById(R.id.input_ok_textview);
        final EditText editText = (EditText)view.findViewById(R.id.input_name_edit);
        // Names are capped at 40 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40) });

        TextView title=(TextView)view.findViewById(R.id.input_dialog_titile);
        title.setText(getResources().getString(R.string.l8_input_new_net_title));
        textview.setTextColor(ContextCompat.getColor(this, R.color.blue_btn_bg_color));
        openKeyBoard(editText);
        editText.setText(def);
        // A prefilled name starts in the enabled color, as if the user had typed it.
        if(!TextUtils.isEmpty(def)) {
            textview.setTextColor(ContextCompat.getColor(this, R.color.bg_color_new));
            buttonConfirm.setClickable(true);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    textview.setTextColor(ContextCompat.getColor(L8ConfigAddNetNumber.this ,R.color.bg_color_new));
                    buttonConfirm.setClickable(true);
                }else {
                    textview.setTextColor(ContextCompat.getColor(L8ConfigAddNetNumber.this ,R.color.blue_btn_bg_color));
                    buttonConfirm.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Confirm and cancel are handled by separate listener classes that receive the dialog and
        // the text field.
        buttonConfirm.setOnClickListener(new AddNetNumberNameConfirmClickListener(this,editText, dialog));
        buttonCancel.setOnClickListener(new AddNetNumberDialogCancelClickListener(this,dialog, editText));
        // These override the earlier setting, so the back key and touches outside cannot close the
        // dialog; only the two buttons' handlers act on it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Starts device setup for the selected entry, in this order: stored entry exists, entry
     * complete, camera permission, Bluetooth on, and on API 27 and up the location permission and
     * location service; only then is CaptureActivity opened. Nothing happens when
     * DeviceUtils.isIntervalElapsed() returns false.
     */
    void startNetConfig(){
        if(!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        if (selectedNet != null) {
            L8NetInfo netInfo = L8NetInfoDao.getInstance().findNetInfo(selectedNet);
            if(netInfo == null) {
                showSnackbar(getResources().getString(R.string.l8_add_net_title2), 1);
            }else {
                final String wifi = netInfo.getWifi();
                String pwd = netInfo.getPwd();
                String bssid = netInfo.getBssid();
                // An entry missing its Wi‑Fi name, password or bssid is sent to SearchWifiActivity
                // to be completed instead of being used for setup.
                if((TextUtils.isEmpty(wifi)) || (TextUtils.isEmpty(pwd)) || (TextUtils.isEmpty(bssid))) {
                    Intent intent = new Intent(L8ConfigAddNetNumber.this, SearchWifiActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("net_name", netInfo.getName());
                    startActivityForResultWithAnim(intent, 2);
                }else {
                    if (!this.permissionManager.hasPermission("android.permission.CAMERA")) {
                        showSnackbar(getResources().getString(R.string.camera_perm_request), 2);
                        requestPermissions();
                    } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        // BluetoothAdapter.enable() only starts turning Bluetooth on, so this call
                        // does not launch setup; the user taps again once Bluetooth is on.
                        BluetoothAdapter.getDefaultAdapter().enable();
                        showSnackbar(getResources().getString(R.string.turn_on_bluetooth), 2);
                    } else {
                        String wifi1= netInfo.getWifi();
                        String pwd1= netInfo.getPwd();
                        String bssid1= netInfo.getBssid();
                        boolean perm=true;
                        // API 27 is Android 8.1; below it the location checks are skipped and perm
                        // stays true.
                        if (Build.VERSION.SDK_INT >= 27) {
                            if (!permissionManager.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
                                perm=false;
                                // Without the location permission, a dialog explains why and
                                // requests permissions when confirmed; setup is not started on
                                // this tap.
                                final LoadingDialog dialog = new LoadingDialog(L8ConfigAddNetNumber.this, 8);
                                dialog.setTitleText(getResources().getString(R.string.alert_title))
                                        .setContentText(getResources().getString(R.string.bluetooth_location_access))
                                        .setConfirmText(getResources().getString(R.string.dialog_ok))
                                        .setConfirmClickListener(new LoadingDialog.DialogClickListener() {
                                            @Override
                                            public void onClick(LoadingDialog clickedDialog) {
                                                L8ConfigAddNetNumber.this.requestPermissions();
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } else if (!DeviceUtils.checkLocationServiceWithMessage(L8ConfigAddNetNumber.this, 27, getResources().getString(R.string.location_ser_tip_bluetooth))) {
                                perm=false;
                            }
                        }
                        if(perm) {
                            Intent localIntent = new Intent(this, CaptureActivity.class);
                            localIntent.putExtra("wifi_name", wifi1);
                            // Same hex-decode and decrypt step as the edit path, so
                            // CaptureActivity receives the plain password.
                            byte[] pwdBytes = CipherUtil.getInstance((char[]) null).decrypt(HexCodec.decode(pwd1));
                            pwd1 = new String(pwdBytes);
                            new StringBuilder("decode_pwd:").append(pwd1);
                            DeviceUtils.init();
                            localIntent.putExtra("wifi_pass", pwd1);
                            localIntent.putExtra("bssid", bssid1);
                            localIntent.putExtra("net_name", this.selectedNet);
                            L8ConfigAddNetNumber.this.startActivityForResultWithAnim(localIntent, 2);
                        }
                        Toaster.showToast("is:" + netInfo.getBssid());
                    }
                }
            }

        }else {
            // No selection: the hint differs depending on whether any entries exist.
            if ((this.adapter != null) && (this.adapter.getItemCount() > 0)) {
                showSnackbar(getResources().getString(R.string.l8_add_net_title1), 1);
            } else {
                showSnackbar(getResources().getString(R.string.l8_add_net_title2), 1);
            }

        }

    }


    /**
     * Package-private so other classes in this package can show the connection hint, hide the
     * spinner and restore the buttons.
     */
    void showConnectingState(){
        showSnackbar(getResources().getString(R.string.connectnetandcheck), 1);
        hideLoading(1);
        refreshButtons();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Created here too, so a result delivered before setupAdapter has run does not hit a null
        // helper.
        ensurePermissionManager();
        this.permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Handles the helper's rationale and per-permission results. A granted location permission
     * leads on to the location-service check; a denial of either permission only shows a hint.
     */
    private final class PermissionCallback
            implements PermissionHelper.PermissionListener
    {
        private PermissionCallback() {}

        @Override
        public final void onPermissionRationale(String message)
        {
            DeviceUtils.showPermissionDialog(L8ConfigAddNetNumber.this, message);
        }

        @Override
        public final void onPermissionResult(String permission, boolean granted)
        {
            switch (permission) {
                case "android.permission.ACCESS_FINE_LOCATION":
                    if (!granted) {
                        L8ConfigAddNetNumber.this.showSnackbar("please grant location permission", 2);
                        return;
                    }
                    // Location permission granted: the next step is checking that the location
                    // service is on (27 is the same API level used in startNetConfig).
                    DeviceUtils.checkLocationService(L8ConfigAddNetNumber.this, 27);
                    return;
                case "android.permission.CAMERA":
                    if (!granted) {
                        L8ConfigAddNetNumber.this.showSnackbar("please grant camera permission", 2);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.l8_config_add_net_number_layout;
    }
}
