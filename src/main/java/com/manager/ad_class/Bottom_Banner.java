/*
 * Puts a bottom banner into a caller's FrameLayout, using either a Google AdView of standard
 * BANNER size or a GreedyGame GGAdview. Bottom_Image_Banner_ID_Finder reads the AdManager settings
 * into the GG flag and the banner id, which callers read through the getters before calling one of
 * the two load methods. In both paths the frame is filled only once an ad loads and hidden when a
 * load fails. A failed GG load falls back to a Google banner with an id from AdManager, unless
 * that id is "ABC".
 */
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

public class Bottom_Banner {
    /**
     * True when BOTTOM_BANNER_ID is a GG unit id; only the ID finder or the setter changes it.
     */
    public boolean GG_IN_BOTTOM_BANNER = false;
    Context context;
    AdManager Manager;
    Activity Act;
    @NonNull
    public String BOTTOM_BANNER_ID = "ABC";

    /**
     * Kept so the next call can remove and destroy the previous banner before creating another.
     */
    private AdView Adx_Admob_Banner;

    public Bottom_Banner(Context context,Activity activity) {
      this.context=context;
      this.Act=activity;
        this.Manager=new AdManager();
    }

    public void Bottom_Image_Banner_Ads_ADX_ADMOB(@NonNull Activity activity, @NonNull  FrameLayout Frame, @NonNull String bottom_banner_id) {
         try {
                // Removing and destroying the earlier banner means each instance keeps at most one
                // Google AdView in the frame.
                if (Adx_Admob_Banner!=null){
                    Frame.removeView(Adx_Admob_Banner);
                    Adx_Admob_Banner.destroy();
                }
                Adx_Admob_Banner = new AdView(activity);
                Adx_Admob_Banner.setAdUnitId(bottom_banner_id);
                Adx_Admob_Banner.setAdSize(AdSize.BANNER);
                Adx_Admob_Banner.loadAd(new AdRequest.Builder().build());
                Adx_Admob_Banner.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Clearing first drops any earlier banner, GG or Google, so the frame
                        // holds exactly this one view.
                        Frame.removeAllViews();
                        Frame.addView(Adx_Admob_Banner);
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // A failure hides the whole frame instead of leaving it empty; none of
                            // the code here makes it visible again.
                            Frame.setVisibility(View.GONE);
                        super.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                });

        } catch (Exception ignored) {

        }
    }

    public void Bottom_Image_Banner_Ads_GG(@NonNull Activity Act, @NonNull FrameLayout Frame, @NonNull String Unit_ID) {

        GGAdview ggAdView = new GGAdview(Act);
        ggAdView.setUnitId(Unit_ID);
        // The max height of 150 is reused as the layout height, so the GG view fills the frame's
        // width and is 150 tall.
        ggAdView.setAdsMaxHeight(150);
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
                // The true argument asks AdManager for the fallback id. "ABC" means there is none
                // and the frame is hidden; any other id loads a Google banner into the same frame.
                String id = Manager.BANNER_ON_FAIL_GG(getContext(), true);
                if (!id.equals("ABC")) {
                    Bottom_Image_Banner_Ads_ADX_ADMOB(Act, Frame, id);
                } else {
                    Frame.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                Frame.removeAllViews();
                // Added with the width and height from layoutParams rather than the view's own
                // size.
                Frame.addView(ggAdView, layoutParams);
            }

        });
    }

      public boolean isGG_IN_BOTTOM_BANNER() {
        return GG_IN_BOTTOM_BANNER;
    }

    public void setGG_IN_BOTTOM_BANNER(boolean GG_IN_BOTTOM_BANNER) {
        this.GG_IN_BOTTOM_BANNER = GG_IN_BOTTOM_BANNER;
    }

    public void setBOTTOM_BANNER_ID(@NonNull String BOTTOM_BANNER_ID) {
        this.BOTTOM_BANNER_ID = BOTTOM_BANNER_ID;
    }

    /**
     * Every branch sets both fields, so a stale GG flag or id never survives a call; "ABC" covers
     * the ADS_ALLOWED-false and no-network cases.
     */
    public void Bottom_Image_Banner_ID_Finder() {
        if (Manager.ADS_ALLOWED(getContext())) {
            // GG is checked before AdMob, so when both are enabled the GG banner id is chosen.
            if (Manager.IS_GG(getContext())) {
                setGG_IN_BOTTOM_BANNER(true);
                setBOTTOM_BANNER_ID(Manager.GG_BANNER(getContext()));
            } else if (Manager.IS_ADMOB(getContext())) {
                setGG_IN_BOTTOM_BANNER(false);
                setBOTTOM_BANNER_ID(Manager.ADMOB_BANNER(getContext()));
            } else {
                setGG_IN_BOTTOM_BANNER(false);
                setBOTTOM_BANNER_ID("ABC");
            }
        }
        else {
            setGG_IN_BOTTOM_BANNER(false);
            setBOTTOM_BANNER_ID("ABC");
        }
    }

  /**
   * Returns the constructor's context, which every AdManager call in this class uses.
   */
  public Context getContext() {
        return context;
    }
  @NonNull
  public String getBOTTOM_BANNER_ID() {
        return BOTTOM_BANNER_ID;
    }

}
