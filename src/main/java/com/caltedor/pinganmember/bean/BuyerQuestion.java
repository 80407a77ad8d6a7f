/*
 * Holds a buyer's customer id, mobile and three question strings, with JsonResponseParser named as
 * its xUtils response parser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BuyerQuestion implements Serializable{

    private String buyerCustId;
    private String mobile;
    /**
     * question1 to question3 and mobile have getters only, so they are null on a new instance.
     * Only buyerCustId can be assigned through this class.
     */
    private String question1;
    private String question2;
    private String question3;

    public String getBuyerCustId() {
        return buyerCustId;
    }

    public void setBuyerCustId(String buyerCustId) {
        this.buyerCustId = buyerCustId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getQuestion1() {
        return question1;
    }

    public String getQuestion2() {
        return question2;
    }

    public String getQuestion3() {
        return question3;
    }

}
