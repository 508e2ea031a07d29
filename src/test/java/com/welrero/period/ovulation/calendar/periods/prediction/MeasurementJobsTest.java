/*
 * Robolectric tests of the Measurement tab and the logs it opens: water intake, weight and
 * temperature. They also cover the settings that set the daily water goal, and CycleDatabase's
 * totals by day, week, month and year. openMeasurement builds a new main activity and taps the
 * tab; openEntry then taps a log entry and builds whatever activity that started, so main must be
 * set first. Logs are checked through their text views, the chart bars they build and their record
 * lists, and the database a screen holds must be closed once it is destroyed or left.
 */
package com.welrero.period.ovulation.calendar.periods.prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import app.cycle.ui.ReportMenuFragment;
import app.cycle.ui.SettingsFragment;
import app.database.CycleDatabase;
import app.model.NoteEntry;

@RunWith(RobolectricTestRunner.class)
public class MeasurementJobsTest {

    /**
     * Set by openMeasurement and read by openEntry, and replaced with a new activity on each
     * openMeasurement call.
     */
    private MainActivityApp main;

    @Before
    public void resetStatics() {
        // Each test starts on the home tab.
        MainActivityApp.currentTab = 0;
    }

    /** The Measurement tab as the app opens it; returns what it started (Settings on first use). */
    private Intent openMeasurement() {
        main = Robolectric.buildActivity(MainActivityApp.class).setup().get();
        main.findViewById(R.id.lin1).performClick();
        ShadowLooper.idleMainLooper();
        // Returns null when the tab started nothing, which is the case once settings have been
        // seen.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps a Measurement entry and starts the activity it asks for. */
    private <T extends android.app.Activity> ActivityController<T> openEntry(int entry, Class<T> type) {
        main.findViewById(entry).performClick();
        // The activity is built from the intent the tap recorded, so it gets the same extras; if
        // the tap started nothing, this fails.
        return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static CycleDatabase database() {
        CycleDatabase db = new CycleDatabase(RuntimeEnvironment.getApplication());
        // Each caller gets its own connection, already opened.
        db.open();
        return db;
    }

    @Test
    public void measurementSeedsRowsAndOpensSettingsOnlyOnce() {
        // On the first open, Settings is started and rows are seeded for water, weight and
        // temperature, so each has a latest date.
        assertEquals(SettingsActivity.class.getName(), openMeasurement().getComponent().getClassName());
        CycleDatabase db = database();
        assertNotNull(db.getLatestDate());
        assertNotNull(db.getLatestWeightDate());
        assertNotNull(db.getLatestTemperatureDate());
        // A second open starts nothing.
        assertNull(openMeasurement());
        ReportMenuFragment menu = (ReportMenuFragment) main.currentFragment;
        // Leaving the tab for home closes the database the measurement fragment opened.
        main.findViewById(R.id.lin4).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(menu.store.db.isOpen());
    }

    private static Dialog addWater(ActivityController<DrinkReportActivity> water, int preset, String typed) {
        water.get().findViewById(R.id.ADD_WATER).performClick();
        // The latest dialog is the add-water dialog that was just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.NUMBER)).setText(typed);
        // Preset 0 skips the preset buttons, so only the typed amount is saved; a preset id adds
        // its own amount.
        if (preset != 0) dialog.findViewById(preset).performClick();
        dialog.findViewById(R.id.SAVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static void assertWater(String drunk, String remaining, int progress) {
        assertEquals(drunk, DrinkReportActivity.drankText.getText().toString());
        assertEquals(remaining, DrinkReportActivity.remainingText.getText().toString());
        assertEquals(progress, DrinkReportActivity.progressView.getProgress());
    }

    @Test
    public void waterLogAddsGlassAndTypedAmountsButNotEmptyOrZero() {
        openMeasurement();
        ActivityController<DrinkReportActivity> water = openEntry(R.id.water_layout, DrinkReportActivity.class);
        assertWater("0 ml", "2500 ml", 0);
        addWater(water, R.id.ADD_P1, "");
        // The glass preset adds 250 ml against a 2500 ml goal, leaving 2500 - 250 = 2250, and 250
        // / 2500 is 10 percent.
        assertWater("250 ml", "2250 ml", 10);
        addWater(water, 0, "300");
        // Typing 300 brings the total to 550, leaving 1950, and 550 / 2500 is 22 percent.
        assertWater("550 ml", "1950 ml", 22);
        // Today's chart holds one bar per drink, and the last point of the week is today's sum.
        assertEquals(Arrays.asList(250f, 300f), bars(water.get().todayEntries()));
        assertEquals(550, water.get().weekDrinks.get(water.get().weekDrinks.size() - 1).getQuantity());

        for (String typed : new String[]{"", "0"}) {
            // An empty or zero amount leaves the dialog open.
            assertTrue(addWater(water, 0, typed).isShowing());
        }
        // An amount added up and then cleared saves nothing either.
        water.get().findViewById(R.id.ADD_WATER).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = dialog.findViewById(R.id.NUMBER);
        number.setText("100");
        dialog.findViewById(R.id.ADD_P1).performClick();
        number.setText("");
        dialog.findViewById(R.id.SAVE).performClick();
        assertWater("550 ml", "1950 ml", 22);
        // Only the two valid drinks were stored.
        assertEquals(2, database().getTodayDrinks().size());
        water.destroy();
        // Destroying the activity closes its repository's connection.
        assertFalse(water.get().repository.db.isOpen());
    }

    private static List<Float> bars(List<com.github.mikephil.charting.data.BarEntry> entries) {
        List<Float> values = new ArrayList<Float>();
        // getVal reads the bar's value from the chart library's entry.
        for (com.github.mikephil.charting.data.BarEntry entry : entries) values.add(entry.getVal());
        return values;
    }

    /** Saves nothing for an empty value, then saves one and checks the text and the charts. */
    private void checkLog(int entry, String heading, String value, String lastUpdate) {
        openMeasurement();
        // Weight and temperature both open WeightReportActivity, and the entry that was tapped
        // decides which log it shows.
        ActivityController<WeightReportActivity> log = openEntry(entry, WeightReportActivity.class);
        assertEquals(heading, ((TextView) log.get().findViewById(R.id.txtHeading)).getText().toString());
        // The empty value goes first; if it saved anything, todayRecords would hold two rows
        // instead of one.
        for (String typed : new String[]{"", value}) {
            log.get().findViewById(R.id.save_value).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.getQuantity)).setText(typed);
            dialog.findViewById(R.id.btnOK).performClick();
            ShadowLooper.idleMainLooper();
        }
        WeightReportActivity report = log.get();
        // The last-update text joins the value and its unit in the app's own format, for example
        // 150 and lb.
        assertEquals(lastUpdate, ((TextView) report.findViewById(R.id.txtTime)).getText().toString());
        assertEquals(1, report.todayRecords.size());
        assertEquals(Arrays.asList(Float.valueOf(value)), bars(report.buildTodayEntries()));
        NoteEntry today = report.weekRecords.get(report.weekRecords.size() - 1);
        assertEquals(Integer.parseInt(value), today.getQuantity());
        // Today's value is also the last point of both the week and the month series.
        assertEquals(today.getQuantity(), report.monthRecords.get(report.monthRecords.size() - 1).getQuantity());
        log.destroy();
        assertFalse(report.dataHelper.db.isOpen());
    }

    @Test
    public void weightLogSavesShowsAndChartsAValue() {
        checkLog(R.id.weight_layout, "Weight", "150", "Last Update 150lb");
    }

    @Test
    public void temperatureLogSavesShowsAndChartsAValue() {
        checkLog(R.id.templayout, "Temprature", "98", "Last Update98F");
    }

    /** Taps a row of the settings list, as the framework's list does. */
    private static void tap(SettingsFragment settings, int position) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        // The settings screen is a preference list, and clicking a position acts on the preference
        // in that row. Row 0 opens the weight editor and row 1 turns training on.
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static SettingsFragment settings(Intent intent) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The fragment sits in the activity's content view and is found through the platform
        // fragment manager.
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void settingsGoalFromWeightAndTrainingReachesWaterLog() {
        Intent intent = openMeasurement();
        SettingsFragment settings = settings(intent);
        // An emptied weight field changes nothing.
        for (String weight : new String[]{"61", ""}) {
            // Each pass opens the weight editor, types a value and confirms; 61 is stored, and the
            // empty second pass must leave it in place.
            tap(settings, 0);
            ((EditTextPreference) settings.weightPref).getEditText().setText(weight);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        tap(settings, 1);
        // A weight of 61 kg with training on is expected to give a 2333 ml daily goal.
        assertEquals("2333 ml", settings.dailyGoalPref.getSummary().toString());

        openEntry(R.id.water_layout, DrinkReportActivity.class);
        // The water log now uses this goal instead of the 2500 ml default.
        assertWater("0 ml", "2333 ml", 0);

        // A new settings screen built from the same intent reads every value back from storage,
        // including the untouched glass and bottle sizes.
        SettingsFragment again = settings(intent);
        assertEquals("61 kg", again.weightPref.getSummary().toString());
        assertEquals("ON", again.trainingPref.getSummary().toString());
        assertEquals("2333 ml", again.dailyGoalPref.getSummary().toString());
        assertEquals("250 ml", again.glassPref.getSummary().toString());
        assertEquals("1500 ml", again.bottlePref.getSummary().toString());
    }

    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        // Dates are stored as yyyy-MM-dd, sometimes followed by a time; the totals test mixes both
        // forms.
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static List<Integer> quantities(List<NoteEntry> entries) {
        List<Integer> values = new ArrayList<Integer>();
        for (NoteEntry entry : entries) values.add(entry.getQuantity());
        return values;
    }

    @Test
    public void totalsAndRangesReadBothStoredDateForms() {
        CycleDatabase db = database();
        // Today gets 100 with a time, and then 250 is added to today's total, for 350.
        db.insertGoal(100, 2000, daysAgo(0) + " 08:00:00");
        db.addToTotal(250);
        // The rows 3, 20 and 400 days old fall inside the week, inside the month only, and outside
        // the year.
        db.insertGoal(400, 2000, daysAgo(3));
        db.insertGoal(500, 2000, daysAgo(20) + " 10:00:00");
        db.insertGoal(700, 2000, daysAgo(400));
        assertEquals(350, db.getDrunkTotal());
        assertEquals(14, db.getProgress());
        // The week holds the 400 from three days ago and today's 350, oldest first, while the
        // 20-day row falls outside it. The month adds that 500 in front.
        assertEquals(Arrays.asList(400, 350), quantities(db.getWeekTotals()));
        assertEquals(Arrays.asList(500, 400, 350), quantities(db.getMonthTotals()));
        int year = 0;
        for (int total : quantities(db.getYearTotals())) year += total;
        // The year sums 500 + 400 + 350 = 1250, and the row 400 days old is left out.
        assertEquals(1250, year);
        // one entry a month: the three dates span one or two months
        assertEquals(new HashSet<String>(Arrays.asList(daysAgo(0).substring(0, 7), daysAgo(20).substring(0, 7))).size(),
                db.getYearTotals().size());

        // A weight of 0 is stored for yesterday, then two are saved today. The second save
        // replaces the first, so the week shows 0 and 148.
        db.insertWeightRecord(0, 1900, daysAgo(1) + " 09:00:00");
        db.saveCurrentWeight(150);
        db.saveCurrentWeight(148);
        assertEquals(Arrays.asList(0, 148), quantities(db.getWeekWeights()));
    }
}
