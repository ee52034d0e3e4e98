// Stand-in for GreedyGame's Logger: writes to the Android log.
package com.greedygame.commons.utils;

import android.util.Log;

public final class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
