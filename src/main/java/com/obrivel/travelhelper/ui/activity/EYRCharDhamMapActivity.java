/*
 * Shows a Google map with fixed markers for the four shrines and, when a readable position is
 * stored, an azure marker for the user, then centres the camera on the shrines. Drawing waits for
 * the getMapAsync callback, so markers are added only once the GoogleMap exists. The user's
 * position is read from SystemManager at that moment, not when the screen is created.
 */
package com.obrivel.travelhelper.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.system.SystemManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map of the Char Dham yatra: a marker on each of the four shrines and one on the user's last
 * known position. Opened without extras (from a push notification).
 */
public class EYRCharDhamMapActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are parallel arrays: DHAM_NAMES[i] titles the marker at DHAM_POSITIONS[i], so both
     * must keep the same length and order.
     */
    private static final String[] DHAM_NAMES = {"Yamunotri", "Gangotri", "Kedarnath", "Badrinath"};
    private static final LatLng[] DHAM_POSITIONS = {
            new LatLng(31.0140, 78.4600),
            new LatLng(30.9947, 78.9398),
            new LatLng(30.7352, 79.0669),
            new LatLng(30.7433, 79.4938)
    };
    /** Roughly the middle of the four shrines; zoom 8 shows all of them on a phone screen. */
    private static final LatLng DHAM_CENTRE = new LatLng(30.87, 78.98);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chardham_map);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.titleTv)).setText("Char Dham Map");
        findViewById(R.id.back_button).setOnClickListener(this);

        // The layout must contain a SupportMapFragment with this id, because getMapAsync is called
        // on the result without a null check.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.chardham_map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                showDhams(map);
            }
        });
    }

    private void showDhams(GoogleMap map) {
        for (int i = 0; i < DHAM_POSITIONS.length; i++) {
            map.addMarker(new MarkerOptions().position(DHAM_POSITIONS[i]).title(DHAM_NAMES[i]));
        }
        LatLng user = getUserPosition();
        // With no readable stored position, only the four shrine markers are drawn.
        if (user != null) {
            map.addMarker(new MarkerOptions().position(user).title("You are here")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        }
        // The camera uses the fixed centre and zoom regardless of the user's marker, so a user far
        // from the shrines may fall outside the view.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(DHAM_CENTRE, 8));
    }

    /**
     * The stored position, or null when none has been stored in a readable form.
     */
    private LatLng getUserPosition() {
        try {
            // A null stored value makes parseDouble throw NullPointerException, and text such as
            // "abc" makes it throw NumberFormatException; both cases yield null here.
            return new LatLng(Double.parseDouble(SystemManager.getUserLat()), Double.parseDouble(SystemManager.getUserLong()));
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view registered with this listener, so other ids never need
        // handling.
        if (view.getId() == R.id.back_button) {
            onBackPressed();
        }
    }
}
