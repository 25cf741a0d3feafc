package com.oblator.shimmer;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Paints a moving light band over a text view: while shimmering, the text paint gets a gradient
 * primary / reflection / primary, one view width wide, shifted by gradientX. An animation that
 * changes gradientX (set up from AnimationSetupCallback once the view has its size) makes the
 * band run across the text.
 */
public class ShimmerPainter {

    public interface AnimationSetupCallback {
        void onSetupAnimation(View target);
    }

    private final View view;
    private final Paint paint;
    private int primaryColor;
    private int reflectionColor = Color.WHITE;
    private float gradientX;
    private boolean shimmering;
    private boolean setUp;
    private LinearGradient gradient;
    private final Matrix matrix = new Matrix();
    private AnimationSetupCallback callback;

    public ShimmerPainter(View view, Paint paint, AttributeSet attrs) {
        this.view = view;
        this.paint = paint;
    }

    public float getGradientX() {
        return gradientX;
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        view.invalidate();
    }

    public void setShimmering(boolean shimmering) {
        this.shimmering = shimmering;
        view.invalidate();
    }

    /**
     * Runs the callback at once when the view already has its size, otherwise on the first size.
     */
    public void setAnimationSetupCallback(AnimationSetupCallback callback) {
        this.callback = callback;
        if (setUp && callback != null) {
            callback.onSetupAnimation(view);
        }
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        if (setUp) {
            resetGradient();
        }
    }

    public int getReflectionColor() {
        return reflectionColor;
    }

    public void setReflectionColor(int reflectionColor) {
        this.reflectionColor = reflectionColor;
        if (setUp) {
            resetGradient();
        }
    }

    private void resetGradient() {
        gradient = new LinearGradient(-view.getWidth(), 0, 0, 0,
                new int[]{primaryColor, reflectionColor, primaryColor},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        if (shimmering) {
            paint.setShader(gradient);
        }
    }

    public void onSizeChanged() {
        resetGradient();
        if (!setUp) {
            setUp = true;
            if (callback != null) {
                callback.onSetupAnimation(view);
            }
        }
    }

    /**
     * Called before the text is drawn.
     */
    public void onDraw() {
        if (shimmering && gradient != null) {
            if (paint.getShader() != gradient) {
                paint.setShader(gradient);
            }
            matrix.setTranslate(2 * gradientX, 0);
            gradient.setLocalMatrix(matrix);
        } else {
            paint.setShader(null);
        }
    }
}
