/*
 * Holds the table names, column names, SharedPreferences keys, database name and version, and the
 * create-table SQL as mutable static fields, which stay null (0 for the version) until
 * initialize() fills them. initialize() must run before DatabaseHelper is constructed, because its
 * constructor reads DATABASE_NAME and DATABASE_VERSION, and before onCreate or onUpgrade execute
 * the CREATE strings and drop tables by these names. Inside initialize() the names are assigned
 * before the SQL strings and column arrays built from them, and that order must be kept.
 */
package app.database;

public class Schema {


    // Table Name

    public static String DATE_TABLE;

    public static String DATE_WEIGHT_TABLE;
    public static String DATE_TEMP_TABLE;
    public static String TIME_TABLE;
    public static String TIME_WEIGHT_TABLE;
    public static String TIME_TEMP_TABLE;
    public static String DATE_ID_COLUMN ;
    public static String TIME_ID_COLUMN ;
    public static String WATER_NEED_COLUMN;
    public static String DRUNK_WATER_COLUMN ;
    public static String DRUNK_WATER_ONCE_COLUMN ;
    public static String DATE_COLUMN ;
    public static String TIME_DATE_COLUMN ;
    public static String TIME_COLUMN ;
    public static String CONTAINER_TYPE_COLUMN ;
    public static String FIRST_TIME_RUN;
    public static String DATABASE_NAME ;


    // Share preference keys to retrieve the values
    public static String GLASS_KEY;//  key for glass
    public static String BOTTLE_KEY;//   key for bottles
    public static String NOTIF_INTERVAL_KEY;// key for notification interval
    public static String NOTIF_ENABLE_KEY;// key for notification enable or disable
    public static String NOTIF_SOUND_KEY;// key for notification sound
    public static String WEIGHT_NUMBER_KEY;// key for weight number
    public static String TRAINING_KEY;// key for training
    public static String WATER_RECOMMENDATION_KEY; // key for water recommendation
    public static String FROM_KEY;
    public static String FROM_SHOW_VALUE_KEY;
    public static int DATABASE_VERSION ;




    public static String CREATE_DATE_TABLE;
    public static String CREATE_DATE_WEIGHT_TABLE;
    public static String CREATE_DATE_TEMP_TABLE;
    public static String CREATE_TIME_TABLE;
    public static String CREATE_TIME_WEIGHT_TABLE;
    public static String CREATE_TIME_TEMP_TABLE;



    //Columns for date SQL
    public static String [] DATE_COLUMNS ;



    //Columns for time SQL
    public static String [] TIME_COLUMNS;

