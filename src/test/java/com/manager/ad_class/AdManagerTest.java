/*
 * Checks how AdManager picks an ad network and unit id from the stored config, and how screens and
 * Ads_Controller use those picks. The test registers itself on the event bus around each test and
 * records every interstitial and native event as "type unit network", while banner picks come back
 * as a three-element array. config() clears the preferences and writes a new set, so each call
 * replaces the whole config. The last test covers the capping counter behind Show_AD.
 */
package com.manager.ad_class;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.greedygame.core.adview.general.GGAdview;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeFontLoadActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.ixlefen.fonts.keyboard.blackkeyboard.RestoreStatics;
import com.manager.AnimeKeyboardSettingActivity;
import com.manager.LogException;
import com.manager.ad_preferences.AllPreferenceKeys;
import com.manager.event.Advertiser_Event;
import com.manager.event.EventBusHolder;
import com.manager.event.Setting_Native_Event;
import com.manager.event.Start_Native_Event;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdManager manager = new AdManager();
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onInterstitial(Advertiser_Event e) {
        // Each handler flattens its event to "type identity source", so picks from all three event
        // kinds can be compared as plain strings.
        events.add(e.type_ + " " + e.identity_ + " " + e.source_);
    }

    @Subscribe
    public void onStartNative(Start_Native_Event e) {
        events.add(e.type_ + " " + e.identity_ + " " + e.source_);
    }

    @Subscribe
    public void onSettingNative(Setting_Native_Event e) {
        events.add(e.type_ + " " + e.identity_ + " " + e.source_);
    }

    /** Stores a config as the splash does: "KEY" stores true, "KEY=value" a unit id or number. */
    private void config(String... entries) {
        // clear() drops everything stored earlier, including keys from previous config calls in
        // the same test.
        SharedPreferences.Editor editor = app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).edit().clear();
        for (String entry : entries) {
            // "CAP_LIMIT=2" splits into two parts whose value is all digits, so it is stored as
            // int 2; "ADMOB_BANNER=adm-banner" is stored as a string; "IS_GG" alone is stored as
            // true.
            String[] kv = entry.split("=");
            if (kv.length == 1)
                editor.putBoolean(kv[0], true);
            else if (kv[1].matches("\\d+"))
                editor.putInt(kv[0], Integer.parseInt(kv[1]));
            else
                editor.putString(kv[0], kv[1]);
        }
        editor.commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // Registration comes before any pick, since events posted while this test is not
        // registered are not recorded in events.
        EventBusHolder.get().register(this);
    }

    @After
    public void tearDown() {
        EventBusHolder.get().unregister(this);
    }

    @Test
    public void screensShowTheBannerAndNativeOfTheConfiguredNetworkAndUnit() {
        // AdMob with banner and native flags on: the font screen's banner and the settings
        // screen's native are both expected to be AdViews with the stored units.
        config("IS_ADMOB", "IS_BANNER_ADM", "IS_NATIVE_ADM", "ADMOB_BANNER=adm-banner", "ADMOB_NATIVE=adm-native");
        Intent fonts = new Intent(app, AnimeFontLoadActivity.class).putExtra("fontflg", true);
        FrameLayout banner = Robolectric.buildActivity(AnimeFontLoadActivity.class, fonts).setup().get().findViewById(R.id.Bottom_Banner);
        AnimeKeyboardSettingActivity settings = Robolectric.buildActivity(AnimeKeyboardSettingActivity.class).setup().get();
        idle();
        assertEquals("adm-banner", ((AdView) banner.getChildAt(0)).getAdUnitId());
        FrameLayout nativeAd = settings.findViewById(R.id.native_ad_container);
        assertEquals("adm-native", ((AdView) nativeAd.getChildAt(0)).getAdUnitId());
        settings.onBackPressed();

        // Replaces the config with GG only, and a newly built font screen then holds a GGAdview
        // with the GG_BANNER_1 unit.
        config("IS_GG", "IS_BANNER_GG", "GG_BANNER_1=gg-banner");
        banner = Robolectric.buildActivity(AnimeFontLoadActivity.class, fonts).setup().get().findViewById(R.id.Bottom_Banner);
        idle();
        assertEquals("gg-banner", ((GGAdview) banner.getChildAt(0)).getUnitId());
    }

    @Test
    public void bannerNetworkFollowsTheConfigFlags() {
        // GG and AdMob are both on, but only GG has its banner flag, so GG is picked.
        config("IS_GG", "IS_BANNER_GG", "IS_ADMOB", "GG_BANNER_1=gg-banner", "ADMOB_BANNER=adm-banner");
        assertArrayEquals(new String[]{"Banner", "gg-banner", "GG"}, manager.GET_BANNER_ID(app));
        config("IS_ADX", "IS_BANNER_ADX", "ADX_BANNER=adx-banner");
        assertArrayEquals(new String[]{"Banner", "adx-banner", "ADX"}, manager.GET_BANNER_ID(app));
        // a network needs its own flag and the banner flag; NO_ADS turns every ad off
        config("IS_ADMOB", "IS_BANNER_GG", "ADMOB_BANNER=adm-banner");
        // IS_ADMOB with IS_BANNER_GG leaves no network holding both of its flags, so the unit and
        // the network both fall back to "ABC".
        assertArrayEquals(new String[]{"Banner", "ABC", "ABC"}, manager.GET_BANNER_ID(app));
        config("NO_ADS", "IS_ADMOB", "IS_BANNER_ADM", "ADMOB_BANNER=adm-banner");
        assertArrayEquals(new String[]{"Banner", "ABC", "ABC"}, manager.GET_BANNER_ID(app));
    }

    @Test
    public void interstitialAndNativeEventsCarryTheConfiguredNetworkAndUnit() {
        config("IS_ADX", "IS_INTERSTITIAL_ADX", "ADX_INTERSTITIAL=adx-int");
        // The return values are ignored, and the picks are read from the posted events.
        manager.GET_INTERSTITIAL_ID(app);
        // GG natives have two unit keys, and the event is expected to carry gg-native-2.
        config("IS_GG", "IS_NATIVE_GG", "GG_NATIVE_1=gg-native-1", "GG_NATIVE_2=gg-native-2");
        manager.GET_NATIVE_ID(app);
        assertEquals(List.of("Interstitial adx-int ADX", "Native gg-native-2 GG"), events);
        // without IS_NATIVE_RANDOM an AdMob native always takes the stored unit
        config("IS_ADMOB", "IS_NATIVE_ADM", "ADMOB_NATIVE=adm-native");
        events.clear();
        for (int i = 0; i < 20; i++)
            manager.SET_GET_NATIVE_ID(app);
        // Only matching events are counted, so twenty of them must name adm-native.
        assertEquals(20, events.stream().filter("Native adm-native ADM"::equals).count());
    }

    /** The networks that 60 picks name. */
    private String picked(Runnable pick) {
        events.clear();
        for (int i = 0; i < 60; i++)
            pick.run();
        return events.stream().map(e -> e.substring(e.lastIndexOf(' ') + 1)).distinct().sorted().toList().toString();
    }

    @Test
    public void everyQualifyingNetworkGetsItsShare() {
        config("IS_GG", "IS_ADMOB", "IS_ADX", "IS_BANNER_GG", "IS_BANNER_ADX", "IS_INTERSTITIAL_GG", "IS_INTERSTITIAL_ADM",
                "IS_INTERSTITIAL_ADX", "IS_NATIVE_GG", "IS_NATIVE_ADM", "IS_NATIVE_ADX");
        // Banner picks are returned rather than posted, so the lambda joins the array into an
        // event itself; AdMob lacks a banner flag, so only ADX and GG qualify.
        assertEquals("[ADX, GG]", picked(() -> events.add(String.join(" ", manager.GET_BANNER_ID(app)))));
        assertEquals("[ADM, ADX, GG]", picked(() -> manager.GET_INTERSTITIAL_ID(app)));
        assertEquals("[ADM, ADX, GG]", picked(() -> manager.GET_NATIVE_ID(app)));
        assertEquals("[ADM, ADX, GG]", picked(() -> manager.SET_GET_NATIVE_ID(app)));
        // With ADX's flags gone, only GG and ADM remain for interstitials.
        config("IS_GG", "IS_ADMOB", "IS_INTERSTITIAL_GG", "IS_INTERSTITIAL_ADM");
        assertEquals("[ADM, GG]", picked(() -> manager.GET_INTERSTITIAL_ID(app)));
    }

    @Test
    public void interstitialLoadsFromTheConfiguredNetwork() {
        Ads_Controller controller = new Ads_Controller(app, null);
        config("IS_ADMOB", "ADMOB_INTERSTITIAL=adm-int");
        // With only IS_ADMOB set, the interstitial is loaded into ADX_Interstitial with the AdMob
        // unit, and LogException marks AdMob.
        controller.Reload(app);
        idle();
        assertTrue(controller.Is_ADX_Loaded());
        assertEquals("adm-int", Ads_Controller.ADX_Interstitial.getAdUnitId());
        assertTrue(LogException.isIsAdm());

        // The static interstitial and its loaded flag are cleared, so the next check sees only
        // what the GG config loads.
        Ads_Controller.ADX_Interstitial = null;
        Ads_Controller.Is_ADX_Load = false;
        config("IS_GG", "IS_ADMOB", "GG_INTERS_1=gg-int");
        controller.Reload(app);
        idle();
        // With GG on as well, the GG interstitial loads instead of the AdMob one, and the AdMob
        // mark is cleared.
        assertTrue(controller.Is_GG_Loaded());
        assertFalse(controller.Is_ADX_Loaded());
        assertFalse(LogException.isIsAdm());
    }

    @Test
    public void cappingLimitStopsAdsOnceSpentAndOnlyWhenLimited() {
        // With IS_LIMITED and CAP_LIMIT 2, two updates spend the limit and Show_AD turns false,
        // while a third update leaves the counter at 0 rather than below it.
        config("IS_LIMITED", "CAP_LIMIT=2");
        assertTrue(manager.Show_AD(app));
        manager.CAP_LIMIT_UPDATE(app);
        manager.CAP_LIMIT_UPDATE(app);
        assertFalse(manager.Show_AD(app));
        manager.CAP_LIMIT_UPDATE(app);
        assertEquals(0, manager.CAP_LIMIT(app));
        // Without IS_LIMITED, ads show even with a limit of 0.
        config("CAP_LIMIT=0");
        assertTrue(manager.Show_AD(app));
    }
}
