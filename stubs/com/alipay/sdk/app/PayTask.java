/*
 * Stand-in for the Alipay SDK com.alipay.sdk (outside code, not served by any registry): only the
 * members the app calls. No payment is made on this machine: every order answers unpaid, with
 * resultStatus "6001" (cancelled by the user).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "not paid");
        result.put("result", "");
        return result;
    }
}
