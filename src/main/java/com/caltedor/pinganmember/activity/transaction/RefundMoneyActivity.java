/*
 * Shows the detail of a money refund. It reads the trade identifiers from the launching intent,
 * binds the views, and requests the record by serial number. The callback fills product, type,
 * time, amount and serial number on success, or shows a toast on failure, and always closes the
 * loading dialog. The bottom button opens either the existing comment or the evaluation screen,
 * and a result of 200 from that screen reloads the record so the button reflects the new state.
 */
package com.caltedor.pinganmember.activity.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.activity.CommDetailActivity;
import com.caltedor.pinganmember.activity.PayEvaluateActivity;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.transaction.BuyCardDetailBean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.UIHandler;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

// 交易记录 - 退款
public class RefundMoneyActivity extends BaseActivity {

    //所有控件
    private ImageView backButton;
    private TextView titleText;
    private TextView productNameText, tradeStatusText, tradeTypeText, tradeTimeText, tradeAmtText, serialNoText;
    private TextView evaluateButton;

    /**
     * Read from the launching intent; serialNo keys the request, and productId, both seller ids
     * and tradeNo are passed on to the evaluation screen.
     */
    private String type, serialNo, commentId, productId, sellerCustId, sellerCustId2, tradeNo, productType;

    /**
     * 点击返回
     */
    private View.OnClickListener backClickListener6 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Handles the detail response both for the first load and for every reload triggered by
     * onActivityResult.
     */
    private CommonCallback<BuyCardDetailBean> detailCallback = new CommonCallback<BuyCardDetailBean>() {

        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable ex, boolean arg1) {
            // Connection errors and timeouts get specific messages; every other throwable shows
            // the generic failure text.
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "获取交易详情失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // Closes the dialog opened in requestDetail after the success or error branch has run.
            showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(final BuyCardDetailBean result) {
            // Only a true status fills the views; a false one is reported like an unknown error.
            if (result.isStatus()) {
                // Posts showDetail as a separate message on the current thread's looper rather
                // than running it inside the callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showDetail(result.getDetail());
                    }
                });
            } else {
                ToastUtil.makeText(currentActivity, "获取交易详情失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void showDetail(final BuyCardDetailBean.Detail detail) {
        productNameText.setText(detail.getProductName());
        tradeTypeText.setText(detail.getTradeType());
        tradeTimeText.setText(detail.getTradeTime());
        // The amount is shown as returned with the yuan suffix; for example 20.5 becomes 20.5元.
        tradeAmtText.setText(detail.getTradeAmt() + "元");
        serialNoText.setText(detail.getSerialNo());

        // Listener and label are reset on each call, so a reload after evaluating switches the
        // button to viewing the comment once the server flag is set.
        if (detail.isFlagEvaluation()) {
            evaluateButton.setText("查看评价");
            evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(currentActivity, CommDetailActivity.class);
                    // The comment id is taken from the fetched detail, not from the commentId
                    // extra.
                    intent.putExtra("commentId", detail.getEvaluateId());
                    intent.setType("comment");
                    startActivity(intent);
                }
            });
        } else {
            evaluateButton.setText("立即评价");
            evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(currentActivity, PayEvaluateActivity.class);
                    intent.setType(type);
                    intent.putExtra("productid", productId);
                    intent.putExtra("sellercustid", sellerCustId);
                    intent.putExtra("sellercustid2", sellerCustId2);
                    intent.putExtra("tradeNo", tradeNo);
                    // Code 100 must match the check in onActivityResult for the reload to happen.
                    startActivityForResult(intent, 100);
                }
            });
        }
    }

    /**
     * 取得传递的数据
     */
    private void initScreenSize() {
        try {
            serialNo = getIntent().getStringExtra("SerialNo");
            productType = getIntent().getStringExtra("ProductType");
            type = getIntent().getStringExtra("type");
            // With type commentDetail only commentId is read, leaving the ids forwarded to the
            // evaluation screen null.
            if ("commentDetail".equals(type))
                commentId = getIntent().getStringExtra("commentId");
            else {
                productId = getIntent().getStringExtra("productid");
                sellerCustId = getIntent().getStringExtra("sellercustid");
                sellerCustId2 = getIntent().getStringExtra("sellercustid2");
                tradeNo = getIntent().getStringExtra("tradeNo");
            }
        } catch (Exception e) {
            // Errors are only printed; any field not yet read stays null.
            e.printStackTrace();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.activity_back);
        titleText = (TextView) findViewById(R.id.activity_title);
        productNameText = (TextView) findViewById(R.id.textview1);
        tradeStatusText = (TextView) findViewById(R.id.textview2);
        tradeTypeText = (TextView) findViewById(R.id.textview3);
        tradeTimeText = (TextView) findViewById(R.id.textview4);
        tradeAmtText = (TextView) findViewById(R.id.textview5);
        serialNoText = (TextView) findViewById(R.id.textview6);
        evaluateButton = (TextView) findViewById(R.id.textview7);
        backButton.setOnClickListener(backClickListener6);
        titleText.setText("退款成功");
    }

    /**
     * 查询交易详情
     */
    private void requestDetail() {
        // 显示加载等待页面
        showLoadingDialog(true, false);

        HashMap<String, String> params = new HashMap<>();
        params.put("serialNo", serialNo);
        // The token from the cached user is encrypted with encryptText before being sent with the
        // serial number.
        params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
        HttpRequestUtil.doGet(currentActivity, ApiUrls.REFUND_MONEY_DETAIL_URL, params, detailCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for code 100 with result 200; cancelling the evaluation screen leaves the
        // current detail shown.
        if (requestCode == 100 && resultCode == 200) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestDetail();
                }
            });
        }
    }

    /**
     * Extras are read before requestDetail needs serialNo, and views are bound before any response
     * can reach showDetail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_money);

        // 取得传递的参数
        initScreenSize();

        // 初始化界面
        initViews();

        // 查询交易详情
        requestDetail();
    }
}
