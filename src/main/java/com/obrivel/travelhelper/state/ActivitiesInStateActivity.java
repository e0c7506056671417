package com.obrivel.travelhelper.state;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class ActivitiesInStateActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private ImageView mBackButton;
    private TextView mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_state_activity);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Must run before setData and initListeners, because both use the views looked up in init.
        init();
        setData();
        initListeners();
    }

    private void initListeners() {
        mBackButton.setOnClickListener(this);
    }

    private void setData() {
        mToolbarTitle.setText("Interesting Activities");
    }

    private void init() {
        mBackButton = (ImageView) findViewById(R.id.back_button);
        mToolbarTitle = (TextView) findViewById(R.id.titleTv);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            // The toolbar back button behaves like the system Back key.
            super.onBackPressed();
        }
    }
}
