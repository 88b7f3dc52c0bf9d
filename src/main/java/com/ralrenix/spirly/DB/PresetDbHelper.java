/*
 * Creates and versions the SQLite file that holds presets. SQLiteOpenHelper runs onCreate, which
 * executes the table definition, the first time the file is opened. It runs onUpgrade when the
 * stored version is lower than DATABASE_VERSION, and that drops the table and rebuilds it empty.
 */
package com.ralrenix.spirly.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PresetDbHelper extends SQLiteOpenHelper
{
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + PresetContract.FeedEntry.TABLE_NAME + " (" +
                    PresetContract.FeedEntry._ID + " INTEGER PRIMARY KEY," +
                    PresetContract.FeedEntry.COLUMN_NAME_TITLE + " TEXT," +
                    PresetContract.FeedEntry.COLUMN_NAME_AUTHOR + " TEXT," +
                    PresetContract.FeedEntry.COLUMN_NAME_TYPE + " TEXT," +
                    PresetContract.FeedEntry.COLUMN_NAME_IS_FAVOURITE + " INTEGER," +
                    PresetContract.FeedEntry.COLUMN_NAME_IMAGE + " BLOB," +
                    PresetContract.FeedEntry.COLUMN_NAME_DATA + " STRING," +
                    PresetContract.FeedEntry.COLUMN_NAME_CREATED + " INTEGER)";


    /**
     * IF EXISTS keeps the drop from failing when the table was never created.
     */
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + PresetContract.FeedEntry.TABLE_NAME;

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Presets.db";

    public PresetDbHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // discard the data and start over
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db); //rebuild
    }
}
