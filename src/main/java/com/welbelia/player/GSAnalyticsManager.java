/*
 * Implements the ad analytics interface by writing every event as one info-level line under the
 * GSAnalytics tag: the event name, a colon, then its arguments joined with commas. The tests match
 * these exact lines, so changing the format breaks them.
 */
package com.welbelia.player;

import android.util.Log;

import com.welbelia.common.IGSAnalyticsProvider;

/**
 * The tracker of the "notrack" analytics flavor: it sends nothing anywhere and writes each event
 * as one log line.
 */
public class GSAnalyticsManager implements IGSAnalyticsProvider {
    private static final String TAG = "GSAnalytics";

    @Override
    public void trackAdShown(String provider, String type, String name) {
        log("trackAdShown", provider, type, name);
    }

    @Override
    public void trackAdLoadFailed(String provider, String type, String name) {
        log("trackAdLoadFailed", provider, type, name);
    }

    @Override
    public void trackAdClicked(String provider, String type, String name) {
        log("trackAdClicked", provider, type, name);
    }

    @Override
    public void trackAdClosed(String provider, String type, String name) {
        log("trackAdClosed", provider, type, name);
    }

    @Override
    public void trackAdRewarded(String provider, String name) {
        log("trackAdRewarded", provider, name);
    }

    private static void log(String event, String... args) {
        // For example, trackAdRewarded("chartboost", "Default") logs "trackAdRewarded: chartboost,
        // Default", and a null argument shows as the text null.
        Log.i(TAG, event + ": " + String.join(", ", args));
    }
}
