/*
 * Hosts the game's area in a FrameLayout and connects it to the Chartboost fullscreen and banner
 * providers and the log-only tracker, all made in onCreate. Game-facing methods forward to the
 * providers, which answer through onAdFinished and onVideoAdReward; both of those only log. Back
 * presses go to the fullscreen provider first.
 */
package com.welbelia.player;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.common.IGSAnalyticsProvider;
import com.welbelia.player.ad.base.GSBannerAdProvider;
import com.welbelia.player.ad.base.GSFullScreenAdProvider;
import com.welbelia.player.ad.chartboost.ChartboostBannerAd;
import com.welbelia.player.ad.chartboost.ChartboostFullscreenAd;

/**
 * The launcher activity. Its content is the game's area, with the banner at the bottom. This
 * build has no game (BuildConfig.FLAVOR_game is "nogame"): the game's calls are the public
 * methods below, and what the game would be told is logged.
 */
public class GSGameWrapperActivity extends GSPlayerActivity {
    private static final String TAG = "GSGameWrapper";

    private FrameLayout mContent;
    private IGSAnalyticsProvider mAnalytics;
    private GSFullScreenAdProvider mFullScreenAd;
    private GSBannerAdProvider mBannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = new FrameLayout(this);
        setContentView(mContent);
        // Made before the providers, so a provider that calls getAnalyticsManager from its
        // constructor gets the tracker, not null.
        mAnalytics = new GSAnalyticsManager();
        // The fullscreen provider sets the SDK's delegate, which is to be in place before the SDK starts.
        mFullScreenAd = new ChartboostFullscreenAd();
        mBannerAd = new ChartboostBannerAd();
    }

    public IGSAnalyticsProvider getAnalyticsManager() {
        return mAnalytics;
    }

    /** The requested ad is over. */
    public void onAdFinished() {
        Log.i(TAG, "onAdFinished");
    }

    public void onVideoAdReward(String provider, int amount) {
        Log.i(TAG, "onVideoAdReward: " + provider + ", " + amount);
    }

    public void showBanner(int creativePreference) {
        View banner = mBannerAd.getBanner(creativePreference);
        // A null banner means there is none to show. A banner that has a parent is already on
        // screen, and addView would throw on it.
        if (banner != null && banner.getParent() == null) {
            // With centring, gravity is BOTTOM | CENTER_HORIZONTAL; without it, only BOTTOM, which
            // puts the banner at the bottom-left. WRAP_CONTENT keeps the banner's own size.
            int gravity = Gravity.BOTTOM | (mBannerAd.needsCentering() ? Gravity.CENTER_HORIZONTAL : 0);
            mContent.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                                                  FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        }
    }

    public void hideBanner() {
        // Only the provider removes the view; a later showBanner adds whatever new view getBanner
        // then returns.
        mBannerAd.cleanupBanner();
    }

    public void requestAd() {
        mFullScreenAd.requestAd();
    }

    public void requestRewardAd() {
        mFullScreenAd.requestRewardAd();
    }

    public void setConsentState(int consentState) {
        mFullScreenAd.setConsentState(consentState);
        mBannerAd.setConsentState(consentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Providers start after the activity has, and below they are paused, stopped or destroyed
        // before it is; the banner provider gets only pause and resume.
        mFullScreenAd.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFullScreenAd.onResume();
        mBannerAd.onResume();
    }

    @Override
    protected void onPause() {
        mFullScreenAd.onPause();
        mBannerAd.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mFullScreenAd.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFullScreenAd.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // True means the provider closed a showing ad, so the press stops there; otherwise the
        // default handling finishes the activity.
        if (!mFullScreenAd.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
