/*
 * Represents one security question as a description and an id, both read-only strings with no
 * setters. SecurityQueListBean holds a list of these.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SecurityQueBean implements Serializable {

    private String sqDesc;
    private String sqId;

    public String getSqDesc() {
        return sqDesc;
    }


    public String getSqId() {
        return sqId;
    }

}
