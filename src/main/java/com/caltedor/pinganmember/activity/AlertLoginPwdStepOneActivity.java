/*
 * Runs the first step of changing the login password, where the user types the current password
 * into a secure CEditText and an SMS code sent to the cached account's mobile number. Submitting
 * chains two requests: a server-time request, then a password check whose loginPassword is read
 * from the secure field using that time. A passing check opens AlertLoginPwdStepTwoActivity and
 * closes this screen. The LoginBean read from the cache supplies both the mobile number and the
 * token. A 60-second CountDownTimer keeps the code button disabled after each code is sent.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cloudcore.iprotect.plugin.CEditText;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.VerificationCodeBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.ToastUtil;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

public class AlertLoginPwdStepOneActivity extends BaseActivity {

		private CEditText oldPasswordEdit;
		private EditText verifyCodeEdit;
		private TextView nextButton;
		private TextView getCodeButton;
		private TextView forgotPasswordView;
		/**
		 * Read once in initScreenSize. getCodeListener and verifyCallback dereference it without a
		 * check, so a cached login must exist when this screen opens.
		 */
		private LoginBean loginBean;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_alertloginpwd_stepone);
			initScreenSize();
		}
		
		/**
		 * Runs from onCreate after setContentView, so the lookups resolve in that layout. The
		 * listener fields attached here are already set, because field initialisers run when the
		 * activity is constructed.
		 */
		private void initScreenSize() {
			new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "修改登录密码"));
			loginBean = CacheManager.userCache.get(currentActivity);
			oldPasswordEdit = (CEditText) findViewById(R.id.edittext1);
			verifyCodeEdit = (EditText) findViewById(R.id.edittext2);
			getCodeButton = (TextView) findViewById(R.id.btn1);
			nextButton = (TextView) findViewById(R.id.btn2);
			forgotPasswordView = (TextView) findViewById(R.id.textview1);

			initSecureEditText(oldPasswordEdit, "oldPasswordET");
			getCodeButton.setOnClickListener(getCodeListener);
			nextButton.setOnClickListener(nextListener);
			forgotPasswordView.setOnClickListener(forgotPasswordListener);
		}
		
		/**
		 * 点击获取验证码的监听
		 */
		private View.OnClickListener getCodeListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoadingDialog(true, false);
				
				HashMap<String, String> params = new HashMap<String, String>();
				String mobile = loginBean.getBuyermsg().getMobile();
				// The mobile number goes through encryptText, and the type value "3" is the same
				// one the recovery screen sends.
				params.put("mobileno", encryptText(mobile));
				params.put("device_os", "Android");
				params.put("type", "3");
				HttpRequestUtil.doGet(currentActivity, ApiUrls.SEND_VERIFY_CODE, params, getCodeCallback);
			}
		};
		

		/**
		 * 点击下一步的监听，校验输入后请求服务器时间以进入下一步
		 */
		private View.OnClickListener nextListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// These trimmed texts are only tested for emptiness. The password actually sent is
				// read later with getValue, and verifyCallback reads the code from the field
				// again.
				String oldPwd = oldPasswordEdit.getText().toString().trim();
				String code = verifyCodeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(oldPwd)) {
					ToastUtil.makeText(currentActivity, "请输入原密码", Toast.LENGTH_SHORT).show();;
					return;
				}
				if (TextUtils.isEmpty(code)) {
					ToastUtil.makeText(currentActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				requestServerTime();
			}
		};

		/**
		 * The loading dialog opened here spans both requests. verifyCallback hides it only on
		 * cancel, error or a failed status; on success, stepTwoCallback.onFinished hides it after
		 * the password check.
		 */
		private void requestServerTime() {
			showLoadingDialog(true, false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("device_os", "Android");
			HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_SERVER_TIME, params, verifyCallback);
		}

		/**
		 * 验证码请求成功的回调, 开始倒计时
		 */
		private CommonCallback<VerificationCodeBean> getCodeCallback = new CommonCallback<VerificationCodeBean>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (ex instanceof ConnectException) {
					ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",Toast.LENGTH_SHORT).show();
				}
				else if (ex instanceof SocketTimeoutException) {
					ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",Toast.LENGTH_SHORT).show();
				}
				else
				{
					ToastUtil.makeText(currentActivity, "验证码获取失败，请重试",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinished() {
				showLoadingDialog(false, false);
			}

			@Override
			public void onSuccess(VerificationCodeBean result) {
				// The button stays disabled until the countdown's onFinish. A failed status
				// appends the server's infor text to the message.
				if (result.isStatus()) {
					getCodeButton.setEnabled(false);
					countDownTimer.start();
				} else {
					ToastUtil.makeText(currentActivity, "验证码获取失败，请重试"+result.getInfor(),Toast.LENGTH_SHORT).show();
				}
			}
		};

		/**
		 * Counts 60,000 ms in 1,000 ms ticks, and onTick truncates to whole seconds, so 45,800 ms
		 * left shows as 45. onFinish re-enables the button and restores its label.
		 */
		private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				getCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				getCodeButton.setEnabled(true);
				getCodeButton.setText("获取验证码");
			}
		};

		private CommonCallback<RegisterBean> verifyCallback = new CommonCallback<RegisterBean>() {

			@Override
			public void onCancelled(CancelledException cex) {
				showLoadingDialog(false, false);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showLoadingDialog(false, false);
				if (ex instanceof ConnectException) {
					ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
				} else if (ex instanceof SocketTimeoutException) {
					ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
				} else {
					ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(RegisterBean result) {
				if (result.isStatus()) {
					String serverTime = result.getServer_time();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("token", encryptText(loginBean.getToken()));
					// The password value is derived from the server time just returned, so each
					// submit first needs a fresh time. The code is sent as plain trimmed text
					// under verifyId.
					params.put("loginPassword", oldPasswordEdit.getValue(serverTime));
					params.put("verifyId", verifyCodeEdit.getText().toString().trim());
					HttpRequestUtil.doGet(currentActivity, ApiUrls.CHECK_LOGIN_PASSWORD, params, stepTwoCallback);
				} else {
					showLoadingDialog(false, false);
					ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		};

		private CommonCallback<RegisterBean> stepTwoCallback = new CommonCallback<RegisterBean>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (ex instanceof ConnectException) {
					ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
				} else if (ex instanceof SocketTimeoutException) {
					ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
				} else {
					ToastUtil.makeText(currentActivity, "验证码获取失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinished() {
				showLoadingDialog(false, false);
			}

			@Override
			public void onSuccess(RegisterBean result) {
				// The step-two screen is opened without extras, so it sends no verifyId. Finishing
				// here keeps back navigation from returning to this step. A failed check shows the
				// server's infor text instead.
				if (result.isStatus()) {
					Intent intent = new Intent(currentActivity, AlertLoginPwdStepTwoActivity.class);
					startActivity(intent);
					finish();
				} else {
					LogCat.i("test---", result.getInfor());
					ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		private View.OnClickListener forgotPasswordListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves the change flow for FindPasswordActivity and closes this screen.
				startActivity(new Intent(currentActivity, FindPasswordActivity.class));
				finish();
			}
		};
	}
