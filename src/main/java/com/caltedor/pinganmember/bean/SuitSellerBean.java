/*
 * Holds one seller record as eighteen String fields, including five separately named image slots
 * and a logo image. The class is annotated so xUtils routes responses of this type to
 * JsonResponseParser. Only sellerCustId and storeSign have setters, so every other field keeps
 * whatever value it was filled with, or null.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SuitSellerBean implements Serializable {
    /**
     * areaCode sits alongside areaName here, unlike StoreBean, which has only areaName.
     */
    private String areaCode;
    private String areaName;
    private String distance;
    private String gradeLevel;
    private String sellerAdd;
    private String sellerAddLati;
    private String sellerAddLong;
    private String sellerCustId;
    /**
     * The images are five fixed fields rather than a list. Code that shows them must read
     * getSellerImage1 through getSellerImage5 one by one and handle any that are null, and a sixth
     * image would need a new field and getter.
     */
    private String sellerImage1;
    private String sellerImage2;
    private String sellerImage3;
    private String sellerImage4;
    private String sellerImage5;
    private String sellerLogoImage;
    private String sellerPhone;
    private String sellerProductType;
    private String storeName;
    private String storeSign;

    public String getAreaCode() {
        return this.areaCode;
    }

    public String getAreaName() {
        return this.areaName;
    }

    public String getDistance() {
        return this.distance;
    }

    public String getGradeLevel() {
        return this.gradeLevel;
    }

    public String getSellerAdd() {
        return this.sellerAdd;
    }

    public String getSellerAddLati() {
        return this.sellerAddLati;
    }

    public String getSellerAddLong() {
        return this.sellerAddLong;
    }

    public String getSellerCustId() {
        return this.sellerCustId;
    }

    public String getSellerImage1() {
        return this.sellerImage1;
    }

    public String getSellerImage2() {
        return this.sellerImage2;
    }

    public String getSellerImage3() {
        return this.sellerImage3;
    }

    public String getSellerImage4() {
        return this.sellerImage4;
    }

    public String getSellerImage5() {
        return this.sellerImage5;
    }

    public String getSellerLogoImage() {
        return this.sellerLogoImage;
    }

    public String getSellerPhone() {
        return this.sellerPhone;
    }

    public String getSellerProductType() {
        return this.sellerProductType;
    }

    public String getStoreName() {
        return this.storeName;
    }

    public String getStoreSign() {
        return this.storeSign;
    }

    /**
     * sellerCustId and storeSign are the two writable fields; storeSign can be changed on an
     * existing instance without touching the rest.
     */
    public void setSellerCustId(String sellerCustId) {
        this.sellerCustId = sellerCustId;
    }

    public void setStoreSign(String storeSign) {
        this.storeSign = storeSign;
    }
}
