// Stand-in for GreedyGame's GGAutoRefreshInterstitialAd: loads at once, show() reports opened then closed.
package com.greedygame.core.interstitial.general;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GGAutoRefreshInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GGInterstitialEventsListener listener;
    private boolean adLoaded;

    /**
     * Context and unit id are ignored; the real SDK requests ads for that unit.
     */
    public GGAutoRefreshInterstitialAd(Context context, String unitId) {
    }

    public void setListener(GGInterstitialEventsListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            adLoaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void show() {
        adLoaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }

    public void destroy() {
        adLoaded = false;
    }
}
