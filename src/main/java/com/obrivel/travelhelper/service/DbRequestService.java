/*
 * Uploads pending travel updates, read through the content provider, to the server one row at a
 * time in a chain driven by the request callbacks. makeHit reads the head row, builds a JSON body
 * from its columns and sends it. When an image file is attached, it is compressed on a worker
 * thread first. A success deletes the sent row and calls makeHit again, while an error calls
 * makeHit again on the same row; mRequestId and mCount track how often that row has been sent. The
 * chain ends with stopSelf when there is no network, no row is left, or a step throws.
 */
package com.obrivel.travelhelper.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.Utility;

import java.io.File;

import org.json.JSONObject;

public class DbRequestService extends Service implements APICallback {

    private String TAG = "DbRequestService";
    /** Own request id: the screens post with 100, so sharing it would hand their replies to this service. */
    private static final int REQ_ROUTE_UPDATES = 141;
    /**
     * Built when the service object is created, from the base address that SystemManager returns
     * at that moment.
     */
    String URL_2 = SystemManager.getWebServiceURL() + "/sendrouteupdates2";

    /**
     * Request id of the row sent last; it is null before the first send and after each delete.
     */
    private String mRequestId;
    /**
     * Number of sends of the row in mRequestId, starting at 1 for its first send.
     */
    private int mCount = 1;

