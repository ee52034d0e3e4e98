/*
 * Holds the keyboard's shared state as mutable statics that the settings screens, the keyboard and
 * the ad and dictionary code read and write directly, with no locking. loadSettings fills them
 * from the display metrics, the app files folder and the preferences file, and initialize only
 * forwards to it. persistSettings and saveLanguages write values back. The image helpers decode a
 * theme picture, from a bundled asset folder or from the stored downloaded-theme path, then scale
 * it and write the portrait and landscape keyboard image files into the files folder. They read
 * the keyboard height fields at call time, so those heights should be set before a theme is
 * applied.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.manager.ad_preferences.AllPreferenceKeys;

import org.json.JSONArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Settings shared by the app screens and the keyboard, kept in statics and stored in the
 * AllPreferenceKeys.PREF_KEY preferences under the keys named beside each field; loadSettings
 * reads back those that something reads.
 */
public class KeyboardSettings {
    /**
     * Evaluated once when the class loads; both save methods use it to choose apply over commit.
     */
    public static boolean isHoneycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static boolean isPermissionGranted;          // isPermissionGranted
    public static boolean isStarted;
    public static boolean isAppOpenAllowed;             // AllPreferenceKeys.IS_APP_OPEN, read only
    public static boolean isColorCodeChanged;           // isColorCodeChange
    public static boolean portraitPhotoSet;             // isPhotoSet
    public static boolean isLandscapePhotoSet;          // isLandScapePhotoSet
    public static boolean isPortraitBgColorChanged;     // ispotraitbgcolorchange
    public static boolean isLandscapeBgColorChanged;    // islandscapebgcolorchange
    public static boolean staticThemeSelected;          // staticTheme
    public static boolean isOnlineThemeSelected;        // onlineThemeSelected
    public static boolean isEmojiSupported;             // emojisupport
    public static boolean isSoundOn, isVibrateOn;       // soundOn, vibrateOn: key press feedback
    public static boolean fiveMinMode;                  // fiveMinNoti
    public static boolean sevenDayEnabled = true;       // sevenDayNoti: the photo reminder
    public static boolean alarmPending, isDictionaryLoaded, isReturnedFromChooser, searchActive;
    public static boolean selectAllWords, resetSelectAll, strictModePermitAll = true;
    public static int keyTransparency = 255;            // KeyTrans
    public static int topBgTransparency = 255;          // transparentTopbg
    public static int textColorCode = Color.WHITE;      // textColorCode
    public static int hintColorCode = Color.WHITE;      // hintColorCode
    public static int defaultBgColor = Color.BLACK;     // defaultBgColor
    public static int portraitBgColorId;                // backgroundColorsetid
    public static int landscapeBgColorId;               // backgroundColorsetidLand
    public static int currentFontStyle;                 // CurrFontStyle
    public static int langChangeFlag;                   // flg_lang_change
    public static int layoutType;                       // CurrLang: position in AnimeLangLoadActivity's list
    public static int selectedLanguageIndex;            // SelectLang: index in selectedLanguages
    public static int selectedPosition;                 // tmpPos: bundled theme position
    public static int themeIndex, themeChangeState;
    public static int screenWidth, screenHeight;
    /**
     * -1 means no measured height; saveKeyboardImage then falls back to a third of the screen
     * height for portrait and half the screen width for landscape.
     */
    public static int portraitKeyboardHeight = -1, landscapeKeyboardHeight = -1;
    public static float textSize = 18f;
    public static int notificationId = 1, photoNotificationId = 2;
    /**
     * 24 * 60 * 60 * 1000 milliseconds, so alarmDelayMillis below comes to 604800000.
     */
    public static long oneDayMillis = 86400000L;
    public static long nextNotificationTime;            // tomorrowMili
    public static long scheduledBase;                   // CurrentMiliSeconds
    // Reminder time: alarmDelayMillis after its base, at alarmHour:alarmMinute:alarmSecond.
    public static long alarmDelayMillis = 7 * oneDayMillis;
    public static int alarmHour = 20, alarmMinute = 0, alarmSecond = 0;
    public static String selectedLanguageName = "English"; // SelectLangName
    public static String sdPath;                        // sdpath
    public static String themeRootPath;                 // folderName: downloaded theme folder
    public static String storagePath;                   // holds dictionaries/
    public static String downloadedThemesPath;
    public static String query;
    public static ArrayList<String> selectedLanguages = new ArrayList<String>(); // SelectedLanguages
    public static ArrayList<String> dictionaryWords = new ArrayList<String>();
    /**
     * Daemon timer (the true argument), so its pending tasks do not keep the process alive; there
     * is one for all callers.
     */
    public static Timer timer = new Timer(true);
    // One font per style of the font lists, by position; index 0 is the default style.
    public static String[] fontAssetPaths = {"style1.ttf", "style2.ttf", "style3.ttf",
            "style4.ttf", "style5.ttf", "style6.otf", "style7.ttf", "style8.ttf", "style9.ttf",
            "style10.ttf", "style11.ttf", "style12.otf", "style13.ttf", "style14.otf",
            "style15.ttf", "style16.ttf", "style17.ttf", "style18.ttf", "style19.otf",
            "style20.ttf", "style21.otf", "style22.ttf", "style23.ttf", "style24.ttf",
            "style25.ttf", "style26.otf", "style27.ttf", "style28.ttf", "style29.otf",
            "style30.ttf", "style31.otf", "style32.ttf", "style33.otf"};

