/*
 * Takes payment for one travel deposit order, passed in as a BailPayBean under the intent extra
 * "goods", using a single method chosen from balance, coupon, WeChat Pay, Alipay or pingAnKa.
 * onCreate wires the views and shows the amounts, and the confirm button calls checkAndPay, which
 * asks the server for a resubmit token. balanceCheckCallback then builds the shared payParams and
 * branches on the checked box: balance goes through a password dialog and a server-time request
 * before posting BAIL_PAY, WeChat posts BAIL_PAY and opens the WeChat app, and Alipay posts
 * BAIL_PAY, runs the SDK on a worker thread and reports its result back through payHandler and a
 * second token request. The callbacks pass state to each other through fields rather than
 * arguments.
 */
package com.caltedor.pinganmember.activity.TourismMargin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.bean.AlipayBean;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.TourismMargin.BailPayBean;
import com.caltedor.pinganmember.bean.TourismMargin.CallbackBean;
import com.caltedor.pinganmember.bean.WechatPayBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.config.AppConfig;
import com.caltedor.pinganmember.crypto.PayResult;
import com.caltedor.pinganmember.crypto.RsaSigner;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.WechatShareAndPay;
import com.caltedor.pinganmember.utils.dialog.DialogUtil;
import com.caltedor.pinganmember.view.PwdEditText;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tourism_pay)
public class TourismPayActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_title)
    private TextView titleText;

    @ViewInject(R.id.activity_back)
    private ImageView backButton;

    /**
     * Each of these row layouts is registered in onClick to toggle its own checkbox, so tapping a
     * row has the same effect as tapping the box.
     */
    @ViewInject(R.id.buy_balance_ll)
    private RelativeLayout balanceLayout;

    @ViewInject(R.id.buy_coupon_ll)
    private RelativeLayout couponLayout;

    @ViewInject(R.id.buy_weChat_ll)
    private RelativeLayout weChatLayout;

    @ViewInject(R.id.buy_alipay_ll)
    private RelativeLayout alipayLayout;

    @ViewInject(R.id.buy_pingankacard_ll)
    private RelativeLayout pingAnKaLayout;

    @ViewInject(R.id.pay_amt)
    private TextView payAmountText;

    @ViewInject(R.id.buy_balance_count)
    private TextView balanceCountText;

    /**
     * The five method checkboxes are kept mutually exclusive by the listeners set in
     * initScreenSize.
     */
    @ViewInject(R.id.buy_balanceSelect)
    private CheckBox balanceCheckBox;

    @ViewInject(R.id.buy_couponCount)
    private TextView couponCountText;

    @ViewInject(R.id.buy_couponSelect)
    private CheckBox couponCheckBox;

    @ViewInject(R.id.buy_weChatSelect)
    private CheckBox weChatCheckBox;

    @ViewInject(R.id.buy_alipaySelect)
    private CheckBox alipayCheckBox;

    @ViewInject(R.id.buy_pingankacardSelect)
    private CheckBox pingAnKaCheckBox;

    @ViewInject(R.id.buy_confirm)
    private TextView confirmButton;

    /**
     * Read once in onCreate and used only by payHandler; the other requests read
     * CacheManager.userCache again each time.
     */
    private LoginBean loginUser;

    /**
     * Supplies the price, both balances, the product name and bzjOrderId; it is never changed
     * after onCreate.
     */
    private BailPayBean bailPayBean;

    /**
     * Pattern "¥,###.##" groups thousands and drops trailing zeros, e.g. 1234.50 is shown as
     * "¥1,234.5".
     */
    private DecimalFormat priceFormat;

    /**
     * Filled by bindOrderData; the listeners and checkAndPay compare them with compareTo, so they
     * must be non-null before any box is checked.
     */
    private BigDecimal price, accountBalance, redBalance;

    private BigDecimal cachedAmount = null;
    private boolean initFlag = false;
    private boolean payInProgress = false;

    /**
     * Mirror the checkbox states; checkAndPay reads these flags, while balanceCheckCallback reads
     * the checkboxes directly.
     */
    private boolean useBalance = false, useCoupon = false, useWeChat = false,
            useAlipay = false, usePingAnKa = false;

    /**
     * alipayOrderId comes from the Alipay BAIL_PAY reply and is later sent as innerOrderId; the
     * payResult fields are set by payHandler and read by the two reporting callbacks.
     */
    private String alipayOrderId, payResultStatus, payResultMessage, payTypeCode;
    /**
     * Result code for the Alipay report: 0 success, 2 pending, 1 cancelled or failed; 1 is the
     * starting value.
     */
    private int payResultCode = 1;

    /**
     * Kept as strings because they go into payParams as they are; the checkbox listeners set the
     * two payment amounts and bindOrderData sets totalFee.
     */
    private String bzjOrderId = "", totalFee = "0", thirdPaymentAmount = "0", balancePaymentAmount = "0";

    /**
     * One request map shared by every attempt: balanceCheckCallback fills it, verifyPwdCallback
     * adds the password, and the Alipay branch reads it back; it is never cleared, so each attempt
     * overwrites the same keys.
     */
    HashMap<String, Object> payParams = new HashMap<>();

    /**
     * Holds the password dialog, whose PwdEditText verifyPwdCallback later reads.
     */
    private DialogUtil payPwdDialog = new DialogUtil();

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj is the raw string returned by PayTask.pay, and PayResult extracts
                    // the status from it.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 9000：支付成功，8000：结果确认中，6001：用户取消，其他：支付失败
                    payResultStatus = payResult.getResultStatus();

                    // Only code 0 later leads to the result screen; 2 and 1 only show
                    // payResultMessage as a toast.
                    if (TextUtils.equals(payResultStatus, "9000")) {
                        payResultMessage = "支付成功";
                        payResultCode = 0;
                    } else if (TextUtils.equals(payResultStatus, "8000")) {
                        payResultMessage = "支付结果确认中";
                        payResultCode = 2;
                    } else if (TextUtils.equals(payResultStatus, "6001")) {
                        payResultMessage = "用户取消";
                        payResultCode = 1;
                    } else {
                        payResultMessage = "支付失败";
                        payResultCode = 1;
                    }
                    // Before reporting the outcome, a fresh resubmit token is fetched;
                    // balanceQueryCallback handles the reply and posts the report.
                    showLoadingDialog(true, false);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("token", encryptText(loginUser.getToken()));
                    HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_RESUBMIT_TOKEN, map, balanceQueryCallback);

                    break;
                }

                default:
                    break;
            }
        }

        ;
    };

    // 获取服务器时间加密支付密码，然后提交支付请求
    private org.xutils.common.Callback.CommonCallback<RegisterBean> verifyPwdCallback = new org.xutils.common.Callback.CommonCallback<RegisterBean>() {

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

        }

        // Maps the exception type to a toast: ConnectException means network down,
        // SocketTimeoutException means timeout, and anything else gets a generic retry message.
        @Override
        public void onError(Throwable arg0, boolean arg1) {
            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            currentActivity.showLoadingDialog(false, false);
        }

        // Reached only after the user finishes typing in the password dialog; on a false status
        // nothing is posted and onFinished just hides the loading dialog.
        @Override
        public void onSuccess(RegisterBean arg0) {
            if (arg0.isStatus()) {
                // server_time from this reply is handed to getValue, so the password sent depends
                // on the time of this request and is not the typed text itself.
                payParams.put("password", payPwdDialog.getmEdPwd().getValue(arg0.getServer_time()));

                showLoadingDialog(true, false);
                // payParams already holds payType "3" and the order fields from
                // balanceCheckCallback; only the password is added here.
                HttpRequestUtil.doPost(currentActivity, ApiUrls.BAIL_PAY, payParams, payCallback);
            }
        }

    };

    /**
     * Final step of the balance path, handling the BAIL_PAY reply.
     */
    private org.xutils.common.Callback.CommonCallback<CallbackBean> payCallback = new org.xutils.common.Callback.CommonCallback<CallbackBean>() {

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

        }

        @Override
        public void onError(Throwable e, boolean arg1) {

            if (e instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (e instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                e.printStackTrace();
                ToastUtil.makeText(currentActivity, "支付失败，请重试", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFinished() {
            currentActivity.showLoadingDialog(false, true);

        }

        @Override
        public void onSuccess(CallbackBean arg0) {
            // The server's info text is shown whether or not the payment succeeded.
            ToastUtil.makeText(currentActivity, arg0.getInfo(), Toast.LENGTH_LONG).show();

            if (arg0.getStatus() && arg0 != null) {
                // On success the result screen opens with the store, amount and refund fields
                // taken from the reply; this activity is not finished here.
                Intent results = new Intent(TourismPayActivity.this,TourismResultActivity.class);
                results.putExtra("flag","success");
                results.putExtra("StoreName",arg0.getStoreName());
                results.putExtra("TradeAmt",arg0.getTradeAmt());
                results.putExtra("RefundMent",arg0.getRefundMent());
                startActivity(results);
            }
        }

    };

    // 获取防重复提交令牌后，按所选方式提交支付
    private org.xutils.common.Callback.CommonCallback<RegisterBean> balanceCheckCallback = new org.xutils.common.Callback.CommonCallback<RegisterBean>() {

        // Unlike the other callbacks, these error paths hide the loading dialog themselves because
        // onFinished is empty, which leaves the dialog up while the chosen branch continues.
        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
            showLoadingDialog(false, false);
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            showLoadingDialog(false, false);
            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(RegisterBean arg0) {
            if (arg0.isStatus()) {
                // The login token is read from the cache again and encrypted for this request.
                payParams.put("token", encryptText(CacheManager.userCache.get(TourismPayActivity.this).getToken()));
                // The server gives out a new ReSubmitToken for each request, so one confirm press
                // maps to one submission.
                payParams.put("ReSubmitToken", arg0.getReSubmitToken());

                // Example: price 100.00 with Alipay checked gives totalFee "100.0" (from
                // doubleValue), thirdPaymentAmount "100.00" (from BigDecimal.toString) and
                // balancePaymentAmount "0".
                payParams.put("totalFee", totalFee);
                payParams.put("paymentVouchers", "0");
                payParams.put("balancePaymentAmount", balancePaymentAmount);
                payParams.put("thirdPaymentAmount", thirdPaymentAmount);

                // Fixed order fields: one item, with the product name used as both body and
                // productName.
                payParams.put("bzjOrderId", bzjOrderId);
                payParams.put("body", bailPayBean.getProductName());
                payParams.put("productName", bailPayBean.getProductName());
                payParams.put("detail", "商品详情");
                payParams.put("quantity", 1);
                payParams.put("orderStatus", "1");
                payParams.put("deviceInfo", "Android");

                // Branch order is balance, WeChat, Alipay, pingAnKa, but the listeners leave at
                // most one of these checked; a lone coupon or no box at all falls through to the
                // final else.
                if (balanceCheckBox.isChecked()) {
                    // payType codes sent to the server: balance "3", WeChat "1", Alipay "0".
                    payParams.put("payType", "3");
                    payTypeCode = "3";
                    // The balance path continues in showPayPwdDialog, then verifyPwdCallback, then
                    // payCallback.
                    showPayPwdDialog();
                } else if (weChatCheckBox.isChecked()) {
                    payParams.put("payType", "1");
                    payTypeCode = "1";
                    HttpRequestUtil.doPost(currentActivity, ApiUrls.BAIL_PAY, payParams, new org.xutils.common.Callback.CommonCallback<WechatPayBean>() {
                        @Override
                        public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

                        }

                        @Override
                        public void onError(Throwable e, boolean arg1) {
                            // onFinished is empty in this callback, so the loading dialog is
                            // hidden here on error.
                            showLoadingDialog(false, false);
                            if (e instanceof ConnectException) {
                                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                            } else if (e instanceof SocketTimeoutException) {
                                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
                            } else {
                                e.printStackTrace();
                                LogCat.i("微信支付失败----", "1");
                                ToastUtil.makeText(currentActivity, "支付失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onSuccess(WechatPayBean arg0) {
                            // Both static flags in AppConfig are reset before the WeChat app is
                            // opened for this order.
                            if (arg0.isStatus()) {
                                AppConfig.wechatPayHandled = false;
                                AppConfig.wechatPayResultShown = false;
                                LogCat.i("微信支付----", "1");
                                // The order id is stored in the "Pingan" preferences because this
                                // activity finishes right after; commit writes synchronously
                                // before finish runs.
                                SharedPreferences sf = currentActivity.getSharedPreferences("Pingan", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sf.edit();
                                editor.putString("orderId", arg0.getZFBOrderId());
                                editor.commit();
                                WechatShareAndPay chatShareAndPay = new WechatShareAndPay(currentActivity);
                                // 微信支付所需的最低 API 版本
                                if (chatShareAndPay.getIWXAPI().getWXAppSupportAPI() >= 570425345) {
                                    chatShareAndPay.payFromWechat(arg0);
                                } else {
                                    ToastUtil.makeText(currentActivity, "未安装微信", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ToastUtil.makeText(currentActivity, arg0.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                            // Runs on both the success and the refusal path, so the activity
                            // closes either way once the server has replied.
                            finish();
                        }
                    });
                } else if (alipayCheckBox.isChecked()) {
                    payParams.put("payType", "0");
                    payTypeCode = "0";
                    HttpRequestUtil.doPost(currentActivity, ApiUrls.BAIL_PAY, payParams, new org.xutils.common.Callback.CommonCallback<AlipayBean>() {

                        @Override
                        public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

                        }

                        @Override
                        public void onError(Throwable e, boolean arg1) {
                            // onFinished is empty here too, so the error path hides the loading
                            // dialog itself.
                            showLoadingDialog(false, false);

                            if (e instanceof ConnectException) {
                                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                            } else if (e instanceof SocketTimeoutException) {
                                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtil.makeText(currentActivity, "支付失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onSuccess(AlipayBean arg0) {
                            if (arg0.isStatus()) {
                                String orderId = arg0.getZFBOrderId();
                                // Kept in a field because balanceQueryCallback sends it as
                                // innerOrderId after the SDK returns.
                                alipayOrderId = arg0.getZFBOrderId();
                                // The amount, name and body are read back from payParams, so the
                                // Alipay order matches exactly what was posted to BAIL_PAY; this
                                // local variable shadows the field of the same name.
                                String thirdPaymentAmount = payParams.get("thirdPaymentAmount").toString();
                                String productName = payParams.get("productName").toString();
                                String body = payParams.get("body").toString();
                                // getCalBackFunc from the reply becomes the notify_url in the
                                // signed order string.
                                startAlipayPay(productName, body, thirdPaymentAmount, orderId, arg0.getCalBackFunc());
                            } else {
                                ToastUtil.makeText(currentActivity, arg0.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else if (pingAnKaCheckBox.isChecked()) {
                    payParams.put("payType", "4");
                    payTypeCode = "0";
                } else {
                    // The coupon alone pays nothing here: paymentVouchers is always "0".
                    showLoadingDialog(false, false);
                    ToastUtil.makeText(currentActivity, "请选择支付方式", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A refused token request shows getInfor, a different getter from the getInfo used
                // on the payment replies.
                showLoadingDialog(false, false);
                ToastUtil.makeText(currentActivity, arg0.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }

    };

    // 调用支付宝sdk开始支付
    private void startAlipayPay(String productTitle, String orderDesc, String orderAmount, String orderId, String notifyUrl) {
        // The order string is built first because the signature covers exactly this text.
        String orderInfo = buildAlipayOrderInfo(productTitle, orderDesc, orderAmount, orderId, notifyUrl);

        // Signed with the RSA private key from AppConfig; sign_type "RSA" is appended below to
        // match.
        String sign = RsaSigner.sign(orderInfo, AppConfig.getAlipayRsaPrivateKey());

        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this catch does not run in practice; if it
            // did, the signature would stay unencoded.
            e.printStackTrace();
        }

        // Final form: the order fields, then &sign="<encoded>"&sign_type="RSA", all values in
        // double quotes.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(currentActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // what = 1 matches the only case payHandler handles; obj carries the raw result
                // string.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;

                // sendMessage hands the result from this worker thread to payHandler's thread.
                payHandler.sendMessage(msg);
            }
        };

        // 支付调用会阻塞，放在子线程中执行
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Second stage of the Alipay path: it receives the fresh resubmit token requested by
     * payHandler and posts the local SDK result to BAIL_PAY_CALLBACK.
     */
    private org.xutils.common.Callback.CommonCallback<RegisterBean> balanceQueryCallback = new org.xutils.common.Callback.CommonCallback<RegisterBean>() {

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
            showLoadingDialog(false, false);
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            showLoadingDialog(false, false);

            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(RegisterBean arg0) {
            if (arg0.isStatus()) {
                showLoadingDialog(true, false);

                HashMap<String, Object> map = new HashMap<>();
                // payType is fixed to "0" because only the Alipay branch reaches this callback.
                map.put("ReSubmitToken", arg0.getReSubmitToken());
                // resultState is the raw SDK status, e.g. "9000", and resultCode is its mapped
                // value, e.g. 0.
                map.put("resultState", payResultStatus);
                map.put("resultCode", payResultCode);
                map.put("payType", "0");
                map.put("innerOrderId", alipayOrderId);
                map.put("token", encryptText(CacheManager.userCache.get(TourismPayActivity.this).getToken()));

                HttpRequestUtil.doPost(currentActivity, ApiUrls.BAIL_PAY_CALLBACK, map, resultCallback);
            } else {
                showLoadingDialog(false, false);
                ToastUtil.makeText(currentActivity, arg0.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles the server's reply to the Alipay report; onFinished hides the loading dialog in
     * every outcome.
     */
    private org.xutils.common.Callback.CommonCallback<CallbackBean> resultCallback = new org.xutils.common.Callback.CommonCallback<CallbackBean>() {

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            // On a network failure the report is not retried and only a toast is shown.
            ToastUtil.makeText(currentActivity, "付款失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(CallbackBean arg0) {
            // The toast shows the local SDK outcome from payHandler, not the server's info.
            ToastUtil.makeText(currentActivity, payResultMessage, Toast.LENGTH_LONG).show();
            // Only code 0 opens the result screen; codes 1 and 2 leave the user here after the
            // toast.
            switch (payResultCode) {
                case 0:
                    // 付款成功，跳转到成功页面
                    Intent results = new Intent(TourismPayActivity.this,TourismResultActivity.class);
                    results.putExtra("flag","success");
                    results.putExtra("StoreName",arg0.getStoreName());
                    results.putExtra("TradeAmt",arg0.getTradeAmt());
                    results.putExtra("RefundMent",arg0.getRefundMent());
                    startActivity(results);
                    break;
            }
        }

    };

    // 拼装支付宝订单信息
    private String buildAlipayOrderInfo(String subject, String body, String price, String orderId, String notifyUrl) {
        // Each field is written as key="value" and joined with &, and the values are inserted
        // unescaped; e.g. orderId "A1" and price "100" give
        // ...&out_trade_no="A1"&subject=...&total_fee="100"...
        StringBuffer sb = new StringBuffer();
        sb.append("partner=\"");
        sb.append(AppConfig.getAlipayPartner());
        sb.append("\"");

        sb.append("&seller_id=\"");
        sb.append(AppConfig.getAlipaySellerId());
        sb.append("\"");

        sb.append("&out_trade_no=\"");
        sb.append(orderId);
        sb.append("\"");

        sb.append("&subject=\"");
        sb.append(subject);
        sb.append("\"");

        sb.append("&body=\"");
        sb.append(body);
        sb.append("\"");

        sb.append("&total_fee=\"");
        sb.append(price);
        sb.append("\"");

        sb.append("&notify_url=\"");
        sb.append(notifyUrl);
        sb.append("\"");

        // Fixed tail: service name, payment type 1, UTF-8 charset, a 6m timeout and a return URL.
        sb.append("&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"6m\"&return_url=\"m.alipay.com\"");

        return sb.toString();
    }

    /**
     * Must run before initData because it creates priceFormat, which bindOrderData uses.
     */
    private void initScreenSize() {
        titleText.setText("旅行保证金订单支付");
        backButton.setOnClickListener(this);

        priceFormat = new DecimalFormat("¥,###.##");

        balanceLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        weChatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        pingAnKaLayout.setOnClickListener(this);

        confirmButton.setOnClickListener(this);

        balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A true compareTo result of != -1 means balance ≥ price; e.g. balance 150 and
                // price 100 sets balancePaymentAmount to "100". With balance 50 the value stays as
                // it was, and checkAndPay refuses the payment.
                useBalance = isChecked;
                if (isChecked) {
                    if(accountBalance.compareTo(price)!= -1) {
                        balancePaymentAmount = price.toString();
                    }
                    // setChecked(false) fires a listener only when that box was checked, so only
                    // the previously chosen method resets its amount.
                    couponCheckBox.setChecked(false);
                    alipayCheckBox.setChecked(false);
                    weChatCheckBox.setChecked(false);
                    pingAnKaCheckBox.setChecked(false);
                } else {
                    balancePaymentAmount = "0";
                }
            }
        });

        // Checking the coupon sets no amount; it only records the choice and clears the others.
        couponCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useCoupon = isChecked;
                if (isChecked) {
                    balanceCheckBox.setChecked(false);
                    alipayCheckBox.setChecked(false);
                    weChatCheckBox.setChecked(false);
                    pingAnKaCheckBox.setChecked(false);
                }
            }
        });

        alipayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useAlipay = isChecked;
                if (isChecked) {
                    balanceCheckBox.setChecked(false);
                    couponCheckBox.setChecked(false);
                    weChatCheckBox.setChecked(false);
                    pingAnKaCheckBox.setChecked(false);
                    // Assigned after the other boxes are cleared because clearing a checked WeChat
                    // or pingAnKa box runs that listener, which sets thirdPaymentAmount back to
                    // "0".
                    thirdPaymentAmount =  price.toString();
                } else {
                    thirdPaymentAmount = "0";
                }
            }
        });

        weChatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useWeChat = isChecked;
                if (isChecked) {
                    balanceCheckBox.setChecked(false);
                    couponCheckBox.setChecked(false);
                    alipayCheckBox.setChecked(false);
                    pingAnKaCheckBox.setChecked(false);
                    // Same ordering as the Alipay listener: clear the others first, then set the
                    // amount.
                    thirdPaymentAmount =  price.toString();
                } else {
                    thirdPaymentAmount = "0";
                }
            }
        });

        pingAnKaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                usePingAnKa = isChecked;
                if (isChecked) {
                    thirdPaymentAmount =  price.toString();
                    balanceCheckBox.setChecked(false);
                    couponCheckBox.setChecked(false);
                    alipayCheckBox.setChecked(false);
                    weChatCheckBox.setChecked(false);
                } else {
                    thirdPaymentAmount = "0";
                }
            }
        });
    }


    private void initData() {
        bindOrderData();
    }

    private void bindOrderData() {
        // The bean must carry non-null price and balances; every later comparison and the text
        // below dereference them.
        this.price = bailPayBean.getPrice();
        this.accountBalance = bailPayBean.getAcctBal();
        this.redBalance = bailPayBean.getRedBal();
        // doubleValue plus "" gives a plain decimal, e.g. 100.00 becomes "100.0".
        totalFee = this.price.doubleValue() +"";
        // Uses priceFormat, e.g. 1234.5 shows as "¥1,234.5元".
        payAmountText.setText(priceFormat.format(bailPayBean.getPrice()) + "元");

        // The balances use doubleValue text rather than priceFormat, so 50 shows as "50.0".
        balanceCountText.setText("(账户余额" + accountBalance.doubleValue() + "元)");
        couponCountText.setText("(可抵金额" + redBalance.doubleValue() + "元)");

    }

    private void checkAndPay() {
        // All five flags false means nothing is selected.
        if (!useAlipay && !useCoupon && !useBalance && !useWeChat && !usePingAnKa) {
            ToastUtil.makeText(currentActivity, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        } else if (useBalance && accountBalance.compareTo(price) == -1) {
            LogCat.i("isUseBalance----is", useBalance);
            LogCat.i("accbal,payztotal----is", accountBalance + "--" + price);
            ToastUtil.makeText(currentActivity, "您的余额不足，请选用其他方式支付", Toast.LENGTH_SHORT).show();
            return;
        } else {
            LogCat.i("isUseBalance----", useBalance);
            LogCat.i("accbal,payztotal----", accountBalance + "--" + price);
            // Every path starts by fetching a resubmit token; the reply goes to
            // balanceCheckCallback, which picks the method.
            HashMap<String, String> map = new HashMap<>();
            map.put("token", encryptText(CacheManager.userCache.get(TourismPayActivity.this).getToken()));
            showLoadingDialog(true, false);
            HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_RESUBMIT_TOKEN, map, balanceCheckCallback);
        }
    }

    private void showPayPwdDialog() {
        // The dialog is created again on each balance attempt.
        payPwdDialog.createDialog(this, R.layout.dialog_input_paypwd);
        payPwdDialog.inputPwd();
        initNumericPasswordEdit(payPwdDialog.getmEdPwd(), "getmEdPwd");
        // The typed string passed to onInputFinish is not used; verifyPwdCallback reads the value
        // from the same PwdEditText once the server time arrives.
        payPwdDialog.getmEdPwd().setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {

            @Override
            public void onInputFinish(String result) {
                payPwdDialog.getmEdPwd().closeCKbd();
                payPwdDialog.dismiss();
                currentActivity.showLoadingDialog(true, false);
                HashMap<String, String> map = new HashMap<>();
                map.put("device_os", "Android");

                // Server time is needed before the password can be submitted; verifyPwdCallback
                // continues the flow.
                HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_SERVER_TIME, map, verifyPwdCallback);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Row taps toggle their checkbox, which runs the listeners from initScreenSize just as a
        // direct tap on the box would.
        switch (v.getId()) {

            case R.id.activity_back:
                LogCat.i("activity_back-----", "dsadasdas");
                onBackPressed();
                break;
            case R.id.buy_balance_ll:
                LogCat.i("buy_balance_ll-----", "dsadasdas");
                if (balanceCheckBox.isChecked()) {
                    balanceCheckBox.setChecked(false);
                } else {
                    balanceCheckBox.setChecked(true);
                }
                break;
            case R.id.buy_coupon_ll:
                LogCat.i("buy_couponSelect-----", "dsadasdas");
                if (couponCheckBox.isChecked()) {
                    couponCheckBox.setChecked(false);
                } else {
                    couponCheckBox.setChecked(true);
                }
                break;
            case R.id.buy_weChat_ll:
                if (weChatCheckBox.isChecked()) {
                    weChatCheckBox.setChecked(false);
                } else {
                    weChatCheckBox.setChecked(true);
                }
                break;
            case R.id.buy_alipay_ll:
                if (alipayCheckBox.isChecked()) {
                    alipayCheckBox.setChecked(false);
                } else {
                    alipayCheckBox.setChecked(true);
                }
                break;
            case R.id.buy_pingankacard_ll:
                if (pingAnKaCheckBox.isChecked()) {
                    pingAnKaCheckBox.setChecked(false);
                } else {
                    pingAnKaCheckBox.setChecked(true);
                }
                break;
            case R.id.buy_confirm:
                LogCat.i("hhahahah-----", "dsadasdas");

                // Validation and submission both start in checkAndPay.
                checkAndPay();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here for payHandler's token; the other requests read the cache again.
        loginUser = CacheManager.userCache.get(currentActivity);
        // The launching intent must carry a BailPayBean under "goods"; without it the next line
        // throws.
        bailPayBean = (BailPayBean) getIntent().getSerializableExtra("goods");
        bzjOrderId = bailPayBean.getBzjOrderId();

        // Order matters: initScreenSize creates priceFormat before initData formats the price.
        initScreenSize();
        initData();
    }

}
