/*
 * An XML-configurable animation that rotates a view about one camera axis from one angle to
 * another around a pivot. Styled attributes give the axis, the two angles and two pivot values,
 * which parseValue reads as absolute pixels or as fractions of the view or its parent. initialize
 * resolves the pivots against real sizes and creates the Camera, and applyTransformation then
 * builds each frame's matrix.
 */
package com.oblator.shimmer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.oblator.swit.oblator.ResourceIds;

public class Rotate3dAnimation extends Animation {
  private float fromDegrees;

  private float toDegrees;

  private float pivotX;

  private float pivotY;

  private Camera camera;

  private int fromType = ABSOLUTE;

  private float fromValue = 0;

  private int toType = ABSOLUTE;

  private float toValue = 0;

  private int rotateAxis;

  public Rotate3dAnimation(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Attribute indexes used here: 0 is the axis, 1 and 2 are the start and end degrees, and 3 and
    // 4 are parsed into the pivot X and Y values.
    TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.Rotate3dAnimation);

    fromDegrees = a.getFloat(1, 0.0F);
    toDegrees = a.getFloat(2, 0.0F);

    rotateAxis = a.getInt(0, 0);

    ParsedValue pv = parseValue(a.peekValue(3));

    fromType = pv.type;
    fromValue = pv.value;

    pv = parseValue(a.peekValue(4));
    toType = pv.type;
    toValue = pv.value;

    a.recycle();

    // Absolute pivots take effect at once. Relative ones stay 0 until initialize resolves them
    // against sizes.
    if (fromType == ABSOLUTE) {
      pivotX = fromValue;
    }

    if (toType == ABSOLUTE) {
      pivotY = toValue;
    }
  }

  private static ParsedValue parseValue(TypedValue value) {
    ParsedValue result = new ParsedValue();

    if (value == null) {
      result.type = ABSOLUTE;
      result.value = 0.0F;
    } else {
      if (value.type == TypedValue.TYPE_FRACTION) {
        // A "%p" fraction resolves against the parent and a plain "%" against the view. For
        // example "50%" gives 0.5, which becomes half the width in initialize.
        result.type = ((value.data & TypedValue.COMPLEX_UNIT_MASK) == TypedValue.COMPLEX_UNIT_FRACTION_PARENT ? RELATIVE_TO_PARENT : RELATIVE_TO_SELF);
        result.value = TypedValue.complexToFloat(value.data);
        return result;
      }
      if (value.type == TypedValue.TYPE_FLOAT) {
        result.type = ABSOLUTE;
        result.value = value.getFloat();
        return result;
      }
      // Raw integer data is used as pixels. A missing value or any other type, dimensions
      // included, falls through to absolute 0.
      if ((value.type >= TypedValue.TYPE_FIRST_INT) && (value.type <= TypedValue.TYPE_LAST_INT)) {
        result.type = ABSOLUTE;
        result.value = value.data;
        return result;
      }
    }
    result.type = ABSOLUTE;
    result.value = 0.0F;

    return result;
  }

  @Override
  public void initialize(int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
    // applyTransformation depends on this camera, so it can only run after initialize.
    this.camera = new Camera();
    this.pivotX = resolveSize(this.fromType, this.fromValue, width, parentWidth);
    this.pivotY = resolveSize(this.toType, this.toValue, height, parentHeight);
  }


  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    // Interpolates linearly: from 0 to 90 degrees at time 0.5 gives 45.
    float degrees = this.fromDegrees + (this.toDegrees - this.fromDegrees) * interpolatedTime;

    Matrix matrix = t.getMatrix();

    // save and restore keep each frame's rotation from stacking on the previous one.
    this.camera.save();
    // Axis 0 is X, 1 is Y and 2 is Z. Any other value leaves the matrix without rotation.
    switch (this.rotateAxis) {
      case 0:
        this.camera.rotateX(degrees);
        break;
      case 1:
        this.camera.rotateY(degrees);
        break;
      case 2:
        this.camera.rotateZ(degrees);
        break;
      default:
        break;
    }
    this.camera.getMatrix(matrix);
    this.camera.restore();

    // Moves the pivot to the origin before the rotation and back after it, so the view turns about
    // (pivotX, pivotY).
    matrix.preTranslate(-this.pivotX, -this.pivotY);
    matrix.postTranslate(this.pivotX, this.pivotY);
  }


  protected static final class ParsedValue {
    public int type;
    public float value;
  }
}
