// Stand-in for the Chartboost ad SDK: a banner's click event.
package com.chartboost.sdk.Events;

public class ChartboostClickEvent {
    public final String location;

    public ChartboostClickEvent(String location) {
        this.location = location;
    }
}
