/*
 * Gson target for list replies: a session_status flag and result, one raw map per row.
 */
package com.gardanex.ingenium.tca517.Activity.Model;

import java.util.ArrayList;
import java.util.Map;

public class BatchList {
    private boolean session_status;
    private ArrayList<Map> result;

    public boolean getSession_status() {
        return session_status;
    }

    public ArrayList<Map> getResult() {
        return result;
    }
}
