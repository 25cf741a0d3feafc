/*
 * Reserves a strip of the divider's thickness below each child of a RecyclerView and paints a
 * filled rectangle across it, spanning the list's width inside its horizontal padding. The nested
 * builder collects colour and size, and build() fills any value left unset before creating the
 * decoration, whose colour and size are then fixed.
 */
package com.oblator.utils.recycleview.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Line of a given colour and thickness under every row of a vertical list. Built with
 * DividerBuilder: color(...), size(...), withDefaults() for whatever was not set, build().
 */
public class ItemDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    private ItemDivider(int color, int size) {
        this.paint.setColor(color);
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so every row, the last one included, gets size pixels of
        // space beneath it.
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line's top follows the child's bottom, bottom margin and rounded translationY,
            // so it moves with a row that is being animated; for bottom 200, margin 0 and
            // translation 0.4 the top is 200.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class DividerBuilder {
        private final Context context;
        private Integer color;
        private Integer size;

        public DividerBuilder(Context context) {
            this.context = context;
        }

        public DividerBuilder color(int color) {
            this.color = color;
            return this;
        }

        /** Thickness in pixels. */
        public DividerBuilder size(int size) {
            this.size = size;
            return this;
        }

        /** Fills what was not set: light grey, 1 dp. */
        public DividerBuilder withDefaults() {
            if (color == null) {
                color = Color.rgb(0xe5, 0xe5, 0xe5);
            }
            if (size == null) {
                // applyDimension turns 1 dp into pixels for the screen density, and Math.max keeps
                // at least 1, so where 1 dp is 0.75 px the cast cannot truncate the line to 0.
                size = (int) Math.max(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        context.getResources().getDisplayMetrics()));
            }
            return this;
        }

        public ItemDivider build() {
            // Calling withDefaults here means the unboxing of color and size below never meets
            // null, even if the caller skipped it.
            withDefaults();
            return new ItemDivider(color, size);
        }
    }
}
