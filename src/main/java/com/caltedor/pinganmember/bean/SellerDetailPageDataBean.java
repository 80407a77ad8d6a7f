/*
 * Holds one seller detail response: a few top-level values such as avgStarNum, collectionSign and
 * the card and comment counts, plus three nested holders for the seller master record, one card
 * entry and one comment entry. The class annotation names JsonResponseParser, so xUtils hands the
 * response to that parser whenever a request's result type is this class. Most fields have only
 * getters. The setters cover error_code, status and a few ids on the nested types, so every other
 * field keeps null, 0 or false unless something writes the field directly.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * This annotation is what ties the type to JsonResponseParser; without it xUtils would not use
 * that parser for requests declared with this result type.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SellerDetailPageDataBean implements Serializable {
    /**
     * avgStarNum, sellerCardCount and sellerCommentCount are Strings, not numbers, so any caller
     * that computes with them must parse them and guard against null first.
     */
    private String avgStarNum;
    /**
     * cardCommentList and sellerCardList each hold one entity object, not a List; sellerImageList
     * is the only List at this level.
     */
    private CardCommentListEntity cardCommentList;
    private String collectionSign;
    /**
     * error_code starts at 0 and status at false, so a caller cannot tell a bean that was never
     * filled from one explicitly set to those values.
     */
    private int error_code;
    private String sellerCardCount;
    private SellerCardListEntity sellerCardList;
    private String sellerCommentCount;
    /**
     * Stays null until filled, so code iterating it needs a null check first.
     */
    private List<String> sellerImageList;
    private SellerMastEntity sellerMast;
    private boolean status;

    /**
     * Of the three nested types, this is the only one carrying the HttpResponse annotation, so it
     * alone could also serve as a request result type with JsonResponseParser.
     */
    @HttpResponse(parser = JsonResponseParser.class)
    public static class CardCommentListEntity {
        /**
         * All sixteen fields are Strings, including gradeLevel, star_sum and isAnonymous, so flags
         * and scores reach callers as text and must be compared with equals or parsed.
         */
        private String areaCode;
        private String areaName;
        private String buyerCustId;
        private String commentId;
        private String contentReply;
        private String content_evaluation;
        private String dat_evaluate;
        private String gradeLevel;
        /**
         * imageList is null if never filled, so guard it before looping.
         */
        private List<String> imageList;
        private String isAnonymous;
        private String nikename;
        private String productId;
        private String replyDate;
        private String sellerCustId;
        /**
         * sellerCustId2 is a separate field from sellerCustId and has a getter only;
         * setSellerCustId writes the first field and leaves this one untouched.
         */
        private String sellerCustId2;
        private String star_sum;

        public String getAreaCode() {
            return this.areaCode;
        }

        public String getAreaName() {
            return this.areaName;
        }

        public String getBuyerCustId() {
            return this.buyerCustId;
        }

        public String getCommentId() {
            return this.commentId;
        }

        public String getContentReply() {
            return this.contentReply;
        }

        public String getContent_evaluation() {
            return this.content_evaluation;
        }

        public String getDat_evaluate() {
            return this.dat_evaluate;
        }

        public String getGradeLevel() {
            return this.gradeLevel;
        }

        public List<String> getImageList() {
            return this.imageList;
        }

        public String getIsAnonymous() {
            return this.isAnonymous;
        }

        public String getNikename() {
            return this.nikename;
        }

        public String getProductId() {
            return this.productId;
        }

        public String getReplyDate() {
            return this.replyDate;
        }

        public String getSellerCustId() {
            return this.sellerCustId;
        }

        public String getSellerCustId2() {
            return this.sellerCustId2;
        }

        /**
         * Only four setters exist here, for the buyer, comment, product and seller ids, so these
         * are the only fields a caller can change on an existing instance.
         */
        public void setBuyerCustId(String buyerCustId) {
            this.buyerCustId = buyerCustId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setSellerCustId(String sellerCustId) {
            this.sellerCustId = sellerCustId;
        }
    }

    /**
     * Has no HttpResponse annotation, so xUtils has no parser named for it as a result type; in
     * this file it is reached through getSellerCardList.
     */
    public static class SellerCardListEntity {
        /**
         * All eighteen fields are Strings; sellerAddLati, sellerAddLong, distance, prodUnitPrice
         * and saledAmt are text, so any numeric use needs parsing and a null guard.
         */
        private String distance;
        private String dueSign;
        private String flagBank;
        private String flagProductType;
        private String flagRecharge;
        private String flagRefund;
        private String probationStore;
        private String prodUnitPrice;
        private String productCon;
        private String productContinuedDay;
        private String productId;
        private String productName;
        private String productParam;
        private String saledAmt;
        private String sellerAddLati;
        private String sellerAddLong;
        private String sellerCustId;
        private String sellerLogoUrl;

        public String getDistance() {
            return this.distance;
        }

        public String getDueSign() {
            return this.dueSign;
        }

        public String getFlagBank() {
            return this.flagBank;
        }

        public String getFlagProductType() {
            return this.flagProductType;
        }

        public String getFlagRecharge() {
            return this.flagRecharge;
        }

        public String getFlagRefund() {
            return this.flagRefund;
        }

        public String getProbationStore() {
            return this.probationStore;
        }

        public String getProdUnitPrice() {
            return this.prodUnitPrice;
        }

        public String getProductCon() {
            return this.productCon;
        }

        public String getProductContinuedDay() {
            return this.productContinuedDay;
        }

        public String getProductId() {
            return this.productId;
        }

        public String getProductName() {
            return this.productName;
        }

        public String getProductParam() {
            return this.productParam;
        }

        public String getSaledAmt() {
            return this.saledAmt;
        }

        public String getSellerAddLati() {
            return this.sellerAddLati;
        }

        public String getSellerAddLong() {
            return this.sellerAddLong;
        }

        public String getSellerCustId() {
            return this.sellerCustId;
        }

        public String getSellerLogoUrl() {
            return this.sellerLogoUrl;
        }

        /**
         * Five setters cover flagProductType, productCon, productId, productName and sellerCustId;
         * the other thirteen fields are readable only.
         */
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

        public void setSellerCustId(String sellerCustId) {
            this.sellerCustId = sellerCustId;
        }
    }

    /**
     * Also unannotated and reached through getSellerMast. Its twelve String fields share many
     * names with StoreBean and SuitSellerBean, but the types are unrelated, so moving data between
     * them means copying field by field.
     */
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
            return this.areaName;
        }

        public String getDistance() {
            return this.distance;
        }

        public String getGradeLevel() {
            return this.gradeLevel;
        }

        public String getSellerAdd() {
            return this.sellerAdd;
        }

        public String getSellerAddLati() {
            return this.sellerAddLati;
        }

        public String getSellerAddLong() {
            return this.sellerAddLong;
        }

        public String getSellerCustId() {
            return this.sellerCustId;
        }

        public String getSellerLogoImage() {
            return this.sellerLogoImage;
        }

        public String getSellerPhone() {
            return this.sellerPhone;
        }

        public String getSellerProductType() {
            return this.sellerProductType;
        }

        public String getStoreName() {
            return this.storeName;
        }

        public String getStoreSign() {
            return this.storeSign;
        }

        /**
         * Only sellerCustId and storeSign can be set; the other ten fields have getters alone.
         */
        public void setSellerCustId(String sellerCustId) {
            this.sellerCustId = sellerCustId;
        }

        public void setStoreSign(String storeSign) {
            this.storeSign = storeSign;
        }
    }

    /**
     * Every top-level getter returns the raw field with no default value, so null checks fall to
     * the caller.
     */
    public String getAvgStarNum() {
        return this.avgStarNum;
    }

    public CardCommentListEntity getCardCommentList() {
        return this.cardCommentList;
    }

    public String getCollectionSign() {
        return this.collectionSign;
    }

    public int getError_code() {
        return this.error_code;
    }

    public String getSellerCardCount() {
        return this.sellerCardCount;
    }

    public SellerCardListEntity getSellerCardList() {
        return this.sellerCardList;
    }

    public String getSellerCommentCount() {
        return this.sellerCommentCount;
    }

    /**
     * Returns the stored list reference itself, so a caller that modifies the returned list
     * changes this bean's list too.
     */
    public List<String> getSellerImageList() {
        return this.sellerImageList;
    }

    public SellerMastEntity getSellerMast() {
        return this.sellerMast;
    }

    /**
     * The boolean uses the isX getter form, while error_code keeps its underscore in getError_code
     * and setError_code; renaming either changes the property name that JavaBeans-style reflection
     * sees.
     */
    public boolean isStatus() {
        return this.status;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