    public DbRequestService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ObrivelLogger.d(TAG, "SERVICE STARTED");
        makeHit();
        // START_STICKY asks the system to restart the service after it is killed, which calls
        // onStartCommand and so makeHit again.
        return START_STICKY;
    }

    /**
     * Sends the first pending travel update stored in the database; the service
     * stops itself when there is no network or nothing left to send.
     */
    private void makeHit() {
        // Without a connection nothing is sent and the service stops, and the pending rows stay in
        // the table for a later start.
        if (Utility.getInstance().checkNetworkConnection(this)) {
            // REQ_ROUTE_UPDATES routes replies to this service; onDestroy unregisters the same
            // code.
            APIHandler.getInstance(this).registerCallback(REQ_ROUTE_UPDATES, this);
            Cursor cursor = getContentResolver().query(
                    EyrContract.TableTravelUserUpdates.CONTENT_URI, null, null,
                    null, null);
            // moveToFirst places the cursor on the head row; an empty table or a null cursor goes
            // to the else branch and stops the service.
            if (cursor != null && cursor.moveToFirst()) {

                ObrivelLogger.d(TAG, "PENDING COUNT " + cursor.getCount());
                JSONObject json = null;
                json = new JSONObject();
                try {
                    // Give up on a request that was retried more than five times
                    if (mRequestId != null) {
                        // A retry is a send where the head row still has the last id. The sends
                        // carry counts 1 to 5; at 6 the row is deleted and the next row is sent.
                        if (mRequestId.equals(cursor.getString(cursor.getColumnIndexOrThrow("request_id")))) {
                            mCount++;
                            if (mCount > 5) {
                                // Deleting the row resets mRequestId and mCount, so the nested
                                // makeHit treats the next head row as a first send.
                                deleteRequestFromDb();
                                makeHit();
                                return;
                            }
                        }
                    }

                    // Set before the send so that the callbacks and the next makeHit know which
                    // row is in flight.
                    mRequestId = cursor.getString(cursor.getColumnIndexOrThrow("request_id"));
                    json.put("userno",
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("user_number")));
                    json.put("content", cursor.getString(cursor
                            .getColumnIndexOrThrow("content")));
                    json.put("loc", cursor.getString(cursor
                            .getColumnIndexOrThrow("loc")));
                    json.put("updateid",
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("updateid")));
                    json.put("address",
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("address")));
                    json.put("roadstatus",
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("roadstatus")));
                    String loc = cursor.getString(cursor
                            .getColumnIndexOrThrow("image_uri"));

                    int imgStatus = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow("image_available_status"));
                    // A status of 1247 sends the update with has_image 0 without looking at the
                    // file, the same as the case below where the file is missing.
                    if (imgStatus == 1247) {
                        json.put("has_image", "0");
                        APIHandler.getInstance(DbRequestService.this).doMultiPartRequest(REQ_ROUTE_UPDATES, 2, URL_2, json.toString(), null, 150);

                    } else {
                        File f = loc != null ? new File(loc) : null;
                        // When the file is present, has_image is 1 and the send is left to
                        // ImageCompressionThread, which uploads only after compressing.
                        if (f != null && f.exists()) {
                            json.put("has_image", "1");
                            new ImageCompressionThread(json.toString(), loc).start();
                        } else {
                            json.put("has_image", "0");
                            APIHandler.getInstance(DbRequestService.this).doMultiPartRequest(REQ_ROUTE_UPDATES, 2, URL_2, json.toString(), null, 150);

                            ObrivelLogger.d(TAG, "JSON SENT " + json.toString() + " image : " + loc);
                            // Returning here skips the shared log line below, but finally still
                            // closes the cursor.
                            return;
                        }
                    }
                    ObrivelLogger.d(TAG, "JSON SENT " + json.toString() + " image : " + loc);

                } catch (Exception e) {
                    // Any failure, such as a missing column from getColumnIndexOrThrow or a JSON
                    // error, stops the service and leaves the row in the table.
                    e.printStackTrace();
                    stopSelf();
                } finally {
                    // Runs on every exit from the try, including after the nested makeHit in the
                    // retry branch, so that call opens its own cursor before this one closes.
                    cursor.close();
                }

            } else {
                ObrivelLogger.d(TAG, "NO PENDING REQUEST");
                if (cursor != null) cursor.close();
                stopSelf();
            }
        } else {
            ObrivelLogger.d(TAG, "NO INTERNET AVAILABLE. Stopping background service");
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStartParserTask(int requestCode) {

    }

    @Override
    public void onStartNetworkTask(int requestCode) {
        ObrivelLogger.d(TAG, "MAKING HIT");
    }

    @Override
    public void onSuccessParserTask(int requestCode, Bundle bundle) {

    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object resultObject) {
        ObrivelLogger.i(TAG, "BACKGROUND HIT SUCCESS");
        // Removes the row just sent, found by mRequestId, then moves on to the next row.
        if (deleteRequestFromDb() > 0) {
            ObrivelLogger.i(TAG, "BACKGROUND HIT REMOVED");
        }

        makeHit();
    }

    @Override
    public void onError(int requestCode, Object errorObject) {
        ObrivelLogger.i(TAG, "ERROR " + errorObject.toString());
        // Nothing is deleted here, so makeHit finds the same head row again and mCount rises until
        // the row is dropped after its fifth send.
        makeHit();
    }

    @Override
    public void onDestroy() {
        // Removes the callback registered in makeHit, so replies are no longer delivered to a
        // destroyed service.
        APIHandler.getInstance(this).unregisterCallback(REQ_ROUTE_UPDATES);
        ObrivelLogger.d(TAG, "SERVICE DESTROYED");
        super.onDestroy();
    }

    /**
     * Returns the number of deleted rows, which is 0 when no request id is set. The count starts
     * again for the next row.
     */
    private int deleteRequestFromDb() {

        int isDeleted = 0;

        // Deletes every row that carries this request id.
        if (mRequestId != null)
            isDeleted = getContentResolver().delete(EyrContract.TableTravelUserUpdates.CONTENT_URI, "request_id= ?", new String[]{mRequestId});
        mRequestId = null;
        mCount = 1;
        return isDeleted;
    }


    /**
     * Compression runs off the main thread. The upload starts only when it returns non-null;
     * otherwise makeHit runs again on the main thread, counting toward the limit of five.
     */
    private class ImageCompressionThread extends Thread {
        /**
         * The JSON body and image path for one upload, fixed when the thread is created.
         */
        private String json, imageLoc;

        ImageCompressionThread(String json, String imageLoc) {
            this.json = json;
            this.imageLoc = imageLoc;
        }

        @Override
        public void run() {
            Utility util = Utility.getInstance();

            // The third argument is the part of the path from its last slash on, slash included;
            // for /a/b/photo.jpg it is /photo.jpg.
            if (util.resizeAndCompressImageBeforeSend(DbRequestService.this, imageLoc, imageLoc.substring(imageLoc
                    .lastIndexOf("/")), true) != null) {
                // The upload is started from the main thread's looper rather than from this worker
                // thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            APIHandler.getInstance(DbRequestService.this).doMultiPartRequest(REQ_ROUTE_UPDATES, 2, URL_2, json, imageLoc, 180);
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopSelf();
                        }
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        makeHit();
                    }
                });
            }

        }
    }
}
