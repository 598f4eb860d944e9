/*
 * Success code plus a Result carrying the order ids; the result is null until set.
 */
package com.gardanex.ingenium.tca517.Model.response.orderid;

public class OrderIdResponse {
    private int success;
    private Result result;

    public int getSuccess() {
        return success;
    }

    public Result getResult() {
        return result;
    }
}
