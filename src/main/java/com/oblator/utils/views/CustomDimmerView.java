/*
 * Draws a vertical dimmer with a percentage label and a bulb icon near the bottom. It has a
 * rounded track whose cover hangs from the top down to currentY, and, when hasUintLine is set, a
 * scale from 100% down to 0% in the right third. percent (0 to 100) and currentY (the pixel y of
 * the cover's lower edge) are the shared state. setProgress turns a percent into currentY, and
 * touches turn currentY back into a percent through progressFromY. onMeasure derives all geometry,
 * fits the scale text and drops the cached paths, which onDraw rebuilds; a setProgress before
 * sizes exist is stored and applied from onMeasure.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblator.adater.DeviceNewListAdapter;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DisplayUtil;

/**
 * 自定义调光view
 */

public class CustomDimmerView extends View {
    private int width;
    private int height;
    private int dimmerWidth;
    private int lineWidth;

    /**
     * Vertical distance from the bulb centre to the top of its base, sqrt(r² − (r/2)²), where the
     * circle is exactly as wide as the base; with r = 28 this is sqrt(784 − 196) = 24.
     */
    private int lightRecOffsetY;

    private int circleCenterY;
    private int lightRecStartY;
    /**
     * Inset between the view edge and the filled track; the scale's first step is taller by this
     * amount, and it sets the x offset of the scale ticks.
     */
    private int strokeDivide;
    /**
     * 半径
     */
    private int circleRadius;
    /**
     * 三角形和半径总高度
     */
    private int lightTotalHeight;
    /**
     * 总高度 /5
     */
    private int perHeight;
    private int lineStartX, lineColor;
    /**
     * 带刻度
     */
    private boolean hasUintLine = false;
    /**
     * 比例尺 0 - 100
     */
    private int percent = 0;
    /**
     * 周边偏移
     */
    private int innerPathOffset, outPathOffset;
    /**
     * 点击误差
     */
    private int clickOffset = 0;
    /**
     * 圆角半径
     */
    private int cornerRadius;
    private Paint linePaint;
    private Paint fillPaint;
    private Paint coverPaint;
    private Paint.FontMetrics fontMetrics;
    private int textSize;
    private Paint textPaint;
    private Path outerPath;
    private Path trianglePath;
    private Path circlePath;
    private RectF dimmerRect;
    private RectF coverRect, arcRect;
    /**
     * Set on the first draw after each measure from textPaint's metrics; textOffset shifts a
     * baseline so that text is centred on a given y.
     */
    float textHeight, textOffset, textY;
    /**
     * 当前点Y轴位置，
     */
    private float currentY;
    /**
     * Set by setProgress; onMeasure clears it and calls setProgress again, so that currentY is
     * placed using the freshly measured height and perHeight.
     */
    private boolean needsProgressUpdate = false;
    /**
     * Snapshot taken on ACTION_DOWN. A drag moves currentY away from downCurrentY by the finger's
     * offset from downY, so a drag can start anywhere in the track.
     */
    private float downY;
    private long downTime = 0L;
    private float downX;
    private float downCurrentY = 0;
    /**
     * True from a press in the track until the finger moves more than clickOffset vertically.
     */
    private boolean isClick = false;

    public static interface OnTouchUpListener {
        /**
         * 滚动条监听
         * @param percent
         */
        public void onTouchUp(int percent);

        /**
         * 点击灯泡
         */
        public void onTouchUp();
    }

    private final String TAG = "CustomDimmerPP";

    public CustomDimmerView(Context context) {
        super(context);
        initPaints();
    }

    public CustomDimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CustomDimmerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * This colour fills the part of the track above the level.
     */
    public void setCoverColor(int color) {
        this.coverColor = color;
        if (coverPaint != null) {
            coverPaint.setColor(color);
        }
        invalidate();
    }

    private int coverColor;

    private OnTouchUpListener touchUpListener;

    public void setOnTouchUpL(OnTouchUpListener onTouchUpL){
        this.touchUpListener = onTouchUpL;
    }

