package com.oblator.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.oblator.adater.SceneListAdapter;
import com.oblator.base.RxBaseFragment;
import com.oblator.data.SceneDao;
import com.oblator.data.SceneDetailDao;
import com.oblator.data.SceneIrDao;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.SceneService;
import com.oblator.model.JSIRScene;
import com.oblator.model.JSResult;
import com.oblator.model.JSScene;
import com.oblator.model.JSSceneDetail;
import com.oblator.model.L7Control;
import com.oblator.model.Scene;
import com.oblator.model.SceneDetail;
import com.oblator.model.SceneIRDetail;
import com.oblator.module.common.AddSceneActivity;
import com.oblator.module.common.CustomEmptyView;
import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.EasyTransitionOptions;
import com.oblator.utils.views.EasyTransition;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Scene list tab and listener for its adapter. Running a scene splits its details into light,
 * switch and infrared tasks, tracked by the has*Tasks flags.
 */
public class MainSceneFragment extends RxBaseFragment implements SceneListAdapter.SceneActionListener {

    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    CustomEmptyView emptyView;
    private LinearLayoutManager layoutManager;
    private SceneListAdapter sceneAdapter;
    private MYApplication app;
    private final String logTag = "MainSceneF";
    private boolean initialized = false;
    private boolean adapterReady = false;

    private boolean visibilityHint = false;
    private String familyId = null;
    /**
     * Set by markPendingRefresh and consumed on the next onVisible, once the adapter exists.
     */
    private boolean pendingRefresh = false;

    public static MainSceneFragment newInstance() {
        MainSceneFragment fragment = new MainSceneFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_scene_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        onLazyLoad();
    }

    @Override
    public void onAttach(Activity activity) {
        // visibilityHint starts false on each attach; only refreshScenes sets it true.
        visibilityHint = false;
        super.onAttach(activity);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        DeviceUtils.init();
        if (!adapterReady) {
            return;
        }
        // Cleared before refreshing so a repeated onVisible does not reload twice.
        if (pendingRefresh) {
            pendingRefresh = false;
            Fragment fragment = getParentFragment();
            if (fragment != null && (fragment instanceof MainSceneAtuoFragment)) {
                ((MainSceneAtuoFragment) fragment).startRefreshing();
            }
            refreshScenes(false);
        }
    }

    @Override
    protected void onInvisible() {
        //隐藏
        DeviceUtils.init();
        super.onInvisible();
    }

    @Override
    public void onLazyLoad() {
        DeviceUtils.init();
        if (app == null) {
            app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        }
        // isDataLoaded is cleared first, so this branch runs once until it is set again.
        if (isDataLoaded && isVisibleToUser) {
            //显示
            DeviceUtils.init();
            isDataLoaded = false;
            if (recyclerView == null) {
                return;
            }
            // Bound to DESTROY so the callback cannot touch views after the fragment is torn down.
            Observable.just(true).compose(bindUntilEvent(FragmentEvent.DESTROY))//不加很容易导致内存泄露
                    .subscribeOn(Schedulers.io())
                    .flatMap((Func1<Boolean, Observable<List<Scene>>>) MainSceneLoadCallback.instance)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(scenes -> {
                // A null result becomes an empty list, so the adapter never holds null.
                if (scenes == null) {
                    scenes = new ArrayList<>();
                }
                // The first load only builds the adapter around this list and returns without
                // finishLoading. adapterReady then lets refreshScenes and onVisible run.
                if (sceneAdapter == null) {
                    if (sceneAdapter == null) {
                        DeviceUtils.init();
                        sceneAdapter = new SceneListAdapter(getActivity(), scenes, MainSceneFragment.this);
                        // A non-null serverAddress means another family is shown, so editing is
                        // disabled.
                        if (app.serverAddress != null) {
                            sceneAdapter.setCanEdit(false);//服务器端不能编辑 只能场景就
                        }
                        recyclerView.setAdapter(sceneAdapter);
                        layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setHasFixedSize(true);//item内容一样，增加效率
                        //添加分隔线
                        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
                        recyclerView.addItemDecoration(itemDecoration);
                        // The cast assumes the default animator. Turning off change animations
                        // stops a cross-fade on item updates.
                        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
                        itemAnimator.setSupportsChangeAnimations(false);
                        recyclerView.setLayoutManager(layoutManager);
                    }
                    adapterReady = true;
                    return;
                }
                // Later loads refill the adapter's own list in place instead of replacing the
                // adapter.
                updateFamilyId();
                sceneAdapter.getScenes().clear();
                sceneAdapter.getScenes().addAll(scenes);
                finishLoading();
            });
            return;
        }
    }

