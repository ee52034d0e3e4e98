// Stand-in for GreedyGame's banner AdLoadCallback.
package com.greedygame.core.adview.general;

import com.greedygame.core.models.general.AdErrors;

public interface AdLoadCallback {
    void onAdLoaded();

    void onAdLoadFailed(AdErrors adError);

    void onUiiOpened();

    void onUiiClosed();

    void onReadyForRefresh();
}
