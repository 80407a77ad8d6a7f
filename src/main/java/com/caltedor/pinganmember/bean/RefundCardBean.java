/*
 * Holds card refund figures as strings: balance, status, expiry, fee, fee rate, final balance and
 * two flags. The class offers getters only.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RefundCardBean implements Serializable {

    /**
     * The monetary values and the rate are text, so convert them, for example with new BigDecimal,
     * before any calculation.
     */
    private String acctBal;
    private String cardStatus;
    private String datProdExpire;
    private String fee;
    private String feeRate;
    private String finallyBal;
    /**
     * The flags are strings; compare them with equals, and null-check them first because unset
     * values read as null.
     */
    private String flagDueSign;
    private String flagRefund;

    public String getAcctBal() {
        return acctBal;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getDatProdExpire() {
        return datProdExpire;
    }

    public String getFee() {
        return fee;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public String getFinallyBal() {
        return finallyBal;
    }

    public String getFlagDueSign() {
        return flagDueSign;
    }

    public String getFlagRefund() {
        return flagRefund;
    }
}
