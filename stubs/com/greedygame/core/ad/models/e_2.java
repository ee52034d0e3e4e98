// Stand-in for GreedyGame's unit config type e_2.
package com.greedygame.core.ad.models;

public class e_2 {
}
