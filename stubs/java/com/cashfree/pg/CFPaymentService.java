package com.cashfree.pg;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for Cashfree's payment SDK, a billing service that is not served here. It takes no
 * payment and never answers SUCCESS: it only keeps the last payment asked for.
 */
public class CFPaymentService {
    public static final int REQ_CODE = 9919;
    private static final CFPaymentService instance = new CFPaymentService();

    public Map<String, String> lastParams;
    public String lastToken, lastStage;

    public static CFPaymentService getCFPaymentServiceInstance() {
        return instance;
    }

    public void doPayment(Activity activity, Map<String, String> params, String token, String stage) {
        lastParams = params;
        lastToken = token;
        lastStage = stage;
    }
}
