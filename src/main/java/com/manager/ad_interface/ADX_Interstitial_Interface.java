/*
 * Callback contract that Ads_Controller's load callback calls with a loaded Google interstitial or
 * its load error.
 */
package com.manager.ad_interface;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public interface ADX_Interstitial_Interface {
        void onAdLoaded(@NonNull InterstitialAd interstitialAd) ;
        void onAdFailedToLoad(LoadAdError loadAdError) ;
}
