/*
 * Looks up which state polygon, from the map held by ObrivelApplication, contains a point, and
 * passes a match to StateManager.loadState. If the polygons are not loaded yet, the lookup starts
 * InitiateGeoFencingService and processLatLng keeps the point as pending. The constructor
 * registers a local receiver for "intent_filter_geofence_ready", which the service sends after a
 * successful load. The receiver then resolves the pending point, or else the user's stored
 * position from SystemManager.
 */
package com.obrivel.travelhelper.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Utility;
import com.obrivel.travelhelper.util.logs.EoLog;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FencingManager {
    /**
     * Created by the first getManager call; every later call returns this same instance.
     */
    private static FencingManager fencingManager;
    /**
     * Holds only one point, and each unresolved processLatLng call replaces it. It is set when
     * polygons are missing and also when the point lies outside every polygon.
     */
    private LatLng pendingLatLng;

    private FencingManager() {
        // Field initializers, including intentFilter = null and fencingReceiver, run before this
        // body. So the filter assigned here is kept, and the receiver already exists when it is
        // registered.
        intentFilter = new IntentFilter();
        intentFilter.addAction("intent_filter_geofence_ready");
        LocalBroadcastManager.getInstance(ObrivelApplication.getContext())
                .registerReceiver(fencingReceiver, intentFilter);
    }

    public static FencingManager getManager(){
        if(fencingManager == null){
            fencingManager = new FencingManager();
                }
        return fencingManager;
    }

    /**
     * If the service is already running, its current load will send the ready broadcast, so it is
     * not started a second time. Exceptions are only printed.
     */
    public void initFencing(){
        try {
            if (!Utility.getInstance().isMyServiceRunning(InitiateGeoFencingService.class, ctx)) {
                Intent i = new Intent(ctx, InitiateGeoFencingService.class);
                ctx.startService(i);
            }else{
                EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Waiting for old request as Service already initiated.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getStateFromLatLng(LatLng latLng) {
        HashMap<String, ArrayList<LatLng>> fencingData =
                ObrivelApplication.getInstance().getFencingData();
        // Null means the polygons are not loaded. Returning null makes processLatLng keep the
        // point for the ready broadcast.
        if (fencingData == null) {
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Get state not working as map not ready. Initializing the process");
            this.initFencing();
            return null;
        }
        for (Map.Entry<String, ArrayList<LatLng>> entry : fencingData.entrySet()) {
            // A polygon that throws is skipped and the rest are still tested. HashMap order is
            // unspecified, so where polygons overlap the state returned is not fixed.
            try {
                Boolean contained = PolyUtil.containsLocation(latLng,
                        fencingData.get(entry.getKey()), false);
                if (contained) {
                    return entry.getKey();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void processLatLng(LatLng newLatLng) {
        // For example, a point inside the polygon stored under "X" loads state "X", while a point
        // that matches nothing becomes pendingLatLng.
        String state = getStateFromLatLng(newLatLng);
        if(state != null){
            StateManager.getManager().loadState(state);
        }else{
            this.pendingLatLng = newLatLng;
        }
    }

    /**
     * Returns true only if a pending point existed and was cleared.
     */
    public boolean removePendingLatLngChecks(){
        if(pendingLatLng == null){
            return false;
        }
        pendingLatLng = null;
        return  true;
    }

    private final ObrivelApplication ctx = ObrivelApplication.getInstance();

    private IntentFilter intentFilter = null;
    private BroadcastReceiver fencingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "intent_filter_geofence_ready":
                    EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Update as broadcast received that fencing got completed.");
                    if(pendingLatLng != null){
                        EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Found pending LatLng to check from geo fence data. "+pendingLatLng.toString());
                        String state = getStateFromLatLng(pendingLatLng);
                        EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Fetched "+state);
                        StateManager.getManager().loadState(state);
                        // Clearing the point after use means a later ready broadcast falls back to
                        // the stored user position.
                        removePendingLatLngChecks();
                    }else{
                        EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","No pending LatLng, Fetching last from System.");
                        // SystemManager returns the stored coordinates as strings, which are
                        // parsed into a LatLng here.
                        String state = getStateFromLatLng(new LatLng(
                                Double.parseDouble(SystemManager.getUserLat()),
                                Double.parseDouble(SystemManager.getUserLong())));
                        EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Fetched "+state);
                        StateManager.getManager().loadState(state);
                    }
                    break;
            }
        }
    };
}
