package com.obrivel.travelhelper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens eyr.db for TripStore. dbFileName may be an absolute path (external files directory) or a
 * bare name (internal databases directory). TripStore only holds the handle and defines no tables,
 * so the schema is empty.
 */
public class TripDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    TripDbHelper(Context context, String dbFileName) {
        super(context, dbFileName, null, DATABASE_VERSION);
    }

    /**
     * TripStore defines no tables, so a new file is left empty.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Not reached while DATABASE_VERSION stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // no schema upgrades
    }
}
