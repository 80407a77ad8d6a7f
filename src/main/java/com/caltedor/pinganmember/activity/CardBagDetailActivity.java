/*
 * Shows one member card passed in as the "cardInfo" extra, with a coloured card header, a
 * three-page ViewPager (card info, base info, trades) kept in step with three radio buttons, and
 * pay and refund buttons. onCreate runs initScreenSize, initViews and initFragments in that order.
 * The card-info and base-info pages report loaded data back through listeners, which fill
 * flagProductStatus, sellerCustId and the dialog helper. checkPayable and the click handler then
 * read those values. Two local broadcasts close the pay-password dialog and update the shown
 * balance until onDestroy unregisters them.
 */
package com.caltedor.pinganmember.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.FragmentPagerListAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.RefundCardDataBean;
import com.caltedor.pinganmember.bean.StoreBean;
import com.caltedor.pinganmember.bean.VaCardAcctBean;
import com.caltedor.pinganmember.bean.VaCardAcctListBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.fragment.BaseInfoFragment;
import com.caltedor.pinganmember.fragment.CardInfoFragment;
import com.caltedor.pinganmember.fragment.TradesInfoFragment;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.CardDetailDialogUtils;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.UIHandler;
import com.caltedor.pinganmember.view.InclineTextview;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的会员卡里面的会员卡详情
 */
