/*
 * Gson target for a numeric success flag plus one raw result map.
 */
package com.gardanex.ingenium.tca517.Activity.Model;

import java.util.Map;

public class SignUpAfterOtpResponse {
    private Double success;
    private Map result;

    public Double getSuccess() {
        return success;
    }

    public Map getResult() {
        return result;
    }
}
