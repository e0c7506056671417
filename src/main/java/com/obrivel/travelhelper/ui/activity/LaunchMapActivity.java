package com.obrivel.travelhelper.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick a place on a map. The map opens at the extras "lat" and "long" (Strings) when
 * given, else at the user's last known position; the place picked is the point under the pin in
 * the middle of the map. "Use this location" returns RESULT_OK with "LatLng" ("lat,lng") and
 * "Address" (the place's address, or its coordinates when no address could be found). Until the
 * map is ready the starting position is the pick, so the screen works without a map too.
 */
public class LaunchMapActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    private static final String TAG = "LaunchMapActivity";
    private static final float MAP_ZOOM = 15f;

    private TextView mAddressTv;

    private String mLatitude;
    private String mLongitude;
    /** Address of the picked place; null until it is looked up. */
    private String mAddress;
    /** Counts position changes, so a late address lookup for an older position is dropped. */
    private int mLookupGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_map);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is drawn by titleTv.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.titleTv)).setText("Pick Location");
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.select_location_btn).setOnClickListener(this);
        mAddressTv = (TextView) findViewById(R.id.selected_address_tv);

        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("long");
        if (!isPosition(lat, lng)) {
            lat = SystemManager.getUserLat();
            lng = SystemManager.getUserLong();
        }
        if (isPosition(lat, lng)) {
            setPosition(lat.trim(), lng.trim());
        } else {
            mAddressTv.setText("Move the map to the place you want.");
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.launch_map_fragment);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        if (mLatitude != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude)), MAP_ZOOM));
        }
        // Each time the map comes to rest, the point under the centre pin becomes the pick.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng target = googleMap.getCameraPosition().target;
                String lat = String.valueOf(target.latitude);
                String lng = String.valueOf(target.longitude);
                if (!lat.equals(mLatitude) || !lng.equals(mLongitude)) {
                    setPosition(lat, lng);
                }
            }
        });
    }

    private static boolean isPosition(String lat, String lng) {
        if (lat == null || lng == null) {
            return false;
        }
        try {
            double latitude = Double.parseDouble(lat.trim());
            double longitude = Double.parseDouble(lng.trim());
            return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void setPosition(String lat, String lng) {
        mLatitude = lat;
        mLongitude = lng;
        mAddress = null;
        mAddressTv.setText(getCoordinatesText());
        lookUpAddress();
    }

    private String getCoordinatesText() {
        return mLatitude + ", " + mLongitude;
    }

    /**
     * Finds the address of the picked place off the main thread. Without a geocoder on the device
     * (or when it fails) the coordinates stay as the address.
     */
    private void lookUpAddress() {
        if (!Geocoder.isPresent()) {
            return;
        }
        final int generation = ++mLookupGeneration;
        final double latitude = Double.parseDouble(mLatitude);
        final double longitude = Double.parseDouble(mLongitude);
        final Context appContext = getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String found = null;
                try {
                    List<Address> addresses = new Geocoder(appContext, Locale.getDefault())
                            .getFromLocation(latitude, longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        found = formatAddress(addresses.get(0));
                    }
                } catch (Exception e) {
                    ObrivelLogger.w(TAG, "Address lookup failed: " + e.getMessage());
                }
                final String address = found;
                if (address == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == mLookupGeneration && !isFinishing()) {
                            mAddress = address;
                            mAddressTv.setText(address);
                        }
                    }
                });
            }
        }).start();
    }

    private static String formatAddress(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(address.getAddressLine(i));
            }
        }
        if (text.length() == 0 && address.getLocality() != null) {
            text.append(address.getLocality());
        }
        return text.length() > 0 ? text.toString() : null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.select_location_btn:
                if (mLatitude == null) {
                    Snackbar.make(view, "Location not available. Move the map to the place you want.",
                            Snackbar.LENGTH_LONG).show();
                    return;
                }
                Intent result = new Intent();
                result.putExtra("LatLng", mLatitude + "," + mLongitude);
                result.putExtra("Address", mAddress != null ? mAddress : getCoordinatesText());
                setResult(Activity.RESULT_OK, result);
                finish();
                break;
        }
    }
}
