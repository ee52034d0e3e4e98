/*
 * MoPub ClickInterface implementation constructed from a cj and a MoPub VideoNativeAd.
 */
package com.greedygame.sdkx.core;

import com.mopub.nativeads.ClickInterface;
import com.mopub.nativeads.VideoNativeAd;

public final class x0_2 implements ClickInterface {
    public x0_2(cj clickContext, VideoNativeAd ad) {

    }
}
