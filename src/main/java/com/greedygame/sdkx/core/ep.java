/*
 * Interface whose two methods, d and e, each take a b_3 callback.
 */
package com.greedygame.sdkx.core;

public interface ep {

    void d(com.greedygame.core.uii.b_2.b_3 callback);

    void e(com.greedygame.core.uii.b_2.b_3 callback);
}
