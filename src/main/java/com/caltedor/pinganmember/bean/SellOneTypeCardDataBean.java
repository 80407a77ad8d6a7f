/*
 * Holds a response that pairs a list of SellerTwoTypelistEntity class entries with a list of
 * CardListEntity card offers, under a status flag and an error code. Each class entry carries its
 * sellerTwoclass id and name alongside a sellerOneclass id and name, two long timestamps, a
 * remark, four reserve strings and a card style string. Each card entry uses the same string
 * fields as SellerCardBean.ListEntity. Only error_code and status have setters at the outer level,
 * so both lists are read-only to application code.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SellOneTypeCardDataBean implements Serializable {

    private int error_code;
    private boolean status;
    /**
     * Neither sellerTwoTypelist nor cardList has a setter; both stay null until something writes
     * the fields directly, so callers should test for null before iterating.
     */
    private List<SellerTwoTypelistEntity> sellerTwoTypelist;
    private List<CardListEntity> cardList;


    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<SellerTwoTypelistEntity> getSellerTwoTypelist() {
        return sellerTwoTypelist;
    }


    public List<CardListEntity> getCardList() {
        return cardList;
    }



    @HttpResponse(parser = JsonResponseParser.class)
    public static class SellerTwoTypelistEntity {

        private String sellerTwoclassId;
        private String sellerTwoclassName;
        /**
         * createtime and updatetime are longs that read 0 when never set; no unit or conversion is
         * applied here.
         */
        private long createtime;
        private long updatetime;
        private String remark;
        private String sellerOneclassId;
        private String sellerOneclassName;
        /**
         * reserve through reserve4 are spare strings that this class gives no meaning.
         */
        private String reserve;
        private String reserve2;
        private String reserve3;
        private String reserve4;
        /**
         * Kept as a raw string with no check on its content.
         */
        private String classCardStyle;

        public String getSellerTwoclassId() {
            return sellerTwoclassId;
        }

        public String getSellerTwoclassName() {
            return sellerTwoclassName;
        }

        public long getCreatetime() {
            return createtime;
        }

        public long getUpdatetime() {
            return updatetime;
        }

        public String getRemark() {
            return remark;
        }

        public String getSellerOneclassId() {
            return sellerOneclassId;
        }

        public String getSellerOneclassName() {
            return sellerOneclassName;
        }

        public String getReserve() {
            return reserve;
        }

        public String getReserve2() {
            return reserve2;
        }

        public String getReserve3() {
            return reserve3;
        }

        public String getReserve4() {
            return reserve4;
        }

        public String getClassCardStyle() {
            return classCardStyle;
        }


    }

    @HttpResponse(parser = JsonResponseParser.class)
    public static class CardListEntity {

        private String sellerCustId;
        private String sellerLogoUrl;
        private String saledAmt;
        private String productName;
        private String productId;
        private String productContinuedDay;
        private String productParam;
        /**
         * Price, distance and sales amount are strings, so any calculation needs the caller to
         * parse them first.
         */
        private String prodUnitPrice;
        private String probationStore;
        private String productCon;
        private String distance;
        private String dueSign;
        private String flagRecharge;
        private String flagRefund;
        private String flagBank;
        private String flagProductType;
        /**
         * Coordinates are held as two independent strings, which may be null if never set.
         */
        private String sellerAddLong;
        private String sellerAddLati;

        public String getSellerCustId() {
            return sellerCustId;
        }

        public String getSellerLogoUrl() {
            return sellerLogoUrl;
        }

        public String getSaledAmt() {
            return saledAmt;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductContinuedDay() {
            return productContinuedDay;
        }

        public String getProductParam() {
            return productParam;
        }

        public String getProdUnitPrice() {
            return prodUnitPrice;
        }

        public String getProbationStore() {
            return probationStore;
        }

        public String getProductCon() {
            return productCon;
        }

        public String getDistance() {
            return distance;
        }

        public String getDueSign() {
            return dueSign;
        }

        public String getFlagRecharge() {
            return flagRecharge;
        }

        public String getFlagRefund() {
            return flagRefund;
        }

        public String getFlagBank() {
            return flagBank;
        }

        public String getFlagProductType() {
            return flagProductType;
        }

        public String getSellerAddLong() {
            return sellerAddLong;
        }

        public String getSellerAddLati() {
            return sellerAddLati;
        }

        /**
         * Only sellerCustId, flagProductType, productCon, productName and productId can be set
         * from outside; the other thirteen fields can only be read.
         */
        public void setSellerCustId(String sellerCustId) {
            this.sellerCustId=sellerCustId;
        }

        public void setFlagProductType(String flagProductType) {
            this.flagProductType = flagProductType;
        }
        public void setProductCon(String productCon) {
            this.productCon=productCon;
        }
        public void setProductName(String productName) {
            this.productName=productName;
        }
        public void setProductId(String productId) {
            this.productId=productId;
        }
    }
}
