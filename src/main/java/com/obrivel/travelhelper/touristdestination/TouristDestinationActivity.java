/*
 * Plain host screen for the tourist-destinations list: it installs the toolbar, sets a fixed
 * title, and wires the back button to the default back behaviour.
 */
package com.obrivel.travelhelper.touristdestination;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class TouristDestinationActivity extends BaseActivity implements View.OnClickListener{

    private Toolbar mToolbar;
    private ImageView mImgeView;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_destination);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        initUIComponents();
        initListeners();
    }

    public void initUIComponents() {
        mImgeView = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
    }

    public void initListeners() {
        mImgeView.setOnClickListener(this);
        mTitleTv.setText("Tourist Destinations");

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
           // Only the back button is registered, and it behaves like the system back key.
           super.onBackPressed();
         }
    }
}
