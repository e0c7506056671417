/*
 * Rebuilds state polygons from stored coordinate rows and publishes them as the application's
 * fencing data. Each given state is queried separately, and its latitude and longitude strings are
 * parsed in cursor order into a list stored under that state's name. The finished map is set on
 * ObrivelApplication before onProcessingComplete. Any exception skips publishing and reports
 * onProcessingFailed with its message. The listener may be null.
 */
package com.obrivel.travelhelper.geofencing;

import android.database.Cursor;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.util.logs.EoLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

public class ProcessGeoFenceFromDbThread extends Thread{
    private final ArrayList<String> stateList;
    private final GeoFenceProcessingListener geoFenceProcessingListener;
    public ProcessGeoFenceFromDbThread(ArrayList<String> states, GeoFenceProcessingListener geoFenceProcessingListener) {
        this.stateList = states;
        this.geoFenceProcessingListener = geoFenceProcessingListener;
    }

    @Override
    public void run() {
        // Built locally and published only after every state is read, so a partly built map is
        // never set.
        HashMap<String, ArrayList<LatLng>> stringArrayListHashMap = new HashMap<>();

        try {
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Initializing db fencing data for "+stateList.size()+" states");
            for (String state : stateList) {
                Cursor cursor = ObrivelApplication.getInstance().getContentResolver().query(
                        EyrContract.TableStatePolygons.CONTENT_URI,
                        null,
                        "state = ? ",
                        new String[]{state},
                        null
                );
                // A null cursor leaves the state out of the map.
                if (cursor != null) {
                    try {
                    EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Db Fencing started for "+state+" with "+cursor.getCount()+" coordinates.");
                    ArrayList<LatLng> latLngArrayList = new ArrayList<>();
                    // Vertex order follows the cursor, because the query gives no sort order.
                    while (cursor.moveToNext()) {
                        LatLng latLng = new LatLng(Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude"))),
                                Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude"))));
                        latLngArrayList.add(latLng);
                    }
                    // A state with no rows still gets an empty list, and a repeated name replaces
                    // its earlier list.
                    stringArrayListHashMap.put(state, latLngArrayList);
                    } finally {
                        cursor.close();
                    }
                }
            }
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING","Db Fencing for "+stringArrayListHashMap.size()+" completed.(from state map)");
            // Replaces any fencing map the application held before.
            ObrivelApplication.getInstance().setFencingData(stringArrayListHashMap);
            if(geoFenceProcessingListener != null) {
                geoFenceProcessingListener.onProcessingComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(geoFenceProcessingListener != null) {
                geoFenceProcessingListener.onProcessingFailed(e.getMessage());
            }
        }
    }
}
