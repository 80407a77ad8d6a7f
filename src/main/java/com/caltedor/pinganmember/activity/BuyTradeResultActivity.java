/*
 * Shows the result of a card purchase from a CardVo passed as the "bean" extra: its name, its
 * price in yuan, its duration and a type label chosen from the product-type flag. When no card
 * arrives, the content block is hidden. Each way out, whether system back, the back icon or the
 * back-to-cardbag button, sends the "BACK_TO_CARDBAG" broadcast and then navigates up to the
 * parent activity.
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
import com.caltedor.pinganmember.bean.CardVo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_buy_trade)
public class BuyTradeResultActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_back)
    private ImageView backButton;
    @ViewInject(R.id.buy_result_name)
    private TextView nameText;
    @ViewInject(R.id.buy_result_count)
    private TextView countText;
    @ViewInject(R.id.buy_result_type)
    private TextView typeText;
    @ViewInject(R.id.buy_result_date)
    private TextView dateText;
    @ViewInject(R.id.back_to_cardbag)
    private TextView backToCardbagButton;
    @ViewInject(R.id.layout_content)
    private LinearLayout contentLayout;

    /**
     * 结果展示
     */
    private void showResult(CardVo card) {
        if(card!=null){
            nameText.setText(card.getProductName());
            // The price is shown with the yuan sign appended, so a unit price of 30 displays as
            // "30元".
            countText.setText(card.getProdUnitPrice() + "元");
            String flag = card.getFlagProductType();
            dateText.setText(card.getContinuedDay());
            // The checks run independently and at most one matches. For example, flag "3" shows
            // 买送卡. A null flag or one outside "0" to "5" leaves typeText with its layout text.
            if ("0".equals(flag)) {
                typeText.setText("打折卡");
            }
            if ("1".equals(flag)) {
                typeText.setText("次数卡");
            }
            if ("2".equals(flag)) {
                typeText.setText("时效卡");
            }
            if ("3".equals(flag)) {
                typeText.setText("买送卡");
            }
            if ("4".equals(flag)) {
                typeText.setText("礼品卡");
            }
            if ("5".equals(flag)) {
                typeText.setText("商圈卡");
            }
        }else{
            // Without a card, none of the result fields are filled, so the whole content block is
            // hidden.
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializableExtra returns null when "bean" is absent, which sends showResult to its
        // hide branch.
        CardVo card = (CardVo) getIntent().getSerializableExtra("bean");
        showResult(card);
        backButton.setOnClickListener(this);
        backToCardbagButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The broadcast goes out before navigating up, so receivers get it while this screen is
        // still being left. navigateUpFromSameTask needs a parent activity declared for this
        // screen.
        sendBroadcast(new Intent("BACK_TO_CARDBAG"));
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons repeat onBackPressed's broadcast-and-navigate-up steps.
        switch (v.getId()) {
            case R.id.activity_back:
                sendBroadcast(new Intent("BACK_TO_CARDBAG"));
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.back_to_cardbag:
                sendBroadcast(new Intent("BACK_TO_CARDBAG"));
                NavUtils.navigateUpFromSameTask(this);
                break;
        }
    }

}
