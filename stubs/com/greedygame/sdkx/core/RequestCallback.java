// Stand-in for GreedyGame's RequestCallback.
package com.greedygame.sdkx.core;

public class RequestCallback<T, R> {
    private final ApiResponseListener<T, R> listener;

    public RequestCallback(RequestConfigBuilder config, ApiResponseListener<T, R> listener) {
        this.listener = listener;
    }

    public ApiResponseListener<T, R> getListener() {
        return listener;
    }
}
