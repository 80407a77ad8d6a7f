/*
 * Describes one trade row with amount, date, description, status and type. Every field has both a
 * setter and a getter, so a row can be built in code as well as produced by JsonResponseParser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class IncTradeListBean implements Serializable {

    /**
     * The amount is text; convert it before arithmetic, for example new
     * BigDecimal("12.50").add(new BigDecimal("0.50")) gives 13.00.
     */
    private String tradeAmt;
    /**
     * Stored as the raw string received, with no date parsing in this class, so its format is
     * whatever the source sent.
     */
    private String tradeDate;
    private String tradeDesc;
    /**
     * Status and type are strings, so compare them with equals, not ==.
     */
    private String tradeStatus;
    private String tradeType;

    public void setTradeAmt(String tradeAmt) {
        this.tradeAmt = tradeAmt;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public void setTradeDesc(String tradeDesc) {
        this.tradeDesc = tradeDesc;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getTradeAmt() {
        return tradeAmt;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public String getTradeDesc() {
        return tradeDesc;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getTradeType() {
        return tradeType;
    }
}
