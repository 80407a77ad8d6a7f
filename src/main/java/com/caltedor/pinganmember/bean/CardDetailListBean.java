/*
 * Holds one card entry's product settings from a JSON response, with flags, fees, limits and
 * identifiers all kept as strings.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
@Getter
public class CardDetailListBean implements Serializable {
    private String continuedDay;
    private String dueSign;
    private String dueSignFee;
    private String flagCreditcardAvailable;
    private String flagProductGuar;
    private String flagProductSent;
    private String flagProductStatus;
    private String flagProductTran;
    private String flagRecharge;
    private String flagRefund;
    private String flagRefundType;
    private String maximumRecharge;
    private String probationStore;
    @Setter private String productId;
    /**
     * A separate field from productId with no setter.
     */
    private String productId1;
    @Setter private String productName;
    private String productParam;
    private String productType;
    private String refundRules;
    private String remark;
    @Setter private String sellerCustId;
    private String shareSign;
    private String signFee;
}
