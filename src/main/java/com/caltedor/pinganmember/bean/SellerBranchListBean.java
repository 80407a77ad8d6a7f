/*
 * Carries a response listing StoreBean entries under the envelope the card responses also use: a
 * status flag, an error code, a server time and four Object-typed fields. Every field except
 * buyermsg has both a getter and a setter. The class annotation routes xUtils parsing to
 * JsonResponseParser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SellerBranchListBean implements Serializable {

    private boolean status;
    private int error_code;
    /**
     * infor, msg, buyermsg and map are typed Object, so callers must check the runtime type before
     * casting, and each is null until set.
     */
    private Object infor;
    private Object msg;
    private long server_time;
    private Object buyermsg;
    private Object map;

    /**
     * Declared as the concrete ArrayList type, so setList accepts only an ArrayList, not any List.
     */
    private ArrayList<StoreBean> list;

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

    public Object getInfor() {
        return infor;
    }

    public void setInfor(Object infor) {
        this.infor = infor;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public Object getBuyermsg() {
        return buyermsg;
    }

    public Object getMap() {
        return map;
    }

    public void setMap(Object map) {
        this.map = map;
    }

    public ArrayList<StoreBean> getList() {
        return list;
    }
    public void setList(ArrayList<StoreBean> list) {
        this.list=list;
    }

}
