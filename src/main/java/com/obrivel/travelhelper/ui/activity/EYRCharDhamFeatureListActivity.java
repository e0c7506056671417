/*
 * Shows the Char Dham menu and routes taps. onCreate registers the activity itself as the click
 * listener on the back button and on four text rows. onClick switches on the view id and starts
 * the matching screen with a plain intent that carries no extras. The title text comes from
 * StateFeaturesConfig.FEATURES_TEXT, so changing that field renames this screen too.
 */
package com.obrivel.travelhelper.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.chardham.CharDhamTourList;
import com.obrivel.travelhelper.statefeatures.StateFeaturesConfig;

/**
 * Char Dham Yatra hub, opened from the home screen's feature row (shown only when
 * StateFeaturesConfig.isCharDhamYatraSpecialNeed is set). Each entry opens one Char Dham screen:
 * tour packages, tourist registration, the user's registrations and the tourist rest houses.
 */
public class EYRCharDhamFeatureListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_chardham_feature_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden because titleTv draws the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The same label as the home screen's row.
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText(StateFeaturesConfig.FEATURES_TEXT);

        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        // Only views registered here reach onClick. A new row needs both a setOnClickListener call
        // here and a case in the switch below.
        findViewById(R.id.cd_tour_packages_tv).setOnClickListener(this);
        findViewById(R.id.cd_registration_tv).setOnClickListener(this);
        findViewById(R.id.cd_my_registrations_tv).setOnClickListener(this);
        findViewById(R.id.cd_rest_houses_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id without a case falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.back_button:
                super.onBackPressed();
                break;
            case R.id.cd_tour_packages_tv:
                // No intent flags are set, so this menu stays in the back stack and Back from each
                // started screen returns here.
                startActivity(new Intent(this, CharDhamTourList.class));
                break;
            case R.id.cd_registration_tv:
                startActivity(new Intent(this, TouristRegActivity.class));
                break;
            case R.id.cd_my_registrations_tv:
                startActivity(new Intent(this, EYRCharDhamRegList.class));
                break;
            case R.id.cd_rest_houses_tv:
                startActivity(new Intent(this, EYRTouristRestHouse.class));
                break;
        }
    }
}
