// Stand-in for GreedyGame's AdProviderCallback.
package com.greedygame.core.ad.interfaces;

import com.greedygame.core.ad.models.AdUnitConfig;
import com.greedygame.sdkx.core.AdContainer;

public interface AdProviderCallback {
    void onAdLoaded(AdUnitConfig unitConfig, AdContainer adContainer);

    void onInitFailed(AdUnitConfig unitConfig, String error);

    void onLoadFinished(AdUnitConfig unitConfig);
}
