/*
 * Base for banner networks: subclasses build and remove the view, while consent, pause and resume
 * do nothing by default and centring is off, so the activity places the banner bottom-left unless
 * a subclass overrides it.
 */
package com.welbelia.player.ad.base;

import android.view.View;

/** A banner network: the activity places its view and hands on consent and lifecycle. */
public abstract class GSBannerAdProvider {
    /** The banner view, or null when there is none. */
    public abstract View getBanner(int creativePreference);

    public void setConsentState(int consentState) {
    }

    /** Takes the banner off the screen; the next getBanner builds a new one. */
    public abstract void cleanupBanner();

    public void onPause() {
    }

    public void onResume() {
    }

    /** Whether the activity centres the banner horizontally. */
    public boolean needsCentering() {
        return false;
    }
}
