// Stand-in for Alipay's app SDK (a billing stand-in): the Alipay app is never available here, so
// payV2 makes no payment and always answers unpaid (resultStatus "4000").
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "PayTask";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Meant to be called off the UI thread (not enforced here). Returns resultStatus "4000",
     * a memo saying no payment was made, and an empty result.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Log.w(TAG, "payV2: Alipay app not available, no payment made; orderInfo=" + orderInfo);

        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("memo", "Alipay app not available (stand-in): no payment made");
        result.put("result", "");
        return result;
    }
}
