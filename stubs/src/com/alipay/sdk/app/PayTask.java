// Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt; not served): answers every
// payment unpaid, as cancelled by the user (resultStatus 6001). Only a test's own call,
// setAnswerPaid(true), makes it answer paid (9000). It keeps the order strings it is given.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayTask {

    private static volatile boolean answerPaid;
    private static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static List<String> getOrders() {
        return new ArrayList<>(orders);
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        orders.add(orderInfo);
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
