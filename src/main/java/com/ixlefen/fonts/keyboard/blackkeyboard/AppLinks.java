/*
 * Opens store pages in a viewing activity. rateApp tries the market scheme first and falls back to
 * the web store page when no activity can handle it.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Store links shared by the popup menus; callers pass the application context, hence NEW_TASK.
 */
public class AppLinks {

    public static void rateApp(Context context) {
        try {
            open(context, "market://details?id=" + context.getPackageName());
        } catch (ActivityNotFoundException anf) {
            // Reached only when no installed app handles the market scheme.
            open(context, "http://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

    public static void moreApps(Context context) {
        // The address comes from a string resource, so it can be changed without touching code.
        open(context, context.getResources().getString(R.string.more_apps_url));
    }

    private static void open(Context context, String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
