/*
 * Static regex helpers that strip or check characters in user text. Three methods remove a class
 * of characters and trim the result, one removes listed punctuation, and one tests whether a whole
 * string uses only allowed characters. Each call compiles its pattern anew.
 */
package com.caltedor.pinganmember.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringFilter {
	// 清除掉所有特殊字符，只保留字母、数字和中文
	public static String filter(String str) {
		// Keeps only ASCII letters, digits and the CJK range 4E00–9FA5. Spaces are removed too, so
		// "Hi, 你好 !" becomes "Hi你好".
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 使用java正则表达式去掉英文字母.
	 * 
	 * @param s
	 * @return.
	 */
	public static String filterEN(String s) {
		// Only ASCII letters are removed, so "abc123" becomes "123".
		String regEx = "[a-zA-Z]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		return m.replaceAll("").trim();
	}

	/**
	 * 使用java正则表达式去掉中文.
	 * 
	 * @param s
	 * @return.
	 */
	public static String filterCN(String s) {
		String regEx = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		return m.replaceAll("").trim();
	}

	/**
	 * 正则表达式校验.(中文、英文、数字及常用标点)
	 */
	public static boolean checkCNContent(String value) {
		// matches() must cover the whole input and + needs at least one character. So an empty
		// string returns false, and any space makes the result false.
		String regex = "[0-9a-zA-Z\\u4e00-\\u9fa5.，。,.？?~～！!、：:；;《》<>（）()“”\"\"¥$*＊]+";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(value);
		boolean bool = matcher.matches();
		return bool;
	}
	
	/**
	 * 过滤特殊字符串的工具类
	 */
	public static String filterChar(String src) {
		// Removes both the ASCII and the full-width punctuation in this list, then trims the
		// edges.
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(src);
		return m.replaceAll("").trim();
	}


}
