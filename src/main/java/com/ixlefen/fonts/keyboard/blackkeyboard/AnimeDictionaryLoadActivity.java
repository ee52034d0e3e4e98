/*
 * Lists keyboard dictionaries and downloads the ones not yet on the device. onCreate reads the
 * "dictionaries" folder under KeyboardSettings.storagePath and adds each file as an available
 * DictionaryItem. It then starts a ThemeLoadTask for "dictionary", whose onNamesLoaded callback
 * appends each name not installed locally as an unavailable item. onItemClick runs
 * DownloadDictionary for an unavailable item, which streams the file into the same folder behind a
 * progress dialog and, on success, marks the item at the clicked position available. The
 * dictionaries list is the shared state: it backs dictionaryAdapter, and every change to it is
 * followed by notifyDataSetChanged.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.manager.ad_class.AdManager;
import com.manager.ad_class.Bottom_Banner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import torneza.progress.CircleProgress;
import app.lazylist.OnlineThemeItem;
import app.lazylist.ThemeLoadListener;
import app.lazylist.ThemeLoadTask;
import app.suggest.DictionaryItem;
import app.suggest.DictionaryListAdapter;

public class AnimeDictionaryLoadActivity extends Activity implements ThemeLoadListener, OnItemClickListener {
    /**
     * Static, so other code can reach the loading layout without a reference to this activity;
     * onCreate reassigns it each time the activity is created.
     */
    public static RelativeLayout loadLayout;
    Bottom_Banner bottom_banner;
    ListView dictionaryList;
    /**
     * Installed dictionaries come first, in the order File.list returned them, followed by any
     * online-only names that onNamesLoaded appends.
     */
    ArrayList<DictionaryItem> dictionaries = new ArrayList();
    DictionaryListAdapter dictionaryAdapter;
    /**
     * Raw directory entries that still carry the ".txt" extension; onNamesLoaded matches against
     * these to tell installed names from missing ones.
     */
    String[] dictionaryFiles;
    FrameLayout bottomBannerLayout;
    PopupWindow popupWindow;
    AdManager adManager;

    // Downloads the clicked dictionary file while showing a progress dialog.
    class DownloadDictionary extends AsyncTask<Integer, Integer, Boolean> {
        Dialog dialog;
        /**
         * The list position passed to execute; onPostExecute uses it to find the entry it marks
         * available.
         */
        int index = 0;
        CircleProgress mCircleProgress;
        DictionaryItem item;

        DownloadDictionary(DictionaryItem item) {
            this.item = item;
        }

        /**
         * The full-screen dialog is not cancelable, so the back key cannot dismiss it while the
         * file is being written; only onPostExecute closes it.
         */
        protected void onPreExecute() {
            this.dialog = new Dialog(AnimeDictionaryLoadActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            this.dialog.setCancelable(false);
            View view = AnimeDictionaryLoadActivity.this.getLayoutInflater().inflate(R.layout.dict_loading_dialog, null);
            this.mCircleProgress = (CircleProgress) view.findViewById(R.id.circle_progress);
            this.dialog.setContentView(view);
            this.dialog.show();
            super.onPreExecute();
        }

        /**
         * Returns true only when the whole response body has been copied to the dictionary file;
         * every other path returns false.
         */
        protected Boolean doInBackground(Integer... params) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            this.index = params[0].intValue();
            File dictionaryFile = new File(KeyboardSettings.storagePath + "/dictionaries/" + this.item.name + ".txt");
            try {
                File dictionaryDir = new File(KeyboardSettings.storagePath + "/dictionaries");
                // Comparing canonical paths rejects an item name that resolves outside the
                // dictionaries folder before any network traffic happens; for example, the name
                // "../x" resolves to storagePath/x.txt, which lacks the required folder prefix.
                if (!dictionaryFile.getCanonicalPath().startsWith(dictionaryDir.getCanonicalPath() + File.separator)) {
                    return Boolean.valueOf(false);
                }
                connection = (HttpURLConnection) new URL("http://apps.keyboard-publisher.example/admin/apps/" + AnimeDictionaryLoadActivity.this.getPackageName() + "/dictionary/" + this.item.name + ".txt").openConnection();
                // Asking for uncompressed bytes keeps getContentLength in the same units as the
                // byte total counted in the loop, so the progress percentages come out right.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();
                // A non-200 reply returns before the output stream is opened, so no file is
                // created.
                if (connection.getResponseCode() != 200) {
                    return Boolean.valueOf(false);
                }
                // getContentLength is -1 when the server sends no length; in that case no progress
                // is published and the dialog stays at its initial value.
                int lenghtOfFile = connection.getContentLength();
                input = connection.getInputStream();
                // The false flag opens the file for overwrite, so a re-download replaces any
                // earlier content instead of appending to it.
                output = new FileOutputStream(dictionaryFile, false);
                byte[] data = new byte[4096];
                long total = 0;
                while (true) {
                    int count = input.read(data);
                    // End of stream; the finally block still runs after this return and closes
                    // both streams and the connection.
                    if (count == -1) {
                        return Boolean.valueOf(true);
                    }
                    if (isCancelled()) {
                        Log.i("DownloadTask", "Cancelled");
                        input.close();
                        return Boolean.valueOf(false);
                    }
                    total += count;
                    if (lenghtOfFile > 0) {
                        // The arithmetic is done in long so that 100 * total cannot overflow on
                        // large files; for example, 8192 of 20480 bytes gives 819200 / 20480 = 40.
                        publishProgress((int) ((100 * total) / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return Boolean.valueOf(false);
            } catch (IOException e) {
                e.printStackTrace();
                // The file exists only once output has been opened, so the delete runs just in
                // that case, which removes a partly written file.
                if (output != null)
                    dictionaryFile.delete();
                return Boolean.valueOf(false);
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    return Boolean.valueOf(false);
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Runs on the UI thread, which makes it safe to touch the adapter here; the dialog is
         * dismissed whatever the result, and only success changes the list.
         */
        protected void onPostExecute(Boolean result) {
            this.dialog.dismiss();
            if (result.booleanValue()) {
                AnimeDictionaryLoadActivity.this.dictionaries.get(this.index).available = true;
                AnimeDictionaryLoadActivity.this.dictionaryAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }

        /**
         * Moves the circular indicator to the percentage computed in doInBackground.
         */
        protected void onProgressUpdate(Integer... progress) {
            this.mCircleProgress.setProgress(progress[0].intValue());
            super.onProgressUpdate(progress);
        }
    }

    private void showToast(String msg) {
        // Concatenating with the empty string turns a null message into the text "null" instead of
        // failing.
        Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionChecked(boolean connected) {
        Toast.makeText(this, "Connect Internet to get more dictionaries Online", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNamesLoaded(String[] names) {
        // Example: if the server returns names {english, french} and the folder holds english.txt,
        // only french is added, as an unavailable item.
        ArrayList<String> installedDict = new ArrayList(Arrays.asList(this.dictionaryFiles));
        for (String name : names) {
            if (!installedDict.contains(name + ".txt")) {
                this.dictionaries.add(new DictionaryItem(name, false));
            }
        }
        this.dictionaryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onThemesLoaded(ArrayList<OnlineThemeItem> items) {
    }

    /**
     * Expects at least three entries: [0] the UI type, [1] the banner id and [2] the network code.
     * Nothing is shown unless [0] is "Banner". Any exception, such as a null or short array, is
     * caught and logged to Crashlytics.
     */
    public void loadBannerAds(String[] BannerId) {
        try {
            String BannerUserInterface = BannerId[0];
            String BannerID = BannerId[1];
            String BannerAdNetwork = BannerId[2];
            if (BannerUserInterface.equals("Banner")) {
                if (BannerAdNetwork.equals("GG")) {
                    this.bottom_banner.Bottom_Image_Banner_Ads_GG(this, this.bottomBannerLayout, BannerID);
                    return;
                } else if (BannerAdNetwork.equals("ADM")) {
                    // When Randomnumber(1) is not zero, the id from BANNER_ON_FAIL_GG is used in
                    // place of the supplied BannerID.
                    if (this.adManager.Randomnumber(1) != 0) {
                        this.bottom_banner.Bottom_Image_Banner_Ads_ADX_ADMOB(this, this.bottomBannerLayout, this.adManager.BANNER_ON_FAIL_GG(getApplicationContext(), true));
                        return;
                    }
                    this.bottom_banner.Bottom_Image_Banner_Ads_ADX_ADMOB(this, this.bottomBannerLayout, BannerID);
                    return;
                } else if (BannerAdNetwork.equals("ADX")) {
                    this.bottom_banner.Bottom_Image_Banner_Ads_ADX_ADMOB(this, this.bottomBannerLayout, BannerID);
                    return;
                } else {
                    // An unrecognised network code loads no banner and only logs the fact.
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
        // A PopupWindow needs a background drawable for outside touches and the back key to
        // dismiss it.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        View layout = getLayoutInflater().inflate(R.layout.pop_window, null);
        this.popupWindow.setContentView(layout);
        LinearLayout linearLayoutShare = (LinearLayout) layout.findViewById(R.id.llSetting);
        LinearLayout linearLayoutRate = (LinearLayout) layout.findViewById(R.id.llRate);
        LinearLayout linearLayoutMore = (LinearLayout) layout.findViewById(R.id.llMore);
        ((LinearLayout) layout.findViewById(R.id.llprivacy)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AnimeDictionaryLoadActivity.this.startActivity(new Intent(AnimeDictionaryLoadActivity.this.getApplicationContext(), AnimeKittyPrivacyPolicyActivity.class));
                AnimeDictionaryLoadActivity.this.popupWindow.dismiss();
            }
        });
        linearLayoutShare.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent sharingIntent = new Intent("android.intent.action.SEND");
                sharingIntent.setType("text/plain");
                // The shared text is the share_message string with the package name appended
                // directly after it, with no separator.
                sharingIntent.putExtra("android.intent.extra.TEXT", AnimeDictionaryLoadActivity.this.getResources().getString(R.string.share_message) + AnimeDictionaryLoadActivity.this.getPackageName());
                AnimeDictionaryLoadActivity.this.startActivity(Intent.createChooser(sharingIntent, "share via"));
                AnimeDictionaryLoadActivity.this.popupWindow.dismiss();
            }
        });
        linearLayoutRate.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AppLinks.rateApp(AnimeDictionaryLoadActivity.this.getApplicationContext());
                AnimeDictionaryLoadActivity.this.popupWindow.dismiss();
            }
        });
        linearLayoutMore.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AppLinks.moreApps(AnimeDictionaryLoadActivity.this.getApplicationContext());
                AnimeDictionaryLoadActivity.this.popupWindow.dismiss();
            }
        });
        this.popupWindow.setFocusable(true);
        this.popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setOutsideTouchable(true);
        // Anchored below the settings button and shifted 20 pixels down.
        this.popupWindow.showAsDropDown(settingimg, 0, 20);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this activity is in front, so the screen does not time out
        // during a long download.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_load_dictionary_green);
        this.adManager = new AdManager();
        this.bottom_banner = new Bottom_Banner(getApplicationContext(), this);
        this.bottom_banner.Bottom_Image_Banner_ID_Finder();
        this.bottomBannerLayout = (FrameLayout) findViewById(R.id.Bottom_Banner);
        loadBannerAds(this.adManager.GET_BANNER_ID(getApplicationContext()));
        loadLayout = (RelativeLayout) findViewById(R.id.rl_load);
        Typeface font1 = Typeface.createFromAsset(getAssets(), "book.otf");
        TextView lbl1 = (TextView) findViewById(R.id.textHeader);
        lbl1.setTypeface(font1);
        Typeface font2 = Typeface.createFromAsset(getAssets(), "heavy.otf");
        ((TextView) findViewById(R.id.textView1)).setTypeface(font2);
        findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AnimeDictionaryLoadActivity.this.onBackPressed();
            }
        });
        final ImageButton buttonsetting = (ImageButton) findViewById(R.id.btnkeyboardSetting);
        buttonsetting.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AnimeDictionaryLoadActivity.this.showPopupMenu(AnimeDictionaryLoadActivity.this.getApplicationContext(), buttonsetting);
            }
        });
        this.dictionaryList = (ListView) findViewById(R.id.listView1);
        // This must run before the folder is listed on the next line and before any download,
        // since both build their paths from storagePath.
        KeyboardSettings.storagePath = KeyboardSettings.getStorageDir(getApplicationContext());
        this.dictionaryFiles = new File(KeyboardSettings.storagePath + "/dictionaries").list();
        for (String name : this.dictionaryFiles) {
            // replace removes every ".txt" in the file name, not only the extension.
            this.dictionaries.add(new DictionaryItem(name.replace(".txt", ""), true));
        }
        this.dictionaryAdapter = new DictionaryListAdapter(this, this.dictionaries);
        this.dictionaryList.setAdapter(this.dictionaryAdapter);
        // On Honeycomb and later, the thread-pool executor lets this task run alongside other
        // AsyncTasks instead of waiting in the default serial queue.
        if (KeyboardSettings.isHoneycombOrLater) {
            new ThemeLoadTask(this, getPackageName(), "dictionary").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            new ThemeLoadTask(this, getPackageName(), "dictionary").execute(new Void[0]);
        }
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

    @SuppressLint({"NewApi"})
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DictionaryItem clickItem = (DictionaryItem) adapterView.getItemAtPosition(position);
        DownloadDictionary download;
        if (clickItem.available) {
            showToast("" + clickItem.name + " Dictionary was already downloaded");
            return;
        }
        download = new DownloadDictionary(clickItem);
        if (KeyboardSettings.isHoneycombOrLater) {
            download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
        } else {
            download.execute(position);
        }
    }
}
