/*
 * Rates one trade with stars, a comment and an anonymity choice, and posts the rating to the
 * server. onCreate must run first, because it fills the user and trade fields from the login cache
 * and the launching Intent, and the submit listener later copies those fields into the request.
 * The callback reports the outcome and, on success, leaves through onBackPressed, which picks the
 * exit from the comeform extra.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.PayEvaluateBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

/**
 * 交易评价：给一笔买卡（type "buyCard"）或买单（type "consume"）交易打分并评价，成功后返回 200
 * 并发送 REFRESH_EVALUATION。
 */
public class PayEvaluateActivity extends BaseActivity {

    private RatingBar ratingBar;
    private EditText contentEdit;
    private CheckBox anonymousCheck;
    private Button submitButton;

    /**
     * Must be non-null when submit runs, because the listener calls its methods directly.
     */
    private LoginBean user;
    private String type;
    private String productId;
    private String sellerCustId;
    private String sellerCustId2;
    private String tradeNo;
    private String comeFrom;

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog opened here is closed only in onFinished, which xUtils calls after
            // success, error or cancel.
            showLoadingDialog(true, false);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("token", encryptText(user.getToken()));
            map.put("buyerCustId", user.getBuyermsg().getBuyerCustId());
            map.put("type", type);
            map.put("productId", productId);
            map.put("sellerCustId", sellerCustId);
            map.put("sellerCustId2", sellerCustId2);
            map.put("tradeNo", tradeNo);
            // The cast truncates the float rating, so a bar showing 3.5 stars sends "3".
            map.put("star_sum", String.valueOf((int) ratingBar.getRating()));
            // 评价内容与读取时一样加密传送
            map.put("content_evaluation", encryptText(contentEdit.getText().toString().trim()));
            // "0" 匿名，"1" 显示昵称
            map.put("isAnonymous", anonymousCheck.isChecked() ? "0" : "1");
            HttpRequestUtil.doPost(currentActivity, ApiUrls.PAY_EVALUATE_URL, map, submitCallback);
        }
    };

    private CommonCallback<PayEvaluateBean> submitCallback = new CommonCallback<PayEvaluateBean>() {
        @Override
        public void onSuccess(PayEvaluateBean bean) {
            if (bean.isStatus()) {
                ToastUtil.makeText(currentActivity, "评价成功", Toast.LENGTH_SHORT).show();
                // 交易记录页收到后刷新
                sendBroadcast(new Intent("REFRESH_EVALUATION"));
                // Called before onBackPressed, because setResult only counts if it happens before
                // the activity finishes.
                setResult(200);
                // Goes through the override below, so a rating opened from the pay-success page
                // also broadcasts BACK_TO_CARDBAG and navigates up.
                onBackPressed();
            } else {
                ToastUtil.makeText(currentActivity, "评价失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showNetError(ex, "评价失败，请重试");
        }

        // Cancellation shows nothing, and onFinished still closes the loading dialog.
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, false);
        }
    };

    /**
     * Picks the toast by exception type: a ConnectException or SocketTimeoutException gets a fixed
     * network message, and any other throwable shows the given text.
     */
    private void showNetError(Throwable ex, String text) {
        if (ex instanceof ConnectException) {
            ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
        } else if (ex instanceof SocketTimeoutException) {
            ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            ToastUtil.makeText(currentActivity, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // 从买单成功页来时，与买单成功页一样回到卡包
        if ("PayBillSuccActivity".equals(comeFrom)) {
            sendBroadcast(new Intent("BACK_TO_CARDBAG"));
            // Needs a parent activity declared for this one in the manifest, and NavUtils throws
            // IllegalArgumentException without one.
            NavUtils.navigateUpFromSameTask(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_evaluate);
        user = CacheManager.userCache.get(currentActivity);
        // Read from the Intent's MIME type field, not from an extra, so the caller must set it
        // with setType or setDataAndType; the value is then sent as the "type" parameter.
        type = getIntent().getType();
        // A missing extra stays null and goes into the request map as null.
        productId = getIntent().getStringExtra("productid");
        sellerCustId = getIntent().getStringExtra("sellercustid");
        sellerCustId2 = getIntent().getStringExtra("sellercustid2");
        tradeNo = getIntent().getStringExtra("tradeNo");
        // The key is spelled "comeform", so a caller using any other key gets null and the plain
        // back behaviour.
        comeFrom = getIntent().getStringExtra("comeform");
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "评价"));
        ratingBar = (RatingBar) findViewById(R.id.evaluate_rating);
        contentEdit = (EditText) findViewById(R.id.evaluate_content);
        anonymousCheck = (CheckBox) findViewById(R.id.evaluate_anonymous);
        submitButton = (Button) findViewById(R.id.evaluate_submit);
        // Attached after every view is found, because the listener reads all of them at click
        // time.
        submitButton.setOnClickListener(submitListener);
    }
}
