/*
 * Shows the member's profile screen: nickname, masked phone, sex icon, round avatar and wallet
 * counts, plus links to account, wallet, help and business screens. initViews reads the cached
 * LoginBean, binds every view and registers four broadcast receivers, which onDestroy unregisters.
 * loadPurse then fetches wallet figures through MyWalletCallback into fields that
 * refreshBalanceTexts draws. Picking an avatar goes through the storage and camera permission
 * check, SelectPicPopupWindow and onActivityResult, and the upload result replaces the cached
 * user. Logout stops push, broadcasts ACTION_LOGOUT, clears the user cache and opens
 * LoginActivity.
 */
package com.caltedor.pinganmember.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.MyWalletBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.config.AppConfig;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.SharedPreferenceUtil;
import com.caltedor.pinganmember.utils.ThreadPool;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.io.File;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MineActivity extends BaseActivity implements OnClickListener {
	/**
	 * User read from CacheManager in initViews; onActivityResult takes the token and customer id
	 * for the avatar upload from it.
	 */
	private LoginBean currentUser;
	private String mobile, token, buyerCustId, sex;
	private RelativeLayout userInfoLayout, walletLayout, securityLayout,
			collectionLayout, feedbackLayout, helpLayout, aboutLayout,
			recommendLayout, businessLayout;
	private LinearLayout balanceLayout, memberCardLayout, bankCardLayout,
			redPacketLayout;
	private TextView hbCountText, balanceText, cardCountText, bankCountText,
			logoutButton, cancelButton, confirmButton, userNameText,
			phoneText;
	private ImageView avatarImage,sexImage;
	private ImageOptions avatarOptions;
	private ToggleButton pushSwitch;
	/**
	 * Reused for every wallet request; put replaces the token and buyerCustId values on each call.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();
	private Dialog noPayPwdDialog;
	/**
	 * Wallet figures stored by MyWalletCallback.onSuccess and drawn by refreshBalanceTexts.
	 */
	private BigDecimal acctBal;
	private String hbCount, cardCount, bankCount;
	private AlertDialog logoutDialog;
	private View logoutDialogView;
	/**
	 * Handles the multipart avatar upload started in onActivityResult; onFinished closes the
	 * loading dialog on both success and error.
	 */
	private org.xutils.common.Callback.CommonCallback<LoginBean> uploadCallback = new CommonCallback<LoginBean>() {
		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable ex, boolean arg1) {
			if (ex instanceof ConnectException)
				ToastUtil.makeText(currentActivity, "",
						Toast.LENGTH_SHORT).show();
			else if (ex instanceof SocketTimeoutException)
				ToastUtil.makeText(currentActivity,
						"\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT)
						.show();
			else
				ToastUtil.makeText(currentActivity, "",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(LoginBean result) {
			// On success the server's LoginBean becomes the cached user, and the new image path is
			// also stored under "avatar" in shared preferences.
			if (result.isStatus()) {
				SharedPreferenceUtil.getSharedPreferenceUtil(currentActivity)
						.setInfoToShared(
								"avatar",
								result.getBuyermsg().getImage1());
				CacheManager.userCache.set(currentActivity, result);
				// The avatar URL is the base URL with "app-hyb-buyer-server" removed, followed by
				// the image path the server returned.
				x.image()
						.bind(avatarImage,
								AppConfig.getBaseUrl().replace(
										"app-hyb-buyer-server", "")
										+ result.getBuyermsg().getImage1(),
								avatarOptions);
				LogCat.i("",
						AppConfig.getBaseUrl().replace("app-hyb-buyer-server", "")
								+ result.getBuyermsg().getImage1());
				ToastUtil.makeText(currentActivity,
						"", Toast.LENGTH_SHORT)
						.show();

			} else
				ToastUtil.makeText(currentActivity, "",
						Toast.LENGTH_SHORT).show();
		}

	};
	/**
	 * Confirm action of the logout dialog. Push is stopped only if it is still running, and the
	 * "isStopJpush" flag is recorded just in that case. ACTION_LOGOUT is broadcast before
	 * LoginActivity starts, and the user cache is cleared only after the login screen has been
	 * started.
	 */
	private OnClickListener logoutConfirmListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			logoutDialog.dismiss();
			if (!JPushInterface.isPushStopped(currentActivity)) {
				JPushInterface.stopPush(currentActivity);
				SharedPreferenceUtil.getSharedPreferenceUtil(currentActivity)
						.setInfoToShared("isStopJpush", true);
			}
			MineActivity.this.sendBroadcast(new Intent("ACTION_LOGOUT"));
			Intent intent = new Intent(currentActivity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			CacheManager.userCache.set(currentActivity, null);
			MineActivity.this.finish();
		}
	};
	/**
	 * Registered for "BACK_TO_CARDBAG". This activity also sends that action when the member-card
	 * entry is tapped, so this receiver fires then as well.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// finish() is passed to ThreadPool.threadBackgroundPool instead of being called
			// directly inside onReceive.
			ThreadPool.threadBackgroundPool(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	};
	/**
	 * Registered for "REFRESH"; it reloads the wallet figures by running loadPurse again.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if ("REFRESH".equals(intent.getAction())) {
				loadPurse();
			}
		}
	};
	/**
	 * Registered for "MY_FINISH" and closes this screen the same way closeReceiver does.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ThreadPool.threadBackgroundPool(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});

		}
	};
	/**
	 * On "ALERT_USERINFO" it reloads the cached user and redraws the name, sex icon, masked phone
	 * and avatar the way initViews first drew them.
	 */
	private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LoginBean loginBean = CacheManager.userCache.get(context);
			mobile = loginBean.getBuyermsg().getMobile().trim();
			//判断性别展示
			switch(loginBean.getBuyermsg().getSex()){
			case "0":
				sexImage.setImageResource(R.drawable.man);
				break;
			case "1":
				sexImage.setImageResource(R.drawable.women);
				break;
				default:
					sex = "";
					sexImage.setVisibility(View.GONE);
					break;
			}
			userNameText.setText(loginBean.getBuyermsg().getNikename()+ " ");
			// Requires a number of at least seven characters. For example "13812345678" is shown
			// as "138****5678".
			phoneText.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));
			x.image().bind(avatarImage,
					AppConfig.getBaseUrl().replace("app-hyb-buyer-server", "")
							+ loginBean.getBuyermsg().getImage1(),
					avatarOptions);
		}
	};
	
	

	/**
	* @Title: initScreenSize 
	* @Description: 显示未设置支付密码的提示对话框
	 */
	private void initScreenSize() {
		// The custom layout is set after show(), so it replaces the AlertDialog's default content;
		// btn1 and imageview1 are looked up in that layout.
		noPayPwdDialog = new AlertDialog.Builder(currentActivity).create();
		noPayPwdDialog.show();
		noPayPwdDialog.setContentView(R.layout.dialog_nopaypwdtips);
		noPayPwdDialog.findViewById(R.id.btn1).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens SetSecurityQuestionActivity with the cached mobile number and
						// isFromCardBag=true, and closes the tip first.
						Intent intent = new Intent(currentActivity,
								SetSecurityQuestionActivity.class);
						intent.putExtra(
								"phone",
								CacheManager.userCache.get(currentActivity)
										.getBuyermsg().getMobile());
						intent.putExtra("isFromCardBag", true);
						noPayPwdDialog.dismiss();
						startActivity(intent);
					}
				});
		noPayPwdDialog.findViewById(R.id.imageview1).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						noPayPwdDialog.dismiss();
					}
				});
	}

	/** 
	* @Title: initViews 
	* @Description: 初始化界面
	*/
	private void initViews() {
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(
				currentActivity, ""));
		// 初始化变量
		currentUser = CacheManager.userCache.get(currentActivity);
		// The phone number is trimmed before being masked below, so spaces around it do not shift
		// the substring positions.
		mobile = currentUser.getBuyermsg().getMobile().trim();
		// Circular, cropped avatar; the default avatar drawable shows while the image loads and
		// when loading fails.
		avatarOptions = new ImageOptions.Builder().setCircular(true)
				.setCrop(true).setLoadingDrawableId(R.drawable.avatar)
				.setFailureDrawableId(R.drawable.avatar).build();
		// 初始化view
		userInfoLayout = (RelativeLayout) findViewById(R.id.layout1);
		walletLayout = (RelativeLayout) findViewById(R.id.layout2);
		securityLayout = (RelativeLayout) findViewById(R.id.layout3);
		collectionLayout = (RelativeLayout) findViewById(R.id.layout4);
		feedbackLayout = (RelativeLayout) findViewById(R.id.layout6);
		helpLayout = (RelativeLayout) findViewById(R.id.layout7);
		aboutLayout = (RelativeLayout) findViewById(R.id.layout8);
		recommendLayout = (RelativeLayout) findViewById(R.id.layout9);
		balanceLayout = (LinearLayout) findViewById(R.id.LL_accb);
		memberCardLayout = (LinearLayout) findViewById(R.id.LL_huiyuanka);
		bankCardLayout = (LinearLayout) findViewById(R.id.LL_yinhangka);
		redPacketLayout = (LinearLayout) findViewById(R.id.LL_hongbao);
		logoutButton = (TextView) findViewById(R.id.btn1);
		userNameText = (TextView) findViewById(R.id.userName);
		phoneText = (TextView) findViewById(R.id.userPhoneNum);
		avatarImage = (ImageView) findViewById(R.id.userImage);
		pushSwitch = (ToggleButton) findViewById(R.id.swich_tb);
		businessLayout = (RelativeLayout) findViewById(R.id.myBusiness);
		balanceText = (TextView) findViewById(R.id.activity_mine_accb);
		cardCountText = (TextView) findViewById(R.id.activity_mine_CardCount);
		bankCountText = (TextView) findViewById(R.id.activity_mine_BankCount);
		hbCountText = (TextView) findViewById(R.id.activity_main_HbCount);
		sexImage = (ImageView) findViewById(R.id.sex_ivv);
		// 设置点击监听
		userInfoLayout.setOnClickListener(this);
		walletLayout.setOnClickListener(this);
		securityLayout.setOnClickListener(this);
		collectionLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		businessLayout.setOnClickListener(this);
		balanceLayout.setOnClickListener(this);
		memberCardLayout.setOnClickListener(this);
		bankCardLayout.setOnClickListener(this);
		redPacketLayout.setOnClickListener(this);
		//设置性别头显示，如果性别数据有则显示，不是0或1或者为空则设置为不显示
		switch(currentUser.getBuyermsg().getSex()){
		case "0":
			sexImage.setImageResource(R.drawable.man);
			break;
		case "1":
			sexImage.setImageResource(R.drawable.women);
			break;
		default:
			sex = "";
			sexImage.setVisibility(View.GONE);
			break;
		}
		// 设置数据
		userNameText.setText(currentUser.getBuyermsg().getNikename()+ " ");
		phoneText.setText(mobile.substring(0, 3) + "****"
				+ mobile.substring(7, mobile.length()));
		x.image()
				.bind(avatarImage,
						AppConfig.getBaseUrl().replace("app-hyb-buyer-server", "")
								+ currentUser.getBuyermsg().getImage1(),
						avatarOptions);
		// 注册广播
		registerReceiver(finishReceiver, new IntentFilter(
				"MY_FINISH"));
		registerReceiver(closeReceiver, new IntentFilter(
				"BACK_TO_CARDBAG"));
		registerReceiver(userInfoReceiver, new IntentFilter(
				"ALERT_USERINFO"));
		registerReceiver(refreshReceiver, new IntentFilter(
				"REFRESH"));
		// 设置开关监听
		pushSwitch.setOnCheckedChangeListener(new PushSwitchListener());
		// 初始化推送开关
		initPushSwitch();
	}

	/**
	 * A checked switch means push is stopped. If push is already stopped, setChecked(true) calls
	 * stopPush again through the listener.
	 */
	private void initPushSwitch() {
		if (JPushInterface.isPushStopped(currentActivity))
			pushSwitch.setChecked(true);
		else
			pushSwitch.setChecked(false);
	}

	/**
	 * Checked stops push and unchecked resumes it, both through the application context.
	 */
	public class PushSwitchListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked)
				JPushInterface.stopPush(getApplicationContext());
			else
				JPushInterface.resumePush(getApplicationContext());
		}
	}

	private void showLogoutDialog() {
		// The dialog and its view are built once and reused on later taps; only the first call
		// wires the confirm and cancel buttons.
		if (logoutDialog == null || logoutDialogView == null) {
			logoutDialogView = View.inflate(currentActivity,
					R.layout.dialog_logout, null);
			confirmButton = (TextView) logoutDialogView.findViewById(R.id.btn1);
			cancelButton = (TextView) logoutDialogView.findViewById(R.id.btn2);
			logoutDialog = new AlertDialog.Builder(currentActivity).create();
			confirmButton.setOnClickListener(logoutConfirmListener);
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					logoutDialog.dismiss();
				}
			});
		}
		logoutDialog.show();
		// The content view is set after show(), as in initScreenSize, so the custom logout layout
		// replaces the default dialog body.
		logoutDialog.setContentView(logoutDialogView);
	}

	/**
	 * Opens a cancellable loading dialog, then requests purse info with the encrypted token and
	 * the buyer customer id from the current cache. MyWalletCallback.onFinished closes the dialog.
	 */
	private void loadPurse() {
		showLoadingDialog(true, true);
		token = encryptText(CacheManager.userCache
				.get(currentActivity).getToken());
		buyerCustId = CacheManager.userCache.get(currentActivity)
				.getBuyermsg().getBuyerCustId();
		requestParams.put("token", token);
		requestParams.put("buyerCustId", buyerCustId);
		HttpRequestUtil.doGet(currentActivity, ApiUrls.PURSE_INFO, requestParams,
				new MyWalletCallback<String>());
	}

	/**
	 * Receives the purse request result. It toasts on failure and, when the status is true, stores
	 * the four purse values and redraws them.
	 */
	private class MyWalletCallback<T> implements CommonCallback<MyWalletBean> {
		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable ex, boolean arg1) {
			if (ex instanceof ConnectException)
				ToastUtil.makeText(currentActivity, "",
						Toast.LENGTH_SHORT).show();
			else if (ex instanceof SocketTimeoutException)
				ToastUtil.makeText(currentActivity,
						"\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT)
						.show();
			else
				ToastUtil.makeText(currentActivity, "",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(MyWalletBean result) {
			if (result.isStatus()) {
				acctBal = result.getPurse().getAcctBal();
				cardCount = result.getPurse().getCardCount();
				bankCount = result.getPurse().getBankCount();
				hbCount = result.getPurse().getHbCount();
				refreshBalanceTexts();
			} else {
				ToastUtil.makeText(MineActivity.this, "",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void refreshBalanceTexts() {
		// The balance is shown through string concatenation, so a BigDecimal of 12.50 shows as
		// "12.50" and a null balance shows as "null".
		balanceText.setText(acctBal + "");
		cardCountText.setText(cardCount);
		bankCountText.setText(bankCount);
		hbCountText.setText(hbCount);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result carrying data starts an upload. The file path comes from the "avatarPath"
		// extra and is sent as "image1" with the token and "buyercustid".
		if (requestCode == 1 && data != null) {
			showLoadingDialog(true, false);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("token", encryptText(currentUser.getToken()));
			map.put("buyercustid", currentUser.getBuyermsg()
					.getBuyerCustId());
			map.put("image1",
					new File(data.getStringExtra("avatarPath")));
			HttpRequestUtil.doMultipartPost(currentActivity, ApiUrls.UPLOAD_AVATAR, map,
					uploadCallback);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			showLogoutDialog();
			break;
		case R.id.layout1:
			startActivity(new Intent(currentActivity, UserInfoActivity.class));
			break;
		case R.id.layout2:
			startActivity(new Intent(currentActivity, MyWalletActivity.class));
			break;
		case R.id.layout3:
			// A cached paypwstate of "1" shows the pay-password tip dialog instead of opening
			// AccountSecurityActivity; the phone text on the header behaves the same way.
			if ("1".equals(CacheManager.userCache
					.get(currentActivity).getPaypwstate())) {
				initScreenSize();
			} else {
				startActivity(new Intent(currentActivity,
						AccountSecurityActivity.class));
			}
			break;
		case R.id.layout4:
			startActivity(new Intent(currentActivity,
					MyCollectionActivity.class));
			break;
		case R.id.layout6:
			startActivity(new Intent(currentActivity, ProblemFeedActivity.class));
			break;
		case R.id.layout7:
			Intent intentt = new Intent(currentActivity, WebActivity.class);
			intentt.putExtra("title", "");
			intentt.putExtra("pageUrl", ApiUrls.HELP_PAGE);
			startActivity(intentt);
			break;
		case R.id.layout8:
			startActivity(new Intent(currentActivity, AboutUsActivity.class));
			break;
		case R.id.layout9:
			startActivity(new Intent(currentActivity,
					RecommendManActivity.class));
			break;
		case R.id.userImage:
			// From API 23 the picker opens only if read storage, write storage and camera are all
			// granted. Otherwise the three permissions are requested with code 1 and
			// onRequestPermissionsResult continues the flow.
			if (Build.VERSION.SDK_INT >= 23) {
				if (ContextCompat.checkSelfPermission(currentActivity,
						Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat
								.checkSelfPermission(currentActivity,
										Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(currentActivity,
								Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					startActivityForResult(new Intent(currentActivity,
							SelectPicPopupWindow.class), 1);
				} else {
					ActivityCompat.requestPermissions(currentActivity,
							new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.CAMERA }, 1);
				}
			} else {
				startActivityForResult(new Intent(currentActivity,
						SelectPicPopupWindow.class), 1);
			}
			break;
		case R.id.userPhoneNum:
			if ("1".equals(CacheManager.userCache
					.get(currentActivity).getPaypwstate())) {
				initScreenSize();
			} else {
				startActivity(new Intent(currentActivity,
						AccountSecurityActivity.class));
			}
			break;
		case R.id.LL_accb:
			Intent accbint = new Intent();
			accbint.setClass(this, AcctBalanceActivity.class);
			// Started with request code 1, the same code onActivityResult checks before uploading
			// an avatar.
			startActivityForResult(accbint, 1);
			break;
		case R.id.LL_huiyuanka:
			// Broadcasts "BACK_TO_CARDBAG" to whichever screens listen for it, including this one,
			// and then finishes.
			this.sendBroadcast(new Intent("BACK_TO_CARDBAG"));
			finish();
			break;
		case R.id.LL_yinhangka:
			Intent bankint = new Intent();
			bankint.setClass(this, MyBankActivity.class);
			startActivity(bankint);
			break;
		case R.id.LL_hongbao:
			Intent luckinit = new Intent();
			luckinit.setClass(this, MyNewLuckBagActivity.class);
			startActivity(luckinit);
			break;
		case R.id.myBusiness:
			startActivity(new Intent(currentActivity, BusinessActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views, and initViews must run
		// before loadPurse so the text views exist when the result arrives.
		setContentView(R.layout.activity_mine);
		initViews();
		loadPurse();
	}

	@Override
	protected void onDestroy() {
		// Unregisters exactly the four receivers that initViews registered.
		unregisterReceiver(closeReceiver);
		unregisterReceiver(userInfoReceiver);
		unregisterReceiver(finishReceiver);
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1:
			// The picker opens only when all three requested permissions come back granted. A
			// shorter result array, such as an empty one, falls through to the toast.
			if (grantResults.length == 3
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED
					&& grantResults[2] == PackageManager.PERMISSION_GRANTED)
				startActivityForResult(new Intent(currentActivity,
						SelectPicPopupWindow.class), 1);
			else
				ToastUtil.makeText(currentActivity, "\u8bf7\u524d\u5f80\u6743\u9650\u7ba1\u7406\u5f00\u542f\u76f8\u5173\u6743\u9650",
						Toast.LENGTH_SHORT).show();
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}

	}
}
