/*
 * Pages horizontally through an adapter's views by placing each child one view-width apart and
 * moving the scroll offset. resetViews rebuilds all children whenever an adapter is set or reports
 * a change. Touch handling drags the offset, and snapToScreen animates it with the Scroller, which
 * computeScroll drives frame by frame. Every scroll change goes to the FlowIndicator, and
 * currentScreen is the page index shared by layout, touch and snapping.
 */
package com.caltedor.pinganmember.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Horizontal pager over an Adapter's views (banner/image flow). One page per adapter item, each
 * as wide as this view; a swipe or fling moves one page and settles on it. The FlowIndicator is
 * told of every scroll and page switch.
 */
public class ViewFlow extends ViewGroup {

	/**
	 * Fling speed in pixels per second, matching the 1000 ms unit passed to
	 * computeCurrentVelocity. Slower releases snap to the nearest page instead.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Adapter adapter;
	private FlowIndicator indicator;
	/** 外层可滚动的父控件（如 ScrollView），横向滑动时不让它拦截事件 */
	private ViewGroup viewGroup;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchState = TOUCH_STATE_REST;
	private float lastMotionX;
	private float lastMotionY;
	private int touchSlop;
	private int maximumVelocity;
	private int currentScreen;

	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		currentScreen = 0;
		resetViews();
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		// The indicator is given this ViewFlow at once, so flowIndicator must not be null.
		indicator.setViewFlow(this);
	}

	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private void resetViews() {
		removeAllViews();
		int count = getViewsCount();
		for (int i = 0; i < count; i++) {
			// All old children are removed first, and every page is requested with a null
			// convertView.
			addView(adapter.getView(i, null, this));
		}
		// Keeps the page index valid for the new count; an empty adapter gives 0.
		currentScreen = Math.max(0, Math.min(currentScreen, count - 1));
		scroller.forceFinished(true);
		// Any running snap is stopped and the offset jumps to the kept page. If the width is still
		// 0, onLayout repeats the jump once the view is sized.
		scrollTo(currentScreen * getWidth(), 0);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each page is exactly as wide as this view, and the tallest page decides the height
			// within the parent's limit.
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Jumps to the current page only when no snap is running, so a relayout during a snap does
		// not cut the animation short.
		if (scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			// Also fires on every animation frame, because computeScroll moves the offset through
			// scrollTo.
			indicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * A horizontal move beyond the touch slop starts a drag, and the outer scroll parent is told
	 * to keep out of it until the finger lifts.
	 */
	private boolean startDragIfHorizontal(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - lastMotionX);
		float dy = Math.abs(ev.getY() - lastMotionY);
		// The move must be both beyond the slop and more horizontal than vertical, so vertical
		// gestures still reach the outer scroll parent.
		if (dx > touchSlop && dx > dy) {
			touchState = TOUCH_STATE_SCROLLING;
			lastMotionX = ev.getX();
			ViewGroup parent = viewGroup != null ? viewGroup : (ViewGroup) getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getViewsCount() == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			// A touch during a running snap is intercepted at once, so the finger can catch the
			// moving page.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState != TOUCH_STATE_SCROLLING) {
				startDragIfHorizontal(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}
		return touchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getViewsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState != TOUCH_STATE_SCROLLING && !startDragIfHorizontal(ev)) {
				break;
			}
			// A positive deltaX means the finger moved left, which scrolls toward later pages. The
			// offset is clamped to 0..(count-1)*width, so no page can be dragged past either end.
			int deltaX = (int) (lastMotionX - ev.getX());
			lastMotionX = ev.getX();
			int maxScroll = (getViewsCount() - 1) * getWidth();
			int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
			scrollBy(target - getScrollX(), 0);
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				// A positive velocity is a rightward fling, which goes back one page. A fling past
				// either end falls through to snapToDestination.
				if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && currentScreen < getViewsCount() - 1) {
					snapToScreen(currentScreen + 1);
				} else {
					snapToDestination();
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		touchState = TOUCH_STATE_REST;
		if (viewGroup != null) {
			viewGroup.requestDisallowInterceptTouchEvent(false);
		}
		if (velocityTracker != null) {
			// The tracker is released after each gesture and obtained again on the next one.
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds to the nearest page: width 1080 and scrollX 600 give (600 + 540) / 1080 = 1.
		snapToScreen(width == 0 ? currentScreen : (getScrollX() + width / 2) / width);
	}

	private void snapToScreen(int which) {
		which = Math.max(0, Math.min(which, getViewsCount() - 1));
		int delta = which * getWidth() - getScrollX();
		// The animation takes 2 ms per pixel, capped at 400 ms, so a 100 px move takes 200 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 400));
		invalidate();
		// The indicator hears of a switch only when the page index changes, and it hears before
		// the animation ends.
		if (which != currentScreen) {
			currentScreen = which;
			if (indicator != null) {
				indicator.onSwitched(getChildAt(which), which);
			}
		}
	}
}
