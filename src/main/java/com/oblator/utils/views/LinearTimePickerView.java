/*
 * Time picker built on LinearPickerView, fed by a TimeSlotArray adapter that shares this view's
 * Paint. getHour and getMinutes read the time from the picker index and invisible step.
 * setActiveLineColor recolors the shared Paint and the base view together.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.oblator.adater.TimeSlotArray;

/**
 * Another time-base custom picker view:
 *   * includes a customized time slot array adapter
 *   * in scope of handy usage it uses {@link LinearPickerView}
 */
public class LinearTimePickerView extends LinearPickerView {

    /**
     * Handed to the adapter in init, so later color changes reach the adapter too.
     */
    private Paint paint = new Paint();

    public LinearTimePickerView(Context context) {
        super(context);
        init();
    }

    public LinearTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearTimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Initialisation.
     */
    private void init(){
        paint.setAntiAlias(true);
        setAdapter(new TimeSlotArray(getContext(), paint));
        setLabels("-1 minutes", "+1 minutes");
    }

    public int getHour(){
        // Two half-hour slots per hour, so index 5 gives hour 2.
        return getIndex() / 2;
    }

    public int getMinutes(){
        // For example, index 5 gives 5 % 2 * 30 = 30, plus getInvisibleStep() as extra minutes.
        return getIndex() % 2 * 30 + getInvisibleStep() * 1;
    }

    @Override
    public void setActiveLineColor(int color){
        // Sets the shared Paint first, so the adapter draws with the same color as the base view.
        paint.setColor(color);
        super.setActiveLineColor(color);
    }
}
