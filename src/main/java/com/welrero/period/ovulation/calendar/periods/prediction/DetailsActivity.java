/*
 * Shows and edits one calendar day's record: whether it is a period day, its intensity level,
 * free-text notes and a set of checkable events. onCreate recalculates a CycleCalculator, loads
 * the entry for the date given in the intent extras, fills the views and builds the event
 * checkboxes at runtime. Each change is written back through saveEntry, addPeriod or removePeriod,
 * and then saveAndBackup recalculates the store and asks BackupManager for a backup. All handlers
 * share the same store and record, and the store is closed in onDestroy.
 */
package com.welrero.period.ovulation.calendar.periods.prediction;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import app.cycle.ui.AdHelper;
import app.cycle.ui.CycleCalculator;

import java.text.DateFormat;

public class DetailsActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    /**
     * Tracks which intensity radio button is checked, so the intensity listener can uncheck it
     * when another level is picked.
     */
    public int selectedIntensity = 2; //Default intensity
    public CycleCalculator.CycleEntry record;
    public CycleCalculator store;
    public FrameLayout topAdLayout;
    public FrameLayout bottomAdLayout;

    /**
     * The intensity arrays have nine slots, but only indices 1–8 are bound and slot 0 stays null.
     */
    public ImageView[] intensityImages = new ImageView[9];
    public LinearLayout[] vdRows = new LinearLayout[8];
    /**
     * Holds the ev_ rows at 0–1 and later the sym_ rows starting again from 0, so the ev_
     * references are overwritten.
     */
    public LinearLayout[] eventRows = new LinearLayout[12];
    public LinearLayout[] extraRows = new LinearLayout[2];
    public RadioButton[] intensityButtons = new RadioButton[9];

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every edit, so each keystroke saves the entry, triggers a recalculation and
        // requests a backup.
        this.record.notes = ((MultiAutoCompleteTextView) findViewById(R.id.notes)).getText().toString();
        this.store.saveEntry(this.record);
        saveAndBackup();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Any other clicked view lands here, including the event checkboxes and the intensity
            // images. The event set is cleared and rebuilt from the current checkbox states.
            default:
                String packName = this.getPackageName();
                this.record.eventIds.clear();
                for (int i = 1; i < 33; i++) {
                    String eventId = String.format("label_details_ev%d", i);
                    // Get ID
                    int eventIdResId = this.getResources().getIdentifier(eventId, "string", packName);
                    if (eventIdResId != 0) {
                        try {
                            boolean checked = ((CheckBox) this.findViewById(eventIdResId)).isChecked();
                            if (checked) this.record.eventIds.add(i);
                        } catch (Exception ignored) {
                        }
                    }
                }
                this.store.saveEntry(this.record);
                saveAndBackup();
                break;
            case R.id.periodNo:
                // Unmarks the day as a period day and disables the intensity choices.
                this.store.removePeriod(this.record.date);
                saveAndBackup();
                disableIntensity();
                break;
            case R.id.periodYes:
                this.store.addPeriod(this.record.date);
                saveAndBackup();
                enableIntensity();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Context context = this.getApplicationContext();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_day_new);

        if (AdHelper.productType == AdHelper.ProductType.free) {
            topAdLayout = (FrameLayout) findViewById(R.id.AdLayout1);
            bottomAdLayout = (FrameLayout) findViewById(R.id.AdLayout2);

            AdHelper.showNativeAdInFrame(DetailsActivity.this, topAdLayout, "other", getString(R.string.native_ads_caviar));
            AdHelper.showNativeAdInFrame(DetailsActivity.this, bottomAdLayout, "other", getString(R.string.native_ads_caviar));
        }

        // Binds the intensity views before store and record exist; their listeners read those
        // fields only on a later click.
        this.bindIntensityViews();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // Missing extras fall back to year 1970, month 1 and day 1.
        int year = intent.getIntExtra("year", 1970);
        int month = intent.getIntExtra("month", 1);
        int day = intent.getIntExtra("day", 1);
        this.store = new CycleCalculator(context);
        this.store.calculate();
        this.record = this.store.getEntry(year, month, day);
        // Date info
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG);
        TextView dateText = (TextView) this.findViewById(R.id.date);
        dateText.setText(format.format(this.record.date.getTime()));
        RadioButton radioButton1 = (RadioButton) this.findViewById(R.id.periodYes);
        RadioButton radioButton2 = (RadioButton) this.findViewById(R.id.periodNo);

        // Types 1 and 2 count as period days and enable intensity. Any other type checks "no" and
        // resets intensity to 2 in memory only, without saving.
        switch (this.record.type) {
            case 1:
            case 2: {
                radioButton1.setChecked(true);
                enableIntensity();
                break;
            }
            default: {
                radioButton2.setChecked(true);
                disableIntensity();
                this.record.intensity = 2;
                break;
            }
        }
        radioButton1.setOnClickListener(this);
        radioButton2.setOnClickListener(this);
        // Intensity
        intensityButtons[this.record.intensity].setChecked(true);
        selectedIntensity = this.record.intensity;
        // Notes
        MultiAutoCompleteTextView editText = (MultiAutoCompleteTextView) this.findViewById(R.id.notes);
        // The text is set before the watcher is added, so filling the field does not fire
        // afterTextChanged and cause a save.
        editText.setText(this.record.notes);
        editText.addTextChangedListener(this);
        // Events
        LinearLayout ev2 = (LinearLayout) this.findViewById(R.id.ev2);
        String pack = this.getPackageName();
        int eventResId, offset;
        Resources res = this.getResources();
        LinearLayout.LayoutParams eventParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses a 12 dp margin on each side, converted with the system density; for example,
        // density 2.0 gives 24 px.
        eventParams.setMargins((int) (Resources.getSystem().getDisplayMetrics().density * 12), 0, (int) (Resources.getSystem().getDisplayMetrics().density * 12), 0);
        // Display order of the event labels
        int[] eventOrder = new int[]{23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 3, 4, 5, 6, 1,
                18, 20, 21, 19, 9, 22, 17, 7, 8, 10, 11, 12, 13};
        CheckBox chk;
        String eventName;
        LinearLayout row;
        for (int i = 0; i < eventOrder.length; i++) {
            offset = eventOrder[i];
            eventName = String.format("label_details_ev%d", offset);
            // Validate id for string
            eventResId = res.getIdentifier(eventName, "string", pack);
            // Labels without a string resource are skipped, but their position still counts, which
            // leaves that row slot empty.
            if (eventResId != 0) {
                chk = new AppCompatCheckBox(this);
                chk.setLayoutParams(eventParams);
                chk.setTextSize(9);
                chk.setText(eventResId);
                chk.setId(eventResId);
                if (this.record.eventIds.contains(offset)) chk.setChecked(true);
                chk.setOnClickListener(this);
            } else continue;
            // Positions 0–7 go one each into vd_0..vd_7, 8–13 into ev2, 14–15 into ev_0 and ev_1,
            // and 16–27 into sym_0..sym_11. For example, position 20 places label 22 into sym_4.
            if (i < 8) {
                vdRows[i] = (LinearLayout) this.findViewById(getResources().getIdentifier("vd_" + i, "id", getPackageName()));
                row = vdRows[i];
                row.addView(chk);
            } else if (i < 14) {
                ev2.addView(chk);
            } else if (i < 16) {
                row = eventRows[i - 14] = (LinearLayout) this.findViewById(getResources().getIdentifier("ev_" + (i - 14), "id", getPackageName()));
                row.addView(chk);
            } else {
                row = eventRows[i - 16] = (LinearLayout) this.findViewById(getResources().getIdentifier("sym_" + (i - 16), "id", getPackageName()));
                row.addView(chk);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the activity being destroyed before the store was created.
        if (this.store != null) this.store.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up navigation only finishes the activity, and every item is reported as handled by
        // returning true.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    public final void bindIntensityViews() {

        for (int i = 1; i < 9; i++) {
            intensityImages[i] = (ImageView) findViewById(getResources().getIdentifier("img_" + i, "id", getPackageName()));
            intensityButtons[i] = (RadioButton) findViewById(getResources().getIdentifier("periodIntensity" + i, "id", getPackageName()));
            // Image clicks go to this activity's onClick and fall into its default branch.
            intensityImages[i].setOnClickListener(this);

            // A fresh copy is made on each iteration, so each listener keeps its own level from 1
            // to 8.
            final int intensity = i;

            intensityButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    record.intensity = intensity;
                    store.saveEntry(record);
                    saveAndBackup();
                    // Unchecks the previously selected button by hand, so only the newly chosen
                    // one stays checked.
                    intensityButtons[selectedIntensity].setChecked(false);
                    selectedIntensity = intensity;
                }
            });
        }
    }

    public void disableIntensity() {
        for (int i = 1; i < 9; i++) {
            intensityButtons[i].setEnabled(false);
        }
    }

    public void enableIntensity() {
        for (int i = 1; i < 9; i++) {
            intensityButtons[i].setEnabled(true);
        }
    }

    public final void saveAndBackup() {
        // Recalculates after every save so the derived cycle data match the change. It then marks
        // the data as changed so Android's backup service schedules a backup.
        this.store.calculate();
        BackupManager backupManager = new BackupManager(this);
        backupManager.dataChanged();

    }
}
