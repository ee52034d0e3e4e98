/*
 * Shows a grid of keyboard themes, listing bundled asset albums first and downloaded theme folders
 * after them, with the applied theme checked. onCreateView inflates the grid and reads the
 * selection from shared preferences. onStart clears the list, reads the selection again and starts
 * LoadThemesTask. That task disables the grid, fills the list off the UI thread, then builds the
 * adapter and click listener on the UI thread. A click opens one of two apply screens, depending
 * on whether the item came from assets. AnimeListThemeActivity.instance must be set before these
 * callbacks run.
 */
package app.lazylist;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeApplyDownloadedSingleThemeActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeApplySingleThemeActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import torneza.online.AnimeListThemeActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ThemeListFragment extends Fragment {
    View rootView;
    GridView gridView;
    String[] folderNames;
    /**
     * The same list instance is filled by the task and handed to the adapter, and asset items take
     * its first positions.
     */
    ArrayList<ThemeItem> themes = new ArrayList<>();

    String selectedTheme;
    boolean onlineSelected;
    ThemeGridAdapter adapter;
    SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.offlline_freg_green, container, false);

        // Preferences are reached through the static activity instance, not getActivity().
        preferences = AnimeListThemeActivity.instance.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        DisplayMetrics displaymetrics = getActivity().getResources().getDisplayMetrics();

        int width = displaymetrics.widthPixels;
        selectedTheme = preferences.getString("selectedTheme", "0kitty1");
        onlineSelected = preferences.getBoolean("onlineThemeSelected", false);
        // When no online theme is selected, the selection is the asset URL of the stored folder
        // name; onStart rebuilds it before any adapter reads it.
        if (!onlineSelected) {
            selectedTheme = "file:///android_asset/albums" +preferences.getString("folderName", "0kitty1") + ".png";
        } else {
            // When an online theme is selected, the selection is a package name, defaulting to
            // this app's own package.
            selectedTheme = preferences.getString("packName", AnimeListThemeActivity.instance.getPackageName());
        }
        gridView = (GridView)rootView.findViewById(R.id.gridView1);

        return rootView;
    }

    @Override
    public void onStart() {
        // Clearing here keeps items from doubling when the fragment starts again.
        if (themes != null) {
            themes.clear();
        }

        if (preferences != null) {
            selectedTheme = preferences.getString("selectedTheme", "0kitty1");
            onlineSelected = preferences.getBoolean("onlineThemeSelected", false);
            if (!onlineSelected) {
                selectedTheme = "file:///android_asset/albums/" + preferences.getString("folderName", "0kitty1") + ".png";
            } else {
                selectedTheme = preferences.getString("packName", AnimeListThemeActivity.instance.getPackageName());
            }

            // Checked in onPostExecute, where a true value swaps the selection for a marker that
            // no item path equals.
            KeyboardSettings.staticThemeSelected = preferences.getBoolean("staticTheme", false);
        }

        // An AsyncTask runs only once, so each start creates a new one.
        new LoadThemesTask().execute();
        super.onStart();
    }


    private class LoadThemesTask extends AsyncTask<String, Void, ArrayList<ThemeItem>> implements AdapterView.OnItemClickListener {

        /**
         * Each subfolder "name" is mapped to "<dir>/name/name.png" without checking that the image
         * exists.
         */
        private ArrayList<String> listDownloadedThemes() {

            ArrayList<String> listAlbums = new ArrayList<String>();
            File themesDir = new File(KeyboardSettings.downloadedThemesPath);
            if (themesDir.exists() && themesDir.isDirectory()) {
                for (File file : themesDir.listFiles()) {
                    if (file.isDirectory())
                        listAlbums.add(themesDir.getAbsolutePath() + "/" + file.getName() + "/" + file.getName() + ".png");
                }

            }

            return listAlbums;
        }


        /**
         * Counts with the same directory-only filter the listing uses, so a count above zero means
         * the listing is not empty.
         */
        public int countDownloadedThemes() {
            int c = 0;
            File themesDir = new File(KeyboardSettings.downloadedThemesPath);
            if (themesDir.exists() && themesDir.isDirectory()) {
                for (File file : themesDir.listFiles()) {
                    if (file.isDirectory())
                        c++;
                }

            }
            return c;
        }

        @Override
        protected ArrayList<ThemeItem> doInBackground(String... params) {


            try {
                final PackageManager pm = AnimeListThemeActivity.instance.getPackageManager();
                List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
                AnimeListThemeActivity.instance.getPackageName();
            } catch (Exception e) {
            }


            try {
                // AssetManager.list returns entry names relative to "albums", not full paths.
                folderNames = listAlbums(ThemeListFragment.this, "albums");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Because asset items are added first from index 0, a grid position below
            // folderNames.length indexes folderNames too.
            for (int i = 0; i < folderNames.length; i++) {
                themes.add(new ThemeItem("file:///android_asset/albums/" + folderNames[i], true));
            }

            // Downloaded themes follow all asset items in the list.
            if (countDownloadedThemes() > 0) {
                ArrayList<String> downloadedThemes = listDownloadedThemes();
                for (int i = 0; i < downloadedThemes.size(); i++) {
                    themes.add(new ThemeItem(downloadedThemes.get(i), false));
                }
            }


            // The returned list is the themes field itself; onPostExecute reads the field.
            return themes;
        }


        @Override
        protected void onPostExecute(ArrayList<ThemeItem> result) {

            // The marker string ensures no cell shows a check mark while a static theme is
            // applied.
            if (KeyboardSettings.staticThemeSelected) {
                selectedTheme = "Static Selected";
            }
            adapter = new ThemeGridAdapter(AnimeListThemeActivity.instance, themes, selectedTheme);
            gridView.setAdapter(adapter);
            // Re-enabled only once the adapter holds the finished list, after onPreExecute
            // disabled it.
            gridView.setEnabled(true);
            // The task itself handles clicks, reading themes and folderNames from the fragment.
            gridView.setOnItemClickListener(this);

            super.onPostExecute(result);
        }

        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {

            try {
                ThemeItem clickedTheme = themes.get(position);
                if (clickedTheme.fromAssets) {
                    Intent intentSkin = new Intent(getActivity(), AnimeApplySingleThemeActivity.class);
                    // The position can index folderNames directly because asset items occupy the
                    // list's first positions.
                    intentSkin.putExtra("folderName", folderNames[position]);
                    intentSkin.putExtra("folderPosition", position);
                    startActivity(intentSkin);
                } else {
                    Intent intentSkin = new Intent(getActivity(), AnimeApplyDownloadedSingleThemeActivity.class);
                    // Passes the full image path, which the adapter restored after its folder
                    // comparison.
                    intentSkin.putExtra("packName", clickedTheme.path);
                    startActivity(intentSkin);
                }

            } catch (Exception e) {
            }

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the list starts empty for the
            // background fill.
            if (!themes.isEmpty()) {
                themes.removeAll(themes);
            }
            // Disabling the grid blocks clicks while the list is being rebuilt.
            gridView.setEnabled(false);
            super.onPreExecute();
        }
    }

    /**
     * This static helper only delegates to the fragment's instance method.
     */
    static String[] listAlbums(ThemeListFragment fragment, String path) throws IOException {
        return fragment.listAssets(path);
    }

    private String[] listAssets(String assetPath) throws IOException {
        // Assets are read through the static activity instance, so it must be set before this
        // runs.
        AssetManager mngr = AnimeListThemeActivity.instance.getAssets();
        return mngr.list(assetPath);
    }
}
