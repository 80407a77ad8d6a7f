/*
 * Holds a wallet response: an error code, a status flag and a PurseEntity with the balance,
 * several counts and a mobile number. Callers check isStatus, then null-check getPurse before
 * reading its values, because the purse stays null if the response omitted it.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.math.BigDecimal;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MyWalletBean implements Serializable {

    private int error_code;

    /**
     * Null until set, so getPurse().getAcctBal() needs a null check first.
     */
    private PurseEntity purse;
    private boolean status;

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setPurse(PurseEntity purse) {
        this.purse = purse;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public PurseEntity getPurse() {
        return purse;
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * Serializable like the outer bean, so a whole wallet can go through Java serialization.
     */
    @HttpResponse(parser = JsonResponseParser.class)
    public static class PurseEntity implements Serializable {
        /**
         * A BigDecimal keeps decimal amounts exact, so 0.10 plus 0.20 gives 0.30 with add. Compare
         * balances with compareTo, because equals treats 1.0 and 1.00 as different.
         */
        private BigDecimal acctBal;
        /**
         * The counts are strings; convert with Integer.parseInt before arithmetic, and null-check
         * first because absent values read as null.
         */
        private String bankCount;
        private String buyerCustId;
        private String cardCount;
        private String couponCount;
        private String hbCount;
        private String mobile;

        /**
         * buyerCustId is the only purse field with a setter.
         */
        public void setBuyerCustId(String buyerCustId) {
            this.buyerCustId = buyerCustId;
        }

        public BigDecimal getAcctBal() {
            return acctBal;
        }

        public String getBankCount() {
            return bankCount;
        }

        public String getBuyerCustId() {
            return buyerCustId;
        }

        public String getCardCount() {
            return cardCount;
        }

        public String getCouponCount() {
            return couponCount;
        }

        public String getHbCount() {
            return hbCount;
        }

        public String getMobile() {
            return mobile;
        }

    }
}
