/*
 * Third step of recovering the payment password: it loads the user's three security questions,
 * collects the login password, an SMS code and three answers, and has the server check them before
 * moving on to the new-password screen. initScreenSize is called once from onCreate after the
 * layout is set. It binds the views, attaches the two click listeners and requests the questions
 * using the cached login. Submitting runs through a fixed chain: nextClickListener validates the
 * fields, requestVerify fetches the server time, verifyCallback builds the verification request
 * with that time, and answerVerifyCallback forwards the inputs to AlertPayPwdStepTwoActivity.
 * Every request reads the shared loginBean, and a loading dialog opened by one step is closed by a
 * later callback.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cloudcore.iprotect.plugin.CEditText;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.UserSecurityQueBean;
import com.caltedor.pinganmember.bean.VerificationCodeBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.InputFilterUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.UIHandler;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.xutils.common.util.MD5;

public class AlertPayPwdStepThreeActivity extends BaseActivity {

    private CEditText loginPwdEditText;
    private EditText codeEditText, answer1EditText, answer2EditText, answer3EditText;
    private TextView sendCodeText, nextBtn;
    private TextView question1Text, question2Text, question3Text;

    /**
     * Read once from the user cache in initScreenSize; its token and buyermsg are dereferenced
     * without a null check, so a cached login must exist before this screen opens.
     */
    private LoginBean loginBean;
    /**
     * Counts down 60 seconds in 1-second ticks after a code has been sent; the send button stays
     * disabled for that whole time.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so a tick at 59400 ms shows 59 and a tick at
            // 999 ms shows 0.
            sendCodeText.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            // This is the only place the button is re-enabled after sendCodeCallback disables it
            // and starts the timer.
            sendCodeText.setEnabled(true);
            sendCodeText.setText("获取验证码");
        }
    };

    private void initScreenSize() {
        // The title bar object is created for its effect on the screen and not kept.
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "找回支付密码"));

        loginBean = CacheManager.userCache.get(currentActivity);
        loginPwdEditText = (CEditText) findViewById(R.id.loginpwdEt);
        codeEditText = (EditText) findViewById(R.id.codeEt);
        sendCodeText = (TextView) findViewById(R.id.sendCodeEt);

        question1Text = (TextView) findViewById(R.id.textview1);
        answer1EditText = (EditText) findViewById(R.id.answer1Et);
        // All three answer fields get the same InputFilter, which limits what can be typed before
        // the answers are hashed.
        answer1EditText.setFilters(new InputFilter[]{InputFilterUtil.getInputFilter2()});
        question2Text = (TextView) findViewById(R.id.textview2);
        answer2EditText = (EditText) findViewById(R.id.answer2Et);
        answer2EditText.setFilters(new InputFilter[]{InputFilterUtil.getInputFilter2()});
        question3Text = (TextView) findViewById(R.id.textview3);
        answer3EditText = (EditText) findViewById(R.id.answer3Et);
        answer3EditText.setFilters(new InputFilter[]{InputFilterUtil.getInputFilter2()});
        nextBtn = (TextView) findViewById(R.id.findpass_nextbtn);

        // The secure login-password field is set up under its own key before the listeners that
        // read it are attached.
        initSecureEditText(loginPwdEditText, "loginPwdET");

        nextBtn.setOnClickListener(nextClickListener);
        sendCodeText.setOnClickListener(sendCodeClickListener);

        // questionsCallback.onFinished closes this dialog, and xUtils calls onFinished after both
        // success and error.
        showLoadingDialog(true, true);
        HashMap<String, String> params = new HashMap<>();
        // The token goes through encryptText, while buyerCustId is sent as it is.
        params.put("token", encryptText(loginBean.getToken()));
        params.put("buyerCustId", loginBean.getBuyermsg().getBuyerCustId());
        HttpRequestUtil.doGet(currentActivity, ApiUrls.URL_SECURITY_QUESTIONS, params, questionsCallback);
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The fields are checked in screen order, and only the first empty one is reported.
            // Input is trimmed first, so a field holding only spaces counts as empty.
            if (TextUtils.isEmpty(loginPwdEditText.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入登录密码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(answer1EditText.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入问题一的答案", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(answer2EditText.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入问题二的答案", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(answer3EditText.getText().toString().trim())) {
                ToastUtil.makeText(currentActivity, "请输入问题三的答案", Toast.LENGTH_SHORT).show();
            }else {
                // The network chain starts only when all five fields are non-empty.
                requestVerify();
            }
        }
    };

    private org.xutils.common.Callback.CommonCallback<RegisterBean> verifyCallback =
            new org.xutils.common.Callback.CommonCallback<RegisterBean>() {
                @Override
                public void onSuccess(RegisterBean result) {
                    // When status is false, no verification request is sent and this branch closes
                    // the dialog itself.
                    if (result.isStatus()) {
                        // The server time is used to encrypt the login password
                        String server_time = result.getServer_time();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("token", encryptText(loginBean.getToken()));
                        // getValue receives the time from this response, so every submit attempt
                        // needs a fresh server-time request first.
                        params.put("loginPassword", loginPwdEditText.getValue(server_time));
                        // Each answer is sent as the upper-cased MD5 of its trimmed text. " blue "
                        // and "blue" therefore hash the same, but "Blue" hashes differently.
                        params.put("answer1", MD5.md5(answer1EditText.getText().toString().trim()).toUpperCase());
                        params.put("answer2", MD5.md5(answer2EditText.getText().toString().trim()).toUpperCase());
                        params.put("answer3", MD5.md5(answer3EditText.getText().toString().trim()).toUpperCase());
                        // The SMS code is sent under the key verifyId, as typed and unhashed.
                        params.put("verifyId", codeEditText.getText().toString().trim());
                        // The dialog opened in requestVerify stays open here;
                        // answerVerifyCallback.onFinished closes it.
                        HttpRequestUtil.doGet(currentActivity, ApiUrls.URL_VERIFY_SECURITY_ANSWERS, params, answerVerifyCallback);
                    } else {
                        // This callback's onFinished is empty, so each failure path here has to
                        // close the dialog itself.
                        showLoadingDialog(false, false);
                        ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showLoadingDialog(false, false);
                    // Errors are grouped into three messages: connection failure, timeout, and
                    // everything else. The other callbacks use the same pattern.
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

    private org.xutils.common.Callback.CommonCallback<RegisterBean> answerVerifyCallback =
            new org.xutils.common.Callback.CommonCallback<RegisterBean>() {
                @Override
                public void onSuccess(RegisterBean result) {
                    if (result.isStatus()) {
                        // The next screen gets the plain trimmed inputs, not the hashes, along
                        // with the displayed question texts; isUpdate is false for this path.
                        Intent intent = new Intent(currentActivity, AlertPayPwdStepTwoActivity.class);
                        intent.putExtra("isUpdate", false);
                        intent.putExtra("phone", loginBean.getBuyermsg().getMobile());
                        intent.putExtra("oldLoginPwd", loginPwdEditText.getText().toString().trim());
                        intent.putExtra("code", codeEditText.getText().toString().trim());
                        intent.putExtra("question1", question1Text.getText().toString().trim());
                        intent.putExtra("answer1", answer1EditText.getText().toString().trim());
                        intent.putExtra("question2", question2Text.getText().toString().trim());
                        intent.putExtra("answer2", answer2EditText.getText().toString().trim());
                        intent.putExtra("question3", question3Text.getText().toString().trim());
                        intent.putExtra("answer3", answer3EditText.getText().toString().trim());
                        startActivity(intent);
                        // finish is posted only after startActivity, so this screen leaves the
                        // back stack once the next one has been launched.
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else {
                        // The server's own message is shown, and the fields are kept so the user
                        // can correct them and submit again.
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
                        ToastUtil.makeText(currentActivity, "获取密保问题失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // This closes the dialog opened in requestVerify, whatever the outcome of the
                    // second request.
                    showLoadingDialog(false, false);
                }
            };

    private View.OnClickListener sendCodeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HashMap<String, String> params = new HashMap<>();
            // The mobile number comes from the cached login and is passed through encryptText;
            // type is sent as the fixed string "3".
            params.put("mobileno", encryptText(loginBean.getBuyermsg().getMobile()));
            params.put("type", "3");
            // No dialog is shown for this request, and the button stays enabled until a successful
            // response disables it.
            HttpRequestUtil.doGet(currentActivity, ApiUrls.URL_SEND_VERIFY_CODE, params, sendCodeCallback);
        }
    };

    private org.xutils.common.Callback.CommonCallback<VerificationCodeBean> sendCodeCallback =
            new org.xutils.common.Callback.CommonCallback<VerificationCodeBean>() {
                @Override
                public void onSuccess(VerificationCodeBean entity) {
                    if (entity.isStatus()) {
                        // The button is disabled before the timer starts; countDownTimer.onFinish
                        // re-enables it 60 seconds later.
                        sendCodeText.setEnabled(false);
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

    private org.xutils.common.Callback.CommonCallback<UserSecurityQueBean> questionsCallback =
            new org.xutils.common.Callback.CommonCallback<UserSecurityQueBean>() {
                @Override
                public void onSuccess(UserSecurityQueBean entity) {
                    if (entity.isStatus()) {
                        // These texts are read back and forwarded to the next screen in
                        // answerVerifyCallback.
                        question1Text.setText(entity.getBuyerQuestion().getQuestion1());
                        question2Text.setText(entity.getBuyerQuestion().getQuestion2());
                        question3Text.setText(entity.getBuyerQuestion().getQuestion3());
                    } else {
                        // On failure the question labels keep whatever text the layout gave them.
                        ToastUtil.makeText(currentActivity, "获取密保问题失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (ex instanceof ConnectException) {
                        ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                    } else if (ex instanceof SocketTimeoutException) {
                        ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(currentActivity, "获取密保问题失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // This closes the dialog opened in initScreenSize.
                    showLoadingDialog(false, false);
                }
            };

    // Requests the server time first; the answers are submitted in its callback
    private void requestVerify() {
        // One dialog covers both the time request and the verification request that follows it.
        showLoadingDialog(true, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("device_os", "Android");
        HttpRequestUtil.doGet(currentActivity, ApiUrls.URL_SERVER_TIME, params, verifyCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initScreenSize, because that method looks up every view by
        // id.
        setContentView(R.layout.activity_alertpaypwd_stepthree);

        initScreenSize();
    }

}
