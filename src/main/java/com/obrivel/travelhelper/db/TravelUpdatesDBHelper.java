/*
 * Opens the travel updates database at the file path and version it is given, creating the table
 * from TravelUpdatesDB's SQL on first open, with no upgrade steps.
 */
package com.obrivel.travelhelper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TravelUpdatesDBHelper extends SQLiteOpenHelper {

	TravelUpdatesDBHelper(Context context, String fileName, int dbVersion) {
		super(context, fileName, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TravelUpdatesDB.CREATE_TABLE_TRAVEL_UPDATES);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// no schema upgrades
	}

}
