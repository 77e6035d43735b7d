// Stand-in for the Chartboost ad SDK: a banner's show event.
package com.chartboost.sdk.Events;

public class ChartboostShowEvent {
    public final String location;

    public ChartboostShowEvent(String location) {
        this.location = location;
    }
}
