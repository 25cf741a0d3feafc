/*
 * A Button whose text shimmer is handled by a ShimmerPainter built on the button's own text Paint
 * and XML attributes. Gradient, color, shimmering state and callback accessors simply delegate to
 * that painter. The text-color setters keep the painter's primary color equal to the current text
 * color. Size and draw events are forwarded so the painter can update before the text is drawn.
 */
package com.oblator.shimmer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class ShimmerButton extends Button {
  private ShimmerPainter shimmer;

  public ShimmerButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.shimmer = new ShimmerPainter(this, getPaint(), attrs);
    // The primary color starts as the text color resolved from the XML attributes.
    this.shimmer.setPrimaryColor(getCurrentTextColor());
  }

  public ShimmerButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.shimmer = new ShimmerPainter(this, getPaint(), attrs);
    this.shimmer.setPrimaryColor(getCurrentTextColor());
  }


  public float getGradientX() {
    return this.shimmer.getGradientX();
  }


  public void setGradientX(float gradientX) {
    this.shimmer.setGradientX(gradientX);
  }


  public void setShimmering(boolean isShimmering) {
    this.shimmer.setShimmering(isShimmering);
  }


  public void setAnimationSetupCallback(ShimmerPainter.AnimationSetupCallback callback) {
    this.shimmer.setAnimationSetupCallback(callback);
  }


  public int getPrimaryColor() {
    return this.shimmer.getPrimaryColor();
  }


  public void setPrimaryColor(int primaryColor) {
    this.shimmer.setPrimaryColor(primaryColor);
  }


  public int getReflectionColor() {
    return this.shimmer.getReflectionColor();
  }


  public void setReflectionColor(int reflectionColor) {
    this.shimmer.setReflectionColor(reflectionColor);
  }


  @Override
  public void setTextColor(int color) {
    super.setTextColor(color);
    // shimmer is still null while the Button superclass constructor runs, so this check guards
    // calls made before the field is assigned.
    if (this.shimmer != null) {
      this.shimmer.setPrimaryColor(getCurrentTextColor());
    }
  }


  @Override
  public void setTextColor(ColorStateList colorStateList) {
    super.setTextColor(colorStateList);
    if (this.shimmer != null) {
      this.shimmer.setPrimaryColor(getCurrentTextColor());
    }
  }


  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    if (this.shimmer != null)
      this.shimmer.onSizeChanged();
  }


  @Override
  public void onDraw(Canvas canvas) {
    // The painter holds this button's text Paint, so whatever it changes there applies to the text
    // that super.onDraw draws in this frame.
    if (this.shimmer != null)
      this.shimmer.onDraw();
    super.onDraw(canvas);
  }
}
