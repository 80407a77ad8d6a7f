/*
 * Newer bank-card screen that shows the bound card as a styled card face, or an add-card panel
 * when none is bound. onCreate installs the title bar, inflates both ViewStubs at once, hides them
 * and starts the request. NewBankInfoCallback stores the response in buyerBean and shows one
 * panel: bindAddCard wires the empty panel, while bindBankCard picks a background and logo by
 * matching the bank name and writes a masked holder name and card number. Tapping the card or the
 * add panel opens AddBankNewActivity with a "flag" extra of "changeCard" or "addCard". A
 * "BANK_SUCCESS" broadcast received while registered repeats the request, and the same panels are
 * reused for the new result.
 */
package com.caltedor.pinganmember.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.BuyerAcctOrBankBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

public class MyBankNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each stub is used only once, in onCreate; the inflated roots are then kept in noneView and
     * itemView.
     */
    private ViewStub noneStub;
    private ViewStub itemStub;
    /**
     * Roots of the two inflated stubs; later refreshes toggle only their visibility.
     */
    private View noneView;
    private View itemView;
    private RelativeLayout addBankLayout;
    private RelativeLayout itemLayout;
    private ImageView cardBgView;
    private TextView logoView;
    private TextView userNameView;
    private TextView bankNumberView;

    /**
     * Set on each successful response before a panel is chosen; bindBankCard reads the card
     * details from it.
     */
    private BuyerAcctOrBankBean buyerBean;
    /**
     * Reused map; every request overwrites the same two keys.
     */
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here by hand, and the title bar is built over it with the screen
        // title.
        setContentView(R.layout.activity_mybank_new);
        new TitleBarView(
                currentActivity,
                TitleBarFactory.createTitleBar(currentActivity, "我的银行卡"));

        noneStub = (ViewStub) findViewById(R.id.bank_none);
        itemStub = (ViewStub) findViewById(R.id.bank_item);

        // Both stubs are inflated right away because a ViewStub can be inflated only once; keeping
        // the roots lets every later response switch panels without inflating again.
        noneView = noneStub.inflate();
        itemView = itemStub.inflate();

        // Both panels stay hidden until the first response decides which one to show.
        noneView.setVisibility(View.GONE);
        itemView.setVisibility(View.GONE);

        initScreenSize();
    }

    /**
     * 我的银行卡
     */
    private void bindBankCard(View view) {
        // itemLayout is looked up from the activity's whole view tree, while the other views are
        // looked up inside the passed card view; this works because the inflated card view is
        // already attached.
        itemLayout = (RelativeLayout) findViewById(R.id.item_rl);
        cardBgView = (ImageView) view.findViewById(R.id.card_bg);
        logoView = (TextView) view.findViewById(R.id.bank_logo);
        userNameView = (TextView) view.findViewById(R.id.user_name);
        bankNumberView = (TextView) view.findViewById(R.id.bank_number);

        // Bank styling runs only when an open org is present; otherwise the card keeps its layout
        // defaults and only the click listener is set.
        if (!TextUtils.isEmpty(buyerBean.getBuyerDetail().getOpenOrg())) {
            // Branches are tried in order and the first substring match wins, so "中国工商银行" takes
            // the 工商 branch, and a name such as "中国银行上海分行" takes the 上海 branch before the exact
            // check below.
            if (buyerBean.getBuyerDetail().getOpenOrg().contains("平安")) {
                // Only the Ping An branch uses its own card background and white text; every other
                // branch uses the shared background with black text.
                cardBgView.setBackgroundResource(R.drawable.icon_pabank_bg);
                logoView.setText("");
                logoView.setBackgroundResource(R.drawable.icon_pabank_logo);
                userNameView.setTextColor(getResources().getColor(R.color.white));
                bankNumberView.setTextColor(getResources().getColor(R.color.white));
            } else if (buyerBean.getBuyerDetail().getOpenOrg().contains("北京")) {
                cardBgView.setBackgroundResource(R.drawable.icon_otherbank);
                logoView.setBackgroundResource(R.drawable.icon_bjbank_logo);
                userNameView.setTextColor(getResources().getColor(R.color.black));
                bankNumberView.setTextColor(getResources().getColor(R.color.black));
            } else if (buyerBean.getBuyerDetail().getOpenOrg().contains("建设")) {
                cardBgView.setBackgroundResource(R.drawable.icon_otherbank);
                logoView.setBackgroundResource(R.drawable.icon_jsbank_logo);
                userNameView.setTextColor(getResources().getColor(R.color.black));
                bankNumberView.setTextColor(getResources().getColor(R.color.black));
            } else if (buyerBean.getBuyerDetail().getOpenOrg().contains("上海")) {
                cardBgView.setBackgroundResource(R.drawable.icon_otherbank);
                logoView.setBackgroundResource(R.drawable.icon_shbank_logo);
                userNameView.setTextColor(getResources().getColor(R.color.black));
                bankNumberView.setTextColor(getResources().getColor(R.color.black));
            } else if (buyerBean.getBuyerDetail().getOpenOrg().contains("兴业")) {
                cardBgView.setBackgroundResource(R.drawable.icon_otherbank);
                logoView.setBackgroundResource(R.drawable.icon_xybank_logo);
                userNameView.setTextColor(getResources().getColor(R.color.black));
                bankNumberView.setTextColor(getResources().getColor(R.color.black));
            } else if (buyerBean.getBuyerDetail().getOpenOrg().contains("工商")) {
                cardBgView.setBackgroundResource(R.drawable.icon_otherbank);
                logoView.setBackgroundResource(R.drawable.icon_gsbank_logo);
                userNameView.setTextColor(getResources().getColor(R.color.black));
                bankNumberView.setTextColor(getResources().getColor(R.color.black));
            } else if (buyerBean.getBuyerDetail().getOpenOrg().contains("民生")) {
                cardBgView.setBackgroundResource(R.drawable.icon_otherbank);
                logoView.setBackgroundResource(R.drawable.icon_msbank_logo);
                userNameView.setTextColor(getResources().getColor(R.color.black));
                bankNumberView.setTextColor(getResources().getColor(R.color.black));
            } else if (buyerBean.getBuyerDetail().getOpenOrg().contains("农业")) {
                cardBgView.setBackgroundResource(R.drawable.icon_otherbank);
                logoView.setBackgroundResource(R.drawable.icon_nybank_logo);
                userNameView.setTextColor(getResources().getColor(R.color.black));
                bankNumberView.setTextColor(getResources().getColor(R.color.black));
            } else if ("中国银行".equals(buyerBean.getBuyerDetail().getOpenOrg())) {
                cardBgView.setBackgroundResource(R.drawable.icon_otherbank);
                logoView.setBackgroundResource(R.drawable.icon_zgbank_logo);
                userNameView.setTextColor(getResources().getColor(R.color.black));
                bankNumberView.setTextColor(getResources().getColor(R.color.black));
            } else {
                // Fallback for unmatched banks: the bank name itself is written as the logo text
                // on a transparent background.
                cardBgView.setBackgroundResource(R.drawable.icon_otherbank);
                logoView.setText(buyerBean.getBuyerDetail().getOpenOrg());
                logoView.setBackgroundColor(getResources().getColor(R.color.transparent));
                userNameView.setTextColor(getResources().getColor(R.color.black));
                bankNumberView.setTextColor(getResources().getColor(R.color.black));
            }
            if (!TextUtils.isEmpty(buyerBean.getBuyerDetail().getChnName())) {
                // The first character of the holder name is replaced by an asterisk, e.g. "张三丰" is
                // shown as "*三丰".
                userNameView.setText("*" + buyerBean.getBuyerDetail().getChnName().substring(1));
            }
            if (!TextUtils.isEmpty(buyerBean.getBuyerDetail().getBankCard())) {
                String bankNum = buyerBean.getBuyerDetail().getBankCard();
                // Keeps the first four and last four digits with eleven asterisks between,
                // whatever the real length, e.g. "6222020200112233" becomes "6222***********2233".
                bankNumberView.setText(bankNum.substring(0, 4) + "***********" + bankNum.substring(bankNum.length() - 4));
            }
        }

        // Tapping the card area opens the change-card flow through onClick.
        itemLayout.setOnClickListener(this);
    }

    /**
     * 添加银行卡
     */
    private void bindAddCard(View view) {
        addBankLayout = (RelativeLayout) view.findViewById(R.id.add_bankcard);
        // The listener is set again on every no-card response; setting it again just replaces the
        // same listener.
        addBankLayout.setOnClickListener(this);
    }

    /**
     * 初始化界面状态
     */
    private void initScreenSize() {
        // The only setup step left here is the first request; the views are already prepared in
        // onCreate.
        requestBankInfo();
    }

    /**
     * 请求银行卡信息
     */
    private void requestBankInfo() {
        showLoadingDialog(true, true);
        params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
        params.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
        HttpRequestUtil.doGet(currentActivity, ApiUrls.BUYER_BANK_INFO, params, new NewBankInfoCallback<BuyerAcctOrBankBean>());
    }

    @Override
    public void onClick(View v) {
        // One intent aimed at AddBankNewActivity serves both entries; only the "flag" extra
        // differs.
        Intent intent = new Intent(this, AddBankNewActivity.class);

        switch (v.getId()) {
            case R.id.item_rl://银行卡
                intent.putExtra("flag", "changeCard");
                startActivity(intent);
                break;
            case R.id.add_bankcard://添加银行卡
                intent.putExtra("flag", "addCard");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 银行信息回调
     */
    private class NewBankInfoCallback<T> implements CommonCallback<BuyerAcctOrBankBean> {

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(BuyerAcctOrBankBean bean) {
            // Any exception thrown while reading the response or binding views is printed and
            // swallowed, so the panels keep their previous visibility.
            try {
                if (bean.isStatus()) {
                    buyerBean = bean;
                    // A card counts as missing only when both the ID card and the open org are
                    // empty; if either is present the card panel is shown.
                    if (TextUtils.isEmpty(bean.getBuyerDetail().getIdcard())
                            && TextUtils.isEmpty(bean.getBuyerDetail().getOpenOrg())) {
                        //没有银行卡，显示添加银行卡界面
                        noneView.setVisibility(View.VISIBLE);
                        itemView.setVisibility(View.GONE);
                        bindAddCard(noneView);
                    } else {
                        //有银行卡，显示银行卡信息，更换银行卡界面
                        noneView.setVisibility(View.GONE);
                        itemView.setVisibility(View.VISIBLE);
                        bindBankCard(itemView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private BroadcastReceiver bankSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here even though the filter registered in onStart
            // already limits this receiver to "BANK_SUCCESS".
            if ("BANK_SUCCESS".equals(intent.getAction())) {
                requestBankInfo();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bankSuccessReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BANK_SUCCESS");
        // Registered on every start and unregistered in onDestroy.
        registerReceiver(bankSuccessReceiver, filter);
    }
}
