/*
 * Loads the main_preferences resource, looks up five preferences, registers itself as their change
 * listener and shows their stored values as summaries. onPreferenceChange routes each change by
 * key. Weight and training changes are saved, and the daily goal is then recomputed from both and
 * saved too. The other keys only get a new summary. The host activity is captured in onAttach and
 * its application context is used for writes, so attachment must come before onCreate.
 */
package app.cycle.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.TimePicker;

import app.database.Schema;

import com.welrero.period.ovulation.calendar.periods.prediction.R;
import com.welrero.period.ovulation.calendar.periods.prediction.SettingsActivity;

import java.util.Calendar;

/**
 * Preference screen for weight, training, daily goal, glass and bottle. A change to weight or
 * training recomputes the daily goal, stores it and refreshes its summary.
 */
public  class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {
    public Preference weightPref, trainingPref, dailyGoalPref, glassPref, bottlePref;

    public Preference remindersPref, reminderSoundPref, reminderTimePref,reminderRepeatPref;
    public Context context;

    public SettingsActivity settingsActivity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // The host must be a SettingsActivity, because any other activity makes this cast
            // throw.
            settingsActivity = (SettingsActivity) activity;
        }

    }

    /**
     * 5 gives "05" and 12 gives "12", which keeps the shown reminder time at two digits per part.
     */
    public String padTwoDigits (int value){
       return (value < 10) ? (  "0"+ value ):(value + "");
    }

    // Daily goal in ml: weight / 0.03, plus 300 ml when training is on.
    public final int computeGoal() {
        int weight = getPreferenceManager().getSharedPreferences().getInt(Schema.WEIGHT_NUMBER_KEY, 0);
        boolean training = getPreferenceManager().getSharedPreferences().getBoolean(Schema.TRAINING_KEY, false);
        double weightOffset = training ? 300 : 0;
        double dailyGoal = (weight / .03) + weightOffset;
        // The cast truncates. Weight 70 with training gives about 2333.3 plus 300, which is about
        // 2633.3, stored as 2633. A missing weight reads as 0, so the goal is 0, or 300 with
        // training.
        return (int) dailyGoal;
    }

    public final String onOffText(boolean onOff) {
        return (onOff) ? "ON" : "OFF";
    }

    public final void saveStringPref(String key, String value) {
        // Writes through the application context saved in onCreate, so it works only after
        // onCreate has run.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public final void saveWeightPref(int weight) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                getActivity().getApplicationContext()
        );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Schema.WEIGHT_NUMBER_KEY, weight);
        editor.apply();
    }

    public final void saveGoalPref(int goal) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                getActivity().getApplicationContext()
        );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Schema.WATER_RECOMMENDATION_KEY, goal);
        editor.apply();
    }

    public final void saveTrainingEnabled(Boolean enabled) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                getActivity().getApplicationContext()
        );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Schema.TRAINING_KEY, enabled);
        editor.apply();
    }
    public final void updateReminderPrefs(Object selectedValue) {
        // Only a Boolean TRUE enables the four reminder preferences. Any other value, such as the
        // String "true", disables all of them.
        if (selectedValue.equals(true)){
            remindersPref.setEnabled(true);
            reminderTimePref.setEnabled(true);
            reminderSoundPref.setEnabled(true);
            reminderRepeatPref.setEnabled(true);
        } else {
            remindersPref.setEnabled(false);
            reminderTimePref.setEnabled(false);
            reminderSoundPref.setEnabled(false);
            reminderRepeatPref.setEnabled(false);
        }

    }

    public final void handleWeightChange(String selectedValue, Preference preference) {
        // Non-numeric or empty text saves nothing.
        int weight;
        try {
            weight = Integer.valueOf(selectedValue);
        } catch (NumberFormatException e) {
            return;
        }
        // The weight is saved before computeGoal because computeGoal reads the weight back from
        // preferences to build the new goal.
        saveWeightPref(weight);
        int newGoal = computeGoal();
        saveGoalPref(newGoal);

        preference.setSummary(selectedValue + " kg");
        dailyGoalPref.setSummary(String.valueOf(newGoal) + " ml");
    }

    public final void handleTrainingChange(String selectedValue, Preference preference) {
        // Boolean.valueOf is true only for "true" in any letter case, so other text, such as
        // "yes", saves training as off.
        boolean training = Boolean.valueOf(selectedValue);
        saveTrainingEnabled(training);
        int newGoal = computeGoal();
        saveGoalPref(newGoal);

        preference.setSummary(onOffText(training));
        dailyGoalPref.setSummary(String.valueOf(newGoal) + " ml");
    }

    public final void setOnOffSummary(String selectedValue, Preference preference) {
        // Only the exact text "true" shows ON, and both summaries end with a space.
        preference.setSummary(selectedValue.equals("true") ? "ON " : "OFF ");
    }

    public final void showSummaries() {
        int weight = getPreferenceManager().getSharedPreferences().getInt(Schema.WEIGHT_NUMBER_KEY, 0);
        boolean training = getPreferenceManager().getSharedPreferences().getBoolean(Schema.TRAINING_KEY, false);
        int goal = getPreferenceManager().getSharedPreferences().getInt(Schema.WATER_RECOMMENDATION_KEY, 0);
        String glass = getPreferenceManager().getSharedPreferences().getString(Schema.GLASS_KEY, "");
        String bottle = getPreferenceManager().getSharedPreferences().getString(Schema.BOTTLE_KEY, "");

        // A weight of 0, the default when none is stored, leaves the summary from the preference
        // resource in place.
        if (weight != 0) {
            weightPref.setSummary(Integer.toString(weight) + " kg");
        }
        trainingPref.setSummary(onOffText(training));
        // Unset values still show, as "0 ml" for the goal and " ml" for the glass and bottle.
        dailyGoalPref.setSummary(Integer.toString(goal) + " ml");
        glassPref.setSummary(glass + " ml");
        bottlePref.setSummary(bottle + " ml");
    }
    public Calendar reminderCalendar = Calendar.getInstance();
    /**
     * Stores the picked time twice, unpadded under FROM_KEY and padded under FROM_SHOW_VALUE_KEY,
     * so 9:05 is saved as "9:5" and as "09:05". reminderCalendar takes the same hour and minute.
     */
    private TimePickerDialog.OnTimeSetListener onTimeSetTimePicker = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hour, int min) {
            reminderCalendar.set(Calendar.HOUR_OF_DAY, hour);
            reminderCalendar.set(Calendar.MINUTE, min);
            reminderTimePref.setSummary(padTwoDigits(hour) + ":" +padTwoDigits(min));
            saveStringPref(Schema.FROM_KEY, String.valueOf(hour) + ":" +String.valueOf(min));
            saveStringPref(Schema.FROM_SHOW_VALUE_KEY, padTwoDigits(hour) + ":" +padTwoDigits(min));
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // settingsActivity was set in onAttach. The preference resource must load before the
        // lookups below, or findPreference has nothing to find.
        context = settingsActivity.getApplicationContext();
        addPreferencesFromResource(R.xml.main_preferences);

        weightPref = findPreference(Schema.WEIGHT_NUMBER_KEY);
        trainingPref = findPreference(Schema.TRAINING_KEY);
        dailyGoalPref = findPreference(Schema.WATER_RECOMMENDATION_KEY);
        glassPref = findPreference(Schema.GLASS_KEY);
        bottlePref = findPreference(Schema.BOTTLE_KEY);



        // Each of these five preferences reports its changes to onPreferenceChange below.
        weightPref.setOnPreferenceChangeListener(this);
        trainingPref.setOnPreferenceChangeListener(this);
        dailyGoalPref.setOnPreferenceChangeListener(this);
        glassPref.setOnPreferenceChangeListener(this);
        bottlePref.setOnPreferenceChangeListener(this);

        // Summaries are filled only after the lookups, so every preference field used there is
        // already set.
        showSummaries();
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (key.equals(Schema.WEIGHT_NUMBER_KEY)) {
            handleWeightChange(newValue.toString(), preference);
        } else if (key.equals(Schema.TRAINING_KEY)) {
            handleTrainingChange(newValue.toString(), preference);
        } else if (key.equals(Schema.WATER_RECOMMENDATION_KEY) ||
                key.equals(Schema.GLASS_KEY) ||
                key.equals(Schema.BOTTLE_KEY)) {
            // The goal, glass and bottle values only get an " ml" suffix, so 250 shows "250 ml",
            // and nothing is recomputed for them.
            preference.setSummary(newValue.toString() + " ml");
        }else if (key.equals(Schema.NOTIF_ENABLE_KEY)) {
            updateReminderPrefs(newValue);
            setOnOffSummary(newValue.toString(),preference);
        }
        else if (key.equals(Schema.NOTIF_SOUND_KEY)) {
            setOnOffSummary(newValue.toString(),preference);

        }
        else if ( key.equals(Schema.NOTIF_INTERVAL_KEY) ) {
            preference.setSummary(newValue.toString() + " hour/s");

        }    else {
            return true;
        }
        // Every branch returns true, so the preference framework accepts and stores each new value
        // once its summary is updated.
        return true;
    }
}
