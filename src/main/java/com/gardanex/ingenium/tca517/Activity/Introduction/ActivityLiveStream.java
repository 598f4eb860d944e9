package com.gardanex.ingenium.tca517.Activity.Introduction;

/**
 * Joins the Alpha (jitsi) room "roomName" on "serverUrl" in ActivityBBBStream's web view, with the
 * extra "token" as ?jwt= when "user_auth" is "true".
 */
public class ActivityLiveStream extends ActivityBBBStream {

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        getIntent().putExtra("type", "jitsi");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getMeetingUrl() {
        String url = getIntent().getStringExtra("serverUrl") + "/" + getIntent().getStringExtra("roomName");
        if ("true".equalsIgnoreCase(getIntent().getStringExtra("user_auth")))
            url += "?jwt=" + getIntent().getStringExtra("token");
        return url;
    }
}
