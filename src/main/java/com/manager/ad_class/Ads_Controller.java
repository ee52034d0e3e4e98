/*
 * Loads interstitial ads from either Google Mobile Ads or a GreedyGame auto-refresh interstitial.
 * get_interstitial_id reads the AdManager settings to choose the network and unit id. The ad
 * objects and the load and network flags are static, so every controller instance sees and
 * overwrites the same state. Greedy_Show shows a loaded GG ad after a short delay, and otherwise
 * reloads through Reload. When a GG load fails, Reload(context, true) takes the Google path with a
 * fallback id from AdManager.
 */
package com.manager.ad_class;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.greedygame.core.interstitial.general.GGAutoRefreshInterstitialAd;
import com.greedygame.core.interstitial.general.GGInterstitialEventsListener;
import com.greedygame.core.models.general.AdErrors;
import com.manager.LogException;
import com.manager.ad_interface.ADX_Interstitial_Interface;

public class Ads_Controller {

    /**
     * Set true only by the load callback's onAdLoaded, and cleared by a load failure or by
     * Is_ADX_Open(); Is_ADX_Loaded() reports it.
     */
    public static boolean Is_ADX_Load = false;
    public static boolean Is_ADX_Open = false;
    public static boolean Is_ADX_Close = false;
    @SuppressLint("StaticFieldLeak")
    public static GGAutoRefreshInterstitialAd mAd;
    public static boolean Is_GG_Load = false;
    public static boolean Is_GG_Open = false;
    public static boolean Is_GG_Close = false;
    /**
     * Adxads and Greedy decide which branch Reload takes; get_interstitial_id sets them, and a GG
     * load failure also forces Adxads true.
     */
    public static boolean Adxads = false;
    public static boolean Greedy = false;
    Context context;
    public InterstitialAdLoadCallback adxInterstitialEventListener;
    AdRequest adRequest;
    /**
     * Static, so the latest loaded Google ad can be read from any instance; it is nulled when a
     * load fails.
     */
    public static InterstitialAd ADX_Interstitial;

    public ADX_Interstitial_Interface ADX_Interstitial_Listener;

    AdManager Manager;
    Activity Act;

      public Ads_Controller(Context context, Activity activity) {
        this.context = context;
        this.Act = activity;
        this.Manager = new AdManager();
    }

    public void Set_ADX_Interstitial_Listener(ADX_Interstitial_Interface adx_interstitial_listener) {
        this.ADX_Interstitial_Listener = adx_interstitial_listener;
    }


    /*----------------------------------| START ADX INTERSTITIAL ADS |-------------------------------------*/

