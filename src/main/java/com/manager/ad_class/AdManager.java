/*
 * Picks which of three ad networks (GG, AdMob as "ADM", ADX) serves a banner, interstitial or
 * native slot, using switches and ad unit ids stored in one private SharedPreferences file named
 * by AllPreferenceKeys.PREF_KEY. For each slot, a network counts only when both its master switch
 * and its per-slot switch are set. One qualifying network is chosen directly, and two or three are
 * chosen between with equal chance. The banner choice is returned as an array, while interstitial
 * and native choices are posted as events through EventBusHolder. The string "ABC" stands for "no
 * id" wherever ads are off or nothing qualifies. A capped counter in the same file lets callers
 * limit how many ads are shown.
 */
package com.manager.ad_class;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.manager.ad_preferences.AllPreferenceKeys;
import com.manager.event.Advertiser_Event;
import com.manager.event.EventBusHolder;
import com.manager.event.Setting_Native_Event;
import com.manager.event.Start_Native_Event;

import java.util.Random;

/**
 * The class has no fields, so every method reads the preferences file again on each call and sees
 * writes made elsewhere at once; instances are interchangeable.
 */
public class AdManager {

    /**
     * True when ads are allowed: the negation of the stored NO_ADS flag, so an absent key (false)
     * gives true and ads stay enabled.
     */
    public boolean ADS_ALLOWED(@NonNull Context context) {
        return !context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.NO_ADS, false);
    }

    /**
     * This getter and the boolean getters that follow each read one switch with a default of
     * false, so a network, slot or behaviour stays off until some other code writes its key as
     * true.
     */
    public boolean IS_GG(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_GG, false);
    }

    public boolean IS_ADMOB(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_ADMOB, false);
    }

    public boolean IS_ADX(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_ADX, false);
    }

    public boolean IS_APP_OPEN(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_APP_OPEN, false);
    }

    public boolean IS_BANNER_GG(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_BANNER_GG, false);
    }

    public boolean IS_INTERSTITIAL_GG(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_INTERSTITIAL_GG, false);
    }

    public boolean IS_NATIVE_GG(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_NATIVE_GG, false);
    }

    public boolean IS_BANNER_ADM(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_BANNER_ADM, false);
    }

    public boolean IS_INTERSTITIAL_ADM(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_INTERSTITIAL_ADM, false);
    }

    public boolean IS_NATIVE_ADM(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_NATIVE_ADM, false);
    }

    public boolean IS_BANNER_ADX(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_BANNER_ADX, false);
    }

    public boolean IS_INTERSTITIAL_ADX(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_INTERSTITIAL_ADX, false);
    }

    public boolean IS_NATIVE_ADX(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_NATIVE_ADX, false);
    }

    public boolean IS_SPLASH(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_SPLASH, false);
    }

    /**
     * Read by Randomnumber(int, Context); when false that method returns 0 without drawing, so the
     * first candidate of each pick wins every time.
     */
    public boolean IS_RANDOM(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_RANDOM, false);
    }

    /**
     * Read by Banner_Randomnumber; nothing in this class calls that method, so this switch only
     * matters to outside callers.
     */
    public boolean IS_BANNER_RANDOM(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_BANNER_RANDOM, false);
    }

    /**
     * Read by Native_Randomnumber, which ADMOB_NATIVE and ADX_NATIVE use as a coin flip that can
     * blank their id.
     */
    public boolean IS_NATIVE_RANDOM(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_NATIVE_RANDOM, false);
    }

    public boolean IS_CREATE(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_CREATE, false);
    }

    /**
     * When true, Show_AD stops allowing ads once the CAP_LIMIT counter reaches zero; when false,
     * the counter is ignored.
     */
    public boolean IS_LIMITED(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_LIMITED, false);
    }

    public boolean IS_BACK(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getBoolean(AllPreferenceKeys.IS_BACK, false);
    }

    /**
     * Decrements the stored ad cap by one per call, never below zero; callers are expected to
     * invoke it after an ad is shown so that Show_AD can later refuse.
     */
    public void CAP_LIMIT_UPDATE(@NonNull Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).edit();
        int limit = CAP_LIMIT(context);

        // Worked example: with no stored value CAP_LIMIT returns 5, so the first call writes 4 and
        // the fifth writes 0. A further call writes 0 again, and any stored negative value is
        // reset to 0.
        if (limit > 0)
            editor.putInt(AllPreferenceKeys.CAP_LIMIT, limit - 1);
        else
            editor.putInt(AllPreferenceKeys.CAP_LIMIT, 0);

        editor.apply();
        editor.commit();
    }

    /**
     * The default of 5 means a fresh install allows five ads under the limit before any value has
     * been saved.
     */
    public int CAP_LIMIT(@NonNull Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getInt(AllPreferenceKeys.CAP_LIMIT, 5);
    }

    /**
     * Returns true unconditionally when IS_LIMITED is off; otherwise true only while the counter
     * is positive, e.g. counter 1 gives true, 0 gives false.
     */
    public boolean Show_AD(@NonNull Context context) {
        if (IS_LIMITED(context))
            return CAP_LIMIT(context) > 0;
        else
            return true;
    }

    /**
     * Returns a value in [0, max) when IS_RANDOM is set; Random.nextInt throws
     * IllegalArgumentException for max of zero or less, but with the switch off 0 is returned and
     * max is never checked.
     */
    public int Randomnumber(int max, @NonNull Context context) {
        if (IS_RANDOM(context)) {
            return new Random().nextInt(max);
        } else
            return 0;
    }

    /**
     * Same rule as Randomnumber(int, Context) but keyed on IS_BANNER_RANDOM.
     */
    public int Banner_Randomnumber(int max, @NonNull Context context) {
        if (IS_BANNER_RANDOM(context)) {
            return new Random().nextInt(max);
        } else
            return 0;
    }

    /**
     * Same rule keyed on IS_NATIVE_RANDOM. With max 2 and the switch set, 0 and 1 each come up
     * about half the time; with it off the result is always 0.
     */
    public int Native_Randomnumber(int max, @NonNull Context context) {
        if (IS_NATIVE_RANDOM(context)) {
            return new Random().nextInt(max);
        } else
            return 0;
    }

    /**
     * Draws on every call with no preference check, so the network selection below is random
     * whatever IS_RANDOM holds; max must be positive.
     */
    public int Randomnumber(int max) {
        return new Random().nextInt(max);
    }

    @NonNull
    public String GG_BANNER(@NonNull Context context) {
        // The stored id takes precedence; the string resource is only the fallback when the key
        // has never been written. With GG switched off, "ABC" comes back even if an id is stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        if (IS_GG(context))
            return sharedPreferences.getString(AllPreferenceKeys.GG_BANNER_1, context.getResources().getString(R.string.GG_BANNER_1));
        else return "ABC";
    }

    @NonNull
    public String GG_INTERSTITIAL(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        if (IS_GG(context))
            return sharedPreferences.getString(AllPreferenceKeys.GG_INTERS_1, context.getResources().getString(R.string.GG_INTERS_1));
        else return "ABC";
    }

    /**
     * GG_NATIVE_ONE and GG_NATIVE_TWO differ only in the preference key and resource they read, so
     * the native pickers below can target two separate GG native ids.
     */
    @NonNull
    public String GG_NATIVE_ONE(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        if (IS_GG(context))
            return sharedPreferences.getString(AllPreferenceKeys.GG_NATIVE_1, context.getResources().getString(R.string.GG_NATIVE_1));
        else return "ABC";
    }

    @NonNull
    public String GG_NATIVE_TWO(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        if (IS_GG(context))
            return sharedPreferences.getString(AllPreferenceKeys.GG_NATIVE_2, context.getResources().getString(R.string.GG_NATIVE_2));
        else return "ABC";
    }

    /**
     * Gated by the AdMob master switch only; the per-slot IS_BANNER_ADM switch is checked by the
     * caller, not here.
     */
    @NonNull
    public String ADMOB_BANNER(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        if (IS_ADMOB(context))
            return sharedPreferences.getString(AllPreferenceKeys.ADMOB_BANNER, context.getResources().getString(R.string.ADMOB_BANNER));
        else return "ABC";
    }

    @NonNull
    public String ADMOB_INTERSTITIAL(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        if (IS_ADMOB(context))
            return sharedPreferences.getString(AllPreferenceKeys.ADMOB_INTERSTITIAL, context.getResources().getString(R.string.ADMOB_INTERSTITIAL));
        else return "ABC";
    }

    /**
     * Two conditions must hold: AdMob on, and a Native_Randomnumber(2) draw of 0. With
     * IS_NATIVE_RANDOM set, roughly half the calls return "ABC" even though AdMob is enabled.
     */
    @NonNull
    public String ADMOB_NATIVE(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        if (IS_ADMOB(context) && (Native_Randomnumber(2, context) == 0))
            return sharedPreferences.getString(AllPreferenceKeys.ADMOB_NATIVE, context.getResources().getString(R.string.ADMOB_NATIVE));
        else return "ABC";
    }

    /**
     * Like the other banner getters, returns the stored id or its resource fallback while ADX is
     * on, and "ABC" otherwise.
     */
    @NonNull
    public String ADX_BANNER(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        if (IS_ADX(context))
            return sharedPreferences.getString(AllPreferenceKeys.ADX_BANNER, context.getResources().getString(R.string.ADX_BANNER));
        else return "ABC";
    }

    /**
     * Gated by the AdMob master switch; no per-slot open switch is consulted here.
     */
    @NonNull
    public String ADMOB_OPEN(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        if (IS_ADMOB(context))
            return sharedPreferences.getString(AllPreferenceKeys.ADMOB_OPEN, context.getResources().getString(R.string.ADMOB_NATIVE));
        else return "ABC";
    }

    @NonNull
    public String ADX_INTERSTITIAL(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        if (IS_ADX(context))
            return sharedPreferences.getString(AllPreferenceKeys.ADX_INTERSTITIAL, context.getResources().getString(R.string.ADX_INTERSTITIAL));
        else return "ABC";
    }

    @NonNull
    public String ADX_NATIVE(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        // Same coin flip as ADMOB_NATIVE: an enabled ADX network can still yield "ABC" about half
        // the time while IS_NATIVE_RANDOM is set.
        if (IS_ADX(context) && (Native_Randomnumber(2, context) == 0))
            return sharedPreferences.getString(AllPreferenceKeys.ADX_NATIVE, context.getResources().getString(R.string.ADX_NATIVE));
        else return "ABC";
    }

    /**
     * Gated by the ADX master switch only, with the stored id preferred over the resource value.
     */
    @NonNull
    public String ADX_OPEN(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        if (IS_ADX(context))
            return sharedPreferences.getString(AllPreferenceKeys.ADX_OPEN, context.getResources().getString(R.string.ADX_OPEN));
        else return "ABC";
    }

    // Returns {ad type, ad unit id, mediation type}; "ABC" marks a missing id
    public String[] GET_BANNER_ID(@NonNull Context context) {
        // When the NO_ADS flag is set, all network checks are skipped and the final fallback array
        // is returned.
        if (ADS_ALLOWED(context)) {
            // Each flag requires both the network's master switch and its banner switch, e.g.
            // IS_GG true but IS_BANNER_GG false leaves GG out.
            boolean IS_ADMOB_EXITS = false, IS_GG_EXITS = false, IS_ADX_EXITS = false;

            if (IS_GG(context) && IS_BANNER_GG(context))
                IS_GG_EXITS = true;

            if (IS_ADMOB(context) && IS_BANNER_ADM(context))
                IS_ADMOB_EXITS = true;

            if (IS_ADX(context) && IS_BANNER_ADX(context))
                IS_ADX_EXITS = true;

            // The chain tests the widest combination first; each later branch only runs when the
            // ones before failed, so every subset of qualifying networks maps to exactly one
            // branch.
            if (IS_GG_EXITS && IS_ADMOB_EXITS && IS_ADX_EXITS) {
                // Randomnumber(3) yields 0, 1 or 2, so with all three networks qualifying, each
                // is picked about a third of the time.
                switch (Randomnumber(3)) {
                    case 0:
                        return new String[]{"Banner", GG_BANNER(context), "GG"};
                    case 1:
                        return new String[]{"Banner", ADMOB_BANNER(context), "ADM"};
                    default:
                        return new String[]{"Banner", ADX_BANNER(context), "ADX"};
                }
            } else if (IS_GG_EXITS && IS_ADMOB_EXITS) {
                if (Randomnumber(2) == 0)
                    return new String[]{"Banner", GG_BANNER(context), "GG"};
                else
                    return new String[]{"Banner", ADMOB_BANNER(context), "ADM"};
            } else if (IS_GG_EXITS && IS_ADX_EXITS) {
                if (Randomnumber(2) == 0)
                    return new String[]{"Banner", GG_BANNER(context), "GG"};
                else
                    return new String[]{"Banner", ADX_BANNER(context), "ADX"};
            } else if (IS_GG_EXITS) {
                // GG alone: neither pairing with GG matched above, so neither AdMob nor ADX
                // qualifies.
                return new String[]{"Banner", GG_BANNER(context), "GG"};
            } else if (IS_ADMOB_EXITS && IS_ADX_EXITS) {
                if (Randomnumber(2) == 0)
                    return new String[]{"Banner", ADMOB_BANNER(context), "ADM"};
                else
                    return new String[]{"Banner", ADX_BANNER(context), "ADX"};
            } else if (IS_ADMOB_EXITS) {
                return new String[]{"Banner", ADMOB_BANNER(context), "ADM"};
            } else if (IS_ADX_EXITS) {
                return new String[]{"Banner", ADX_BANNER(context), "ADX"};
            }
        }
        // Reached when ads are disallowed or no network qualifies; both id and mediation type are
        // "ABC", so callers must test for that value before loading.
        return new String[]{"Banner", "ABC", "ABC"};
    }

    /**
     * Uses the same qualification and selection rules as GET_BANNER_ID, but returns nothing; the
     * choice reaches callers only as an Advertiser_Event posted on the shared bus, and each path
     * posts exactly one event.
     */
    public void GET_INTERSTITIAL_ID(@NonNull Context context) {
        String MEDIATION_TYPE, AD_STATUS, AD_TYPE;

        if (ADS_ALLOWED(context)) {
            boolean IS_ADMOB_EXITS = false, IS_GG_EXITS = false, IS_ADX_EXITS = false;

            if (IS_GG(context) && IS_INTERSTITIAL_GG(context))
                IS_GG_EXITS = true;

            if (IS_ADMOB(context) && IS_INTERSTITIAL_ADM(context))
                IS_ADMOB_EXITS = true;

            if (IS_ADX(context) && IS_INTERSTITIAL_ADX(context))
                IS_ADX_EXITS = true;

            // Each branch assigns AD_STATUS and MEDIATION_TYPE before the shared post, so the
            // event always carries the id and network from the same pick.
            if (IS_GG_EXITS && IS_ADMOB_EXITS && IS_ADX_EXITS) {

                switch (Randomnumber(3)) {
                    case 0:
                        AD_STATUS = GG_INTERSTITIAL(context);
                        MEDIATION_TYPE = "GG";
                        break;
                    case 1:
                        AD_STATUS = ADMOB_INTERSTITIAL(context);
                        MEDIATION_TYPE = "ADM";
                        break;
                    default:
                        AD_STATUS = ADX_INTERSTITIAL(context);
                        MEDIATION_TYPE = "ADX";
                        break;
                }

                AD_TYPE = "Interstitial";
                // The "Interstitial" type goes with every event posted here, letting bus
                // subscribers tell interstitial results apart.
                EventBusHolder.get().post(Advertiser_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));

            } else if (IS_GG_EXITS && IS_ADMOB_EXITS) {
                if (Randomnumber(2) == 0) {
                    AD_STATUS = GG_INTERSTITIAL(context);
                    MEDIATION_TYPE = "GG";
                } else {
                    AD_STATUS = ADMOB_INTERSTITIAL(context);
                    MEDIATION_TYPE = "ADM";
                }

                AD_TYPE = "Interstitial";
                EventBusHolder.get().post(Advertiser_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));

            } else if (IS_GG_EXITS && IS_ADX_EXITS) {
                if (Randomnumber(2) == 0) {
                    AD_STATUS = GG_INTERSTITIAL(context);
                    MEDIATION_TYPE = "GG";
                } else {
                    AD_STATUS = ADX_INTERSTITIAL(context);
                    MEDIATION_TYPE = "ADX";
                }

                AD_TYPE = "Interstitial";
                EventBusHolder.get().post(Advertiser_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));

            } else if (IS_GG_EXITS) {
                AD_STATUS = GG_INTERSTITIAL(context);
                MEDIATION_TYPE = "GG";

                AD_TYPE = "Interstitial";
                EventBusHolder.get().post(Advertiser_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));

            } else if (IS_ADMOB_EXITS && IS_ADX_EXITS) {
                if (Randomnumber(2) == 0) {
                    AD_STATUS = ADMOB_INTERSTITIAL(context);
                    MEDIATION_TYPE = "ADM";
                } else {
                    AD_STATUS = ADX_INTERSTITIAL(context);
                    MEDIATION_TYPE = "ADX";
                }

                AD_TYPE = "Interstitial";
                EventBusHolder.get().post(Advertiser_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));

            } else if (IS_ADMOB_EXITS) {
                AD_STATUS = ADMOB_INTERSTITIAL(context);
                MEDIATION_TYPE = "ADM";

                AD_TYPE = "Interstitial";
                EventBusHolder.get().post(Advertiser_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));

            } else if (IS_ADX_EXITS) {
                AD_STATUS = ADX_INTERSTITIAL(context);
                MEDIATION_TYPE = "ADX";

                AD_TYPE = "Interstitial";
                EventBusHolder.get().post(Advertiser_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));

            } else {
                AD_TYPE = "Interstitial";
                AD_STATUS = "ABC";
                MEDIATION_TYPE = "ABC";

                EventBusHolder.get().post(Advertiser_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            }
        } else {
            // Ads disabled through NO_ADS yields the same "ABC" event as the no-network case, so
            // subscribers cannot tell the two apart.
            AD_TYPE = "Interstitial";
            AD_STATUS = "ABC";
            MEDIATION_TYPE = "ABC";

            EventBusHolder.get().post(Advertiser_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
        }
    }

    /**
     * Native counterpart of GET_INTERSTITIAL_ID that posts Start_Native_Event. The chosen AdMob or
     * ADX id may itself be "ABC" because of the native coin flip, in addition to the "ABC" posted
     * when nothing qualifies.
     */
    public void GET_NATIVE_ID(@NonNull Context context) {
        String MEDIATION_TYPE, AD_STATUS, AD_TYPE;

        if (ADS_ALLOWED(context)) {
            boolean IS_ADMOB_EXITS = false, IS_GG_EXITS = false, IS_ADX_EXITS = false;

            if (IS_GG(context) && IS_NATIVE_GG(context))
                IS_GG_EXITS = true;

            if (IS_ADMOB(context) && IS_NATIVE_ADM(context))
                IS_ADMOB_EXITS = true;

            if (IS_ADX(context) && IS_NATIVE_ADX(context))
                IS_ADX_EXITS = true;

            // With all three qualifying, GG uses its first native id.
            if (IS_GG_EXITS && IS_ADMOB_EXITS && IS_ADX_EXITS) {

                switch (Randomnumber(3)) {
                    case 0:
                        AD_STATUS = GG_NATIVE_ONE(context);
                        MEDIATION_TYPE = "GG";
                        break;
                    case 1:
                        AD_STATUS = ADMOB_NATIVE(context);
                        MEDIATION_TYPE = "ADM";
                        break;
                    default:
                        AD_STATUS = ADX_NATIVE(context);
                        MEDIATION_TYPE = "ADX";
                        break;
                }

                AD_TYPE = "Native";
                EventBusHolder.get().post(Start_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            } else if (IS_GG_EXITS && IS_ADMOB_EXITS) {
                // Here the test is inverted: a draw of 1 picks AdMob and 0 picks GG, which uses
                // its second native id rather than the first.
                if (Randomnumber(2) != 0) {
                    AD_STATUS = ADMOB_NATIVE(context);
                    MEDIATION_TYPE = "ADM";
                } else {
                    AD_STATUS = GG_NATIVE_TWO(context);
                    MEDIATION_TYPE = "GG";
                }

                AD_TYPE = "Native";
                EventBusHolder.get().post(Start_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            } else if (IS_GG_EXITS && IS_ADX_EXITS) {
                // The GG and ADX pairing uses GG's first native id, unlike the GG and AdMob
                // pairing above.
                if (Randomnumber(2) == 0) {
                    AD_STATUS = GG_NATIVE_ONE(context);
                    MEDIATION_TYPE = "GG";
                } else {
                    AD_STATUS = ADX_NATIVE(context);
                    MEDIATION_TYPE = "ADX";
                }

                AD_TYPE = "Native";
                EventBusHolder.get().post(Start_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            } else if (IS_GG_EXITS) {
                // GG alone uses its second native id.
                AD_STATUS = GG_NATIVE_TWO(context);
                MEDIATION_TYPE = "GG";

                AD_TYPE = "Native";
                EventBusHolder.get().post(Start_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            } else if (IS_ADMOB_EXITS && IS_ADX_EXITS) {
                if (Randomnumber(2) == 0) {
                    AD_STATUS = ADMOB_NATIVE(context);
                    MEDIATION_TYPE = "ADM";
                } else {
                    AD_STATUS = ADX_NATIVE(context);
                    MEDIATION_TYPE = "ADX";
                }

                AD_TYPE = "Native";
                EventBusHolder.get().post(Start_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            } else if (IS_ADMOB_EXITS) {
                AD_STATUS = ADMOB_NATIVE(context);
                MEDIATION_TYPE = "ADM";

                AD_TYPE = "Native";
                EventBusHolder.get().post(Start_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            } else if (IS_ADX_EXITS) {
                AD_STATUS = ADX_NATIVE(context);
                MEDIATION_TYPE = "ADX";

                AD_TYPE = "Native";
                EventBusHolder.get().post(Start_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            } else {
                // Ads allowed but no native network qualifies; the all-"ABC" event is still
                // posted.
                AD_TYPE = "Native";
                AD_STATUS = "ABC";
                MEDIATION_TYPE = "ABC";

                EventBusHolder.get().post(Start_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            }
        } else {
            AD_TYPE = "Native";
            AD_STATUS = "ABC";
            MEDIATION_TYPE = "ABC";

            EventBusHolder.get().post(Start_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
        }
    }

    /**
     * Repeats GET_NATIVE_ID's selection branch for branch, including which GG native id each case
     * uses, but posts Setting_Native_Event instead. Changes to one method's rules need the same
     * change in the other to keep the two slots consistent.
     */
    public void SET_GET_NATIVE_ID(@NonNull Context context) {
        String MEDIATION_TYPE, AD_STATUS, AD_TYPE;

        if (ADS_ALLOWED(context)) {
            boolean IS_ADMOB_EXITS = false, IS_GG_EXITS = false, IS_ADX_EXITS = false;

            if (IS_GG(context) && IS_NATIVE_GG(context))
                IS_GG_EXITS = true;

            if (IS_ADMOB(context) && IS_NATIVE_ADM(context))
                IS_ADMOB_EXITS = true;

            if (IS_ADX(context) && IS_NATIVE_ADX(context))
                IS_ADX_EXITS = true;

            // The native network id getters used here can themselves return "ABC" at random for
            // AdMob and ADX while IS_NATIVE_RANDOM is set.
            if (IS_GG_EXITS && IS_ADMOB_EXITS && IS_ADX_EXITS) {

                switch (Randomnumber(3)) {
                    case 0:
                        AD_STATUS = GG_NATIVE_ONE(context);
                        MEDIATION_TYPE = "GG";
                        break;
                    case 1:
                        AD_STATUS = ADMOB_NATIVE(context);
                        MEDIATION_TYPE = "ADM";
                        break;
                    default:
                        AD_STATUS = ADX_NATIVE(context);
                        MEDIATION_TYPE = "ADX";
                        break;
                }

                AD_TYPE = "Native";
                // Posted on the same bus as the other events; only the event class distinguishes
                // this slot's result from GET_NATIVE_ID's.
                EventBusHolder.get().post(Setting_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            } else if (IS_GG_EXITS && IS_ADMOB_EXITS) {
                if (Randomnumber(2) != 0) {
                    AD_STATUS = ADMOB_NATIVE(context);
                    MEDIATION_TYPE = "ADM";
                } else {
                    AD_STATUS = GG_NATIVE_TWO(context);
                    MEDIATION_TYPE = "GG";
                }

                AD_TYPE = "Native";
                EventBusHolder.get().post(Setting_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            } else if (IS_GG_EXITS && IS_ADX_EXITS) {
                if (Randomnumber(2) == 0) {
                    AD_STATUS = GG_NATIVE_ONE(context);
                    MEDIATION_TYPE = "GG";
                } else {
                    AD_STATUS = ADX_NATIVE(context);
                    MEDIATION_TYPE = "ADX";
                }

                AD_TYPE = "Native";
                EventBusHolder.get().post(Setting_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            } else if (IS_GG_EXITS) {
                AD_STATUS = GG_NATIVE_TWO(context);
                MEDIATION_TYPE = "GG";

                AD_TYPE = "Native";
                EventBusHolder.get().post(Setting_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            } else if (IS_ADMOB_EXITS && IS_ADX_EXITS) {
                if (Randomnumber(2) == 0) {
                    AD_STATUS = ADMOB_NATIVE(context);
                    MEDIATION_TYPE = "ADM";
                } else {
                    AD_STATUS = ADX_NATIVE(context);
                    MEDIATION_TYPE = "ADX";
                }

                AD_TYPE = "Native";
                EventBusHolder.get().post(Setting_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            } else if (IS_ADMOB_EXITS) {
                AD_STATUS = ADMOB_NATIVE(context);
                MEDIATION_TYPE = "ADM";

                AD_TYPE = "Native";
                EventBusHolder.get().post(Setting_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            } else if (IS_ADX_EXITS) {
                AD_STATUS = ADX_NATIVE(context);
                MEDIATION_TYPE = "ADX";

                AD_TYPE = "Native";
                EventBusHolder.get().post(Setting_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            } else {
                AD_TYPE = "Native";
                AD_STATUS = "ABC";
                MEDIATION_TYPE = "ABC";

                // Nothing qualifies: an "ABC" event is still sent so the settings-side subscriber
                // receives a reply.
                EventBusHolder.get().post(Setting_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
            }
        } else {
            AD_TYPE = "Native";
            AD_STATUS = "ABC";
            MEDIATION_TYPE = "ABC";

            EventBusHolder.get().post(Setting_Native_Event.newEvent(AD_TYPE, AD_STATUS, MEDIATION_TYPE));
        }
    }

    /**
     * Returns a banner id from a network other than GG, chosen by the is_admob argument. No
     * per-slot or NO_ADS switch is checked, only the chosen network's master switch inside the
     * getter.
     */
    @NonNull
    public String BANNER_ON_FAIL_GG(@NonNull Context context, boolean is_admob) {
        // Randomnumber(1) calls nextInt(1), whose only possible result is 0, so is_admob true
        // gives the ADX banner id and false gives the AdMob banner id.
        if (Randomnumber(1) == 0) {
            if (is_admob)
                return ADX_BANNER(context);
            else
                return ADMOB_BANNER(context);
        } else
            return ADX_BANNER(context);
    }

    /**
     * Interstitial version of BANNER_ON_FAIL_GG: with the draw always 0, is_admob true yields
     * ADX_INTERSTITIAL and false yields ADMOB_INTERSTITIAL, each "ABC" when its network is
     * switched off.
     */
    @NonNull
    public String INTERSTITIAL_ON_FAIL_GG(@NonNull Context context, boolean is_admob) {
        if (Randomnumber(1) == 0) {
            if (is_admob)
                return ADX_INTERSTITIAL(context);
            else
                return ADMOB_INTERSTITIAL(context);
        } else
            return ADX_INTERSTITIAL(context);
    }

    /**
     * Native counterpart of BANNER_ON_FAIL_GG. Both fallback getters can return "ABC" at random
     * while IS_NATIVE_RANDOM is set, even when their network is enabled.
     */
    @NonNull
    public String NATIVE_ON_FAIL_GG(@NonNull Context context, boolean is_admob) {
        // The same draw of 0 applies here: is_admob true returns ADX_NATIVE and false returns
        // ADMOB_NATIVE.
        if (Randomnumber(1) == 0) {
            if (is_admob)
                return ADX_NATIVE(context);
            else
                return ADMOB_NATIVE(context);
        } else
            return ADX_NATIVE(context);
    }
}
