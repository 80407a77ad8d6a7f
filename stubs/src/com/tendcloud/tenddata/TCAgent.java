// Stand-in for the TalkingData SDK's TCAgent (an analytics service, not rebuilt; not served):
// reports nothing, keeps the events and page starts/ends it is told, in order.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TCAgent {

    public static boolean LOG_ON = true;

    private static boolean reportUncaughtExceptions;
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> pages = Collections.synchronizedList(new ArrayList<String>());

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }

    /** kept as "eventId|label|map" */
    public static void onEvent(Context context, String eventId, String label, Map<String, Object> map) {
        events.add(eventId + "|" + label + "|" + map);
    }

    public static void onPageStart(Context context, String pageName) {
        pages.add("start " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        pages.add("end " + pageName);
    }

    public static List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public static List<String> getPages() {
        return new ArrayList<>(pages);
    }
}
