// Stand-in for GreedyGame's ad Partner model.
package com.greedygame.core.network.model.responses;

public class Partner {
    public String getFillType() {
        return "stub";
    }
}
