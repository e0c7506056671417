package com.obrivel.travelhelper.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Content provider for authority com.eur.content (EyrContract). Each EyrContract path maps to one
 * table: TRAVELERS_MESSAGES to travelers_messages in eur.sqlite (MessagesDBHelper), every other
 * path to its table in eur.sqlite.h (UniversalDbHelper). A path may be followed by a row id, as in
 * the Uri that insert returns.
 *
 * UniversalDbHelper's own methods close the shared helper's database after each call, so this
 * provider keeps its own handle on eur.sqlite.h and lets the shared helper only create or upgrade
 * the schema. Nothing here touches SystemManager: providers are created before
 * Application.onCreate.
 */
public class EyrContentProvider extends ContentProvider {

    private static final String TAG = "EyrContentProvider";

    private static final int CHAR_DHAM_REG = 1;
    private static final int TRAVELERS_MESSAGES = 2;
    private static final int TRAVEL_USER_UPDATES = 3;
    private static final int OFFLINE_REQUESTS = 4;
    private static final int PYH_HOTEL_REQUESTS = 5;
    private static final int PYH_HOTEL_REQUESTS_CONFIRMED = 6;
    private static final int STATE_POLYGONS = 7;
    private static final int STATE_POLYGONS_AVAILABLE = 8;
    private static final int STATE_DETAILS_OFFLINE = 9;