@ContentView(R.layout.activity_cardbag_detail)
public class CardBagDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.pay)
    private TextView payButton;
    @ViewInject(R.id.cancel)
    private TextView cancelButton;
    /**
     * 三个切换页面的radiobutton
     */
    @ViewInject(R.id.share_cardInfo)
    private RadioButton cardInfoRadio;
    @ViewInject(R.id.share_baseInfo)
    private RadioButton baseInfoRadio;
    @ViewInject(R.id.share_tradesInfo)
    private RadioButton tradesInfoRadio;
    @ViewInject(R.id.share_viewPager)
    private ViewPager viewPager;
    private RelativeLayout itemCountLayout;
    private TextView businessNameView;
    private InclineTextview cardTypeView;
    private TextView balanceView;
    private TextView infoCountView;
    private TextView dateCountView;
    private TextView protectView;

    private TradesInfoFragment tradesInfoFragment;
    private BaseInfoFragment baseInfoFragment;
    private CardInfoFragment cardInfoFragment;
    private List<Fragment> fragments;

    private FragmentPagerListAdapter pagerAdapter;

    /**
     * Created once in initScreenSize, then given the seller id, balance and selected store before
     * its pay dialog is shown.
     */
    private CardDetailDialogUtils dialogUtils;
    /**
     * Card handed in by the caller; its product type string ("0" to "3") picks the header
     * background, and type "1" means the value is counted in times rather than yuan.
     */
    private VaCardAcctListBean cardBean;
    private String flagProductStatus;//卡退状态位，如果为8则不可以退卡
    /**
     * 用于支付订单
     */
    public String sellerCustId;

    private void initScreenSize() {
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "我的会员卡"));

        // cardBean is read here, so this method must run before initViews and initFragments, which
        // both use it.
        cardBean = (VaCardAcctListBean) getIntent().getSerializableExtra("cardInfo");

        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        baseInfoRadio.setOnClickListener(this);
        cardInfoRadio.setOnClickListener(this);
        tradesInfoRadio.setOnClickListener(this);

        dialogUtils = new CardDetailDialogUtils(currentActivity);
        // The type flag is parsed to an int for the dialog; only types "0" and "1" get an extra
        // discount or remaining-count value below.
        dialogUtils.initDialog(Integer.parseInt(cardBean.getFlagProductType()),cardBean.getCardId(),cardBean.getProductId());
        switch (cardBean.getFlagProductType()) {
        case "0":
            dialogUtils.setDiscount(cardBean.getProductConS());
            break;

        case "1":
            dialogUtils.setMTvNumCount(cardBean.getLeftTimes());
            break;

        }
        // Both receivers stay registered for the activity's whole lifetime and are released in
        // onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(cardCloseReceiver,new IntentFilter("cn.cloudcore.iprotect.plugin.ckbd"));
        broadcastManager.registerReceiver(residueReceiver,new IntentFilter("ACTION_ALERTCARDVALUE"));
    }
    private void initViews() {
        if(cardBean == null)cardBean = new VaCardAcctListBean();
        itemCountLayout = (RelativeLayout) findViewById(R.id.cardBag_item_count);
        businessNameView = (TextView) findViewById(R.id.cardBag_businessName_discount);
        cardTypeView = (InclineTextview) findViewById(R.id.cardType);
        balanceView = (TextView) findViewById(R.id.cardBag_mmc_count);
        infoCountView = (TextView) findViewById(R.id.cardBag_info_count);
        dateCountView = (TextView) findViewById(R.id.cardBag_date_count);
        protectView = (TextView) findViewById(R.id.cardBag_protect);

        businessNameView.setText(cardBean.getProductName());
        cardTypeView.setText(cardBean.getProductType());
        balanceView.setText(cardBean.getProductCon());

        // Joins refund flag, due sign and store amount with single spaces and skips empty parts,
        // so "A", "" and "B" give "A B".
        StringBuffer info = new StringBuffer();
        if (!TextUtils.isEmpty(cardBean.getFlagRefund())) info.append(cardBean.getFlagRefund() + " ");
        if (!TextUtils.isEmpty(cardBean.getDueSign())) info.append(cardBean.getDueSign() + " ");
        if (!TextUtils.isEmpty(cardBean.getStoreAmount())) info.append(cardBean.getStoreAmount());
        infoCountView.setText(info);

        if (!TextUtils.isEmpty(cardBean.getDatProdExpire()))
            dateCountView.setText("有效期至：" + cardBean.getDatProdExpire());
        // bid stays 0 for any type outside "0" to "3", and the layout then keeps its default
        // background.
        int bid = 0;
        switch (cardBean.getFlagProductType()) {
        case "0":
            bid = R.drawable.bg_cardb_discount;
            break;

        case "1":
            bid = R.drawable.bg_cardb_time;
            break;

        case "2":
            bid = R.drawable.shape_card_angle_purple;
            break;

        case "3":
            bid = R.drawable.bg_cardb_present;
            break;

        }
        String cardValue = cardBean.getProductCon();

        // productCon ends in a one-character unit, which is dropped before parsing. "0.00元" parses
        // to 0 and greys the card, while "12.5元" does not. Card status "8" greys it too, and the
        // overdue background replaces the type background.
        if (0 == (Double.parseDouble(cardValue.substring(0, cardValue.length() - 1))) || "8".equals(cardBean.getFlagCardStatus())) {
            bid = R.drawable.bg_cardb_overdue;
            businessNameView.setTextColor(Color.parseColor("#aaaaaa"));
            balanceView.setTextColor(Color.parseColor("#aaaaaa"));
            infoCountView.setTextColor(Color.parseColor("#aaaaaa"));
            dateCountView.setTextColor(Color.parseColor("#aaaaaa"));
            protectView.setTextColor(Color.parseColor("#aaaaaa"));
        }
        if (0 != bid) itemCountLayout.setBackgroundResource(bid);
    }
    private void initFragments() {
        // Page order 0, 1, 2 here must match the indices used by the radio clicks in onClick and
        // by onPageSelected.
        cardInfoFragment = CardInfoFragment.newInstance(cardBean.getCardId());
        baseInfoFragment = BaseInfoFragment.newInstance(cardBean.getCardId(),cardBean.getProductId(),cardBean.getContinuedDay());
        tradesInfoFragment = TradesInfoFragment.newInstance(cardBean.getCardId(), cardBean.getProductId(), cardBean.getFlagProductType());

        // The trades page gets no listener; only the first two pages feed data back to the
        // activity.
        cardInfoFragment.setOnCardInfoListener(cardInfoListener);
        baseInfoFragment.setSellerIdListener(baseInfoListener);

        fragments = new ArrayList<>();
        fragments.add(cardInfoFragment);
        fragments.add(baseInfoFragment);
        fragments.add(tradesInfoFragment);

        pagerAdapter = new FragmentPagerListAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }

            @Override
            public void onPageSelected(int i) {
                // Keeps the radio buttons in step when the user swipes instead of tapping.
                switch (i) {
                case 0:
                    cardInfoRadio.setChecked(true);
                    break;

                case 1:
                    baseInfoRadio.setChecked(true);
                    break;

                case 2:
                    tradesInfoRadio.setChecked(true);
                    break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });
    }

    /**
     * 商户ID加载后保存并同步给支付对话框
     */
    private BaseInfoFragment.SellerIdListener baseInfoListener = new BaseInfoFragment.SellerIdListener() {
        @Override
        public void onSellerIdLoaded(String sellerCustId) {
            // The pay branch of onClick sends this field as the Sellercustid2 extra; it stays null
            // until the base-info page reports it.
            CardBagDetailActivity.this.sellerCustId = sellerCustId;
            dialogUtils.setSellercustid2(sellerCustId);
        }
    };
    /**
     * 会员卡数据加载后，同步到基本信息页和支付对话框
     */
    private CardInfoFragment.CardInfoListener cardInfoListener = new CardInfoFragment.CardInfoListener() {
        @Override
        public void onBeanLoaded(VaCardAcctBean bean) {
            // The base-info page gets unit, value and seller id from the card-info request rather
            // than loading them itself.
            baseInfoFragment.setExtraParams(bean.getUnitProduct(), bean.getProductValue(),bean.getSellerCustId());
            dialogUtils.setProductBal(bean);
            // Status "8" makes checkPayable refuse both pay and refund, and the header switches to
            // the overdue background.
            flagProductStatus = bean.getFlagProductStatus();
            if("8".equals(flagProductStatus)) itemCountLayout.setBackgroundResource(R.drawable.bg_cardb_overdue);
        }
    };
    /**
     * 检查余额（次数）是否充足以及卡是否已退
     */
    private boolean checkPayable() {
        boolean isPayable = false;
        // The balance is read from the header text rather than cardBean, so a value updated by
        // residueReceiver counts. "0次" gives the remaining-times toast for type "1", and every
        // other type gets the balance toast. Zero is checked first, and flagProductStatus is null
        // until onBeanLoaded runs.
        String cardValue = balanceView.getText().toString().trim();
        if(0 == (Double.parseDouble(cardValue.substring(0, cardValue.length() - 1)))) {
            if ("1".equals(cardBean.getFlagProductType())) ToastUtil.makeText(currentActivity,"剩余次数不足",Toast.LENGTH_SHORT).show();
            else ToastUtil.makeText(currentActivity,"余额不足",Toast.LENGTH_SHORT).show();
        }else if("8".equals(flagProductStatus)) {
            ToastUtil.makeText(this,"该卡已退",Toast.LENGTH_SHORT).show();
        }else isPayable = true;
        return isPayable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 brings back a picked store under "selectedItem". If the helper's pay
        // dialog is empty, it is rebuilt with the same three arguments as in initScreenSize before
        // being shown.
        if(resultCode == 1) {
            dialogUtils.setUseStoreBean((StoreBean) data.getSerializableExtra("selectedItem"));
            if (dialogUtils.isPayDialogEmpty()) {
                dialogUtils.initDialog(Integer.parseInt(cardBean.getFlagProductType()),cardBean.getCardId(),cardBean.getProductId());
            }
            dialogUtils.showPayDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel:
            // The cancel button asks for a refund. The cached user token is encrypted and sent
            // with the card id, and refundCallback handles the reply.
            if (checkPayable()) {
                showLoadingDialog(true, false);
                HashMap<String, String> params = new HashMap<>();
                params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
                params.put("cardId", cardBean.getCardId());
                HttpRequestUtil.doGet(currentActivity, ApiUrls.REFUND_CARD, params, refundCallback);
            }
            break;

        case R.id.pay:
            if (checkPayable()) {
                // The extra named "cardId" holds the product id, and sellerCustId is whatever the
                // base-info page last reported.
                Intent intent = new Intent(currentActivity,PayBillComfirmActivity.class);
                intent.putExtra("cardId",cardBean.getProductId());
                intent.putExtra("Sellercustid2",sellerCustId);
                intent.putExtra("bean",cardBean);
                startActivity(intent);
            }
            break;

        case R.id.share_cardInfo:
            viewPager.setCurrentItem(0);
            break;
        case R.id.share_baseInfo:
            viewPager.setCurrentItem(1);
            break;
        case R.id.share_tradesInfo:
            viewPager.setCurrentItem(2);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: cardBean is read first, the views then show it, and the fragments come
        // last.
        initScreenSize();
        initViews();
        initFragments();
    }
    /**
     * 接收关闭支付密码对话框和余额更改的本地广播
     */
    LocalBroadcastManager broadcastManager;
    private BroadcastReceiver cardCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a "CKbdInfo" extra equal to "CloseInfo" closes the dialog, and the close is
            // posted through UIHandler.
            if (intent.getStringExtra("CKbdInfo").equals("CloseInfo")) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialogUtils.ClosePayPwdDialogView();
                    }
                });
            }
        }
    };
    private BroadcastReceiver residueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // residue is a bare number string. A value of zero switches the header to the overdue
            // background. The unit is appended again, so "5" with type "1" shows "5次", which
            // checkPayable can strip once more.
            String residue = intent.getStringExtra("residue");//我的会员卡交易信息中，余额更改回调
            cardInfoFragment.updateCardValue(residue);//余额更改后，更新相关界面
            if (0 == Double.parseDouble(residue)) {
                itemCountLayout.setBackgroundResource(R.drawable.bg_cardb_overdue);
            }
            balanceView.setText(residue + (1 == Integer.parseInt(cardBean.getFlagProductType()) ? "次" : "元"));
        }
    };

    @Override
    protected void onDestroy() {
        // Matches the two registrations made in initScreenSize.
        broadcastManager.unregisterReceiver(cardCloseReceiver);
        broadcastManager.unregisterReceiver(residueReceiver);
        super.onDestroy();
    }

    private CommonCallback<RefundCardDataBean> refundCallback = new CommonCallback<RefundCardDataBean>() {
        @Override
        public void onCancelled(CancelledException cex) {
        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The toast is picked by exception type: a refused connection, a timeout, or any other
            // failure.
            if (ex instanceof ConnectException)
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            else if (ex instanceof SocketTimeoutException)
               ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();

            else ToastUtil.makeText(currentActivity, "请求失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onFinished() {
            // Runs after both success and error, and hides the loading dialog opened in onClick.
            showLoadingDialog(false,false);
        }
        @Override
        public void onSuccess(RefundCardDataBean result) {
            // On success the refund screen gets the card id, the whole card bean and the server's
            // result payload; otherwise the server's message is shown.
            if (result.isStatus()) {
                Intent intent = new Intent(CardBagDetailActivity.this, ReturnCardActivity.class);
                intent.putExtra("cardId",cardBean.getCardId());
                intent.putExtra("cardAcctListBean",cardBean);
                intent.putExtra("result",result.getT());
                startActivity(intent);
            } else {
                ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
