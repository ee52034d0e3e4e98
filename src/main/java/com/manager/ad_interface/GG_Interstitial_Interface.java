/*
 * Callback contract for GreedyGame interstitial events: closed, failed and loaded.
 */
package com.manager.ad_interface;

public interface GG_Interstitial_Interface {

        void OnAdsClosed();
        void OnAdsFail();
        void onAdLoaded();
}
