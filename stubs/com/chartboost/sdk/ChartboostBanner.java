// Stand-in for the Chartboost ad SDK: a banner view, a plain placeholder of the banner's size that
// becomes visible once an ad is cached and shown. Callbacks arrive later on the main looper.
package com.chartboost.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostClickEvent;
import com.chartboost.sdk.Events.ChartboostShowError;
import com.chartboost.sdk.Events.ChartboostShowEvent;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.function.Consumer;

public class ChartboostBanner extends FrameLayout {
    private final String location;
    private ChartboostBannerListener listener;
    private boolean cached;

    public ChartboostBanner(Context context, String location, BannerSize size, ChartboostBannerListener listener) {
        super(context);
        this.location = location;
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        // Shows a fixed blue view labelled Ad in place of the ad creative that the real SDK
        // downloads and renders.
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(30, 80, 160));
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
        setVisibility(INVISIBLE);
        setOnClickListener(v -> callLater(l -> l.onAdClicked(new ChartboostClickEvent(location), null)));
    }

    public void cache() {
        callLater(l -> {
            // Unlike the real SDK, this stub requests no ad from the network; the cache succeeds
            // only when Chartboost.takeLoadError() returns null.
            CBImpressionError error = Chartboost.takeLoadError();
            cached = error == null;
            l.onAdCached(new ChartboostCacheEvent(location), cached ? null : new ChartboostCacheError(error));
        });
    }

    public void show() {
        if (cached) {
            setVisibility(VISIBLE);
        }
        boolean shown = cached;
        callLater(l -> l.onAdShown(new ChartboostShowEvent(location),
                shown ? null : new ChartboostShowError(CBImpressionError.NO_AD_FOUND)));
    }

    public void detachBanner() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        listener = null;
    }

    /** Delivers a callback later on the main looper, unless the banner was detached by then. */
    private void callLater(Consumer<ChartboostBannerListener> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                callback.accept(listener);
            }
        });
    }
}
