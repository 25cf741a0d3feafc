/*
 * Shows Switch device records in a RecyclerView, one row each, as up to three tappable channels or
 * as a dimmer slider, curtain slider, IR panel or solar panel chosen by the record's kind code.
 * onBindViewHolder decodes the record's value into lit icons. applyLayerStyle then paints each
 * channel's background, divider and fan rotation, and applyItemColor tints the status dots. Taps,
 * long presses and slider moves read the row position from the view tag and report to a
 * DeviceItemListener. A scene tap in handleItemAction leaves sceneIndex and sceneClickPending set,
 * so the next bind of that row starts a timer-driven loading animation, and startRefresh debounces
 * full rebinds through the page's Handler.
 */
package com.oblator.adater;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblator.data.SwitchDao;
import com.oblator.jpush.CommonUtils;
import com.oblator.model.Switch;
import com.oblator.module.common.MySeekBar;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.recycleview.ItemMoveListener;
import com.oblator.utils.views.CustomSeekBar;
import com.oblator.utils.views.DownloadLoadingView;
import com.oblator.utils.views.RollTextView;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Rows are looked up by adapter position in switches on every bind and every tap, so the list
 * handed in, or set later, must keep those positions valid until the rows are rebound. The
 * ItemMoveListener callbacks change nothing and onItemMove answers false, so row order comes only
 * from the list the caller supplies.
 */
public final class DeviceNewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemMoveListener {


    // 默认主颜色
    public static int primaryColor = Color.parseColor("#88D1CC");
    // 当前点击位置
    private int selectedPos;
    // 当前点击的按键序号
    private int pendingAction;
    // 选中颜色值
    private int highlightColor;
    // 窗帘进度值
    private byte dimmerValue;
    /**
     * Per-corner radii in the eight-value x/y pair layout that GradientDrawable.setCornerRadii
     * takes (top-left, top-right, bottom-right, bottom-left). All four arrays are built in the
     * constructor from the same x8 dimension, and this one rounds only the two left corners.
     */
    private float[] leftCornerRadii;
    /**
     * Same layout as leftCornerRadii, rounding only the top-right and bottom-right corners.
     */
    private float[] rightCornerRadii;
    /**
     * All eight radii are zero, giving square corners on every side.
     */
    private float[] noCornerRadii;
    /**
     * Every corner is rounded with the x8 radius.
     */
    private float[] allCornerRadii;
    /**
     * First element of the array from MYApplication.getScreenSize(), read once in the constructor
     * and not refreshed afterwards.
     */
    private int screenWidth;
    // 红外设备温度
    private int irValue;
    // 延迟刷新任务
    private Runnable refreshRunnable = new Runnable() {
        // Runs on the Handler's thread once the 200 ms delay from startRefresh ends. It calls
        // DeviceUtils.init() and then rebinds every row, so icons, backgrounds, dots and scene
        // loading views all redraw from the current switches list.
        @Override
        public final void run() {
            DeviceUtils.init();
            notifyDataSetChanged();
        }
    };
    /**
     * Set to -1 in the constructor, and again in handleItemAction each time the press animation
     * plays.
     */
    private int animPos;
    public boolean editMode = false;
    /**
     * Public so the owning page can read or set it between gestures. The tap, long-press,
     * more-button and slider value handlers all set it to false before they call the listener.
     */
    public boolean touchHandled;
    // 所属页面的handler
    private Handler handler;
    /**
     * Application instance, used by the constructor to read the screen size.
     */
    MYApplication app;
    TimeInterpolator decelerateInterpolator;
    TimeInterpolator linearInterpolator = new LinearInterpolator();
    private ScaleAnimation pulseAnimation;
    private boolean pendingRefresh;
    /**
     * True from the moment startSceneLoading starts a timer until the loading view's detach
     * callback resets it. While it is true, handleItemAction drops taps on scene rows and a second
     * startSceneLoading call returns at once, so only one loading run exists at a time.
     */
    boolean sceneRunning;
    /**
     * Public flag set by handleItemAction on an accepted scene tap. onBindViewHolder starts the
     * loading animation only while it is true and the bound row is selectedPos. The detach
     * callback in startSceneLoading clears it.
     */
    public boolean sceneClickPending;
    /**
     * Column 0, 1 or 2 of the last accepted scene tap, or -1 before any. In onBindViewHolder it
     * picks loadingView1, 2 or 3, and any other value starts no animation.
     */
    private int sceneIndex;
    /**
     * True for 100 ms after markScreenChanged, then cleared by the runnable that method posts.
     */
    private boolean screenChanged;
    boolean isActive = true;
    /**
     * Reset to 0 each time startSceneLoading begins a run.
     */
    int loadingProgress;
    /**
     * Holds the timer from the latest startSceneLoading call. stopSceneTimer and the loading
     * view's detach callback both cancel whichever timer this field holds at that moment.
     */
    Timer refreshTimer;
    private boolean dragEnabled;
    /**
     * The constructor replaces a null list with an empty one. setSwitches stores the given
     * reference as is, and getItemCount and getItemViewType both treat null as empty.
     */
    private List<Switch> switches;
    private HashMap<String, ObjectAnimator> animatorCache;
    /**
     * When true, the tap, long-press, more-button and slider value handlers return before touching
     * selectedPos or the listener; a long press is still consumed. Dimmer touch start and end are
     * forwarded regardless.
     */
    private boolean clickDisabled;
    /**
     * May be null, and each callback site checks it before use.
     */
    DeviceItemListener listener;
    private int pendingCount;
    /**
     * The constructor's context. Drawables, colors and dimensions are resolved through it, and
     * startSceneLoading casts it to Activity to reach the UI thread.
     */
    private Context context;
    /**
     * Created once from context, then reused by onCreateViewHolder for every row.
     */
    private LayoutInflater inflater;
    private int iconCount;
    ObjectAnimator loadingAnimator;
    private int scrollOffset;

    /**
     * One instance shared by all dimmer rows. The row is recovered from the seek bar's tag, which
     * onBindViewHolder rewrites with the current position on each bind, so a recycled bar reports
     * the row it now shows.
     */
    private CustomSeekBar.ProgressListener dimmerChangeListener = new CustomSeekBar.ProgressListener() {
        @Override
        public final void onProgressChanged(CustomSeekBar bar, int progress) {
            // The tag is the Integer position that onBindViewHolder sets before attaching this
            // listener.
            int pos = (Integer) bar.getTag();
            StringBuilder sb = new StringBuilder();
            sb.append("dimmerPos:").append(pos);
            DeviceUtils.init();
            if (clickDisabled) {
                return;
            }
            touchHandled = false;
            // Only progress above 9 marks the row as selected, so a value from 0 to 9 is still
            // reported but selectedPos stays put. For example 10 selects the row and 9 does not.
            if (progress > 9) {
                selectedPos = pos;
            }
            if (listener != null) {
                // The view holder caps the bar at 100, so the byte cast keeps the value intact.
                // The record is fetched afresh from switches by position rather than captured at
                // bind time.
                listener.onDimmerValueChanged(pos, (byte) progress, switches.get(pos));
            }
        }

        // Forwards the dimmer bar's touch state change to the page, ignoring clickDisabled.
        @Override
        public final void onTouchingChanged(boolean tracking) {
            if (listener != null) {
                listener.onTrackingChanged(tracking);
            }
        }
    };

    /**
     * Shared by every row's more button. Like a long press, it reports onSwitchClick for the row
     * rather than a column action, so no press animation or scene bookkeeping happens.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            int pos = (Integer) view.getTag();
            if (clickDisabled) {
                return;
            }
            selectedPos = pos;
            touchHandled = false;
            if (listener != null) {
                listener.onSwitchClick(pos, switches.get(pos));
            }
        }
    };

    /**
     * Does the same as moreClickListener from any channel, dimmer, curtain or IR area. It returns
     * true in every case, disabled included, so the long press is always consumed and no click
     * follows it.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View view) {
            int pos = (Integer) view.getTag();
            if (clickDisabled) {
                return true;
            }
            selectedPos = pos;
            touchHandled = false;
            if (listener != null) {
                listener.onSwitchClick(pos, switches.get(pos));
            }
            return true;
        }
    };

    /**
     * Each column's click carries a fixed action index: 0 for the left layout; 1 for the middle
     * layout and the solar, dimmer, curtain and IR areas; 2 for the right layout. handleItemAction
     * passes it on as the action and, for scene kinds, stores it as sceneIndex.
     */
    private View.OnClickListener firstItemClickListener = view -> handleItemAction(view, (Integer) view.getTag(), 0);
    private View.OnClickListener middleItemClickListener = view -> handleItemAction(view, (Integer) view.getTag(), 1);
    private View.OnClickListener rightItemClickListener = view -> handleItemAction(view, (Integer) view.getTag(), 2);

    /**
     * Drag callbacks from ItemMoveListener. Selection and dismissal are ignored and onItemMove
     * returns false, so no move is reported as handled.
     */
    @Override
    public final void onItemSelected(int position) {
    }

    @Override
    public final void onItemDismiss(int position) {
    }

    @Override
    public final boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    /**
     * 获取按钮列表 (Getter and Setter)
     */
    public final List<Switch> getSwitches() {
        return switches;
    }

    public final void setSwitches(List<Switch> switches) {
        // Stores the reference without notifying RecyclerView. The caller must follow with
        // notifyDataSetChanged or startRefresh for rows to show the new list, and a null passed
        // here skips the constructor's empty-list replacement.
        this.switches = switches;
    }

