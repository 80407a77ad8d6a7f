/*
 * Holds the decoded reply of a tourism-deposit order list request: a result flag, an error code
 * and message, and a list of order entries, each a TravelDeposit. The class-level annotation tells
 * xUtils to turn the HTTP response into this type through JsonResponseParser. Callers then read
 * the values back through the getters. Nothing is computed or checked, so every value is exactly
 * what was stored.
 */
package com.caltedor.pinganmember.bean.TourismMargin;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 旅游保证金订单列表bean
 *
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TourismOrdersBean implements Serializable {
    /**
     * 错误码
     */
    private Integer error_code;
    /**
     * 错误信息
     */
    private String msg;
    /**
     * 接口调用结果
     */
    private boolean status;

    /**
     * Stays null until set, so callers must check for null before iterating; a list that was never
     * set is told apart from an empty one only by null versus size zero.
     */
    private ArrayList<TravelDeposit> travelDepositList;

    /**
     * Boxed Integer, so an absent code reads as null rather than 0; unboxing the result into an
     * int without a null check throws NullPointerException.
     */
    public Integer getError_code() {
        return error_code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by
     * every other holder of this bean.
     */
    public ArrayList<TravelDeposit> getTravelDepositsList() {
        return travelDepositList;
    }

    /**
     * Returns false both when the call failed and when the flag was never set, since a boolean
     * field defaults to false.
     */
    public boolean isStatus() {
        return status;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTravelDepositsList(ArrayList<TravelDeposit> travelDepositList) {
        this.travelDepositList = travelDepositList;
    }

    /**
     * Static so it can be created without an outer TourismOrdersBean instance, and Serializable so
     * that serializing the outer bean with a filled list does not throw NotSerializableException
     * on its entries.
     */
    public static class TravelDeposit implements Serializable {
        /**
         * 保证金订单号
         */
        private String bailOrderId;
        /**
         * 协议编号
         */
        private String contractNo;
        /**
         * Kept as raw text; no date format is parsed or checked here.
         */
        private String createTime;
        /**
         * 状态
         */
        private String orderStatus;
        /**
         * 状态描述
         */
        private String orderStatusDesc;
        /**
         * 项目名称
         */
        private String projectName;
        /**
         * 退款标识
         */
        private String refundment;
        /**
         * 商户名称
         */
        private String storeName;
        /**
         * 支付金额
         */
        private String tradeAmt;

        public String getBailOrderId() {
            return bailOrderId;
        }

        public String getContractNo() {
            return contractNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getOrderStatusDesc() {
            return orderStatusDesc;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getRefundment() {
            return refundment;
        }

        public String getStoreName() {
            return storeName;
        }

        /**
         * The amount is a String, so any sum or comparison must parse it first; new BigDecimal or
         * Double.parseDouble throw NumberFormatException on empty or non-numeric text.
         */
        public String getTradeAmt() {
            return tradeAmt;
        }

        public void setBailOrderId(String bailOrderId) {
            this.bailOrderId = bailOrderId;
        }

        public void setContractNo(String contractNo) {
            this.contractNo = contractNo;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setOrderStatusDesc(String orderStatusDesc) {
            this.orderStatusDesc = orderStatusDesc;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public void setRefundment(String refundment) {
            this.refundment = refundment;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setTradeAmt(String tradeAmt) {
            this.tradeAmt = tradeAmt;
        }
    }
}
