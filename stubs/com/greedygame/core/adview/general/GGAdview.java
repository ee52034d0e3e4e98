// Stand-in for GreedyGame's banner GGAdview: a blank view that answers loaded, no network.
package com.greedygame.core.adview.general;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class GGAdview extends FrameLayout {
    private int adsMaxHeight;
    private String unitId;

    public GGAdview(Context context) {
        super(context);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setAdsMaxHeight(int adsMaxHeight) {
        this.adsMaxHeight = adsMaxHeight;
    }

    public int getAdsMaxHeight() {
        return adsMaxHeight;
    }

    /**
     * Never reports onAdLoadFailed, unlike the real SDK when no ad is served.
     */
    public void loadAd(AdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onAdLoaded);
    }
}
