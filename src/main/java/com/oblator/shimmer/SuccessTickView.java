/*
 * Draws a success tick as two rounded bars in a color resource: a short horizontal bar and a long
 * vertical bar whose bottom-right corners meet. The canvas is rotated 45 degrees about the view
 * centre so the L shape reads as a check mark. Sizes come from dp constants converted with a
 * display density cached on first use. The constructor sets shortSegment and longSegment to full
 * length and drawFromLeft to false, and every draw pass reads these fields.
 */
package com.oblator.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oblator.swit.oblator.R;

/**
 * The view used to draw success tick
 */
public class SuccessTickView extends View {
  /**
   * Declared before the dp fields so that its -1 initializer runs first. dpToPx then fills it in
   * during the first of those initializers.
   */
  private float density = -1;
  private final float strokeRadius = dpToPx(1.2f);
  private final float strokeWidth = dpToPx(3f);
  private final float shortLength = dpToPx(15f);
  private final float longLength = dpToPx(25f);
  private final float offsetX = dpToPx(3.3f);
  private final float tickEnd = (longLength + dpToPx(6.7f));
  private Paint paint;
  private float shortSegment;
  private float longSegment;
  private boolean drawFromLeft;
  private float tickOffset;

  public SuccessTickView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.paint = new Paint();

    this.paint.setColor(getResources().getColor(R.color.success_stroke_color));

    this.shortSegment = shortLength;
    this.longSegment = longLength;
    this.drawFromLeft = false;
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    int xPointOffset = getWidth();
    int yPointOffset = getHeight();
    canvas.rotate(45f, xPointOffset / 2, yPointOffset / 2);
    // Shrinks the view size to place the bars. For example a width of 100 becomes 83, so the long
    // bar's left edge sits at (shortLength + 83) / 2.
    xPointOffset = (int) (xPointOffset / 1.2);
    yPointOffset = (int) (yPointOffset / 1.4);
    this.tickOffset = (shortLength + xPointOffset) / 2 + strokeWidth - 1;

    RectF shortRect = new RectF();
    if (this.drawFromLeft) {
      shortRect.left = 0;
      shortRect.right = shortRect.left + this.shortSegment;
      shortRect.top = (yPointOffset + this.longLength) / 2;
      shortRect.bottom = shortRect.top + this.strokeWidth;
    } else {
      // The short bar's right end lands one pixel inside the long bar's right edge, and its top
      // matches the long bar's bottom line, so the two bars join at the corner.
      shortRect.right = (shortLength + xPointOffset) / 2 + strokeWidth - 1;
      shortRect.left = shortRect.right - this.shortSegment;
      shortRect.top = (yPointOffset + this.longLength) / 2;
      shortRect.bottom = shortRect.top + this.strokeWidth;
    }

    canvas.drawRoundRect(shortRect, strokeRadius, strokeRadius, paint);

    RectF longRect = new RectF();
    longRect.bottom = (yPointOffset + this.longLength) / 2 + strokeWidth - 1;
    longRect.left = (xPointOffset + this.shortLength) / 2;
    longRect.right = longRect.left + strokeWidth;
    longRect.top = longRect.bottom - this.longSegment;

    canvas.drawRoundRect(longRect, this.strokeRadius, this.strokeRadius, this.paint);
  }

  private float dpToPx(float valueInDp) {
    if (this.density == -1) {
      this.density = getResources().getDisplayMetrics().density;
    }

    // Adding 0.5 rounds to the nearest pixel when the result is truncated. At density 2, 3 dp
    // gives 6.5.
    return (valueInDp * this.density + 0.5f);
  }
}
