package com.obrivel.travelhelper.pyh.requesthotel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

/**
 * Hosts the price-your-hotel request form (PriceYourHotelFragment, placed in the layout). It sets
 * the toolbar title and provides a back button; the form starts its own pickers and receives their
 * results itself.
 */
public class PriceYourHotelActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_price_your_hotel);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is drawn by titleTv.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText(R.string.price_your_hotel);

        findViewById(R.id.back_button).setOnClickListener(this);
    }

    /**
     * Only the back button has this listener, so every click here means back.
     */
    @Override
    public void onClick(View view) {
        onBackPressed();
    }
}
