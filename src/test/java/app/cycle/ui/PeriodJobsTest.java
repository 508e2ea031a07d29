/*
 * Robolectric tests that drive the cycle screens from end to end. Each test stores period days
 * through CycleCalculator and starts MainActivityApp, on home or on another tab. It then idles the
 * main looper so queued UI work runs, and reads the texts, colours and started intents the screens
 * produce. The period helper writes one row per day, so every later start reads those days back.
 * Home and calendar tests use dates relative to today, while the list tests use fixed 2024 dates
 * so the cycle lengths come out exact.
 */
package app.cycle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrero.period.ovulation.calendar.periods.prediction.DetailsActivity;
import com.welrero.period.ovulation.calendar.periods.prediction.MainActivityApp;
import com.welrero.period.ovulation.calendar.periods.prediction.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class PeriodJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Static fields keep their values between tests in the same process. Resetting them keeps one
     * test's tab, product type or navigation source from changing what the next test opens.
     */
    @Before
    public void resetStatics() {
        MainActivityApp.currentTab = 0;
        AdHelper.productType = AdHelper.ProductType.free;
        AppNavigation.openedFrom = "";
    }

    /**
     * A negative count gives a future date, so daysAgo(-14) is two weeks ahead.
     */
    private static GregorianCalendar daysAgo(int days) {
        return CycleCalculator.addDays(new GregorianCalendar(), -days);
    }

    /** Stores a period of the given length from its first day. */
    private void period(Calendar first, int length) {
        CycleCalculator calculator = new CycleCalculator(app);
        // Each day is added on its own, so length rows are stored on consecutive days from first,
        // and the calculator is closed once all of them are written.
        for (int i = 0; i < length; i++) calculator.addPeriod(CycleCalculator.addDays(first, i));
        calculator.close();
    }

    private static MainActivityApp start(int tab) {
        // setup() runs create, start and resume, and idling the looper then lets posted work such
        // as fragment transactions finish before any view is read.
        MainActivityApp main = Robolectric.buildActivity(MainActivityApp.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Zero means staying on the start screen; any other value is the view id of a tab to
        // click, such as R.id.lin2.
        if (tab != 0) click(main.findViewById(tab));
        return main;
    }

    private static void click(View view) {
        view.performClick();
        // A click that switches fragments only takes effect once the looper runs, which is why
        // every click is followed by an idle.
        ShadowLooper.idleMainLooper();
    }

    private static String text(MainActivityApp main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String month(Calendar date) {
        // This is the month-and-year pattern that calendar_title is compared with, for example
        // March 2024.
        return android.text.format.DateFormat.format("MMMM yyyy", date).toString();
    }

    private static View row(MainActivityApp main, int list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // positions read here must be bound on screen or itemView throws.
        return ((RecyclerView) main.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsCycleDayAndPhaseAndOpensCalendar() {
        // With no stored period, the home screen asks for the last period instead of showing a
        // cycle day.
        assertEquals("Enter Last period", text(start(0), R.id.cycle_info_cycleday));

        // Starts 37 and 9 days ago lie 28 days apart. Today is 9 days after the second start,
        // which makes it day 10, and 28 - 10 leaves the 18 days the prediction shows.
        period(daysAgo(37), 5);
        period(daysAgo(9), 5);
        MainActivityApp main = start(0);
        // A 28-day cycle whose day 10 is today: fertile before the predicted ovulation.
        assertEquals("10th Day of cycle \n", text(main, R.id.cycle_info_cycleday));
        assertEquals("Fertile", text(main, R.id.instruction_phase));
        assertEquals("18 days Left", text(main, R.id.cycle_info_prediction));

        // Tapping the end-status label on home switches the shown fragment to the calendar.
        click(main.findViewById(R.id.cycle_info_label_end_status));
        assertTrue(main.currentFragment instanceof AppNavigation);

        // A stored start 14 days ahead makes today its ovulation day.
        period(daysAgo(-14), 1);
        assertEquals("High Chance of getting pregnant", text(start(0), R.id.cycle_info_pregnancy));
    }

    @Test
    public void calendarMovesMonthsColoursDaysAndOpensDay() {
        // A one-day period today makes today's calendar cell use the period colour.
        period(daysAgo(0), 1);
        ActivityController<MainActivityApp> controller = Robolectric.buildActivity(MainActivityApp.class).setup();
        MainActivityApp main = controller.get();
        // lin0 is the calendar tab.
        click(main.findViewById(R.id.lin0));
        GregorianCalendar shown = new GregorianCalendar();
        // cell turns today's day of month into the view id of its grid cell for the shown month.
        TextView today = main.findViewById(cell(shown, shown.get(Calendar.DAY_OF_MONTH)));
        assertEquals(String.valueOf(shown.get(Calendar.DAY_OF_MONTH)), today.getText().toString());
        assertEquals(app.getColor(R.color.cycle_period), ((ColorDrawable) today.getBackground()).getColor());
        assertEquals(Typeface.BOLD, today.getTypeface().getStyle());

        assertEquals(month(shown), text(main, R.id.calendar_title));
        click(main.findViewById(R.id.calendar_next));
        shown.add(Calendar.MONTH, 1);
        assertEquals(month(shown), text(main, R.id.calendar_title));
        click(main.findViewById(R.id.calendar_prev));
        click(main.findViewById(R.id.calendar_prev));
        shown.add(Calendar.MONTH, -2);
        assertEquals(month(shown), text(main, R.id.calendar_title));
        // Next followed by two prevs leaves the title one month before the current month.
        // calendar_current then returns to the current month, which is why shown moves forward by
        // one.
        click(main.findViewById(R.id.calendar_current));
        shown.add(Calendar.MONTH, 1);
        assertEquals(month(shown), text(main, R.id.calendar_title));
        click(main.findViewById(R.id.calendar_next));
        shown.add(Calendar.MONTH, 1);

        // The 15th of the month after the current one is tapped, and tapping a day cell starts
        // DetailsActivity for that date.
        click(main.findViewById(cell(shown, 15)));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(shown.get(Calendar.YEAR), intent.getIntExtra("year", 0));
        // The month extra is 1-based while Calendar.MONTH is 0-based, so March is sent as 3.
        assertEquals(shown.get(Calendar.MONTH) + 1, intent.getIntExtra("month", 0));
        assertEquals(15, intent.getIntExtra("day", 0));

        // Back from the day details, the same month shows what they stored.
        period(new GregorianCalendar(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), 15), 1);
        // Pause and resume replay the return from the details screen, and the idle lets the
        // refresh run.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        // The calendar stays on the month it was showing rather than the current one, and the day
        // stored in between is now coloured.
        assertEquals(month(shown), text(main, R.id.calendar_title));
        assertEquals(app.getColor(R.color.cycle_period),
                ((ColorDrawable) main.findViewById(cell(shown, 15)).getBackground()).getColor());
    }

    /** The cell of a day: weeks start on Sunday. */
    private int cell(Calendar month, int day) {
        // DAY_OF_WEEK counts Sunday as 1, so a month that starts on a Sunday puts day 1 in
        // calendar_day_0 (1 - 2 + 1). A month that starts on a Wednesday (4) puts day 1 in
        // calendar_day_3.
        GregorianCalendar first = new GregorianCalendar(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
        // The id is looked up by name; getIdentifier returns 0 for a name that does not exist.
        return app.getResources().getIdentifier("calendar_day_" + (first.get(Calendar.DAY_OF_WEEK) - 2 + day),
                "id", app.getPackageName());
    }

    private DetailsActivity details() {
        // The date is fixed at 10 March 2024, with the month given 1-based in the same way the
        // calendar sends it.
        Intent intent = new Intent(app, DetailsActivity.class)
                .putExtra("year", 2024).putExtra("month", 3).putExtra("day", 10);
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    @Test
    public void dayDetailsAreStoredAndShownAgain() {
        DetailsActivity day = details();
        assertEquals("March 10, 2024", ((TextView) day.findViewById(R.id.date)).getText().toString());
        // A new day starts as not a period, and its intensity choices stay disabled until Yes is
        // picked.
        assertTrue(((RadioButton) day.findViewById(R.id.periodNo)).isChecked());
        assertFalse(day.findViewById(R.id.periodIntensity5).isEnabled());

        // Yes is picked first, which enables the intensity buttons.
        day.findViewById(R.id.periodYes).performClick();
        day.findViewById(R.id.periodIntensity5).performClick();
        ((TextView) day.findViewById(R.id.notes)).setText("cramps at night");
        // The symptom check boxes use string resource ids as their view ids. After this change the
        // backup manager is expected to have been told that data changed.
        day.findViewById(R.string.label_details_ev20).performClick();
        assertTrue(shadowOf(new BackupManager(app)).isDataChanged());
        // Finishing the activity and building a fresh one shows the values come back from storage
        // rather than from the old views.
        day.finish();

        day = details();
        assertTrue(((RadioButton) day.findViewById(R.id.periodYes)).isChecked());
        assertTrue(((RadioButton) day.findViewById(R.id.periodIntensity5)).isChecked());
        assertFalse(((RadioButton) day.findViewById(R.id.periodIntensity2)).isChecked());
        assertEquals("cramps at night", ((TextView) day.findViewById(R.id.notes)).getText().toString());
        assertTrue(((CheckBox) day.findViewById(R.string.label_details_ev20)).isChecked());
        assertFalse(((CheckBox) day.findViewById(R.string.label_details_ev21)).isChecked());

        // Unmarking the period stores that too; the rest stays.
        day.findViewById(R.id.periodNo).performClick();
        CycleCalculator calculator = new CycleCalculator(app);
        // The entry is read back with the same year, 1-based month and day the screen was opened
        // with, and type 0 here stands for the unmarked period.
        assertEquals(0, calculator.getEntry(2024, 3, 10).type);
        assertEquals(5, calculator.getEntry(2024, 3, 10).intensity);
        calculator.close();
    }

    /**
     * These dates in 2024 use 0-based months: 5 Jan, 2 Feb and 3 Mar. 5 Jan to 2 Feb is 28 days,
     * and 2 Feb to 3 Mar is 30 days because February 2024 has 29 days.
     */
    private void threeCycles() {
        period(new GregorianCalendar(2024, 0, 5), 5);
        period(new GregorianCalendar(2024, 1, 2), 5);
        period(new GregorianCalendar(2024, 2, 3), 4);
    }

    @Test
    public void historyListsStartsWithLengthsAndOpensMonth() {
        // lin2 opens the history tab, where with no data only the empty placeholder shows.
        MainActivityApp main = start(R.id.lin2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_list_item).getVisibility());

        threeCycles();
        main = start(R.id.lin2);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.empty_list_item).getVisibility());
        // Free product: an ad row after every two lines.
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.cycle_overview_recycler_view)).getAdapter().getItemCount());
        // Row 2 is the ad, so its subtitle is never checked. The 3 March start has no later start
        // after it, so it is marked as the upcoming cycle.
        String[] subtitles = {"Period started\nCycle length: 28 days", "Period started\nCycle length: 30 days",
                null, "Period started\nUpcoming cycle"};
        for (int i : new int[]{0, 1, 3}) {
            View row = row(main, R.id.cycle_overview_recycler_view, i);
            assertEquals(subtitles[i], ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        }

        // The delete_record control of row 3, the 3 March start, opens the calendar on that
        // cycle's month.
        click(row(main, R.id.cycle_overview_recycler_view, 3).findViewById(R.id.delete_record));
        assertEquals("March 2024", text(main, R.id.calendar_title));
    }

    @Test
    public void periodListShowsCyclesNewestFirstAndOpensMonth() {
        // lin3 opens the period list tab.
        MainActivityApp main = start(R.id.lin3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_list_item).getVisibility());

        threeCycles();
        main = start(R.id.lin3);
        // Three cycles give five adapter items. Position 0 is the newest, 3 March, and position 2
        // carries the 30-day cycle from 2 February.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        View newest = row(main, R.id.recycler_view, 0), middle = row(main, R.id.recycler_view, 2);
        // The expected date uses the default locale's long format, just as the row is compared
        // against.
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG);
        assertEquals(format.format(new GregorianCalendar(2024, 2, 3).getTime()),
                ((TextView) newest.findViewById(R.id.cycle_row_date)).getText().toString());
        // The newest cycle has no later start, so it has no length yet, and its period line counts
        // its four stored days.
        assertEquals("Current cycle, still running", ((TextView) newest.findViewById(R.id.cycle_row_length)).getText().toString());
        assertEquals("Period: 4 days", ((TextView) newest.findViewById(R.id.cycle_row_period)).getText().toString());
        assertEquals("30 days", ((TextView) middle.findViewById(R.id.cycle_row_length)).getText().toString());

        // Tapping a row opens the calendar on the month that cycle started in.
        click(middle);
        assertEquals("February 2024", text(main, R.id.calendar_title));
    }
}
