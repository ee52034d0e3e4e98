/*
 * MoPub ClickInterface implementation constructed from a MoPub StaticNativeAd.
 */
package com.greedygame.sdkx.core;

import com.mopub.nativeads.ClickInterface;
import com.mopub.nativeads.StaticNativeAd;

public final class u0_2 implements ClickInterface  {
    public u0_2(StaticNativeAd ad) {

    }
}
