/*
 * Fetches and shows the details of one order by the serial number passed in the intent, parsing
 * the reply into BuyCardDetailBean. onCreate reads the extras, binds the text views and starts the
 * GET. The callback toasts an error or posts showDetail, which fills the store, price and
 * evaluation views. Returning from the evaluation form with result 200 for request 100 loads the
 * detail again, so the evaluation button follows the server's state.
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
 *
 */
public class BuyOrderDetailActivity extends BaseActivity {

    private String serialNo;// 订单编号
    /**
     * Selects how prices are shown in showDetail: "1" and "3" get fixed layouts, and every other
     * value, null included, shows the server amounts.
     */
    private String productType;

    /**
     * Holds the "type" extra. "commentDetail" decides which extras are read, and the value is
     * passed on as the intent type to PayEvaluateActivity.
     */
    private String requestType;
    private String commentId;

    /**
     * These fields are read only when type is not "commentDetail" and are forwarded to
     * PayEvaluateActivity; otherwise they stay null.
     */
    private String productId;
    private String sellerCustId;
    private String tradeNo;
    private String sellerCustId2;

    private TextView titleText;
    private TextView storeText;
    private TextView typeText;
    private TextView timeText;
    private TextView priceText;
    private TextView salePriceText;
    private TextView buyPriceText;
    private TextView orderNoText;
    private TextView evaluationText;

    /**
     * Missing extras leave fields null. An exception is printed and leaves later fields unset,
     * while onCreate still goes on to load the detail.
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
     * Must run after setContentView, because findViewById searches that layout, and before
     * showDetail writes into these views.
     */
    private void bindViews() {
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(
                currentActivity, "买单成功"));
        titleText = (TextView) this.findViewById(R.id.buyorder_titletv);
        storeText = (TextView) this.findViewById(R.id.buyorder_mendiantv);
        typeText = (TextView) this.findViewById(R.id.buyorder_typetv);
        timeText = (TextView) this.findViewById(R.id.buyorder_timetv);
        priceText = (TextView) this.findViewById(R.id.buyorder_pricetv);
        salePriceText = (TextView) this.findViewById(R.id.buyorder_salepricetv);
        buyPriceText = (TextView) this.findViewById(R.id.buyorder_buypricetv);
        orderNoText = (TextView) this.findViewById(R.id.buyorder_ordernumtv);
        evaluationText = (TextView) this.findViewById(R.id.buyorder_evalutiontv);
    }

    /**
     * Opens the loading dialog that onFinished closes, then requests the detail with the serial
     * number and the cached user's token passed through encryptText.
     */
    private void loadDetail() {
        showLoadingDialog(true, false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("serialNo", serialNo);
        map.put("token",
                encryptText(CacheManager.userCache.get(currentActivity).getToken()));
        HttpRequestUtil.doGet(currentActivity, ApiUrls.BUY_ORDER_DETAIL_URL, map, detailCallback);
    }

    private CommonCallback<BuyCardDetailBean> detailCallback = new CommonCallback<BuyCardDetailBean>() {
        @Override
        public void onCancelled(CancelledException arg0) {

        }

        @Override
        public void onError(Throwable ex, boolean arg1) {
            // ConnectException and SocketTimeoutException get their own toast; any other error
            // gets the generic failure message.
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
            showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(final BuyCardDetailBean bean) {
            // A status of false shows the generic failure toast. A true status queues showDetail
            // on the current thread's looper rather than calling it inline.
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

    private void showDetail(final BuyCardDetailBean.Detail detail) {
        titleText.setText(detail.getProductName());
        // Combines two server fields, so a store sign "A" with seller name "B" shows as "A(B)".
        storeText.setText(detail.getStoreSign() + "(" + detail.getSellerCustName()
                + ")");
        typeText.setText("买单");
        timeText.setText(detail.getTradeTime());
        // Type "1" shows fixed text ("1 次" price, "0 元" discount, "1 次" paid). Type "3" shows the
        // original price as both price and paid, with a "0 元" discount. Any other type shows
        // originalPrice, preferential and tradeAmt as sent; for example 100, 20 and 80 appear as
        // "100元", "20元" and "80元", and nothing is computed here.
        if ("1".equals(productType)) {
            priceText.setText("1 次");
            salePriceText.setText("0 元");
            buyPriceText.setText("1 次");
        } else if ("3".equals(productType)) {
            priceText.setText(detail.getOriginalPrice() + "元");
            salePriceText.setText("0 元");
            buyPriceText.setText(detail.getOriginalPrice() + "元");
        } else {
            priceText.setText(detail.getOriginalPrice() + "元");
            salePriceText.setText(detail.getPreferential() + "元");
            buyPriceText.setText(detail.getTradeAmt() + "元");
        }
        orderNoText.setText(detail.getSerialNo());

        // The listener is replaced on every call, so a reload after evaluating switches the
        // button. Viewing opens CommDetailActivity with the evaluation id; evaluating opens
        // PayEvaluateActivity for a result under request code 100.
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
                public void onClick(View arg0) {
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
        // Only request 100 with result code 200, which is not Activity.RESULT_OK, reloads the
        // detail. Any other result leaves the screen as it is.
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
        // The layout must be set before bindViews, and initScreenSize must fill serialNo before
        // loadDetail sends it.
        setContentView(R.layout.activity_buyorder_detail);
        initScreenSize();
        bindViews();
        loadDetail();
    }
}
