// Stand-in for GreedyGame's AdContainer.
package com.greedygame.sdkx.core;

import com.greedygame.core.network.model.responses.Ad;

public class AdContainer {
    private final Ad ad;

    public AdContainer(Ad ad) {
        this.ad = ad;
    }

    public Ad getAd() {
        return ad;
    }
}
