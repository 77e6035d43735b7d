// Stand-in for the Chartboost ad SDK: no ad network is reached. A cached ad is a mark per location;
// a shown one is a plain full-screen placeholder over the host activity. Callbacks arrive later on
// the main looper, as a network SDK's do.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class Chartboost {
    public enum CBPIDataUseConsent { UNKNOWN, NO_BEHAVIORAL, YES_BEHAVIORAL }

    /** The amount the ad network is set to pay for a completed rewarded video. */
    public static int reward = 10;
    /** When set, the ad network answers the next load of any ad with this error. */
    public static CBImpressionError nextLoadError;

    static Activity host;
    private static ChartboostDelegate delegate;
    private static CBPIDataUseConsent consent = CBPIDataUseConsent.UNKNOWN;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> videos = new HashSet<>();
    private static View showing;
    private static String showingLocation;
    private static boolean showingVideo;

    /**
     * The app id and signature are ignored in this stub, unlike the real SDK, which uses them to
     * identify the app to the ad network.
     */
    public static void startWithAppId(Context context, String appId, String appSignature) {
        if (showing != null && host != context) {
            ((ViewGroup) showing.getParent()).removeView(showing);
            showing = null;
        }
        host = (Activity) context;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent value) {
        consent = value;
    }

    public static CBPIDataUseConsent getPIDataUseConsent() {
        return consent;
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return videos.contains(location);
    }

    public static void cacheInterstitial(String location) {
        cache(location, false);
    }

    public static void cacheRewardedVideo(String location) {
        cache(location, true);
    }

    public static void showInterstitial(String location) {
        show(location, false);
    }

    public static void showRewardedVideo(String location) {
        show(location, true);
    }

    /** Closes the ad that shows, if any, and tells whether there was one. */
    public static boolean onBackPressed() {
        if (showing == null) {
            return false;
        }
        ((ViewGroup) showing.getParent()).removeView(showing);
        showing = null;
        String location = showingLocation;
        if (showingVideo) {
            call(d -> d.didCloseRewardedVideo(location));
            call(d -> d.didDismissRewardedVideo(location));
        } else {
            call(d -> d.didCloseInterstitial(location));
            call(d -> d.didDismissInterstitial(location));
        }
        return true;
    }

    private static void cache(String location, boolean video) {
        call(d -> {
            CBImpressionError error = takeLoadError();
            if (error != null) {
                fail(location, video, error);
            } else if (video) {
                videos.add(location);
                d.didCacheRewardedVideo(location);
            } else if (d.shouldRequestInterstitial(location)) {
                interstitials.add(location);
                d.didCacheInterstitial(location);
            }
        });
    }

    /** How the ad network answers a load: the error it fails with, or null when an ad is cached. */
    static CBImpressionError takeLoadError() {
        CBImpressionError error = host == null ? CBImpressionError.SESSION_NOT_STARTED : nextLoadError;
        nextLoadError = null;
        return error;
    }

    private static void show(String location, boolean video) {
        Set<String> cached = video ? videos : interstitials;
        if (!cached.contains(location)) {
            fail(location, video, CBImpressionError.NO_AD_FOUND);
            return;
        }
        if (showing != null) {
            fail(location, video, CBImpressionError.IMPRESSION_ALREADY_VISIBLE);
            return;
        }
        if (video ? !delegate.shouldDisplayRewardedVideo(location) : !delegate.shouldDisplayInterstitial(location)) {
            return;
        }
        cached.remove(location);
        TextView placeholder = new TextView(host);
        placeholder.setText(video ? "Video ad" : "Ad");
        placeholder.setTextSize(32);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(video ? Color.rgb(0, 100, 60) : Color.rgb(120, 30, 110));
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(v -> call(d -> {
            if (video) d.didClickRewardedVideo(location); else d.didClickInterstitial(location);
        }));
        host.addContentView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = placeholder;
        showingLocation = location;
        showingVideo = video;
        cache(location, video);
        if (video) {
            int amount = reward;
            call(d -> d.willDisplayVideo(location));
            call(d -> d.didDisplayRewardedVideo(location));
            call(d -> d.didCompleteRewardedVideo(location, amount));
        } else {
            call(d -> d.didDisplayInterstitial(location));
        }
    }

    private static void fail(String location, boolean video, CBImpressionError error) {
        call(d -> {
            if (video) d.didFailToLoadRewardedVideo(location, error); else d.didFailToLoadInterstitial(location, error);
        });
    }

    private static void call(Consumer<ChartboostDelegate> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delegate != null) {
                callback.accept(delegate);
            }
        });
    }
}
