/*
 * The overridden hooks share the work. onPullImpl turns the header image through
 * mHeaderImageMatrix about the drawable's centre as the pull grows, refreshingImpl starts the
 * endless spin, and resetImpl stops the spin and clears the matrix. The pivot is taken again
 * whenever a drawable is set.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

/**
 * Pull-to-refresh header image that turns with the pull and spins without end while refreshing.
 */
public class RotateLoadingLayout extends LoadingLayout {

	// endless spin shown while refreshing
	private final Animation mRotateAnimation;
	// rotation applied to the image while pulling
	private final Matrix mHeaderImageMatrix;

	// rotation pivot, the centre of the drawable
	private float mRotationPivotX, mRotationPivotY;
	// rotate with the whole pull instead of only its second half
	private final boolean mRotateDrawableWhilePulling;

	public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		// Defaults to true when the attribute is not set, so the image turns with the whole pull.
		mRotateDrawableWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

		// Only the MATRIX scale type applies the image matrix that the pull rotation writes.
		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		mHeaderImageMatrix = new Matrix();
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);

		// Two full turns about the view centre every 1200 ms, repeating until the animation is
		// cleared.
		mRotateAnimation = new RotateAnimation(0f, 720f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(1200);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// Half sizes are rounded, so a drawable 25 px wide pivots at 13. A null drawable keeps
			// the previous pivot.
			mRotationPivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			mRotationPivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	/**
	 * Left empty, because the image turns only through onPullImpl.
	 */
	@Override
	protected void pullToRefreshImpl() {

	}

	@Override
	protected void releaseToRefreshImpl() {

	}

	@Override
	protected void refreshingImpl() {
		// The animation rotates the whole view on top of whatever angle the pull matrix last set.
		mHeaderImage.startAnimation(mRotateAnimation);
	}

	@Override
	protected void resetImpl() {
		mHeaderImage.clearAnimation();
		// Reset the matrix so the next pull starts from 0°.
		resetImageRotation();
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		final float angle;

		if (mRotateDrawableWhilePulling) {
			// Not clamped: a scale of 1 gives 90°, and a scale of 2 gives 180°.
			angle = scaleOfLayout * 90f;
		} else {
			// Only the second half of the pull turns the image. A scale of 0.5 gives 0°, 0.75
			// gives 90°, and 1 or more stays at 180°.
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}

		// This pivot is in drawable pixels, which is what the image matrix uses; the spin
		// animation's pivot is relative to the view instead.
		mHeaderImageMatrix.setRotate(angle, mRotationPivotX, mRotationPivotY);
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}

	private void resetImageRotation() {
		// mHeaderImageMatrix is assigned only after super(...) returns, so a call made before that
		// finds it null and does nothing.
		if (null != mHeaderImageMatrix) {
			mHeaderImageMatrix.reset();
			mHeaderImage.setImageMatrix(mHeaderImageMatrix);
		}
	}
}
