/*
 * Keeps a per-day log in one SQLite table and derives cycle statistics from it. Edits go through
 * addPeriod and removePeriod, which keep start and continuation markers consistent with
 * neighbouring days, or through saveEntry for the other columns. Every write flags a pending
 * backup. calculate() rebuilds starts, period lengths, averages and predictions, and
 * getEntry(GregorianCalendar) reads only that in-memory state.
 */
package app.cycle.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Stores one record a day (period type, intensity, notes, events) in its own SQLite table and works
 * out each day's cycle day and phase from the stored period starts.
 */
public class CycleCalculator {

    /** Predicted cycles after the last stored start. */
    public static final int PREDICTED_CYCLES = 3;
    /**
     * Set true by every write, false by markBackedUp.
     */
    public static final String BACKUP_KEY = "cycle_backup_needed";

    /**
     * Used both as a stored day row from load and as a computed result of getEntry or loadCycles.
     */
    public static class CycleEntry {
        public DayCalendar date;
        /** 0 no period, 1 first day of a period (a cycle start), 2 a later period day. */
        public int type;
        public int intensity = 2;
        public String notes = "";
        /**
         * Stored as one comma-joined string in the events column.
         */
        public List<Integer> eventIds = new ArrayList<>();
        /** Day of the cycle (1 on a start) and phase 0-9, set by getEntry(GregorianCalendar). */
        public int day, phase;
        /** Set by loadCycles: days to the next start (0 while the cycle runs) and period days. */
        public int length, periodLength;

        public CycleEntry(DayCalendar date) {
            this.date = date;
        }
    }

    /**
     * Version 1 with an empty onUpgrade: the table is created once and never migrated.
     */
    public static class Helper extends SQLiteOpenHelper {
        public Helper(Context context) {
            super(context, "cycle.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The date key is the primary key, so a day has at most one row; write's
            // insert-or-ignore relies on this.
            db.execSQL("CREATE TABLE days (date TEXT PRIMARY KEY, type INTEGER NOT NULL DEFAULT 0,"
                    + " intensity INTEGER NOT NULL DEFAULT 2, notes TEXT NOT NULL DEFAULT '',"
                    + " events TEXT NOT NULL DEFAULT '')");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public List<CycleEntry> entries = new ArrayList<>();
    public Helper helper;
    public SettingsStore settings;
    public int maxCycleLength, cycleLength = 28, periodLength = 5;
    // Filled by calculate(): stored period days by date key, the starts with their period lengths,
    // and the predicted starts.
    public TreeMap<String, CycleEntry> periods = new TreeMap<>();
    /**
     * starts is in date order because load sorts by key; periodLengths runs parallel to it, one
     * count per start.
     */
    public ArrayList<DayCalendar> starts = new ArrayList<>(), predicted = new ArrayList<>();
    public ArrayList<Integer> periodLengths = new ArrayList<>();

    public CycleCalculator(Context context) {
        helper = new Helper(context);
        settings = new SettingsStore(context);
        reload();
    }

    public static String key(Calendar date) {
        // Locale.US keeps the digits ASCII, and the zero padding makes text order equal date
        // order; month index 2 with day 5 gives the -03-05 ending.
        return String.format(Locale.US, "%04d-%02d-%02d", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH));
    }

    public static DayCalendar addDays(Calendar date, int days) {
        // Only year, month and day are copied, and add rolls over month and year ends, so the last
        // day of a month plus 1 is the next month's 1st.
        DayCalendar result = new DayCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        result.add(Calendar.DAY_OF_MONTH, days);
        return result;
    }

    public ArrayList<CycleEntry> load(String selection, String... args) {
        ArrayList<CycleEntry> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query("days",
                new String[]{"date", "type", "intensity", "notes", "events"}, selection, args, null, null, "date");
        while (c.moveToNext()) {
            String[] ymd = c.getString(0).split("-");
            // The key's 1-12 month goes back to the 0-based calendar month.
            CycleEntry entry = new CycleEntry(new DayCalendar(Integer.parseInt(ymd[0]),
                    Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])));
            entry.type = c.getInt(1);
            entry.intensity = c.getInt(2);
            entry.notes = c.getString(3);
            // An empty events string gives no ids.
            for (String id : TextUtils.split(c.getString(4), ",")) entry.eventIds.add(Integer.valueOf(id));
            list.add(entry);
        }
        c.close();
        return list;
    }

