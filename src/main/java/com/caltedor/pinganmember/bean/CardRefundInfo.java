/*
 * Holds one card's details as parsed from a JSON response: ids, balances, charge and consumption
 * totals, product fields and time fields, all as strings.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
@Getter
@Setter
public class CardRefundInfo implements Serializable
{
    private String areaCode;
    private String areaName;
    private String aveComsumAmount;
    private String aveRechargeAmount;
    private String buyerCustId;
    private String cardHost;
    private String cardId;
    private String cardOldOwner;
    private String comeFrom;
    private String continuedDay;
    private String continuedDayUnit;
    private String createtime;
    private String cumulativeCharge;
    private String cumulativeConsumpt;
    private String cumulativeConsumptTimes;
    private String datProdAbated;
    private String datProdClosed;
    private String datProdExpire;
    private String datProdIssue;
    private String datTimePurchase;
    private String flagDataHide;
    private String flagProductStatus;
    private String flagProductType;
    private String flagShare;
    /**
     * Balances such as noBondBal, productBal and redBal are strings, so a blank or non-numeric
     * value reaches the caller unchanged and has to be handled before any arithmetic.
     */
    private String noBondBal;
    private String payPercent;
    private String proBalLeftTimes;
    private String proBalSumTimesv;
    private String productBal;
    private String productCon;
    private String productName;
    private String productValue;
    private String redBal;
    private String sellerCustId;
    private String sentAmount;
    private String unitPrice2;
    private String updatetime;
}
