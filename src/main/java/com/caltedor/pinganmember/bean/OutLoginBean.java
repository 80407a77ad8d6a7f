/*
 * Holds the logout response; Lombok names the boolean accessor isStatus, and error_code and status
 * stay 0 and false until set.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.xutils.http.annotation.HttpResponse;

/**
 * 退出登录返回
 */
@HttpResponse(parser = JsonResponseParser.class)
@Getter
@Setter
public class OutLoginBean implements Serializable {
    private int error_code;
    private String infor;
    private boolean status;
}
