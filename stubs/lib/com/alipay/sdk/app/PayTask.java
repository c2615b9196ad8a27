/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app; not served by any registry): the members this
 * app calls, written from its calls. Alipay billing is a service that is not rebuilt here: every
 * payment answers unpaid, in the shape of a payment the user cancelled (resultStatus "6001").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Answers unpaid: resultStatus "6001", an empty result and a memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
