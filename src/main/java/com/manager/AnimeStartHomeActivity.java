/*
 * Runs the home screen of a keyboard app. On creation it sets storage paths, saved preferences,
 * permissions and the in-memory dictionary word list, and it opens a setup screen unless its input
 * method is both enabled and the default. Six image buttons open feature screens or a popup menu,
 * and each feature click first unregisters from the event bus; onRestart and onResume register
 * again. A back press may show an interstitial ad first and then an exit dialog that initDialog
 * builds once; a Start_Native_Event from the bus fills that dialog's native ad slot. Shared state
 * lives in static fields of KeyboardSettings and in the preferences file
 * AllPreferenceKeys.PREF_KEY, written through the single editor edit.
 */
package com.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeChooseKeypadImageActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeFontLoadActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeLangLoadActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimePrivacyPolicyActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeSetKeypadKeyBoardActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeSimpleIME;
import com.ixlefen.fonts.keyboard.blackkeyboard.AppLinks;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.greedygame.core.interstitial.general.GGInterstitialEventsListener;
import com.greedygame.core.models.general.AdErrors;
import com.manager.ad_class.AdManager;
import com.manager.ad_class.Ads_Controller;
import com.manager.ad_class.Exit_Native;
import com.manager.ad_preferences.AllPreferenceKeys;
import com.manager.event.EventBusHolder;
import com.manager.event.Start_Native_Event;
import com.squareup.otto.Subscribe;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import torneza.Dictionary.DictionaryLoad;
import torneza.online.AnimeListThemeActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import dictionary.DictionaryLoadTask;

/**
 * One onClick handler serves all six home buttons and dispatches by view id, so adding a button
 * needs both a setOnClickListener call in onCreate and a matching case in onClick.
 */
