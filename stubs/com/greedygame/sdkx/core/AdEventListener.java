// Stand-in for GreedyGame's AdEventListener.
package com.greedygame.sdkx.core;

public interface AdEventListener {
}
