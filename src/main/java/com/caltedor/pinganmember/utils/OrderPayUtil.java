/*
 * Pays for one order held in an OrderListDetailBean, either from the wallet or through the Alipay
 * SDK. The wallet path is a chain of callbacks: requestReSubmit fetches a resubmit token, goPay
 * copies the order fields into the shared paramas map, passwordInput collects the PIN, the server
 * time is fetched so the PIN widget can give its value, and choicePayRoad posts the payment. The
 * Alipay path starts at payFromAlipay, which signs an order string, runs the SDK on a worker
 * thread and hands the result to mHandler, which fetches a new token and reports success to the
 * server. Every callback casts mContext to BaseActivity, so the context passed in must be one.
 */
package com.caltedor.pinganmember.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.activity.BuyTradeResultActivity;
import com.caltedor.pinganmember.config.AppConfig;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.AlipayBean;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.PayBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.WechatPayBean;
import com.caltedor.pinganmember.bean.ordermanager.OrderListDetailBean;
import com.caltedor.pinganmember.crypto.PayResult;
import com.caltedor.pinganmember.crypto.RsaSigner;
import com.caltedor.pinganmember.utils.dialog.DialogUtil;
import com.caltedor.pinganmember.view.PwdEditText;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * @Des 工具类：订单支付
 */
public class OrderPayUtil {

    /**
     * SDK支付标记:1
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * 支付结果状态码
     */
    private String resultStatus;
    /**
     * 支付结果信息
     */
    private String alipayTips;
    /**
     * 支付结果:0成功 1失败或取消 2结果确认中
     */
    private int isPaySuccess = 1;
    /**
     * Read from the user cache once, at construction. Its token is encrypted into every request,
     * so it must be non-null before any payment method is called.
     */
    private LoginBean loginBean; // 用户登录bean
    private WechatShareAndPay shareAndPay;//微信支付
    /**
     * Holds the password dialog. timeCallBackListener later reads the PIN widget from this same
     * instance, so it must not be replaced between passwordInput and the server-time reply.
     */
    private DialogUtil dialog; // 支付密码弹框

    /**
     * Request body shared by the wallet chain: goPay fills the order fields, timeCallBackListener
     * adds "password", and choicePayRoad sends it. Entries stay between attempts on the same
     * instance and are overwritten by the next goPay.
     */
    HashMap<String, Object> paramas = new HashMap<String, Object>();

    private OrderListDetailBean detailBean;
    private Context mContext;

    /**
     * Because mHandler is a field built with the no-argument Handler constructor, it binds to the
     * Looper of the thread that runs this constructor. That thread must therefore have a Looper,
     * and Alipay results are delivered on it.
     */
    public OrderPayUtil(Context context, OrderListDetailBean detailBean) {
        this.mContext = context;
        this.detailBean = detailBean;
        this.loginBean = CacheManager.userCache
                .get(mContext);// 获得用户登录bean
        shareAndPay = new WechatShareAndPay(mContext);
        dialog = new DialogUtil();
    }

