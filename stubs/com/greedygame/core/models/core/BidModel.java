// Stand-in for GreedyGame's BidModel.
package com.greedygame.core.models.core;

public class BidModel {
}
