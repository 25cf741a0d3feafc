/*
 * Binds scenes to rows that show a picture, name, device count, a swipe menu with top and edit
 * buttons, an edit icon, a loading spinner and a check mark, and routes row actions to a
 * SceneActionListener. A tap on a scene's picture records its position and name, locks further
 * taps by clearing clickable, and rebinds all rows so the spinner shows on that row and the check
 * mark on rows with that name. resetSelection or resetAfterDelay must then be called to unlock. A
 * press held over one second within 20 pixels opens editing, and every edit path works only while
 * canEdit is true.
 */
package com.oblator.adater;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblator.base.RxBaseActivity;
import com.oblator.model.Scene;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.SwipeMenuView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.trello.rxlifecycle.ActivityEvent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class SceneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed by Scene.getImgId(), so image ids must lie from 0 to 17 for the 18 pictures listed.
     */
    private int[] sceneImageIds = {R.raw.scenepic1, R.raw.scenepic2, R.raw.scenepic3, R.raw.scenepic4, R.raw.scenepic5, R.raw.scenepic6, R.raw.scenepic7, R.raw.scenepic8, R.raw.scenepic9, R.raw.scenepic10, R.raw.scenepic11, R.raw.scenepic12, R.raw.scenepic13, R.raw.scenepic14, R.raw.scenepic15, R.raw.scenepic16, R.raw.scenepic17, R.raw.scenepic18};
    private Context context;
    private List<Scene> scenes;
    private SceneActionListener listener;
    private boolean dragging = false;
    /**
     * When false, the edit icon is hidden, swiping is disabled and the icon, button and long-press
     * edit paths return early. setCanEdit does not rebind, so rows already shown keep their old
     * state until they are bound again.
     */
    private boolean canEdit = true;

    /**
     * Returns the list the adapter itself reads, so changes made through it show after a notify
     * call.
     */
    public final List<Scene> getScenes() {
        return scenes;
    }

    public final boolean getCanEdit() {
        return canEdit;
    }

    public final void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    private TimeInterpolator interpolator;

    public SceneListAdapter(Context context, List<Scene> scenes, SceneActionListener listener) {
        this.context = context;
        this.scenes = scenes;
        // A null list becomes empty, so getItemCount and binding never see null.
        if (this.scenes == null) {
            this.scenes = new ArrayList<>();
        }
        this.listener = listener;

        interpolator = new DecelerateInterpolator();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.scene_item_layout, parent, false);
        return new SceneViewHolder(view);
    }

    /**
     * Cleared by a scene tap and set again only by resetSelection or resetAfterDelay; while false,
     * the touch listener swallows every event on the picture area.
     */
    public boolean clickable = true;
    /**
     * Adapter position whose row shows the spinner, or -1 for none.
     */
    private int selectedPosition = -1;
    /**
     * The check mark is matched by name rather than position, and neither reset clears it, so it
     * stays on the last chosen scene.
     */
    private String selectedSceneName = null;

    public final void resetSelection() {
        clickable = true;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Waits on an io thread until two seconds have passed since the last scene tap, then unlocks
     * on the main thread. The chain ends when the activity is destroyed, and the context must be
     * an RxBaseActivity for the cast to work.
     */
    public final void resetAfterDelay() {
        DeviceUtils.init();
        Observable.just(true).compose(((RxBaseActivity) context).bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(rx.schedulers.Schedulers.io()).flatMap(new Func1<Boolean, Observable<?>>() {
            @Override
            public Observable<?> call(Boolean aBoolean) {
                // Polls every 500 ms. Example: a call 300 ms after a tap checks at 300, 800, 1300
                // and 1800 ms, then exits at 2300 ms. A lastClickTime of 0 exits at once.
                while (System.currentTimeMillis() - lastClickTime < 2000) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return Observable.just(true);
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if ((Boolean) aBoolean) {
                clickable = true;
                selectedPosition = -1;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Set on each accepted scene tap; resetAfterDelay measures its two-second wait from it.
     */
    private long lastClickTime = 0L;
    private long pendingTime = 0L;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SceneViewHolder) {
            new StringBuilder("adapter_canedit:").append(canEdit);
            DeviceUtils.init();
            Scene scene = scenes.get(position);
            int imgId = scene.getImgId();
            SceneViewHolder sceneHolder = (SceneViewHolder) holder;
            QMUIRadiusImageView view = sceneHolder.iconView;
            Glide.with(context).load(Integer.valueOf(sceneImageIds[imgId])).fitCenter().dontAnimate().into(view);
            sceneHolder.nameText.setText(scene.getSceneName());
            sceneHolder.deviceNumText.setText("" + scene.getCount());
            // Each control carries the bound position in its tag, and the handlers below read it
            // when clicked. The handlers are replaced on every bind, so a recycled row acts for
            // its current scene.
            sceneHolder.imageLayout.setTag(position);
            sceneHolder.topButton.setTag(position);
            sceneHolder.editButton.setTag(position);
            sceneHolder.editImage.setTag(position);
            // Ignored while locked. Otherwise it records the selection and the time, locks,
            // informs the listener and rebinds so the spinner and check mark appear.
            sceneHolder.imageLayout.setOnClickListener(view1 -> {
                if (!clickable) {
                    return;
                }
                selectedPosition = (int) view1.getTag();
                selectedSceneName = scenes.get(selectedPosition).getSceneName();
                clickable = false;
                lastClickTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onSceneClick(scene);
                }
                DeviceUtils.init();
                notifyDataSetChanged();
            });
            // Closes the swipe menu before handing the edit to the listener.
            sceneHolder.editImage.setOnClickListener(view1 -> {
                if (!canEdit) {
                    return;
                }
                int position1 = (int) view1.getTag();
                sceneHolder.swipeMenu.closeMenu();
                if (listener != null) {
                    listener.onEditClick(position1, scene, (SceneViewHolder) holder);
                }
            });

            // The long click is consumed here because the touch listener below decides long
            // presses itself.
            sceneHolder.imageLayout.setOnLongClickListener(ConsumingLongClickListener.INSTANCE);
            // A locked adapter returns true, so neither the press animation nor the click runs. A
            // down shrinks the picture to 0.9 over 200 ms.
            sceneHolder.imageLayout.setOnTouchListener((v, event) -> {
                if (!clickable) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        touchDownX = (int) event.getX();
                        touchDownY = (int) event.getY();
                        if (v == ((SceneViewHolder) holder).imageLayout) {
                            v.animate().setDuration(200).scaleX(0.9f).scaleY(0.9f).setInterpolator(interpolator);
                        }
                        break;
                    // Example: a down at (100,100) and an up at (110,95) after 1200 ms is a long
                    // press; the same up after 800 ms, or 30 px away, is not.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //判断是否长按 需要判断touch移动的像素距离并且持续的时间
                        if (isMove(touchDownX, touchDownY, event.getX(), event.getY()) && (System.currentTimeMillis() - touchDownTime > 1000)) {
                            isLongClick = true;
                        } else {
                            isLongClick = false;
                        }
                        new StringBuilder("isLongClick:").append(isLongClick);
                        DeviceUtils.init();
                        if (v == ((SceneViewHolder) holder).imageLayout) {
                            // Returning true hides the up event from the view, so no click fires.
                            // Editing starts only once the 100 ms scale-back ends.
                            if (isLongClick) {
                                v.animate().setDuration(100).scaleX(1f).scaleY(1f).setInterpolator(interpolator).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // The flag is cleared here. The listener stays on this
                                        // view's animator for its later animations, and those then
                                        // see the flag false and do nothing.
                                        if (isLongClick) {
                                            isLongClick = false;
                                            if (!getCanEdit()) {
                                                return;
                                            }

                                            int position = (int) v.getTag();
                                            if (listener != null) {
                                                listener.onEditClick(position, scene, (SceneViewHolder) holder);
                                            }
                                        }

                                    }
                                });
                                return true;
                            } else {
                                v.animate().setDuration(200).scaleX(1).scaleY(1).setInterpolator(interpolator);

                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the view handle the event too, so a short tap still reaches
                // the click handler.
                return false;
            });

            // Moving a scene to the top is not gated by canEdit.
            sceneHolder.topButton.setOnClickListener(view13 -> {
                int position12 = (int) view13.getTag();
                ((SceneViewHolder) holder).swipeMenu.closeMenu();
                if (listener != null) {
                    listener.onTopClick(position12, scene);
                }
            });
            sceneHolder.editButton.setOnClickListener(view12 -> {
                if (!canEdit) {
                    return;
                }
                int position1 = (int) view12.getTag();
                sceneHolder.swipeMenu.closeMenu();
                if (listener != null) {
                    listener.onEditClick(position1, scene, (SceneViewHolder) holder);
                }
            });
            // Only the row at selectedPosition shows the spinner; every other bound row hides it,
            // which also clears recycled rows.
            if (selectedPosition == position) {
                AVLoadingIndicatorView loadingIndicator = sceneHolder.loadingIndicator;
                if (loadingIndicator != null) {
                    DeviceUtils.init();
                    loadingIndicator.setVisibility(View.VISIBLE);
                    loadingIndicator.show();
                }
            } else {
                AVLoadingIndicatorView loadingIndicator = sceneHolder.loadingIndicator;
                if (loadingIndicator != null) {
                    loadingIndicator.setVisibility(View.INVISIBLE);
                    loadingIndicator.hide();
                }
            }
            // equals is called on the scene's own name, so names are expected to be non-null.
            if (scene.getSceneName().equals(selectedSceneName)) {
                sceneHolder.checkImage.setVisibility(View.VISIBLE);
            } else {
                sceneHolder.checkImage.setVisibility(View.INVISIBLE);
            }
            // Both branches apply the same settings, so the edit icon and swiping depend only on
            // canEdit.
            if (clickable) {
                if (!canEdit) {
                    sceneHolder.editImage.setVisibility(View.INVISIBLE);
                    sceneHolder.swipeMenu.setSwipeEnable(false);
                } else {
                    sceneHolder.editImage.setVisibility(View.VISIBLE);
                    sceneHolder.swipeMenu.setSwipeEnable(true);
                }
            } else {
                if (!canEdit) {
                    sceneHolder.editImage.setVisibility(View.INVISIBLE);
                    sceneHolder.swipeMenu.setSwipeEnable(false);
                } else {
                    sceneHolder.editImage.setVisibility(View.VISIBLE);
                    sceneHolder.swipeMenu.setSwipeEnable(true);
                }
            }
        }
    }


    // true while the touch stayed within 20 pixels of where it went down
    private boolean isMove(int touchDownX, int touchDownY, float x, float y) {
        // A drift of exactly 20 pixels still counts as staying in place, since only values over 20
        // fail.
        return !(Math.abs(touchDownX - x) > 20 || Math.abs(touchDownY - y) > 20);
    }

    /**
     * Adapter-level fields shared by every row, so they track one touch at a time.
     */
    private boolean isLongClick = false;
    int touchDownX = 0;
    int touchDownY = 0;
    long touchDownTime = 0;

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    /**
     * Looks up each child view once per holder and rounds the picture corners by 8 dp.
     */
    public static final class SceneViewHolder extends RecyclerView.ViewHolder {
        public QMUIRadiusImageView iconView;
        public TextView nameText;
        public RelativeLayout imageLayout;
        public TextView deviceNumText;
        ImageView editImage;
        SwipeMenuView swipeMenu;
        Button editButton;
        Button topButton;
        AVLoadingIndicatorView loadingIndicator;
        ImageView checkImage;

        public SceneViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.scene_icon);
            iconView.setCornerRadius(QMUIDisplayHelper.dp2px(itemView.getContext(), 8));
            nameText = itemView.findViewById(R.id.scene_name);
            imageLayout = itemView.findViewById(R.id.scene_img);
            deviceNumText = itemView.findViewById(R.id.scene_item_device_num);
            editImage = itemView.findViewById(R.id.scene_edit_img);
            swipeMenu = itemView.findViewById(R.id.swipe_content);
            editButton = itemView.findViewById(R.id.scene_item_edit);
            topButton = itemView.findViewById(R.id.scene_item_top);
            loadingIndicator = itemView.findViewById(R.id.scene_anim);
            checkImage = itemView.findViewById(R.id.check_img);
        }
    }

    /**
     * In each callback, i is the adapter position taken from the clicked view's tag.
     */
    public interface SceneActionListener {
        void onTopClick(int i, Scene scene);

        void onEditClick(int i, Scene scene, SceneViewHolder sceneViewHolder);

        void onSceneClick(Scene scene);

    }
}
