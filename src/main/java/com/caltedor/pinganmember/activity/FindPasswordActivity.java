/*
 * Drives the forgot-password screen in two chained request flows that share the view fields and
 * the current activity. Getting a code first checks the phone number, then asks for an SMS code
 * carrying the image code, and on success disables the button and runs a 60-second countdown.
 * Submitting fetches the server time, then posts the phone, both password values derived from that
 * time, and the SMS code. A reset that succeeds sends three broadcasts, clears the user cache and
 * opens FindPasswordOkActivity. Most failures clear and reload the image code, so the next attempt
 * needs a fresh one.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cloudcore.iprotect.plugin.CEditText;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.FindPwdbean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.VerificationCodeBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.SharedPreferenceUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.view.AsyncVerifyCodeImageView;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * 忘记密码页面
 **/

public class FindPasswordActivity extends BaseActivity {
    private EditText phoneEt;
    private CEditText passwordEt;
    private CEditText confirmPasswordEt;
    private EditText smsCodeEt;
    private TextView getCodeBtn;
    private Button submitBtn;
    private EditText imgVerifyEt; //图片验证码输入框
    private AsyncVerifyCodeImageView imgVerifyView; //图片验证码展示View

    /**
     * Counts down 60 seconds in 1-second ticks; integer division shows whole seconds left, e.g.
     * 45000 ms left shows 45. The button is disabled before start() and only onFinish re-enables
     * it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeBtn.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            getCodeBtn.setEnabled(true);
            getCodeBtn.setText("获取验证码");
        }
    };

    /**
     * Checks run in order and stop at the first failure: empty phone, then empty image code, then
     * phone format. The pattern needs exactly 11 digits, a leading 1 and a second digit of 3–9.
     * For example, "13812345678" passes, but "12812345678" and a 10-digit number fail. The loading
     * dialog opened here is closed by checkPhoneCallback.onFinished.
     */
    private View.OnClickListener getCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(imgVerifyEt.getText().toString().trim())){
                ToastUtil.makeText(currentActivity, "请输入图片验证码", Toast.LENGTH_SHORT).show(); //图片验证码
            } else if (!(phoneEt.getText().toString().trim()).matches("[1][3-9]\\d{9}")) {
                ToastUtil.makeText(currentActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else {
                showLoadingDialog(true, false);
                HashMap<String, String> hashMap = new HashMap<>();
                // The phone goes through encryptText before it is sent, as in every request this
                // screen makes.
                hashMap.put("mobileno", encryptText(phoneEt.getText().toString().trim()));
                HttpRequestUtil.doGet(currentActivity, ApiUrls.CHECK_PHONE, hashMap, checkPhoneCallback);
            }
        }
    };

    private CommonCallback<RegisterBean> checkPhoneCallback = new CommonCallback<RegisterBean>() {
        @Override
        public void onSuccess(RegisterBean bean) {
            // A false status is what lets the flow continue to the SMS request. A true status ends
            // it with the account-not-found toast.
            if (!bean.isStatus()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("mobileno", encryptText(phoneEt.getText().toString().trim()));
                // The request also carries the stored deviceID and the typed image code, so the
                // image code read here must still be the one shown.
                hashMap.put("type", "3");
                hashMap.put("DeviceId", SharedPreferenceUtil.getSharedPreferenceUtil(currentActivity).getInfoFromShared("deviceID"));
                hashMap.put("ImgToken", imgVerifyEt.getText().toString().trim());
                HttpRequestUtil.doGet(currentActivity, ApiUrls.SEND_SMS_CODE, hashMap, smsCodeCallback);
            } else {
                imgVerifyEt.setText("");
                imgVerifyView.reload();
                ToastUtil.makeText(currentActivity, "帐号不存在", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            imgVerifyEt.setText("");
            imgVerifyView.reload();
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "验证码获取失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // This closes the dialog for the whole get-code flow, because smsCodeCallback leaves
            // the dialog alone.
            showLoadingDialog(false, false);
        }
    };

    /**
     * The countdown starts only after the server confirms the SMS was sent. On failure the
     * server's own message is shown and a new image code is loaded.
     */
    private CommonCallback<VerificationCodeBean> smsCodeCallback = new CommonCallback<VerificationCodeBean>() {
        @Override
        public void onSuccess(VerificationCodeBean bean) {
            if (bean.isStatus()) {
                getCodeBtn.setEnabled(false);
                countDownTimer.start();
            } else {
                imgVerifyEt.setText("");
                imgVerifyView.reload();
                ToastUtil.makeText(currentActivity, bean.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            imgVerifyEt.setText("");
            imgVerifyView.reload();
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "验证码获取失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    /**
     * Checks run in order and stop at the first failure: four empty-field checks, then phone
     * format, then length. Only the confirmation field's text is checked for the 6-character
     * minimum. The two fields are then compared by getMeasureValue, and any non-zero verify()
     * result on the confirmation field rejects it. Passing all checks starts the submit chain with
     * the server-time request.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String password = passwordEt.getText().toString().trim();
            String confirmPassword = confirmPasswordEt.getText().toString().trim();
            if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
            }
            else if (TextUtils.isEmpty(password)) {
                ToastUtil.makeText(currentActivity, "请输入新密码", Toast.LENGTH_SHORT).show();
            }
            else if (TextUtils.isEmpty(confirmPassword)) {
                ToastUtil.makeText(currentActivity, "请确认新密码", Toast.LENGTH_SHORT).show();
            }
            else if (TextUtils.isEmpty(smsCodeEt.getText().toString().trim())){
                ToastUtil.makeText(currentActivity, "请输入短信验证码", Toast.LENGTH_SHORT).show();
            }
            else if (!(phoneEt.getText().toString().trim()).matches("[1][3-9]\\d{9}")) {
                ToastUtil.makeText(currentActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else if (confirmPassword.length() < 6) {
                ToastUtil.makeText(currentActivity, "登录密码不能小于六位", Toast.LENGTH_SHORT).show();
            } else if (!passwordEt.getMeasureValue().equals(confirmPasswordEt.getMeasureValue())) {
                ToastUtil.makeText(currentActivity, "两次密码不一致", Toast.LENGTH_SHORT).show();
            } else if (confirmPasswordEt.verify() != 0) {
                ToastUtil.makeText(currentActivity, "密码必须是字母与数字组合", Toast.LENGTH_SHORT).show();
            } else {
                showLoadingDialog(true, false);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("device_os", "Android");
                HttpRequestUtil.doGet(currentActivity, ApiUrls.SERVER_TIME, hashMap, serverTimeCallback);
            }
        }
    };


    /**
     * On success the loading dialog stays open, because resetPasswordCallback.onFinished closes
     * it. The failure branches here must close it themselves.
     */
    private CommonCallback<RegisterBean> serverTimeCallback = new CommonCallback<RegisterBean>() {
        @Override
        public void onSuccess(RegisterBean bean) {
            if (bean.isStatus()) {
                String server_time = bean.getServer_time();
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("mobileno", encryptText(phoneEt.getText().toString().trim()));
                // Both password values are produced by getValue from the server time just
                // returned. They must therefore be built inside this callback, after the time is
                // known.
                hashMap.put("password", passwordEt.getValue(server_time));
                hashMap.put("password2", confirmPasswordEt.getValue(server_time));
                hashMap.put("verifyId", smsCodeEt.getText().toString().trim());
                hashMap.put("device_os", "Android");
                HttpRequestUtil.doPost(currentActivity, ApiUrls.FIND_PASSWORD, hashMap, resetPasswordCallback);
            } else {
                showLoadingDialog(false, false);
                imgVerifyEt.setText("");
                imgVerifyView.reload();
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showLoadingDialog(false, false);
            imgVerifyEt.setText("");
            imgVerifyView.reload();
            if (ex instanceof ConnectException)
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            else if (ex instanceof SocketTimeoutException)
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            else
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    /**
     * The server's message is shown whether or not the reset succeeded.
     */
    private CommonCallback<FindPwdbean> resetPasswordCallback = new CommonCallback<FindPwdbean>() {
        @Override
        public void onSuccess(FindPwdbean bean) {
            ToastUtil.makeText(currentActivity, bean.getInfor(), Toast.LENGTH_SHORT).show();
            if (bean.isStatus()) {
                // These broadcasts go out before the cache is cleared and this screen finishes.
                // Their receivers decide what each action does.
                sendBroadcast(new Intent("ACTION_LOGOUT"));
                sendBroadcast(new Intent("MY_FINISH"));
                sendBroadcast(new Intent("BACK_TO_FINISH"));
                // Setting the user cache to null drops any cached user, so later screens do not
                // see the old session data.
                CacheManager.userCache.set(currentActivity, null);

                Intent intent = new Intent(currentActivity, FindPasswordOkActivity.class);
                startActivity(intent);
                finish();
            } else {
                imgVerifyEt.setText("");
                imgVerifyView.reload();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            imgVerifyEt.setText("");
            imgVerifyView.reload();
            if (ex instanceof ConnectException)
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            else if (ex instanceof SocketTimeoutException)
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            else
                ToastUtil.makeText(currentActivity, "设置新密码失败，请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Closes the loading dialog that submitClickListener opened and serverTimeCallback
            // left open on success.
            showLoadingDialog(false, false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword1);
        initScreenSize();
    }

    /**
     * Binds the views, wraps both password fields with initSecureEditTextColored and attaches the
     * two click listeners. The phone field is prefilled from the stored "phone" preference,
     * falling back to an empty string.
     */
    private void initScreenSize() {
        new TitleBarView(currentActivity, TitleBarFactory.createSimpleTitleBar("找回密码"));
        phoneEt = (EditText) findViewById(R.id.edittext1);
        smsCodeEt = (EditText) findViewById(R.id.edittext2);
        getCodeBtn = (TextView) findViewById(R.id.btn1);
        submitBtn = (Button) findViewById(R.id.btn2);
        imgVerifyEt = (EditText) findViewById(R.id.imgVerifyCodeEt); //图片验证码
        passwordEt = (CEditText) findViewById(R.id.edittext3);
        confirmPasswordEt = (CEditText) findViewById(R.id.edittext4);
        imgVerifyView = (AsyncVerifyCodeImageView) findViewById(R.id.imgVerify); //验证码展示view

        initSecureEditTextColored(passwordEt, "passwordET");
        initSecureEditTextColored(confirmPasswordEt, "confirmPasswordET");

        getCodeBtn.setOnClickListener(getCodeClickListener);
        submitBtn.setOnClickListener(submitClickListener);
        phoneEt.setText(SharedPreferenceUtil.getSharedPreferenceUtil(currentActivity).getInfoFromShared("phone", ""));
    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching views after destruction.
     * clearBitmap is called on the image view before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        imgVerifyView.clearBitmap();
        super.onDestroy();
    }
}
