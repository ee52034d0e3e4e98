// Stand-in for GreedyGame's sdkx type bs.
package com.greedygame.sdkx.core;

public interface bs {
}
