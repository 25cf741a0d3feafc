/*
 * Each draw reads the current framing rectangle from the CameraManager singleton and paints a
 * translucent mask over the four bands around it. It then adds green L-shaped corner marks and a
 * laser bar, and schedules a redraw of just the frame area 40 ms later, so the bar steps down once
 * per frame. The bar's position is the only per-view state. The Paint is a lazily built static
 * that all instances share and that release can drop at any time. Nothing is drawn while there is
 * no manager, no frame or no size yet.
 */
package com.oblator.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.oblator.camera.camera.CameraManager;

/**
 * Drawn over the camera preview of the scan screen: darkens everything outside the square the code
 * is to be put in, marks the square's corners and moves a scan line through it.
 */
public final class ViewfinderView extends View {

    /**
     * Redraw interval of the laser animation, about 25 frames per second.
     */
    private static final long ANIMATION_DELAY = 40L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF22B14C;

    /** Paint shared by every viewfinder; dropped by release. */
    private static Paint sharedPaint;

    /**
     * -1 lies above any frame, so the next draw restarts the bar at frame.top.
     */
    private int laserTop = -1;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Synchronized on the class together with release, so a draw after release simply builds a new
     * Paint.
     */
    private static synchronized Paint paint() {
        if (sharedPaint == null) {
            sharedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        return sharedPaint;
    }

    /** Frees what the viewfinders share; the next draw makes it again. */
    public static synchronized void release() {
        sharedPaint = null;
    }

    /** Starts the scan line from the top again and redraws. */
    public void resetView() {
        laserTop = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.getInstance();
        Rect frame = manager == null ? null : manager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        // When nothing is drawn, no redraw is scheduled either, so the animation only resumes when
        // something else invalidates the view, such as resetView.
        if (frame == null || width == 0 || height == 0) {
            return;
        }
        Paint paint = paint();
        paint.setColor(MASK_COLOR);
        // The bands leave the frame clear including its right column and bottom row, hence the +1
        // on those edges.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // Corner arms are a twelfth of the frame width and the stroke a fifth of that, each with a
        // minimum: a 600 px frame gives 50 px arms and a 10 px stroke.
        int corner = Math.max(4, frame.width() / 12);
        int thick = Math.max(2, corner / 5);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // The bar restarts at the top when it lies outside the frame (first draw, after resetView
        // or after the frame moved) or would overlap the bottom stroke; otherwise it steps a
        // sixtieth of the frame height, at least 1 px, so a 600 px frame is crossed in 59 steps of
        // 10 px, about 2.4 s.
        if (laserTop < frame.top || laserTop >= frame.bottom - thick) {
            laserTop = frame.top;
        } else {
            laserTop += Math.max(1, frame.height() / 60);
        }
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + thick, paint);
        // Only the frame area is invalidated, since nothing outside it changes between frames.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
