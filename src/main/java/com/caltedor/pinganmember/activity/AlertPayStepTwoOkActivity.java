/*
 * Confirmation screen shown after the payment password changes. The back arrow, the link text and
 * the system back key all leave through NavUtils.navigateUpFromSameTask to this activity's parent.
 * backImage and gotoMyPayText are used right after super.onCreate, so they must already be
 * injected by then.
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

@ContentView(R.layout.activity_alert_pay_step_two_ok)
public class AlertPayStepTwoOkActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_back_pay)
    private ImageView backImage;
    @ViewInject(R.id.goto_my_pay)
    private TextView gotoMyPayText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backImage.setOnClickListener(this);
        gotoMyPayText.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, and then up-navigation to the parent follows.
        super.onBackPressed();
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids share one branch, and clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.goto_my_pay:
            case R.id.activity_back_pay:
                NavUtils.navigateUpFromSameTask(this);
                break;

        }
    }
}
