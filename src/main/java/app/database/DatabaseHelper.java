package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Класс для управления базой данных SQLite.
 *
 * Отвечает за создание таблиц и обновление схемы БД при необходимости.
 * Все названия таблиц и колонок берутся из Schema.java.
 */
public class DatabaseHelper extends SQLiteOpenHelper {


    /**
     * Schema.initialize() must already have run, or the name and version passed here are unset.
     */
    public DatabaseHelper(Context context){
        super(context, Schema.DATABASE_NAME, null, Schema.DATABASE_VERSION);
    }



    /**
     * Вызывается при создании базы данных впервые.
     *
     * Создаёт основные таблицы по данным из Schema.java:
     * - таблицы по датам
     * - таблицы по времени
     * - таблицы с суффиксом _weight
     * - таблицы с суффиксом _temp
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creates Table
        db.execSQL(Schema.CREATE_DATE_TABLE);
        // The tables have no references to each other, so the creation order does not matter.
        db.execSQL(Schema.CREATE_TIME_TABLE);
        db.execSQL(Schema.CREATE_TIME_WEIGHT_TABLE);
        db.execSQL(Schema.CREATE_DATE_WEIGHT_TABLE);
        db.execSQL(Schema.CREATE_DATE_TEMP_TABLE);
        db.execSQL(Schema.CREATE_TIME_TEMP_TABLE);

    }


    /**
     * Вызывается при обновлении версии базы данных.
     *
     * Удаляет все старые таблицы и создаёт их заново.
     *
     * @param oldVersion старая версия базы
     * @param newVersion новая версия базы
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change, whatever the old and new numbers, wipes all recorded history.
        Log.w(DatabaseHelper.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");

        // IF EXISTS keeps the upgrade from failing when an older database lacks one of these
        // tables.
        db.execSQL("DROP TABLE IF EXISTS " + Schema.DATE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + Schema.TIME_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + Schema.DATE_TEMP_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + Schema.DATE_WEIGHT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + Schema.TIME_WEIGHT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + Schema.TIME_TEMP_TABLE);

        // This rebuilds all six tables empty, using the current Schema definitions.
        onCreate(db);

    }



}
