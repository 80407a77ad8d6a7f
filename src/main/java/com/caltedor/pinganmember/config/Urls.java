/*
 * Store page endpoints: two are built from AppConfig.getBaseUrl() when the class loads, while
 * ADD_SELLER_COLLECTION reuses the ApiUrls constant.
 */
package com.caltedor.pinganmember.config;

/**
 * 门店主页的接口地址 (见 ApiUrls)
 */
public class Urls {
    public static final String STORE_DETAIL = AppConfig.getBaseUrl() + "/store/detail";
    public static final String ADD_SELLER_COLLECTION = ApiUrls.ADD_SELLER_COLLECTION;
    public static final String COLLECTION_SIGN = AppConfig.getBaseUrl() + "/collection/storeState";
}
