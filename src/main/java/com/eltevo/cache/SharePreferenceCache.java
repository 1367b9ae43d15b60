/*
 * A lazily created singleton over one private preferences file. It holds the application context
 * rather than the caller's, so keeping it statically does not keep an activity alive.
 */
package com.eltevo.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings kept in SharedPreferences: the chosen skin.
 */
public class SharePreferenceCache {

    private static final String PREFERENCE_NAME = "eltevo_cache";
    private static final String KEY_SKIN = "skin";

    private static SharePreferenceCache instance;

    private SharedPreferences mPreferences;

    public static synchronized SharePreferenceCache getSingleton(Context context) {
        if (instance == null) {
            instance = new SharePreferenceCache(context.getApplicationContext());
        }
        return instance;
    }

    private SharePreferenceCache(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** Keeps the name of the skin the user chose. */
    public void setSkin(String skinName) {
        // commit writes synchronously on the calling thread before returning.
        mPreferences.edit().putString(KEY_SKIN, skinName).commit();
    }
}
