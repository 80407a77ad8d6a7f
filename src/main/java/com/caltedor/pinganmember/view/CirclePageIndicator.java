/*
 * Draws one ring per pager page and a fill dot that follows the pager's scroll. setViewPager
 * attaches the view as a page-change listener. onPageScrolled then updates position and
 * positionOffset on every frame, and onDraw places the fill dot that far along the row of rings.
 * When scrolling goes idle the state snaps to the pager's current item. getPageCount and toPage
 * are the hooks a subclass can override to map pager items to dots differently.
 */
package com.caltedor.pinganmember.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager: page dots are rings of the page colour (strokeWidth wide, a
 * full dot once the width reaches the radius), and a dot of the fill colour follows the scroll.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * In pixels, like the stroke width and the gap of three radii between centres.
	 */
	private float radius = 4;
	private float strokeWidth = 1;
	protected boolean centered = true;
	protected ViewPager viewPager;
	/**
	 * Dot index of the page at the left of the scroll; positionOffset adds the fraction from 0 to
	 * 1 toward the next page.
	 */
	private int position;
	private float positionOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintPage.setStyle(Paint.Style.STROKE);
		paintPage.setColor(Color.WHITE);
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.RED);
	}

	public void setViewPager(ViewPager pager) {
		if (viewPager != null) {
			// Detaches from the previous pager so that pager no longer drives this view.
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = pager;
		// pager must not be null.
		viewPager.addOnPageChangeListener(this);
		// Starts on the pager's current page without waiting for a scroll event.
		position = toPage(viewPager.getCurrentItem());
		positionOffset = 0;
		// The dot count may have changed, so the size is measured again.
		requestLayout();
		invalidate();
	}

	public void setFillColor(int fillColor) {
		paintFill.setColor(fillColor);
		invalidate();
	}

	public void setPageColor(int pageColor) {
		paintPage.setColor(pageColor);
		invalidate();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		// Radius changes the measured size, whereas stroke width only changes the drawing, which
		// is why setStrokeWidth just invalidates.
		requestLayout();
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		invalidate();
	}

	/**
	 * Number of dots; the pager's item count here.
	 */
	protected int getPageCount() {
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/**
	 * Maps a pager item to its dot; one to one here.
	 */
	protected int toPage(int item) {
		return item;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// Count diameters plus one radius between neighbours, matching the centre spacing of three
		// radii in onDraw: three dots of radius 4 need 24 + 8 + 1 = 33 px plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// 圆心间距为 3 倍半径
		float gap = radius * 3;
		float left = getPaddingLeft() + radius;
		if (centered) {
			// Shifts every dot by half the unused width so the row sits in the middle.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * gap - 2 * radius) / 2f;
		}
		float cy = getPaddingTop() + radius;
		// A stroke is drawn centred on its path, so radius - ring/2 keeps the outer edge at
		// radius; when ring equals radius the ring fills in to the centre.
		float ring = Math.min(strokeWidth, radius);
		paintPage.setStrokeWidth(ring);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * gap, cy, radius - ring / 2, paintPage);
		}
		// Page 1 with offset 0.4 puts the dot 1.4 gaps from the first ring; the clamp keeps the
		// dot on the last ring when position + offset runs past it.
		float page = Math.min(position + positionOffset, count - 1);
		canvas.drawCircle(left + page * gap, cy, radius, paintFill);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While swiping, position is the page at the left edge, so the offset always moves the dot
		// rightward from it.
		this.position = toPage(position);
		this.positionOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// onPageScrolled already follows the pager to the selected page
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Clears any offset left by the last scroll frame once the pager settles.
			position = toPage(viewPager.getCurrentItem());
			positionOffset = 0;
			invalidate();
		}
	}
}
