/*
 * Holds one membership card that a store sells; the price and count fields are text, so parse them
 * before comparing or doing arithmetic.
 */
package com.caltedor.pinganmember.bean.shopAndcard;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.xutils.http.annotation.HttpResponse;

/**
 * 门店的会员卡
 */
@HttpResponse(parser = JsonResponseParser.class)
@Getter
@Setter
public class CardlistBean implements Serializable {
    private String productId;
    private String productName;
    private String unitProduct;// 现价
    private String unitPrice;// 原价
    private String cardNum;// 已售份数
}
