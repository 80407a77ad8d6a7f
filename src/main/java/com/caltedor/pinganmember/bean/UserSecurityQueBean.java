/*
 * Holds the response listing the security questions the user has set; buyerQuestion stays null
 * until the parser fills it, so check it before use.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.xutils.http.annotation.HttpResponse;

/**
 * 用户已设置的密保问题
 */
@HttpResponse(parser = JsonResponseParser.class)
@Getter
@Setter
public class UserSecurityQueBean implements Serializable {
    private int error_code;
    private String infor;
    private boolean status;
    private BuyerQuestion buyerQuestion;
}
