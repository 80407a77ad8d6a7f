/*
 * Checks each edit by building the text it would produce and matching that text against AMOUNT.
 */
package com.caltedor.pinganmember.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：只允许数字和一个小数点，小数点后最多两位，整数部分不以多余的0开头。
 * A leading "." becomes "0.", so the text can always be read by new BigDecimal.
 */
public class CashierInputFilter implements InputFilter {

	private static final String AMOUNT = "(0|[1-9]\\d*)(\\.\\d{0,2})?";

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String insert = source.subSequence(start, end).toString();
		// dest with the range [dstart, dend) replaced by the new characters; a deletion has an
		// empty insert.
		String result = dest.subSequence(0, dstart) + insert + dest.subSequence(dend, dest.length());
		if (result.startsWith(".")) {
			// "." 开头补 0
			insert = "0" + insert;
			result = "0" + result;
		}
		// Empty text passes so the field can be cleared; deleting the "1" of "100" would leave
		// "00", which fails the pattern, so that edit is refused.
		if (result.length() == 0 || result.matches(AMOUNT)) {
			// null accepts the edit unchanged; a longer insert means "0" was prefixed, so typing
			// "." into an empty field gives "0.".
			return insert.length() == end - start ? null : insert;
		}
		// 不合法的输入或删除都保持原样
		return dest.subSequence(dstart, dend);
	}
}
