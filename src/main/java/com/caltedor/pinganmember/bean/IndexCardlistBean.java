/*
 * Holds one card of the home-page card list as parsed from JSON, and Lombok generates a getter and
 * a setter for each field.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.xutils.http.annotation.HttpResponse;

/**
 * 首页会员卡列表的卡
 */
@HttpResponse(parser = JsonResponseParser.class)
@Getter
@Setter
public class IndexCardlistBean implements Serializable {
    private String productId;
    private String sellerLogoUrl;
    private String productName;
    private String productCon;
    /**
     * distance, saledAmt and prodUnitPrice are text, so parse them before comparing or doing
     * arithmetic.
     */
    private String distance;
    private String saledAmt;
    private String flagRefund;
    private String dueSign;
    private String productContinuedDay;
    private String probationStore;
    private String prodUnitPrice;
}
