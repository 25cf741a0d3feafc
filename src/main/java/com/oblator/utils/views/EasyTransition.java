/*
 * Lets an activity open with chosen views growing from the size and screen position they had in
 * the launching activity, and shrink back to it on exit. startTransition puts the view attributes
 * into the intent under "easy_transition_options" and starts the activity with system animation
 * off. The started activity calls runEnterAnimation and later runExitAnimation, which both read
 * that list back. Views are matched by id, and ids missing from the new layout are skipped.
 */
package com.oblator.utils.views;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * 自定义Activity转场:view从起始位置和大小逐渐恢复
 */
public final class EasyTransition {

    /**
     * options.update() runs before options.getAttrs() and options.getActivity() are read, and
     * the extras must be in the intent before the activity starts.
     */
    public static void startTransition(Intent intent, int requestCode, EasyTransitionOptions options) {
        options.update();
        intent.putParcelableArrayListExtra("easy_transition_options", options.getAttrs());
        Activity activity2 = options.getActivity();
        activity2.startActivityForResult(intent, requestCode);
        activity2.overridePendingTransition(0, 0);//禁止系统默认转场动画
    }

    public static void runEnterAnimation(final Activity activity, final long duration, final TimeInterpolator interpolator, final Animator.AnimatorListener listener) {
        Intent intent = activity.getIntent();//获得intent
        // The list is null when the activity was not started through startTransition, and then
        // nothing animates and the listener is never called.
        ArrayList<EasyTransitionOptions.ViewAttrs> viewAttrsList = intent.getParcelableArrayListExtra("easy_transition_options");//得到view动画的参数
        if (viewAttrsList != null && viewAttrsList.size() != 0) {
            for (final EasyTransitionOptions.ViewAttrs attrs : viewAttrsList) {
                final View view = activity.findViewById(attrs.id);
                if (view == null) {
                    continue;
                }
                // Pre-draw runs after layout, so the size and screen location are final, but
                // before the first frame shows the view in its end position.
                view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public final boolean onPreDraw() {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);//首次执行后删除这个监听器
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);//得到视图在屏幕上的位置
                        // With the pivot at the top-left, scaling leaves the top-left corner where
                        // the translation puts it, so attrs.x and attrs.y act as the view's
                        // starting top-left corner.
                        view.setPivotX(0.0f);//横坐标轴设置中心点
                        view.setPivotY(0.0f);//竖坐标轴设置中心点
                        // The start scale is the ratio of attrs.width to the current width, and of
                        // attrs.height to the height.
                        view.setScaleX(attrs.width / view.getWidth());
                        view.setScaleY(attrs.height / view.getHeight());
                        // Offsets from the current screen position toward attrs.x and attrs.y,
                        // then animated back to 0.
                        view.setTranslationX(attrs.x - location[0]);
                        view.setTranslationY(attrs.y - location[1]);
                        // The same listener is set on every matched view's animator, so it gets
                        // one set of callbacks per view.
                        view.animate().scaleX(1.0f).scaleY(1.0f).translationX(0.0f).translationY(0.0f).setDuration(duration).setInterpolator(interpolator).setListener(listener);
                        // Returning true lets this frame draw, already showing the start scale and
                        // offset.
                        return true;
                    }
                });
            }
        }
    }
    public static void runExitAnimation(final Activity activity, long duration, TimeInterpolator interpolator) {
        Intent intent = activity.getIntent();
        ArrayList<EasyTransitionOptions.ViewAttrs> viewAttrsList = intent.getParcelableArrayListExtra("easy_transition_options");
        // If the extra is missing or empty, nothing animates and this method does not finish the
        // activity.
        if (viewAttrsList != null && viewAttrsList.size() != 0) {
            for (EasyTransitionOptions.ViewAttrs attrs : viewAttrsList) {
                final View view = activity.findViewById(attrs.id);
                if (view == null) {
                    continue;
                }
                // Unlike entry, this reads the position at once, so the views must already be laid
                // out.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                view.setPivotX(0.0f);
                view.setPivotY(0.0f);
                // Mirrors the entry animation, moving each view toward the launcher's size and
                // position.
                view.animate().scaleX(attrs.width / view.getWidth()).scaleY(attrs.height / view.getHeight()).translationX(attrs.x - location[0]).translationY(attrs.y - location[1]).setInterpolator(interpolator).setDuration(duration);
            }
            // Posted on the window's decor view with the same duration as the animations, so the
            // activity finishes as they end.
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }, duration);
        }
    }
}
