// Stand-in for GreedyGame's GreedyGameAds: the stand-in SDK is never destroyed, so listeners are not kept.
package com.greedygame.core;

import com.greedygame.sdkx.core.InitRequestCallbackBase;

public class GreedyGameAds {
    public static void addInternalDestroyListener(InitRequestCallbackBase listener) {
    }
}
