/*
 * Touch handling is split between onInterceptTouchEvent and onTouchEvent, which share the down
 * point, the swiping flag and the touched row. Interception records the down point on ACTION_DOWN
 * and claims the gesture once a move qualifies; onTouchEvent then drags the row with setOffset and
 * snaps it on release. Rows come from MenuAdapter, which wraps each adapter view in a MenuLayout
 * that places the menu just past the right edge and slides both by translation. openRow remembers
 * the one row left open, so a later touch elsewhere, a rebind of that row or a menu click can
 * close it.
 */
package com.caltedor.pinganmember.view.pulltorefreshscrollview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose rows slide left under the finger to reveal a menu built by the SwipeMenuCreator.
 * Released past half the menu width the row stays open, otherwise it closes. Tapping a menu item
 * calls the OnMenuItemClickListener with the row's adapter position; the menu then closes unless
 * the listener returns true. Touching another row closes an open one.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	private int touchSlop;
	/**
	 * Set on ACTION_DOWN. downX is moved again when a swipe starts, so drag distance is counted
	 * from that point and not from the first touch.
	 */
	private float downX, downY;
	/**
	 * The touched row's offset when the swipe began, so dragging an open row continues from where
	 * it is: with a 200 px menu open and a 50 px drag to the right, the offset becomes 200 + (-50)
	 * = 150.
	 */
	private int startOffset;
	/**
	 * True from the move that starts a swipe until the following up or cancel; while it is set,
	 * moves drive the row instead of the list.
	 */
	private boolean swiping;
	/** 手指下的行 */
	private MenuLayout touchRow;
	/** 菜单已打开的行 */
	private MenuLayout openRow;

	public SwipeMenuListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.onSwipeListener = listener;
	}

	/**
	 * Maps a point to the row view under it. Gives null where there is no row, or where the child
	 * there is not a MenuLayout.
	 */
	private MenuLayout rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// ListView holds child views only for visible rows, so the child index is the position
		// minus the first visible position.
		View view = getChildAt(position - getFirstVisiblePosition());
		return view instanceof MenuLayout ? (MenuLayout) view : null;
	}

	/**
	 * A horizontal move beyond the touch slop on a row with a menu starts a swipe; the list's own
	 * press/scroll handling and the parent's pull-to-refresh are left out of it.
	 */
	private boolean startSwipe(MotionEvent ev) {
		if (swiping || touchRow == null || touchRow.menuWidth == 0) {
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		// A move needs more sideways travel than the slop and more than its vertical travel. With
		// a slop of 16, a move 20 px sideways and 5 px down starts a swipe; a move 10 px sideways
		// does not.
		if (dx <= touchSlop || dx <= Math.abs(ev.getY() - downY)) {
			return false;
		}
		swiping = true;
		// Rebasing the down point keeps the row from jumping by the slop distance on the first
		// drag.
		downX = ev.getX();
		startOffset = touchRow.offset;
		getParent().requestDisallowInterceptTouchEvent(true);
		// A copy is changed to ACTION_CANCEL so the list drops its own press or scroll tracking
		// for this gesture while the original event stays intact for onTouchEvent, which still
		// reads its coordinates. The copy came from obtain, so it is recycled.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		if (onSwipeListener != null) {
			onSwipeListener.onSwipeStart(touchRow.position);
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			touchRow = rowAt(downX, downY);
			// A touch on another row closes the open one, so at most one row is open at a time.
			// Touching the open row itself leaves it open, so it can be dragged shut or its menu
			// tapped.
			if (openRow != null && openRow != touchRow) {
				openRow.setOffset(0);
				openRow = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSwipe(ev)) {
				return true;
			}
			break;
		}
		// Falls through to ListView, so the list's own vertical scroll interception still works
		// when no swipe started.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// startSwipe is also tried here because, when no child took the down event, later
			// moves come straight to onTouchEvent without passing through onInterceptTouchEvent.
			if (swiping || startSwipe(ev)) {
				// Moving left makes downX - x positive and widens the offset; setOffset clamps the
				// result to 0..menuWidth.
				touchRow.setOffset(startOffset + (int) (downX - ev.getX()));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up and cancel end a swipe the same way, so a row is never left part-way open.
			if (swiping) {
				swiping = false;
				// The row snaps open only past half the menu width. With a 300 px menu, 300 / 2 =
				// 150, so a release at 151 opens it fully and a release at 150 closes it.
				boolean open = touchRow.offset > touchRow.menuWidth / 2;
				touchRow.setOffset(open ? touchRow.menuWidth : 0);
				// Only a fully opened row is remembered; a row snapped shut clears openRow.
				openRow = open ? touchRow : null;
				if (onSwipeListener != null) {
					onSwipeListener.onSwipeEnd(touchRow.position);
				}
				// The release is consumed, so the list never sees the end of a swipe.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Runs from a menu item's click listener, with that item's index in the menu.
	 */
	private void onMenuItemClick(MenuLayout row, int index) {
		// With no listener set, the && skips the call and the menu always closes.
		boolean keepOpen = onMenuItemClickListener != null
				&& onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
		if (!keepOpen) {
			row.setOffset(0);
			// openRow is cleared only when it is this row; a different remembered row is left
			// alone.
			if (openRow == row) {
				openRow = null;
			}
		}
	}

	/**
	 * A row: the adapter's view with the menu laid out to its right, both shifted left by offset.
	 */
	private class MenuLayout extends ViewGroup {
		final View content;
		final SwipeMenu menu;
		final LinearLayout menuView;
		/**
		 * The adapter position last bound in MenuAdapter.getView. Rows are recycled, so this
		 * changes on every rebind.
		 */
		int position;
		/**
		 * How far, in pixels, content and menu are shifted left. setOffset keeps it within
		 * 0..menuWidth.
		 */
		int offset;
		/**
		 * The sum of the item widths, fixed when the row is built. A value of 0 makes startSwipe
		 * refuse to swipe this row.
		 */
		int menuWidth;

		MenuLayout(View content, SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			this.content = content;
			this.menu = menu;
			menuView = new LinearLayout(getContext());
			// Items are laid out left to right in list order, and that order is the index passed
			// to the click listener.
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView itemView = new TextView(getContext());
				itemView.setGravity(Gravity.CENTER);
				itemView.setText(item.getTitle());
				itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				itemView.setTextColor(item.getTitleColor());
				itemView.setBackground(item.getBackground());
				// A final copy gives each listener its own index.
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuItemClick(MenuLayout.this, index);
					}
				});
				menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
				menuWidth += item.getWidth();
			}
			addView(content);
			addView(menuView);
		}

		void setOffset(int offset) {
			// Clamps, then shifts both children by the same negative translation. The menu, laid
			// out just past the right edge, comes into view as the content slides out; the layout
			// itself never changes.
			this.offset = Math.max(0, Math.min(offset, menuWidth));
			content.setTranslationX(-this.offset);
			menuView.setTranslationX(-this.offset);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup.LayoutParams params = content.getLayoutParams();
			// A fixed layout height on the adapter view is kept. MATCH_PARENT and WRAP_CONTENT are
			// negative, so both are measured unconstrained and keep their natural height.
			int heightSpec = params != null && params.height >= 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = content.getMeasuredHeight();
			// The menu is measured at exactly menuWidth and the content's height, so its buttons
			// span the full row.
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			content.layout(0, 0, width, content.getMeasuredHeight());
			// The menu starts at x = width, outside the row's bounds, and shows only through
			// translation. A 1080 px row with a 300 px menu places it at 1080..1380.
			menuView.layout(width, 0, width + menuWidth, content.getMeasuredHeight());
		}
	}

	/**
	 * Wraps the caller's adapter so each row comes inside a MenuLayout; data changes of the
	 * wrapped adapter reach the list directly.
	 */
	private class MenuAdapter implements ListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every view this adapter hands out is a MenuLayout, so a recycled view can be cast
			// back.
			MenuLayout row = (MenuLayout) convertView;
			// The wrapped adapter is offered its own old content view to reuse, not the wrapper.
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			// A new wrapper is built when nothing was recycled or the wrapped adapter returned a
			// different view from the one it was offered. Only then is a menu created, so recycled
			// wrappers keep their menu and its item views.
			if (row == null || row.content != content) {
				if (row != null) {
					row.removeView(row.content);
				}
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new MenuLayout(content, menu);
			}
			// Rebinding closes the row, and forgets it if it was the open one, so a recycled row
			// never shows a menu left open for another position.
			row.position = position;
			row.setOffset(0);
			if (openRow == row) {
				openRow = null;
			}
			return row;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// View types pass through unchanged, so rows are recycled only between positions the
			// wrapped adapter itself would match.
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
