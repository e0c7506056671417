/*
 * Sends rows from the offline-requests table one at a time while a network connection exists, then
 * stops itself. onStartCommand registers this service as the APIHandler callback for
 * REQ_PENDING_REQUESTS and calls makeHit, which reads the first row, dispatches it by type to one
 * of two senders, and returns. The next row is read only after APIHandler reports success, which
 * deletes the row, or an error, which keeps it; each outcome calls makeHit again. mRequestId and
 * mCount are shared by makeHit, deleteRequestFromDb and the callbacks to count repeated tries of
 * the same row. Image uploads first pass through a compression thread that posts back to the main
 * looper.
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
import com.obrivel.travelhelper.offline.CompressionListener;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.Utility;

import java.io.File;

import org.json.JSONObject;

public class PendingRequestService extends Service implements APICallback {

    private String TAG = PendingRequestService.class.getSimpleName();
    /**
     * Id of the row currently being sent; deleteRequestFromDb resets it to null.
     */
    private String mRequestId;
    /**
     * Number of sends of mRequestId so far, starting at 1; it is reset to 1 whenever a row is
     * deleted.
     */
    private int mCount = 1;
    /**
     * Read later by the compression callbacks, after the thread finishes.
     */
    String mUrl;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
         // Registered before the first makeHit so its response reaches this service; onDestroy
         // unregisters the same id.
         APIHandler.getInstance(this).registerCallback(REQ_PENDING_REQUESTS,this);
       ObrivelLogger.d(TAG,"SERVICE STARTED");
       makeHit();

         return START_STICKY;
    }

    private void makeHit() {


        // Without a network connection the service stops at once, and the rows stay in the table
        // for a later start.
        if (!Utility.getInstance().checkNetworkConnection(this)) {

            ObrivelLogger.d(TAG, "NO INTERNET AVAILABLE. Stopping background service");
            stopSelf();

            return;
        }

        Cursor cursor = getContentResolver().query(EyrContract.TableOfflineRequests.CONTENT_URI, null, null, null, null);

        // HIT ONLY IF ANY REQUEST IS PENDING

        if (cursor != null && cursor.moveToFirst()) {

            ObrivelLogger.d(TAG, "PENDING COUNT " + cursor.getCount());


            try {

                // CHECK REQUEST IS STILL PENDING AFTER N ATTEMPTS, IF YES THEN SKIP IT AND MOVE ON LATER

                if (mRequestId!=null && mRequestId.equals(cursor.getString(cursor.getColumnIndexOrThrow("request_id"))))
                {

                    mCount++;

                    if (mCount > 5)
                    {


                        // REMOVE REQUEST FROM DB

                        deleteRequestFromDb();
                        makeHit();
                        return;
                    }
                }

                // In this table, the image_uri column holds the JSON body and roadstatus holds the
                // request type.
                String jsonRequest = cursor.getString(cursor.getColumnIndexOrThrow("image_uri"));
                String mRequestType = cursor.getString(cursor.getColumnIndexOrThrow("roadstatus"));
                mRequestId = cursor.getString(cursor.getColumnIndexOrThrow("request_id"));


                // A type matching neither case sends nothing, and a null type throws inside the
                // switch and is printed. In both cases no callback follows, so the loop waits for
                // the next start of the service.
                switch (mRequestType) {
                    case "sendtravelquery":
                        makeTravelQuery(jsonRequest);
                        break;

                    case "sendtravelquery_comment":
                        makeTravelQueryForComments(jsonRequest);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        else {

            if (cursor != null)
                cursor.close();

            ObrivelLogger.d(TAG, "NO PENDING REQUEST");
            stopSelf();
        }
    }

    // SEND REQUEST FOR COMMENTS

    private void makeTravelQueryForComments(String jsonRequest) {

        // Both request types post to the same endpoint; only the stored JSON differs.
        mUrl = SystemManager.getWebServiceURL() + "/sendtravelquery";

        try {

            JSONObject jsonObject = new JSONObject(jsonRequest);

            // CHECK FOR IMAGE HAS BEEN USED IN THIS COMMENT

            if (jsonObject.optString("has_image").equals("1")) {

                final String imageLocation = jsonObject.optString("image");

                // optString returns an empty string, not null, for a missing key, so this branch
                // always runs. An empty path fails exists() and falls back to the plain POST.
                if (imageLocation != null) {
                    File mImage = new File(imageLocation);

                    // IF IMAGE IS NOT FOUND, HIT WITHOUT IMAGE

                    if (!mImage.exists()) {

                        jsonObject.put("has_image", "0");
                        APIHandler.getInstance(this).doRequest(REQ_PENDING_REQUESTS, APIHandler.HTTP_POST, mUrl, jsonObject.toString());

                        ObrivelLogger.d(TAG, "JSON SENT " + jsonObject.toString() + " image : " + imageLocation);

                        return;
                    }

                    // IF IMAGE IS FOUND THEN COMPRESS IT

                    ImageCompressionThread imageCompressionThread = new ImageCompressionThread(new CompressionListener() {
                        @Override
                        public void onCompressionSuccess() {

                            try {

                                // The path is taken out of the JSON because the file itself is
                                // sent as a multipart part.
                                jsonObject.remove("image");

                                APIHandler.getInstance(PendingRequestService.this).doMultiPartRequest(REQ_PENDING_REQUESTS, 2,
                                        mUrl, jsonObject.toString(), imageLocation, 150);

                                ObrivelLogger.d(TAG, "JSON SENT " + jsonObject.toString() + " image : " + imageLocation);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, imageLocation);

                    imageCompressionThread.start();
                }


            } else {


                APIHandler.getInstance(PendingRequestService.this).doRequest(REQ_PENDING_REQUESTS, APIHandler.HTTP_POST,
                        mUrl, jsonObject.toString());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // NEW TRAVEL QUERY REQUEST

    private void makeTravelQuery(String jsonRequest) {
        mUrl = SystemManager.getWebServiceURL() + "/sendtravelquery";


        try {

            JSONObject jsonObject = new JSONObject(jsonRequest);

            // CHECK FOR IMAGE HAS BEEN USED IN THIS QUERY

            if (jsonObject.optString("has_image").equals("1")) {

                final String imageLocation = jsonObject.optString("image");

                if (imageLocation != null) {
                    File mImage = new File(imageLocation);

                    // IF IMAGE IS NOT FOUND, HIT WITHOUT IMAGE

                    if (!mImage.exists()) {

                        jsonObject.put("has_image", "0");
                        APIHandler.getInstance(this).doRequest(REQ_PENDING_REQUESTS, APIHandler.HTTP_POST, mUrl, jsonObject.toString());

                        ObrivelLogger.d(TAG, "JSON SENT " + jsonObject.toString() + " image : " + imageLocation);

                        return;
                    }

                    // IF IMAGE IS FOUND THEN COMPRESS IT

                    ImageCompressionThread imageCompressionThread = new ImageCompressionThread(new CompressionListener() {
                        @Override
                        public void onCompressionSuccess() {

                            try {

                                jsonObject.remove("image");

                                APIHandler.getInstance(PendingRequestService.this).doMultiPartRequest(REQ_PENDING_REQUESTS, 2,
                                        mUrl, jsonObject.toString(), imageLocation, 150);

                                ObrivelLogger.d(TAG, "JSON SENT " + jsonObject.toString() + " image : " + imageLocation);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, imageLocation);

                    imageCompressionThread.start();
                }


            } else {


                APIHandler.getInstance(PendingRequestService.this).doRequest(REQ_PENDING_REQUESTS, APIHandler.HTTP_POST,
                        mUrl, jsonObject.toString());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStartNetworkTask(int processId) {

        ObrivelLogger.d(TAG,"MAKING HIT");

    }

    @Override
    public void onStartParserTask(int processId) {

    }

    @Override
    public void onSuccessNetworkTask(int processId, Object processedData) {


        ObrivelLogger.i(TAG,"BACKGROUND HIT SUCCESS");

        // Success deletes the row and resets the attempt counter. The following makeHit stops the
        // service once the table is empty.
        int res = deleteRequestFromDb();

        if (res > 0)
        {
            ObrivelLogger.i(TAG,"BACKGROUND HIT REMOVED");
        }

        // HIT NEXT REQUEST (IF ANY PENDING)

        makeHit();

    }

    @Override
    public void onSuccessParserTask(int processId, Bundle processedData) {

    }

    @Override
    public void onError(int processId, Object errorData) {

        ObrivelLogger.i(TAG,"ERROR "+errorData.toString());

        // The row stays in the table, so makeHit picks it up again and counts the retry; a row
        // that keeps failing is dropped after five sends.
        makeHit();

    }

    @Override
    public void onDestroy() {

        // Unregistered so APIHandler no longer delivers REQ_PENDING_REQUESTS results to a
        // destroyed service.
        APIHandler.getInstance(this).unregisterCallback(REQ_PENDING_REQUESTS);
        ObrivelLogger.d(TAG,"SERVICE DESTROYED");

        super.onDestroy();
    }


    /**
     * Deletes the current row by request_id when an id is set, and always clears mRequestId and
     * resets mCount to 1. It returns the number of rows removed, or 0 when no id was set.
     */
    private int deleteRequestFromDb() {

        int res = 0;

        if (mRequestId != null)
        res = getContentResolver().delete(EyrContract.TableOfflineRequests.CONTENT_URI, "request_id= ?", new String[]{mRequestId});

        mRequestId = null;
        mCount = 1;

        return res;
    }

    /**
     * ProcessImage before send to server
     */
    private class ImageCompressionThread extends Thread {

        private String imageLoc;
        private CompressionListener compressionListener;


        ImageCompressionThread(CompressionListener compressionListener, String imageLoc) {

            this.compressionListener = compressionListener;
            this.imageLoc = imageLoc;
        }

        public void run() {

            Utility utility = Utility.getInstance();

            // imageName keeps the leading slash, so /data/x/pic.jpg gives /pic.jpg. A path with no
            // slash makes lastIndexOf return -1, and substring(-1) throws on this thread.
            final String imageName = imageLoc.substring(imageLoc.lastIndexOf("/"));
            final String processedImagePath = utility.resizeAndCompressImageBeforeSend(PendingRequestService.this, this.imageLoc, imageName, true);

            // A null path means compression failed. The request is not sent, and makeHit runs
            // again, which counts this as a retry of the same row.
            if (processedImagePath != null) {

                // Both outcomes are posted to the main looper, so the APIHandler calls and makeHit
                // run on the main thread rather than on this worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        if (compressionListener != null)
                            compressionListener.onCompressionSuccess();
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
