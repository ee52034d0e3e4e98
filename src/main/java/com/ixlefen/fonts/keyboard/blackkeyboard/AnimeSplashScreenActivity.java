/*
 * Splash screen that gets the needed runtime permissions, then posts this app's package name to a
 * remote endpoint and saves the returned ad settings into shared preferences. The reply is a
 * percent-separated list of "key:value" pieces read by position, and each piece goes to a fixed
 * preference key, with a default used when the piece is empty. After a successful parse, a
 * runnable is posted for 3000 ms later; it opens AnimeStartHomeActivity, tries to show an
 * interstitial and finishes the splash, but only if the window has focus at that moment. If focus
 * was missing, onWindowFocusChanged posts a second runnable without the focus check once focus
 * comes back. No network, a failed request and a failed parse each end in an Exit_Dialog prompt.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.manager.AnimeStartHomeActivity;
import com.manager.Exit_Dialog;
import com.manager.LogException;
import com.manager.ad_class.AdManager;
import com.manager.ad_class.Ads_Controller;
import com.manager.ad_preferences.AllPreferenceKeys;
import com.manager.event.EventBusHolder;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import torneza.receivers.AnimeMyThemeSelectReceiver;

/**
 * Every network callback, dialog and runnable below shares the fields declared here, so they must
 * be set up in onCreate before loadRemoteConfig can run.
 */
public class AnimeSplashScreenActivity extends Activity {
    /**
     * Created in onCreate and created again in onRequestPermissionsResult; the success handler in
     * loadRemoteConfig writes all parsed settings through prefsEditor.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Set on every call to onWindowFocusChanged and read by the first SplashRunnable to decide
     * whether to leave the splash or wait.
     */
    boolean mWindowHasFocus = false;
    /**
     * Set to true at the end of the first SplashRunnable whether or not it navigated;
     * onWindowFocusChanged then treats true as a request to schedule a new attempt.
     */
    boolean mRunnableDone = false;

    /**
     * SplashHandler is created in onCreate and holds the first delayed post. SplashRunnable is
     * replaced in onWindowFocusChanged, so onBackPressed always removes whichever runnable is
     * current.
     */
    Handler SplashHandler;
    Runnable SplashRunnable;
    /**
     * Stays null until the first focus-driven retry, which is why onBackPressed checks it before
     * use.
     */
    Handler focusHandler;
    /**
     * One dialog instance serves both the no-network prompt and the parse-failure prompt; the
     * request-failure path builds its own dialog instead.
     */
    Exit_Dialog mDialog;

    AdManager adManager;
    Ads_Controller adsController;
    /**
     * Both receivers are registered only on API 26 and above in onCreate and unregistered under
     * the same check in onDestroy; the two checks must stay matched.
     */
    AnimeMyKeypadReceiver kbReceiver = new AnimeMyKeypadReceiver();
    AnimeMyThemeSelectReceiver ThemeChangeReceiver = new AnimeMyThemeSelectReceiver();

