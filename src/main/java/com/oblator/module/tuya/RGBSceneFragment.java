/*
 * Shows the preset lighting scenes: it fills a four-column grid with eight scene items, marks the
 * host activity's current scene and spins a large image of the chosen scene. Loading builds the
 * list on an io thread and sets up the grid on the main thread, ending with the fragment's destroy
 * event. Picking a grid item swaps the image and asks the host to apply that scene; the edit
 * button asks the host to open the editor for it.
 */
package com.oblator.module.tuya;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.base.RxBaseFragment;
import com.oblator.model.RGBSceneItemBean;
import com.oblator.module.common.RGBDeviceActivity;
import com.oblator.swit.oblator.R;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 标准scene
 */
public class RGBSceneFragment extends RxBaseFragment implements SceneGalleryAdapter.ItemSelectListener {
  @BindView(R.id.rgb_scene_img)
  ImageView sceneImg;
  @BindView(R.id.rgb_scene_recycle)
  RecyclerView recyclerView;
  @BindView(R.id.rgb_music_bar)
  ImageView musicBar;
  @BindView(R.id.rgb_scene_edit)
  Button sceneEditBtn;

  private ObjectAnimator rotationAnimator;

  /**
   * Index into sceneItems, 0 to 7, taken from the host's sceneIndex and updated on each pick.
   */
  private int selectedScene;
  private List<RGBSceneItemBean> sceneItems;
  SceneGalleryAdapter adapter;

  public static RGBSceneFragment newInstance() {
    return new RGBSceneFragment();
  }

  @Override
  protected final void initData(Bundle savedInstanceState) {
    if (!isDataLoaded)
      return;
    isDataLoaded = false;
    onLazyLoad();
  }

  @Override
  public final int getLayoutId() {
    return R.layout.rgb_scene_layout;
  }

  @Override
  public final void onLazyLoad() {
    // The layout is the one the music page also uses; the music bar is hidden here.
    musicBar.setVisibility(View.GONE);
    // Paired with hideLoading(1) at the start of setupAdapter.
    showLoading(1);
    // 生命周期绑定到 DESTROY，先在后台线程处理，再回到主线程
    Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeOn(Schedulers.io()).doOnNext(new RGBSceneRefreshAction(this))
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new RGBSceneReloadAction(this));
  }

  /**
   * The eight items are added in a fixed order that must match the cases of setSceneImage, from 0
   * for night to 7 for gorgeous.
   */
  final void loadSceneItems() {
    sceneItems = new ArrayList<>();
    sceneItems.add(new RGBSceneItemBean(R.drawable.night, getResources().getString(R.string.rgb_scene_night)));
    sceneItems.add(new RGBSceneItemBean(R.drawable.read, getResources().getString(R.string.rgb_scene_read)));
    sceneItems.add(new RGBSceneItemBean(R.drawable.work, getResources().getString(R.string.rgb_scene_work)));
    sceneItems.add(new RGBSceneItemBean(R.drawable.leisure, getResources().getString(R.string.rgb_scene_leisure)));
    sceneItems.add(new RGBSceneItemBean(R.drawable.soft, getResources().getString(R.string.rgb_scene_soft)));
    sceneItems.add(new RGBSceneItemBean(R.drawable.dazzling, getResources().getString(R.string.rgb_scene_dazzling)));
    sceneItems.add(new RGBSceneItemBean(R.drawable.colorful, getResources().getString(R.string.rgb_scene_colorful)));
    sceneItems.add(new RGBSceneItemBean(R.drawable.gorgeous, getResources().getString(R.string.rgb_scene_gorgeous)));
  }

  /**
   * Runs on the main thread after the list is built. Only the first call builds the adapter, grid
   * and animator; later calls just hide the loading view and reread the host's scene index.
   */
  final void setupAdapter() {
    hideLoading(1);
    selectedScene = ((RGBDeviceActivity) hostActivity).sceneIndex;
    if (adapter == null) {
      adapter = new SceneGalleryAdapter<>(hostActivity, sceneItems, this);
      adapter.setViewType(10);
      adapter.setSelectedIndex(selectedScene);
      recyclerView.setAdapter(adapter);
      // Four columns, so the eight scenes fill two rows.
      GridLayoutManager manager = new GridLayoutManager(hostActivity, 4);
      recyclerView.setLayoutManager(manager);
      recyclerView.setHasFixedSize(true);
      setSceneImage(selectedScene);

      // Made once, one full turn every 10 s forever; the else branch only resumes an existing
      // animator.
      if (rotationAnimator == null) {
        rotationAnimator = ObjectAnimator.ofFloat(sceneImg, "rotation", 0f, 360f);
        rotationAnimator.setDuration(10000L);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.start();
      } else {
        rotationAnimator.setDuration(10000L);
        rotationAnimator.resume();
      }
      // The listener holds this fragment and leads to openSceneEditor.
      sceneEditBtn.setOnClickListener(new RGBSceneEditorClickListener(this));
    }
  }

  final void openSceneEditor() {
    // Returns quietly if the fragment has no host.
    if (hostActivity == null)
      return;
    ((RGBDeviceActivity) hostActivity).openSceneEditor(selectedScene);
  }

  /**
   * Any index outside 0 to 7 shows the night image, the same as index 0.
   */
  private void setSceneImage(int index) {
    switch (index) {
      case 0:
        sceneImg.setImageResource(R.drawable.night_big);
        break;
      case 1:
        sceneImg.setImageResource(R.drawable.read_big);
        break;
      case 2:
        sceneImg.setImageResource(R.drawable.work_big);
        break;
      case 3:
        sceneImg.setImageResource(R.drawable.leisure_big);
        break;
      case 4:
        sceneImg.setImageResource(R.drawable.soft_big);
        break;
      case 5:
        sceneImg.setImageResource(R.drawable.dazzling_big);
        break;
      case 6:
        sceneImg.setImageResource(R.drawable.colorful_big);
        break;
      case 7:
        sceneImg.setImageResource(R.drawable.gorgeous_big);
        break;
      default:
        sceneImg.setImageResource(R.drawable.night_big);
        break;
    }
  }

  @Override
  public final void onItemSelected(int index, Object item) {
    // Ignores clicks that carry no RGBSceneItemBean, keeping selectedScene unchanged.
    if (item == null || !(item instanceof RGBSceneItemBean))
      return;
    // Stored before the host call, so the edit button opens the scene just picked.
    selectedScene = index;
    setSceneImage(index);
    ((RGBDeviceActivity) hostActivity).setSceneSpeedAsync(index);
  }

  @Override
  public void onPause() {
    // Pauses the rotation while the page is off screen; onResume continues it from the same angle.
    if (sceneImg != null && rotationAnimator != null && rotationAnimator.isRunning()) {
      rotationAnimator.pause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    if (sceneImg != null && rotationAnimator != null && rotationAnimator.isPaused()) {
      rotationAnimator.resume();
    }
    super.onResume();
  }

  @Override
  public void onDestroy() {
    // Cancel stops the infinite animator so it does not keep running after the fragment is gone.
    if (rotationAnimator != null) {
      rotationAnimator.cancel();
    }
    if (sceneImg != null) {
      sceneImg.clearAnimation();
    }
    super.onDestroy();
  }

}
