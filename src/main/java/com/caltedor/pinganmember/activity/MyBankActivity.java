/*
 * Shows the signed-in buyer's bound bank card, or an add-card entry when none is bound. onCreate
 * sets the title and click listeners, then requestBankInfo sends a GET with the encrypted token
 * and buyerCustId. BankInfoCallback receives the response and shows either the bank name and last
 * four digits with a change-card entry, or only the add-card entry. The change-card and add-card
 * entries both open AddBankActivity, passing the mode in the intent's type. A receiver registered
 * in onStart for the "BANK_SUCCESS" action runs the request again, so the screen refreshes after a
 * card change broadcast.
 */
package com.caltedor.pinganmember.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.BuyerAcctOrBankBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的银行卡
 */
@ContentView(R.layout.activity_my_bank)
public class MyBankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 我的银行卡界面标题栏
     **/
    @ViewInject(R.id.activity_title)
    private TextView titleView;
    /**
     * 返回按钮
     **/
    @ViewInject(R.id.activity_back)
    private ImageView backButton;
    /**
     * 银行信息栏
     **/
    @ViewInject(R.id.bank_info)
    private RelativeLayout bankInfoLayout;
    /**
     * 更换银行卡
     **/
    @ViewInject(R.id.bank_changeCard)
    private TextView changeCardView;
    /**
     * 添加銀行卡
     **/
    @ViewInject(R.id.bank_addCard)
    private TextView addCardView;
    /**
     * 銀行名稱
     **/
    @ViewInject(R.id.bank_name)
    private TextView bankNameView;
    /**
     * 銀行卡号
     **/
    @ViewInject(R.id.bank_num)
    private TextView bankNumView;

    /**
     * Set only in the has-card branch of onSuccess; a response without a card leaves whatever an
     * earlier response stored.
     */
    private BuyerAcctOrBankBean.BuyerDetailEntity buyerDetail;
    /**
     * One map shared by every request; each call to requestBankInfo overwrites the same two keys
     * instead of adding new ones.
     */
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners must be attached here, before any response can make the add or change entries
        // visible.
        initScreenSize();

        requestBankInfo();
    }

    /**
     * 初始化界面状态
     */
    private void initScreenSize() {
        titleView.setText("我的银行卡");
        changeCardView.setOnClickListener(this);
        addCardView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 请求银行卡信息
     */
    private void requestBankInfo() {
        showLoadingDialog(true, true);
        // The token goes through encryptText before it is sent; this line and the next rely on the
        // cached user for currentActivity being present.
        params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
        params.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
        // A new callback instance is made for each request, including the refreshes triggered by
        // the broadcast receiver.
        HttpRequestUtil.doGet(currentActivity, ApiUrls.BUYER_BANK_INFO, params, new BankInfoCallback<BuyerAcctOrBankBean>());
    }

    @Override
    public void onClick(View v) {
        // The add or change mode travels in the intent's MIME type field, not in an extra, and
        // both modes open the same target activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bank_changeCard://更换银行卡
                intent.setClass(this, AddBankActivity.class);
                intent.setType("changeCard");
                startActivity(intent);
                break;
            case R.id.bank_addCard://添加银行卡
                intent.setClass(this, AddBankActivity.class);
                intent.setType("addCard");
                startActivity(intent);
                break;
            case R.id.activity_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 银行信息回调
     */
    private class BankInfoCallback<T> implements CommonCallback<BuyerAcctOrBankBean> {

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Only the message varies by exception type; the loading dialog is closed in
            // onFinished, which xUtils calls after an error as well as after success.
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
            // A false status changes nothing, so the views keep their layout defaults or the last
            // successful result.
            if (bean.isStatus()) {
                // No card counts as a missing detail or an open org that is exactly the empty
                // string; both hide the info block and the change entry.
                if (bean.getBuyerDetail() == null || "".equals(bean.getBuyerDetail().getOpenOrg())) {
                    //没有银行卡，显示添加银行卡界面
                    addCardView.setVisibility(View.VISIBLE);
                    bankInfoLayout.setVisibility(View.GONE);
                    changeCardView.setVisibility(View.GONE);
                } else {
                    //有银行卡，显示银行卡信息，更换银行卡界面
                    buyerDetail = bean.getBuyerDetail();
                    addCardView.setVisibility(View.GONE);
                    bankInfoLayout.setVisibility(View.VISIBLE);
                    changeCardView.setVisibility(View.VISIBLE);
                    bankNameView.setText(bean.getBuyerDetail().getOpenOrg());
                    String bankCard = bean.getBuyerDetail().getBankCard();
                    // Shows only the last four digits, e.g. "6222020200112233" becomes "尾号2233";
                    // an empty card number leaves the previous text in place.
                    if (!"".equals(bankCard) && bankCard.length() != 0) {
                        bankNumView.setText("尾号" + bankCard.substring(bankCard.length() - 4));
                    }
                }
            }
        }

    }

    /**
     * Any broadcast reaching this receiver re-requests the bank info; the filter set up in onStart
     * limits it to "BANK_SUCCESS".
     */
    private BroadcastReceiver bankSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            requestBankInfo();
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
        // Registration happens on every start, pairing with the unregister call in onDestroy.
        registerReceiver(bankSuccessReceiver, filter);
    }

}
