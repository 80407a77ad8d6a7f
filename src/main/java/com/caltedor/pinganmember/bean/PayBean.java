/*
 * Holds the response after a payment or top-up: a CardVo object, an error code, an info message, a
 * serial number and a status flag. Each field has a setter and a getter, so the bean can be filled
 * by JsonResponseParser or built in code.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 支付冲值成功后的数据相应的bean对象
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PayBean implements Serializable {

    /**
     * Held by reference and null until set.
     */
    private CardVo cardVo;
    private int error_code;
    /**
     * The message text stays null unless the response or a setter supplies it.
     */
    private String info;
    /**
     * The serial number is kept as a string, so leading zeros and any non-digit characters
     * survive.
     */
    private String serialNo;
    private boolean status;

    public void setCardVo(CardVo cardVo) {
        this.cardVo = cardVo;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public CardVo getCardVo() {
        return cardVo;
    }

    public int getError_code() {
        return error_code;
    }

    public String getInfo() {
        return info;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public boolean isStatus() {
        return status;
    }
}
