/*
 * Fetches and shows the details of one card purchase identified by the serial number passed in the
 * intent. onCreate reads the extras, binds the text views, then loadDetail sends a GET whose
 * callback either toasts an error or posts showDetail with the returned detail. showDetail fills
 * the views and points the evaluation button at either the existing comment or the evaluation
 * form. When that form returns result 200 for request 100, the detail is loaded again, so the
 * button reflects the new evaluation state.
 */
package com.caltedor.pinganmember.activity.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.activity.CommDetailActivity;
import com.caltedor.pinganmember.activity.PayEvaluateActivity;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.transaction.BuyCardDetailBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.UIHandler;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

/**
 * 交易详情
 *
 */
public class BuyCardDetailActivity extends BaseActivity {

    private String serialNo;// 订单编号
    /**
     * Compared with "1" in showDetail: "1" shows the card value in 次, and any other value, null
     * included, shows it in 元.
     */
    private String productType;
    /**
     * Holds the "type" extra. "commentDetail" decides which other extras initScreenSize reads, and
     * the value is passed on as the intent type when opening PayEvaluateActivity.
     */
    private String requestType;
    private String commentId;

    /**
     * These fields are read only when type is not "commentDetail" and are forwarded unchanged to
     * PayEvaluateActivity; otherwise they stay null.
     */
    private String productId;
    private String sellerCustId;
    private String tradeNo;
    private String sellerCustId2;

    private TextView titleText;
    private TextView typeText;
    private TextView timeText;
    private TextView cardPriceText;
    private TextView buyPriceText;
    private TextView redPacketText;
    private TextView balanceText;
    private TextView payChannelText;
    private TextView payAmountText;
    private TextView serialNoText;
    private TextView thirdPartySerialText;
    private TextView orderIdText;
    private TextView evaluationText;

