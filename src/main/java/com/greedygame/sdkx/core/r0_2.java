/*
 * MoPub SdkInitializationListener implementation constructed with a ch callback argument.
 */
package com.greedygame.sdkx.core;

import com.mopub.common.SdkInitializationListener;

public final class r0_2 implements SdkInitializationListener {
    public r0_2(ch sdkInitCallback) {

    }
}
