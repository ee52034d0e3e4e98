// Stand-in for GreedyGame's crash type enum d_2.
package com.greedygame.core.reporting.crash;

public enum d_2 {
}
