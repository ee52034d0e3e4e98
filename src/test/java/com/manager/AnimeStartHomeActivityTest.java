/*
 * Runs the home screen under Robolectric, calling the splash test's grant helper before each test
 * and setting the keyboard's enabled and default state with setKeyboard. One test covers the first
 * launch: default preferences, the English dictionary copied from assets, words from contact and
 * user-dictionary providers, a keyboard image, and a later language switch at boot. Another test
 * opens the setup screen when the keyboard is not the default. Others check that each tile and
 * popup item starts its screen or intent, and the back flow through interstitial and exit dialog.
 * started() names the next started activity by class, or by action for intents without a
 * component.
 */
package com.manager;

import static com.ixlefen.fonts.keyboard.blackkeyboard.AnimeSetKeypadKeyBoardActivityTest.setKeyboard;
import static com.ixlefen.fonts.keyboard.blackkeyboard.ImeHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.UserDictionary;

import com.greedygame.core.adview.general.GGAdview;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeChooseKeypadImageActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeFontLoadActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeLangLoadActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeMyKeypadReceiverTest;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimePrivacyPolicyActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeSetKeypadKeyBoardActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeSimpleIMETest;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeSplashScreenActivityTest;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeStartBootKeypadActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.ixlefen.fonts.keyboard.blackkeyboard.RestoreStatics;
import com.manager.ad_class.Ads_Controller;
import com.manager.ad_preferences.AllPreferenceKeys;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import torneza.Dictionary.DictionaryLoad;
import torneza.online.AnimeListThemeActivity;

