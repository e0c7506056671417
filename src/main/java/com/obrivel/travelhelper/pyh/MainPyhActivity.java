/*
 * Hosts the price-your-hotel entry screen: it sets the toolbar as the action bar, titles it from
 * the price_your_hotel string and makes its back button go back.
 */
package com.obrivel.travelhelper.pyh;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class MainPyhActivity extends BaseActivity implements  View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_main_pyh);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        init();

    }

    private void init() {


        TextView mTitleTv = (TextView) findViewById(R.id.titleTv);
        mTitleTv.setText(R.string.price_your_hotel);

        findViewById(R.id.back_button).setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, so every click here means back.
        onBackPressed();
    }

}
