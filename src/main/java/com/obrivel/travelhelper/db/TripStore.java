/*
 * Holds one shared open SQLite database named eyr.db, opened through TripDbHelper when getInstance
 * is first called with the context from SystemManager. The file goes in the app's external files
 * directory when external storage is mounted, otherwise under the bare name in internal storage.
 * destroy closes the helper and clears the shared instance, so a later getInstance reopens the
 * file.
 */
package com.obrivel.travelhelper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelLogger;

public class TripStore {

	private final static String TAG = "TripStore";
	private static String DATABASE_NAME = "eyr.db";
	public static final int STATUS_OFFLINE = 2;

	private static TripStore INSTANCE = null;
	private static Context context;

	private SQLiteDatabase mDB;
	private TripDbHelper dbHelper;

	TripStore(Context context) {

		ObrivelLogger.v(TAG, "TripStore[IN], context=" + context);

		String dbFileName = DATABASE_NAME;

		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				dbFileName = context.getExternalFilesDir(null).getAbsolutePath() + "/" + DATABASE_NAME;
			} else {
				ObrivelLogger.d(TAG, "SD card not mounted, using internal memory");
			}

			ObrivelLogger.d(TAG, "Opening DB: " + dbFileName);

			dbHelper = new TripDbHelper(context, dbFileName);
			mDB = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			// Open failures are only logged, leaving mDB null.
			ObrivelLogger.e(TAG, "Error opening TripStore", e);
		}
		ObrivelLogger.v(TAG, "TripStore[OUT]");

	}

	public static synchronized TripStore getInstance() {
		if (null == INSTANCE) {
			INSTANCE = new TripStore(SystemManager.getContext());
		}
		return INSTANCE;
	}

	public void destroy() {
		ObrivelLogger.v(TAG, "TripStore destroy[IN]");

		if (null != dbHelper) {
			dbHelper.close();
		}

		INSTANCE = null;

		ObrivelLogger.v(TAG, "TripStore destroy[OUT]");
	}
}
