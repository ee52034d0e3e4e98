// Stand-in for GreedyGame's ApiResponseListener.
package com.greedygame.sdkx.core;

import com.greedygame.core.network.model.requests.ApiRequest;
import com.greedygame.core.network.model.responses.Response;

public interface ApiResponseListener<T, R> {
    void onResponse(ApiRequest<T, R> request, Response<R> response);

    void onRequestFailed(ApiRequest<T, R> request, Response<String> response, Throwable t);
}
