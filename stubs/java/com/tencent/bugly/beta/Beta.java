// Stand-in for Tencent Bugly's upgrade module (an outside service): no hot-patch is fetched, so
// installing it onto the application-like leaves the app as it is.
package com.tencent.bugly.beta;

public class Beta {
    public static void installTinker(Object applicationLike) {
    }
}
