// Stand-in for Umeng analytics (an outside statistics service): the served SDK's bytecode does not
// pass the JVM verifier under Robolectric, so page visits are counted here and sent nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static int resumed;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }
}
