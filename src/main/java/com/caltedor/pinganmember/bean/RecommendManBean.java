/*
 * Holds the response to a recommender operation: an error code, an info message, a RecommenderBean
 * and a status flag. The recommender has no setter.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 该处为操作推荐人功能的返回数据bean对象
 */
@HttpResponse(parser = JsonResponseParser.class)
public class RecommendManBean implements Serializable {

    private int error_code;
    private String info;
    /**
     * Null unless filled, so getRecommender().getRecommenderId() needs a null check first.
     */
    private RecommenderBean recommender;
    private boolean status;

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public String getInfo() {
        return info;
    }

    public RecommenderBean getRecommender() {
        return recommender;
    }

    public boolean isStatus() {
        return status;
    }


}
