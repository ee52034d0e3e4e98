/*
 * Hosts a theme browser: a ViewPager of theme list fragments switched by two image buttons, a
 * bottom banner ad, and a settings popup with privacy, share, rate and more-apps rows. onCreate
 * wires all of it in order: banner, header font, back and settings buttons, the downloaded-themes
 * folder, the global image loader, then the pager. Page changes swap the buttons' pressed
 * backgrounds, and picking the online page also checks connectivity. Back presses after a keyboard
 * launch return to the home activity.
 */
package torneza.online;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeKittyPrivacyPolicyActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AppLinks;
import com.ixlefen.fonts.keyboard.blackkeyboard.ConnectivityChecker;
import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.manager.AnimeStartHomeActivity;
import com.manager.ad_class.AdManager;
import com.manager.ad_class.Bottom_Banner;

import app.lazylist.ThemeListFragment;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AnimeListThemeActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Set in onCreate from the fromKbd intent extra, false when absent, and read by onBackPressed.
     */
    public static boolean fromKeyboard = false;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static AnimeListThemeActivity instance;
    ImageButton offlineButton;
    ImageButton onlineButton;
    ViewPager viewPager;
    ThemePagerAdapter pagerAdapter;
    FrameLayout bannerContainer;
    AdManager adManager;
    Bottom_Banner bottomBanner;
    /**
     * Assigned by the pager adapter's getItem; onPageSelected(0) calls onStart on offlineFragment,
     * so it must have been created by then.
     */
    Fragment offlineFragment;
    Fragment onlineFragment;
    DisplayImageOptions displayOptions;
    PopupWindow popupWindow;

    private void initImageLoader() {
        // Caches in memory and on disk, scales to the exact target size and decodes to RGB_565,
        // which uses two bytes per pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(displayOptions).diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();

        // Initialises the shared ImageLoader singleton; this must happen before anything asks it
        // to load an image.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    /**
     * Expects IDArray as type, ad id, provider; a short array or a null entry throws and is only
     * logged, so no banner is shown.
     */
    public void loadBanner(String[] IDArray) {
        try {
            String BannerType = IDArray[0];
            String BannerID = IDArray[1];
            String Provider = IDArray[2];

            // Only the Banner type is handled; any other type does nothing.
            if (BannerType.equals("Banner")) {
                if (Provider.equals("GG")) {
                    bottomBanner.Bottom_Image_Banner_Ads_GG(this, bannerContainer, BannerID);
                } else if (Provider.equals("ADM")) {
                    // When Randomnumber(1) is nonzero the configured BannerID is replaced by the
                    // ID from BANNER_ON_FAIL_GG; either way the request goes through the ADX/AdMob
                    // loader.
                    if (adManager.Randomnumber(1) != 0) {
                        BannerID = adManager.BANNER_ON_FAIL_GG(getApplicationContext(), true);
                        bottomBanner.Bottom_Image_Banner_Ads_ADX_ADMOB(this, bannerContainer, BannerID);
                    } else {
                        bottomBanner.Bottom_Image_Banner_Ads_ADX_ADMOB(this, bannerContainer, BannerID);
                    }
                } else if (Provider.equals("ADX")) {
                    bottomBanner.Bottom_Image_Banner_Ads_ADX_ADMOB(this, bannerContainer, BannerID);
                } else {
                    FirebaseCrashlytics.getInstance().log("No Ads");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("Banner Null pointer");
        }
    }

    public void setupExtras() {

    }

    @Override
    public void onBackPressed() {
        if (fromKeyboard) {
            // CLEAR_TOP removes activities above an existing home instance in the task;
            // super.onBackPressed still finishes this activity afterwards.
            Intent intent = new Intent(getApplicationContext(), AnimeStartHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    public void onClick(View v) {
        // The two tab buttons map to pages 0 and 1; other views are ignored.
        switch (v.getId()) {
            case R.id.btnOffline:
                viewPager.setCurrentItem(0);
                return;
            case R.id.btnOnline:
                viewPager.setCurrentItem(1);
                return;
            default:
                return;

        }
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.list_keypad_theme_activity_green);
        instance = this;
        FirebaseAnalytics.getInstance(this);

        adManager = new AdManager();
        bottomBanner = new Bottom_Banner(getApplicationContext(), this);
        bottomBanner.Bottom_Image_Banner_ID_Finder();
        // bannerContainer must be found before loadBanner, which passes it to every banner call.
        bannerContainer = (FrameLayout) findViewById(R.id.Bottom_Banner);
        loadBanner(adManager.GET_BANNER_ID(getApplicationContext()));

        setupExtras();


        // createFromAsset throws if book.otf is missing from assets.
        Typeface fontTypeface = Typeface.createFromAsset(getAssets(), "book.otf");
        TextView txtHeader = (TextView) findViewById(R.id.textHeader);
        txtHeader.setTypeface(fontTypeface);

        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        instance = this;
        final ImageView btnSetting = (ImageView) findViewById(R.id.btnkeyboardSetting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPopupMenu(getApplicationContext(), btnSetting);
            }
        });
        // Creates the downloaded-themes folder, with any missing parents, if it does not exist.
        File dir = new File(KeyboardSettings.downloadedThemesPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The loader is initialised before the adapter below creates any fragment.
        initImageLoader();
        offlineButton = (ImageButton) findViewById(R.id.btnOffline);
        onlineButton = (ImageButton) findViewById(R.id.btnOnline);
        offlineButton.setOnClickListener(this);
        onlineButton.setOnClickListener(this);
        fromKeyboard = getIntent().getBooleanExtra("fromKbd", false);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // ViewPager does not fire onPageSelected for its starting page, so page 0's pressed state
        // is set here.
        offlineButton.setBackgroundResource(R.drawable.localbtn_press);
    }

    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                offlineButton.setBackgroundResource(R.drawable.localbtn_press);
                onlineButton.setBackgroundResource(R.drawable.onlinebtn_unpress);
                // Calls onStart directly so the offline list re-runs its start code; this needs
                // offlineFragment to be non-null.
                offlineFragment.onStart();
                return;
            case 1:
                offlineButton.setBackgroundResource(R.drawable.localbtn_unpress);
                onlineButton.setBackgroundResource(R.drawable.onlinebtn_press);
                // Being offline shows a toast; both branches return, so connectivity changes
                // nothing else here.
                if (!ConnectivityChecker.getInstance(getApplicationContext()).isOnline(
                        getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "Please Connect To internet!", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    return;
                }
            default:
                return;

        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {

        super.onResume();
    }

    protected void onStop() {

        super.onStop();
    }

    @SuppressLint({"NewApi"})
    public void openPopupMenu(Context context, ImageView anchor) {
        // Each call builds a new window into popupWindow, which the row listeners dismiss.
        this.popupWindow = new PopupWindow(this);
        // A background drawable is set so that outside touches can dismiss the window.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        View layout = getLayoutInflater().inflate(
                R.layout.pop_window, null);
        this.popupWindow.setContentView(layout);
        LinearLayout llSetting = (LinearLayout) layout.findViewById(R.id.llSetting);
        LinearLayout llRate = (LinearLayout) layout.findViewById(R.id.llRate);
        LinearLayout llMore = (LinearLayout) layout.findViewById(R.id.llMore);
        ((LinearLayout) layout.findViewById(R.id.llprivacy)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(AnimeListThemeActivity.this.getApplicationContext(), AnimeKittyPrivacyPolicyActivity.class));
                AnimeListThemeActivity.this.popupWindow.dismiss();
            }
        });

        // This row shares the app: plain text of share_message followed by the package name, sent
        // through a chooser.
        llSetting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message) + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "share via"));
                popupWindow.dismiss();
            }
        });

        llRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppLinks.rateApp(getApplicationContext());
                popupWindow.dismiss();
            }
        });
        llMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppLinks.moreApps(getApplicationContext());
                popupWindow.dismiss();
            }
        });
        // Focusable lets the popup take focus, so the back key dismisses it.
        this.popupWindow.setFocusable(true);
        // -2 is WRAP_CONTENT for both width and height.
        this.popupWindow.setWindowLayoutMode(-2, -2);
        this.popupWindow.setOutsideTouchable(true);
        // Shown below the settings icon, shifted 20 pixels down.
        this.popupWindow.showAsDropDown(anchor, 0, 20);
    }


    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
     * for a position that has no fragment yet.
     */
    private class ThemePagerAdapter extends FragmentPagerAdapter {
        public ThemePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getCount() {
            // One page, so the pager only builds position 0.
            return 1;
        }

        /**
         * Each position gets a fresh ThemeListFragment stored in the matching field: 0 for
         * offline, any other position for online.
         */
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    offlineFragment = new ThemeListFragment();
                    return offlineFragment;
                default:
                    onlineFragment = new ThemeListFragment();
                    return onlineFragment;
            }
        }
    }
}
