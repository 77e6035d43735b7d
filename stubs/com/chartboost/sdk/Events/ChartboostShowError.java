// Stand-in for the Chartboost ad SDK: why a banner's show failed.
package com.chartboost.sdk.Events;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

public class ChartboostShowError {
    public final CBImpressionError code;

    public ChartboostShowError(CBImpressionError code) {
        this.code = code;
    }
}
