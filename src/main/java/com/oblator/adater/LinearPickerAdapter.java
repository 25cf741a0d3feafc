/*
 * Contract a linear picker view uses to count, locate and draw its items: drawItem paints one item
 * into a slot and screen half, and drawScaled paints an item at a scale factor.
 */
package com.oblator.adater;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract interface LinearPickerAdapter
{
    public abstract int getCount();

    public abstract int getFirstVisible();

    public abstract int getSelected();

    public abstract void drawItem(int position, int slot, Canvas canvas, Rect bounds, ScreenHalf half);

    public abstract void drawScaled(int position, Canvas canvas, Rect bounds, float scale);

    public static enum Gravity
    {
        TOP, BOTTOM, LEFT, RIGHT;
    }

    public static enum ScreenHalf
    {
        NONE, LEFT, RIGHT;
    }
}
