/*
 * Maps CycleViewPager items onto real pages for the inherited indicator drawing by overriding
 * getPageCount and toPage.
 */
package com.caltedor.pinganmember.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CirclePageIndicator for a CycleViewPager, whose adapter has one padding page at each end:
 * item 0 shows the last real page, item count+1 the first, item i the real page i-1.
 */
public class CyclePageIndicator extends CirclePageIndicator {

	public CyclePageIndicator(Context context) {
		super(context);
	}

	public CyclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
		invalidate();
	}

	@Override
	protected int getPageCount() {
		// Drops the two padding items, so fewer than two items gives 0.
		return Math.max(0, super.getPageCount() - 2);
	}

	@Override
	protected int toPage(int item) {
		int count = getPageCount();
		if (count == 0) {
			return 0;
		}
		if (item == 0) {
			return count - 1;
		}
		// Example with 3 real pages (5 items): item 0 gives 2, item 4 gives 0 and item 2 gives 1.
		return item > count ? 0 : item - 1;
	}
}
