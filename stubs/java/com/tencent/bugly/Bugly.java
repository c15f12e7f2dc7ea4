// Stand-in for Tencent Bugly's entry point (crash reporting and upgrades, an outside service):
// the served SDK cannot load under Robolectric, so initialisation only records the app id.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static String appId;

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
    }
}
