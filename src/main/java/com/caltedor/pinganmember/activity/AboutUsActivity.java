/*
 * Shows the about screen. xUtils injects the layout and the three views. onCreate then looks up
 * the installed version name of this app's package and puts it in the version label. It also sets
 * a fixed title and makes the back icon act like the system back key.
 */
package com.caltedor.pinganmember.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltedor.pinganmember.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

	@ViewInject(R.id.about_version)
	private TextView versionText;
	@ViewInject(R.id.activity_back)
	private ImageView backButton;
	@ViewInject(R.id.activity_title)
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PackageManager pm = getPackageManager();

		// If the package lookup fails, only the stack trace is printed and the version label keeps
		// its layout text. The title and back button are still set up below.
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);

			String version = pi.versionName;

			versionText.setText("当前版本：" + version);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		titleText.setText("关于我们");
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}
}