    /**
     * Receives the resubmit token for the wallet flow. A successful reply passes the token on to
     * goPay.
     */
    private CommonCallback<RegisterBean> ReSubmitCallBackListener = new CommonCallback<RegisterBean>() {

        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable err, boolean isOnCallback) {
            // Failures are split by exception type, so a refused connection, a timeout and any
            // other error each show their own short message. The same three-way split recurs in
            // the other listeners.
            if (err instanceof ConnectException) {
                ToastUtil.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
            } else if (err instanceof SocketTimeoutException) {
                ToastUtil.makeText(mContext, "\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(mContext, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
            }
        }

        // Runs after either success or error, hiding the loading dialog that requestReSubmit
        // showed.
        @Override
        public void onFinished() {
            ((BaseActivity) mContext).showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(RegisterBean registerBean) {
            // On a false status the server's own message is shown and the chain stops here, so no
            // password dialog opens.
            if (registerBean.isStatus()) {
                goPay(registerBean.getReSubmitToken());
            } else {
                ToastUtil.makeText(mContext, registerBean.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * 获取服务器时间的监听
     */
    private CommonCallback<RegisterBean> timeCallBackListener = new CommonCallback<RegisterBean>() {
        // Runs after the PIN is entered, because the password value can only be taken from the
        // input widget once the server time is known.
        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable err, boolean isOnCallback) {
            if (err instanceof ConnectException) {
                ToastUtil.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
            } else if (err instanceof SocketTimeoutException) {
                ToastUtil.makeText(mContext, "\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(mContext, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            ((BaseActivity) mContext).showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(RegisterBean registerBean) {
            if (registerBean.isStatus()) {
                // The "password" entry comes from the PIN widget's getValue, given the server time
                // from this reply. On a false status the flow ends silently, and onFinished only
                // hides the loading dialog.
                paramas.put("password", dialog.getmEdPwd().getValue(registerBean.getServer_time()));
                choicePayRoad();
            }
        }
    };

    /**
     * 选择支付途径
     */
    private void choicePayRoad() {
        // Only payType "2" is sent. For any other type paramas is never posted and nothing further
        // happens.
        if ("2".equals(detailBean.getPayType())) {
            // 2钱包支付
            HttpRequestUtil.doPost(mContext, ApiUrls.URL_BALANCE_PAY, paramas, comfirmPayFromBalanceListener);
        }
    }

    /**
     * 钱包直接支付
     */
    private CommonCallback<PayBean> comfirmPayFromBalanceListener = new CommonCallback<PayBean>() {

        // Last step of the wallet chain; it receives the payment outcome.
        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable err, boolean isOnCallback) {
            if (err instanceof ConnectException) {
                ToastUtil.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
            } else if (err instanceof SocketTimeoutException) {
                ToastUtil.makeText(mContext, "\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(mContext, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            ((BaseActivity) mContext).showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(PayBean result) {
            // The server message is shown whatever the status. The result screen then opens only
            // when status is true, and it carries the card object under the "bean" extra.
            ToastUtil.makeText(mContext, result.getInfo(), Toast.LENGTH_LONG).show();
            if (result.isStatus() && !(result == null)) {
                Intent intent = new Intent(mContext,
                        BuyTradeResultActivity.class);
                intent.putExtra("bean", result.getCardVo());
                mContext.startActivity(intent);
            }
        }
    };

    /**
     * 支付宝下单监听
     */
    private CommonCallback<AlipayBean> comfirmPayFromAlipayListener = new CommonCallback<AlipayBean>() {

        // Receives the Alipay order created by the server. A true status hands its order id and
        // callback URL to payFromAlipay.
        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable err, boolean isOnCallback) {
            if (err instanceof ConnectException) {
                ToastUtil.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
            } else if (err instanceof SocketTimeoutException) {
                ToastUtil.makeText(mContext, "\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(mContext, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            ((BaseActivity) mContext).showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(AlipayBean result) {
            if (result.isStatus()) {
                // The order body is passed as both subject and body. The amount is the order's
                // third-party portion, not its total fee.
                payFromAlipay(detailBean.getBody(), detailBean.getBody(), detailBean.getThirdPaymentAmount(),
                        result.getZFBOrderId(), result.getCalBackFunc());
            } else {
                ToastUtil.makeText(mContext, result.getInfo(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Builds the unsigned Alipay request as key="value" pairs joined by & in a fixed order. For
     * example, outTradeNo "N1", subject "Tea" and totalFee "0.01" give
     * ...&out_trade_no="N1"&subject="Tea"&body=...&total_fee="0.01"&... followed by the fixed
     * service, charset and timeout pairs.
     */
    private String getOrderInfo(String subject, String body, String totalFee,
                                String outTradeNo, String notifyUrl) {
        StringBuffer buf = new StringBuffer();
        /**
         * 合作者身份ID
         */
        String PARTNER = AppConfig.getPartner();
        /**
         * 商户收款账号
         */
        String SELLER = AppConfig.getSellerId();
        /**
         * 签约合作者身份ID
         */
        buf.append("partner=\"" + PARTNER + "\"");
        // 签约卖家支付宝账号
        buf.append("&seller_id=\"" + SELLER + "\"");
        // 商户网站唯一订单号
        buf.append("&out_trade_no=\"" + outTradeNo + "\"");
        // 商品名称
        buf.append("&subject=\"" + subject + "\"");
        // 商品详情
        buf.append("&body=\"" + body + "\"");
        // 商品金额
        buf.append("&total_fee=\"" + totalFee + "\"");
        // 服务器异步通知页面路径
        buf.append("&notify_url=\"" + notifyUrl + "\"");
        // 服务接口名称， 固定值
        buf.append("&service=\"mobile.securitypay.pay\"");
        // 支付类型， 固定值
        buf.append("&payment_type=\"1\"");
        // 参数编码， 固定值
        buf.append("&_input_charset=\"utf-8\"");
        // 设置未付款交易的超时时间
        buf.append("&it_b_pay=\"6m\"");
        // 支付宝客户端wap付款返回页面
        buf.append("&return_url=\"m.alipay.com\"");
        // payFromAlipay signs exactly this returned text, so any change to the order or formatting
        // here changes the signed content.
        return buf.toString();
    }

    /**
     * 支付回调监听
     */
    private CommonCallback<String> payCallBackListener = new CommonCallback<String>() {

        // Handles the server's reply to the Alipay result report. Its onError shows one generic
        // failure toast whatever the exception type.
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            ToastUtil.makeText(mContext,
                    "\u4ed8\u6b3e\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinished() {
            ((BaseActivity) mContext).showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(String result) {
            // alipayTips and isPaySuccess were set by mHandler before the report was sent. The
            // toast therefore shows the SDK outcome, and the reply string itself is not used.
            ToastUtil.makeText(mContext, alipayTips, Toast.LENGTH_LONG).show();
            // 0成功，1失败,2支付结果确认中
            switch (isPaySuccess) {
                // Only value 0 opens the result screen, and it passes no extras, unlike the wallet
                // path. Values 1 and 2 just leave the toast showing.
                case 0:
                    Intent intent = new Intent(mContext, BuyTradeResultActivity.class);
                    mContext.startActivity(intent);
                    break;
                case 1:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 微信下单监听
     */
    private CommonCallback<WechatPayBean> comfirmPayFromWechatListener = new CommonCallback<WechatPayBean>() {

        // Receives the WeChat order. On success the order id is saved before payFromWechat is
        // called, so a later screen can read it back from preferences.
        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable err, boolean isOnCallback) {
            if (err instanceof ConnectException) {
                ToastUtil.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
            } else if (err instanceof SocketTimeoutException) {
                ToastUtil.makeText(mContext, "\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(mContext, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            ((BaseActivity) mContext).showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(WechatPayBean result) {
            if (result.isStatus()) {
                // 保存订单号，供微信支付结果页使用
                SharedPreferences.Editor editor = mContext.getSharedPreferences("Pingan", Context.MODE_PRIVATE).edit();
                editor.putString("orderId", result.getZFBOrderId());
                // commit writes synchronously, so the id is stored before the WeChat payment
                // starts.
                editor.commit();
                shareAndPay.payFromWechat(result);
            } else {
                ToastUtil.makeText(mContext, result.getInfo(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 支付宝支付
     */
    public void payFromAlipay(String subject, String body, String totalFee,
                              String outTradeNo, String notifyUrl) {
        // The signature covers orderInfo exactly as built here. The final string is then
        // orderInfo&sign="<url-encoded signature>"&sign_type="RSA".
        String orderInfo = getOrderInfo(subject, body, totalFee, outTradeNo, notifyUrl);

        // 对订单做RSA 签名
        String sign = RsaSigner.sign(orderInfo, AppConfig.getRsaPrivateKey());
        try {
            // 对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding failed, the unencoded signature would be used. UTF-8 is a charset every
            // Java platform must support, so this branch does not run in practice.
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + "sign_type=\"RSA\"";

        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result
        // string goes back through mHandler instead of touching the UI from this thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((BaseActivity) mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Delivers the result to mHandler on the Looper thread that created this object,
                // where toasts and activity calls can run.
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝支付SDK
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Maps the SDK result to alipayTips and isPaySuccess, then starts the report step. For
        // example, resultStatus "8000" sets isPaySuccess to 2, which later skips the server
        // report. Any code other than the three listed falls into the failure branch with value 1.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) { // 9000成功,8000结果确认中,6001取消,其它失败
                        alipayTips = "支付成功";
                        isPaySuccess = 0;
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        alipayTips = "支付结果确认中";
                        isPaySuccess = 2;
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        alipayTips = "用户取消";
                        isPaySuccess = 1;
                    } else {
                        alipayTips = "支付失败";
                        isPaySuccess = 1;
                    }

                    // 获取重复提交令牌，之后上报支付宝返回的支付结果
                    ((BaseActivity) mContext).showLoadingDialog(true, false);
                    // A new token is requested for the report, separate from any token used in the
                    // wallet flow.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("token", ((BaseActivity) mContext).encryptText(loginBean.getToken()));
                    HttpRequestUtil.doGet(mContext, ApiUrls.URL_RESUBMIT_TOKEN, map,
                            ReSubmitCallBackListener2);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝SDK返回的结果时，第二次重复提交
     */
    private CommonCallback<RegisterBean> ReSubmitCallBackListener2 = new CommonCallback<RegisterBean>() {

        // Receives the token used to report the Alipay outcome.
        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable err, boolean isOnCallback) {
            if (err instanceof ConnectException) {
                ToastUtil.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
            } else if (err instanceof SocketTimeoutException) {
                ToastUtil.makeText(mContext, "\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(mContext, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            ((BaseActivity) mContext).showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(RegisterBean result) {
            if (result.isStatus()) {
                ((BaseActivity) mContext).showLoadingDialog(true, false);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ReSubmitToken", result.getReSubmitToken());
                map.put("resultState", resultStatus);
                // resultCode carries isPaySuccess (0, 1 or 2) and resultState carries the raw SDK
                // code, so the server gets both.
                map.put("resultCode", isPaySuccess);
                map.put("payType", "0");
                map.put("innerOrderId", detailBean.getOrderId());
                map.put("token", ((BaseActivity) mContext).encryptText(loginBean.getToken()));
                // 0成功，1失败，
                if (isPaySuccess == 0) {
                    HttpRequestUtil.doPost(mContext, ApiUrls.URL_ALIPAY_RESULT,
                            map, payCallBackListener);
                }
            } else {
                ToastUtil.makeText(mContext, result.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 请求重复提交
     */
    public void requestReSubmit() {
        ((BaseActivity) mContext).showLoadingDialog(true, false);
        // Entry point of the wallet flow. The loading dialog shown just before this is hidden by
        // ReSubmitCallBackListener.onFinished.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", ((BaseActivity) mContext).encryptText(loginBean.getToken()));
        HttpRequestUtil.doGet(mContext, ApiUrls.URL_RESUBMIT_TOKEN, map, ReSubmitCallBackListener);
    }

    /**
     * 获取重复提交令牌后支付
     */
    private void goPay(String reSubmitToken) {
        // Every order field is copied into paramas so that choicePayRoad can send it after the PIN
        // step. productName reuses the body text.
        paramas.put("token", ((BaseActivity) mContext).encryptText(loginBean.getToken()));
        paramas.put("ReSubmitToken", reSubmitToken);
        paramas.put("buyersId", loginBean.getBuyermsg().getBuyerCustId());
        paramas.put("deviceInfo", "Android");
        paramas.put("sellerId", detailBean.getSellerId());
        paramas.put("productId", detailBean.getProductId());
        paramas.put("totalFee", detailBean.getTotalFee());
        paramas.put("paymentVouchers", detailBean.getPaymentVouchers());
        paramas.put("balancePaymentAmount",
                detailBean.getBalancePaymentAmount());
        paramas.put("thirdPaymentAmount", detailBean.getThirdPaymentAmount());
        paramas.put("body", detailBean.getBody());
        paramas.put("productName", detailBean.getBody());
        paramas.put("detail", detailBean.getDetail());
        paramas.put("quantity", detailBean.getQuantity());
        paramas.put("orderStatus", detailBean.getOrderStatus());
        paramas.put("payType", detailBean.getPayType());

        // Only the wallet type goes further. For other pay types goPay just fills paramas and the
        // flow ends.
        if ("2".equals(detailBean.getPayType())) {
            passwordInput();
        }
    }

    /**
     * 钱包支付：密码输入
     */
    private void passwordInput() {
        // createDialog must run first, because the PIN widget is then fetched from the dialog for
        // setup and for registering the listener.
        dialog.createDialog((BaseActivity) mContext, R.layout.dialog_input_paypwd);
        dialog.inputPwd();
        ((BaseActivity) mContext).initNumericPasswordEdit(dialog.getmEdPwd(), "getmEdPwd");
        dialog.getmEdPwd().setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {

            @Override
            public void onInputFinish(String content) {
                // The entered content is not used here. The password is read from the widget
                // later, in timeCallBackListener, once the server time arrives.
                dialog.getmEdPwd().closeCKbd();
                dialog.dismiss();
                //获得服务器时间
                ((BaseActivity) mContext).showLoadingDialog(true, false);
                HashMap<String, String> httpParams = new HashMap<String, String>();
                httpParams.put("device_os", "Android");
                // device_os is the only parameter. The reply goes to timeCallBackListener, which
                // continues to choicePayRoad.
                HttpRequestUtil.doGet(mContext, ApiUrls.URL_SERVER_TIME, httpParams, timeCallBackListener);
            }
        });
    }
}
