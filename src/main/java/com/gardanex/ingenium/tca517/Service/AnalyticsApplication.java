/*
 * Sets up the app process: at start it hands the application context to WebRTC's ContextUtils, and
 * it hands out one Google Analytics tracker built from the ga_tracking_id string.
 */
package com.gardanex.ingenium.tca517.Service;

import android.app.Application;

import com.gardanex.ingenium.tca517.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.webrtc.ContextUtils;

public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so WebRTC code can reach a context from
        // then on.
        ContextUtils.initialize(getApplicationContext());
    }

    /**
     * The app's one analytics tracker, made on first use.
     */
    synchronized public Tracker getDefaultTracker() {
        // synchronized keeps two threads from both seeing null and building two trackers.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}