    /**
     * Every read and write in this class goes through this one private preferences file, named by
     * PREF_KEY.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
    }

    /** The app folder for the keyboard images, temp_photo.jpeg, dictionaries/ and themes/. */
    public static String getStorageDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static void initialize(Context context) {
        loadSettings(context);
    }

    public static void loadSettings(Context context) {
        // Screen size is re-read on each call, so a load made in landscape stores the swapped
        // width and height.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        storagePath = getStorageDir(context);
        downloadedThemesPath = storagePath + "/themes/";
        SharedPreferences p = prefs(context);
        // Each getter defaults to the field's current value, so a key that was never saved leaves
        // the field unchanged (its initializer on the first load); isAppOpenAllowed alone falls
        // back to false.
        isPermissionGranted = p.getBoolean("isPermissionGranted", isPermissionGranted);
        isAppOpenAllowed = p.getBoolean(AllPreferenceKeys.IS_APP_OPEN, false);
        portraitPhotoSet = p.getBoolean("isPhotoSet", portraitPhotoSet);
        isLandscapePhotoSet = p.getBoolean("isLandScapePhotoSet", isLandscapePhotoSet);
        isPortraitBgColorChanged = p.getBoolean("ispotraitbgcolorchange", isPortraitBgColorChanged);
        isLandscapeBgColorChanged = p.getBoolean("islandscapebgcolorchange", isLandscapeBgColorChanged);
        staticThemeSelected = p.getBoolean("staticTheme", staticThemeSelected);
        isOnlineThemeSelected = p.getBoolean("onlineThemeSelected", isOnlineThemeSelected);
        isSoundOn = p.getBoolean("soundOn", isSoundOn);
        isVibrateOn = p.getBoolean("vibrateOn", isVibrateOn);
        fiveMinMode = p.getBoolean("fiveMinNoti", fiveMinMode);
        sevenDayEnabled = p.getBoolean("sevenDayNoti", sevenDayEnabled);
        keyTransparency = p.getInt("KeyTrans", keyTransparency);
        topBgTransparency = p.getInt("transparentTopbg", topBgTransparency);
        textColorCode = p.getInt("textColorCode", textColorCode);
        defaultBgColor = p.getInt("defaultBgColor", defaultBgColor);
        currentFontStyle = p.getInt("CurrFontStyle", currentFontStyle);
        layoutType = p.getInt("CurrLang", layoutType);
        selectedLanguageIndex = p.getInt("SelectLang", selectedLanguageIndex);
        selectedPosition = p.getInt("tmpPos", selectedPosition);
        nextNotificationTime = p.getLong("tomorrowMili", nextNotificationTime);
        scheduledBase = p.getLong("CurrentMiliSeconds", scheduledBase);
        selectedLanguageName = p.getString("SelectLangName", selectedLanguageName);
        themeRootPath = p.getString("folderName", themeRootPath);
        try {
            // nothing stored: the language screen's defaults
            JSONArray array = new JSONArray(p.getString("SelectedLanguages",
                    "[\"English.0\",\"English(AZERTY).1\",\"English(QWERTZ).2\"]"));
            // A stored empty array leaves the list as it is, and an unparsable string throws into
            // the empty catch with the same result; clearing before the adds keeps repeated loads
            // from duplicating entries.
            if (array.length() > 0) {
                selectedLanguages.clear();
                for (int i = 0; i < array.length(); i++)
                    selectedLanguages.add(array.getString(i));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes most of the keys loadSettings reads but not IS_APP_OPEN, fiveMinNoti, sevenDayNoti,
     * tomorrowMili, CurrentMiliSeconds or folderName, so those keep whatever value is already
     * stored.
     */
    public static void persistSettings(Context context) {
        SharedPreferences.Editor e = prefs(context).edit();
        e.putBoolean("isPermissionGranted", isPermissionGranted);
        e.putBoolean("isPhotoSet", portraitPhotoSet);
        e.putBoolean("isLandScapePhotoSet", isLandscapePhotoSet);
        e.putBoolean("ispotraitbgcolorchange", isPortraitBgColorChanged);
        e.putBoolean("islandscapebgcolorchange", isLandscapeBgColorChanged);
        e.putBoolean("staticTheme", staticThemeSelected);
        e.putBoolean("onlineThemeSelected", isOnlineThemeSelected);
        e.putBoolean("soundOn", isSoundOn);
        e.putBoolean("vibrateOn", isVibrateOn);
        e.putInt("KeyTrans", keyTransparency);
        e.putInt("transparentTopbg", topBgTransparency);
        e.putInt("textColorCode", textColorCode);
        e.putInt("defaultBgColor", defaultBgColor);
        e.putInt("CurrFontStyle", currentFontStyle);
        e.putInt("CurrLang", layoutType);
        e.putInt("SelectLang", selectedLanguageIndex);
        e.putInt("tmpPos", selectedPosition);
        e.putString("SelectLangName", selectedLanguageName);
        e.putString("SelectedLanguages", new JSONArray(selectedLanguages).toString());
        // apply updates the in-memory preferences and writes to disk in the background; commit
        // writes before returning.
        if (isHoneycombOrLater)
            e.apply();
        else
            e.commit();
    }

    /**
     * Stores only the language list as a JSON array of strings, the same format loadSettings
     * parses back.
     */
    public static void saveLanguages(Context context) {
        SharedPreferences.Editor e = prefs(context).edit();
        e.putString("SelectedLanguages", new JSONArray(selectedLanguages).toString());
        if (isHoneycombOrLater)
            e.apply();
        else
            e.commit();
    }

    /** First image of the bundled theme at position in assets/albums, as the theme list shows them. */
    private static Bitmap bundledThemeImage(Context context, int position) {
        try {
            AssetManager assets = context.getAssets();
            // The album file name minus ".png" is used as an asset folder at the root, e.g. a
            // third entry "c.png" for position 2 opens the first file listed in "c". An
            // out-of-range position or a missing folder throws, and the catch returns null.
            String folder = assets.list("albums")[position].replace(".png", "");
            InputStream in = assets.open(folder + "/" + assets.list(folder)[0]);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** Scales image to the keyboard's size and saves it as keyboard_image(_land).png. */
    private static void saveKeyboardImage(Context context, Bitmap image, boolean landscape) {
        // Null input writes nothing, so the keyboard image from an earlier theme stays on disk.
        if (image == null)
            return;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Landscape uses the portrait metrics crosswise; with 1080x2340 metrics and no measured
        // heights this gives a 1080x780 portrait image and a 2340x540 landscape one.
        int width = landscape ? metrics.heightPixels : metrics.widthPixels;
        int height = landscape
                ? (landscapeKeyboardHeight > 0 ? landscapeKeyboardHeight : metrics.widthPixels / 2)
                : (portraitKeyboardHeight > 0 ? portraitKeyboardHeight : metrics.heightPixels / 3);
        try {
            // Overwrites the same file name on every call; a write failure goes to the empty catch
            // and leaves no error for the caller.
            OutputStream out = new FileOutputStream(new File(getStorageDir(context),
                    landscape ? "keyboard_image_land.png" : "keyboard_image.png"));
            // Stretched to exactly width x height without keeping the aspect ratio; PNG is
            // lossless, so the quality value 100 has no effect.
            Bitmap.createScaledBitmap(image, width, height, false).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
        }
    }

    /** Both keyboard images from the bundled theme at position. */
    public static void createKeyboardImage(Context context, int position) {
        // Decoded once and the same bitmap is used for both orientations.
        Bitmap image = bundledThemeImage(context, position);
        saveKeyboardImage(context, image, false);
        saveKeyboardImage(context, image, true);
    }

    /**
     * Same result as createKeyboardImage: both orientations from the bundled theme at position.
     */
    public static void applyTheme(Context context, int position) {
        createKeyboardImage(context, position);
    }

    public static void applyPortraitTheme(Context context, int position) {
        saveKeyboardImage(context, bundledThemeImage(context, position), false);
    }

    public static void applyLandscapeTheme(Context context, int position) {
        saveKeyboardImage(context, bundledThemeImage(context, position), true);
    }

    /** The downloaded theme's image, stored as selectedTheme when it is applied. */
    private static Bitmap downloadedThemeImage(Context context) {
        // When the stored path cannot be decoded, decodeFile returns null and the reset methods
        // below write nothing.
        return BitmapFactory.decodeFile(prefs(context).getString("selectedTheme", ""));
    }

    public static void resetBothBackgrounds(Context context) {
        Bitmap image = downloadedThemeImage(context);
        saveKeyboardImage(context, image, false);
        saveKeyboardImage(context, image, true);
    }

    public static void resetPortraitBackground(Context context) {
        saveKeyboardImage(context, downloadedThemeImage(context), false);
    }

    public static void resetLandscapeBackground(Context context) {
        saveKeyboardImage(context, downloadedThemeImage(context), true);
    }

    /** File path of a picked image from the media store. */
    public static String getImagePath(Context context, Uri uri) throws FileNotFoundException {
        // Asks only for the DATA column, the file path that the media store holds for the picked
        // image.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        // A row without a path surfaces as FileNotFoundException carrying the uri, not as a null
        // return.
        if (path == null)
            throw new FileNotFoundException(uri.toString());
        return path;
    }

    /** Copies the picked image into the storage folder and returns that copy's path. */
    public static String getImagePathFallback(Context context, Uri uri) throws IOException {
        // Fixed file name, so each pick overwrites the previous copy; the content is copied
        // through an 8 KB buffer until read returns -1.
        File file = new File(getStorageDir(context), "picked_image");
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
        in.close();
        out.close();
        return file.getAbsolutePath();
    }

    /** Largest power of two that keeps the decoded image at least reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Needs outWidth and outHeight already filled, as a decode with inJustDecodeBounds does.
        // Example: 4000x3000 with 1000x700 requested: 2 passes (2000, 1500), 4 passes (1000, 750),
        // 8 fails (500 < 1000), so the result is 4.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight)
            inSampleSize *= 2;
        return inSampleSize;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel, e.g. 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Whether cls has the public method name on this platform. */
    public static boolean checkMethod(Class<?> cls, String name) {
        try {
            // No parameter types are passed, so only a public method taking no arguments matches,
            // inherited ones included.
            cls.getMethod(name);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
