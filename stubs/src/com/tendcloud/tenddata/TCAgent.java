// Stand-in for the TalkingData SDK's TCAgent (an analytics service, not rebuilt; not served):
// reports nothing and keeps nothing of the events and page starts/ends it is told.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TCAgent {

    public static boolean LOG_ON = true;

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> map) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
