/*
 * Holds a parsed response with an error code, a status flag, a message state and three lists. Two
 * of the lists, indexAdList and indexLoadImageList, share the IndexAdListBean element type;
 * indexCardlist holds IndexCardlistBean. Only the code and status have setters.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class HandleBean implements Serializable {

    private int error_code;
    private boolean status;
    /**
     * Null until filled, and it has no setter in this class.
     */
    private ArrayList<IndexAdListBean> indexAdList;
    /**
     * Kept as a raw string with a getter only, so its value is exactly what the response supplied,
     * or null.
     */
    private String msgState;

    /**
     * Like the other lists, this has no setter and reads as null when the response omitted it.
     */
    private ArrayList<IndexCardlistBean> indexCardlist;
    private ArrayList<IndexAdListBean> indexLoadImageList;


    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public boolean isStatus() {
        return status;
    }

    public ArrayList<IndexAdListBean> getIndexAdList() {
        return indexAdList;
    }

    public String getMsgState() {
        return msgState;
    }

    public ArrayList<IndexCardlistBean> getIndexCardlist() {
        return indexCardlist;
    }

    public ArrayList<IndexAdListBean> getIndexLoadImageList() {
        return indexLoadImageList;
    }

}
