/*
 * Interface extending bs with two b_3-callback methods, a and b, and a no-argument c.
 */
package com.greedygame.sdkx.core;

public interface bp extends bs {

    void a(com.greedygame.core.uii.b_2.b_3 _cb);

    void b(com.greedygame.core.uii.b_2.b_3 _cb);

    void c();
}
