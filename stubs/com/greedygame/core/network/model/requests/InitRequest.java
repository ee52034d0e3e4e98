// Stand-in for GreedyGame's InitRequest: submit() answers at once with one ad, no network.
package com.greedygame.core.network.model.requests;

import com.greedygame.core.models.core.BidModel;
import com.greedygame.core.network.model.responses.BidResponse;
import com.greedygame.core.network.model.responses.Response;
import com.greedygame.sdkx.core.RequestCallback;

public class InitRequest extends ApiRequest<BidModel, BidResponse> {
    private final RequestCallback<BidModel, BidResponse> callback;

    InitRequest(RequestCallback<BidModel, BidResponse> callback) {
        this.callback = callback;
    }

    public void submit() {
        callback.getListener().onResponse(this, new Response<>(200, new BidResponse()));
    }

    // submit() has answered by the time anything cancels, so nothing is left to stop
    public void cancel() {
    }

    public static class Builder {
        private RequestCallback<BidModel, BidResponse> callback;

        public Builder callback(RequestCallback<BidModel, BidResponse> callback) {
            this.callback = callback;
            return this;
        }

        public InitRequest build() {
            return new InitRequest(callback);
        }
    }
}
