// Stand-in for GreedyGame's AppConfig.
package com.greedygame.core;

import android.content.Context;

public class AppConfig {
    private final Context appContext;
    private final int adRequestTimeOutInSecs;

    public AppConfig(Context appContext, int adRequestTimeOutInSecs) {
        this.appContext = appContext;
        this.adRequestTimeOutInSecs = adRequestTimeOutInSecs;
    }

    public Context getAppContext() {
        return appContext;
    }

    public int getAdRequestTimeOutInSecs() {
        return adRequestTimeOutInSecs;
    }
}
