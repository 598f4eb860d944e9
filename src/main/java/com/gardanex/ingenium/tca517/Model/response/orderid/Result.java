/*
 * Two order identifiers, both kept as strings: a general order id and a course order id.
 */
package com.gardanex.ingenium.tca517.Model.response.orderid;

public class Result {
    private String order_id;
    private String course_order_id;

    public String getOrderId() {
        return order_id;
    }

    public String getCourseOrderId() {
        return course_order_id;
    }
}
