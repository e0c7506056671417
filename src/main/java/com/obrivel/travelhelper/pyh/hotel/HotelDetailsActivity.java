/*
 * Hosts the hotel details screen. It makes the layout's toolbar the action bar, sets the title and
 * wires the back icon. It also keeps the HotelListDataItem from the launching intent's
 * "hotel_item" extra, which HotelDetailsFragment reads through getHotelInfo.
 */
package com.obrivel.travelhelper.pyh.hotel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class HotelDetailsActivity extends BaseActivity implements View.OnClickListener{
    private TextView mToolbarTitleTv;
    private ImageView mBackButton;
    private Toolbar mToolbar;
    private HotelListDataItem hotelInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_hotel);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The extra is read only when present. Without it hotelInformation stays null, and
        // HotelDetailsFragment then finishes this activity.
        if (getIntent().getSerializableExtra("hotel_item") != null) {
            hotelInformation = (HotelListDataItem) getIntent().getSerializableExtra("hotel_item");
        }
        initUIComponents();
    }

    private void initUIComponents() {
        mToolbarTitleTv = (TextView) findViewById(R.id.titleTv);
        mBackButton = (ImageView) findViewById(R.id.back_button);
        mToolbarTitleTv.setText("Hotel Details");
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Returns null when the intent carried no "hotel_item" extra, so callers must handle that
     * case.
     */
    public HotelListDataItem getHotelInfo(){
        return hotelInformation;
    }
}
