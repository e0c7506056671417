/*
 * Opens one SQLite file, shared through a lazily built single instance, that holds several app
 * tables, and stores and reads quiz rows. onCreate builds every table for a new install, while
 * onUpgrade adds only the tables introduced after the stored version, mostly through createTable's
 * CREATE TABLE IF NOT EXISTS statements, so a table already present is left alone. Each quiz
 * method gets a database from the helper, runs one statement and closes it afterwards.
 */
package com.obrivel.travelhelper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrivel.travelhelper.data.QuizData;

public class UniversalDbHelper extends SQLiteOpenHelper
{


    private static final String DB_NAME ="eur.sqlite.h" ;

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old stored version on the next
     * open; a new install goes straight to onCreate and skips onUpgrade.
     */
    private static int VERSION = 6;

    private Context mContext;
    private static UniversalDbHelper instance;


   /**
    * createTable switches on these names, so they must stay compile-time constant strings.
    */
   interface TABLE {

        String TRAVEL_USER_UPDATES = "travel_user_updates";

        String OFFLINE_REQUESTS = "offline_requests";

        String OFFLINE_PYH_REQUESTS = "offline_pyh_requests";

        String OFFLINE_PYH_REQUEST_CONFIRMED = "offline_pyh_request_confirmed";

         String STATE_POLYGONS = "state_polygons";
         String STATE_POLYGONS_AVAILABLE = "state_polygons_available";

         String STATE_DETAILS_OFFLINE = "state_details_offline";

         String CHAR_DHAM_REG = "char_dham_reg";

        String QUIZ_DETAILS = "Quiz";

    }

    /**
     * Builds the instance on the first call and returns the same one afterwards, ignoring the
     * context passed on later calls.
     */
    public static UniversalDbHelper getInstance(Context context) {
        if (instance == null) {

            // Create the instance
            instance = new UniversalDbHelper(context);
        }
        return instance;
    }

