package com.obrivel.travelhelper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obrivel.travelhelper.data.NotificationData;
import com.obrivel.travelhelper.system.NotificationsDateHolder;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelEOUtils;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton over one SQLite table of notifications. It also keeps NotificationsDateHolder's set
 * and unread count in step when rows are loaded or expired.
 */
public class NotificationDBStore {

    private static final String TAG = "NotificationDBStore";

    private static String DATABASE_NAME = "notification.db";

    private SQLiteDatabase mDB;
    private NotificationDbHelper dbHelper;

    public static final int STATUS_OFFLINE = 2;

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_MESSAGE = "message";
    private static final String COLUMN_NOTIFICATION_TYPE = "notification_type";
    private static final String COLUMN_POI_BTN_TEXT = "poi_btn_text";
    private static final String COLUMN_POI_ID = "poi_id";
    private static final String COLUMN_CREATED_AT = "created_at";
    private static final String COLUMN_IS_READ = "is_read";
    private static final String COLUMN_EXPIRES_ON = "expires_on";

    public static String TABALE_NOTIFICATION = "obrivel_notification_table";

    public static final String COLUMN_EXTRA = "extra";

    public static final String CREATE_TABLE_NOTIFICATION =
            "CREATE TABLE " + TABALE_NOTIFICATION + "(id INTEGER PRIMARY KEY,"
                    + "message TEXT,is_read TEXT,title TEXT,created_at TEXT,expires_on DATETIME,"
                    + "notification_type TEXT,poi_id TEXT,"
                    + "extra TEXT default '',poi_btn_text TEXT)";


    private static NotificationDBStore INSTANCE = null;

    private NotificationDBStore(Context context)
    {
        ObrivelLogger.d(TAG, "NotificationDBStore[IN], context=" + context);
        String dbPath = NotificationDBStore.DATABASE_NAME;
        // When external storage is mounted, the file lives in the app's external files directory
        // under an absolute path. Otherwise SQLiteOpenHelper resolves the bare name in the app's
        // internal databases directory. Any failure is logged and leaves mDB null.
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dbPath = context.getExternalFilesDir(null).getAbsolutePath() + "/" + NotificationDBStore.DATABASE_NAME;
            } else {
                ObrivelLogger.d(TAG, "SD card not mounted, using internal memory");
            }

