// Stand-in for com.itheima.wheelpicker.widgets.WheelDatePicker (itheima WheelDatePicker, not
// served): year, month and day wheels side by side; the day wheel follows the month's length.
// Starts at today's date.
package com.itheima.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelDatePicker extends LinearLayout {

    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = 2100;

    private final WheelPicker yearWheel;
    private final WheelPicker monthWheel;
    private final WheelPicker dayWheel;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearWheel = new WheelPicker(context);
        monthWheel = new WheelPicker(context);
        dayWheel = new WheelPicker(context);
        List<Integer> years = new ArrayList<>();
        for (int y = FIRST_YEAR; y <= LAST_YEAR; y++) {
            years.add(y);
        }
        List<Integer> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m);
        }
        yearWheel.setData(years);
        monthWheel.setData(months);
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(yearWheel, lp);
        addView(monthWheel, new LayoutParams(lp));
        addView(dayWheel, new LayoutParams(lp));

        WheelPicker.OnItemSelectedListener refreshDays = new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                updateDays();
            }
        };
        yearWheel.setOnItemSelectedListener(refreshDays);
        monthWheel.setOnItemSelectedListener(refreshDays);

        Calendar today = Calendar.getInstance();
        setSelectedYear(today.get(Calendar.YEAR));
        setSelectedMonth(today.get(Calendar.MONTH) + 1);
        setSelectedDay(today.get(Calendar.DAY_OF_MONTH));
    }

    /** Rebuilds the day wheel for the selected year and month, keeping the day when it still exists. */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(getCurrentYear(), getCurrentMonth() - 1, 1);
        int length = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = dayWheel.getData().isEmpty() ? 1 : getCurrentDay();
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= length; d++) {
            days.add(d);
        }
        dayWheel.setData(days);
        dayWheel.setSelectedItemPosition(Math.min(day, length) - 1);
    }

    public void setSelectedYear(int year) {
        yearWheel.setSelectedItemPosition(year - FIRST_YEAR);
        updateDays();
    }

    /** month runs from 1 (January) to 12. */
    public void setSelectedMonth(int month) {
        monthWheel.setSelectedItemPosition(month - 1);
        updateDays();
    }

    public void setSelectedDay(int day) {
        dayWheel.setSelectedItemPosition(day - 1);
    }

    public int getCurrentYear() {
        return FIRST_YEAR + yearWheel.getCurrentItemPosition();
    }

    /** 1 (January) to 12. */
    public int getCurrentMonth() {
        return monthWheel.getCurrentItemPosition() + 1;
    }

    public int getCurrentDay() {
        return dayWheel.getCurrentItemPosition() + 1;
    }

    public void setVisibleItemCount(int count) {
        yearWheel.setVisibleItemCount(count);
        monthWheel.setVisibleItemCount(count);
        dayWheel.setVisibleItemCount(count);
    }

    public void setAtmospheric(boolean atmospheric) {
        yearWheel.setAtmospheric(atmospheric);
        monthWheel.setAtmospheric(atmospheric);
        dayWheel.setAtmospheric(atmospheric);
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
    }

    public void setIndicator(boolean indicator) {
        yearWheel.setIndicator(indicator);
        monthWheel.setIndicator(indicator);
        dayWheel.setIndicator(indicator);
    }

    public void setIndicatorColor(int color) {
        yearWheel.setIndicatorColor(color);
        monthWheel.setIndicatorColor(color);
        dayWheel.setIndicatorColor(color);
    }

    public void setSelectedItemTextColor(int color) {
        yearWheel.setSelectedItemTextColor(color);
        monthWheel.setSelectedItemTextColor(color);
        dayWheel.setSelectedItemTextColor(color);
    }
}
