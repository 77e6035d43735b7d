// Stand-in for the Chartboost ad SDK: the banner sizes, in dp.
package com.chartboost.sdk.Banner;

public enum BannerSize {
    STANDARD(320, 50), MEDIUM(300, 250);

    public final int width;
    public final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
