/*
 * Holds a seller card listing: status, error code, server time and four Object-typed fields around
 * a list of ListEntity card offers. Each entry has the same string fields as CardListEntity in
 * SellOneTypeCardDataBean, with getters for all of them and setters for five. No values are
 * converted or checked here; JsonResponseParser, named in the annotations, is the parser xUtils
 * uses for these types.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SellerCardBean implements Serializable {

    private boolean status;
    private int error_code;
    /**
     * Object-typed like msg, buyermsg and map, so its runtime type depends on what filled it, and
     * it is null until set.
     */
    private Object infor;
    private Object msg;
    private long server_time;
    private Object buyermsg;
    private Object map;
    /**
     * Null until setList or the parser assigns it, so callers iterating it need a null check.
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
     * buyermsg has no setter, unlike the other envelope fields.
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

        private String sellerCustId;
        private String sellerLogoUrl;
        private String saledAmt;
        private String productName;
        private String productId;
        private String productContinuedDay;
        private String productParam;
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
         * Coordinates are two separate strings, and either may be null if the response omitted it.
         */
        private String sellerAddLong;
        private String sellerAddLati;

        public String getSellerAddLong() {
            return sellerAddLong;
        }

        public String getSellerAddLati() {
            return sellerAddLati;
        }

        /**
         * flagProductType, sellerCustId, productCon, productName and productId are the only
         * writable fields; the rest have getters only.
         */
        public void setFlagProductType(String flagProductType) {
            this.flagProductType = flagProductType;
        }

        public String getFlagProductType() {
            return flagProductType;
        }
        public void setSellerCustId(String sellerCustId) {
            this.sellerCustId = sellerCustId;
        }

        public void setProductCon(String productCon) {
            this.productCon = productCon;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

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

    }
}
