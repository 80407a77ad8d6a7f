/*
 * Holds a store detail response. It has an error code and success flag, store-wide strings
 * (average stars, collection sign, card and comment counts, store count, introduction), one
 * sellerMast object with the store's own data, and three lists: comments, image strings and
 * CardlistBean cards. Each part is filled through its setter and read through its getter; the
 * object and list fields stay null until set. The outer class and sellerMast carry the xUtils
 * @HttpResponse annotation naming JsonResponseParser. Java serialization of this object also needs
 * every list element, CardlistBean included, to be serializable at runtime.
 */
package com.caltedor.pinganmember.bean.otherstoreinfo;

import com.caltedor.pinganmember.bean.shopAndcard.CardlistBean;
import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * @ClassName StoreDetailPageDataBean
 * @Description 店铺解析Bean
 */
@HttpResponse(parser = JsonResponseParser.class)
public class StoreDetailPageDataBean implements Serializable {

    /**
     * 错误码
     */
    private int error_code;

    /**
     * true成功
     */
    private boolean status;

    /**
     * Returns 0 until set, so a 0 here can mean either a response code of 0 or a field that was
     * never filled.
     */
    public int getError_code() {
        return error_code;
    }

    /**
     * False both for an unsuccessful response and for an instance nothing has filled yet.
     */
    public boolean isStatus() {
        return status;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Average rating as text; a caller showing it as a number parses it first, e.g. "4.5" to 4.5.
     */
    private String avgStarNum;
    /**
     * This class stores the value as given and gives its contents no meaning.
     */
    private String collectionSign;
    /**
     * The card count is a separate String from storeCardList, and nothing here keeps the two in
     * step.
     */
    private String sellerCardCount;
    /**
     * Likewise independent of cardCommentList: a count of "12" can sit beside a list holding 3
     * entries, since nothing links them.
     */
    private String sellerCommentCount;
    /**
     * The field and the nested type share the name sellerMast. Java tells them apart by context,
     * and the accessors below spell the type as StoreDetailPageDataBean.sellerMast.
     */
    private sellerMast sellerMast;
    /**
     * Same text field as in OtherStoreBean; it must be parsed before use as a number.
     */
    private String storeCount;
    private String storeIntroduce;
    /**
     * Each entry is a CardCommentListEntity defined at the end of this class.
     */
    private ArrayList<CardCommentListEntity> cardCommentList;
    /**
     * Image entries are plain Strings, with no type checking of their form.
     */
    private ArrayList<String> sellerImageList;
    /**
     * Cards reuse CardlistBean from the shopAndcard package instead of a type declared here.
     */
    private ArrayList<CardlistBean> storeCardList;

    public String getAvgStarNum() {
        return avgStarNum;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this bean.
     */
    public ArrayList<CardCommentListEntity> getCardCommentList() {
        return cardCommentList;
    }

    public String getCollectionSign() {
        return collectionSign;
    }

    public String getSellerCardCount() {
        return sellerCardCount;
    }

    public String getSellerCommentCount() {
        return sellerCommentCount;
    }

    public ArrayList<String> getSellerImageList() {
        // Same as the other list getters: may be null, and changes made through it land in this
        // bean.
        return sellerImageList;
    }

    /**
     * Null until setSellerMast is called, so callers reading its fields need a null check first.
     */
    public StoreDetailPageDataBean.sellerMast getSellerMast() {
        return sellerMast;
    }

    /**
     * Returns the stored card list directly; it is null if the setter never ran.
     */
    public ArrayList<CardlistBean> getStoreCardList() {
        return storeCardList;
    }

    public String getStoreCount() {
        return storeCount;
    }

    public String getStoreIntroduce() {
        return storeIntroduce;
    }

    public void setAvgStarNum(String avgStarNum) {
        this.avgStarNum = avgStarNum;
    }

    public void setCardCommentList(ArrayList<CardCommentListEntity> cardCommentList) {
        this.cardCommentList = cardCommentList;
    }

    public void setCollectionSign(String collectionSign) {
        this.collectionSign = collectionSign;
    }

    public void setSellerCardCount(String sellerCardCount) {
        this.sellerCardCount = sellerCardCount;
    }

    public void setSellerCommentCount(String sellerCommentCount) {
        this.sellerCommentCount = sellerCommentCount;
    }

    public void setSellerImageList(ArrayList<String> sellerImageList) {
        this.sellerImageList = sellerImageList;
    }

    public void setSellerMast(StoreDetailPageDataBean.sellerMast sellerMast) {
        this.sellerMast = sellerMast;
    }

    public void setStoreCardList(ArrayList<CardlistBean> storeCardList) {
        this.storeCardList = storeCardList;
    }

    public void setStoreCount(String storeCount) {
        this.storeCount = storeCount;
    }

    public void setStoreIntroduce(String storeIntroduce) {
        this.storeIntroduce = storeIntroduce;
    }

    @HttpResponse(parser = JsonResponseParser.class)
    public static class sellerMast implements Serializable {

        private String areaName;
        /**
         * Text again; order by numeric value only after parsing, as in Store2Bean.
         */
        private String distance;
        private String gradeLevel;
        private String sellerAdd;
        /**
         * Latitude and longitude as Strings; both need parsing before any map or distance use.
         */
        private String sellerAddLati;
        private String sellerAddLong;
        private String sellerCustId;
        private String sellerLogoImage;
        private String sellerPhone;
        /**
         * Stored as text with no fixed set of allowed values in this class.
         */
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

    /**
     * Holds one comment shown on the detail page: commenter and seller ids, the comment text and
     * reply, their dates, a rating, images, an anonymity marker and a state. Every field except
     * imageList is a String, and each has a plain getter and setter. Entries reach the outer bean
     * only through setCardCommentList.
     */
    public static class CardCommentListEntity implements Serializable {

        private String areaCode;
        private String areaName;
        private String buyerCustId;
        private String commentId;
        private String contentReply;
        /**
         * Snake_case names such as content_evaluation, dat_evaluate and star_sum sit beside
         * camelCase ones, and the accessors keep those spellings (getContent_evaluation). Renaming
         * a field therefore also changes this bean's method names.
         */
        private String content_evaluation;
        private String dat_evaluate;
        private String gradeLevel;
        /**
         * Declared as List rather than ArrayList, unlike the outer bean's lists, and null until
         * set.
         */
        private List<String> imageList;
        /**
         * Held as text, not boolean, so any yes/no test on it is a string comparison whose
         * expected values this class does not fix.
         */
        private String isAnonymous;
        private String nikename;
        private String productId;
        private String replyDate;
        /**
         * Two seller id fields are kept side by side; nothing here checks that they agree.
         */
        private String sellerCustId;
        private String sellerCustId2;
        /**
         * Rating as text; summing or averaging ratings across comments needs each one parsed
         * first.
         */
        private String star_sum;
        private String state;

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getBuyerCustId() {
            return buyerCustId;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getContentReply() {
            return contentReply;
        }

        public String getContent_evaluation() {
            return content_evaluation;
        }

        public String getDat_evaluate() {
            return dat_evaluate;
        }

        public String getGradeLevel() {
            return gradeLevel;
        }

        /**
         * Returns the stored list directly, so callers see and can alter this comment's images.
         */
        public List<String> getImageList() {
            return imageList;
        }

        public String getIsAnonymous() {
            return isAnonymous;
        }

        public String getNikename() {
            return nikename;
        }

        public String getProductId() {
            return productId;
        }

        public String getReplyDate() {
            return replyDate;
        }

        public String getSellerCustId() {
            return sellerCustId;
        }

        public String getSellerCustId2() {
            return sellerCustId2;
        }

        public String getStar_sum() {
            return star_sum;
        }

        public String getState() {
            return state;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setBuyerCustId(String buyerCustId) {
            this.buyerCustId = buyerCustId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public void setContentReply(String contentReply) {
            this.contentReply = contentReply;
        }

        public void setContent_evaluation(String content_evaluation) {
            this.content_evaluation = content_evaluation;
        }

        public void setDat_evaluate(String dat_evaluate) {
            this.dat_evaluate = dat_evaluate;
        }

        public void setGradeLevel(String gradeLevel) {
            this.gradeLevel = gradeLevel;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        public void setIsAnonymous(String isAnonymous) {
            this.isAnonymous = isAnonymous;
        }

        public void setNikename(String nikename) {
            this.nikename = nikename;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setReplyDate(String replyDate) {
            this.replyDate = replyDate;
        }

        public void setSellerCustId(String sellerCustId) {
            this.sellerCustId = sellerCustId;
        }

        public void setSellerCustId2(String sellerCustId2) {
            this.sellerCustId2 = sellerCustId2;
        }

        public void setStar_sum(String star_sum) {
            this.star_sum = star_sum;
        }

        public void setState(String state) {
            this.state = state;
        }

    }
}
