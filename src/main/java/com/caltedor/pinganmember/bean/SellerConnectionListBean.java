/*
 * Receives a list of seller entries under a status flag and an error code. Each ListEntity holds a
 * seller id and a buyerCustId, the seller's name, logo and address, a collection id and sign,
 * strings named lng and lon, and an average star value, all as strings. The outer fields have
 * getters and setters; entries expose getters plus setters only for buyerCustId, sellerCustId and
 * lng.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SellerConnectionListBean implements Serializable {

    private boolean status;
    private int error_code;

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
         * Each field is a String that reads null when absent; no field is checked or converted.
         */
        private String sellerCustId;
        private String buyerCustId;
        private String sellerName;
        private String sellerLogo;
        private String address;
        private String collectionId;
        private String collectionSign;
        /**
         * lng has a setter but lon does not, so code that changes lng leaves lon untouched.
         */
        private String lng;
        private String lon;
        /**
         * Held as text, so averaging or star rendering needs parsing, and null means the value was
         * never set.
         */
        private String avgStarNum;

        public String getAvgStarNum() {
            return avgStarNum;
        }

        public String getSellerCustId() {
            return sellerCustId;
        }

        /**
         * buyerCustId and sellerCustId are the only writable ids on an entry.
         */
        public void setBuyerCustId(String buyerCustId) {
            this.buyerCustId = buyerCustId;
        }

        public void setSellerCustId(String sellerCustId) {
            this.sellerCustId = sellerCustId;
        }

        public String getBuyerCustId() {
            return buyerCustId;
        }

        public String getSellerName() {
            return sellerName;
        }

        public String getSellerLogo() {
            return sellerLogo;
        }

        public String getAddress() {
            return address;
        }

        public String getCollectionId() {
            return collectionId;
        }

        public String getCollectionSign() {
            return collectionSign;
        }

        public String getLng() {
            return lng;
        }

        /**
         * The only writable location field; setting it does not touch lon.
         */
        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getLon() {
            return lon;
        }
    }
}
