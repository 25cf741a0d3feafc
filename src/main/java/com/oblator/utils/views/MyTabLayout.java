/*
 * Keeps a horizontal row of TextView tabs in step with a ViewPager. bindViewPager hooks a
 * page-change listener onto the pager and a data-set observer onto its adapter. Adapter changes
 * lead to populateFromAdapter, which rebuilds every tab, reapplies the mode's layout params and
 * selects the pager's current page. selectTab takes a valid index, recolours the tabs, scrolls the
 * chosen tab toward the centre and requests a redraw, and onDraw then paints the indicator under
 * that tab. The setters for mode, spacing, text size and colours apply both to tabs already built
 * and to later ones.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs tied to a ViewPager: a tap selects the page, a page change selects the tab. Mode 0
 * lets the tabs keep their text width with a space between them and scroll; mode 1 shares the
 * width equally. The selected tab is drawn in the selected colour with an indicator line under
 * it, as wide as its text when setIndicatorWidthAdjustContent(true).
 */
public class MyTabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout tabContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed mode is the default, so the tabs share the width until setMode(0) is called.
     */
    private int mode = MODE_FIXED;
    private boolean hasIndicator = true;
    private boolean indicatorWidthAdjustContent = true;
    /**
     * Pixels between neighbouring tabs in scroll mode; zero until it is set.
     */
    private int itemSpaceInScrollMode;
    private int tabTextSize;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    /**
     * -1 means no tab is selected: refreshColors then paints every tab in the normal colour, and
     * onDraw draws no indicator.
     */
    private int selectedIndex = -1;

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private boolean useAdapterTitle;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromAdapter();
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public MyTabLayout(Context context) {
        this(context, null);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the container to the view's width when the tabs are narrower,
        // which fixed mode needs so its weights can share out the width.
        setFillViewport(true);
        // Scroll views skip onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);
        // Kept in pixels: 14sp is converted once, and the tabs use COMPLEX_UNIT_PX so the value is
        // not scaled a second time.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        indicatorPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        applyTabLayoutParams();
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        invalidate();
    }

    public void setItemSpaceInScrollMode(int space) {
        this.itemSpaceInScrollMode = space;
        applyTabLayoutParams();
    }

    /**
     * The size is in pixels.
     */
    public void setTabTextSize(int size) {
        this.tabTextSize = size;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            ((TextView) tabContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setDefaultNormalColor(int color) {
        this.normalColor = color;
        refreshColors();
    }

    public void setDefaultSelectedColor(int color) {
        this.selectedColor = color;
        refreshColors();
    }

    public void setIndicatorWidthAdjustContent(boolean adjust) {
        this.indicatorWidthAdjustContent = adjust;
        invalidate();
    }

    /**
     * Tabs are built from the adapter's page titles (when useAdapterTitle) and rebuilt when the
     * adapter's data changes.
     */
    public void bindViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        // The previous pager and adapter are unhooked first, so a rebind leaves no listeners that
        // would keep rebuilding or selecting from the old pager.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(dataSetObserver);
            pagerAdapter = null;
        }
        this.viewPager = viewPager;
        this.useAdapterTitle = useAdapterTitle;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The adapter is read only here, so an adapter set on the ViewPager later is picked up
        // only by binding again.
        pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter != null) {
            pagerAdapter.registerDataSetObserver(dataSetObserver);
        }
        // With a null adapter this clears the tabs and leaves selectedIndex at -1.
        populateFromAdapter();
    }

    private void populateFromAdapter() {
        // Rebuilding from scratch keeps each tab's captured click index equal to its position in
        // the row.
        tabContainer.removeAllViews();
        selectedIndex = -1;
        if (pagerAdapter == null) {
            return;
        }
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = useAdapterTitle ? pagerAdapter.getPageTitle(i) : null;
            // A null title becomes empty text, so every page still gets a tab.
            addTab(title == null ? "" : title);
        }
        applyTabLayoutParams();
        // pagerAdapter is only non-null while viewPager is, so a pager exists here. With zero
        // pages, index 0 is out of range and selectTab ignores it.
        selectTab(viewPager.getCurrentItem());
    }

    private void addTab(CharSequence title) {
        final TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.setTextColor(normalColor);
        tab.setText(title);
        // Captured at creation as the position this tab will take once it is added; the click
        // handler uses it.
        final int index = tabContainer.getChildCount();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    // setCurrentItem also fires onPageSelected when the page actually changes. The
                    // direct selectTab call still selects the tab when the page is already current
                    // or no pager is bound.
                    viewPager.setCurrentItem(index);
                }
                selectTab(index);
            }
        });
        tabContainer.addView(tab);
    }

    private void applyTabLayoutParams() {
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams lp;
            if (mode == MODE_SCROLLABLE) {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // The first tab gets no margin, so n tabs have n-1 gaps.
                lp.leftMargin = i == 0 ? 0 : itemSpaceInScrollMode;
            } else {
                // Zero width with weight 1 splits the row equally: three tabs in a 300px row get
                // 100px each.
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            }
            tabContainer.getChildAt(i).setLayoutParams(lp);
        }
    }

    private void selectTab(int index) {
        if (index < 0 || index >= tabContainer.getChildCount()) {
            return;
        }
        selectedIndex = index;
        refreshColors();
        final View tab = tabContainer.getChildAt(index);
        // Posted so the scroll uses the tab's position after layout, which a just-rebuilt row does
        // not have yet.
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab: a tab at left 300 with width 100, in a 400px view, gives 300 -
                // 150 = 150. Negative targets clamp to 0.
                int target = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(Math.max(0, target), 0);
            }
        });
        invalidate();
    }

    private void refreshColors() {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            ((TextView) tabContainer.getChildAt(i)).setTextColor(i == selectedIndex ? selectedColor : normalColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasIndicator || selectedIndex < 0 || selectedIndex >= tabContainer.getChildCount()) {
            return;
        }
        TextView tab = (TextView) tabContainer.getChildAt(selectedIndex);
        // These are content coordinates, since a scroll view's canvas is already shifted by the
        // scroll offset when onDraw runs.
        float left = tabContainer.getLeft() + tab.getLeft();
        float right = tabContainer.getLeft() + tab.getRight();
        if (indicatorWidthAdjustContent) {
            // The line is trimmed to the text width around the tab centre: a tab from 100 to 200
            // with 60px of text gives a line from 120 to 180.
            float textWidth = tab.getPaint().measureText(tab.getText().toString());
            float center = (left + right) / 2f;
            left = center - textWidth / 2f;
            right = center + textWidth / 2f;
        }
        indicatorPaint.setColor(selectedColor);
        // The line sits half a stroke width above the bottom, so the whole stroke stays inside the
        // view.
        float y = getHeight() - indicatorPaint.getStrokeWidth() / 2f;
        canvas.drawLine(left, y, right, y, indicatorPaint);
    }
}
