/*
 * Collects the user's old login password, old payment password and an SMS verification code,
 * checks them with the server, and on success opens step two of the payment-password change.
 * Tapping the code button requests an SMS for the cached user's mobile number and starts a
 * 60-second countdown once the server accepts. Tapping next validates the inputs, fetches the
 * server time, then uses that time to read both secure password fields and submits them with the
 * token and code. The cached loginBean and loginServerTime are shared across these callbacks, so
 * the time request must complete before the submission is built.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.UIHandler;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class AlertPayPwdStepOneActivity extends BaseActivity {

    private CEditText oldLoginPasswordEdit;
    private CEditText payPasswordEdit;
    private EditText verifyCodeEdit;
    private TextView getCodeButton;
    private TextView nextButton;
    private TextView forgotPayPwdText;

    private LoginBean loginBean;
    /**
     * Set from the SERVER_TIME response in loginCheckCallback just before it is passed to getValue
     * on the password fields; it stays empty until the first successful time request.
     */
    private String loginServerTime = "";// 服务器当前时间
    private String payServerTime = "";// 服务器当前时间

    /**
     * Runs for 60 seconds with one-second ticks; it is started only from verifyCodeCallback after
     * the server accepts the SMS request, and onFinish re-enables the button that callback
     * disabled.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining milliseconds, so 42500 ms left shows 42
            // followed by the retry text.
            getCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    };

    // 获取验证码监听
    private OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends the cached user's mobile number through encryptText along with type "3"; the
            // button is not disabled here, only in verifyCodeCallback once the response reports
            // success.
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobileno", encryptText(loginBean.getBuyermsg().getMobile()));
            params.put("type", "3");
            HttpRequestUtil.doGet(currentActivity, ApiUrls.SEND_VERIFY_CODE, params, verifyCodeCallback);
        }
    };

    // 下一步监听
    private View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order and stop at the first empty or short field with a toast, so only
            // one problem is reported per tap.
            String oldLoginPassword = oldLoginPasswordEdit.getText().toString().trim();
            String payPassword = payPasswordEdit.getText().toString().trim();
            String code = verifyCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(oldLoginPassword)) {
                ToastUtil.makeText(currentActivity, "请输入原登录密码", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(payPassword)) {
                ToastUtil.makeText(currentActivity, "请输入原支付密码", Toast.LENGTH_SHORT).show();
                return;
            } else if (payPassword.length() < 6) {
                ToastUtil.makeText(currentActivity, "密码为6位", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(code)) {
                ToastUtil.makeText(currentActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The submission is not sent here; it is chained from the time response in
            // loginCheckCallback, which needs the server time to read the secure fields.
            requestServerTime();// 提交之前获取服务器时间
        }
    };

    /**
     * Handles the SERVER_TIME response and, if its status is true, builds and sends the
     * old-password check; the loading dialog shown in requestServerTime is then hidden either by
     * this callback's failure paths or by submitCallback.onFinished.
     */
    private CommonCallback<RegisterBean> loginCheckCallback = new CommonCallback<RegisterBean>() {

        @Override
        public void onSuccess(RegisterBean result) {
            if (result.isStatus()) {
                loginServerTime = result.getServer_time();
                Log.e("Time", "登录" + loginServerTime);
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", encryptText(loginBean.getToken()));
                // Both secure fields are read with the same loginServerTime value, while the
                // verification code is sent as typed, only trimmed.
                params.put("loginPassword", oldLoginPasswordEdit.getValue(loginServerTime));
                params.put("payPassword", payPasswordEdit.getValue(loginServerTime));
                params.put("verifyId", verifyCodeEdit.getText().toString().trim());
                HttpRequestUtil.doGet(currentActivity, ApiUrls.VERIFY_OLD_PASSWORDS, params, submitCallback);
            } else {
                // The request chain stops here, so the dialog must be hidden now; submitCallback
                // never runs on this path.
                showLoadingDialog(false, false);
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showLoadingDialog(false, false);
            // ConnectException and SocketTimeoutException get specific toasts; any other failure
            // falls through to the generic retry message.
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

    };


    private CommonCallback<RegisterBean> payCheckCallback = new CommonCallback<RegisterBean>() {

        @Override
        public void onSuccess(RegisterBean result) {
            if (result.isStatus()) {
                payServerTime = result.getServer_time();
                Log.e("Time", "支付" + payServerTime);
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", encryptText(loginBean.getToken()));
                params.put("loginPassword", oldLoginPasswordEdit.getValue(loginServerTime));
                params.put("payPassword", payPasswordEdit.getValue(payServerTime));
                params.put("verifyId", verifyCodeEdit.getText().toString().trim());
                HttpRequestUtil.doGet(currentActivity, ApiUrls.VERIFY_OLD_PASSWORDS, params, submitCallback);
            } else {
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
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
     * Handles the VERIFY_OLD_PASSWORDS response; onFinished hides the loading dialog whether the
     * check succeeded or failed.
     */
    private CommonCallback<RegisterBean> submitCallback = new CommonCallback<RegisterBean>() {

        @Override
        public void onSuccess(RegisterBean result) {
            if (result.isStatus()) {
                // On success the trimmed field text, the mobile number from loginBean and isUpdate
                // set to true are handed to step two, so step two receives the values as entered
                // rather than the getValue results.
                Intent intent = new Intent(currentActivity, AlertPayPwdStepTwoActivity.class);
                intent.putExtra("isUpdate", true);
                intent.putExtra("phone", loginBean.getBuyermsg().getMobile());
                intent.putExtra("oldLoginPwd", oldLoginPasswordEdit.getText().toString().trim());
                intent.putExtra("code", verifyCodeEdit.getText().toString().trim());
                intent.putExtra("oldPayPwd", payPasswordEdit.getText().toString().trim());
                startActivity(intent);
                // finish is posted to run after this callback returns rather than called inline,
                // so step two is started first and this screen then leaves the back stack.
                UIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                });
            } else {
                // On a rejected check the server's own infor text is shown and the fields keep
                // their entries for another try.
                ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
            }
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
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // Runs after onSuccess or onError, which closes the dialog opened by requestServerTime
            // on both paths.
            showLoadingDialog(false, false);
        }

    };

    // 跳转到修改支付密码第三步
    private OnClickListener forgotPayPwdListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // This screen is not finished, so going back from step three returns here.
            startActivity(new Intent(currentActivity, AlertPayPwdStepThreeActivity.class));
        }
    };

    /**
     * Handles the SMS request response; only a true status disables the code button and starts the
     * countdown, otherwise the button stays usable.
     */
    private CommonCallback<VerificationCodeBean> verifyCodeCallback = new CommonCallback<VerificationCodeBean>() {

        @Override
        public void onSuccess(VerificationCodeBean result) {
            if (result.isStatus()) {
                getCodeButton.setEnabled(false);
                countDownTimer.start();
            } else {
                ToastUtil.makeText(currentActivity, "验证码获取失败，请重试", Toast.LENGTH_SHORT).show();
            }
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
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertpaypwd_stepone);
        initScreenSize();
    }

    private void initScreenSize() {
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "修改支付密码"));
        // All requests read the token or mobile number from loginBean, so it must be loaded here
        // before any listener can fire.
        loginBean = CacheManager.userCache.get(currentActivity);
        oldLoginPasswordEdit = (CEditText) findViewById(R.id.edittext1);
        payPasswordEdit = (CEditText) findViewById(R.id.edittext2);
        verifyCodeEdit = (EditText) findViewById(R.id.edittext3);
        getCodeButton = (TextView) findViewById(R.id.btn1);
        nextButton = (TextView) findViewById(R.id.btn2);
        forgotPayPwdText = (TextView) findViewById(R.id.textview1);

        // The login field and the payment field are set up by different helpers, each with its own
        // key string.
        initSecureEditText(oldLoginPasswordEdit, "oldLoginPasswordET");
        initNumericPasswordEdit(payPasswordEdit, "oldPayPasswordET");

        getCodeButton.setOnClickListener(getCodeListener);
        nextButton.setOnClickListener(nextListener);
        forgotPayPwdText.setOnClickListener(forgotPayPwdListener);
    }

    /** 请求服务器当前时间 */
    private void requestServerTime() {
        // The loading dialog stays up across both the time request and the submission it triggers;
        // device_os is the only parameter sent.
        showLoadingDialog(true, false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_os", "Android");
        HttpRequestUtil.doGet(currentActivity, ApiUrls.SERVER_TIME, params, loginCheckCallback);
    }

}
