/*
 * Shows one switch that controls the photo reminder flags in KeyboardSettings and in the
 * preferences. Turning it on only sets sevenDayNoti. Turning it off also clears fiveMinNoti and
 * cancels any pending alarm for the notification service. All edits go through the settings
 * activity's shared editor and are applied together at the end of the handler.
 */
package settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeShowPhotoNotification;
import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.manager.AnimeKeyboardSettingActivity;

/**
 * The photo reminder: the flags AnimeStartBootKeypadActivity reads before it arms the reminder
 * alarm. Turned off, the alarm already set is cancelled too, as it would turn the reminder back on.
 */
public class GeneralSettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        LinearLayout page = new LinearLayout(context);
        Switch reminder = new Switch(context);
        reminder.setText("Photo reminder");
        reminder.setTextColor(Color.WHITE);
        reminder.setPadding(40, 40, 40, 40);
        // Shows as on if either reminder mode is on, though switching it on restores only the
        // seven-day mode.
        reminder.setChecked(KeyboardSettings.sevenDayEnabled || KeyboardSettings.fiveMinMode);
        reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                KeyboardSettings.sevenDayEnabled = isChecked;
                // Staged in the shared editor; nothing reaches the preferences until apply below.
                AnimeKeyboardSettingActivity.edit.putBoolean("sevenDayNoti", isChecked);
                if (!isChecked) {
                    KeyboardSettings.fiveMinMode = false;
                    AnimeKeyboardSettingActivity.edit.putBoolean("fiveMinNoti", false);
                    // AlarmManager.cancel removes only alarms whose PendingIntent matches this
                    // one, that is a service intent for AnimeShowPhotoNotification with request
                    // code 0, so an alarm armed any other way stays set.
                    Intent intent = new Intent(context, AnimeShowPhotoNotification.class);
                    ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(
                            PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
                }
                // One apply commits sevenDayNoti and, when the switch is off, fiveMinNoti with it.
                AnimeKeyboardSettingActivity.edit.apply();
            }
        });
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(reminder);
        return page;
    }
}
