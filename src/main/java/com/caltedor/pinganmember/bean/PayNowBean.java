/*
 * Holds a card-purchase response: an error code, a CardsDetailBean, an info message and a status
 * flag. The card detail has no setter, so it comes only from direct field population.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 买卡户数据结构
 */

@HttpResponse(parser = JsonResponseParser.class)
public class PayNowBean implements Serializable {

    private int error_code;
    /**
     * Null unless filled, so check it before reading card data.
     */
    private CardsDetailBean cardDetail;
    private String info;
    private boolean status;

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    /**
     * Writes the info field that getInfo returns.
     */
    public void setInfor(String info) {
        this.info = info;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public CardsDetailBean getCardDetail() {
        return cardDetail;
    }

    public String getInfo() {
        return info;
    }

    public boolean isStatus() {
        return status;
    }

}
