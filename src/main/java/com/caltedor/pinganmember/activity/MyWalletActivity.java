/*
 * Shows the wallet summary (balance, card count, bank card count and coupon amount) fetched from
 * the GETBALANCE endpoint, and routes taps on five rows to related screens. onCreate sets the
 * layout and binds views before the first loadWallet. Later loads come from two broadcast
 * receivers that are registered in onStart and unregistered in onDestroy. WalletCallback copies
 * the purse values into fields and updateViews writes them out. The balance row is started for a
 * result so a changed balance can be written back without a new request.
 */
package com.caltedor.pinganmember.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.TourismMargin.TourismOrdersActivity;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.MyWalletBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import org.xutils.common.Callback;

import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layout1;
    private RelativeLayout layout2;
    private RelativeLayout layout3;
    private RelativeLayout layout4;
    private RelativeLayout layout5;
    private TextView acctBalView;
    private TextView cardCountView;
    private TextView bankCountView;
    private TextView hbCountView;
    /**
     * Concatenated via toString, so the text keeps the server's scale. For example, 12.50 is shown
     * as ¥12.50元.
     */
    private BigDecimal acctBal;
    private String cardCount;
    private String bankCount;
    private String hbCount;
    private String token;
    private String buyerCustId;
    /**
     * Reused by each loadWallet call, which overwrites its two keys.
     */
    private Map<String, String> params = new HashMap<>();
    //收到NEWACCT广播时刷新钱包数据
    private BroadcastReceiver newAcctReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any NEWACCT broadcast triggers a full reload of the wallet data.
            loadWallet();
        }
    };

    //收到BANK_SUCCESS广播时刷新钱包数据
    private BroadcastReceiver bankSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same full reload, triggered by BANK_SUCCESS.
            loadWallet();
        }
    };


    private void initScreenSize() {
        // Builds the title bar, then binds views. All five rows share this activity as click
        // listener and are told apart in onClick.
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "我的钱包"));
        acctBalView = (TextView) findViewById(R.id.acctBal);
        cardCountView = (TextView) findViewById(R.id.cardCount);
        bankCountView = (TextView) findViewById(R.id.bankCount);
        hbCountView = (TextView) findViewById(R.id.hbCount);
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout3 = (RelativeLayout) findViewById(R.id.layout3);
        layout4 = (RelativeLayout) findViewById(R.id.layout4);
        layout5 = (RelativeLayout) findViewById(R.id.layout5);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
    }

    private void updateViews() {
        // The coupon amount is shown as money while the two counts are shown as numbers of cards.
        acctBalView.setText("¥" + acctBal + "元");
        cardCountView.setText(cardCount + "张");
        bankCountView.setText(bankCount + "张");
        hbCountView.setText("¥" + hbCount + "元");
    }

    private void loadWallet() {
        showLoadingDialog(true, true);
        //设置Token请求后台
        token = encryptText(CacheManager.userCache.get(currentActivity).getToken());
        buyerCustId = CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId();
        params.put("token", token);
        params.put("buyerCustId", buyerCustId);
        HttpRequestUtil.doGet(currentActivity, ApiUrls.GETBALANCE, params, new WalletCallback());
    }


    /**
     * 获取钱包回调函数
     *
     * @param <T>
     */
    private class WalletCallback<T> implements Callback.CommonCallback<MyWalletBean> {

        @Override
        public void onSuccess(MyWalletBean myWalletBean) {
            // A false status keeps the previous values on screen and only shows a message.
            if (myWalletBean.isStatus()) {
                acctBal = myWalletBean.getPurse().getAcctBal();
                cardCount = myWalletBean.getPurse().getCardCount();
                bankCount = myWalletBean.getPurse().getBankCount();
                hbCount = myWalletBean.getPurse().getHbCount();
                updateViews();
            } else {
                ToastUtil.makeText(MyWalletActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // Connection and timeout failures get their own messages. Any other error gets the
            // same text as a false status.
            if (throwable instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (throwable instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {
            // Runs after success, error or cancel, so the dialog opened in loadWallet is closed in
            // each case.
            showLoadingDialog(false, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 pairs with startActivityForResult(intent1, 1) for the balance row, and
        // result code 1 carries the new balance under "acctBal". Only the balance text is patched; acctBal
        // and the other views keep their values.
        if (requestCode == 1 && resultCode == 1) {
            //获取返回的余额
            String message = String.valueOf(data.getSerializableExtra("acctBal"));
            // Example: a returned 88.00 gives "88.00元", without the ¥ prefix that updateViews
            // adds. A missing extra turns into the text "null" through String.valueOf.
            acctBalView.setText(message + "元");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //账户余额
            case R.id.layout1:
                Intent intent1 = new Intent();
                intent1.setClass(MyWalletActivity.this, AcctBalanceActivity.class);
                startActivityForResult(intent1, 1);
                break;
            //我的卡包
            case R.id.layout2:
                //广播返回卡包
                sendBroadcast(new Intent("BACK_TO_CARDBAG"));
                // This row starts no activity; it only sends BACK_TO_CARDBAG and closes this
                // screen.
                finish();
                break;
            //我的银行卡
            case R.id.layout3:
                Intent intent = new Intent();
                intent.setClass(MyWalletActivity.this, MyBankNewActivity.class);
                startActivity(intent);
                break;
            //我的红包
            case R.id.layout4:
                Intent intent2 = new Intent();
                // The coupon row opens the summary screen MyNewLuckBagActivity, not the paged
                // list.
                intent2.setClass(MyWalletActivity.this,MyNewLuckBagActivity.class);
                startActivity(intent2);
                break;
            //我的旅游订单
            case R.id.layout5:
                Intent intent3 = new Intent();
                intent3.setClass(MyWalletActivity.this, TourismOrdersActivity.class);
                startActivity(intent3);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);

        initScreenSize();

        loadWallet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so these calls rely on onStart having registered both.
        unregisterReceiver(bankSuccessReceiver);
        unregisterReceiver(newAcctReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart but removed only in onDestroy, so these broadcasts also reload the
        // wallet while the screen is stopped.
        registerReceiver(bankSuccessReceiver, new IntentFilter("BANK_SUCCESS"));
        registerReceiver(newAcctReceiver, new IntentFilter("NEWACCT"));
    }
}
