/*
 * Shares one instance whose Vibrator comes from the first context passed to getInstance. Later
 * contexts are ignored, and vibrate needs getInstance to have run first.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {
    private static final VibratorHelper instance;
    static {
        KeyboardSettings.checkMethod(Vibrator.class, "hasVibrator");
        instance = new VibratorHelper();
    }

    private Vibrator vibrator;

    private VibratorHelper() {
    }

    public static VibratorHelper getInstance(Context ctx) {
        VibratorHelper vh = instance;
        if (vh.vibrator == null) {
            vh.vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vh;
    }

    public void vibrate(long duration) {
        vibrator.vibrate(duration);
    }
}
