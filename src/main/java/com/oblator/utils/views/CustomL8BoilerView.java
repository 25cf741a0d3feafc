/*
 * Draws a round control split into four quadrants by a cross: an outer ring, a filled quarter
 * wedge for the current mode, a centre boiler icon or disc, and an icon or label in each quadrant.
 * Taps are mapped to a quadrant and reported through OnSectionClickListener. onMeasure sets the
 * content size, radius and centre width and clears arcRect, and onDraw then moves the origin to
 * the centre and draws every part. The text helpers share one textPaint and fontMetrics, and each
 * shrinks its text to fit, so the size or metrics one of them leaves behind can carry into the
 * parts drawn after it. setOn and setCenterText redraw at once, while setMode and setLabel only
 * show on the next draw.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblator.adater.DeviceNewListAdapter;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DisplayUtil;
import com.oblator.utils.LogUtil;

public class CustomL8BoilerView extends View{

    private final String logTag = "CustomL8BoilerPP";

    private Paint circlePaint;
    private Paint arcPaint;
    private Paint ringPaint;
    private Paint textPaint;

    private int contentWidth;
    private int contentHeight;

    private int radius;

    private RectF arcRect;

    /**
     * Wedge drawn by onDraw: 0 draws none, 1 top-left (only while on), 2 bottom-left, 3 top-right,
     * 4 bottom-right. These match the sections onTouchEvent reports.
     */
    private int mode = 0;

    /**
     * Written by drawTimeText, drawCenterText and drawPenIcon, so each reader sees the metrics of
     * whichever of them last changed it.
     */
    private Paint.FontMetrics fontMetrics;
    /**
     * timeTextSize and centerTextSize keep any size a shrink loop reached, so later draws start
     * from the smaller size. centerWidth is the diameter of the centre icon and disc.
     */
    private int timeTextSize,centerTextSize, centerWidth;
    private String labelText, centerText;
    private boolean isOn = false;

    /**
     * Movement slop in pixels (10 dp), used by both ACTION_MOVE and ACTION_UP.
     */
    private int clickTolerance = 0;
    /**
     * textPaint size at the start of drawPenIcon, compared after its shrink loop to tell whether
     * the metrics need re-reading.
     */
    private int savedTextSize;

    public void setOnClickL(OnSectionClickListener listener) {
        clickListener = listener;
    }

    public interface OnSectionClickListener {
        void onSectionClick(int section, boolean mode2on);
    }

    private OnSectionClickListener clickListener;

    /**
     * Width of the outer ring stroke, used to inset radius so the ring stays inside the content
     * area.
     */
    private int  strokeWidth = 0;

    private int iconRes;
    private boolean textChanged = false;


    public CustomL8BoilerView(Context context) {
        super(context);
        initPaints();
    }

    public CustomL8BoilerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
        new StringBuilder("onMeausure,width:").append(contentWidth).append(",height:").append(contentHeight);
        LogUtil.log();
        // Half the smaller side less half the stroke. Example: content 300x400, stroke 8 gives 150
        // - 4 = 146.
        radius = Math.min(contentWidth,contentHeight) / 2 - strokeWidth / 2;
        // Example: width 300 gives a 100 px centre disc.
        centerWidth = contentWidth / 3;
        // Cleared so that onDraw rebuilds the wedge rectangle from the new radius.
        arcRect = null;
    }

    @Override
    protected Parcelable onSaveInstanceState () {
        final Bundle bundle = new Bundle();
        bundle.putInt("width",contentWidth);
        bundle.putInt("height",contentHeight);
        bundle.putInt("radius",radius);
        bundle.putInt("clickOffset",clickTolerance);
        bundle.putInt("circleStrokeWidth",strokeWidth);
        bundle.putInt("centerDrawableWidth",centerWidth);
        new StringBuilder("onSaveInstanceState:w:").append(contentWidth);
        LogUtil.log();
        Parcelable superData = super.onSaveInstanceState ();
        bundle.putParcelable("state",superData);
        return bundle;
    }


    @Override
    protected void onRestoreInstanceState (Parcelable state) {
        // A state that is not a Bundle goes straight to the superclass.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            contentWidth = bundle.getInt("width");
            new StringBuilder("onRestoreInstanceState:w:").append(contentWidth);
            LogUtil.log();
            contentHeight = bundle.getInt("height");
            radius = bundle.getInt("radius");
            clickTolerance = bundle.getInt("clickOffset");
            strokeWidth = bundle.getInt("circleStrokeWidth");
            centerWidth = bundle.getInt("centerDrawableWidth");

            super.onRestoreInstanceState(bundle.getParcelable("state"));

        } else {
            super.onRestoreInstanceState (state);
        }
    }
    private boolean showCenter = false;
    private void initPaints() {
        circlePaint = new Paint();
        strokeWidth = (int)getResources().getDimension(R.dimen.x8);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(ContextCompat.getColor(getContext(),R.color.ios_white_gray));
        circlePaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setStrokeWidth(getResources().getDimension(R.dimen.x1));
        arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        arcPaint.setAntiAlias(true);
        // The colour is read once, from the adapter's static field, when the view is built.
        arcPaint.setColor(DeviceNewListAdapter.primaryColor);

        ringPaint = new Paint();
        ringPaint.setStrokeWidth(getResources().getDimension(R.dimen.x1));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.GRAY);
        textPaint.setAntiAlias(true);
        timeTextSize = (int)getResources().getDimension(R.dimen.x14);
        textPaint.setTextSize(timeTextSize);

        labelText = "10m";
        fontMetrics = textPaint.getFontMetrics();
        centerTextSize = timeTextSize;
        iconRes = R.drawable.boiler_on_big;
        // The 10 dp slop is converted to pixels for the current display.
        clickTolerance = DisplayUtil.dipToPx(getContext(),10.0F);
    }

    /**
     * Stores the label without invalidating, so it appears on the next draw. The animate flag is
     * not read by any setter.
     */
    public final void setLabel(String label, boolean animate) {
        labelText = label;
        textChanged = true;
    }

    public final void setOn(boolean on, boolean animate) {
        isOn = on;
        invalidate();
    }

    /**
     * Modes 2 to 4 force isOn and switch on the centre text display. Other modes hide it but leave
     * isOn as it was. No redraw is requested.
     */
    public final void setMode(int newMode, boolean animate) {
        mode = newMode;
        if(newMode == 2 || newMode == 3 || newMode == 4) {
            isOn = true;
            showCenter = true;
        }else {
            showCenter = false;
        }
    }

    public final void setCenterText(String text, boolean animate) {
        centerText = text;
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The origin moves to the content centre, offset by the left and top padding.
        canvas.translate(getPaddingLeft() + contentWidth/2, getPaddingTop() + contentHeight/2);

        // Reset on every draw because the cross lines below change this same paint to the thin
        // width.
        circlePaint.setStrokeWidth(getResources().getDimension(R.dimen.x8));
        //大圆
        canvas.drawCircle(0, 0, radius, circlePaint);
        //中心十字
        circlePaint.setStrokeWidth(getResources().getDimension(R.dimen.x1));
        // Both cross lines span contentWidth, so the vertical line is as long as the horizontal
        // one.
        canvas.drawLine(-contentWidth/2,0,contentWidth/2,0,circlePaint);
        canvas.drawLine(0,-contentWidth/2,0,contentWidth/2,circlePaint);
        //mode
        if (arcRect == null) {
            // The rectangle is built on the first draw after each measure, from the radius at that time. It is
            // inset by half the ring stroke so the wedges end at the ring's centre line.
            arcRect = new RectF(
                    -(int)(radius - getResources().getDimension(R.dimen.x8)/2),
                    -(int)(radius - getResources().getDimension(R.dimen.x8)/2),
                    (int)(radius - getResources().getDimension(R.dimen.x8)/2),
                    (int)(radius - getResources().getDimension(R.dimen.x8)/2)
            );
        }
        switch(mode) {
            case 0:

                break;
            case 1:
                // In mode 1 the wedge follows the on state. Modes 2 to 4 always draw theirs,
                // because setMode already forced isOn.
                if(isOn)
                    canvas.drawArc(arcRect, -180, 90, true, arcPaint);
                break;
            case 2:
                canvas.drawArc(arcRect, 90, 90, true, arcPaint);
                break;
            case 3:
                canvas.drawArc(arcRect, -90, 90, true, arcPaint);
                break;
            case 4:
                canvas.drawArc(arcRect, 0, 90, true, arcPaint);
                break;
        }
        //中心圆 锅炉状态
        if(showCenter) {
            // The icon is drawn first, so the ring and filled disc are painted over it and the
            // centre text sits on top.
            drawBoilerIcon (canvas);
            canvas.drawCircle(0,0,centerWidth/2,ringPaint);
            canvas.drawCircle(0,0,(centerWidth/2 - ringPaint.getStrokeWidth()),arcPaint);
            if(centerText != null)
                drawCenterText(centerText,canvas);
        }else{
            // Without centre text, the disc is shown only while on, and the icon is drawn over it.
            if(isOn) {
                canvas.drawCircle(0,0,centerWidth/2,ringPaint);
                canvas.drawCircle(0,0,(centerWidth/2 - ringPaint.getStrokeWidth()),arcPaint);
            }
            //小图标
            drawBoilerIcon(canvas);
        }
        //左上 Icon
        canvas.save();
        // Half the radius along the 45 degree diagonal puts each corner item inside its quadrant.
        // Example: radius 146 gives 0.7071 * 146 / 2 = 51.
        int height = (int) (Math.sin(Math.PI / 4) * radius /2);
        canvas.translate(-height,-height);
        Drawable drawable;
        if(mode==1&&isOn)
            drawable = getContext().getResources().getDrawable(R.drawable.deviceicon26);
        else
            drawable = getContext().getResources().getDrawable(R.drawable.deviceiconb26);
        //icon的尺寸由圆的半径获得
        int iconWidth = radius/4;
        // With radius 146, iconWidth is 36 and 36 / 1.3 truncates to 27, so the bounds run from
        // -27 to 9. The icon sits mostly up and left of the anchor.
        drawable.setBounds(-(int)(iconWidth/1.3f),-(int)(iconWidth/1.3f),iconWidth - (int)(iconWidth/1.3f),iconWidth -(int)(iconWidth/1.3f));
        drawable.draw(canvas);
        canvas.restore();

        //左下Text
        drawTimeText(canvas);

        //右上-text
        canvas.save();
        int Right = (int) (Math.sin(Math.PI / 4) * radius /2);
        canvas.translate(Right,-Right);
        int textHeight = (int)(fontMetrics.bottom - fontMetrics.top);
        // (bottom - top) / 2 - bottom is the baseline that centres the text on y = 0. Example: top
        // -20, bottom 5 gives 12.5 - 5 = 7.
        int rightTextBaseline = (int) ((fontMetrics.bottom - fontMetrics.top) / 2.0f - fontMetrics.bottom);
        if(mode == 3) {
            textPaint.setColor(Color.WHITE);
        }else {
            textPaint.setColor(Color.GRAY);
        }
        // Drawn with the text size textPaint holds at this moment, which is whatever the earlier
        // draw calls left.
        canvas.drawText("60min",textHeight/2,rightTextBaseline - textHeight/2,textPaint);
        canvas.restore();

        //右下-icon
        drawPenIcon(labelText,canvas);
    }

    /**
     * Shrinks the size one step at a time until the text is narrower than centerWidth. The
     * baseline is cached in centerTextBaseline and recomputed only when the size changes or while
     * it is still 0.
     */
    private void drawCenterText(String text, Canvas canvas) {
        int mTextSize = centerTextSize;
        textPaint.setTextSize(centerTextSize);
        textPaint.setColor(Color.WHITE);
        int deviceNameWidth = (int)(Math.ceil(textPaint.measureText(text)));
        new StringBuilder("drawCenterTxt_mw:").append(deviceNameWidth).append(",w:").append(centerWidth).append(",rad:").append(radius);
        LogUtil.log();
        // The mTextSize > 0 bound ends the loop even if the text never fits.
        while (deviceNameWidth >= centerWidth&& mTextSize > 0) {
            mTextSize -= 1;

            textPaint.setTextSize(mTextSize);
            new StringBuilder("drawCenterTxt_mw2:").append(deviceNameWidth).append(",w:").append(centerWidth).append("s:").append(mTextSize);
            LogUtil.log();
            deviceNameWidth = (int)(Math.ceil(textPaint.measureText(text)));
        }
        if(centerTextSize != mTextSize) {
            new StringBuilder("centersize:").append(centerTextSize).append(",size:").append(mTextSize).append(",cuschang:").append(textChanged);
            LogUtil.log();
            textChanged = false;
            centerTextSize = mTextSize;
            fontMetrics = textPaint.getFontMetrics();
            centerTextBaseline = (int) ((fontMetrics.bottom-fontMetrics.top) / 2.0f - fontMetrics.bottom);
        } else if (centerTextBaseline == 0) {
            centerTextBaseline = (int) ((fontMetrics.bottom-fontMetrics.top) / 2.0f - fontMetrics.bottom);
        }
        canvas.drawText(text,0,centerTextBaseline,textPaint);
    }

    /**
     * Chooses the on or off drawable on every call and fills a centerWidth square centred on the
     * origin. This replaces the iconRes set in initPaints.
     */
    private void drawBoilerIcon(Canvas canvas) {
        if (isOn) {
            iconRes = R.drawable.l8_boiler_on;
        } else {
            iconRes = R.drawable.l8_boiler_off;
        }
        Drawable drawable = getContext().getResources().getDrawable(iconRes);
        drawable.setBounds(-centerWidth/2,-centerWidth/2,centerWidth/2,centerWidth/2);
        drawable.draw(canvas);
    }

    private int centerTextBaseline = 0;
    private void drawTimeText(Canvas canvas) {
        canvas.save();
        int leftBottom = (int) (Math.sin(Math.PI / 4) * radius /2);
        canvas.translate(-leftBottom,leftBottom);
        int mTextSize = timeTextSize;
        textPaint.setTextSize(timeTextSize);
        fontMetrics = textPaint.getFontMetrics();
        if(mode == 2) {
            textPaint.setColor(Color.WHITE);
        }else {
            textPaint.setColor(Color.GRAY);
        }

        int rectTextHeight = (int)(fontMetrics.bottom - fontMetrics.top);
        // Half the circle's chord at the text's vertical centre, less half the text height.
        // Example: radius 146, offset 51, height 25 (half 12) gives sqrt(146² - 63²) = 131, minus
        // 12 = 119.
        int maxWidth = (int) Math.sqrt(Math.pow(radius,2) - Math.pow(leftBottom+rectTextHeight/2,2)) - rectTextHeight/2;
        new StringBuilder("maxTowidth:").append(maxWidth).append(",textHeight:").append(rectTextHeight).append(",radius:").append(radius);
        LogUtil.log();
        int deviceNameWidth = (int)(textPaint.measureText("30min"));
        // Steps down by 2 and always measures the fixed "30min" string.
        while ( deviceNameWidth > maxWidth && mTextSize > 0) {
            mTextSize -= 2;

            textPaint.setTextSize(mTextSize);
            deviceNameWidth = (int)(textPaint.measureText("30min"));
            new StringBuilder("maxTowidth:").append(maxWidth).append(", met\uff1a").append(deviceNameWidth).append(",size:").append(mTextSize);
            LogUtil.log();
        }
        // Keeps the reduced size for later draws and refreshes the shared metrics to match.
        if(timeTextSize != mTextSize) {
            timeTextSize = mTextSize;
            fontMetrics = textPaint.getFontMetrics();
        }
        int textHeight = (int)(fontMetrics.bottom - fontMetrics.top);

        //绘制Text
        int textBaseline = (int) ((fontMetrics.bottom - fontMetrics.top) / 2.0f - fontMetrics.bottom);
        // The text is centred half a text height left of the anchor and half a text height below
        // it.
        canvas.drawText("30min",-textHeight/2,(textBaseline + textHeight/2),textPaint);
        canvas.restore();
    }

    /**
     * Lays out the pen icon and the label in the bottom-right quadrant. It starts from the size
     * textPaint already holds, which drawTimeText just set, and shrinks by 2 until label width
     * plus one text height is under maxWidth.
     */
    private void drawPenIcon(String text, Canvas canvas) {
        canvas.save();
        int leftBottom = (int) (Math.sin(Math.PI / 4) * radius /2);
        canvas.translate(leftBottom,leftBottom);
        int textHeight = (int)(fontMetrics.bottom - fontMetrics.top);
        // Like drawTimeText's limit, but a full text height is subtracted to leave room for the
        // icon.
        int maxWidth = (int) Math.sqrt(Math.pow(radius,2) - Math.pow(leftBottom+textHeight/2,2)) - textHeight;
        int deviceNameWidth = (int)(textPaint.measureText(text));
        Drawable drawable;
        if(mode == 4){
            textPaint.setColor(Color.WHITE);
            drawable = getContext().getResources().getDrawable(R.drawable.pen_white);
        }
        else {
            textPaint.setColor(Color.GRAY);
            drawable = getContext().getResources().getDrawable(R.drawable.pen_black);
        }
        int mTextSize = (int)textPaint.getTextSize();
        savedTextSize = mTextSize;
        while (deviceNameWidth + textHeight >= maxWidth && mTextSize > 0) {
            mTextSize -= 2;
            textPaint.setTextSize(mTextSize);
            deviceNameWidth = (int)(textPaint.measureText(text));
        }

        if(savedTextSize != mTextSize) {
            fontMetrics = textPaint.getFontMetrics();
            textHeight = (int)(fontMetrics.bottom - fontMetrics.top);
        }
        Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        //画笔图标
        drawable.setBounds(-(deviceNameWidth + textHeight)/2 + textHeight/2,0,-(deviceNameWidth + textHeight)/2 + textHeight ,textHeight );
        drawable.draw(canvas);
        //画笔文字
        int textBaseline = (int) ((fontMetrics.bottom-fontMetrics.top) / 2.0f - fontMetrics.bottom);
        // With center alignment, the label's centre sits one text height right of the anchor.
        canvas.drawText(text,textHeight/2 + textHeight/2,(textBaseline + textHeight/2),textPaint);
        //下划线
        canvas.drawLine(-(deviceNameWidth + textHeight)/2 + textHeight/2,textHeight,textHeight/2 + textHeight/2 +deviceNameWidth / 2,textHeight,textPaint);
        canvas.restore();
    }
    int downX, downY;
    boolean pressed = false;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Requested on every event, so a scrolling parent cannot take over a gesture that starts
        // here.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent ( MotionEvent event )
    {
        // Only section 1 toggles the state. The other sections report true.
        boolean newIsOn = true;
        int section = 0;
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int)event.getX();
                downY = (int)event.getY();
                new StringBuilder("x:").append(event.getX()).append("y:").append(event.getY()).append("clickOffset:").append(clickTolerance);
                LogUtil.log();
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
            // A cancel ends the gesture without reporting a section.
            case MotionEvent.ACTION_CANCEL:
                new StringBuilder("not click-----:ACTION_UP:").append(pressed);
                LogUtil.log();
                // Only an ACTION_UP that stayed within the slop goes on to report a section.
                if(pressed && event.getAction() == MotionEvent.ACTION_UP){
                    if(Math.abs(downX - event.getX()) > clickTolerance || Math.abs(downY - event.getY()) > clickTolerance ){
                        return true;
                    }
                }else {
                    return true;
                }
                LogUtil.log();
                //开启-关闭逻辑
                // The drawing is offset by the left and top padding, so the hit test is too. Both
                // are taken from the circle's left and top edge, so radius is the drawn centre.
                int centerX = downX - getPaddingLeft() - contentWidth / 2 + radius;
                int centerY = downY - getPaddingTop() - contentHeight / 2 + radius;
                // A tap exactly on the centre meets the first test and counts as section 1.
                if (centerX <= radius && centerY <= radius) {
                    section = 1;
                    newIsOn = !isOn;
                } else if (centerX <= radius && centerY >= radius) {
                    section = 2;
                } else if (centerX >= radius && centerY <= radius) {
                    section = 3;
                } else {
                    section = 4;
                }
                if (clickListener != null) {
                    clickListener.onSectionClick(section, newIsOn);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.log();
                // Leaving the slop clears pressed, so the following ACTION_UP is ignored.
                if(Math.abs(downX - event.getX()) > clickTolerance || Math.abs(downY - event.getY()) > clickTolerance ){
                    LogUtil.log();
                    pressed = false;
                }
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

}
