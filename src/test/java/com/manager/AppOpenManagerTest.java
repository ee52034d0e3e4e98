/*
 * Tests the app open ad manager held by the application, reading its private appOpenManager,
 * appOpenAd and loadTime fields through reflection. The process lifecycle is started by hand, then
 * a plain activity is opened and left so the app comes to the front and goes away again.
 * IS_APP_OPEN decides whether the held ad is shown and replaced by one loaded with the ADMOB_OPEN
 * unit. The last checks set loadTime directly: an ad loaded five hours earlier is not available,
 * and a failed show drops the held ad.
 */
package com.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.RestoreStatics;
import com.manager.ad_preferences.AllPreferenceKeys;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looks the field up only on the owner's own runtime class, so inherited fields are not found;
     * setAccessible opens private ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The user opens a screen of the app and leaves it again. */
    private void openAndLeaveTheApp() {
        // setup runs create, start and resume, so the process comes to the front; pause and stop
        // send it back, and one second of idling lets ProcessLifecycleOwner's delayed stop event
        // go out.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void comingToFrontShowsTheAppOpenAdOnlyWhereAllowedThenLoadsTheConfiguredOne() throws Exception {
        // as the system does at process start, before the app runs
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        Object manager = field(app, "appOpenManager");
        shadowOf(Looper.getMainLooper()).idle();
        AppOpenAd first = (AppOpenAd) field(manager, "appOpenAd");
        // Before any config is stored, the first ad is loaded with unit id "ABC".
        assertEquals("ABC", first.getAdUnitId());

        // App open off, AdMob on with its open unit stored, and loadSettings reads the flags
        // before the app comes to the front.
        app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).edit().putBoolean(AllPreferenceKeys.IS_APP_OPEN, false)
                .putBoolean(AllPreferenceKeys.IS_ADMOB, true).putString(AllPreferenceKeys.ADMOB_OPEN, "adm-open").commit();
        KeyboardSettings.loadSettings(app);
        openAndLeaveTheApp();
        // With IS_APP_OPEN false the very same ad instance is still held.
        assertSame(first, field(manager, "appOpenAd"));

        app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).edit().putBoolean(AllPreferenceKeys.IS_APP_OPEN, true).commit();
        KeyboardSettings.loadSettings(app);
        openAndLeaveTheApp();
        // shown and dismissed, so the held ad was dropped and a new one loaded with the stored id
        AppOpenAd second = (AppOpenAd) field(manager, "appOpenAd");
        assertEquals("adm-open", second.getAdUnitId());

        // one loaded five hours ago is stale, and one that fails to show is dropped
        Field loadTime = AppOpenManager.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        // loadTime set five hours back makes isAdAvailable false, and resetting it to now makes
        // the ad available again before showAdIfAvailable.
        loadTime.setLong(manager, System.currentTimeMillis() - 5 * 3600000L);
        assertFalse(((AppOpenManager) manager).isAdAvailable());
        loadTime.setLong(manager, System.currentTimeMillis());
        ((AppOpenManager) manager).showAdIfAvailable();
        ((FullScreenContentCallback) field(second, "fullScreenContentCallback")).onAdFailedToShowFullScreenContent(new AdError());
        assertNotSame(second, field(manager, "appOpenAd"));
    }
}
