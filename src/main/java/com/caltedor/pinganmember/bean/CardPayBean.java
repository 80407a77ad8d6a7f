/*
 * Holds a card payment response with buyer, seller, product and trade details, along with the
 * status, error_code and info fields.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.xutils.http.annotation.HttpResponse;

/**
 * Every one of the fourteen fields has both a Lombok getter and setter. Amounts such as tradeAmt
 * and originalPrice are strings, so callers must parse them before doing any arithmetic.
 */
@HttpResponse(parser = JsonResponseParser.class)
@Getter
public class CardPayBean implements Serializable {
    @Setter private String buyerCustId;

    @Setter private String buyerDate;

    @Setter
    private int error_code;

    @Setter private String info;

    @Setter private String mobile;

    @Setter private String originalPrice;

    @Setter private String productName;

    @Setter private String rsellerCustName;

    @Setter private String sellerCustId;

    @Setter private String sellerCustName;

    @Setter private String serialNo;

    @Setter private boolean status;

    @Setter private String storeSign;

    @Setter private String tradeAmt;

}
