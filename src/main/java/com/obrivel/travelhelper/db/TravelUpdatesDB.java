/*
 * Keeps travel update items in one SQLite table and hands out one shared instance of itself. The
 * first getInstance call runs the constructor, which picks a file path, opens it through
 * TravelUpdatesDBHelper and holds the writable database that the insert and query methods use.
 * Rows are written from TravelUpdateItem fields and read back as new TravelUpdateItem objects,
 * with the image flag and category kept as text. releaseInstance closes the helper and clears the
 * shared instance, so the next getInstance opens the file again.
 */
package com.obrivel.travelhelper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obrivel.travelhelper.adapter.TravelUpdateItem;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.util.ArrayList;

public class TravelUpdatesDB {

	private final static String TAG = "TravelUpdatesDB";
	private static String DATABASE_NAME = "travelUpdates.db";
	public static final int DATABASE_VERSION = 1;
	public static final int STATUS_OFFLINE = 2;

	// tables
	public static String TABLE_TRAVEL_UPDATES = "obrivel_travel_updates_table";

	// columns
	private static final String COLUMN_UPDATE_ID = "update_id";
	private static final String COLUMN_TITLE = "title";
	private static final String COLUMN_SECOND_TITLE = "second_title";
	private static final String COLUMN_HAS_IMAGE = "has_image";
	private static final String COLUMN_IMAGE_PATH = "image_path";
	private static final String COLUMN_CATEGORY = "category";

	/**
	 * update_id is INTEGER PRIMARY KEY, so it is the row key and the caller's id is stored as
	 * given; inserting an id already present fails the insert.
	 */
	public static final String CREATE_TABLE_TRAVEL_UPDATES =

	"CREATE TABLE " + TABLE_TRAVEL_UPDATES + "(" + COLUMN_UPDATE_ID + " INTEGER PRIMARY KEY,"
			+ COLUMN_TITLE + " TEXT," + COLUMN_SECOND_TITLE + " TEXT," + COLUMN_HAS_IMAGE + " TEXT,"
			+ COLUMN_IMAGE_PATH + " TEXT," + COLUMN_CATEGORY + " TEXT" + ")";

	private static TravelUpdatesDB INSTANCE_TRAVEL_UPDATES = null;

	private SQLiteDatabase mSQLLiteDBObj;
	private TravelUpdatesDBHelper dbHelper;

