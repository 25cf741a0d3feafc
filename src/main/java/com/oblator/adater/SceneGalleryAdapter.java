/*
 * Drives many different RecyclerView lists from one adapter. The adapter mode, 0 by default and
 * changed through setViewType, decides both the row layout and the type each element of the
 * generic items list is cast to during binding. getItemViewType returns that mode in every mode
 * except add-device, so onCreateViewHolder builds one holder class per mode and onBindViewHolder
 * picks its binding branch from the holder's class. User actions leave through three callback
 * interfaces. Selection state is kept in fields here and applied on the next bind, which is why
 * most clicks end with a refresh. Drag reordering moves rows on screen as the drag goes but
 * changes the list only once, on drop.
 */
package com.oblator.adater;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblator.model.Family;
import com.oblator.model.LockCommonBean;
import com.oblator.model.RGBSceneItemBean;
import com.oblator.model.Scene;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.DisplayUtil;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.recycleview.ItemMoveListener;
import com.oblator.utils.views.CircleImageView;
import com.oblator.utils.views.SwipeMenuView;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.tuya.smart.optimus.lock.api.bean.WifiLockUser;
import com.xiaweizi.cornerslibrary.CornersProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic in name only: every binding branch casts items.get(position) to the concrete type its
 * mode expects, such as Scene, Switch, String, String[], Integer or Family. A list whose elements
 * do not match the mode therefore fails with ClassCastException when a row is bound. It also
 * implements ItemMoveListener, so drag moves and drops are reported to it through onItemMove,
 * onItemDragStart and onItemDrop.
 */
@SuppressWarnings("ALL")
public final class SceneGalleryAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemMoveListener {
    /**
     * Mode codes and view-type codes share one number space. Each constant picks a holder in
     * onCreateViewHolder and, through this.viewType, also tunes how that holder is set up and
     * bound. The values are not in declaration order: 7, 8 and 9 are declared last.
     */
    private static final int VIEW_TYPE_SCENE_GALLERY = 0;
    private static final int VIEW_TYPE_VIEWGROUP_DISPLAY = 1;
    private static final int VIEW_TYPE_GROUP_MANAGE = 2;
    private static final int VIEW_TYPE_ADD_DEVICE_HEADER = 3;
    private static final int VIEW_TYPE_ADD_DEVICE_NORMAL = 4;
    private static final int VIEW_TYPE_SINGLE_SELECT = 5;
    /**
     * Light dimmer, scene edit, scene edit add, main page and add scene all inflate the same
     * switch row layout. The holder constructor and the end of the Switch binding branch tell them
     * apart by the adapter mode.
     */
    private static final int VIEW_TYPE_LIGHT_DIMMER = 6;
    private static final int VIEW_TYPE_RGB_SCENE = 10;
    private static final int VIEW_TYPE_SCENE_EDIT_VIEW = 11;
    private static final int VIEW_TYPE_SCENE_EDIT_VIEW_ADD = 12;
    private static final int VIEW_TYPE_MAIN_PAGE = 13;
    private static final int VIEW_TYPE_ADD_SCENE = 14;
    private static final int VIEW_TYPE_ADD_GROUP = 15;
    private static final int VIEW_TYPE_BCAKGROUND_PICS = 7;
    private static final int VIEW_TYPE_HOME_MANAGE_FAMILY = 8;
    private static final int VIEW_TYPE_LOCK_ITEM_LOG = 9;

    private Context context;
    /**
     * Backing list. The constructors replace a null argument with an empty ArrayList, but setItems
     * stores whatever it is given, which is why getItemCount still checks for null. onItemDrop
     * reorders this list in place, so it must be mutable wherever drag sorting is used.
     */
    private List<T> items;
    /**
     * Adapter mode, one of the VIEW_TYPE constants; scene gallery (0) until setViewType changes
     * it.
     */
    private int viewType = 0;
    /**
     * Each constructor sets only one of the two item listeners, so every call site checks for null
     * before calling it.
     */
    private ItemClickListener itemClickListener;
    private ItemSelectListener itemSelectListener;
    private SwitchEventListener switchListener;
    /**
     * Row shown as chosen in single-select and background-picture modes; row 0 starts selected.
     */
    private int selectedItemIndex = 0;
    /**
     * Set by onItemDrop when a drop lands on a new position; read through isSortChanged and reset
     * by clearSortChanged.
     */
    private boolean sortChanged = false;
    /**
     * In group-manage mode, true shows the drag and edit handles and turns swiping off;
     * onGroupClick ignores row taps while it is true.
     */
    private boolean editable = false;
    private int pendingIndex = -1;
    /**
     * Slider value held during a drag on a seek-bar switch row: copied from the Switch on touch
     * start, replaced by user progress, and written back on touch stop. Every slider row shares
     * this one field.
     */
    int pendingSwitchValue = 0;
    private boolean hasPendingClick = false;
    private boolean selectable = false;
    /**
     * Admin uid whose family row gets the checked icon; while it is null the check is skipped
     * entirely.
     */
    private String selectedUid = null;
    /**
     * In scene-edit-add mode, false hides the add button on every row.
     */
    private boolean showValues = true;
    /**
     * Group name drawn as checked in add-group mode; the slide edit button sets it too.
     */
    private String selectedName = null;
    /**
     * Single-select mode: when true, each row shows a center image chosen by its position.
     */
    private boolean showCenterImg = false;
    /**
     * Family mode: true shows the admin name with accept and refuse actions for pending
     * invitations; false shows avatar, name and role label.
     */
    private boolean showAdminName = false;

    private LayoutInflater inflater;
    /**
     * Decelerating curve for the press scale animation on scene gallery rows; only the
     * ItemClickListener constructor creates it.
     */
    private TimeInterpolator interpolator;
    /**
     * Raw picture resources for scenes, indexed by Scene.getImgId. The 18 entries make 0 to 17 the
     * valid ids; any other id throws ArrayIndexOutOfBoundsException in loadSceneImage.
     */
    private int[] scenePicResIds = {R.raw.scenepic1, R.raw.scenepic2, R.raw.scenepic3, R.raw.scenepic4,
            R.raw.scenepic5, R.raw.scenepic6, R.raw.scenepic7, R.raw.scenepic8, R.raw.scenepic9,
            R.raw.scenepic10, R.raw.scenepic11, R.raw.scenepic12, R.raw.scenepic13, R.raw.scenepic14,
            R.raw.scenepic15, R.raw.scenepic16, R.raw.scenepic17, R.raw.scenepic18
    };
    /**
     * Built lazily by applySaturation and then reused for every RGB scene row, so each of the two
     * filters is created at most once per adapter.
     */
    private ColorMatrixColorFilter grayColorFilter;
    private ColorMatrixColorFilter normalColorFilter;
    @SuppressLint("ClickableViewAccessibility")
    private int selectedIndex;
    @SuppressLint("ClickableViewAccessibility")
    public static int itemBackgroundColor;
    private final String dragTag = "DragPPP";
    /**
     * Start and end of the current drag. Both stay -1 until onItemDragStart and onItemDrop set
     * them.
     */
    private int dragFromPos = -1;
    private int dragToPos = -1;
    private long lastClickTime = 0;
    /**
     * Glide transformation that rounds scene pictures to 4dp corners; only the ItemClickListener
     * constructor sets it.
     */
    private com.xiaweizi.cornerslibrary.CornerTransform roundTransform;

    private MYApplication app;

    /**
     * Builds an adapter whose row events go to an ItemClickListener. Besides the shared setup, it
     * creates the press interpolator and the rounded-corner transform, both of which scene gallery
     * rows read when they bind.
     */
    public SceneGalleryAdapter(Context context, List<T> items,
                               ItemClickListener listener) {
        this.context = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
        this.itemClickListener = listener;

        this.inflater = LayoutInflater.from(context);
        this.interpolator = new DecelerateInterpolator();
        this.app = ((MYApplication) (MYApplication.getAppContext().getApplicationContext()));

        final CornersProperty proper = new com.xiaweizi.cornerslibrary.CornersProperty();
        // 设置圆角角度
        proper.setCornerRadius(DisplayUtil.dipToPx(context, 4.0F));
        // The 4dp radius is converted to pixels for this context, so the corners keep the same
        // physical size on every screen density.
        roundTransform = new com.xiaweizi.cornerslibrary.CornerTransform(context, proper);
    }

    /**
     * Variant for lists whose rows report through ItemSelectListener: RGB scenes, lock logs, lock
     * users, and single-select rows when no click listener is set. It does not create the
     * interpolator or the corner transform, so it fits modes whose binding does not use them.
     */
    public SceneGalleryAdapter(Context context, List<T> items,
                               ItemSelectListener listener) {
        this.context = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
        this.itemSelectListener = listener;

        this.inflater = LayoutInflater.from(context);
        this.app = ((MYApplication) (MYApplication.getAppContext().getApplicationContext()));
    }

    /**
     * Receives add or delete button events and, in main-page mode, taps on each slot of a switch
     * row; while it is null those taps do nothing.
     */
    public void setSwitchListener(SwitchEventListener switchListener) {
        this.switchListener = switchListener;
    }

    public void setShowCenterImg(boolean showcenterimg) {
        this.showCenterImg = showcenterimg;
    }

    /**
     * Takes effect on the next bind; the caller has to trigger the refresh.
     */
    public void setSelectedUid(String uid) {
        this.selectedUid = uid;
    }

    public void setSelectedName(String name) {
        this.selectedName = name;
    }

    /**
     * True once a drag has moved an item to a different position since the last clearSortChanged.
     */
    public boolean isSortChanged() {
        return this.sortChanged;
    }

    /**
     * Always sets the flag to false, whatever argument is passed.
     */
    public void clearSortChanged(boolean sortChanged) {
        this.sortChanged = false;
    }

