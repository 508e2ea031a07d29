package app.cycle.ui;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DayCalendar extends GregorianCalendar {

    /**
     * @param month - zero-based, as in GregorianCalendar
     */
    public DayCalendar(int year, int month, int day) {
        super(year, month, day);
    }

    /**
     * @param calendar - date being compared to
     * @return the difference in days between two calendar objects. Negative if calendar is behind current calendar.
     */
    public int daysBetween(Calendar calendar) {
        // Each time has its own zone offset added, so both are compared as local wall-clock time.
        long millisCalendar = calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        long millisCurrent = this.getTimeInMillis() + this.getTimeZone().getOffset(this.getTimeInMillis());

        // Integer division truncates toward zero: 23 hours apart gives 0, and minus 1.5 days gives
        // -1.
        return (int) ((millisCalendar - millisCurrent) / (1000 * 60 * 60 * 24));
    }
}
