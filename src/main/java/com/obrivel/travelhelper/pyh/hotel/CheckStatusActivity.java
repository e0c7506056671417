/*
 * Hosts the request-status screen. onCreate inflates the layout and installs the toolbar, then
 * looks up the back button and title view before wiring them, so initComponents must run ahead of
 * initListeners. The back button and system back both end in onBackPressed, and other code calls
 * updateScreen to make the status fragment reload.
 */
package com.obrivel.travelhelper.pyh.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.unuse.HomeActivity;

public class CheckStatusActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolBar;
    private ImageView mBackButton;
    private TextView mToolbarTitletv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_status);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        initComponents();
        initListeners();

    }

    private void initComponents() {
        mBackButton = (ImageView) findViewById(R.id.back_button);
        mToolbarTitletv = (TextView) findViewById(R.id.titleTv);
    }

    private void initListeners() {
        mToolbarTitletv.setText("Price Your Hotel");
        mBackButton.setOnClickListener(CheckStatusActivity.this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.back_button :
                onBackPressed();
        }
    }

    /**
     * Finishes the screen, and when it was the only activity in its task, starts HomeActivity so
     * the user lands there rather than leaving the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (isTaskRoot()){
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    /**
     * Does nothing when no fragment has this tag, since instanceof is false for null.
     */
    public void updateScreen() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("checkStatusFragmentTag");
        if (fragment instanceof CheckStatusFragment){
            ((CheckStatusFragment) fragment).getHotelStatusData();
        }
    }
}
