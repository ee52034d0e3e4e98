// Stand-in for GreedyGame's sdkx type cf.
package com.greedygame.sdkx.core;

public interface cf {
}
