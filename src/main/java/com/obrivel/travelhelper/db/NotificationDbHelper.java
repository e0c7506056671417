/*
 * Creates and upgrades the notification table in a database file whose path the caller passes,
 * taking the table's SQL from NotificationDBStore.
 */
package com.obrivel.travelhelper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *
 * Sqlite database call back to create sqlite
 * database
 *
 */

public class NotificationDbHelper extends SQLiteOpenHelper
{
    private static int DATABASE_VERSION = 2;
    private static String TAG = "NotificationDbHelper";
    private static final String DATABASE_NAME = "gabbitdb";

    NotificationDbHelper(Context context, String dbPath)
    {
        // dbPath is passed as the database name, so the caller picks the file.
        super(context, dbPath, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(NotificationDBStore.CREATE_TABLE_NOTIFICATION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // A database last opened at version 1 takes case 1 and gains the extra TEXT column;
        // SQLiteOpenHelper then records version 2, so the step runs once.
        switch(oldVersion){
            case 1:
                db.execSQL("ALTER TABLE "+NotificationDBStore.TABALE_NOTIFICATION+" ADD COLUMN "+NotificationDBStore.COLUMN_EXTRA+" TEXT default ''");
        }

    }


}
