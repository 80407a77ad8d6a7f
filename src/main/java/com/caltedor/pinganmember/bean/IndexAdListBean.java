/*
 * Holds one image entry: an image address, a link address and a title. Only the title has a
 * setter, so code can relabel an entry after parsing while the addresses stay as received.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 加载图片时图片的对象bean
 */
@HttpResponse(parser = JsonResponseParser.class)
public class IndexAdListBean implements Serializable {

    /**
     * Both addresses are read-only here and null when absent.
     */
    private String imageAddress;
    private String linkAddress;
    private String title;

    public String getImageAddress() {
        return imageAddress;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
