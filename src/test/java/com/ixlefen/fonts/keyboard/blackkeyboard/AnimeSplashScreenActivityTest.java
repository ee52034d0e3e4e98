/*
 * Drives the splash screen under Robolectric against a local stub server whose answer the tests
 * change by editing or moving a config file. The tests check each outcome: the permission request,
 * storing the config and opening home three seconds later, the offline dialog's retry, the error
 * dialog for an answer with a field missing, the sorry dialog when the file is absent, the dots
 * stopping once detached, and a denied permission. Tests that touch the file put it back in
 * finally blocks. Background work is awaited with ImeHost.waitFor, which sleeps 20 ms and idles
 * the main looper between polls, giving up after 500 rounds.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static com.ixlefen.fonts.keyboard.blackkeyboard.ImeHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.manager.AnimeStartHomeActivity;
import com.manager.ad_preferences.AllPreferenceKeys;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;
import torneza.kbd.color.DotsProgressBar;

@RunWith(RobolectricTestRunner.class)
public class AnimeSplashScreenActivityTest {
    /**
     * Saves the app's non-final statics before each test and writes them back after it, so
     * settings changed here don't reach other test classes.
     */
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    /**
     * Each line is name:value, and the tests compare every line with what ends up in the
     * preferences.
     */
    private static final Path CONFIG = Paths.get("stubs/stubserver/data/apps/com.ixlefen.fonts.keyboard.blackkeyboard/config.txt");
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);

    @Before
    public void startServer() throws Exception {
        // Started before each test so the splash's config request has something to reach.
        StubServer.start();
    }

    /** What the user grants when the splash asks. */
    public static void grant() {
        // Only marks these five permissions as granted on the application; a request already made
        // still needs onRequestPermissionsResult called by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO);
    }

    private ActivityController<AnimeSplashScreenActivity> launch() {
        // setup() takes the activity through create, start and resume; focus is then given as the
        // system does once the window shows.
        ActivityController<AnimeSplashScreenActivity> controller = Robolectric.buildActivity(AnimeSplashScreenActivity.class).setup();
        controller.windowFocusChanged(true);
        return controller;
    }

    @Test
    public void storesTheConfigAndOpensHomeAfterThreeSeconds() throws Exception {
        AnimeSplashScreenActivity splash = launch().get();
        // The splash's permission request shows up as a started activity carrying the
        // request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        grant();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[5]); // all PERMISSION_GRANTED
        assertTrue(AnimeChooseKeypadImageActivityTest.find(splash.getWindow().getDecorView(), DotsProgressBar.class).isShown());
        // CAP_LIMIT appearing is taken as the sign that storing has finished.
        waitFor(() -> prefs.contains(AllPreferenceKeys.CAP_LIMIT));
        for (String field : Files.readAllLines(CONFIG)) {
            String[] nameValue = field.split(":", 2);
            // split with limit 2 keeps later colons in the value, e.g. "a:b:c" gives name "a" and
            // value "b:c"; the stored value is compared as a string.
            assertEquals(field, nameValue[1], String.valueOf(prefs.getAll().get(nameValue[0])));
        }
        // idle() in waitFor runs due tasks without moving the clock, so 2999 ms then 1 ms pins the
        // home launch to exactly 3000 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(AnimeStartHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineDialogRetriesOnceANetworkIsBack() throws Exception {
        grant();
        // The real network info is kept so it can be restored later; setting none makes the splash
        // see the device as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("No Active Internet Connection"));
        // The negative button retries: while still offline the dialog stays up, and once the
        // network is back the same click closes it and the request goes out.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(dialog.isShowing());
        shadowOf(cm).setActiveNetworkInfo(network);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> prefs.contains(AllPreferenceKeys.CAP_LIMIT));
        assertEquals(5, prefs.getInt(AllPreferenceKeys.CAP_LIMIT, 0));
    }

    @Test
    public void anAnswerWithAFieldMissingShowsTheErrorDialogAndStoresNothing() throws Exception {
        grant();
        // The exact bytes are kept for restoring. The trimmed text loses its last line, e.g.
        // "a:1\nb:2\nc:3" is written as "a:1\nb:2".
        byte[] original = Files.readAllBytes(CONFIG);
        String good = new String(original, StandardCharsets.UTF_8).trim();
        try {
            Files.write(CONFIG, good.substring(0, good.lastIndexOf('\n')).getBytes(StandardCharsets.UTF_8));
            AnimeSplashScreenActivity splash = launch().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The error code tells this dialog apart from the others; NO_ADS being absent shows
            // that no part of the answer was stored.
            assertTrue(shadowOf(dialog).getMessage().toString().contains("SP-HTTP-DATA-501"));
            assertFalse(prefs.contains(AllPreferenceKeys.NO_ADS));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(splash.isFinishing());
        } finally {
            // Restored even on failure, so later tests get the full file.
            Files.write(CONFIG, original);
        }
    }

    @Test
    public void aFailedRequestShowsTheSorryDialog() throws Exception {
        grant();
        // Moving the file away makes the stub's request fail; it is moved back in the finally
        // block.
        Path away = Paths.get(CONFIG + ".away");
        Files.move(CONFIG, away);
        try {
            AnimeSplashScreenActivity splash = launch().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Sorry!! Something Went Wrong", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(splash.isFinishing());
        } finally {
            Files.move(away, CONFIG);
        }
    }

    @Test
    public void theDotsStopTickingOffTheScreen() {
        AnimeSplashScreenActivity splash = launch().get();
        DotsProgressBar dots = AnimeChooseKeypadImageActivityTest.find(splash.getWindow().getDecorView(), DotsProgressBar.class);
        // Five seconds of looper time let the work scheduled at start run first. After the dots
        // are removed and the looper idles, no task may remain; getNextScheduledTaskTime gives
        // zero when the queue is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ((ViewGroup) dots.getParent()).removeView(dots);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aDeniedPermissionToastsAndCloses() {
        AnimeSplashScreenActivity splash = launch().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The splash asks with request code 201, and the same code is used for the reply.
        assertEquals(201, request.requestCode);
        // A single denial, here the fourth of five results, is enough for the toast and the close.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        splash.onRequestPermissionsResult(201, request.requestedPermissions, results);
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // The config is never fetched, so NO_ADS stays unset.
        assertFalse(prefs.contains(AllPreferenceKeys.NO_ADS));
    }
}
