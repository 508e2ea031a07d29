/*
 * Uses one SQLite connection for three parallel logs: each water, weight or temperature method
 * only passes its table names to the shared helpers at the end. Water adds into today's day row
 * while weight and temperature overwrite it. The report methods sum day rows over a window
 * starting a fixed number of days or months back.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.cycle.ui.AppPreferences;
import app.cycle.ui.DrinkUtils;
import app.model.DrinkRecord;
import app.model.NoteEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads and writes the water, weight and temperature logs. Each log has a date table (one row a
 * day: WaterNeed, and the day's total or value in drunkWater) and a time table (one row an entry).
 * Dates are stored as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"; the queries compare only the first 10
 * characters, so both forms match. open() must run before any other call.
 */
public class CycleDatabase {

    public DatabaseHelper helper;
    /**
     * Null until open(); every method below uses it directly.
     */
    public SQLiteDatabase db;

    public CycleDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        // Closing the helper also closes db, so open() must run again before more calls.
        helper.close();
    }

    // ---------- water ----------

    public void insertGoal(int drunk, int goal, String date) {
        // drunk goes to drunkWater and goal to WaterNeed, the layout dayValues builds.
        insertDay(Schema.DATE_TABLE, drunk, goal, date);
    }

    public void insertDrink(int amount, String containerType, String date, String time) {
        insertEntry(Schema.TIME_TABLE, amount, containerType, date, time);
    }

    public void addToTotal(int amount) {
        // A new day row gets the current daily goal as its need.
        saveToday(Schema.DATE_TABLE, amount, true, AppPreferences.getInstance().getDailyGoal());
    }

    public int getDrunkTotal() {
        // Sums every row dated today, so several rows for one day add up.
        return todayTotal(Schema.DATE_TABLE);
    }

    /**
     * Today's total as a percent of the current daily goal, at most 100.
     */
    public int getProgress() {
        int goal = AppPreferences.getInstance().getDailyGoal();
        // Integer percent, truncated: a goal of 2000 with 1500 drunk gives 75, 1999 gives 99, and
        // 2600 is capped at 100. A goal of 0 gives 0 without dividing.
        return goal > 0 ? Math.min(100, getDrunkTotal() * 100 / goal) : 0;
    }

    public List<DrinkRecord> getTodayDrinks() {
        return todayEntries(Schema.TIME_TABLE);
    }

    public List<NoteEntry> getWeekTotals() {
        // Six days back plus today make a seven-day window, one entry a day.
        return totals(Schema.DATE_TABLE, daysAgo(6), 10);
    }

    public List<NoteEntry> getMonthTotals() {
        return totals(Schema.DATE_TABLE, getMonthStartDate(), 10);
    }

    /**
     * One entry a month, noted with the month's first stored date.
     */
    public List<NoteEntry> getYearTotals() {
        // Length 7 groups by the yyyy-MM prefix.
        return totals(Schema.DATE_TABLE, getYearStartDate(), 7);
    }

    /**
     * Null while the table is empty.
     */
    public String getLatestDate() {
        return edgeDate(Schema.DATE_TABLE, "MAX");
    }

    // The last 30 days, today included.
    public String getMonthStartDate() {
        return daysAgo(29);
    }

    // The first day of the month eleven months back, so twelve months with this one.
    public String getYearStartDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -11);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Run in March, this gives the 1st of April a year earlier.
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    // ---------- weight ----------

    public void insertWeightRecord(int value, int need, String date) {
        insertDay(Schema.DATE_WEIGHT_TABLE, value, need, date);
    }

    public void insertWeight(int value, String containerType, String date, String time) {
        insertEntry(Schema.TIME_WEIGHT_TABLE, value, containerType, date, time);
    }

    public void saveCurrentWeight(int value) {
        // Overwrites today's value; a new row gets need 0.
        saveToday(Schema.DATE_WEIGHT_TABLE, value, false, 0);
    }

    public List<DrinkRecord> getTodayWeights() {
        return todayEntries(Schema.TIME_WEIGHT_TABLE);
    }

    public List<NoteEntry> getWeekWeights() {
        return totals(Schema.DATE_WEIGHT_TABLE, daysAgo(6), 10);
    }

    public List<NoteEntry> getMonthWeights() {
        return totals(Schema.DATE_WEIGHT_TABLE, getMonthStartDate(), 10);
    }

    public String getFirstWeightDate() {
        return edgeDate(Schema.DATE_WEIGHT_TABLE, "MIN");
    }

    public String getLatestWeightDate() {
        return edgeDate(Schema.DATE_WEIGHT_TABLE, "MAX");
    }

    /**
     * Rewrites the latest weight day row.
     */
    public void updateLatestWeight(int value, int need, String date) {
        // Targets the row with the highest id whatever its date, and replaces that row's date too.
        db.update(Schema.DATE_WEIGHT_TABLE, dayValues(value, need, date), Schema.DATE_ID_COLUMN
                + " = (SELECT MAX(" + Schema.DATE_ID_COLUMN + ") FROM " + Schema.DATE_WEIGHT_TABLE + ")", null);
    }

    // ---------- temperature ----------

    public void insertTemperatureRecord(int value, int need, String date) {
        insertDay(Schema.DATE_TEMP_TABLE, value, need, date);
    }

    public void insertTemperature(int value, String containerType, String date, String time) {
        insertEntry(Schema.TIME_TEMP_TABLE, value, containerType, date, time);
    }

    public void saveCurrentTemperature(int value) {
        saveToday(Schema.DATE_TEMP_TABLE, value, false, 0);
    }

    public List<DrinkRecord> getTodayTemperatures() {
        return todayEntries(Schema.TIME_TEMP_TABLE);
    }

    public List<NoteEntry> getWeekTemperatures() {
        return totals(Schema.DATE_TEMP_TABLE, daysAgo(6), 10);
    }

    public List<NoteEntry> getMonthTemperatures() {
        return totals(Schema.DATE_TEMP_TABLE, getMonthStartDate(), 10);
    }

    public String getFirstTemperatureDate() {
        return edgeDate(Schema.DATE_TEMP_TABLE, "MIN");
    }

    public String getLatestTemperatureDate() {
        return edgeDate(Schema.DATE_TEMP_TABLE, "MAX");
    }

    // ---------- shared ----------

    public final ContentValues dayValues(int value, int need, String date) {
        // The column layout of every day row in all three logs.
        ContentValues values = new ContentValues();
        values.put(Schema.DRUNK_WATER_COLUMN, value);
        values.put(Schema.WATER_NEED_COLUMN, need);
        values.put(Schema.DATE_COLUMN, date);
        return values;
    }

    public final void insertDay(String table, int value, int need, String date) {
        db.insert(table, null, dayValues(value, need, date));
    }

    public final void insertEntry(String table, int amount, String containerType, String date, String time) {
        ContentValues values = new ContentValues();
        values.put(Schema.DRUNK_WATER_ONCE_COLUMN, amount);
        values.put(Schema.CONTAINER_TYPE_COLUMN, containerType);
        values.put(Schema.TIME_DATE_COLUMN, date);
        values.put(Schema.TIME_COLUMN, time);
        db.insert(table, null, values);
    }

    /**
     * Adds to (water) or replaces (weight, temperature) the value of today's latest day row; a day
     * without a row gets one.
     */
    public final void saveToday(String table, int value, boolean add, int need) {
        String today = DrinkUtils.getCurrentDate();
        // The subquery picks today's row with the highest id, so one row changes even when a day
        // has several. With add, 250 then 300 leaves 550; otherwise 70 then 71 leaves 71.
        SQLiteStatement update = db.compileStatement("UPDATE " + table + " SET "
                + Schema.DRUNK_WATER_COLUMN + " = " + (add ? Schema.DRUNK_WATER_COLUMN + " + ?" : "?")
                + " WHERE " + Schema.DATE_ID_COLUMN + " = (SELECT MAX(" + Schema.DATE_ID_COLUMN + ") FROM "
                + table + " WHERE substr(" + Schema.DATE_COLUMN + ", 1, 10) = ?)");
        // Parameter 1 is the value in both SET forms, parameter 2 the date.
        update.bindLong(1, value);
        update.bindString(2, today);
        // No row changed means today has none yet, so one is inserted with the given need.
        if (update.executeUpdateDelete() == 0) {
            insertDay(table, value, need, today);
        }
        update.close();
    }

    public final int todayTotal(String table) {
        Cursor cursor = db.rawQuery("SELECT SUM(" + Schema.DRUNK_WATER_COLUMN + ") FROM " + table
                + " WHERE substr(" + Schema.DATE_COLUMN + ", 1, 10) = ?", new String[]{DrinkUtils.getCurrentDate()});
        // An aggregate without GROUP BY always returns one row, so moveToFirst has a row to read.
        cursor.moveToFirst();
        int total = cursor.getInt(0);
        cursor.close();
        return total;
    }

    public final List<DrinkRecord> todayEntries(String table) {
        List<DrinkRecord> records = new ArrayList<DrinkRecord>();
        Cursor cursor = db.query(table, Schema.TIME_COLUMNS, "substr(" + Schema.TIME_DATE_COLUMN + ", 1, 10) = ?",
                new String[]{DrinkUtils.getCurrentDate()}, null, null, Schema.TIME_ID_COLUMN);
        while (cursor.moveToNext()) {
            DrinkRecord record = new DrinkRecord();
            // Columns 1 and 2 of TIME_COLUMNS are read as amount and container type, so that array
            // must keep them there; the date and time are not read.
            record.setAmount(cursor.getInt(1));
            record.setContainerType(cursor.getString(2));
            records.add(record);
        }
        cursor.close();
        return records;
    }

    /**
     * The sums of drunkWater from the date "from" on, grouped by the first "length" characters of
     * the date (10: a day, 7: a month), oldest first, each noted with its group's first date.
     */
    public final List<NoteEntry> totals(String table, String from, int length) {
        List<NoteEntry> entries = new ArrayList<NoteEntry>();
        // from is compared as text, which works because both sides are zero-padded yyyy-MM-dd, and
        // ORDER BY 1 sorts by each group's first date. With length 7, rows on the 5th and 20th of
        // one month give one entry dated the 5th, holding their sum.
        Cursor cursor = db.rawQuery("SELECT MIN(" + Schema.DATE_COLUMN + "), SUM(" + Schema.DRUNK_WATER_COLUMN
                + ") FROM " + table + " WHERE substr(" + Schema.DATE_COLUMN + ", 1, 10) >= ? GROUP BY substr("
                + Schema.DATE_COLUMN + ", 1, " + length + ") ORDER BY 1", new String[]{from});
        while (cursor.moveToNext()) {
            NoteEntry entry = new NoteEntry();
            entry.setNoteText(cursor.getString(0));
            entry.setQuantity(cursor.getInt(1));
            entries.add(entry);
        }
        cursor.close();
        return entries;
    }

    // "MIN" or "MAX": the first or latest stored date, null while the table is empty.
    public final String edgeDate(String table, String function) {
        // Text MIN and MAX give the earliest and latest day because the stored form is
        // zero-padded.
        Cursor cursor = db.rawQuery("SELECT " + function + "(" + Schema.DATE_COLUMN + ") FROM " + table, null);
        cursor.moveToFirst();
        String date = cursor.getString(0);
        cursor.close();
        return date;
    }

    public final String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        // Same yyyy-MM-dd form as the stored dates, so it compares directly in the substr queries.
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }
}
