/*
 * Shows a water-intake report: a circular progress view with drunk and remaining millilitres, a
 * dialog to log a new amount, and four bar charts (today, week, month, year) placed in tabs.
 * onCreate opens the repository, may insert a starting goal record through initializeSettings,
 * loads the four drink lists once, and turns each list into bar entries and labels by position, so
 * entry i and label i describe the same record. Saving from the dialog inserts a drink, adds it to
 * the stored total, refreshes the counters and recreates the activity so the charts reload. The
 * counter views are static fields reached through static helpers. A broadcast receiver, registered
 * in onCreate and removed in onDestroy, calls updateViews when the update action arrives.
 */
package com.welrero.period.ovulation.calendar.periods.prediction;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.github.mikephil.charting.charts.BarChart;

import androidx.appcompat.app.AppCompatActivity;

import app.cycle.ui.AppPreferences;
import app.cycle.ui.DrinkUtils;
import app.database.CycleDatabase;
import app.model.DrinkRecord;
import app.model.NoteEntry;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DrinkReportActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Assigned in onCreate; updateViews and updateProgress write to these, so they must be set
     * before either runs.
     */
    public static TextView remainingText, drankText;
    public static CircleProgress progressView;
    /**
     * Opened in onCreate and closed in onDestroy; the dialog's save handler reaches it through
     * getRepository.
     */
    public CycleDatabase repository;
    public AlertDialog goalDialog;
    public AlertDialog inputDialog;
    public BroadcastReceiver updateReceiver;
    public MediaPlayer player;
    /**
     * Filled once in onCreate from a separate connection; the entry and label builders index these
     * lists, so the lists must be loaded first, and recreate() is what reloads them.
     */
    public List<DrinkRecord> todayDrinks;
    public List<NoteEntry> weekDrinks;
    public List<NoteEntry> monthDrinks;
    public List<NoteEntry> yearDrinks;

    /**
     * Static bridges called from the anonymous listeners; each forwards to the instance method
     * with the matching purpose.
     */
    public static void refreshProgress(DrinkReportActivity drinkReportActivity, int i) {
        drinkReportActivity.updateProgress(i);
    }
    public static void openWaterDialog(DrinkReportActivity drinkReportActivity) {
        drinkReportActivity.showWaterDialog();
    }
