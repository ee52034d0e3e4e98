// Stand-in for GreedyGame's sdkx type ci.
package com.greedygame.sdkx.core;

public interface ci {
}
