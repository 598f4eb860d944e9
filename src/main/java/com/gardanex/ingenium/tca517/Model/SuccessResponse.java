/*
 * Holds a response's numeric success flag; the class offers only a getter.
 */
package com.gardanex.ingenium.tca517.Model;

public class SuccessResponse {
    private int success;

    public int getSuccess() {
        return success;
    }
}