    /**
     * For each signing signature of this package, logs the signature's hashCode under the tag
     * "Code". Any exception is caught and its message logged, so a failure here never stops
     * onCreate.
     */
    private void logAppSignatures(){
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("Code",String.valueOf(signature.hashCode()));
            }
        } catch (Exception e) {
            Log.d("Error: ",e.getMessage());
        }
    }

    /**
     * Below API 23 there are no runtime permissions, so this returns true and the caller fetches
     * the config at once. On API 23 and above, if any of the five permissions is missing, it
     * requests them and returns false, and onRequestPermissionsResult takes over the flow.
     */
    boolean checkAndRequestPermissions() {
        int WExtstorePermission = ContextCompat.checkSelfPermission(this,
                permission.WRITE_EXTERNAL_STORAGE);

        int ReadExtstorePermission = ContextCompat.checkSelfPermission(this,
                permission.READ_EXTERNAL_STORAGE);

        int cameraPermission = ContextCompat.checkSelfPermission(this,
                permission.CAMERA);

        int contactPermission = ContextCompat.checkSelfPermission(this,
                permission.READ_CONTACTS);

        int recordSoundPermission = ContextCompat.checkSelfPermission(this,
                permission.RECORD_AUDIO);

        List<String> listPermissionsNeeded = new ArrayList<>();
        // The five checkSelfPermission results above are only used inside this branch.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (WExtstorePermission != PackageManager.PERMISSION_GRANTED || ReadExtstorePermission != PackageManager.PERMISSION_GRANTED ||
                    cameraPermission != PackageManager.PERMISSION_GRANTED || contactPermission != PackageManager.PERMISSION_GRANTED ||
                    recordSoundPermission !=PackageManager.PERMISSION_GRANTED) {

                // All five names are added whenever even one is missing, in a fixed order.
                // onRequestPermissionsResult reads grantResults positions 0 to 4 in this same
                // order.
                listPermissionsNeeded.add(permission.WRITE_EXTERNAL_STORAGE);
                listPermissionsNeeded.add(permission.READ_EXTERNAL_STORAGE);
                listPermissionsNeeded.add(permission.CAMERA);
                listPermissionsNeeded.add(permission.READ_CONTACTS);
                listPermissionsNeeded.add(permission.RECORD_AUDIO);
                // Request code 201 is the value matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        listPermissionsNeeded.toArray(new String[0]), 201);
                return false;
            }
        }

        return true;
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo gives null then.
     * Otherwise it returns true for a network that is connected or still connecting.
     */
    @SuppressLint("MissingPermission")
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Online, sends an async POST and handles the reply in the callbacks below. Offline, shows
     * mDialog, whose Retry button calls this method again once a network is present.
     */
    private void loadRemoteConfig(){
        if (isNetworkAvailable()) {
            //Check App Details
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // The only request parameter is the package name, under the key "PName".
            params.put("PName", ""+getPackageName());
            // The host comes from a string resource and the path is fixed; the scheme is added in
            // front when the URL is passed to post.
            @SuppressLint("ResourceType") String php_file = getResources().getString(R.string.app_main_frame) + "/Devon/Kai/blackkeyboard_new.php";
            client.post("https://" + php_file, params, new AsyncHttpResponseHandler() {
                //Failed Response
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Any failed request, such as a non-2xx status or a network error, lands here.
                    // A fresh dialog is built each time rather than reusing mDialog.
                    try {
                        Exit_Dialog dialog = new Exit_Dialog(AnimeSplashScreenActivity.this);
                        dialog.setTitle("Sorry!! Something Went Wrong")
                                .setMessage("The Application " + "Black Keyboard" + " Require Active Internet connection(Cellular Data/Wi-Fi) to Provide Service, Please make sure your device connected to internet and restart App")
                                .setCancelText("Retry")
                                .setOnActionListener(new Exit_Dialog.OnActionListener() {
                                                         // The button labelled Retry is the cancel action. It
                                                         // dismisses the dialog and closes the whole task
                                                         // with finishAffinity, so the user has to relaunch,
                                                         // as the message says.
                                                         @Override
                                                         public void onCancel() {
                                                             dialog.dismiss();
                                                             finishAffinity();
                                                         }

                                                         // The confirm action is left empty, and no confirm
                                                         // text is set on this dialog.
                                                         @Override
                                                         public void onConfirm() {

                                                         }
                                                     }
                                );
                        // The dialog is shown only while the activity is alive and this dialog is
                        // not already showing; otherwise the task is closed at once. If the window
                        // token is already gone, BadTokenException is caught and logged.
                        if (!isFinishing() && !dialog.isShowing())
                            dialog.show();
                        else
                            finishAffinity();
                    } catch (WindowManager.BadTokenException badToken) {
                        Log.d("Failure", badToken.toString());
                    }
                }

                //Success Response
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // The body is split on '%', and positions 0 to 33 are read below. A reply
                        // with fewer than 34 pieces throws ArrayIndexOutOfBoundsException. That
                        // goes to the catch at the end, which shows the error dialog, and
                        // apply/commit are never reached, so none of the parsed values are saved.
                        String[] parsedData = new String(response).split("%");

                        // Each piece keeps the text after its first ':'. With no ':', indexOf
                        // returns -1, so substring(0) keeps the whole piece. Example: " noads:
                        // TRUE " gives " TRUE ", trimmed to "TRUE", and parseBoolean returns true
                        // because it ignores case. Any other text, such as "yes" or "1", gives
                        // false.
                        if (parsedData[0].length() > 0) { //No Ads Parsing
                            prefsEditor.putBoolean(AllPreferenceKeys.NO_ADS, Boolean.parseBoolean((parsedData[0].substring((parsedData[0].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.NO_ADS, false);
                        }
                        // Positions 1 to 16 follow the same rule as position 0: each is a boolean,
                        // and an empty piece stores false.
                        if (parsedData[1].length() > 0) { // is ADMOB Parsing
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_ADMOB, Boolean.parseBoolean((parsedData[1].substring((parsedData[1].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_ADMOB, false);
                        }
                        if (parsedData[2].length() > 0) { // is GG Parsing
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_GG, Boolean.parseBoolean((parsedData[2].substring((parsedData[2].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_GG, false);
                        }
                        if (parsedData[3].length() > 0) { // is ADx Parsing
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_ADX, Boolean.parseBoolean((parsedData[3].substring((parsedData[3].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_ADX, false);
                        }
                        if (parsedData[4].length() > 0) { // is SPLASH Parsing
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_SPLASH, Boolean.parseBoolean((parsedData[4].substring((parsedData[4].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_SPLASH, false);
                        }
                        if (parsedData[5].length() > 0) { // is APP OPEN Parsing
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_APP_OPEN, Boolean.parseBoolean((parsedData[5].substring((parsedData[5].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_APP_OPEN, false);
                        }
                        if (parsedData[6].length() > 0) { // is Banner Parsing
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_BANNER_GG, Boolean.parseBoolean((parsedData[6].substring((parsedData[6].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_BANNER_GG, false);
                        }
                        if (parsedData[7].length() > 0) { // is Native Parsing
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_NATIVE_GG, Boolean.parseBoolean((parsedData[7].substring((parsedData[7].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_NATIVE_GG, false);
                        }
                        if (parsedData[8].length() > 0) { // is Interstitial Parsing
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_INTERSTITIAL_GG, Boolean.parseBoolean((parsedData[8].substring((parsedData[8].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_INTERSTITIAL_GG, false);
                        }

                        if (parsedData[9].length() > 0) { // is ADM Banner Parsing
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_BANNER_ADM, Boolean.parseBoolean((parsedData[9].substring((parsedData[9].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_BANNER_ADM, false);
                        }
                        if (parsedData[10].length() > 0) { //ADM Native ad Parsing
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_NATIVE_ADM, Boolean.parseBoolean((parsedData[10].substring((parsedData[10].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_NATIVE_ADM, false);
                        }
                        if (parsedData[11].length() > 0) { //ADM Interstitial ad
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_INTERSTITIAL_ADM, Boolean.parseBoolean((parsedData[11].substring((parsedData[11].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_INTERSTITIAL_ADM, false);
                        }


                        if (parsedData[12].length() > 0) { //ADx - Banner ad
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_BANNER_ADX, Boolean.parseBoolean((parsedData[12].substring((parsedData[12].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_BANNER_ADX, false);
                        }
                        if (parsedData[13].length() > 0) { //ADx - Native ad
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_NATIVE_ADX, Boolean.parseBoolean((parsedData[13].substring((parsedData[13].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_NATIVE_ADX, false);
                        }
                        if (parsedData[14].length() > 0) { //ADx - Interstitial ad
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_INTERSTITIAL_ADX, Boolean.parseBoolean((parsedData[14].substring((parsedData[14].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_INTERSTITIAL_ADX, false);
                        }
                        if (parsedData[15].length() > 0) { // is Banner Random
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_BANNER_RANDOM, Boolean.parseBoolean((parsedData[15].substring((parsedData[15].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_BANNER_RANDOM, false);
                        }
                        if (parsedData[16].length() > 0) { // is Native Random
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_NATIVE_RANDOM, Boolean.parseBoolean((parsedData[16].substring((parsedData[16].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_NATIVE_RANDOM, false);
                        }


                        // Positions 17 to 28 are stored as strings and are not trimmed, so spaces
                        // or a trailing newline stay in the stored id. Example: "banner:abc"
                        // stores "abc". An empty piece falls back to the matching string resource.
                        if (parsedData[17].length() > 0) {//is Banner
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_BANNER, (parsedData[17].substring((parsedData[17].indexOf(':') + 1))));
                        } else {
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_BANNER, getResources().getString(R.string.ADMOB_BANNER));
                        }
                        if (parsedData[18].length() > 0) {// is Interstitial
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_INTERSTITIAL, (parsedData[18].substring((parsedData[18].indexOf(':') + 1))));
                        } else {
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_INTERSTITIAL, getResources().getString(R.string.ADMOB_INTERSTITIAL));
                        }
                        if (parsedData[19].length() > 0) { //is Native
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_NATIVE, (parsedData[19].substring((parsedData[19].indexOf(':') + 1))));
                        } else {
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_NATIVE, getResources().getString(R.string.ADMOB_NATIVE));
                        }
                        if (parsedData[20].length() > 0) {//is App Open
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_OPEN, (parsedData[20].substring((parsedData[20].indexOf(':') + 1))));
                        } else {
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_OPEN, getResources().getString(R.string.ADMOB_OPEN));
                        }

                        if (parsedData[21].length() > 0) {
                            prefsEditor.putString(AllPreferenceKeys.GG_BANNER_1, (parsedData[21].substring((parsedData[21].indexOf(':') + 1))));
                        } else {
                            prefsEditor.putString(AllPreferenceKeys.GG_BANNER_1, getResources().getString(R.string.GG_BANNER_1));
                        }
                        if (parsedData[22].length() > 0) {
                            prefsEditor.putString(AllPreferenceKeys.GG_NATIVE_1, (parsedData[22].substring((parsedData[22].indexOf(':') + 1))));
                        } else {
                            prefsEditor.putString(AllPreferenceKeys.GG_NATIVE_1, getResources().getString(R.string.GG_NATIVE_1));
                        }
                        if (parsedData[23].length() > 0) {
                            prefsEditor.putString(AllPreferenceKeys.GG_NATIVE_2, (parsedData[23].substring((parsedData[23].indexOf(':') + 1))));
                        } else {
                            prefsEditor.putString(AllPreferenceKeys.GG_NATIVE_2, getResources().getString(R.string.GG_NATIVE_2));
                        }
                        if (parsedData[24].length() > 0) {//is Interstitial
                            prefsEditor.putString(AllPreferenceKeys.GG_INTERS_1, (parsedData[24].substring((parsedData[24].indexOf(':') + 1))));
                        } else {
                            prefsEditor.putString(AllPreferenceKeys.GG_INTERS_1, getResources().getString(R.string.GG_INTERS_1));
                        }
                        // Positions 25 to 28 fall back to the ADMOB_* string resources when empty,
                        // not to resources of their own.
                        if (parsedData[25].length() > 0) {//ADx Banner ad
                            prefsEditor.putString(AllPreferenceKeys.ADX_BANNER, (parsedData[25].substring((parsedData[25].indexOf(':') + 1))));
                        } else {
                            prefsEditor.putString(AllPreferenceKeys.ADX_BANNER, getResources().getString(R.string.ADMOB_BANNER));
                        }
                        if (parsedData[26].length() > 0) {//ADx Interstitial ad
                            prefsEditor.putString(AllPreferenceKeys.ADX_INTERSTITIAL, (parsedData[26].substring((parsedData[26].indexOf(':') + 1))));
                        } else {
                            prefsEditor.putString(AllPreferenceKeys.ADX_INTERSTITIAL, getResources().getString(R.string.ADMOB_INTERSTITIAL));
                        }
                        if (parsedData[27].length() > 0) { //ADx Native ad
                            prefsEditor.putString(AllPreferenceKeys.ADX_NATIVE, (parsedData[27].substring((parsedData[27].indexOf(':') + 1))));
                        } else {
                            prefsEditor.putString(AllPreferenceKeys.ADX_NATIVE, getResources().getString(R.string.ADMOB_NATIVE));
                        }
                        if (parsedData[28].length() > 0) {//ADx App Open ad
                            prefsEditor.putString(AllPreferenceKeys.ADX_OPEN, (parsedData[28].substring((parsedData[28].indexOf(':') + 1))));
                        } else {
                            prefsEditor.putString(AllPreferenceKeys.ADX_OPEN, getResources().getString(R.string.ADMOB_OPEN));
                        }

                        // Positions 29 to 32 are booleans again, parsed the same way as positions
                        // 0 to 16.
                        if (parsedData[29].length() > 0) { //is Create
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_CREATE, Boolean.parseBoolean((parsedData[29].substring((parsedData[29].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_CREATE, false);
                        }
                        if (parsedData[30].length() > 0) { // is Random
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_RANDOM, Boolean.parseBoolean((parsedData[30].substring((parsedData[30].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_RANDOM, false);
                        }
                        if (parsedData[31].length() > 0) { // is Back Press
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_BACK, Boolean.parseBoolean((parsedData[31].substring((parsedData[31].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_BACK, false);
                        }
                        if (parsedData[32].length() > 0) { // is Limited Capping
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_LIMITED, Boolean.parseBoolean((parsedData[32].substring((parsedData[32].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_LIMITED, false);
                        }

                        // Integer.parseInt throws NumberFormatException for non-numeric text, for
                        // example "cap:five", which sends control to the error dialog. An empty
                        // piece stores 5.
                        if (parsedData[33].length() > 0) {
                            prefsEditor.putInt(AllPreferenceKeys.CAP_LIMIT, Integer.parseInt((parsedData[33].substring((parsedData[33].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putInt(AllPreferenceKeys.CAP_LIMIT, 5);
                        }
                        // CAP_RE_LIMIT reads the same position 33 as CAP_LIMIT, so after a
                        // successful parse both keys always hold the same number.
                        if (parsedData[33].length() > 0) {
                            prefsEditor.putInt(AllPreferenceKeys.CAP_RE_LIMIT, Integer.parseInt((parsedData[33].substring((parsedData[33].indexOf(':') + 1))).trim()));
                        } else {
                            prefsEditor.putInt(AllPreferenceKeys.CAP_RE_LIMIT, 5);
                        }

                        // Called while the edits above are still pending in the editor, before
                        // apply and commit below.
                        adManager.GET_INTERSTITIAL_ID(getApplicationContext());

                        // apply queues an asynchronous write; commit writes synchronously and
                        // returns only after the write is done.
                        prefsEditor.apply();
                        prefsEditor.commit();

                        // The splash timer starts only on this fully successful path. On failure
                        // or a parse error, the user stays on a dialog and never reaches the home
                        // screen from here.
                        scheduleHome();
                    } catch (Exception e) {
                        // Any exception while parsing or saving lands here, including too few
                        // pieces or a bad number. The Exit button closes the task; the Support
                        // button opens the store listing for this package.
                        mDialog.setTitle("Sorry!! Something Went Wrong")
                                .setMessage("Black Keyboard Application Fail to Load/Crash. Please Restart or Reinstall App and try Again or You may contact Developer for further Help By Email, Subject Error Code: ID:SP-HTTP-DATA-501")
                                .setConfirmText("Support")
                                .setCancelText("Exit")
                                .setOnActionListener(new Exit_Dialog.OnActionListener() {
                                    @Override
                                    public void onCancel() {
                                        mDialog.dismiss();
                                        finishAffinity();
                                    }

                                    @Override
                                    public void onConfirm() {
                                        // If opening the listing throws anything the inner catch
                                        // does not handle, the dialog is dismissed and the task is
                                        // closed.
                                        try {
                                            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                                            Intent open = new Intent(Intent.ACTION_VIEW, uri);
                                            try {
                                                startActivity(open);
                                            } catch (ActivityNotFoundException anf) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                            }
                                        } catch (Exception e) {
                                            mDialog.dismiss();
                                            finishAffinity();
                                        }
                                    }
                                }).show();
                    }
                }
            });

        } else {
            // Here confirm is labelled Exit and cancel is labelled Retry, the opposite of the
            // request-failure dialog.
            mDialog.setTitle("Attention! No Active Internet Connection")
                    .setMessage("The Application " + "Black Keyboard" + " Require Active Internet connection(Cellular Data/Wi-Fi) to Provide Service, Please make sure your device connected to internet than Retry")
                    .setConfirmText("Exit")
                    .setCancelText("Retry")
                    .setOnActionListener(new Exit_Dialog.OnActionListener() {
                                             @Override
                                             public void onCancel() {
                                                 // Retry does nothing while there is still no
                                                 // network, so the dialog stays open until a
                                                 // connection exists or the user taps Exit.
                                                 if (isNetworkAvailable()) {
                                                     mDialog.dismiss();
                                                     // Calls the whole method again from the start, now
                                                     // taking the online branch because the network check
                                                     // just passed.
                                                     loadRemoteConfig();
                                                 }
                                             }

                                             @Override
                                             public void onConfirm() {
                                                 mDialog.dismiss();
                                                 finishAffinity();
                                             }
                                         }
                    ).show();
        }
    }

    /**
     * Unregisters from the event bus and cancels any pending splash runnable, so navigation to
     * home cannot fire after the user has backed out. Any exception from these calls is ignored,
     * so super.onBackPressed always runs.
     */
    @Override
    public void onBackPressed() {
        try {
            EventBusHolder.get().unregister(this);

            // SplashRunnable may already have been replaced in onWindowFocusChanged. The second
            // removal covers a runnable that was posted on focusHandler.
            SplashHandler.removeCallbacks(SplashRunnable);
            if (focusHandler != null)
                focusHandler.removeCallbacks(SplashRunnable);
        } catch (Exception e) {

        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: mDialog, adManager, prefsEditor, SplashHandler and SplashRunnable
        // must all exist before the permission check, because loadRemoteConfig and scheduleHome
        // use them straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen_green);
        FirebaseAnalytics.getInstance(this);
        EventBusHolder.get().register(this);
        KeyboardSettings.isStarted = true;
        logAppSignatures();
        // Both flags are reset so that a new instance starts out waiting for focus with no pending
        // retry.
        mRunnableDone = false;
        mWindowHasFocus = false;

        // Shared by the no-network prompt and the parse-failure prompt in loadRemoteConfig.
        mDialog = new Exit_Dialog(AnimeSplashScreenActivity.this);
        adManager = new AdManager();
        adsController = new Ads_Controller(getApplicationContext(), this);

        // The same preference file that onRequestPermissionsResult opens again and that the parsed
        // ad settings are written into.
        prefs = this.getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE);
        prefsEditor = prefs.edit();

        SplashHandler = new Handler();
        // First navigation attempt, posted by scheduleHome. With focus, it starts home, tries one
        // interstitial, unregisters and finishes. Without focus, it only marks mRunnableDone so
        // onWindowFocusChanged can retry later.
        SplashRunnable = new Runnable() {
            @Override
            public void run() {
                if (mWindowHasFocus) {
                    // The home activity is started first; the interstitial is then shown from this
                    // splash activity before it finishes.
                    startActivity(new Intent(getBaseContext(), AnimeStartHomeActivity.class));

                    try {
                        // Ad choice order: the Is_GG_Loaded path comes first. Next comes the
                        // static ADX_Interstitial, which needs to be non-null, loaded and approved
                        // by Show_AD. In every other case, including any exception, Reload is
                        // called instead.
                        if (adsController.Is_GG_Loaded()) {
                            adsController.Greedy_Show();
                        } else if (Ads_Controller.ADX_Interstitial != null && adsController.Is_ADX_Loaded()) {
                            if (adManager.Show_AD(getApplicationContext())) {
                                Ads_Controller.ADX_Interstitial.show(AnimeSplashScreenActivity.this);
                                Ads_Controller.ADX_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        // Is_ADX_Open is called both when the ad is dismissed and
                                        // when it fails to show; Reload runs only after a
                                        // dismissal.
                                        adsController.Is_ADX_Open();
                                        adsController.Reload(getApplicationContext());
                                    }
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        adsController.Is_ADX_Open();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // CAP_LIMIT_UPDATE runs only when LogException.isIsAdm()
                                        // returns true at the moment the ad shows.
                                        if (LogException.isIsAdm()) {
                                            adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                        }
                                        super.onAdShowedFullScreenContent();
                                    }
                                });
                            } else {
                                adsController.Reload(getApplicationContext());
                            }
                        } else {
                            adsController.Reload(getApplicationContext());
                        }
                    } catch (Exception e) {
                        adsController.Reload(getApplicationContext());
                    }

                    try {
                        // Unregistering can fail if onStop or onBackPressed already did it, so the
                        // error is only logged and finish still runs.
                        EventBusHolder.get().unregister(AnimeSplashScreenActivity.this);
                    } catch (Exception e) {
                        Log.e("Splash stop", "Event Fail");
                    }
                    finish();
                }
                // Runs on both branches, so after the first timer fires, any later gain of focus
                // triggers the retry in onWindowFocusChanged.
                mRunnableDone = true;
            }
        };

        // These receivers are registered on the activity context, so they only receive broadcasts
        // while this activity lives, up to onDestroy.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            IntentFilter filter_boot = new IntentFilter();
            filter_boot.addAction("android.intent.action.BOOT_COMPLETED");
            filter_boot.setPriority(1000);
            registerReceiver(kbReceiver, filter_boot);

            IntentFilter filter_thm = new IntentFilter();
            filter_thm.addAction("KEYBOARD_THEME_CHANGED");
            registerReceiver(ThemeChangeReceiver, filter_thm);
        }

        // When permissions are already granted, or on API levels below 23, the config is fetched
        // now. Otherwise the fetch waits for onRequestPermissionsResult.
        if (checkAndRequestPermissions()) {
            loadRemoteConfig();
        }
    }

    /**
     * For request 201, the config is fetched only if all five permissions were granted. Otherwise
     * the result is stored as false, a toast is shown and the splash finishes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 201:
                // The preferences are opened again here, so this method stores its flag through an
                // editor of its own.
                prefs = this.getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE);
                prefsEditor = prefs.edit();

                // An interrupted request gives an empty grantResults, which takes the else branch.
                // A non-empty result is read at positions 0 to 4 in the order requested in
                // checkAndRequestPermissions.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                    KeyboardSettings.isPermissionGranted = true;
                    // Stored under the literal key "isPermissionGranted", alongside the static
                    // KeyboardSettings flag.
                    prefsEditor.putBoolean("isPermissionGranted", true);//to store
                    prefsEditor.commit();

                    // On grant this starts the normal flow: fetch, parse, then the delayed
                    // navigation.
                    loadRemoteConfig();

                } else {
                    KeyboardSettings.isPermissionGranted = false;

                    prefsEditor.putBoolean("isPermissionGranted", false);//to store
                    prefsEditor.commit();
                    Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
                    // Finishes only this activity, not the task, after storing the denial.
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,grantResults);
                break;
        }
    }

    /**
     * Uses the same API level check as the registration in onCreate, since unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered.
     */
    @Override
    protected void onDestroy() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            unregisterReceiver(kbReceiver);
            unregisterReceiver(ThemeChangeReceiver);
        }
        super.onDestroy();
    }

    /**
     * Registers with the event bus again, because onStop unregistered when the activity left the
     * screen.
     */
    @Override
    protected void onRestart() {
        EventBusHolder.get().register(this);

        super.onRestart();
    }

    /**
     * Posts the first navigation attempt 3000 ms ahead; it is called only after the remote config
     * has been saved successfully.
     */
    private void scheduleHome() {
        SplashHandler.postDelayed(SplashRunnable, 3000);
    }

    /**
     * Unregisters from the event bus each time the activity stops, matching the registration in
     * onRestart. A failure, for example when the runnable or onBackPressed already unregistered,
     * is only logged.
     */
    @Override
    protected void onStop() {
        try {
            EventBusHolder.get().unregister(this);
        } catch (Exception e) {
            Log.e("Splash stop", "Event Fail");
        }
        super.onStop();
    }

    /**
     * Records focus for the first runnable. If that runnable already ran without acting, regaining
     * focus posts a new one. Example: a system overlay takes focus at 2 s, the timer fires at 3 s
     * and only sets mRunnableDone, focus returns at 5 s, and navigation happens at about 8 s.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mWindowHasFocus = hasFocus;

        if (mRunnableDone && hasFocus) {
            // Cleared at once so that repeated focus changes before the new post fires do not
            // queue more runnables.
            mRunnableDone = false;
            focusHandler = new Handler();
            // Replaces the field so that onBackPressed removes this retry rather than the old
            // runnable.
            SplashRunnable = new Runnable() {
                @Override
                public void run() {
                    // Unlike the first runnable, this one does not check mWindowHasFocus; it
                    // navigates whenever it fires.
                    startActivity(new Intent(getBaseContext(), AnimeStartHomeActivity.class));

                    try {
                        // Uses the same ad choice order and fallbacks to Reload as the first
                        // runnable.
                        if (adsController.Is_GG_Loaded()) {
                            adsController.Greedy_Show();
                        } else if (Ads_Controller.ADX_Interstitial != null && adsController.Is_ADX_Loaded()) {
                            if (adManager.Show_AD(getApplicationContext())) {
                                Ads_Controller.ADX_Interstitial.show(AnimeSplashScreenActivity.this);
                                Ads_Controller.ADX_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        adsController.Is_ADX_Open();
                                        adsController.Reload(getApplicationContext());
                                    }
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        adsController.Is_ADX_Open();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        if (LogException.isIsAdm()) {
                                            adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                        }
                                        super.onAdShowedFullScreenContent();
                                    }
                                });
                            } else {
                                adsController.Reload(getApplicationContext());
                            }
                        } else {
                            adsController.Reload(getApplicationContext());
                        }

                    } catch (Exception e) {
                        adsController.Reload(getApplicationContext());
                    }

                    try {
                        // As in the first runnable, a failed unregister is logged and finish still
                        // runs.
                        EventBusHolder.get().unregister(AnimeSplashScreenActivity.this);
                    } catch (Exception e) {
                        Log.e("Splash stop", "Event Fail");
                    }
                    finish();
                }
            };
            focusHandler.postDelayed(SplashRunnable, 3000);
        }
    }
}
