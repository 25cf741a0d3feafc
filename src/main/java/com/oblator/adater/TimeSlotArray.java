/*
 * Builds picker labels in the system's 12- or 24-hour style. Row i starts i*30 minutes after
 * midnight and holds twelve times five minutes apart, and hourLabels gives a heading for each row
 * index. All 50 rows are built up front, while getCount reports 25.
 */
package com.oblator.adater;

import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateFormat;

public final class TimeSlotArray extends AbstractPickerAdapter {

    private final String[] hourLabels;
    private final String[][] timeLabels;
    private final boolean is24Hour;

    public TimeSlotArray(Context context, Paint fontPaint) {
        super(context, fontPaint);

        // Get System Format 12h or 24h
        is24Hour = DateFormat.is24HourFormat(context);

        // Init value
        hourLabels = new String[50];
        timeLabels = new String[50][12];

        // Initialize fixtures
        for (int i = 0; i < 50; i++) {
            timeLabels[i] = new String[12];
            for (int j = 0; j < 12; j++) {
                // Format hour then minute like (00:00, 00:05, 00:10).
                int rowHour = (i * 30 + j * 5) / 60;
                // In 12-hour style both hour 0 and hour 12 show as 12. For example, row 3, slot 7
                // is 125 minutes, which gives 02:05 with the AM mark.
                int hour;
                if (!is24Hour) {
                    hour = rowHour % 12;
                    if (hour == 0) {
                        hour = 12;
                    }
                } else {
                    hour = rowHour;
                }
                String hourText = "" + hour;
                if (hourText.length() == 1) {
                    hourText = "0" + hourText;
                }
                // Odd rows start on the half hour, so slot 6 of row 1 wraps to minute 0 while
                // rowHour moves up to 1.
                String minuteText = "" + ((i % 2 * 30 + j * 5) % 60);
                if (minuteText.length() == 1) {
                    minuteText = "0" + minuteText;
                }
                String label = hourText + ":" + minuteText;
                if (!is24Hour) {
                    // rowHour 24 is midnight again, so it takes the AM mark instead of PM.
                    label = label + (rowHour >= 12 && rowHour != 24 ? "ᴾᴹ" : "ᴬᴹ");
                }
                timeLabels[i][j] = label;
            }
            // Indexed by row, not by hour of day: row 13 shows 1 in 12-hour style and 13 in
            // 24-hour style.
            hourLabels[i] = "" + (is24Hour ? i : i % 12 == 0 ? 12 : i % 12);
        }
    }


    @Override protected String formatLabel(int position) {
        return hourLabels[position];
    }


    @Override protected String formatLabel(int rowIndex, int valueIndex) {
        return timeLabels[rowIndex][valueIndex];
    }


    @Override public int getCount() {
        return 25;
    }


    @Override public int getFirstVisible() {
        return 1;
    }


    @Override public int getSelected() {
        return 5;
    }
}
