/*
 * Lazily built singleton that reads the screen density once, from the first context passed, and
 * converts dp to px.
 */
package com.caltedor.pinganmember.utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DisplayUtil {

	private static DisplayUtil instance;
	private float density;

	private DisplayUtil(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Once instance exists, the contexts passed in later calls are ignored.
	 */
	public static DisplayUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DisplayUtil(context);
		}
		return instance;
	}

	public int dip2px(float dip) {
		// Adds 0.5 before truncating in order to round: 3dp at density 1.5 is 4.5 + 0.5 = 5px.
		return (int) (dip * density + 0.5f);
	}
}
