/*
 * MoPub ClickInterface implementation constructed with a cf click tracker argument.
 */
package com.greedygame.sdkx.core;

import com.mopub.nativeads.ClickInterface;

public final class q0_2 implements ClickInterface {
    public q0_2(cf clickTracker) {

    }
}
