/*
 * Draws an orange bar one page wide under a row of tabs and slides it along with a ViewPager.
 * setViewPager subscribes to page scrolls, onPageScrolled stores the fractional page position, and
 * onDraw turns that position into the bar's left edge.
 */
package com.caltedor.pinganmember.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 标签下方的指示条：宽度为 1/页数，随 ViewPager 滑动而移动。
 */
public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private float scrollPosition;

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xffea5404);
	}

	/**
	 * The pager's adapter may be set later; the page count is read when drawing.
	 */
	public void setViewPager(ViewPager pager) {
		// Unsubscribes from any earlier pager so only one pager moves the bar; pager must not be
		// null.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = pager;
		viewPager.addOnPageChangeListener(this);
		scrollPosition = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		// Fixed at 2dp tall unless the parent forces another height.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float tabWidth = getWidth() / (float) count;
		// Example: 3 pages on a 1080 px view give 360 px bars, and at position 1.5 the bar starts
		// at 540.
		float left = scrollPosition * tabWidth;
		canvas.drawRect(left, 0, left + tabWidth, getHeight(), paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called repeatedly during a swipe, so the bar follows the finger instead of jumping when
		// a page is selected.
		scrollPosition = position + positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