    /**
     * getStringExtra yields null for a missing extra, so absent values simply leave fields null.
     * An exception is printed, leaves the remaining fields unset, and does not stop onCreate from
     * loading.
     */
    private void initScreenSize() {
        try {
            serialNo = getIntent().getStringExtra("SerialNo");
            productType = getIntent().getStringExtra("ProductType");
            requestType = getIntent().getStringExtra("type");
            if ("commentDetail".equals(requestType)) {
                commentId = getIntent().getStringExtra("commentId");
            } else {
                productId = getIntent().getStringExtra("productid");
                sellerCustId = getIntent().getStringExtra("sellercustid");
                sellerCustId2 = getIntent().getStringExtra("sellercustid2");
                tradeNo = getIntent().getStringExtra("tradeNo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * findViewById searches the layout set in onCreate, so this must run after setContentView and
     * before showDetail writes into these views.
     */
    private void bindViews() {
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(
                currentActivity, "买卡成功"));
        titleText = (TextView) this.findViewById(R.id.buycard_titletv);
        typeText = (TextView) this.findViewById(R.id.buycard_typetv);
        timeText = (TextView) this.findViewById(R.id.buycard_timetv);
        cardPriceText = (TextView) this.findViewById(R.id.buycard_cardpricetv);
        buyPriceText = (TextView) this.findViewById(R.id.buycard_buypricetv);
        redPacketText = (TextView) this.findViewById(R.id.buycard_byhongbaotv);
        balanceText = (TextView) this.findViewById(R.id.buycard_byyuetv);
        payChannelText = (TextView) this.findViewById(R.id.buycard_bypaytypetv);
        payAmountText = (TextView) this.findViewById(R.id.buycard_bytypepricetv);
        serialNoText = (TextView) this.findViewById(R.id.buycard_ordernumtv);
        thirdPartySerialText = (TextView) this.findViewById(R.id.buycard_bytypeordernumtv);
        orderIdText = (TextView) this.findViewById(R.id.buycard_byordernumtv);
        evaluationText = (TextView) this.findViewById(R.id.buycard_evalutiontv);
    }

    /**
     * The loading dialog opened here is closed in detailCallback.onFinished. The request carries
     * the intent's serial number and the cached user's token passed through encryptText.
     */
    private void loadDetail() {
        showLoadingDialog(true, false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("serialNo", serialNo);
        map.put("token",
                encryptText(CacheManager.userCache.get(currentActivity).getToken()));
        HttpRequestUtil.doGet(currentActivity, ApiUrls.BUY_CARD_DETAIL_URL, map, detailCallback);
    }

    private CommonCallback<BuyCardDetailBean> detailCallback = new CommonCallback<BuyCardDetailBean>() {
        @Override
        public void onCancelled(CancelledException arg0) {

        }

        @Override
        public void onError(Throwable ex, boolean arg1) {
            // The toast message follows the exception type: ConnectException gives the network
            // message, SocketTimeoutException the timeout message, and anything else the generic
            // failure message.
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
                        Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
                        Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "获取交易详情失败，请重试",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // onFinished runs whichever of onError or onSuccess fired, so the dialog closes in
            // both cases.
            showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(final BuyCardDetailBean bean) {
            // A reply with status false gets the same generic toast as an unknown error. A true
            // status queues showDetail on the current thread's looper instead of calling it
            // inline.
            if (bean.isStatus()) {
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        showDetail(bean.getDetail());
                    }
                });
            } else {
                ToastUtil.makeText(currentActivity, "获取交易详情失败，请重试",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Only displays server values with a unit suffix appended and computes no amounts. For
     * example, productValue 10 shows "10次" when productType is "1" and "10元" otherwise.
     */
    private void showDetail(final BuyCardDetailBean.Detail detail) {
        titleText.setText(detail.getProductName());
        typeText.setText("买卡");
        timeText.setText(detail.getTradeTime());
        if ("1".equals(productType)) {
            cardPriceText.setText(detail.getProductValue() + "次");
        } else {
            cardPriceText.setText(detail.getProductValue() + "元");
        }
        buyPriceText.setText(detail.getUnitProduct() + "元");
        redPacketText.setText(detail.getBuyRed() + "元");
        balanceText.setText(detail.getBuyAcctBal() + "元");
        // WeChat and Alipay get a label naming the channel plus a matching serial-number label.
        // Any other channel, null included, gets the generic third-party labels.
        if ("微信".equals(detail.getBuyPayChannel())) {
            payChannelText.setText("用" + detail.getBuyPayChannel() + "支付：");
            thirdPartySerialText.setText("微信支付流水号");
        } else if ("支付宝".equals(detail.getBuyPayChannel())) {
            payChannelText.setText("用" + detail.getBuyPayChannel() + "支付：");
            thirdPartySerialText.setText("支付宝支付流水号");
        } else {
            payChannelText.setText("使用第三方支付");
            thirdPartySerialText.setText("第三方支付流水号");
        }
        payAmountText.setText(detail.getBuyPay() + "元");
        serialNoText.setText(detail.getSerialNo());
        orderIdText.setText(detail.getBuyOrderId());

        // Each call replaces the click listener, so after a reload that reports an evaluation, the
        // button switches from the form to the comment view. Viewing opens CommDetailActivity with
        // the evaluation id and type "comment". Evaluating opens PayEvaluateActivity for a result
        // under request code 100, forwarding the extras read in initScreenSize.
        if (detail.isFlagEvaluation()) {
            evaluationText.setText("查看评价");
            evaluationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(currentActivity,
                            CommDetailActivity.class);
                    intent.putExtra("commentId", detail.getEvaluateId());
                    intent.setType("comment");
                    startActivity(intent);
                }
            });
        } else {
            evaluationText.setText("立即评价");
            evaluationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(currentActivity,
                            PayEvaluateActivity.class);
                    intent.setType(requestType);
                    intent.putExtra("productid", productId);
                    intent.putExtra("sellercustid", sellerCustId);
                    intent.putExtra("sellercustid2", sellerCustId2);
                    intent.putExtra("tradeNo", tradeNo);
                    startActivityForResult(intent, 100);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with result 200 reloads the detail. 200 differs from
        // Activity.RESULT_OK, so any other result, such as backing out with RESULT_CANCELED,
        // leaves the screen unchanged.
        if (requestCode == 100 && resultCode == 200) {
            UIHandler.post(new Runnable() {

                @Override
                public void run() {
                    loadDetail();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must exist before bindViews looks up views, and
        // initScreenSize must fill serialNo before loadDetail sends it.
        setContentView(R.layout.activity_buycard_detail);
        initScreenSize();
        bindViews();
        loadDetail();
    }
}
