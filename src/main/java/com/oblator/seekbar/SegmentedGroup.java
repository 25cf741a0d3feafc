/*
 * RadioGroup that draws its children as joined segments. updateChildren runs after inflation and
 * on each setTintColor call. It gives every child a text-color list for the pressed, unchecked and
 * checked states, and a background that switches between two tinted, outlined shape drawables. The
 * inner CornerRadiiCalculator rounds only the outer corners of the row or column, and each child
 * but the last gets a negative margin of one stroke width.
 */
package com.oblator.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.oblator.swit.oblator.R;
import com.oblator.swit.oblator.ResourceIds;

/**
 * Description : 分组按钮组件，效果类似于 ios 的tab 切换按钮
 */
public class SegmentedGroup extends RadioGroup {

    /**
     * Field initializers run before either constructor body, so these hold the resource defaults
     * that the attribute constructor may replace.
     */
    private Resources resources = getResources();
    private int tintColor = resources.getColor(R.color.dark_gray);
    private int strokeWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
    private Float cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);
    private int checkedTextColor;
    /**
     * Created at the end of each constructor, once cornerRadius is settled, because it copies the
     * radius into its arrays only once.
     */
    private CornerRadiiCalculator cornerRadiiCalculator;

    public SegmentedGroup(Context context) {
        super(context);
        // No attributes are read here. Stroke, radius and tint keep the resource defaults, and
        // checkedTextColor takes the same black default the attribute constructor uses.
        checkedTextColor = getResources().getColor(android.R.color.black);
        cornerRadiiCalculator = new CornerRadiiCalculator(cornerRadius);

    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute indices in the SegmentedGroup styleable are 0 corner radius, 1 stroke width, 2
        // tint color and 3 checked text color. Each falls back to the same default as the field
        // initializers.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, ResourceIds.Styleable.SegmentedGroup, 0, 0);
        try {
            strokeWidth = (int) typedArray.getDimension(1, getResources().getDimension(R.dimen.radio_button_stroke_border));
            cornerRadius = typedArray.getDimension(0, getResources().getDimension(R.dimen.radio_button_conner_radius));
            tintColor = typedArray.getColor(2, getResources().getColor(R.color.dark_gray));
            checkedTextColor = typedArray.getColor(3, getResources().getColor(android.R.color.black));
        } finally {
            typedArray.recycle();
        }
        cornerRadiiCalculator = new CornerRadiiCalculator(cornerRadius);
    }

    /**
     * Children declared in XML exist only once inflation has finished, so they are styled here.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateChildren();
    }

    public void setTintColor(int color) {
        tintColor = color;
        updateChildren();
    }

    private void updateChildren() {
        int i = super.getChildCount();

        for (int currentChildIndex = 0; currentChildIndex < i; ++currentChildIndex) {
            View vchild = getChildAt(currentChildIndex);
            // States are matched in order: a pressed child shows the fixed constant color, an
            // unchecked one shows tintColor, and a checked one shows checkedTextColor. Children
            // must be Buttons for the cast below.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_pressed},
                            new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked},
                            new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked}},
                    new int[]{-7829368, tintColor, checkedTextColor});
            ((Button) vchild).setTextColor(colorStateList);
            // mutate gives this child its own drawable state, so recoloring it does not change
            // other users of the same resource.
            Drawable checkedDrawable = resources.getDrawable(R.drawable.radio_checked).mutate();
            Drawable uncheckedDrawable = resources.getDrawable(R.drawable.radio_unchecked).mutate();

            //默认的背景图片是有线条范围 去修改成自定义颜色
            GradientDrawable checkedShape = (GradientDrawable) checkedDrawable;
            // The checked shape is filled and outlined with the tint; the unchecked shape keeps
            // its own fill and gets only a tinted outline.
            checkedShape.setColor(tintColor);
            checkedShape.setStroke(strokeWidth, tintColor);
            GradientDrawable uncheckedShape = (GradientDrawable) uncheckedDrawable;
            uncheckedShape.setStroke(strokeWidth, tintColor);
            checkedShape.setCornerRadii(cornerRadiiCalculator.getRadii(vchild));
            uncheckedShape.setCornerRadii(cornerRadiiCalculator.getRadii(vchild));
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, uncheckedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);

            if (Build.VERSION.SDK_INT >= 16)
                vchild.setBackground(stateListDrawable);
            else
                vchild.setBackgroundDrawable(stateListDrawable);
            // 非最后一个子项用负边距让相邻边框重叠
            if (currentChildIndex != (i - 1)) {
                // Children must carry RadioGroup layout params. The copy keeps width, height and
                // weight, so any other margins are replaced.
                LayoutParams oldParams = (LayoutParams) vchild.getLayoutParams();
                LayoutParams newParams = new LayoutParams(oldParams.width, oldParams.height, oldParams.weight);

                // Orientation 0 is horizontal. With strokeWidth 2, each segment reaches 2 px under
                // the next, so the two outlines overlap and the joint looks one stroke wide.
                if (getOrientation() == 0)
                    newParams.setMargins(0, 0, -strokeWidth, 0);
                else
                    newParams.setMargins(0, 0, 0, -strokeWidth);

                vchild.setLayoutParams(newParams);
            }
        }
    }

    /**
     * Chooses corner radii from a child's position so only the group's outer corners are rounded,
     * and caches the last answer.
     */
    private final class CornerRadiiCalculator {
        private final int checkedDrawableId = R.drawable.radio_checked;
        private final int uncheckedDrawableId = R.drawable.radio_unchecked;
        /**
         * Inner corners use 0.1 dp, converted to pixels for the current display, instead of zero.
         */
        private final float minRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.1F,
                getResources().getDisplayMetrics());
        private final float[] firstHorizontalRadii;
        private final float[] firstVerticalRadii;
        private final float[] lastHorizontalRadii;
        private final float[] lastVerticalRadii;
        private final float[] middleRadii;
        private final float[] singleRadii;
        private float[] currentRadii;
        private float radius;
        private int lastChildCount = -1;
        private int lastChildIndex = -1;

        public CornerRadiiCalculator(float initialRadius) {
            radius = initialRadius;

            // Each array holds x,y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, the order setCornerRadii expects. The first horizontal segment rounds
            // only its left corners, and the first vertical segment only its top corners.
            float[] firstHorizontal = new float[]{radius, radius, minRadius, minRadius, minRadius, minRadius, radius, radius};
            firstHorizontalRadii = firstHorizontal;
            float[] lastHorizontal = new float[]{minRadius, minRadius, radius, radius, radius, radius, minRadius, minRadius};
            lastHorizontalRadii = lastHorizontal;

            float[] middle = new float[]{minRadius, minRadius, minRadius, minRadius, minRadius, minRadius, minRadius, minRadius};
            middleRadii = middle;
            float[] single = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            singleRadii = single;

            float[] firstVertical = new float[]{radius, radius, radius, radius, minRadius, minRadius, minRadius, minRadius};
            firstVerticalRadii = firstVertical;
            float[] lastVertical = new float[]{minRadius, minRadius, minRadius, minRadius, radius, radius, radius, radius};
            lastVerticalRadii = lastVertical;

        }

        public final float[] getRadii(View view) {
            int i = getChildCount();
            int j = indexOfChild(view);
            // Recomputed only when the child count or this view's index differs from the previous
            // call. For three horizontal children, index 0 gets firstHorizontalRadii, index 1
            // middleRadii and index 2 lastHorizontalRadii; a lone child gets singleRadii.
            if ((lastChildCount != i) || (lastChildIndex != j)) {
                lastChildCount = i;
                lastChildIndex = j;
                if (lastChildCount == 1)
                    currentRadii = singleRadii;
                else if (lastChildIndex == 0)
                    if (getOrientation() == 0)
                        currentRadii = firstHorizontalRadii;
                    else
                        currentRadii = firstVerticalRadii;
                else if (lastChildIndex == (lastChildCount - 1))
                    if (getOrientation() == 0)
                        currentRadii = lastHorizontalRadii;
                    else
                        currentRadii = lastVerticalRadii;
                else
                    currentRadii = middleRadii;
            }
            return currentRadii;
        }
    }
}
