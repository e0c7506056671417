package com.obrivel.travelhelper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obrivel.travelhelper.data.POIMessage;
import com.obrivel.travelhelper.service.DbCleanupService;
import com.obrivel.travelhelper.service.ObrivelLocationMessageService;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelEOUtils;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Application class of the app. It publishes the process-wide context before anything reads
 * SystemManager (whose static initializer captures getContext()), loads the stored notifications,
 * purges the expired ones, and holds the state shared between screens and background workers:
 * the subscribed POI list and the geofence polygons.
 */
public class ObrivelApplication extends Application {

    private static final String TAG = "ObrivelApplication";

    private static ObrivelApplication instance;
    private static Context context;

    /**
     * Never null: screens call clear() on it before any null check.
     */
    private static ArrayList<POIMessage> listSubscribed = new ArrayList<POIMessage>();

    /**
     * Polygon points per state, written by the geofence worker threads and read by FencingManager.
     * Null until the polygons are loaded.
     */
    private volatile HashMap<String, ArrayList<LatLng>> fencingData;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first: SystemManager's static fields are built from getContext() on first use.
        instance = this;
        context = this;
        SystemManager.setApplicationInstance(this);

        // Nothing else loads the stored notifications or removes the expired ones, so both run
        // here: the cleanup service reads the set that initNotificationData fills.
        try {
            ObrivelEOUtils.initNotificationData();
        } catch (Exception e) {
            ObrivelLogger.e(TAG, "Loading stored notifications failed", e);
        }
        try {
            startService(new Intent(this, DbCleanupService.class));
        } catch (Exception e) {
            // Background start limits (API 26+) reject this when the process starts for a
            // background component; the next foreground start purges instead.
            ObrivelLogger.e(TAG, "Could not start DbCleanupService", e);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static ObrivelApplication getInstance() {
        return instance;
    }

    public static ArrayList<POIMessage> getListSubscribed() {
        return listSubscribed;
    }

    /**
     * A null list is stored as an empty one, so getListSubscribed never returns null.
     */
    public static void setListSubscribed(ArrayList<POIMessage> list) {
        listSubscribed = (list != null) ? list : new ArrayList<POIMessage>();
    }

    public HashMap<String, ArrayList<LatLng>> getFencingData() {
        return fencingData;
    }

    public void setFencingData(HashMap<String, ArrayList<LatLng>> fencingData) {
        this.fencingData = fencingData;
    }

    /**
     * Starts the location service that keeps LocationMessageServiceWorker running.
     */
    public void startLocationService() {
        try {
            startService(new Intent(this, ObrivelLocationMessageService.class));
        } catch (Exception e) {
            // Refused when the app is in the background on API 26+.
            ObrivelLogger.e(TAG, "Could not start ObrivelLocationMessageService", e);
        }
    }

    /**
     * Stops the location service; its onDestroy lets the worker exit.
     */
    public void stopLocationService() {
        stopService(new Intent(this, ObrivelLocationMessageService.class));
    }
}