    /**
     * Assigns every field; calling it again reassigns the same values but builds new column
     * arrays, so a caller holding an earlier DATE_COLUMNS or TIME_COLUMNS keeps the old instance.
     */
    public static void initialize() {
        // ---------- Table Name ----------
        DATE_TABLE = "dateTable";
        // The date, weight and temp tables differ only in name, because their CREATE statements
        // below give all three the same four columns.
        DATE_WEIGHT_TABLE = "dateTable_weight";
        DATE_TEMP_TABLE = "dateTable_temp";
        TIME_TABLE = "TimeTable";
        TIME_WEIGHT_TABLE = "TimeTable_weight";
        TIME_TEMP_TABLE = "TimeTable_temp";

        // ---------- Columns ----------
        DATE_ID_COLUMN = "_id";
        // Both id columns are "_id", the column name Android's CursorAdapter requires for row ids.
        TIME_ID_COLUMN = "_id";
        WATER_NEED_COLUMN = "WaterNeed";
        DRUNK_WATER_COLUMN = "drunkWater";
        DRUNK_WATER_ONCE_COLUMN = "drunkWaterOnce";
        DATE_COLUMN = "date";
        // The time tables reuse the column name "date", so DATE_COLUMN and TIME_DATE_COLUMN are
        // the same text.
        TIME_DATE_COLUMN = "date";
        TIME_COLUMN = "time";
        CONTAINER_TYPE_COLUMN = "containerTyp";
        FIRST_TIME_RUN = "first_time_run";
        DATABASE_NAME = "theWaterReminderApp.db";

        // ---------- SharedPreferences Keys ----------
        GLASS_KEY = "key_glass";
        // These name SharedPreferences entries, not database columns; renaming one leaves values
        // saved under the old key unreachable.
        BOTTLE_KEY = "key_bottle";
        NOTIF_INTERVAL_KEY = "key_notif_interval_time";
        NOTIF_ENABLE_KEY = "key_notif_enable";
        NOTIF_SOUND_KEY = "key_notif_sound";
        WEIGHT_NUMBER_KEY = "key_weight_number";
        TRAINING_KEY = "key_training";
        WATER_RECOMMENDATION_KEY = "key_water_recommendation";
        FROM_KEY = "from";
        FROM_SHOW_VALUE_KEY = "from_show_value";
        // Raising this makes DatabaseHelper.onUpgrade drop all six tables and recreate them empty,
        // losing stored data; SQLiteOpenHelper requires it to be at least 1.
        DATABASE_VERSION = 4;

        // ---------- Create Table SQL ----------
        CREATE_DATE_TABLE = "create table "
                + DATE_TABLE + " (" + DATE_ID_COLUMN + " integer primary key autoincrement, "
                + WATER_NEED_COLUMN + " integer, " + DRUNK_WATER_COLUMN + " integer, "
                + DATE_COLUMN + " DATETIME DEFAULT CURRENT_TIMESTAMP);";

        // As in the date table, date defaults to CURRENT_TIMESTAMP, so an insert giving only
        // WaterNeed and drunkWater is stamped with the UTC insert time, and AUTOINCREMENT keeps
        // ids of deleted rows from being reused.
        CREATE_DATE_WEIGHT_TABLE = "create table "
                + DATE_WEIGHT_TABLE + " (" + DATE_ID_COLUMN + " integer primary key autoincrement, "
                + WATER_NEED_COLUMN + " integer, " + DRUNK_WATER_COLUMN + " integer, "
                + DATE_COLUMN + " DATETIME DEFAULT CURRENT_TIMESTAMP);";

        CREATE_DATE_TEMP_TABLE = "create table "
                + DATE_TEMP_TABLE + " (" + DATE_ID_COLUMN + " integer primary key autoincrement, "
                + WATER_NEED_COLUMN + " integer, " + DRUNK_WATER_COLUMN + " integer, "
                + DATE_COLUMN + " DATETIME DEFAULT CURRENT_TIMESTAMP);";

        // Both date and time default to CURRENT_TIMESTAMP, so an insert giving only drunkWaterOnce
        // and containerTyp stores the same UTC "YYYY-MM-DD HH:MM:SS" text in both, and time then
        // holds a full timestamp rather than a clock time.
        CREATE_TIME_TABLE = "create table "
                + TIME_TABLE + " (" + TIME_ID_COLUMN + " integer primary key autoincrement, "
                + DRUNK_WATER_ONCE_COLUMN + " integer, " + CONTAINER_TYPE_COLUMN + " TEXT, "
                + TIME_DATE_COLUMN + " DATETIME DEFAULT CURRENT_TIMESTAMP , " + TIME_COLUMN + " DATETIME DEFAULT CURRENT_TIMESTAMP);";

        CREATE_TIME_WEIGHT_TABLE = "create table "
                + TIME_WEIGHT_TABLE + " (" + TIME_ID_COLUMN + " integer primary key autoincrement, "
                + DRUNK_WATER_ONCE_COLUMN + " integer, " + CONTAINER_TYPE_COLUMN + " TEXT, "
                + TIME_DATE_COLUMN + " DATETIME DEFAULT CURRENT_TIMESTAMP , " + TIME_COLUMN + " DATETIME DEFAULT CURRENT_TIMESTAMP);";

        CREATE_TIME_TEMP_TABLE = "create table "
                + TIME_TEMP_TABLE + " (" + TIME_ID_COLUMN + " integer primary key autoincrement, "
                + DRUNK_WATER_ONCE_COLUMN + " integer, " + CONTAINER_TYPE_COLUMN + " TEXT, "
                + TIME_DATE_COLUMN + " DATETIME DEFAULT CURRENT_TIMESTAMP , " + TIME_COLUMN + " DATETIME DEFAULT CURRENT_TIMESTAMP);";

        // ---------- Columns Arrays ----------
        DATE_COLUMNS = new String[]{
                DATE_ID_COLUMN, WATER_NEED_COLUMN, DRUNK_WATER_COLUMN, DATE_COLUMN};

        // The order matches the CREATE statement, so as a query projection index 0 is _id and
        // index 4 is time.
        TIME_COLUMNS = new String[]{
                TIME_ID_COLUMN, DRUNK_WATER_ONCE_COLUMN, CONTAINER_TYPE_COLUMN,
                TIME_DATE_COLUMN, TIME_COLUMN};
    }
}
