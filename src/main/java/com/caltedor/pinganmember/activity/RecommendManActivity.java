/*
 * Collects a recommender UM number and posts it with the user's encrypted token to the
 * set-recommender endpoint. On a positive response it opens RecommendManSettedActivity. The click
 * listener validates the input, shows a loading dialog and starts the request. bindCallback turns
 * errors into toasts, hides the dialog when the request finishes, and either navigates on success
 * or shows the server's rejection text.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.RecommendManBean;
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

/**
 * 功能：输入推荐人um号
 */
public class RecommendManActivity extends BaseActivity {

    private EditText recommenderInput;
    private TextView submitButton;

    /**
     * Kept as a field so onSuccess can forward the id that was submitted; a later click overwrites
     * it.
     */
    private String recommenderId;

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            recommenderId = recommenderInput.getText().toString().trim();
            // trim() runs first, so input made only of spaces counts as empty and no request is
            // sent.
            if (TextUtils.isEmpty(recommenderId)) {
                ToastUtil.makeText(currentActivity, "请输入推荐人UM号", Toast.LENGTH_SHORT).show();
                return;
            }
            // Hidden again in bindCallback.onFinished, which xUtils calls after success, error or
            // cancellation alike.
            showLoadingDialog(true, false);
            HashMap<String, Object> paramsMap = new HashMap<>();
            // Reads the cached user's token, and only its encrypted form is sent.
            paramsMap.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
            paramsMap.put("recommenderId", recommenderId);
            paramsMap.put("device_os", "Android");
            HttpRequestUtil.doPost(currentActivity, ApiUrls.SET_RECOMMENDER_URL, paramsMap, bindCallback);
        }
    };

    private CommonCallback<RecommendManBean> bindCallback = new CommonCallback<RecommendManBean>() {
        @Override
        public void onCancelled(CancelledException exception) {
        }

        @Override
        public void onError(Throwable error, boolean isOnCallback) {
            // Connection failures and timeouts get fixed messages. Any other error has its
            // toString() prepended to a generic failure message.
            if (error instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (error instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, error.toString() + "设置UM号失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(RecommendManBean bean) {
            // A false status means the server rejected the id, so its info text is shown instead
            // of navigating.
            if (bean.isStatus()) {
                ToastUtil.makeText(currentActivity, "设置UM号成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(currentActivity, RecommendManSettedActivity.class);
                // A false flag makes the next screen show its just-set message. The key
                // recommandId must match the spelling read there.
                intent.putExtra("flag", false);
                intent.putExtra("recommandId", recommenderId);
                startActivity(intent);
            } else {
                ToastUtil.makeText(currentActivity, bean.getInfo(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initScreenSize() {
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(
                currentActivity, "推荐人"));

        recommenderInput = (EditText) findViewById(R.id.edittext1);
        submitButton = (TextView) findViewById(R.id.btn1);

        submitButton.setOnClickListener(submitClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendman);
        initScreenSize();
    }

}
