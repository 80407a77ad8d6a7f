// Stand-in for the data-collection SDK's DataAgent (an analytics service, not rebuilt; not served):
// collects nothing, keeps that it was initialized.
package com.pa.collect;

import android.content.Context;

public class DataAgent {

    private static Context context;

    public static void init(Context context) {
        DataAgent.context = context;
    }
}
