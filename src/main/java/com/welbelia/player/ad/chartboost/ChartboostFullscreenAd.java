/*
 * Adapts Chartboost interstitials and rewarded videos at the "Default" location to the game's
 * fullscreen ad provider. The constructor installs a ChartboostDelegate whose callbacks log and
 * then pass events to private handlers in this class. It then initialises the shared SDK, marks
 * the provider enabled and prefetches both ad kinds; if the SDK is unavailable, it returns early
 * and the provider stays disabled. requestAd and requestRewardAd show a cached ad, or end the
 * request at once through finishedRequest, which tells the activity the ad is over. Otherwise the
 * delegate's dismiss callbacks end the request. Shown, clicked, closed, rewarded and failed events
 * go to the analytics tracker.
 */
package com.welbelia.player.ad.chartboost;

import android.content.res.Resources;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.welbelia.common.GSPlayerActivity;
import com.welbelia.common.IGSAnalyticsProvider;
import com.welbelia.player.GSGameWrapperActivity;
import com.welbelia.player.ad.base.GSFullScreenAdProvider;

public class ChartboostFullscreenAd extends GSFullScreenAdProvider {
    private static final String LOG_TAG = "GSAds";
    private static final String PROVIDER = "chartboost";

    private int MAX_FAILED_LOAD_COUNT = 5;
    private int FAILED_LOAD_DELAY = 1000;

    /**
     * Becomes true only at the end of a constructor run that found the SDK available; while false,
     * both request methods end the request at once.
     */
    private boolean mEnabled = false;
    private IGSAnalyticsProvider mTracker = null;

