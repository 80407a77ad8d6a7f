/*
 * Gathers the registration page endpoints and the store-comment endpoint, all fixed when the class
 * first loads, so the xUtils application must be initialised before any of them is read.
 */
package com.caltedor.pinganmember.config;

/**
 * 注册页与商户评价的接口地址 (见 ApiUrls)
 */
public class ApiConfig {
    // 注册前检查手机号是否可用
    public static final String checkPhoneUrl = ApiUrls.CHECK_PHONE;
    public static final String smsCodeUrl = ApiUrls.SEND_SMS_CODE;
    public static final String registerAgreementUrl = AppConfig.getBaseUrl() + "/page/registerAgreement";
    // 预注册：取服务器时间
    public static final String preRegisterUrl = ApiUrls.SERVER_TIME;
    public static final String registerUrl = AppConfig.getBaseUrl() + "/buyer/register";
    public static final String SELLER_COMMENTS_URL = AppConfig.getBaseUrl() + "/store/comments";
}
