/*
 * Builds a title-less dialog in code with a title row and three tappable option rows, and routes
 * each tap to one of three listener methods. setTexts relabels the rows after construction, and
 * setNavigationAppListener may be called at any time before a tap.
 */
package com.caltedor.pinganmember.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择导航地图的对话框：标题加三个选项（默认为 百度地图 / 高德地图 / 取消）。
 * Each option dismisses the dialog and calls the matching listener method.
 */
public class NavigationAppDialog extends Dialog implements View.OnClickListener {

	private static final String[] DEFAULT_OPTIONS = { "百度地图", "高德地图", "取消" };

	private TextView titleText;
	private TextView[] optionTexts = new TextView[3];
	private NavigationAppListener listener;

	public interface NavigationAppListener {
		void onFirstOptionSelected();

		void onSecondOptionSelected();

		void onThirdOptionSelected();
	}

	/**
	 * @param cancelable 是否可以按返回键或点击外部取消
	 */
	public NavigationAppDialog(Context context, boolean cancelable) {
		super(context);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
				context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		titleText = createText(context, padding, Color.parseColor("#999999"));
		root.addView(titleText);
		// Each option starts with its DEFAULT_OPTIONS text and uses this dialog as its click
		// listener, so onClick tells the options apart by reference.
		for (int i = 0; i < optionTexts.length; i++) {
			optionTexts[i] = createText(context, padding, Color.parseColor("#333333"));
			optionTexts[i].setText(DEFAULT_OPTIONS[i]);
			optionTexts[i].setOnClickListener(this);
			root.addView(optionTexts[i]);
		}
		setContentView(root);
	}

	private TextView createText(Context context, int padding, int color) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setPadding(padding, padding, padding, padding);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		text.setTextColor(color);
		return text;
	}

	/**
	 * An empty option keeps its default text; an empty title hides the title.
	 */
	public void setTexts(String title, String first, String second, String third) {
		titleText.setText(title);
		// A null or empty title hides the row. Until setTexts is called, the title row is shown
		// with no text.
		titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		String[] options = { first, second, third };
		for (int i = 0; i < optionTexts.length; i++) {
			optionTexts[i].setText(TextUtils.isEmpty(options[i]) ? DEFAULT_OPTIONS[i] : options[i]);
		}
	}

	public void setNavigationAppListener(NavigationAppListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener == null) {
			return;
		}
		// The dialog is dismissed even when no listener is set. Only the three option rows have
		// this listener, so any view other than the first two is the third option.
		if (v == optionTexts[0]) {
			listener.onFirstOptionSelected();
		} else if (v == optionTexts[1]) {
			listener.onSecondOptionSelected();
		} else {
			listener.onThirdOptionSelected();
		}
	}
}
