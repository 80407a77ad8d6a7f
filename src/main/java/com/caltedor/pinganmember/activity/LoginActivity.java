/*
 * Presents a phone-and-password login that needs an image verification code and, on success, opens
 * MainActivity in its own place. Its views are fields marked with xUtils @ViewInject against the
 * @ContentView layout. initScreenSize never looks views up, so those fields must already be set
 * when onCreate calls it. A login tap checks the fields and sends a GET for the server time; the
 * first callback then posts the phone passed through encryptText, the time-based password value,
 * the stored device id and the typed code. The second callback caches the user and records an
 * analytics event, and any failure clears the code field and reloads the image.
 */
package com.caltedor.pinganmember.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.caltedor.pinganmember.utils.SharedPreferenceUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.view.AsyncVerifyCodeImageView;
import com.tendcloud.tenddata.TCAgent;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login1)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.et_login_phone_number)
    private EditText phoneEt;

    @ViewInject(R.id.et_login_password)
    private CEditText passwordEt;

    @ViewInject(R.id.iv_login_delete)
    private ImageView deleteIcon;

    @ViewInject(R.id.bt_login)
    private Button loginButton;

    @ViewInject(R.id.tv_login_register)
    private TextView registerText;

    @ViewInject(R.id.tv_login_forget_password)
    private TextView forgetPasswordText;

    @ViewInject(R.id.imgVerify)
    private AsyncVerifyCodeImageView verifyCodeImage;

    @ViewInject(R.id.imgVerifyCodeEt)
    private EditText verifyCodeEt;

    /**
     * Set only from a successful time response and then passed to passwordEt.getValue. Each
     * attempt overwrites it.
     */
    private String serverTime = "";

    /**
     * Empty checks run in the order phone, password, code, each on trimmed text, and only the
     * first missing field is reported.
     */
    private OnClickListener loginClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入手机号", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(passwordEt.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入密码", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(verifyCodeEt.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入图片验证码", Toast.LENGTH_SHORT).show();

            } else {
                // Accepts only an exact 11-digit match starting "1" then 3 to 9. For
                // example, "16912345678" passes and "12912345678" fails.
                if (!phoneEt.getText().toString().trim().matches("[1][3-9]\\d{9}")) {
                    ToastUtil.makeText(currentActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }else{
                    // This dialog spans both requests. loginCallback closes it on failure;
                    // otherwise loginResultCallback.onFinished closes it.
                    showLoadingDialog(true, false);
                    HashMap<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("device_os", "Android");
                    HttpRequestUtil.doGet(currentActivity, ApiUrls.SERVER_TIME, paramMap, loginCallback);
                }

            }
        }
    };
    /**
     * Handles the time response. Its onFinished stays empty so the dialog is not closed between
     * the two requests.
     */
    private CommonCallback<RegisterBean> loginCallback = new CommonCallback<RegisterBean>() {

        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            // Any error ends the attempt: the dialog closes, the typed code is dropped and a new
            // image is loaded, so a new code must be entered.
            showLoadingDialog(false, false);
            verifyCodeEt.setText("");
            verifyCodeImage.reload();
            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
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
            // When the status is false, no login request is sent and the user sees the generic
            // retry message.
            if (arg0.isStatus()) {
                serverTime = arg0.getServer_time();
                HashMap<String, Object> strMap = new HashMap<String, Object>();
                strMap.put("mobileno", encryptText(phoneEt.getText().toString().trim()));
                // The password value depends on serverTime, so this line must follow the
                // assignment above.
                strMap.put("password", passwordEt.getValue(serverTime));
                // The device id is read from preferences under deviceID; this class only reads
                // that key.
                strMap.put("DeviceId", SharedPreferenceUtil.getSharedPreferenceUtil(currentActivity).getInfoFromShared("deviceID"));
                strMap.put("ImgToken", verifyCodeEt.getText().toString().trim());
                strMap.put("device_os", "Android");
                // Control passes to loginResultCallback with the dialog still open.
                HttpRequestUtil.doPost(currentActivity, ApiUrls.LOGIN, strMap, loginResultCallback);

            } else {
                showLoadingDialog(false, false);
                verifyCodeEt.setText("");
                verifyCodeImage.reload();
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();

            }

        }

    };
    private OnClickListener registerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(currentActivity, RegisterActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener findPasswordClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(currentActivity, FindPasswordActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Sets up the title bar, the three click listeners, the secure password field, the phone
     * prefill and the delete icon. It dereferences the annotated view fields directly, so they
     * must be non-null before this runs.
     */
    @SuppressLint("WrongViewCast")
    private void initScreenSize() {
        new TitleBarView(currentActivity, TitleBarFactory.createSimpleTitleBar(""));
        loginButton.setOnClickListener(loginClickListener);
        registerText.setOnClickListener(registerClickListener);
        forgetPasswordText.setOnClickListener(findPasswordClickListener);
        initSecureEditText(passwordEt, "loginPasswordET");
        // This prefill happens before the watcher is attached, so it leaves the delete icon
        // unchanged; the later setText in onResume updates it.
        phoneEt.setText(SharedPreferenceUtil.getSharedPreferenceUtil(currentActivity).getInfoFromShared("phone", ""));
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires the watcher below, which hides this icon.
                phoneEt.setText("");
            }
        });

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is visible exactly when the phone field is non-empty. For
                // example, "1" shows it and an empty field hides it.
                if (s.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarVisible(false);
        // Runs after super.onCreate because it uses the annotated view fields without looking them
        // up.
        initScreenSize();

    }

    @Override
    protected void onDestroy() {
        // Releases the code image's bitmap before the superclass teardown.
        verifyCodeImage.clearBitmap();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "LoginActivity");
        // The trimmed phone is saved on each pause and read back in onResume and initScreenSize.
        SharedPreferenceUtil.getSharedPreferenceUtil(currentActivity).setInfoToShared("phone", phoneEt.getText().toString().trim());
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "LoginActivity");
        // Restoring the text here runs after the watcher is attached, so the delete icon follows
        // the restored value.
        phoneEt.setText(SharedPreferenceUtil.getSharedPreferenceUtil(currentActivity).getInfoFromShared("phone", ""));
        // A fresh code is loaded on resume only when isEmpty() reports false.
        if (!verifyCodeImage.isEmpty()) {
            verifyCodeImage.reload();
        }
    }

    /**
     * Handles the login POST. onFinished closes the dialog after either onSuccess or onError.
     */
    private CommonCallback<LoginBean> loginResultCallback = new CommonCallback<LoginBean>() {

        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            // Errors only reset the code field and image; closing the dialog is left to
            // onFinished.
            verifyCodeEt.setText("");
            verifyCodeImage.reload();
            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();

            } else {
                // The fallback message here is the login-failed text, not the first stage's
                // generic retry text.
                ToastUtil.makeText(currentActivity, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, false);

        }

        @Override
        public void onSuccess(LoginBean arg0) {
            if (arg0.isStatus()) {
                // The stored phone and avatar come from the server's buyer record, not from the
                // text field.
                SharedPreferenceUtil.getSharedPreferenceUtil(currentActivity).setInfoToShared("phone", arg0.getBuyermsg().getMobile());
                SharedPreferenceUtil.getSharedPreferenceUtil(currentActivity).setInfoToShared("avatar", arg0.getBuyermsg().getImage1());

                // The user is cached and then read back from the cache to get the customer id for
                // the analytics event, whose mno entry is always empty.
                CacheManager.userCache.set(currentActivity, arg0);
                Map<String, Object> value = new HashMap<String, Object>();
                value.put("userid", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
                value.put("mno", "");
                TCAgent.onEvent(LoginActivity.this, "用户登录", "PACommonInfo", value);
                // Success always opens MainActivity and finishes this screen, and no result code
                // is set.
                Intent intent = new Intent(currentActivity, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                // A false status shows the server's message in a long toast, resets the code and
                // keeps the screen open.
                ToastUtil.makeText(currentActivity, arg0.getInfor(), Toast.LENGTH_LONG).show();
                verifyCodeEt.setText("");
                verifyCodeImage.reload();

            }

        }

    };
}