    private UniversalDbHelper(Context context)
    {
        // The name has no path, so the file lives in the app's internal database directory.
        super(context, DB_NAME, null, VERSION);
        mContext = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // These two tables are written out here rather than through createTable, whose switch has
        // no case for them.
        db.execSQL("CREATE TABLE "+ TABLE.TRAVEL_USER_UPDATES + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_number TEXT,content TEXT,loc TEXT,updateid TEXT,address TEXT,request_status NUMERIC DEFAULT 1244,image_uri TEXT,request_id TEXT,image_available_status NUMERIC DEFAULT 1247,roadstatus TEXT)");
        db.execSQL("CREATE TABLE " + TABLE.OFFLINE_REQUESTS+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,request_id TEXT,image_uri TEXT,roadstatus TEXT)");

        createTable(TABLE.OFFLINE_PYH_REQUESTS, db);
        createTable(TABLE.OFFLINE_PYH_REQUEST_CONFIRMED, db);
        createTable(TABLE.STATE_POLYGONS, db);
        createTable(TABLE.STATE_POLYGONS_AVAILABLE, db);
        createTable(TABLE.STATE_DETAILS_OFFLINE, db);
        createTable(TABLE.CHAR_DHAM_REG, db);

        createTable(TABLE.QUIZ_DETAILS, db);

    }// end oncreate()

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The checks are separate ifs, not else-if, so an old install runs every step after its
        // version, in order. Example: oldVersion 4 runs the <5 and <6 blocks; char_dham_reg is
        // requested in both, and IF NOT EXISTS makes the second a no-op.
        if (oldVersion < 3) {

            // Plain CREATE TABLE, so this step relies on offline_requests not existing below
            // version 3.
            db.execSQL("CREATE TABLE " + TABLE.OFFLINE_REQUESTS+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,request_id TEXT,image_uri TEXT,roadstatus TEXT)");
        }
        if (oldVersion < 4) {
            createTable(TABLE.OFFLINE_PYH_REQUESTS, db);
            createTable(TABLE.OFFLINE_PYH_REQUEST_CONFIRMED, db);
        }
        if (oldVersion < 5) {
            createTable(TABLE.STATE_POLYGONS, db);
            createTable(TABLE.STATE_POLYGONS_AVAILABLE, db);
            createTable(TABLE.STATE_DETAILS_OFFLINE, db);
            createTable(TABLE.CHAR_DHAM_REG, db);
        }
        if (oldVersion < 6) {
            createTable(TABLE.CHAR_DHAM_REG, db);
            createTable(TABLE.QUIZ_DETAILS, db);
        }
    }//end onupgrade()

    /**
     * A name with no case here matches nothing and creates nothing, without an error.
     */
    private void createTable(String tableName,SQLiteDatabase db){

        switch (tableName){
            case TABLE.OFFLINE_PYH_REQUESTS:

                // request_id is NOT NULL UNIQUE, so a second row with the same request id is
                // rejected.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE.OFFLINE_PYH_REQUESTS + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "request_id TEXT NOT NULL UNIQUE," +
                        "json TEXT)");
                break;
            case TABLE.OFFLINE_PYH_REQUEST_CONFIRMED:

                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE.OFFLINE_PYH_REQUEST_CONFIRMED + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "request_id TEXT NOT NULL UNIQUE," +
                        "json TEXT)");
                break;
            case TABLE.STATE_POLYGONS:
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE.STATE_POLYGONS + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "latitude TEXT ," +
                        "longitude TEXT ," +
                        "state TEXT"
                        + ")");
                break;
            case TABLE.STATE_POLYGONS_AVAILABLE:
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE.STATE_POLYGONS_AVAILABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "additional_data TEXT ," +
                        "state_id TEXT ," +
                        "state_priority TEXT ," +
                        "coordinates_available TEXT ," +
                        "state TEXT NOT NULL UNIQUE"
                        + ")");
                break;
            case TABLE.QUIZ_DETAILS:
                // quizid is INTEGER PRIMARY KEY, so the id comes from the quiz data and is unique
                // per row; isRead and createdDate are TEXT and drive the lookup in getQuizDetails.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE.QUIZ_DETAILS
                        + "(quizid INTEGER PRIMARY KEY , " +
                        "question TEXT ," +
                        "type TEXT ," +
                        "options TEXT ," +
                        "validity TEXT ," +
                        "time TEXT ," +
                        "answere TEXT ," +
                        "isRead TEXT ," +
                        "imgurl TEXT ," +
                        "createdDate TEXT "
                        + ")");
                break;
            case TABLE.STATE_DETAILS_OFFLINE:

                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE.STATE_DETAILS_OFFLINE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "additional_data TEXT ," +
                        "state_id TEXT ," +
                        "state TEXT NOT NULL UNIQUE"
                        + ")");
                break;
            case TABLE.CHAR_DHAM_REG:

                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE.CHAR_DHAM_REG + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "name TEXT ," +
                        "age TEXT ," +
                        "sex TEXT , " +
                        "traveldate TEXT , " +
                        "state TEXT " +
                        ")");
                break;

        }
    }


    /**
     * Writes one quiz row from QuizData. Exceptions are printed, not passed to the caller, and a
     * quizid already in the table makes insert return -1 without throwing, which is not reported
     * either.
     */
    public void insertQuizDetails(QuizData quizData){
        SQLiteDatabase db = null;

        try{
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("quizid", quizData.getquizid());
            values.put("question",quizData.getQuestion());
            values.put("type",quizData.getType()); // type
            values.put("options",quizData.getOptions());
            values.put("validity",quizData.getValidity());
            values.put("time",quizData.getTime());
            values.put("answere",quizData.getAnswere());
            values.put("isRead",quizData.getIsread());
            values.put("imgurl",quizData.getImage_url());

            values.put("createdDate",quizData.getCreatedDate());



            db.insert(TABLE.QUIZ_DETAILS, null, values);
        }catch(Exception e){
            e.printStackTrace();
        } finally {
            // Closing after the write means the next call gets a freshly opened database from the
            // helper.
            db.close();
        }
    }

    /**
     * Deletes the quiz with this id, passed as a bound argument so the id text needs no escaping;
     * no match deletes nothing.
     */
    public void deleteQuiz(String quizid) {

        SQLiteDatabase db = null;
        try{

            db = getReadableDatabase();
            String query = "DELETE FROM "+TABLE.QUIZ_DETAILS + " WHERE " +
                    "quizid" + " =?" + ";";
            db.execSQL(query, new Object[]{quizid});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();

        }

    }

    public QuizData getQuizDetails(){
        QuizData quizData = null;
        // Picks the single newest unread quiz. isRead is TEXT, so 0 is compared as the text "0",
        // and createdDate is ordered as text, so the newest wins only if dates are stored in a
        // form that sorts that way.
        String selectQuery = "SELECT  * FROM "+TABLE.QUIZ_DETAILS+ " where isRead=0 order by createdDate desc LIMIT 1;";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try{
            db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            // LIMIT 1 gives at most one row, so the loop body runs once; quizData stays null when
            // no unread quiz exists or the query fails.
            if (cursor.moveToFirst()) {
                do {
                    quizData = new QuizData();
                quizData.setquizid(cursor.getString(cursor.getColumnIndex("quizid")));
                quizData.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
                quizData.setType(cursor.getString(cursor.getColumnIndex("type")));
                quizData.setOptions(cursor.getString(cursor.getColumnIndex("options")));
                quizData.setValidity(cursor.getString(cursor.getColumnIndex("validity")));
                quizData.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    quizData.setAnswere(cursor.getString(cursor.getColumnIndex("answere")));
                    quizData.setIsread(cursor.getString(cursor.getColumnIndex("isRead")));
                    quizData.setImage_url(cursor.getString(cursor.getColumnIndex("imgurl")));
                    quizData.setCreatedDate(cursor.getString(cursor.getColumnIndex("createdDate")));

                } while (cursor.moveToNext());
            }

        }catch(Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
        return quizData;
    }

}// end Universaldbhelper
