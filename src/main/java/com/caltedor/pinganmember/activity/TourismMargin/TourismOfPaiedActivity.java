/*
 * Shows one travel deposit order, identified by the ids passed in the launching intent, and lets
 * the user cancel it or start paying for it. onCreate reads the extras, wires the click listeners
 * and sends a GET for the order detail. depositCallback stores the returned bean, and fillDetail
 * copies its fields into the views and hides sections according to the orderStatus string. The pay
 * button sends the order number taken from that stored bean, so it depends on the detail request
 * having succeeded first. The cancel and pay requests each have their own callback, which either
 * opens the next screen or shows the server's message.
 */
package com.caltedor.pinganmember.activity.TourismMargin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.TourismMargin.BailPayBean;
import com.caltedor.pinganmember.bean.TourismMargin.CancelPayBean;
import com.caltedor.pinganmember.bean.TourismMargin.DepositDetailBean;
import com.caltedor.pinganmember.bean.TourismMargin.BailOrderDetailBean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.DateFormatUtils;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.dialog.DialogUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
* 旅行保证金订单详情。
* */
@ContentView(R.layout.activity_tourism_of_payed)
public class TourismOfPaiedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Injected here, and assigned again by findViewById in initScreenSize.
     */
    @ViewInject(R.id.activity_title)
    private TextView tvTitle;
    @ViewInject(R.id.activity_back)
    private ImageView ivBack;

    /**
     * Null until depositCallback.onSuccess stores the response body; fillDetail and the pay click
     * both read it.
     */
    private BailOrderDetailBean bailOrderDetail;
    /**
     * Overwritten from the intent in onCreate, and getStringExtra gives null when the extra is
     * absent. It is sent with the detail and cancel requests and handed to the customer-info
     * screen.
     */
    private String bailOrderId = "";
    /**
     * Status code string that fillDetail compares against "1" to "7" to choose which sections stay
     * visible.
     */
    private String orderStatus = "";
    /**
     * Last successful pay response, forwarded whole to the payment screen.
     */
    private BailPayBean bailPayBean;

    @ViewInject(R.id.paied_tv_pay_name)
    private TextView tvPayName; //退款账户名称

    @ViewInject(R.id.paied_ll_costomer)
    private LinearLayout llCustomer;

    /**
     * Reassigned for each inflated customer row, so after fillDetail it points at the last row's
     * text view.
     */
    private TextView tvCustomer;

    @ViewInject(R.id.paied_tv_storeName)
    private TextView tvStoreName;//门店名称

    @ViewInject(R.id.paied_tv_BAIL_ORDER_NO)
    private TextView tvBailOrderNo;//保证金订单号

    @ViewInject(R.id.paied_tv_CONTRACT_NO)
    private TextView tvContractNo;//合同编号

    @ViewInject(R.id.paied_tv_PROJECT_NO)
    private TextView tvProjectNo;//项目编号

    @ViewInject(R.id.paied_tv_PROJECT_NAME)
    private TextView tvProjectName;//项目名称

    @ViewInject(R.id.paied_tv_START_DATE)
    private TextView tvStartDate;//开始日期

    @ViewInject(R.id.paied_tv_END_DATE)
    private TextView tvEndDate; //结束日期

    @ViewInject(R.id.paied_tv_pay_mobile)
    private TextView tvPayMobile; //退款账户手机号
    @ViewInject(R.id.paied_tv_refundment)
    private TextView tvRefundment; //退款账号
    @ViewInject(R.id.paied_tv_trade_amt)
    private TextView tvTradeAmt; //交易金额

    @ViewInject(R.id.paied_tv_cancelDate)
    private TextView tvCancelDate; //取消日期
    @ViewInject(R.id.customer_ll_for_customerinfor)
    private LinearLayout llCustomerInfo;  //查看客户信息

    @ViewInject(R.id.refund_ll_LinearLayout)
    private LinearLayout llRefundLayout;
    @ViewInject(R.id.refund_ll_refund)
    private LinearLayout llRefund;
    @ViewInject(R.id.refund_tv_refundDate)
    private TextView tvRefundDate;
    @ViewInject(R.id.refund_iv_refundment)
    private ImageView ivRefundment;
    @ViewInject(R.id.refund_tv_re_curst_amt)
    private TextView tvRefundCurstAmt;
    @ViewInject(R.id.refund_tv_re_merch_amt)
    private TextView tvRefundMerchAmt;
    @ViewInject(R.id.refund_tv_deductReason)
    private TextView tvDeductReason;

    @ViewInject(R.id.paied_ll_trade_date)
    private LinearLayout llTradeDate;
    @ViewInject(R.id.paied_tv_trade_date)
    private TextView tvTradeDate; //交易日期

    @ViewInject(R.id.paied_ll_cancelDate)
    private LinearLayout llCancelDate;

    @ViewInject(R.id.freeze_LinearLayout)
    private LinearLayout llFreeze;
    @ViewInject(R.id.freeze_tv_freezeDate)
    private TextView tvFreezeDate;  //冻结日期
    @ViewInject(R.id.freeze_tv_freezeDemark)
    private TextView tvFreezeDemark; //冻结备注

    @ViewInject(R.id.all_ll_gotopay)
    private LinearLayout llGotoPay;
    @ViewInject(R.id.Cb_if_agree)
    private CheckBox cbAgree;

    @ViewInject(R.id.cancelOrder)
    private TextView tvCancelOrder; //取消预定
    @ViewInject(R.id.goto_pay)
    private TextView tvGotoPay; //去支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reading the extras must come before loadDetail, because the request parameters use
        // bailOrderId.
        super.onCreate(savedInstanceState);

        // Any exception while reading the extras is only printed, and the ids keep whatever values
        // they already hold.
        try {
            bailOrderId = getIntent().getStringExtra("bailOrderId");
            orderStatus = getIntent().getStringExtra("orderStatus");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registers the listeners before the request starts, so the buttons respond while the
        // detail loads.
        initScreenSize();
        loadDetail();
    }

    /**
     * Sets the title and makes this activity the click handler for back, the refund-info icon,
     * customer info, cancel and pay; it does no screen sizing.
     */
    private void initScreenSize() {
        tvTitle = (TextView) findViewById(R.id.activity_title);
        ivBack = (ImageView) findViewById(R.id.activity_back);

        tvTitle.setText("旅行保证金订单");
        ivBack.setOnClickListener(this);
        ivRefundment.setOnClickListener(this);

        llCustomerInfo.setOnClickListener(this);
        tvCancelOrder.setOnClickListener(this);
        tvGotoPay.setOnClickListener(this);

        // The listener does nothing; the checkbox state is only read when pay is tapped.
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

    }

    /*查询订单详情*/
    private void loadDetail() {
        // Shows the loading dialog; depositCallback.onFinished hides it again on both success and
        // error.
        showLoadingDialog(true, true);
        HashMap<String, String> params = new HashMap<String, String>();
        // The token is passed through encryptText, while the order id and buyer customer id go as
        // plain values taken from the cached user.
        params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
        params.put("bailOrderId", bailOrderId);
        params.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());

        HttpRequestUtil.doGet(currentActivity, ApiUrls.BAIL_ORDER_DETAIL, params, depositCallback);
    }

    /**
     * Handles the detail response; the views are filled only when the server reports success.
     */
    private CommonCallback<DepositDetailBean> depositCallback = new CommonCallback<DepositDetailBean>() {
        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable ex, boolean o) {
            // Connection and timeout failures get specific toasts; any other error is logged with
            // its message and gets a generic failure toast.
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                LogCat.i("ex-----------", ex.getMessage());
                ToastUtil.makeText(currentActivity, "退卡失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(DepositDetailBean result) {
            // When the status is false, only a toast is shown and every view keeps its layout
            // default text.
            if (result.getStatus()) {
                LogCat.i("result.getStatus()------", result.getStatus());
                bailOrderDetail = result.getT();
                LogCat.i(" t ------2", bailOrderDetail.getCONTRACT_NO());
                fillDetail();
            } else {
                ToastUtil.makeText(currentActivity, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Copies the stored detail into the views. Start and end dates go through millToDate2, while
     * trade, cancel, refund and freeze dates go through millToDate, so the two groups can be
     * formatted differently.
     */
    private void fillDetail() {
        LayoutInflater lf = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LogCat.i("t.getCONTRACT_NO()------", bailOrderDetail.getCONTRACT_NO());
        tvBailOrderNo.setText(bailOrderDetail.getBAIL_ORDER_NO());
        tvStoreName.setText(bailOrderDetail.getDepositInfo().getStoreName());
        tvContractNo.setText(bailOrderDetail.getCONTRACT_NO());
        LogCat.i("t.getCONTRACT_NO()------", bailOrderDetail.getCONTRACT_NO());
        tvProjectNo.setText(bailOrderDetail.getPROJECT_NO());
        tvProjectName.setText(bailOrderDetail.getPROJECT_NAME());
        tvStartDate.setText(DateFormatUtils.millToDate2(bailOrderDetail.getSTART_DATE()));
        tvEndDate.setText(DateFormatUtils.millToDate2(bailOrderDetail.getEND_DATE()));
        tvTradeDate.setText(DateFormatUtils.millToDate(bailOrderDetail.getDepositInfo().getTrade_date()));

        // Inflates one row per customer and appends it to llCustomer without clearing what is
        // already there. For example, two customers give two rows showing their names in list
        // order.
        if (bailOrderDetail.getCustomerList().size() > 0) {
            for (int i = 0; i < bailOrderDetail.getCustomerList().size(); i++) {
                View vCustomer = lf.inflate(R.layout.tourism_customer, null);
                tvCustomer = (TextView) vCustomer.findViewById(R.id.tv_customer);
                llCustomer.addView(vCustomer);
                tvCustomer.setText(bailOrderDetail.getCustomerList().get(i).getCustomerName());
            }
        }

        // Each status block only hides or shows sections and never restores them. "1" and "3" show
        // the pay bar and hide the refund, cancel-date and trade-date rows. "2" hides refund and
        // cancel date, and "5" hides the cancel date and only the inner refund row, so
        // llRefundLayout stays. "7" hides trade date and refund, and "4" hides cancel date and
        // freeze. The literal comes first, so a null status matches no block and every section
        // keeps its layout visibility.
        if ("3".equals(orderStatus)) {
            llGotoPay.setVisibility(View.VISIBLE);

            llRefundLayout.setVisibility(View.GONE);
            llCancelDate.setVisibility(View.GONE);
            llTradeDate.setVisibility(View.GONE);

        }
        if ("1".equals(orderStatus)) {
            llGotoPay.setVisibility(View.VISIBLE);
            llRefundLayout.setVisibility(View.GONE);
            llCancelDate.setVisibility(View.GONE);
            llTradeDate.setVisibility(View.GONE);
        }
        if ("2".equals(orderStatus)) {
            llRefundLayout.setVisibility(View.GONE);
            llCancelDate.setVisibility(View.GONE);
        }
        if ("5".equals(orderStatus)) {
            llCancelDate.setVisibility(View.GONE);
            llRefund.setVisibility(View.GONE);
        }
        if ("7".equals(orderStatus)) {
            llTradeDate.setVisibility(View.GONE);
            llRefundLayout.setVisibility(View.GONE);
        }
        if ("4".equals(orderStatus)) {
            llCancelDate.setVisibility(View.GONE);
            llFreeze.setVisibility(View.GONE);
        }

        // Deposit and refund fields are filled for every status, including sections that were just
        // hidden.
        tvPayName.setText(bailOrderDetail.getDepositInfo().getPay_name());

        tvPayMobile.setText(bailOrderDetail.getDepositInfo().getPay_mobile());
        tvRefundment.setText(bailOrderDetail.getDepositInfo().getRefundment());
        tvTradeAmt.setText(bailOrderDetail.getDepositInfo().getTrade_amt());

        tvCancelDate.setText(DateFormatUtils.millToDate(bailOrderDetail.getRefundInfo().getCancelDate()));
        tvRefundDate.setText(DateFormatUtils.millToDate(bailOrderDetail.getRefundInfo().getRefundDate()));
        tvRefundCurstAmt.setText(bailOrderDetail.getRefundInfo().getRe_curst_amt());
        tvRefundMerchAmt.setText(bailOrderDetail.getRefundInfo().getRe_merch_amt());
        tvDeductReason.setText(bailOrderDetail.getRefundInfo().getDeductReason());
        tvFreezeDate.setText(DateFormatUtils.millToDate(bailOrderDetail.getRefundInfo().getFreezeDate()));
        tvFreezeDemark.setText(bailOrderDetail.getRefundInfo().getFreezeDemark());

        LogCat.i("t.getCONTRACT_NO()------", bailOrderDetail.getDepositInfo().getTrade_amt());

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.activity_back:
                onBackPressed();
                break;

            case R.id.customer_ll_for_customerinfor:
                // Passes only bailOrderId; the next screen gets no customer data from this one.
                Intent intenttou = new Intent(TourismOfPaiedActivity.this, TourismCustomerInfoActivity.class);
                intenttou.putExtra("bailOrderId", bailOrderId);
                startActivity(intenttou);
                break;

            case R.id.refund_iv_refundment:
                // 弹出说明对话框
                final Dialog dialog = new DialogUtil().createDialog(this, R.layout.dialog_tourism_datainfo);
                dialog.setCanceledOnTouchOutside(false);
                dialog.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.cancelOrder:
                // Confirmation dialog: btn2 only dismisses it, and btn1 sends the cancel request.
                final Dialog dialogOrder = new DialogUtil().createDialog(this, R.layout.dialog_tourism_cancelorder);
                dialogOrder.setCanceledOnTouchOutside(false);
                dialogOrder.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogOrder.dismiss();
                    }
                });

                dialogOrder.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same identifying fields as the detail request, but sent as a POST with
                        // an Object-valued map.
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("token", encryptText(CacheManager.userCache.get(TourismOfPaiedActivity.this).getToken()));
                        params.put("bailOrderId", bailOrderId);
                        params.put("buyerCustId", CacheManager.userCache.get(TourismOfPaiedActivity.this).getBuyermsg().getBuyerCustId());
                        // btn1 does not dismiss the confirmation dialog; on success the activity
                        // finishes after opening the result screen.
                        showLoadingDialog(true, false);
                        HttpRequestUtil.doPost(currentActivity, ApiUrls.BAIL_ORDER_CANCEL, params, cancelPayCallback);
                    }
                });
                break;
            case R.id.goto_pay:
                //"去支付"
                if (cbAgree.isChecked()) {
                    showLoadingDialog(true, true);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
                    // Sends the order number from the loaded detail as bzjOrderId, not the
                    // bailOrderId extra.
                    params.put("bzjOrderId", bailOrderDetail.getBAIL_ORDER_NO());
                    HttpRequestUtil.doGet(currentActivity, ApiUrls.BAIL_ORDER_PAY, params, bailPayCallback);
                } else {
                    ToastUtil.makeText(currentActivity, "请阅读并勾选协议", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the pay request; success leads to the payment screen, and the server's message is
     * shown otherwise.
     */
    private CommonCallback<BailPayBean> bailPayCallback = new CommonCallback<BailPayBean>() {
        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable ex, boolean o) {
            // Same error split as the detail callback, with a payment-specific generic message.
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                LogCat.i("ex-----------", ex.getMessage());
                ToastUtil.makeText(currentActivity, "支付失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // Hides the loading dialog that the pay click opened, whether the request succeeded or
            // failed.
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(BailPayBean result) {
            // The bean is stored and then sent as the "goods" extra, so it must be serializable or
            // parcelable for putExtra to accept it.
            if (result.isStatus()) {
                bailPayBean = result;

                Intent in = new Intent(TourismOfPaiedActivity.this, TourismPayActivity.class);
                in.putExtra("goods", bailPayBean);
                startActivity(in);
            } else {
                // The server's info text is shown as is when the status is false.
                ToastUtil.makeText(currentActivity, result.getInfo(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /*取消订单*/
    private CommonCallback<CancelPayBean> cancelPayCallback = new CommonCallback<CancelPayBean>() {
        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable ex, boolean o) {
            // Same error split as the other callbacks, with a cancel-specific generic message.
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                LogCat.i("ex-----------", ex.getMessage());
                ToastUtil.makeText(currentActivity, "取消失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // Hides the loading dialog shown by the confirm button, whether the request succeeded
            // or failed.
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(CancelPayBean result) {
            if (result.getStatus()) {
                Intent cancelPay = new Intent(TourismOfPaiedActivity.this, TourismResultActivity.class);
                cancelPay.putExtra("flag", "cancel");
                startActivity(cancelPay);
                finish();
            } else {
                // On failure the activity stays open and the server's message is shown.
                ToastUtil.makeText(currentActivity, result.getInfo(), Toast.LENGTH_SHORT).show();
            }
        }
    };

}
