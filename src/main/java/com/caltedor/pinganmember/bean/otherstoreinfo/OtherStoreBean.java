/*
 * Holds one store-list response: an error code, a success flag, a list of Store2Bean entries and a
 * store count, each filled through its setter and read back through its getter. The @HttpResponse
 * annotation tells xUtils to hand responses of this type to JsonResponseParser. Serializable lets
 * the whole object, list included, go through Java serialization, which works because Store2Bean
 * is Serializable too.
 */
package com.caltedor.pinganmember.bean.otherstoreinfo;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * @ClassName OtherStoreBean
 * @Description 附近商圈店铺 店铺列表
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OtherStoreBean implements Serializable{
    /**
     错误码
     */
    private int error_code;
    /**
     请求返回信息 true成功
     */
    private boolean status;

    /**
     * Stays null until setOtherStoreList runs. The getter returns this same list object, not a
     * copy, so a caller's edits to it change this bean.
     */
    private ArrayList<Store2Bean> otherStoreList;
    /**
     * Kept as a String, so a caller needing a number must parse it and handle null or non-numeric
     * text itself.
     */
    private String storeCount;



    public int getError_code() {
        return error_code;
    }

    public ArrayList<Store2Bean> getOtherStoreList() {
        return otherStoreList;
    }

    public String getStoreCount() {
        return storeCount;
    }

    public boolean isStatus() {
        return status;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setOtherStoreList(ArrayList<Store2Bean> otherStoreList) {
        this.otherStoreList = otherStoreList;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setStoreCount(String storeCount) {
        this.storeCount = storeCount;
    }

}
