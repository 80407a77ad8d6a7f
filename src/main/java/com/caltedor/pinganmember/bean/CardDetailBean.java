/*
 * Holds a card detail response: the average star rating, comment count and collection sign at the
 * top level, plus three nested entities for one comment, the card's product data and the seller's
 * store. Each of the four classes carries the xUtils @HttpResponse annotation naming
 * JsonResponseParser, so a request whose result type is one of them is converted by that parser.
 * The outer class can be read through its getters, but only its error_code, info and status can be
 * set by other code. The nested classes mix Lombok-generated accessors with hand-written ones.
 * Nothing here validates or converts values, and count-like values such as commentCount and
 * avgStarNum are held as strings.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.xutils.http.annotation.HttpResponse;

/**
 * Tells xUtils to build this type from the HTTP response with JsonResponseParser. The same
 * annotation sits on each nested class, so each of them can also be a request's result type on its
 * own.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CardDetailBean implements Serializable {

    private String avgStarNum;

    /**
     * Holds a single CardCommentListEntity, not a collection, whatever the field name suggests. It
     * is null unless populated, so callers must check it before reading a comment.
     */
    private CardCommentListEntity cardCommentList;

    private CardVoEntity cardVo;

    private String collectionSign;

    private String commentCount;

    /**
     * Primitive int that defaults to 0 when no value is assigned, so a 0 alone does not show that
     * the response carried one.
     */
    private int error_code;

    private String info;

    private List<String> sellerImageList;

    private SellerMastEntity sellerMast;

    /**
     * Primitive flag that stays false until set, and it is read through isStatus rather than a
     * get-prefixed getter.
     */
    private boolean status;

    /**
     * Only error_code, info and status have setters on the outer class; every other outer field is
     * read-only for other code.
     */
    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getAvgStarNum() {
        return avgStarNum;
    }

    public CardCommentListEntity getCardCommentList() {
        return cardCommentList;
    }

    public CardVoEntity getCardVo() {
        return cardVo;
    }

    public String getCollectionSign() { return collectionSign;}

    public String getCommentCount() {
        return commentCount;
    }

    public int getError_code() {
        return error_code;
    }

    public String getInfo() {
        return info;
    }

    public List<String> getSellerImageList() {
        return sellerImageList;
    }

    public SellerMastEntity getSellerMast() {
        return sellerMast;
    }

    public boolean isStatus() {
        return status;
    }

    @HttpResponse(parser = JsonResponseParser.class)
    @Getter
    public static class CardCommentListEntity {

        private String areaCode;
        private String areaName;
        @Setter private String buyerCustId;
        @Setter private String commentId;
        private String contentReply;
        private String content_evaluation;
        private String dat_evaluate;
        private String gradeLevel;
        private List<String> imageList;
        private String isAnonymous;
        private String nikename;
        @Setter private String productId;
        private String replyDate;
        @Setter private String sellerCustId;
        /**
         * A separate field from sellerCustId with no setter, so changing one never changes the
         * other.
         */
        private String sellerCustId2;
        private String star_sum;

    }

    @HttpResponse(parser = JsonResponseParser.class)
    @Getter
    public static class CardVoEntity {

        /**
         * amtPerConsumption and leftTimes are BigDecimal, so arithmetic on them keeps exact
         * decimal values, unlike string price fields such as prodUnitPrice and unitPrice2 that
         * must be parsed first. Both are null until set.
         */
        private BigDecimal amtPerConsumption;

        /**
         * Primitive int, so an unset count reads as 0 and can't be told apart from a real zero.
         * sellCount and sendAmount behave the same way.
         */
        private int availSaleCount;

        private String buyMaxCount;

        private String continudeDayUnit;

        private String continuedDay;

        private String cue_card;

        private String datProdAbated;

        private String datProdIssuedat;

        private String distance;

        private String dueSign;

        private String dueSignFee;

        private String flagProductGuar;

        private String flagProductSent;

        private String flagProductStatus;

        private String flagProductTran;

        @Setter private String flagProductType;

        private String flagRecharge;

        private String flagRefund;

        private String flagRefundType;

        private String gradeLevel;

        private BigDecimal leftTimes;

        private String maximumRecharge;

        private String probationStore;

        private String prodUnitPrice;

        @Setter private String productCon;

        private String productContinuedDay;

        @Setter private String productId;

        @Setter private String productName;

        private String productParam;

        private String productType;

        private String saledAmt;

        private int sellCount;

        private String sellerAddLati;

        private String sellerAddLong;

        @Setter private String sellerCustId;

        private String sellerLogoUrl;

        private String sellerOneclassId;

        private String sellerOneclassName;

        private String sellerTwoclassId;

        private String sellerTwoclassName;

        private int sendAmount;

        /**
         * The only double field, and it has a setter. As a binary floating value it can't hold
         * every decimal rate exactly; 0.1, for example, is stored as a nearby value.
         */
        @Setter private double sendAmountRate;

        private String shareSign;

        private String signFee;

        @Setter private String storeSign;

        private String totalSellAmt;

        private String unitPrice2;

    }

    /**
     * Seller store data with hand-written accessors instead of Lombok. Each of its twelve fields
     * has a plain getter and setter with no checks, so unlike the other nested classes every field
     * is writable.
     */
    @HttpResponse(parser = JsonResponseParser.class)
    public static class SellerMastEntity {

        private String areaName;
        private String distance;
        private String gradeLevel;
        private String sellerAdd;
        private String sellerAddLati;
        private String sellerAddLong;
        private String sellerCustId;
        private String sellerLogoImage;
        private String sellerPhone;
        private String sellerProductType;
        private String storeName;
        private String storeSign;

        public String getAreaName() {
            return areaName;
        }

        public String getDistance() {
            return distance;
        }

        public String getGradeLevel() {
            return gradeLevel;
        }

        public String getSellerAdd() {
            return sellerAdd;
        }

        public String getSellerAddLati() {
            return sellerAddLati;
        }

        public String getSellerAddLong() {
            return sellerAddLong;
        }

        public String getSellerCustId() {
            return sellerCustId;
        }

        public String getSellerLogoImage() {
            return sellerLogoImage;
        }

        public String getSellerPhone() {
            return sellerPhone;
        }

        public String getSellerProductType() {
            return sellerProductType;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getStoreSign() {
            return storeSign;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setGradeLevel(String gradeLevel) {
            this.gradeLevel = gradeLevel;
        }

        public void setSellerAdd(String sellerAdd) {
            this.sellerAdd = sellerAdd;
        }

        public void setSellerAddLati(String sellerAddLati) {
            this.sellerAddLati = sellerAddLati;
        }

        public void setSellerAddLong(String sellerAddLong) {
            this.sellerAddLong = sellerAddLong;
        }

        public void setSellerCustId(String sellerCustId) {
            this.sellerCustId = sellerCustId;
        }

        public void setSellerLogoImage(String sellerLogoImage) {
            this.sellerLogoImage = sellerLogoImage;
        }

        public void setSellerPhone(String sellerPhone) {
            this.sellerPhone = sellerPhone;
        }

        public void setSellerProductType(String sellerProductType) {
            this.sellerProductType = sellerProductType;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setStoreSign(String storeSign) {
            this.storeSign = storeSign;
        }
    }
}
