/*
 * Records each newly created activity in the static Instance; it stays null until the first
 * onCreate, so readers such as ChartboostCommon must run after that.
 */
package com.welbelia.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * The player's activity. Instance is the one created last; the ad providers reach the app
 * through it.
 */
public class GSPlayerActivity extends Activity {
    public static GSPlayerActivity Instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
    }
}
