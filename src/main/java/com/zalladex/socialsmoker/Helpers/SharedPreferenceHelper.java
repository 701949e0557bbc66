/*
 * Reads and writes three keys in one private SharedPreferences file, and each getter has its own
 * default for an absent key. Every setter calls commit(), which writes to disk before returning,
 * and its boolean result is ignored.
 */
package com.zalladex.socialsmoker.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the app's SharedPreferences file: the first-entrance flag, the GCM
 * registration id and the app version that id was made for.
 */
public class SharedPreferenceHelper {

    private static final String PREFERENCES_NAME = "com.zalladex.socialsmoker.Preferences";
    private static final String PROPERTY_FIRST_ENTERANCE = "FirstEnterance";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    private final SharedPreferences sharedPreferences;

    public SharedPreferenceHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until setIfFirstEnterance(1) has been called.
     */
    public boolean getIfFirstEnterance() {
        // Any stored value other than 1 counts as first entrance, so an absent key (read as 0), 0
        // or 2 all return true.
        return sharedPreferences.getInt(PROPERTY_FIRST_ENTERANCE, 0) != 1;
    }

    public void setIfFirstEnterance(int value) {
        sharedPreferences.edit().putInt(PROPERTY_FIRST_ENTERANCE, value).commit();
    }

    public String getPropertyRegId() {
        // An empty string means no registration id has been stored yet.
        return sharedPreferences.getString(PROPERTY_REG_ID, "");
    }

    public void setPropertyRegId(String regId) {
        sharedPreferences.edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    public int getPropertyAppVersion() {
        // When nothing is stored, Integer.MIN_VALUE is returned, which no positive versionCode
        // from Tools.getAppVersion can equal.
        return sharedPreferences.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
    }

    public void setPropertyAppVersion(int appVersion) {
        sharedPreferences.edit().putInt(PROPERTY_APP_VERSION, appVersion).commit();
    }
}
