/*
 * Runs CycleCalculator against its real database under Robolectric. Periods are marked day by day
 * with addPeriod, then calculate, getEntry, loadCycles and loadHistory are checked against
 * hand-worked cycle days, phases and averages.
 */
package app.cycle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CycleCalculatorTest {

    /**
     * One calculator per test instance, closed after each test.
     */
    private final CycleCalculator calculator = new CycleCalculator(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        calculator.close();
    }

    private static GregorianCalendar day(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day);
    }

    private void period(GregorianCalendar first, int length) {
        // Marking days in order makes the first a start (1) and the rest continuations (2).
        for (int i = 0; i < length; i++) calculator.addPeriod(CycleCalculator.addDays(first, i));
    }

    /**
     * Builds space-separated day:phase pairs, such as 1:1 3:2.
     */
    private String phases(int year, int month, int... days) {
        StringBuilder s = new StringBuilder();
        for (int d : days) {
            CycleCalculator.CycleEntry entry = calculator.getEntry(day(year, month, d));
            s.append(entry.day).append(':').append(entry.phase).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void phasesAndPredictionsAroundStoredCycles() {
        calculator.calculate();
        // No period is stored yet, so there is no start and getEntry returns null.
        assertNull(calculator.getEntry(day(2024, 1, 1)));

        period(day(2024, 1, 1), 5);
        period(day(2024, 1, 29), 3);
        calculator.calculate();
        // One 28-day cycle; its 5-day period counts, but the last start's 3 days do not.
        assertEquals(28, calculator.cycleLength);
        assertEquals(5, calculator.periodLength);
        // Stored cycle: ovulation on Jan 15, fertile Jan 10-14 and 16.
        assertEquals("0:0 1:1 3:2 9:8 10:4 14:4 15:5 16:4 17:8 28:8",
                phases(2023, 12, 31).concat(" ").concat(phases(2024, 1, 1, 3, 9, 10, 14, 15, 16, 17, 28)));
        // After the last stored start: the next starts on Feb 26, ovulation Feb 12, all predicted.
        assertEquals("1:1 3:2 4:9 14:6 15:7 16:6 28:9", phases(2024, 1, 29, 31).concat(" ")
                .concat(phases(2024, 2, 1, 11, 12, 13, 25)));
        // The predicted start and the four days after it are phase 3, up to periodLength 5; the
        // sixth day falls to 9.
        assertEquals("1:3 5:3 6:9", phases(2024, 2, 26).concat(" ").concat(phases(2024, 3, 1, 2)));
        // Three cycles are predicted (Feb 26, Mar 25, Apr 22); after that the day keeps counting.
        assertEquals("1:3 34:9", phases(2024, 4, 22).concat(" ").concat(phases(2024, 5, 25)));
    }

    @Test
    public void averagesLeaveOutGapsOverTheMaximum() {
        period(day(2024, 1, 1), 4);
        period(day(2024, 1, 27), 7);
        period(day(2024, 2, 26), 2);
        period(day(2024, 9, 13), 3);
        calculator.calculate();
        // Cycles of 26 and 30 days with periods of 4 and 7; the 200-day gap is no cycle.
        assertEquals(28, calculator.cycleLength);
        // (4 + 7) / 2 = 5.5 rounds to 6; the third start's 2-day period leaves with its 200-day
        // gap.
        assertEquals(6, calculator.periodLength);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("maximum_cycle_length", "200").apply();
        // reload then calculate brings in the new maximum, so the 200-day gap counts: 256 / 3
        // gives 85 and 13 / 3 gives 4.
        calculator.reload();
        calculator.calculate();
        assertEquals(85, calculator.cycleLength);
        assertEquals(4, calculator.periodLength);

        calculator.loadCycles();
        assertEquals(4, calculator.entries.size());
        assertEquals(26, calculator.entries.get(0).length);
        assertEquals(7, calculator.entries.get(1).periodLength);
        // The last cycle is still running, so its length is 0.
        assertEquals(0, calculator.entries.get(3).length);
        calculator.loadHistory();
        // loadHistory replaces entries with the stored starts only.
        assertEquals("2024-09-13", CycleCalculator.key(calculator.entries.get(3).date));
    }

    @Test
    public void periodDaysKeepTheirStartsAndRecordsTheirDetails() {
        CycleCalculator.CycleEntry record = calculator.getEntry(2024, 1, 2);
        // A day without a row comes back as a new record with intensity 2.
        assertEquals(2, record.intensity);
        calculator.markBackedUp();
        calculator.addPeriod(day(2024, 1, 2));
        assertTrue(calculator.needsBackup());
        calculator.addPeriod(day(2024, 1, 1));
        assertEquals(1, calculator.getEntry(2024, 1, 1).type);
        assertEquals(2, calculator.getEntry(2024, 1, 2).type);

        // A record read before the period was marked does not undo it.
        record.notes = "n";
        record.intensity = 7;
        record.eventIds.addAll(Arrays.asList(3, 20));
        // saveEntry leaves the type column alone, so the record's stale type 0 does not clear the
        // period.
        calculator.saveEntry(record);
        record = calculator.getEntry(2024, 1, 2);
        assertEquals(2, record.type);
        assertEquals("n", record.notes);
        assertEquals(7, record.intensity);
        assertEquals(Arrays.asList(3, 20), record.eventIds);

        calculator.removePeriod(day(2024, 1, 1));
        // Removing the start promotes the next period day to a start.
        assertEquals(1, calculator.getEntry(2024, 1, 2).type);
        calculator.addPeriod(day(2024, 1, 4));
        calculator.addPeriod(day(2024, 1, 3));
        // Day 4 is first a start, as day 3 is empty. Marking day 3 continues the start on day 2
        // and turns day 4 into 2.
        assertEquals(2, calculator.getEntry(2024, 1, 4).type);
        calculator.markBackedUp();
        assertFalse(calculator.needsBackup());
    }
}
