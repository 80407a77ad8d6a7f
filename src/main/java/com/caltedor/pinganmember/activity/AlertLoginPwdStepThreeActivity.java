/*
 * Runs the recovery screen, which requests an SMS code for the cached account's mobile number.
 * Once the user has typed a non-empty code, it opens AlertLoginPwdStepTwoActivity with phone, code
 * and isUpdate=false as extras. The code request, its callback and the 60-second countdown follow
 * the same pattern as the first step, except that no loading dialog surrounds the code request.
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

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.VerificationCodeBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.UIHandler;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * Recovery variant of the flow. It asks only for the SMS code and passes the phone and code on to
 * AlertLoginPwdStepTwoActivity. The code is not checked with the server on this screen; step two
 * sends it with the new password.
 */
public class AlertLoginPwdStepThreeActivity extends BaseActivity {
	
	private EditText verifyCodeEdit;
	private TextView nextButton;
	private TextView getCodeButton;
	/**
	 * Read from the cache in initScreenSize. Both listeners dereference it, so a cached login must
	 * exist when this screen opens.
	 */
	private LoginBean loginBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alertloginpwd_stepthree);
		initScreenSize();
	}
	
	private void initScreenSize() {
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "找回登录密码"));
		loginBean = CacheManager.userCache.get(currentActivity);
		verifyCodeEdit = (EditText) findViewById(R.id.edittext1);
		getCodeButton = (TextView) findViewById(R.id.btn1);
		nextButton = (TextView) findViewById(R.id.btn2);
		getCodeButton.setOnClickListener(getCodeListener);
		nextButton.setOnClickListener(nextListener);
	}
	
	/**
	 * 点击获取验证码的监听
	 */
	private View.OnClickListener getCodeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// No loading dialog is shown and no device_os is sent, so getCodeCallback.onFinished
			// has nothing to close and is left empty.
			HashMap<String, String> params = new HashMap<String, String>();
			String mobile = loginBean.getBuyermsg().getMobile();
			params.put("mobileno", encryptText(mobile));
			params.put("type", "3");
			HttpRequestUtil.doGet(currentActivity, ApiUrls.SEND_VERIFY_CODE, params, getCodeCallback);
		}
	};
	

	/**
	 * 点击下一步的监听，校验验证码后进入设置新密码页面
	 */
	private View.OnClickListener nextListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			String code = verifyCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.makeText(currentActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The extras carry the cached mobile number and the trimmed code. Step two adds the
			// "code" extra to its change request as verifyId.
			Intent intent = new Intent(currentActivity,AlertLoginPwdStepTwoActivity.class);
			intent.putExtra("phone", loginBean.getBuyermsg().getMobile());
			intent.putExtra("code", verifyCodeEdit.getText().toString().trim());
			intent.putExtra("isUpdate", false);
			startActivity(intent);

			UIHandler.post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	};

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
		}

		@Override
		public void onSuccess(VerificationCodeBean result) {
			// A failed status shows only the fixed message. Unlike step one, the server's infor
			// text is not included.
			if (result.isStatus()) {
				getCodeButton.setEnabled(false);
				countDownTimer.start();
			} else {
				ToastUtil.makeText(currentActivity, "验证码获取失败，请重试",Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Same 60,000 ms countdown as step one: each 1,000 ms tick shows the whole seconds left
	 * (12,300 ms gives 12), and onFinish re-enables the button for a new request.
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

}
