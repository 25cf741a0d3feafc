/*
 * Lays out a picture area above a slider track. Its height follows the cover's aspect ratio, plus
 * a 40 dp slider and a gap of a quarter of that. A press on the thumb starts a drag that moves the
 * block and the thumb together through dragX. computeRects clamps dragX to the picture width
 * before each draw and each hit test. On release the listener gets the block's left edge divided
 * by the picture width. pass() or fail() then sets the outcome, and setBitmaps resets everything
 * for a new puzzle.
 */
package com.oblator.utils.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide check: a picture with a gap, a puzzle block and a slider under them. Dragging the slider
 * moves the block over the picture; on release the listener gets the block's left edge as a
 * share of the picture width. pass() shows the completed picture and locks the slider, fail()
 * slides the block back to the start.
 */
public class DragImageView extends View {

    public interface DragListenner {
        void onDrag(double dragRatio);
    }

    private Bitmap cover;
    private Bitmap block;
    private Bitmap coverComplete;
    /**
     * Share of the picture height where the block's top goes; 0.25 on a 300 px tall picture puts
     * it at y 75.
     */
    private float blockTopRatio;
    private DragListenner listener;

    /**
     * Offset in pixels of both the block and the thumb from the left edge, kept by computeRects
     * between 0 and the picture width minus the block width.
     */
    private float dragX;
    private boolean dragging;
    private boolean passed;
    /**
     * The finger's x and dragX at the press, so that moves shift the thumb relative to where the
     * drag began instead of jumping it under the finger.
     */
    private float downX;
    private float downDrag;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF blockRect = new RectF();
    private final RectF trackRect = new RectF();
    private final RectF thumbRect = new RectF();
    private final Rect src = new Rect();

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.rgb(0xe8, 0xe8, 0xe8));
        thumbPaint.setColor(Color.rgb(0x1e, 0x90, 0xff));
    }

    private int sliderHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
    }

    /**
     * cover is the picture with the gap, block the piece that fills it, coverComplete the whole
     * picture shown after a pass; blockTopRatio places the block's top as a share of the picture
     * height.
     */
    public void setBitmaps(Bitmap cover, Bitmap block, Bitmap coverComplete, float blockTopRatio) {
        this.cover = cover;
        this.block = block;
        this.coverComplete = coverComplete;
        this.blockTopRatio = blockTopRatio;
        this.passed = false;
        this.dragX = 0;
        // A new layout is needed because onMeasure derives the height from the cover's aspect
        // ratio.
        requestLayout();
        invalidate();
    }

    public void setDragListenner(DragListenner listener) {
        this.listener = listener;
    }

    public void pass() {
        passed = true;
        dragging = false;
        invalidate();
    }

    public void fail() {
        passed = false;
        dragging = false;
        ValueAnimator animator = ValueAnimator.ofFloat(dragX, 0f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dragX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without a usable cover the picture gets half the width. A 300 by 150 cover in a 600 px
        // wide view gives a height of 600 × 150 / 300 = 300.
        int imageHeight = width / 2;
        if (cover != null && cover.getWidth() > 0) {
            imageHeight = width * cover.getHeight() / cover.getWidth();
        }
        int wanted = imageHeight + sliderHeight() + sliderHeight() / 4;
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    private void computeRects() {
        float width = getWidth();
        float slider = sliderHeight();
        // The picture height is whatever remains after the slider and gap, so a parent-imposed
        // height stretches or squashes the drawn picture.
        float imageHeight = Math.max(0, getHeight() - slider - slider / 4f);
        imageRect.set(0, 0, width, imageHeight);
        float blockW = imageHeight / 4f;
        float blockH = blockW;
        if (block != null && block.getWidth() > 0 && cover != null && cover.getWidth() > 0) {
            // The block is scaled by the same factor as the cover so that it matches the gap; with
            // a 300 px cover in a 600 px view, a 50 px block becomes 100 px.
            float scale = width / cover.getWidth();
            blockW = block.getWidth() * scale;
            blockH = block.getHeight() * scale;
        }
        float maxDrag = Math.max(0, width - blockW);
        dragX = Math.max(0, Math.min(dragX, maxDrag));
        float top = imageHeight * blockTopRatio;
        blockRect.set(dragX, top, dragX + blockW, top + blockH);
        trackRect.set(0, getHeight() - slider, width, getHeight());
        // The thumb is at least as wide as the slider is tall and at least as wide as the block,
        // and its left edge stays level with the block's.
        thumbRect.set(dragX, trackRect.top, dragX + Math.max(slider, blockW), trackRect.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeRects();
        Bitmap picture = passed && coverComplete != null ? coverComplete : cover;
        if (picture != null) {
            src.set(0, 0, picture.getWidth(), picture.getHeight());
            canvas.drawBitmap(picture, src, imageRect, bitmapPaint);
        }
        if (!passed && block != null) {
            src.set(0, 0, block.getWidth(), block.getHeight());
            canvas.drawBitmap(block, src, blockRect, bitmapPaint);
        }
        float radius = trackRect.height() / 2f;
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
        canvas.drawRoundRect(thumbRect, radius, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (passed) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                computeRects();
                // Rects are recomputed first so that the hit test uses the current size and dragX;
                // only a press inside the thumb starts a drag.
                if (!thumbRect.contains(event.getX(), event.getY())) {
                    return false;
                }
                dragging = true;
                downX = event.getX();
                downDrag = dragX;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // dragX may leave its range here; computeRects clamps it on the next draw and
                    // on release.
                    dragX = downDrag + event.getX() - downX;
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Clamping before reporting bounds the ratio; a block left edge of 300 in a 600 px
                // picture gives 0.5.
                computeRects();
                invalidate();
                if (listener != null && imageRect.width() > 0) {
                    listener.onDrag(blockRect.left / imageRect.width());
                }
                return true;
            default:
                return dragging;
        }
    }
}
