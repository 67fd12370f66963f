/*
 * Fades views over 300 ms with a decelerating curve. fadeTo changes alpha and sets clickability
 * when the animation ends, and fadeVisibility also sets visibility at the start and end. Both use
 * the view's own ViewPropertyAnimator, so a new listener replaces the one from an earlier call on
 * the same view.
 */
package com.calvovo.smarttool.utils;

import android.animation.Animator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class ViewFadeUtils {

	public static void fadeTo(final View view, final int alpha) {
		if (view != null) {
			view.animate().alpha(alpha).setDuration(300).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Only a target alpha of exactly 1 leaves the view clickable; 0 makes it
					// unclickable once the fade finishes.
					if (alpha == 1) {
						view.setClickable(true);
					} else {
						view.setClickable(false);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			}).start();
		}
	}

	public static void fadeVisibility(final View view, final int visibility) {
		if (view != null) {
			// INVISIBLE and GONE both fade to alpha 0.
			view.animate().alpha(visibility == View.VISIBLE ? 1 : 0).setDuration(300).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					// A GONE view is made visible first so that the fade-in can be seen.
					if (visibility == View.VISIBLE && view.getVisibility() == View.GONE) {
						view.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// The final visibility is applied only when the animation ends.
					view.setVisibility(visibility);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		}
	}

}
