/*
 * Stacks header, refreshable view and footer vertically, and reveals the header or footer by
 * scrolling this container. A negative scrollY shows the header and a positive one shows the
 * footer. onInterceptTouchEvent decides once per gesture whether to take a vertical drag, and
 * onTouchEvent follows it. On release, onTouchEvent either springs back or enters the refreshing
 * or loading state and calls the listener, and onRefreshComplete returns everything to rest. The
 * refreshing and loading flags block new drags and scroll loads until then.
 */
package com.caltedor.pinganmember.view.pulltorefreshscrollview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的容器：header, the refreshable view and footer in a column, header and footer
 * hidden by negative padding. Dragging down at the top of the refreshable view (or up at its end,
 * when pull-load is enabled) reveals the header (footer); released past its height it stays shown
 * and the listener's onPullDownToRefresh (onPullUpToRefresh) runs until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拖动距离与移动距离之比 */
	private static final float FRICTION = 2.5f;

	protected T refreshableView;
	private TextView headerView;
	private TextView footerView;
	private int headerHeight;
	private int touchSlop;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private boolean scrollLoadEnabled;
	private boolean refreshing;
	private boolean loading;
	private boolean dragging;
	private boolean pullingDown;
	private float downX, downY, lastY;
	private OnRefreshListener<T> onRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		headerView = createLabel(context, "下拉刷新");
		footerView = createLabel(context, "上拉加载更多");
		// Called during this constructor, before a subclass's own field initializers run, so
		// implementations must not depend on subclass fields.
		refreshableView = createRefreshableView(context, attrs);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// Negative padding of one header height at top and bottom pushes the header and footer
		// outside the visible area while the scroll is 0. The footer shares the header's 50dp
		// height.
		setPadding(0, -headerHeight, 0, -headerHeight);
	}

	private TextView createLabel(Context context, String text) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		label.setText(text);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的控件已滚动到顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的控件已滚动到底部 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	/**
	 * When enabled, scrolling to the end of the refreshable view loads more (see
	 * startScrollLoad).
	 */
	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	public boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	/**
	 * Starts loading the next page unless a refresh or a load is already running.
	 */
	protected void startScrollLoad() {
		if (refreshing || loading) {
			return;
		}
		loading = true;
		// Unlike a pulled load, this does not scroll the footer into view; subclasses show their
		// own hint through onLoadingChanged.
		onLoadingChanged(true);
		if (onRefreshListener != null) {
			onRefreshListener.onPullUpToRefresh(this);
		}
	}

	/** 子类显示/隐藏自己的加载提示 */
	protected void onLoadingChanged(boolean loading) {
	}

	/**
	 * Ends a refresh or load: header and footer are hidden again.
	 */
	public void onRefreshComplete() {
		if (loading) {
			// Subclass hints are told to hide only when a load was running, which includes scroll
			// loads.
			onLoadingChanged(false);
		}
		refreshing = false;
		loading = false;
		headerView.setText("下拉刷新");
		footerView.setText("上拉加载更多");
		// A scroll of 0 together with the negative padding hides the header and footer again.
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// The direction is chosen once the vertical move passes the slop and exceeds the
			// horizontal one. If the child is not at the matching edge, dragging stays false and
			// later moves are checked again.
			if (!dragging && !refreshing && !loading && Math.abs(dy) > touchSlop
					&& Math.abs(dy) > Math.abs(ev.getX() - downX)) {
				pullingDown = dy > 0;
				dragging = pullingDown ? pullRefreshEnabled && isReadyForPullDown()
						: pullLoadEnabled && isReadyForPullUp();
				lastY = ev.getY();
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Example: 100 / 2.5 = 40, so a 100 px move down lowers scrollY by 40 and reveals 40
			// px of header.
			int scrollY = getScrollY() - (int) ((ev.getY() - lastY) / FRICTION);
			lastY = ev.getY();
			// 不越过起始位置拉向另一边
			scrollY = pullingDown ? Math.min(scrollY, 0) : Math.max(scrollY, 0);
			scrollTo(0, scrollY);
			boolean past = Math.abs(scrollY) >= headerHeight;
			if (pullingDown) {
				headerView.setText(past ? "松开刷新" : "下拉刷新");
			} else {
				footerView.setText(past ? "松开加载更多" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// A release short of one header height springs back. Otherwise the header or footer is
			// held fully visible at plus or minus headerHeight until onRefreshComplete.
			if (Math.abs(getScrollY()) < headerHeight) {
				scrollTo(0, 0);
			} else if (pullingDown) {
				refreshing = true;
				scrollTo(0, -headerHeight);
				headerView.setText("正在刷新...");
				if (onRefreshListener != null) {
					onRefreshListener.onPullDownToRefresh(this);
				}
			} else {
				loading = true;
				scrollTo(0, headerHeight);
				footerView.setText("正在加载...");
				if (onRefreshListener != null) {
					onRefreshListener.onPullUpToRefresh(this);
				}
			}
			break;
		}
		// Returns true for the whole drag, so the rest of the gesture's events come here.
		return true;
	}
}
