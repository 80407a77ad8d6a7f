/*
 * Reads the server base address and the Alipay merchant values from string resources through the
 * xUtils application context, and keeps process-wide WeChat pay and share flags.
 */
package com.caltedor.pinganmember.config;

import com.caltedor.pinganmember.R;

import org.xutils.x;

/**
 * 应用配置：服务器地址 (res/values/config.xml) 与支付宝商户参数 (res/values/settings.xml)
 */
public class AppConfig {
    // 微信支付/分享的状态标记
    public static boolean isWechatPay;
    /**
     * These flags are plain mutable statics shared by the whole process; they start false and are
     * lost when the process ends.
     */
    public static boolean isWechatShare;
    public static boolean wechatPayFlag;
    public static boolean wechatRepayFlag;
    public static boolean wechatPayHandled;
    public static boolean wechatPayResultShown;

    /**
     * 服务器地址，末尾不带 "/"
     */
    public static String getBaseUrl() {
        // Read from resources on every call, so x.app() must be initialised first.
        return x.app().getString(R.string.base_url);
    }

    /**
     * getServerUrl, getPartner, getSellerId and getRsaPrivateKey are plain aliases that delegate
     * to the methods above them.
     */
    public static String getServerUrl() {
        return getBaseUrl();
    }

    /**
     * 支付宝合作者身份ID
     */
    public static String getAlipayPartner() {
        return x.app().getString(R.string.alipay_partner);
    }

    public static String getPartner() {
        return getAlipayPartner();
    }

    /**
     * 支付宝收款账号
     */
    public static String getAlipaySellerId() {
        return x.app().getString(R.string.alipay_seller_id);
    }

    public static String getSellerId() {
        return getAlipaySellerId();
    }

    /**
     * 商户RSA私钥 (PKCS#8, Base64)，供 RsaSigner 签名
     */
    public static String getAlipayRsaPrivateKey() {
        return x.app().getString(R.string.alipay_rsa_private_key);
    }

    public static String getRsaPrivateKey() {
        return getAlipayRsaPrivateKey();
    }
}
