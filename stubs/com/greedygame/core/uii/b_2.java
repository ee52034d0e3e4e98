// Stand-in for GreedyGame's uii type b_2 and its callback b_3.
package com.greedygame.core.uii;

public final class b_2 {
    public interface b_3 {
    }
}
