/*
 * Drives the keyboard settings screen under Robolectric. It opens the screen with or without the
 * backflg extra, switches pages by clicking children of the tab host, and finds each page's view
 * through the fragment manager. The first test checks that tabs and pager stay in step, that
 * swipes are not taken by the pager, and the native ad, popup menu and back button. The second
 * test clicks one control on every page. It then resets the static KeyboardSettings fields and
 * checks that loadSettings reads the stored choices back.
 */
package com.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeKittyPrivacyPolicyActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeMyViewPager;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeStartBootKeypadActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.ixlefen.fonts.keyboard.blackkeyboard.RestoreStatics;
import com.manager.ad_preferences.AllPreferenceKeys;
import com.manager.event.EventBusHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.neokree.materialtabs.MaterialTabHost;
import settings.DisplaySettingsFragment;
import settings.FontSettingsFragment;
import settings.GeneralSettingsFragment;
import settings.SoundSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class AnimeKeyboardSettingActivityTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the activity through setup with backflg in its intent, then drains the main looper so
     * that work posted during setup has run before the test looks at the screen.
     */
    private AnimeKeyboardSettingActivity open(boolean backflg) {
        Intent intent = new Intent(context, AnimeKeyboardSettingActivity.class).putExtra("backflg", backflg);
        AnimeKeyboardSettingActivity act = Robolectric.buildActivity(AnimeKeyboardSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /** Selects the tab, then returns the view of the page of class page. */
    private View page(AnimeKeyboardSettingActivity act, int tab, Class<? extends Fragment> page) {
        ((ViewGroup) act.findViewById(R.id.tabHost)).getChildAt(tab).performClick();
        // The looper is drained after the tab click so the page change has taken effect before the
        // attached fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : act.getSupportFragmentManager().getFragments())
            if (page.isInstance(f))
                return f.getView();
        // Reached when no attached fragment is an instance of page, which fails the test with the
        // class named in the message.
        throw new AssertionError(page + " not shown");
    }

    @Test
    public void tabsFollowTheBlockedPagerNativeAdPopupAndBackOpensHome() {
        // GG and GG native flags are stored before the screen opens, and the native container is
        // later expected to hold exactly one child.
        context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).edit()
                .putBoolean(AllPreferenceKeys.IS_GG, true).putBoolean(AllPreferenceKeys.IS_NATIVE_GG, true).commit();
        AnimeKeyboardSettingActivity act = open(true);
        MaterialTabHost tabs = act.findViewById(R.id.tabHost);
        AnimeMyViewPager pager = act.findViewById(R.id.pager);
        assertEquals(4, tabs.getChildCount());
        assertEquals("Sound", ((TextView) tabs.getChildAt(3)).getText().toString());
        // A down at x=500 followed by a move to x=50 is a horizontal swipe, and the pager is
        // expected to return false, so the swipe is not taken over for paging.
        pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 100, 0));
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 100, 0)));
        // Clicking the third tab moves the pager to item 2, and setting item 1 on the pager moves
        // the tab selection back, so each side follows the other.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(2).isSelected());
        assertEquals(1, ((ViewGroup) act.findViewById(R.id.native_ad_container)).getChildCount());

        // Opens the popup from the settings button, and tapping its privacy entry must both
        // dismiss the popup and start the privacy policy screen.
        act.findViewById(R.id.btnkeyboardSetting).performClick();
        act.pwindow.getContentView().findViewById(R.id.llprivacy).performClick();
        assertFalse(act.pwindow.isShowing());
        assertEquals(AnimeKittyPrivacyPolicyActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // The screen was opened with backflg true, so its back button is expected to finish it and
        // start the home activity.
        act.findViewById(R.id.btnBack).performClick();
        assertTrue(act.isFinishing());
        assertEquals(AnimeStartHomeActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // closed without back, the screen leaves the bus too
        AnimeKeyboardSettingActivity closed = Robolectric.buildActivity(AnimeKeyboardSettingActivity.class).setup().destroy().get();
        // Otto's unregister throws IllegalArgumentException for an object that is not registered,
        // so this throw shows destroy already removed the screen.
        assertThrows(IllegalArgumentException.class, () -> EventBusHolder.get().unregister(closed));
    }

    @Test
    public void eachPageStoresWhatTheKeyboardReads() {
        // Opened without backflg, and every page below is reached through page(), which clicks
        // that page's tab first.
        AnimeKeyboardSettingActivity act = open(false);
        ((ViewGroup) page(act, 0, GeneralSettingsFragment.class)).getChildAt(0).performClick();
        // The colour list is the second child of the display page's root view.
        AdapterView<?> colors = (AdapterView<?>) ((ViewGroup) page(act, 1, DisplaySettingsFragment.class)).getChildAt(1);
        // every swatch shows its own colour
        int[] firstColours = {0xffffffff, 0xff9e9e9e, 0xff000000};
        // Each swatch's first child has a GradientDrawable background whose default colour must
        // equal the ARGB value at the same index in firstColours.
        for (int i = 0; i < 3; i++)
            assertEquals(firstColours[i], ((GradientDrawable) ((ViewGroup) colors.getChildAt(i)).getChildAt(0).getBackground()).getColor().getDefaultColor());
        // Picks the swatch at position 3, which loadSettings later reads back as textColorCode
        // 0xffff0000.
        colors.performItemClick(colors.getChildAt(3), 3, 3);
        ((ViewGroup) page(act, 2, FontSettingsFragment.class)).getChildAt(4).performClick();
        ViewGroup sound = (ViewGroup) page(act, 3, SoundSettingsFragment.class);
        // Children 0 and 1 of the sound page turn sound and vibration on, and the vibrator shadow
        // must have recorded a 30 ms vibration.
        sound.getChildAt(0).performClick();
        sound.getChildAt(1).performClick();
        assertEquals(30, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // back to the defaults, so that what loadSettings reads can only come from the stored prefs
        KeyboardSettings.sevenDayEnabled = true;
        KeyboardSettings.isSoundOn = KeyboardSettings.isVibrateOn = KeyboardSettings.isColorCodeChanged = false;
        KeyboardSettings.textColorCode = 0xffffffff;
        KeyboardSettings.currentFontStyle = 0;
        // loadSettings must overwrite each field reset above with its stored value: the colour
        // from position 3, font style 4, and sound and vibrate on.
        KeyboardSettings.loadSettings(context);
        assertEquals(0xffff0000, KeyboardSettings.textColorCode);
        assertEquals(4, KeyboardSettings.currentFontStyle);
        assertTrue(KeyboardSettings.isSoundOn && KeyboardSettings.isVibrateOn);
        // the reminder is off, so the boot activity arms no alarm
        Robolectric.buildActivity(AnimeStartBootKeypadActivity.class).setup();
        // sevenDayEnabled, left true by the reset, must read false once the boot activity has run,
        // and the AlarmManager shadow must hold no scheduled alarm.
        assertFalse(KeyboardSettings.sevenDayEnabled);
        assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
