/*
 * Stores survey JSON strings in one SQLite table in tpa_survey.db. SQLiteOpenHelper calls onCreate
 * on the first open and calls onUpgrade when DATABASE_VERSION rises, and insertString opens the
 * writable database on demand.
 */
package com.example.tpasurvey.localDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the JSON of each survey that could not be sent, one row per survey.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "tpa_survey.db";
    /**
     * Raising this makes onUpgrade drop the table, so every stored row is lost.
     */
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_NAME = "offline_survey";
    static final String COLUMN_SURVEY = "survey";

    public MyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SURVEY + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns whether the row was stored.
     */
    public boolean insertString(String survey) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SURVEY, survey);
        // SQLiteDatabase.insert returns -1 on error. A null survey breaks the NOT NULL rule, so
        // this returns false.
        return getWritableDatabase().insert(TABLE_NAME, null, values) != -1;
    }
}
