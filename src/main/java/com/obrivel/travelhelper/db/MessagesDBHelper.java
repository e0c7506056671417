/*
 * Opens the eur.sqlite database and creates its travelers_messages table on first use, with
 * columns matching TravelerMessagesColumns in EyrContract.
 */
package com.obrivel.travelhelper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessagesDBHelper extends SQLiteOpenHelper
{

    private static MessagesDBHelper instance;
    private static final String DB_NAME = "eur.sqlite";
    private Context mContext;

    /**
     * One shared helper, bound to the application Context, serves every caller.
     */
    public static synchronized MessagesDBHelper getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new MessagesDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    public MessagesDBHelper(Context context)
    {
        // Version 2 goes to SQLiteOpenHelper, which runs onCreate for a new file and onUpgrade for
        // one still at version 1, on the first getReadableDatabase or getWritableDatabase call.
        super(context, DB_NAME, null, 2);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A row inserted with only a message still reads back is_me as NO and lat and lon as NA.
        db.execSQL("CREATE TABLE " + TABLE.TRAVELERS_MESSAGES + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "message TEXT," + "is_read TEXT," + "type TEXT," + "is_me TEXT DEFAULT 'NO'," + "lat TEXT DEFAULT 'NA'," + "lon TEXT DEFAULT 'NA')" );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public interface TABLE {
        String TRAVELERS_MESSAGES = "travelers_messages";
    }
}
