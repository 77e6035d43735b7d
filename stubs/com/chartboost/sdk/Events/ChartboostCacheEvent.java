// Stand-in for the Chartboost ad SDK: a banner's cache event.
package com.chartboost.sdk.Events;

public class ChartboostCacheEvent {
    public final String location;

    public ChartboostCacheEvent(String location) {
        this.location = location;
    }
}
