package torneza.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.manager.ad_preferences.AllPreferenceKeys;

/**
 * Applies the downloaded theme that KEYBOARD_THEME_CHANGED carries: its folder, theme number and
 * key text colour (the centre pixel of theme0/colorcode.png), and its image as the background of
 * each orientation that has no photo.
 */
public class AnimeMyThemeSelectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyboardSettings.isOnlineThemeSelected = intent.getBooleanExtra("isOnline", true);
        KeyboardSettings.staticThemeSelected = false;
        KeyboardSettings.themeRootPath = intent.getStringExtra("folderName");
        KeyboardSettings.themeIndex = intent.getIntExtra("onlineSelectedThemeNo", 0);
        KeyboardSettings.textColorCode = intent.getIntExtra("textColorCode", Color.WHITE);
        if (!KeyboardSettings.portraitPhotoSet)
            KeyboardSettings.resetPortraitBackground(context);
        if (!KeyboardSettings.isLandscapePhotoSet)
            KeyboardSettings.resetLandscapeBackground(context);
        SharedPreferences.Editor editor = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean("onlineThemeSelected", KeyboardSettings.isOnlineThemeSelected);
        editor.putInt("textColorCode", KeyboardSettings.textColorCode);
        editor.apply();
    }
}
