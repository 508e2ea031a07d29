/*
 * Formats dates with SimpleDateFormat in the default locale. It gives the current date and time as
 * stored strings, and report labels made by reparsing a stored date under a new pattern.
 */
package app.cycle.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current date and time in the forms the measurement tables store, and the labels the reports
 * show for a stored date ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss").
 */
public class DrinkUtils {

    public static String getCurrentDate() {
        // Zero-padded, so these strings sort and compare like dates in CycleDatabase's text
        // queries.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    // "05 Mar"
    public static String formatDay(String date) {
        return format(date, "dd MMM");
    }

    // "05/03/2024"
    public static String formatDate(String date) {
        return format(date, "dd/MM/yyyy");
    }

    // "Mar"
    public static String formatMonth(String date) {
        return format(date, "MMM");
    }

    // "March 2024"
    public static String formatFullMonth(String date) {
        return format(date, "MMMM yyyy");
    }

    /**
     * Parsing stops after the day, so a stored time does not matter. A null or unreadable date
     * gives "".
     */
    public static String format(String date, String pattern) {
        try {
            // The default locale names the months, so MMM gives a localised abbreviation.
            return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (Exception e) {
            return "";
        }
    }
}
