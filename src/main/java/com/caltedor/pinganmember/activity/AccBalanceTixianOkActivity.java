/*
 * Offers three ways out of the screen: the back icon, the link text and the system back key. Each
 * of them calls NavUtils.navigateUpFromSameTask, which returns to the parent activity declared for
 * this one.
 */
package com.caltedor.pinganmember.activity;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltedor.pinganmember.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_acc_balance_tixian_ok)
public class AccBalanceTixianOkActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.goto_my_tixian)
	private TextView gotoMyTixianText;
	@ViewInject(R.id.activity_back_tixian)
	private ImageView backButton;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// navigateUpFromSameTask runs after the default back handling has finished.
		NavUtils.navigateUpFromSameTask(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		backButton.setOnClickListener(this);
		gotoMyTixianText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Both registered ids lead to the same up-navigation, so the screen behaves the same
		// whichever one is tapped. Any other id does nothing.
		switch (v.getId()) {
		case R.id.activity_back_tixian:
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.goto_my_tixian:
			NavUtils.navigateUpFromSameTask(this);
			break;
		}
	}
}
