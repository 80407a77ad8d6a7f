/*
 * Two order endpoint addresses, each built once from AppConfig.getBaseUrl() when the class is
 * first loaded.
 */
package com.caltedor.pinganmember.config;

/**
 * 订单列表的接口地址 (见 ApiUrls)
 */
public class UrlConfig {
    public static final String ORDER_LIST_URL = AppConfig.getBaseUrl() + "/order/list";
    public static final String DELETE_ORDER_URL = AppConfig.getBaseUrl() + "/order/delete";
}
