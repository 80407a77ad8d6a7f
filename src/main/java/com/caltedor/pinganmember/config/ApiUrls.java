/*
 * Lists every server endpoint as a static string built from the base address, grouped by feature.
 * Many features reach the same endpoint under several names, and those names are aliases of one
 * String object rather than copies, so moving a path on its primary constant moves every alias.
 * Because BASE comes from a method call, none of these are compile-time constants: the whole table
 * is built once when the class loads, callers read the fields at run time, and a base address
 * changed later in the process is not seen.
 */
package com.caltedor.pinganmember.config;

/**
 * 服务器接口地址。同一接口的几个名字取同一个地址。
 */
public class ApiUrls {
    /**
     * Every path below starts with "/", so the base must not end with one; a base of B gives
     * B/common/serverTime, while B/ would give B//common/serverTime.
     */
    private static final String BASE = AppConfig.getBaseUrl();

    /* ---------- 公共 ---------- */
    // 服务器时间 (安全键盘加密用)
    public static final String SERVER_TIME = BASE + "/common/serverTime";
    /**
     * These aliases hold the same String object as SERVER_TIME, so both equals and == match it.
     */
    public static final String SERVER_TIME_URL = SERVER_TIME;
    public static final String GET_SERVER_TIME = SERVER_TIME;
    public static final String URL_SERVER_TIME = SERVER_TIME;
    // 防重复提交token
    public static final String RESUBMIT_TOKEN = BASE + "/common/resubmitToken";
    /**
     * RESUBMIT_TOKEN's three aliases are the same object, so each of them reaches the one token
     * endpoint.
     */
    public static final String RESUBMIT_TOKEN_URL = RESUBMIT_TOKEN;
    public static final String URL_RESUBMIT_TOKEN = RESUBMIT_TOKEN;
    public static final String GET_RESUBMIT_TOKEN = RESUBMIT_TOKEN;
    // 短信验证码 (type: 1 注册, 2 绑卡, 3 其他)
    public static final String SEND_SMS_CODE = BASE + "/common/smsCode";
    /**
     * All four names reach the one SMS endpoint, and the purpose travels in the type parameter,
     * not in the address.
     */
    public static final String SEND_VERIFICATION_CODE = SEND_SMS_CODE;
    public static final String SEND_VERIFY_CODE = SEND_SMS_CODE;
    public static final String SEND_CODE_URL = SEND_SMS_CODE;
    public static final String URL_SEND_VERIFY_CODE = SEND_SMS_CODE;
    // 图形验证码
    public static final String VERIFY_CODE_URL = BASE + "/common/imageCode";
    // 版本更新
    public static final String CHECK_UPDATE = BASE + "/common/checkUpdate";
    // 安全问题列表
    public static final String SECURITY_QUESTION_LIST = BASE + "/common/securityQuestions";
    /**
     * This is the /common question list, whereas GET_SECURITY_QUE_URL below is an alias of
     * URL_SECURITY_QUESTIONS under /buyer; the names look alike but the paths differ.
     */
    public static final String GET_SECURITY_QUESTIONS = SECURITY_QUESTION_LIST;

