/*
 * Holds the home-page response, with the banner ads and the store list, where each store carries
 * its own cards.
 */
package com.caltedor.pinganmember.bean.shopAndcard;

import com.caltedor.pinganmember.bean.IndexAdListBean;
import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.xutils.http.annotation.HttpResponse;

/**
 * 首页数据：广告和门店列表
 */
@HttpResponse(parser = JsonResponseParser.class)
@Getter
@Setter
public class HandleBean2 implements Serializable {
    private int error_code;
    private boolean status;
    private String msgState;
    /**
     * Both lists stay null until set, so check them before iterating.
     */
    private ArrayList<IndexAdListBean> indexAdList;
    private List<IndexShopListBean> indexStorelist;
}
