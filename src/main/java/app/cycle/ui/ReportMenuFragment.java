/*
 * Shows a menu of report screens and, when the fragment is created, seeds first-run data in a
 * CycleDatabase. onCreate opens the database and calls loadReports, and onDestroy closes it, so
 * the store stays open for the fragment's whole life. onCreateView inflates the layout once and
 * reuses it, wiring three tiles to report activities.
 */
package app.cycle.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.database.CycleDatabase;

import com.welrero.period.ovulation.calendar.periods.prediction.DrinkReportActivity;
import com.welrero.period.ovulation.calendar.periods.prediction.R;
import com.welrero.period.ovulation.calendar.periods.prediction.SettingsActivity;
import com.welrero.period.ovulation.calendar.periods.prediction.WeightReportActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportMenuFragment extends Fragment {

    /**
     * Four slots, but only the first three are filled and wired in onCreateView.
     */
    public RelativeLayout[] menuItems = new RelativeLayout[4];

    public View rootView;
    public CycleDatabase store;
    public Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached, so listeners are not attached again when onCreateView
        // runs a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_report_menu, container, false);

            menuItems[0] = (RelativeLayout) rootView.findViewById(R.id.water_layout);
            menuItems[1] = (RelativeLayout) rootView.findViewById(R.id.weight_layout);
            menuItems[2] = (RelativeLayout) rootView.findViewById(R.id.templayout);
            menuItems[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DrinkReportActivity.class);
                    startActivity(intent);

                }
            });
            menuItems[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WeightReportActivity.class);
                    // The weight and temperature tiles both open WeightReportActivity and differ
                    // only in the Check_Activity extra, Weight here and temp below.
                    intent.putExtra("Check_Activity","Weight");
                    startActivity(intent);

                }
            });
            menuItems[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WeightReportActivity.class);
                    intent.putExtra("Check_Activity","temp");
                    startActivity(intent);

                }
            });

        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is taken before the database is built from it.
        context = getActivity();
        super.onCreate(savedInstanceState);

        store = new CycleDatabase(context);
        store.open();

        loadReports();
    }

    @Override
    public void onDestroy() {
        store.close();
        super.onDestroy();
    }

    /**
     * Relies on AppPreferences.init having run, since its getters read the static prefs.
     */
    public final void loadReports() {
        // On first run this seeds a weight record, a temperature record and a water goal stamped
        // with the current time, opens SettingsActivity with request code 0, and then clears the
        // flag so the branch runs once. Later runs only add a goal when getLatestDate finds none.
        if(AppPreferences.getInstance().isFirstRun()){
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateTimeString = sdf.format(new Date()).toString();
            store.insertWeightRecord(0, 1900,currentDateTimeString);
            store.insertTemperatureRecord(0,1900,currentDateTimeString);
            store.insertGoal(0, AppPreferences.getInstance().getDailyGoal(), DrinkUtils.getCurrentDate());
            Intent intent = new Intent(context, SettingsActivity.class);
            startActivityForResult(intent,0);
            AppPreferences.getInstance().setFirstRun(false);
        } else if(store.getLatestDate()==null) {
            store.insertGoal(0, AppPreferences.getInstance().getDailyGoal(), DrinkUtils.getCurrentDate());
        }

    }

}
