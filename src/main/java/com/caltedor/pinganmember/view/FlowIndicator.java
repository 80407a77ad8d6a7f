package com.caltedor.pinganmember.view;

import android.view.View;

/**
 * An indicator that a ViewFlow keeps informed of its scroll position and current page.
 */
public interface FlowIndicator {

	/**
	 * Called when the ViewFlow has settled on a new page.
	 */
	void onSwitched(View view, int position);

	/**
	 * Called on every scroll of the ViewFlow; h is its horizontal scroll in pixels (page index
	 * times its width when settled).
	 */
	void onScrolled(int h, int v, int oldh, int oldv);

	/**
	 * Called when the indicator is attached to a ViewFlow.
	 */
	void setViewFlow(ViewFlow view);
}
