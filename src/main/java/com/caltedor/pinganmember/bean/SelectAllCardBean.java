/*
 * Receives a card listing response. The envelope holds status, error code, server time and four
 * Object-typed fields, and the list holds ListEntity card entries. Each entry describes one
 * product offer and its seller entirely in strings, with a getter and setter for every field.
 * Nothing here validates or converts values: the annotations only point xUtils at
 * JsonResponseParser, and callers interpret the strings themselves.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Annotation that makes xUtils's HTTP layer use JsonResponseParser for this type; ListEntity
 * carries the same annotation.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SelectAllCardBean implements Serializable {

    private boolean status;
    private int error_code;
    /**
     * infor, msg, buyermsg and map are typed Object, so their runtime type is whatever assigned
     * them. Callers must check or cast before use, and each field is null until set.
     */
    private Object infor;
    private Object msg;
    /**
     * A long that reads 0 until set; no unit or time zone is applied here.
     */
    private long server_time;
    private Object buyermsg;
    private Object map;
    /**
     * Null until set, so a caller iterating it must tell a missing list apart from an empty one.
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

    public Object getInfor() {
        return infor;
    }

    public void setInfor(Object infor) {
        this.infor = infor;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    /**
     * buyermsg has a getter but, unlike the other envelope fields, no setter, so it can only be
     * filled by something that writes the field directly.
     */
    public Object getBuyermsg() {
        return buyermsg;
    }

    public Object getMap() {
        return map;
    }

    public void setMap(Object map) {
        this.map = map;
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
         * Distance is plain text with no unit attached by this class.
         */
        private String distance;
        private String dueSign;
        /**
         * The flag fields are free strings, not booleans, and this class imposes no set of allowed
         * values, so comparisons must match the exact text.
         */
        private String flagBank;
        private String flagProductType;
        private String flagRecharge;
        private String flagRefund;
        private String probationStore;
        /**
         * The unit price stays text; for example, a caller computing a total must parse it before
         * multiplying.
         */
        private String prodUnitPrice;
        private String productCon;
        private String productContinuedDay;
        private String productId;
        private String productName;
        private String productParam;
        private String saledAmt;
        /**
         * Latitude and longitude are separate strings, so building a coordinate means parsing both
         * and handling a null or blank value.
         */
        private String sellerAddLati;
        private String sellerAddLong;
        /**
         * sellerChildId appears only in this entity; CardListEntity and SellerCardBean.ListEntity
         * otherwise have the same fields but lack this one.
         */
        private String sellerChildId;
        private String sellerCustId;
        private String sellerLogoUrl;

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getDueSign() {
            return dueSign;
        }

        public void setDueSign(String dueSign) {
            this.dueSign = dueSign;
        }

        public String getFlagBank() {
            return flagBank;
        }

        public void setFlagBank(String flagBank) {
            this.flagBank = flagBank;
        }

        public String getFlagProductType() {
            return flagProductType;
        }

        public void setFlagProductType(String flagProductType) {
            this.flagProductType = flagProductType;
        }

        public String getFlagRecharge() {
            return flagRecharge;
        }

        public void setFlagRecharge(String flagRecharge) {
            this.flagRecharge = flagRecharge;
        }

        public String getFlagRefund() {
            return flagRefund;
        }

        public void setFlagRefund(String flagRefund) {
            this.flagRefund = flagRefund;
        }

        public String getProbationStore() {
            return probationStore;
        }

        public void setProbationStore(String probationStore) {
            this.probationStore = probationStore;
        }

        public String getProdUnitPrice() {
            return prodUnitPrice;
        }

        public void setProdUnitPrice(String prodUnitPrice) {
            this.prodUnitPrice = prodUnitPrice;
        }

        public String getProductCon() {
            return productCon;
        }

        public void setProductCon(String productCon) {
            this.productCon = productCon;
        }

        public String getProductContinuedDay() {
            return productContinuedDay;
        }

        public void setProductContinuedDay(String productContinuedDay) {
            this.productContinuedDay = productContinuedDay;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductParam() {
            return productParam;
        }

        public void setProductParam(String productParam) {
            this.productParam = productParam;
        }

        public String getSaledAmt() {
            return saledAmt;
        }

        public void setSaledAmt(String saledAmt) {
            this.saledAmt = saledAmt;
        }

        public String getSellerAddLati() {
            return sellerAddLati;
        }

        public void setSellerAddLati(String sellerAddLati) {
            this.sellerAddLati = sellerAddLati;
        }

        public String getSellerAddLong() {
            return sellerAddLong;
        }

        public void setSellerAddLong(String sellerAddLong) {
            this.sellerAddLong = sellerAddLong;
        }

        public String getSellerChildId() {
            return sellerChildId;
        }

        public void setSellerChildId(String sellerChildId) {
            this.sellerChildId = sellerChildId;
        }

        public String getSellerCustId() {
            return sellerCustId;
        }

        public void setSellerCustId(String sellerCustId) {
            this.sellerCustId = sellerCustId;
        }

        public String getSellerLogoUrl() {
            return sellerLogoUrl;
        }

        public void setSellerLogoUrl(String sellerLogoUrl) {
            this.sellerLogoUrl = sellerLogoUrl;
        }
    }
}
