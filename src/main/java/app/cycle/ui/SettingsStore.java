/*
 * Wraps SharedPreferences with readers that fall back to a default when a stored value has the
 * wrong type or cannot be parsed.
 */
package app.cycle.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsStore {

    public final SharedPreferences prefs;

    public SettingsStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SettingsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Integers are read as strings and parsed: "12" gives 12, while "abc" or a value stored as a
     * non-string returns def; def must not be null.
     */
    public int getInt(String key, Integer def) {
        try {
            String integer = prefs.getString(key, def.toString());
            return Integer.parseInt(integer);
        } catch (NumberFormatException e) {
            return def;
        } catch (ClassCastException e) {
            return def;
        }
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public boolean getBoolean (String key, boolean def) {
        try {
            return prefs.getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

}
