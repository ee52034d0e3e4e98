/*
 * Drives the screen that guides the user to enable the keyboard and make it the default input
 * method. setKeyboard fakes that system state in both places it can be read: the
 * InputMethodManager's enabled list, and the secure settings for enabled and default input
 * methods. PickerShadow records picker calls instead of showing the system picker. The screen
 * re-checks the state when window focus changes, so the tests toggle focus after each change.
 * Other tests check the reminder notification posted when the screen stops, and the
 * ForegroundAppWatcher that opens home once the keyboard is enabled.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.manager.AnimeStartHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnimeSetKeypadKeyBoardActivityTest.PickerShadow.class)
public class AnimeSetKeypadKeyBoardActivityTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    /**
     * The input method id in the package/.Class short form that the secure settings store.
     */
    static final String IME = "com.ixlefen.fonts.keyboard.blackkeyboard/.AnimeSimpleIME";

    /** Records the input-method picker, which the system shows. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static so the test can read it after the click; it is reset to false just before the
         * click it checks.
         */
        static boolean pickerShown;

        @Implementation
        protected void showInputMethodPicker() {
            pickerShown = true;
        }
    }

    /** What the user sets in the system's input-method settings and picker. */
    public static void setKeyboard(boolean enabled, boolean isDefault) {
        Context context = RuntimeEnvironment.getApplication();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When enabled, the list holds one InputMethodInfo for AnimeSimpleIME; when disabled, the
        // list is empty.
        shadowOf(imm).setEnabledInputMethodInfoList(enabled ? Collections.singletonList(new InputMethodInfo(
                context.getPackageName(), AnimeSimpleIME.class.getName(), "Black Keyboard", null)) : Collections.emptyList());
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, enabled ? IME : "");
        // When this keyboard is not the default, another input method's id is stored as default,
        // so the check sees a foreign id rather than an empty one.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                isDefault ? IME : "com.android.inputmethod.latin/.LatinIME");
    }

    @Test
    public void enableThenSwitchReturnsOk() {
        setKeyboard(false, false);
        ActivityController<AnimeSetKeypadKeyBoardActivity> controller = Robolectric.buildActivity(AnimeSetKeypadKeyBoardActivity.class).setup();
        AnimeSetKeypadKeyBoardActivity setup = controller.get();
        // The screen reads the keyboard state when it gains focus, so focus is raised before the
        // first check.
        controller.windowFocusChanged(true);
        assertFalse(setup.setKeyboardButton.isEnabled());
        // With nothing enabled, only the enable button works, and it opens the system input-method
        // settings.
        setup.enableKeyboardButton.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());

        setKeyboard(true, false);
        // Focus is lost and regained to force a re-check after the settings change, as returning
        // from the settings screen would.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertFalse(setup.enableKeyboardButton.isEnabled());
        assertTrue(setup.setKeyboardButton.isEnabled());
        PickerShadow.pickerShown = false;
        setup.setKeyboardButton.performClick();
        assertTrue(PickerShadow.pickerShown);

        setKeyboard(true, true);
        // Once the keyboard is also the default, the next focus gain sets RESULT_OK and finishes
        // the screen.
        controller.windowFocusChanged(true);
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertTrue(setup.isFinishing());
        controller.pause().stop().destroy();
        // The static KeyboardSettings.timer is cancelled after destroy, so it does not outlive
        // this test.
        KeyboardSettings.timer.cancel();
    }

    @Test
    public void leavingWhileEnabledButNotDefaultPostsTheReminder() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        setKeyboard(true, true);
        Robolectric.buildActivity(AnimeSetKeypadKeyBoardActivity.class).setup().pause().stop();
        // Enabled and default: stopping the screen posts no reminder under notificationId.
        assertNull(shadowOf(nm).getNotification(KeyboardSettings.notificationId));

        setKeyboard(true, false);
        Robolectric.buildActivity(AnimeSetKeypadKeyBoardActivity.class).setup().pause().stop();
        // Enabled but not default: stopping posts the Set Input Method reminder, and tapping it
        // opens the splash screen.
        Notification reminder = shadowOf(nm).getNotification(KeyboardSettings.notificationId);
        assertEquals("Set Input Method", shadowOf(reminder).getContentTitle());
        assertEquals(AnimeSplashScreenActivity.class.getName(),
                shadowOf(shadowOf(reminder.contentIntent).getSavedIntent()).getIntentClass().getName());
    }

    @Test
    public void watcherOpensHomeOnceEnabledWhileSettingsIsInFront() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo settings = new ActivityManager.RunningAppProcessInfo();
        settings.processName = "com.android.settings";
        // A single running process named as the settings app makes settings appear to be in front.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(settings));
        setKeyboard(false, false);
        // run is called directly on a new watcher. With the keyboard disabled it starts nothing.
        new ForegroundAppWatcher(context, true).run();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        setKeyboard(true, false);
        new ForegroundAppWatcher(context, true).run();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnimeStartHomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is started in a new task with the old task cleared, since the start does not come
        // from an activity of this app.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }
}
