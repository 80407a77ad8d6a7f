/*
 * Returns the bank names of one response as a list of BankNameListEntity rows, together with a
 * status flag and error code, parsed through JsonResponseParser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class GetBankNameBean implements Serializable {
    private List<BankNameListEntity> bankNameList;
    private int error_code;
    private boolean status;

    public List<BankNameListEntity> getBankNameList() {
        return bankNameList;
    }

    public int getError_code() {
        return error_code;
    }

    public boolean isStatus() {
        return status;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @HttpResponse(parser = JsonResponseParser.class)
    public static class BankNameListEntity {
        private String bankName;

        /**
         * Each row holds one bank name and has no setter; a caller builds a plain list of names by
         * mapping getBankName over getBankNameList().
         */
        public String getBankName() {
            return bankName;
        }
    }
}
