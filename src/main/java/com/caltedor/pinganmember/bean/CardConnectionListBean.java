/*
 * Lists card vouchers linked to their merchants, with status and error code at the top and one
 * ListEntity per row. Each row joins a collection record (collectionId, collectionSign) with
 * product data, merchant logo and location, price, sales and several flags, all as strings. Both
 * classes name JsonResponseParser as their xUtils response parser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * @功能模块：卡券商户和卡券关联表
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CardConnectionListBean implements Serializable{

    private boolean status;
    private int error_code;
    /**
     * list is null until set. getList and setList share the list reference, so edits made through
     * either side are seen by the bean.
     */
    private List<ListEntity> list;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }
    @HttpResponse(parser = JsonResponseParser.class)
    public static class ListEntity {
        /**
         * Every field is a String, including numeric-looking ones such as prodUnitPrice, saledAmt,
         * distance, sellerAddLati and sellerAddLong. Parsing is left to the caller, and nothing
         * here checks the format.
         */
        private String collectionId;
        private String collectionSign;
        private String productName;
        private String productId;
        private String sellerCustId;
        private String productParam;
        /**
         * flagRecharge, flagBank, flagRefund, flagProductType and dueSign are kept as raw strings,
         * with no mapping to meanings in this class.
         */
        private String flagRecharge;
        private String flagBank;
        private String flagRefund;
        private String probationStore;
        private String flagProductType;
        private String productCon;
        private String sellerLogoUrl;
        private String prodUnitPrice;
        private String saledAmt;
        private String productContinuedDay;
        /**
         * distance is held as supplied; nothing here computes it from sellerAddLati and
         * sellerAddLong.
         */
        private String distance;
        private String sellerAddLati;
        private String sellerAddLong;
        private String dueSign;

        public String getDistance() {
            return distance;
        }

        public String getDueSign() {
            return dueSign;
        }

        public String getProbationStore() {
            return probationStore;
        }

        public String getProductCon() {
            return productCon;
        }

        public String getProductContinuedDay() {
            return productContinuedDay;
        }

        public String getProdUnitPrice() {
            return prodUnitPrice;
        }

        public String getSaledAmt() {
            return saledAmt;
        }

        public String getSellerAddLati() {
            return sellerAddLati;
        }

        public String getSellerAddLong() {
            return sellerAddLong;
        }

        public String getSellerLogoUrl() {
            return sellerLogoUrl;
        }

        public String getCollectionId() {
            return collectionId;
        }

        public String getCollectionSign() {
            return collectionSign;
        }

        public String getFlagBank() {
            return flagBank;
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

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductParam() {
            return productParam;
        }

        public String getSellerCustId() {
            return sellerCustId;
        }

        /**
         * Only productId, flagProductType, sellerCustId, productName and productCon have setters.
         * The other fields can only be read and are null on a new row.
         */
        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setFlagProductType(String flagProductType) {
            this.flagProductType = flagProductType;
        }

        public void setSellerCustId(String sellerCustId) {
            this.sellerCustId = sellerCustId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductCon(String productCon) {
            this.productCon = productCon;
        }
    }
}
