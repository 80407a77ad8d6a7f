/*
 * Factory that gives each caller a new CashierInputFilter, so no filter instance is shared between
 * amount fields.
 */
package com.caltedor.pinganmember.utils;

import android.text.InputFilter;

/**
 * 金额输入框的过滤器
 */
public class AmtFilterUtils {

	/**
	 * Same rules as CashierInputFilter: digits, one '.', at most two decimals.
	 */
	public static InputFilter getAmountInputFilter() {
		return new CashierInputFilter();
	}
}