    /**
     * Shared by all constructors. outPathOffset is half the outline stroke, so an outline inset by
     * it stays inside the view; innerPathOffset is 0 because the fill stroke width is 0. The track
     * colour is read from DeviceNewListAdapter.primaryColor when the view is built.
     */
    private void initPaints() {
        linePaint = new Paint();
        lineColor = DeviceNewListAdapter.primaryColor;
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.x2));
        outPathOffset = (int) (linePaint.getStrokeWidth() / 2);

        fillPaint = new Paint();
        fillPaint.setColor(lineColor);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(0);
        innerPathOffset = (int) (fillPaint.getStrokeWidth() / 2);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(8);
        textSize = DisplayUtil.spToPx(getContext(), 30);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.green_mode));

        coverPaint = new Paint();
        coverPaint.setColor(Color.WHITE);

        hasUintLine = true;
        clickOffset = DisplayUtil.dipToPx(getContext(), 10);

    }

    /**
     * Draws six ticks down the scale column, with labels from 100% to 20% placed in the steps
     * below the first five ticks. The first step is taller by strokeDivide + outPathOffset, the
     * inset that was removed when perHeight was computed, so the ticks span the view's height. The
     * outermost ticks are shifted by outPathOffset so their stroke stays inside the view, and
     * restore undoes the translations.
     */
    private void drawScale(Canvas canvas) {
        canvas.save();
        int perPct = 100 / 5;
        textPaint.setColor(lineColor);
        for (int i = 0;i < 6;i++) {
            if (i != 0) {
                if (i == 1) {
                    canvas.translate(0, perHeight + strokeDivide + outPathOffset);
                } else {
                    canvas.translate(0, perHeight);
                }
            }
            if (i == 0) {
                canvas.drawLine(dimmerWidth + lineStartX, outPathOffset, dimmerWidth + lineStartX + lineWidth, outPathOffset, linePaint);
            } else if (i == 5) {
                canvas.drawLine(dimmerWidth + lineStartX, -outPathOffset, dimmerWidth + lineStartX + lineWidth, -outPathOffset, linePaint);
            } else {
                canvas.drawLine(dimmerWidth + lineStartX, 0, dimmerWidth + lineStartX + lineWidth, 0, linePaint);
            }
            if (i != 5) {
                float textY = perHeight / 2 + textOffset;
                canvas.drawText(100 - i * perPct + "%", 2 + dimmerWidth + lineWidth / 2, textY, textPaint);
            }
        }
        canvas.restore();
    }

    /**
     * Adds the font's top-to-descent span to the size; for example, size 30 with top −32 and
     * descent 7 gives 30 + 39 = 69. Null metrics give 0.
     */
    private static int getTextHeight(Paint.FontMetrics fm, int DEFAULT_SIZE) {
        return fm == null ? 0 : (int) (DEFAULT_SIZE + Math.ceil(fm.descent - fm.top));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        // Dropping the cached shapes makes onDraw rebuild them at the new size.
        outerPath = null; dimmerRect = null; circlePath = null;
        trianglePath = null; arcRect = null; fontMetrics = null;
        if (hasUintLine) {
            // For example, a width of 300 gives a 200-pixel track and a 100-pixel scale column.
            dimmerWidth = (int) (width * (2 / 3f));
            lineWidth = width - dimmerWidth;
        } else {
            dimmerWidth = width;
        }

        /**
         * 半径计算
         */
        circleRadius = (int) (dimmerWidth / (7f));
        lightRecOffsetY = (int) (Math.sqrt(Math.pow(circleRadius, 2) - Math.pow(circleRadius / 2, 2)));
        lightTotalHeight = (int) (lightRecOffsetY + circleRadius * (7 / 3f));
        height = getMeasuredHeight();
        cornerRadius = dimmerWidth / 6;
        // The inset is the dimension resource or half the corner radius rounded up, whichever is
        // smaller; with cornerRadius 33 the cap is 17.
        strokeDivide = (int) Math.min(getResources().getDimension(R.dimen.x4), (int) Math.ceil(cornerRadius / 2f));
        // Places the bulb so that the short line under its base ends about 2 * strokeDivide above
        // the bottom.
        circleCenterY = height - strokeDivide * 2 - lightTotalHeight + circleRadius;
        lightRecStartY = circleCenterY + lightRecOffsetY;
        if (hasUintLine) {
            // Five equal steps of 20% each, below the top inset. For example, a height of 500 with
            // strokeDivide 8 and outPathOffset 1 gives (500 − 9) / 5 = 98.
            perHeight = (height - strokeDivide - outPathOffset) / 5;
        }
        lineStartX = strokeDivide;

        float texSize = (float) textSize;

        float _suggestSize = (float) lineWidth - (float) lineWidth / 5;
        int _perLineHeight = perHeight;
        Paint _paint_temp = textPaint;
        float lastTextSize;
        if (_paint_temp == null) {
            lastTextSize = 0;
        } else {
            // The text must fit in one scale step minus the vertical padding, and "100%" must fit
            // in four fifths of the scale column.
            int _line_text_height = _perLineHeight;
            int _line_text_height2 = _line_text_height - this.getPaddingTop() - this.getPaddingBottom();
            float targetTextSize = (float) texSize;
            Paint.FontMetrics fm = _paint_temp.getFontMetrics();
            _line_text_height = getTextHeight(fm, (int) Math.ceil(targetTextSize));
            Paint.FontMetrics _fontMetrics = fm;

            float targetTextWidth = _paint_temp.measureText("100%");
            // shrink the scale text until "100%" fits one scale step
            while (targetTextSize > 1 && (_line_text_height > _line_text_height2 || targetTextWidth > _suggestSize)) {
                targetTextSize = targetTextSize - 1;
                _paint_temp.setTextSize(targetTextSize);
                _fontMetrics = _paint_temp.getFontMetrics();
                _line_text_height = getTextHeight(_fontMetrics, (int) Math.ceil(targetTextSize));
                targetTextWidth = _paint_temp.measureText("100%");
            }
            // The cap applies after the shrinking. Because the loop starts from the current
            // textSize, the text size never grows from one measure to the next.
            if (targetTextSize > 50) {
                targetTextSize = 50f;
            }
            lastTextSize = targetTextSize;
            new StringBuilder("lastTextSize:").append(lastTextSize);
            DeviceUtils.init();
        }
        int newSizeInt = (int) lastTextSize;
        // A changed size or a pending progress re-runs setProgress, which places currentY with the
        // new geometry and invalidates.
        if (textSize != newSizeInt) {
            textSize = newSizeInt;
            textPaint.setTextSize(textSize);
            if (needsProgressUpdate) {
                needsProgressUpdate = false;
                setProgress(percent);
                return;
            } else {
                invalidate();
            }
        } else if (needsProgressUpdate) {
            needsProgressUpdate = false;
            setProgress(percent);
            return;
        }
        new StringBuilder("set perHeight:").append(perHeight);
        DeviceUtils.init();
    }

    /**
     * Saves only the measured geometry and hasUintLine, not percent or currentY, and wraps the
     * superclass state under "state". The keys must match those read in onRestoreInstanceState.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putInt("dimmerWidth", dimmerWidth);
        bundle.putInt("lightCircleRadius", circleRadius);
        bundle.putInt("lightRecStartY", lightRecStartY);
        bundle.putInt("strokeDivide", strokeDivide);
        bundle.putInt("lightTotalHeight", lightTotalHeight);
        bundle.putInt("lightRecOffsetY", lightRecOffsetY);
        bundle.putInt("perHeight", perHeight);
        bundle.putInt("innerPathOffset", innerPathOffset);
        bundle.putInt("outPathOffset", outPathOffset);
        bundle.putInt("clickOffset", clickOffset);
        bundle.putInt("corRadius", cornerRadius);
        bundle.putBoolean("hasUintLine", hasUintLine);
        new StringBuilder("onSaveInstanceState:w:").append(width);
        DeviceUtils.init();
        bundle.putParcelable("state", super.onSaveInstanceState());
        return bundle;
    }

    /**
     * Reads back only a Bundle; any other state goes straight to the superclass.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            width = bundle.getInt("width");
            new StringBuilder("onRestoreInstanceState:w:").append(width);
            DeviceUtils.init();
            height = bundle.getInt("height");
            dimmerWidth = bundle.getInt("dimmerWidth");
            circleRadius = bundle.getInt("lightCircleRadius");
            lightRecStartY = bundle.getInt("lightRecStartY");
            strokeDivide = bundle.getInt("strokeDivide");
            lightTotalHeight = bundle.getInt("lightTotalHeight");
            lightRecOffsetY = bundle.getInt("lightRecOffsetY");
            perHeight = bundle.getInt("perHeight");
            innerPathOffset = bundle.getInt("innerPathOffset");
            outPathOffset = bundle.getInt("outPathOffset");
            clickOffset = bundle.getInt("clickOffset");
            cornerRadius = bundle.getInt("corRadius");
            hasUintLine = bundle.getBoolean("hasUintLine");
            super.onRestoreInstanceState(bundle.getParcelable("state"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Built on the first draw after each measure from the measured sizes and reused until the next measure. The outline
        // is traced from the bottom-left corner up, across the top and down the right side, inset
        // by outPathOffset.
        if (outerPath == null) {
            outerPath = new Path();
            outerPath.arcTo(new RectF(outPathOffset, height - cornerRadius * 2 + outPathOffset, cornerRadius * 2 - outPathOffset, height - outPathOffset), 90, 90);
            outerPath.lineTo(outPathOffset, cornerRadius - outPathOffset);
            outerPath.arcTo(new RectF(outPathOffset, outPathOffset, cornerRadius * 2 - outPathOffset, cornerRadius * 2 - outPathOffset), -180, 90);
            outerPath.lineTo(dimmerWidth - cornerRadius + outPathOffset, outPathOffset);
            outerPath.arcTo(new RectF(dimmerWidth - cornerRadius * 2 + outPathOffset, outPathOffset, dimmerWidth - outPathOffset, cornerRadius * 2 - outPathOffset), -90, 90);
            outerPath.lineTo(dimmerWidth - outPathOffset, height - cornerRadius - outPathOffset);
            outerPath.arcTo(new RectF(dimmerWidth - cornerRadius * 2 + outPathOffset, height - cornerRadius * 2 + outPathOffset, dimmerWidth - outPathOffset, height - outPathOffset), 0, 90);
            outerPath.close();
        }
        linePaint.setColor(lineColor);
        // The fill is inset by strokeDivide, and its corner radius is reduced by the same amount,
        // so it stays concentric with the outline.
        if (dimmerRect == null) {
            dimmerRect = new RectF(strokeDivide, strokeDivide, dimmerWidth - strokeDivide, height - strokeDivide);
        }
        canvas.drawRoundRect(dimmerRect, cornerRadius - strokeDivide, cornerRadius - strokeDivide, fillPaint);

        float _idtop = currentY;
        // The cover is drawn only once the level sits below the top inset. It spans from the top
        // inset down to currentY, clamped at the bottom inset, so the fill shows below it.
        if (_idtop > strokeDivide + outPathOffset) {
            float _rect_top = _idtop;
            if (_rect_top > height - strokeDivide - outPathOffset) {
                _rect_top = height - strokeDivide;
            }
            coverRect = new RectF(strokeDivide / 2, strokeDivide, dimmerWidth - strokeDivide / 2, _rect_top);
            canvas.drawRect(coverRect, coverPaint);
        }
        canvas.drawPath(outerPath, linePaint);
        // textY centres the label vertically in the view.
        if (fontMetrics == null) {
            fontMetrics = textPaint.getFontMetrics();
            textHeight = fontMetrics.bottom - fontMetrics.top;
            textOffset = textHeight / 2 - fontMetrics.bottom;
            textY = height / 2 + textOffset;
        }
        // When the cover's edge reaches below the label, the label sits on the cover and takes the
        // track colour; otherwise it is drawn in green over the fill.
        if (_idtop >= (height + textHeight) / 2) {
            textPaint.setColor(lineColor);
        } else {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.green_mode));
        }
        canvas.drawText(percent + "%", dimmerWidth / 2, textY, textPaint);

        if (hasUintLine) {
            drawScale(canvas);
        }
        // The bulb outline turns green whenever the level is above 0.
        if (percent <= 0) {
            linePaint.setColor(lineColor);
        } else {
            linePaint.setColor(ContextCompat.getColor(getContext(), R.color.green_mode));
        }
        if (circlePath == null) {
            circlePath = new Path();
            circlePath.addCircle(dimmerWidth / 2, circleCenterY, circleRadius, Path.Direction.CW);
        }
        if (trianglePath == null) {
            trianglePath = new Path();
            trianglePath.moveTo(dimmerWidth / 2 - circleRadius / 2, lightRecStartY);
            trianglePath.lineTo(dimmerWidth / 2 - circleRadius / 2, lightRecStartY + circleRadius / 1.5f);
            trianglePath.lineTo(dimmerWidth / 2 + circleRadius / 2, lightRecStartY + circleRadius / 1.5f);
            trianglePath.lineTo(dimmerWidth / 2 + circleRadius / 2, lightRecStartY);
            trianglePath.close();
        }
        // Joins the base rectangle onto the circle to form the bulb outline.
        circlePath.op(trianglePath, Path.Op.UNION);

        canvas.drawPath(circlePath, linePaint);
        if (arcRect == null) {
            arcRect = new RectF(dimmerWidth / 2 - (circleRadius / 1.5f), circleCenterY - (circleRadius / 1.5f), dimmerWidth / 2 + (circleRadius / 1.5f), circleCenterY + (circleRadius / 1.5f));
        }
        // A quarter arc at two thirds of the radius, from the top of the bulb to its right side,
        // followed by a short line under the base.
        canvas.drawArc(arcRect, -90, 90, false, linePaint);
        canvas.drawLine(dimmerWidth / 2 - circleRadius / 4, lightRecStartY + (circleRadius / 1.5f) * 2, dimmerWidth / 2 + circleRadius / 4, lightRecStartY + (circleRadius / 1.5f) * 2, linePaint);
    }

    /**
     * Above the top inset gives 100 and below the bottom inset gives 0. In between the mapping is
     * linear. For example, with height 500, strokeDivide 8 and outPathOffset 1, the track is 482,
     * and y = 250 gives (500 - 8 - 1 - 250) / 482 * 100 = 50.
     */
    private int progressFromY(float currentY) {
        if (currentY <= strokeDivide + outPathOffset) {
            return 100;
        } else if (currentY > height - strokeDivide - outPathOffset) {
            return 0;
        } else {
            float pro_line_height = height - strokeDivide * 2 - outPathOffset * 2;
            // The result is truncated toward zero, so 49.9% reports 49.
            int ret_percent = (int) ((height - strokeDivide - outPathOffset - currentY) / pro_line_height * 100f);
            return  ret_percent;
        }
    }

    /**
     * Clamps the percent to 0 through 100 and maps 100 − per onto the track, one perHeight per
     * 20%. For example, perHeight 98, strokeDivide 8 and outPathOffset 1 with per 60 give 8 + 98 *
     * 40 / 20 + 1 = 205; at 100% the offset is left out. Returns at once if the percent is
     * unchanged and currentY is already set. Before the view has a height, only percent and the
     * pending flag are stored.
     */
    public void setProgress(int per) {
        if((currentY!=0&& per == percent)){
            return;
        }
        if (per < 0) {
            per = 0;
        } else if (per > 100) {
            per = 100;
        }
        int cur_per = 100 - per;
        new StringBuilder("setPro:height:").append(height).append(":strokeDivide:").append(strokeDivide);
        DeviceUtils.init();
        if (height > 0 && strokeDivide > 0) {
            if (cur_per == 0) {
                currentY = strokeDivide + (float) perHeight * cur_per / 20f;
            } else {
                currentY = strokeDivide + (float) perHeight * cur_per / 20f + outPathOffset;
            }
            new StringBuilder("set_pro:_cury:").append(currentY);
            DeviceUtils.init();
            needsProgressUpdate = true;
            percent = per;
            invalidate();
        } else {
            needsProgressUpdate = true;
            percent = per;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event asks the parent not to intercept, so a scrolling parent does not take over a
        // vertical drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    boolean isDraggingDimmer = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float curY = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DeviceUtils.init();
                downTime = System.currentTimeMillis();
                downY = event.getY();
                downCurrentY = currentY;
                new StringBuilder("cuy:").append(currentY);
                DeviceUtils.init();
                downX = event.getX();
                // A press to the right of the track and its inset is a scale tap; any other press
                // is in the track and starts as a possible click.
                if (downX > dimmerWidth + strokeDivide) {
                    isDraggingDimmer = false;
                } else {
                    isDraggingDimmer = true;
                    isClick = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled tap reports nothing; a cancelled drag still reports the level it shows.
                if (event.getAction() == MotionEvent.ACTION_CANCEL && (isClick || !isDraggingDimmer)) {
                    break;
                }
                if (touchUpListener != null) {
                    if(isDraggingDimmer){
                        long endTime = System.currentTimeMillis();
                        // A track press released within 15 seconds without moving more than
                        // clickOffset counts as a tap. On or below the top of the bulb circle it
                        // calls onTouchUp(); anywhere else it moves the level straight to the
                        // tapped y.
                        if (isClick && endTime - downTime < 15000) {
                            if (Math.abs(event.getY() - downY) < clickOffset) {
                                if (downY >= circleCenterY - circleRadius) {
                                    touchUpListener.onTouchUp();
                                } else {
                                    currentY = event.getY();
                                    percent = progressFromY((int) currentY);
                                    invalidate();
                                    touchUpListener.onTouchUp((int) percent);
                                    new StringBuilder("up_invalidate:").append(percent);
                                    DeviceUtils.init();
                                }
                                return true;
                            }
                        }
                        // Any other track release reports the level that the drag left.
                        touchUpListener.onTouchUp((int) percent);

                    }else{
                        // a tap on the scale jumps to that step
                        if (Math.abs(event.getX() - downX) < clickOffset && (Math.abs(event.getY() - downY) < clickOffset)) {
                            // The step comes from integer division. For example, perHeight 98,
                            // strokeDivide 8, outPathOffset 1 and a tap at y 250 give 241 / 98 = 2
                            // steps, so 60%.
                            int nper = (int) (downY - strokeDivide - outPathOffset);
                            int result = 100 - (nper / perHeight) * 20;
                            setProgress(result);
                            touchUpListener.onTouchUp(result);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(isDraggingDimmer){
                    curY = event.getY();
                    float offsetY = curY - downY;
                    if (Math.abs(offsetY) > clickOffset) {
                        isClick = false;
                    }
                    // While the press is still a click, one that began on the bulb returns early.
                    // In either case the level does not move until the finger travels beyond
                    // clickOffset.
                    if (isClick) {
                        if (downY >= circleCenterY - circleRadius) {
                            return true;
                        }
                    } else {
                        // The new level follows the finger's offset from the press and is clamped
                        // to the view's height before conversion.
                        curY = (downCurrentY + offsetY);
                        if (curY > height) {
                            curY = height;
                        } else if (curY < 0) {
                            curY = 0;
                        }
                        currentY = curY;
                        percent = progressFromY(currentY);
                        new StringBuilder("move_invalidate:").append(percent);
                        DeviceUtils.init();
                        invalidate();
                    }
                }
                break;
        }
        return true;
    }

}
