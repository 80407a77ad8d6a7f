/*
 * Lets the grid sit inside a scrolling parent: onMeasure swaps the height spec for an AT_MOST
 * limit of Integer.MAX_VALUE >> 2. That is the largest size a MeasureSpec can hold, because its
 * top two bits store the mode, so the grid measures every row.
 */
package com.caltedor.pinganmember.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of its rows, so it can sit inside a ScrollView or a list
 * row without scrolling itself.
 */
public class CityGridView extends GridView {

	public CityGridView(Context context) {
		super(context);
	}

	public CityGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 与 CardInfoListView 相同：以最大的 AT_MOST 高度测量，展开全部行
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
