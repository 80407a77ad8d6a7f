/*
 * Holds one store's listing data as nine String fields plus a boolean isSelected. The class is
 * annotated so xUtils parses responses of this type through JsonResponseParser. Only isSelected
 * and sellerCustId have setters; every other field is exposed through a getter alone.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class StoreBean implements Serializable {
    private String areaName;
    private String distance;
    private String gradeLevel;
    /**
     * isSelected is the one non-String field. It starts false, and setIsSelected lets callers flip
     * it on an existing instance.
     */
    private boolean isSelected;
    private String sellerAdd;
    private String sellerAddLati;
    private String sellerAddLong;
    /**
     * sellerCustId is the only String field here that can be rewritten after creation.
     */
    private String sellerCustId;
    private String sellerPhone;
    private String storeName;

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

    public String getSellerPhone() {
        return this.sellerPhone;
    }

    public String getStoreName() {
        return this.storeName;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSellerCustId(String sellerCustId) {
        this.sellerCustId = sellerCustId;
    }
}
