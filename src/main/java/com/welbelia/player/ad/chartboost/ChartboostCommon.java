/*
 * Looks up the Chartboost app id and signature as string resources by name at run time and starts
 * the SDK with them on the latest created activity. Both steps read GSPlayerActivity.Instance, so
 * an activity must have been created first.
 */
package com.welbelia.player.ad.chartboost;

import android.content.res.Resources;

import com.chartboost.sdk.Chartboost;
import com.welbelia.common.GSPlayerActivity;

/**
 * The Chartboost setup that both providers share: the app id and signature from the app's
 * string resources, and the start of the SDK on the current activity.
 */
public class ChartboostCommon {
    private static final ChartboostCommon sInstance = new ChartboostCommon();

    public static ChartboostCommon instance() {
        return sInstance;
    }

    public boolean isAvailable() {
        // A resource defined as an empty string counts as missing too.
        return !appString("chartboost_app_id").isEmpty() && !appString("chartboost_app_signature").isEmpty();
    }

    /** Starts the SDK; a later call moves it to the activity created since, which does no harm. */
    public void init() {
        Chartboost.startWithAppId(GSPlayerActivity.Instance, appString("chartboost_app_id"),
                                  appString("chartboost_app_signature"));
    }

    private static String appString(String name) {
        GSPlayerActivity activity = GSPlayerActivity.Instance;
        Resources resources = activity.getResources();
        // getIdentifier gives 0 for a missing name, and that case becomes an empty string rather
        // than an exception from getString.
        int id = resources.getIdentifier(name, "string", activity.getPackageName());
        return id == 0 ? "" : resources.getString(id);
    }
}