    /* ---------- 账户 ---------- */
    // 手机号是否可用 (status true: 未注册)
    public static final String CHECK_PHONE = BASE + "/buyer/checkMobile";
    /**
     * Also reached as ApiConfig.checkPhoneUrl.
     */
    public static final String CHECK_ACCOUNT_URL = CHECK_PHONE;
    public static final String LOGIN = BASE + "/buyer/login";
    public static final String LOGOUT_URL = BASE + "/buyer/logout";
    // 找回(重置)登录密码
    public static final String FIND_PASSWORD = BASE + "/buyer/resetLoginPassword";
    public static final String RESET_LOGIN_PASSWORD = FIND_PASSWORD;
    public static final String CHECK_LOGIN_PASSWORD = BASE + "/buyer/checkLoginPassword";
    public static final String MODIFY_LOGIN_PASSWORD = BASE + "/buyer/modifyLoginPassword";
    /**
     * Checks the pay password alone, while VERIFY_OLD_PASSWORDS below checks both passwords in one
     * call.
     */
    public static final String CHECK_PAY_PASSWORD_URL = BASE + "/buyer/checkPayPassword";
    // 校验登录密码和支付密码
    public static final String VERIFY_OLD_PASSWORDS = BASE + "/buyer/checkPasswords";
    public static final String URL_UPDATE_PAY_PASSWORD = BASE + "/buyer/modifyPayPassword";
    public static final String SET_PAY_PASSWORD = BASE + "/buyer/setPayPassword";
    // 用户自己的安全问题
    public static final String URL_SECURITY_QUESTIONS = BASE + "/buyer/securityQuestions";
    public static final String GET_SECURITY_QUE_URL = URL_SECURITY_QUESTIONS;
    public static final String SET_SECURITY_QUESTION = BASE + "/buyer/setSecurityQuestions";
    // 找回支付密码：登录密码 + 安全问题答案
    public static final String URL_VERIFY_SECURITY_ANSWERS = BASE + "/buyer/checkAnswersForPayPwd";
    // 修改安全问题前校验答案
    public static final String VERIFY_SECURITY_QUE_URL = BASE + "/buyer/checkAnswers";
    public static final String ALERT_PHONE_URL = BASE + "/buyer/modifyMobile";
    // 修改昵称、性别、头像
    public static final String UPDATE_USER_INFO = BASE + "/buyer/updateInfo";
    /**
     * Avatar upload shares the profile update endpoint, so an avatar request goes to the same
     * address as a nickname or gender change.
     */
    public static final String UPLOAD_AVATAR = UPDATE_USER_INFO;
    public static final String UPLOAD_AVATAR_URL = UPDATE_USER_INFO;
    public static final String RECOMMENDER_URL = BASE + "/buyer/recommender";
    public static final String SET_RECOMMENDER_URL = BASE + "/buyer/setRecommender";
    // 推送注册ID
    public static final String REGISTER_PUSH = BASE + "/buyer/registerPush";
    public static final String REGISTRATION_ID_URL = REGISTER_PUSH;

    /* ---------- 钱包 ---------- */
    public static final String MY_WALLET_URL = BASE + "/wallet/summary";
    /**
     * The summary aliases and BUYER_ACCOUNT_INFO below are separate endpoints: /wallet/summary and
     * /wallet/account.
     */
    public static final String GETBALANCE = MY_WALLET_URL;
    public static final String PURSE_INFO = MY_WALLET_URL;
    // 账户余额与绑定的银行卡
    public static final String BUYER_ACCOUNT_INFO = BASE + "/wallet/account";
    public static final String BUYER_DETAIL_URL = BUYER_ACCOUNT_INFO;
    public static final String BUYER_BANK_INFO = BUYER_ACCOUNT_INFO;
    public static final String GET_BUYER_ACCT = BUYER_ACCOUNT_INFO;
    public static final String BANK_NAME_LIST = BASE + "/wallet/bankNames";
    public static final String BANK_NAME_LIST_URL = BANK_NAME_LIST;
    public static final String BIND_BANK_CARD = BASE + "/wallet/bindBankCard";
    public static final String BIND_CARD_URL = BIND_BANK_CARD;
    public static final String UNBIND_BANK_CARD = BASE + "/wallet/unbindBankCard";
    public static final String UNBIND_CARD_URL = UNBIND_BANK_CARD;
    public static final String TAKE_CASH = BASE + "/wallet/withdraw";
    /**
     * Trades, red packets and coupons are three separate list endpoints under /wallet.
     */
    public static final String GET_BUYER_INC_TRADE = BASE + "/wallet/trades";
    public static final String GETBUYERINCCOUPON = BASE + "/wallet/redPackets";
    public static final String COUPON_LIST = BASE + "/wallet/coupons";

    /* ---------- 首页、城市、分类、搜索 ---------- */
    public static final String INDEX_URL = BASE + "/index/cards";
    /**
     * Home cards and home stores are two requests at two paths, and INDEX_URL above is the
     * /index/cards one.
     */
    public static final String INDEX_STORE_LIST = BASE + "/index/stores";
    public static final String DEFAULT_AREA = BASE + "/area/default";
    /**
     * Area search and saving the area history are separate calls, so saving does not go through
     * SEARCH_AREA_URL.
     */
    public static final String SEARCH_AREA_URL = BASE + "/area/list";
    public static final String SAVE_AREA_HISTORY_URL = BASE + "/area/saveHistory";
    public static final String ALL_ONE_SELL_CLASS_URL = BASE + "/category/levelOne";
    public static final String SELLER_TWO_CLASS_LIST = BASE + "/category/levelTwo";
    public static final String ALL_CARD_TYPE_URL = BASE + "/search/cardTypes";
    public static final String SEARCH_HOT_TAB_URL = BASE + "/search/hotWords";
    public static final String SEARCH_STORE_URL = BASE + "/search/stores";

