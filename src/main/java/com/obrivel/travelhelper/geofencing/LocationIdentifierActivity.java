/*
 * Shows a map for checking the geofence polygons. Tapping the map drops a marker and looks the
 * point up in the application's fencing map. A match is shown by state name in a Snackbar and as a
 * titled blue marker. Parsed polygon responses that arrive through APICallback are written as one
 * row per coordinate into the state polygon table and kept per state in parallel lists. The full
 * point list is also shown as an encoded polyline. Two buttons clear both polygon tables and start
 * FakeStateChangerService. Location updates mark the position and move the camera to it.
 */
package com.obrivel.travelhelper.geofencing;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.unuse.FakeStateChangerService;
import com.obrivel.travelhelper.util.logs.EoLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationIdentifierActivity extends BaseActivity implements APICallback, LocationListener {
    private GoogleMap googleMap;
    private MarkerOptions marker;
    /**
     * All coordinates from the latest response, in response order and across every state, which
     * are fed to PolyUtil.encode.
     */
    private ArrayList<LatLng> latLngs;
    /**
     * The application's state-to-polygon map. It stays null until updateFencingMap finds loaded
     * data.
     */
    private HashMap<String, ArrayList<LatLng>> stringArrayListHashMap;
    /**
     * stateCorArrayList[i] is the polygon of the state at statesArrayList.get(i). Both are filled
     * by the same loop, so their indexes line up.
     */
    ArrayList<LatLng>[] stateCorArrayList;
    ArrayList<String> statesArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_location_identifier);
        // Registered here and removed in onDestroy, so polygon responses reach this screen only
        // while it exists.
        APIHandler.getInstance(this).registerCallback(REQ_STATE_POLYGON, this);
        if (!isGooglePlayServicesAvailable()) {
            finish();
        }
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.rgoogleMap);
        // The map arrives asynchronously, so googleMap and marker stay null until initMap has run.
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                initMap();
            }
        });

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes both tables. The next InitiateGeoFencingService start then finds no
                // stored states and requests polygons from the server.
                getContentResolver().delete(EyrContract.TableStatePolygons.CONTENT_URI, null, null);
                getContentResolver().delete(EyrContract.TableStatePolygonsAvailable.CONTENT_URI, null, null);
            }
        });

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(LocationIdentifierActivity.this,FakeStateChangerService.class));
            }
        });
    }

    @Override
    public void onStartNetworkTask(int res) {

    }

    @Override
    public void onSuccessNetworkTask(int res, Object data) {

    }

    @Override
    public void onError(int res, Object data) {

    }

    @Override
    public void onStartParserTask(int res) {

    }

    @Override
    public void onSuccessParserTask(int res, Bundle success) {
        // A null bundle carries no response, so nothing changes.
        if(success == null){
            return;
        }
        latLngs = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(success.getString("json"));
            int totalRecords= jsonObj.getInt("totalRec");
            EoLog.log(EoLog.Level.I, "EOG_OTHERS","Total records from server "+totalRecords);
            // The array is sized from totalRec. It gets one slot per coordinate row, counted over
            // all states.
            ContentValues[] cVals = new ContentValues[totalRecords];
            JSONArray results = jsonObj.getJSONArray("result");
            stateCorArrayList = new ArrayList[results.length()];
            statesArrayList = new ArrayList<>();
            // j runs across every state: with two states of 3 and 4 points, rows 0 to 6 are filled
            // and j ends at 7.
            int j=0;
            for (int i=0;i<results.length();i++){
                JSONObject record = results.getJSONObject(i);
                stateCorArrayList[i] = new ArrayList<>();
                // "n" gives the state name and "l" its coordinate list; within each entry, "t" is
                // stored as latitude and "i" as longitude.
                String state = record.getString("n");
                statesArrayList.add(state);
                JSONArray cords = record.getJSONArray("l");
                for (int k=0;k<cords.length();k++){
                    JSONObject latLngRec = cords.getJSONObject(k);
                    cVals[j] = new ContentValues();
                    cVals[j].put("state", state);
                    cVals[j].put("latitude", latLngRec.getString("t"));
                    cVals[j].put("longitude", latLngRec.getString("i"));
                    j++;
                    // Double.valueOf throws NumberFormatException on a bad value, which the catch
                    // below also handles.
                    LatLng latLng = new LatLng(Double.valueOf(latLngRec.getString("t")),Double.valueOf(latLngRec.getString("i")));
                    stateCorArrayList[i].add(latLng);
                    latLngs.add(latLng);
                }

            }
            // The Snackbar is shown before bulkInsert runs.
            Snackbar.make(findViewById(R.id.button2), "Processing Completed",2000).show();
            // Rows use the state, latitude and longitude columns that ProcessGeoFenceFromDbThread
            // reads back per state.
            getContentResolver().bulkInsert(EyrContract.TableStatePolygons.CONTENT_URI, cVals);

        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            Snackbar.make(findViewById(R.id.button2), "Processing Failed",2000).show();
            return;
        }

        // Encodes every point in one polyline, joining the end of one state to the start of the
        // next.
        String polyline = PolyUtil.encode(latLngs);
        TextView textView = findViewById(R.id.textView);
        textView.setText(polyline);
        LatLng latLng = new LatLng(Double.valueOf(SystemManager.getUserLat()), Double.valueOf(SystemManager.getUserLong()));
    }

    /**
     * Tests the point against the parallel lists in response order and reports only the first
     * state that contains it. The catch also covers a call made before any response has set the
     * arrays.
     */
    private void checkContained(LatLng latLng){
        try {
            for (int i=0;i< stateCorArrayList.length;i++){
                Boolean contained = PolyUtil.containsLocation(latLng, stateCorArrayList[i], false);
                if(contained){
                    Snackbar.make(findViewById(R.id.button2), statesArrayList.get(i),5000).show();
                    if (marker != null) {
                        googleMap.addMarker(marker.position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                                .draggable(true)
                                .title(statesArrayList.get(i))).showInfoWindow();
                    }
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until fencing data is loaded. The first containing entry in HashMap order wins,
     * and an entry whose test throws is skipped.
     */
    private void checkContainedAdvanced(LatLng p1){
        if(stringArrayListHashMap==null){
            return;
        }
        Iterator it = stringArrayListHashMap.entrySet().iterator();
        while (it.hasNext()){
            try {
                // The iterator is raw, so each entry is cast back to the map's types.
                Map.Entry<String,ArrayList<LatLng>> entry = (Map.Entry<String, ArrayList<LatLng>>) it.next();
                Boolean contained = PolyUtil.containsLocation(p1, stringArrayListHashMap.get(entry.getKey()), false);
                if(contained){
                    Snackbar.make(findViewById(R.id.button2), entry.getKey(),5000).show();
                    if (marker != null) {
                        googleMap.addMarker(marker.position(p1).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                                .draggable(true)
                                .title(entry.getKey())).showInfoWindow();
                    }
                    break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        APIHandler.getInstance(this).unregisterCallback(REQ_STATE_POLYGON);
    }

    /**
     * Returns true only on SUCCESS; otherwise it shows the Play services error dialog with request
     * code 0.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }

    void initMap() {
        // Loads the fencing map before the tap listener is set, so taps can be resolved from the
        // start.
        updateFencingMap();
        LatLng latLng12 = new LatLng(30.222369, 78.778807);

        // The my-location layer is enabled only when both fine and coarse location are granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        // One MarkerOptions object is reused for every marker. Each use sets the position again,
        // while settings made earlier, such as the blue icon and a title, remain on it.
        marker = new MarkerOptions();
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng12));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(9));
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            public void onMapClick(LatLng point) {
                // Clearing first means only the tapped point and its lookup result stay on the
                // map.
                googleMap.clear();
                googleMap.addMarker(marker.position(point));
                checkContainedAdvanced(point);
            }
        });
    }

    /**
     * Replaces the copy only when the application has data, so an earlier map is kept otherwise.
     */
    public void updateFencingMap(){
        if(ObrivelApplication.getInstance().getFencingData() != null){
            stringArrayListHashMap = ObrivelApplication.getInstance().getFencingData();
        }
    }


    /**
     * Needs initMap to have run, because it uses googleMap and marker. Each update adds a marker
     * titled "Unknown Location" without clearing older ones, then zooms to level 15 on it.
     */
    @Override
    public void onLocationChanged(Location location) {
        TextView locationTv = (TextView) findViewById(R.id.RlatlongLocation);
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        LatLng latlng = new LatLng(latitude, longitude);
        googleMap.addMarker(marker.position(latlng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                .draggable(true)
                .title("Unknown Location")).showInfoWindow();
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        locationTv.setText("Latitude:" + latitude + ", Longitude:" + longitude);
        Log.e("LaunchMapActivity", "onLocationChanged -- Latitude:" + latitude + ", Longitude:" + longitude);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
