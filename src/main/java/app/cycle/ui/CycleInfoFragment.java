/*
 * Shows today's cycle day, date, phase, pregnancy chance and next-cycle countdown. onCreateView
 * binds the views, captures today's date as dd/MM/yyyy text and calls updateCycleView.
 * updateCycleView runs a CycleCalculator, looks up today's entry and fills the text views from its
 * phase and day. A tap on the status label asks the hosting activity, through CycleCommunicator,
 * to open the calendar. The activity captured in onCreate feeds the calculator, and the fragment
 * lifecycle runs onCreate before onCreateView.
 */
package app.cycle.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrero.period.ovulation.calendar.periods.prediction.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class CycleInfoFragment extends Fragment {
    public TextView cycleDayText, dateText, statusText, predictionText, pregnancyText, phaseText;
    public CycleCalculator cycleCalculator;
    public int cycleDay;
    public LinearLayout container;
    public View rootView;
    public Activity activity;
    public String todayDate;
    public String[] dateParts;
    /**
     * Null when the host activity does not implement CycleCommunicator; the status click checks
     * for that.
     */
    public CycleCommunicator listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cycle_info, container, false);

        cycleDayText = (TextView) rootView.findViewById(R.id.cycle_info_cycleday);
        dateText = (TextView) rootView.findViewById(R.id.cycle_info_date);
        predictionText = (TextView) rootView.findViewById(R.id.cycle_info_prediction);
        statusText = (TextView) rootView.findViewById(R.id.cycle_info_label_end_status);
        phaseText = (TextView) rootView.findViewById(R.id.instruction_phase);
        pregnancyText = (TextView) rootView.findViewById(R.id.cycle_info_pregnancy);
        this.container = (LinearLayout) rootView.findViewById(R.id.cycle_info_daysets);
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // The string argument is passed unchanged to the host's openCalendar.
                    listener.openCalendar("Counter: h");
                }
            }
        });
        // Today's date is kept as day, month and year strings in dateParts; updateCycleView parses
        // them back, so it cannot run before this point.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        todayDate = sdf.format(new Date());
        dateParts = todayDate.split("/");
        updateCycleView();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a CycleCommunicator leaves listener null instead of failing the
        // attach.
        try {
            listener = (CycleCommunicator) activity;
        } catch (ClassCastException ignored) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @SuppressLint("SetTextI18n")
    public void updateCycleView() {

        // The calculator is rebuilt and closed on every refresh, and getEntry is called on it
        // after close.
        cycleCalculator = new CycleCalculator(activity);
        cycleCalculator.calculate();
        cycleCalculator.close();

        // GregorianCalendar months are zero-based, so a parsed month of 05 becomes 4 for May.
        GregorianCalendar todayCalendar = new GregorianCalendar(
                Integer.parseInt(dateParts[2]),
                Integer.parseInt(dateParts[1]) - 1,
                Integer.parseInt(dateParts[0]));

        String dateString = DateUtils.formatDateTime(getContext(), todayCalendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);

        // Stays 0 when there is no entry for today, and 0 matches no case in either switch, so
        // only the texts from the null branch and the date are shown.
        int phaseid = 0;

        CycleCalculator.CycleEntry todayCycleEntry = cycleCalculator.getEntry(todayCalendar);

        if (todayCycleEntry == null) {
            // no data today
            statusText.setText("Periods Starts");

            cycleDayText.setText("Enter Last period");

        } else {
            phaseid = todayCycleEntry.phase;
            cycleDay = todayCycleEntry.day;
            statusText.setText("Period  Ends");
        }
        // Days left assume a 28-day cycle: day 10 gives 18 days left, while day 31 gives -3, shown
        // as 3 days Late.
        int totalDaysLeft;
        switch (phaseid) {
            // Phase 1 sets its status text and then falls through to phase 2 for the same
            // countdown.
            case 1:
                statusText.setText("Period  Ends");
                // falls through
            case 2:

                totalDaysLeft = 28 - cycleDay;
                if(totalDaysLeft>=0) {
                    cycleDayText.setText(this.cycleDay + "th Day of cycle \n" );
                    predictionText.setText("Next cycle prediction "+ totalDaysLeft + " days left");
                }
                else {
                    cycleDayText.setText(this.cycleDay + "th Day of cycle \n" );
                    predictionText.setText((totalDaysLeft * -1) + " days Late");
                }

                // For days 1 to 4 a shorter label (1st, 2nd, 3rd, 4th Day) replaces the cycle text
                // set above.
                if (cycleDay==1){
                    cycleDayText.setText("1st Day ");
                }else if (cycleDay==3){
                    cycleDayText.setText("3rd Day ");
                }
                else if (cycleDay==2){
                    cycleDayText.setText("2nd Day ");
                }else if(cycleDay==4){
                    cycleDayText.setText(this.cycleDay + "th Day ");
                }

                statusText.setText("Period  Ends");
                break;

            case 3:
                totalDaysLeft = 28 - cycleDay;

                if(totalDaysLeft>=0) {
                    cycleDayText.setText(this.cycleDay + "th Day of cycle \n" );
                    predictionText.setText("Next cycle prediction "+ totalDaysLeft + " days left");
                }
                else {
                    cycleDayText.setText(this.cycleDay + "th Day of cycle \n" );
                    predictionText.setText((totalDaysLeft * -1) + " days Late");
                }
                break;

            // Phase 4 falls through into phase 5, so the texts it sets here are overwritten by
            // phase 5's branch.
            case 4:
                totalDaysLeft = 28 - cycleDay;
                if(totalDaysLeft>=0) {
                    cycleDayText.setText(this.cycleDay + "th Day of cycle \n" );
                    predictionText.setText(totalDaysLeft + " days Late");
                }
                else {
                    cycleDayText.setText(this.cycleDay + "th Day of cycle" );
                    predictionText.setText((totalDaysLeft * -1) + " days Left");
                }
                // falls through
            case 5:
                totalDaysLeft = 28 - cycleDay;
                if(totalDaysLeft<0) {
                    cycleDayText.setText(this.cycleDay + "th Day of cycle \n" );
                    predictionText.setText((totalDaysLeft * -1) + " days Late");
                }
                else {
                    cycleDayText.setText(this.cycleDay + "th Day of cycle \n" );
                    predictionText.setText(totalDaysLeft + " days Left");
                }
                break;

            // Phase 6 sets a cycle label and falls through to the shared countdown of phases 7 to
            // 9, which replaces it.
            case 6:
                cycleDayText.setText(this.cycleDay + "th Day of cycle ");
                // falls through
            case 7:
            case 8:
            case 9:
                totalDaysLeft = 28 - cycleDay;
                if(totalDaysLeft>=0) {
                    cycleDayText.setText(this.cycleDay + "th Day of cycle \n" );
                    predictionText.setText(totalDaysLeft + " days Left");
                }
                else {
                    cycleDayText.setText(this.cycleDay + "th Day of cycle \n" );
                    predictionText.setText((totalDaysLeft * -1) + " days Late");
                }

                break;

            default:
                break;
        }
        // This second pass picks the phase label and the pregnancy-chance text from the same phase
        // id.
        switch (phaseid) {
            case 1:
                phaseText.setText("Period Has Started");
                break;
            case 2:
                phaseText.setText("Period");
                pregnancyText.setText("Periods Confirmed");
                break;
            case 3:
                phaseText.setText("Period predicted");
                pregnancyText.setText("Periods predicted");
                break;
            // Phase 4 writes its pregnancy text and falls through to phase 6, which sets the
            // Fertile label and the same text.
            case 4:
                pregnancyText.setText("Chance of getting pregnant");
                // falls through
            case 6:
                phaseText.setText("Fertile");
                pregnancyText.setText("Chance of getting pregnant");
                break;
            case 5:
                phaseText.setText("Ovulation");
                pregnancyText.setText("High Chance of getting pregnant");
                break;
            case 7:
                phaseText.setText("Ovulation");
                pregnancyText.setText("Ovulution predicted");
                break;
            // Phases 8 and 9 take their label from a string resource rather than a literal.
            case 8:
            case 9:
                phaseText.setText(getResources().getString(R.string.label_poisoned));
                pregnancyText.setText("Low Chance of getting pregnant");
                break;
            default:
                break;
        }
        // The date text is set last for every phase, formatted for the device locale with the year
        // shown.
        dateText.setText(dateString);
    }
}
