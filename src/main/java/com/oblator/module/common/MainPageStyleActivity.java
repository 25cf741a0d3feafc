/*
 * Lets the user pick the main page colour from four fixed presets shown in a two-column grid, each
 * cell drawn in its colour with a checkbox marking the choice. onNetworkAvailable runs
 * PageStyleLoadFunc on an io thread and, back on the main thread, builds StyleAdapter from the
 * delivered list together with selectedColor and selectedIndex, which loadColors fills from the
 * colorKey preference. StyleAdapter keeps its own selection, updated by onItemSelected. saveStyle
 * reads that selection back, stores it in preferences and in static colour fields of
 * DeviceNewListAdapter and SceneGalleryAdapter, sets app.state to 2 and finishes.
 */
package com.oblator.module.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.adater.DeviceNewListAdapter;
import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPageStyleActivity extends RxBaseActivity {

    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.main_page_rec_view)
    RecyclerView recyclerView;

    /**
     * Preference key under which the chosen colour is stored as an int ARGB value.
     */
    private final String colorKey = "main_pg_color";
    private MYApplication app = null;
    /**
     * These outer fields only seed a new adapter and receive the saved colour. Once the adapter
     * exists, taps change the adapter's own copies, not these.
     */
    private int selectedColor = 0;
    private int selectedIndex = 0;
    private MainPageStyleActivity.StyleAdapter adapter;
    private final String tag = "MainPageActPPP";
    boolean  loaded = false;

    final class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context = null;
        private List<Integer> colors = null;
        private int selectedIndex = 0;
        private int selectedColor = 0;

        public StyleAdapter(Context context, List<Integer> colors,int selectedColor,int selectedIndex) {
            this.context = context;
            this.colors = colors;
            this.selectedColor = selectedColor;
            this.selectedIndex = selectedIndex;
        }

        public final int getSelectedColor() {
            return selectedColor;
        }

        /**
         * position comes from the checkbox tag set in onBindViewHolder, so the holder must have
         * been bound first, and any holder not of class StyleViewHolder makes the cast throw.
         * notifyDataSetChanged then rebinds every cell, so exactly one checkbox ends up checked.
         */
        final void onItemSelected(RecyclerView.ViewHolder v) {
            Integer position = (Integer) StyleViewHolder.class.cast(v).checkBox.getTag();
            selectedIndex = position.intValue();
            selectedColor = colors.get(selectedIndex);
            this.notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            // A null list shows an empty grid instead of failing.
            if (colors == null) {
                return 0;
            } else {
                return colors.size();
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            final View v = LayoutInflater.from(context).inflate(R.layout.main_page_style_item_layout, parent, false);
            StyleViewHolder item = new StyleViewHolder(v);
            return item;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder rv, int position) {
            int color = colors.get(position);
            if (rv instanceof StyleViewHolder) {
                StyleViewHolder item = (StyleViewHolder) rv;
                item.selectBg.setBackgroundColor(color);
                item.textView.setTextColor(color);
                // The label is the style string followed by the zero-based position, so the second
                // cell shows the string with 1 appended.
                item.textView.setText(getResources().getString(R.string.style) + position);

                // Each background must be a GradientDrawable or the cast throws. Null backgrounds
                // are skipped, and the rest are filled with the cell's colour.
                GradientDrawable bg1 = (GradientDrawable) item.item1Layout.getBackground();
                GradientDrawable bg2 = (GradientDrawable) item.item2Layout.getBackground();
                GradientDrawable bg3 = (GradientDrawable) item.item3Layout.getBackground();
                if (bg1 != null) {
                    bg1.setColor(color);
                }
                if (bg2 != null) {
                    bg2.setColor(color);
                }
                if (bg3 != null) {
                    bg3.setColor(color);
                }
                item.checkBox.setTag(position);
                // A new listener carrying this adapter and the current holder is attached on every
                // bind, and the tag above lets onItemSelected recover the position.
                item.checkBox.setOnClickListener(new PageStyleItemClickListener(this,rv));
                if (position == selectedIndex) {
                    item.checkBox.setChecked(true);
                } else {
                    item.checkBox.setChecked(false);
                }
            }
        }
    }

    final class StyleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item1Layout;
        RelativeLayout item2Layout;
        RelativeLayout item3Layout;
        CheckBox checkBox;
        View selectBg;
        TextView textView;

        /**
         * Looks up the six child views once per holder. The casts require the item layout to use
         * RelativeLayout, CheckBox and TextView for these ids.
         */
        public StyleViewHolder(View itemView) {
            super(itemView);
            item1Layout = (RelativeLayout)itemView.findViewById(R.id.device_item1_layout);
            item2Layout = (RelativeLayout)itemView.findViewById(R.id.device_item2_layout);
            item3Layout = (RelativeLayout)itemView.findViewById(R.id.device_item3_layout);
            checkBox = (CheckBox)itemView.findViewById(R.id.select_style_check);
            selectBg = itemView.findViewById(R.id.select_style_bg);
            textView = (TextView)itemView.findViewById(R.id.select_style_text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new StringBuilder("--onCreate--:").append(this);
        DeviceUtils.init();
        setStatusBarColor(android.R.color.white);
        setStatusBarDark();
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.main_page_style;
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // The left button closes the screen without saving, while the right text button gets a
        // listener built with this activity.
        View backRlay = mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view);
        backRlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View rightRlye = mTopBar.addRightTextButton(R.string.save_label, R.id.toolbar_right_view);
        rightRlye.setOnClickListener(new PageStyleBackClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.main_device_style));
    }

    /**
     * Returns the four presets as a single-item Observable. As a side effect it sets selectedColor
     * from preferences, defaulting to the first preset, and sets selectedIndex to that colour's
     * position in the list.
     */
    final Observable loadColors() {
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(172,190,209));
        colors.add(Color.rgb(119,211,208));
        colors.add(Color.rgb(27,27,27));
        colors.add(Color.rgb(47,53,84));
        new StringBuilder("loadData0:").append(Thread.currentThread().getId()).append(",tName:")
                .append(Thread.currentThread().getName());
        DeviceUtils.init();
        selectedColor = PrefUtils.getInt(colorKey, colors.get(0));
        DeviceUtils.init();
        // The comparison unboxes the Integer, so colours match by value: a stored rgb(27,27,27)
        // stops the loop at i = 2. A stored colour matching no preset leaves selectedIndex at its
        // earlier value (0 on first load), while selectedColor keeps the stored value.
        for (int i = 0; i < colors.size(); i++) {
            if (selectedColor == colors.get(i)) {
                selectedIndex = i;
                break;
            }
        }
        Observable observable = Observable.just(colors);
        return observable;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        new StringBuilder("loadData1_recyclerView:").append(recyclerView);
        DeviceUtils.init();
        onNetworkAvailable();
    }

    @Override
    public final void onNetworkAvailable() {
        showLoading(1);
        // bindUntilEvent(DESTROY) ends the chain when the activity is destroyed, so the subscriber
        // stops receiving results after that.
        Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).flatMap(new PageStyleLoadFunc(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(object -> {
                    if (object == null) {
                        return;
                    }
                    hideLoading(1);
                    List<Integer> colors = (List<Integer>) object;
                    // The adapter is created only on the first delivery. Later runs of this method
                    // keep the existing adapter and its selection and ignore the new list.
                    if (adapter == null) {
                        adapter = new MainPageStyleActivity.StyleAdapter(MainPageStyleActivity.this, colors, selectedColor, selectedIndex);
                        new StringBuilder("loadData5.1_adapter:").append(adapter).append(",rec:").append(recyclerView);
                        DeviceUtils.init();
                        recyclerView.setAdapter(adapter);
                        GridLayoutManager mLayoutManager = new GridLayoutManager(MainPageStyleActivity.this, 2);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setHasFixedSize(true);
                        // Change animations are turned off so that notifyDataSetChanged after each
                        // pick redraws cells in place instead of cross-fading them. The cast
                        // assumes the default item animator, which is a SimpleItemAnimator.
                        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
                        animator.setSupportsChangeAnimations(false);
                    }
                });
    }

    final void saveStyle() {
        // Without an adapter the colours never arrived, so nothing is stored and the screen just
        // closes.
        if (adapter != null) {
            selectedColor = adapter.getSelectedColor();
            DeviceNewListAdapter.primaryColor = selectedColor;
            // same color with a fixed alpha of 0xe0
            SceneGalleryAdapter.itemBackgroundColor = selectedColor & 0xffffff | 0xe0000000;
            PrefUtils.putInt(colorKey, selectedColor);
            app.state = 2;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        DeviceUtils.init();
        super.onDestroy();
    }
}
