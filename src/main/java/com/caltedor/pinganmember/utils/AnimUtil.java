/*
 * Runs a one-shot background colour tween on a view.
 */
package com.caltedor.pinganmember.utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 标题栏背景色渐变
 */
public class AnimUtil {

	/**
	 * Milliseconds.
	 */
	private static final long DURATION = 300;

	/**
	 * Animates the view's background colour from fromColor to toColor (ARGB), e.g. from opaque
	 * orange to translucent orange when the page scrolls down.
	 */
	public static void startTitleAnim(final View title, int fromColor, int toColor) {
		// ArgbEvaluator blends each channel including alpha, so fading between two alphas of one
		// colour works.
		ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The evaluator yields an Integer colour on each frame; title is final so the
				// listener can capture it.
				title.setBackgroundColor((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
