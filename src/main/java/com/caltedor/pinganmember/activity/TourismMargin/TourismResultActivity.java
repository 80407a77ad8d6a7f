/*
 * Shows the result of a tourism deposit order action, chosen by the "flag" string extra of the
 * launching intent. "cancel" shows a cancel message and hides the order detail block; "success"
 * fills the store name, trade amount and refund text views from three more extras; any other value
 * leaves the layout as inflated. Both the back button and the back key navigate up to the parent
 * activity.
 */
package com.caltedor.pinganmember.activity.TourismMargin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tourism_result)
public class TourismResultActivity extends BaseActivity implements
		OnClickListener {

	private String flag;

	@ViewInject(R.id.activity_back)
	private ImageView backButton;

	@ViewInject(R.id.ll_item_info)
	private LinearLayout itemInfoLayout;

	@ViewInject(R.id.text_flag)
	private TextView flagText;

	@ViewInject(R.id.tourism_result_tv_customerName)
	private TextView customerNameView;

	@ViewInject(R.id.tourism_result_tv_trade_amt)
	private TextView tradeAmountView;
	
	@ViewInject(R.id.tourism_result_tv_mrefundment)
	private TextView refundView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		try {
			flag = intent.getStringExtra("flag");
		} catch (Exception e) {
			e.printStackTrace();
		}

		backButton.setOnClickListener(this);

		// equals is called on the constant, so a null flag matches neither branch.
		if ("cancel".equals(flag)) {
			flagText.setText("取消订单成功！");
			itemInfoLayout.setVisibility(View.GONE);
		}

		if ("success".equals(flag)) {
			String customerName = intent.getStringExtra("StoreName");
			String tradeAmount = intent.getStringExtra("TradeAmt");
			String refundMent = intent.getStringExtra("RefundMent");

			customerNameView.setText(customerName);
			tradeAmountView.setText(tradeAmount);
			refundView.setText(refundMent);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		NavUtils.navigateUpFromSameTask(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back:
			// Same upward navigation as the back key, but without the default back handling that
			// onBackPressed runs first.
			NavUtils.navigateUpFromSameTask(this);
			break;
		}
	}
}
