/*
 * Shows a single coupon summary. It requests the GETBUYERINCCOUPON endpoint with page 1 and size 6
 * and displays only the first entry's draw amount and draw time. onCreate sets the layout, builds
 * the currency formatter and looks up the views before sending the request, so the callback finds
 * everything ready. The "收支明细" text opens GetBuyerIncTradeActivity with type "02".
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.HBCouponBean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import org.xutils.common.Callback;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MyNewLuckBagActivity extends BaseActivity{

    private ImageView backButton;
    private TextView titleView;
    private TextView detailsView;

    private TextView moneyView;
    private TextView dateView;

    /**
     * Pattern "¥,###.##" groups thousands and keeps at most two decimals without trailing zeros.
     * For example, 1234.5 gives ¥1,234.5 and 1000 gives ¥1,000.
     */
    private DecimalFormat formatter;

    private Map<String, String> params = new HashMap<>();
    /**
     * pageIndex and pageSize never change here, so the request always asks for page 1 with 6
     * entries.
     */
    private int pageIndex = 1;
    private int pageSize = 6;


    private void initScreenSize() {
        showLoadingDialog(true, true);
        params.put("token", encryptText((CacheManager.userCache.get(currentActivity).getToken())));
        params.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
        params.put("page", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        HttpRequestUtil.doGet(currentActivity, ApiUrls.GETBUYERINCCOUPON, params, callback);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, otherwise the lookups there find no views.
        setContentView(R.layout.activity_new_luckbag);
        //设置千分位显示格式
        formatter = new DecimalFormat("¥,###.##");
        initViews();
        initScreenSize();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.activity_back);
        titleView = (TextView) findViewById(R.id.activity_title);
        detailsView = (TextView) findViewById(R.id.activity_text);
        moneyView = (TextView) findViewById(R.id.luckbag_money);
        dateView = (TextView) findViewById(R.id.luckbag_date);
        titleView.setText("红包");
        detailsView.setText("收支明细");
        backButton.setOnClickListener(backClickListener4);
        detailsView.setOnClickListener(detailsClickListener);

    }

    private View.OnClickListener backClickListener4 = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            onBackPressed();
        }
    };

    //收支明细
    private View.OnClickListener detailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            startActivity(new Intent(MyNewLuckBagActivity.this,GetBuyerIncTradeActivity.class).putExtra("type","02"));
        }
    };


    private Callback.CommonCallback<HBCouponBean> callback = new Callback.CommonCallback<HBCouponBean>() {
        @Override
        public void onSuccess(HBCouponBean hbCouponBean) {
            if (hbCouponBean.isStatus()) {
                if (hbCouponBean.getList().size() != 0) {
                    // Only the first list entry is shown; any further entries are ignored.
                    BigDecimal bigDecimal = new BigDecimal(hbCouponBean.getList().get(0).getDrawAmount());
                    moneyView.setText(formatter.format(bigDecimal));
                    // The date line is made visible only when an entry exists. With an empty list
                    // it keeps its layout state and a toast is shown instead.
                    dateView.setVisibility(View.VISIBLE);
                    dateView.setText("您现有的红包有效期至：" + hbCouponBean.getList().get(0).getDrawTime());
                } else {
                    ToastUtil.makeText(MyNewLuckBagActivity.this, "您还没有红包哦", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {

        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {
            // Closes the dialog here because onFinished runs after success, error and cancel
            // alike.
            showLoadingDialog(false, false);
        }
    };
}