    /* ---------- 门店 ---------- */
    public static final String SELLER_ONE_TYPE_STORE_URL = BASE + "/store/listByCategory";
    // 商户的其他门店
    public static final String OTHER_STORE_URL = BASE + "/store/others";
    public static final String OTHER_STORE_PAGE_URL = OTHER_STORE_URL;
    /**
     * Lists the cards of a store and is distinct from CARD_DETAIL under /card and from the
     * card-bag paths.
     */
    public static final String GET_SELLER_CARD = BASE + "/store/cards";

    /* ---------- 收藏 ---------- */
    public static final String ADD_SELLER_COLLECTION = BASE + "/collection/addStore";
    public static final String ADD_CARD_COLLECTION = BASE + "/collection/addCard";
    public static final String COLLECTION_STATE = BASE + "/collection/cardState";
    public static final String CANCEL_COLLECTION = BASE + "/collection/cancel";
    public static final String COLLECT_CARD_LIST = BASE + "/collection/cards";
    public static final String COLLECTED_SHOP_LIST = BASE + "/collection/stores";

    /* ---------- 会员卡 ---------- */
    public static final String CARD_DETAIL = BASE + "/card/detail";
    public static final String CARD_COMMENT_LIST = BASE + "/card/comments";
    public static final String COMMENT_DETAIL = BASE + "/card/commentDetail";
    public static final String DEAL_DETAIL_URL = BASE + "/card/trades";
    // 卡可用的门店
    public static final String SELLER_BRANCH_LIST = BASE + "/card/stores";
    public static final String STORE_LIST_URL = SELLER_BRANCH_LIST;
    /**
     * BUY_NOW and its alias PAY_NOW are the card purchase path, separate from PAY_ORDER under
     * /order.
     */
    public static final String BUY_NOW = BASE + "/card/buyNow";
    public static final String PAY_NOW = BUY_NOW;

    /* ---------- 卡包 ---------- */
    public static final String CARD_BAG_LIST_URL = BASE + "/cardBag/list";
    public static final String CARD_INFO_URL = BASE + "/cardBag/cardInfo";
    /**
     * Not the same as CARD_DETAIL above: this is /cardBag/productDetail and that is /card/detail,
     * although the names differ only by the _URL suffix.
     */
    public static final String CARD_DETAIL_URL = BASE + "/cardBag/productDetail";
    // 退卡前的费用信息
    public static final String REFUND_CARD = BASE + "/cardBag/refundInfo";
    /**
     * REFUND_CARD above reads the refund fee info, and REFUND_CARD_URL here is the separate
     * /cardBag/refund path, although the names differ only by suffix.
     */
    public static final String REFUND_CARD_URL = BASE + "/cardBag/refund";
    // 用卡消费：折扣卡、次卡、期限卡
    public static final String DISCOUNT_PAY_URL = BASE + "/cardBag/payDiscount";
    public static final String DISCOUNT_CARD_PAY_URL = DISCOUNT_PAY_URL;
    public static final String TIMES_PAY_URL = BASE + "/cardBag/payTimes";
    public static final String COUNT_CARD_PAY_URL = TIMES_PAY_URL;
    /**
     * The date-card payment is named PRESENT_PAY_URL, and DATE_CARD_PAY_URL is its alias.
     */
    public static final String PRESENT_PAY_URL = BASE + "/cardBag/payDate";
    public static final String DATE_CARD_PAY_URL = PRESENT_PAY_URL;
    // 消费后推送
    public static final String PAY_PUSH_URL = BASE + "/cardBag/payPush";
    public static final String PUSH_MESSAGE_URL = PAY_PUSH_URL;

