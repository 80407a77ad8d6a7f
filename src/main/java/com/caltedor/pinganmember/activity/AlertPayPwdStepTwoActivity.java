/*
 * Final step of changing the payment password: it takes a new six-digit password twice and checks
 * the pair locally. It then fetches the server time and posts both values, each produced with that
 * time, to the update endpoint. The two requests are chained through submitCallback and
 * updatePasswordCallback. Both use the loginBean loaded in initScreenSize. On success the screen
 * opens AlertPayStepTwoOkActivity and closes itself.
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
import com.caltedor.pinganmember.utils.UIHandler;
import com.caltedor.pinganmember.view.PwdEditText;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

public class AlertPayPwdStepTwoActivity extends BaseActivity {

    private PwdEditText newPasswordEditText, confirmPasswordEditText;
    private TextView submitButton;

    /**
     * Read from the user cache when the screen is built; its token is needed for the final update
     * request.
     */
    private LoginBean loginBean;

    private void initScreenSize() {
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "修改支付密码"));

        loginBean = CacheManager.userCache.get(currentActivity);
        newPasswordEditText = (PwdEditText) findViewById(R.id.newPassEt);
        confirmPasswordEditText = (PwdEditText) findViewById(R.id.newPass2Et);
        submitButton = (TextView) findViewById(R.id.submitBtn);

        submitButton.setOnClickListener(submitClickListener);

        // Each numeric field is initialised under its own key, so the two entries stay separate
        // values.
        initNumericPasswordEdit(newPasswordEditText, "newPayPasswordEt");
        initNumericPasswordEdit(confirmPasswordEditText, "confirmNewPayPasswordEt");
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String newPassword = newPasswordEditText.getText().toString().trim();
            String confirmPassword = confirmPasswordEditText.getText().toString().trim();
            // Checks run in order and stop at the first failure: new password empty, confirmation
            // empty, confirmation too short, mismatch.
            if (TextUtils.isEmpty(newPassword)) {
                ToastUtil.makeText(currentActivity, "请输入新支付密码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(confirmPassword)) {
                ToastUtil.makeText(currentActivity, "请输入确认密码", Toast.LENGTH_SHORT).show();
            } else if (confirmPassword.length() < 6) {
                ToastUtil.makeText(currentActivity, "支付密码只能为六位", Toast.LENGTH_SHORT).show();
            } else if (!confirmPasswordEditText.getMeasureValue().equals(newPasswordEditText.getMeasureValue())) {
                ToastUtil.makeText(currentActivity, "两次密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                // Requests the server time used to encrypt the new password
                HashMap<String, String> params = new HashMap<>();
                // No loading dialog is shown during the time request; submitCallback opens one
                // only once the time has arrived.
                params.put("device_os", "Android");
                HttpRequestUtil.doGet(currentActivity, ApiUrls.URL_SERVER_TIME, params,submitCallback);
            }
        }
    };

    private org.xutils.common.Callback.CommonCallback<RegisterBean> submitCallback =
            new org.xutils.common.Callback.CommonCallback<RegisterBean>() {
                @Override
                public void onSuccess(RegisterBean result) {
                    if (result.isStatus()) {
                        // This dialog is closed by updatePasswordCallback.onFinished.
                        showLoadingDialog(true, false);
                        String server_time = result.getServer_time();
                        // doPost takes an Object-valued map, unlike the String maps given to
                        // doGet.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("token", encryptText(loginBean.getToken()));
                        params.put("device_os", "Android");
                        // Both fields are encoded with the same server_time from this response.
                        params.put("newPayPassword", newPasswordEditText.getValue(server_time));
                        params.put("password2", confirmPasswordEditText.getValue(server_time));
                        HttpRequestUtil.doPost(currentActivity, ApiUrls.URL_UPDATE_PAY_PASSWORD, params, updatePasswordCallback);
                    }else{
                        // When status is false, no update request is sent.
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

                // Left empty because this request never opens a dialog.
                @Override
                public void onFinished() {}
            };

    private org.xutils.common.Callback.CommonCallback<RegisterBean> updatePasswordCallback =
            new org.xutils.common.Callback.CommonCallback<RegisterBean>() {
                @Override
                public void onSuccess(RegisterBean result) {
                    if(result.isStatus()){
                        // Starting the confirmation screen and finishing this one run together
                        // inside one posted Runnable.
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent=new Intent(AlertPayPwdStepTwoActivity.this, AlertPayStepTwoOkActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }else{
                        // The server's message is shown, and the entered passwords stay in the
                        // fields.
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
                        ToastUtil.makeText(currentActivity, "修改失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // This closes the dialog on every outcome of the update request.
                    showLoadingDialog(false, false);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initScreenSize looks up the views.
        setContentView(R.layout.activity_alertpaypwd_steptwo);

        initScreenSize();
    }

}
