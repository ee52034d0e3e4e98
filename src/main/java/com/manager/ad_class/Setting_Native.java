package com.manager.ad_class;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Fills the settings screen's native container with the network and unit id of the
 * Setting_Native_Event, as Exit_Native fills the exit dialog's.
 */
public class Setting_Native extends Exit_Native {

    public Setting_Native(Context context, Activity activity) {
        super(context, activity);
    }

    public void SETTING_NATIVE_ADX_ADMOB(@NonNull Activity activity, @NonNull FrameLayout Frame, @NonNull String native_id) {
        EXIT_NATIVE_ADX_ADMOB(activity, Frame, native_id);
    }

    public void SETTING_NATIVE_GG(@NonNull Activity Act, @NonNull FrameLayout Frame, @NonNull String Unit_ID) {
        EXIT_NATIVE_GG(Act, Frame, Unit_ID);
    }
}