    /* ---------- 订单、支付、交易 ---------- */
    public static final String PAY_ORDER = BASE + "/order/pay";
    /**
     * Balance payment is the same request as PAY_ORDER.
     */
    public static final String URL_BALANCE_PAY = PAY_ORDER;
    // 第三方支付结果
    public static final String PAY_RESULT = BASE + "/order/payResult";
    /**
     * This is /order/payResult, separate from BAIL_PAY_CALLBACK's /tourism/payResult for bail
     * orders.
     */
    public static final String URL_ALIPAY_RESULT = PAY_RESULT;
    /**
     * These three keep lower-camel names but are ordinary constants like the rest.
     */
    public static final String orderDetailUrl = BASE + "/order/detail";
    public static final String cancelOrderUrl = BASE + "/order/cancel";
    public static final String repayOrderUrl = BASE + "/order/repay";
    // 交易详情 (按流水号)
    public static final String BUY_CARD_DETAIL_URL = BASE + "/trade/detail";
    /**
     * Four names share /trade/detail, so a buy, order, card-refund or money-refund detail request
     * differs only in its parameters.
     */
    public static final String BUY_ORDER_DETAIL_URL = BUY_CARD_DETAIL_URL;
    public static final String REFUND_CARD_DETAIL_URL = BUY_CARD_DETAIL_URL;
    public static final String REFUND_MONEY_DETAIL_URL = BUY_CARD_DETAIL_URL;

    /* ---------- 旅游保证金 ---------- */
    public static final String TOURISM_ORDERS_URL = BASE + "/tourism/orders";
    public static final String BAIL_ORDER_DETAIL = BASE + "/tourism/detail";
    public static final String BAIL_ORDER_CANCEL = BASE + "/tourism/cancel";
    /**
     * BAIL_ORDER_PAY (/tourism/toPay), BAIL_PAY (/tourism/pay) and BAIL_PAY_CALLBACK
     * (/tourism/payResult) are three separate paths.
     */
    public static final String BAIL_ORDER_PAY = BASE + "/tourism/toPay";
    public static final String BAIL_PAY = BASE + "/tourism/pay";
    public static final String BAIL_PAY_CALLBACK = BASE + "/tourism/payResult";
    /**
     * Customer info for tourism orders has its own path, separate from the detail request.
     */
    public static final String TOURISM_CUSTOMER_INFO_URL = BASE + "/tourism/customers";

    /* ---------- 消息 ---------- */
    public static final String MESSAGE_STATE = BASE + "/message/state";
    public static final String MESSAGE_LIST_URL = BASE + "/message/list";
    /**
     * Detail and delete use lower-camel names like the order paths above.
     */
    public static final String messageDetailUrl = BASE + "/message/detail";
    public static final String deleteMessageUrl = BASE + "/message/delete";

    /* ---------- 网页 ---------- */
    // 购卡协议 (后接 ?productId=&sellerCustId=&buyerCustId=)
    public static final String BUY_CARD_AGREEMENT_PAGE = BASE + "/page/buyCardAgreement";
    /**
     * Callers append the query to whichever of the three names they use, and all three give the
     * same base path.
     */
    public static final String BUY_CARD_PROTOCOL = BUY_CARD_AGREEMENT_PAGE;
    public static final String BUY_CARD_PROTOCOL_URL = BUY_CARD_AGREEMENT_PAGE;
    // 使用说明
    public static final String USE_INTRO_PAGE = BASE + "/page/howToUse";
    public static final String HOW_TO_USE_URL = USE_INTRO_PAGE;
    /**
     * HELP_PAGE is a different page from USE_INTRO_PAGE above, and HELP_PAGE_URL is only its
     * alias.
     */
    public static final String HELP_PAGE = BASE + "/page/help";
    public static final String HELP_PAGE_URL = HELP_PAGE;

    /* ---------- 评价、反馈 ---------- */
    // 提交交易评价 (PayEvaluateBean)
    public static final String PAY_EVALUATE_URL = BASE + "/trade/evaluate";
    // 意见反馈 (multipart: content, image1..n; SaveFeedBackBean)
    public static final String SAVE_FEEDBACK_URL = BASE + "/feedback/save";
    // 常见问题 (网页)
    public static final String PROBLEM_PAGE_URL = BASE + "/page/problem";
}
