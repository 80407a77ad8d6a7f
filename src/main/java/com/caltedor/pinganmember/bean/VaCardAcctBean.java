/*
 * Holds one card account record as forty-one String fields, including amounts, counts, dates,
 * flags, product data and buyer and seller ids. The class annotation makes xUtils parse responses
 * of this type through JsonResponseParser. Every field has a getter, but only eight have setters,
 * so the rest are read-only to callers once the bean exists.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class VaCardAcctBean implements Serializable {
    /**
     * Amounts such as balance, productBal, noBondBal and sentAmount are Strings, so sums or
     * comparisons need parsing, for example new BigDecimal(getBalance()). That call throws
     * NullPointerException on null and NumberFormatException on non-numeric text, so guard first.
     */
    private String amtPerConsumption;
    private String areaCode;
    private String areaName;
    private String aveComsumAmount;
    private String aveRechargeAmount;
    private String balance;
    private String buyCardDate;
    private String buySentAmount;
    private String buyerCustId;
    private String cardHost;
    private String cardId;
    private String cardOldOwner;
    private String comeFrom;
    /**
     * continuedDay and continuedDayUnit are separate fields, so a duration needs both read
     * together; this class does not combine them.
     */
    private String continuedDay;
    private String continuedDayUnit;
    private String cueCard;
    private String cumulativeCharge;
    private String cumulativeConsumpt;
    /**
     * cumulativeConsumptTimes, leftTimes, proBalLeftTimes and proBalSumTimes are counts kept as
     * text. Compare them only after Integer.parseInt, because a string comparison puts "10" before
     * "9".
     */
    private String cumulativeConsumptTimes;
    /**
     * The dat-prefixed fields are text as well, so ordering them by time needs parsing in whatever
     * format they are filled with.
     */
    private String datProdAbated;
    private String datProdClosed;
    private String datProdExpire;
    private String datProdIssue;
    private String datTimePurchase;
    /**
     * flagProductStatus, flagProductType and flagShare are String flags, so checks against them
     * need equals with the expected text; of the three, only flagProductType can be set.
     */
    private String flagProductStatus;
    private String flagProductType;
    private String flagShare;
    private String leftTimes;
    private String noBondBal;
    /**
     * payPercent is text too, and this class does not say whether it holds a fraction or a whole
     * percentage, so check the filled values before converting.
     */
    private String payPercent;
    private String proBalLeftTimes;
    private String proBalSumTimes;
    private String productBal;
    private String productCon;
    private String productId;
    private String productName;
    private String productValue;
    private String remark;
    private String sellerCustId;
    private String sentAmount;
    private String unitProduct;

    /**
     * Every getter returns its field unchanged with no default, so any of them may return null.
     */
    public String getAmtPerConsumption() {
        return this.amtPerConsumption;
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    public String getAreaName() {
        return this.areaName;
    }

    public String getAveComsumAmount() {
        return this.aveComsumAmount;
    }

    public String getAveRechargeAmount() {
        return this.aveRechargeAmount;
    }

    public String getBalance() {
        return this.balance;
    }

    public String getBuyCardDate() {
        return this.buyCardDate;
    }

    public String getBuySentAmount() {
        return this.buySentAmount;
    }

    public String getBuyerCustId() {
        return this.buyerCustId;
    }

    public String getCardHost() {
        return this.cardHost;
    }

    public String getCardId() {
        return this.cardId;
    }

    public String getCardOldOwner() {
        return this.cardOldOwner;
    }

    public String getComeFrom() {
        return this.comeFrom;
    }

    public String getContinuedDay() {
        return this.continuedDay;
    }

    public String getContinuedDayUnit() {
        return this.continuedDayUnit;
    }

    public String getCueCard() {
        return this.cueCard;
    }

    public String getCumulativeCharge() {
        return this.cumulativeCharge;
    }

    public String getCumulativeConsumpt() {
        return this.cumulativeConsumpt;
    }

    public String getCumulativeConsumptTimes() {
        return this.cumulativeConsumptTimes;
    }

    public String getDatProdAbated() {
        return this.datProdAbated;
    }

    public String getDatProdClosed() {
        return this.datProdClosed;
    }

    public String getDatProdExpire() {
        return this.datProdExpire;
    }

    public String getDatProdIssue() {
        return this.datProdIssue;
    }

    public String getDatTimePurchase() {
        return this.datTimePurchase;
    }

    public String getFlagProductStatus() {
        return this.flagProductStatus;
    }

    public String getFlagProductType() {
        return this.flagProductType;
    }

    public String getFlagShare() {
        return this.flagShare;
    }

    public String getLeftTimes() {
        return this.leftTimes;
    }

    public String getNoBondBal() {
        return this.noBondBal;
    }

    public String getPayPercent() {
        return this.payPercent;
    }

    public String getProBalLeftTimes() {
        return this.proBalLeftTimes;
    }

    public String getProBalSumTimes() {
        return this.proBalSumTimes;
    }

    public String getProductBal() {
        return this.productBal;
    }

    public String getProductCon() {
        return this.productCon;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getProductValue() {
        return this.productValue;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getSellerCustId() {
        return this.sellerCustId;
    }

    public String getSentAmount() {
        return this.sentAmount;
    }

    public String getUnitProduct() {
        return this.unitProduct;
    }

    /**
     * The eight setters cover buyerCustId, cardId, flagProductType, productCon, productId,
     * productName, productValue and sellerCustId. They let a caller fill or change the ids and
     * product fields, for example when building an instance by hand.
     */
    public void setBuyerCustId(String buyerCustId) {
        this.buyerCustId = buyerCustId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setFlagProductType(String flagProductType) {
        this.flagProductType = flagProductType;
    }

    public void setProductCon(String productCon) {
        this.productCon = productCon;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductValue(String productValue) {
        this.productValue = productValue;
    }

    public void setSellerCustId(String sellerCustId) {
        this.sellerCustId = sellerCustId;
    }
}
