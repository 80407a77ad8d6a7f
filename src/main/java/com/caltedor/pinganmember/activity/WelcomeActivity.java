/*
 * Launch screen with two paths. On first run it shows swipeable guide pages; otherwise it shows a
 * splash image and, after two seconds, runs an upgrade check before opening MainActivity. The
 * first-run flag lives in the Pingan preferences and is cleared only by the enter button on the
 * last guide page. Separately, each resume posts a delayed task that asks for phone-state
 * permission at most once per instance and stores an encrypted identifier under deviceID. Page
 * start and end are reported through TCAgent.
 */
package com.caltedor.pinganmember.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.WelcomeGuidePagerAdapter;
import com.caltedor.pinganmember.app.MyApplication;
import com.caltedor.pinganmember.utils.SharedPreferenceUtil;
import com.caltedor.pinganmember.utils.UIHandler;
import com.caltedor.pinganmember.utils.UpdateUtils;
import com.b.a.a.device.DeviceIds;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 
 * WelcomeActivity 欢迎页
 * 
 */
@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {

	@ViewInject(R.id.welcome_viewPager)
	private ViewPager viewPager;
	@ViewInject(R.id.welcome_container)
	private LinearLayout dotContainer;
	@ViewInject(R.id.welcome_image)
	private ImageView splashImage;
	private ImageView selectedDot;
	private WelcomeGuidePagerAdapter guideAdapter;
	private List<ImageView> dotViews;
	private LinearLayout.LayoutParams dotLayoutParams;
	private AlphaAnimation fadeAnimation;
	private TextView gotoButton;

	/**
	 * Overwritten from preferences in onCreate before setupGuidePages reads it. The default true
	 * also applies when the key has never been written.
	 */
	private boolean isFirstRun = true;
	/**
	 * One guide page and one indicator dot per entry; the last index decides when the enter button
	 * appears.
	 */
	private int[] guideImages = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };
	/**
	 * True means the enter button is currently hidden. The page listener flips it so the fade-in
	 * and fade-out each run only when the state actually changes.
	 */
	private boolean isGotoVisible = true;
	/**
	 * Lives only as long as this instance, so a recreated activity may ask again.
	 */
	private boolean phoneStateAsked;

	/**
	 * 用于延时操作
	 */
	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the cancel and new-version flags continue to MainActivity; any other flag
			// leaves this screen open.
			new UpdateUtils().checkUpgrade(WelcomeActivity.this, new UpdateUtils.UpdateCallBack() {
				@Override
				public void onCheck(int flag) {
					if (flag == UpdateUtils.FLAG_CANCEL || flag == UpdateUtils.FLAG_NEW_VERSION) {
						Intent intent = new Intent();
						// NEW_TASK is needed because the start goes through the application
						// context rather than the activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(WelcomeActivity.this, MainActivity.class);
						getApplicationContext().startActivity(intent);
						finish();
					}
				}
			});
		}
	};

	/**
	 * Runs only when phone-state permission is granted or not required. An empty or null device id
	 * falls back to a random UUID, so the value passed to encryption is never empty.
	 */
	private void initScreenSize() {
		String uuid = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (TextUtils.isEmpty(uuid)) { // 如果IMEI获取不到唯一标识采用UUID
			uuid = String.valueOf(UUID.randomUUID());
		}
		// 将唯一标识存入SP
		SharedPreferenceUtil.getSharedPreferenceUtil(currentActivity).setInfoToShared("deviceID", encryptText(uuid));
	}

	/**
	 * 初始化引导页
	 */
	private void setupGuidePages() {
		if (isFirstRun) {
			dotLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			dotLayoutParams.rightMargin = 15;
			viewPager.setVisibility(View.VISIBLE);
			dotContainer.setVisibility(View.VISIBLE);
			dotViews = new ArrayList<ImageView>();

			// The image value itself is unused; the loop only creates one dot per guide image.
			for (@SuppressWarnings("unused")
			int image : guideImages) {
				selectedDot = new ImageView(this);
				selectedDot.setLayoutParams(dotLayoutParams);
				selectedDot.setBackgroundResource(R.drawable.selector_gp_check);

				dotViews.add(selectedDot);
				dotContainer.addView(selectedDot);
			}

			// The first dot starts selected to match page 0. onPageSelected then moves the
			// selection by clearing the old dot before marking the new one.
			selectedDot = dotViews.get(0);
			selectedDot.setSelected(true);

			guideAdapter = new WelcomeGuidePagerAdapter(this, guideImages);
			viewPager.setAdapter(guideAdapter);
			guideAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(0);
			gotoButton = (TextView) findViewById(R.id.welcome_goto);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float offset, int offsetPixels) {
				}

				@Override
				public void onPageSelected(int index) {
					selectedDot.setSelected(false);
					selectedDot = (ImageView) dotViews.get(index);
					selectedDot.setSelected(true);

					fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
					fadeAnimation.setDuration(1000);
					fadeAnimation.setRepeatCount(0); // 动画重复次数
					// With three images, landing on index 2 fades the button in and attaches the
					// handler that clears isFirstRun. Moving to any other page fades it out again.
					if (index == (guideImages.length - 1) && isGotoVisible) {
						gotoButton.setVisibility(View.VISIBLE);
						gotoButton.setAnimation(fadeAnimation); // 为控件设置动画
						fadeAnimation.start(); // 开始动画
						gotoButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								SharedPreferences sp = getSharedPreferences("Pingan", MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								// 之后启动不再显示引导页
								editor.putBoolean("isFirstRun", false);
								// commit writes synchronously, so the flag is stored before this
								// screen finishes.
								editor.commit();
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(WelcomeActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						});
						isGotoVisible = false;
					}
					else {
						if(!isGotoVisible){
							fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
							fadeAnimation.setDuration(1000);
							fadeAnimation.setRepeatCount(0); // 动画重复次数
							gotoButton.setAnimation(fadeAnimation); // 为控件设置动画
							fadeAnimation.start(); // 开始动画
							gotoButton.setVisibility(View.GONE);
							isGotoVisible = true;
						}
						
					}
				}

			});
		} else {
			splashImage.setVisibility(View.VISIBLE);
			// The 2000 ms delay is the splash duration before the upgrade check in delayHandler
			// runs.
			delayHandler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow(false);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SharedPreferences preferences = getSharedPreferences("Pingan", MODE_PRIVATE);
		isFirstRun = preferences.getBoolean("isFirstRun", true);
		setupGuidePages();
		// 基本信息统计事件
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", "");
		map.put("", "");
		TCAgent.onEvent(this, ""+DeviceIds.getDeviceId2(currentActivity)+"", "PACommonInfo",map);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing message 1 means leaving during the splash delay skips the upgrade check, so it
		// never starts on a destroyed activity.
		delayHandler.removeMessages(1);
	}
	
	

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume for page-duration tracking.
		TCAgent.onPageEnd(this, "WelcomeActivity");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 1 is the phone-state request made from onResume.
		if (requestCode == 1) {
			// 判断所申请的读取手机状态权限是否已经开启
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 如果开启则重新使用IMEI作为用户的唯一标识
				initScreenSize();
			} else { // 如果不开启，采用UUID作为用户唯一标识
				// Each denial generates and stores a fresh UUID, replacing any earlier identifier.
				String uuid = String.valueOf(UUID.randomUUID());
				SharedPreferenceUtil.getSharedPreferenceUtil(currentActivity).setInfoToShared("deviceID", encryptText(uuid));
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(this, "WelcomeActivity");
		// Runs 700 ms after every resume. On API 23 and above it requests the permission when
		// missing; otherwise it stores the identifier immediately.
		UIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((MyApplication) getApplication()).getAes();
				if (Build.VERSION.SDK_INT >= 23) {
					if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
						// Asked once: closing the request's dialog resumes this screen, which posts this again.
						if (!phoneStateAsked) {
							phoneStateAsked = true;
							android.support.v4.app.ActivityCompat.requestPermissions(currentActivity, new String[] {Manifest.permission.READ_PHONE_STATE}, 1);
						}
					} else {
						initScreenSize();
					}
				} else {
					initScreenSize();
				}
			}
		}, 700);
	}

}
