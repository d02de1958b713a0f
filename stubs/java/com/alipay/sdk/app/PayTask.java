// Stand-in for the Alipay SDK's PayTask (not served by Maven Central): no payment is made; every
// order answers "not paid" (the user left the payment).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order. Without the payment client every order ends unpaid, with status 6001
 * (cancelled by the user).
 */
public class PayTask {

    /** Status of a payment the user left before paying. */
    private static final String STATUS_CANCELLED = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers the order as unpaid; the order text is not sent anywhere. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
