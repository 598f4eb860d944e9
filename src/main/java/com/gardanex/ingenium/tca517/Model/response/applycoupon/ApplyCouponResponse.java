/*
 * Pairs a success code with the coupon Result, which stays null until something sets it.
 */
package com.gardanex.ingenium.tca517.Model.response.applycoupon;

public class ApplyCouponResponse {
    private int success;
    private Result result;

    public int getSuccess() {
        return success;
    }

    public Result getResult() {
        return result;
    }
}
