/*
 * Holds a red-packet list response in the same envelope as GetCouponBean: error code, status flag
 * and a list of rows, parsed through JsonResponseParser. Here the row type also implements
 * Serializable, so the rows can go through Java serialization along with the outer bean. Callers
 * read status and code first, then the list.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * This annotation makes xUtils parse a response with JsonResponseParser when HBCouponBean is the
 * requested result type.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class HBCouponBean implements Serializable {

    private int error_code;
    private boolean status;

    /**
     * Null until set, so a response without rows must be checked before iteration.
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
     * Each row offers getters only, so its values come from whatever writes the fields directly
     * and are null otherwise. Amounts and times are kept as raw strings and must be parsed before
     * any arithmetic or date comparison.
     */
    @HttpResponse(parser = JsonResponseParser.class)
    public static class ListEntity implements Serializable {
        private String custId;

        public String getCustId() {
            return custId;
        }

        public String getDrawAmount() {
            return drawAmount;
        }

        public String getDrawTime() {
            return drawTime;
        }

        public String getRedPackageId() {
            return redPackageId;
        }

        public String getRedpacketType() {
            return redpacketType;
        }

        public String getSellerId() {
            return sellerId;
        }

        public String getSellerName() {
            return sellerName;
        }

        /**
         * These fields are declared after the getters that read them, which Java allows because
         * field order within a class does not affect access.
         */
        private String drawAmount;
        private String drawTime;
        private String redPackageId;
        private String redpacketType;
        private String sellerId;
        private String sellerName;
    }
}
