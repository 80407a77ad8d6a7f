/*
 * Holds a coupon-list response that xUtils builds with JsonResponseParser, as the class annotation
 * directs. It carries an error code, a status flag and a list of ListEntity rows. Callers check
 * isStatus and getError_code before walking getList. A field nobody fills keeps its Java default,
 * so an empty bean reports status false, code 0 and a null list.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Declaring GetCouponBean as the result type of an xUtils request makes the library hand the
 * response to JsonResponseParser to produce this object.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class GetCouponBean implements Serializable {

    private int error_code;
    private boolean status;

    /**
     * Stays null until setList or the parser fills it, so guard against null before iterating.
     */
    private List<ListEntity> list;

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public int getError_code() {
        return error_code;
    }

    public boolean isStatus() {
        return status;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * One coupon row. Only buyerCustId and sellerCustId have setters; belongTime, sellerName and
     * vouvhersType can be read but only set by code that writes the fields directly, and they read
     * as null otherwise.
     */
    @HttpResponse(parser = JsonResponseParser.class)
    public static class ListEntity {
        private String belongTime;
        private String buyerCustId;
        private String fullAmt;
        private String reductionAmt;
        private String sellerCustId;
        private String sellerName;
        private String vouvhersDesc;
        private String vouvhersId;
        private String vouvhersType;

        public void setBuyerCustId(String buyerCustId) {
            this.buyerCustId = buyerCustId;
        }

        public void setSellerCustId(String sellerCustId) {
            this.sellerCustId = sellerCustId;
        }

        public String getBelongTime() {
            return belongTime;
        }

        public String getBuyerCustId() {
            return buyerCustId;
        }

        public String getSellerCustId() {
            return sellerCustId;
        }

        public String getSellerName() {
            return sellerName;
        }

        public String getVouvhersType() {
            return vouvhersType;
        }
    }
}
