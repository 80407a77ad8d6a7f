/*
 * Carries one advertisement's title and link address as a serializable bean for xUtils responses
 * parsed by JsonResponseParser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 广告bean
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CarouseAdListBean implements Serializable {
	/**
	 * 标题
	 */
	private String title;
	/**
	 *广告链接地址
	 */
	private String linkAddress;




	/**
	 * The link address has no setter, so it stays null until assigned some other way.
	 */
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
