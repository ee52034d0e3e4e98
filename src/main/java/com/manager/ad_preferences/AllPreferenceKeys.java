package com.manager.ad_preferences;

/**
 * Holds string constants used as preference key names; most values equal their field names. The
 * fields are public static and not final, so an assignment anywhere changes the key for every
 * reader. They group into app-state keys, ad unit id keys per network and format, and IS_ switches
 * that pair a format with a network.
 */
public class AllPreferenceKeys {
    /**
     * Unlike the other keys, its value is not the same as its field name.
     */
    public static String PREF_KEY = "APP_PREF_KEY";
    public static String NO_ADS="NO_ADS";
    public static String IS_BACK="IS_BACK";
    public static String IS_CREATE="IS_CREATE";
    public static String IS_SPLASH="IS_SPLASH";
    public static String IS_RANDOM="IS_RANDOM";
    public static String IS_LIMITED="IS_LIMITED";
    public static String CAP_LIMIT="CAP_LIMIT";
    public static String CAP_RE_LIMIT="CAP_RE_LIMIT";
    /**
     * Holds the version value "1.0" itself rather than a key name, unlike its neighbor
     * APP_VERSION.
     */
    public static String CURRENT_VERSION = "1.0";
    public static String APP_VERSION = "APP_VERSION";

    /**
     * Ad unit id keys, one per network and ad format.
     */
    public static String ADMOB_NATIVE = "ADMOB_NATIVE";
    public static String ADMOB_INTERSTITIAL = "ADMOB_INTERSTITIAL";
    public static String ADMOB_BANNER = "ADMOB_BANNER";
    public static String ADMOB_OPEN = "ADMOB_OPEN";
    public static String ADX_NATIVE = "ADX_NATIVE";
    public static String ADX_BANNER = "ADX_BANNER";
    public static String ADX_INTERSTITIAL = "ADX_INTERSTITIAL";


    public static String ADX_OPEN = "ADX_OPEN";
    public static String GG_NATIVE_1= "GG_NATIVE_1";
    public static String GG_NATIVE_2= "GG_NATIVE_2";
    public static String GG_BANNER_1= "GG_BANNER_1";
    public static String GG_INTERS_1= "GG_INTERS_1";

    /**
     * Per-format network switch keys; the global IS_ADX, IS_ADMOB and IS_GG follow below.
     */
    public static String IS_INTERSTITIAL_GG = "IS_INTERSTITIAL_GG";
    public static String IS_INTERSTITIAL_ADX = "IS_INTERSTITIAL_ADX";
    public static String IS_INTERSTITIAL_ADM = "IS_INTERSTITIAL_ADM";
    public static String IS_BANNER_GG = "IS_BANNER_GG";
    public static String IS_BANNER_ADM = "IS_BANNER_ADM";
    public static String IS_BANNER_ADX = "IS_BANNER_ADX";
    public static String IS_NATIVE_GG = "IS_NATIVE_GG";
    public static String IS_NATIVE_ADM = "IS_NATIVE_ADM";
    public static String IS_NATIVE_ADX = "IS_NATIVE_ADX";
    public static String IS_NATIVE_RANDOM="IS_NATIVE_RANDOM";
    public static String IS_BANNER_RANDOM="IS_BANNER_RANDOM";
    public static String IS_APP_OPEN="IS_APP_OPEN";
    public static String IS_ADX="IS_ADX";
    public static String IS_ADMOB="IS_ADMOB";
    public static String IS_GG="IS_GG";


}