    /**
     * Added to a table code for the "path/#" form of the same table.
     */
    private static final int ITEM = 100;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        addPath(EyrContract.TableCharDhamReg.PATH_CHAR_DHAM_REG, CHAR_DHAM_REG);
        addPath(EyrContract.TableTravelerMessages.TRAVELERS_MESSAGES, TRAVELERS_MESSAGES);
        addPath(EyrContract.TableTravelUserUpdates.PATH_TRAVELERS_PERSONAL_UPDATES, TRAVEL_USER_UPDATES);
        addPath(EyrContract.TableOfflineRequests.PATH_OFFLINE_REQUESTS, OFFLINE_REQUESTS);
        addPath(EyrContract.TableOfflinePyhRequests.PATH_PYH_HOTEL_REQUESTS, PYH_HOTEL_REQUESTS);
        addPath(EyrContract.TableOfflinePyhRequestsConfirmed.PATH_PYH_HOTEL_REQUESTS_CONFIRMED, PYH_HOTEL_REQUESTS_CONFIRMED);
        addPath(EyrContract.TableStatePolygons.PATH_STATE_POLYGONS, STATE_POLYGONS);
        addPath(EyrContract.TableStatePolygonsAvailable.PATH_STATE_POLYGONS_AVAILABLE, STATE_POLYGONS_AVAILABLE);
        addPath(EyrContract.TableStateDetailsOffline.PATH_STATE_DETAILS_OFFLINE, STATE_DETAILS_OFFLINE);
    }

    private static void addPath(String path, int code) {
        URI_MATCHER.addURI(EyrContract.CONTENT_AUTHORITY, path, code);
        URI_MATCHER.addURI(EyrContract.CONTENT_AUTHORITY, path + "/#", code + ITEM);
    }

    private MessagesDBHelper messagesDbHelper;
    private SQLiteDatabase universalDb;

    /**
     * Only keeps references; the databases open on first use.
     */
    @Override
    public boolean onCreate() {
        // A helper of its own, so a caller replacing MessagesDBHelper's shared instance does not
        // affect the provider.
        messagesDbHelper = new MessagesDBHelper(getContext());
        return true;
    }

    /**
     * The provider's own handle on eur.sqlite.h. The shared UniversalDbHelper opens the file
     * first, which creates or upgrades the schema; that handle may be closed by the helper's
     * methods at any time, this one is not. Reopened if it was ever closed.
     */
    private synchronized SQLiteDatabase getUniversalDb() {
        if (universalDb == null || !universalDb.isOpen()) {
            String path = UniversalDbHelper.getInstance(getContext()).getWritableDatabase().getPath();
            universalDb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return universalDb;
    }

    private SQLiteDatabase getDatabase(int code) {
        if (code % ITEM == TRAVELERS_MESSAGES) {
            return messagesDbHelper.getWritableDatabase();
        }
        return getUniversalDb();
    }

    private static int match(Uri uri) {
        int code = URI_MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return code;
    }

    private static String getTable(int code) {
        switch (code % ITEM) {
            case CHAR_DHAM_REG:
                return UniversalDbHelper.TABLE.CHAR_DHAM_REG;
            case TRAVELERS_MESSAGES:
                return MessagesDBHelper.TABLE.TRAVELERS_MESSAGES;
            case TRAVEL_USER_UPDATES:
                return UniversalDbHelper.TABLE.TRAVEL_USER_UPDATES;
            case OFFLINE_REQUESTS:
                return UniversalDbHelper.TABLE.OFFLINE_REQUESTS;
            case PYH_HOTEL_REQUESTS:
                return UniversalDbHelper.TABLE.OFFLINE_PYH_REQUESTS;
            case PYH_HOTEL_REQUESTS_CONFIRMED:
                return UniversalDbHelper.TABLE.OFFLINE_PYH_REQUEST_CONFIRMED;
            case STATE_POLYGONS:
                return UniversalDbHelper.TABLE.STATE_POLYGONS;
            case STATE_POLYGONS_AVAILABLE:
                return UniversalDbHelper.TABLE.STATE_POLYGONS_AVAILABLE;
            case STATE_DETAILS_OFFLINE:
                return UniversalDbHelper.TABLE.STATE_DETAILS_OFFLINE;
        }
        throw new IllegalArgumentException("Unknown uri code: " + code);
    }

    private static boolean isItem(int code) {
        return code >= ITEM;
    }

    /**
     * For a "path/#" uri the row id is added to the caller's selection as a bound argument.
     */
    private static String itemSelection(int code, String selection) {
        if (!isItem(code)) {
            return selection;
        }
        return DatabaseUtils.concatenateWhere(selection, "_id = ?");
    }

    private static String[] itemSelectionArgs(int code, Uri uri, String[] selectionArgs) {
        if (!isItem(code)) {
            return selectionArgs;
        }
        return DatabaseUtils.appendSelectionArgs(selectionArgs,
                new String[]{String.valueOf(ContentUris.parseId(uri))});
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Rows come back in insertion order unless a sort order is given; the senders take the first
     * row as the oldest pending one and the geofence reader keeps polygon points in that order.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int code = match(uri);
        SQLiteDatabase db = getDatabase(code);
        Cursor cursor = db.query(getTable(code), projection, itemSelection(code, selection),
                itemSelectionArgs(code, uri, selectionArgs), null, null,
                TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder);
        // Lets CursorLoader users (the chat screen) reload when the table changes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        String subType = "vnd." + EyrContract.CONTENT_AUTHORITY + "." + getTable(code);
        return (isItem(code) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + subType;
    }

    /**
     * Returns the new row's uri, or null when the row was rejected (for example a duplicate
     * request_id or state in a UNIQUE column).
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if (isItem(code)) {
            throw new IllegalArgumentException("Insert needs a table uri: " + uri);
        }
        long id = getDatabase(code).insert(getTable(code), null, values);
        if (id == -1) {
            Log.w(TAG, "Insert failed for " + uri);
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Inserts all rows in one transaction. Null entries are skipped: the geofence code sizes its
     * arrays from counts the server sends, which can leave empty slots. Returns the number of rows
     * inserted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        int code = match(uri);
        if (isItem(code)) {
            throw new IllegalArgumentException("Insert needs a table uri: " + uri);
        }
        if (valuesArray == null) {
            return 0;
        }
        String table = getTable(code);
        SQLiteDatabase db = getDatabase(code);
        int inserted = 0;
        db.beginTransaction();
        try {
            for (ContentValues values : valuesArray) {
                if (values == null) {
                    continue;
                }
                if (db.insert(table, null, values) != -1) {
                    inserted++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (inserted > 0) {
            notifyChange(uri);
        }
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        int count = getDatabase(code).update(getTable(code), values, itemSelection(code, selection),
                itemSelectionArgs(code, uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * A null selection deletes every row of the table and returns how many there were.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        String where = itemSelection(code, selection);
        int count = getDatabase(code).delete(getTable(code), where == null ? "1" : where,
                itemSelectionArgs(code, uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
