/*
 * Builds a settings page with two white switches, one for key sound and one for key vibration,
 * each starting from the matching static flag in KeyboardSettings. Toggling a switch updates that
 * static flag, so the change applies at once. It also writes the value under "soundOn" or
 * "vibrateOn" through the shared editor AnimeKeyboardSettingActivity.edit, so the choice is
 * stored. Turning vibration on gives a 30 ms sample buzz.
 */
package settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.VibratorHelper;
import com.manager.AnimeKeyboardSettingActivity;

/** Key sound and key vibration, which AnimeSimpleIME.onPress reads; vibration on gives a short buzz. */
public class SoundSettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Declared final so the vibration listener's anonymous class can capture it and pass it to
        // VibratorHelper.
        final Context context = inflater.getContext();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        Switch sound = new Switch(context), vibrate = new Switch(context);
        sound.setText("Key sound");
        // setChecked runs before the listener is attached, so showing the current state neither
        // writes preferences nor vibrates.
        sound.setChecked(KeyboardSettings.isSoundOn);
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                KeyboardSettings.isSoundOn = isChecked;
                // This relies on the static editor in AnimeKeyboardSettingActivity being non-null
                // whenever a switch is toggled. apply() stores the value asynchronously.
                AnimeKeyboardSettingActivity.edit.putBoolean("soundOn", isChecked).apply();
            }
        });
        vibrate.setText("Key vibration");
        vibrate.setChecked(KeyboardSettings.isVibrateOn);
        vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                KeyboardSettings.isVibrateOn = isChecked;
                AnimeKeyboardSettingActivity.edit.putBoolean("vibrateOn", isChecked).apply();
                // Only switching vibration on gives the sample buzz; switching it off stays
                // silent.
                if (isChecked)
                    VibratorHelper.getInstance(context).vibrate(30);
            }
        });
        // Both switches get white text and 40 px padding on every side. They are added in this
        // order, so sound sits above vibration.
        for (Switch s : new Switch[]{sound, vibrate}) {
            s.setTextColor(Color.WHITE);
            s.setPadding(40, 40, 40, 40);
            page.addView(s);
        }
        return page;
    }
}
