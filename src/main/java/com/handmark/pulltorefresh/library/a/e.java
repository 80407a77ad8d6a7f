package com.handmark.pulltorefresh.library.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh header image that turns with the pull and spins without end while refreshing.
 */
public class e extends d {

	// endless spin shown while refreshing
	private final Animation f;
	// rotation applied to the image while pulling
	private final Matrix g;

	// rotation pivot, the centre of the drawable
	private float h, i;
	// rotate with the whole pull instead of only its second half
	private final boolean j;

	public e(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		// Defaults to true when the attribute is not set, so the image turns with the whole pull.
		j = attrs.getBoolean(15, true);

		// Only the MATRIX scale type applies the image matrix that the pull rotation writes.
		b_3.setScaleType(ImageView.ScaleType.MATRIX);
		g = new Matrix();
		b_3.setImageMatrix(g);

		// Two full turns about the view centre every 1200 ms, repeating until the animation is
		// cleared.
		f = new RotateAnimation(0f, 720f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		f.setInterpolator(a);
		f.setDuration(1200);
		f.setRepeatCount(Animation.INFINITE);
		f.setRepeatMode(Animation.RESTART);
	}

	@Override
	public void a(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// Half sizes are rounded, so a drawable 25 px wide pivots at 13. A null drawable keeps
			// the previous pivot.
			h = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			i = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected void a() {

	}

	@Override
	protected void c() {

	}

	@Override
	protected void b() {
		b_3.startAnimation(f);
	}

	@Override
	protected void d() {
		b_3.clearAnimation();
		// Reset the matrix so the next pull starts from 0°.
		k();
	}

	@Override
	protected void a(float scaleOfLayout) {
		final float angle;

		if (j) {
			// Not clamped: a scale of 1 gives 90°, and a scale of 2 gives 180°.
			angle = scaleOfLayout * 90f;
		} else {
			// Only the second half of the pull turns the image. A scale of 0.5 gives 0°, 0.75
			// gives 90°, and 1 or more stays at 180°.
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}

		g.setRotate(angle, h, i);
		b_3.setImageMatrix(g);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return com.handmark.pulltorefresh.library.d.c.default_ptr_rotate;
	}

	private void k() {
		if (null != g) {
			g.reset();
			b_3.setImageMatrix(g);
		}
	}
}
