/*
 * Describes one store with text fields (coordinates, address, name, buyer count, distance, phone,
 * id, star rating) plus a selection flag, each with a plain getter and setter and no logic between
 * them. Every value is a String, the numeric ones included, so any arithmetic, sorting or map
 * placement needs the caller to parse it first. OtherStoreBean carries a list of these, and
 * Serializable lets that list be serialized with it.
 */
package com.caltedor.pinganmember.bean.otherstoreinfo;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * @ClassName Store2Bean
 * @Description 店铺信息
 */
@HttpResponse(parser = JsonResponseParser.class)
public class Store2Bean implements Serializable{
    /**
     * Reads the flag stored beside the store data; only setSelected changes it.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Unlike the fields below it, this has no descriptive comment. As a plain boolean it starts
     * false for every new instance until setSelected is called.
     */
    private boolean isSelected;
    /**
     * 商圈纬度
     */
    private String addLati;

    /**
     * 商圈经度
     */
    private String addLong;

    /**
     * 商圈地址
     */
    private String address;

    /**
     * 商圈名称
     */
    private String sellerCustName;

    /**
     * 商圈购买人数
     */
    private String buyerNum;

    /**
     * 距离
     */
    private String distance;

    /**
     * 电话
     */
    private String phone;

    /**
     * 商圈id
     */
    private String sellerCustChildId;

    /**
     * 商圈星级
     */
    private String sellerStarNum;

    /**
     * Latitude comes back as text; it is paired with getAddLong for a position, and both must be
     * parsed before use.
     */
    public String getAddLati() {
        return addLati;
    }

    public String getAddLong() {
        return addLong;
    }

    public String getAddress() {
        return address;
    }

    public String getBuyerNum() {
        return buyerNum;
    }

    /**
     * Distance is text, so comparing stores by it needs parsing first: as Strings, "10" sorts
     * before "9".
     */
    public String getDistance() {
        return distance;
    }

    public String getPhone() {
        return phone;
    }

    public String getSellerCustChildId() {
        return sellerCustChildId;
    }

    public String getSellerCustName() {
        return sellerCustName;
    }

    /**
     * Star rating as text; showing it as a number means parsing, e.g. "4" becomes 4.
     */
    public String getSellerStarNum() {
        return sellerStarNum;
    }

    public void setAddLati(String addLati) {
        this.addLati = addLati;
    }

    public void setAddLong(String addLong) {
        this.addLong = addLong;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBuyerNum(String buyerNum) {
        this.buyerNum = buyerNum;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSellerCustChildId(String sellerCustChildId) {
        this.sellerCustChildId = sellerCustChildId;
    }

    public void setSellerCustName(String sellerCustName) {
        this.sellerCustName = sellerCustName;
    }

    public void setSellerStarNum(String sellerStarNum) {
        this.sellerStarNum = sellerStarNum;
    }

}
