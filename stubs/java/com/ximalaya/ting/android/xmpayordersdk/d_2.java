// Stand-in for the Ximalaya pay-order SDK's entry point (shortened name kept; the real name is not
// known, not served by any registry). Payment is an outside platform: an order answers unpaid
// (status 0). Only a test may set another answer, with setResultForTest.
package com.ximalaya.ting.android.xmpayordersdk;

import android.app.Activity;

public class d_2 {

    private static c_2 result = new c_2(0, "支付未完成");

    public static void a(long trackId, Activity activity, b_2 listener) {
        listener.a(result);
    }

    /** For tests only: the answer every later order gets. */
    public static void setResultForTest(int status, String message) {
        result = new c_2(status, message);
    }
}
