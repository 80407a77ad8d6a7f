/*
 * Sets a new login password for the phone number passed in the "phone" extra. Submit first
 * validates the two secure fields locally, then requests the server time. The time is needed
 * because each password is encoded with getValue(servertime) before sending. The time callback
 * posts the reset request, and a successful reset opens the login screen. The loading dialog shown
 * in requestServerTime is closed by registerCallback on failure, and otherwise by
 * resetCallback.onFinished.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.cloudcore.iprotect.plugin.CEditText;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.FindPwdbean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import org.xutils.common.Callback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * 找回登录密码
 * 
 * 
 */

public class SetNewLoginPasswordActivity extends BaseActivity {
	private CEditText newPasswordEdit;
	private CEditText confirmPasswordEdit;
	private Button submitButton;
	private String phone;
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			// The trimmed visible text is used only for the empty and length checks. The match
			// check below compares getMeasureValue instead.
			String firstPassword = newPasswordEdit.getText().toString().trim();
			String secondPasswrod = confirmPasswordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(firstPassword)) {
				ToastUtil.makeText(currentActivity, "", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(secondPasswrod)) {
				ToastUtil.makeText(currentActivity, "", Toast.LENGTH_SHORT).show();
				return;
			}
			// The six-character minimum is checked only on the confirmation field.
			if (secondPasswrod.length()<6) {
				ToastUtil.makeText(currentActivity, "登录密码不能小于六位", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!newPasswordEdit.getMeasureValue().equals(confirmPasswordEdit.getMeasureValue())) {
				ToastUtil.makeText(currentActivity, "两次密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			// A non-zero result from verify on the confirmation field blocks submission before any
			// network call.
			int ret = confirmPasswordEdit.verify();
			if (ret != 0) {
				ToastUtil.makeText(currentActivity, "", Toast.LENGTH_SHORT).show();
				return;
			}
			requestServerTime();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setnewloginpassword);
		initScreenSize();
	}

	private void initScreenSize() {
		final TitleBarView mTitleBar = new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity,""));
		newPasswordEdit = (CEditText) findViewById(R.id.edittext1);
		confirmPasswordEdit = (CEditText) findViewById(R.id.edittext2);
		submitButton = (Button) findViewById(R.id.btn1);
		initSecureEditText(newPasswordEdit, "mEtPayPassword");
		initSecureEditText(confirmPasswordEdit, "mEtConfirmPassword");
		try {
			// The phone is read once here and later encrypted into the reset request as
			// "mobileno".
			phone = getIntent().getStringExtra("phone");
		} catch (Exception e) {
			e.printStackTrace();
		}
		submitButton.setOnClickListener(submitClickListener);
	}

	/**
	 * 向服务器请求时间
	 */
	private void requestServerTime() {
		showLoadingDialog(true, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("device_os", "Android");
		// The reply is parsed as RegisterBean, and only its status and server_time are read.
		HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_SERVER_TIME, params, registerCallback);

	}

	private Callback.CommonCallback<RegisterBean> registerCallback = new Callback.CommonCallback<RegisterBean>() {
		@Override
		public void onCancelled(Callback.CancelledException arg0) {
		}

		public void onError(Throwable e, boolean ff) {
			// This callback's onFinished is empty, so its error and failure paths must close the
			// dialog themselves.
			showLoadingDialog(false, false);
			if (e instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "", Toast.LENGTH_SHORT).show();
			} else if (e instanceof java.net.SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(RegisterBean result) {
			// Only a true status continues to the reset. The dialog stays open until resetCallback
			// finishes.
			if (result.isStatus()) {
				String servertime = result.getServer_time();
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("mobileno", encryptText(phone));
				// Both fields are encoded with the same server time, so the server receives them
				// under one time value.
				params.put("password", newPasswordEdit.getValue(servertime));
				params.put("password2", confirmPasswordEdit.getValue(servertime));
				params.put("device_os",  "Android");
				HttpRequestUtil.doPost(currentActivity, ApiUrls.RESET_LOGIN_PASSWORD, params, resetCallback);
			} else {
				showLoadingDialog(false, false);
				ToastUtil.makeText(currentActivity, "", Toast.LENGTH_SHORT).show();
			}

		}

	};
	/**
	 * 重置密码的回调
	 */
	private Callback.CommonCallback<FindPwdbean> resetCallback = new Callback.CommonCallback<FindPwdbean>() {
		@Override
		public void onCancelled(Callback.CancelledException arg0) {
		}

		public void onError(Throwable e, boolean ff) {
			if (e instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "", Toast.LENGTH_SHORT).show();
			} else if (e instanceof java.net.SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			// Closes the dialog after both success and error of the reset request.
			showLoadingDialog(false, false);
		}


		@Override
		public void onSuccess(FindPwdbean result) {
			// The server's message is shown whatever the status. Only a successful reset leaves
			// this screen for LoginActivity, and a failure keeps the user here to retry.
			ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
			if (result.isStatus()) {
				Intent intent = new Intent(currentActivity, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		}
	};
}
