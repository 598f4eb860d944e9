/*
 * Success code with a Result holding the Razorpay key id and fee account id.
 */
package com.gardanex.ingenium.tca517.Model.response.razorpaycredentials;

public class RazorPayCredentialResponse {
    private int success;
    private Result result;

    public int getSuccess() {
        return success;
    }

    public Result getResult() {
        return result;
    }
}
