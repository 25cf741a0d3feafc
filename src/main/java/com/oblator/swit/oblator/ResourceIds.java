package com.oblator.swit.oblator;

/**
 * Attribute arrays the custom views read by index. Each points at the styleable declared in
 * res/values/attrs_views.xml; Rotate3dAnimation's comes with the sweet-alert library's resources
 * (rollType, fromDeg, toDeg, pivotX, pivotY).
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Styleable {
        public static final int[] SegmentedGroup = R.styleable.SegmentedGroup;
        public static final int[] Rotate3dAnimation = R.styleable.Rotate3dAnimation;
        public static final int[] CircleSlideView = R.styleable.CircleSlideView;
        public static final int[] MyRecycleView = R.styleable.MyRecycleView;
        public static final int[] ColorCircle = R.styleable.ColorCircle;
        public static final int[] vericationCodeInput = R.styleable.vericationCodeInput;

        private Styleable() {
        }
    }
}
