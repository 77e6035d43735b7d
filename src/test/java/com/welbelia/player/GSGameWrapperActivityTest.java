/*
 * Drives the wrapper activity under Robolectric with the Chartboost classes on the test classpath,
 * then checks the log: analytics lines under GSAnalytics, the game's calls under GSGameWrapper and
 * provider messages under GSAds. Callbacks arrive through the main looper, so a test calls idle()
 * after an action and before checking its effects. Chartboost's caches are static sets that
 * outlive a test, so launch empties them before building a fresh activity.
 */
package com.welbelia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.welbelia.common.GSPlayerActivity;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GSGameWrapperActivityTest {
    private ActivityController<GSGameWrapperActivity> controller;
    private GSGameWrapperActivity activity;

    /** Each test starts as a new process would: the SDK stand-in has nothing cached. */
    @Before
    public void launch() throws Exception {
        // Emptied before setup, so whatever is cached afterwards comes from this activity's start
        // and not from an earlier test.
        clearCache();
        // setup() runs create, start, post-create and resume, so both providers exist and have had
        // onStart and onResume.
        controller = Robolectric.buildActivity(GSGameWrapperActivity.class).setup();
        activity = controller.get();
    }

    /** Empties the SDK stand-in's cache. */
    private static void clearCache() throws Exception {
        for (String name : new String[] {"interstitials", "videos"}) {
            Field field = Chartboost.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Set<?>) field.get(null)).clear();
        }
    }

    private static void idle() {
        // Runs the tasks posted to the main looper so far, and any they post in turn, which
        // delivers the pending SDK callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    private static boolean tracked(String message) {
        return logged("GSAnalytics", message);
    }

    private View showBanner(int creativePreference) {
        activity.showBanner(creativePreference);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private void tapFullscreenAd() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        idle();
    }

    private static void assertSize(View view, int width, int height) {
        assertEquals(width, view.getWidth());
        assertEquals(height, view.getHeight());
    }

    @Test
    public void startCachesBothAdTypes() {
        assertSame(activity, GSPlayerActivity.Instance);
        assertTrue(Chartboost.hasInterstitial("Default") && Chartboost.hasRewardedVideo("Default"));
    }

    @Test
    public void bannerShowsAtBottomCentreAndIsRebuiltAfterHide() {
        View banner = showBanner(0);
        // Preference 0 gives the standard banner, centred at the bottom. The expected pixel sizes
        // equal its 320×50 dp at Robolectric's default density of 1.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertSize(banner, 320, 50);
        assertTrue(tracked("trackAdShown: Chartboost, banner, Default Banner"));
        banner.performClick();
        idle();
        assertTrue(tracked("trackAdClicked: Chartboost, banner, Default Banner"));

        // While the banner is shown, preference 2 returns the same standard view. The preference
        // counts only when a new banner is built, as after hideBanner below.
        assertSame(banner, showBanner(2));
        assertSize(banner, 320, 50);
        activity.hideBanner();
        assertEquals(null, banner.getParent());
        View medium = showBanner(2);
        assertNotSame(banner, medium);
        assertSize(medium, 300, 250);
    }

    @Test
    public void bannerThatFailsToLoadIsNotShown() {
        Chartboost.nextLoadError = CBImpressionError.NETWORK_FAILURE;
        // The next load fails, so the banner stays invisible. No banner event is tracked at all, a
        // load failure included, since contains matches any line naming a banner.
        assertEquals(View.INVISIBLE, showBanner(0).getVisibility());
        assertFalse(ShadowLog.getLogsForTag("GSAnalytics").stream().anyMatch(item -> item.msg.contains("banner")));
    }

    @Test
    public void creativePreferenceChoosesBannerSize() {
        // Rows are {preference, width, height}: 2 and 3 give the 300×250 medium banner, and every
        // other value tried, -1 and 7 included, gives 320×50.
        int[][] sizes = {{0, 320, 50}, {1, 320, 50}, {7, 320, 50}, {-1, 320, 50}, {2, 300, 250}, {3, 300, 250}};
        for (int[] size : sizes) {
            activity.hideBanner();
            assertSize(showBanner(size[0]), size[1], size[2]);
        }
    }

    @Test
    public void interstitialShowsIsClickedAndClosesWithBack() {
        activity.requestAd();
        idle();
        // Fullscreen events name the provider chartboost in lower case, while banner events use
        // Chartboost.
        assertTrue(tracked("trackAdShown: chartboost, interstitial, Default"));
        tapFullscreenAd();
        assertTrue(tracked("trackAdClicked: chartboost, interstitial, Default"));
        // A click does not end the ad; onAdFinished comes only when back closes it.
        assertFalse(logged("GSGameWrapper", "onAdFinished"));
        activity.onBackPressed();
        idle();
        assertTrue(logged("GSGameWrapper", "onAdFinished"));
        assertTrue(tracked("trackAdClosed: chartboost, interstitial, Default"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rewardedVideoGivesTheNetworksReward() {
        Chartboost.reward = 25;
        activity.requestRewardAd();
        // Before any callback runs, the request is expected to log a reward with an empty provider
        // and 0; the network's 25 follows after idle.
        assertTrue(logged("GSGameWrapper", "onVideoAdReward: , 0"));
        idle();
        assertTrue(tracked("trackAdShown: chartboost, rewarded, Default"));
        assertTrue(logged("GSGameWrapper", "onVideoAdReward: chartboost, 25"));
        assertTrue(tracked("trackAdRewarded: chartboost, Default"));
        tapFullscreenAd();
        assertTrue(tracked("trackAdClicked: chartboost, rewarded, Default"));
        assertFalse(logged("GSGameWrapper", "onAdFinished"));
        activity.onBackPressed();
        idle();
        assertTrue(logged("GSGameWrapper", "onAdFinished"));
    }

    @Test
    public void requestsEndAtOnceWithNothingCached() throws Exception {
        // launch's start cached both types, so emptying them here leaves nothing to show.
        clearCache();
        activity.requestAd();
        // With nothing cached, the interstitial request is expected to log its one line to the
        // game at once, before any idle.
        assertEquals(1, ShadowLog.getLogsForTag("GSGameWrapper").size());
        activity.requestRewardAd();
        idle();
        assertTrue(logged("GSGameWrapper", "onVideoAdReward: , 0"));
        assertEquals(3, ShadowLog.getLogsForTag("GSGameWrapper").size());
        assertFalse(tracked("trackAdShown: chartboost, rewarded, Default"));
    }

    @Test
    public void consentReachesTheSdkAndRecachesWhatIsMissing() throws Exception {
        showBanner(0);
        int[] states = {0, 3, -2};
        Chartboost.CBPIDataUseConsent[] expected = {Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL,
                Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL, Chartboost.CBPIDataUseConsent.UNKNOWN};
        for (int i = 0; i < states.length; i++) {
            ShadowLog.clear();
            activity.setConsentState(states[i]);
            idle();
            assertEquals(expected[i], Chartboost.getPIDataUseConsent());
            assertTrue(tracked("trackAdShown: Chartboost, banner, Default Banner"));
        }

        // With the cache emptied, a consent change alone is expected to cache both fullscreen
        // types again.
        clearCache();
        activity.setConsentState(1);
        idle();
        assertTrue(Chartboost.hasInterstitial("Default") && Chartboost.hasRewardedVideo("Default"));
    }

    @Test
    public void backClosesAShownAdOrFinishes() {
        activity.requestRewardAd();
        idle();
        // The first press closes the shown rewarded video and is consumed; the second finds no ad
        // and lets the default handling finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheProviders() {
        showBanner(0);
        ShadowLog.clear();
        // Makes Log.isLoggable report true for GSAds at debug level before the lifecycle steps
        // run.
        ShadowLog.setLoggable("GSAds", Log.DEBUG);
        // restart() runs onRestart and onStart, so onStart and onResume are logged again after the
        // clear. The resume is also expected to show the banner again.
        controller.pause().stop().restart().resume();
        idle();
        assertTrue(tracked("trackAdShown: Chartboost, banner, Default Banner"));
        controller.pause().stop().destroy();
        for (String step : new String[] {"onStart", "onResume", "onPause", "onStop", "onDestroy"}) {
            assertTrue(step, logged("GSAds", "ChartboostFullscreen " + step + "()"));
        }
    }

    @Test
    public void noAdFoundCachesAgainAtOnceOtherErrorsWait() {
        // The shown interstitial's re-cache fails with NO_AD_FOUND; the provider is expected to
        // log it, track a load failure and cache again at once.
        Chartboost.nextLoadError = CBImpressionError.NO_AD_FOUND;
        activity.requestAd();
        idle();
        assertTrue(tracked("trackAdLoadFailed: chartboost, interstitial, Default"));
        assertTrue(logged("GSAds", "Chartboost ad error [Default] : No ad found"));
        assertTrue(Chartboost.hasInterstitial("Default"));
        activity.onBackPressed();

        // A network failure on the video's re-cache is expected not to be retried, so no video
        // stays cached.
        Chartboost.nextLoadError = CBImpressionError.NETWORK_FAILURE;
        activity.requestRewardAd();
        idle();
        assertTrue(logged("GSAds", "Chartboost ad error [Default] : Network failure"));
        assertFalse(Chartboost.hasRewardedVideo("Default"));
        activity.onBackPressed();

        // Consent re-caches the missing video, then the interstitial is shown and left open, so
        // the rewarded request meets the already-visible error. That needs the video cached, since
        // a missing ad is reported before the showing check.
        activity.setConsentState(1);
        idle();
        activity.requestAd();
        idle();
        activity.requestRewardAd();
        idle();
        assertTrue(logged("GSAds", "Chartboost ad error [Default] : Ad already showing"));
    }
}
