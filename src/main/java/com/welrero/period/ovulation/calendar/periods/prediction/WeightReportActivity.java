/*
 * Shows bar-chart reports for either weight or temperature readings in three tabs: today, the past
 * week and the month. The "Check_Activity" extra picks the mode, and weight is the default when no
 * extras arrive. onCreate opens the database, adds a placeholder weight row when needed, and loads
 * three record lists into fields. The build methods then turn those lists into chart bars and
 * labels indexed by position. The save button opens an entry dialog whose OK handler writes the
 * value to the database and to shared preferences, then recreates the activity so every chart
 * reloads. A broadcast receiver, registered in onCreate and unregistered in onDestroy, refreshes
 * the "last update" text from those same preference keys.
 */
package com.welrero.period.ovulation.calendar.periods.prediction;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import app.cycle.ui.AppPreferences;
import app.cycle.ui.DrinkUtils;
import app.database.CycleDatabase;
import app.model.DrinkRecord;
import app.model.NoteEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeightReportActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Stays open for the activity's lifetime. The save handler and the timestamp methods use it,
     * and onDestroy closes it.
     */
    public CycleDatabase dataHelper;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    public BroadcastReceiver updateReceiver;
    public AlertDialog entryDialog;
    public AlertDialog infoDialog;
    /**
     * Holds the last integer parsed in the entry dialog; only values above zero are saved.
     */
    public int selectedValue = 0;
    /**
     * "Weight" selects weight mode, and any other string selects temperature mode; every branch in
     * this class compares against this field.
     */
    public String reportType = "Weight";
    public List<DrinkRecord> todayRecords;
    public List<NoteEntry> weekRecords;
    public List<NoteEntry> monthRecords;
    /**
     * The "MyPref" store, holding the "key_name" (weight) and "key_temp" (temperature) display
     * strings shown in txtTime.
     */
    public SharedPreferences prefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_report);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.reportType = extras.getString("Check_Activity");
        } else {
            this.reportType = "Weight";
        }
        // Read here so the saved "last update" text can be shown as soon as the screen opens.
        prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        this.dataHelper = new CycleDatabase(this);
        this.dataHelper.open();
        // In weight mode initTimestamp makes sure a weight row exists before the latest and first
        // weight dates are read below.
        if (this.reportType.equals("Weight")) {
            initTimestamp();
            try {
                String prefsName = prefs.getString("key_name", "");
                ((TextView) findViewById(R.id.txtTime)).setText("" + prefsName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On the first run temperature mode updates the latest weight row, where weight mode
            // inserts a new one.
            recordTimestamp("temp");
            try {
                ((TextView) findViewById(R.id.txtHeading)).setText("Temprature");
                String prefsName = prefs.getString("key_temp", "");
                ((TextView) findViewById(R.id.txtTime)).setText("" + prefsName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Button saveButton = (Button) findViewById(R.id.save_value);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEntryDialog();
            }
        });
        // The Up arrow and title are set only when an action bar is present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setTitle("Drink Report");
        }
        // A second connection, used only to read lists and dates and closed once they are loaded;
        // dataHelper stays open for later saves.
        CycleDatabase dh = new CycleDatabase(this);
        dh.open();
        if (this.reportType.equals("Weight")) {
            // Today uses DrinkRecord rows and week and month use NoteEntry rows; the build methods
            // read these lists, so they must be filled before any chart is built.
            this.todayRecords = dh.getTodayWeights();
            this.weekRecords = dh.getWeekWeights();
            this.monthRecords = dh.getMonthWeights();
        } else {
            this.todayRecords = dh.getTodayTemperatures();
            this.weekRecords = dh.getWeekTemperatures();
            this.monthRecords = dh.getMonthTemperatures();
        }
        TextView textView = findViewById(R.id.todayDay);
        TextView week = findViewById(R.id.week);
        TextView monthTxt = findViewById(R.id.month);
        if (this.reportType.equals("Weight")) {
            // The today heading uses the latest stored date, and the month heading spans the first
            // to the latest date.
            textView.setText(String.valueOf("Report for today :" + DrinkUtils.formatDay(dh.getLatestWeightDate())));
            week.setText("Report for last week");
            monthTxt.setText(String.valueOf("Report from " + DrinkUtils.formatDate(dh.getFirstWeightDate()) + "-" + DrinkUtils.formatDate(dh.getLatestWeightDate())));
        } else {
            textView.setText(String.valueOf("Report for today :" + DrinkUtils.formatDay(dh.getLatestTemperatureDate())));
            week.setText("Report for last week");
            monthTxt.setText(String.valueOf("Report from " + DrinkUtils.formatDate(dh.getFirstTemperatureDate()) + "-" + DrinkUtils.formatDate(dh.getLatestTemperatureDate())));
        }
        dh.close();
        BarDataSet todayDataSet;
        BarData todayData;
        BarDataSet weekDataSet;
        BarChart todayChart = findViewById(R.id.today_chart);
        if (this.reportType.equals("Weight")) {
            todayDataSet = new BarDataSet(buildTodayEntries(), "Weight lb");
        } else {
            todayDataSet = new BarDataSet(buildTodayEntries(), "Temprature F");
        }
        // Labels and entries come from the same list, so the bar at x index i lines up with label
        // i; an empty list gives an empty chart.
        todayData = new BarData(buildTodayLabels(), todayDataSet);
        todayChart.setData(todayData);
        // An empty description hides the chart's default description text.
        todayChart.setDescription("");
        BarChart weekChart = findViewById(R.id.week_chart);
        if (this.reportType.equals("Weight")) {
            weekDataSet = new BarDataSet(buildWeekEntries(), "Weight lb");
        } else {
            weekDataSet = new BarDataSet(buildWeekEntries(), "Temprature F");
        }
        weekChart.setData(new BarData(buildWeekLabels(), weekDataSet));
        weekChart.setDescription("");
        BarChart monthChart = findViewById(R.id.month_chart);
        BarDataSet monthDataSet;
        if (this.reportType.equals("Weight")) {
            monthDataSet = new BarDataSet(buildMonthEntries(), "Weight lb");
        } else {
            monthDataSet = new BarDataSet(buildMonthEntries(), "Temprature F");
        }
        monthChart.setData(new BarData(buildMonthLabels(), monthDataSet));
        monthChart.setDescription("");
        // Hides grid lines, bar values and both y-axes on every chart, leaving only the bars and
        // the x-axis labels.
        XAxis monthXAxis = monthChart.getXAxis();
        monthXAxis.setDrawGridLines(false);
        monthDataSet.setDrawValues(false);
        monthChart.getAxisRight().setDrawAxisLine(false);
        monthChart.getAxisRight().setDrawLabels(false);
        monthChart.getAxisRight().setDrawGridLines(false);
        monthChart.getAxisLeft().setDrawAxisLine(false);
        monthChart.getAxisLeft().setDrawLabels(false);
        monthChart.getAxisLeft().setDrawGridLines(false);
        XAxis weekXAxis = weekChart.getXAxis();
        weekXAxis.setDrawGridLines(false);
        weekDataSet.setDrawValues(false);
        weekChart.getAxisRight().setDrawAxisLine(false);
        weekChart.getAxisRight().setDrawLabels(false);
        weekChart.getAxisRight().setDrawGridLines(false);
        weekChart.getAxisLeft().setDrawAxisLine(false);
        weekChart.getAxisLeft().setDrawLabels(false);
        weekChart.getAxisLeft().setDrawGridLines(false);
        XAxis todayXAxis = todayChart.getXAxis();
        todayXAxis.setDrawGridLines(false);
        todayDataSet.setDrawValues(false);
        todayChart.getAxisRight().setDrawAxisLine(false);
        todayChart.getAxisRight().setDrawLabels(false);
        todayChart.getAxisRight().setDrawGridLines(false);
        todayChart.getAxisLeft().setDrawAxisLine(false);
        todayChart.getAxisLeft().setDrawLabels(false);
        todayChart.getAxisLeft().setDrawGridLines(false);
        TabHost tabHost = findViewById(R.id.tabHost);
        // setup() must run before addTab when a TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();
        TabHost.TabSpec spec = tabHost.newTabSpec("Today");
        spec.setContent(R.id.tabToday);
        spec.setIndicator("Today");
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec("week");
        spec.setContent(R.id.week_tab);
        spec.setIndicator(" week");
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec("month");
        spec.setContent(R.id.month_tab);
        spec.setIndicator("month");
        tabHost.addTab(spec);
        // Registering before showSavedValue means later broadcasts keep txtTime current after this
        // first refresh.
        registerUpdateReceiver();
        showSavedValue();
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Builds one label per month record by formatting its note with DrinkUtils.formatDay, in the
     * list's order.
     */
    public final List<String> buildMonthLabels() {
        List<String> labels = new ArrayList();
        for (int i = 0; i < this.monthRecords.size(); i++) {
            labels.add(DrinkUtils.formatDay(this.monthRecords.get(i).getNote()));
        }
        return labels;
    }
    /**
     * Each bar takes its height from getQuantity and its x index from its position; three records
     * give x indices 0, 1 and 2.
     */
    public final List<BarEntry> buildMonthEntries() {
        List<BarEntry> monthRecordsEntries = new ArrayList();
        for (int i = 0; i < this.monthRecords.size(); i++) {
            monthRecordsEntries.add(new BarEntry(this.monthRecords.get(i).getQuantity(), i));
        }
        return monthRecordsEntries;
    }
    /**
     * Same as the month labels, but built from the week list.
     */
    public final List<String> buildWeekLabels() {
        List<String> labels = new ArrayList();
        for (int i = 0; i < this.weekRecords.size(); i++) {
            labels.add(DrinkUtils.formatDay(this.weekRecords.get(i).getNote()));
        }
        return labels;
    }
    /**
     * Same as the month entries, but built from the week list.
     */
    public final List<BarEntry> buildWeekEntries() {
        List<BarEntry> weekRecordsEntries = new ArrayList();
        for (int i = 0; i < this.weekRecords.size(); i++) {
            weekRecordsEntries.add(new BarEntry(this.weekRecords.get(i).getQuantity(), i));
        }
        return weekRecordsEntries;
    }
    /**
     * Today's labels come from each DrinkRecord's container type, not from a date.
     */
    public final ArrayList<String> buildTodayLabels() {
        ArrayList<String> labels = new ArrayList();
        for (int i = 0; i < this.todayRecords.size(); i++) {
            labels.add(this.todayRecords.get(i).getContainerType());
        }
        return labels;
    }
    /**
     * Today's bar heights come from getAmount, with x indices matching the labels from
     * buildTodayLabels.
     */
    public final ArrayList<BarEntry> buildTodayEntries() {
        ArrayList<BarEntry> todayRecordsEntries = new ArrayList();
        for (int i = 0; i < this.todayRecords.size(); i++) {
            todayRecordsEntries.add(new BarEntry(this.todayRecords.get(i).getAmount(), i));
        }
        return todayRecordsEntries;
    }
    /**
     * The dialog cannot be cancelled by back or an outside touch, so only Close or a valid OK
     * dismisses it. In temperature mode the unit button and title are relabelled.
     */
    public final void showEntryDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_weight, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setView(dialogView);
        builder.setCancelable(false);
        if (!this.reportType.equals("Weight")) {
            Button buttonTemp = dialogView.findViewById(R.id.txtLb);
            TextView textTitle = dialogView.findViewById(R.id.txtTitle);
            buttonTemp.setText("F");
            textTitle.setText("Temprature");
        }
        dialogView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissEntryDialog();
            }
        });
        dialogView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText quantityText = dialogView.findViewById(R.id.getQuantity);
                try {
                    // Only whole numbers parse; input such as "98.6" or an empty field throws, and
                    // the catch swallows it.
                    String quantity = quantityText.getText().toString();
                    selectedValue = Integer.parseInt(quantity);
                } catch (Exception e) {
                }
                // Nothing is saved for zero or a negative value, and the dialog stays open.
                if (selectedValue > 0) {
                    SharedPreferences.Editor editor;
                    if (reportType.equals("Weight")) {
                        editor = prefs.edit();
                        // Builds the display text, for example 150 becomes "Last Update 150lb".
                        // showSavedValue reads it back.
                        editor.putString("key_name", "Last Update " + selectedValue + "lb");
                        editor.commit();
                        // Adds a timestamped row typed "other", then records the same value as the
                        // current weight.
                        dataHelper.insertWeight(selectedValue, "other", DrinkUtils.getCurrentDate(), DrinkUtils.getCurrentTime());
                        dataHelper.saveCurrentWeight(selectedValue);
                    } else {
                        editor = prefs.edit();
                        // Builds the temperature display text, for example 98 becomes "Last
                        // Update98F".
                        editor.putString("key_temp", "Last Update" + selectedValue + "F");
                        editor.commit();
                        dataHelper.insertTemperature(selectedValue, "other", DrinkUtils.getCurrentDate(), DrinkUtils.getCurrentTime());
                        dataHelper.saveCurrentTemperature(selectedValue);
                    }
                    // The dialog is dismissed before recreate so it does not outlive the activity
                    // being rebuilt. The rebuild reruns onCreate and reloads all three charts with
                    // the new row.
                    dismissEntryDialog();
                    recreate();
                    // Uses the application context, so the toast does not depend on the activity
                    // being recreated.
                    Toast.makeText(getApplicationContext(), "Data Saved", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.entryDialog = builder.create();
        this.entryDialog.setCancelable(false);
        this.entryDialog.setCanceledOnTouchOutside(false);
        this.entryDialog.show();
    }
    public final void dismissEntryDialog() {
        // Guards against calls before any dialog has been created.
        if (this.entryDialog != null) {
            this.entryDialog.dismiss();
        }
    }
    public final void dismissInfoDialog() {
        if (this.infoDialog != null) {
            this.infoDialog.dismiss();
        }
    }
    public final void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast with this action rereads the saved text into txtTime; the intent's
        // contents are ignored.
        intentFilter.addAction("com.update.view.action");
        this.updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showSavedValue();
            }
        };
        registerReceiver(this.updateReceiver, intentFilter);
    }
    // Inserts a weight row unless one already exists; on the first run it is always inserted.
    public final void initTimestamp() {
        if (AppPreferences.getInstance().isFirstRun()) {
            // The placeholder row stores the values 0 and 1900 with the current time formatted as
            // year-month-day hours:minutes:seconds.
            this.dataHelper.insertWeightRecord(0, 1900, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString());
        } else if (this.dataHelper.getLatestWeightDate() == null) {
            this.dataHelper.insertWeightRecord(0, 1900, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString());
        }
    }
    /**
     * On the first run this updates the latest weight row instead of inserting one; otherwise it
     * inserts only when no weight row exists.
     */
    public final void recordTimestamp(String dateString) {
        if (AppPreferences.getInstance().isFirstRun()) {
            // Updates the latest row with the same placeholder values and the current time instead
            // of adding a row.
            this.dataHelper.updateLatestWeight(0, 1900, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString());
        } else if (this.dataHelper.getLatestWeightDate() == null) {
            this.dataHelper.insertWeightRecord(0, 1900, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString());
        }
    }
    /**
     * Picks the preference key for the current mode. Nothing saved yet gives an empty string, so
     * the view shows blank.
     */
    public final void showSavedValue() {
        String prefsName;
        if (this.reportType.equals("Weight")) {
            prefsName = this.prefs.getString("key_name", "");
        } else {
            prefsName = this.prefs.getString("key_temp", "");
        }
        ((TextView) findViewById(R.id.txtTime)).setText("" + prefsName);
    }
    @Override
    public void onClick(View v) {
    }
    @Override
    public void onDestroy() {
        // Unregisters the receiver and closes dataHelper before the superclass teardown, so no
        // broadcast reaches a destroyed activity.
        unregisterReceiver(this.updateReceiver);
        dataHelper.close();
        super.onDestroy();
    }
}