    /**
     * The stored record of the day (month 1-12), or a new one for that date.
     */
    public CycleEntry getEntry(int year, int month, int day) {
        DayCalendar date = new DayCalendar(year, month - 1, day);
        ArrayList<CycleEntry> found = load("date = ?", key(date));
        return found.isEmpty() ? new CycleEntry(date) : found.get(0);
    }

    // Adds the day's row when missing, then writes the given columns.
    public void write(Calendar date, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("date", key(date));
        // The row is created only if missing, and the update touches only the given columns, so
        // saveEntry keeps a stored period type and setType keeps notes.
        db.insertWithOnConflict("days", null, row, SQLiteDatabase.CONFLICT_IGNORE);
        db.update("days", values, "date = ?", new String[]{key(date)});
        settings.edit().putBoolean(BACKUP_KEY, true).apply();
    }

    /**
     * Stores intensity, notes and events; the period type is addPeriod's and removePeriod's.
     */
    public void saveEntry(CycleEntry entry) {
        ContentValues values = new ContentValues();
        values.put("intensity", entry.intensity);
        values.put("notes", entry.notes);
        values.put("events", TextUtils.join(",", entry.eventIds));
        write(entry.date, values);
    }

    public int typeOf(Calendar date) {
        ArrayList<CycleEntry> found = load("date = ?", key(date));
        // A day without a row counts as no period.
        return found.isEmpty() ? 0 : found.get(0).type;
    }

    public void setType(Calendar date, int type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        write(date, values);
    }

    /**
     * Marks a period day: it starts a period unless the day before is one, and a start on the
     * next day then continues this period.
     */
    public void addPeriod(Calendar date) {
        // Example: day 2 marked alone gets 1. Marking day 1 afterwards gives it 1, since the day
        // before is empty, and turns day 2 into 2.
        setType(date, typeOf(addDays(date, -1)) > 0 ? 2 : 1);
        if (typeOf(addDays(date, 1)) == 1) setType(addDays(date, 1), 2);
    }

    /**
     * Unmarks a period day; a period day after it then starts a period.
     */
    public void removePeriod(Calendar date) {
        setType(date, 0);
        // Example: with days 1-3 marked, removing day 1 leaves day 2 as the start.
        if (typeOf(addDays(date, 1)) == 2) setType(addDays(date, 1), 1);
    }

    /**
     * Reads the stored periods. Cycle and period length are the averages over the stored cycles
     * (a gap over maxCycleLength is no cycle), 28 and 5 without one.
     */
    public void calculate() {
        periods.clear();
        starts.clear();
        periodLengths.clear();
        predicted.clear();
        // Type-2 rows before any start are skipped. Every other period row adds one to the latest
        // start's count, so a length counts marked days.
        for (CycleEntry entry : load("type > ?", "0")) {
            periods.put(key(entry.date), entry);
            if (entry.type == 1) {
                starts.add(entry.date);
                periodLengths.add(1);
            } else if (!starts.isEmpty()) {
                periodLengths.set(starts.size() - 1, periodLengths.get(starts.size() - 1) + 1);
            }
        }
        int cycles = 0, cycleDays = 0, periodDays = 0;
        for (int i = 1; i < starts.size(); i++) {
            // The last start's period never enters the average, as its cycle has no end yet.
            int gap = starts.get(i - 1).daysBetween(starts.get(i));
            if (gap <= maxCycleLength) {
                cycles++;
                cycleDays += gap;
                // A period is counted only with its cycle, so a gap over the maximum drops both.
                periodDays += periodLengths.get(i - 1);
            }
        }
        // Rounded to nearest: cycles of 26 and 30 give 28, and periods of 4 and 7 give 5.5,
        // rounded to 6.
        cycleLength = cycles > 0 ? Math.round((float) cycleDays / cycles) : 28;
        periodLength = cycles > 0 ? Math.round((float) periodDays / cycles) : 5;
        for (int k = 1; !starts.isEmpty() && k <= PREDICTED_CYCLES; k++) {
            // Predictions step from the last stored start, so with 28 days they fall 28, 56 and 84
            // days after it.
            predicted.add(addDays(starts.get(starts.size() - 1), k * cycleLength));
        }
    }

