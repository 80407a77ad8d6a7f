/*
 * Holds one parsed JSON response: a success flag, an error code and a nested Detail record with
 * the transaction values. xUtils builds it through the parser named in the annotation, and callers
 * then read it through the getters. No value is checked or converted here. Both classes implement
 * Serializable, so an instance can be written with Java serialization as a whole.
 */
package com.caltedor.pinganmember.bean.transaction;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * Tells xUtils to build this type from the HTTP response with JsonResponseParser instead of its
 * default result handling.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BuyCardDetailBean implements Serializable {

    /**
     * Defaults to false, so an instance that was never filled in reads as unsuccessful.
     */
    private boolean status;
    /**
     * Stays null until something sets it, so code reading getDetail must allow for a response that
     * brought no detail object.
     */
    private Detail detail;
    /**
     * The only field named with an underscore. Its accessors keep that spelling, and it defaults
     * to 0 when not set.
     */
    private int error_code;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Returns the stored reference itself, not a copy, so changes made through the Detail setters
     * are seen by every holder of this bean.
     */
    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    /**
     * Declared as an inner (non-static) class, so every Detail is bound to an enclosing
     * BuyCardDetailBean. It holds a hidden reference to that bean, which Java serialization writes
     * along with the Detail.
     */
    public class Detail implements Serializable{

        /**
         * Every field except flagEvaluation is a String, so amounts, balances, fees and times keep
         * exactly the text the response carried. Any arithmetic, comparison or date handling must
         * parse them first and deal with null or malformed text.
         */
        private String flagProductType;
        private String serialNo;
        private String tradeCode;
        private String tradeTime;
        private String storeSign;
        private String productName;
        private String buyPay;
        private String productBal;
        private String realAmt;
        private String tradeAmt;
        private String sellerCustName;
        private String tradeType;
        private String buyRed;
        private String buyOrderId;
        private String buyPayChannel;
        private String fee;
        private String unitProduct;
        private String evaluateId;
        private String productValue;
        private String originalPrice;
        private String cancelAcctBal;
        private String buyAcctBal;
        /**
         * The one boolean in Detail, so unlike its neighbours it can never be null and reads false
         * when not set.
         */
        private boolean flagEvaluation;
        private String preferential;
        private String cancelRedBal;

        public String getFlagProductType() {
            return flagProductType;
        }

        public void setFlagProductType(String flagProductType) {
            this.flagProductType = flagProductType;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public String getTradeCode() {
            return tradeCode;
        }

        public void setTradeCode(String tradeCode) {
            this.tradeCode = tradeCode;
        }

        public String getTradeTime() {
            return tradeTime;
        }

        public void setTradeTime(String tradeTime) {
            this.tradeTime = tradeTime;
        }

        public String getStoreSign() {
            return storeSign;
        }

        public void setStoreSign(String storeSign) {
            this.storeSign = storeSign;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getBuyPay() {
            return buyPay;
        }

        public void setBuyPay(String buyPay) {
            this.buyPay = buyPay;
        }

        public String getProductBal() {
            return productBal;
        }

        public void setProductBal(String productBal) {
            this.productBal = productBal;
        }

        public String getRealAmt() {
            return realAmt;
        }

        public void setRealAmt(String realAmt) {
            this.realAmt = realAmt;
        }

        public String getTradeAmt() {
            return tradeAmt;
        }

        public void setTradeAmt(String tradeAmt) {
            this.tradeAmt = tradeAmt;
        }

        public String getSellerCustName() {
            return sellerCustName;
        }

        public void setSellerCustName(String sellerCustName) {
            this.sellerCustName = sellerCustName;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public String getBuyRed() {
            return buyRed;
        }

        public void setBuyRed(String buyRed) {
            this.buyRed = buyRed;
        }

        public String getBuyOrderId() {
            return buyOrderId;
        }

        public void setBuyOrderId(String buyOrderId) {
            this.buyOrderId = buyOrderId;
        }

        public String getBuyPayChannel() {
            return buyPayChannel;
        }

        public void setBuyPayChannel(String buyPayChannel) {
            this.buyPayChannel = buyPayChannel;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getUnitProduct() {
            return unitProduct;
        }

        public void setUnitProduct(String unitProduct) {
            this.unitProduct = unitProduct;
        }

        public String getEvaluateId() {
            return evaluateId;
        }

        public void setEvaluateId(String evaluateId) {
            this.evaluateId = evaluateId;
        }

        public String getProductValue() {
            return productValue;
        }

        public void setProductValue(String productValue) {
            this.productValue = productValue;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getCancelAcctBal() {
            return cancelAcctBal;
        }

        public void setCancelAcctBal(String cancelAcctBal) {
            this.cancelAcctBal = cancelAcctBal;
        }

        public String getBuyAcctBal() {
            return buyAcctBal;
        }

        public void setBuyAcctBal(String buyAcctBal) {
            this.buyAcctBal = buyAcctBal;
        }

        public boolean isFlagEvaluation() {
            return flagEvaluation;
        }

        public void setFlagEvaluation(boolean flagEvaluation) {
            this.flagEvaluation = flagEvaluation;
        }

        public String getPreferential() {
            return preferential;
        }

        public void setPreferential(String preferential) {
            this.preferential = preferential;
        }

        public String getCancelRedBal() {
            return cancelRedBal;
        }

        /**
         * Like every setter in this file, stores the value as given with no null, format or range
         * check.
         */
        public void setCancelRedBal(String cancelRedBal) {
            this.cancelRedBal = cancelRedBal;
        }
    }
}
