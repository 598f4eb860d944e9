/*
 * Holds a single success code; getSuccess returns 0 when it was never set.
 */
package com.gardanex.ingenium.tca517.Model.response;

public class ZoomMeetingResponse {
    private int success;

    public int getSuccess() {
        return success;
    }
}
