// Stand-in for GreedyGame's sdkx type ch.
package com.greedygame.sdkx.core;

public interface ch {
}
