/*
 * When the process starts, creates an AppOpenManager for the application and calls its fetchAd;
 * the field keeps that instance referenced for the app's lifetime.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.app.Application;

import com.manager.AppOpenManager;

public class MyApplication extends Application {

    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
        appOpenManager.fetchAd();
    }
}
