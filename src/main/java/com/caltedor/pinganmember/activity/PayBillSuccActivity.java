/*
 * Shows the outcome of a card payment, using the CardPayBean and extras passed by
 * PayBillComfirmActivity. Its views are bound through xUtils @ContentView and @ViewInject
 * annotations. Rows for store name, amount and date are hidden when the bean's value is empty. The
 * back arrow and the system back key send a "BACK_TO_CARDBAG" broadcast and navigate up. The other
 * button opens PayEvaluateActivity with the trade details and closes this page.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.CardPayBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @description: 支付成功页
 * 
 */
@ContentView(R.layout.activity_pay_bill_succ)
public class PayBillSuccActivity extends BaseActivity implements OnClickListener {

    @ViewInject(R.id.activity_back)
    private ImageView backImage;

    // 返回卡包
    @ViewInject(R.id.back_to_cardbag)
    private TextView backToCardbagText;

    // 门店名称
    @ViewInject(R.id.buy_succ_name)
    private TextView nameText;
    @ViewInject(R.id.layout_name)
    private LinearLayout nameLayout;

    @ViewInject(R.id.payType)
    private TextView payTypeText;
    // 消费金额
    @ViewInject(R.id.buy_succ_count)
    private TextView countText;
    @ViewInject(R.id.layout_count)
    private LinearLayout countLayout;
    // 交易时间
    @ViewInject(R.id.buy_succ_date)
    private TextView dateText;
    @ViewInject(R.id.layout_date)
    private LinearLayout dateLayout;

    /**
     * These are read from the extras that PayBillComfirmActivity sets, and are only passed on to
     * the evaluation page.
     */
    private String sellerCustId2;
    private CardPayBean cardPayBean;
    private String tradeNo;
    private String sellerCustId;
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenSize();
    }

    private void initScreenSize() {
        Intent intent = getIntent();
        // A failed read is printed and ignored, leaving the fields null.
        try {
            cardPayBean = (CardPayBean) intent.getSerializableExtra("bean");
            sellerCustId2 = intent.getStringExtra("sellercustid2");
            tradeNo = intent.getStringExtra("tradeNo");
            sellerCustId = intent.getStringExtra("sellercustid");
            productId = intent.getStringExtra("productid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(cardPayBean.getSellerCustName())) {
            nameText.setText(cardPayBean.getSellerCustName());
        } else {
            nameLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cardPayBean.getTradeAmt())) {
            countText.setText(cardPayBean.getTradeAmt() + "元");
        } else {
            countLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cardPayBean.getBuyerDate())) {
            dateText.setText(cardPayBean.getBuyerDate());
        } else {
            dateLayout.setVisibility(View.GONE);
        }

        // For a times payment ("1") the label and unit change, so a tradeAmt of "2" shows "2次"
        // instead of "2元". This runs after the amount check and overrides its text.
        if ("1".equals(intent.getStringExtra("payType"))) {
            payTypeText.setText("消费次数");
            countText.setText(cardPayBean.getTradeAmt() + "次");
        }

        backImage.setOnClickListener(this);
        backToCardbagText.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The broadcast uses the global sendBroadcast with a plain action string, not the
        // LocalBroadcastManager kept by the confirm page.
        this.sendBroadcast(new Intent("BACK_TO_CARDBAG"));
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_back:
            this.sendBroadcast(new Intent("BACK_TO_CARDBAG"));
            NavUtils.navigateUpFromSameTask(this);
            break;
        case R.id.back_to_cardbag:
            // The seller id comes from the bean rather than the "sellercustid" extra. finish()
            // removes this page so that backing out of the evaluation page does not return here.
            Intent intent = new Intent(this, PayEvaluateActivity.class);
            intent.setType("consume");
            intent.putExtra("productid", productId);
            intent.putExtra("sellercustid", cardPayBean.getSellerCustId());
            intent.putExtra("sellercustid2", sellerCustId2);
            intent.putExtra("tradeNo", tradeNo);
            intent.putExtra("comeform", "PayBillSuccActivity");
            startActivity(intent);
            finish();
            break;
        }
    }
}
