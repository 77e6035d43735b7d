/*
 * Each event names the provider, the ad type and the ad name, except a reward, which has no type;
 * GSAnalyticsManager only writes them to the log.
 */
package com.welbelia.common;

/** Receives the ad events that the providers report. */
public interface IGSAnalyticsProvider {
    void trackAdShown(String provider, String type, String name);

    void trackAdLoadFailed(String provider, String type, String name);

    void trackAdClicked(String provider, String type, String name);

    void trackAdClosed(String provider, String type, String name);

    void trackAdRewarded(String provider, String name);
}
