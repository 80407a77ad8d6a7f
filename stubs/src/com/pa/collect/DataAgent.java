// Stand-in for the data-collection SDK's DataAgent (an analytics service, not rebuilt; not served):
// collects nothing.
package com.pa.collect;

import android.content.Context;

public class DataAgent {

    public static void init(Context context) {
    }
}
