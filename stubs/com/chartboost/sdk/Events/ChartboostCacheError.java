// Stand-in for the Chartboost ad SDK: why a banner's cache failed.
package com.chartboost.sdk.Events;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

public class ChartboostCacheError {
    public final CBImpressionError code;

    public ChartboostCacheError(CBImpressionError code) {
        this.code = code;
    }
}
