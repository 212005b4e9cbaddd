/*
 * Wraps the private preferences file "mce_preferences", which holds two values: whether the maps
 * have been saved, and the date string of the last update that checkUpdates sends to the backend.
 */
package it.mce.base;

import android.content.Context;
import android.content.SharedPreferences;

import it.mce.Utils.Constants;

/**
 * Preferenze dell'applicazione: mappe gia' copiate e data dell'ultimo aggiornamento.
 */
public class BaseSharedPreferences {

    private static final String PREFS_NAME = "mce_preferences";

    private final SharedPreferences mPrefs;

    public BaseSharedPreferences(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean areMapsSaved() {
        return mPrefs.getBoolean(Constants.PREF_KEY_SAVED_MAPS, false);
    }

    public void setMapSaved(boolean saved) {
        // apply writes in the background, but a read straight after it already sees the new value.
        mPrefs.edit().putBoolean(Constants.PREF_KEY_SAVED_MAPS, saved).apply();
    }

    /**
     * Empty until the first complete update.
     */
    public String getLastUpdate() {
        return mPrefs.getString(Constants.LAST_UPDATE, "");
    }

    public void setLastUpdate(String lastUpdate) {
        mPrefs.edit().putString(Constants.LAST_UPDATE, lastUpdate).apply();
    }
}