public static void updateViews(DrinkReportActivity drinkReportActivity){
        drinkReportActivity.updateViews();
}
    public static void closeGoalDialog(DrinkReportActivity drinkReportActivity) {
        drinkReportActivity.dismissGoalDialog();
    }
    public static void closeInputDialog(DrinkReportActivity drinkReportActivity) {
        drinkReportActivity.dismissInputDialog();
    }

    public static CycleDatabase getRepository(DrinkReportActivity drinkReportActivity) {
        return drinkReportActivity.repository;
    }

    /**
     * One bar per drink logged today, with the drink amount as the height and i as the x index,
     * matching the i-th label from todayLabels; an empty list gives an empty chart.
     */
    public final ArrayList<BarEntry> todayEntries(){
        ArrayList<BarEntry>entries=new ArrayList<BarEntry>();
        for(int i=0;i<todayDrinks.size();i++){
            BarEntry barEntry = new BarEntry(todayDrinks.get(i).getAmount(), i);
            entries.add(barEntry);

        }



        return entries;
    }
    /**
     * Same scheme for the weekly totals: bar i has the quantity of record i and pairs with
     * weekLabels by index.
     */
    public final List<BarEntry> weekEntries(){
        ArrayList<BarEntry>entries=new ArrayList<BarEntry>();
        for (int i = 0; i < weekDrinks.size(); i++) {
            BarEntry barEntry = new BarEntry(weekDrinks.get(i).getQuantity(), i);
            entries.add(barEntry);
        }



        return entries;
    }


    /**
     * Monthly counterpart of weekEntries, paired with monthLabels.
     */
    public final List<BarEntry> monthEntries(){
        ArrayList<BarEntry>entries=new ArrayList<BarEntry>();
        for (int i = 0; i < monthDrinks.size(); i++) {
            BarEntry barEntry = new BarEntry(monthDrinks.get(i).getQuantity(), i);
            entries.add(barEntry);
        }



        return entries;
    }


    /**
     * Yearly counterpart of weekEntries, paired with yearLabels.
     */
    public final List<BarEntry> yearEntries(){
        ArrayList<BarEntry>entries=new ArrayList<BarEntry>();
        for (int i = 0; i < yearDrinks.size(); i++) {
            BarEntry barEntry = new BarEntry(yearDrinks.get(i).getQuantity(), i);
            entries.add(barEntry);
        }



        return entries;
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Must run during onCreate, because onDestroy unregisters updateReceiver and expects it to
     * have been registered.
     */
    public final void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.update.view.action");
        // Refreshes the intake counters whenever the update broadcast arrives
        this.updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DrinkReportActivity.updateViews(DrinkReportActivity.this);
            }
        };
        registerReceiver(this.updateReceiver, intentFilter);
    }

    /**
     * Builds the amount dialog. The glass and bottle sizes are stored as strings and parsed to
     * ints up front, so a non-numeric stored size makes Integer.valueOf throw before the dialog
     * appears.
     */
    public final void showWaterDialog() {
        final View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_amount_picker, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setView(inflate);
        builder.setCancelable(false);
        TextView textView = (TextView) inflate.findViewById(R.id.P1);
        TextView textView2 = (TextView) inflate.findViewById(R.id.P2);



        String bottleAmount = AppPreferences.getInstance().getBottleSize();
        String glassAmount = AppPreferences.getInstance().getGlassSize();

        final int bottleMl = Integer.valueOf(bottleAmount);
        final int glassMl = Integer.valueOf(glassAmount);

        textView2.setText(String.valueOf(bottleAmount + " ml"));
        textView.setText(String.valueOf(glassAmount + " ml"));

        // Adds the glass size to the typed number. For example, "300" plus a 250 glass gives
        // "550". Empty or non-numeric text is replaced by the glass size alone.
        inflate.findViewById(R.id.ADD_P1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText numberText = (EditText) inflate.findViewById(R.id.NUMBER);
                try {
                    String string = numberText.getText().toString();
                    // enteredMl is the activity field shared with the save handler; save parses
                    // the text again, so the value left here does not carry over.
                    enteredMl = Integer.parseInt(string);
                    enteredMl += glassMl;
                    numberText.setText(enteredMl + "");
                } catch (Exception unused) {
                    numberText.setText(glassMl + "");
                }
            }
        });


        // Bottle counterpart of the glass button: "300" plus a 500 bottle gives "800", and
        // unparsable text becomes the bottle size alone.
        inflate.findViewById(R.id.ADD_P2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText numberText = (EditText) inflate.findViewById(R.id.NUMBER);
                try {
                    String string = numberText.getText().toString();
                    enteredMl = Integer.parseInt(string);
                    enteredMl += bottleMl;
                    numberText.setText(enteredMl + "");
                } catch (Exception unused) {
                    numberText.setText(bottleMl + "");
                }
            }
        });


        inflate.findViewById(R.id.CANCEL).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DrinkReportActivity.closeInputDialog(DrinkReportActivity.this);
            }
        });

        inflate.findViewById(R.id.CANCEL).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DrinkReportActivity.closeInputDialog(DrinkReportActivity.this);
            }
        });
        // If the text does not parse, enteredMl is 0 and nothing is saved.
        inflate.findViewById(R.id.SAVE).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText numberText = (EditText) inflate.findViewById(R.id.NUMBER);
                try {
                    String string = numberText.getText().toString();
                    enteredMl = Integer.parseInt(string);

                } catch (Exception unused) {
                    enteredMl = 0;
                }

                if (enteredMl > 0) {

                    // progress is read before the insert, but refreshProgress recomputes
                    // everything from the repository, so the counters show the values after the
                    // save.
                    int progress = getRepository(DrinkReportActivity.this).getProgress();
                    // Stores the amount with container type "other" and the current date and time,
                    // then adds it to the stored total as a second write.
                    getRepository(DrinkReportActivity.this).insertDrink(enteredMl, "other", DrinkUtils.getCurrentDate(), DrinkUtils.getCurrentTime());

                    getRepository(DrinkReportActivity.this).addToTotal(enteredMl);
                    refreshProgress(DrinkReportActivity.this, progress);
                    closeInputDialog(DrinkReportActivity.this);

                    // recreate() reruns onCreate so the four charts reload their lists, which are
                    // otherwise read only once; the toast uses the application context.
                    DrinkReportActivity.this.recreate();
                    Toast.makeText(getApplicationContext(), "Data Saved", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Kept in inputDialog so dismissInputDialog can close it; back and outside touches are
        // blocked, so only Cancel or a successful Save closes it.
        this.inputDialog = builder.create();
        this.inputDialog.setCancelable(false);
        this.inputDialog.setCanceledOnTouchOutside(false);
        this.inputDialog.show();
    }

    /**
     * Millilitres parsed by the dialog handlers; 0 means nothing valid was typed.
     */
    public int enteredMl = 0;

    /**
     * Sets the ring to the repository's progress and shows drunk and remaining ml against the
     * daily goal from preferences. Remaining never goes below zero: with a goal of 2500, 2800
     * drunk shows "0 ml" and 1800 drunk shows "700 ml".
     */
    public final void updateViews(){

        int progress = this.repository.getProgress();
        int goal = AppPreferences.getInstance().getDailyGoal();
        int drunk = this.repository.getDrunkTotal();
        progressView.setProgress(progress);
        if (drunk >= goal) {
            drankText.setText(String.valueOf(drunk + " ml"));

            remainingText.setText("0 ml");
        } else {
            int remaining = goal - drunk;
            drankText.setText(String.valueOf(drunk + " ml"));

            remainingText.setText(String.valueOf(remaining + " ml"));
        }

    }
    /**
     * Performs the same refresh as updateViews, reading progress, goal and total afresh.
     */
    public final void updateProgress(int i) {
        int progress = this.repository.getProgress();
        int goal = AppPreferences.getInstance().getDailyGoal();
        int drunk = this.repository.getDrunkTotal();
        progressView.setProgress(progress);
        if (drunk >= goal) {
            drankText.setText(String.valueOf(drunk + " ml"));

            remainingText.setText("0 ml");
        } else {
            int remaining = goal - drunk;
            drankText.setText(String.valueOf(drunk + " ml"));

            remainingText.setText(String.valueOf(remaining + " ml"));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink_report);
        this.repository = new CycleDatabase(this);
        this.repository.open();
        initializeSettings();
        Button drink = findViewById(R.id.ADD_WATER);
        remainingText = findViewById(R.id.REMAINING);
        drankText = findViewById(R.id.DRANK);

        drink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DrinkReportActivity.this.showWaterDialog();
            }
        });
        progressView = findViewById(R.id.PROGRESS_VIEW);
        // Click sound, stopped if playing and released in onDestroy.
        player = MediaPlayer.create(this, R.raw.click);
        // This replaces the repository opened above, which is closed first. All later calls use
        // this instance.
        repository.close();
        repository = new CycleDatabase(this);
        repository.open();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setTitle("Drink Report");


        }
        // A second connection loads the report lists and heading dates and is closed once they are
        // read; after that the charts work only from the in-memory lists.
        CycleDatabase db1 = new CycleDatabase(this);
        db1.open();
        todayDrinks=db1.getTodayDrinks();
        weekDrinks=db1.getWeekTotals();
        monthDrinks= db1.getMonthTotals();
        yearDrinks=db1.getYearTotals();


        TextView hydration_text = (TextView) findViewById(R.id.HYDRATION_TEXT);
        TextView month = (TextView) findViewById(R.id.MONTH);
        TextView from = (TextView) findViewById(R.id.FROM);
        TextView from1 = (TextView) findViewById(R.id.FROM1);


        // Every range heading ends at getLatestDate; the month range starts at getMonthStartDate
        // and the year range at getYearStartDate, formatted as a month.
        hydration_text.setText(String.valueOf("Total drink for today :" + DrinkUtils.formatDay(db1.getLatestDate())));

         month.setText("Total drink for last week");
        from.setText(String.valueOf("Total drink from " + DrinkUtils.formatDate(db1.getMonthStartDate())+"-"+DrinkUtils.formatDate(db1.getLatestDate())));
        from1.setText(String.valueOf("Total drink from " + DrinkUtils.formatMonth(db1.getYearStartDate())+"-"+DrinkUtils.formatFullMonth(db1.getLatestDate())));
        db1.close();

        // Each chart takes its entries and labels from matching builders, so bar i sits over label
        // i; the description text is cleared.
        BarChart todayChart = findViewById(R.id.chart);

        final ArrayList<BarEntry> todayBars = todayEntries();
        BarDataSet todayDataSet = new BarDataSet(todayBars, "water in ml");
        todayChart.setData(new BarData(todayLabels(), todayDataSet));
        todayChart.setDescription("");


        BarChart weekChart = findViewById(R.id.bufwwwrr);

        final List<BarEntry> weekBars = weekEntries();
        BarDataSet weekDataSet = new BarDataSet(weekBars, "Water in ml");
        weekChart.setData(new BarData(weekLabels(), weekDataSet));
        weekChart.setDescription("");

        BarChart monthChart = findViewById(R.id.bufwww);

        final List<BarEntry> monthBars = monthEntries();
        BarDataSet monthDataSet = new BarDataSet(monthBars, "Water in ml");
        monthChart.setData(new BarData(monthLabels(), monthDataSet));
        monthChart.setDescription("");

        BarChart yearChart = findViewById(R.id.bufwxww);

        final List<BarEntry> yearBars = yearEntries();
        BarDataSet yearDataSet = new BarDataSet(yearBars, "Water in ml");
        yearChart.setData(new BarData(yearLabels(), yearDataSet));
        yearChart.setDescription("");

        // All four charts are styled alike: no x-axis grid lines, no value text on bars, and both
        // y axes hidden, including lines, labels and grids.
        yearChart.getXAxis().setDrawGridLines(false);
        yearDataSet.setDrawValues(false);
        yearChart.getAxisRight().setDrawLabels(false);
        yearChart.getAxisRight().setDrawAxisLine(false);
        yearChart.getAxisRight().setDrawGridLines(false);
        yearChart.getAxisLeft().setDrawAxisLine(false);
        yearChart.getAxisLeft().setDrawLabels(false);
        yearChart.getAxisLeft().setDrawGridLines(false);



        monthChart.getXAxis().setDrawGridLines(false);
        monthDataSet.setDrawValues(false);
        monthChart.getAxisRight().setDrawAxisLine(false);
        monthChart.getAxisRight().setDrawLabels(false);
        monthChart.getAxisRight().setDrawGridLines(false);
        monthChart.getAxisLeft().setDrawAxisLine(false);
        monthChart.getAxisLeft().setDrawLabels(false);
        monthChart.getAxisLeft().setDrawGridLines(false);


        weekChart.getXAxis().setDrawGridLines(false);
        weekDataSet.setDrawValues(false);
        weekChart.getAxisRight().setDrawAxisLine(false);
        weekChart.getAxisRight().setDrawLabels(false);
        weekChart.getAxisRight().setDrawGridLines(false);
        weekChart.getAxisLeft().setDrawAxisLine(false);
        weekChart.getAxisLeft().setDrawLabels(false);
        weekChart.getAxisLeft().setDrawGridLines(false);



        todayChart.getXAxis().setDrawGridLines(false);
        todayDataSet.setDrawValues(false);
        todayChart.getAxisRight().setDrawAxisLine(false);
        todayChart.getAxisRight().setDrawLabels(false);
        todayChart.getAxisRight().setDrawGridLines(false);
        todayChart.getAxisLeft().setDrawAxisLine(false);
        todayChart.getAxisLeft().setDrawLabels(false);
        todayChart.getAxisLeft().setDrawGridLines(false);

        // setup() has to run before addTab when the TabHost is found by id rather than provided by
        // a TabActivity.
        TabHost host = (TabHost) this.findViewById(R.id.host);
        host.setup();

