package com.manager.ad_class;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.greedygame.core.adview.general.AdLoadCallback;
import com.greedygame.core.adview.general.GGAdview;
import com.greedygame.core.models.general.AdErrors;

/**
 * Fills the settings screen's native container with the network and unit id of the Setting_Native_Event
 * that AdManager posts, as Bottom_Banner does for banners.
 */
public class Setting_Native {
    Context context;
    AdManager Manager;
    Activity Act;

    private AdView Adx_Admob_Native;

    public Setting_Native(Context context, Activity activity) {
        this.context = context;
        this.Act = activity;
        this.Manager = new AdManager();
    }

    public void SETTING_NATIVE_ADX_ADMOB(@NonNull Activity activity, @NonNull FrameLayout Frame, @NonNull String native_id) {
        try {
            if (Adx_Admob_Native != null) {
                Frame.removeView(Adx_Admob_Native);
                Adx_Admob_Native.destroy();
            }
            Adx_Admob_Native = new AdView(activity);
            Adx_Admob_Native.setAdUnitId(native_id);
            Adx_Admob_Native.setAdSize(AdSize.BANNER);
            Adx_Admob_Native.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Frame.removeAllViews();
                    Frame.addView(Adx_Admob_Native);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Frame.setVisibility(View.GONE);
                    super.onAdFailedToLoad(loadAdError);
                }
            });
            Adx_Admob_Native.loadAd(new AdRequest.Builder().build());
        } catch (Exception ignored) {

        }
    }

    public void SETTING_NATIVE_GG(@NonNull Activity Act, @NonNull FrameLayout Frame, @NonNull String Unit_ID) {
        GGAdview ggAdView = new GGAdview(Act);
        ggAdView.setUnitId(Unit_ID);
        ggAdView.setAdsMaxHeight(300);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ggAdView.getAdsMaxHeight());

        ggAdView.loadAd(new AdLoadCallback() {
            @Override
            public void onUiiOpened() {
            }

            @Override
            public void onUiiClosed() {
            }

            @Override
            public void onReadyForRefresh() {
            }

            @Override
            public void onAdLoadFailed(AdErrors adError) {
                // As for the bottom banner: an AdMob/ADX fallback id, or a hidden frame on "ABC".
                String id = Manager.NATIVE_ON_FAIL_GG(context, true);
                if (!id.equals("ABC")) {
                    SETTING_NATIVE_ADX_ADMOB(Act, Frame, id);
                } else {
                    Frame.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                Frame.removeAllViews();
                Frame.addView(ggAdView, layoutParams);
            }
        });
    }
}
