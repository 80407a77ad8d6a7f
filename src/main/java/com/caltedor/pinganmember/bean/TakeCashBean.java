/*
 * Holds a generic result envelope: error_code, status, server_time and infor as typed fields, and
 * buyermsg, list, map and msg as untyped Object values. The class is annotated so xUtils hands
 * responses of this type to JsonResponseParser. Every field except buyermsg has a setter.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class TakeCashBean implements Serializable {
    /**
     * The Object-typed fields carry no shape, so callers must check the runtime type with
     * instanceof before casting; a wrong cast throws ClassCastException.
     */
    private Object buyermsg;
    private int error_code;
    private String infor;
    private Object list;
    private Object map;
    private Object msg;
    /**
     * server_time is a long here, while UserInfoBean keeps its server_time as a String.
     */
    private long server_time;
    private boolean status;

    public Object getBuyermsg() {
        return this.buyermsg;
    }

    public int getError_code() {
        return this.error_code;
    }

    public String getInfor() {
        return this.infor;
    }

    public Object getList() {
        return this.list;
    }

    public Object getMap() {
        return this.map;
    }

    public Object getMsg() {
        return this.msg;
    }

    public long getServer_time() {
        return this.server_time;
    }

    public boolean isStatus() {
        return this.status;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public void setList(Object list) {
        this.list = list;
    }

    public void setMap(Object map) {
        this.map = map;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
