package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics tracker: it keeps the screen name and every hit sent, each with the
 * screen name it was sent on.
 */
public class Tracker {
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenName() {
        return screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        sent.put("screen", screenName);
        hits.add(sent);
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
