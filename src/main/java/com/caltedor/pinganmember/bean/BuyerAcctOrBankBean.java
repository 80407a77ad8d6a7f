/*
 * Holds a buyer's account and bank details as returned by a request: status, error code and infor
 * at the top, and a nested BuyerDetailEntity whose fields are all strings, covering balance,
 * mobile, name, openOrg, customer id, id card and bank card. Both classes name JsonResponseParser
 * as their xUtils response parser, and both implement Serializable.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BuyerAcctOrBankBean implements Serializable {
    private int error_code;
    private boolean status;
    private String infor;
    /**
     * buyerDetail has a getter only, so it is null on a new instance and ordinary callers cannot
     * replace it.
     */
    private BuyerDetailEntity buyerDetail;

    public int getError_code() {
        return error_code;
    }

    public boolean isStatus() {
        return status;
    }

    public BuyerDetailEntity getBuyerDetail() {
        return buyerDetail;
    }

    public String getInfor() {
        return infor;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @HttpResponse(parser = JsonResponseParser.class)
    public static class BuyerDetailEntity implements Serializable {

        /**
         * acctBal is a String, so the caller must parse it before doing any arithmetic on the
         * balance.
         */
        private String acctBal;
        private String mobile;
        private String chnName;
        private String openOrg;
        private String buyerCustId;
        private String idcard;
        private String bankCard;

        public String getAcctBal() {
            return acctBal;
        }

        public String getBankCard() {
            return bankCard;
        }

        public String getBuyerCustId() {
            return buyerCustId;
        }

        public String getChnName() {
            return chnName;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getMobile() {
            return mobile;
        }

        public String getOpenOrg() {
            return openOrg;
        }

        /**
         * This is the only setter in the entity; every other field can only be read.
         */
        public void setBuyerCustId(String buyerCustId) {
            this.buyerCustId = buyerCustId;
        }
    }
}
