/*
 * Shows the outcome of a successful card refund and sends the user back to the card list. It reads
 * the refund response and the final balance from the intent. It fills the seller name, date and
 * amount only when the response, its map and that map's card refund info are all present, and
 * otherwise hides the content layout. The back icon, the back-to-card-bag button and the system
 * back key all broadcast "BACK_TO_CARDBAG" and then navigate up to the parent activity.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.CardRefundInfo;
import com.caltedor.pinganmember.bean.MapBean;
import com.caltedor.pinganmember.bean.RefundBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 退卡成功
 */
@ContentView(R.layout.activity_return_card_succ)
public class ReturnCardSuccActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_back)
    private ImageView backButton;

    @ViewInject(R.id.return_succ_name)
    private TextView nameText;
    @ViewInject(R.id.return_succ_count)
    private TextView countText;
    @ViewInject(R.id.return_succ_date)
    private TextView dateText;
    @ViewInject(R.id.back_to_cardbag)
    private TextView backToCardbagText;

    @ViewInject(R.id.layout_content)
    private LinearLayout contentLayout;


    private RefundBean refundBean;
    private MapBean mapBean;
    private CardRefundInfo cardRefundInfo;

    /**
     * Passed as a separate extra by ReturnCardActivity; it is the value shown as the refunded
     * amount and does not come from refundBean.
     */
    private String finallyBal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initScreenSize();
    }

    private void initScreenSize() {

        backButton.setOnClickListener(this);
        backToCardbagText.setOnClickListener(this);

        refundBean = (RefundBean) getIntent().getSerializableExtra("result");
        finallyBal = getIntent().getStringExtra("finallyBal");

        // Each null level hides the whole content layout, so no text is set from a partial
        // response.
        if (refundBean == null) {
            contentLayout.setVisibility(View.GONE);
        } else {

            if (refundBean.getMap() == null) {
                contentLayout.setVisibility(View.GONE);
            } else {

                mapBean = refundBean.getMap();
                if (mapBean.getCardRefundInfo() == null) {
                    contentLayout.setVisibility(View.GONE);
                } else {

                    cardRefundInfo = mapBean.getCardRefundInfo();
                    nameText.setText(mapBean.getSellerCustName());
                    dateText.setText(mapBean.getBuyerDate());
                    // The amount reads as finallyBal plus the unit, for example "95.00元".
                    countText.setText(finallyBal + "元");

                }

            }

        }
    }

    /**
     * super.onBackPressed() is not called. Back behaves like both buttons: it broadcasts
     * "BACK_TO_CARDBAG", then calls NavUtils.navigateUpFromSameTask(this).
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent("BACK_TO_CARDBAG");
        sendBroadcast(intent);
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons repeat what onBackPressed does, so every way out of the screen broadcasts
        // "BACK_TO_CARDBAG" before leaving.
        switch (v.getId()) {
            case R.id.activity_back:
                sendBroadcast(new Intent("BACK_TO_CARDBAG"));
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.back_to_cardbag:
                sendBroadcast(new Intent("BACK_TO_CARDBAG"));
                NavUtils.navigateUpFromSameTask(this);
                break;

            default:
                break;
        }

    }

}
