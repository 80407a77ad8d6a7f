/*
 * Holds the decoded reply of a card detail request: a result flag, an error code and one nested
 * CardVoEntity carrying product, seller and sales fields. Both the outer and the nested class
 * carry the xUtils HttpResponse annotation naming JsonResponseParser, so either can be the target
 * type of a request. Neither class computes or validates anything: each getter returns the stored
 * value and each setter replaces it. Most nested values are Strings, with a few ints, one double
 * and two BigDecimals, so how a missing value reads depends on its declared type.
 */
package com.caltedor.pinganmember.bean.cardinfo;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.math.BigDecimal;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CardDetail2Bean implements Serializable {

    /**
     * Primitive int, so a reply without this value reads as 0, which cannot be told apart from an
     * explicit 0.
     */
    private int error_code;
    /**
     * Defaults to false, so an unset flag looks the same as a failed call.
     */
    private boolean status;

    /**
     * Null until set; callers of getCardVo must check for null before reading any nested field.
     */
    private CardVoEntity cardVo;

    public int getError_code() {
        return error_code;
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * Returns the stored object itself, so setter calls on it change this bean's data for every
     * holder.
     */
    public CardVoEntity getCardVo() {
        return cardVo;
    }

    /**
     * Overwrites the code without regard to status; the two values are not kept consistent here.
     */
    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Accepts null, after which getCardVo returns null.
     */
    public void setCardVo(CardVoEntity cardVo) {
        this.cardVo = cardVo;
    }

    /**
     * Annotated on its own so a request can be parsed straight into this type without the wrapper;
     * static so it needs no outer instance, and Serializable so the outer bean can be serialized
     * along with it.
     */
    @HttpResponse(parser = JsonResponseParser.class)
    public static class CardVoEntity implements Serializable {
        /**
         * Every String field here is stored exactly as given, with no trimming, format or range
         * check, and is null until set.
         */
        private String productId;
        private String gradeLevel;
        private String flagProductSent;
        /**
         * Primitive int: absent means 0, and unlike the String fields it can never hold null.
         */
        private int sendAmount;
        private String maximumRecharge;
        private String shareSign;
        private String flagRecharge;
        private String flagRefundType;
        private String datProdIssuedat;
        private String continuedDay;
        private String continudeDayUnit;
        private String flagProductTran;
        private String sellerLogoUrl;
        private String flagRefund;
        private String flagProductType;
        /**
         * BigDecimal keeps decimal values exact, unlike the double sendAmountRate below; it is
         * null when never set.
         */
        private BigDecimal amtPerConsumption;
        private String storeSign;
        private String flagProductGuar;
        private String signFee;
        private String distance;
        private String sellerCustId;
        private String sellerOneclassId;
        private String saledAmt;
        /**
         * sellCount and availSaleCount are ints, so both read 0 when absent; nothing here keeps
         * them non-negative or keeps one within the other.
         */
        private int sellCount;
        private String sellerAddLati;
        private int availSaleCount;
        private String datProdAbated;
        private String flagProductStatus;
        private String sellerTwoclassName;
        private String dueSignFee;
        private String sellerOneclassName;
        private String totalSellAmt;
        private String probationStore;
        private String dueSign;
        private String productType;
        private String prodUnitPrice;
        private String productName;
        private String cue_card;
        /**
         * Another BigDecimal: compare it with compareTo rather than equals, since equals also
         * compares scale, so 1.0 and 1.00 are not equal under equals.
         */
        private BigDecimal leftTimes;
        /**
         * A double, so decimal fractions are stored in binary and may not be exact; 0.1, for
         * example, has no exact binary form. Reads 0.0 when absent.
         */
        private double sendAmountRate;
        private String unitPrice2;
        private String productContinuedDay;
        private String sellerAddLong;
        private String sellerChildId;
        private String productParam;
        private String sellerTwoclassId;
        private String buyMaxCount;
        private String productCon;

        public String getProductId() {
            return productId;
        }

        public String getGradeLevel() {
            return gradeLevel;
        }

        public String getFlagProductSent() {
            return flagProductSent;
        }

        public int getSendAmount() {
            return sendAmount;
        }

        public String getMaximumRecharge() {
            return maximumRecharge;
        }

        public String getShareSign() {
            return shareSign;
        }

        public String getFlagRecharge() {
            return flagRecharge;
        }

        public String getFlagRefundType() {
            return flagRefundType;
        }

        public String getDatProdIssuedat() {
            return datProdIssuedat;
        }

        public String getContinuedDay() {
            return continuedDay;
        }

        public String getContinudeDayUnit() {
            return continudeDayUnit;
        }

        public String getFlagProductTran() {
            return flagProductTran;
        }

        public String getSellerLogoUrl() {
            return sellerLogoUrl;
        }

        public String getFlagRefund() {
            return flagRefund;
        }

        public String getFlagProductType() {
            return flagProductType;
        }

        /**
         * Returns the stored BigDecimal directly; sharing it is harmless because BigDecimal is
         * immutable.
         */
        public BigDecimal getAmtPerConsumption() {
            return amtPerConsumption;
        }

        public String getStoreSign() {
            return storeSign;
        }

        public String getFlagProductGuar() {
            return flagProductGuar;
        }

        public String getSignFee() {
            return signFee;
        }

        public String getDistance() {
            return distance;
        }

        public String getSellerCustId() {
            return sellerCustId;
        }

        public String getSellerOneclassId() {
            return sellerOneclassId;
        }

        public String getSaledAmt() {
            return saledAmt;
        }

        /**
         * Returns 0 both for a stored zero and for a value that was never set.
         */
        public int getSellCount() {
            return sellCount;
        }

        public String getSellerAddLati() {
            return sellerAddLati;
        }

        public int getAvailSaleCount() {
            return availSaleCount;
        }

        public String getDatProdAbated() {
            return datProdAbated;
        }

        public String getFlagProductStatus() {
            return flagProductStatus;
        }

        public String getSellerTwoclassName() {
            return sellerTwoclassName;
        }

        public String getDueSignFee() {
            return dueSignFee;
        }

        public String getSellerOneclassName() {
            return sellerOneclassName;
        }

        public String getTotalSellAmt() {
            return totalSellAmt;
        }

        public String getProbationStore() {
            return probationStore;
        }

        public String getDueSign() {
            return dueSign;
        }

        public String getProductType() {
            return productType;
        }

        public String getProdUnitPrice() {
            return prodUnitPrice;
        }

        public String getProductName() {
            return productName;
        }

        public String getCue_card() {
            return cue_card;
        }

        /**
         * May return null; calling methods on the result without a check throws
         * NullPointerException.
         */
        public BigDecimal getLeftTimes() {
            return leftTimes;
        }

        /**
         * Returns the raw double; printing it unrounded can show binary artifacts, as 0.1 + 0.2
         * prints 0.30000000000000004.
         */
        public double getSendAmountRate() {
            return sendAmountRate;
        }

        public String getUnitPrice2() {
            return unitPrice2;
        }

        public String getProductContinuedDay() {
            return productContinuedDay;
        }

        public String getSellerAddLong() {
            return sellerAddLong;
        }

        public String getSellerChildId() {
            return sellerChildId;
        }

        public String getProductParam() {
            return productParam;
        }

        public String getSellerTwoclassId() {
            return sellerTwoclassId;
        }

        public String getBuyMaxCount() {
            return buyMaxCount;
        }

        public String getProductCon() {
            return productCon;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setGradeLevel(String gradeLevel) {
            this.gradeLevel = gradeLevel;
        }

        public void setFlagProductSent(String flagProductSent) {
            this.flagProductSent = flagProductSent;
        }

        /**
         * Takes a primitive, so once set this field cannot be returned to an absent state, only to
         * 0.
         */
        public void setSendAmount(int sendAmount) {
            this.sendAmount = sendAmount;
        }

        public void setMaximumRecharge(String maximumRecharge) {
            this.maximumRecharge = maximumRecharge;
        }

        public void setShareSign(String shareSign) {
            this.shareSign = shareSign;
        }

        public void setFlagRecharge(String flagRecharge) {
            this.flagRecharge = flagRecharge;
        }

        public void setFlagRefundType(String flagRefundType) {
            this.flagRefundType = flagRefundType;
        }

        public void setDatProdIssuedat(String datProdIssuedat) {
            this.datProdIssuedat = datProdIssuedat;
        }

        public void setContinuedDay(String continuedDay) {
            this.continuedDay = continuedDay;
        }

        public void setContinudeDayUnit(String continudeDayUnit) {
            this.continudeDayUnit = continudeDayUnit;
        }

        public void setFlagProductTran(String flagProductTran) {
            this.flagProductTran = flagProductTran;
        }

        public void setSellerLogoUrl(String sellerLogoUrl) {
            this.sellerLogoUrl = sellerLogoUrl;
        }

        public void setFlagRefund(String flagRefund) {
            this.flagRefund = flagRefund;
        }

        public void setFlagProductType(String flagProductType) {
            this.flagProductType = flagProductType;
        }

        /**
         * Accepts null, which clears the value; no scale or sign check is made.
         */
        public void setAmtPerConsumption(BigDecimal amtPerConsumption) {
            this.amtPerConsumption = amtPerConsumption;
        }

        public void setStoreSign(String storeSign) {
            this.storeSign = storeSign;
        }

        public void setFlagProductGuar(String flagProductGuar) {
            this.flagProductGuar = flagProductGuar;
        }

        public void setSignFee(String signFee) {
            this.signFee = signFee;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setSellerCustId(String sellerCustId) {
            this.sellerCustId = sellerCustId;
        }

        public void setSellerOneclassId(String sellerOneclassId) {
            this.sellerOneclassId = sellerOneclassId;
        }

        public void setSaledAmt(String saledAmt) {
            this.saledAmt = saledAmt;
        }

        /**
         * Negative values are accepted, since nothing here checks the range.
         */
        public void setSellCount(int sellCount) {
            this.sellCount = sellCount;
        }

        public void setSellerAddLati(String sellerAddLati) {
            this.sellerAddLati = sellerAddLati;
        }

        /**
         * Same as setSellCount: any int is stored, including values larger than sellCount.
         */
        public void setAvailSaleCount(int availSaleCount) {
            this.availSaleCount = availSaleCount;
        }

        public void setDatProdAbated(String datProdAbated) {
            this.datProdAbated = datProdAbated;
        }

        public void setFlagProductStatus(String flagProductStatus) {
            this.flagProductStatus = flagProductStatus;
        }

        public void setSellerTwoclassName(String sellerTwoclassName) {
            this.sellerTwoclassName = sellerTwoclassName;
        }

        public void setDueSignFee(String dueSignFee) {
            this.dueSignFee = dueSignFee;
        }

        public void setSellerOneclassName(String sellerOneclassName) {
            this.sellerOneclassName = sellerOneclassName;
        }

        public void setTotalSellAmt(String totalSellAmt) {
            this.totalSellAmt = totalSellAmt;
        }

        public void setProbationStore(String probationStore) {
            this.probationStore = probationStore;
        }

        public void setDueSign(String dueSign) {
            this.dueSign = dueSign;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public void setProdUnitPrice(String prodUnitPrice) {
            this.prodUnitPrice = prodUnitPrice;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setCue_card(String cue_card) {
            this.cue_card = cue_card;
        }

        /**
         * Like setAmtPerConsumption, null is accepted and no scale or sign is enforced.
         */
        public void setLeftTimes(BigDecimal leftTimes) {
            this.leftTimes = leftTimes;
        }

        /**
         * NaN and the infinities are stored as they are.
         */
        public void setSendAmountRate(double sendAmountRate) {
            this.sendAmountRate = sendAmountRate;
        }

        public void setUnitPrice2(String unitPrice2) {
            this.unitPrice2 = unitPrice2;
        }

        public void setProductContinuedDay(String productContinuedDay) {
            this.productContinuedDay = productContinuedDay;
        }

        public void setSellerAddLong(String sellerAddLong) {
            this.sellerAddLong = sellerAddLong;
        }

        public void setSellerChildId(String sellerChildId) {
            this.sellerChildId = sellerChildId;
        }

        public void setProductParam(String productParam) {
            this.productParam = productParam;
        }

        public void setSellerTwoclassId(String sellerTwoclassId) {
            this.sellerTwoclassId = sellerTwoclassId;
        }

        /**
         * A caller that parses this with Integer.parseInt must handle null and non-numeric text,
         * on which it throws NumberFormatException.
         */
        public void setBuyMaxCount(String buyMaxCount) {
            this.buyMaxCount = buyMaxCount;
        }

        public void setProductCon(String productCon) {
            this.productCon = productCon;
        }

    }
}
