/*
 * Checks the user's pay password before letting them go on to change their phone number. A tap on
 * the button with a non-empty entry starts two chained GET requests. The first fetches the server
 * time, and the second sends the cached login token and a password value built from that time. The
 * loading dialog opened before the first request stays up across the chain and is closed by
 * whichever callback ends it. Only a successful check opens AlertPhoneActivity and closes this
 * screen.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.view.PwdEditText;

import org.xutils.common.Callback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

public class CheckoutPayPwdActivity extends BaseActivity {

    //输入密码
    private PwdEditText pwdEditText;
    //下一步
    private TextView nextButton;




    /**
     * Logged-in user read from the user cache in initScreenSize; its token goes into the
     * verification request.
     */
    private LoginBean loginBean;

    /**
     * 初始化数据
     */
    private void initScreenSize() {
        // Sets up the title bar, reads the cached user, binds the entry box and the button, then
        // sets the numeric keyboard for the password entry.
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "修改手机号码"));
        loginBean = CacheManager.userCache.get(currentActivity);
        pwdEditText = (PwdEditText) findViewById(R.id.edittext1);
        nextButton = (TextView) findViewById(R.id.btn1);
        nextButton.setText("下一步");
        nextButton.setOnClickListener(nextClickListener);

        // 设置软键盘
        initNumericPasswordEdit(pwdEditText, "payPasswordET");
    }

    /**
     * 下一步
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // The input is trimmed first, so an entry of only spaces counts as empty and only
            // shows a prompt, with no request sent.
            String payPwd = pwdEditText.getText().toString().trim();
            if (TextUtils.isEmpty(payPwd)) {
                ToastUtil.makeText(currentActivity, "请输入支付密码", Toast.LENGTH_SHORT).show();
            } else {
                requestToken();
            }
        }
    };

    /**
     * First step of the check: opens the loading dialog and requests the server time, and the
     * chain goes on in tokenRequestCallback.
     */
    private void requestToken() {
        showLoadingDialog(true, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("device_os", "Android");
        HttpRequestUtil.doGet(currentActivity, ApiUrls.SERVER_TIME_URL, map, tokenRequestCallback);
    }


    /**
     * Handles the server-time reply. Cancel and error close the dialog here, but success leaves it
     * open because the verify request that follows closes it in its own onFinished.
     */
    private Callback.CommonCallback<RegisterBean>
            tokenRequestCallback = new Callback.CommonCallback<RegisterBean>() {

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
                // The server time from this reply is the input getValue uses to build the password
                // value sent next, so the second request depends on this one succeeding.
                String token = result.getServer_time();
                HashMap<String, String> map = new HashMap<>();
                map.put("token", encryptText(loginBean.getToken()));
                map.put("payPassword", pwdEditText.getValue(token));
                HttpRequestUtil.doGet(currentActivity, ApiUrls.CHECK_PAY_PASSWORD_URL, map, verifyPwdCallback);
            } else {
                // A false status ends the chain, so the dialog must be closed here.
                showLoadingDialog(false, false);
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles the verification reply; onFinished closes the loading dialog whatever the outcome.
     */
    private Callback.CommonCallback<RegisterBean>
            verifyPwdCallback = new Callback.CommonCallback<RegisterBean>() {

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
                ToastUtil.makeText(currentActivity, "校验支付密码失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(RegisterBean result) {
            // On success the phone-change screen opens and this one finishes, so Back does not
            // return to the password step.
            if (result.isStatus()) {
                Intent intent = new Intent(currentActivity, AlertPhoneActivity.class);
                startActivity(intent);
                finish();
            } else {
                // On a failed check the server's own message is shown, for longer than the
                // network-error toasts.
                ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkoutpaypwd);
        // Runs after setContentView because initScreenSize looks up views in that layout.
        initScreenSize();
    }

}