    static Observable createLoadSceneSource() {
        return Observable.just(SceneDao.getInstance().getAllScenes());
    }


    /**
     * The flag sent is "1" when a server family is selected and "0" otherwise. A true result
     * notifies the host and reloads from the database. False only stops the parent's refresh
     * indicator.
     */
    public void fetchScenesFromServer() {
        String isDeviceStr = "0";
        if (app.serverAddress != null) {
            isDeviceStr = "1";
        }


        RetrofitFactory.createService(SceneService.class).getScenes("get_all_scenes", app.getUserUid(), app.getUserPassword(), app.serverAddress, isDeviceStr)
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .flatMap(new MainSceneParseCallback(this))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object aBoolean) {
                if ((Boolean) aBoolean == true) {
                    ((MainActivity) hostActivity).refreshHomeData();
                    refreshScenes(false);
                } else {
                    notifyParentFinished();
                }
            }
        }, new MainSceneRefreshCallback(this));
    }

    /**
     * A null result leaves the database untouched and yields false. Otherwise the tables are
     * replaced and true is returned.
     */
    static Observable saveSceneResult(JSResult result) {
        if (result == null) {
            return Observable.just(false);
        }
        new StringBuilder("load_scene:").append(JSON.toJSONString(result));
        DeviceUtils.init();
        saveScenesToDb(result);//保存到数据库,如果存在
        return Observable.just(true);
    }

    //show error if not connected
    void showNetworkError() {
        String hs = getResources().getString(R.string.connectnetandcheck);
        if (hs != null) {
            ((MainActivity) hostActivity).showSnackbar(hs, 2);
        }
        notifyParentFinished();
    }

    /**
     * Only a MainSceneAtuoFragment parent has its refresh stopped. Any other parent, or none, is a
     * no-op.
     */
    private void notifyParentFinished() {

        Fragment fragment = getParentFragment();
        if (fragment == null) {
            return;
        }
        if (fragment instanceof MainSceneAtuoFragment) {
            ((MainSceneAtuoFragment) fragment).stopRefreshing();
        }
    }

    //change family
    private void updateFamilyId() {
        if (app == null) {
            app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        }
        String fId = app.getUserUid();//默认室自己

        if (app.serverAddress != null) {
            fId = app.serverAddress;
            if (sceneAdapter != null) {
                sceneAdapter.setCanEdit(false);//服务器端不能编辑 只能场景就
            }
        } else {
            if (sceneAdapter != null) {
                sceneAdapter.setCanEdit(true);//不是服务器的 都可以编辑
            }
        }
        familyId = fId;
    }

    /**
     * isNow is ignored; the refresh waits for the next onVisible.
     */
    public void markPendingRefresh(boolean isNow) {
        pendingRefresh = true;
    }

    /**
     * Does nothing until the first lazy load has built the adapter.
     */
    public void refreshScenes(boolean isNow) {
        visibilityHint = true;
        new StringBuilder("isVisible:").append(isVisibleToUser);
        DeviceUtils.init();
        if (!adapterReady) {
            return;
        }
        if (sceneAdapter == null) {
            return;
        }
        Observable.just(true).compose(bindUntilEvent(FragmentEvent.DESTROY))//不加很容易导致内存泄露
                .subscribeOn(Schedulers.io())
                .flatMap((Func1<Boolean, Observable<List<Scene>>>) MainSceneKeyCallback.instance)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(scenes -> {
            updateFamilyId();
            sceneAdapter.getScenes().clear();
            if (scenes != null) {
                // The index passed is the last position: 5 scenes give 4, none give 0.
                int lastIndex = scenes.size();
                sceneAdapter.getScenes().addAll(scenes);
                finishLoading();
                if (isNow && recyclerView != null) {
                    recyclerView.scrollToPosition(lastIndex > 0 ? lastIndex - 1 : 0);
                }
            }
        });
        DeviceUtils.init();
    }

    static Observable createSceneSource() {
        return Observable.just(SceneDao.getInstance().getAllScenes());
    }

    /**
     * All three tables are cleared first, so the result fully replaces local data, and an empty
     * result leaves them empty. Runs on the calling thread.
     */
    public static boolean saveScenesToDb(JSResult result) {
        new StringBuilder("insert").append(Thread.currentThread().getName());
        DeviceUtils.init();

        List<JSScene> jsSceneList = result.getJsSceneList();
        List<JSIRScene> irScenes = result.getJsirScenes();
        //删除表中所有数据
        SceneDao.getInstance().deleteAll();
        SceneDetailDao.getInstance().deleteAll();
        SceneIrDao.getInstance().deleteAll();
        //if has scene
        if (jsSceneList != null && jsSceneList.size() > 0) {
            for (JSScene jsScene : jsSceneList) {
                Scene scene = new Scene();
                scene.setSceneName(jsScene.getSceneName());
                scene.setShowHomeFlag(jsScene.getShowHomeFlag());
                scene.setSceneServerId(jsScene.getSceneId());
                new StringBuilder("name:").append(jsScene.getSceneName()).append(",id:").append(jsScene.getSceneId());
                DeviceUtils.init();
                scene.setImgUrl(jsScene.getImgUrl());
                // imgId is set only when the text is numeric; otherwise the scene keeps its
                // default.
                if (jsScene.getImgId() != null && DeviceUtils.isNumeric(jsScene.getImgId())) {
                    scene.setImgId(Integer.parseInt(jsScene.getImgId()));
                }
                List<JSSceneDetail> sceneDetailList = jsScene.getSceneList();
                if (sceneDetailList != null && sceneDetailList.size() > 0) {
                    for (JSSceneDetail jsSceneDetail : sceneDetailList) {
                        if (jsSceneDetail != null) {
                            String mac = jsSceneDetail.getSwitchMac();
                            // Details are kept only for switches already stored locally. The scene
                            // itself is saved even if every detail is dropped.
                            if (mac != null && SwitchDao.getInstance().hasSwitch(mac)) {
                                SceneDetail detail = new SceneDetail();
                                detail.setSwitchValue(jsSceneDetail.getSwitchValue());
                                detail.setSwitchKind(jsSceneDetail.getSwitchKind());
                                // Details are linked to their scene by name, not by server id.
                                detail.setSceneName(jsScene.getSceneName());
                                detail.setSwitchMac(jsSceneDetail.getSwitchMac());
                                SceneDetailDao.getInstance().saveDetail(detail);
                            }
                        }
                    }
                }
                SceneDao.getInstance().saveScene(scene);
            }
        }
        //save_irs
        if (irScenes != null && irScenes.size() > 0) {
            for (JSIRScene jsirScene : irScenes) {
                new StringBuilder("mac:").append(jsirScene.getSwitchMac()).append(",scene:").append(jsirScene.getScenenName())
                        .append(",va:").append(jsirScene.getIrValue());
                DeviceUtils.init();
                SceneIRDetail irDetail = new SceneIRDetail();
                irDetail.setIrName(jsirScene.getIrName());
                irDetail.setIrKind(jsirScene.getIrKind());
                irDetail.setIrLocate(jsirScene.getIrLocate());
                irDetail.setIrValue(jsirScene.getIrValue());
                irDetail.setSwitchMac(jsirScene.getSwitchMac());
                irDetail.setScenenName(jsirScene.getScenenName());
                irDetail.setTime(jsirScene.getTime());
                SceneIrDao.getInstance().saveIrDetail(irDetail);
            }
        }
        return true;
    }

    /**
     * Touches views, so it must run on the main thread.
     */
    private void finishLoading() {
        new StringBuilder("finishTask:").append(Thread.currentThread().getName());
        DeviceUtils.init();
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        notifyParentFinished();
        sceneAdapter.notifyDataSetChanged();
    }

    // pos: 0 = light tasks, 1 = switch tasks, 2 = infrared tasks
    public void reportSceneResult(String msg, int pos) {
        if (pos == 0) {
            if (hasSwitchTasks == true && hasIrTasks == true) {
                return;
            }
            // With no devices the selection resets at once instead of after a delay.
            if (noDeviceFlag) {

                if (sceneAdapter != null) {
                    sceneAdapter.resetSelection();
                }

            } else {
                if (sceneAdapter != null) {
                    sceneAdapter.resetAfterDelay();
                }
            }
            if (msg != null) {
                ((MainActivity) getActivity()).showSnackbar(msg, 2);
            }
        } else if (pos == 1) {

            if (hasLightTasks == true && hasIrTasks == true) {
                return;
            }
            if (sceneAdapter != null) {
                sceneAdapter.resetAfterDelay();
            }


            if (msg != null) {
                ((MainActivity) getActivity()).showSnackbar(msg, 2);
            }
        } else if (pos == 2) {
            // Guarded so a second infrared report is ignored. The flag is cleared before the
            // pending check.
            if (hasIrTasks == false) {
                return;
            }
            hasIrTasks = false;
            if (hasLightTasks == true && hasSwitchTasks == true) {
                return;
            }
            if (sceneAdapter != null) {
                sceneAdapter.resetAfterDelay();
            }
            if (msg != null) {
                ((MainActivity) getActivity()).showSnackbar(msg, 2);
            }
        }


    }

    boolean hasLightTasks = false;
    boolean hasSwitchTasks = false;
    boolean hasIrTasks = false;
    private boolean noDeviceFlag = false;

    /**
     * hasIrTasks is not reset here; only an infrared report clears it.
     */
    @Override//selected scene
    public void onSceneClick(Scene scene) {

        final String sceneName = scene.getSceneName();
        hasLightTasks = false;
        hasSwitchTasks = false;
        noDeviceFlag = false;
        // An empty scene name does nothing.
        if (!TextUtils.isEmpty(sceneName)) {
            Observable.just(true).compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .flatMap(new MainSceneNamedCallback(sceneName))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                if (result == null) {
                    noDeviceFlag = true;
                    reportSceneResult("No device selected in this Scene", 0);
                    return;
                }
                List resultList = (List) result;

                new StringBuilder("size:").append(resultList.size());
                DeviceUtils.init();
                // A non-empty result must hold three lists: lights at 0, switches at 1, infrared
                // at 2.
                if (resultList.size() > 0) {
                    List lightDeviceList = (List) resultList.get(0);
                    List switchList = (List) resultList.get(1);
                    List irDetails = (List) resultList.get(2);
                    if ((lightDeviceList != null && lightDeviceList.size() > 0) ||
                            (switchList != null && switchList.size() > 0) || (irDetails != null && irDetails.size() > 0)) {
                        //have device
                        if (lightDeviceList != null && lightDeviceList.size() > 0) {
                            // Set before the async send; the light states are saved on the io
                            // thread.
                            hasLightTasks = true;
                            //有灯相关
                            Observable.just(lightDeviceList).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                                    .doOnNext((Action1<List>) MainSceneFragment.this::saveDeviceStates).observeOn(AndroidSchedulers.mainThread()).subscribe(new MainSceneInitCallback(this));
                        }
                        //有开关
                        if (switchList != null && switchList.size() > 0) {
                            // This return leaves the whole callback, so infrared details are not
                            // sent either.
                            if (!DeviceUtils.isNetworkAvailable()) {
                                reportSceneResult(getResources().getString(R.string.connectnetandcheck), 1);
                                return;
                            }

                            // Set only after the network check, so the offline report above does
                            // not count as pending.
                            hasSwitchTasks = true;
                            DeviceUtils.init();
                            String jsonStr = DeviceUtils2.buildMutualSceneJson(switchList, sceneName);
                            if (jsonStr == null) {
                                // Cleared before reporting so the report does not wait on this
                                // task.
                                hasSwitchTasks = false;
                                reportSceneResult("unknown error", 1);
                                return;
                            }
                            RequestBody req = RequestBody.create(MediaType.parse("application/json"), jsonStr);
                            RetrofitFactory.createService(SceneService.class).sceneControl(req).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<L7Control>() {
                                @Override
                                public void call(L7Control control) {
                                    // Cleared first so reportSceneResult sees the switch task as
                                    // done.
                                    hasSwitchTasks = false;
                                    if (control == null) {
                                        reportSceneResult("time out", 1);//timeout
                                        return;
                                    }
                                    String state = control.getState();
                                    int controlType = control.getSendType();
                                    // Any send type other than 14 is reported as a timeout.
                                    if (controlType != 14) {
                                        reportSceneResult("time out", 1);//timeout
                                        return;
                                    }
                                    // Only the exact, case-sensitive "success" counts as success.
                                    if (state != null && state.equals("success")) {//成功
                                        reportSceneResult(null, 1);//success
                                    } else {
                                        reportSceneResult("failed,device maybe offline", 1);//failed
                                    }
                                }
                            }, new MainSceneHideCallback(this));

                        }
                        if (irDetails != null && irDetails.size() > 0) {//红外
                            // Set before the network check so the kind-2 report passes its guard
                            // and clears it.
                            hasIrTasks = true;

                            if (!DeviceUtils.isNetworkAvailable()) {
                                reportSceneResult(getResources().getString(R.string.connectnetandcheck), 2);
                                return;
                            } else {
                                // Stays on the io thread; nothing here switches back to the main
                                // thread.
                                Observable.just(true).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                                        .flatMap(new MainSceneSaveCallback(this, irDetails))
                                        .subscribe();
                            }

                        }
                        return;
                    }
                    //no device
                    noDeviceFlag = true;
                    reportSceneResult(getResources().getString(R.string.nodevice), 0);
                    return;
                }
                noDeviceFlag = true;
                reportSceneResult("No device selected in this Scene", 0);

            });


        }
    }

    /**
     * Observable.just evaluates its argument immediately, so the database is read on the thread
     * that builds the source, not on the subscribeOn scheduler.
     */
    static Observable createDeviceStateSource(String sceneName) {
        return Observable.just(DeviceUtils2.splitSceneDetails(SceneDetailDao.getInstance().getDetailsByScene(sceneName)));
    }

    /**
     * Marks the light task done, then reports silently.
     */
    void resetLightState() {
        hasLightTasks = false;
        reportSceneResult(null, 0);
    }


    void showServerFailed() {
        reportSceneResult(getResources().getString(R.string.connect_server_failed), 1);
    }

    /**
     * Moves the scene to the top of the list and rewrites the stored order. The rewrite runs on
     * the calling thread.
     */
    @Override// move the scene to the top
    public void onTopClick(int position, Scene scene) {
        sceneAdapter.getScenes().remove(position);
        sceneAdapter.notifyItemRemoved(position);
        sceneAdapter.getScenes().add(0, scene);
        sceneAdapter.notifyItemInserted(0);
        // Passes a payload with the range update, so bound holders get a partial rebind.
        sceneAdapter.notifyItemRangeChanged(0, sceneAdapter.getScenes().size(), "jdsjlzx");
        recyclerView.scrollToPosition(0);
        //重新保存
        SceneDao.getInstance().deleteAll();
        for (Scene scene1 : sceneAdapter.getScenes()) {
            SceneDao.getInstance().saveScene(scene1);
        }
        Observable.just(true).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());

    }

    @Override//edit scene
    public void onEditClick(int position, Scene scene, SceneListAdapter.SceneViewHolder vh) {
        // Editing is blocked while a server family is shown, and is rate-limited by
        // isIntervalElapsed.
        if (app.serverAddress != null) {
            //can not edit
            ((MainActivity) hostActivity).showSnackbar("Please change to your family first", 2);
            return;
        }
        if (scene == null) {
            return;
        }
        if (!DeviceUtils.isIntervalElapsed()) {
            //间隔控制
            return;
        }

        if (recyclerView.findViewHolderForAdapterPosition(position) instanceof SceneListAdapter.SceneViewHolder) {
            Intent intent = new Intent(getActivity(), AddSceneActivity.class);
            intent.putExtra("name", scene.getSceneName());//begin edit
            EasyTransitionOptions options = EasyTransitionOptions.create(getActivity(),
                    vh.imageLayout,
                    vh.nameText);
            // Starts the editor with request code 1, passing the scene name as "name".
            EasyTransition.startTransition(intent, 1, options);
            //close animate
            getActivity().overridePendingTransition(0, 0);

        }
    }

    void saveDeviceStates(List lightDevice) {
        DeviceUtils2.sendSceneDetails(lightDevice);
    }

}
