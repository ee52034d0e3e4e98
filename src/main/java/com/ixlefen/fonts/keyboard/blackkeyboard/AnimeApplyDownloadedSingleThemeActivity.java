/*
 * Shows one downloaded keyboard theme and applies it when the user taps the apply button. onCreate
 * trims the incoming packName extra to a folder path, lists the thumbnails in its themethumb
 * subfolder, previews the first one and marks the button as applied if that thumbnail is already
 * the saved selection. onClick writes the theme choice and reset values through one shared
 * SharedPreferences editor, reads a text color from the folder, and sends a KEYBOARD_THEME_CHANGED
 * broadcast, asking first through a dialog when a custom photo or background color is set.
 * Interstitial ads may be shown on create and after each apply, and a popup menu offers share,
 * rate, more-apps and privacy actions.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.manager.LogException;
import com.manager.ad_class.AdManager;
import com.manager.ad_class.Ads_Controller;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.util.ArrayList;

import torneza.receivers.AnimeMyThemeSelectReceiver;
import app.lazylist.ImageLoader;

/**
 * Activity that is also the click listener for the apply button, so the onClick below handles only
 * that button; the back, settings and popup rows use their own anonymous listeners.
 */
public class AnimeApplyDownloadedSingleThemeActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this object, so
     * destroying an older instance never clears a newer one.
     */
    public static AnimeApplyDownloadedSingleThemeActivity instance;
    /**
     * Non-null only when registered on API 26 and later, which is exactly what onDestroy checks
     * before unregistering.
     */
    AnimeMyThemeSelectReceiver themeReceiver;

    /**
     * Filled in onCreate from all seven slots of themeFiles, so it always holds seven entries,
     * some possibly null; entry 0 is the thumbnail previewed, compared and saved as selectedTheme.
     */
    ArrayList<String> themeList = new ArrayList<String>();

    ImageLoader themeImageLoader;
    ImageButton applyButton;
    ImageView themePreview;
    String keyboardImagePath = null;
    SharedPreferences prefs;
    /**
     * One editor shared by onClick and both dialog handlers; edits build up on it and are written
     * together at each apply or commit.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Parent folder of the packName path; it is the root for themethumb and theme0/colorcode.png
     * and is saved as both packName and folderName.
     */
    String themeFolderPath;
    String[] themeFiles;
    /**
     * Kept true in onCreate only for a stored select-all on this same folder; onClick always
     * resets it to false before saving and broadcasting it.
     */
    boolean allSelected;
    PopupWindow popupWindow;

    // Lists up to 7 file paths from the given subfolder of the theme folder
    private String[] listThemeFiles(String folder) {
        // Fixed size of seven; slots not filled stay null, so a folder with three files gives
        // paths in 0 to 2 and null in 3 to 6, and a missing folder gives seven nulls.
        String[] filelist = new String[7];
        try {
            File f = new File(themeFolderPath + "/" + folder);
            if (f.exists() && f.isDirectory()) {
                File[] files = f.listFiles();
                int i = 0;
                // Paths keep the order listFiles returns, which is not sorted; an eighth file
                // makes filelist[7] throw, and the catch below returns the first seven.
                for (File file : files) {
                    filelist[i] = file.getAbsolutePath();
                    i++;
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, and the array is returned as far as it was filled.
            e.printStackTrace();
        }
        return filelist;
    }

    public AdManager adManager;
    Ads_Controller adsController;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregister only the receiver this instance registered, so the call is skipped below API
        // 26.
        if (themeReceiver != null)
            unregisterReceiver(themeReceiver);
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Disabling the button first keeps a second tap from running the apply path again while
        // the dialog or broadcast is pending.
        applyButton.setEnabled(false);
        applyButton.setClickable(false);
        applyButton.setBackgroundResource(R.drawable.applied);
        allSelected = false;
        // These writes stay pending on the shared editor and are saved by the apply or commit just
        // below, together with the keys set in this block.
        prefsEditor.putBoolean("isColorCodeChange", false);
        prefsEditor.putBoolean("isSelectedAll", allSelected);
        prefsEditor.putBoolean("staticTheme", false);
        prefsEditor.putString("packName", themeFolderPath);
        prefsEditor.putString("folderName", themeFolderPath);
        // The stored value and the static field in KeyboardSettings get the same 255, so saved and
        // in-memory settings agree.
        prefsEditor.putInt("KeyTrans", 255);
        KeyboardSettings.keyTransparency = 255;
        prefsEditor.putInt("transparentTopbg", 255);
        KeyboardSettings.topBgTransparency = 255;
        // The first thumbnail path is saved so the next onCreate can show this theme as already
        // applied.
        prefsEditor.putString("selectedTheme", themeList.get(0));
        // apply writes asynchronously and commit blocks until written; the isHoneycombOrLater flag
        // picks which one, here and in every later save.
        if (KeyboardSettings.isHoneycombOrLater) {
            prefsEditor.apply();
        } else {
            prefsEditor.commit();
        }


        // Built now but sent only after the chosen branch below has saved its preference changes;
        // both dialog handlers capture this same intent.
        Intent intent = new Intent("KEYBOARD_THEME_CHANGED");
        intent.putExtra("isOnline", true);
        intent.putExtra("isSelectAll", allSelected);
        intent.putExtra("onlineSelectedPackageName", themeFolderPath);
        intent.putExtra("packName", themeFolderPath);
        intent.putExtra("folderName", themeFolderPath);
        // Index 0 matches the entry saved as selectedTheme above.
        intent.putExtra("onlineSelectedThemeNo", 0);
        int colorcode = Color.WHITE;
        try {
            // The text color is the center pixel of theme0/colorcode.png; for a 100 by 40 image
            // that is getPixel(50, 20).
            Bitmap bmp = BitmapFactory.decodeFile(themeFolderPath + "/" + "theme0" + "/" + "colorcode.png");
            colorcode = bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
        } catch (Exception e) {
            // If the file cannot be decoded, decodeFile returns null and getPixel throws, so white
            // is used.
            colorcode = Color.WHITE;
        }
        intent.putExtra("textColorCode", colorcode);

        // A dialog appears only when a custom portrait or landscape photo or a changed background
        // color is set; otherwise the else branch applies at once.
        if (KeyboardSettings.portraitPhotoSet || KeyboardSettings.isLandscapePhotoSet || KeyboardSettings.isPortraitBgColorChanged || KeyboardSettings.isLandscapeBgColorChanged) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the user must choose Yes or No, and each choice saves, sends the
            // broadcast and shows the toast.
            builder.setCancelable(false);
            builder.setMessage(R.string.Alert_string)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Yes clears all four photo and color flags, both in KeyboardSettings
                            // and in the saved keys, and sets photochange to true.
                            KeyboardSettings.portraitPhotoSet = false;
                            KeyboardSettings.isLandscapePhotoSet = false;
                            prefsEditor.putBoolean("isPhotoSet", false);
                            prefsEditor.putBoolean("isLandScapePhotoSet", false);
                            prefsEditor.putBoolean("photochange", true);
                            KeyboardSettings.isPortraitBgColorChanged = false;
                            prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                            KeyboardSettings.isLandscapeBgColorChanged = false;
                            prefsEditor.putBoolean("islandscapebgcolorchange", false);
                            if (KeyboardSettings.isHoneycombOrLater) {
                                prefsEditor.apply();
                            } else {
                                prefsEditor.commit();
                            }
                            // Sent after the edits above are handed to apply or commit, carrying
                            // the text color and folder path set earlier.
                            sendBroadcast(intent);
                            Toast.makeText(getApplicationContext(), "Successfully Applied This Theme.", Toast.LENGTH_LONG).show();
                            // ------------------Code for Admob starts ----------------------// RANDOM ad SHOWING CODE

                            if (adManager.Randomnumber(2, getApplicationContext()) == 0) {
                                try {
                                    // Is_GG_Loaded is tried first; the ADX interstitial is used
                                    // only if it is non-null, Is_ADX_Loaded is true and Show_AD
                                    // allows it.
                                    if (adsController.Is_GG_Loaded()) {
                                        adsController.Greedy_Show();
                                    } else if (com.manager.ad_class.Ads_Controller.ADX_Interstitial != null && adsController.Is_ADX_Loaded()
                                            && adManager.Show_AD(getApplicationContext())) {
                                        com.manager.ad_class.Ads_Controller.ADX_Interstitial.show(AnimeApplyDownloadedSingleThemeActivity.this);
                                        // On dismissal Is_ADX_Open and Reload are called; on a
                                        // failed show only Is_ADX_Open is called.
                                        com.manager.ad_class.Ads_Controller.ADX_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Called when fullscreen content is dismissed.
                                                super.onAdDismissedFullScreenContent();
                                                adsController.Is_ADX_Open();
                                                adsController.Reload(AnimeApplyDownloadedSingleThemeActivity.this);
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                super.onAdFailedToShowFullScreenContent(adError);
                                                adsController.Is_ADX_Open();
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Called when fullscreen content is shown.
                                                if (LogException.isIsAdm()) {
                                                    adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                                }
                                                super.onAdShowedFullScreenContent();
                                            }
                                        });
                                    } else {
                                        // When neither ad is ready, Reload is called instead of
                                        // showing anything.
                                        adsController.Reload(AnimeApplyDownloadedSingleThemeActivity.this);
                                    }
                                } catch (Exception e) {
                                    // Any exception in the ad path falls back to Reload, so the
                                    // theme, already applied and broadcast, is unaffected.
                                    adsController.Reload(AnimeApplyDownloadedSingleThemeActivity.this);
                                }
                            }
                            // ---------------------ADMOB code  ends--------------------//
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    prefsEditor.putBoolean("photochange", false);
                    // Trace: with neither photo set, all three reset calls run; with only a
                    // landscape photo set, only resetPortraitBackground runs; with both set, none
                    // run.
                    if (!KeyboardSettings.portraitPhotoSet && !KeyboardSettings.isLandscapePhotoSet) {
                        KeyboardSettings.resetBothBackgrounds(getApplicationContext());
                    }
                    if (!KeyboardSettings.isLandscapePhotoSet) {
                        KeyboardSettings.resetLandscapeBackground(getApplicationContext());
                    }
                    if (!KeyboardSettings.portraitPhotoSet) {
                        KeyboardSettings.resetPortraitBackground(getApplicationContext());
                    }
                    if (KeyboardSettings.isHoneycombOrLater) {
                        prefsEditor.apply();
                    } else {
                        prefsEditor.commit();
                    }
                    // Same broadcast and toast as the Yes branch, sent after these edits are
                    // saved.
                    sendBroadcast(intent);
                    Toast.makeText(getApplicationContext(), "Successfully Applied This Theme.", Toast.LENGTH_LONG).show();

                    // ------------------Code for Admob starts ----------------------// RANDOM ad SHOWING CODE

                    if (adManager.Randomnumber(2, getApplicationContext()) == 0) {
                        try {
                            if (adsController.Is_GG_Loaded()) {
                                adsController.Greedy_Show();
                            } else if (com.manager.ad_class.Ads_Controller.ADX_Interstitial != null && adsController.Is_ADX_Loaded()
                                    && adManager.Show_AD(getApplicationContext())) {
                                com.manager.ad_class.Ads_Controller.ADX_Interstitial.show(AnimeApplyDownloadedSingleThemeActivity.this);
                                com.manager.ad_class.Ads_Controller.ADX_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        super.onAdDismissedFullScreenContent();
                                        adsController.Is_ADX_Open();
                                        adsController.Reload(AnimeApplyDownloadedSingleThemeActivity.this);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        adsController.Is_ADX_Open();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        if (LogException.isIsAdm()) {
                                            adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                        }
                                        super.onAdShowedFullScreenContent();
                                    }
                                });
                            } else {
                                adsController.Reload(AnimeApplyDownloadedSingleThemeActivity.this);
                            }
                        } catch (Exception e) {
                            adsController.Reload(AnimeApplyDownloadedSingleThemeActivity.this);
                        }
                    }
                    // ---------------------ADMOB code  ends--------------------//

                }
            }).show();
        } else {
            // With no custom background in use, both color-change flags are cleared in memory and
            // in the saved keys before applying.
            KeyboardSettings.isPortraitBgColorChanged = false;
            prefsEditor.putBoolean("ispotraitbgcolorchange", false);
            KeyboardSettings.isLandscapeBgColorChanged = false;
            prefsEditor.putBoolean("islandscapebgcolorchange", false);
            if (KeyboardSettings.portraitPhotoSet || KeyboardSettings.isLandscapePhotoSet) {
                if (KeyboardSettings.isLandscapePhotoSet) {
                    KeyboardSettings.portraitPhotoSet = false;
                    prefsEditor.putBoolean("isPhotoSet", false);
                } else {
                    KeyboardSettings.isLandscapePhotoSet = false;
                    prefsEditor.putBoolean("isLandScapePhotoSet", false);
                }
            } else {
                KeyboardSettings.portraitPhotoSet = false;
                KeyboardSettings.isLandscapePhotoSet = false;
                prefsEditor.putBoolean("isPhotoSet", false);
                prefsEditor.putBoolean("isLandScapePhotoSet", false);
            }
            // photochange is saved as true here, as in the Yes branch.
            prefsEditor.putBoolean("photochange", true);
            if (KeyboardSettings.isHoneycombOrLater) {
                prefsEditor.apply();
            } else {
                prefsEditor.commit();
            }
            // In this case the broadcast goes out right away, with no dialog.
            sendBroadcast(intent);
            Toast.makeText(getApplicationContext(), "Successfully Applied This Theme.", Toast.LENGTH_LONG).show();

            // ------------------Code for Admob starts ----------------------// RANDOM ad SHOWING CODE

            if (adManager.Randomnumber(2, getApplicationContext()) == 0) {
                try {
                    if (adsController.Is_GG_Loaded()) {
                        adsController.Greedy_Show();
                    } else if (com.manager.ad_class.Ads_Controller.ADX_Interstitial != null && adsController.Is_ADX_Loaded()
                            && adManager.Show_AD(getApplicationContext())) {
                        com.manager.ad_class.Ads_Controller.ADX_Interstitial.show(AnimeApplyDownloadedSingleThemeActivity.this);
                        com.manager.ad_class.Ads_Controller.ADX_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                super.onAdDismissedFullScreenContent();
                                adsController.Is_ADX_Open();
                                adsController.Reload(AnimeApplyDownloadedSingleThemeActivity.this);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                adsController.Is_ADX_Open();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                if (LogException.isIsAdm()) {
                                    adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                }
                                super.onAdShowedFullScreenContent();
                            }
                        });
                    } else {
                        adsController.Reload(AnimeApplyDownloadedSingleThemeActivity.this);
                    }
                } catch (Exception e) {
                    adsController.Reload(AnimeApplyDownloadedSingleThemeActivity.this);
                }
            }
            // ---------------------ADMOB code  ends--------------------//

        }
        // AlertDialog.show does not block, so this reset runs as soon as the dialog appears,
        // before the user picks Yes or No.
        KeyboardSettings.themeChangeState = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_apply_single_theme_green);

        // Every key read and written by this activity is in this one private preferences file.
        prefs = this.getSharedPreferences(AllPreferenceKeys.PREF_KEY,
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The returned instance is not kept.
        FirebaseAnalytics.getInstance(this);

        // ------------------Code for Admob starts ----------------------///
        adManager = new AdManager();
        // Both ad helpers are created before their first use here and in the onClick handlers.
        adsController = new Ads_Controller(AnimeApplyDownloadedSingleThemeActivity.this, this);


        // The ad shown when the screen opens is gated by IS_CREATE rather than Randomnumber, but
        // uses the same show-or-reload sequence.
        if (adManager.IS_CREATE(this)) {

            try {
                if (adsController.Is_GG_Loaded()) {
                    adsController.Greedy_Show();
                } else if (com.manager.ad_class.Ads_Controller.ADX_Interstitial != null && adsController.Is_ADX_Loaded()
                        && adManager.Show_AD(getApplicationContext())) {
                    com.manager.ad_class.Ads_Controller.ADX_Interstitial.show(AnimeApplyDownloadedSingleThemeActivity.this);
                    com.manager.ad_class.Ads_Controller.ADX_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            super.onAdDismissedFullScreenContent();
                            adsController.Is_ADX_Open();
                            adsController.Reload(AnimeApplyDownloadedSingleThemeActivity.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            adsController.Is_ADX_Open();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            if (LogException.isIsAdm()) {
                                adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                            }
                            super.onAdShowedFullScreenContent();
                        }
                    });
                } else {
                    adsController.Reload(AnimeApplyDownloadedSingleThemeActivity.this);
                }
            } catch (Exception e) {
                adsController.Reload(AnimeApplyDownloadedSingleThemeActivity.this);
            }
        }
        // ------------------Code for Admob ends ----------------------//

        themeFolderPath = getIntent().getStringExtra("packName").toString();
        // Drops the last path segment: "/x/pack/file.png" becomes "/x/pack". The packName extra
        // must be present and contain a slash, or this code throws.
        themeFolderPath = themeFolderPath.substring(0, themeFolderPath.lastIndexOf("/"));

        findViewById(R.id.BackButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final ImageButton settingButton = findViewById(R.id.btnkeyboardSetting);
        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new popup anchored to the settings button.
                openPopupMenu(getApplicationContext(), settingButton);
            }
        });


        // Set only after the layout, listeners and folder path are ready.
        instance = AnimeApplyDownloadedSingleThemeActivity.this;
        // The image loader is given the theme folder path along with this activity.
        themeImageLoader = new ImageLoader(AnimeApplyDownloadedSingleThemeActivity.this,
                themeFolderPath);

        // Default "0kitty1" is used when no folder has been saved yet.
        allSelected = prefs.getBoolean("isSelectedAll", false);
        String strFolder = prefs.getString("folderName", "0kitty1");

        // allSelected stays true only if the stored flag is true, the stored folder equals this
        // folder and resetSelectAll is false; a stored true for "/a" while showing "/b" gives
        // false.
        if (!(allSelected && themeFolderPath.equals(strFolder)) || KeyboardSettings.resetSelectAll) {
            allSelected = false;
        }
        // Thumbnails come from the themethumb subfolder under the trimmed path.
        themeFiles = listThemeFiles("themethumb");

        // All seven slots are copied, nulls included, so themeList.get(0) exists even when the
        // folder is empty.
        for (int i = 0; i < themeFiles.length; i++) {
            themeList.add(themeFiles[i]);
        }

        // The empty default matches no path, so on a fresh install the button starts in the apply
        // state.
        String selectedTheme = prefs.getString("selectedTheme", "");

        if (new File(KeyboardSettings.getStorageDir(getApplicationContext()) + "/keyboard_image.png").exists()) {
            keyboardImagePath = KeyboardSettings.getStorageDir(getApplicationContext()) + "/keyboard_image.png";
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(keyboardImagePath, options);
        }

        themePreview = findViewById(R.id.ivTheme);

        applyButton = findViewById(R.id.ApplyTheme);
        applyButton.setOnClickListener(this);
        // selectedTheme is never null here, so equals cannot throw; a null first entry simply
        // compares unequal.
        if (selectedTheme.equals(themeList.get(0))) {
            applyButton.setBackgroundResource(R.drawable.applied);
            applyButton.setEnabled(false);
            applyButton.setClickable(false);
        } else {
            applyButton.setBackgroundResource(R.drawable.applythisthemexml);
        }
        // The preview always shows the first thumbnail, the same entry that onClick applies.
        themeImageLoader.displayImage(themeList.get(0), themePreview);


        // Registered only on API 26 and later, which is the same condition that leaves
        // themeReceiver non-null for onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter themeChangedFilter = new IntentFilter();
            themeChangedFilter.addAction("KEYBOARD_THEME_CHANGED");
            themeReceiver = new AnimeMyThemeSelectReceiver();
            registerReceiver(themeReceiver, themeChangedFilter);
        }


    }

    @SuppressLint("NewApi")
    public void openPopupMenu(Context context, ImageButton keyboardSetting) {
        // A new popup is built on each call; the field holds the latest one so each row handler
        // can dismiss it.
        popupWindow = new PopupWindow(this);
        // A non-null background, with setOutsideTouchable below, lets a touch outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        @SuppressLint("InflateParams") View customView = getLayoutInflater().inflate(R.layout.pop_window, null);
        popupWindow.setContentView(customView);
        LinearLayout llSetting = customView.findViewById(R.id.llSetting);
        LinearLayout llRate = customView.findViewById(R.id.llRate);
        LinearLayout llMore = customView.findViewById(R.id.llMore);
        LinearLayout llPrivacy = customView.findViewById(R.id.llprivacy);
        llPrivacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AnimeKittyPrivacyPolicyActivity.class));
                popupWindow.dismiss();
            }
        });
        // Despite the row's id, this opens a share chooser whose text is the share_message string
        // followed by the package name.
        llSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getResources().getString(R.string.share_message) + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "share via"));
                popupWindow.dismiss();
            }
        });
        llRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu row runs its action and then dismisses the popup.
                AppLinks.rateApp(getApplicationContext());
                popupWindow.dismiss();
            }
        });
        llMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLinks.moreApps(getApplicationContext());
                popupWindow.dismiss();
            }
        });
        // Focusable lets the popup take key input such as back; outside touches dismiss it.
        popupWindow.setFocusable(true);
        // The popup is sized to wrap its content in both directions.
        popupWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Shown below the settings button, moved down by a further 20 pixels.
        popupWindow.showAsDropDown(keyboardSetting, 0, 20);
    }

}
