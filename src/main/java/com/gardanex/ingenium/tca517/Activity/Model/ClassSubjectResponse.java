/*
 * Gson target for a numeric success flag plus a result list of raw maps.
 */
package com.gardanex.ingenium.tca517.Activity.Model;

import java.util.ArrayList;
import java.util.Map;

public class ClassSubjectResponse {
    private Double success;
    private ArrayList<Map> result;

    public Double getSuccess() {
        return success;
    }

    public ArrayList<Map> getResult() {
        return result;
    }
}
