/*
 * Confirmation screen shown after a phone number change. Every way out of it (the back key, the
 * back icon or the go button) starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK and
 * FLAG_ACTIVITY_NEW_TASK. That combination empties the current task, so the login screen becomes
 * its only activity.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltedor.pinganmember.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
* @ClassName: AlertPhoneOkActivity 
* @Description: 手机号码修改完成界面
 */
@ContentView(R.layout.activity_alert_phone_ok)
public class AlertPhoneOkActivity extends BaseActivity implements OnClickListener{
	
	@ViewInject(R.id.activity_back_alertPhone)
	 private ImageView backButton;
	@ViewInject(R.id.goto_alertPhone)
	 private TextView gotoButton;
	
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both views share this activity's onClick, which tells them apart by view id and treats
		// them the same way.
		backButton.setOnClickListener(this);
		gotoButton.setOnClickListener(this);
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, but the login intent is still started
		// afterwards, so back leads to a fresh login rather than to any earlier screen.
		super.onBackPressed();
		intent = new Intent(currentActivity, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_alertPhone:
			intent = new Intent(currentActivity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			break;
		case R.id.activity_back_alertPhone:
			intent = new Intent(currentActivity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		
	}

}
