// Stand-in for GreedyGame's crash entry type du.
package com.greedygame.sdkx.core;

public class du {
}
