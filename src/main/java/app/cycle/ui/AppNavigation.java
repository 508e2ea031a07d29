/*
 * Draws one month of the cycle calendar as a 42-cell grid. onCreateView picks the starting month,
 * while onResume and the three navigation handlers call showMonth, which builds a fresh
 * CycleCalculator and colours each day by its phase. month is kept on day 1 and is the only state
 * the handlers and showMonth share. A tapped day opens DetailsActivity, and returning resumes the
 * fragment and redraws.
 */
package app.cycle.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welrero.period.ovulation.calendar.periods.prediction.DetailsActivity;
import com.welrero.period.ovulation.calendar.periods.prediction.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The calendar tab: one month in week rows, each day coloured by its phase and today marked. The
 * layout's click handlers are the host's, which passes them on here.
 */
public class AppNavigation extends Fragment {

    /**
     * "list" when a list opened the calendar: it then shows CycleHistoryFragment's selected month,
     * once.
     */
    public static String openedFrom = "";

    // Background colour of each phase 0-9: other, period, predicted period, fertile, ovulation.
    public static final int[] PHASE_COLOURS = {R.color.cycle_other, R.color.cycle_period,
            R.color.cycle_period, R.color.cycle_predicted, R.color.cycle_fertile, R.color.cycle_ovulation,
            R.color.cycle_fertile, R.color.cycle_ovulation, R.color.cycle_other, R.color.cycle_other};

    public View rootView;
    public GregorianCalendar month;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.calendar_month, container, false);
        month = new GregorianCalendar();
        if ("list".equals(openedFrom)) {
            openedFrom = "";
            // selectedMonth goes straight into GregorianCalendar, so it is taken as a 0-based
            // month.
            month = new GregorianCalendar(CycleHistoryFragment.selectedYear, CycleHistoryFragment.selectedMonth, 1);
        }
        // Staying on day 1 keeps month steps from clamping, and gives showMonth the month's first
        // weekday. From the 31st, one month on would land on a shorter month's last day and then
        // drift.
        month.set(Calendar.DAY_OF_MONTH, 1);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also after the day details close, so the calendar shows their changes.
        showMonth();
    }

    public void goPrev(View view) {
        month.add(Calendar.MONTH, -1);
        showMonth();
    }

    public void goNext(View view) {
        month.add(Calendar.MONTH, 1);
        showMonth();
    }

    public void goCurrent(View view) {
        month = new GregorianCalendar();
        month.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }

    /**
     * A day cell carries its date as its tag; the empty cells carry none.
     */
    public void handleCalendarButton(View view) {
        Calendar date = (Calendar) view.getTag();
        if (date == null) return;
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        intent.putExtra("year", date.get(Calendar.YEAR));
        // Calendar months are 0-based, so the extra is sent as 1-12.
        intent.putExtra("month", date.get(Calendar.MONTH) + 1);
        intent.putExtra("day", date.get(Calendar.DAY_OF_MONTH));
        getActivity().startActivity(intent);
    }

    public void showMonth() {
        // calculate must run before getEntry(GregorianCalendar) sees any start; the close at the
        // end releases the database.
        CycleCalculator calculator = new CycleCalculator(getActivity());
        calculator.calculate();
        ((TextView) rootView.findViewById(R.id.calendar_title)).setText(DateFormat.format("MMMM yyyy", month));
        // Today is matched by date key, so the time of day plays no part.
        String today = CycleCalculator.key(new GregorianCalendar());
        // Weeks start on Sunday: the cells before the first day and after the last stay empty.
        int first = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 42; i++) {
            TextView cell = (TextView) rootView.findViewById(getResources().getIdentifier("calendar_day_" + i, "id", getActivity().getPackageName()));
            int day = i - first + 1;
            if (day < 1 || day > days) {
                cell.setText("");
                // Cells are reused on every redraw, so text, tag and colour are cleared here and
                // the today styling is reset below.
                cell.setTag(null);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            GregorianCalendar date = new GregorianCalendar(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
            CycleCalculator.CycleEntry entry = calculator.getEntry(date);
            cell.setText(String.valueOf(day));
            cell.setTag(date);
            // With no stored period getEntry returns null, and the cell gets the phase 0 colour.
            cell.setBackgroundColor(ContextCompat.getColor(getActivity(), PHASE_COLOURS[entry == null ? 0 : entry.phase]));
            boolean isToday = today.equals(CycleCalculator.key(date));
            cell.setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
            cell.setPaintFlags(isToday ? cell.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
                    : cell.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
        calculator.close();
    }
}
