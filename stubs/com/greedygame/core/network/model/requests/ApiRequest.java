// Stand-in for GreedyGame's ApiRequest.
package com.greedygame.core.network.model.requests;

public abstract class ApiRequest<T, R> {
}