    public void Load_ADX_Ads(@NonNull Context context, String AD_ID) {
        // An exception while building the request or starting the load is swallowed, and the load
        // flags keep their earlier values.
        try {
             adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, AD_ID, adRequest,
                    ADX_Load_Callback());
        } catch (Exception ignored) {
        }
    }

    /**
     * Each call makes a new callback and stores it in adxInterstitialEventListener, replacing the
     * previous one; results are passed on only if ADX_Interstitial_Listener was set beforehand.
     */
    public InterstitialAdLoadCallback ADX_Load_Callback() {
        adxInterstitialEventListener = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                ADX_Interstitial = interstitialAd;
                Is_ADX_Load = true;
                if (ADX_Interstitial_Listener != null) {
                    ADX_Interstitial_Listener.onAdLoaded(ADX_Interstitial);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                ADX_Interstitial = null;
                Is_ADX_Load = false;
                if (ADX_Interstitial_Listener != null) {
                    ADX_Interstitial_Listener.onAdFailedToLoad(loadAdError);
                }
            }
        };
        return adxInterstitialEventListener;
    }

    public boolean Is_ADX_Loaded() {
        return Is_ADX_Load;
    }

    /**
     * Only clears the loaded flag, so Is_ADX_Loaded() returns false after a show until the next
     * successful load.
     */
    public void Is_ADX_Open() {
        Is_ADX_Load = false;

    }

    /*----------------------------------| START GG INTERSTITIAL ADS |-------------------------------------*/

    public void GG_Destroy() {
        // A GG ad that exists but has not finished loading is left alone here, not destroyed.
        if (mAd != null) {
            if (mAd.isAdLoaded()) {
                mAd.destroy();
            }
        }
    }

    public boolean Is_GG_Loaded() {
        return Is_GG_Load;
    }

    public void Greedy_Interstitial(Context context, String unit_ID) {
        // Destroying the previous static ad first keeps only one auto-refresh GG interstitial
        // alive across all controllers.
        if (mAd != null)
            mAd.destroy();
        mAd = new GGAutoRefreshInterstitialAd(context, unit_ID);
        GGInterstitialEventsListener listener = new GGInterstitialEventsListener() {
            @Override
            public void onAdLoaded() {
                Is_GG_Load = true;
            }

            @Override
            public void onAdLoadFailed(@NonNull AdErrors adError) {
                Is_GG_Load = false;
                // Greedy is not cleared, so the failed flag passed next is what keeps Reload off
                // the GG branch and sends it to the Google load.
                Adxads=true;
                Reload(context.getApplicationContext(),true);
            }

            @Override
            public void onAdShowFailed() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // load the next ad once this one is closed
                mAd.loadAd();
            }
        };
        mAd.setListener(listener);
        mAd.loadAd();
    }

    public void Greedy_Show() {
        // The delayed task runs 100 ms later on the Looper of the thread that called this, and any
        // exception inside it is swallowed.
        new Handler().postDelayed(() -> {
            try {
                if (mAd.isAdLoaded()) {
                    mAd.show();
                } else {
                    // Not loaded yet, so Reload re-reads the settings and starts a new load
                    // instead of showing anything.
                    Reload(context);
                }
            } catch (Exception ignore) {
            }
        }, 100);
    }

    public void Reload(Context context) {
        // get_interstitial_id also resets Greedy and Adxads, so this branch follows the current
        // settings; "ABC" leaves the earlier flags in force.
        String id = get_interstitial_id(context);
        if (Greedy) {
            Greedy_Interstitial(context, id);
        } else if (Adxads) {
            Load_ADX_Ads(context, id);
        } else {
            FirebaseCrashlytics.getInstance().log("No Ads");
        }

    }

    public void Reload(Context context,boolean failed) {
        // The id comes from AdManager's GG-failure fallback, not from get_interstitial_id. For
        // example, after a GG failure Greedy=true, Adxads=true and failed=true, so the first
        // branch is skipped and Load_ADX_Ads runs with this id.
        String id = Manager.INTERSTITIAL_ON_FAIL_GG(context, Manager.Show_AD(context));
        if(Greedy && !failed){
            Greedy_Interstitial(context, id);
        }else if (Adxads) {
            Load_ADX_Ads(context, id);
        } else {
            FirebaseCrashlytics.getInstance().log("No Ads");
        }

    }

      public String get_interstitial_id(Context context) {
        // "ABC" comes back unchanged when ADS_ALLOWED is false or neither IS_GG nor IS_ADMOB holds, and
        // both flags then keep their earlier values.
        String id = "ABC";
        if (Manager.ADS_ALLOWED(context)) {
            // IS_GG is checked first, so when both IS_GG and IS_ADMOB hold, GG wins and Adxads is
            // cleared.
            if (Manager.IS_GG(context)) {
                Greedy = true;
                Adxads = false;
                LogException.setIsAdm(false);
                id = Manager.GG_INTERSTITIAL(context);
            } else if (Manager.IS_ADMOB(context)) {
                Greedy = false;
                Adxads = true;
                LogException.setIsAdm(true);
                id = Manager.ADMOB_INTERSTITIAL(context);
            }
        }
        return id;

    }

}
