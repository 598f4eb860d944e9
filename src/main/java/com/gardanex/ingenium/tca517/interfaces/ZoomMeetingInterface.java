package com.gardanex.ingenium.tca517.interfaces;

/**
 * What a screen that starts meetings offers: the start of a meeting and the server's stage.
 */
public interface ZoomMeetingInterface {
    void onMeetingStart(String streamLink, String streamName, String streamStatus, String firstName, String lastName);

    String getProductionOrDevelopment();
}
