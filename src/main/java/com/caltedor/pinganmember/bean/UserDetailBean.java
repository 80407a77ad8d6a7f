/*
 * Holds one user's profile and counters as eleven String fields and is the type carried in
 * UserInfoBean's t field. The class annotation also lets xUtils parse it directly with
 * JsonResponseParser. Ten fields have getters, and only buyerCustId, hbcount and image1 can be
 * set.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserDetailBean implements Serializable {
    /**
     * The counts, such as bankCardCount, cardCount, collectionCount and couponCount, are text, as
     * is extrMoney, so arithmetic on them needs parsing and a null guard.
     */
    private String bankCardCount;
    private String buyerCustId;
    private String cardCount;
    private String collectionCount;
    private String couponCount;
    private String extrMoney;
    private String hbcount;
    private String image1;
    private String mobile;
    private String nickname;
    private String sex;

    public String getBankCardCount() {
        return this.bankCardCount;
    }

    public String getBuyerCustId() {
        return this.buyerCustId;
    }

    public String getCardCount() {
        return this.cardCount;
    }

    public String getCollectionCount() {
        return this.collectionCount;
    }

    public String getCouponCount() {
        return this.couponCount;
    }

    public String getExtrMoney() {
        return this.extrMoney;
    }

    public String getHbcount() {
        return this.hbcount;
    }

    public String getImage1() {
        return this.image1;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getNickname() {
        return this.nickname;
    }

    /**
     * These three setters are the only way to change a field here; for example, a new image1 value
     * can be stored on an existing instance without rebuilding it.
     */
    public void setBuyerCustId(String buyerCustId) {
        this.buyerCustId = buyerCustId;
    }

    public void setHbcount(String hbcount) {
        this.hbcount = hbcount;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }
}
