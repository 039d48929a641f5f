/*
 * Reads and writes three on/off flags in a private SharedPreferences file named "settings". Each
 * getter returns true when its key has never been written, and each setter goes through put.
 */
package com.weldavel.pokersolitairefree;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sound, music and vibration flags, all on by default, kept in the "settings" preferences. Each
 * setter stores its value at once.
 */
public class Settings {
    private static final String SOUND = "sound";
    private static final String MUSIC = "music";
    private static final String VIBRATION = "vibration";

    private final SharedPreferences prefs;

    public Settings(final Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private void put(final String key, final boolean value) {
        // apply() writes to disk in the background, but the change is in memory at once, so a
        // getter called right after a setter sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isSoundEnabled() {
        return prefs.getBoolean(SOUND, true);
    }

    public void setSoundEnabled(final boolean value) {
        put(SOUND, value);
    }

    public boolean isMusicEnabled() {
        return prefs.getBoolean(MUSIC, true);
    }

    public void setMusicEnabled(final boolean value) {
        put(MUSIC, value);
    }

    public boolean isVibrationEnabled() {
        return prefs.getBoolean(VIBRATION, true);
    }

    public void setVibrationEnabled(final boolean value) {
        put(VIBRATION, value);
    }
}