//Tab 1

        TabHost.TabSpec spec = host.newTabSpec("Today");
        spec.setContent(R.id.d);


        spec.setIndicator("Today");

        host.addTab(spec);

        //Tab 2
        spec = host.newTabSpec("week");
        spec.setContent(R.id.w);


        spec.setIndicator(" week");
        host.addTab(spec);

        //Tab 3
        spec = host.newTabSpec("month");
        spec.setContent(R.id.m);

        spec.setIndicator("month");
        host.addTab(spec);


        spec = host.newTabSpec("year");
        spec.setContent(R.id.y);

        spec.setIndicator("year");
        host.addTab(spec);
        // Registered after the views exist, then one refresh fills the counters.
        registerUpdateReceiver();
        updateViews();

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(this.updateReceiver);
        repository.close();
        super.onDestroy();
        try {
            if (this.player != null) {
                if (this.player.isPlaying()) {
                    this.player.stop();
                }
                this.player.release();
                this.player = null;
            }
        } catch (Exception unused) {
        }
    }

    /**
     * On first run, stores a starting goal of 2500 stamped with the full date and time, opens
     * SettingsActivity and clears the first-run flag. Otherwise, when getLatestDate returns null,
     * it inserts a goal row with the stored daily goal and today's date.
     */
    public final void initializeSettings() {
        if (AppPreferences.getInstance().isFirstRun()) {
            String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString();
            this.repository.insertGoal(0, 2500, format);
            startActivityForResult(new Intent(getBaseContext(), SettingsActivity.class), 0);
            AppPreferences.getInstance().setFirstRun(false);
        } else if (this.repository.getLatestDate() == null) {
            this.repository.insertGoal(0, AppPreferences.getInstance().getDailyGoal(), DrinkUtils.getCurrentDate());
        }
    }


    /**
     * The null check allows calls before the dialog was ever created.
     */
    public final void dismissInputDialog() {
        AlertDialog alertDialog = this.inputDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public final void dismissGoalDialog() {
        AlertDialog alertDialog = this.goalDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Labels are each record's note formatted as a day, in the same order as monthEntries.
     */
    public final List<String> monthLabels(){
        ArrayList<String> labels=new ArrayList<String>();
        for (int i = 0; i < monthDrinks.size(); i++) {
            labels.add(DrinkUtils.formatDay(monthDrinks.get(i).getNote()));
        }

return labels;

    }
    /**
     * Labels are each drink's container type, such as "other" for amounts saved from the dialog.
     */
    public final ArrayList<String> todayLabels(){
        ArrayList<String> labels=new ArrayList<String>();
        for (int i = 0; i < todayDrinks.size(); i++) {
            labels.add(todayDrinks.get(i).getContainerType());
        }

        return labels;

    }
    public final List<String> weekLabels(){
        ArrayList<String> labels=new ArrayList<String>();
        for (int i = 0; i <weekDrinks.size(); i++) {
            labels.add(DrinkUtils.formatDay(weekDrinks.get(i).getNote()));
        }

        return labels;

    }
    /**
     * Year labels format each note as a month rather than a day.
     */
    public final List<String> yearLabels(){
        ArrayList<String> labels=new ArrayList<String>();
        for (int i = 0; i <yearDrinks.size(); i++) {
            labels.add(DrinkUtils.formatMonth(yearDrinks.get(i).getNote()));
        }

        return labels;

    }


}