	TravelUpdatesDB(Context mContext) {
		ObrivelLogger.v(TAG, "TravelUpdatesDB[IN], context=" + mContext);

		String dbFileName = DATABASE_NAME;

		try {
			// When external storage is mounted the file goes in the app's external files
			// directory; otherwise the bare name is passed on, which SQLiteOpenHelper places in
			// the app's internal database directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				dbFileName = mContext.getExternalFilesDir(null).getAbsolutePath() + "/" + DATABASE_NAME;
			} else {
				ObrivelLogger.d(TAG, "SD card not mounted, using internal memory");
			}

			ObrivelLogger.d(TAG, "Opening DB: " + dbFileName);

			dbHelper = new TravelUpdatesDBHelper(mContext, dbFileName, DATABASE_VERSION);
			// On first open getWritableDatabase creates the file and runs the helper's onCreate,
			// so the table exists before any method below runs.
			mSQLLiteDBObj = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			// An open failure is only logged and leaves mSQLLiteDBObj null; the insert and query
			// methods rely on the open having succeeded.
			ObrivelLogger.e(TAG, "Error opening TravelUpdatesDB", e);
		}
		ObrivelLogger.v(TAG, "TravelUpdatesDB[OUT]");
	}

	/**
	 * synchronized, so two threads calling on first use build only one instance.
	 */
	public static synchronized TravelUpdatesDB getInstance() {
		if (null == INSTANCE_TRAVEL_UPDATES) {
			INSTANCE_TRAVEL_UPDATES = new TravelUpdatesDB(SystemManager.getContext());
		}

		return INSTANCE_TRAVEL_UPDATES;
	}

	/**
	 * Replaces only the helper that releaseInstance closes; the database handle opened in the
	 * constructor is not changed.
	 */
	public void setDbHelper(TravelUpdatesDBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Objects already holding this instance keep it; only later getInstance calls build a new one.
	 */
	public void releaseInstance() {
		ObrivelLogger.v(TAG, "TravelUpdatesDB releaseInstance[IN]");

		if (null != dbHelper) {
			dbHelper.close();
		}

		INSTANCE_TRAVEL_UPDATES = null;

		ObrivelLogger.v(TAG, "TravelUpdatesDB releaseInstance[OUT]");
	}

	// inserting the records in the TravelUpdatesDB

	public boolean InsertTravelUpdatesRecord(TravelUpdateItem item) {

		ContentValues cv = new ContentValues();
		cv.put(COLUMN_UPDATE_ID, item.getUpdateId());
		cv.put(COLUMN_TITLE, item.getTitle());
		cv.put(COLUMN_SECOND_TITLE, item.getSecondTitle());
		// Stored as text and read back with Boolean.parseBoolean, so only the text "true", in any
		// case, comes back as true.
		cv.put(COLUMN_HAS_IMAGE, String.valueOf(item.getImageflag()));
		cv.put(COLUMN_IMAGE_PATH, "");

		cv.put(COLUMN_CATEGORY, String.valueOf(item.getCategory()));

		// insert returns -1 on failure, such as a duplicate update_id, and that becomes false.
		return mSQLLiteDBObj.insert(TABLE_TRAVEL_UPDATES, null, cv) != -1;

	}

	/**
	 * Returns the row with this id, or null when there is none; the id is a number, so joining it
	 * into the SQL needs no quoting.
	 */
	public TravelUpdateItem getTravelUpdateRecord(long updateid) {
		String selectQuery = "SELECT  * FROM " + TABLE_TRAVEL_UPDATES + " WHERE " + COLUMN_UPDATE_ID + " = "
				+ updateid;

		Cursor c = mSQLLiteDBObj.rawQuery(selectQuery, null);
		TravelUpdateItem travelUpdateItem = null;
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				travelUpdateItem = new TravelUpdateItem();
				travelUpdateItem.setUpdateId(c.getInt(c.getColumnIndex(COLUMN_UPDATE_ID)));
				travelUpdateItem.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
				travelUpdateItem.setSecondTitle(c.getString(c.getColumnIndex(COLUMN_SECOND_TITLE)));
				travelUpdateItem.setImageflag(Boolean.parseBoolean(c.getString(c
						.getColumnIndex(COLUMN_HAS_IMAGE))));
				travelUpdateItem.setCategory(c.getString(c.getColumnIndex(COLUMN_CATEGORY)));

			}
			c.close();
		}
		return travelUpdateItem;

	}

	/**
	 * Returns every row as a new item, or an empty list when the table is empty; with no ORDER BY
	 * the order is whatever SQLite yields.
	 */
	public ArrayList<TravelUpdateItem> getAllTravelUpdates() {
		ArrayList<TravelUpdateItem> list = new ArrayList<TravelUpdateItem>();
		String selectQuery = "SELECT  * FROM " + TABLE_TRAVEL_UPDATES;

		Cursor c = mSQLLiteDBObj.rawQuery(selectQuery, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					TravelUpdateItem travelUpdateItem = new TravelUpdateItem();
					travelUpdateItem.setUpdateId(c.getInt(c.getColumnIndex(COLUMN_UPDATE_ID)));
					travelUpdateItem.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
					travelUpdateItem.setSecondTitle(c.getString(c.getColumnIndex(COLUMN_SECOND_TITLE)));
					travelUpdateItem.setImageflag(Boolean.parseBoolean(c.getString(c
							.getColumnIndex(COLUMN_HAS_IMAGE))));
					travelUpdateItem.setCategory(c.getString(c.getColumnIndex(COLUMN_CATEGORY)));
					list.add(travelUpdateItem);
					c.moveToNext();

				}

			}
			c.close();
		}
		return list;

	}

}
