// Stand-in for GreedyGame's sdkx type cj.
package com.greedygame.sdkx.core;

public interface cj {
}
