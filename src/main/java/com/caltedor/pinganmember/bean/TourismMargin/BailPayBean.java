/*
 * Holds the parsed result of one request: two BigDecimal balances and a BigDecimal price, buyer
 * and seller customer ids, a bzjOrderId, product text, and an error_code, info and status set.
 * Each field has a plain getter and setter, with no checks or derived values. Serializable allows
 * standard Java serialization of an instance.
 */
package com.caltedor.pinganmember.bean.TourismMargin;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.math.BigDecimal;

import org.xutils.http.annotation.HttpResponse;

/**
 * The xUtils HttpResponse annotation names JsonResponseParser as the parser for responses that are
 * read as this type.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BailPayBean implements Serializable {

    /**
     * Amounts are BigDecimal, which keeps decimal scale exactly. Compare them with compareTo
     * rather than equals, because equals also compares scale, so 1.0 and 1.00 are not equal.
     */
    private BigDecimal acctBal;
    private String buyerCustId;
    private String bzjOrderId;
    /**
     * error_code and status are primitives, so a bean whose setters were never called reads 0 and
     * false, never null.
     */
    private int error_code;
    private String info;
    private BigDecimal price;
    private String productDesc;
    private String productName;
    private BigDecimal redBal;
    private String sellerCustId;
    private boolean status;

    public BigDecimal getAcctBal() {
        return acctBal;
    }

    public String getBuyerCustId() {
        return buyerCustId;
    }

    public String getBzjOrderId() {
        return bzjOrderId;
    }

    public int getError_code() {
        return error_code;
    }

    public String getInfo() {
        return info;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getRedBal() {
        return redBal;
    }

    public String getSellerCustId() {
        return sellerCustId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setAcctBal(BigDecimal acctBal) {
        this.acctBal = acctBal;
    }

    public void setBuyerCustId(String buyerCustId) {
        this.buyerCustId = buyerCustId;
    }

    public void setBzjOrderId(String bzjOrderId) {
        this.bzjOrderId = bzjOrderId;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRedBal(BigDecimal redBal) {
        this.redBal = redBal;
    }

    public void setSellerCustId(String sellerCustId) {
        this.sellerCustId = sellerCustId;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
