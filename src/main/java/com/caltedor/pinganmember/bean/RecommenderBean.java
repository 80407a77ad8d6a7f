/*
 * Holds a single recommender id that can only be read.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 *  推荐人
 */
@HttpResponse(parser = JsonResponseParser.class)
public class RecommenderBean implements Serializable {

    /**
     * Reads as null unless the field is written directly, since no setter exists.
     */
    private String recommenderId;

    public String getRecommenderId() {
        return recommenderId;
    }
}
