/*
 * MoPub ClickInterface implementation constructed with a ci callback argument.
 */
package com.greedygame.sdkx.core;

import com.mopub.nativeads.ClickInterface;

public final class t0_2 implements ClickInterface {


    public t0_2(ci callBack) {

    }
}
