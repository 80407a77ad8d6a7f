/*
 * Lets a logged-in user replace the account's phone number in two network steps. Tapping the code
 * button validates the typed number and asks the server whether it is still unused through
 * accountCheckCallback. Only then does it request an SMS code through sendCodeCallback, which
 * locks that button behind a 60-second countdown. Tapping submit validates again and posts the new
 * number, the code and the cached token. changePhoneCallback then sends three broadcasts, clears
 * the cached user, stores the new number and moves to AlertPhoneOkActivity. loginBean is read once
 * in initScreenSize and must be set before submit is tapped.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.VerificationCodeBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.SharedPreferenceUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

/** 
* @ClassName: AlertPhoneActivity 
* @Description: 修改手机号码界面
 */
public class AlertPhoneActivity extends BaseActivity {

	private TextView getCodeButton;
	private TextView submitButton;
	private EditText phoneEditText;
	private EditText codeEditText;
	/**
	 * Cached login data taken from CacheManager in initScreenSize; only its token is used here,
	 * encrypted, in the change request.
	 */
	private LoginBean loginBean;

	/**
	 * 获取验证码按钮的倒计时
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 58,999 ms left shows as 58; with a 1000 ms interval
			// the label counts down roughly once per second from 59.
			getCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");

		}

		@Override
		public void onFinish() {
			// This is the only place the button is enabled again after sendCodeCallback disabled
			// it, and the original label is restored here.
			getCodeButton.setEnabled(true);
			getCodeButton.setText("获取验证码");

		}
	};
	private OnClickListener getCodeClickListener = new OnClickListener() {
		public void onClick(View v) {
			// 值校验
			if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
				ToastUtil.makeText(currentActivity, "请输入手机号", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Accepts exactly 11 digits whose first is 1 and second is 3 to 9: 13812345678 passes,
			// while 12812345678 and 1381234567 fail. The text is trimmed first, so surrounding
			// spaces do not matter.
			if (!(phoneEditText.getText().toString().trim().matches("[1][3-9]\\d{9}"))) {
				ToastUtil.makeText(currentActivity, "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The dialog stays up for the account check and is closed in
			// accountCheckCallback.onFinished.
			showLoadingDialog(true, false);
			HashMap<String, String> map = new HashMap<String, String>();
			// Only the encrypted form of the trimmed number goes into the query map.
			map.put("mobileno", encryptText(phoneEditText.getText().toString()
					.trim()));
			HttpRequestUtil.doGet(currentActivity, ApiUrls.CHECK_ACCOUNT_URL, map,
					accountCheckCallback);
		}
	};
	/**
	 * 检查账号是否存在的callback，调用发送验证码接口
	 */
	private CommonCallback<RegisterBean> accountCheckCallback = new CommonCallback<RegisterBean>(){

		@Override
		public void onCancelled(CancelledException arg0) {
			
		}

		@Override
		public void onError(Throwable e, boolean arg1) {
			if (e instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else if (e instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "验证码获取失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			// Runs after onSuccess or onError, so the dialog closes even while the chained code
			// request is still pending; sendCodeCallback does not touch the dialog.
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(RegisterBean arg0) {
			// A true status means the number is not yet tied to an account, so the code request is
			// chained from here. A false status means it is taken, and no code is sent.
			if (arg0.isStatus()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobileno", encryptText(phoneEditText.getText().toString()
						.trim()));
				map.put("type", "3");// 短信类型
				HttpRequestUtil.doGet(currentActivity, ApiUrls.SEND_CODE_URL, map,
						sendCodeCallback);
			} else {
				ToastUtil.makeText(currentActivity, "账户已存在", Toast.LENGTH_SHORT)
						.show();
			}
		}
		
	};
	private OnClickListener submitClickListener = new OnClickListener() {
		public void onClick(View v) {
			// 值校验
			if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
				ToastUtil.makeText(currentActivity, "请输入手机号", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
				ToastUtil.makeText(currentActivity, "请输入验证码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The format check comes after both empty checks, so an empty code field is reported
			// before a malformed number.
			if (!(phoneEditText.getText().toString().trim().matches("[1][3-9]\\d{9}"))) {
				ToastUtil.makeText(currentActivity, "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			showLoadingDialog(true, false);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", encryptText(loginBean.getToken()));
			map.put("newMobile",
					encryptText(phoneEditText.getText().toString().trim()));
			// The code is sent trimmed but not encrypted, unlike the token and the new number.
			map.put("verifyId", codeEditText.getText().toString().trim());// 验证码
			HttpRequestUtil.doPost(currentActivity, ApiUrls.ALERT_PHONE_URL, map,
					changePhoneCallback);
		}
	};
	private CommonCallback<VerificationCodeBean> sendCodeCallback = new CommonCallback<VerificationCodeBean>() {

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			if (arg0 instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else if (arg0 instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "验证码获取失败，请重试",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onSuccess(VerificationCodeBean arg0) {

			if (arg0.isStatus()) {
				// The button stays disabled until countDownTimer.onFinish, which blocks repeat
				// requests for 60 seconds. On a failed status it stays enabled, so the user can
				// retry at once.
				getCodeButton.setEnabled(false);
				countDownTimer.start();
			} else {
				ToastUtil.makeText(currentActivity, "验证码获取失败，请重试",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onCancelled(CancelledException arg0) {

		}
	};
	/**
	 * 修改手机号接口的callback
	 */
	private CommonCallback<RegisterBean> changePhoneCallback = new CommonCallback<RegisterBean>() {

		@Override
		public void onSuccess(RegisterBean arg0) {
			// On success three broadcast actions are sent, the cached user is set to null, and the
			// new number is saved under the "phone" key before the confirmation screen opens and
			// this one finishes.
			if (arg0.isStatus()) {
				sendBroadcast(new Intent("ACTION_LOGOUT"));
				sendBroadcast(new Intent("MY_FINISH"));
				sendBroadcast(new Intent("BACK_TO_FINISH"));
				// 清除缓存
				CacheManager.userCache.set(currentActivity, null);
				SharedPreferenceUtil.getSharedPreferenceUtil(currentActivity)
						.setInfoToShared("phone",
								phoneEditText.getText().toString().trim());
				Intent intent = new Intent(currentActivity,
						AlertPhoneOkActivity.class);
				startActivity(intent);
				finish();
			} else {
				// A refused change is reported with the server's own getInfor text.
				ToastUtil
						.makeText(currentActivity, arg0.getInfor(),
								Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {

			if (arg0 instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else if (arg0 instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "修改失败，请重试",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}

		@Override
		public void onCancelled(CancelledException arg0) {

		}
	};
	/**
	 * 初始化控件
	 */
	private void initScreenSize() {
		// 标题栏内容
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(
				currentActivity,  "修改手机号码"));
		loginBean = CacheManager.userCache.get(currentActivity);

		phoneEditText = (EditText) findViewById(R.id.edittext1);
		codeEditText = (EditText) findViewById(R.id.edittext2);
		getCodeButton = (TextView) findViewById(R.id.btn1);
		submitButton = (TextView) findViewById(R.id.btn2);

		getCodeButton.setOnClickListener(getCodeClickListener);
		submitButton.setOnClickListener(submitClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alertphone);

		// Must come after setContentView, because initScreenSize looks up the views by id in that
		// layout.
		initScreenSize();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from updating getCodeButton once the screen is
		// gone.
		countDownTimer.cancel();
		super.onDestroy();
	}

}
