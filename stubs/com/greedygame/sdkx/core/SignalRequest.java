// Stand-in for GreedyGame's SignalRequest: sends nothing, no network.
package com.greedygame.sdkx.core;

import com.greedygame.core.signals.AdInvalidSignal;

public class SignalRequest {
    public SignalRequest(AdInvalidSignal signal) {
    }

    public void submit() {
    }
}
