/*
 * Loads the state polygons into the application's fencing data, from local storage when it can and
 * from the server otherwise. Each start reads the state names in the available-states table. If
 * there are any, ProcessGeoFenceFromDbThread rebuilds the polygons from stored rows. If not, a
 * polygon request goes through APIHandler, and the parsed JSON that arrives in onSuccessParserTask
 * is handed to ProcessGeoFencingThread. On success, either path sends the local
 * "intent_filter_geofence_ready" broadcast, marks geofencing ready in SystemManager and stops.
 * Failures and network errors stop the service without broadcasting.
 */
package com.obrivel.travelhelper.geofencing;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Urls;
import com.obrivel.travelhelper.util.logs.EoLog;

import java.util.ArrayList;

public class InitiateGeoFencingService extends Service implements APICallback {

    private static final int MAX_STATES = 29;

    /**
     * Set on each start and later passed to ProcessGeoFencingThread. On the server path it is the
     * empty list read at start.
     */
    private ArrayList<String> stateList;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is nothing to act on, so the service stops at once.
        if(intent == null){
            this.stopSelf();
            return START_NOT_STICKY;
        }
        intent.getBooleanExtra("update",false);
        stateList = checkStatesDataLocal();
        // For example, three stored state names send this start down the database path, and none
        // sends it to the server.
        if(stateList.size() > 0){
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING",
                    "Fencing moving to db to fetch old data with "
                    +stateList.size()+" states found.");
            processDataFromDb(stateList);
        }else {
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Fencing moving to initiate new process.");
            initializeGeoFencing(stateList);
        }
        return START_NOT_STICKY;
    }

    /*load the stored state polygons from the database in the background*/
    private void processDataFromDb(ArrayList<String> stateList){
        // The listener runs on the worker thread, so the broadcast and stopSelf are issued from
        // there.
        new ProcessGeoFenceFromDbThread(stateList, new GeoFenceProcessingListener() {
            @Override
            public void onProcessingComplete() {
                LocalBroadcastManager.getInstance(ObrivelApplication.getContext())
                        .sendBroadcast(new Intent("intent_filter_geofence_ready"));
                SystemManager.setGeoFencingReady(true);
                EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Fencing success in processing from Db");
                stopSelf();
            }

            @Override
            public void onProcessingFailed(String msg) {
                // No broadcast is sent, so a pending point in FencingManager stays unresolved
                // until a later load succeeds.
                EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Fencing Failed in processing from Db");
                stopSelf();
            }
        }).start();
    }

    private void initializeGeoFencing(ArrayList<String> alreadyAvailableStates) {
        try {
            // The callback is registered before the request so that the parsed response is
            // delivered to this service.
            APIHandler.getInstance(this).registerCallback(REQ_STATE_POLYGON, this);
            APIHandler.getInstance(this).doRequest(REQ_STATE_POLYGON,
                APIHandler.HTTP_POST, Urls.getRequestPolygonUrl(), new String("{\"type\":\"4\"}"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> checkStatesDataLocal(){
        ArrayList<String> states = new ArrayList<>();
        // Takes one name per row from the "state" column. A null cursor gives an empty list, which
        // leads to the server request.
        Cursor cursor = getContentResolver().query(EyrContract.TableStatePolygonsAvailable.CONTENT_URI,
                null, null, null, null);
        if(cursor != null){
            while (cursor.moveToNext()){
                states.add(cursor.getString(cursor.getColumnIndex("state")));
            }
            cursor.close();
        }
        return states;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callback so APIHandler stops calling into the destroyed service.
        APIHandler.getInstance(this).unregisterCallback(REQ_STATE_POLYGON);
    }

    @Override
    public void onStartNetworkTask(int res) {

    }

    @Override
    public void onSuccessNetworkTask(int res, Object data) {

    }

    @Override
    public void onError(int res, Object data) {
        // A network error ends the service with no broadcast and no ready flag.
        stopSelf();
    }

    @Override
    public void onStartParserTask(int res) {

    }

    @Override
    public void onSuccessParserTask(int res, Bundle success) {
        // A null bundle carries no response to process, so the service stops.
        if(success == null){
            stopSelf();
            return;
        }
        EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Fencing data got from server and moving into db save and execute.");
        // The raw response text is stored under "json" and is handed on together with the state
        // list.
        String jsonData = success.getString("json");
        new ProcessGeoFencingThread(jsonData, new GeoFenceProcessingListener() {
            @Override
            public void onProcessingComplete() {
                LocalBroadcastManager.getInstance(ObrivelApplication.getContext())
                        .sendBroadcast(new Intent("intent_filter_geofence_ready"));
                SystemManager.setGeoFencingReady(true);
                EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Fencing success in processing from post Db and process");
                stopSelf();
            }

            @Override
            public void onProcessingFailed(String msg) {
                EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Fencing Failed in processing from Db");
                stopSelf();
            }
        }, stateList).start();
    }
}
