/*
 * Presents a phone-and-password login screen that also needs an image verification code, and
 * reports a successful login back to its caller through a result code chosen from the "fromFlag"
 * extra. A tap on the login button checks the three fields locally and then sends a GET for the
 * server time. Its callback posts four things to the login URL: the phone passed through
 * encryptText, the password value read with that time, the stored device id and the typed code.
 * The second callback caches the returned user, records an analytics event and finishes the
 * screen. Each failure clears the code field and reloads the code image, so a fresh code must be
 * entered.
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
import android.view.Window;
import android.view.WindowManager.LayoutParams;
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

public class Login2Activity extends BaseActivity {
    private EditText phoneEt;
    private CEditText passwordEt;
    private ImageView deleteIcon;
    private Button loginButton;
    private TextView registerText;
    private TextView forgetPasswordText;
    private AsyncVerifyCodeImageView verifyCodeImage;
    private EditText verifyCodeEt;
    /**
     * Read once in onCreate from the launching intent. It stays null when the extra is absent, and
     * then no result code is set on success.
     */
    private String fromFlag;
    /**
     * Filled from the server-time response just before the login POST and passed to the password
     * field's getValue, so the password is only read after a successful time request.
     */
    private String serverTime = "";
    /**
     * Checks run in the order phone, password, code, each on trimmed text. The first empty one
     * shows its own toast and stops the tap. No request is sent until all three are present and
     * the phone matches the pattern below.
     */
    private OnClickListener loginClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                ToastUtil.makeText(Login2Activity.this, "请输入手机号", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(passwordEt.getText().toString().trim())) {
                ToastUtil.makeText(Login2Activity.this, "请输入密码", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(verifyCodeEt.getText().toString().trim())) {
                ToastUtil.makeText(Login2Activity.this, "请输入图片验证码", Toast.LENGTH_SHORT).show();

            } else {
                // The whole trimmed text must match: eleven digits, "1" and then 3 to 9.
                // "13812345678" and "14812345678" pass; "12812345678" and "1381234567" do not. Empty fields are
                // caught above, so this message is only for malformed numbers.
                if (!phoneEt.getText().toString().trim().matches("[1][3-9]\\d{9}")) {
                    ToastUtil.makeText(Login2Activity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }else{
                    // The loading dialog opened here stays up across both requests. loginCallback
                    // closes it only on failure; otherwise loginResultCallback.onFinished closes
                    // it.
                    showLoadingDialog(true, false);
                    HashMap<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("device_os", "Android");
                    // The GET carries only device_os. Its response supplies the server time that
                    // the password step needs.
                    HttpRequestUtil.doGet(Login2Activity.this, ApiUrls.SERVER_TIME, paramMap, loginCallback);
                }

            }
        }
    };
    /**
     * First stage of the login, which handles the server-time response. onFinished is left empty
     * because on success the dialog must stay open for the POST that follows.
     */
    private CommonCallback<RegisterBean> loginCallback = new CommonCallback<RegisterBean>() {

        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            // An error from the time request ends the attempt. The dialog closes, the typed code
            // is discarded and a new image is loaded, so the user must read a new code.
            showLoadingDialog(false, false);
            verifyCodeEt.setText("");
            verifyCodeImage.reload();
            // ConnectException and SocketTimeoutException get their own messages; any other
            // Throwable falls through to a generic retry message.
            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(Login2Activity.this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(Login2Activity.this, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();

            } else {
                ToastUtil.makeText(Login2Activity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onSuccess(RegisterBean arg0) {
            // A false status is handled like an error: nothing is posted and the code is reset.
            if (arg0.isStatus()) {
                serverTime = arg0.getServer_time();
                HashMap<String, Object> strMap = new HashMap<String, Object>();
                // The phone is trimmed the same way as in the click checks, so the value sent is
                // the one that passed the pattern.
                strMap.put("mobileno", encryptText(phoneEt.getText().toString().trim()));
                strMap.put("password", passwordEt.getValue(serverTime));
                // DeviceId is read from shared preferences under the key deviceID; this class only
                // reads that key.
                strMap.put("DeviceId", SharedPreferenceUtil.getSharedPreferenceUtil(Login2Activity.this).getInfoFromShared("deviceID"));
                // ImgToken is the trimmed text the user typed for the code image currently shown.
                strMap.put("ImgToken", verifyCodeEt.getText().toString().trim());
                strMap.put("device_os", "Android");
                // Hands control to loginResultCallback while the dialog is still showing.
                HttpRequestUtil.doPost(Login2Activity.this, ApiUrls.LOGIN, strMap, loginResultCallback);

            } else {
                showLoadingDialog(false, false);
                verifyCodeEt.setText("");
                verifyCodeImage.reload();
                ToastUtil.makeText(Login2Activity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();

            }

        }

    };
    private OnClickListener registerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Login2Activity.this, RegisterActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener findPasswordClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Login2Activity.this, FindPasswordActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Looks up every view by id, wires the three click listeners, prepares the password field
     * through initSecureEditText and prefills the phone from preferences. The prefill runs before
     * the TextWatcher is attached, so it leaves the delete icon as it is; the later setText in
     * onResume updates it.
     */
    @SuppressLint("WrongViewCast")
    private void initView() {
        new TitleBarView(this, TitleBarFactory.createSimpleTitleBar(""));
        loginButton = (Button) findViewById(R.id.bt_login2);
        registerText = (TextView) findViewById(R.id.tv_login_register2);
        forgetPasswordText = (TextView) findViewById(R.id.tv_login_forget_password2);
        phoneEt = (EditText) findViewById(R.id.et_login_phone_number2);
        deleteIcon = (ImageView) findViewById(R.id.iv_login_delete2);
        passwordEt = (CEditText) findViewById(R.id.et_login_password2);
        verifyCodeImage = (AsyncVerifyCodeImageView) findViewById(R.id.imgVerify2);
        verifyCodeEt = (EditText) findViewById(R.id.imgVerifyCodeEt2);
        loginButton.setOnClickListener(loginClickListener);
        registerText.setOnClickListener(registerClickListener);
        forgetPasswordText.setOnClickListener(findPasswordClickListener);
        initSecureEditText(passwordEt, "loginPasswordET");
        phoneEt.setText(SharedPreferenceUtil.getSharedPreferenceUtil(this).getInfoFromShared("phone", ""));
        // Clearing the text fires the watcher below, which then hides the icon.
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The icon shows only while the phone field holds at least one character. For
                // example, it is visible for "1" and gone once that digit is deleted.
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
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login2);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Any exception while reading the extra is swallowed, which leaves fromFlag null.
        try {
            fromFlag = getIntent().getStringExtra("fromFlag");
        } catch (Exception e) {
        }

        initView();

    }

    @Override
    protected void onDestroy() {
        // The code image releases its bitmap before the superclass tears down the activity.
        verifyCodeImage.clearBitmap();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The trimmed phone is saved on every pause, so onResume and the next initView restore
        // what was typed even if no login happened.
        super.onPause();
        TCAgent.onPageEnd(this, "LoginActivity");
        SharedPreferenceUtil.getSharedPreferenceUtil(this).setInfoToShared("phone", phoneEt.getText().toString().trim());
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "LoginActivity");
        // Because this runs after onCreate has attached the watcher, restoring the phone here also
        // sets the delete icon's visibility to match.
        phoneEt.setText(SharedPreferenceUtil.getSharedPreferenceUtil(this).getInfoFromShared("phone", ""));
        // The code image is reloaded only when verifyCodeImage.isEmpty() returns false.
        if (!verifyCodeImage.isEmpty()) {
            verifyCodeImage.reload();
        }

    }

    /**
     * Second stage of the login, which handles the login POST. Unlike loginCallback, it closes the
     * dialog in onFinished, which xUtils calls after onSuccess or onError, so both outcomes share
     * one close.
     */
    private CommonCallback<LoginBean> loginResultCallback = new CommonCallback<LoginBean>() {

        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            // Errors here only reset the code field and image and leave the dialog to onFinished.
            // The fallback message differs from the first stage's.
            verifyCodeEt.setText("");
            verifyCodeImage.reload();
            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(Login2Activity.this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(Login2Activity.this, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();

            } else {
                ToastUtil.makeText(Login2Activity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, false);

        }

        @Override
        public void onSuccess(LoginBean arg0) {
            if (arg0.isStatus()) {
                // The stored phone and avatar come from the server's buyer data, not from the text
                // field.
                SharedPreferenceUtil.getSharedPreferenceUtil(Login2Activity.this).setInfoToShared("phone", arg0.getBuyermsg().getMobile());
                SharedPreferenceUtil.getSharedPreferenceUtil(Login2Activity.this).setInfoToShared("avatar", arg0.getBuyermsg().getImage1());


                // The user is cached first and then read back for its customer id, so the
                // analytics event uses the cached copy; the mno entry is always empty.
                CacheManager.userCache.set(Login2Activity.this, arg0);
                Map<String, Object> value = new HashMap<String, Object>();
                value.put("userid", CacheManager.userCache.get(Login2Activity.this).getBuyermsg().getBuyerCustId());
                value.put("mno", "");
                TCAgent.onEvent(Login2Activity.this, "用户登录", "PACommonInfo", value);
                Intent intent = new Intent();
                // equals is called on each literal, so a null fromFlag simply matches nothing. The
                // mapping is cardbag 1, mine 2, buycard 3, message 4, fromcard 5 and fromshop 6.
                // Any other value sets no result, so the caller gets the default RESULT_CANCELED.
                if ("cardbag".equals(fromFlag)) {
                    setResult(1, intent);

                } else if ("mine".equals(fromFlag)) {
                    setResult(2, intent);

                } else if ("buycard".equals(fromFlag)) {
                    setResult(3, intent);

                } else if ("message".equals(fromFlag)) {
                    setResult(4, intent);

                } else if ("fromcard".equals(fromFlag)) {
                    setResult(5, intent);
                } else if ("fromshop".equals(fromFlag)) {
                    setResult(6, intent);

                }
                finish();
            } else {
                // A false status shows the server's own message in a long toast and resets the
                // code, and the screen stays open for another try.
                ToastUtil.makeText(Login2Activity.this, arg0.getInfor(), Toast.LENGTH_LONG).show();
                verifyCodeEt.setText("");
                verifyCodeImage.reload();

            }

        }

    };

}
