/*
 * Holds one record of twenty-two String fields about a card and its product. Each field has a
 * plain getter and setter, with no parsing, validation or defaults. Serializable allows standard
 * Java serialization of an instance.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * The xUtils HttpResponse annotation names JsonResponseParser as the parser for responses that are
 * read as this type.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class VaCardAcctListBean implements Serializable {

    /**
     * Every field is a String, even those whose names suggest amounts, counts or dates, such as
     * buySentAmount, leftTimes and datProdExpire. A caller must therefore parse them itself and
     * handle null or non-numeric text; for example, new BigDecimal on a non-numeric value throws
     * NumberFormatException.
     */
    private String buySentAmount;
    private String cardId;
    private String continuedDay;
    private String datProdExpire;
    /**
     * dueSign, the flag fields and storeSign are also plain strings. No constants or enum limit
     * their values, so whatever text a setter receives is kept as it is.
     */
    private String dueSign;
    private String flagCardStatus;
    private String flagProductType;
    private String flagRecharge;
    private String flagRefund;
    private String flagRefundType;
    private String leftTimes;
    private String proCloseType;
    private String productBal;
    /**
     * productCon and productConS differ only by the trailing S. They are separate fields with
     * separate accessors and are set independently of each other.
     */
    private String productCon;
    private String productConS;
    private String productId;
    private String productName;
    private String productType;
    /**
     * productValue, productBal and storeAmount are also text, so comparing two of them with
     * String.compareTo is lexical: "100" sorts before "9".
     */
    private String productValue;
    private String storeAmount;
    private String storeSign;
    private String unitProduct;

    public String getBuySentAmount() {
        return buySentAmount;
    }

    public String getCardId() {
        return cardId;
    }

    public String getContinuedDay() {
        return continuedDay;
    }

    public String getDatProdExpire() {
        return datProdExpire;
    }

    public String getDueSign() {
        return dueSign;
    }

    public String getFlagCardStatus() {
        return flagCardStatus;
    }

    public String getFlagProductType() {
        return flagProductType;
    }

    public String getFlagRecharge() {
        return flagRecharge;
    }

    public String getFlagRefund() {
        return flagRefund;
    }

    public String getFlagRefundType() {
        return flagRefundType;
    }

    public String getLeftTimes() {
        return leftTimes;
    }

    public String getProCloseType() {
        return proCloseType;
    }

    public String getProductBal() {
        return productBal;
    }

    public String getProductCon() {
        return productCon;
    }

    public String getProductConS() {
        return productConS;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductValue() {
        return productValue;
    }

    public String getStoreAmount() {
        return storeAmount;
    }

    public String getStoreSign() {
        return storeSign;
    }

    public String getUnitProduct() {
        return unitProduct;
    }

    /**
     * Each setter stores its argument unchanged, null included, and returns nothing. A bean filled
     * by several setters therefore gets no consistency check across its fields.
     */
    public void setBuySentAmount(String buySentAmount) {
        this.buySentAmount = buySentAmount;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setContinuedDay(String continuedDay) {
        this.continuedDay = continuedDay;
    }

    public void setDatProdExpire(String datProdExpire) {
        this.datProdExpire = datProdExpire;
    }

    public void setDueSign(String dueSign) {
        this.dueSign = dueSign;
    }

    public void setFlagCardStatus(String flagCardStatus) {
        this.flagCardStatus = flagCardStatus;
    }

    public void setFlagProductType(String flagProductType) {
        this.flagProductType = flagProductType;
    }

    public void setFlagRecharge(String flagRecharge) {
        this.flagRecharge = flagRecharge;
    }

    public void setFlagRefund(String flagRefund) {
        this.flagRefund = flagRefund;
    }

    public void setFlagRefundType(String flagRefundType) {
        this.flagRefundType = flagRefundType;
    }

    public void setLeftTimes(String leftTimes) {
        this.leftTimes = leftTimes;
    }

    public void setProCloseType(String proCloseType) {
        this.proCloseType = proCloseType;
    }

    public void setProductBal(String productBal) {
        this.productBal = productBal;
    }

    public void setProductCon(String productCon) {
        this.productCon = productCon;
    }

    public void setProductConS(String productConS) {
        this.productConS = productConS;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProductValue(String productValue) {
        this.productValue = productValue;
    }

    public void setStoreAmount(String storeAmount) {
        this.storeAmount = storeAmount;
    }

    public void setStoreSign(String storeSign) {
        this.storeSign = storeSign;
    }

    public void setUnitProduct(String unitProduct) {
        this.unitProduct = unitProduct;
    }
}
