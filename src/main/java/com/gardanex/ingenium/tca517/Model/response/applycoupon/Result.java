/*
 * Coupon outcome: status, message, id and price. Price is text and the id an Integer, so either
 * comes back null when unset.
 */
package com.gardanex.ingenium.tca517.Model.response.applycoupon;

public class Result {
    private String coupon_status;
    private String message;
    private Integer coupon_id;
    private String price;

    public String getCouponStatus() {
        return coupon_status;
    }

    public String getMessage() {
        return message;
    }

    public Integer getCouponId() {
        return coupon_id;
    }

    public String getPrice() {
        return price;
    }
}
