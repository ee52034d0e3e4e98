package com.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.MyApplication;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.util.Date;

/**
 * Lifecycle Observer class to manage when the application becomes foreground and unforeground.
 * This class shows the appopen ad when application will get visible to the user and call the
 * appopen ad unit API to load new ad.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ABC";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private final MyApplication myApplication;
    private Activity currentActivity;

    SharedPreferences prefs;

    /**
     * Static, so every instance shares it across the whole process.
     */
    private static boolean isShowingAd = false;

    private long loadTime = 0;

    /**
     * Constructor
     * @param myApplication Application class.
     */
    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        // Activity callbacks track currentActivity; the process observer receives ON_START when
        // the app comes to the foreground.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** Loads an app open ad if none is loaded yet. */
    public void fetchAd() {
        prefs = myApplication.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        String id = AD_UNIT_ID;
        // The stored AdMob id replaces AD_UNIT_ID only when both IS_APP_OPEN and IS_ADMOB are
        // true.
        if (prefs.getBoolean(AllPreferenceKeys.IS_APP_OPEN,false) && prefs.getBoolean(AllPreferenceKeys.IS_ADMOB,false)){
            id = prefs.getString(AllPreferenceKeys.ADMOB_OPEN, myApplication.getResources().getString(R.string.ADMOB_OPEN));
        }
        // No load starts while a fresh ad is held; the held ad is cleared once it is dismissed or
        // fails to show.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Until this runs isAdAvailable stays false, so each fetchAd call made
                        // before then starts another load.
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("App Open Error:", String.valueOf(loadAdError.getResponseInfo()));
                    }
                };
        AdRequest request = getAdRequest();
        AppOpenAd.load(
                myApplication,
                id,
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                this.loadCallback);
    }

    /** Check if ad exists and can be shown: loaded less than four hours ago. */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Checks whether the ad was loaded less than the given number of hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // One hour is 3,600,000 ms; for numHours = 4, the limit is 14,400,000 ms since loadTime.
        return new Date().getTime() - loadTime < numHours * 3600000L;
    }

    /** Shows the ad if one isn't already showing. */
    public void showAdIfAvailable() {
        // All three must hold: no ad showing, an ad loaded, and app-open ads allowed by
        // KeyboardSettings.
        if (!isShowingAd && isAdAvailable() && KeyboardSettings.isAppOpenAllowed) {
            Log.d(LOG_TAG, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Cleared before fetchAd so that isAdAvailable is false and a fresh
                            // load begins.
                            appOpenAd = null;
                            isShowingAd = false;

                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            fetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // currentActivity is the last started or resumed activity, and it is null after any
            // activity is destroyed.
            appOpenAd.show(currentActivity);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            // fetchAd returns at once if an ad is already held, so this loads only when none is.
            fetchAd();
        }
    }

    /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d(LOG_TAG, "onStart");
    }

    /** ActivityLifecycleCallback methods. */
    @Override
    public void onActivityCreated(Activity activity, Bundle saveInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not only the current one.
        currentActivity = null;
    }
}
