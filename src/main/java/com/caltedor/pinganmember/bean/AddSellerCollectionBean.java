/*
 * Carries the reply to adding or removing a merchant collection entry: a status flag, an error
 * code, a server timestamp and several text fields. Each field is read and written through its own
 * accessor, and the annotation names JsonResponseParser as the xUtils response parser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * @功能模块：解析包（添加或删除收藏）
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AddSellerCollectionBean implements Serializable{

    private boolean status;
    private String msg;
    private String list;
    private String infor;
    private int error_code;
    private String map;
    /**
     * buyermsg has a getter but no setter, so ordinary callers can only read it. It is null on a
     * freshly constructed instance.
     */
    private String buyermsg;
    private long server_time;

    public String getBuyermsg() {
        return buyermsg;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
