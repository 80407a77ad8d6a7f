/*
 * Holds one store in the home-page store list together with the cards it sells, and distance and
 * the counts are text.
 */
package com.caltedor.pinganmember.bean.shopAndcard;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.xutils.http.annotation.HttpResponse;

/**
 * 首页门店列表的门店，带其会员卡
 */
@HttpResponse(parser = JsonResponseParser.class)
@Getter
@Setter
public class IndexShopListBean implements Serializable {
    private String sellerCustChildId;
    private String storeSign;
    private String sellerCustName;
    private String sellerImage1;
    private String sellerStarNum;
    private String buyerNum;
    private String distance;
    /**
     * Lombok exposes this as getCardlistBeen and setCardlistBeen, and it stays null until set.
     */
    private List<CardlistBean> cardlistBeen;
}
