/*
 * Guides the user through two setup steps: enabling this app's input method in system settings,
 * then choosing it as the default in the system picker. isInputMethodEnabled and
 * isDefaultInputMethod check each step. Button images and enabled states are refreshed in onCreate
 * and again whenever window focus changes, which is how the screen notices the user returning from
 * settings or the picker. Once both checks hold, it returns RESULT_OK and finishes. On stop it
 * persists settings and posts a reminder notification if the method is enabled but not selected.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.util.Timer;

public class AnimeSetKeypadKeyBoardActivity extends Activity {

    ImageView enableKeyboardButton;
    ImageView setKeyboardButton;
    boolean keyboardEnabled;
    boolean keyboardSelected;
    int permissionRequestCode = 2122;
    ForegroundAppWatcher timerTask;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Matches the package name against the list's text form. Any enabled method whose description
     * contains the package name makes this true.
     */
    private boolean isInputMethodEnabled() {
        String enabledList = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).getEnabledInputMethodList().toString();
        return enabledList.contains(getApplicationContext().getPackageName());
    }

    @Override
    public void onBackPressed() {
        try {
            if (timerTask != null)
                timerTask.cancel();
        } catch (Exception e) {
        }

        finish();
        super.onBackPressed();
    }

    /**
     * The setting holds a flattened component name. It counts as selected only when that name
     * equals this app's AnimeSimpleIME component.
     */
    private boolean isDefaultInputMethod() {
        String value = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName current = ComponentName.unflattenFromString(value);
        ComponentName mine = new ComponentName(getApplicationContext(), AnimeSimpleIME.class);
        return mine.equals(current);
    }

    /**
     * Tapping the notification opens AnimeSplashScreenActivity and removes the notification. It
     * uses KeyboardSettings.notificationId, so a repeat post replaces it and onStop can cancel it
     * by the same id.
     */
    public void showNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), AnimeSplashScreenActivity.class), 0);
        builder.setContentIntent(pendingIntent);
        Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
        builder.setLargeIcon(logo);
        builder.setContentTitle("Set Input Method");
        builder.setContentText("you did not set input method of this keyboard");
        builder.setSubText("Tap to set it now.");
        builder.setAutoCancel(true);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(KeyboardSettings.notificationId, builder.build());
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(400);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_set_keypad_keyboard_green);

        // Created here but not scheduled. Only the enable button puts a watcher on the timer.
        timerTask = new ForegroundAppWatcher(getApplicationContext(), true);

        enableKeyboardButton = (ImageView) findViewById(R.id.btnEnableKeyboard);
        setKeyboardButton = (ImageView) findViewById(R.id.btnSetKeyboard);
        prefs = this.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();


        keyboardEnabled = isInputMethodEnabled();
        keyboardSelected = isDefaultInputMethod();
        // Matches the two button images to the enabled state: enable is pressed and switch is
        // active once enabled.
        if (keyboardEnabled) {
            enableKeyboardButton.setEnabled(false);
            enableKeyboardButton.setImageResource(R.drawable.enable_presed);
            setKeyboardButton.setEnabled(true);
            setKeyboardButton.setImageResource(R.drawable.switch_keyboard_btn_xml);
        } else {
            enableKeyboardButton.setEnabled(true);
            enableKeyboardButton.setImageResource(R.drawable.enable_btn_xml);
            setKeyboardButton.setEnabled(false);
            setKeyboardButton.setImageResource(R.drawable.activate_unpresed);
        }
        // These replace the enabled states just set. When enabled, the set button ends disabled.
        // When not enabled, the set button follows keyboardSelected.
        enableKeyboardButton.setEnabled(!keyboardEnabled);
        setKeyboardButton.setEnabled(keyboardEnabled ? !keyboardEnabled : keyboardSelected);

        enableKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                // Sends the user to the system input-method settings with request code 7.
                startActivityForResult(intent, 7);

                // A fresh shared Timer is installed, and the watcher is replaced because a
                // cancelled TimerTask cannot be scheduled again.
                KeyboardSettings.timer.purge();
                KeyboardSettings.timer = null;
                KeyboardSettings.timer = new Timer();

                if (timerTask != null)
                    timerTask.cancel();

                timerTask = null;
                timerTask = new ForegroundAppWatcher(getApplicationContext(), true);
                // The watcher first runs 500 ms after the tap, then every 500 ms, until
                // onWindowFocusChanged, onBackPressed or onDestroy cancels it.
                KeyboardSettings.timer.scheduleAtFixedRate(timerTask, 500, 500);
            }
        });

        setKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Opens the system picker, where the user chooses the default keyboard.
                if (imm != null) {
                    imm.showInputMethodPicker();
                } else {
                    Toast.makeText(AnimeSetKeypadKeyBoardActivity.this, "Error", Toast.LENGTH_LONG).show();
                }
            }
        });
        ImageView btnPrivacy = (ImageView) findViewById(R.id.btnPrivacy);
        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AnimePrivacyPolicyActivity.class));
            }
        });

    }

    @Override
    protected void onDestroy() {
        try {
            if (timerTask != null)
                timerTask.cancel();
        } catch (Exception e) {
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code 2122 is handled. The grant result is kept both in the static flag
        // and in preferences under isPermissionGranted.
        if (requestCode == permissionRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                KeyboardSettings.isPermissionGranted = true;
                prefsEditor.putBoolean("isPermissionGranted", true);
                // apply writes in the background where available. Otherwise commit writes
                // synchronously.
                if (KeyboardSettings.isHoneycombOrLater) {
                    prefsEditor.apply();
                } else {
                    prefsEditor.commit();
                }

            } else {
                KeyboardSettings.isPermissionGranted = false;
                prefsEditor.putBoolean("isPermissionGranted", false);
                if (KeyboardSettings.isHoneycombOrLater) {
                    prefsEditor.apply();
                } else {
                    prefsEditor.commit();
                }

            }
        }
    }

    @Override
    protected void onResume() {
        // cancel returns false when the watcher was never scheduled or is already done. In that
        // case a new, unscheduled watcher takes its place. A scheduled watcher is stopped and kept
        // in its cancelled state.
        if (!timerTask.cancel()) {
            timerTask = new ForegroundAppWatcher(getApplicationContext(), true);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        try {
            // Saves settings first. A reminder is posted only when the method is enabled but not
            // the default; in every other case any earlier reminder is removed. Exceptions are
            // swallowed so that super.onStop still runs.
            KeyboardSettings.persistSettings(getApplicationContext());
            if (keyboardEnabled && !keyboardSelected) {
                showNotification();
            } else {
                NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                nm.cancel(KeyboardSettings.notificationId);
            }
        } catch (Exception e) {

        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus returns here after the settings screen or the picker closes, so each return
        // re-reads both setup checks.
        keyboardEnabled = isInputMethodEnabled();
        if (keyboardEnabled) {
            // Once enabled, the settings watcher is no longer needed and is stopped.
            try {
                if (timerTask != null)
                    timerTask.cancel();
            } catch (Exception e) {
            }

        }
        if (keyboardEnabled) {
            enableKeyboardButton.setEnabled(false);
            enableKeyboardButton.setImageResource(R.drawable.enable_presed);
            setKeyboardButton.setEnabled(true);
            setKeyboardButton.setImageResource(R.drawable.switch_keyboard_btn_xml);
        } else {
            enableKeyboardButton.setEnabled(true);
            enableKeyboardButton.setImageResource(R.drawable.enable_btn_xml);
            setKeyboardButton.setEnabled(false);
            setKeyboardButton.setImageResource(R.drawable.activate_unpresed);
        }

        keyboardSelected = isDefaultInputMethod();
        if (keyboardEnabled) {
            // Both steps are done, so the caller gets RESULT_OK and the screen closes. super is
            // called only on this path.
            if (keyboardSelected) {
                setResult(RESULT_OK);
                finish();
                super.onWindowFocusChanged(hasFocus);
            } else {
                // Enabled but not selected: the enable button is switched off and the set button
                // on, so the picker is the next step.
                enableKeyboardButton.setEnabled(!keyboardEnabled);
                setKeyboardButton.setEnabled(!keyboardSelected);
            }
        } else {
            // Still not enabled, so the enable button stays clickable.
            enableKeyboardButton.setEnabled(!keyboardEnabled);
        }
    }
}
