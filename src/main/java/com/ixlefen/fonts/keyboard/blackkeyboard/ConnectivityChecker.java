/*
 * Reports whether the device has an available, connected active network, through one shared
 * instance that keeps the latest answer in its connected field.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {


    private static ConnectivityChecker instance = new ConnectivityChecker();
    boolean connected = false;
    ConnectivityManager connectivityManager;

    /**
     * Ignores ctx and returns the instance created when the class loads.
     */
    public static ConnectivityChecker getInstance(Context ctx) {

        return instance;

    }


    public boolean isOnline(Context ct) {
        try {
            connectivityManager = (ConnectivityManager)
                    ct.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network means there is none, which counts as offline.
            connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();

            return connected;


        } catch (Exception e) {
            // On any failure the previously stored result is returned, which stays false until a
            // check has succeeded.
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());

        }
        return connected;
    }
}
