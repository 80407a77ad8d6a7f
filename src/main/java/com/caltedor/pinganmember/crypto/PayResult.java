/*
 * Splits a raw payment result string on ';' and keeps only the text inside the braces of its
 * resultStatus item.
 */
package com.caltedor.pinganmember.crypto;

/**
 * 解析支付宝支付结果：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus")) {
                // For "resultStatus={9000}" the start is just past "={" and the end is the last
                // "}", giving "9000"; with no such item the status stays null.
                resultStatus = item.substring(item.indexOf("={") + 2, item.lastIndexOf("}"));
            }
        }
    }

    /**
     * 9000：支付成功，8000：结果确认中，6001：用户取消，其他：支付失败
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
