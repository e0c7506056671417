/*
 * Hosts the emergency screen: onCreate inflates the layout, makes the toolbar the action bar, then
 * finds the back button and title and wires the click listener. initUIComponents must run before
 * initListeners, because initListeners uses the back button view that initUIComponents stores.
 */
package com.obrivel.travelhelper.emergency.updated;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class EmergencyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_emergency);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initUIComponents();
        initListeners();
    }

    public void initUIComponents() {
        mBackIv = (ImageView) findViewById(R.id.back_button);
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("Emergency");
    }

    public void initListeners() {
        mBackIv.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                // The layout's own back button behaves the same as the system Back key.
                super.onBackPressed();
                break;

        }
    }

}
