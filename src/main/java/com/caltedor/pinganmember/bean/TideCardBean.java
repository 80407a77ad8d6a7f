/*
 * Holds the same envelope fields as TakeCashBean without buyermsg, and is annotated so xUtils uses
 * JsonResponseParser for it. Each of its seven fields has both a getter and a setter.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class TideCardBean implements Serializable {
    /**
     * error_code defaults to 0 and status to false, so an unfilled bean reads as status false with
     * code 0.
     */
    private int error_code;
    private String infor;
    /**
     * list, map and msg are Object and are null until set, so any use needs a null check, an
     * instanceof check and a cast.
     */
    private Object list;
    private Object map;
    private Object msg;
    private long server_time;
    private boolean status;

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