    public ChartboostFullscreenAd() {
        ChartboostCommon sdk = ChartboostCommon.instance();
        final GSGameWrapperActivity activity = (GSGameWrapperActivity)GSPlayerActivity.Instance;
        // The tracker is fetched before the availability check, so it is set even on a disabled
        // provider.
        mTracker = activity.getAnalyticsManager();
        // This early return installs no delegate and leaves mEnabled false.
        if (sdk.isAvailable() == false) {
            return;
        }

        Resources resources = activity.getResources();
        resources.getString(resources.getIdentifier("creatorVersion", "string", activity.getPackageName()));

        // Captured so the anonymous delegate can reach this object's private handlers.
        final ChartboostFullscreenAd fullscreenAd = this;

        // Each callback logs at debug level when that is enabled, then either forwards to a
        // handler here or returns the delegate's default answer.
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public boolean shouldRequestInterstitial(String location) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.shouldRequestInterstitial: " + location);
                }
                return super.shouldRequestInterstitial(location);
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.shouldDisplayInterstitial: " + location);
                }
                return super.shouldDisplayInterstitial(location);
            }

            @Override
            public void didDisplayInterstitial(String location) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.didDisplayInterstitial: " + location);
                }
                fullscreenAd.didDisplayInterstitial(location);
            }

            // A completed cache needs no action, because requestAd checks hasInterstitial itself
            // when it is called.
            @Override
            public void didCacheInterstitial(String location) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.didCacheInterstitial: " + location);
                }
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.didFailToLoadInterstitial: " + location);
                }
                // Interstitial and rewarded failures share one handler; the type string keeps them
                // apart in analytics.
                fullscreenAd.didFailToLoadInterstitial(location, "interstitial", error);
            }

            @Override
            public void didDismissInterstitial(String location) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.didDismissInterstitial: " + location);
                }
                fullscreenAd.didDismissInterstitial(location);
            }

            @Override
            public void didCloseInterstitial(String location) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.didCloseInterstitial: " + location);
                }
                fullscreenAd.didCloseInterstitial(location);
            }

            @Override
            public void didClickInterstitial(String location) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.didClickInterstitial: " + location);
                }
                fullscreenAd.didClickInterstitial(location);
            }

            @Override
            public boolean shouldDisplayRewardedVideo(String location) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.shouldDisplayRewardedVideo: " + location);
                }
                return super.shouldDisplayRewardedVideo(location);
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.didDisplayRewardedVideo: " + location);
                }
                fullscreenAd.didDisplayRewardedVideo(location);
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.didCacheRewardedVideo: " + location);
                }
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.didFailToLoadRewardedVideo: " + location);
                }
                // Rewarded load failures go to the same handler as interstitials, tagged
                // "rewarded".
                fullscreenAd.didFailToLoadInterstitial(location, "rewarded", error);
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.didDismissRewardedVideo: " + location);
                }
                fullscreenAd.didDismissRewardedVideo(location);
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.didCloseRewardedVideo: " + location);
                }
                fullscreenAd.didCloseRewardedVideo(location);
            }

            @Override
            public void didClickRewardedVideo(String location) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.didClickRewardedVideo: " + location);
                }
                fullscreenAd.didClickRewardedVideo(location);
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.didCompleteRewardedVideo: " + location);
                }
                // The SDK's reward amount is passed on unchanged to the reward handler.
                fullscreenAd.didCompleteRewardedVideo(location, reward);
            }

            @Override
            public void willDisplayVideo(String location) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "ChartboostDelegate.willDisplayVideo: " + location);
                }
            }
        });

        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "ChartboostFullscreenAd - Init Network");
        }

        // The delegate is installed before init and before the prefetch below, so the results of
        // that prefetch reach the handlers here.
        sdk.init();

        mEnabled = true;

        // Runs only after init and enabling, and caches each kind that is not already cached.
        prefetchAds();
    }

    /**
     * Uses the same mapping as the banner: 0 gives NO_BEHAVIORAL, a positive value gives
     * YES_BEHAVIORAL, and a negative value gives UNKNOWN. It runs without an availability check,
     * then prefetches again so new caches follow the updated consent.
     */
    @Override
    public void setConsentState(int consentState) {
        super.setConsentState(consentState);
        GSGameWrapperActivity activity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
        Log.d(LOG_TAG, "ChartboostFullscreenAd restrict data collection: " + consentState);
        Chartboost.CBPIDataUseConsent cbConsentStatus = Chartboost.CBPIDataUseConsent.UNKNOWN;
        if (consentState == 0) {
            cbConsentStatus = Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL;
        } else if (consentState > 0) {
            cbConsentStatus = Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL;
        }
        Chartboost.setPIDataUseConsent(activity, cbConsentStatus);
        prefetchAds();
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void onStart() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "ChartboostFullscreen onStart()");
        }
    }

    @Override
    public void onPause() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "ChartboostFullscreen onPause()");
        }
    }

    @Override
    public void onResume() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "ChartboostFullscreen onResume()");
        }
    }

    @Override
    public void onStop() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "ChartboostFullscreen onStop()");
        }
    }

    @Override
    public void onDestroy() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "ChartboostFullscreen onDestroy()");
        }
    }

    /**
     * Hands back-button handling to Chartboost and returns its result to the caller.
     */
    @Override
    public boolean onBackPressed() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "ChartboostFullscreen onBackpressed()");
        }
        return Chartboost.onBackPressed();
    }

    /**
     * Shows only an ad that is already cached. If the provider is disabled or nothing is cached,
     * it calls finishedRequest at once so the activity is not left waiting. A shown interstitial
     * ends the request later, through didDismissInterstitial.
     */
    @Override
    public void requestAd() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "ChartboostFullscreenAd.requestAd");
        }
        if (!isEnabled() || !Chartboost.hasInterstitial("Default")) {
            finishedRequest();
            return;
        }
        Chartboost.showInterstitial("Default");
    }
    
    /**
     * First calls giveVideoAdReward with an empty provider and a zero reward, before the
     * availability check. A video that completes later calls it again with PROVIDER and the SDK's
     * reward. When nothing is cached, the request ends immediately through finishedRequest.
     */
    @Override
    public void requestRewardAd() {
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "ChartboostFullscreenAd.requestRewardAd");
            }
            giveVideoAdReward("", 0);
            if (!isEnabled() || !Chartboost.hasRewardedVideo("Default")) {
                finishedRequest();
                return;
            }
        Chartboost.showRewardedVideo("Default");
    }
    
    /**
     * Shared end point for each request: early exits from both request methods and the dismiss
     * callbacks of both ad kinds all come here to notify the activity.
     */
    public void finishedRequest() {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "ChartboostFullscreenAd.finishedRequest");
        }
        GSGameWrapperActivity activity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
        activity.onAdFinished();
    }

    /**
     * Intentionally empty; the request ends on dismiss, not on close.
     */
    private void didCloseInterstitial(String location) {
    }
    
    /**
     * Records the failure in analytics first, then turns the SDK error into a log message. It does
     * not end the current request. For example, NO_AD_FOUND at "Default" tracks ("chartboost",
     * "interstitial", "Default"), re-caches, and logs "Chartboost ad error [Default] : No ad
     * found".
     */
    private void didFailToLoadInterstitial(String location, String type, CBError.CBImpressionError error) {
        mTracker.trackAdLoadFailed(PROVIDER, type, location);
        String error_message;
        switch (error) {
            case INTERNAL:
                error_message = "Internal error";
                break;
            case INTERNET_UNAVAILABLE:
                error_message = "Internet unavailable";
                break;
            case TOO_MANY_CONNECTIONS:
                error_message = "Too many connections";
                break;
            case WRONG_ORIENTATION:
                error_message = "Bad orientation";
                break;
            case FIRST_SESSION_INTERSTITIALS_DISABLED:
                error_message = "No ads on 1st session";
                break;
            case NETWORK_FAILURE:
                error_message = "Network failure";
                break;
            case NO_AD_FOUND:
                error_message = "No ad found";
                // This is the only error that starts a new prefetch straight from the failure
                // handler.
                prefetchAds();
                break;
            case SESSION_NOT_STARTED:
                error_message = "Session not started";
                break;
            case IMPRESSION_ALREADY_VISIBLE:
                error_message = "Ad already showing";
                break;
            case NO_HOST_ACTIVITY:
                error_message = "No host";
                break;
            default:
                // Error values not listed above are logged by their enum name.
                error_message = "Unknow error code:" + error;
                break;
        }
        Log.e(LOG_TAG, "Chartboost ad error [" + location + "] : " +  error_message);
    }

    /**
     * Requests a cache only for a kind that is not already cached, so repeated calls from the
     * constructor, consent changes and failures do not re-request a ready ad.
     */
    private void prefetchAds() {
        if (!Chartboost.hasInterstitial("Default")) {
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "ChartboostFullscreenAd - Caching interstitial ads.");
            }
            Chartboost.cacheInterstitial("Default");
        }
        if (!Chartboost.hasRewardedVideo("Default")) {
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "ChartboostFullscreenAd - Caching reward ads.");
            }
            Chartboost.cacheRewardedVideo("Default");
        }
    }
    
    private void didClickInterstitial(String location) {
        mTracker.trackAdClicked(PROVIDER, "interstitial", location);
    }
    
    /**
     * Ends the request before recording the closed event.
     */
    private void didDismissInterstitial(String location) {
        finishedRequest();
        mTracker.trackAdClosed(PROVIDER, "interstitial", location);
    }
    
    private void didDisplayInterstitial(String location) {
        mTracker.trackAdShown(PROVIDER, "interstitial", location);
    }

    private void didClickRewardedVideo(String location) {
        mTracker.trackAdClicked(PROVIDER, "rewarded", location);
    }
    
    private void didCloseRewardedVideo(String location) {
    }
    
    /**
     * Ends the rewarded request, but unlike the interstitial path it records no closed event.
     */
    private void didDismissRewardedVideo(String location) {
        finishedRequest();
    }

    /**
     * Passes the reward on with PROVIDER, replacing the empty, zero value set in requestRewardAd,
     * then tracks the reward.
     */
    private void didCompleteRewardedVideo(String location, int reward) {
        giveVideoAdReward(PROVIDER, reward);
        mTracker.trackAdRewarded(PROVIDER, location);
    }
    
    private void didDisplayRewardedVideo(String location) {
        mTracker.trackAdShown(PROVIDER, "rewarded", location);
    }

}
