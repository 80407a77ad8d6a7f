/*
 * Holds a nested object that RefundBean exposes through its map field: a buyer date, a
 * CardRefundInfo object and a seller name. All three fields have setters and getters, so the
 * object can be built in code or parsed.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MapBean implements Serializable {

    /**
     * The date is a raw string with no parsing here.
     */
    private String buyerDate;
    /**
     * Held by reference and null until set.
     */
    private CardRefundInfo cardRefundInfo;
    private String sellerCustName;

    public void setBuyerDate(String buyerDate) {
        this.buyerDate = buyerDate;
    }

    public void setCardRefundInfo(CardRefundInfo cardRefundInfo) {
        this.cardRefundInfo = cardRefundInfo;
    }

    public void setSellerCustName(String sellerCustName) {
        this.sellerCustName = sellerCustName;
    }

    public String getBuyerDate() {
        return buyerDate;
    }

    public CardRefundInfo getCardRefundInfo() {
        return cardRefundInfo;
    }

    public String getSellerCustName() {
        return sellerCustName;
    }


}
