package com.example.administrator.utilcode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: one SharedPreferences file of the application. A missing string
 * reads as "", a missing number as 0 and a missing flag as false unless the caller gives a
 * default. Writes are applied in the background unless the caller asks for a commit.
 */
public final class SpUtils {
    private static final String FILE_NAME = "spUtils";
    private static volatile SpUtils instance;

    private final SharedPreferences sp;

    private SpUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SpUtils getInstance() {
        if (instance == null) {
            synchronized (SpUtils.class) {
                if (instance == null) {
                    instance = new SpUtils(AppContext.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void put(String key, String value) {
        put(key, value, false);
    }

    public void put(String key, String value, boolean isCommit) {
        save(sp.edit().putString(key, value), isCommit);
    }

    public void putString(String key, String value) {
        put(key, value, false);
    }

    public void putString(String key, String value, boolean isCommit) {
        put(key, value, isCommit);
    }

    public void putStringCommit(String key, String value, boolean isCommit) {
        put(key, value, isCommit);
    }

    public void saveString(String key, String value, boolean isCommit) {
        put(key, value, isCommit);
    }

    public void putInt(String key, int value) {
        save(sp.edit().putInt(key, value), false);
    }

    public void putBoolean(String key, boolean value) {
        save(sp.edit().putBoolean(key, value), false);
    }

    public void remove(String key) {
        remove(key, false);
    }

    public void remove(String key, boolean isCommit) {
        save(sp.edit().remove(key), isCommit);
    }

    private static void save(SharedPreferences.Editor editor, boolean isCommit) {
        if (isCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
