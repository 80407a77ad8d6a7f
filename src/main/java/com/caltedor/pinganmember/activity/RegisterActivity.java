/*
 * Drives the registration screen through two chains of network calls. Asking for an SMS code first
 * sends the phone number to a phone check and, only when that succeeds, requests the SMS using the
 * typed image code, then locks the code button for a 60-second countdown. Registering first calls
 * a pre-register endpoint to get a server time, which the secure password field uses to produce
 * the password value posted with the phone and SMS code. Each step runs in an xUtils callback that
 * either starts the next request or closes the loading dialog, and each onError or false status
 * clears the image code field and reloads its image.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cloudcore.iprotect.plugin.CEditText;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.VerificationCodeBean;
import com.caltedor.pinganmember.config.ApiConfig;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.SharedPreferenceUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.b.a.a.device.DeviceIds;
import com.caltedor.pinganmember.view.AsyncVerifyCodeImageView;
import com.tendcloud.tenddata.TCAgent;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Phone and SMS code inputs; every read of the phone trims it, and the phone must match the
     * number pattern before any request that carries it is sent.
     */
    private EditText etPhone, etSmsCode;
    /**
     * Secure password field; registration needs verify() to return 0, and the posted password
     * comes from getValue(serverTime) rather than from the typed text.
     */
    private CEditText etPassword;
    private TextView btnGetCode, tvAgreement;
    private CheckBox cbAgreement;
    private Button btnRegister;

    /**
     * Image code input and its picture; the typed text is sent as ImgToken with the SMS request,
     * and both are cleared and reloaded after any failed step, so the next try needs a fresh code.
     */
    private EditText etImgCode;
    private AsyncVerifyCodeImageView imgVerifyCode;

    /**
     * Mirrors the agreement checkbox and stays false until the checkbox reports a change;
     * registration is refused while it is false.
     */
    private boolean agreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);

        // Every listener and callback below reads these view fields, so the views must be looked
        // up right after setContentView and before any click can arrive.
        initScreenSize();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onTick and onFinish from writing to the code button after the screen is
        // destroyed.
        countDownTimer.cancel();
        imgVerifyCode.clearBitmap();
        super.onDestroy();
    }

    /**
     * Adds the title bar, binds the views, registers the password field with the base class helper
     * under the key "regPasswordET", and attaches the four listeners.
     */
    private void initScreenSize() {
        new TitleBarView(currentActivity, TitleBarFactory
                .createTitleBar(currentActivity, "用户版注册"));
        etPhone = (EditText) findViewById(R.id.edittext1);
        etSmsCode = (EditText) findViewById(R.id.edittext2);
        etPassword = (CEditText) findViewById(R.id.edittext3);
        btnGetCode = (TextView) findViewById(R.id.btn1);
        cbAgreement = (CheckBox) findViewById(R.id.checkbox1);
        tvAgreement = (TextView) findViewById(R.id.textview1);
        btnRegister = (Button) findViewById(R.id.btn2);
        etImgCode = (EditText) findViewById(R.id.imgVerifyCodeEt);
        imgVerifyCode = (AsyncVerifyCodeImageView) findViewById(R.id.imgVerify);

        initSecureEditText(etPassword, "regPasswordET");
        // The listener and callback fields are built by field initialisers when the object is
        // constructed, so they already exist when they are attached here.
        btnGetCode.setOnClickListener(getCodeListener);
        cbAgreement.setOnCheckedChangeListener(agreeCheckListener);
        tvAgreement.setOnClickListener(agreementListener);
        btnRegister.setOnClickListener(registerClickListener);
    }

    /**
     * 获取验证码计时器
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        // Runs for 60 000 ms with a tick every 1 000 ms; the label shows whole seconds left by
        // integer division, for example 59 400 ms left gives 59.
        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled and its label restored, which allows
            // a new SMS request.
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }
    };

    /**
     * 获取验证码监听
     */
    private View.OnClickListener getCodeListener = new View.OnClickListener() {
        // Checks run in a fixed order: empty phone, empty image code, then phone format, and only
        // the first failure is shown. The pattern needs exactly 11 digits, a 1 followed by 3 to 9,
        // so 13812345678 passes while 12812345678 fails.
        @Override
        public void onClick(View v) {
            // 先检查手机号是否为空
            if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入手机号码",
                        Toast.LENGTH_SHORT).show();
                // 再检查图形验证码是否为空
            } else if (TextUtils.isEmpty(etImgCode.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入图形验证码",
                        Toast.LENGTH_SHORT).show();
                // 最后检查手机号是否规范
            } else if (!etPhone.getText().toString().trim()
                    .matches("[1][3-9]\\d{9}")) {
                ToastUtil.makeText(currentActivity, "请输入正确的手机号",
                        Toast.LENGTH_SHORT).show();
            } else {
                // The loading dialog stays up through the phone check and the SMS request that
                // follows it. It is closed either in imgCodeCallback when the check fails or in
                // smsCodeCallback.onFinished.
                showLoadingDialog(true, false);
                Map<String, String> request = new HashMap<String, String>();
                // The phone number is passed through the base class encryptText, as in each
                // request here that carries it.
                request.put("mobileno",
                        encryptText(etPhone.getText().toString().trim()));
                HttpRequestUtil.doGet(currentActivity, ApiConfig.checkPhoneUrl,
                        request, imgCodeCallback);
            }
        }
    };

    /**
     * 图形验证码回调
     */
    private CommonCallback<RegisterBean> imgCodeCallback = new CommonCallback<RegisterBean>() {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showLoadingDialog(false, false);
            // 出错时刷新一次验证码
            etImgCode.setText("");
            imgVerifyCode.reload();
            // Errors map to three messages: ConnectException, SocketTimeoutException, and anything
            // else.
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
                        Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
                        Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "验证码获取失败，请重试",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(RegisterBean result) {
            // A true status on the phone check leads straight into the SMS request. The dialog
            // stays open because this callback's onFinished does nothing.
            if (result.isStatus()) {
                Map<String, String> request = new HashMap<String, String>();
                request.put("mobileno",
                        encryptText(etPhone.getText().toString().trim()));
                // type is fixed at "1", DeviceId is the string saved earlier under "deviceID" in
                // shared preferences, and ImgToken is the trimmed image code the user typed.
                request.put("type", "1");
                request.put("DeviceId", SharedPreferenceUtil
                        .getSharedPreferenceUtil(currentActivity)
                        .getInfoFromShared("deviceID"));
                request.put("ImgToken", etImgCode.getText().toString().trim());
                HttpRequestUtil.doGet(currentActivity, ApiConfig.smsCodeUrl, request,
                        smsCodeCallback);
            } else {
                // A false status ends the chain here, so the dialog is closed and the server's own
                // message from getInfor is shown.
                showLoadingDialog(false, false);
                etImgCode.setText("");
                imgVerifyCode.reload();
                ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 注册协议监听
     */
    private View.OnClickListener agreementListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(currentActivity, WebActivity.class);
            intent.putExtra("title", "注册协议");
            intent.putExtra("pageUrl", ApiConfig.registerAgreementUrl);
            startActivity(intent);
        }
    };

    /**
     * 注册协议同意监听
     */
    private CompoundButton.OnCheckedChangeListener agreeCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            agreed = isChecked;
        }
    };

    /**
     * 注册监听
     */
    private View.OnClickListener registerClickListener = new View.OnClickListener() {

        // Checks run in order: empty phone, empty SMS code, empty password, agreement not ticked,
        // phone format, password shorter than 6 characters after trimming, and finally verify()
        // not returning 0. Only the first failing check is shown, and nothing is sent until all of
        // them pass.
        @Override
        public void onClick(View v) {
            // 先检查手机号是否为空
            if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入手机号码",
                        Toast.LENGTH_SHORT).show();
                // 再检查短信验证码是否为空
            } else if (TextUtils.isEmpty(etSmsCode.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入短信验证码",
                        Toast.LENGTH_SHORT).show();
                // 再检查登录密码是否为空
            } else if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入登录密码",
                        Toast.LENGTH_SHORT).show();
                // 再检查是否同意注册协议
            } else if (!agreed) {
                ToastUtil.makeText(currentActivity, "请阅读并同意注册协议",
                        Toast.LENGTH_SHORT).show();
                // 最后检查手机号是否规范
            } else if (!etPhone.getText().toString().trim()
                    .matches("[1][3-9]\\d{9}")) {
                ToastUtil.makeText(currentActivity, "请输入正确的手机号",
                        Toast.LENGTH_SHORT).show();
            } else if (etPassword.getText().toString().trim().length() < 6) {
                ToastUtil.makeText(currentActivity, "登录密码不能小于六位",
                        Toast.LENGTH_SHORT).show();
            } else if (etPassword.verify() != 0) {
                ToastUtil.makeText(currentActivity, "密码必须是字母与数字组合",
                        Toast.LENGTH_SHORT).show();
            } else {
                // 发起预注册
                showLoadingDialog(true, false);
                // The pre-register request carries only the device OS; its response supplies the
                // server time needed to form the password.
                Map<String, String> request = new HashMap<String, String>();
                request.put("device_os", "Android");
                HttpRequestUtil.doGet(currentActivity, ApiConfig.preRegisterUrl,
                        request, preRegisterCallback);
            }
        }
    };

    /**
     * 预注册回调
     */
    private CommonCallback<RegisterBean> preRegisterCallback = new CommonCallback<RegisterBean>() {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showLoadingDialog(false, false);
            // 出错时刷新一次验证码
            etImgCode.setText("");
            imgVerifyCode.reload();
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
                        Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
                        Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "请求失败，请重试",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(RegisterBean result) {
            // On success the actual registration is posted. The dialog opened by the register
            // click stays up until registerCallback.onFinished.
            if (result.isStatus()) {
                String time = result.getServer_time();
                Map<String, Object> request = new HashMap<String, Object>();
                request.put("mobileno",
                        encryptText(etPhone.getText().toString().trim()));
                // The password value is taken from the secure field using the server time just
                // returned, and verifyId carries the trimmed SMS code.
                request.put("password",
                        etPassword.getValue(time));
                request.put("verifyId", etSmsCode.getText().toString().trim());
                request.put("device_os", "Android");
                HttpRequestUtil.doPost(currentActivity, ApiConfig.registerUrl, request,
                        registerCallback);
            } else {
                // A false status closes the dialog and shows a fixed message rather than the
                // server's text.
                showLoadingDialog(false, false);
                etImgCode.setText("");
                imgVerifyCode.reload();
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * 短信回调
     */
    private CommonCallback<VerificationCodeBean> smsCodeCallback = new CommonCallback<VerificationCodeBean>() {

        // This callback leaves the dialog alone; its onFinished closes it instead.
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // 出错时刷新一次验证码
            etImgCode.setText("");
            imgVerifyCode.reload();
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
                        Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
                        Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "验证码获取失败，请重试",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(VerificationCodeBean result) {
            if (result.isStatus()) {
                // The button stays disabled until the countdown's onFinish enables it again, so it
                // cannot start another SMS request during those 60 seconds.
                btnGetCode.setEnabled(false);
                countDownTimer.start();
            } else {
                etImgCode.setText("");
                imgVerifyCode.reload();
                ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 注册回调
     */
    private CommonCallback<RegisterBean> registerCallback = new CommonCallback<RegisterBean>() {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // 出错时刷新一次验证码
            etImgCode.setText("");
            imgVerifyCode.reload();
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
                        Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
                        Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "注册失败，请重试",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(RegisterBean result) {
            // On success, an analytics event "用户注册" is sent with the DeviceIds value as "userid"
            // and an empty "mno". The trimmed phone is saved under "phone", the success screen is
            // started, and finish() removes this form from the back stack.
            if (result.isStatus()) {
                // 统计设备码
                Map<String, Object> userMap = new HashMap<String, Object>();
                userMap.put("userid", DeviceIds.getDeviceId2(RegisterActivity.this));
                userMap.put("mno", "");

                TCAgent.onEvent(RegisterActivity.this, "用户注册", "PACommonInfo",
                        userMap);
                SharedPreferenceUtil
                        .getSharedPreferenceUtil(currentActivity)
                        .setInfoToShared("phone",
                                etPhone.getText().toString().trim());
                Intent intent = new Intent(currentActivity,
                        RegisterOkActivity.class);
                startActivity(intent);
                finish();
            } else {
                // A false status keeps the user on the form and shows the server message;
                // onFinished closes the dialog.
                etImgCode.setText("");
                imgVerifyCode.reload();
                ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The page-end call here and the page-start call in onResume use the same name,
        // "RegisterActivity", so each visible period of this screen is bracketed by a matching
        // pair.
        TCAgent.onPageEnd(this, "RegisterActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "RegisterActivity");
    }

}
