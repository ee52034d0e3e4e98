// Stand-in for GreedyGame's GGInterstitialEventsListener.
package com.greedygame.core.interstitial.general;

import com.greedygame.core.models.general.AdErrors;

public interface GGInterstitialEventsListener {
    void onAdLoaded();

    void onAdLoadFailed(AdErrors adError);

    void onAdShowFailed();

    void onAdOpened();

    void onAdClosed();
}
