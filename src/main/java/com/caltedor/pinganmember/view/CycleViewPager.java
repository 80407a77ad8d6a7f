/*
 * Runs an endlessly looping pager that also advances one page on its own every delayTime
 * milliseconds. LoopAdapter wraps the caller's adapter and adds a copy page at each end, so there
 * are count + 2 positions. LoopPageChangeListener watches where a scroll settles and, if it lands
 * on a copy, jumps without animation to the real page it mirrors. The run loop is scheduled from
 * the constructors and reposts itself on every pass, while touches pause only the advancing.
 */
package com.caltedor.pinganmember.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CycleViewPager extends ViewPager implements Runnable {
	/**
	 * Delay in milliseconds, read each time run() reposts itself, so a new value only applies from
	 * the next repost onward.
	 */
	private int delayTime = 5000;
	private boolean autoScroll = true;
	private LoopAdapter loopAdapter;

	public CycleViewPager(Context context) {
		super(context);
		// Passing null still installs a LoopPageChangeListener, so the end-page jump works even if
		// no caller ever sets a listener.
		setOnPageChangeListener((ViewPager.OnPageChangeListener) null);
		postDelayed(this, delayTime);
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener((ViewPager.OnPageChangeListener) null);
		postDelayed(this, delayTime);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Every listener is wrapped, so callers receive loop positions (0 to count + 1) and never
		// replace the jump logic.
		super.setOnPageChangeListener(new LoopPageChangeListener(listener));
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public int getDelayTime() {
		return this.delayTime;
	}

	public void stopAutoScroll() {
		// Removing the callbacks ends the repost chain; clearing the flag alone would not stop
		// run() from scheduling itself again.
		autoScroll = false;
		removeCallbacks(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Any action other than up or cancel pauses advancing, so a finger resting on the pager is
		// never dragged along by the timer.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			autoScroll = true;
			break;
		default:
			autoScroll = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void run() {
		// A tick moves one position forward; landing on the trailing copy is then handled by the
		// settle jump in onPageScrollStateChanged.
		int index = getCurrentItem();
		if (autoScroll) {
			index++;
			setCurrentItem(index);
		}
		// Reposting happens even while paused, so advancing resumes on the next tick after the
		// flag is set again.
		postDelayed(this, delayTime);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (adapter.getCount() == 1) {
			// With one real page there is nothing to cycle through, so the scheduled run is
			// cancelled.
			removeCallbacks(this);
		}
		// Example: wrapped getCount() of 3 gives loop getCount() of 5. Position 0 maps to 2, position 4 maps to
		// 0, and positions 1 to 3 map to 0 to 2.
		loopAdapter = new LoopAdapter(adapter);
		super.setAdapter(loopAdapter);
		// Position 1 is the first real page, because position 0 is the copy of the last one.
		setCurrentItem(1);
	}

	private class LoopAdapter extends PagerAdapter {
		private PagerAdapter wrappedAdapter;

		public LoopAdapter(PagerAdapter wrappedAdapter) {
			this.wrappedAdapter = wrappedAdapter;
			wrappedAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					LoopAdapter.this.notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					LoopAdapter.this.notifyDataSetChanged();
				}
			});
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 首尾各多一页占位，映射回原适配器中的位置
			int index;
			if (position == 0) {
				index = wrappedAdapter.getCount() - 1;
			} else if (position == wrappedAdapter.getCount() + 1) {
				index = 0;
			} else {
				index = position - 1;
			}
			return wrappedAdapter.instantiateItem(container, index);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int count = wrappedAdapter.getCount();
			// Same mapping as instantiateItem, so each view is released under the index it was
			// created with.
			int index = position == 0 ? count - 1 : (position == count + 1 ? 0 : position - 1);
			wrappedAdapter.destroyItem(container, index, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return wrappedAdapter.isViewFromObject(view, object);
		}

		@Override
		public int getCount() {
			// An empty adapter stays empty instead of reporting two copy pages that have no real
			// page behind them.
			return wrappedAdapter.getCount() == 0 ? 0 : wrappedAdapter.getCount() + 2;
		}
	}

	private class LoopPageChangeListener implements ViewPager.OnPageChangeListener {
		private ViewPager.OnPageChangeListener delegate;

		public LoopPageChangeListener(ViewPager.OnPageChangeListener delegate) {
			this.delegate = delegate;
		}

		/**
		 * Last selected loop position, 0 until the first onPageSelected call.
		 */
		private int position;

		@Override
		public void onPageScrollStateChanged(int state) {
			if (null != delegate) {
				delegate.onPageScrollStateChanged(state);
			}
			// 停在首尾占位页时，无动画跳到对应的真实页
			if (state == 0) {
				// With loop getCount() of 5, landing on 4 jumps to 1 and landing on 0 jumps to 3.
				if (position == loopAdapter.getCount() - 1) {
					CycleViewPager.this.setCurrentItem(1, false);
				} else if (position == 0) {
					CycleViewPager.this.setCurrentItem(loopAdapter.getCount() - 2, false);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (null != delegate) {
				delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Stored so the settle check in onPageScrollStateChanged knows which page was landed on.
			this.position = position;
			if (null != delegate) {
				delegate.onPageSelected(position);
			}
		}
	}
}