    /**
     * Clears any rotation or press animation on the row and its three channel icons before the
     * holder is reused. Without this, a fan spin started for a heating row could keep running on
     * the next record bound to the same holder.
     */
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        if (viewHolder instanceof ItemViewHolder) {
            viewHolder.itemView.clearAnimation();
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            itemViewHolder.light1.clearAnimation();
            itemViewHolder.light2.clearAnimation();
            itemViewHolder.light3.clearAnimation();
        }
    }

    /**
     * Picks one of three rotation resources by the requested duration: up to 500 gives img_rotate,
     * up to 1000 gives img_rotate1000, and anything longer gives img_rotate2000. For example,
     * applyLayerStyle passes 1000 for the middle column, which picks img_rotate1000. The number
     * only selects the resource; the timing comes from the resource itself. A null view does
     * nothing.
     */
    private void startFanAnimation(ImageView imageView, long duration) {
        if (imageView == null) {
            return;
        }
        int animId = R.anim.img_rotate;
        if (duration <= 500) {
            animId = R.anim.img_rotate;
        } else if (duration <= 1000) {
            animId = R.anim.img_rotate1000;
        } else {
            animId = R.anim.img_rotate2000;
        }
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, animId);
        // Replaces whatever interpolator the resource declares, so the spin runs at constant
        // speed.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // 启动动画
        imageView.startAnimation(rotateAnimation);
    }

    /**
     * Static because it reads no adapter state. It clears any animation on the icon, including a
     * press animation, and ignores a null view.
     */
    private static void stopFanAnimation(ImageView img) {
        if (img == null) {
            return;
        }
        // 停止动画
        img.clearAnimation();
        StringBuilder sb = new StringBuilder();
        sb.append("stopFanAnimation,view:").append(img);
        DeviceUtils.init();
    }

    /**
     * 设置所属页面的handler
     */
    public final void setHandler(Handler handler) {
        // startRefresh does nothing until a handler has been set here.
        this.handler = handler;
    }

    /**
     * 延迟刷新列表
     */
    public final void startRefresh() {
        // Debounce: each call drops everything pending on the handler, then queues one refresh 200
        // ms out. Three calls 50 ms apart therefore give a single rebind, 200 ms after the last
        // call.
        if (handler != null) {
            // A null token removes all callbacks and messages, so other work posted to this page
            // handler is cancelled along with the earlier refresh.
            handler.removeCallbacksAndMessages(null);
            StringBuilder sb = new StringBuilder();
            sb.append("start_r:").append(refreshRunnable);
            DeviceUtils.init();
            handler.postDelayed(refreshRunnable,  200);
        }
    }

    /**
     * A null list is replaced with an empty one, so getItemCount and position lookups work from
     * the start. The pulse scales from 0.8 to 1.1 about the centre for 100 ms. It repeats twice in
     * reverse mode, giving three passes over 300 ms.
     */
    public DeviceNewListAdapter(Context context, List<Switch> switches, DeviceItemListener listener) {
        // -1 in selectedPos, pendingAction, animPos and sceneIndex means nothing has been tapped
        // yet; no bound position ever equals -1.
        this.selectedPos = -1;
        this.pendingAction = -1;
        this.highlightColor = Color.parseColor("#40FFFFFF");
        this.dimmerValue = 0;
        this.pulseAnimation = new ScaleAnimation(0.8f, 1.1f, 0.8f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.animPos = -1;
        this.screenWidth = 0;
        this.sceneIndex = -1;
        this.animatorCache = null;
        this.context = context;
        this.switches = switches;
        if (this.switches == null) {
            this.switches = new ArrayList<>();
        }
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.pulseAnimation.setDuration(100L);
        this.pulseAnimation.setRepeatCount(2);
        this.pulseAnimation.setRepeatMode(Animation.REVERSE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 保存透明度
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 允许内存回收
        options.inPurgeable = true;
        // 允许输入共享
        options.inInputShareable = true;
        this.decelerateInterpolator = new DecelerateInterpolator();
        // Reaches the application through MYApplication.getAppContext(), so the cast requires the
        // process's application object to be a MYApplication.
        this.app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        int[] size = this.app.getScreenSize();
        this.screenWidth = size[0];
        // This one radius from the x8 dimension feeds all four radius arrays below.
        float radius = context.getResources().getDimension(R.dimen.x8);
        this.leftCornerRadii = new float[]{radius, radius, 0.0f, 0.0f, 0.0f, 0.0f, radius, radius};
        this.rightCornerRadii = new float[]{0.0f, 0.0f, radius, radius, radius, radius, 0.0f, 0.0f};
        this.noCornerRadii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        this.allCornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        // Overwrites the static primaryColor for every adapter instance, falling back to rgb(172,
        // 190, 209) when the preference is unset. The field initializer's value only applies until
        // the first adapter is built.
        primaryColor = PrefUtils.getInt("main_pg_color", Color.rgb(172, 190, 209));
    }

    /**
     * Every view type inflates the same row layout, so the 0, 1 or 2 from getItemViewType only
     * decides which recycling pool a holder comes from.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.new_device_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Decides which status dots, or the camera settings icon, are shown. Hidden kinds use the
     * state of their main record, found by this record's mac with its last character removed, so
     * the mac must be at least one character long. If no main record is found, the record's own
     * state is used.
     */
    private static void updateItemVisibility(View dot1, View dot2, View dot3, ImageView settingImg, Switch swtich) {
        int switchState;
        if (swtich == null) {
            return;
        }
        switchState = swtich.getSwtichState();
        // 判断是否是隐藏类型
        if (DeviceUtils2.isHiddenKind(swtich.getSwtichKind())) {
            String hideAreaMac = swtich.getSwtichMac();
            hideAreaMac = hideAreaMac.substring(0, hideAreaMac.length() - 1);
            // 获取主区域
            Switch mainAreaSwitch = SwitchDao.getInstance().getSwitchByMac(hideAreaMac);
            if (mainAreaSwitch != null) {
                switchState = mainAreaSwitch.getSwtichState();
            }
        }
        // Kinds 12 and 20 show only the settings icon and hide all three dots.
        if (swtich.getSwtichKind() == 12 || swtich.getSwtichKind() == 20) {
            // 只显示右侧设置按钮
            dot1.setVisibility(View.GONE);
            dot2.setVisibility(View.GONE);
            dot3.setVisibility(View.GONE);
            settingImg.setVisibility(View.VISIBLE);
        } else {
            settingImg.setVisibility(View.GONE);
            // Alarm kinds below version 10122 show three dots even in state 7. For other records,
            // state 7 hides the third dot and any other state shows all three.
            if (DeviceUtils2.isAlarmKind(swtich.getSwtichKind()) && swtich.getVersion() < 10122) {
                dot1.setVisibility(View.VISIBLE);
                dot2.setVisibility(View.VISIBLE);
                dot3.setVisibility(View.VISIBLE);
            } else if (switchState == 7) {
                dot1.setVisibility(View.VISIBLE);
                dot2.setVisibility(View.VISIBLE);
                dot3.setVisibility(View.GONE);
            } else {
                dot1.setVisibility(View.VISIBLE);
                dot2.setVisibility(View.VISIBLE);
                dot3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds one row in three passes. The kind switch sets visible layouts, gang count and icons
     * from the value. The next block chooses which column backgrounds are activated and whether
     * the row counts as on. The last part refreshes names, tags and listeners and starts a pending
     * scene loading animation. The bind writes back to the record through setGangKind, and for
     * kind 12 through setSwtichState, so those fields reflect the last display.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        StringBuilder sb = new StringBuilder();
        sb.append("-").append(position);
        DeviceUtils.init();
        if (viewHolder instanceof ItemViewHolder) {
            final Switch swtich = switches.get(position);
            // Narrowed to a signed byte, so raw values above 127 become negative; 200 becomes -56.
            // The >= thresholds below then treat such values as low. Masks with 128 still see bit
            // 7 because the byte sign-extends, so -56 & 128 is 128.
            byte value = (byte) swtich.getSwitchValue();
            final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            // Sets dot visibility only; their colors are set later by applyItemColor, once itemOn
            // is known.
            updateItemVisibility(itemViewHolder.dot1, itemViewHolder.dot2, itemViewHolder.dot3, itemViewHolder.camSettingImg, swtich);
            boolean itemOn = false;
            // A record for which isFlag1Enabled(isPushFlag()) holds shows the lock icon. The same
            // test disables the dimmer and curtain sliders below and skips the press animation in
            // handleItemAction.
            if (DeviceUtils.isFlag1Enabled(swtich.isPushFlag())) {
                itemViewHolder.lockImg.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.lockImg.setVisibility(View.GONE);
            }
            int swtichKind = swtich.getSwtichKind();
            // Three-channel and scene kinds show both dividers and clear the middle layout's side
            // margins. Two-channel kinds show only the first divider. All others show no divider
            // and give the middle layout an x4 margin on each side.
            if (DeviceUtils2.isThreeChannelKind(swtichKind) || DeviceUtils2.isSceneKind(swtichKind)) {
                itemViewHolder.divide1.setVisibility(View.VISIBLE);
                itemViewHolder.divide2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemViewHolder.layout2.getLayoutParams();
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                itemViewHolder.layout2.setLayoutParams(layoutParams);
            } else if (DeviceUtils2.isTwoChannelKind(swtichKind)) {
                itemViewHolder.divide1.setVisibility(View.VISIBLE);
                itemViewHolder.divide2.setVisibility(View.GONE);
            } else {
                // 本地化左右间隙
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) itemViewHolder.layout2.getLayoutParams();
                layoutParams2.leftMargin = (int) context.getResources().getDimension(R.dimen.x4);
                layoutParams2.rightMargin = (int) context.getResources().getDimension(R.dimen.x4);
                itemViewHolder.layout2.setLayoutParams(layoutParams2);
                itemViewHolder.divide1.setVisibility(View.GONE);
                itemViewHolder.divide2.setVisibility(View.GONE);
            }
            // Scene kinds set loading visibility per channel in their own case. Every other kind
            // hides all three here, so a holder reused from a scene row does not keep a spinner.
            if (!DeviceUtils2.isSceneKind(swtichKind)) {
                itemViewHolder.loadingView1.setVisibility(View.GONE);
                itemViewHolder.loadingView2.setVisibility(View.GONE);
                itemViewHolder.loadingView3.setVisibility(View.GONE);
            }
            // The solar and IR panels are shown or hidden before the kind switch. The switch then
            // hides the three channel layouts for kind 106 and for kinds 6, 62 and 81.
            if (swtichKind == 106) {
                itemViewHolder.solarLayout.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.solarLayout.setVisibility(View.GONE);
            }
            if (DeviceUtils2.isIrKind(swtichKind)) {
                itemViewHolder.irLayout.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.irLayout.setVisibility(View.GONE);
            }
            // 按设备类型设置各按键的显示和图标
            switch (swtichKind) {
                // Three-channel kinds: bits 0, 1 and 2 of value light the left, middle and right
                // icons independently, so value 5 lights left and right and leaves the middle
                // dark. A non-zero custom image id gets its lit or unlit resource from
                // DeviceUtils2, and id 0 uses the built-in icon.
                case 3:
                case 59:
                case 76:
                case 85:
                case 163:
                    swtich.setGangKind(3);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout1.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.VISIBLE);
                    itemViewHolder.text3.setVisibility(View.VISIBLE);
                    itemViewHolder.light3.setVisibility(View.VISIBLE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    if ((value & 1) != 0) {
                        int imgId5 = swtich.getImageId1();
                        if (imgId5 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceicon1);
                        } else {
                            int imgRes5 = DeviceUtils2.getDeviceIconRes1(imgId5);
                            itemViewHolder.light1.setImageResource(imgRes5);
                        }
                    } else {
                        int imgId6 = swtich.getImageId1();
                        if (imgId6 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            int imgRes6 = DeviceUtils2.getDeviceIconBRes1(imgId6);
                            itemViewHolder.light1.setImageResource(imgRes6);
                        }
                    }
                    if ((value & 2) != 0) {
                        int imgId7 = swtich.getImageId2();
                        if (imgId7 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceicon1);
                        } else {
                            int imgRes7 = DeviceUtils2.getDeviceIconRes1(imgId7);
                            itemViewHolder.light2.setImageResource(imgRes7);
                        }
                    } else {
                        int imgId8 = swtich.getImageId2();
                        if (imgId8 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            int imgRes8 = DeviceUtils2.getDeviceIconBRes1(imgId8);
                            itemViewHolder.light2.setImageResource(imgRes8);
                        }
                    }
                    if ((value & 4) != 0) {
                        int imgId9 = swtich.getImageId3();
                        if (imgId9 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceicon1);
                        } else {
                            int imgRes9 = DeviceUtils2.getDeviceIconRes1(imgId9);
                            itemViewHolder.light3.setImageResource(imgRes9);
                        }
                    } else {
                        int imgId10 = swtich.getImageId3();
                        if (imgId10 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            int imgRes10 = DeviceUtils2.getDeviceIconBRes1(imgId10);
                            itemViewHolder.light3.setImageResource(imgRes10);
                        }
                    }
                    break;
                // Kinds 31, 87, 104 and 191 show only the middle layout, and bit 0 chooses its lit
                // or unlit icon.
                case 31:
                case 87:
                case 104:
                case 191:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("--").append(value);
                    DeviceUtils.init();
                    if ((value & 1) != 0) {
                        int imgId11 = swtich.getImageId2();
                        if (imgId11 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceicon13);
                        } else {
                            int imgRes11 = DeviceUtils2.getDeviceIconRes1(imgId11);
                            itemViewHolder.light2.setImageResource(imgRes11);
                        }
                    } else {
                        int imgId12 = swtich.getImageId2();
                        if (imgId12 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceiconb13);
                        } else {
                            int imgRes12 = DeviceUtils2.getDeviceIconBRes1(imgId12);
                            itemViewHolder.light2.setImageResource(imgRes12);
                        }
                    }
                    break;
                // Kind 5 treats value as a level, not a bitmask, and lights at most one icon: the
                // right from 100, the middle from 60, the left from 30, and none below 30. Value
                // 75 lights the middle. Negative bytes, from raw values above 127, land in the
                // none branch.
                case 5:
                    swtich.setGangKind(3);
                    itemViewHolder.layout1.setVisibility(View.VISIBLE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.VISIBLE);
                    itemViewHolder.text3.setVisibility(View.VISIBLE);
                    itemViewHolder.light3.setVisibility(View.VISIBLE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    StringBuilder sb19 = new StringBuilder();
                    sb19.append("-vaulue:").append(value);
                    DeviceUtils.init();
                    if (value >= 100) {
                        int imgId60 = swtich.getImageId1();
                        if (imgId60 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            int imgRes60 = DeviceUtils2.getDeviceIconBRes1(imgId60);
                            itemViewHolder.light1.setImageResource(imgRes60);
                        }
                        int imgId61 = swtich.getImageId2();
                        if (imgId61 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            int imgRes61 = DeviceUtils2.getDeviceIconBRes1(imgId61);
                            itemViewHolder.light2.setImageResource(imgRes61);
                        }
                        int imgId62 = swtich.getImageId3();
                        if (imgId62 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceicon24);
                            break;
                        } else {
                            int imgRes62 = DeviceUtils2.getDeviceIconRes1(imgId62);
                            itemViewHolder.light3.setImageResource(imgRes62);
                            break;
                        }
                    } else if (value >= 60) {
                        int imgId63 = swtich.getImageId1();
                        if (imgId63 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            int imgRes63 = DeviceUtils2.getDeviceIconBRes1(imgId63);
                            itemViewHolder.light1.setImageResource(imgRes63);
                        }
                        int imgId64 = swtich.getImageId2();
                        if (imgId64 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceicon23);
                        } else {
                            int imgRes64 = DeviceUtils2.getDeviceIconRes1(imgId64);
                            itemViewHolder.light2.setImageResource(imgRes64);
                        }
                        int imgId65 = swtich.getImageId3();
                        if (imgId65 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceiconb24);
                            break;
                        } else {
                            int imgRes65 = DeviceUtils2.getDeviceIconBRes1(imgId65);
                            itemViewHolder.light3.setImageResource(imgRes65);
                            break;
                        }
                    } else if (value >= 30) {
                        int imgId66 = swtich.getImageId1();
                        if (imgId66 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceicon22);
                        } else {
                            int imgRes66 = DeviceUtils2.getDeviceIconRes1(imgId66);
                            itemViewHolder.light1.setImageResource(imgRes66);
                        }
                        int imgId67 = swtich.getImageId2();
                        if (imgId67 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            int imgRes67 = DeviceUtils2.getDeviceIconBRes1(imgId67);
                            itemViewHolder.light2.setImageResource(imgRes67);
                        }
                        int imgId68 = swtich.getImageId3();
                        if (imgId68 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceiconb24);
                            break;
                        } else {
                            int imgRes68 = DeviceUtils2.getDeviceIconBRes1(imgId68);
                            itemViewHolder.light3.setImageResource(imgRes68);
                            break;
                        }
                    } else {
                        int imgId69 = swtich.getImageId1();
                        if (imgId69 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            int imgRes69 = DeviceUtils2.getDeviceIconBRes1(imgId69);
                            itemViewHolder.light1.setImageResource(imgRes69);
                        }
                        int imgId70 = swtich.getImageId2();
                        if (imgId70 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            int imgRes70 = DeviceUtils2.getDeviceIconBRes1(imgId70);
                            itemViewHolder.light2.setImageResource(imgRes70);
                        }
                        int imgId71 = swtich.getImageId3();
                        if (imgId71 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceiconb24);
                            break;
                        } else {
                            int imgRes71 = DeviceUtils2.getDeviceIconBRes1(imgId71);
                            itemViewHolder.light3.setImageResource(imgRes71);
                            break;
                        }
                    }
                // Same one-icon pattern as kind 5 on a smaller scale: the right from 3, the middle
                // at 2, the left at 1, and none at 0 or any negative value.
                case 19:
                case 61:
                case 78:
                    swtich.setGangKind(3);
                    itemViewHolder.layout1.setVisibility(View.VISIBLE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.VISIBLE);
                    itemViewHolder.text3.setVisibility(View.VISIBLE);
                    itemViewHolder.light3.setVisibility(View.VISIBLE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("-vaulue:").append(value);
                    DeviceUtils.init();
                    if (value >= 3) {
                        int imgId13 = swtich.getImageId1();
                        if (imgId13 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            int imgRes13 = DeviceUtils2.getDeviceIconBRes1(imgId13);
                            itemViewHolder.light1.setImageResource(imgRes13);
                        }
                        int imgId14 = swtich.getImageId2();
                        if (imgId14 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            int imgRes14 = DeviceUtils2.getDeviceIconBRes1(imgId14);
                            itemViewHolder.light2.setImageResource(imgRes14);
                        }
                        int imgId15 = swtich.getImageId3();
                        if (imgId15 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceicon24);
                            break;
                        } else {
                            int imgRes15 = DeviceUtils2.getDeviceIconRes1(imgId15);
                            itemViewHolder.light3.setImageResource(imgRes15);
                            break;
                        }
                    } else if (value >= 2) {
                        int imgId16 = swtich.getImageId1();
                        if (imgId16 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            int imgRes16 = DeviceUtils2.getDeviceIconBRes1(imgId16);
                            itemViewHolder.light1.setImageResource(imgRes16);
                        }
                        int imgId17 = swtich.getImageId2();
                        if (imgId17 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceicon23);
                        } else {
                            int imgRes17 = DeviceUtils2.getDeviceIconRes1(imgId17);
                            itemViewHolder.light2.setImageResource(imgRes17);
                        }
                        int imgId18 = swtich.getImageId3();
                        if (imgId18 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceiconb24);
                            break;
                        } else {
                            int imgRes18 = DeviceUtils2.getDeviceIconBRes1(imgId18);
                            itemViewHolder.light3.setImageResource(imgRes18);
                            break;
                        }
                    } else if (value > 0) {
                        int imgId19 = swtich.getImageId1();
                        if (imgId19 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceicon22);
                        } else {
                            int imgRes19 = DeviceUtils2.getDeviceIconRes1(imgId19);
                            itemViewHolder.light1.setImageResource(imgRes19);
                        }
                        int imgId20 = swtich.getImageId2();
                        if (imgId20 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            int imgRes20 = DeviceUtils2.getDeviceIconBRes1(imgId20);
                            itemViewHolder.light2.setImageResource(imgRes20);
                        }
                        int imgId21 = swtich.getImageId3();
                        if (imgId21 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceiconb24);
                            break;
                        } else {
                            int imgRes21 = DeviceUtils2.getDeviceIconBRes1(imgId21);
                            itemViewHolder.light3.setImageResource(imgRes21);
                            break;
                        }
                    } else {
                        int imgId22 = swtich.getImageId1();
                        if (imgId22 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            int imgRes22 = DeviceUtils2.getDeviceIconBRes1(imgId22);
                            itemViewHolder.light1.setImageResource(imgRes22);
                        }
                        int imgId23 = swtich.getImageId2();
                        if (imgId23 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            int imgRes23 = DeviceUtils2.getDeviceIconBRes1(imgId23);
                            itemViewHolder.light2.setImageResource(imgRes23);
                        }
                        int imgId24 = swtich.getImageId3();
                        if (imgId24 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceiconb24);
                            break;
                        } else {
                            int imgRes24 = DeviceUtils2.getDeviceIconBRes1(imgId24);
                            itemViewHolder.light3.setImageResource(imgRes24);
                            break;
                        }
                    }
                // These kinds always light exactly one icon: bit 0 lights the left, otherwise bit
                // 1 lights the middle, otherwise the right. Value 0 therefore lights the right
                // icon, and value 3 lights the left.
                case 8:
                case 64:
                case 80:
                case 86:
                case 99:
                case 168:
                    swtich.setGangKind(3);
                    itemViewHolder.layout1.setVisibility(View.VISIBLE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.VISIBLE);
                    itemViewHolder.light3.setVisibility(View.VISIBLE);
                    itemViewHolder.text3.setVisibility(View.VISIBLE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    if ((value & 1) != 0) {
                        int imgId25 = swtich.getImageId1();
                        if (imgId25 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceicon19);
                        } else {
                            int imgRes25 = DeviceUtils2.getDeviceIconRes1(imgId25);
                            itemViewHolder.light1.setImageResource(imgRes25);
                        }
                        int imgId26 = swtich.getImageId2();
                        if (imgId26 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceiconb20);
                        } else {
                            int imgRes26 = DeviceUtils2.getDeviceIconBRes1(imgId26);
                            itemViewHolder.light2.setImageResource(imgRes26);
                        }
                        int imgId27 = swtich.getImageId3();
                        if (imgId27 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceiconb21);
                            break;
                        } else {
                            int imgRes27 = DeviceUtils2.getDeviceIconBRes1(imgId27);
                            itemViewHolder.light3.setImageResource(imgRes27);
                            break;
                        }
                    } else if ((value & 2) != 0) {
                        int imgId28 = swtich.getImageId1();
                        if (imgId28 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceiconb19);
                        } else {
                            int imgRes28 = DeviceUtils2.getDeviceIconBRes1(imgId28);
                            itemViewHolder.light1.setImageResource(imgRes28);
                        }
                        int imgId29 = swtich.getImageId2();
                        if (imgId29 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceicon20);
                        } else {
                            int imgRes29 = DeviceUtils2.getDeviceIconRes1(imgId29);
                            itemViewHolder.light2.setImageResource(imgRes29);
                        }
                        int imgId30 = swtich.getImageId3();
                        if (imgId30 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceiconb21);
                            break;
                        } else {
                            int imgRes30 = DeviceUtils2.getDeviceIconBRes1(imgId30);
                            itemViewHolder.light3.setImageResource(imgRes30);
                            break;
                        }
                    } else {
                        int imgId31 = swtich.getImageId1();
                        if (imgId31 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceiconb19);
                        } else {
                            int imgRes31 = DeviceUtils2.getDeviceIconBRes1(imgId31);
                            itemViewHolder.light1.setImageResource(imgRes31);
                        }
                        int imgId32 = swtich.getImageId2();
                        if (imgId32 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceiconb20);
                        } else {
                            int imgRes32 = DeviceUtils2.getDeviceIconBRes1(imgId32);
                            itemViewHolder.light2.setImageResource(imgRes32);
                        }
                        int imgId33 = swtich.getImageId3();
                        if (imgId33 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceicon21);
                            break;
                        } else {
                            int imgRes33 = DeviceUtils2.getDeviceIconRes1(imgId33);
                            itemViewHolder.light3.setImageResource(imgRes33);
                            break;
                        }
                    }
                // Dimmer kinds hide the three channels, show the dimmer slider and report gang
                // count 0.
                case 4:
                case 60:
                case 66:
                case 77:
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.GONE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.VISIBLE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    // The tag is written here and again after setProgress, both times with the
                    // position that the shared dimmerChangeListener reads back.
                    itemViewHolder.dimmerSeek.setTag(position);
                    swtich.setGangKind(0);
                    // 9 matches setColorChangeValue(9) in the view holder. From level 9 upward the
                    // outline and text are white, below it dark grey.
                    if ((value & 127) >= 9) {
                        itemViewHolder.dimmerSeek.setOutLineColor(Color.WHITE, false);
                        itemViewHolder.dimmerSeek.setTextColor(Color.WHITE, false);
                    } else {
                        itemViewHolder.dimmerSeek.setOutLineColor(Color.DKGRAY, false);
                        itemViewHolder.dimmerSeek.setTextColor(Color.DKGRAY, false);
                    }
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("value:di:").append(value).append(",mac:").append(swtich.getSwtichMac());
                    DeviceUtils.init();
                    // Progress receives the signed byte, while the holder fixed the maximum at
                    // 100.
                    itemViewHolder.dimmerSeek.setProgress(value);
                    itemViewHolder.dimmerSeek.setTag(Integer.valueOf(position));
                    // A locked dimmer is disabled and gets no new listener. An unlocked one is
                    // enabled again and gets the shared listener, because the holder may have been
                    // disabled while showing a locked record.
                    if (DeviceUtils.isFlag1Enabled(swtich.isPushFlag())) {
                        itemViewHolder.dimmerSeek.setEnabled(false);
                        break;
                    } else {
                        itemViewHolder.dimmerSeek.setEnabled(true);
                        itemViewHolder.dimmerSeek.setOnProgressChangeL(dimmerChangeListener);
                        break;
                    }
                // Kind 12 shows one middle channel. Its icon comes from the unlit resource set
                // regardless of value, and its state is forced to 5 on the record during every
                // bind.
                case 12:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    swtich.setSwtichState(5);
                    int imgId34 = swtich.getImageId2();
                    if (imgId34 == 0) {
                        itemViewHolder.light2.setImageResource(R.drawable.camera_kind);
                        break;
                    } else {
                        int imgRes34 = DeviceUtils2.getDeviceIconBRes1(imgId34);
                        itemViewHolder.light2.setImageResource(imgRes34);
                        break;
                    }
                // Two-channel kinds use the outer layouts and hide the middle: bit 0 drives the
                // left icon and bit 1 the right. Value 2 lights only the right.
                case 2:
                case 58:
                case 75:
                case 84:
                case 98:
                case 162:
                    swtich.setGangKind(2);
                    itemViewHolder.layout2.setVisibility(View.GONE);
                    itemViewHolder.layout1.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.VISIBLE);
                    itemViewHolder.light3.setVisibility(View.VISIBLE);
                    itemViewHolder.text3.setVisibility(View.VISIBLE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    if ((value & 1) != 0) {
                        int imgId35 = swtich.getImageId1();
                        if (imgId35 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceicon1);
                        } else {
                            int imgRes35 = DeviceUtils2.getDeviceIconRes1(imgId35);
                            itemViewHolder.light1.setImageResource(imgRes35);
                        }
                    } else {
                        int imgId36 = swtich.getImageId1();
                        if (imgId36 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            int imgRes36 = DeviceUtils2.getDeviceIconBRes1(imgId36);
                            itemViewHolder.light1.setImageResource(imgRes36);
                        }
                    }
                    if ((value & 2) != 0) {
                        int imgId37 = swtich.getImageId3();
                        if (imgId37 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceicon1);
                            break;
                        } else {
                            int imgRes37 = DeviceUtils2.getDeviceIconRes1(imgId37);
                            itemViewHolder.light3.setImageResource(imgRes37);
                            break;
                        }
                    } else {
                        int imgId38 = swtich.getImageId3();
                        if (imgId38 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceiconb1);
                            break;
                        } else {
                            int imgRes38 = DeviceUtils2.getDeviceIconBRes1(imgId38);
                            itemViewHolder.light3.setImageResource(imgRes38);
                            break;
                        }
                    }
                // Scene kinds: bits 0 to 2 light the three icons. A lit channel also shows its
                // loading view while isSceneNeedRefresh is true, and an unlit channel always hides
                // its loading view.
                case 65:
                case 79:
                    swtich.setGangKind(3);
                    itemViewHolder.layout1.setVisibility(View.VISIBLE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.VISIBLE);
                    itemViewHolder.text3.setVisibility(View.VISIBLE);
                    itemViewHolder.light3.setVisibility(View.VISIBLE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    if ((value & 1) != 0) {
                        int imgId39 = swtich.getImageId1();
                        if (imgId39 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.scene1_on);
                            if (swtich.isSceneNeedRefresh()) {
                                itemViewHolder.loadingView1.setVisibility(View.VISIBLE);
                                DeviceUtils.init();
                            } else {
                                itemViewHolder.loadingView1.setVisibility(View.GONE);
                            }
                        } else {
                            int imgRes39 = DeviceUtils2.getDeviceIconRes1(imgId39);
                            if (swtich.isSceneNeedRefresh()) {
                                itemViewHolder.loadingView1.setVisibility(View.VISIBLE);
                            } else {
                                itemViewHolder.loadingView1.setVisibility(View.GONE);
                            }
                            itemViewHolder.light1.setImageResource(imgRes39);
                        }
                    } else {
                        itemViewHolder.loadingView1.setVisibility(View.GONE);
                        int imgId40 = swtich.getImageId1();
                        if (imgId40 == 0) {
                            itemViewHolder.light1.setImageResource(R.drawable.scene1);
                        } else {
                            int imgRes40 = DeviceUtils2.getDeviceIconBRes1(imgId40);
                            itemViewHolder.light1.setImageResource(imgRes40);
                        }
                    }
                    if ((value & 2) != 0) {
                        int imgId41 = swtich.getImageId2();
                        if (imgId41 == 0) {
                            if (swtich.isSceneNeedRefresh()) {
                                itemViewHolder.loadingView2.setVisibility(View.VISIBLE);
                            } else {
                                itemViewHolder.loadingView2.setVisibility(View.GONE);
                            }
                            itemViewHolder.light2.setImageResource(R.drawable.scene2_on);
                        } else {
                            int imgRes41 = DeviceUtils2.getDeviceIconRes1(imgId41);
                            if (swtich.isSceneNeedRefresh()) {
                                itemViewHolder.loadingView2.setVisibility(View.VISIBLE);
                            } else {
                                itemViewHolder.loadingView2.setVisibility(View.GONE);
                            }
                            itemViewHolder.light2.setImageResource(imgRes41);
                        }
                    } else {
                        itemViewHolder.loadingView2.setVisibility(View.GONE);
                        int imgId42 = swtich.getImageId2();
                        if (imgId42 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.scene2);
                        } else {
                            int imgRes42 = DeviceUtils2.getDeviceIconBRes1(imgId42);
                            itemViewHolder.light2.setImageResource(imgRes42);
                        }
                    }
                    if ((value & 4) != 0) {
                        int imgId43 = swtich.getImageId3();
                        if (imgId43 == 0) {
                            if (swtich.isSceneNeedRefresh()) {
                                itemViewHolder.loadingView3.setVisibility(View.VISIBLE);
                            } else {
                                itemViewHolder.loadingView3.setVisibility(View.GONE);
                            }
                            itemViewHolder.light3.setImageResource(R.drawable.scene3_on);
                            break;
                        } else {
                            int imgRes43 = DeviceUtils2.getDeviceIconRes1(imgId43);
                            if (swtich.isSceneNeedRefresh()) {
                                itemViewHolder.loadingView3.setVisibility(View.VISIBLE);
                            } else {
                                itemViewHolder.loadingView3.setVisibility(View.GONE);
                            }
                            itemViewHolder.light3.setImageResource(imgRes43);
                            break;
                        }
                    } else {
                        itemViewHolder.loadingView3.setVisibility(View.GONE);
                        int imgId44 = swtich.getImageId3();
                        if (imgId44 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.scene3);
                            break;
                        } else {
                            int imgRes44 = DeviceUtils2.getDeviceIconBRes1(imgId44);
                            itemViewHolder.light3.setImageResource(imgRes44);
                            break;
                        }
                    }
                // Kinds 32 and 88 show one middle channel, with bit 0 choosing the icon. Kind 32
                // is also excluded from the multi-column styling chain below.
                case 32:
                case 88:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    if ((value & 1) != 0) {
                        int imgId45 = swtich.getImageId2();
                        if (imgId45 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceicon28);
                            break;
                        } else {
                            int imgRes45 = DeviceUtils2.getDeviceIconRes1(imgId45);
                            itemViewHolder.light2.setImageResource(imgRes45);
                            break;
                        }
                    } else {
                        int imgId46 = swtich.getImageId2();
                        if (imgId46 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceiconb28);
                            break;
                        } else {
                            int imgRes46 = DeviceUtils2.getDeviceIconBRes1(imgId46);
                            itemViewHolder.light2.setImageResource(imgRes46);
                            break;
                        }
                    }
                // Single-channel kinds whose default icons come from DeviceUtils2 by kind code,
                // lit or disabled by bit 0, rather than from one fixed drawable.
                case 7:
                case 14:
                case 33:
                case 63:
                case 70:
                case 82:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    if ((value & 1) != 0) {
                        int imgId47 = swtich.getImageId2();
                        if (imgId47 == 0) {
                            itemViewHolder.light2.setImageResource(DeviceUtils2.getDeviceIconRes(swtich.getSwtichKind(), 1));
                            break;
                        } else {
                            int imgRes47 = DeviceUtils2.getDeviceIconRes1(imgId47);
                            itemViewHolder.light2.setImageResource(imgRes47);
                            break;
                        }
                    } else {
                        int imgId48 = swtich.getImageId2();
                        if (imgId48 == 0) {
                            itemViewHolder.light2.setImageResource(DeviceUtils2.getDisabledIconRes(swtich.getSwtichKind(), 1));
                            break;
                        } else {
                            int imgRes48 = DeviceUtils2.getDeviceIconBRes1(imgId48);
                            itemViewHolder.light2.setImageResource(imgRes48);
                            break;
                        }
                    }
                // Curtain kinds use the curtain seek bar with a 0 to 100 range. Unlike the dimmer,
                // its listener is built on each bind and captures that bind's position and record.
                case 16:
                case 72:
                    swtich.setGangKind(0);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.GONE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.VISIBLE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    itemViewHolder.curtainSeek.setMax(100);
                    itemViewHolder.curtainSeek.setProgress(value);
                    itemViewHolder.curtainSeek.setTag(Integer.valueOf(position));
                    // A locked curtain is disabled and gets no new listener. An unlocked one is
                    // enabled again first, because the holder may carry a bar disabled by an
                    // earlier locked record.
                    if (DeviceUtils.isFlag1Enabled(swtich.isPushFlag())) {
                        itemViewHolder.curtainSeek.setEnabled(false);
                        break;
                    } else {
                        itemViewHolder.curtainSeek.setEnabled(true);
                        itemViewHolder.curtainSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Only user drags are recorded, and a drag to 0 is stored as 1.
                                // The value goes into the adapter-wide dimmerValue, which all
                                // curtain rows share between drag and release.
                                if (fromUser) {
                                    if (progress == 0) {
                                        progress = 1;
                                    }
                                    dimmerValue = (byte) progress;
                                }
                            }

                            @Override
                            public final void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            // Only the release is reported, carrying the last dragged value;
                            // intermediate progress is never sent. clickDisabled blocks this
                            // report just as it blocks taps.
                            @Override
                            public final void onStopTrackingTouch(SeekBar seekBar) {
                                if (clickDisabled) {
                                    return;
                                }
                                touchHandled = false;
                                if (listener != null) {
                                    listener.onDimmerValueChanged(position, dimmerValue, swtich);
                                }
                            }
                        });
                        break;
                    }
                // Kind 20 shows a fixed icon from the unlit set, whatever the value.
                case 20:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    StringBuilder sb5 = new StringBuilder();
                    sb5.append("--").append(value);
                    DeviceUtils.init();
                    int imgId49 = swtich.getImageId2();
                    if (imgId49 == 0) {
                        itemViewHolder.light2.setImageResource(R.drawable.deviceiconb31);
                        break;
                    } else {
                        int imgRes49 = DeviceUtils2.getDeviceIconBRes1(imgId49);
                        itemViewHolder.light2.setImageResource(imgRes49);
                        break;
                    }
                // Kinds 21 and 22 show a fixed icon from the lit set, whatever the value.
                case 21:
                case 22:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    StringBuilder sb6 = new StringBuilder();
                    sb6.append("--").append(value);
                    DeviceUtils.init();
                    int imgId50 = swtich.getImageId2();
                    if (imgId50 == 0) {
                        itemViewHolder.light2.setImageResource(R.drawable.deviceicon27);
                        break;
                    } else {
                        int imgRes50 = DeviceUtils2.getDeviceIconRes1(imgId50);
                        itemViewHolder.light2.setImageResource(imgRes50);
                        break;
                    }
                // Kinds 50 to 56 and 68 show a fixed icon per kind in the middle channel. They
                // ignore both value and custom image ids.
                case 50:
                case 55:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    itemViewHolder.light2.setImageResource(R.drawable.ir_item_air);
                    break;
                case 51:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    itemViewHolder.light2.setImageResource(R.drawable.ir_item_tv);
                    break;
                case 52:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    itemViewHolder.light2.setImageResource(R.drawable.ir_item_dvb);
                    break;
                case 53:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    itemViewHolder.light2.setImageResource(R.drawable.ir_item_music);
                    break;
                case 54:
                case 56:
                case 68:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    itemViewHolder.light2.setImageResource(R.drawable.ir_item_custom);
                    break;
                // Kinds 1, 57, 74, 83, 97, 107 and 161 show one middle channel on bit 0, using the
                // same generic icon pair as the three-channel kinds.
                case 1:
                case 57:
                case 74:
                case 83:
                case 97:
                case 107:
                case 161:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    StringBuilder sb18 = new StringBuilder();
                    sb18.append("--").append(value);
                    DeviceUtils.init();
                    if ((value & 1) != 0) {
                        int imgId53 = swtich.getImageId2();
                        if (imgId53 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceicon1);
                            break;
                        } else {
                            int imgRes53 = DeviceUtils2.getDeviceIconRes1(imgId53);
                            itemViewHolder.light2.setImageResource(imgRes53);
                            break;
                        }
                    } else {
                        int imgId54 = swtich.getImageId2();
                        if (imgId54 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceiconb1);
                            break;
                        } else {
                            int imgRes54 = DeviceUtils2.getDeviceIconBRes1(imgId54);
                            itemViewHolder.light2.setImageResource(imgRes54);
                            break;
                        }
                    }
                // Kinds 103 and 114: bit 0 picks the thermostat on or off icon.
                case 103:
                case 114:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    StringBuilder sb7 = new StringBuilder();
                    sb7.append("--").append(value);
                    DeviceUtils.init();
                    if ((value & 1) != 0) {
                        int imgId55 = swtich.getImageId2();
                        if (imgId55 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.device_thermostat_on);
                            break;
                        } else {
                            int imgRes55 = DeviceUtils2.getDeviceIconRes1(imgId55);
                            itemViewHolder.light2.setImageResource(imgRes55);
                            break;
                        }
                    } else {
                        int imgId56 = swtich.getImageId2();
                        if (imgId56 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.device_thermostat_off);
                            break;
                        } else {
                            int imgRes56 = DeviceUtils2.getDeviceIconBRes1(imgId56);
                            itemViewHolder.light2.setImageResource(imgRes56);
                            break;
                        }
                    }
                // Kind 105 takes the left channel from bit 0 of the switch value, but the middle
                // and right channels from bits 0 and 1 of custom1.
                case 105:
                    swtich.setGangKind(3);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout1.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.VISIBLE);
                    itemViewHolder.text3.setVisibility(View.VISIBLE);
                    itemViewHolder.light3.setVisibility(View.VISIBLE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    if ((value & 1) != 0) {
                        int imgId72 = swtich.getImageId1();
                        if (imgId72 == 0) {
                            itemViewHolder.light1.setImageResource(DeviceUtils2.getDeviceIconRes(swtichKind, 0));
                        } else {
                            int imgRes72 = DeviceUtils2.getDeviceIconRes1(imgId72);
                            itemViewHolder.light1.setImageResource(imgRes72);
                        }
                    } else {
                        int imgId73 = swtich.getImageId1();
                        if (imgId73 == 0) {
                            itemViewHolder.light1.setImageResource(DeviceUtils2.getDisabledIconRes(swtichKind, 0));
                        } else {
                            int imgRes73 = DeviceUtils2.getDeviceIconBRes1(imgId73);
                            itemViewHolder.light1.setImageResource(imgRes73);
                        }
                    }
                    // 第二、三路状态取自custom1
                    value = (byte) swtich.getCustom1();
                    // From here on, value holds custom1 for the rest of the bind. The kind-105
                    // styling below relies on it for the middle and right columns, while it
                    // rereads getSwitchValue for the left.
                    if ((value & 1) != 0) {
                        int imgId74 = swtich.getImageId2();
                        if (imgId74 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceicon1);
                        } else {
                            int imgRes74 = DeviceUtils2.getDeviceIconRes1(imgId74);
                            itemViewHolder.light2.setImageResource(imgRes74);
                        }
                    } else {
                        int imgId75 = swtich.getImageId2();
                        if (imgId75 == 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            int imgRes75 = DeviceUtils2.getDeviceIconBRes1(imgId75);
                            itemViewHolder.light2.setImageResource(imgRes75);
                        }
                    }
                    if ((value & 2) != 0) {
                        int imgId76 = swtich.getImageId3();
                        if (imgId76 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceicon1);
                        } else {
                            int imgRes76 = DeviceUtils2.getDeviceIconRes1(imgId76);
                            itemViewHolder.light3.setImageResource(imgRes76);
                        }
                    } else {
                        int imgId77 = swtich.getImageId3();
                        if (imgId77 == 0) {
                            itemViewHolder.light3.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            int imgRes77 = DeviceUtils2.getDeviceIconBRes1(imgId77);
                            itemViewHolder.light3.setImageResource(imgRes77);
                        }
                    }
                    break;
                // Kind 106 hides the channel layouts and fills the solar panel with name, voltage,
                // temperature, and a dark or white style.
                case 106:
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.GONE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    itemViewHolder.solarText.setText(swtich.getSwitchName2());
                    float compareValue = 0.0f;
                    // When present, power must parse as a float, or parseFloat throws. When it is
                    // absent, the low seven bits of the raw value (0 to 127) are shown and
                    // compared as the voltage.
                    String power = swtich.getPower();
                    if (power != null) {
                        compareValue = Float.parseFloat(power);
                        itemViewHolder.solarVo.setText(power + "V");
                    } else {
                        int swVo = swtich.getSwitchValue() & 127;
                        if (swVo < 0) {
                            swVo += 256;
                        }
                        compareValue = swVo;
                        itemViewHolder.solarVo.setText(swVo + "V");
                    }
                    // Green mode is moved into 0 to 255 when negative, so -56 becomes 200.
                    int cret = swtich.getGreenMode();
                    if (cret < 0) {
                        cret += 256;
                    }
                    StringBuilder sb8 = new StringBuilder();
                    sb8.append("cv:").append(compareValue).append(", vc:").append(cret).append(", ct:").append(swtich.getTemp()).append(", lt:").append(swtich.getNightMode());
                    DeviceUtils.init();
                    // Stays 0 when the temperature is missing or not numeric, and the temperature
                    // text then keeps whatever the holder last showed.
                    int cTmpInteger = 0;
                    String ct = swtich.getTemp();
                    if (ct != null) {
                        // The dot is removed only for the numeric check; the original string is
                        // parsed and floored. So "23.7" passes the check as "237" and yields 23.
                        String ct1 = ct.replace(".", "");
                        if (DeviceUtils.isNumeric(ct1)) {
                            float cTemp = Float.parseFloat(ct);
                            cTmpInteger = (int) Math.floor(cTemp);
                            itemViewHolder.solarTmp.setText(ct + "℃");
                        }
                    }
                    StringBuilder sb9 = new StringBuilder();
                    sb9.append("cv:").append(compareValue).append(", vc:").append(cret).append(", cTmpInter:").append(cTmpInteger).append(", lt:").append(swtich.getNightMode());
                    DeviceUtils.init();
                    // Dark text and the off image appear only when green mode is below the voltage
                    // and the temperature is below night mode; either one reaching its limit gives
                    // white text and the normal image. Example: green mode 12, voltage 13.5,
                    // temperature 20 and night mode 30 give the dark style.
                    if (!(((float) cret) >= compareValue) && cTmpInteger < swtich.getNightMode()) {
                        itemViewHolder.solarText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                        itemViewHolder.solarVo.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                        itemViewHolder.solarTmp.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                        itemViewHolder.solarImg.setImageResource(R.drawable.voltage_sensor_off);
                    } else {
                        itemViewHolder.solarText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                        itemViewHolder.solarVo.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                        itemViewHolder.solarTmp.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                        itemViewHolder.solarImg.setImageResource(R.drawable.solar_normal);
                    }
                    // A click on the solar panel goes through the middle-column listener with
                    // action 1.
                    itemViewHolder.solarLayout.setTag(Integer.valueOf(position));
                    itemViewHolder.solarLayout.setOnClickListener(middleItemClickListener);
                    break;
                // Kind 108 shows one middle channel with kind-based icons chosen by bit 0.
                case 108:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    StringBuilder sb10 = new StringBuilder();
                    sb10.append("--").append(value);
                    DeviceUtils.init();
                    if ((value & 1) != 0) {
                        int imgId57 = swtich.getImageId2();
                        if (imgId57 == 0) {
                            itemViewHolder.light2.setImageResource(DeviceUtils2.getDeviceIconRes(swtichKind, 1));
                            break;
                        } else {
                            int imgRes57 = DeviceUtils2.getDeviceIconRes1(imgId57);
                            itemViewHolder.light2.setImageResource(imgRes57);
                            break;
                        }
                    } else {
                        int imgId58 = swtich.getImageId2();
                        if (imgId58 == 0) {
                            itemViewHolder.light2.setImageResource(DeviceUtils2.getDisabledIconRes(swtichKind, 1));
                            break;
                        } else {
                            int imgRes58 = DeviceUtils2.getDeviceIconBRes1(imgId58);
                            itemViewHolder.light2.setImageResource(imgRes58);
                            break;
                        }
                    }
                // Kinds 110 and 112 show their alarm icon lit when bit 7 of value is set, for
                // example from a raw 200. Kind 111 below is also lit when bit 6 is set.
                case 110:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    StringBuilder sb11 = new StringBuilder();
                    sb11.append("--").append(value);
                    DeviceUtils.init();
                    if ((value & 128) > 0) {
                        itemViewHolder.light2.setImageResource(R.drawable.gas_alarm_on);
                        break;
                    } else {
                        itemViewHolder.light2.setImageResource(R.drawable.gas_alarm_off);
                        break;
                    }
                case 111:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    StringBuilder sb12 = new StringBuilder();
                    sb12.append("--").append(value);
                    DeviceUtils.init();
                    if ((value & 128) <= 0) {
                        if ((value & 64) <= 0) {
                            itemViewHolder.light2.setImageResource(R.drawable.smoke_alarm_off);
                            break;
                        }
                        itemViewHolder.light2.setImageResource(R.drawable.smoke_alarm_on);
                        break;
                    } else {
                        itemViewHolder.light2.setImageResource(R.drawable.smoke_alarm_on);
                        break;
                    }
                case 112:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.VISIBLE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    StringBuilder sb13 = new StringBuilder();
                    sb13.append("--").append(value);
                    DeviceUtils.init();
                    if ((value & 128) > 0) {
                        itemViewHolder.light2.setImageResource(R.drawable.infrared_alarm_on);
                        break;
                    } else {
                        itemViewHolder.light2.setImageResource(R.drawable.infrared_alarm_off);
                        break;
                    }
                // IR kinds 6, 62 and 81 fill the IR panel instead of the channel layouts. Kind 81
                // shows the integer part of its temperature string. Kinds 6 and 62 show the raw
                // switch value as a temperature.
                case 6:
                case 62:
                case 81:
                    swtich.setGangKind(1);
                    itemViewHolder.layout1.setVisibility(View.GONE);
                    itemViewHolder.layout2.setVisibility(View.GONE);
                    itemViewHolder.layout3.setVisibility(View.GONE);
                    itemViewHolder.curtainLayout.setVisibility(View.GONE);
                    itemViewHolder.dimmerLayout.setVisibility(View.GONE);
                    itemViewHolder.irName.setText(swtich.getSwitchName2());
                    int imgId59 = swtich.getImageId2();
                    if (imgId59 == 0) {
                        itemViewHolder.irView.setImageResource(DeviceUtils2.getDeviceIconRes(swtich.getSwtichKind(), 1));
                    } else {
                        int imgRes59 = DeviceUtils2.getDeviceIconBRes1(imgId59);
                        itemViewHolder.irView.setImageResource(imgRes59);
                    }
                    if (swtichKind == 81) {
                        String irValue = swtich.getTemp();
                        if (irValue != null) {
                            // The string is cut at the first dot, so "26.5" shows as 26℃. A null
                            // string or a result of "0" hides the text while keeping its space.
                            int index = irValue.indexOf(".");
                            if (index != -1) {
                                irValue = irValue.substring(0, index);
                            }
                            if (!irValue.equals("0")) {
                                itemViewHolder.irText.setVisibility(View.VISIBLE);
                                itemViewHolder.irText.setText(irValue + "℃");
                                break;
                            }
                        }
                        itemViewHolder.irText.setVisibility(View.INVISIBLE);
                        break;
                    } else {
                        itemViewHolder.irText.setVisibility(View.VISIBLE);
                        // The result goes into the adapter field irValue, so that field holds the
                        // value from the last kind 6 or 62 row bound. A negative value is raised
                        // by 128, so -100 becomes 28. Zero hides the text; 16 and above turn it
                        // orange, and lower values use black_80.
                        this.irValue = swtich.getSwitchValue();
                        StringBuilder sb14 = new StringBuilder();
                        sb14.append("-").append(this.irValue);
                        DeviceUtils.init();
                        if (this.irValue < 0) {
                            this.irValue += 128;
                        }
                        if (this.irValue == 0) {
                            itemViewHolder.irText.setVisibility(View.INVISIBLE);
                        } else {
                            itemViewHolder.irText.setVisibility(View.VISIBLE);
                        }
                        itemViewHolder.irText.setText(this.irValue + "℃");
                        if (this.irValue >= 16) {
                            itemViewHolder.irText.setTextColor(context.getResources().getColor(android.R.color.holo_orange_light));
                            break;
                        } else {
                            itemViewHolder.irText.setTextColor(context.getResources().getColor(R.color.black_80));
                            break;
                        }
                    }
                default:
                    break;
            }
            // 根据开关状态设置各按键背景
            if (!DeviceUtils2.isIrKind(swtichKind)) {
                // The solar on test is the panel-style test inverted: the row is on when green
                // mode reaches the voltage or the temperature reaches night mode. On makes
                // applyLayerStyle fill the panel red for kind 106 and turns the dots white.
                if (swtichKind == 106) {
                    float compareValue2 = 0.0f;
                    String power2 = swtich.getPower();
                    if (power2 != null) {
                        compareValue2 = Float.parseFloat(power2);
                    } else {
                        int swVo2 = swtich.getSwitchValue() & 127;
                        if (swVo2 < 0) {
                            swVo2 += 256;
                        }
                        compareValue2 = swVo2;
                    }
                    int cret2 = swtich.getGreenMode();
                    if (cret2 < 0) {
                        cret2 += 256;
                    }
                    String ct2 = swtich.getTemp();
                    int cTmpInteger2 = 0;
                    if (ct2 != null) {
                        String ct12 = ct2.replace(".", "");
                        if (DeviceUtils.isNumeric(ct12)) {
                            cTmpInteger2 = (int) Math.floor(Float.parseFloat(ct2));
                        }
                    }
                    StringBuilder sb15 = new StringBuilder();
                    sb15.append("cv:").append(compareValue2).append(", vc:").append(cret2).append(", cTmpInter:").append(cTmpInteger2).append(", lt:").append(swtich.getNightMode());
                    DeviceUtils.init();
                    if (((float) cret2) >= compareValue2 || cTmpInteger2 >= swtich.getNightMode()) {
                        itemOn = true;
                    }
                    applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.solarLayout, itemViewHolder.solarImg, null, 1, itemOn);
                } else if (DeviceUtils2.isRemoteKind(swtichKind)) {
                    if ((value & 1) > 0) {
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, true);
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                        itemOn = false;
                    } else if ((value & 2) <= 0) {
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, true);
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                        itemOn = true;
                    } else {
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, true);
                        itemOn = false;
                    }
                } else if (DeviceUtils2.isCurtainKind(swtichKind)) {
                    int cv3 = value & 127;
                    if (cv3 > 9) {
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.curtainLayout, null, itemViewHolder.curtainName, 1, true);
                        itemOn = true;
                    } else {
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.curtainLayout, null, itemViewHolder.curtainName, 1, false);
                        itemOn = false;
                    }
                } else if (DeviceUtils2.isSensorAltKind(swtichKind)) {
                    int cv4 = value & 127;
                    if (cv4 > 9) {
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.dimmerLayout, null, itemViewHolder.dimmerName, 1, true);
                        itemOn = true;
                    } else {
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.dimmerLayout, null, itemViewHolder.dimmerName, 1, false);
                        itemOn = false;
                    }
                } else if (!DeviceUtils2.isTimerKind(swtichKind) && !DeviceUtils2.isDoorKind(swtichKind) && !DeviceUtils2.isSocketKind(swtichKind) && !DeviceUtils2.isColorKind(swtichKind) && swtichKind != 32) {
                    // Window kinds style the left column by bit 0 and the right by bit 1. The
                    // middle column is not styled here, and the row is on when bit 1 is set.
                    if (DeviceUtils2.isWindowKind(swtichKind)) {
                        if ((value & 1) > 0) {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, true);
                        } else {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                        }
                        if ((2 & value) > 0) {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, true);
                            itemOn = true;
                        } else {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                            itemOn = false;
                        }
                    } else if (DeviceUtils2.isMotorKind(swtichKind)) {
                        if ((value & 1) > 0) {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, true);
                        } else {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                        }
                        if ((value & 2) > 0) {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, true);
                        } else {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                        }
                        if ((value & 4) > 0) {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, true);
                            itemOn = true;
                        } else {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                            itemOn = false;
                        }
                    } else if (swtichKind == 105) {
                        // The left column reads bit 0 of the raw getSwitchValue. Middle and right
                        // read bits 0 and 1 of custom1, held in value since the kind switch, and
                        // on follows custom1 bit 1.
                        int cvLeft = swtich.getSwitchValue() & 1;
                        if (cvLeft > 0) {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, true);
                        } else {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                        }
                        if ((value & 1) > 0) {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, true);
                        } else {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                        }
                        if ((2 & value) > 0) {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, true);
                            itemOn = true;
                        } else {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                            itemOn = false;
                        }
                    } else if (DeviceUtils2.isPanelKind(swtichKind)) {
                        // Panel kinds use the low four bits as a level: 3 or more lights the right
                        // and counts as on; 2 lights the middle; 1 lights the left; 0 lights none.
                        // Value 18 masks to 2 and lights the middle.
                        int cv5 = value & 15;
                        if (cv5 >= 3) {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, true);
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                            itemOn = true;
                        } else {
                            if (cv5 >= 2) {
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, true);
                            } else if (cv5 > 0) {
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, true);
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                            } else {
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                            }
                            itemOn = false;
                        }
                    } else if (DeviceUtils2.isThermostatKind(swtichKind)) {
                        int cv6 = value & 127;
                        if (cv6 >= 100) {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, true);
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                            itemOn = true;
                        } else {
                            if (cv6 >= 60) {
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, true);
                            } else if (cv6 >= 30) {
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, true);
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                            } else {
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                            }
                            itemOn = false;
                        }
                    } else if (!DeviceUtils2.isSceneKind(swtichKind)) {
                        // Kinds 110 and 112 style the middle column by bit 7, and kind 111 by bit
                        // 7 or bit 6, matching their icons. Any other kind reaching here gets all
                        // three columns off.
                        if (swtichKind == 110 || swtichKind == 112) {
                            if ((value & 128) <= 0) {
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                                itemOn = false;
                            } else {
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, true);
                                itemOn = true;
                            }
                        } else if (swtichKind == 111) {
                            if ((value & 128) <= 0 && (value & 64) <= 0) {
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                                itemOn = false;
                            } else {
                                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, true);
                                itemOn = true;
                            }
                        } else {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                            itemOn = false;
                        }
                    } else if ((value & 4) > 0) {
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, true);
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                        applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                        itemOn = true;
                    } else {
                        if ((value & 2) > 0) {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, true);
                        } else if ((value & 1) > 0) {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, true);
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                        } else {
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout3, itemViewHolder.light3, itemViewHolder.text3, 2, false);
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout1, itemViewHolder.light1, itemViewHolder.text1, 0, false);
                            applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                        }
                        itemOn = false;
                    }
                } else if ((value & 1) > 0) {
                    applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, true);
                    itemOn = true;
                } else {
                    applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.layout2, itemViewHolder.light2, itemViewHolder.text2, 1, false);
                    itemOn = false;
                }
            } else {
                // IR rows always style their panel as an inactive middle column and count as off.
                applyLayerStyle(swtich, itemViewHolder.divide1, itemViewHolder.divide2, itemViewHolder.irLayout, itemViewHolder.irView, itemViewHolder.irName, 1, false);
                itemOn = false;
            }
            // Dot colors follow itemOn from the block above, except for group-one kinds and host
            // records, which applyItemColor paints orange.
            applyItemColor(swtich, itemOn, itemViewHolder.dot1, itemViewHolder.dot2, itemViewHolder.dot3);
            itemViewHolder.text1.setText(swtich.getSwitchName1());
            // For kind 12, a non-empty image url replaces the second name in the middle label.
            if (swtich.getSwtichKind() == 12) {
                if (!TextUtils.isEmpty(swtich.getImgUrl())) {
                    itemViewHolder.text2.setText(swtich.getImgUrl());
                } else {
                    itemViewHolder.text2.setText(swtich.getSwitchName2());
                }
            } else {
                itemViewHolder.text2.setText(swtich.getSwitchName2());
            }
            itemViewHolder.text3.setText(swtich.getSwitchName3());
            itemViewHolder.dimmerName.setText(swtich.getSwitchName2());
            itemViewHolder.curtainName.setText(swtich.getSwitchName2());
            // Tags are rewritten on every bind because holders move between positions. The shared
            // click listeners read the row back from these tags, so a stale tag would send a tap
            // to the wrong record.
            itemViewHolder.moreImg.setTag(position);
            itemViewHolder.moreImg.setOnClickListener(moreClickListener);
            // A new touch listener, built from this adapter and holder, replaces the drag handle's
            // previous one on each bind.
            itemViewHolder.dragBtn.setOnTouchListener(new DeviceTouchListener(this, viewHolder));
            itemViewHolder.layout1.setTag(Integer.valueOf(position));
            itemViewHolder.layout2.setTag(Integer.valueOf(position));
            itemViewHolder.layout3.setTag(Integer.valueOf(position));
            itemViewHolder.irLayout.setTag(Integer.valueOf(position));
            itemViewHolder.dimmerLayout.setTag(Integer.valueOf(position));
            itemViewHolder.curtainLayout.setTag(Integer.valueOf(position));
            itemViewHolder.layout1.setOnClickListener(firstItemClickListener);
            itemViewHolder.layout2.setOnClickListener(middleItemClickListener);
            itemViewHolder.layout3.setOnClickListener(rightItemClickListener);
            itemViewHolder.dimmerLayout.setOnClickListener(middleItemClickListener);
            itemViewHolder.curtainLayout.setOnClickListener(middleItemClickListener);
            itemViewHolder.irLayout.setOnClickListener(middleItemClickListener);
            itemViewHolder.layout1.setOnLongClickListener(longClickListener);
            itemViewHolder.layout2.setOnLongClickListener(longClickListener);
            itemViewHolder.layout3.setOnLongClickListener(longClickListener);
            itemViewHolder.dimmerLayout.setOnLongClickListener(longClickListener);
            itemViewHolder.curtainLayout.setOnLongClickListener(longClickListener);
            itemViewHolder.irLayout.setOnLongClickListener(longClickListener);
            // Starts the scene loading only on the row last tapped, for the column in sceneIndex,
            // and only while that tap is still pending. startSceneLoading ignores the call while a
            // run is active, so repeated rebinds during a run start nothing new.
            if (swtichKind == 65 || swtichKind == 79) {
                if (sceneClickPending) {
                    StringBuilder sb16 = new StringBuilder();
                    sb16.append("scene_click:").append(selectedPos).append(",update_pos:").append(position);
                    DeviceUtils.init();
                    if (selectedPos == position) {
                        StringBuilder sb17 = new StringBuilder();
                        sb17.append("scene_click2:").append(sceneRunning).append(",sceneIndex:").append(sceneIndex);
                        DeviceUtils.init();
                        switch (sceneIndex) {
                            case 0:
                                startSceneLoading(itemViewHolder.loadingView1, switches.get(position));
                                break;
                            case 1:
                                startSceneLoading(itemViewHolder.loadingView2, switches.get(position));
                                break;
                            case 2:
                                startSceneLoading(itemViewHolder.loadingView3, switches.get(position));
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports a press on the drag handle to the listener on ACTION_DOWN only. It returns false, so
     * the touch is not consumed and the rest of the gesture still reaches other handlers.
     */
    final boolean onDragTouch(RecyclerView.ViewHolder viewHolder, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onItemTouchDown(viewHolder);
        }
        return false;
    }

    /**
     * Common path for every column, solar, dimmer, curtain and IR click. It records the tapped row
     * and column, plays a short press animation, then sends either a value change or a switch
     * action to the listener.
     */
    private void handleItemAction(View view, int position, int action) {
        if (clickDisabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("pos:").append(position);
        DeviceUtils.init();
        selectedPos = position;
        pendingAction = action;
        touchHandled = false;
        // The record is read by the tag's position. The null check covers a list that holds null
        // entries, though selectedPos has already been updated by then.
        final Switch swtich = this.switches.get(position);
        if (swtich == null) {
            return;
        }
        // The press animation scales the view from 0.8 to full size over 200 ms, once, and only
        // for unlocked records. Playing it resets pendingAction and animPos to -1.
        if (!DeviceUtils.isFlag1Enabled(swtich.isPushFlag()) && view != null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200L);
            scaleAnimation.setRepeatCount(0);
            view.startAnimation(scaleAnimation);
            DeviceUtils.init();
            pendingAction = -1;
            animPos = -1;
        }
        // While a scene run is active, further scene taps stop here, after the press animation,
        // without reaching the listener. Otherwise the tapped column is remembered so the next
        // bind of this row knows which loading view to start.
        if (swtich.getSwtichKind() == 65 || swtich.getSwtichKind() == 79) {
            if (this.sceneRunning) {
                return;
            }
            this.sceneIndex = action;
            this.sceneClickPending = true;
        }
        // Sensor alt kinds and kind 16 toggle between 0 and 100 instead of sending the column. A
        // current level above 9 sends 0, otherwise 100, so level 45 sends 0 and level 5 sends 100.
        // The method ends here whether or not a listener is set.
        if (DeviceUtils2.isSensorAltKind(swtich.getSwtichKind()) || swtich.getSwtichKind() == 16) {
            int newCv = 100;
            byte cv = (byte) (swtich.getSwitchValue() & 127);
            if (cv > 9) {
                newCv = 0;
            }
            if (listener != null) {
                listener.onDimmerValueChanged(position, (byte) newCv, switches.get(position));
                return;
            }
            return;
        }
        // All other kinds report the column index as the action value.
        if (listener != null) {
            listener.onSwitchAction(position, action, switches.get(position));
        }
    }

    /**
     * Paints one column; position is the column (0 left, 1 middle, 2 right), not the adapter
     * position. It sets the column's background shape and starts or stops a heating fan at a speed
     * set per column. It also colors the divider to the column's right and fills the background by
     * kind and activation.
     */
    private void applyLayerStyle(Switch swtich, View divideView, View divideView2, View layout, ImageView img, TextView textView, int position, boolean activated) {
        // A null layout or record leaves the column as it was.
        if (layout == null || swtich == null) {
            DeviceUtils.init();
            return;
        }
        if (position == 0) {
            // 第一个元素取左侧圆角
            layout.setBackground(ContextCompat.getDrawable(context, R.drawable.device_item_green_left_bg));
            // Heating kinds spin the left icon with 2000, which selects img_rotate2000 while the
            // column is active. Other kinds and inactive columns have any spin cleared.
            if (DeviceUtils2.isHeatingKind(swtich.getSwtichKind())) {
                if (activated) {
                    startFanAnimation(img, 2000L);
                } else {
                    stopFanAnimation(img);
                }
            } else {
                stopFanAnimation(img);
            }
            // divide1 follows the left column: white when it is activated, ios_white_gray
            // otherwise.
            if (divideView != null) {
                if (activated) {
                    divideView.setBackgroundColor(Color.WHITE);
                } else {
                    divideView.setBackgroundColor(ContextCompat.getColor(context, R.color.ios_white_gray));
                }
            }
        } else if (position == 1) {
            // Interactive and hidden kinds use the full background and leave divide2 as it was.
            // Other kinds use the middle background and color divide2 the same way as divide1.
            if (DeviceUtils2.isInteractiveKind(swtich.getSwtichKind()) || DeviceUtils2.isHiddenKind(swtich.getSwtichKind())) {
                // 使用完整背景
                layout.setBackground(ContextCompat.getDrawable(context, R.drawable.device_item_green_full_bg));
            } else {
                // 设置中间元素背景色
                layout.setBackground(ContextCompat.getDrawable(context, R.drawable.device_item_green_middle_bg));
                if (divideView2 != null) {
                    if (activated) {
                        divideView2.setBackgroundColor(Color.WHITE);
                    } else {
                        divideView2.setBackgroundColor(ContextCompat.getColor(context, R.color.ios_white_gray));
                    }
                }
            }
            // The middle column spins with 1000, which selects img_rotate1000, for active heating
            // kinds.
            if (DeviceUtils2.isHeatingKind(swtich.getSwtichKind())) {
                if (activated) {
                    startFanAnimation(img, 1000L);
                } else {
                    stopFanAnimation(img);
                }
            } else {
                stopFanAnimation(img);
            }
        } else {
            // The right column spins with 500, which selects img_rotate, and colors no divider.
            if (DeviceUtils2.isHeatingKind(swtich.getSwtichKind())) {
                if (activated) {
                    startFanAnimation(img, 500);
                } else {
                    stopFanAnimation(img);
                }
            } else {
                stopFanAnimation(img);
            }
            // 最后一个元素取右侧圆角
            layout.setBackground(ContextCompat.getDrawable(context, R.drawable.device_item_green_right_bg));
        }
        // The three column backgrounds must be GradientDrawable shapes for this cast to succeed. A
        // null background updates only the text color.
        GradientDrawable background = (GradientDrawable) layout.getBackground();
        if (background == null) {
            DeviceUtils.init();
            if (textView != null) {
                if (activated) {
                    textView.setTextColor(Color.WHITE);
                } else {
                    textView.setTextColor(Color.BLACK);
                }
            }
            return;
        }
        // Kind 106 and alarm kinds fill red when active, and other kinds use primaryColor;
        // inactive columns are white in both cases.
        if (swtich.getSwtichKind() == 106 || DeviceUtils2.isAlarmKind(swtich.getSwtichKind())) {
            if (activated) {
                background.setColor(Color.RED);
            } else {
                background.setColor(Color.WHITE);
            }
        } else if (activated) {
            background.setColor(primaryColor);
        } else {
            background.setColor(Color.WHITE);
        }
        if (textView != null) {
            if (activated) {
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Colors the three status dots. Group-one kinds and host records get orange whatever selected
     * says; other records get white when on and gray_light when off. Each dot's background must be
     * a GradientDrawable, and a null dot or background is skipped.
     */
    private void applyItemColor(Switch swtich, boolean selected, View dot1, View dot2, View dot3) {
        if (swtich == null) {
            return;
        }
        if (CommonUtils.isGroupOneCode(swtich.getSwtichKind()) || swtich.isHost()){
            if (dot1 != null) {
                GradientDrawable background = (GradientDrawable) dot1.getBackground();
                if (background != null) {
                    background.setColor(ContextCompat.getColor(context, android.R.color.holo_orange_light));
                }
            }
            if (dot2 != null) {
                GradientDrawable background = (GradientDrawable) dot2.getBackground();
                if (background != null) {
                    background.setColor(ContextCompat.getColor(context, android.R.color.holo_orange_light));
                }
            }
            if (dot3 != null) {
                GradientDrawable background = (GradientDrawable) dot3.getBackground();
                if (background != null) {
                    background.setColor(ContextCompat.getColor(context, android.R.color.holo_orange_light));
                }
            }
            return;
        }
        if (!selected) {
            if (dot1 != null) {
                GradientDrawable background = (GradientDrawable) dot1.getBackground();
                if (background != null) {
                    background.setColor(ContextCompat.getColor(context, R.color.gray_light));
                }
            }
            if (dot2 != null) {
                GradientDrawable background = (GradientDrawable) dot2.getBackground();
                if (background != null) {
                    background.setColor(ContextCompat.getColor(context, R.color.gray_light));
                }
            }
            if (dot3 != null) {
                GradientDrawable background = (GradientDrawable) dot3.getBackground();
                if (background != null) {
                    background.setColor(ContextCompat.getColor(context, R.color.gray_light));
                }
            }
        } else {
            if (dot1 != null) {
                GradientDrawable background = (GradientDrawable) dot1.getBackground();
                if (background != null) {
                    background.setColor(ContextCompat.getColor(context, R.color.white));
                }
            }
            if (dot2 != null) {
                GradientDrawable background = (GradientDrawable) dot2.getBackground();
                if (background != null) {
                    background.setColor(ContextCompat.getColor(context, R.color.white));
                }
            }
            if (dot3 != null) {
                GradientDrawable background = (GradientDrawable) dot3.getBackground();
                if (background != null) {
                    background.setColor(ContextCompat.getColor(context, R.color.white));
                }
            }
        }
    }

    /**
     * Rebinds all rows and keeps screenChanged true for 100 ms through a runnable posted on the
     * given view. With a null view, the flag is not cleared by this method.
     */
    public final synchronized void markScreenChanged(View rvView) {
        screenChanged = true;
        StringBuilder sb = new StringBuilder();
        sb.append("setScreenChanged:").append(screenChanged);
        DeviceUtils.init();
        notifyDataSetChanged();
        if (rvView != null) {
            rvView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    screenChanged = false;
                }
            }, 100L);
        }
    }

    /**
     * Kind 10 maps to type 0, kind 6 to type 2 and anything else to 1; an empty or null list gives
     * 0.
     */
    @Override
    public final int getItemViewType(int position) {
        if (switches != null && switches.size() > 0) {
            Switch swtich = switches.get(position);
            if (swtich.getSwtichKind() == 10) {
                DeviceUtils.init();
                return 0;
            }
            if (swtich.getSwtichKind() == 6) {
                DeviceUtils.init();
                return 2;
            }
            DeviceUtils.init();
            return 1;
        }
        return 0;
    }

    @Override
    public final int getItemCount() {
        if (switches == null) {
            return 0;
        }
        return switches.size();
    }

    public final void setActive(boolean active) {
        isActive = active;
    }

    /**
     * Starts one loading run on a scene channel: it resets progress to 0, creates a new Timer
     * ticking every 20 ms, and adds a detach listener that ends the run. It does nothing while
     * another run is active or when the view is null.
     */
    private void startSceneLoading(final DownloadLoadingView loadingView, final Switch swtich) {
        if (this.sceneRunning || loadingView == null) {
            return;
        }
        this.sceneRunning = true;
        this.loadingProgress = 0;
        loadingView.setProgress(0);
        refreshTimer = new Timer();
        // When the loading view leaves the window the run ends: the timer is cancelled, both scene
        // flags are cleared, the view is hidden and the record's refresh flag is dropped. The next
        // bind then hides that loading view. A listener is added on each run.
        loadingView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public final void onViewDetachedFromWindow(View view) {
                refreshTimer.cancel();
                sceneRunning = false;
                sceneClickPending = false;
                loadingView.setVisibility(View.GONE);
                swtich.setSceneNeedRefresh(false);
            }

            @Override
            public final void onViewAttachedToWindow(View view) {
            }
        });
        // The cast of context to Activity requires that the adapter was built with an
        // Activity, or the first tick throws. Ticks start after 20 ms and repeat every 20 ms off
        // the UI thread, so each one is handed to runOnUiThread.
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            // Each tick hands a ProgressRunnable for this view and record to the UI thread.
            @Override
            public final void run() {
                ((Activity) context).runOnUiThread(new ProgressRunnable(DeviceNewListAdapter.this, loadingView, swtich));
            }
        }, 20L, 20L);
    }

    /**
     * Cancels the timer of the latest scene run, if one was made, without changing sceneRunning or
     * sceneClickPending.
     */
    public final void stopSceneTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * Callbacks the page implements. Each one that takes a record receives the one read from
     * switches at the moment of the event.
     */
    public interface DeviceItemListener {
        /**
         * Receives dimmer moves, curtain releases and the 0-or-100 toggle from handleItemAction. A
         * dimmer sends its progress up to 100, and a curtain sends its last dragged value, with 0
         * raised to 1.
         */
        void onDimmerValueChanged(int pos, byte value, Switch target);

        /**
         * Column taps, where value is the column index 0, 1 or 2.
         */
        void onSwitchAction(int pos, int value, Switch target);

        /**
         * Sent for a long press on a row area and for the more button.
         */
        void onSwitchClick(int pos, Switch target);

        /**
         * Sent when a press lands on the drag handle.
         */
        void onItemTouchDown(RecyclerView.ViewHolder viewHolder);

        /**
         * Forwarded from the dimmer slider's onTouchingChanged.
         */
        void onTrackingChanged(boolean tracking);
    }

    /**
     * Holds every view a row can show. onBindViewHolder toggles which of the channel, dimmer,
     * curtain, IR and solar groups are visible for the bound kind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        final DeviceNewListAdapter adapter = DeviceNewListAdapter.this;

        @BindView(R.id.new_item_root_view)
        RelativeLayout rootView;
        @BindView(R.id.content_layout)
        LinearLayout contentLayout;
        @BindView(R.id.device_item1_layout)
        RelativeLayout layout1;
        @BindView(R.id.device_item2_layout)
        RelativeLayout layout2;
        @BindView(R.id.device_item3_layout)
        RelativeLayout layout3;
        @BindView(R.id.online_dot_1)
        View dot1;
        @BindView(R.id.online_dot_2)
        View dot2;
        @BindView(R.id.online_dot_3)
        View dot3;
        @BindView(R.id.more_img)
        LinearLayout moreImg;
        @BindView(R.id.outside_lock_img)
        ImageView lockImg;
        @BindView(R.id.device_name1)
        RollTextView text1;
        @BindView(R.id.device_name2)
        RollTextView text2;
        @BindView(R.id.device_name3)
        RollTextView text3;
        @BindView(R.id.device_item1)
        ImageView light1;
        @BindView(R.id.device_item2)
        ImageView light2;
        @BindView(R.id.device_item3)
        ImageView light3;
        @BindView(R.id.device_item_divide1)
        View divide1;
        @BindView(R.id.device_item_divide2)
        View divide2;
        @BindView(R.id.device_dimmer_layout)
        RelativeLayout dimmerLayout;
        @BindView(R.id.dimmer_name)
        RollTextView dimmerName;
        @BindView(R.id.device_dimmer_seekbar)
        CustomSeekBar dimmerSeek;
        @BindView(R.id.device_curtain_layout)
        RelativeLayout curtainLayout;
        @BindView(R.id.curtain_name)
        RollTextView curtainName;
        @BindView(R.id.device_newcurtain_seekbar)
        MySeekBar curtainSeek;
        @BindView(R.id.device_ir_layout)
        RelativeLayout irLayout;
        @BindView(R.id.ir_name)
        RollTextView irName;
        @BindView(R.id.ir_item)
        ImageView irView;
        @BindView(R.id.device_ir_value_text)
        TextView irText;
        @BindView(R.id.device_solar_layout)
        RelativeLayout solarLayout;
        @BindView(R.id.solar_img)
        ImageView solarImg;
        @BindView(R.id.solar_name)
        TextView solarText;
        @BindView(R.id.solar_vo)
        TextView solarVo;
        @BindView(R.id.solar_temp)
        TextView solarTmp;
        @BindView(R.id.loading1)
        DownloadLoadingView loadingView1;
        @BindView(R.id.loading2)
        DownloadLoadingView loadingView2;
        @BindView(R.id.loading3)
        DownloadLoadingView loadingView3;
        @BindView(R.id.drag_btn)
        ImageView dragBtn;
        @BindView(R.id.cam_set)
        ImageView camSettingImg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Binding must come before the seek bar setup below, which uses the bound fields.
            ButterKnife.bind(this, itemView);
            // The curtain bar's touch state goes to a SeekBarChangeListener built with this
            // holder.
            curtainSeek.setOnTouchStateListener(new SeekBarChangeListener(this));
            // A range of 0 to 100 keeps dimmer progress within the byte that dimmerChangeListener
            // sends.
            dimmerSeek.setMaxProgress(100);
            dimmerSeek.setTextOnColor(Color.WHITE);
            dimmerSeek.setTextOffColor(Color.DKGRAY);
            dimmerSeek.setColorChangeValue(9);
        }
    }

}
