/*
 * Hosts the travel forum layout with its toolbar set as the action bar, and wires the back image
 * so tapping it does the same as the system back button.
 */
package com.obrivel.travelhelper.travelforum;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class TravelForumActivity extends BaseActivity implements View.OnClickListener{

    private Toolbar mToolbar;
    private ImageView mImgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s__travel__forum);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        initUIComponents();
        initListeners();
    }

    public void initUIComponents() {
        mImgeView = (ImageView)findViewById(R.id.back_button);
    }

    public void initListeners(){
        mImgeView.setOnClickListener(this);
    }

    /**
     * Only the back image is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_button){
            super.onBackPressed();
        }

    }
}
