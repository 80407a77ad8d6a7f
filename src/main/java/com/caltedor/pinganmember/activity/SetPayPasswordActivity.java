/*
 * Collects a six-digit pay password twice and submits it with the security questions and answers
 * passed in by the previous screen. A submit click validates both entries locally, then
 * requestSetPayPassword fetches the server time. Only when that reply arrives are the password
 * values derived from it and posted. The second callback then either updates the cached user or
 * sends the user to LoginActivity. The loading dialog stays open across both requests and is
 * closed by whichever step ends the chain.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.FindPwdbean;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.view.PwdEditText;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

/** 
  * @ClassName: SetPayPasswordActivity 
  * @Description: 设置支付密码界面
  */
public class SetPayPasswordActivity extends BaseActivity {
	private PwdEditText payPasswordEdit, confirmPasswordEdit;
	private TextView submitButton;
	/**
	 * Filled once from the Intent extras in initScreenSize. SetSecurityQuestionActivity puts the
	 * answers in as uppercase MD5 strings, and they are posted unchanged.
	 */
	private String question1, answer1, question2, answer2, question3, answer3;
	private String phone;
	/**
	 * True when opened from the card bag path (extra isFromCardBag, default false). It decides
	 * what happens after a successful save.
	 */
	private boolean fromCardBag;

	private OnClickListener submitClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks run in order and stop at the first failure: empty first field, empty second
			// field, second field shorter than 6, then getMeasureValue mismatch. Only when all
			// pass is a request made.
			String payPassword = payPasswordEdit.getText().toString().trim();
			String confirmPassword = confirmPasswordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(payPassword)) {
				ToastUtil.makeText(currentActivity, "请输入支付密码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(confirmPassword)) {
				ToastUtil.makeText(currentActivity, "请确认支付密码", Toast.LENGTH_SHORT).show();
			} else if(confirmPassword.length() < 6) {
				ToastUtil.makeText(currentActivity, "支付密码只能为六位", Toast.LENGTH_SHORT).show();
			}else if (!payPasswordEdit.getMeasureValue().equals(confirmPasswordEdit.getMeasureValue())) {
				ToastUtil.makeText(currentActivity, "两次密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				requestSetPayPassword();
			}
		}
	};
	/**
	 * First of two chained requests. The dialog opened here is not closed by this request's own
	 * onFinished, so it stays up until the pay password post finishes or this request fails.
	 */
	private void requestSetPayPassword() {
		showLoadingDialog(true, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("device_os", "Android");
		HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_SERVER_TIME, map, registerCallback);
	}
	/**
	 * Reply to the server-time request, parsed as RegisterBean. On error or a false status it
	 * closes the dialog itself, since no second request follows. Its onFinished is empty so a
	 * successful chain keeps the dialog open.
	 */
	private CommonCallback<RegisterBean> registerCallback = new CommonCallback<RegisterBean>() {
		@Override
		public void onCancelled(CancelledException arg0) {
		}
		@Override
		public void onError(Throwable arg0, boolean arg1) {
			showLoadingDialog(false, false);
			if (arg0 instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}else if (arg0 instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFinished() {
		}
		@Override
		public void onSuccess(RegisterBean arg0) {
			if(arg0.isStatus()){
				String certification = arg0.getServer_time();
				HashMap<String, Object> tempMap = new HashMap<String, Object>();
				// The server time string is fed to getValue for both fields, so both posted values
				// are tied to this one reply; a new attempt fetches a new time.
				String paypw = payPasswordEdit.getValue(certification);
				String paypasw = confirmPasswordEdit.getValue(certification);
				tempMap.put("password", paypw);
				tempMap.put("password2", paypasw);
				tempMap.put("device_os", "Android");
				// The phone number goes through encryptText before sending; the questions are
				// plain text and the answers are the hashes passed in.
				tempMap.put("mobileno", encryptText(phone));
				tempMap.put("question1", question1);
				tempMap.put("answer1", answer1);
				tempMap.put("question2", question2);
				tempMap.put("answer2", answer2);
				tempMap.put("question3", question3);
				tempMap.put("answer3", answer3);
				HttpRequestUtil.doPost(currentActivity, ApiUrls.SET_PAY_PASSWORD, tempMap, setPasswordCallback);
			}else {
				showLoadingDialog(false, false);
				ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Reply to the pay password post. Its onFinished closes the dialog after both success and
	 * error, ending the chain started in requestSetPayPassword.
	 */
	private CommonCallback<FindPwdbean> setPasswordCallback = new CommonCallback<FindPwdbean>() {
		@Override
		public void onCancelled(CancelledException arg0) {
		}
		@Override
		public void onError(Throwable arg0, boolean arg1) {
			if (arg0 instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}else if (arg0 instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "设置支付密码失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}
		@Override
		public void onSuccess(FindPwdbean arg0) {
			// The server's message is shown whatever the status. A false status leaves this screen
			// open so the user can try again.
			ToastUtil.makeText(currentActivity, arg0.getInfor(), Toast.LENGTH_SHORT).show();
			if (arg0.isStatus()) {
				if(fromCardBag) {
					// On the card bag path the cached LoginBean gets paypwstate "0" and is written
					// back, so code reading userCache later sees the new state without a fresh
					// login.
					LoginBean loginBean = CacheManager.userCache.get(currentActivity);
					loginBean.setPaypwstate("0");
					CacheManager.userCache.set(currentActivity, loginBean);
				}else {
					Intent intent = new Intent(currentActivity, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
				finish();
			}
		}
	};

	/**
	 * Builds the title bar, reads the extras, binds the views and hooks the submit listener. It
	 * must run after setContentView because it uses findViewById.
	 */
	private void initScreenSize() {
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "设置支付密码"));
		Intent intent = getIntent();
		try {
			question1 = intent.getStringExtra("question1");
			answer1 = intent.getStringExtra("answer1");
			question2 = intent.getStringExtra("question2");
			answer2 = intent.getStringExtra("answer2");
			question3 = intent.getStringExtra("question3");
			answer3 = intent.getStringExtra("answer3");
			phone = intent.getStringExtra("phone");
			fromCardBag = intent.getBooleanExtra("isFromCardBag", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		payPasswordEdit = (PwdEditText) findViewById(R.id.edittext1);
		confirmPasswordEdit = (PwdEditText) findViewById(R.id.edittext2);
		submitButton = (TextView) findViewById(R.id.btn1);
		initNumericPasswordEdit(payPasswordEdit, "mEtPayPassword");
		initNumericPasswordEdit(confirmPasswordEdit, "mEtConfirmPassword");
		submitButton.setOnClickListener(submitClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpaypassword);
		initScreenSize();
	}
}
