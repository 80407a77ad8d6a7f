/*
 * Drives a payment from token to result. goPay fetches a ReSubmitToken and stores it in the
 * caller's params map. genOrder then either goes straight to Alipay or WeChat, or first collects a
 * six-character password in a dialog. On the password path, requestTime fetches the server time,
 * puts the control's password value into params and dispatches on payType ("0" Alipay, "1" WeChat,
 * "2" balance). Every route posts the same mutated params map to PAY_ORDER, and results reach the
 * caller only through CommonCallBack.
 */
package com.caltedor.pinganmember.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.cloudcore.iprotect.plugin.CEditText;
import cn.cloudcore.iprotect.plugin.CEditTextAttrSet;

import com.alipay.sdk.app.PayTask;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.config.AppConfig;
import com.caltedor.pinganmember.bean.AlipayBean;
import com.caltedor.pinganmember.bean.PayBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.WechatPayBean;
import com.caltedor.pinganmember.crypto.PayResult;
import com.caltedor.pinganmember.crypto.RsaSigner;
import com.caltedor.pinganmember.utils.dialog.DialogUtil;
import com.caltedor.pinganmember.view.PwdEditText;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.xutils.common.Callback;

/**
 * 支付订单工具
 */
public class GoPayUtils {

    /**
     * 1. 请求ReSubmitToken
     */
    public static void goPay(final Activity activity, String token, final boolean needPassword, final HashMap<String, Object> params, final CommonCallBack callBack) {
        // params must be mutable and must already hold payType, because that key is later read
        // with toString() and a missing key throws. The token itself is sent through doGet.
        HashMap<String,String> map = new HashMap<>();
        map.put("token", token);
        HttpRequestUtil.doGet(activity, ApiUrls.RESUBMIT_TOKEN, map, new Callback.CommonCallback<RegisterBean>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }
            /**
             * 判断回参   获取ReSubmitToken
             * @param info
             */
            @Override
            public void onSuccess(RegisterBean info) {
                // Only a true status continues the chain; otherwise the caller gets onFinished and
                // a toast with the server's message. The onError path below shows a toast but does
                // not call onFinished.
                if (info.isStatus()) {

                    // 在参数集合params中添加防止表单重复提交的ReSubmitToken
                    params.put("ReSubmitToken", info.getReSubmitToken());
                    /**
                     * 2. 调用订单方法
                     */
                    genOrder(activity, needPassword, params, callBack);
                }else{
                    if (callBack != null) {
                        callBack.onFinished();
                    }
                    ToastUtil.makeText(activity, info.getInfor(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFinished() {

            }

            // Errors are split into connection failure, timeout and everything else, and each gets
            // a short toast; every request below repeats this pattern.
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                if (arg0 instanceof ConnectException) {
                    ToastUtil.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                } else if (arg0 instanceof SocketTimeoutException) {
                    ToastUtil.makeText(activity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(activity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 2. 订单
     */
    public static void genOrder(final Activity activity, final boolean needPassword, final HashMap<String, Object> params, final CommonCallBack callBack) {
        // With needPassword set, the dialog appears whatever payType is, and requestTime later
        // picks the route. Without it, only balance ("2") still asks for a password, while Alipay
        // and WeChat post at once.
        if (needPassword) {
            //需要输入密码后时
            final DialogUtil dialog = new DialogUtil();
            dialog.createDialog(activity, R.layout.dialog_input_paypwd);
            dialog.inputPwd();
            CEditText pwdEditText = dialog.getmEdPwd();
            // The control takes exactly six characters on a non-random keyboard and gets
            // BaseActivity's ECC public key and the algorithm code before use.
            CEditTextAttrSet set = new CEditTextAttrSet();
            set.textColor = Color.BLACK;
            set.kbdRandom = false;
            set.name = "getmEdPwd";
            set.softkbdType = 2;
            set.minLength = 6;
            set.maxLength = 6;
            pwdEditText.initialize(set);
            pwdEditText.publicKeyECC(BaseActivity.getPublicKeyX(), BaseActivity.getPublicKeyY());
            pwdEditText.setAlgorithmCode("004");
            // Any characters already in the control are cleared so that the entry starts empty.
            if (pwdEditText.getLength() > 0) {
                pwdEditText.clear();
            }
            dialog.getmEdPwd().setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
                @Override
                public void onInputFinish(String input) {
                    // The keyboard is closed and the dialog dismissed before the network call. The
                    // dialog object is still passed on because requestTime reads the password
                    // value from its control.
                    dialog.getmEdPwd().closeCKbd();
                    dialog.dismiss();
                    requestTime(activity, params, callBack, dialog);
                }
            });
        } else {
            //不需要密码时
            String payType = params.get("payType").toString();
            // payType is compared as a string; any value other than "0", "1" or "2" does nothing
            // and calls no callback.
            if ("0".equals(payType)) {//支付宝
                alipay(activity, params, callBack);
            } else if ("1".equals(payType)) {//微信
                wxpay(activity, params, callBack);
            } else if ("2".equals(payType)) {//余额
                // Balance payment always needs a password, so it repeats the dialog setup of the
                // needPassword branch.
                final DialogUtil dialog = new DialogUtil();
                dialog.createDialog(activity, R.layout.dialog_input_paypwd);
                dialog.inputPwd();
                CEditText pwdEditText = dialog.getmEdPwd();
                CEditTextAttrSet set = new CEditTextAttrSet();
                set.textColor = Color.BLACK;
                set.kbdRandom = false;
                set.name = "getmEdPwd";
                set.softkbdType = 2;
                set.minLength = 6;
                set.maxLength = 6;
                pwdEditText.initialize(set);
                pwdEditText.publicKeyECC(BaseActivity.getPublicKeyX(), BaseActivity.getPublicKeyY());
                pwdEditText.setAlgorithmCode("004");
                if (pwdEditText.getLength() > 0) {
                    pwdEditText.clear();
                }
                dialog.getmEdPwd().setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
                    @Override
                    public void onInputFinish(String input) {
                        dialog.getmEdPwd().closeCKbd();
                        dialog.dismiss();
                        requestTime(activity, params, callBack, dialog);
                    }
                });
            }
        }
    }

    /**
     * 支付宝支付
     *
     * @param activity
     * @param params
     */
    public static void alipay(final Activity activity, final HashMap<String, Object> params, final CommonCallBack callBack) {
        // The reply is typed here as AlipayBean, which carries the Alipay order id and the notify
        // URL used to build the order string.
        HttpRequestUtil.doPost(activity, ApiUrls.PAY_ORDER, params, new Callback.CommonCallback<AlipayBean>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                if (arg0 instanceof ConnectException) {
                    ToastUtil.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                } else if (arg0 instanceof SocketTimeoutException) {
                    ToastUtil.makeText(activity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(activity, "支付失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(AlipayBean bean) {
                // params must also hold thirdPaymentAmount, productName and body, because each is
                // read with toString(). This route never calls callBack.onFinished; the caller
                // hears back only through onAlipayCallBack, or through a toast on failure.
                if (bean.isStatus()) {
                    String zfbOrderId = bean.getZFBOrderId();
                    String totalFee = params.get("thirdPaymentAmount").toString();
                    String subject = params.get("productName").toString();
                    String body = params.get("body").toString();
                    String url = bean.getCalBackFunc();

                    payFromAlipay(activity, subject, body, totalFee, zfbOrderId, url, callBack);
                } else {
                    ToastUtil.makeText(activity, bean.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 构造支付订单参数列表
     *
     * @param subject
     * @param body
     * @param totalFee
     * @return
     */
    private static String getOrderInfo(String subject, String body, String totalFee, String orderId, String url) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + AppConfig.getAlipayPartner() + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + AppConfig.getAlipaySellerId() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + totalFee + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + url + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"6m\"";

        // 支付完成后跳转的页面路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is wrapped in double quotes and joined with '&' in this fixed key order. The
        // RSA signature is computed over exactly this text, so changing the order, the quoting or
        // a value changes what is signed.
        return orderInfo;
    }

    /**
     * 实现支付宝支付
     *
     * @param subject  标题
     * @param body     正文
     * @param totalFee 金额
     * @param outTradeNo
     * @param notifyUrl
     */
    private static void payFromAlipay(final Activity activity, String subject, String body, String totalFee, final String outTradeNo, String notifyUrl, final CommonCallBack callBack) {
        // 订单
        String orderInfo = getOrderInfo(subject, body, totalFee, outTradeNo, notifyUrl);

        // 对订单做RSA 签名
        String sign = RsaSigner.sign(orderInfo, AppConfig.getAlipayRsaPrivateKey());
        // Only the signature is URL-encoded. orderInfo stays as plain text so that it matches the
        // string that was signed. If encoding threw, the unencoded signature would be used.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + "sign_type=\"RSA\"";
        /**
         * 调用客户端支付
         */
        Runnable payRunnable = new Runnable() {
            // PayTask.pay blocks until the Alipay flow ends, which is why it runs on a new thread.
            // The callback below is therefore invoked on that thread, not on the UI thread.
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                PayResult payResult = new PayResult(result);
                String resultInfo;
                final int state;
                // The status maps as follows: "9000" gives state 0 (success), "8000" gives state 2
                // (awaiting confirmation), "6001" gives state 1 with a cancel message, and any
                // other code gives state 1 (failure). Cancel and failure share state 1 and differ
                // only in msg.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    resultInfo = "支付成功";
                    state = 0;
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    resultInfo = "支付结果确认中";
                    state = 2;
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    resultInfo = "用户取消";
                    state = 1;
                } else {
                    resultInfo = "支付失败";
                    state = 1;
                }
                if (callBack != null) {
                    callBack.onAlipayCallBack(state, resultInfo, outTradeNo);
                }
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        // The thread is started but not kept, so this code cannot cancel or join the payment.
        payThread.start();
    }

    /**
     * 微信支付
     *
     * @param activity
     * @param params
     */
    public static void wxpay(final Activity activity, final HashMap<String, Object> params, final CommonCallBack callBack) {
        // The reply is read as WechatPayBean. Unlike the Alipay route, this one forwards
        // onFinished to the caller after either success or error.
        HttpRequestUtil.doPost(activity, ApiUrls.PAY_ORDER, params, new Callback.CommonCallback<WechatPayBean>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                if (arg0 instanceof ConnectException) {
                    ToastUtil.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                } else if (arg0 instanceof SocketTimeoutException) {
                    ToastUtil.makeText(activity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    arg0.printStackTrace();
                    ToastUtil.makeText(activity, "支付失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                if (callBack != null) {
                    callBack.onFinished();
                }
            }

            @Override
            public void onSuccess(WechatPayBean bean) {
                if (bean.isStatus()) {
                    // isWechatPay is set and isWechatShare cleared. The order id, read through
                    // getZFBOrderId, is saved under "orderId" in the private "Pingan" preferences.
                    // commit() writes synchronously, so all of this is in place before
                    // payFromWechat runs.
                    AppConfig.isWechatPay = true;
                    AppConfig.isWechatShare = false;
                    SharedPreferences sp = activity.getSharedPreferences("Pingan", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("orderId", bean.getZFBOrderId());
                    editor.commit();
                    WechatShareAndPay wechatShare = new WechatShareAndPay(activity);
                    // The API level that the installed WeChat supports is compared with a fixed
                    // minimum. A lower value shows the 未安装微信 toast instead of paying.
                    int wxSdkVersion = wechatShare.getIWXAPI().getWXAppSupportAPI();
                    // 微信支持支付的最低API版本
                    if (wxSdkVersion >= 570425345) {
                        wechatShare.payFromWechat(bean);
                    } else {
                        ToastUtil.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtil.makeText(activity, bean.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 请求时间
     */
    public static void requestTime(final Activity activity, final HashMap<String, Object> params, final CommonCallBack callBack, final DialogUtil dialog) {
        // Only the password dialogs call this. The server time fetched here is passed to the
        // control's getValue, so the password value can only be read after this response arrives.
        HashMap<String,String> map = new HashMap<>();
        map.put("device_os", "Android");
        HttpRequestUtil.doGet(activity, ApiUrls.SERVER_TIME, map, new Callback.CommonCallback<RegisterBean>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onSuccess(RegisterBean info) {
                if (info.isStatus()) {
                    String payType = params.get("payType").toString();
                    Log.i("test","----------"+payType);
                    // The password entry goes into the shared params before dispatch, so whichever
                    // route follows posts it together with ReSubmitToken. On a false status the
                    // caller gets onFinished. An unknown payType gets neither a payment nor a
                    // callback.
                    params.put("password", dialog.getmEdPwd().getValue(info.getServer_time()));
                    if ("2".equals(payType)) {//余额
                        balancePay(activity, params, callBack);
                    } else if ("0".equals(payType)) {//支付宝
                        alipay(activity, params, callBack);
                    } else if ("1".equals(payType)) {//微信
                        wxpay(activity, params, callBack);
                    }
                } else if (callBack != null) {
                    callBack.onFinished();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                if (arg0 instanceof ConnectException) {
                    ToastUtil.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                } else if (arg0 instanceof SocketTimeoutException) {
                    ToastUtil.makeText(activity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(activity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 余额支付
     *
     * @param activity
     * @param map
     * @param callBack
     */
    public static void balancePay(final Activity activity, final HashMap<String, Object> map, final CommonCallBack callBack) {
        // The reply is read as PayBean and shown as a long toast whatever its status. callBack
        // must be non-null here, because onBalanceCallBack is called without a check; onFinished
        // follows afterwards.
        HttpRequestUtil.doPost(activity, ApiUrls.PAY_ORDER, map,new Callback.CommonCallback<PayBean>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                if (arg0 instanceof ConnectException) {
                    ToastUtil.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                } else if (arg0 instanceof SocketTimeoutException) {
                    ToastUtil.makeText(activity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(activity, "支付失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                if (callBack != null) {
                    callBack.onFinished();
                }
            }

            @Override
            public void onSuccess(PayBean info) {
                ToastUtil.makeText(activity, info.getInfo(), Toast.LENGTH_LONG).show();
                callBack.onBalanceCallBack(info);
            }
        });
    }

    /**
     * This interface is the caller's only view of the outcome. onBalanceCallBack reports balance
     * payments, onAlipayCallBack reports Alipay results on a background thread, and onFinished
     * comes only on the paths that call it. WeChat results are not reported through it.
     */
    public interface CommonCallBack {
        void onBalanceCallBack(PayBean payBean);

        /**
         * 请求结束时回调
         */
        void onFinished();

        /**
         * @param state          0:支付成功 1:支付失败 2:支付结果确认中
         * @param msg            结果信息
         * @param thirdPaymentID 支付宝订单号
         */
        void onAlipayCallBack(int state, String msg, String thirdPaymentID);
    }

}
