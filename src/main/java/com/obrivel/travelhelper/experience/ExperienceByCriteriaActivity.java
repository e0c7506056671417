/*
 * Shows experiences grouped by a criterion passed in the launch intent. It reads the criterion and
 * a category name from the extras and hands the criterion to its fragment through getExpCrit. The
 * layout, toolbar, back button and title are set up only when the criterion equals "states"; any
 * other value, or none, leaves the content view unset.
 */
package com.obrivel.travelhelper.experience;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class ExperienceByCriteriaActivity extends BaseActivity implements View.OnClickListener {


    private Toolbar mToolbar;
    private ImageView mImgeView;
    private TextView mTitleTv;
    private String exp_cat_name;
    private String exp_crit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read as Serializables and cast to String. When "criteria" is absent,
        // exp_crit and the title's exp_cat_name stay null.
        if (getIntent().getSerializableExtra("criteria") != null) {
            exp_crit = (String) getIntent().getSerializableExtra("criteria");
            exp_cat_name = (String) getIntent().getSerializableExtra("exp_cat_name");
        }
        // "states".equals(...) is null-safe, so a missing extra takes the no-layout path without
        // throwing.
        if("states".equals(exp_crit)) {
            setContentView(R.layout.activity_experience_by_criteria);
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            initUIComponents();
            initListeners();
        }
    }


    public void initUIComponents () {
        mImgeView = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
    }


    public void initListeners () {
        mImgeView.setOnClickListener(this);
        // If the category-name extra was missing, this is setText(null) and the title shows empty.
        mTitleTv.setText(exp_cat_name);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_button:
                    super.onBackPressed();
                    break;
        }

    }
    /**
     * Returns the criterion read in onCreate, or null when none was passed.
     */
    public String getExpCrit() {
        return exp_crit;
    }
}
