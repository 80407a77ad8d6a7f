/*
 * Holds the response of an all-store search: an error code, an info string, a list of
 * IndexShopListBean shops, a msg value of open type, a server timestamp and a success flag. Each
 * is set and read through plain accessors. The annotation routes xUtils responses to
 * JsonResponseParser. The sample in the class comment shows list and msg arriving as null.
 */
package com.caltedor.pinganmember.bean.search;

import com.caltedor.pinganmember.bean.shopAndcard.IndexShopListBean;
import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * @ClassName SelectAllStoreBean
 * @Description 全部搜索
 * */
@HttpResponse(parser = JsonResponseParser.class)
public class SelectAllStoreBean implements Serializable{

    /**
     * error_code : 0
     * infor :
     * list : null
     * msg : null
     * server_time : 1443330875526
     * status : true
     */

    private int error_code;
    private String infor;
    /**
     * Can be null, as in the sample, so iterating over getList needs a null check first.
     */
    private List<IndexShopListBean> list;
    /**
     * Typed as Object, so a caller must check its runtime type before casting it.
     */
    private Object msg;
    /**
     * Needs to be a long: the sample value 1443330875526 is above Integer.MAX_VALUE (2147483647),
     * so an int would overflow.
     */
    private long server_time;
    private boolean status;

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public void setList(List<IndexShopListBean> list) {
        this.list = list;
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

    public int getError_code() {
        return error_code;
    }

    public String getInfor() {
        return infor;
    }

    public List<IndexShopListBean> getList() {
        return list;
    }

    public Object getMsg() {
        return msg;
    }

    public long getServer_time() {
        return server_time;
    }

    public boolean isStatus() {
        return status;
    }

}
