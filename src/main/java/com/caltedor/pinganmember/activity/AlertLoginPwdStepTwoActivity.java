/*
 * Collects and submits the new login password from two secure CEditText fields. A submit must pass
 * local checks in order (both fields non-empty, confirmation at least six characters, equal
 * measure values, verify() returning 0) and then requests the server time. serverTimeCallback
 * reads both fields with getValue using that time and posts them with the cached token to the
 * password-change endpoint. Success broadcasts three actions, clears the cached login and opens
 * AlertLoginPwdStepOkActivity. A "code" extra from the recovery screen is forwarded as verifyId.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.cloudcore.iprotect.plugin.CEditText;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

public class AlertLoginPwdStepTwoActivity extends BaseActivity {

	private CEditText newPasswordEdit;
	private CEditText confirmPasswordEdit;
	private TextView submitButton;
	/**
	 * Supplies the token for the change request. serverTimeCallback dereferences it, so a cached
	 * login must exist when this screen opens.
	 */
	private LoginBean loginBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alertloginpwd_steptwo);
		initScreenSize();
	}
	
	private void initScreenSize() {
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "修改登录密码"));
		loginBean = CacheManager.userCache.get(currentActivity);
		newPasswordEdit = (CEditText) findViewById(R.id.edittext1);
		confirmPasswordEdit = (CEditText) findViewById(R.id.edittext2);
		submitButton = (TextView) findViewById(R.id.btn1);
		submitButton.setOnClickListener(submitListener);;

		initSecureEditText(newPasswordEdit, "newPasswordET");
		initSecureEditText(confirmPasswordEdit, "confirmNewPasswordET");
	}
	
	private View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String newPassword = newPasswordEdit.getText().toString().trim();
			String confirmPassword = confirmPasswordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(newPassword)) {
				ToastUtil.makeText(currentActivity, "请输入新密码", Toast.LENGTH_SHORT).show();;
				return;
			}
			if (TextUtils.isEmpty(confirmPassword)) {
				ToastUtil.makeText(currentActivity, "请确认新密码", Toast.LENGTH_SHORT).show();;
				return;
			}
			// The six-character minimum is tested on the confirmation text. The next check
			// compares the two fields by getMeasureValue rather than by their text.
			if(confirmPassword.length()<6)
			{
				ToastUtil.makeText(currentActivity, "密码不能小于六位", Toast.LENGTH_SHORT).show();;
				return;
			}
			if (!newPasswordEdit.getMeasureValue().equals(confirmPasswordEdit.getMeasureValue())) {
				ToastUtil.makeText(currentActivity, "两次密码不一致", Toast.LENGTH_SHORT).show();;
				return;
			}
			
			// verify() must return 0 for the new password, and any other value is reported as not
			// mixing letters and digits. Because the checks run in order, an empty, short or
			// mismatched entry is reported before this one.
			if (newPasswordEdit.verify() != 0) {
				ToastUtil.makeText(currentActivity, "密码必须是字母与数字组合", Toast.LENGTH_SHORT).show();;
				return;
			}
			
			// On the success path the dialog stays up until changePasswordCallback.onFinished.
			// serverTimeCallback hides it only on error or a failed status.
			showLoadingDialog(true, false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("device_os", "Android");
			HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_SERVER_TIME, params, serverTimeCallback);		
		}
	};

	/**
	 * 请求服务器时间后从这里开始请求修改密码接口
	 */
	private CommonCallback<RegisterBean> serverTimeCallback = new CommonCallback<RegisterBean>() {

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			showLoadingDialog(false, false);
			if (ex instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",Toast.LENGTH_SHORT).show();
			}
			else if (ex instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",Toast.LENGTH_SHORT).show();
			}
			else
			{
				ToastUtil.makeText(currentActivity, "请求失败，请重试",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(RegisterBean result) {
			if (result.isStatus()) {
				String serverTime = result.getServer_time();
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("token", encryptText(loginBean.getToken()));
				// Both fields are read with the same server time from this one reply, so a
				// repeated submit fetches a new time and produces new values.
				params.put("newpassword", newPasswordEdit.getValue(serverTime));
				params.put("password2", confirmPasswordEdit.getValue(serverTime));
				params.put("device_os", "Android");
				// The recovery variant passes on its SMS code unchecked, so the server checks it here.
				if (getIntent().hasExtra("code")) {
					params.put("verifyId", getIntent().getStringExtra("code"));
				}
				HttpRequestUtil.doPost(currentActivity, ApiUrls.MODIFY_LOGIN_PASSWORD, params, changePasswordCallback);
			} else {
				showLoadingDialog(false, false);
				ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private CommonCallback<RegisterBean> changePasswordCallback = new CommonCallback<RegisterBean>() {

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
				ToastUtil.makeText(currentActivity, "修改失败，请重试",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(RegisterBean result) {
			// The server's infor text is shown whatever the status, and only a true status goes on
			// to onPasswordChanged.
			ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
			if (result.isStatus()) {
				onPasswordChanged();
			}
		}
	};
	
	/**
	 * Runs only after a successful change. The three broadcasts go out first, then the cached
	 * login is set to null, so the cached token is gone afterwards. The OK screen is started
	 * before this one finishes.
	 */
	private void onPasswordChanged() {
		sendBroadcast(new Intent("ACTION_LOGOUT"));
		sendBroadcast(new Intent("MY_FINISH"));
		sendBroadcast(new Intent("BACK_TO_FINISH"));
		// 登录缓存清空
		CacheManager.userCache.set(currentActivity, null);
		
		startActivity(new Intent(currentActivity, AlertLoginPwdStepOkActivity.class));
		finish();
	}
}
