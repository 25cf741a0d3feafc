/*
 * Draws a circular seek bar with a 300 degree ring that is open at the bottom. Its filled part and
 * thumb bitmap follow an integer progress out of maxProgress. onMeasure derives the centre, radius
 * and arc box from the view size and barWidth, and places the thumb from the stored progress, so
 * barWidth must be set before measuring. Touches near the thumb go to updateAngleFromTouch, which
 * turns the finger direction into a sweep angle and passes it to setAngle. setAngle and
 * setProgress call each other, and the angleChanging flag stops that loop; onDraw then paints
 * everything from the shared fields.
 */
package com.oblator.irswitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblator.swit.oblator.NoScrollViewpager;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;

public class CircleSeekBar
  extends View
{
  /**
   * Extra distance in pixels beyond radius within which a drag still moves the thumb freely
   * instead of snapping to a step.
   */
  private float adjustmentFactor = 100.0F;
  private Paint backgroundPaint = new Paint();
  private Paint ringPaint = new Paint();
  /**
   * Touch angle after mapping onto the arc, 0 to 300 degrees, measured from the lower-left end of
   * the ring.
   */
  int angle;
  private RectF arcRect = new RectF();
  private int barWidth = 5;
  private float centerX;
  private float centerY;
  CircleSeekBarClickListener clickListener = null;
  private int maxProgress = 100;
  private float radius;
  private float innerRadius;
  /**
   * Unmapped touch angle, 0 to 360 degrees clockwise from straight up; onDraw reads it to tell
   * when the finger is in the bottom gap.
   */
  int rawAngle;
  private float rectBottom;
  private float rectLeft;
  private float rectRight;
  private float rectTop;
  private Paint progressPaint = new Paint();
  private SeekBarChangeListener seekBarChangeListener = new SeekBarChangeListener() {};
  /**
   * Android measures drawArc angles clockwise from three o'clock, so -240 starts the ring at the
   * lower left and a 300 degree sweep ends at the lower right.
   */
  private int startAngle = -240;
  /**
   * Filled length of the arc in degrees, 0 to 300; getAngle returns it.
   */
  private int sweepAngle;
  private int progress;
  private int progressPercent;
  private boolean showThumb = true;
  private float startX;
  private float startY;
  private Bitmap thumbBitmap;
  /**
   * Padding in pixels added on every side of the thumb box when onTouchEvent tests whether a touch
   * hits the thumb.
   */
  private int touchMargin;
  /**
   * Top-left corner where the thumb bitmap was last drawn, which is also the touch hit box; thumbX
   * and thumbY hold the thumb centre instead.
   */
  private float thumbDrawX;
  private float thumbDrawY;
  private float thumbX;
  private float thumbY;
  /**
   * Set by setAngle so that its nested setProgress call does not recompute the angle and call
   * setAngle again; setProgress clears it on every exit.
   */
  private boolean angleChanging;
  private int viewHeight;
  private int viewWidth;
  private Context context;
  

  /**
   * Uses the smaller of width and height as the diameter and puts the ring in the top-left square
   * of that size. For example, a 400 by 600 view with barWidth 30 gives centre (200, 200), radius
   * 160, inner radius 130 and an arc box from (40, 40) to (360, 360). Widths other than 40, 30 and
   * 15 leave radius at its previous value.
   */
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    getContext().getApplicationContext();
    this.viewWidth = getMeasuredWidth();
    this.viewHeight = getMeasuredHeight();
    if (this.barWidth == 15) {
      this.touchMargin = 25;
    } else if (this.barWidth == 30) {
      this.touchMargin = 50;
    } else {
      this.touchMargin = 75;
    }
    paramInt1 = this.viewHeight;
    if (this.viewWidth <= paramInt1) {
      paramInt1 = this.viewWidth;
    }
    paramInt1 /= 2;
    this.centerX = paramInt1;
    this.centerY = paramInt1;
    if (this.barWidth == 40) {
      this.radius = (paramInt1 - 50);
    } else if (this.barWidth == 30) {
      this.radius = (paramInt1 - 40);
    } else if (this.barWidth == 15) {
      this.radius = (paramInt1 - 20);
    }
    this.innerRadius = (this.radius - this.barWidth);
    this.rectLeft = (this.centerX - this.radius);
    this.rectRight = (this.centerX + this.radius);
    this.rectTop = (this.centerY - this.radius);
    this.rectBottom = (this.centerY + this.radius);
    int i = this.progress;
    // Maps progress onto the 300 degree arc, and 30 degrees is the offset from straight down.
    // Progress 0 puts the thumb at the lower left, and half of maxProgress puts it at the top.
    double d = (i * 300.0D / this.maxProgress + 30.0D) * 0.017453292519943295D;
    paramInt2 = (int)(this.radius * Math.sin(d));
    paramInt1 = (int)(this.radius * Math.cos(d));
    // x moves left and y moves down for small angles, so the angle grows clockwise on screen
    // starting from straight down.
    this.startX = (this.centerX - paramInt2);
    this.startY = (this.centerY + paramInt1);
    this.thumbX = this.startX;
    this.thumbY = this.startY;
    this.arcRect.set(this.rectLeft, this.rectTop, this.rectRight, this.rectBottom);
  }
  

  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {}
  

  /**
   * Only the progress paint gets an explicit FILL style; the other two keep the Paint default,
   * which is also FILL, so all three shapes in onDraw are filled.
   */
  public CircleSeekBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.sweepAngle = 0;
    this.progressPaint.setColor(Color.BLUE);
    this.backgroundPaint.setColor(Color.BLACK);
    this.ringPaint.setColor(Color.GRAY);
    this.progressPaint.setAntiAlias(true);
    this.backgroundPaint.setAntiAlias(true);
    this.ringPaint.setAntiAlias(true);
    this.progressPaint.setStrokeWidth(5.0F);
    this.backgroundPaint.setStrokeWidth(5.0F);
    this.ringPaint.setStrokeWidth(5.0F);
    this.progressPaint.setStyle(Paint.Style.FILL);
    this.angleChanging = false;
    this.context = context;
    loadThumbBitmap();
  }
  
  /**
   * Same setup as the two-argument constructor; both decode the thumb bitmap at construction,
   * before any drawing or touch handling.
   */
  public CircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    this.sweepAngle = 0;
    this.progressPaint.setColor(Color.BLUE);
    this.backgroundPaint.setColor(Color.BLACK);
    this.ringPaint.setColor(Color.GRAY);
    this.progressPaint.setAntiAlias(true);
    this.backgroundPaint.setAntiAlias(true);
    this.ringPaint.setAntiAlias(true);
    this.progressPaint.setStrokeWidth(5.0F);
    this.backgroundPaint.setStrokeWidth(5.0F);
    this.ringPaint.setStrokeWidth(5.0F);
    this.progressPaint.setStyle(Paint.Style.FILL);
    this.angleChanging = false;
    this.context = context;
    loadThumbBitmap();
  }
  

  private void loadThumbBitmap()
  {
    this.thumbBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ac_thumb);
  }
  
  public void setCircleSeekBarClickListener(CircleSeekBarClickListener clickListener) {
    if (this.clickListener != clickListener) {
      this.clickListener = clickListener;
    }
  }
  
  /**
   * Paints in layers: the full 300 degree wedge in the ring colour, then the sweepAngle wedge in
   * the progress colour over it, then a disc of innerRadius in the background colour. The wedges
   * use useCenter true, so they are pie slices until the disc covers their middle and leaves a
   * band barWidth wide.
   */
  protected void onDraw(Canvas canvas) {
    canvas.drawArc(this.arcRect, this.startAngle, 300.0F, true, this.ringPaint);
    canvas.drawArc(this.arcRect, this.startAngle, this.sweepAngle, true, this.progressPaint);
    canvas.drawCircle(this.centerX, this.centerY, this.innerRadius, this.backgroundPaint);
    new StringBuilder("--").append(this.centerX);
    DeviceUtils.init();
    new StringBuilder("--").append(this.centerY);
    DeviceUtils.init();
    if (this.showThumb) {
      // keep the last thumb position while the touch is in the gap at the bottom of the ring
      if ((rawAngle <= 150) || (rawAngle >= 210)) {
        this.thumbDrawX = getXFromAngle();
        this.thumbDrawY = getYFromAngle();
      }
      // a rotated copy of the thumb is built, but the unrotated thumb is drawn
      Matrix matrix = new Matrix();
      matrix.postRotate(this.sweepAngle - 150);
      Bitmap.createBitmap(this.thumbBitmap, 0, 0, this.thumbBitmap.getWidth(), this.thumbBitmap.getHeight(), matrix, false);
      canvas.drawBitmap(this.thumbBitmap, this.thumbDrawX, this.thumbDrawY, null);
    }
    super.onDraw(canvas);
  }
  

  /**
   * Shifts the thumb centre left by half the bitmap width so the drawn bitmap is centred on
   * thumbX; getYFromAngle does the same vertically.
   */
  public float getXFromAngle() {
    return this.thumbX - this.thumbBitmap.getWidth() / 2;
  }
  
  public float getYFromAngle() {
    return this.thumbY - this.thumbBitmap.getHeight() / 2;
  }
  
  public int getAngle() {
    return this.sweepAngle;
  }
  
  /**
   * Derives percent and progress from the sweep: angle 150 gives 150 / 300 = 0.5, percent 50, and
   * with maxProgress 100 progress 50. It neither moves the thumb nor invalidates, so its callers
   * set thumbX and thumbY and redraw themselves.
   */
  public void setAngle(int angle) {
    this.sweepAngle = angle;
    float f2 = this.sweepAngle / 300.0F;
    float f1 = 100.0F * f2;
    f2 = f1 / 100.0F * getMaxProgress();
    setProgressPercent(Math.round(f1));
    this.angleChanging = true;
    setProgress(Math.round(f2));
  }
  
  public void setSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener) {
    this.seekBarChangeListener = seekBarChangeListener;
  }
  
  public SeekBarChangeListener getSeekBarChangeListener() {
    return this.seekBarChangeListener;
  }
  
  public int getBarWidth() {
    return this.barWidth;
  }
  
  public void setBarWidth(int barWidth) {
    this.barWidth = barWidth;
  }
  
  public int getMaxProgress() {
    return this.maxProgress;
  }
  
  public void setMaxProgress(int maxProgress) {
    this.maxProgress = maxProgress;
  }
  
  public int getProgress() {
    return this.progress;
  }
  
  /**
   * When called from outside, it turns the new progress into a whole percent, then an angle, then
   * a thumb position, using integer division: progress 33 of 100 gives percent 33 and angle 99.
   * The nested setAngle writes back a progress rounded from that angle, which can differ from the
   * value passed in. For example, progress 1 with maxProgress 1000 gives percent 0 and angle 0,
   * and progress ends as 0.
   */
  public void setProgress(int progress) {
    // A stored progress above maxProgress is reset to half of maxProgress before the comparison.
    if (this.progress > this.maxProgress) {
      this.progress = (this.maxProgress / 2);
    }
    if (this.progress != progress) {
      this.progress = progress;
      if (!this.angleChanging)
      {
        int i = this.progress * 100 / this.maxProgress;
        setAngle(i * 300 / 100);
        setProgressPercent(i);
        // Places the thumb with the same formula as onMeasure, with the sweep angle in place of
        // the progress ratio.
        double d = (this.sweepAngle + 30.0D) * 0.017453292519943295D;
        this.thumbX = (float)(this.centerX - this.radius * Math.sin(d));
        this.thumbY = (float)(this.centerY + this.radius * Math.cos(d));
        invalidate();
      }
      getProgress();
    }
    this.angleChanging = false;
  }
  
  public int getProgressPercent() {
    return this.progressPercent;
  }
  
  public void setProgressPercent(int progressPercent) {
    this.progressPercent = progressPercent;
  }
  
  /**
   * Like the two setters below, this only changes the paint and does not invalidate, so the new
   * colour appears on the next redraw.
   */
  public void setRingBackgroundColor(int color) {
    this.ringPaint.setColor(color);
  }
  
  public void setBackGroundColor(int color) {
    this.backgroundPaint.setColor(color);
  }
  
  public void setProgressColor(int color) {
    this.progressPaint.setColor(color);
  }
  
  /**
   * A move and an up act only inside the thumb bitmap box widened by
   * touchMargin. Returning true keeps the whole gesture in this view.
   */
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    switch (event.getAction()) {
    // A down event does nothing here, like any other unlisted action, but still returns true.
    default: 
      break;
    case MotionEvent.ACTION_MOVE: 
      // Each move must land within touchMargin of where the thumb was last drawn, so the hit box
      // follows the thumb as it is redrawn.
      if ((this.thumbDrawX - this.touchMargin <= event.getX()) && (event.getX() <= this.thumbDrawX + this.thumbBitmap.getWidth() + this.touchMargin) && (this.thumbDrawY - this.touchMargin <= event.getY()) && (event.getY() <= this.thumbDrawY + this.thumbBitmap.getHeight() + this.touchMargin))
      {
        // Stops the pager from swiping while the thumb is dragged. It is cleared again on every
        // up or cancel.
        NoScrollViewpager.noScroll = true;
        updateAngleFromTouch(x, y, false);
      }
      break;
    case MotionEvent.ACTION_CANCEL: 
      NoScrollViewpager.noScroll = false;
      break;
    case MotionEvent.ACTION_UP: 
      DeviceUtils.init();
      NoScrollViewpager.noScroll = false;
      // A release outside the box leaves the thumb where the last move put it, without snapping.
      if ((this.thumbDrawX - this.touchMargin <= event.getX()) && (event.getX() <= this.thumbDrawX + this.thumbBitmap.getWidth() + this.touchMargin) && (this.thumbDrawY - this.touchMargin <= event.getY()) && (event.getY() <= this.thumbDrawY + this.thumbBitmap.getHeight() + this.touchMargin)) {
        updateAngleFromTouch(x, y, true);
      }
      break;
    }
    return true;
  }
  
  /**
   * atan2(dx, -dy) gives the touch direction clockwise from straight up in screen coordinates, and
   * the thumb is placed on the ring along that direction at distance radius. Returns true once the
   * touch has been applied.
   */
  private boolean updateAngleFromTouch(float touchX, float touchY, boolean released) {
    this.viewWidth = getWidth();
    this.viewHeight = getHeight();
    float distance = (float)Math.sqrt(Math.pow(touchX - this.centerX, 2.0D) + Math.pow(touchY - this.centerY, 2.0D));
    // Subtracting a quarter turn turns the cosine into the sine of the touch direction, which is
    // dx divided by the touch distance; thumbY follows the same way with dy.
    this.thumbX = ((float)(this.centerX + this.radius * Math.cos(Math.atan2(touchX - this.centerX, this.centerY - touchY) - 1.5707963267948966D)));
    this.thumbY = ((float)(this.centerY + this.radius * Math.sin(Math.atan2(touchX - this.centerX, this.centerY - touchY) - 1.5707963267948966D)));

    // Adding 360 before taking the remainder turns the -180 to 180 degree range of atan2 into 0 to
    // 360.
    float f3 = (float)(Math.toDegrees(Math.atan2(touchX - this.centerX, this.centerY - touchY)) + 360.0D) % 360.0F;

    this.angle = Math.round(f3 < 0.0F ? (float)(f3 + 6.283185307179586D) : f3);
    this.rawAngle = this.angle;
    // map the touch angle onto the 300 degree arc, clamping the gap at the bottom
    if (this.angle < 180) {
      // Examples: straight up (0) becomes 150, the middle of the arc; due right (90) becomes 240;
      // due left (270) becomes 60. Anything past 150 and below 180 pins at 300, and 180 up to 210
      // pins at 0.
      if (this.angle > 150) {
        this.angle = 150;
      }
      this.angle += 150;
    } else {
      if (this.angle < 210) {
        this.angle = 210;
      }
      this.angle -= 210;
    }

    if (this.angle < 0) {
      DeviceUtils.init();
      return false;
    }

    // Only a drag more than 200 pixels from the centre and less than radius plus adjustmentFactor
    // moves the thumb freely. A release, or a drag outside that band, snaps to a step.
    if ((this.radius + this.adjustmentFactor > distance) && (distance > 200.0F) && (!released)) {
      setAngle(this.angle);
      invalidate();

    }
    else
    {
      // snap to the nearest of 15 positions on the arc
      int i = 0;
      // Steps are 300 / 14, about 21.43 degrees, apart, and each threshold lies halfway between
      // two steps. A mapped angle of 40 is under 53.57, so it snaps to step 2 at 42.857, setAngle
      // receives 42, and progress becomes 14 of 100.
      float f5 = 0.0F;
      if (this.angle <= 10.714286F) {
         f5 = 0.0F;
         i = 0;
      }
      else if (this.angle <= 32.142857F) {
        f5 = 21.428572F;
        i = 1;
      }
      else if (this.angle <= 53.57143F) {
        i = 2;
        f5 = 42.857143F;
      }
      else if (this.angle <= 75.0F) {
        i = 3;
        f5 = 64.28571F;
      }
      else if (this.angle <= 96.42857F) {
        i = 4;
        f5 = 85.71429F;
      }
      else if (this.angle <= 117.85715F) {
        i = 5;
        f5 = 107.14286F;
      }
      else if (this.angle <= 139.28572F) {
        i = 6;
        f5 = 128.57143F;
      }
      else if (this.angle <= 160.7143F) {
        i = 7;
        f5 = 150.0F;
      }
      else if (this.angle <= 182.14285F) {
        i = 8;
        f5 = 171.42857F;
      }
      else if (this.angle <= 203.57143F) {
        i = 9;
        f5 = 192.85715F;
      }
      else if (this.angle <= 225.0F) {
        i = 10;
        f5 = 214.28572F;
      }
      else if (this.angle <= 246.42857F) {
        i = 11;
        f5 = 235.7143F;
      }
      else if (this.angle <= 267.85715F) {
        i = 12;
        f5 = 257.14285F;
      }
      else if (this.angle <= 289.2857F) {
        i = 13;
        f5 = 278.57144F;
      }
      else if (this.angle <= 300.0F) {
        i = 14;
        f5 = 300.0F;
      }

      // Uses the same placement formula as onMeasure, so a snapped thumb sits exactly where a
      // stored progress would draw it.
      this.thumbX = (float)(this.centerX - this.radius * Math.sin((30.0F + f5) * 0.017453292519943295D));
      this.thumbY = (float)(this.centerY + this.radius * Math.cos((30.0F + f5) * 0.017453292519943295D));
      // The cast truncates the step angle, so step 1 stores a sweep of 21 while the thumb sits at
      // 21.43 degrees.
      setAngle((int)f5);
      invalidate();
      new StringBuilder().append("yes to learn num:").append(i);
      DeviceUtils.init();
    }

    return true;
  }
  

  public float getAdjustmentFactor()
  {
    return this.adjustmentFactor;
  }
  
  public void setAdjustmentFactor(float adjustmentFactor) {
    this.adjustmentFactor = adjustmentFactor;
  }
  

  /**
   * Declares no methods; the field starts as an anonymous empty instance, so
   * getSeekBarChangeListener returns non-null until a caller passes null.
   */
  public static abstract interface SeekBarChangeListener
  {

  }
}
