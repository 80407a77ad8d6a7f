/*
 * Shows the detail of a card refund. On creation it reads the trade identifiers from the launching
 * intent, binds the layout's views, and fetches the record by serial number with a GET request.
 * The shared callback fills the views on success or shows a toast on failure, and closes the
 * loading dialog in either case. If the record is already evaluated, the bottom button opens the
 * existing comment; otherwise it starts the evaluation screen, and a result of 200 from that
 * screen triggers a fresh request so the button state is reloaded.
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

// 交易记录 - 退卡
public class RefundCardActivity extends BaseActivity {

    //所有控件
    private ImageView backButton;
    private TextView titleText;
    private TextView productNameText, tradeTypeText, tradeTimeText, productBalText,
            realAmtText, feeText, cancelRedBalText, cancelAcctBalText, serialNoText;
    private TextView evaluateButton;

    /**
     * Filled from the launching intent in initScreenSize: serialNo keys the detail request,
     * productType picks the balance unit, and the remaining ids are forwarded to the evaluation
     * screen.
     */
    private String productType, type, serialNo, commentId, productId, sellerCustId, sellerCustId2, tradeNo;

    /**
     * 点击返回
     */
    private View.OnClickListener backClickListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Receives the response to requestDetail, both for the first load and for every reload after
     * an evaluation.
     */
    private CommonCallback<BuyCardDetailBean> detailCallback = new CommonCallback<BuyCardDetailBean>() {

        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable ex, boolean arg1) {
            // Connection failures and timeouts each get their own message; any other error falls
            // through to the generic retry text.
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
            // Runs after whichever outcome branch fired, closing the dialog that requestDetail
            // opened.
            showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(final BuyCardDetailBean result) {
            // A false status means the server answered but the query failed, which gets the same
            // toast as an unknown error; only a true status reaches showDetail.
            if (result.isStatus()) {
                // Defers filling the views to a later message on the current thread's looper
                // instead of running it inside the callback.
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
        // Count-based products show the balance in uses, others in yuan: a balance of 5 reads 5次
        // when productType is "1" and 5元 for any other value, null included.
        if ("1".equals(productType)) {
            // "1"次
            productBalText.setText(detail.getProductBal() + "次");
        } else {
            productBalText.setText(detail.getProductBal() + "元");
        }
        // Amounts are concatenated exactly as the bean returns them, with no rounding or
        // formatting, followed by the yuan suffix.
        realAmtText.setText("(其中真实资金" + detail.getRealAmt() + "元)");
        feeText.setText(detail.getFee() + "元");
        cancelRedBalText.setText(detail.getCancelRedBal() + "元");
        cancelAcctBalText.setText(detail.getCancelAcctBal() + "元");
        serialNoText.setText(detail.getSerialNo());

        // The label and listener are replaced on every call, so after a reload the button follows
        // the latest flag: an evaluated record opens its stored comment, otherwise the evaluation
        // form is offered.
        if (detail.isFlagEvaluation()) {
            evaluateButton.setText("查看评价");
            evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(currentActivity, CommDetailActivity.class);
                    // The id comes from the fetched detail, not from the commentId extra read at
                    // start-up.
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
                    // Request code 100 is the one onActivityResult checks before reloading.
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
            // When opened with type commentDetail only commentId is read, so productId, both
            // seller ids and tradeNo stay null in the evaluation intent.
            if ("commentDetail".equals(type))
                commentId = getIntent().getStringExtra("commentId");
            else {
                productId = getIntent().getStringExtra("productid");
                sellerCustId = getIntent().getStringExtra("sellercustid");
                sellerCustId2 = getIntent().getStringExtra("sellercustid2");
                tradeNo = getIntent().getStringExtra("tradeNo");
            }
        } catch (Exception e) {
            // A failure here is only printed; fields read before it keep their values and the rest
            // stay null.
            e.printStackTrace();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.activity_back);
        titleText = (TextView) findViewById(R.id.activity_title);
        productNameText = (TextView) findViewById(R.id.textview1);
        tradeTypeText = (TextView) findViewById(R.id.textview3);
        tradeTimeText = (TextView) findViewById(R.id.textview4);
        productBalText = (TextView) findViewById(R.id.textview5);
        realAmtText = (TextView) findViewById(R.id.textview6);
        feeText = (TextView) findViewById(R.id.textview7);
        cancelRedBalText = (TextView) findViewById(R.id.textview8);
        cancelAcctBalText = (TextView) findViewById(R.id.textview9);
        serialNoText = (TextView) findViewById(R.id.textview10);
        evaluateButton = (TextView) findViewById(R.id.textview11);
        backButton.setOnClickListener(backClickListener5);
        titleText.setText("退卡成功");
    }

    /**
     * 查询交易详情
     */
    private void requestDetail() {
        // 显示加载等待页面
        showLoadingDialog(true, false);

        HashMap<String, String> params = new HashMap<>();
        params.put("serialNo", serialNo);
        // The cached user's token is passed through encryptText before it is sent.
        params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
        HttpRequestUtil.doGet(currentActivity, ApiUrls.REFUND_CARD_DETAIL_URL, params, detailCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the screen started with code 100 finishes with result 200; any other
        // outcome leaves the shown detail unchanged.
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
     * Order matters: extras must be read before requestDetail uses serialNo, and views must be
     * bound before a response can reach showDetail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_card);

        // 取得传递的参数
        initScreenSize();

        // 初始化界面
        initViews();

        // 查询交易详情
        requestDetail();
    }
}
