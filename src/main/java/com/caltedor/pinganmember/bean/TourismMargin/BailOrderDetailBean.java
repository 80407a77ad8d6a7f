/*
 * Holds a tourism bail order's detail as parsed from JSON: order and project fields as text, plus
 * nested deposit, refund and customer-name objects. The outer bean and each nested class implement
 * Serializable, so the whole tree can be serialized, and any non-serializable object placed in a
 * field would make that fail with NotSerializableException. No class declares serialVersionUID, so
 * Java derives one from the class shape, and adding or removing a member stops earlier serialized
 * copies from reading back. The hand-written accessors return or store the objects as given,
 * without copying.
 */
package com.caltedor.pinganmember.bean.TourismMargin;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * Bail order detail carried by {@link DepositDetailBean}.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BailOrderDetailBean implements Serializable {

    /**
     * Upper-case names with underscores are kept as they stand. An accessor such as
     * getBAIL_ORDER_NO maps to the JavaBeans property BAIL_ORDER_NO, because a name whose first
     * two letters are capitals is not lowercased. Renaming a field without its accessors splits
     * the property from the field.
     */
    private String BAIL_ORDER_NO;
    private String CONTRACT_NO;
    /**
     * CREATE_TIME is text in whatever format the server sends, so parse it before comparing it
     * with START_DATE or END_DATE.
     */
    private String CREATE_TIME;
    private String END_DATE;
    /**
     * ORDER_ID, BAIL_ORDER_NO and CONTRACT_NO are three separate identifiers, and none is derived
     * from another.
     */
    private String ORDER_ID;
    /**
     * ORDER_STATUS and ORDER_STATUS_DESC are set separately, so nothing here keeps the description
     * in step with the status code.
     */
    private String ORDER_STATUS;
    private String ORDER_STATUS_DESC;
    private String PROJECT_NAME;
    private String PROJECT_NO;
    /**
     * ROWNUM, the dates and TRADE_AMT are all text, so parse them before sorting or doing
     * arithmetic; string order puts "10" before "9".
     */
    private String ROWNUM;
    private String START_DATE;
    private String TRADE_AMT;

    /**
     * Null until set; the getter hands back this same object, so edits made through it change this
     * bean.
     */
    private DepositInfoBean depositInfo;
    /**
     * The same holds for refundInfo.
     */
    private RefundInfoBean refundInfo;
    /**
     * The getter returns this list itself, and the setter keeps the caller's reference, so a
     * change made through either side shows in both. The field is null until set, so check it
     * before iterating.
     */
    private ArrayList<NameBean> customerList;
    private String storeName;

    /**
     * Getters return the stored field, so an unset field reads as null rather than as an empty
     * string.
     */
    public String getBAIL_ORDER_NO() {
        return BAIL_ORDER_NO;
    }

    public String getCONTRACT_NO() {
        return CONTRACT_NO;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public ArrayList<NameBean> getCustomerList() {
        return customerList;
    }

    public DepositInfoBean getDepositInfo() {
        return depositInfo;
    }

    public String getEND_DATE() {
        return END_DATE;
    }

    public String getORDER_ID() {
        return ORDER_ID;
    }

    public String getORDER_STATUS() {
        return ORDER_STATUS;
    }

    public String getORDER_STATUS_DESC() {
        return ORDER_STATUS_DESC;
    }

    public String getPROJECT_NAME() {
        return PROJECT_NAME;
    }

    public String getPROJECT_NO() {
        return PROJECT_NO;
    }

    public String getROWNUM() {
        return ROWNUM;
    }

    public RefundInfoBean getRefundInfo() {
        return refundInfo;
    }

    public String getSTART_DATE() {
        return START_DATE;
    }

    public String getTRADE_AMT() {
        return TRADE_AMT;
    }

    /**
     * Setters store the value as given, null or empty included, with no trimming or format check.
     */
    public void setBAIL_ORDER_NO(String BAIL_ORDER_NO) {
        this.BAIL_ORDER_NO = BAIL_ORDER_NO;
    }

    public void setCONTRACT_NO(String CONTRACT_NO) {
        this.CONTRACT_NO = CONTRACT_NO;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public void setCustomerList(ArrayList<NameBean> customerList) {
        this.customerList = customerList;
    }

    /**
     * Stores the reference itself, and passing null drops the deposit record.
     */
    public void setDepositInfo(DepositInfoBean depositInfo) {
        this.depositInfo = depositInfo;
    }

    public void setEND_DATE(String END_DATE) {
        this.END_DATE = END_DATE;
    }

    public void setORDER_ID(String ORDER_ID) {
        this.ORDER_ID = ORDER_ID;
    }

    public void setORDER_STATUS(String ORDER_STATUS) {
        this.ORDER_STATUS = ORDER_STATUS;
    }

    public void setORDER_STATUS_DESC(String ORDER_STATUS_DESC) {
        this.ORDER_STATUS_DESC = ORDER_STATUS_DESC;
    }

    public void setPROJECT_NAME(String PROJECT_NAME) {
        this.PROJECT_NAME = PROJECT_NAME;
    }

    public void setPROJECT_NO(String PROJECT_NO) {
        this.PROJECT_NO = PROJECT_NO;
    }

    public void setROWNUM(String ROWNUM) {
        this.ROWNUM = ROWNUM;
    }

    /**
     * Stores the reference itself, like setDepositInfo.
     */
    public void setRefundInfo(RefundInfoBean refundInfo) {
        this.refundInfo = refundInfo;
    }

    public void setSTART_DATE(String START_DATE) {
        this.START_DATE = START_DATE;
    }

    public void setTRADE_AMT(String TRADE_AMT) {
        this.TRADE_AMT = TRADE_AMT;
    }

    /**
     * Static so it can be created without an enclosing BailOrderDetailBean instance, for example by reflection
     * through its no-arg constructor; a non-static inner class would need one.
     */
    public static class DepositInfoBean implements Serializable {

        /**
         * The nested fields follow the same plain getter-and-setter pattern, and a lower-case
         * first letter such as in pay_name yields getPay_name and the property pay_name.
         */
        private String pay_name;
        private String pay_mobile;
        /**
         * trade_amt is independent of BailOrderDetailBean's TRADE_AMT, and nothing here keeps the two equal.
         */
        private String trade_amt;
        /**
         * trade_date is text like the outer dates, so parse it before comparing.
         */
        private String trade_date;
        private String cancelPerson;
        private String deductReasons;
        /**
         * This storeName belongs to the deposit record and is a separate field from the outer
         * bean's field of the same name.
         */
        private String storeName;
        private String refundment;

        public String getCancelPerson() {
            return cancelPerson;
        }

        public String getDeductReasons() {
            return deductReasons;
        }

        public String getPay_mobile() {
            return pay_mobile;
        }

        public String getPay_name() {
            return pay_name;
        }

        public String getRefundment() {
            return refundment;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getTrade_amt() {
            return trade_amt;
        }

        public String getTrade_date() {
            return trade_date;
        }

        public void setCancelPerson(String cancelPerson) {
            this.cancelPerson = cancelPerson;
        }

        public void setDeductReasons(String deductReasons) {
            this.deductReasons = deductReasons;
        }

        public void setPay_mobile(String pay_mobile) {
            this.pay_mobile = pay_mobile;
        }

        public void setPay_name(String pay_name) {
            this.pay_name = pay_name;
        }

        public void setRefundment(String refundment) {
            this.refundment = refundment;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setTrade_amt(String trade_amt) {
            this.trade_amt = trade_amt;
        }

        public void setTrade_date(String trade_date) {
            this.trade_date = trade_date;
        }
    }

    /**
     * Static for the same reason as DepositInfoBean.
     */
    public static class RefundInfoBean implements Serializable {

        /**
         * Upper-case and lower-case names are mixed in this class, and each accessor keeps its
         * field's spelling, so getCREATE_BY maps to the property CREATE_BY but getCancelDate maps
         * to cancelDate.
         */
        private String CREATE_BY;
        private String OPERATION_PLATFORM;
        /**
         * freezeDemark, freezeDate, refundDate and cancelDate are all text, and nothing here
         * parses or checks them.
         */
        private String freezeDemark;
        private String refundDate;
        private String freezeDate;
        /**
         * Spelled deductReason here and deductReasons in DepositInfoBean. Accessors follow each
         * spelling, so code that copies between the two must use both names.
         */
        private String deductReason;
        /**
         * The two _amt fields are text like TRADE_AMT, and string + joins them, so "10" + "5"
         * gives "105", not 15.
         */
        private String re_curst_amt;
        private String cancelDate;
        private String re_merch_amt;

        public String getCREATE_BY() {
            return CREATE_BY;
        }

        public String getCancelDate() {
            return cancelDate;
        }

        public String getDeductReason() {
            return deductReason;
        }

        public String getFreezeDate() {
            return freezeDate;
        }

        public String getFreezeDemark() {
            return freezeDemark;
        }

        public String getOPERATION_PLATFORM() {
            return OPERATION_PLATFORM;
        }

        public String getRe_curst_amt() {
            return re_curst_amt;
        }

        public String getRe_merch_amt() {
            return re_merch_amt;
        }

        public String getRefundDate() {
            return refundDate;
        }

        public void setCREATE_BY(String CREATE_BY) {
            this.CREATE_BY = CREATE_BY;
        }

        public void setCancelDate(String cancelDate) {
            this.cancelDate = cancelDate;
        }

        public void setDeductReason(String deductReason) {
            this.deductReason = deductReason;
        }

        public void setFreezeDate(String freezeDate) {
            this.freezeDate = freezeDate;
        }

        public void setFreezeDemark(String freezeDemark) {
            this.freezeDemark = freezeDemark;
        }

        public void setOPERATION_PLATFORM(String OPERATION_PLATFORM) {
            this.OPERATION_PLATFORM = OPERATION_PLATFORM;
        }

        public void setRe_curst_amt(String re_curst_amt) {
            this.re_curst_amt = re_curst_amt;
        }

        public void setRe_merch_amt(String re_merch_amt) {
            this.re_merch_amt = re_merch_amt;
        }

        public void setRefundDate(String refundDate) {
            this.refundDate = refundDate;
        }
    }

    /**
     * Static for the same reason as DepositInfoBean; there is one instance per entry in
     * customerList.
     */
    public static class NameBean implements Serializable {

        /**
         * One name per customerList entry, and it stays null if unset.
         */
        private String customerName;

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }
    }
}
