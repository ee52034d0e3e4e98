// Stand-in for GreedyGame's BidResponse: holds one ad.
package com.greedygame.core.network.model.responses;

import java.util.Collections;
import java.util.List;

public class BidResponse {
    private final List<Ad> ads = Collections.singletonList(new Ad());

    public List<Ad> getAds() {
        return ads;
    }
}
