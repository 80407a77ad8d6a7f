/*
 * Builds the account security menu. After setting the layout, onCreate calls initScreenSize. That
 * method adds a title bar, reads the cached logged-in user and shows the user's mobile number
 * partly masked. It also wires four rows to start other activities. A broadcast receiver
 * registered in initScreenSize closes this screen, and onDestroy unregisters it, so each creation
 * must register it exactly once.
 */
package com.caltedor.pinganmember.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;

public class AccountSecurityActivity extends BaseActivity {
	private RelativeLayout checkoutPayPwdLayout,loginPwdLayout, payPwdLayout, securityQuestionLayout;
	private LoginBean user;
	private TextView mobileText;
	private String mobile;
	/**
	 * Closes this screen whenever the "BACK_TO_FINISH" action is broadcast. The intent's contents
	 * are ignored.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			finish();
		}
	};
	private View.OnClickListener loginPwdClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(currentActivity, AlertLoginPwdStepOneActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener checkoutPayPwdClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(currentActivity, CheckoutPayPwdActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener payPwdClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(currentActivity, AlertPayPwdStepOneActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener securityQuestionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(currentActivity, AlertSecurityQueStepOneActivity.class);
			startActivity(intent);
		}
	};

	// 初始化标题栏、控件、点击事件和关闭广播
	private void initScreenSize() {
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "账户安全"));
		// The cached user, its buyer message and its mobile must all be non-null here. Otherwise a
		// NullPointerException is thrown before any view is set up.
		user = CacheManager.userCache.get(currentActivity);
		mobile = user.getBuyermsg().getMobile().trim();
		
		checkoutPayPwdLayout = (RelativeLayout) findViewById(R.id.layout1);
		loginPwdLayout = (RelativeLayout) findViewById(R.id.layout2);
		payPwdLayout = (RelativeLayout) findViewById(R.id.layout3);
		securityQuestionLayout = (RelativeLayout) findViewById(R.id.layout4);
		mobileText = (TextView) findViewById(R.id.textview1);

		checkoutPayPwdLayout.setOnClickListener(checkoutPayPwdClickListener);
		loginPwdLayout.setOnClickListener(loginPwdClickListener);
		payPwdLayout.setOnClickListener(payPwdClickListener);
		securityQuestionLayout.setOnClickListener(securityQuestionClickListener);
		
		// Keeps the first three and last four characters and masks the middle. For example,
		// 13812345678 is shown as 138****5678. The trimmed mobile needs at least 7 characters, or
		// substring throws.
		mobileText.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));
		registerReceiver(finishReceiver, new IntentFilter("BACK_TO_FINISH")); 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initScreenSize runs, because its findViewById calls would
		// otherwise return null.
		setContentView(R.layout.activity_accountsecurity);
		initScreenSize();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
}
