/*
 * Simulates a device boot and checks what the app sets up afterwards. A fake content provider
 * serves both contacts and the user dictionary. boot sends the boot broadcast, idles the main
 * looper, and expects the boot keypad activity to be started with the boot extra and to finish
 * right after create. The test then checks the word list built from the imported name, the user
 * word and the English file. It also checks the single repeating alarm aimed at
 * AnimeShowPhotoNotification. A second boot shows how the fiveMinNoti and tomorrowMili prefs
 * change when that alarm first fires.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.UserDictionary;

import com.manager.ad_preferences.AllPreferenceKeys;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimeMyKeypadReceiverTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's contacts and user dictionary: one name and one word. */
    public static class Words extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // One provider class serves both authorities. The authority picks the column name and
            // the single row, so contacts return one display name and the user dictionary returns
            // one word.
            boolean contacts = uri.getAuthority().equals(ContactsContract.AUTHORITY);
            MatrixCursor cursor = new MatrixCursor(new String[]{contacts ? ContactsContract.Contacts.DISPLAY_NAME : UserDictionary.Words.WORD});
            cursor.addRow(new Object[]{contacts ? "Ann Lee" : "zorp"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Each call sends the boot broadcast and idles the main looper so the receiver runs. It then
     * asserts that the next started activity is the boot keypad screen with boot set to true, and
     * that this screen finishes as soon as it is created.
     */
    private void boot() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AnimeStartBootKeypadActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("boot", false));
        assertTrue(Robolectric.buildActivity(AnimeStartBootKeypadActivity.class, started).create().get().isFinishing());
    }

    /**
     * Exactly one alarm may be scheduled, and its PendingIntent must target
     * AnimeShowPhotoNotification. After the second boot this still holds, so rescheduling replaces
     * the alarm rather than adding one.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AnimeShowPhotoNotification.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
        return alarms.get(0);
    }

    @Test
    public void bootImportsWordsLoadsTheLanguageDictionaryAndSetsTheReminder() throws Exception {
        // Registering the same class under both authorities sends the contacts and user-dictionary
        // queries to the fake data.
        Robolectric.setupContentProvider(Words.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Words.class, UserDictionary.AUTHORITY);
        // as the first run leaves it: no language chosen yet, home's English dictionary
        long base = System.currentTimeMillis();
        // The daily reminder's first time is checked against this stored base, within a window
        // about one week later.
        app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).edit().putLong("CurrentMiliSeconds", base).commit();
        AnimeSimpleIMETest.writeDictionary("English.txt", "hello\nworld\n");
        // Sets the minute part of the reminder time checked below.
        KeyboardSettings.alarmMinute = 30;
        boot();
        ImeHost.waitFor(() -> KeyboardSettings.dictionaryWords.contains("world"));
        // The contact name is split into its two words and comes first, then the user word, then
        // the file's words in file order.
        assertEquals(List.of("Ann", "Lee", "zorp", "hello", "world"), KeyboardSettings.dictionaryWords);
        // no reminder shown yet: the daily one, a week after it was last scheduled, at 20:30:00
        ShadowAlarmManager.ScheduledAlarm daily = alarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        // The trigger must fall strictly between 6 and 8 days after base, and the alarm must
        // repeat once a day.
        assertTrue(daily.triggerAtTime > base + 6 * AlarmManager.INTERVAL_DAY && daily.triggerAtTime < base + 8 * AlarmManager.INTERVAL_DAY);
        // %tT formats the trigger time in the JVM's default time zone as hours, minutes and
        // seconds.
        assertEquals("20:30:00", String.format("%tT", daily.triggerAtTime));

        // after a reminder was shown: resumes at its stored next time, then daily
        long next = base + 3600000L;
        // With fiveMinNoti true, the stored tomorrowMili, here base plus one hour, becomes the
        // exact trigger and the alarm still repeats daily.
        app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).edit().putBoolean("fiveMinNoti", true).putLong("tomorrowMili", next).commit();
        boot();
        ShadowAlarmManager.ScheduledAlarm resumed = alarm();
        assertEquals(next, resumed.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, resumed.interval);
    }
}
