package com.caltedor.pinganmember.config;

/**
 * 订单列表的接口地址 (见 ApiUrls)
 */
public class UrlConfig {
    public static final String ORDER_LIST_URL = ApiUrls.ORDER_LIST_URL;
    public static final String DELETE_ORDER_URL = ApiUrls.DELETE_ORDER_URL;
}
