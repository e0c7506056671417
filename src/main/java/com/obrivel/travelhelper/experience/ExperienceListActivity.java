/*
 * Hosts the experience list screen: it reads the launch extras into criteria, value and type, sets
 * up the toolbar and a back button, and exposes those three fields through getters. A hosted
 * ExperienceListFragment reads them in its onActivityCreated to decide which request to send, so
 * the extras must be parsed here in onCreate.
 */
package com.obrivel.travelhelper.experience;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class ExperienceListActivity extends BaseActivity implements View.OnClickListener  {

    private Toolbar mToolbar;
    private String sub_category;
    private ImageView mImgeView;
    private TextView mTitleTv;
    private String sub_category_name;
    /**
     * Defaults to "NA"; only the "State" branch overwrites it, so a "SubCat" launch sends
     * "type":"NA" in the fragment's request body.
     */
    private String type="NA";
    private String TAG = "ExpListActivity";
    private String criteria, value, state;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_list);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            criteria = extras.getString("Criteria");
            // "SubCat" takes the id from "SubCatId", and "State" takes "State" plus "Type". Any
            // other or missing criteria leaves value null, and the fragment then sends no request
            // at all.
            if("SubCat".equals(criteria)) {
                value = extras.getString("SubCatId");
                Log.v(TAG, value);
            }else if("State".equals(criteria)){
                value = extras.getString("State");
                // Bundle.getString returns null for an absent key, so a "State" launch without
                // "Type" replaces the "NA" default with null.
                type = extras.getString("Type");
            }
        } else
            Log.v(TAG,"extra is null");

        // Order matters: initListeners uses the views that initUIComponents looks up.
        initUIComponents();
        initListeners();
    }

    public void initUIComponents(){
        mImgeView = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
    }

    public void initListeners(){
        mImgeView.setOnClickListener(this);
        mTitleTv.setText(sub_category_name);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_button){
            // Calls the superclass back handling directly, so the back arrow behaves like the
            // system back key.
            super.onBackPressed();
        }
    }

    public String getCriteria(){
        return  criteria;
    }

    public String getValue(){
        return value;
    }

    public String getType(){
        return type;
    }

}
