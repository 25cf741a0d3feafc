/*
 * Horizontal scroller that shows adapter items in its LinearLayout child and swaps them while the
 * user drags. onMeasure records the container, the first child's width and the child count. On
 * each move event, onTouchEvent removes the view that has scrolled off one end, asks the adapter
 * for the next or previous item, and resets the scroll offset so the content looks continuous.
 * viewPositions maps each live view to its adapter index, and shiftCount counts forward swaps not
 * yet undone.
 */
package com.oblator.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 封装底部图片库展示容器 . 用于加载图片库
 */
public class MyHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {
    private LinearLayout container;
    private Map<View, Integer> viewPositions = new HashMap<>();     //存放每个View和index的映射关系
    /**
     * Goes up by one for each forward swap and down by one for each backward swap; backward
     * swapping runs only while it is above zero.
     */
    private int shiftCount;         //移动的数量

    /**
     * 当前屏幕宽度
     */
    private int screenWidth;

    /**
     * 当前滚动item索引
     */
    private int currentIndex;
    /**
     * 单个item的宽度，用作滚动阈值
     */
    private int itemWidth;
    /**
     * 提供item视图的适配器
     */
    private GalleryAdapter adapter;

    /**
     * 向前补充item时的索引偏移
     */
    private int startIndex;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    /**
     * 接口回调监听 图片滚动变化
     */
    public interface CurrentImageChangeListener {
    }

    private CurrentImageChangeListener currentImageChangeListener;

    /**
     * 获取滚动容器
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        container = (LinearLayout) getChildAt(0);
        if (container != null && container.getChildCount() > 0) {
            // itemWidth treats the first child's width as the width of every item. startIndex is
            // the live child count, which swapping keeps unchanged because each swap removes one
            // view and adds one.
            itemWidth = container.getChildAt(0).getMeasuredWidth();
            startIndex = container.getChildCount();
        }
    }

    /**
     * 重置所有子项的背景颜色
     */
    private void resetChildBackgrounds() {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            container.getChildAt(i).setBackgroundColor(0);
        }
        container.getChildAt(startIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Forward swaps stop once currentIndex reaches adapter.getCount() - 1, so the adapter
            // is never asked for an index past its last item.
            int scrollX = getScrollX();
            //如果当前scrollX为itemWidth ，说明第一张图片已经完全不可见，移除第一张并在末尾添加下一张，并且 setScrollX(0)
            if (adapter != null && scrollX >= itemWidth && currentIndex != adapter.getCount() - 1) {
                scrollTo(0, 0);
                View view = container.getChildAt(0);
                viewPositions.remove(view);
                container.removeViewAt(0);
                ++currentIndex;
                // No convert view is passed, so the removed view is dropped rather than handed
                // back to the adapter.
                view = adapter.getView(currentIndex, null, container);
                view.setOnClickListener(this);
                container.addView(view);
                viewPositions.put(view, currentIndex);
                ++shiftCount;
                if (currentImageChangeListener != null) {
                    resetChildBackgrounds();
                }
            }

            /*
             * 如果当前scrollX = 0，需要移除最后一张并在最前添加前一张，并且 setScrollX(itemWidth)
             */
            if (scrollX == 0 && shiftCount != 0) {
                // Take itemWidth 200 and a drag back to scrollX 0 after a forward swap. The code
                // fetches adapter item currentIndex - startIndex, puts it first, and jumps to
                // scrollX 200, so the old first item stays at the same spot on screen.
                int lastIndex = currentIndex - startIndex;
                if (lastIndex >= 0) {
                    int lastChildIndex = container.getChildCount() - 1;
                    View view = container.getChildAt(lastChildIndex);

                    viewPositions.remove(view);
                    container.removeViewAt(lastChildIndex);
                    // The adapter is not null-checked here; shiftCount only rises in the forward
                    // branch, which requires a non-null adapter.
                    view = adapter.getView(lastIndex, null, container);
                    viewPositions.put(view, lastIndex);

                    container.addView(view, 0);
                    view.setOnClickListener(this);

                    scrollTo(itemWidth, 0);
                    --currentIndex;
                    --shiftCount;
                    if (currentImageChangeListener != null) {
                        resetChildBackgrounds();
                    }
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 接口回调监听 图片item 点击事件
     */
    public interface ItemClickListener {
    }

    /**
     * item 点击：重置所有子项的背景颜色
     */
    @Override
    public void onClick(View v) {
        // Clicks do anything only when an item-click listener is set; color 0 makes every child
        // background transparent.
        if (itemClickListener != null) {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                container.getChildAt(i).setBackgroundColor(0);
            }
            int lastClickViewIndex = viewPositions.get(v);
        }
    }

    private ItemClickListener itemClickListener;

    /**
     * 并提供向外公开的监听方法setOn...
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 并提供向外公开的监听方法setOn...
     */
    public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
        currentImageChangeListener = listener;
    }

}
