/*
 * Completion screen shown after the security questions are changed. The back arrow, the go-to-my
 * text and the system back key all leave through NavUtils.navigateUpFromSameTask, which moves to
 * this activity's declared parent.
 */
package com.caltedor.pinganmember.activity;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltedor.pinganmember.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改密保问题完成
 *
 */
@ContentView(R.layout.activity_alert_security_questep_ok)
public class AlertSecurityQuestepOkActivity extends BaseActivity implements OnClickListener{
	@ViewInject(R.id.activity_back_my)
	private ImageView backImage;
	@ViewInject(R.id.goto_my)
	private TextView gotoMyText;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, so the back key both finishes this screen and navigates
		// up to its parent.
		NavUtils.navigateUpFromSameTask(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backImage.setOnClickListener(this);
		gotoMyText.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_back_my:
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.goto_my:
			NavUtils.navigateUpFromSameTask(this);
			break;
		}
	}

}
