/*
 * Parses a server JSON payload of state boundary coordinates on a background thread, stores the
 * polygons of states not listed as already stored through the content resolver, and hands the
 * resulting state-to-points map to the application object. The caller supplies the JSON text, a
 * listener and the list of stored state names, and run reads them once. Each result entry gives a
 * state name under "n" and its points under "l", and each point carries latitude "t" and longitude
 * "i". On success the listener gets onProcessingComplete after both bulk inserts and
 * setFencingData; a JSON or runtime error calls onProcessingFailed with the exception message
 * instead.
 */
package com.obrivel.travelhelper.geofencing;

import android.content.ContentValues;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.util.logs.EoLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessGeoFencingThread extends Thread {
    private final String jsonString;
    private final GeoFenceProcessingListener geoFenceProcessingListener;
    /**
     * State names already stored; entries whose name appears here are passed over, so they add no
     * rows and no map entry.
     */
    private ArrayList<String> statesAvailableInDb;

    public ProcessGeoFencingThread(String jsonString, GeoFenceProcessingListener geoFenceProcessingListener, ArrayList<String> statesAvailableInDb) {
        this.jsonString = jsonString;
        this.geoFenceProcessingListener = geoFenceProcessingListener;
        this.statesAvailableInDb = statesAvailableInDb;
    }

    @Override
    public void run() {
        // Holds only states parsed in this run, so states passed over as already stored are absent
        // from the map given to setFencingData.
        HashMap<String, ArrayList<LatLng>> stateMap = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(jsonString);
            int totalRecords = obj.getInt("totalRec");
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Total fencing records from server " + totalRecords);
            // Sized by the server's "totalRec" count rather than by counting points; k advances
            // through it across all states, one slot per coordinate row.
            ContentValues[] statePolygonsValueArr = new ContentValues[totalRecords];
            JSONArray EoJSONResultsArray = obj.getJSONArray("result");
            // Indexed by the result position i, so slot i belongs to the i-th result entry.
            ContentValues[] availableStateValues = new ContentValues[EoJSONResultsArray.length()];
            int k = 0;
            for (int i = 0; i < EoJSONResultsArray.length(); i++) {
                JSONObject EoJSONRecords = EoJSONResultsArray.getJSONObject(i);
                ArrayList<LatLng> latLngMap = new ArrayList<LatLng>();
                String state = EoJSONRecords.getString("n");
                //check db
                if (!statesAvailableInDb.contains(state)) {
                    JSONArray stateGeoFenceLatLng = EoJSONRecords.getJSONArray("l");
                    availableStateValues[i] = new ContentValues();
                    // The point count is stored as a string, so a state with 3 points gets "3".
                    availableStateValues[i].put("coordinates_available", stateGeoFenceLatLng.length() + "");
                    availableStateValues[i].put("state", state);
                    for (int j = 0; j < stateGeoFenceLatLng.length(); j++) {
                        JSONObject eoJsonObject = stateGeoFenceLatLng.getJSONObject(j);
                        statePolygonsValueArr[k] = new ContentValues();
                        statePolygonsValueArr[k].put("state", state);
                        statePolygonsValueArr[k].put("latitude", eoJsonObject.getString("t"));
                        statePolygonsValueArr[k].put("longitude", eoJsonObject.getString("i"));
                        k++;
                        // Parses the same strings stored above into doubles; a non-numeric value
                        // throws NumberFormatException, which the RuntimeException branch below
                        // catches.
                        latLngMap.add(new LatLng(Double.valueOf(eoJsonObject.getString("t")), Double.valueOf(eoJsonObject.getString("i"))));
                    }
                    stateMap.put(state, latLngMap);

                /*
                 * Coordinates are inserted in DB only for those states which are not
                 * present in DB
                 **/

                }
            }
            // Polygon rows are inserted before the availability rows.
            ObrivelApplication.getInstance().getContentResolver()
                    .bulkInsert(EyrContract.TableStatePolygons.CONTENT_URI, statePolygonsValueArr);

            ObrivelApplication.getInstance().getContentResolver()
                    .bulkInsert(EyrContract.TableStatePolygonsAvailable.CONTENT_URI, availableStateValues);

            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Db Fencing for " + stateMap.size() + " completed.(From state map)");
            ObrivelApplication.getInstance().setFencingData(stateMap);
            if (geoFenceProcessingListener != null)
                geoFenceProcessingListener.onProcessingComplete();
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            if (geoFenceProcessingListener != null)
                geoFenceProcessingListener.onProcessingFailed(e.getMessage());
        }
    }
}
