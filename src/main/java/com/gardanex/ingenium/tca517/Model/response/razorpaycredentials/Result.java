/*
 * Razorpay key id and fee account id, as strings, each null when unset.
 */
package com.gardanex.ingenium.tca517.Model.response.razorpaycredentials;

public class Result {
    private String key_id;
    private String fee_account_id;

    public String getKeyId() {
        return key_id;
    }

    public String getFeeAccountId() {
        return fee_account_id;
    }
}
