/*
 * Holds a refund response: an error code, a status flag, several text fields and a MapBean under
 * map. Every field has a setter and a getter. Unlike LoginBean, buyermsg here is a plain string
 * rather than an object.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RefundBean implements Serializable {

    /**
     * buyermsg and list are both strings here, so any structure inside them has to be parsed
     * separately.
     */
    private String buyermsg;
    private String msg;
    private String infor;
    private String list;
    private String server_time;

    /**
     * The nested MapBean carries the buyer date, refund info and seller name; it is null when
     * absent.
     */
    private MapBean map;
    /**
     * Reads 0 when unset, so a 0 alone does not prove the response carried a code.
     */
    private int error_code;
    private boolean status;

    public void setBuyermsg(String buyermsg) {
        this.buyermsg = buyermsg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public void setList(String list) {
        this.list = list;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setMap(MapBean map) {
        this.map = map;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getBuyermsg() {
        return buyermsg;
    }

    public String getMsg() {
        return msg;
    }

    public String getInfor() {
        return infor;
    }

    public String getList() {
        return list;
    }

    public String getServer_time() {
        return server_time;
    }

    public MapBean getMap() {
        return map;
    }

    public int getError_code() {
        return error_code;
    }

    public boolean isStatus() {
        return status;
    }


}