    /**
     * Does not refresh anything. Because getItemViewType returns this value, rows bound after the
     * next data-set change get the layout, holder and binding of the new mode.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isEditable() {
        return this.editable;
    }

    /**
     * Read while group-manage rows bind and again on every row tap; call notifyDataSetChanged
     * afterwards so the handles appear or hide.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Unlike the other setters, this one refreshes the list itself.
     */
    public void setShowValues(boolean showValues) {
        this.showValues = showValues;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the list reference without notifying RecyclerView, so the caller must call a notify
     * method. The adapter uses the given list directly and does not copy it.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * No refresh here; the marker moves on the next bind.
     */
    public void setSelectedItemIndex(int idx) {
        this.selectedItemIndex = idx;
    }

    public void setShowAdminName(boolean showAdminName) {
        this.showAdminName = showAdminName;
    }

    /**
     * In add-device mode the list holds Integer codes, where 0 and 1 mark section headers and
     * every other value is a device entry. Position 0 is always a header, and later positions are
     * classified by their value. Example: items 0, 2, 3, 1, 6 give header, entry, entry, header,
     * entry. Every other mode returns the mode for every position, so one list never mixes
     * layouts.
     */
    @Override
    public int getItemViewType(int position) {
        if (viewType == VIEW_TYPE_ADD_DEVICE_HEADER) {
            if (position > 0) {
                // The unboxing cast requires Integer elements; a null element throws
                // NullPointerException here.
                int vt = (Integer) items.get(position);
                if (vt != 0 && vt != 1) {
                    return VIEW_TYPE_ADD_DEVICE_NORMAL;
                } else {
                    return VIEW_TYPE_ADD_DEVICE_HEADER;
                }
            } else {
                return viewType;
            }
        } else {
            return viewType;
        }
    }

    /**
     * Maps each view type to a layout and a holder. Group-manage and add-group share one layout,
     * and so do the five switch-row modes. Those holders receive the adapter mode rather than the
     * viewType argument, so their button setup follows the mode. An unknown type returns null, so
     * every mode passed to setViewType needs a case here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        switch (viewType) {
            case VIEW_TYPE_SCENE_GALLERY: {
                View view = inflater.inflate(R.layout.scene_gallery_item_layout, parent, false);
                return new ItemViewHolder(view);
            }
            case VIEW_TYPE_VIEWGROUP_DISPLAY: {
                View view = inflater.inflate(R.layout.group_pop_flow_tv_layout, parent, false);
                return new TextViewHolder(view);
            }
            case VIEW_TYPE_GROUP_MANAGE:
            case VIEW_TYPE_ADD_GROUP: {
                View view = inflater.inflate(R.layout.group_manage_item_layout, parent, false);
                return new GroupManagerHolder(view, this.viewType);
            }
            case VIEW_TYPE_ADD_DEVICE_HEADER: {
                View view = inflater.inflate(R.layout.add_device_item_hearder_layout, parent, false);
                return new HearderItemholder(view);
            }
            case VIEW_TYPE_ADD_DEVICE_NORMAL: {
                View view = inflater.inflate(R.layout.add_device_item_content_layout, parent, false);
                return new ContentItemholder(view);
            }
            case VIEW_TYPE_SINGLE_SELECT: {
                View view = inflater.inflate(R.layout.single_select_item_layout, parent, false);
                return new SingleCheckTextItemHolder(view);
            }
            case VIEW_TYPE_LIGHT_DIMMER:
            case VIEW_TYPE_SCENE_EDIT_VIEW:
            case VIEW_TYPE_SCENE_EDIT_VIEW_ADD:
            case VIEW_TYPE_MAIN_PAGE:
            case VIEW_TYPE_ADD_SCENE: {
                View view = inflater.inflate(R.layout.scene_edit_content_item_layout, parent, false);
                return new DeviceLightViewHolder(view, this.viewType);
            }
            case VIEW_TYPE_BCAKGROUND_PICS: {
                View view = inflater.inflate(R.layout.bg_pic_item_layout, parent, false);
                return new BgPicItemHolder(view);
            }
            case VIEW_TYPE_HOME_MANAGE_FAMILY: {
                View view = inflater.inflate(R.layout.family_item_layout, parent, false);
                return new FamilyItemHolder(view);
            }
            case VIEW_TYPE_LOCK_ITEM_LOG: {
                View view = inflater.inflate(R.layout.lock_log_item_layout, parent, false);
                return new LockItemHolder(view);
            }
            case VIEW_TYPE_RGB_SCENE: {
                View view = inflater.inflate(R.layout.rgb_scene_item_layout, parent, false);
                return new RGBSceneItemHolder(view);
            }
            default:
                return null;
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RGBSceneItemHolder) {
            // RGB scene rows: a null element skips binding altogether.
            final RGBSceneItemBean t = (RGBSceneItemBean) items.get(position);
            if(t == null) {
                return;
            }
            RGBSceneItemHolder holder = (RGBSceneItemHolder) viewHolder;
            holder.imageView.setImageResource(t.getImgId());
            holder.textView.setText(t.getText());
            // The tag carries the position into the click lambda. A tap stores it as
            // selectedIndex, passes the bound bean to ItemSelectListener, then redraws every row
            // so the old choice turns gray and the new one regains full color.
            holder.imageView.setTag(position);
            holder.imageView.setOnClickListener(view -> {
                int idx = (int) view.getTag();
                selectedIndex = idx;
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(idx, t);
                }
                notifyDataSetChanged();
            });
            // The selected row gets full saturation and all others 0.2 through applySaturation;
            // with selectedIndex 2, only the third row is in color.
            boolean selected = selectedIndex == position;
            applySaturation(holder.imageView, selected);
        } else if (viewHolder instanceof ItemViewHolder) {
            // Scene gallery: the Scene's image id indexes scenePicResIds, and Glide loads the
            // picture with the rounded transform.
            Scene scene = (Scene) items.get(position);
            int imgID = scene.getImgId();
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            loadSceneImage(imgID, holder.sceneImg);
            holder.sceneName.setText(scene.getSceneName());
            // A tap reports the scene name. The shared no-op long-click listener consumes long
            // presses, so a long press does nothing and is not followed by a click.
            holder.rootView.setOnClickListener(new SceneClickListener(scene));
            holder.rootView.setOnLongClickListener(NoOpLongClickListener.INSTANCE);

            // The mask is made visible on every bind. Both backgrounds are cast to
            // GradientDrawable, so the layout must give them shape drawables. They take the static
            // item color that the holder constructor read from preferences.
            holder.maskView.setVisibility(View.VISIBLE);
            int colorVal = itemBackgroundColor;
            GradientDrawable bgDrawable = (GradientDrawable) holder.rootView.getBackground();
            if (bgDrawable != null) {
                bgDrawable.setColor(colorVal);
            }
            GradientDrawable mdrawable = (GradientDrawable) holder.maskView.getBackground();
            if (mdrawable != null) {
                mdrawable.setColor(colorVal);
            }
            // ImageView.setAlpha takes a value from 0 to 255, so 180 leaves the picture about 70
            // percent opaque over the colored background.
            holder.sceneImg.setAlpha(180);

            // Press feedback: ACTION_DOWN shrinks the row to 90 percent over 200 ms, and ACTION_UP
            // or ACTION_CANCEL restores full size, so a finger that slides off still lets the row
            // spring back. Returning false leaves the event to the view's own handling, which is
            // what still fires the click and long-click listeners.
            holder.rootView.setOnTouchListener((v, event) -> {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        if (v == ((ItemViewHolder) viewHolder).rootView) {
                            v.animate().setDuration(200).scaleX(0.9f).scaleY(0.9f)
                                    .setInterpolator(interpolator);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        if (v == ((ItemViewHolder) viewHolder).rootView) {
                            v.animate().setDuration(200).scaleX(1).scaleY(1)
                                    .setInterpolator(interpolator);
                        }
                        break;
                    }
                }
                return false;
            });
        } else if (viewHolder instanceof LockItemHolder) {
            // Lock log rows show four strings from the bean. The click listener keeps this bind's
            // position and bean and reports them through ItemSelectListener.
            LockCommonBean t = (LockCommonBean) items.get(position);
            if(t == null) {
                return;
            }
            String title = t.getTitle();
            String center = t.getCenter();
            String botLeft = t.getBotLeft();
            String botRight = t.getBotRight();
            LockItemHolder holder = (LockItemHolder) viewHolder;
            holder.titleText.setText(title);
            holder.centerText.setText(center);
            holder.botLeftText.setText(botLeft);
            holder.botRightText.setText(botRight);
            holder.rootView.setOnClickListener(new LockCommonClickListener(position, t));
        } else if (viewHolder instanceof FamilyItemHolder) {
            // Family mode holds WifiLockUser or Family elements, and the two may be mixed in one
            // list; rows of any other element type are left unbound.
            T v = (T)items.get(position);
            if(v == null) {
                return;
            }
            if(v instanceof WifiLockUser) {
                WifiLockUser t = (WifiLockUser)items.get(position);
                if(t == null) {
                    return;
                }
                // The last row drops the gray underline background so the list ends without a
                // divider. Every other row gets the underline set again, which a recycled former
                // last row needs.
                if(position == getItemCount() - 1) {
                    ((FamilyItemHolder)viewHolder).textRootView.setBackground(null);
                } else {
                    ((FamilyItemHolder)viewHolder).textRootView.setBackground(ContextCompat.getDrawable(context, R.drawable.gray_underline_bg));
                }
                StringBuilder sBuilder = new StringBuilder();
                String userName = t.userName;
                FamilyItemHolder holder = (FamilyItemHolder) viewHolder;
                holder.nameText.setText(userName);
                // Lock-user rows show only the name and the arrow. Avatar, accept, divider and
                // refuse are hidden, and the member label is cleared and made INVISIBLE so it
                // still takes up its space.
                holder.avatarView.setVisibility(View.GONE);
                holder.arrowImg.setVisibility(View.VISIBLE);
                holder.agreeText.setVisibility(View.GONE);
                holder.agreeDivideView.setVisibility(View.GONE);
                holder.refuseText.setVisibility(View.GONE);
                holder.memberText.setText("");
                holder.memberText.setVisibility(View.INVISIBLE);
                int txtColor = ContextCompat.getColor(context, R.color.qmui_config_color_gray_8);
                holder.memberText.setTextColor(txtColor);
                // Reports the bind-time position and the user through ItemSelectListener.
                holder.rootView.setOnClickListener(new WifiLockUserClickListener(position, t));
            } else if(v instanceof Family) {
                Family t = (Family) items.get(position);
                if (t == null) {
                    return;
                }
                if (position == getItemCount() - 1) {
                    ((FamilyItemHolder) viewHolder).textRootView.setBackground(null);
                } else {
                    ((FamilyItemHolder) viewHolder).textRootView.setBackground(ContextCompat.getDrawable(context, R.drawable.gray_underline_bg));
                }
                // The avatar address comes from DeviceUtils.buildImageUrl for the admin uid, with
                // .jpg appended; it is loaded only when the admin name is not shown.
                String portrait = DeviceUtils.buildImageUrl(t.getAdminUid(), "user_icon");
                portrait += ".jpg";
                if (showAdminName) {
                    StringBuilder sBuilder = new StringBuilder();
                    String userName = t.getAdminName();
                    FamilyItemHolder holder = (FamilyItemHolder) viewHolder;
                    holder.nameText.setText(userName);
                    holder.avatarView.setVisibility(View.GONE);
                    // A pending invitation swaps the arrow and member label for accept and refuse
                    // actions. Each of those listeners sets the Family's agree flag before
                    // reporting it.
                    if (t.isNeedAgree()) {
                        holder.arrowImg.setVisibility(View.GONE);
                        holder.memberText.setVisibility(View.GONE);
                        holder.agreeText.setVisibility(View.VISIBLE);
                        holder.agreeDivideView.setVisibility(View.VISIBLE);
                        holder.refuseText.setVisibility(View.VISIBLE);
                        holder.agreeText.setOnClickListener(new FamilyAgreeClickListener(t));
                        holder.refuseText.setOnClickListener(new FamilyRefuseClickListener(t));
                    } else {
                        holder.arrowImg.setVisibility(View.VISIBLE);
                        holder.agreeText.setVisibility(View.GONE);
                        holder.agreeDivideView.setVisibility(View.GONE);
                        holder.refuseText.setVisibility(View.GONE);
                        holder.memberText.setText("");
                        holder.memberText.setVisibility(View.INVISIBLE);
                        int txtColor = ContextCompat.getColor(context, R.color.qmui_config_color_gray_8);
                        holder.memberText.setTextColor(txtColor);
                    }
                } else {
                    FamilyItemHolder holder = (FamilyItemHolder) viewHolder;
                    holder.agreeText.setVisibility(View.GONE);
                    holder.agreeDivideView.setVisibility(View.GONE);
                    holder.refuseText.setVisibility(View.GONE);
                    holder.avatarView.setVisibility(View.VISIBLE);
                    loadUserIcon(portrait, holder.avatarView, R.drawable.user_icon);
                    holder.nameText.setText(t.getAdminName());
                    // Role label: power 0 hides it, 255 shows the admin string, and any other
                    // value shows the ordinary string, so power 1 reads as ordinary.
                    int userRole = t.getPower();
                    if (userRole == 0) {
                        holder.memberText.setVisibility(View.INVISIBLE);
                    } else {
                        holder.memberText.setVisibility(View.VISIBLE);
                        String roleName = "";
                        if(userRole == 255) {
                            roleName = context.getResources().getString(R.string.admin);
                        } else {
                            roleName = context.getResources().getString(R.string.ordinary);
                        }
                        holder.memberText.setText(roleName);
                    }
                    // Marks the member whose uid equals selectedUid with the checked icon and
                    // hides the arrow on all others.
                    if(selectedUid != null) {
                        String uid = t.getAdminUid();
                        if(selectedUid.equals(uid)) {
                            holder.arrowImg.setVisibility(View.VISIBLE);
                            holder.arrowImg.setImageResource(R.drawable.qmui_icon_checkbox_checked);
                        } else {
                            holder.arrowImg.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                ((FamilyItemHolder) viewHolder).rootView.setOnClickListener(new FamilyRowClickListener(t));
            }
        } else if (viewHolder instanceof TextViewHolder) {
            // Flow text rows: the first row is blue and the rest are black, and a tap reports the
            // text itself.
            String text = (String) items.get(position);
            TextViewHolder holder = (TextViewHolder) viewHolder;
            holder.textView.setTag(position);
            if (position == 0) {
                holder.textView.setTextColor(Color.BLUE);
            } else {
                holder.textView.setTextColor(Color.BLACK);
            }
            // Concatenating with an empty string shows a null element as the word null instead of
            // throwing.
            holder.textView.setText("" + text);
            holder.textView.setOnClickListener(view -> {
                int id = ((int) view.getTag());
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(text);
                }
            });
        } else if (viewHolder instanceof GroupManagerHolder) {
            // Add-group mode holds plain String names; group-manage mode, the other branch, holds
            // String arrays.
            if (viewType == VIEW_TYPE_ADD_GROUP) {
                String gpName = (String) items.get(position);
                GroupManagerHolder holder = (GroupManagerHolder) viewHolder;
                // Both side paddings use the x10 dimension, truncated to whole pixels by the int
                // cast.
                int paddingLeft = (int) context.getResources().getDimension(R.dimen.x10);
                int paddingRight = (int) context.getResources().getDimension(R.dimen.x10);
                holder.swipeMenuView.setPadding(paddingLeft, 0, paddingRight, 0);
                holder.textName.setText(gpName);
                holder.textNum.setVisibility(View.GONE);
                holder.rootView.setTag(position);
                holder.rootView.setOnClickListener(view -> {
                    int idx = (int) view.getTag();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(items.get(idx));
                    }
                });
                // Delete closes the swipe menu, then sends a pooled Message with arg1 1, the group
                // name in obj and the index in arg2. The message is recycled as soon as
                // onItemClick returns, so the listener must read its fields synchronously and must
                // not keep a reference to it.
                holder.deleteBtn.setTag(position);
                holder.deleteBtn.setOnClickListener(view -> {
                    GroupManagerHolder holder2 = (GroupManagerHolder) viewHolder;
                    holder2.swipeMenuView.smoothClose();
                    int idx = (int) view.getTag();
                    String gpName2 = (String) items.get(idx);
                    Message msg = DeviceUtils.obtainMessage();
                    msg.arg1 = 1;
                    msg.obj = gpName2;
                    msg.arg2 = idx;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(msg);
                    }
                    DeviceUtils.recycleMessage(msg);
                });
                holder.slideEditBtn.setTag(position);
                // Slide edit marks the group as selectedName and redraws, so the checkmark moves
                // before the listener gets a Message with arg1 2. The same recycle-after-callback
                // rule applies.
                holder.slideEditBtn.setOnClickListener(view -> {
                    GroupManagerHolder holder2 = (GroupManagerHolder) viewHolder;
                    holder2.swipeMenuView.smoothClose();
                    int idx = (int) view.getTag();
                    String gpName2 = (String) items.get(idx);
                    selectedName = gpName2;
                    notifyDataSetChanged();
                    Message msg = DeviceUtils.obtainMessage();
                    msg.arg1 = 2;
                    msg.obj = gpName2;
                    msg.arg2 = idx;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(msg);
                    }
                    DeviceUtils.recycleMessage(msg);
                });
                // The selected group gets the checkmark and a light gray row. Every other row, and
                // every row when nothing is selected, gets a transparent background and a hidden
                // arrow.
                if(selectedName != null) {
                    if(selectedName.equals(gpName)) {
                        holder.arrowImg.setVisibility(View.VISIBLE);
                        holder.arrowImg.setImageResource(R.drawable.qmui_icon_checkbox_checked);
                        holder.swipeMenuView.setBackgroundColor(ContextCompat.getColor(context, R.color.ios_white_gray));
                    } else {
                        holder.swipeMenuView.setBackgroundColor(Color.TRANSPARENT);
                        holder.arrowImg.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.swipeMenuView.setBackgroundColor(Color.TRANSPARENT);
                    holder.arrowImg.setVisibility(View.INVISIBLE);
                }
            } else {
                // Group-manage rows expect a two-element array of name and count. Any other shape
                // skips the texts and the row click, but the buttons below are still wired.
                String[] values = (String[]) items.get(position);
                if (values != null && values.length == 2) {
                    GroupManagerHolder holder = (GroupManagerHolder) viewHolder;
                    holder.textName.setText("" + values[0]);
                    holder.textNum.setText("" + values[1]);
                    // Row taps go through onGroupClick, which reports the name only while the list
                    // is not editable.
                    holder.rootView.setOnClickListener(new SceneNamesClickListener(values));
                }
                GroupManagerHolder holder = (GroupManagerHolder) viewHolder;
                holder.deleteBtn.setTag(position);
                // Delete reads the array again by the tagged index and sends its first element
                // with arg1 1 and the index, under the same recycle-after-callback rule.
                holder.deleteBtn.setOnClickListener(view -> {
                    GroupManagerHolder holder2 = (GroupManagerHolder) viewHolder;
                    holder2.swipeMenuView.smoothClose();
                    int idx = (int) view.getTag();
                    String[] array = (String[]) items.get(idx);
                    Message msg = DeviceUtils.obtainMessage();
                    msg.arg1 = 1;
                    msg.obj = array[0];
                    msg.arg2 = idx;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(msg);
                    }
                    DeviceUtils.recycleMessage(msg);
                });
                holder.editBtn.setTag(position);
                // The edit icon sends a message with arg1 1, the name and the index, and it does
                // not close the swipe menu first.
                holder.editBtn.setOnClickListener(view -> {
                    int idx = (int) view.getTag();
                    String[] array = (String[]) items.get(idx);
                    Message msg = DeviceUtils.obtainMessage();
                    msg.arg1 = 1;
                    msg.obj = array[0];
                    msg.arg2 = idx;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(msg);
                    }
                    DeviceUtils.recycleMessage(msg);
                });
                // Normal mode allows swiping to reveal delete and hides the handles. Edit mode
                // turns swiping off, shows the drag and edit icons, and makes the drag icon pass
                // its press to the listener.
                if (!editable) {
                    holder.swipeMenuView.setSwipeEnable(true);
                    holder.dragBtn.setVisibility(View.GONE);
                    holder.editBtn.setVisibility(View.GONE);
                } else {
                    holder.swipeMenuView.setSwipeEnable(false);
                    holder.dragBtn.setVisibility(View.VISIBLE);
                    holder.editBtn.setVisibility(View.VISIBLE);
                    holder.dragBtn.setOnTouchListener(new SceneTouchListener(viewHolder));
                }
            }
        } else if (viewHolder instanceof HearderItemholder) {
            // Header rows: code 0 reads Device and 1 reads Mutual. Other codes can reach a header
            // only at position 0, and then the recycled text stays.
            int vt = (Integer) items.get(position);
            if (vt == 0) {
                HearderItemholder holder = (HearderItemholder) viewHolder;
                holder.textName.setText("Device");
            } else if (vt == 1) {
                HearderItemholder holder = (HearderItemholder) viewHolder;
                holder.textName.setText("Mutual");
            }
        } else if (viewHolder instanceof ContentItemholder) {
            // Device-type rows map codes 2 to 8 to a label and an image; codes 4 and 8 reuse the
            // L7 images. Unlisted codes keep the recycled row's text and image, but the click
            // still reports the code.
            int vt = (Integer) items.get(position);
            switch (vt) {
                case 2: {
                    ContentItemholder holder = (ContentItemholder) viewHolder;
                    holder.textName.setText("L6 System");
                    holder.imageView.setImageResource(R.drawable.add_l6);
                    break;
                }
                case 3: {
                    ContentItemholder holder = (ContentItemholder) viewHolder;
                    holder.textName.setText("L7 System");
                    holder.imageView.setImageResource(R.drawable.add_l7);
                    break;
                }
                case 4: {
                    ContentItemholder holder = (ContentItemholder) viewHolder;
                    holder.textName.setText("L8 System");
                    holder.imageView.setImageResource(R.drawable.add_l7);
                    break;
                }
                case 5: {
                    ContentItemholder holder = (ContentItemholder) viewHolder;
                    holder.textName.setText(context.getResources().getString(R.string.ipcamera));
                    holder.imageView.setImageResource(R.drawable.add_ipcamera);
                    break;
                }
                case 6: {
                    ContentItemholder holder = (ContentItemholder) viewHolder;
                    holder.textName.setText("L6 Mutual");
                    holder.imageView.setImageResource(R.drawable.mutual_l6);
                    break;
                }
                case 7: {
                    ContentItemholder holder = (ContentItemholder) viewHolder;
                    holder.textName.setText("L7 Mutual");
                    holder.imageView.setImageResource(R.drawable.mutual_l7);
                    break;
                }
                case 8: {
                    ContentItemholder holder = (ContentItemholder) viewHolder;
                    holder.textName.setText("L8 Mutual");
                    holder.imageView.setImageResource(R.drawable.mutual_l7);
                    break;
                }
                default:
                    break;
            }
            ((ContentItemholder) viewHolder).rootView.setOnClickListener(new DeviceCodeClickListener(vt));
        } else if (viewHolder instanceof SingleCheckTextItemHolder) {
            // Single-select rows: a tap stores the tagged position as selectedItemIndex and
            // reports the string. It goes to ItemClickListener when set, otherwise to
            // ItemSelectListener with the index, never to both. The full refresh then moves the
            // marker.
            final String t = (String) items.get(position);
            SingleCheckTextItemHolder holder = (SingleCheckTextItemHolder) viewHolder;
            holder.itemText.setText(t);
            holder.itemRoot.setTag(position);
            holder.itemRoot.setOnClickListener(view -> {
                int idx = (int) view.getTag();
                selectedItemIndex = idx;
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(t);
                } else if(itemSelectListener != null) {
                    itemSelectListener.onItemSelected(idx, t);
                }
                notifyDataSetChanged();
            });
            // The center image depends on position, not on the string. Positions 0 to 5 get the
            // curtain images whose names run from 0 to 100 in steps of 20; later positions stay
            // visible with whatever image the view already had.
            if(showCenterImg) {
                holder.centerImg.setVisibility(View.VISIBLE);
                switch (position) {
                    case 0: {
                        holder.centerImg.setImageResource(R.drawable.curtain_per_0);
                        break;
                    }
                    case 1: {
                        holder.centerImg.setImageResource(R.drawable.curtain_per_20);
                        break;
                    }
                    case 2: {
                        holder.centerImg.setImageResource(R.drawable.curtain_per_40);
                        break;
                    }
                    case 3: {
                        holder.centerImg.setImageResource(R.drawable.curtain_per_60);
                        break;
                    }
                    case 4: {
                        holder.centerImg.setImageResource(R.drawable.curtain_per_80);
                        break;
                    }
                    case 5: {
                        holder.centerImg.setImageResource(R.drawable.curtain_per_100);
                        break;
                    }
                    default:
                        break;
                }
            } else {
                holder.centerImg.setVisibility(View.GONE);
            }
            // The marker on other rows is INVISIBLE rather than GONE, so each row keeps its space
            // for it.
            if (position == selectedItemIndex) {
                holder.itemImg.setVisibility(View.VISIBLE);
            } else {
                holder.itemImg.setVisibility(View.INVISIBLE);
            }
        } else if (viewHolder instanceof BgPicItemHolder) {
            // Background-picture rows ignore the element itself. The picture resource comes from
            // DeviceUtils2 by position, so only the size of the list matters here.
            int resId = DeviceUtils2.getPrevBgRes(position);
            BgPicItemHolder holder = (BgPicItemHolder) viewHolder;
            holder.itemImg.setImageResource(resId);
            holder.itemImg.setTag(position);
            // A tap stores the position as selectedItemIndex, reports it as an Integer, then
            // redraws so the red frame moves to the new row.
            holder.itemImg.setOnClickListener(view -> {
                int pos = (int) view.getTag();
                selectedItemIndex = pos;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(pos);
                }
                notifyDataSetChanged();
            });
            // The chosen picture gets a red background behind it; the others get a transparent
            // one.
            if (selectedItemIndex != position) {
                holder.itemImg.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            } else {
                holder.itemImg.setBackgroundColor(ContextCompat.getColor(context, R.color.whorlview_material_red));
            }
        } else if (viewHolder instanceof DeviceLightViewHolder) {
            // Switch rows. The value is narrowed to a byte, so only its low 8 bits count and
            // values from 128 to 255 become negative: 200 becomes -56. The kind then decides which
            // of the three button slots, the slider and the IR panel are visible, and which icons
            // show lit.
            final Switch swtch = (Switch) items.get(position);
            byte swValue = (byte) swtch.getSwitchValue();
            int sKind = swtch.getSwtichKind();
            DeviceLightViewHolder holder = (DeviceLightViewHolder) viewHolder;
            // In scene-edit-add mode, showValues false hides the add button; other modes leave it
            // as the holder constructor set it.
            if (viewType == VIEW_TYPE_SCENE_EDIT_VIEW_ADD) {
                if (!showValues) {
                    holder.addButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.addButton.setVisibility(View.VISIBLE);
                }
            }
            // Single-button kinds show only the middle slot, and bit 0 picks the lit or the dark
            // icon. An image id of 0 means the built-in icon; any other id is looked up through
            // DeviceUtils2 in its lit or its dark set.
            switch (sKind) {
                case 1:
                case 57:
                case 74:
                case 83:
                case 97:
                case 107:
                case 161: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    if ((swValue & 1) != 0) {
                        int img = swtch.getImageId2();
                        if (img == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceicon1);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconRes1(img));
                        }
                    } else {
                        int img = swtch.getImageId2();
                        if (img == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img));
                        }
                    }
                    break;
                }
                // Two-button kinds use the left and right slots: bit 0 drives the left icon and
                // bit 1 the right one. Value 2 shows the left icon dark and the right one lit.
                case 2:
                case 58:
                case 75:
                case 84:
                case 98:
                case 162: {
                    holder.layout2.setVisibility(View.GONE);
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.VISIBLE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name1Text.setText(swtch.getSwitchName1());
                    holder.name3Text.setText(swtch.getSwitchName3());
                    if ((swValue & 1) != 0) {
                        int img = swtch.getImageId1();
                        if (img == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceicon1);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconRes1(img));
                        }
                    } else {
                        int img = swtch.getImageId1();
                        if (img == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconBRes1(img));
                        }
                    }
                    if ((swValue & 2) != 0) {
                        int img = swtch.getImageId3();
                        if (img == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceicon1);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconRes1(img));
                        }
                    } else {
                        int img = swtch.getImageId3();
                        if (img == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconBRes1(img));
                        }
                    }
                    break;
                }
                // Three-button kinds map bits 0, 1 and 2 to left, middle and right. Value 5,
                // binary 101, lights left and right and leaves the middle dark.
                case 3:
                case 59:
                case 76:
                case 85:
                case 163: {
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.VISIBLE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name1Text.setText(swtch.getSwitchName1());
                    holder.name2Text.setText(swtch.getSwitchName2());
                    holder.name3Text.setText(swtch.getSwitchName3());
                    if ((swValue & 1) != 0) {
                        int img = swtch.getImageId1();
                        if (img == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceicon1);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconRes1(img));
                        }
                    } else {
                        int img = swtch.getImageId1();
                        if (img == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconBRes1(img));
                        }
                    }
                    if ((swValue & 2) != 0) {
                        int img = swtch.getImageId2();
                        if (img == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceicon1);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconRes1(img));
                        }
                    } else {
                        int img = swtch.getImageId2();
                        if (img == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img));
                        }
                    }
                    if ((swValue & 4) != 0) {
                        int img = swtch.getImageId3();
                        if (img == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceicon1);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconRes1(img));
                        }
                    } else {
                        int img = swtch.getImageId3();
                        if (img == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconBRes1(img));
                        }
                    }
                    break;
                }
                // Slider kinds show only the seek bar, range 0 to 100, with the byte value as
                // progress. Progress is set before the new listener is attached, so a recycled
                // bar's old slider listener sees the change with fromUser false and ignores it.
                case 4:
                case 60:
                case 66:
                case 77: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.GONE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.VISIBLE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.seekBar.setMax(100);
                    holder.seekBar.setProgress(swValue);
                    holder.seekBar.setTag(position);
                    holder.seekNameText.setText(swtch.getSwitchName2());
                    // Drag flow: touch start copies the Switch value into pendingSwitchValue, each
                    // user move replaces it, and touch stop writes it into the Switch and redraws.
                    // A tap without movement therefore writes back the value it started with. The
                    // Switch changes only in memory here.
                    holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            swtch.setSwitchValue(pendingSwitchValue);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if(fromUser) {
                                // The byte cast leaves progress unchanged because the bar never
                                // goes past 100.
                                pendingSwitchValue = (byte)progress;
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            pendingSwitchValue = swtch.getSwitchValue();
                        }
                    });
                    break;
                }
                // Kind 5 lights one of three icons by level: 100 and up lights the right one, 60
                // to 99 the middle, 30 to 59 the left. Anything lower, negative bytes included,
                // shows all three dark, so value 75 lights only the middle icon.
                case 5: {
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.VISIBLE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name1Text.setText(swtch.getSwitchName1());
                    holder.name2Text.setText(swtch.getSwitchName2());
                    holder.name3Text.setText(swtch.getSwitchName3());
                    if (swValue >= 100) {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconBRes1(img1));
                        }
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img2));
                        }
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceicon24);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconRes1(img3));
                        }
                    } else if (swValue >= 60) {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconBRes1(img1));
                        }
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceicon23);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconRes1(img2));
                        }
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceiconb24);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconBRes1(img3));
                        }
                    } else if (swValue >= 30) {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceicon22);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconRes1(img1));
                        }
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img2));
                        }
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceiconb24);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconBRes1(img3));
                        }
                    } else {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconBRes1(img1));
                        }
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img2));
                        }
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceiconb24);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconBRes1(img3));
                        }
                    }
                    break;
                }
                // IR kinds show only the IR panel, with a fixed icon, the name and a temperature.
                case 6:
                case 62:
                case 81: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.VISIBLE);
                    holder.irItemImg.setImageResource(R.drawable.iricon);
                    holder.irNameText.setText(swtch.getSwitchName2());
                    // For IR kinds other than 81, a negative stored value is raised by 128 before
                    // display, so -106 shows as 22, while 0 to 127 are shown as they are.
                    int switchValue = swtch.getSwitchValue();
                    // Kind 81 shows its temperature string cut at the first dot, so 23.5 shows as
                    // 23 followed by the degree Celsius sign; a null string shows 0.
                    if (sKind == 81) {
                        String temp = swtch.getTemp();
                        if (temp != null) {
                            String tempText = temp.contains(".") ? temp.substring(0, temp.indexOf(".")) : temp;
                            holder.irValueText.setText(tempText + "\u2103");
                        } else {
                            holder.irValueText.setText("0\u2103");
                        }
                    } else {
                        // the value is kept as a signed byte
                        int tempValue = switchValue < 0 ? switchValue + 128 : switchValue;
                        holder.irValueText.setText(tempValue + "\u2103");
                    }
                    break;
                }
                // Socket-like kinds use the middle slot only, and bit 0 picks the open or the
                // closed socket picture when no custom image is set.
                case 7:
                case 33:
                case 63:
                case 82:
                case 14:
                case 70: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    if ((swValue & 1) != 0) {
                        int img = swtch.getImageId2();
                        if (img == 0) {
                            holder.icon2.setImageResource(R.drawable.socket_open);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconRes1(img));
                        }
                    } else {
                        int img = swtch.getImageId2();
                        if (img == 0) {
                            holder.icon2.setImageResource(R.drawable.socket_close);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img));
                        }
                    }
                    break;
                }
                // One-of-three kinds: bit 0 lights the left icon; failing that, bit 1 lights the
                // middle one; otherwise all are dark. The right icon is never lit in this case.
                // Value 3 has bit 0 set, so only the left icon lights.
                case 8:
                case 64:
                case 72:
                case 80:
                case 86:
                case 99:
                case 168: {
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.VISIBLE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name1Text.setText(swtch.getSwitchName1());
                    holder.name2Text.setText(swtch.getSwitchName2());
                    holder.name3Text.setText(swtch.getSwitchName3());
                    if ((swValue & 1) != 0) {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceicon19);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconRes1(img1));
                        }
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceiconb20);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img2));
                        }
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceiconb21);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconBRes1(img3));
                        }
                    } else if ((swValue & 2) != 0) {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceiconb19);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconBRes1(img1));
                        }
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceicon20);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconRes1(img2));
                        }
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceiconb21);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconBRes1(img3));
                        }
                    } else {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceiconb19);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconBRes1(img1));
                        }
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceiconb20);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img2));
                        }
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceiconb21);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconBRes1(img3));
                        }
                    }
                    break;
                }
                // Level kinds light one icon by value: 3 and up the right one, 2 the middle, 1 the
                // left, and 0 or any negative byte none. Value 2 lights only the middle icon.
                case -1:
                case 19:
                case 61:
                case 78: {
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.VISIBLE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name1Text.setText(swtch.getSwitchName1());
                    holder.name2Text.setText(swtch.getSwitchName2());
                    holder.name3Text.setText(swtch.getSwitchName3());
                    if (swValue >= 3) {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconBRes1(img1));
                        }
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img2));
                        }
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceicon24);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconRes1(img3));
                        }
                    } else if (swValue >= 2) {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconBRes1(img1));
                        }
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceicon23);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconRes1(img2));
                        }
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceiconb24);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconBRes1(img3));
                        }
                    } else if (swValue > 0) {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceicon22);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconRes1(img1));
                        }
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img2));
                        }
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceiconb24);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconBRes1(img3));
                        }
                    } else {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.deviceiconb22);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconBRes1(img1));
                        }
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceiconb23);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img2));
                        }
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceiconb24);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconBRes1(img3));
                        }
                    }
                    break;
                }
                // Kind 20 always shows its dark icon; its value is not read in this case.
                case 20: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    int img = swtch.getImageId2();
                    if (img == 0) {
                        holder.icon2.setImageResource(R.drawable.deviceiconb31);
                    } else {
                        holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img));
                    }
                    break;
                }
                // Kinds 21 and 22 always show an icon from the lit set.
                case 21:
                case 22: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    int img = swtch.getImageId2();
                    if (img == 0) {
                        holder.icon2.setImageResource(R.drawable.deviceicon27);
                    } else {
                        holder.icon2.setImageResource(DeviceUtils2.getDeviceIconRes1(img));
                    }
                    break;
                }
                // Bit 0 chooses between the lit and dark icon as for single-button kinds, with a
                // different built-in picture.
                case 31:
                case 87:
                case 104:
                case 191: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    if ((swValue & 1) != 0) {
                        int img = swtch.getImageId2();
                        if (img == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceicon13);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconRes1(img));
                        }
                    } else {
                        int img = swtch.getImageId2();
                        if (img == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceiconb13);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img));
                        }
                    }
                    break;
                }
                case 32:
                case 88: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    if ((swValue & 1) != 0) {
                        int img = swtch.getImageId2();
                        if (img == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceicon28);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconRes1(img));
                        }
                    } else {
                        int img = swtch.getImageId2();
                        if (img == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceiconb28);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img));
                        }
                    }
                    break;
                }
                // IR remote entries show a fixed picture for their device type in the middle slot
                // and read neither the value nor a custom image id.
                case 50:
                case 55: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    holder.icon2.setImageResource(R.drawable.ir_item_air);
                    break;
                }
                case 51: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    holder.icon2.setImageResource(R.drawable.ir_item_tv);
                    break;
                }
                case 52: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    holder.icon2.setImageResource(R.drawable.ir_item_dvb);
                    break;
                }
                case 53: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    holder.icon2.setImageResource(R.drawable.ir_item_music);
                    break;
                }
                // Kinds 54, 56 and 68 share the custom-remote picture.
                case 54:
                case 56:
                case 68: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    holder.icon2.setImageResource(R.drawable.ir_item_custom);
                    break;
                }
                // Scene-button kinds: bits 0, 1 and 2 light the left, middle and right scene icons
                // independently, so value 4 lights only the right one.
                case 65:
                case 79: {
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.VISIBLE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name1Text.setText(swtch.getSwitchName1());
                    holder.name2Text.setText(swtch.getSwitchName2());
                    holder.name3Text.setText(swtch.getSwitchName3());
                    if ((swValue & 1) != 0) {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.scene1_on);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconRes1(img1));
                        }
                    } else {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.scene1);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconBRes1(img1));
                        }
                    }
                    if ((swValue & 2) != 0) {
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.scene2_on);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconRes1(img2));
                        }
                    } else {
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.scene2);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img2));
                        }
                    }
                    if ((swValue & 4) != 0) {
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.scene3_on);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconRes1(img3));
                        }
                    } else {
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.scene3);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconBRes1(img3));
                        }
                    }
                    break;
                }
                // Bit 0 picks the thermostat's on or off picture in the middle slot.
                case 103:
                case 114: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    if ((swValue & 1) != 0) {
                        int img = swtch.getImageId2();
                        if (img == 0) {
                            holder.icon2.setImageResource(R.drawable.device_thermostat_on);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconRes1(img));
                        }
                    } else {
                        int img = swtch.getImageId2();
                        if (img == 0) {
                            holder.icon2.setImageResource(R.drawable.device_thermostat_off);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img));
                        }
                    }
                    break;
                }
                // Kind 105 fills all three slots, and its left icon uses the thermostat pictures
                // driven by bit 0 of the switch value.
                case 105: {
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.VISIBLE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name1Text.setText(swtch.getSwitchName1());
                    holder.name2Text.setText(swtch.getSwitchName2());
                    holder.name3Text.setText(swtch.getSwitchName3());
                    if ((swValue & 1) != 0) {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.device_thermostat_on);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconRes1(img1));
                        }
                    } else {
                        int img1 = swtch.getImageId1();
                        if (img1 == 0) {
                            holder.icon1.setImageResource(R.drawable.device_thermostat_off);
                        } else {
                            holder.icon1.setImageResource(DeviceUtils2.getDeviceIconBRes1(img1));
                        }
                    }
                    // the other two buttons, and the backgrounds below, follow custom1
                    swValue = (byte) swtch.getCustom1();
                    // Example: custom1 equal to 2 shows the middle icon dark and the right one
                    // lit.
                    if ((swValue & 1) != 0) {
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceicon1);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconRes1(img2));
                        }
                    } else {
                        int img2 = swtch.getImageId2();
                        if (img2 == 0) {
                            holder.icon2.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img2));
                        }
                    }
                    if ((swValue & 2) != 0) {
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceicon1);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconRes1(img3));
                        }
                    } else {
                        int img3 = swtch.getImageId3();
                        if (img3 == 0) {
                            holder.icon3.setImageResource(R.drawable.deviceiconb1);
                        } else {
                            holder.icon3.setImageResource(DeviceUtils2.getDeviceIconBRes1(img3));
                        }
                    }
                    break;
                }
                // Kind 106 always shows the voltage sensor's off picture or its custom dark icon.
                case 106: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    int img = swtch.getImageId2();
                    if (img == 0) {
                        holder.icon2.setImageResource(R.drawable.voltage_sensor_off);
                    } else {
                        holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img));
                    }
                    break;
                }
                // Kind 108 takes its built-in icons from DeviceUtils2 by kind and slot 1 instead
                // of a fixed drawable, and bit 0 picks the enabled or the disabled set.
                case 108: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    if ((swValue & 1) != 0) {
                        int img = swtch.getImageId2();
                        if (img == 0) {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconRes(sKind, 1));
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconRes1(img));
                        }
                    } else {
                        int img = swtch.getImageId2();
                        if (img == 0) {
                            holder.icon2.setImageResource(DeviceUtils2.getDisabledIconRes(sKind, 1));
                        } else {
                            holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img));
                        }
                    }
                    break;
                }
                case 110: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    // Bit 7 marks the alarm. The mask widens the byte with sign extension but
                    // still isolates bit 7: 0x85 is -123 as a byte, and -123 & 0x80 is 128, which
                    // is positive.
                    if ((swValue & 0x80) > 0) {
                        holder.icon2.setImageResource(R.drawable.gas_alarm_on);
                    } else {
                        holder.icon2.setImageResource(R.drawable.gas_alarm_off);
                    }
                    break;
                }
                case 111: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    // Bit 7 or bit 6 is enough for the alarm picture; 0x40 alone shows it.
                    if ((swValue & 0x80) > 0 || (swValue & 0x40) > 0) {
                        holder.icon2.setImageResource(R.drawable.smoke_alarm_on);
                    } else {
                        holder.icon2.setImageResource(R.drawable.smoke_alarm_off);
                    }
                    break;
                }
                case 112: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    // Same bit 7 test as the gas alarm.
                    if ((swValue & 0x80) > 0) {
                        holder.icon2.setImageResource(R.drawable.infrared_alarm_on);
                    } else {
                        holder.icon2.setImageResource(R.drawable.infrared_alarm_off);
                    }
                    break;
                }
                case 12: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.name2Text.setText(swtch.getSwitchName2());
                    // Camera entries show a fixed picture, or the dark set for a custom id, and
                    // ignore the value.
                    int img = swtch.getImageId2();
                    if (img == 0) {
                        holder.icon2.setImageResource(R.drawable.camera_kind);
                    } else {
                        holder.icon2.setImageResource(DeviceUtils2.getDeviceIconBRes1(img));
                    }
                    break;
                }
                // Kind 16 shows the slider with a curtain thumb. Its listener is cleared, so a
                // drag moves only the bar and not the Switch, and a listener left over from a
                // recycled slider row cannot write into another element.
                case 16: {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.GONE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.irLayout.setVisibility(View.GONE);
                    holder.seekLayout.setVisibility(View.VISIBLE);
                    holder.seekNameText.setText(swtch.getSwitchName2());
                    holder.seekBar.setMax(100);
                    holder.seekBar.setProgress(swValue);
                    holder.seekBar.setTag(position);
                    holder.seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.curtain_thumb1));
                    holder.seekBar.setOnSeekBarChangeListener(null);
                    break;
                }
                // Kinds without a case change neither visibility nor icons, so the row keeps what
                // it showed before; only the background pass below still runs.
                default:
                    break;
            }
            String imgUrl1 = swtch.getImgUrl1();
            String imgUrl2 = swtch.getImgUrl2();
            String imgUrl3 = swtch.getImgUrl3();
            if (swtch.getSwtichMac().contains("2015011454") || swtch.getSwtichMac().contains("2015029870")) {
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append("img1:");
                sBuilder.append(imgUrl1);
                sBuilder.append(",img2:");
                sBuilder.append(imgUrl2);
                sBuilder.append(",img3:");
                sBuilder.append(imgUrl3);
                DeviceUtils.init();
            }
            // Main-page mode: each slot reports taps through onSwitchAction with slot number 0, 1
            // or 2, the tagged position and the current element; the slider area reports slot 0.
            // setOnClickListener makes the slots clickable again after the holder constructor
            // turned that off.
            if (viewType == VIEW_TYPE_MAIN_PAGE) {
                holder.layout1.setTag(position);
                holder.layout2.setTag(position);
                holder.layout3.setTag(position);
                holder.seekLayout.setTag(position);
                holder.layout1.setOnClickListener(view -> {
                    int index = (int) view.getTag();
                    Switch t = (Switch) items.get(index);
                    if (switchListener != null) {
                        switchListener.onSwitchAction(0, index, t);
                    }
                });
                holder.layout2.setOnClickListener(view -> {
                    int index = (int) view.getTag();
                    Switch t = (Switch) items.get(index);
                    if (switchListener != null) {
                        switchListener.onSwitchAction(1, index, t);
                    }
                });
                holder.layout3.setOnClickListener(view -> {
                    int index = (int) view.getTag();
                    Switch t = (Switch) items.get(index);
                    if (switchListener != null) {
                        switchListener.onSwitchAction(2, index, t);
                    }
                });
                holder.seekLayout.setOnClickListener(view -> {
                    int index = (int) view.getTag();
                    Switch t = (Switch) items.get(index);
                    if (switchListener != null) {
                        switchListener.onSwitchAction(0, index, t);
                    }
                });
            } else if (viewType == VIEW_TYPE_SCENE_EDIT_VIEW) {
                // Scene-edit mode: a long press on the row body shakes it and passes the holder to
                // the click listener through onItemLongPress.
                holder.contentRoot.setTag(position);
                holder.contentRoot.setOnLongClickListener(new ViewHolderLongClickListener(viewHolder));
            } else if (viewType == VIEW_TYPE_ADD_SCENE) {
                // Add-scene mode: tapping the checkbox image or the row body flips the element's
                // state, 0 to 1 and any other value to 0. Only that row is then rebound, which
                // redraws the checkbox below.
                holder.dragImage.setTag(position);
                holder.dragImage.setOnClickListener(view -> {
                    int index = (int) view.getTag();
                    Switch t = (Switch) items.get(index);
                    t.setSwtichState((t.getSwtichState() == 0) ? 1 : 0);
                    notifyItemChanged(index);
                });
                holder.contentRoot.setTag(position);
                holder.contentRoot.setOnClickListener(view -> {
                    int index = (int) view.getTag();
                    Switch t = (Switch) items.get(index);
                    t.setSwtichState((t.getSwtichState() == 0) ? 1 : 0);
                    notifyItemChanged(index);
                });
                if (swtch.getSwtichState() == 1) {
                    holder.dragImage.setImageResource(R.drawable.qmui_icon_checkbox_checked);
                } else {
                    holder.dragImage.setImageResource(R.drawable.qmui_icon_checkbox_normal);
                }
            }
            // The add or delete button reports the adapter mode and the element at the tagged
            // index through onSwitchEvent.
            holder.addButton.setTag(position);
            holder.addButton.setOnClickListener(view -> {
                int index = (int) view.getTag();
                if (switchListener != null) {
                    switchListener.onSwitchEvent(viewType, items.get(index));
                }
            });
            // Background pass: the first DeviceUtils2 test that accepts the kind decides which
            // slots get the highlighted style, and later tests are never reached for that kind, so
            // their order matters. It reads swValue as the kind switch left it, which for kind 105
            // is custom1.
            if (DeviceUtils2.isRemoteKind(sKind)) {
                // Remote kinds highlight the left slot for bit 0, otherwise the middle slot for
                // bit 1. With neither bit, the right slot is highlighted, except in the three
                // scene editing modes, where none is.
                if ((swValue & 0x1) > 0) {
                    applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, true);
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                } else if ((swValue & 0x2) > 0) {
                    applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, true);
                } else {
                    if (viewType == VIEW_TYPE_SCENE_EDIT_VIEW_ADD || viewType == VIEW_TYPE_SCENE_EDIT_VIEW || viewType == VIEW_TYPE_ADD_SCENE) {
                        applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                    } else {
                        applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, true);
                    }
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                }
            } else if (DeviceUtils2.isCurtainKind(sKind) || DeviceUtils2.isSensorAltKind(sKind)) {
                // Curtain and alternate sensor kinds highlight the slider when the low 7 bits
                // exceed 9: 0x8A gives 10 and is highlighted, while 0x85 gives 5 and is not.
                if ((swValue & 0x7f) > 9) {
                    applyItemBackground(swtch, holder.seekLayout, holder.seekNameText, 1, true);
                } else {
                    applyItemBackground(swtch, holder.seekLayout, holder.seekNameText, 1, false);
                }
            } else if (DeviceUtils2.isTimerKind(sKind)
                    || DeviceUtils2.isDoorKind(sKind)
                    || DeviceUtils2.isSocketKind(sKind)
                    || DeviceUtils2.isColorKind(sKind)
                    || sKind == 32) {
                // On-off kinds, and kind 32, highlight the middle slot by bit 0.
                if ((swValue & 0x1) > 0) {
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, true);
                } else {
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                }
            } else if (DeviceUtils2.isWindowKind(sKind)) {
                // Window kinds highlight the left and right slots by bits 0 and 1 independently;
                // value 3 highlights both.
                if ((swValue & 0x01) > 0) {
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, true);
                } else {
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                }
                if ((swValue & 0x02) > 0) {
                    applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, true);
                } else {
                    applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                }
            } else if (DeviceUtils2.isMotorKind(sKind)) {
                // Motor kinds highlight left, middle and right by bits 0, 1 and 2 independently;
                // value 6 highlights middle and right.
                if ((swValue & 0x01) > 0) {
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, true);
                } else {
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                }
                if ((swValue & 0x02) > 0) {
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, true);
                } else {
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                }
                if ((swValue & 0x04) > 0) {
                    applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, true);
                } else {
                    applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                }
            } else if (sKind == 105) {
                // swValue holds custom1 at this point. The left slot follows bit 0 of the switch
                // value, as its icon does; the middle slot follows bit 0 and the right slot bit 1.
                if ((swtch.getSwitchValue() & 0x01) > 0) {
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, true);
                } else {
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                }
                // Example: custom1 equal to 3 highlights both the middle and the right slot.
                if ((swValue & 0x01) > 0) {
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, true);
                } else {
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                }
                if ((swValue & 0x02) > 0) {
                    applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, true);
                } else {
                    applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                }
            } else if (DeviceUtils2.isAirKind(sKind)) {
                // Air kinds read the low 4 bits as a level: 3 and up highlights the right slot, 2
                // the middle, 1 the left, 0 none. 0x12 has level 2, so the middle slot is
                // highlighted.
                int air = swValue & 0x0f;
                if (air >= 3) {
                    applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, true);
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                } else if (air >= 2) {
                    applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, true);
                } else {
                    if (air > 0) {
                        applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                        applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, true);
                        applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                    } else {
                        applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                        applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                        applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                    }
                }
            } else if (DeviceUtils2.isThermostatKind(sKind)) {
                // Thermostat kinds compare the low 7 bits with 100, 60 and 30 for right, middle
                // and left. 0xC8 is -56 as a byte, its low 7 bits give 72, so the middle slot is
                // highlighted.
                int temp = swValue & 0x7f;
                if (temp >= 100) {
                    applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, true);
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                } else if (temp >= 60) {
                    applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, true);
                } else {
                    if (temp >= 30) {
                        applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                        applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, true);
                        applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                    } else {
                        applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                        applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                        applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                    }
                }
            } else if (DeviceUtils2.isSceneKind(sKind)) {
                // Scene kinds: bit 2 wins over bit 1, which wins over bit 0, so at most one slot
                // is highlighted; value 6 highlights only the right slot.
                if ((swValue & 0x4) > 0) {
                    applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, true);
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                } else if ((swValue & 0x2) > 0) {
                    applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                    applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                    applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, true);
                } else {
                    if ((swValue & 0x1) > 0) {
                        applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                        applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, true);
                        applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                    } else {
                        applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
                        applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                        applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                    }
                }
            } else {
                // Any other kind shows all three slots unhighlighted.
                applyItemBackground(swtch, holder.layout2, holder.name2Text, 1, false);
                applyItemBackground(swtch, holder.layout1, holder.name1Text, 0, false);
                applyItemBackground(swtch, holder.layout3, holder.name3Text, 2, false);
            }
        }
    }

    /**
     * Callbacks from switch rows. onSwitchEvent carries the adapter mode and the element from the
     * add or delete button; onSwitchAction carries the tapped slot number, the row position and
     * the element.
     */
    public interface SwitchEventListener {
        void onSwitchEvent(int type, Object obj);

        void onSwitchAction(int viewId, int position, Object obj);
    }

    /**
     * A single catch-all callback whose argument type depends on the mode and the control: String
     * for names and codes, Integer for background pictures, Family, Message for group actions, or
     * a ViewHolder for drag-handle presses and long presses. Implementations have to check the
     * type.
     */
    public interface ItemClickListener {
        void onItemClick(Object obj);
    }

    /**
     * Index plus element, used by RGB scene, lock log, lock user and single-select rows.
     */
    public interface ItemSelectListener {
        void onItemSelected(int index, Object obj);
    }

    /**
     * Reports the scene's name rather than the Scene object.
     */
    void onSceneClick(Scene scene) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(scene.getSceneName());
        }
    }

    /**
     * Passes through the position captured when the row was bound, not one read at tap time.
     */
    void onLockClick(int position, LockCommonBean lk) {
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(position, lk);
        }
    }

    void onUserClick(int position, WifiLockUser user) {
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(position, user);
        }
    }

    /**
     * The agree flag is set on the list's own Family object, and only when a listener is present;
     * the same object is then reported. onFamilyRefuse mirrors this with false.
     */
    void onFamilyAgree(Family family) {
        if (itemClickListener != null) {
            family.setAgree(true);
            itemClickListener.onItemClick(family);
        }
    }

    void onFamilyRefuse(Family family) {
        if (itemClickListener != null) {
            family.setAgree(false);
            itemClickListener.onItemClick(family);
        }
    }

    void onFamilyClick(Family family) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(family);
        }
    }

    /**
     * Ignored while the list is editable; otherwise reports the first array element, the group
     * name.
     */
    void onGroupClick(String[] values) {
        if (editable) {
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(values[0]);
        }
    }

    /**
     * Reports the holder on the first finger down only, and returns false so the touch is not
     * consumed.
     */
    boolean onHolderTouch(RecyclerView.ViewHolder viewHolder, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(viewHolder);
            }
        }
        return false;
    }

    /**
     * The code is sent as its decimal string.
     */
    void onTextClick(int code) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick("" + code);
        }
    }

    /**
     * Moves only the row on screen; the list itself stays unchanged until onItemDrop. Anything
     * that reads items during a drag therefore still sees the old order.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
        return false;
    }

    @Override
    public void onItemDragStart(int fromPosition) {
        dragFromPos = fromPosition;
    }

    @Override
    public void onItemDrop(int toPosition) {
        dragToPos = toPosition;
        if (dragFromPos == dragToPos) {
            return;
        }
        sortChanged = true;
        T tmp = items.get(dragFromPos);
        items.remove(dragFromPos);
        items.add(dragToPos, tmp);
    }

    /**
     * Styles one slot. Flag 0 gives the left-rounded shape, 1 the middle shape or the full shape
     * for interactive and hidden kinds, and any other value the right shape. Selected slots get
     * white text. The fill is the shared primary color only for a selected slot on the main page,
     * white otherwise. The new background is cast to GradientDrawable, so those drawables must be
     * shape drawables.
     */
    private void applyItemBackground(Switch swtch, View rootView, TextView textView, int flag, boolean selected) {
        if (rootView != null && swtch != null) {
            if (textView != null) {
                if (selected) {
                    textView.setTextColor(Color.WHITE);
                } else {
                    textView.setTextColor(Color.BLACK);
                }
            }
            if (flag == 0) {
                rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.device_item_green_left_bg));
            } else if (flag == 1) {
                if (DeviceUtils2.isInteractiveKind(swtch.getSwtichKind()) || DeviceUtils2.isHiddenKind(swtch.getSwtichKind())) {
                    rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.device_item_green_full_bg));
                } else {
                    rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.device_item_green_middle_bg));
                }
            } else {
                rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.device_item_green_right_bg));
            }
            GradientDrawable drawable = (GradientDrawable) rootView.getBackground();
            if (drawable != null) {
                if (viewType == VIEW_TYPE_MAIN_PAGE && selected) {
                    drawable.setColor(DeviceNewListAdapter.primaryColor);
                } else {
                    drawable.setColor(Color.WHITE);
                }
            } else {
                DeviceUtils.init();
            }
        } else {
            DeviceUtils.init();
        }
    }

    /**
     * Touch handler for the drag handle in group-manage edit mode. It keeps the holder so the
     * press can be reported together with it, and it never consumes the event.
     */
    @SuppressLint("ClickableViewAccessibility")
    class SceneTouchListener implements View.OnTouchListener {

        RecyclerView.ViewHolder viewHolder;

        public SceneTouchListener(RecyclerView.ViewHolder itemHolder) {
            this.viewHolder = itemHolder;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            onHolderTouch(viewHolder, event);
            return false;
        }

    }

    /**
     * Holds the Scene bound at creation. Each bind attaches a new instance, so a recycled row
     * reports the scene it shows now.
     */
    class SceneClickListener implements View.OnClickListener {

        Scene scene;

        public SceneClickListener(Scene scene) {
            this.scene = scene;
        }

        @Override
        public void onClick(View view) {
            onSceneClick(scene);
        }

    }

    /**
     * Holds the name and count array bound at creation and forwards it to onGroupClick.
     */
    class SceneNamesClickListener implements View.OnClickListener {

        String[] values;

        public SceneNamesClickListener(String[] values) {
            this.values = values;
        }

        @Override
        public void onClick(View view) {
            onGroupClick(values);
        }

    }

    /**
     * Holds the add-device code of the row it was created for.
     */
    class DeviceCodeClickListener implements View.OnClickListener {

        int code;

        public DeviceCodeClickListener(int code) {
            this.code = code;
        }

        @Override
        public void onClick(View view) {
            onTextClick(code);
        }

    }

    /**
     * The three Family listeners differ only in which adapter method they call: row tap, refuse or
     * agree.
     */
    class FamilyRowClickListener implements View.OnClickListener {
        Family family;
        public FamilyRowClickListener(Family family) {
            this.family = family;
        }
        @Override
        public void onClick(View view) {
            onFamilyClick(family);
        }
    }

    class FamilyRefuseClickListener implements View.OnClickListener {
        Family family;
        public FamilyRefuseClickListener(Family family) {
            this.family = family;
        }
        @Override
        public void onClick(View view) {
            onFamilyRefuse(family);
        }
    }

    class FamilyAgreeClickListener implements View.OnClickListener {
        Family family;
        public FamilyAgreeClickListener(Family family) {
            this.family = family;
        }
        @Override
        public void onClick(View view) {
            onFamilyAgree(family);
        }
    }

    /**
     * Keeps the bind-time position together with the user rather than reading a view tag.
     */
    class WifiLockUserClickListener implements View.OnClickListener {
        WifiLockUser user;
        int position;
        public WifiLockUserClickListener(int position, WifiLockUser user) {
            this.position = position;
            this.user = user;
        }
        @Override
        public void onClick(View view) {
            onUserClick(position, user);
        }
    }

    /**
     * Keeps the bind-time position together with the bean rather than reading a view tag.
     */
    class LockCommonClickListener implements View.OnClickListener {
        LockCommonBean bean;
        int position;
        public LockCommonClickListener(int position, LockCommonBean bean) {
            this.position = position;
            this.bean = bean;
        }
        @Override
        public void onClick(View view) {
            onLockClick(position, bean);
        }
    }

    /**
     * Scene gallery row bound with ButterKnife. The constructor rounds the picture, background and
     * mask to 4dp and refreshes the static item color.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.scene_gallery_item_img)
        QMUIRadiusImageView sceneImg;
        @BindView(R.id.scene_gallery_item_name)
        TextView sceneName;
        @BindView(R.id.scene_gallery_root_view)
        RelativeLayout rootView;
        @BindView(R.id.scene_item_bg_mask)
        View maskView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            int borderRadius = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(itemView.getContext(), 4);
            sceneImg.setCornerRadius(borderRadius);
            GradientDrawable bgDrawable = (GradientDrawable) rootView.getBackground();
            if (bgDrawable != null) {
                bgDrawable.setCornerRadius(borderRadius);
            }
            GradientDrawable mdrawable = (GradientDrawable) maskView.getBackground();
            if (mdrawable != null) {
                mdrawable.setCornerRadius(borderRadius);
            }
            // The saved page color defaults to rgb(0xac, 0xbe, 0xd1), and its alpha is replaced by
            // 0xE0, about 88 percent opaque: 0xFFACBED1 becomes 0xE0ACBED1.
            int swColor = PrefUtils.getInt("main_pg_color", Color.rgb(0xac, 0xbe, 0xd1));
            swColor &= 0x00ffffff;
            swColor |= 0xe0000000;
            // Written on each holder creation, so a changed preference reaches rows created
            // afterwards, and through the static field it reaches every adapter.
            itemBackgroundColor = swColor;
        }
    }

    static class RGBSceneItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rgb_scene_item_img)
        ImageView imageView;
        @BindView(R.id.rgb_scene_item_txt)
        TextView textView;

        public RGBSceneItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.group_pop_flow_tv)
        TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Shared by group-manage and add-group rows; only add-group shows the slide edit button in the
     * swipe menu.
     */
    static class GroupManagerHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.swipe_layout)
        SwipeMenuView swipeMenuView;
        @BindView(R.id.right_arrow_img)
        ImageView arrowImg;
        @BindView(R.id.group_name)
        TextView textName;
        @BindView(R.id.group_num)
        TextView textNum;
        @BindView(R.id.edit_btn)
        ImageView editBtn;
        @BindView(R.id.delete_btn)
        Button deleteBtn;
        @BindView(R.id.slide_edit_btn)
        Button slideEditBtn;
        @BindView(R.id.drag_img)
        ImageView dragBtn;
        @BindView(R.id.group_root_view)
        RelativeLayout rootView;

        public GroupManagerHolder(View itemView, int viewType) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if(viewType == VIEW_TYPE_ADD_GROUP) {
                slideEditBtn.setVisibility(View.VISIBLE);
            } else {
                slideEditBtn.setVisibility(View.GONE);
            }
        }
    }

    static class BgPicItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.bg_pic_img)
        ImageView itemImg;

        public BgPicItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class SingleCheckTextItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_text)
        TextView itemText;
        @BindView(R.id.item_root_view)
        RelativeLayout itemRoot;
        @BindView(R.id.item_selected_img)
        ImageView itemImg;
        @BindView(R.id.item_center_img)
        ImageView centerImg;

        public SingleCheckTextItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the views for both lock-user and family rows; the binding branches decide which of
     * them are visible.
     */
    static class FamilyItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.family_item_root_view)
        LinearLayout rootView;
        @BindView(R.id.family_item_avatar)
        CircleImageView avatarView;
        @BindView(R.id.family_item_name)
        TextView nameText;
        @BindView(R.id.family_member_text)
        TextView memberText;
        @BindView(R.id.family_member_agree)
        TextView agreeText;
        @BindView(R.id.family_accept_divide)
        View agreeDivideView;
        @BindView(R.id.family_member_refuse)
        TextView refuseText;
        @BindView(R.id.family_arrow_img)
        ImageView arrowImg;
        @BindView(R.id.text_area_root_view)
        LinearLayout textRootView;

        public FamilyItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class LockItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.lock_item_root_view)
        RelativeLayout rootView;
        @BindView(R.id.lock_item_title_txt)
        TextView titleText;
        @BindView(R.id.lock_item_center_txt)
        TextView centerText;
        @BindView(R.id.lock_item_bottom_left_txt)
        TextView botLeftText;
        @BindView(R.id.lock_item_bottom_right_txt)
        TextView botRightText;

        public LockItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class HearderItemholder extends RecyclerView.ViewHolder {
        @BindView(R.id.head_text)
        TextView textName;

        public HearderItemholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ContentItemholder extends RecyclerView.ViewHolder {
        @BindView(R.id.root_view)
        LinearLayout rootView;
        @BindView(R.id.add_device_type_text)
        TextView textName;
        @BindView(R.id.add_device_type_img)
        ImageView imageView;

        public ContentItemholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Looks its views up with findViewById rather than ButterKnife. layout1, layout2 and layout3
     * are the left, middle and right slots that applyItemBackground styles as flags 0, 1 and 2.
     */
    static final class DeviceLightViewHolder extends RecyclerView.ViewHolder {
        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        TextView name1Text;
        TextView name2Text;
        TextView name3Text;
        RelativeLayout layout1;
        RelativeLayout layout2;
        RelativeLayout layout3;
        RelativeLayout irLayout;
        RelativeLayout seekLayout;
        SeekBar seekBar;
        TextView irValueText;
        TextView irNameText;
        ImageView irItemImg;
        TextView seekNameText;
        CheckBox selectCheckbox;
        LinearLayout rightCheckLayout;
        ImageView addButton;
        ImageView dragImage;
        RelativeLayout contentRoot;

        public DeviceLightViewHolder(View itemView, int type) {
            super(itemView);
            icon1 = (ImageView) itemView.findViewById(R.id.device_light_item_imageview1);
            icon2 = (ImageView) itemView.findViewById(R.id.device_light_item_imageview2);
            icon3 = (ImageView) itemView.findViewById(R.id.device_light_item_imageview3);
            name1Text = (TextView) itemView.findViewById(R.id.device_light_item_textview1);
            name2Text = (TextView) itemView.findViewById(R.id.device_light_item_textview2);
            name3Text = (TextView) itemView.findViewById(R.id.device_light_item_textview3);
            layout1 = (RelativeLayout) itemView.findViewById(R.id.device_light_item_linearlayout1);
            layout2 = (RelativeLayout) itemView.findViewById(R.id.device_light_item_linearlayout2);
            layout3 = (RelativeLayout) itemView.findViewById(R.id.device_light_item_linearlayout3);
            irLayout = (RelativeLayout) itemView.findViewById(R.id.device_ir_layout);
            contentRoot = (RelativeLayout) itemView.findViewById(R.id.group_item_content_root_layout);
            seekLayout = (RelativeLayout) itemView.findViewById(R.id.device_seek_layout);
            seekBar = (SeekBar) itemView.findViewById(R.id.device_seek);
            irValueText = (TextView) itemView.findViewById(R.id.device_ir_value_text);
            irNameText = (TextView) itemView.findViewById(R.id.ir_name);
            irItemImg = (ImageView) itemView.findViewById(R.id.ir_item);
            seekNameText = (TextView) itemView.findViewById(R.id.device_seek_name);
            selectCheckbox = (CheckBox) itemView.findViewById(R.id.select_checkbox);
            // The checkbox is hidden here, and no binding in this adapter shows it.
            selectCheckbox.setVisibility(View.GONE);
            rightCheckLayout = (LinearLayout) itemView.findViewById(R.id.right_check_layout);
            addButton = (ImageView) itemView.findViewById(R.id.add_btn);
            dragImage = (ImageView) itemView.findViewById(R.id.drag_img);
            // Scene-edit and main-page rows show a red delete button, scene-edit-add rows a green
            // add button, and in both cases the slots start non-clickable. Every other mode hides
            // the button and shows the drag image, which add-scene mode uses as its checkbox.
            if (type == VIEW_TYPE_SCENE_EDIT_VIEW || type == VIEW_TYPE_MAIN_PAGE) {
                addButton.setVisibility(View.VISIBLE);
                addButton.setImageResource(R.drawable.red_delete);
                layout1.setClickable(false);
                layout2.setClickable(false);
                layout3.setClickable(false);
            } else if (type == VIEW_TYPE_SCENE_EDIT_VIEW_ADD) {
                addButton.setVisibility(View.VISIBLE);
                addButton.setImageResource(R.drawable.green_add);
                layout1.setClickable(false);
                layout2.setClickable(false);
                layout3.setClickable(false);
            } else {
                addButton.setVisibility(View.GONE);
                dragImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Forwards long presses on a switch row to onItemLongPress with the holder it was created for.
     */
    class ViewHolderLongClickListener implements View.OnLongClickListener {

        RecyclerView.ViewHolder viewHolder;

        public ViewHolderLongClickListener(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public boolean onLongClick(View view) {
            return onItemLongPress(viewHolder);
        }
    }

    /**
     * Long-click listener that only consumes the event.
     */
    static class NoOpLongClickListener implements View.OnLongClickListener {

        /**
         * A single shared instance, since the listener keeps no state.
         */
        public static final View.OnLongClickListener INSTANCE = new NoOpLongClickListener();

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Casts to DeviceLightViewHolder, so it fits switch rows only. The shake moves the row body
     * between 10 pixels left and 10 pixels right of its place twice within 200 ms, following the
     * CycleInterpolator of 2. Returning false leaves the long press unconsumed.
     */
    boolean onItemLongPress(RecyclerView.ViewHolder viewHolder) {
        DeviceLightViewHolder holder = (DeviceLightViewHolder) viewHolder;
        RelativeLayout lineView = holder.contentRoot;
        Animation translateAnimation = new TranslateAnimation(0.0F, 10.0F, 0.0F, 0.0F);
        translateAnimation.setInterpolator(new CycleInterpolator(2.0F));
        translateAnimation.setDuration(200);
        lineView.startAnimation(translateAnimation);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(viewHolder);
        }
        return false;
    }

    /**
     * Passes the raw resource id to Glide as an Integer, center-crops the picture and rounds its
     * corners with roundTransform; ids outside 0 to 17 throw before Glide is reached.
     */
    private void loadSceneImage(int imgID, ImageView imageView) {
        Glide.with(context)
                .load(Integer.valueOf(scenePicResIds[imgID]))
                .centerCrop()
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{roundTransform})
                .into(imageView);
    }

    /**
     * Shows the user icon placeholder while loading, caches both the source and the result on
     * disk, center-crops, and turns off Glide's fade-in.
     */
    private void loadUserIcon(String portrait, ImageView imageView, int defaultResId) {
        Glide.with(context)
                .load(portrait)
                .placeholder(R.drawable.user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .dontAnimate()
                .into(imageView);
    }

    /**
     * A saturation of 0.2 keeps a fifth of the color and 1.0 keeps all of it. Each filter is built
     * on first use and then reused for every later row.
     */
    private void applySaturation(ImageView view, boolean fullColor) {
        if (!fullColor) {
            if (grayColorFilter == null) {
                ColorMatrix grayColorMatrix = new ColorMatrix();
                grayColorMatrix.setSaturation(0.2F);
                grayColorFilter = new ColorMatrixColorFilter(grayColorMatrix);
            }
            view.setColorFilter(grayColorFilter);
        } else {
            if (normalColorFilter == null) {
                ColorMatrix normalColorMatrix = new ColorMatrix();
                normalColorMatrix.setSaturation(1.0F);
                normalColorFilter = new ColorMatrixColorFilter(normalColorMatrix);
            }
            view.setColorFilter(normalColorFilter);
        }
    }

    /**
     * Reports zero when setItems was given null, since only the constructors replace null with an
     * empty list.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
