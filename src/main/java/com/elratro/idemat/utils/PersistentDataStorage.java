/*
 * Reads and writes a few flags and settings in one private SharedPreferences file, and gives
 * callers constant key names. put stores an Integer, String or Boolean according to its runtime
 * type. The getters return fixed defaults for keys that were never written.
 */
package com.elratro.idemat.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistentDataStorage {

    private static final String MY_PREF_NAME = "com.elratro.idemat";
    private final Context _context;
    public static final String FIRST_TIME_PASS_BOOLEAN = "FIRST_TIME_PASS_BOOLEAN";
    public static final String TUTORIAL_POINTER_BOOLEAN = "TUTORIAL_POINTER_BOOLEAN";
    /**
     * The stored key is isPassTutorial, not the constant's name.
     */
    public static final String TUTORIAL_POINTER_BOOLEAN_isPassTutorial = "isPassTutorial";

    public static final String STORAGE_TYPE = "STORAGE_TYPE";

    public static final String STORAGE_VERSION_PROD = "STORAGE_VERSION_PROD";
    public static final String STORAGE_VERSION_TEST = "STORAGE_VERSION_TEST";


    /**
     * Values 1 and 2 for an int setting. getInt returns 0 for a missing key, which matches
     * neither.
     */
    public static final int PROD = 1;
    public static final int TEST = 2;

    public PersistentDataStorage(Context context) {
        _context = context;
    }

    /**
     * The preferences are looked up on each call rather than cached.
     */
    private SharedPreferences getPreference() {
        return _context.getSharedPreferences(MY_PREF_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, Object object) {
        SharedPreferences.Editor prefsEditor = getPreference().edit();
        // The checks are independent ifs and at most one can match. Any other type, or null,
        // writes nothing, though commit still runs.
        if (object instanceof Integer) prefsEditor.putInt(key, (Integer) object);
        if (object instanceof String) prefsEditor.putString(key, (String) object);
        if (object instanceof Boolean) prefsEditor.putBoolean(key, (Boolean) object);
        // commit writes synchronously, so the caller waits until the value is stored.
        prefsEditor.commit();
    }

    public String getString(String key) {
        return getPreference().getString(key, "");
    }

    public Integer getInt(String key) {
        return getPreference().getInt(key, 0);
    }

    public Boolean getBoolean(String key) {
        // A missing key reads as true, so a flag stays true until false is put.
        return getPreference().getBoolean(key, true);
    }

}