@RunWith(RobolectricTestRunner.class)
public class AnimeStartHomeActivityTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);

    @Before
    public void freshDevice() {
        // Calls the splash test's grant helper before every test.
        AnimeSplashScreenActivityTest.grant();
    }

    private static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents with no component, such as implicit ones, are told apart by their action instead
        // of a class name.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void firstLaunchStoresDefaultsDictionaryAndKeyboardImage() throws Exception {
        // The test's Words provider is registered under both the contacts and the user dictionary
        // authority, so the home screen's queries to either one are answered by it.
        Robolectric.setupContentProvider(AnimeMyKeypadReceiverTest.Words.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(AnimeMyKeypadReceiverTest.Words.class, UserDictionary.AUTHORITY);
        // Enabled and default, so no setup screen should open; the home shadow is later expected
        // to have started nothing.
        setKeyboard(true, true);
        AnimeStartHomeActivity home = Robolectric.buildActivity(AnimeStartHomeActivity.class).setup().get();
        // After the first launch, isFirst reads false and the default theme folder, theme image
        // path and emoji support are stored.
        assertFalse(prefs.getBoolean("isFirst", true));
        assertEquals("0kitty1", prefs.getString("folderName", null));
        assertEquals("0kitty1/kitty1 1.png", prefs.getString("selectedTheme", null));
        assertTrue(prefs.getBoolean("emojisupport", false));

        File english = new File(context.getFilesDir(), "dictionaries/English.txt");
        File image = new File(context.getFilesDir(), "keyboard_image.png");
        // The size of the bundled english.txt, resolved from the working directory; the copy in
        // filesDir is complete once it reaches this length.
        long asset = new File("src/main/assets/english.txt").length();
        // The words and the copied file appear only after setup returns, so the test polls until
        // "zero" is loaded and the copy is full length.
        waitFor(() -> KeyboardSettings.dictionaryWords.contains("zero") && english.length() == asset);
        assertEquals(asset, english.length());
        assertTrue(image.length() > 0);
        // The names from the providers sit alongside English words such as ability.
        assertTrue(KeyboardSettings.dictionaryWords.containsAll(java.util.Arrays.asList("Ann", "Lee", "zorp", "ability")));
        assertNull(shadowOf(home).getNextStartedActivity());

        // another language, loaded as at boot, replaces the English words; the imported ones stay
        prefs.edit().putString("SelectedLanguages", "[\"French.11\"]").commit();
        AnimeSimpleIMETest.writeDictionary("French.txt", "bonjour\n");
        // Only create is run on the boot activity, which is enough to trigger the language load.
        Robolectric.buildActivity(AnimeStartBootKeypadActivity.class).create();
        waitFor(() -> KeyboardSettings.dictionaryWords.contains("bonjour"));
        // The list is compared as a whole, in order: the three imported words first, then the
        // French word, with every English word gone.
        assertEquals(java.util.Arrays.asList("Ann", "Lee", "zorp", "bonjour"), KeyboardSettings.dictionaryWords);
    }

    @Test
    public void setupOpensUnlessEnabledAndDefaultAndItsCancelClosesHome() {
        // Enabled but not the default, so home is expected to start the setup screen at once.
        setKeyboard(true, false);
        AnimeStartHomeActivity home = Robolectric.buildActivity(AnimeStartHomeActivity.class).setup().get();
        Intent setup = shadowOf(home).getNextStartedActivity();
        assertEquals(AnimeSetKeypadKeyBoardActivity.class.getName(), setup.getComponent().getClassName());
        // Delivering RESULT_OK for the setup intent leaves home running, while RESULT_CANCELED
        // makes home finish.
        shadowOf(home).receiveResult(setup, Activity.RESULT_OK, null);
        assertFalse(home.isFinishing());
        shadowOf(home).receiveResult(setup, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void tilesAndPopupOpenTheirScreens() {
        setKeyboard(true, true);
        AnimeStartHomeActivity home = Robolectric.buildActivity(AnimeStartHomeActivity.class).setup().get();
        // tiles and screens are parallel arrays, and a click on the i-th tile must start the i-th
        // screen class.
        int[] tiles = {R.id.ThemeLay_, R.id.ImageLay_, R.id.LangLay_, R.id.FontLay_, R.id.DictionaryLay_, R.id.SettingLay_};
        Class<?>[] screens = {AnimeListThemeActivity.class, AnimeChooseKeypadImageActivity.class, AnimeLangLoadActivity.class,
                AnimeFontLoadActivity.class, DictionaryLoad.class, AnimeKeyboardSettingActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }

        // Each item is tapped in a freshly opened popup: the settings button reopens it every
        // round, and every tap must dismiss it.
        int[] items = {R.id.llSetting, R.id.llRate, R.id.llMore, R.id.llprivacy};
        Intent[] opened = new Intent[items.length];
        for (int i = 0; i < items.length; i++) {
            home.findViewById(R.id.btnkeyboardSetting).performClick();
            assertTrue(home.pwindow.isShowing());
            home.pwindow.getContentView().findViewById(items[i]).performClick();
            assertFalse(home.pwindow.isShowing());
            // Intents are read from the application shadow, so opened holds them in the same order
            // as items.
            opened[i] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The setting item's intent wraps another in EXTRA_INTENT, as a chooser does, and its text
        // is the share message followed by the package name.
        Intent share = opened[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(context.getString(R.string.share_message) + context.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        // Rate opens the market details URI for this package, more opens the more_apps_url string,
        // and privacy starts the privacy policy activity.
        assertEquals("market://details?id=" + context.getPackageName(), opened[1].getDataString());
        assertEquals(context.getString(R.string.more_apps_url), opened[2].getDataString());
        assertEquals(AnimePrivacyPolicyActivity.class.getName(), opened[3].getComponent().getClassName());
    }

    @Test
    public void backShowsTheExitDialogAfterTheInterstitialAndItsAnswersAct() {
        // GG, GG native, GG interstitial and IS_BACK are all on, so back is expected to show the
        // interstitial before the exit dialog.
        prefs.edit().putBoolean(AllPreferenceKeys.IS_GG, true).putBoolean(AllPreferenceKeys.IS_NATIVE_GG, true)
                .putBoolean(AllPreferenceKeys.IS_INTERSTITIAL_GG, true).putBoolean(AllPreferenceKeys.IS_BACK, true).commit();
        setKeyboard(true, true);
        // Reload runs before home opens so that Ads_Controller.mAd holds a loaded interstitial,
        // and idling lets the load complete.
        new Ads_Controller(context, null).Reload(context);
        shadowOf(Looper.getMainLooper()).idle();
        AnimeStartHomeActivity home = Robolectric.buildActivity(AnimeStartHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With IS_NATIVE_GG on, the native container's first child must be a GGAdview.
        assertTrue(home.Native_Ads.getChildAt(0) instanceof GGAdview);

        // On back the dialog stays hidden while the loaded ad is used, and after 100 ms of looper
        // time the ad is no longer loaded and the dialog shows.
        home.onBackPressed();
        assertFalse(home.dialog.isShowing());
        assertTrue(Ads_Controller.mAd.isAdLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(Ads_Controller.mAd.isAdLoaded());
        assertTrue(home.dialog.isShowing());
        // n11 closes the dialog without finishing home.
        home.dialog.findViewById(R.id.n11).performClick();
        assertFalse(home.dialog.isShowing());
        assertFalse(home.isFinishing());

        // A second back with no loaded ad shows the dialog straight away.
        home.onBackPressed();
        assertTrue(home.dialog.isShowing());
        home.dialog.findViewById(R.id.n11).performClick();

        // With IS_BACK off and a fresh ad loaded, back shows the dialog at once and leaves the ad
        // loaded; yess then finishes home.
        prefs.edit().putBoolean(AllPreferenceKeys.IS_BACK, false).commit();
        new Ads_Controller(context, null).Reload(context);
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        assertTrue(home.dialog.isShowing());
        assertTrue(Ads_Controller.mAd.isAdLoaded());
        home.dialog.findViewById(R.id.yess).performClick();
        assertTrue(home.isFinishing());
    }
}
