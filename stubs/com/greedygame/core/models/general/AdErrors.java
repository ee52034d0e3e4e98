// Stand-in for GreedyGame's AdErrors (the stand-in's loads never fail).
package com.greedygame.core.models.general;

public enum AdErrors {
}
