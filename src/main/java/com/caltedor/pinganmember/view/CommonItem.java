/*
 * Builds a horizontal label-and-value row entirely in code. The constructor adds two TextViews,
 * pads the row by 12dp and reads only android:text from the layout attributes, which goes into the
 * left one.
 */
package com.caltedor.pinganmember.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一行“标题 —— 内容”：左边是标签，右边是值。
 * The label comes from android:text in the layout; the value is set from code.
 */
public class CommonItem extends LinearLayout {

	private TextView leftText;
	private TextView rightText;

	public CommonItem(Context context) {
		this(context, null);
	}

	public CommonItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);

		leftText = new TextView(context);
		leftText.setTextColor(Color.parseColor("#666666"));
		leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Width 0 with weight 1 gives the label all the space the value does not need, which
		// pushes the value to the right edge.
		addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		rightText = new TextView(context);
		rightText.setTextColor(Color.parseColor("#333333"));
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		rightText.setGravity(Gravity.RIGHT);
		addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		if (attrs != null) {
			// When android:text is absent, getText returns null and the label stays empty. The
			// TypedArray is recycled because it is a shared resource.
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
			leftText.setText(a.getText(0));
			a.recycle();
		}
	}

	/**
	 * Replaces any label read from the layout.
	 */
	public void setLeftText(String text) {
		leftText.setText(text);
	}

	public void setRightText(String text) {
		rightText.setText(text);
	}

	public void setRightTextColor(int color) {
		rightText.setTextColor(color);
	}
}
