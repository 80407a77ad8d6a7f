/*
 * Holds a msg text and a nested ResponseBean. msg has a getter and a setter, while response has
 * only a getter.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import lombok.Getter;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class WxPreOrderBean implements Serializable {

    private String msg;
    private ResponseBean response;

    public String getMsg() {
        return msg;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 微信预支付订单，调起微信支付所需的参数
     */
    @Getter
    public static class ResponseBean implements Serializable {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String packages;
        private String noncestr;
        private String timestamp;
        private String sign;
    }

}
