/*
 * Holds buyer profile fields as strings, with JsonResponseParser named as its xUtils response
 * parser. Only buyerCustId can be set; mobile, nikename, sex and image1 have getters only and stay
 * null on a new instance.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BuyerMsg implements Serializable{

    private String buyerCustId;
    private String mobile;
    private String nikename;
    private String sex;
    private String image1;

    public String getBuyerCustId() {
        return buyerCustId;
    }

    public void setBuyerCustId(String buyerCustId) {
        this.buyerCustId = buyerCustId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNikename() {
        return nikename;
    }

    public String getSex() {
        return sex;
    }

    public String getImage1() {
        return image1;
    }

}
