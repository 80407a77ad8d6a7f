/*
 * Shows the merchant page. onCreate sets the layout, then builds the title bar, looks up the views
 * and hooks the button to open an app-market page for a fixed package. The private initScreenSize
 * here is separate from BaseActivity's, which super.onCreate has already run.
 */
package com.caltedor.pinganmember.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.LogCat;

public class BusinessActivity extends BaseActivity {
    private Button actionButton;
	private ImageView shopImage;
	private ScrollView scrollView;
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openAppMarket(BusinessActivity.this, "com.caltedor.administrator.safenessmember");
        }
    };
	public static void openAppMarket(Activity activity, String appPkg) {
		try {
			Uri uri = Uri.parse("market://details?id=" + appPkg);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			LogCat.i("uri---", uri);
			// NEW_TASK makes the market page start in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, "您没有安装应用市场", Toast.LENGTH_SHORT).show();
		}
	}
    /**
     * 初始化标题栏并取得当前页面中的控件
     */
    private void initScreenSize() {
        // Runs after setContentView, so the title bar and the views below are found in this page's
        // layout.
        new TitleBarView(currentActivity,
                TitleBarFactory.createTitleBar(currentActivity, "我是商家"));
        actionButton = (Button) findViewById(R.id.btn1);
		shopImage = (ImageView) findViewById(R.id.iv_shop);
		scrollView = (ScrollView) findViewById(R.id.sv);
		actionButton.setOnClickListener(buttonClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        initScreenSize();
    }
}
