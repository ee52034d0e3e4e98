/*
 * Runs as a background service until this keyboard is both enabled and the default input method,
 * then posts a notification that opens AnimeChooseKeypadImageActivity. onCreate starts a Timer
 * whose task calls showPhotoNotification every 2 s. When the check passes, that method posts the
 * notification and vibrates. It also sets a daily RTC_WAKEUP alarm that starts this service again.
 * It saves the next time and the fiveMinNoti flag and reloads KeyboardSettings. Finally it stops
 * the service and cancels its timer.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationCompat;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.util.Timer;
import java.util.TimerTask;

public class AnimeShowPhotoNotification extends Service {
    private Timer timer;
    /**
     * Runs every 2000 ms until timer.cancel() in showPhotoNotification or onDestroy. While the keyboard is not
     * active, each run returns early and the next one retries.
     */
    TimerTask notificationTask = new TimerTask() {
        @Override
        public void run() {
            showPhotoNotification();
            Log.e("Log", "Running");
        }
    };

    private boolean isInputMethodEnabled() {
        // Looks for the package name in the text form of the enabled-method list, so a substring
        // match counts as enabled.
        return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).getEnabledInputMethodList().toString().contains(getApplicationContext().getPackageName());
    }

    /**
     * Compares the default input method setting with this app's AnimeSimpleIME component.
     */
    private boolean isDefaultInputMethod() {
        String value = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName current = ComponentName.unflattenFromString(value);
        ComponentName mine = new ComponentName(getApplicationContext(), AnimeSimpleIME.class);
        return mine.equals(current);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void showPhotoNotification() {
        // Either check failing ends this run without any side effect, and the timer retries 2 s
        // later.
        if (!isInputMethodEnabled() || !isDefaultInputMethod()) {
            return;

        }
        Intent intent = new Intent(AnimeShowPhotoNotification.this, AnimeChooseKeypadImageActivity.class);
        intent.putExtra("NotificationFlg", true);
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent take this intent's extras, so
        // NotificationFlg is set to true.
        PendingIntent pendingIntent = PendingIntent.getActivity(AnimeShowPhotoNotification.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AnimeShowPhotoNotification.this).setAutoCancel(true).setContentIntent(pendingIntent);


        Notification notification = mBuilder
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.photosetNotificationText))
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(getResources().getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .build();
        // A fixed id, so a later post replaces this notification instead of adding a second one.
        mNotificationManager.notify(KeyboardSettings.photoNotificationId, notification);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(400);
        PendingIntent pi = null;
        Intent alarmIntent = new Intent(getApplicationContext(), AnimeShowPhotoNotification.class);
        try {


            // The request code 0 and target match the alarm built in AnimeStartBootKeypadActivity.
            // The cancel below therefore clears that alarm before the new one is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pi = PendingIntent.getService(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pi = PendingIntent.getService(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }

        } catch (Exception e) {
            pi = PendingIntent.getService(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        SharedPreferences.Editor editor = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE).edit();
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(pi);
        // The first alarm fires oneDayMillis from now and then repeats every INTERVAL_DAY.
        KeyboardSettings.nextNotificationTime = System.currentTimeMillis() + KeyboardSettings.oneDayMillis;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, KeyboardSettings.nextNotificationTime, AlarmManager.INTERVAL_DAY, pi);
        // Stores the same next time under tomorrowMili, recomputed a few milliseconds later.
        editor.putLong("tomorrowMili", System.currentTimeMillis() + KeyboardSettings.oneDayMillis);
        Log.d("main", "millisecond" + (System.currentTimeMillis() + KeyboardSettings.oneDayMillis));
        editor.putBoolean("fiveMinNoti", true);
        if (KeyboardSettings.isHoneycombOrLater) {
            editor.apply();
        }
        editor.commit();
        // Reloads the static settings so they match what was just saved.
        KeyboardSettings.loadSettings(getApplicationContext());
        // Stopping the service runs onDestroy, which also cancels the timer. Cancelling from
        // inside the running task ends any further runs.
        stopService(new Intent(getApplicationContext(), AnimeShowPhotoNotification.class));
        timer.cancel();
        Log.i("ShowNotification", "Notification created");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The first check runs 2000 ms after the service is created.
        timer = new Timer();
        timer.schedule(notificationTask, 2000, 2000);
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
