// Stand-in for GreedyGame's AdUnitConfig.
package com.greedygame.core.ad.models;

public class AdUnitConfig {
    private final String unitId;

    public AdUnitConfig(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
