/*
 * Holds a process-wide handle to the default SharedPreferences and reads the stored bottle and
 * glass sizes, daily goal and first-run flag, each with a fixed fallback. init must run before any
 * getter or setter, because prefs stays null until then; getInstance only supplies an object to
 * call them on.
 */
package app.cycle.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.database.Schema;

public class AppPreferences {

    public static SharedPreferences prefs;
    public static AppPreferences instance;

    public AppPreferences() {
        instance = this;
    }

    public static void init(Context context) {
        AppPreferences.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The constructor stores itself in instance, so every later call returns that same object.
     */
    public static AppPreferences getInstance() {
        if (instance == null) return new AppPreferences();
        return instance;
    }

    public String getBottleSize() {
        return prefs.getString(Schema.BOTTLE_KEY, "1500");
    }

    public void setFirstRun (boolean value) {
        SharedPreferences.Editor editor  = prefs.edit();
        editor.putBoolean(Schema.FIRST_TIME_RUN, value);
        editor.apply();
    }

    public boolean isFirstRun () {
        return prefs.getBoolean(Schema.FIRST_TIME_RUN, true);
    }
    public String getGlassSize() {
        return prefs.getString(Schema.GLASS_KEY, "250");
    }

    public int getDailyGoal () {
        return prefs.getInt(Schema.WATER_RECOMMENDATION_KEY, 2500);
    }

}
