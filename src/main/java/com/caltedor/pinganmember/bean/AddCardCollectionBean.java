/*
 * Holds the result of adding or removing a card-voucher collection entry as plain fields with
 * getters and setters. The class-level annotation names JsonResponseParser as the xUtils parser
 * for HTTP responses of this type, and Serializable lets the whole object go through Java
 * serialization.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * @功能模块：添加或删除收藏实体
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AddCardCollectionBean  implements Serializable{

    /**
     * status defaults to false until set. msg, list and infor are typed Object, so they take
     * whatever value is assigned, including null.
     */
    private boolean status;
    private Object msg;
    private Object list;
    private Object infor;
    private int error_code;
    private long server_time;

    public Object getInfor() {
        return infor;
    }

    public void setInfor(Object infor) {
        this.infor = infor;
    }

    public Object getList() {
        return list;
    }

    public void setList(Object list) {
        this.list = list;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }
}
