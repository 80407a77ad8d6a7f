/*
 * Carries one set of comments on a card-coupon: the comment count, status, error code and a list
 * of ListEntity rows. Each row has the same fields as CommentDetailBean.CommentDetail but is a
 * static nested class, so it can be created without an outer bean. Rows expose getters for every
 * field and setters only for the buyer, comment, product and seller ids. All values are kept as
 * received through JsonResponseParser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class GetCardDetailCommentBean implements Serializable {
    private String commentCount;
    private int error_code;
    private List<ListEntity> list;
    private boolean status;

    public String getCommentCount() {
        // The count is text; parse it before comparing it with getList().size(), which counts only
        // the rows held here.
        return commentCount;
    }

    public int getError_code() {
        return error_code;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public boolean isStatus() {
        return status;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setList(List<ListEntity> list) {
        // Stores the given list reference, so later changes to that list are visible through
        // getList().
        this.list = list;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @HttpResponse(parser = JsonResponseParser.class)
    public static class ListEntity {

        /**
         * 商家区域编码
         */
        private String areaCode;
        /**
         * 区域名称
         */

        private String areaName;
        /**
         * 评论人客户编号
         */

        private String buyerCustId;
        /**
         * 评论ID
         */
        private String commentId;
        /**
         * 商家评论回复
         */
        private String contentReply;
        /**
         * 评论信息
         */
        private String content_evaluation;
        /**
         * 评论时间
         */
        private String dat_evaluate;

        /**
         * 商家等级
         */
        private String gradeLevel;

        /**
         * 商家上传图片的路径
         */
        private List<String> imageList;

        /**
         * 是否匿名评论
         */
        private String isAnonymous;
        /**
         * 评论人中文名称
         */
        private String nikename;

        /**
         * 商品ID
         */
        private String productId;

        /**
         * 商家回复时间
         */
        private String replyDate;
        /**
         * 商家客户编号
         */
        private String sellerCustId;
        /**
         * 商家排他id
         */
        private String sellerCustId2;
        /**
         * 当分页次数为1的时候，该值代表此评分的星数
         *
         */
        private String star_sum;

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

        public List<String> getImageList() {
            // Returns the stored list itself, which is null if never set, so guard before calling
            // size().
            return imageList;
        }

        public String getIsAnonymous() {
            // Anonymity is stored as text, not as a boolean, so compare it as a string.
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
            // The star count is text and, per the field note, meaningful only on the first page;
            // for example "5" parses to a five-star rating.
            return star_sum;
        }

        public void setBuyerCustId(String buyerCustId) {
            // These id setters let a caller build a row by hand; the other fields stay null
            // because no setter reaches them.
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
}
