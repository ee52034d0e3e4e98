// Stand-in for GreedyGame's Ad model: always valid.
package com.greedygame.core.network.model.responses;

public class Ad {
    private final Partner partner = new Partner();

    public boolean isValid() {
        return true;
    }

    /**
     * Fixed ids here, unlike the real served ad's.
     */
    public String getSessionId() {
        return "stub";
    }

    public String getCampaignId() {
        return "stub";
    }

    public Partner getPartner() {
        return partner;
    }
}
