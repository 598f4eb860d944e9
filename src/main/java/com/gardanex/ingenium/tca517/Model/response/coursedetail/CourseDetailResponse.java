/*
 * Wraps one course's detail Result with a success code that reads 0 when unset.
 */
package com.gardanex.ingenium.tca517.Model.response.coursedetail;

public class CourseDetailResponse {
    private int success;
    private Result result;

    public int getSuccess() {
        return success;
    }

    public Result getResult() {
        return result;
    }
}
