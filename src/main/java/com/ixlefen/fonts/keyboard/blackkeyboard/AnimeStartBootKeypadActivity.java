/*
 * Start-up activity that restores keyboard state and finishes inside onCreate. It reloads
 * KeyboardSettings and applies the isSelectedAll preference. It re-arms the alarm that starts
 * AnimeShowPhotoNotification. It merges contact names and user-dictionary words into the shared
 * word list and starts loading the selected language's dictionary. onPause and onResume turn off
 * transition animations.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.UserDictionary;
import android.util.Log;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.util.Calendar;

import dictionary.DictionaryLoadTask;

public class AnimeStartBootKeypadActivity extends Activity {


    /**
     * Does nothing when both modes are off. When both are on, fiveMinMode wins. Either branch
     * cancels the matching alarm before setting it again, so one repeating alarm remains.
     */
    private void scheduleAlarms() {
        Log.v("SetAlaram", "Set notification");
        if (KeyboardSettings.fiveMinMode || KeyboardSettings.sevenDayEnabled) {
            PendingIntent pi = null;
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            long triggerTime, interval;
            if (KeyboardSettings.fiveMinMode) {
                KeyboardSettings.alarmPending = false;
                Log.v("FiveMin", "Set notification");
                Intent alarmIntent = new Intent(getApplicationContext(), AnimeShowPhotoNotification.class);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        pi = PendingIntent.getService(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                    else
                        pi = PendingIntent.getService(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                } catch (Exception e) {
                    pi = PendingIntent.getService(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                }
                alarmManager.cancel(pi);
                // Five-minute mode reuses the stored next time. For example, a value saved by
                // AnimeShowPhotoNotification fires one day after the last notification and repeats
                // every oneDayMillis.
                triggerTime = KeyboardSettings.nextNotificationTime;
                interval = KeyboardSettings.oneDayMillis;

            } else {

                Log.v("SevenDay", "Set notification");
                KeyboardSettings.alarmPending = false;
                Intent alarmIntent = new Intent(getApplicationContext(), AnimeShowPhotoNotification.class);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        pi = PendingIntent.getService(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                    else
                        pi = PendingIntent.getService(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                } catch (Exception e) {
                    pi = PendingIntent.getService(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                }
                alarmManager.cancel(pi);
                // Daily mode takes the date from scheduledBase + alarmDelayMillis and replaces the
                // time of day from the stored alarm fields. It repeats every 86,400,000 ms.
                Calendar alarmTime = Calendar.getInstance();
                // If base plus delay falls at 15:40 and alarmHour is 9, the trigger moves back to
                // 09:00 that same day. A trigger already in the past fires at once.
                alarmTime.setTimeInMillis(KeyboardSettings.scheduledBase + KeyboardSettings.alarmDelayMillis);
                alarmTime.set(Calendar.HOUR_OF_DAY, KeyboardSettings.alarmHour);
                alarmTime.set(Calendar.MINUTE, KeyboardSettings.alarmMinute);
                alarmTime.set(Calendar.SECOND, KeyboardSettings.alarmSecond);
                triggerTime = alarmTime.getTimeInMillis();
                interval = AlarmManager.INTERVAL_DAY;
            }
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, pi);
        }
    }

    /**
     * Adds words from contacts and the user dictionary to KeyboardSettings.dictionaryWords, skipping ones
     * already present. Each source has its own try, so a failure in one, such as a missing
     * contacts permission, still lets the other run.
     */
    public void importDictionaryWords() {
        try {
            ContentResolver cr = getContentResolver();
            Cursor cursor = null;
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            cursor = cr.query(uri, null, null, null, null);
            // An empty cursor skips the loop. A null cursor throws, and the catch ends the
            // contacts step.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // A name with spaces adds each space-separated part as its own word, so "Ann
                    // Lee" gives "Ann" and "Lee".
                    if (name.contains(" ")) {
                        String parts[] = name.split(" ");
                        for (int i = 0; i < parts.length; i++) {
                            // The contains check keeps each word in the list only once.
                            if (!KeyboardSettings.dictionaryWords.contains(parts[i])) {
                                KeyboardSettings.dictionaryWords.add(parts[i]);
                            }
                        }
                    } else {
                        if (!KeyboardSettings.dictionaryWords.contains(name)) {
                            KeyboardSettings.dictionaryWords.add(name);
                        }
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {

        }

        try {
            Uri uri = UserDictionary.Words.CONTENT_URI;
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            // An empty user dictionary makes moveToNext false at once, so nothing is added.
            while (cursor.moveToNext()) {
                String word = cursor.getString(cursor.getColumnIndex(UserDictionary.Words.WORD));
                if (word.contains(" ")) {
                    String parts[] = word.split(" ");
                    for (int i = 0; i < parts.length; i++) {
                        if (!KeyboardSettings.dictionaryWords.contains(parts[i])) {
                            KeyboardSettings.dictionaryWords.add(parts[i]);
                        }
                    }
                } else {
                    if (!KeyboardSettings.dictionaryWords.contains(word)) {
                        KeyboardSettings.dictionaryWords.add(word);
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {

        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the started flag before settings reload.
        KeyboardSettings.isStarted = false;
        KeyboardSettings.loadSettings(this);
        SharedPreferences settings = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE);
        // The preference can only raise selectAllWords. A false or missing value leaves the
        // current value unchanged.
        if (settings.getBoolean("isSelectedAll", false)) {
            KeyboardSettings.selectAllWords = true;
        }
        // Runs after loadSettings, because the alarm reads the mode flags and times that
        // loadSettings restores.
        scheduleAlarms();
        try {
            // Both calls catch their own errors, so this outer try is a last guard before finish.
            importDictionaryWords();
            loadLanguageDictionary(this);
        } catch (Exception e) {

        }

        // The activity closes at once and its work is done inside onCreate. A dictionary load
        // started above continues in the background.
        finish();
    }

    /**
     * Starts loading the current language's dictionary file, the one that boot loads; a stored
     * language that names no file loads nothing.
     */
    static void loadLanguageDictionary(Context context) {
        try {
            // The file name is the language label cut at the first "(", or else at the first
            // ".". For example "English(US)" gives dictionaries/English.txt. A label with
            // neither character makes substring throw, which the catch below swallows, so no
            // dictionary loads.
            String langFileName = KeyboardSettings.selectedLanguages.get(KeyboardSettings.selectedLanguageIndex);

            char splitChar = '.';
            if (langFileName.contains("(")) {
                splitChar = '(';
            }
            langFileName = langFileName.substring(0, langFileName.indexOf(splitChar, 0));
            File dictionaryFile = new File(KeyboardSettings.storagePath + "/dictionaries/" + langFileName + ".txt");
            Log.d("main", "file exist? " + dictionaryFile.exists() + "  FilePAth: " + dictionaryFile.getAbsolutePath());
            // A missing file is only logged above, and no load starts.
            if (dictionaryFile.exists()) {
                // Loading runs in the background; isHoneycombOrLater picks the shared thread pool over
                // the default serial executor.
                if(KeyboardSettings.isHoneycombOrLater)
                    new DictionaryLoadTask(context.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dictionaryFile);
                else
                    new DictionaryLoadTask(context.getApplicationContext()).execute(dictionaryFile);
            }
        } catch (Exception e) {
            // Logs the reason, for example an index out of range or a label without a split
            // character.
            Log.d("main", "no dictionary loaded: " + e);
        }
    }

    @Override
    protected void onDestroy() {
        // Requests garbage collection before the activity is torn down.
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animations mean no transition plays when this screen opens or closes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
    }
}
