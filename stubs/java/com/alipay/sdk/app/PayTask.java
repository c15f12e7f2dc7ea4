// Stand-in for the Alipay SDK's PayTask. The served SDK (com.alipay.sdk:alipaysdk-android) cannot
// run under Robolectric: payV2 first reports the device to Alipay's servers through the legacy
// org.apache.http client, which the Android runtime no longer ships, and then answers "system busy"
// (or "repeated request" on Robolectric's paused clock). Payment is an outside platform: every
// order answers unpaid, with the result map payV2 gives when an order is not paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Both arguments are ignored and no checkout is shown, unlike the real payV2, which runs the
     * order through Alipay.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Payment is not available");
        return result;
    }
}
