/*
 * Base for interstitial and rewarded networks: consent, lifecycle and back-press hooks do nothing
 * by default, so back presses reach the activity unless a subclass overrides onBackPressed.
 * giveVideoAdReward reaches the game through the static GSPlayerActivity.Instance, which must then
 * be a GSGameWrapperActivity or the cast throws.
 */
package com.welbelia.player.ad.base;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.GSGameWrapperActivity;

/**
 * An interstitial and rewarded video network. Each request ends with the activity's
 * onAdFinished, whether or not an ad was shown.
 */
public abstract class GSFullScreenAdProvider {
    public void setConsentState(int consentState) {
    }

    public abstract boolean isEnabled();

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** Whether the back press was consumed by an ad. */
    public boolean onBackPressed() {
        return false;
    }

    public abstract void requestAd();

    public abstract void requestRewardAd();

    /** Hands a video ad's reward to the game's side. */
    protected void giveVideoAdReward(String provider, int amount) {
        ((GSGameWrapperActivity) GSPlayerActivity.Instance).onVideoAdReward(provider, amount);
    }
}