            ObrivelLogger.d(TAG, "Opening DB: " + dbPath);
            dbHelper = new NotificationDbHelper(context, dbPath);
            mDB = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            ObrivelLogger.e(TAG, "Error opening NotificationDBStore", e);
        }
        ObrivelLogger.v(TAG, "NotificationDBStore[OUT]");
    }

    public void deleteNotification(String id)
    {
        try
        {
            String deleteQuery = "DELETE FROM " + TABALE_NOTIFICATION + " WHERE "
                    + COLUMN_ID + " = ?;";
            // The id is bound as an argument, not concatenated. Errors are printed and swallowed,
            // so callers get no signal.
            mDB.execSQL(deleteQuery, new Object[] {id});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void deleteAllNotification()
    {
        try
        {
            String deleteQuery = "DELETE FROM " + TABALE_NOTIFICATION + ";";
            mDB.execSQL(deleteQuery);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so two threads cannot build two stores over the same file. It uses the
     * application-wide context from SystemManager.
     */
    public static synchronized NotificationDBStore getInstance()
    {
        if(INSTANCE == null)
        {
            INSTANCE = new NotificationDBStore(SystemManager.getContext());
        }

        return INSTANCE;
    }

    public void setDbHelper(NotificationDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Closing the helper and clearing INSTANCE means the next getInstance call opens the database
     * again.
     */
    public void destroy() {
        ObrivelLogger.v(TAG, "NotificationDBStore destroy[IN]");

        if (null != dbHelper)
        {
            dbHelper.close();
        }

        INSTANCE = null;
        ObrivelLogger.v(TAG, "NotificationDBStore destroy[OUT]");
    }

    public boolean storeNotification(NotificationData notification)
    {

        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, notification.getId());
        values.put(COLUMN_TITLE, notification.getTitle());
        values.put(COLUMN_MESSAGE, notification.getMessage());
        values.put(COLUMN_CREATED_AT, ObrivelEOUtils.getDateString(notification.getCreatedOn()));
        // is_read is stored as the text "true" or "false". Readers use Boolean.parseBoolean, so
        // any other text reads as false.
        values.put(COLUMN_IS_READ, notification.getIsRead().toString());
        values.put(COLUMN_EXPIRES_ON, ObrivelEOUtils.getDateString(notification.getExipresOn()));
        values.put(COLUMN_NOTIFICATION_TYPE, notification.getNotificationType());

        // Blank or invalid POI ids and button texts are stored as empty strings, not null.
        values.put(COLUMN_POI_ID, (ObrivelEOUtils.isInvalidString(notification.getNotificationTypeID()) == true)
                ? "" : notification.getNotificationTypeID());
        values.put(COLUMN_POI_BTN_TEXT, (ObrivelEOUtils.isInvalidString(notification.getPoiBtnText())) == true ?
                        "" : notification.getPoiBtnText());
        values.put(COLUMN_EXTRA, notification.getExtra());


        // insert returns -1 on failure, including for a row whose id already exists, since id is
        // the primary key.
        long result = mDB.insert(TABALE_NOTIFICATION, null, values);


        if(result == -1)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public boolean updateReadNotification(NotificationData notification)
    {
        ObrivelLogger.d(TAG, " updateReadNotification[IN]");
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_READ, notification.getIsRead().toString());
        long result = mDB.update(TABALE_NOTIFICATION, values, COLUMN_ID + "=" + notification.getId(), null);
        if(result == -1)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public NotificationData getNotification(long notificationID)
    {
        NotificationData notification = null;
        String selectQuery = "SELECT  * FROM " + TABALE_NOTIFICATION + " WHERE "
                + COLUMN_ID + " = " + notificationID;

        Cursor c = mDB.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0)
        {
            c.moveToFirst();
            notification = new NotificationData();
            notification.setId((c.getInt((c.getColumnIndex(COLUMN_ID)))));
            notification.setTitle((c.getString(c.getColumnIndex(COLUMN_TITLE))));
            notification.setMessage((c.getString(c.getColumnIndex(COLUMN_MESSAGE))));
            try
            {
                // If created_at fails to parse, expires_on is never read and both dates stay
                // unset.
                notification.setCreatedOn(ObrivelEOUtils.getDate(c.getString(c
                        .getColumnIndex(COLUMN_CREATED_AT))));
                notification.setExipresOn(ObrivelEOUtils.getDate(c.getString(c
                        .getColumnIndex(COLUMN_EXPIRES_ON))));
            }catch (ParseException e)
            {
                e.printStackTrace();
            }
            notification.setIsRead(Boolean.parseBoolean(c.getString(c.getColumnIndex(COLUMN_IS_READ))));

            notification.setNotificationType((c.getString(c.getColumnIndex(COLUMN_NOTIFICATION_TYPE))));
            notification.setNotificationTypeID((c.getString(c.getColumnIndex(COLUMN_POI_ID))));
            notification.setPoiBtnText((c.getString(c.getColumnIndex(COLUMN_POI_BTN_TEXT))));
            notification.setExtra((c.getString(c.getColumnIndex(COLUMN_EXTRA))));

        }
        if (c != null) c.close();

        return notification;
    }

    public ArrayList<NotificationData> getAllNotification()
    {
        ArrayList<NotificationData> list = new ArrayList<NotificationData>();
        String selectQuery = "SELECT  * FROM " + TABALE_NOTIFICATION;
        ObrivelLogger.d(TAG, "getAllNotification[IN]");
        Cursor c = mDB.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0)
        {

            c.moveToFirst();
            while (!c.isAfterLast())
            {
                NotificationData notification = new NotificationData();
                notification.setId((c.getInt((c.getColumnIndex(COLUMN_ID)))));
                notification.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
                notification.setMessage(c.getString(c.getColumnIndex(COLUMN_MESSAGE)));
                try
                {
                    notification.setCreatedOn(ObrivelEOUtils.getDate(c
                            .getString(c.getColumnIndex(COLUMN_CREATED_AT))));
                    notification.setExipresOn(ObrivelEOUtils.getDate(c
                            .getString(c.getColumnIndex(COLUMN_EXPIRES_ON))));
                }catch (ParseException e)
                {
                    e.printStackTrace();
                }
                //Convert to boolean
                notification.setIsRead(Boolean.parseBoolean(c.getString(c.getColumnIndex(COLUMN_IS_READ))));

                notification.setNotificationType(c.getString((c
                        .getColumnIndex(COLUMN_NOTIFICATION_TYPE))));
                notification.setNotificationTypeID(c.getString((c
                        .getColumnIndex(COLUMN_POI_ID))));
                notification.setPoiBtnText(c.getString((c.getColumnIndex(COLUMN_POI_BTN_TEXT))));

                notification.setExtra(c.getString(c.getColumnIndex(COLUMN_EXTRA)));

                list.add(notification);
                c.moveToNext();
            }

        }
        if (c != null) c.close();

        ObrivelLogger.d(TAG, "getAllNotification[OUT]");
        return list;
    }

    /**
     * Rebuilds NotificationsDateHolder.notifications from every row and marks each one as expired
     * or not. Returns early if opening the database failed.
     */
    public void updateNotificationData()
    {
        if (mDB == null)
        {
            return;
        }
        Set<NotificationData> updatedNotification = new HashSet<NotificationData>();
        String selectQuery = "SELECT  * FROM " + TABALE_NOTIFICATION;
        Date currentDate = new Date();
        ObrivelLogger.d(TAG, "updateNotificationData[IN]");
        Cursor c = mDB.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0)
        {

            c.moveToFirst();
            while (!c.isAfterLast())
            {
                NotificationData notification = new NotificationData();
                notification.setId((c.getInt((c.getColumnIndex(COLUMN_ID)))));
                notification.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
                notification.setMessage(c.getString(c.getColumnIndex(COLUMN_MESSAGE)));
                // A parse failure in either date skips the read flag, the expiry flag and the
                // unread count for that row, but the row is still added to the set.
                try
                {
                    notification.setCreatedOn(ObrivelEOUtils.getDate(c
                            .getString(c.getColumnIndex(COLUMN_CREATED_AT))));

                    Date expireDate = ObrivelEOUtils.getDate(c
                            .getString(c.getColumnIndex(COLUMN_EXPIRES_ON)));
                    notification.setExipresOn(expireDate);
                    //Convert to boolean
                    notification.setIsRead(Boolean.parseBoolean(c.getString(c.getColumnIndex(COLUMN_IS_READ))));


                    // An expiry equal to the current instant already counts as expired. Example:
                    // an expiry of 10:00:00.000 checked at 10:00:00.000 is expired.
                    if(expireDate.equals(currentDate) || expireDate.before(currentDate))
                    {
                        ObrivelLogger.d(TAG, "updateNotificationData SetExpired True");
                        notification.setExpired(true);
                    }
                    else
                    {
                        ObrivelLogger.d(TAG, "updateNotificationData SetExpired False");
                        notification.setExpired(false);
                    }

                    if (!notification.getIsRead())
                    {
                        // unreadCount is only added to here, never reset;
                        // removeExpiredNotification takes one off for each unread row it deletes.
                        NotificationsDateHolder.unreadCount++;
                    }

                }catch (ParseException e)
                {
                    e.printStackTrace();
                }

                notification.setNotificationType(c.getString((c
                        .getColumnIndex(COLUMN_NOTIFICATION_TYPE))));

                notification.setNotificationTypeID(c.getString((c
                        .getColumnIndex(COLUMN_POI_ID))));
                notification.setPoiBtnText(c.getString((c
                        .getColumnIndex(COLUMN_POI_BTN_TEXT))));

                notification.setExtra(c.getString(c.getColumnIndex(COLUMN_EXTRA)));

                updatedNotification.add(notification);
                c.moveToNext();
            }

        }
        if (c != null) c.close();
        // The holder's set is replaced wholesale, so references taken earlier keep pointing at the
        // old set.
        NotificationsDateHolder.notifications = updatedNotification;
        ObrivelLogger.d(TAG, "updateNotificationData[OUT]");
    }

    public List<Integer> getExpiredNotification()
    {
        List<Integer> expiredList = new ArrayList<Integer>();
        String selectQuery = "SELECT " + COLUMN_ID + "," + COLUMN_EXPIRES_ON
                + " FROM " + TABALE_NOTIFICATION;
        Date currentDate = new Date();
        Cursor c = mDB.rawQuery(selectQuery, null);
        ObrivelLogger.d(TAG, "getExpiredNotification[IN]");
        if (c != null && c.getCount() > 0)
        {
            c.moveToFirst();
            while (!c.isAfterLast())
            {
                Date expid = null;
                try
                {
                    expid = ObrivelEOUtils.getDate(c.getString(c
                            .getColumnIndex(COLUMN_EXPIRES_ON)));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                // Only an expiry strictly before now counts here, unlike updateNotificationData,
                // which also treats an exact match as expired.
                if (expid.before(currentDate))
                {
                    expiredList.add(c.getInt((c.getColumnIndex(COLUMN_ID))));
                }
                c.moveToNext();
            }

        }
        if (c != null) c.close();
        ObrivelLogger.d(TAG, "getExpiredNotification[OUT]");
        return expiredList;
    }

    public boolean updateNotification(NotificationData notification)
    {

        ContentValues values = new ContentValues();
        ObrivelLogger.d(TAG, "updateNotification[IN]");
        values.put(COLUMN_ID, notification.getId());
        values.put(COLUMN_TITLE, notification.getTitle());
        values.put(COLUMN_MESSAGE, notification.getMessage());
        values.put(COLUMN_CREATED_AT, ObrivelEOUtils.getDateString(notification.getCreatedOn()));
        values.put(COLUMN_IS_READ, notification.getIsRead().toString());
        values.put(COLUMN_EXPIRES_ON, ObrivelEOUtils.getDateString(notification.getExipresOn()));
        values.put(COLUMN_NOTIFICATION_TYPE, notification.getNotificationType());
        values.put(COLUMN_POI_ID, (ObrivelEOUtils.isInvalidString(notification.getNotificationTypeID())) == true ?
                        "" : notification.getNotificationTypeID());
        values.put(COLUMN_POI_BTN_TEXT, (ObrivelEOUtils.isInvalidString(notification.getPoiBtnText())) == true ?
                        "" : notification.getPoiBtnText());
        values.put(COLUMN_EXTRA, notification.getExtra());
        // Rewrites every column of the row with this id, applying the same is_read and
        // empty-string rules as storeNotification.
        long result = mDB.update(TABALE_NOTIFICATION, values, COLUMN_ID + "=" + notification.getId(), null);

        ObrivelLogger.d(TAG, "updateNotification[OUT]");
        if(result == -1)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * A null or empty list does nothing.
     */
    public void removeExpiredNotification(List<NotificationData> expiredNotification)
    {
        ObrivelLogger.d(TAG, "removeExpiredNotification[IN]");
        if (expiredNotification != null && expiredNotification.size() > 0)
        {
            for (NotificationData notificationData : expiredNotification)
            {
                // Only a row that was actually deleted changes the holder, so repeating the call
                // with the same list leaves the count unchanged.
                long result = mDB.delete(TABALE_NOTIFICATION, COLUMN_ID + "=" + notificationData.getId(), null);
                if (result > 0)
                {
                    // remove relies on NotificationData's equals and hashCode to find the matching
                    // entry in the set.
                    NotificationsDateHolder.notifications.remove(notificationData);
                    ObrivelLogger.d(TAG, "Removed Notification ID:::: " + notificationData.getId());
                    if (!notificationData.getIsRead()) {
                        NotificationsDateHolder.unreadCount--;
                    }
                }
            }

        }
        ObrivelLogger.d(TAG, "removeExpiredNotification[OUT]");
    }
}
