/*
 * Describes one collected card-voucher entry, all as strings: the collection id, date and sign,
 * the buyer and seller customer ids, and the product id, name and type flag. JsonResponseParser is
 * named as its xUtils response parser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * @功能模块：卡券收藏实体
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CardCollectionlist implements Serializable{
    /**
     * collectionId, collectionDat and collectionSign have getters only and are null on a new
     * instance. The product, buyer and seller fields can also be set.
     */
    private String collectionId;
    /**
     * collectionDat is a String, so no date parsing or validation happens here.
     */
    private String collectionDat;
    private String collectionSign;
    private String buyerCustId;
    private String productName;
    private String productId;
    private String flagProductType;
    private String sellerCustId;

    public String getBuyerCustId() {
        return buyerCustId;
    }

    public String getCollectionDat() {
        return collectionDat;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getCollectionSign() {
        return collectionSign;
    }

    public String getFlagProductType() {
        return flagProductType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setBuyerCustId(String buyerCustId) {
        this.buyerCustId = buyerCustId;
    }

    public void setFlagProductType(String flagProductType) {
        this.flagProductType = flagProductType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSellerCustId() {
        return sellerCustId;
    }

    public void setSellerCustId(String sellerCustId) {
        this.sellerCustId = sellerCustId;
    }
}
