/*
 * Holds a customer listing: an ArrayList of the nested CustomerBean plus error_code and status.
 * Callers read each entry's ids, payAccout, name and credential fields through plain getters.
 * Nothing is computed or checked.
 */
package com.caltedor.pinganmember.bean.TourismMargin;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class TourismCustomerInfoBean implements Serializable {

    /**
     * getCustomerList returns this same list object, so a change a caller makes to it shows up in
     * this bean. The field is null until setCustomerList runs, so check for null before iterating.
     */
    private ArrayList<CustomerBean> customerList;
    private Integer error_code;
    private Boolean status;

    public ArrayList<CustomerBean> getCustomerList() {
        return customerList;
    }

    public Integer getError_code() {
        return error_code;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setCustomerList(ArrayList<CustomerBean> customerList) {
        this.customerList = customerList;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * One customer entry. It is static, so it can be built without an outer instance, and it is
     * Serializable because Java serialization of the outer list needs every element to be
     * serializable.
     */
    public static class CustomerBean implements Serializable {

        private String bailDetailId;
        private String bailOrderId;
        private String payAccout;
        private String customerName;
        /**
         * The getter and setter names repeat the field spelling exactly, so
         * getCredecredentialsType and getCredecredentialsTypeDesc are the accessors to call for
         * this pair.
         */
        private String credecredentialsTypeDesc;
        private String credecredentialsType;
        private String credentialsNo;

        public String getBailDetailId() {
            return bailDetailId;
        }

        public String getBailOrderId() {
            return bailOrderId;
        }

        public String getCredecredentialsType() {
            return credecredentialsType;
        }

        public String getCredecredentialsTypeDesc() {
            return credecredentialsTypeDesc;
        }

        public String getCredentialsNo() {
            return credentialsNo;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getPayAccout() {
            return payAccout;
        }

        public void setBailDetailId(String bailDetailId) {
            this.bailDetailId = bailDetailId;
        }

        public void setBailOrderId(String bailOrderId) {
            this.bailOrderId = bailOrderId;
        }

        public void setCredecredentialsType(String credecredentialsType) {
            this.credecredentialsType = credecredentialsType;
        }

        public void setCredecredentialsTypeDesc(String credecredentialsTypeDesc) {
            this.credecredentialsTypeDesc = credecredentialsTypeDesc;
        }

        public void setCredentialsNo(String credentialsNo) {
            this.credentialsNo = credentialsNo;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setPayAccout(String payAccout) {
            this.payAccout = payAccout;
        }
    }
}
