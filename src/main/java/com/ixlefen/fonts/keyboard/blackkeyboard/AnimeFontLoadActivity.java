/*
 * Shows a grid of font style names through FontStyleAdapter, with a bottom banner and a settings
 * popup. onCreate sets up the banner, reads the "fontflg" extra and fills the name list before it
 * builds the adapter. The popup offers privacy, share, rate and more-apps actions, each dismissing
 * the popup after starting its action. When leaving, the activity always reports RESULT_OK, and
 * when the flag is set it also opens AnimeStartHomeActivity in a new task.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.manager.AnimeStartHomeActivity;
import com.manager.ad_class.AdManager;
import com.manager.ad_class.Bottom_Banner;

import java.util.ArrayList;

import app.suggest.FontStyleAdapter;

public class AnimeFontLoadActivity extends Activity {
    Bottom_Banner bottom_banner;
    ImageButton backbt;
    ImageButton settingbt;
    /**
     * Stays null until loadFonts runs, so it must be filled before the adapter is created in
     * onCreate.
     */
    ArrayList<String> fontstyle = null;
    GridView fontstylegridview;
    FrameLayout bannerContainer;
    /**
     * Read once from the launching intent; it controls only where onBackPressed sends the user.
     */
    boolean fontflag = false;
    PopupWindow popupWindow;
    AdManager adManager;

    /**
     * Builds a fresh list of 33 display names in a fixed order, with "Default" first; the grid
     * shows them in this order.
     */
    private void loadFonts() {
        this.fontstyle = new ArrayList();
        this.fontstyle.add("Default");
        this.fontstyle.add("Serif-Regular");
        this.fontstyle.add("Serif-Bold");
        this.fontstyle.add("Serif-Italic");
        this.fontstyle.add("Serif-Bolditalic");
        this.fontstyle.add("Pica Fell Font");
        this.fontstyle.add("fresco Font");
        this.fontstyle.add("Baar Antropos Font");
        this.fontstyle.add("Mordred Font");
        this.fontstyle.add("Black Tea Font");
        this.fontstyle.add("A Year Rain Font");
        this.fontstyle.add("Type Writter Font");
        this.fontstyle.add("Abric Flue Font");
        this.fontstyle.add("Cursor Font");
        this.fontstyle.add("DEC-Terminal Font");
        this.fontstyle.add("Caligula Font");
        this.fontstyle.add("Link Low Font");
        this.fontstyle.add("Over Free Font");
        this.fontstyle.add("Script Font");
        this.fontstyle.add("Nudely Font");
        this.fontstyle.add("Pillow Font");
        this.fontstyle.add("Renault New Font");
        this.fontstyle.add("Saginaw Font");
        this.fontstyle.add("Monitor Font");
        this.fontstyle.add("Gotohellvetica Font");
        this.fontstyle.add("Appendix Font");
        this.fontstyle.add("Sonica Sent Font");
        this.fontstyle.add("Slot Cut Font");
        this.fontstyle.add("CSI Cream Font");
        this.fontstyle.add("Stepsalt Font");
        this.fontstyle.add("light sallow Font");
        this.fontstyle.add("Asa Regular Font");
        this.fontstyle.add("Solid Font");
    }

    /**
     * Expects at least three entries: [0] the UI type, [1] the banner id and [2] the network code.
     * A null or short array is caught and only logged to Crashlytics.
     */
    public void loadBannerAds(String[] BannerId) {
        try {
            String BannerUserInterface = BannerId[0];
            String BannerID = BannerId[1];
            String BannerAdNetwork = BannerId[2];
            if (BannerUserInterface.equals("Banner")) {
                if (BannerAdNetwork.equals("GG")) {
                    this.bottom_banner.Bottom_Image_Banner_Ads_GG(this, this.bannerContainer, BannerID);
                    return;
                } else if (BannerAdNetwork.equals("ADM")) {
                    // When Randomnumber(1) is not zero, the fallback id from BANNER_ON_FAIL_GG
                    // replaces BannerID.
                    if (this.adManager.Randomnumber(1) != 0) {
                        this.bottom_banner.Bottom_Image_Banner_Ads_ADX_ADMOB(this, this.bannerContainer, this.adManager.BANNER_ON_FAIL_GG(getApplicationContext(), true));
                        return;
                    }
                    this.bottom_banner.Bottom_Image_Banner_Ads_ADX_ADMOB(this, this.bannerContainer, BannerID);
                    return;
                } else if (BannerAdNetwork.equals("ADX")) {
                    this.bottom_banner.Bottom_Image_Banner_Ads_ADX_ADMOB(this, this.bannerContainer, BannerID);
                    return;
                } else {
                    // An unknown network code loads no banner and only logs.
                    FirebaseCrashlytics.getInstance().log("No Ads");
                    return;
                }
            }
            return;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("Banner Null pointer");
        }
    }

    @SuppressLint({"NewApi"})
    public void showPopupMenu(final Context mContext, ImageButton settingimg) {
        this.popupWindow = new PopupWindow(this);
        // The background drawable is what lets outside touches and the back key close the popup.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        View layout = getLayoutInflater().inflate(R.layout.pop_window, null);
        this.popupWindow.setContentView(layout);
        LinearLayout linearLayoutShare = (LinearLayout) layout.findViewById(R.id.llSetting);
        LinearLayout linearLayoutRate = (LinearLayout) layout.findViewById(R.id.llRate);
        LinearLayout linearLayoutMore = (LinearLayout) layout.findViewById(R.id.llMore);
        ((LinearLayout) layout.findViewById(R.id.llprivacy)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AnimeFontLoadActivity.this.startActivity(new Intent(AnimeFontLoadActivity.this.getApplicationContext(), AnimeKittyPrivacyPolicyActivity.class));
                AnimeFontLoadActivity.this.popupWindow.dismiss();
            }
        });
        linearLayoutShare.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent sharingIntent = new Intent("android.intent.action.SEND");
                sharingIntent.setType("text/plain");
                // The share text is the share_message string followed directly by the package
                // name.
                sharingIntent.putExtra("android.intent.extra.TEXT", AnimeFontLoadActivity.this.getResources().getString(R.string.share_message) + AnimeFontLoadActivity.this.getPackageName());
                AnimeFontLoadActivity.this.startActivity(Intent.createChooser(sharingIntent, "share via"));
                AnimeFontLoadActivity.this.popupWindow.dismiss();
            }
        });
        linearLayoutRate.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AppLinks.rateApp(AnimeFontLoadActivity.this.getApplicationContext());
                AnimeFontLoadActivity.this.popupWindow.dismiss();
            }
        });
        linearLayoutMore.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AppLinks.moreApps(AnimeFontLoadActivity.this.getApplicationContext());
                AnimeFontLoadActivity.this.popupWindow.dismiss();
            }
        });
        this.popupWindow.setFocusable(true);
        this.popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setOutsideTouchable(true);
        // Anchored below the settings button and shifted 20 pixels down.
        this.popupWindow.showAsDropDown(settingimg, 0, 20);
    }

    public void onBackPressed() {
        // When the flag is set, the home activity is started before this one finishes, so the user
        // lands there instead of on the previous screen.
        if (this.fontflag) {
            Intent intent = new Intent(getApplicationContext(), AnimeStartHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_font_green);
        FirebaseAnalytics.getInstance(this);
        this.adManager = new AdManager();
        this.bottom_banner = new Bottom_Banner(getApplicationContext(), this);
        this.bottom_banner.Bottom_Image_Banner_ID_Finder();
        this.bannerContainer = (FrameLayout) findViewById(R.id.Bottom_Banner);
        // The banner container must be looked up on the line above before the ads are requested,
        // because loadBannerAds places the banner into it.
        loadBannerAds(this.adManager.GET_BANNER_ID(getApplicationContext()));
        // Callers must start this activity with extras; if the intent carries none, getExtras
        // returns null and onCreate throws. A missing "fontflg" key reads as false.
        this.fontflag = getIntent().getExtras().getBoolean("fontflg");
        this.fontstylegridview = (GridView) findViewById(R.id.fontlist);
        // Must run before the adapter is built below, which takes the filled list.
        loadFonts();
        this.backbt = (ImageButton) findViewById(R.id.BackButton);
        this.settingbt = (ImageButton) findViewById(R.id.btnkeyboardSetting);
        this.backbt.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AnimeFontLoadActivity.this.onBackPressed();
            }
        });
        this.settingbt.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AnimeFontLoadActivity.this.showPopupMenu(AnimeFontLoadActivity.this.getApplicationContext(), AnimeFontLoadActivity.this.settingbt);
            }
        });
        this.fontstylegridview.setAdapter(new FontStyleAdapter(getApplicationContext(), this.fontstyle));
    }

    protected void onDestroy() {
        // Only a hint to the runtime; the collection may not run.
        System.gc();
        super.onDestroy();
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onStop() {
        super.onStop();
    }
}
