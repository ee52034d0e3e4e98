// Stand-in for GreedyGame's InitRequestCallbackBase.
package com.greedygame.sdkx.core;

public interface InitRequestCallbackBase {
    void onGGSDKDestroyed();
}
