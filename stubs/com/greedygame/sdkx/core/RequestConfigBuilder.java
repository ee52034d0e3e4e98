// Stand-in for GreedyGame's RequestConfigBuilder (the stand-in makes no network calls to tune).
package com.greedygame.sdkx.core;

public class RequestConfigBuilder {
    public RequestConfigBuilder timeoutMs(int timeoutMs) {
        return this;
    }

    public RequestConfigBuilder maxRetryCount(int maxRetryCount) {
        return this;
    }

    public RequestConfigBuilder maxParkCount(int maxParkCount) {
        return this;
    }
}
