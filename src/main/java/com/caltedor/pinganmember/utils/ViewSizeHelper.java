/*
 * A stateless singleton in which each setter fetches or creates the view's LayoutParams, changes
 * the size and sets the params back.
 */
package com.caltedor.pinganmember.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a view's size in pixels through its LayoutParams.
 */
public class ViewSizeHelper {

	private static ViewSizeHelper instance;

	private ViewSizeHelper() {
	}

	public static ViewSizeHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ViewSizeHelper();
		}
		return instance;
	}

	/**
	 * 只设置宽度，高度不变
	 */
	public void setWidth(View view, int width) {
		ViewGroup.LayoutParams params = getParams(view);
		params.width = width;
		// Setting the params back, rather than only changing them, is what requests a new layout.
		view.setLayoutParams(params);
	}

	/**
	 * 按宽高比设置：高度 = 宽度 * ratioHeight / ratioWidth，例如 (291, 150, 93) 得到 291x180
	 */
	public void setWidth(View view, int width, int ratioWidth, int ratioHeight) {
		ViewGroup.LayoutParams params = getParams(view);
		params.width = width;
		// Integer division truncates the height; ratioWidth must not be zero, or this throws
		// ArithmeticException.
		params.height = width * ratioHeight / ratioWidth;
		view.setLayoutParams(params);
	}

	private ViewGroup.LayoutParams getParams(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view not yet attached to a parent may have no params; WRAP_CONTENT keeps the side that
		// isn't set sized to its content.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return params;
	}
}
