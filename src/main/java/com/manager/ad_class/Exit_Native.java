package com.manager.ad_class;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.greedygame.core.adview.general.AdLoadCallback;
import com.greedygame.core.adview.general.GGAdview;
import com.greedygame.core.models.general.AdErrors;

/**
 * Fills the exit dialog's native container with the network and unit id of the Start_Native_Event
 * that AdManager posts: AdMob/ADX as Bottom_Banner loads its banner, GG at its own height with the
 * native fallback id.
 */
public class Exit_Native extends Bottom_Banner {

    public Exit_Native(Context context, Activity activity) {
        super(context, activity);
    }

    public void EXIT_NATIVE_ADX_ADMOB(@NonNull Activity activity, @NonNull FrameLayout Frame, @NonNull String native_id) {
        Bottom_Image_Banner_Ads_ADX_ADMOB(activity, Frame, native_id);
    }

    public void EXIT_NATIVE_GG(@NonNull Activity Act, @NonNull FrameLayout Frame, @NonNull String Unit_ID) {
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
                    EXIT_NATIVE_ADX_ADMOB(Act, Frame, id);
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