@SuppressWarnings("deprecation")
public class AnimeStartHomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * onRequestPermissionsResult matches this value as the literal 2122, so changing it here means
     * changing that case too.
     */
    int MY_REQUEST_CODE = 2122;



    /**
     * The editor is created once in onCreate and shared by onCreate, emojiSupported and
     * onRequestPermissionsResult; values put into it take effect only when one of the later apply
     * or commit calls runs.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    /**
     * Set to this activity in onCreate and kept in a public static field so code outside the
     * instance can reach the home activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity act;

    //home icons
    ImageView settings,btnPopup, themes, images, langs, fonts, dict;

    /**
     * Filled in onCreate from KeyboardIsEnabled and KeyboardIsSet; the setup screen opens unless
     * both are true.
     */
    boolean isKeyboardEnabled, isKeyboardSet;

    String[] arr = new String[]{"Tell Your Friend", "Rate Us"};

    PopupWindow pwindow;
    Dialog dialog = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Both branches of the storage check in onCreate point this at temp_photo.jpeg in the same
     * storage directory.
     */
    public static File mFileTemp;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";

    String[] fileNames;
    /**
     * Path of keyboard_image.png, assigned in onCreate before DictionaryLoad1 starts, because that
     * task reads it to decide whether to create the image.
     */
    File file;

    /**
     * onActivityResult finishes the home screen when the setup screen started with this code
     * returns anything other than RESULT_OK.
     */
    private int REQ_ENABLE_KEYBOARD = 123;

    AdManager Manager;
    FrameLayout Native_Ads;
    Ads_Controller Ads_controller;
    Exit_Native Native_Exit;

    /**
     * Turns the whole enabled-IME list into one string and searches it for this package name, so
     * the match is by substring and not by component. For example, if the package name appears
     * anywhere in any entry's text, the result is true.
     */
    private boolean KeyboardIsEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> ims = imm.getEnabledInputMethodList();
        if (ims.toString().contains(getApplicationContext().getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Reads the system's default input method, a flattened "package/class" string, parses it into
     * a ComponentName and compares it with this app's AnimeSimpleIME component. Equality needs
     * both the package and the class name to match.
     */
    private boolean KeyboardIsSet() {
        String defaultInputMethod = Settings.Secure.getString(
                getApplicationContext().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);

        ComponentName cnDefaultInputMethod = ComponentName.unflattenFromString(defaultInputMethod);
        ComponentName cnAnimeSimpleIme = new ComponentName(
                getApplicationContext(), AnimeSimpleIME.class);
        return cnAnimeSimpleIme.equals(cnDefaultInputMethod);
    }


    /**
     * Runs the slow dictionary work off the main thread: doInBackground runs on a worker thread
     * and onPostExecute runs on the main thread after it finishes. The result is always the string
     * "load".
     */
    @SuppressLint("StaticFieldLeak")
    private class DictionaryLoad1 extends AsyncTask<String, String, String> {

        private String resp = "load";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Uses the field file set in onCreate to create the keyboard image only when it is
            // missing.
            if (!file.exists()) {
                KeyboardSettings.createKeyboardImage(getApplicationContext(), 0);
            }
            AddDictionaryWord();
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // AddDictionaryWord has already set this flag on the worker thread once the asset copy
            // succeeded; this sets it again on the main thread, even if that method caught an
            // IOException.
            KeyboardSettings.isDictionaryLoaded = true;
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Unregisters from the bus before finishing so no more events reach a closing activity. On API
     * 21 and later, finishAndRemoveTask also removes the task from the recent-apps list.
     */
    public void backdata() {
        EventBusHolder.get().unregister(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){

            // Opens the popup menu anchored below the settings button instead of starting another
            // screen.
            case R.id.btnkeyboardSetting:
                openPopupMenu(getApplicationContext(), btnPopup);
                break;
            case R.id.ThemeLay_:
                // Every feature case unregisters first and logs any exception from unregister, so
                // the screen still opens; onRestart and onResume register again on return.
                try {
                    EventBusHolder.get().unregister(this);
                } catch (Exception e) {
                    Log.e("Splash stop","Event Fail");
                }
                intent = new Intent(getApplicationContext(), AnimeListThemeActivity.class);
                // Request code 6 has no branch of its own in onActivityResult, so the result only
                // reaches the superclass.
                startActivityForResult(intent, 6);
                break;
            case R.id.ImageLay_:
                try {
                    EventBusHolder.get().unregister(this);
                } catch (Exception e) {
                    Log.e("Splash stop","Event Fail");
                }
                intent = new Intent(getApplicationContext(), AnimeChooseKeypadImageActivity.class);
                // Starts the image chooser with NotificationFlg false; request code 7 is also used
                // by the usage-access settings intent in showPermissionDialog.
                intent.putExtra("NotificationFlg", false);
                startActivityForResult(intent, 7);
                break;
            case R.id.LangLay_:
                try {
                    EventBusHolder.get().unregister(this);
                } catch (Exception e) {
                    Log.e("Splash stop","Event Fail");
                }
                // This case and the settings case pass the activity itself as the intent context;
                // the others pass the application context.
                intent = new Intent(this, AnimeLangLoadActivity.class);
                startActivity(intent);
                break;
            case R.id.FontLay_:
                try {
                    EventBusHolder.get().unregister(this);
                } catch (Exception e) {
                    Log.e("Splash stop","Event Fail");
                }
                intent = new Intent(getApplicationContext(), AnimeFontLoadActivity.class);
                intent.putExtra("fontflg", false);
                startActivity(intent);
                break;

            case R.id.DictionaryLay_:
                try {
                    EventBusHolder.get().unregister(this);
                } catch (Exception e) {
                    Log.e("Splash stop","Event Fail");
                }
                intent = new Intent(getApplicationContext(), DictionaryLoad.class);
                startActivity(intent);
                break;
            case R.id.SettingLay_:
                try {
                    EventBusHolder.get().unregister(this);
                } catch (Exception e) {
                    Log.e("Splash stop","Event Fail");
                }
                intent = new Intent(this, AnimeKeyboardSettingActivity.class);
                intent.putExtra("backflg", false);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_start_home_layout_green);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Manager must exist before initDialog calls GET_NATIVE_ID and before any back press calls
        // IS_BACK.
        Manager = new AdManager();
        Ads_controller = new Ads_Controller(this, this);

        // Registering here lets onStart_Native_Event receive native-ad events for the exit dialog.
        EventBusHolder.get().register(this);
        initImageLoader(getApplicationContext());
        Typeface alkatraFont = Typeface.createFromAsset(getAssets(), "book.otf");

        // The word list is static, so it survives while the process lives; an empty list means a
        // fresh process, and the list is reloaded from the selected language file.
        if (KeyboardSettings.dictionaryWords.size() < 1) {
            loadDictrionaryAgain();
        }

        // Later code reads this flag to pick apply over commit and the thread-pool executor over
        // serial execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            KeyboardSettings.isHoneycombOrLater = true;


        // Both branches give the same result: sdPath becomes the storage directory followed by
        // /.EmojiKeyboard/, whether or not external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            mFileTemp = new File(KeyboardSettings.getStorageDir(getApplicationContext()), TEMP_PHOTO_FILE_NAME);
           try {
               KeyboardSettings.sdPath = KeyboardSettings.getStorageDir(getApplicationContext()) + "/.EmojiKeyboard/";
           }catch (Exception e)
           {
               KeyboardSettings.sdPath = KeyboardSettings.getStorageDir(getApplicationContext()) + "/.EmojiKeyboard/";
           }


        } else {
            mFileTemp = new File(KeyboardSettings.getStorageDir(getApplicationContext()), TEMP_PHOTO_FILE_NAME);
            KeyboardSettings.sdPath = KeyboardSettings.getStorageDir(getApplicationContext()) + "/.EmojiKeyboard/";
        }
        prefs = this.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        edit = prefs.edit();

        // On API 23 and later, permissions are requested at run time unless the static flag
        // already says they were granted. Before that, they are granted at install, so the flag is
        // set to true. The value put into edit here is saved by the apply or commit after act is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!KeyboardSettings.isPermissionGranted)
                checkPermision();
            else {
                KeyboardSettings.isPermissionGranted = true;
                edit.putBoolean("isPermissionGranted", KeyboardSettings.isPermissionGranted);
            }
        } else {
            KeyboardSettings.isPermissionGranted = true;
            edit.putBoolean("isPermissionGranted", KeyboardSettings.isPermissionGranted);
        }

        // Checks the usage-stats app op for this app's uid and package. Any mode other than
        // MODE_ALLOWED shows the explanation dialog, and this happens on every onCreate until
        // access is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
            if (mode != AppOpsManager.MODE_ALLOWED) {
                showPermissionDialog();
            }
        }

        // Creates the sdPath folder when it is missing. The catch rebuilds the same path and tries
        // mkdirs again.
        try {
            File sdKey = new File(KeyboardSettings.sdPath);
            if (!sdKey.exists()) {
                sdKey.mkdirs();
            }
        } catch (Exception e1) {
            KeyboardSettings.sdPath = KeyboardSettings.getStorageDir(getApplicationContext()) + "/.EmojiKeyboard/";
            File sdKey = new File(KeyboardSettings.sdPath);
            if (!sdKey.exists()) {
                sdKey.mkdirs();
            }
        }


        // isFirst is cleared only in the first-run block near the end of onCreate, so on a first
        // run both this check and that block see true.
        if (prefs.getBoolean("isFirst", true)) {
            edit.putString("sdpath", KeyboardSettings.sdPath);

        }

        act = AnimeStartHomeActivity.this;
        // apply writes asynchronously and commit writes synchronously; both save everything put
        // into edit so far.
        if (KeyboardSettings.isHoneycombOrLater)
            edit.apply();
        else
            edit.commit();

        KeyboardSettings.initialize(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);


        // Stores the display size in pixels in static fields for other code to read.
        KeyboardSettings.screenWidth = metrics.widthPixels;
        KeyboardSettings.screenHeight = metrics.heightPixels;

        // storagePath is assigned here, after loadDictrionaryAgain has already read it near the
        // top of onCreate.
        KeyboardSettings.storagePath = KeyboardSettings.getStorageDir(getApplicationContext());

        file = new File(KeyboardSettings.getStorageDir(getApplicationContext()) + "/" + "keyboard_image.png");
        // The dictionaries folder holds one text file per language; loadDictrionaryAgain and
        // AddDictionaryWord look for files here.
        File dictionariesDir = new File(KeyboardSettings.storagePath + "/dictionaries");
        if (!dictionariesDir.exists()) {
            dictionariesDir.mkdirs();
        }
        File englishFile = new File(dictionariesDir.getAbsolutePath() + "/English.txt");
        // Copies the bundled English word list into the dictionaries folder on a worker thread
        // only when that file is missing. The local task class can use englishFile because it is
        // effectively final.
        if (!englishFile.exists()) {
            class loaddictask extends AsyncTask<Void, Void, Void> {

                @Override
                protected Void doInBackground(Void... unused) {
                    copyAssetToFile(AnimeStartHomeActivity.this, "english.txt", englishFile);
                    return null;
                }

            }
            // THREAD_POOL_EXECUTOR lets this task run in parallel with others; execute() would
            // queue it behind them on the default serial executor.
            if (KeyboardSettings.isHoneycombOrLater) {
                new loaddictask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new loaddictask().execute();
            }

        }

        // Because isDictionaryLoaded is static, the load runs once per process and not on each
        // time the activity is recreated.
        if (!KeyboardSettings.isDictionaryLoaded) {
            DictionaryLoad1 task = new DictionaryLoad1();
            if (KeyboardSettings.isHoneycombOrLater) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "load");
            else task.execute("load");
        }


        isKeyboardEnabled = KeyboardIsEnabled();
        isKeyboardSet = KeyboardIsSet();

        // If the keyboard is not enabled or not the default, the setup screen opens, and a non-OK
        // result from it closes this screen in onActivityResult.
        if (!isKeyboardEnabled || !isKeyboardSet) {
            startActivityForResult(new Intent(getApplicationContext(), AnimeSetKeypadKeyBoardActivity.class), REQ_ENABLE_KEYBOARD);
        }

        // Builds the exit dialog now so onBackPressed only has to show it.
        initDialog();
        btnPopup = (ImageView) findViewById(R.id.btnkeyboardSetting);
        btnPopup.setOnClickListener(this);


        themes = (ImageView) findViewById(R.id.ThemeLay_);
        images = (ImageView) findViewById(R.id.ImageLay_);
        langs = (ImageView) findViewById(R.id.LangLay_);
        fonts = (ImageView) findViewById(R.id.FontLay_);
        dict = (ImageView) findViewById(R.id.DictionaryLay_);
        settings = (ImageView) findViewById(R.id.SettingLay_);

        themes.setOnClickListener(this);
        images.setOnClickListener(this);
        langs.setOnClickListener(this);
        fonts.setOnClickListener(this);
        dict.setOnClickListener(this);
        settings.setOnClickListener(this);

        // First-run defaults for theme, folder, text colour and package name; isFirst is set to
        // false here, so the block runs once per preferences file.
        if (prefs.getBoolean("isFirst", true)) {

            edit.putInt("theme_no", 0);
            edit.putBoolean("isSelectedAll", false);
            edit.putBoolean("staticTheme", false);
            edit.putString("selectedTheme", "0kitty1/kitty1 1.png");
            edit.putString("folderName", "0kitty1");
            edit.putInt("folderPosition", 0);
            edit.putString("packName", this.getPackageName());
            edit.putBoolean("isFirst", false);

            edit.putInt("textColorCode", KeyboardSettings.textColorCode);
            edit.putInt("tmpPos", 0);

            // emojiSupported puts its flag into the same editor, so the apply or commit just below
            // saves it along with the other defaults.
            emojiSupported();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                KeyboardSettings.isHoneycombOrLater = true;
            if (KeyboardSettings.isHoneycombOrLater)
                edit.apply();
            else
                edit.commit();
        }
    }

    /**
     * Trims the selected language name at its first "(" or, failing that, its first "." and loads
     * <name>.txt from the dictionaries folder. For example, "Hindi(India)" becomes "Hindi" and
     * "a.b.txt" becomes "a". Nothing is loaded when that file does not exist. Only
     * NumberFormatException is caught here.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void loadDictrionaryAgain() {

        try {
            int pos;

            String languageName = KeyboardSettings.selectedLanguageName;
            if (languageName.contains("(")) {
                pos = languageName.indexOf("(", 0);
                languageName = languageName.substring(0, pos);
            } else if (languageName.lastIndexOf(".") >= 0) {
                pos = languageName.indexOf(".", 0);
                languageName = languageName.substring(0, pos);
            }

            File dictionaryFile = new File(KeyboardSettings.storagePath + "/dictionaries/"
                    + languageName + ".txt");


            if (dictionaryFile.exists()) {
                if (KeyboardSettings.isHoneycombOrLater)
                    new DictionaryLoadTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dictionaryFile);
                else
                    new DictionaryLoadTask(getApplicationContext()).execute(dictionaryFile);
            }

        } catch (NumberFormatException e) {
        }

    }

    /**
     * Marks emoji as supported on API 19 and later and not supported below it. The flag is stored
     * as "emojisupport" in the shared editor, which the caller saves.
     */
    private void emojiSupported() {
        TextView textView = new TextView(getApplicationContext());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                KeyboardSettings.isEmojiSupported = true;
            } else {
                KeyboardSettings.isEmojiSupported = false;
            }
        } catch (Exception e) {
            KeyboardSettings.isEmojiSupported = false;
        }
        edit.putBoolean("emojisupport", KeyboardSettings.isEmojiSupported);
    }
    /**
     * Static bridge that lets the local task class in onCreate reach the private instance method
     * copyFile.
     */
    static void copyAssetToFile(AnimeStartHomeActivity context, String assetName, File target) {
        context.copyFile(assetName, target);
    }

    /**
     * Streams the asset into the target in 1024-byte chunks until read returns -1.
     * Try-with-resources closes both streams even when a write fails.
     */
    private void copyFile(String assetName, File target) {
        AssetManager assetManager = this.getAssets();

        try (InputStream in = assetManager.open(assetName);
             OutputStream out = new FileOutputStream(target)) {

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Failed to copy english dictionary", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on DictionaryLoad1's worker thread. It copies the English asset into the dictionaries
     * folder if it is missing, then rebuilds the static word list: first contact and
     * user-dictionary words, then the asset's lines. Any IOException ends the method quietly,
     * which leaves the list as far as it got.
     */
    public void AddDictionaryWord() {

        try {
            InputStream is;

            is = this.getAssets().open("english.txt");
            OutputStream os;
            File englishFile = new File(KeyboardSettings.storagePath
                    + "/dictionaries/English.txt");

            byte[] datas = new byte[1024];
            int lengths;

            // Creates the parent folder first, because FileOutputStream cannot create missing
            // directories.
            if (!englishFile.getParentFile().exists())
                englishFile.getParentFile().mkdirs();
            if (!englishFile.exists()) {

                os = new FileOutputStream(englishFile);
                while ((lengths = is.read(datas)) != -1) {
                    os.write(datas, 0, lengths);
                }
                os.flush();
                os.close();
            }

            // The copy may have read the asset stream to its end, so the asset is closed and
            // opened again to read the words from the start.
            is.close();
            is = this.getAssets().open("english.txt");

            KeyboardSettings.isDictionaryLoaded = true;

            // The list is emptied, then contact and user-dictionary words are added, deduplicated,
            // and then the asset's words, as the English dictionary's, that are not there yet.
            KeyboardSettings.dictionaryWords.clear();
            getMobileData();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            ArrayList<String> words = new ArrayList<String>();

            // Each line of the asset counts as one word and is passed on unchanged.
            while ((line = reader.readLine()) != null) {
                words.add(line);
            }
            DictionaryLoadTask.useLanguageWords(words);

            reader.close();
            is.close();

        } catch (IOException e) {
        }

    }

    /**
     * Adds contact display names and user-dictionary entries to the static word list. Entries with
     * spaces are split on single spaces, so "Ann Lee" adds "Ann" and "Lee". Each word is added
     * only if contains finds no match, a linear scan per word. Each source has its own catch, so a
     * failure in the contacts query, such as a missing READ_CONTACTS permission, does not stop the
     * user-dictionary pass.
     */
    public void getMobileData() {
        try {

            Cursor cr = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);
            String[] name;
            String displayName;
            // An empty cursor only logs and skips the loop.
            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    displayName = cr.getString(cr.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (displayName.contains(" ")) {
                        name = displayName.split(" ");
                        for (String value : name) {
                            if (!KeyboardSettings.dictionaryWords.contains(value))
                                KeyboardSettings.dictionaryWords.add(value);
                        }

                    } else {
                        if (!KeyboardSettings.dictionaryWords.contains(displayName))
                            KeyboardSettings.dictionaryWords.add(displayName);
                    }
                }

            } else {
                Log.d("main", "cursor getcount 0");
            }
            cr.close();

        } catch (Exception e) {
            Log.d("main", "getmobiledata exception " + e);
        }


        try {
            final Uri uri = UserDictionary.Words.CONTENT_URI;
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            String word;
            String[] splitword;
            // Unlike the contacts pass, this loop has no count check; an empty cursor ends the
            // loop right away.
            while (cursor.moveToNext()) {
                word = cursor.getString(cursor.getColumnIndex(UserDictionary.Words.WORD));
                if (word.contains(" ")) {
                    splitword = word.split(" ");
                    for (String s : splitword) {
                        if (!KeyboardSettings.dictionaryWords.contains(s))
                            KeyboardSettings.dictionaryWords.add(s);
                    }

                } else {
                    if (!KeyboardSettings.dictionaryWords.contains(word))
                        KeyboardSettings.dictionaryWords.add(word);
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * Each variable is 1 when its permission is missing and 0 when it is granted. If any is
     * missing, all five are requested together under MY_REQUEST_CODE and false is returned; the
     * answer arrives in onRequestPermissionsResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    boolean checkPermision() {
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ? 1 : 0;
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ? 1 : 0;
        int cam = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ? 1 : 0;
        int contact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ? 1 : 0;
        int audio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ? 1 : 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (write != 0 || read != 0 || cam != 0 || contact != 0 || audio != 0) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO},
                        MY_REQUEST_CODE);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 2122: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED && grantResults[4] == PackageManager.PERMISSION_GRANTED) {

                    KeyboardSettings.isPermissionGranted = true;
                    edit.putBoolean("isPermissionGranted", KeyboardSettings.isPermissionGranted);
                    if (KeyboardSettings.isHoneycombOrLater)
                        edit.apply();
                    else
                        edit.commit();

                } else {

                    KeyboardSettings.isPermissionGranted = false;
                    edit.putBoolean("isPermissionGranted", KeyboardSettings.isPermissionGranted);
                    if (KeyboardSettings.isHoneycombOrLater)
                        edit.apply();
                    else
                        edit.commit();
                }
                return;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, pressing back on the setup screen returns RESULT_CANCELED, which closes the
        // home screen too.
        if (requestCode == REQ_ENABLE_KEYBOARD && resultCode != RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Explains why usage access is needed and offers a button that opens the system usage-access
     * settings; Cancel only closes the dialog.
     */
    private void showPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notification");
        builder.setMessage("Android Lolipop needs special permission to work with " + getResources().getString(com.greedygame.core.R.string.app_name) + " App.\n\nWithout permission App Will Not Work properly.");
        builder.setPositiveButton("Permissions", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 7);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }


    /**
     * Static helper that the ad listener callbacks below use to show the exit dialog on this
     * activity.
     */
    static void showExitDialogOn(AnimeStartHomeActivity activity) {
        activity.showExitDialog();
    }

    /**
     * When Manager.IS_BACK returns false, the exit dialog shows at once. Otherwise the first ready
     * interstitial is shown, and the dialog follows when it closes or fails to show. Any exception
     * in the ad path is caught and falls through to the final showExitDialog.
     */
    @Override
    public void onBackPressed() {
        if (Manager.IS_BACK(this)) {
            try {

                //GreedyGame interstitial
                if (Ads_controller.Is_GG_Loaded()) {
                    Ads_controller.Greedy_Show();
                    // shown once: the listener below destroys it, so the next back goes to the dialog
                    Ads_Controller.Is_GG_Load = false;
                    // Both the close callback and the show-failure callback destroy the ad before
                    // showing the dialog, so the exit path continues either way.
                    Ads_Controller.mAd.setListener(new GGInterstitialEventsListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdLoadFailed(AdErrors adErrors) {
                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdClosed() {
                            try {
                                Ads_Controller.mAd.destroy();
                            } catch (Exception ignored) {
                            }
                            showExitDialogOn(AnimeStartHomeActivity.this);
                        }

                        @Override
                        public void onAdShowFailed() {
                            try {
                                Ads_Controller.mAd.destroy();
                            } catch (Exception ignored) {
                            }
                            showExitDialogOn(AnimeStartHomeActivity.this);
                        }
                    });
                    return;
                }

                //AdX interstitial
                else if (Ads_Controller.ADX_Interstitial != null && Ads_controller.Is_ADX_Loaded() && Manager.Show_AD(getApplicationContext())) {
                    Ads_Controller.ADX_Interstitial.show(this);
                    // The callback is attached right after show(); dismissal and show failure both
                    // call Is_ADX_Open and then open the exit dialog.
                    Ads_Controller.ADX_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            Ads_controller.Is_ADX_Open();
                            showExitDialogOn(AnimeStartHomeActivity.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            Ads_controller.Is_ADX_Open();
                            showExitDialogOn(AnimeStartHomeActivity.this);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The cap counter is updated only when LogException.isIsAdm() returns
                            // true, once the ad has appeared.
                            if (LogException.isIsAdm()) {
                                Manager.CAP_LIMIT_UPDATE(getApplicationContext());
                            }

                            super.onAdShowedFullScreenContent();
                        }
                    });
                    return;
                } else {
                    showExitDialog();
                    return;
                }
            } catch (Exception ignored) {
            }

        }
        showExitDialog();
    }

    /**
     * Builds the exit dialog once. No only dismisses it, while Yes dismisses it and then calls
     * backdata to unregister and finish.
     */
    private void initDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.back_exit_dialog);


        //Exit Dialog Native
        Native_Ads = dialog.findViewById(R.id.native_ad_container);
        Native_Exit = new Exit_Native(this, this);
        Manager.GET_NATIVE_ID(getApplicationContext());

        ImageView noButton = (ImageView) dialog.findViewById(R.id.n11);
        ImageView yesButton = (ImageView) dialog.findViewById(R.id.yess);

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                backdata();
            }
        });

    }

    /**
     * Builds a new popup on each call with share, rate, more-apps and privacy entries, and each
     * entry dismisses the popup after acting. Focusable plus outside-touchable, with a background
     * drawable set, lets a tap outside close it. It is shown 20 pixels below the anchor.
     */
    @SuppressLint("NewApi")
    public void openPopupMenu(final Context context, ImageView anchor) {
        pwindow = new PopupWindow(this);
        pwindow.setBackgroundDrawable(new BitmapDrawable());
        View layout = getLayoutInflater().inflate(R.layout.pop_window, null);
        pwindow.setContentView(layout);
        LinearLayout llSetting = layout.findViewById(R.id.llSetting);
        LinearLayout llRateUs = layout.findViewById(R.id.llRate);
        LinearLayout llMore = layout.findViewById(R.id.llMore);
        LinearLayout llprivacy = layout.findViewById(R.id.llprivacy);
        llprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AnimePrivacyPolicyActivity.class));
                pwindow.dismiss();
            }
        });
        llSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is the share_message string followed directly by this app's
                // package name.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message) + getPackageName());
                startActivity(Intent.createChooser(intent, "share via"));
                pwindow.dismiss();

            }
        });
        llRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLinks.rateApp(getApplicationContext());
                pwindow.dismiss();
            }
        });
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLinks.moreApps(getApplicationContext());
                pwindow.dismiss();
            }
        });
        pwindow.setFocusable(true);
        pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pwindow.setOutsideTouchable(true);

        pwindow.showAsDropDown(anchor, 0, 20);
    }

    /**
     * Sets up the global ImageLoader singleton with thread priority 3, a weak-reference memory
     * cache and one cached size per image. LIFO order loads the most recently requested images
     * first.
     */
    public static void initImageLoader(Context context) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * If showing the dialog throws, for example because the window is no longer valid, the
     * activity is finished through backdata.
     */
    private void showExitDialog() {
        try {
            if (dialog != null) {
                dialog.show();
            }

        } catch (Exception e) {
            backdata();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        // Any exception from register is swallowed here, while the register call in onRestart is
        // not wrapped.
        try {
            EventBusHolder.get().register(this);
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // System.gc only asks the runtime for a collection; it does not force one.
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Unregistering on stop means no native-ad events reach this activity while it is hidden,
        // until onRestart and onResume register again.
        try {
            EventBusHolder.get().unregister(this);
        } catch (Exception e) {
            Log.e("Splash stop","Event Fail");
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onRestart() {
        EventBusHolder.get().register(this);
        super.onRestart();
    }

    /**
     * Handles only events whose type is "Native" and routes by source to fill the exit dialog's ad
     * container.
     */
    @Subscribe
    public void onStart_Native_Event(Start_Native_Event event) {
        Log.d("GGADS", event.identity_);
        if (event.type_.equals("Native")) {
            if (event.source_.equals("GG")) {
                Native_Exit.EXIT_NATIVE_GG(this, Native_Ads, event.identity_);
            } else if (event.source_.equals("ADM")) {
                // For the "ADM" source, the id from Manager.NATIVE_ON_FAIL_GG is used instead of
                // the event's own id when Randomnumber(1) returns nonzero or the identity is
                // "ABC".
                if (Manager.Randomnumber(1) != 0 || event.identity_.equals("ABC"))
                    Native_Exit.EXIT_NATIVE_ADX_ADMOB(this, Native_Ads, Manager.NATIVE_ON_FAIL_GG(getApplicationContext(), true));
                else
                    Native_Exit.EXIT_NATIVE_ADX_ADMOB(this, Native_Ads, event.identity_);
            } else if (event.source_.equals("ADX")) {

                Native_Exit.EXIT_NATIVE_ADX_ADMOB(this, Native_Ads, event.identity_);
            } else {
                // Any source other than the three names above only writes "No Ads" to the
                // Crashlytics log.
                FirebaseCrashlytics.getInstance().log("No Ads");
            }
        }
    }
}
