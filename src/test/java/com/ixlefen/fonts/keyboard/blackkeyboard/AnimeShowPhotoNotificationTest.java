/*
 * Creates the photo-reminder service with the keyboard enabled but not the default, then follows
 * its checks. While the keyboard is not the default, a check logs under the tag Log and posts
 * nothing. Once the keyboard becomes the default, the service posts the reminder, logs under
 * ShowNotification and schedules a daily alarm for itself. The test then sends the notification's
 * intent to check that it opens the image chooser, and reads that alarm.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static com.ixlefen.fonts.keyboard.blackkeyboard.AnimeSetKeypadKeyBoardActivityTest.setKeyboard;
import static com.ixlefen.fonts.keyboard.blackkeyboard.ImeHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.manager.ad_preferences.AllPreferenceKeys;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnimeShowPhotoNotificationTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void postsTheReminderOnceTheKeyboardIsDefaultItOpensTheLookEditorAndTheDailyAlarmIsSetAgain() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        setKeyboard(true, false);
        Robolectric.buildService(AnimeShowPhotoNotification.class).create();

        // enabled but not the default: a check runs and posts nothing
        waitFor(() -> !ShadowLog.getLogsForTag("Log").isEmpty());
        assertEquals(0, shadowOf(notifications).size());

        long before = System.currentTimeMillis();
        setKeyboard(true, true);
        // The test waits for both the notification and the ShowNotification log, so the post and
        // the work logged with it are done before the asserts.
        waitFor(() -> shadowOf(notifications).size() > 0 && !ShadowLog.getLogsForTag("ShowNotification").isEmpty());
        Notification reminder = shadowOf(notifications).getNotification(KeyboardSettings.photoNotificationId);
        assertEquals(app.getString(R.string.photosetNotificationText), shadowOf(reminder).getContentText());

        reminder.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AnimeChooseKeypadImageActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("NotificationFlg", false));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AnimeShowPhotoNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The next run is at least one day after the keyboard became the default and repeats
        // daily. fiveMinNoti is left true, which the boot test uses to resume at the stored time.
        assertTrue(alarm.triggerAtTime >= before + AlarmManager.INTERVAL_DAY);
        assertTrue(app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).getBoolean("fiveMinNoti", false));
    }
}
