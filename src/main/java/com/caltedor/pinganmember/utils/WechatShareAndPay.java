/*
 * Wraps one WeChat SDK IWXAPI, which the constructor creates and registers with APP_ID. Both pay
 * methods copy the same seven prepay fields into a PayReq and send it; one takes them from a fresh
 * order response and the other from a stored order. shareQrCode sends an image message through the
 * same api instead. sendReq's return value is ignored, so no method here reports whether the
 * request was accepted.
 */
package com.caltedor.pinganmember.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.caltedor.pinganmember.bean.WechatPayBean;
import com.caltedor.pinganmember.bean.WxPreOrderBean;
import com.caltedor.pinganmember.bean.ordermanager.OrderInnerBean;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付与分享
 */
public class WechatShareAndPay {

    // 与 broadcast/AppRegister 注册的 AppID 相同
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Exposed by getIWXAPI so other code can use this same registered instance.
     */
    private final IWXAPI api;

    public WechatShareAndPay(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        // Registration has to come before sendReq, so doing it here leaves every instance ready
        // once constructed.
        api.registerApp(APP_ID);
    }

    public IWXAPI getIWXAPI() {
        return api;
    }

    /**
     * 用下单返回的微信预支付订单调起支付
     */
    public void payFromWechat(WechatPayBean bean) {
        // The prepay fields sit two levels down, in the response held by the wxPreOrder.
        WxPreOrderBean.ResponseBean order = bean.getWxPreOrder().getResponse();
        pay(order.getAppid(), order.getPartnerid(), order.getPrepayid(), order.getPackages(),
                order.getNoncestr(), order.getTimestamp(), order.getSign());
    }

    /**
     * 订单详情里重新支付，预支付参数在订单里
     */
    public void repayFromWechat(OrderInnerBean order) {
        pay(order.getAppid(), order.getPartnerid(), order.getPrepayid(), order.getPackages(),
                order.getNoncestr(), order.getTimestamp(), order.getSign());
    }

    private void pay(String appId, String partnerId, String prepayId, String packageValue,
                     String nonceStr, String timeStamp, String sign) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        // packageValue is filled from the order's packages field.
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        api.sendReq(req);
    }

    /**
     * 分享二维码图片：toTimeline 为 true 发朋友圈，否则发给好友
     */
    public void shareQrCode(boolean toTimeline, Bitmap bitmap) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Timestamp-based id, so each share request is distinct.
        req.transaction = "img" + System.currentTimeMillis();
        // The bitmap is wrapped as it is; its size is not checked here.
        req.message = new WXMediaMessage(new WXImageObject(bitmap));
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
