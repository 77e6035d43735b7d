// Stand-in for the Chartboost ad SDK: why a banner's click failed.
package com.chartboost.sdk.Events;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

public class ChartboostClickError {
    public final CBImpressionError code;

    public ChartboostClickError(CBImpressionError code) {
        this.code = code;
    }
}
