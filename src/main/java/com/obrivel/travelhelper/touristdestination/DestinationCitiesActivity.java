/*
 * Hosts the destination-cities screen. It takes a TouristDestinationItem from the
 * "destination_item" extra, shows its name as the toolbar title, and exposes it to the hosted
 * fragment through getDestinationGridDetails.
 */
package com.obrivel.travelhelper.touristdestination;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class DestinationCitiesActivity extends BaseActivity implements View.OnClickListener{
    private Toolbar mToolbar;
    private ImageView mImgeView;
    private TextView mTitleTv;
    private TouristDestinationItem mTouristDestinationDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_grid);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The extra must be read before initListeners, which sets the title from it; without the
        // extra the field stays null and the title is left unchanged.
        if(getIntent().getSerializableExtra("destination_item") != null)
            mTouristDestinationDetails = (TouristDestinationItem)getIntent().getSerializableExtra("destination_item");
        initUIComponents();
        initListeners();
    }

    public void initUIComponents() {
        mImgeView = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
    }

    public void initListeners() {
        mImgeView.setOnClickListener(this);
        if (mTouristDestinationDetails != null)
            mTitleTv.setText(mTouristDestinationDetails.getName());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
           // After the default back handling, a launch tagged BackPress = "NewHomeFragment"
           // reopens TouristDestinationActivity; any other launch just finishes.
           super.onBackPressed();
            if(getIntent().getStringExtra("BackPress") != null && getIntent().getStringExtra("BackPress").equals("NewHomeFragment")){
                startActivity(new Intent(DestinationCitiesActivity.this, TouristDestinationActivity.class));
            }
            else{
                finish();
            }

         }
    }

    /**
     * Returns null when the activity was started without the extra, and DestinationCitiesFragment
     * then finishes the activity.
     */
    public  TouristDestinationItem getDestinationGridDetails(){
        return  mTouristDestinationDetails;
    }
}
