// Stand-in for GreedyGame's SDKHelper.
package com.greedygame.sdkx.core;

public class SDKHelper {
    public static final SDKHelper INSTANCE = new SDKHelper();

    public String getStorageBasePath() {
        return System.getProperty("java.io.tmpdir");
    }
}
