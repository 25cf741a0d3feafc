/*
 * Draws a vertical strip of letters and turns the finger position on it into a selected letter.
 * onDraw shares the view height evenly among the letters and highlights selectedIndex.
 * dispatchTouchEvent maps the touch's y to an index, calls the listener, shows the letter in the
 * optional TextView and invalidates so onDraw repaints. Lifting the finger clears the selection
 * and hides that TextView.
 */
package com.oblator.help;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oblator.swit.oblator.R;

public class SideBar extends View {
    /**
     * Holds 27 entries, and its length sets both the slot height in onDraw and the index mapping
     * in dispatchTouchEvent.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K","L", "M", "N", "O", "P", "Q", "R", "S","T", "U", "V", "W", "X", "Y", "Z","#"};
    private int selectedIndex = -1;
    private OnTouchingLetterChangedListener listener;
    private Paint paint = new Paint();
    private TextView textView;
    float density = 1.0f;

    public SideBar(Context context) {
        super(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density =  dm.density;
    }
    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density =  dm.density;
    }
    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density =  dm.density;
    }

    /**
     *
     * 为SideBar设置显示字母的TextView
     *
     * @param textView
     */
    public void setTextView(TextView textView) {
        this.textView = textView;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        // Each letter gets an integer slot, and its baseline sits at the bottom of that slot; a
        // 540 px tall view gives 20 px slots, with 'A' at y 20 and '#' at y 540.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // Text size is 10 scaled by screen density plus 0.5, so density 2 gives 20.5.
            paint.setTextSize(10 * density + 0.5f);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // The paint is reset after each letter so the highlight colour and fake bold of the
            // selected letter do not carry over to the next one.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // The y fraction is multiplied by 27 and truncated, so y 100 in a 540 px view gives 5
        // ('F'); truncation toward zero also maps a slightly negative y to 0.
        final int currentIndex = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(INVISIBLE);
                }
                break;
            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // The listener, TextView and highlight change only when the index differs from the
                // last one and lies inside the array, so moves within one slot or beyond the view
                // are ignored.
                if (oldSelectedIndex != currentIndex) {
                    if (currentIndex >= 0 && currentIndex < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[currentIndex]);
                        }
                        if (textView != null) {
                            textView.setText(letters[currentIndex]);
                            textView.setVisibility(VISIBLE);
                        }
                        selectedIndex = currentIndex;
                        invalidate();
                    }
                }
                break;
        }
        // The event is always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     *
     * 向外公开的方法
     *
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String selectStr);
    }
}
