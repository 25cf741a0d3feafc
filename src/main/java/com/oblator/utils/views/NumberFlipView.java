/*
 * Draws an integer centred in the view, one digit at a time, each digit advancing by its own width
 * plus 20 px. A digit that matches the digit at the same index of previousNumber is drawn fully
 * opaque. A digit that differs cross-fades: the old digit fades out with 1 - progress at
 * oldOffset, and the new one fades in with progress at newOffset. For example, going from 128 to
 * 123, "1" and "2" stay solid and only "8" turns into "3".
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NumberFlipView extends View {

    /**
     * This one paint is reused for every digit, so the alpha is set again before each draw.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private int currentNumber = 0;
    private int previousNumber = currentNumber;
    private Rect textBounds = new Rect();
    private List<String> newDigits = new ArrayList<>();
    private List<String> oldDigits = new ArrayList<>();
    private float progress, oldOffset, newOffset;
    private final float spacing;
    boolean flipping = false;
    private Context context;
    private int state = 0;

    public NumberFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textPaint.setColor(Color.WHITE);
        // Text is 54 sp and stroked, so the digits show as outlines.
        textPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 54, context.getResources().getDisplayMetrics()));
        textPaint.setStyle(Paint.Style.STROKE);
        spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both digit lists are rebuilt from the two numbers on every draw.
        newDigits.clear();
        oldDigits.clear();
        String currentNumberString = String.valueOf(currentNumber);

        for (int i = 0; i < currentNumberString.length(); i++) {
            newDigits.add(String.valueOf(currentNumberString.charAt(i)));
        }
        String tempNumberString = String.valueOf(previousNumber);
        for (int i = 0; i < tempNumberString.length(); i++) {
            oldDigits.add(String.valueOf(tempNumberString.charAt(i)));
        }

        String reference = String.valueOf(currentNumber);
        textPaint.getTextBounds((reference), 0, String.valueOf(currentNumber).length(), textBounds);
        float referenceWidth = textBounds.width();
        // Centring width is the sum of the digit widths plus 20 px between digits, matching how
        // each digit advances by its own width plus 20 px.
        float digitsWidth = 0.0f;
        for (int i = 0; i < newDigits.size(); i++) {
            textPaint.getTextBounds(newDigits.get(i), 0, newDigits.get(i).length(), textBounds);
            digitsWidth += textBounds.width() + 20;
        }
        // Removes the gap added after the last digit, so the block is centred on its visible
        // width.
        int length = (int) (digitsWidth - 20);
        float x = 0.0f;
        for (int i = 0; i < newDigits.size(); i++) {
            textPaint.getTextBounds(newDigits.get(i), 0, newDigits.get(i).length(), textBounds);
            float localWidth = textBounds.width();
            // oldDigits is read at the same index, so previousNumber needs at least as many
            // characters as currentNumber.
            if (newDigits.get(i).equals(oldDigits.get(i))) {
                textPaint.setAlpha(255);
                canvas.drawText(newDigits.get(i), ((getWidth() / 2) - (length / 2)) + x, (getHeight() / 2) + (textBounds.height() / 2), textPaint);
            } else {
                // Alpha is cast to int, so a progress of 0.5 gives 127 for both the old and the
                // new digit.
                textPaint.setAlpha((int) ((1 - progress) * 255));
                canvas.drawText(oldDigits.get(i), (getWidth() / 2) - (length / 2) + x, oldOffset + (getHeight() / 2) + (textBounds.height() / 2), textPaint);
                textPaint.setAlpha((int) (255 * progress));
                canvas.drawText(newDigits.get(i), (getWidth() / 2) - (length / 2) + x, newOffset + (getHeight() / 2) + (textBounds.height() / 2), textPaint);
            }
            x += localWidth + 20;
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
