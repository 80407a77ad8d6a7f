/*
 * Supplies the SwipeMenuListView, the edge tests the base class uses to start pulls, and the
 * scroll-load footer. The list reports its scroll states to this object. When it comes to rest at
 * the last position, startScrollLoad runs, and onLoadingChanged shows or hides the footer text
 * according to the loading flag the base class keeps.
 */
package com.caltedor.pinganmember.view.pulltorefreshscrollview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh around a SwipeMenuListView. With scroll-load enabled, a list that comes to rest
 * showing its last row loads more, with a "正在加载..." row at its end until onRefreshComplete.
 */
public class PullToRefreshMenuView extends PullToRefreshBase<SwipeMenuListView> implements AbsListView.OnScrollListener {

	private LinearLayout loadFooter;
	private TextView loadText;

	public PullToRefreshMenuView(Context context) {
		super(context);
	}

	public PullToRefreshMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuListView listView = new SwipeMenuListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		SwipeMenuListView listView = getRefreshableView();
		View first = listView.getChildAt(0);
		// An empty list counts as at the top. Otherwise the first row must be the first item and
		// must not be scrolled under the top padding.
		return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		SwipeMenuListView listView = getRefreshableView();
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// Mirror of the top test: the last item is visible and its bottom lies inside the bottom
		// padding.
		return last == null || (listView.getLastVisiblePosition() == listView.getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
	}

	@Override
	public void setScrollLoadEnabled(boolean enabled) {
		super.setScrollLoadEnabled(enabled);
		SwipeMenuListView listView = getRefreshableView();
		// Adds the footer only once, however often scroll load is enabled. The footer is not
		// selectable, and removing it on disable lets a later enable build a new one.
		if (enabled && loadFooter == null) {
			// 外层容器包住提示，提示隐藏时这一行高度为 0
			loadFooter = new LinearLayout(getContext());
			loadText = new TextView(getContext());
			loadText.setGravity(Gravity.CENTER);
			loadText.setTextColor(Color.GRAY);
			loadText.setText("正在加载...");
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
			loadText.setPadding(0, padding, 0, padding);
			loadText.setVisibility(View.GONE);
			loadFooter.addView(loadText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			listView.addFooterView(loadFooter, null, false);
		} else if (!enabled && loadFooter != null) {
			listView.removeFooterView(loadFooter);
			loadFooter = null;
		}
	}

	@Override
	protected void onLoadingChanged(boolean loading) {
		if (loadText != null && isScrollLoadEnabled()) {
			loadText.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		SwipeMenuListView listView = getRefreshableView();
		// Requires real rows beyond header and footer views, so an empty list does not load. With
		// scroll load on, the last position is the load footer, so reaching it means the end of
		// the list was reached.
		boolean hasRows = listView.getCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount();
		if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE && hasRows
				&& listView.getLastVisiblePosition() == listView.getCount() - 1) {
			startScrollLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
