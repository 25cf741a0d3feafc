/*
 * Plays a circular reveal when an activity opens and a collapsing one when it closes, both centred
 * on a point passed in the launching intent. The constructor hides the view and waits for the
 * first global layout, when width and height are known, before calling startReveal. exitReveal
 * shrinks the circle back to zero at the same point, then finishes the activity without a system
 * transition. Below API 21 the constructor just shows the view, and both startReveal and
 * exitReveal finish the activity instead of animating.
 */
package com.oblator.utils.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

/**
 * Helper class to add circular reveal animation to
 * an activity.  Only animates on API 21 and above.
 */
public final class CircularRevealHelper {
	private Activity activity;
	private final View revealView;
	/**
	 * revealX and revealY stay 0 unless both extras are present on API 21 or above, and exitReveal
	 * reuses them as its centre.
	 */
	private int revealX;
	private int revealY;

	public CircularRevealHelper(View revealView, Intent intent, Activity activity) {
        this.revealView = revealView;
		this.activity=activity;
		// set invisible now and start reveal on layout
		if(Build.VERSION.SDK_INT>=21&&intent.hasExtra("EXTRA_CIRCULAR_REVEAL_X") &&
				intent.hasExtra("EXTRA_CIRCULAR_REVEAL_Y")){

			// Kept invisible so the content does not flash at full size before the reveal begins.
			revealView.setVisibility(View.INVISIBLE);

			revealX = intent.getIntExtra(
					"EXTRA_CIRCULAR_REVEAL_X", 0);
			revealY = intent.getIntExtra(
					"EXTRA_CIRCULAR_REVEAL_Y", 0);

			ViewTreeObserver viewTreeObserver = revealView.getViewTreeObserver();
			if (viewTreeObserver.isAlive()) {
				final ViewTreeObserver vto = viewTreeObserver;
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Width and height are only valid after layout, and removing the listener
						// makes the reveal run once even though global layout fires repeatedly.
						startReveal(revealX, revealY);
						revealView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
			}
		}else{
			revealView.setVisibility(View.VISIBLE);
		}
	}

	public final void startReveal(int intExtra, int intExtra2) {
		if (Build.VERSION.SDK_INT>=21){
			// End radius is 1.1 times the longer side, for example 1080x1920 gives 2112.
			float defaultDistance = (float)((double)Math.max(revealView.getWidth(), revealView.getHeight()) * 1.1D);
			Animator animator = ViewAnimationUtils.createCircularReveal(this.revealView, intExtra, intExtra2, 0.0F, defaultDistance);
			animator.setDuration(400L);
			animator.setInterpolator(new AccelerateInterpolator());
			this.revealView.setVisibility(View.VISIBLE);
			animator.start();
		}else{
			activity.finish();
		}
	}
	
	public final void exitReveal() {
		if(Build.VERSION.SDK_INT<21){
			activity.finish();
			return;
		}
		float defaultDistance = (float)((double)Math.max(this.revealView.getWidth(), this.revealView.getHeight()) * 1.1D);
		Animator animator =
				ViewAnimationUtils.createCircularReveal(this.revealView, revealX, revealY, defaultDistance, 0.0F);
		animator.setDuration(400L);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public final void onAnimationEnd(Animator animator) {
				revealView.setVisibility(View.INVISIBLE);
				activity.finish();
				activity.overridePendingTransition(0, 0);//禁止动画
			}
		});
		animator.start();
	}

}