    /**
     * The day with its cycle day and phase: 1/2 stored period start/day, 3 predicted period, 4/6
     * fertile, 5/7 ovulation, 8/9 low chance (the second of each pair when the next start is
     * predicted). Before the first start both stay 0; null when no period is stored.
     */
    public CycleEntry getEntry(GregorianCalendar calendar) {
        if (starts.isEmpty()) return null;
        CycleEntry entry = new CycleEntry(addDays(calendar, 0));
        DayCalendar start = null, next = null;
        boolean storedStart = true, storedNext = true;
        for (DayCalendar date : starts) {
            // after() is strict, so a start on the day itself becomes start and the day counts as
            // 1.
            if (date.after(entry.date)) {
                next = date;
                break;
            }
            start = date;
        }
        // Runs only when no stored start follows: predictions then supply next, and a prediction
        // already reached becomes start, flagged as predicted.
        for (int i = 0; next == null && i < predicted.size(); i++) {
            storedNext = false;
            if (predicted.get(i).after(entry.date)) {
                next = predicted.get(i);
            } else {
                start = predicted.get(i);
                storedStart = false;
            }
        }
        if (start == null) return entry;
        // After the last prediction the day keeps counting.
        if (next == null) next = addDays(start, cycleLength);
        entry.day = start.daysBetween(entry.date) + 1;
        // Ovulation is 14 days before the next start, fertile the five days before it and the day after.
        int toNext = entry.date.daysBetween(next);
        CycleEntry stored = periods.get(key(entry.date));
        if (stored != null) {
            // A stored period day keeps its own type as phase, ahead of every predicted rule.
            entry.type = entry.phase = stored.type;
        } else if (!storedStart && entry.day <= periodLength) {
            entry.phase = 3;
        } else if (toNext == 14) {
            entry.phase = storedNext ? 5 : 7;
        } else if (toNext == 13 || (toNext > 14 && toNext <= 19)) {
            entry.phase = storedNext ? 4 : 6;
        } else {
            entry.phase = storedNext ? 8 : 9;
        }
        return entry;
    }

    /**
     * entries: the period starts, oldest first.
     */
    public void loadHistory() {
        // Needs no calculate; these entries carry stored fields only, not lengths.
        entries = load("type = ?", "1");
    }

    /**
     * entries: one a cycle, oldest first, with its length and period length.
     */
    public void loadCycles() {
        calculate();
        entries = new ArrayList<>();
        for (int i = 0; i < starts.size(); i++) {
            CycleEntry cycle = new CycleEntry(starts.get(i));
            cycle.type = 1;
            // Cycles over maxCycleLength are still listed; the last one has length 0.
            cycle.length = i + 1 < starts.size() ? starts.get(i).daysBetween(starts.get(i + 1)) : 0;
            cycle.periodLength = periodLengths.get(i);
            entries.add(cycle);
        }
    }

    /**
     * Reads the settings again.
     */
    public void reload() {
        // calculate must run again for a changed maximum to count.
        maxCycleLength = settings.getInt("maximum_cycle_length", 183);
    }

    /**
     * Records that what is stored now has been backed up.
     */
    public void markBackedUp() {
        settings.edit().putBoolean(BACKUP_KEY, false).apply();
    }

    public boolean needsBackup() {
        return settings.getBoolean(BACKUP_KEY, false);
    }

    /**
     * The upgrade is what MainActivityApp.rateApp unlocks.
     */
    public boolean isRated() {
        return AdHelper.productType == AdHelper.ProductType.paid;
    }

    public void close() {
        helper.close();
    }
}
