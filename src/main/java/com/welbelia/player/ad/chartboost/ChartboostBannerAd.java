/*
 * Wraps a Chartboost banner as the game's banner ad provider. The constructor initialises the
 * shared SDK through ChartboostCommon only when it reports itself available, and it takes the
 * analytics tracker from the running activity. The first getBanner call builds one
 * ChartboostBanner, sized from the creative preference, and starts caching it; its listener shows
 * the ad once the cache succeeds and reports shown, failed-show and click events to the tracker.
 * Later getBanner calls, consent changes and onResume show or re-cache that same banner.
 * cleanupBanner detaches it, so the next getBanner builds a new one.
 */
package com.welbelia.player.ad.chartboost;

import android.util.Log;
import android.view.View;

import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostBanner;
import com.chartboost.sdk.ChartboostBannerListener;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostClickError;
import com.chartboost.sdk.Events.ChartboostClickEvent;
import com.chartboost.sdk.Events.ChartboostShowError;
import com.chartboost.sdk.Events.ChartboostShowEvent;
import com.welbelia.common.GSPlayerActivity;
import com.welbelia.common.IGSAnalyticsProvider;
import com.welbelia.player.GSGameWrapperActivity;
import com.welbelia.player.ad.base.GSBannerAdProvider;

public class ChartboostBannerAd extends GSBannerAdProvider {
    private static final String TAG = "GSAds_Banner";
    private static final String PROVIDER = "Chartboost";
    /**
     * The one banner view this provider owns; it stays null until the first getBanner and is reset
     * to null by cleanupBanner.
     */
    ChartboostBanner _banner;
    /**
     * Fixed when the banner is created, so a later preference never resizes an existing banner.
     */
    BannerSize _bannerSize = null;
    /**
     * Set only when the SDK was available at construction; while false, getBanner never creates a
     * banner and so returns null.
     */
    private boolean _available = false;

    private IGSAnalyticsProvider mTracker;
    
    public ChartboostBannerAd() {
        ChartboostCommon sdk = ChartboostCommon.instance();
        if (sdk.isAvailable()) {
            sdk.init();
            _available = true;
        }
        
        // The cast requires GSPlayerActivity.Instance to be a GSGameWrapperActivity; the tracker
        // is fetched even when the SDK is unavailable.
        mTracker = ((GSGameWrapperActivity) (GSPlayerActivity.Instance)).getAnalyticsManager();
    }
    
    /**
     * Returns the shared view, creating it on the first call. For example, a first call with
     * preference 2 builds a MEDIUM banner and caches it, and a later call with 0 keeps that MEDIUM
     * banner and only calls show again.
     */
    @Override
    public synchronized View getBanner(int creativePreference) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Chartboost.getBanner");
        }
        if (_available) {
            GSGameWrapperActivity activity = (GSGameWrapperActivity)GSPlayerActivity.Instance;
            BannerSize bannerSizePreference = BannerSize.STANDARD;

            // 0 and 1 use the standard size, 2 and 3 the medium rectangle
            switch (creativePreference) {
            case 0:
            case 1:
            // Any value outside 0 to 3, negative ones included, falls through to the standard
            // size.
            default:
                bannerSizePreference = BannerSize.STANDARD;
                break;
            case 2:
            case 3:
                bannerSizePreference = BannerSize.MEDIUM;
                break;
            }

            if (_banner == null) {
                _bannerSize = bannerSizePreference;

                ChartboostBannerListener listener = new ChartboostBannerListener(){
                    @Override
                    public void onAdCached(ChartboostCacheEvent event, ChartboostCacheError error) {
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "Chartboost.onAdCached - Ad loaded.");
                        }
                        // Display waits for the cache to complete, so the first getBanner call
                        // returns the view before any ad has loaded into it. A failed cache, or one
                        // that completes after cleanupBanner, shows nothing.
                        if (error == null && _banner != null) {
                            _banner.show();
                        }
                    }

                    @Override
                    public void onAdShown(ChartboostShowEvent event, ChartboostShowError error) {
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "Chartboost.onAdShown - Ad Shown.");
                        }
                        // A failed show is counted as a load failure, not as a shown ad.
                        if (error != null) {
                            mTracker.trackAdLoadFailed(PROVIDER,
                                                       "banner",
                                                       "Default Banner");
                        } else {
                            mTracker.trackAdShown(PROVIDER, "banner",
                                                  "Default Banner");
                        }
                    }

                    @Override
                    public void onAdClicked(ChartboostClickEvent event, ChartboostClickError error) {
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "Chartboost.onAdClicked - Ad Shown.");
                        }
                        mTracker.trackAdClicked(PROVIDER, "banner",
                                                "Default Banner");
                    }
                };

                _banner = new ChartboostBanner(activity, "Default", _bannerSize, listener);

                // The view returned by this first call is empty until the cache completes and
                // onAdCached calls show.
                _banner.cache();
            } else {
                 // An existing banner is shown again without a new cache request.
                 _banner.show();
            }
        }
        return _banner;
    }

    /**
     * Maps the state as 0 to NO_BEHAVIORAL, any positive value to YES_BEHAVIORAL, and any negative
     * value to UNKNOWN. It then re-caches an existing banner, so the next load uses the new
     * setting. When the SDK is unavailable, only the base class records the state.
     */
    @Override
    public synchronized void setConsentState(int consentState) {
        super.setConsentState(consentState);
        if (ChartboostCommon.instance().isAvailable()) {
            GSGameWrapperActivity activity = (GSGameWrapperActivity)GSPlayerActivity.Instance;
            Log.d(TAG, "ChartboostBannerAd restrict data collection: " + consentState);
            Chartboost.CBPIDataUseConsent cbConsentStatus = Chartboost.CBPIDataUseConsent.UNKNOWN;
            if (consentState == 0) {
                cbConsentStatus = Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL;
            } else if (consentState > 0) {
                cbConsentStatus = Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL;
            }
            Chartboost.setPIDataUseConsent(activity, cbConsentStatus);
            if (_banner != null) {
                _banner.cache();
            }
        }
    }

    /**
     * After the banner is detached and cleared, a late onAdCached finds _banner null and shows
     * nothing.
     */
    @Override
    public synchronized void cleanupBanner() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Chartboost.cleanupBanner");
        }
        if (_banner != null) {
            _banner.detachBanner();
            _banner = null;
        }
    }

    @Override
    public void onPause() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Chartboost.onPause");
        }
        super.onPause();
    }

    /**
     * A successful re-cache leads the listener to call show, so the banner is refreshed after
     * resume.
     */
    @Override
    public void onResume() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Chartboost.onResume");
        }
        if (_banner != null) {
            _banner.cache();
        }
        super.onResume();
    }

    @Override
    public boolean needsCentering() {
        return true;
    }
}
