/*
 * Shows the detail screen of a second-hand card, with its layout bound through the xUtils
 * ContentView annotation. After the base onCreate, initScreenSize makes the activity the click
 * listener of the back, more, business, phone and buy-now views, and puts a fixed distance string
 * into the distance text. onClick then dispatches on the clicked view's id. Back finishes the
 * screen, and more shows a popup under the title bar. The business area opens
 * BusinessHomePageActivity, phone opens the dialer with a number built into the code, and buy-now
 * only shows a toast.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.utils.PopUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 二手卡详情
 */
@ContentView(R.layout.activity_secondhand_card_detail)
public class SecondCardDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.cardDetail_back)
    private ImageView backButton;

    @ViewInject(R.id.cardDetail_titleBar)
    private RelativeLayout titleBar;

    @ViewInject(R.id.cardDetail_more)
    private ImageView moreButton;

    @ViewInject(R.id.suit_business_detail)
    private LinearLayout businessDetailLayout;

    @ViewInject(R.id.suit_phone)
    private ImageView phoneButton;

    @ViewInject(R.id.suit_distance)
    private TextView distanceText;

    @ViewInject(R.id.buyNow)
    private TextView buyNowButton;

    // 更多视图
    private View morePopView;

    // 弹出窗口工具
    private PopUtil popUtil;

    private void initScreenSize() {
        // Created before any listener is attached, so the more case in onClick can always rely on
        // popUtil being set.
        popUtil = new PopUtil(currentActivity);

        // 返回按钮
        backButton.setOnClickListener(this);

        // 更多按钮
        moreButton.setOnClickListener(this);

        // 业务详情按钮
        businessDetailLayout.setOnClickListener(this);

        // 电话按钮
        phoneButton.setOnClickListener(this);

        // 立即购买按钮
        buyNowButton.setOnClickListener(this);

        // 设置距离
        distanceText.setText("100m");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // 返回
            case R.id.cardDetail_back:
                this.finish();
                break;

            // 更多
            case R.id.cardDetail_more:
                // Switches the icon to its selected look while the popup is shown; nothing in this
                // class sets it back.
                moreButton.setImageResource(R.drawable.more_select);

                // A new popup view is inflated on every tap, with no parent, so each popup gets
                // fresh content. moreEvent is called on that same view after it is shown, so it
                // wires up the content that is actually on screen.
                morePopView = getLayoutInflater().inflate(
                        R.layout.card_detail_more, null);
                popUtil.showSharePopWindow(titleBar, morePopView);
                popUtil.moreEvent(morePopView);

                break;

            // 点击进入商家首页
            case R.id.suit_business_detail:
                intent = new Intent();
                // The new-task flag is set even though the context is an activity, which itself
                // could start the screen without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(this, BusinessHomePageActivity.class);
                startActivity(intent);
                break;

            // 拨打电话
            case R.id.suit_phone:
                ToastUtil.makeText(SecondCardDetailActivity.this, "拨打电话", Toast.LENGTH_SHORT).show();
                // The dial action only opens the dialer with the number filled in and does not
                // place the call, so no call permission is needed.
                intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + "+10086"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            // 立即购买
            case R.id.buyNow:
                ToastUtil.makeText(SecondCardDetailActivity.this, "立即购买", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initScreenSize reads the injected view fields, so it must stay after super.onCreate.
        initScreenSize();
    }
}
