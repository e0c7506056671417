/*
 * Hosts the experience category screen: onCreate sets the layout and the toolbar, stores the back
 * button and title views, then attaches the back-button listener and sets a fixed title.
 * initUIComponents must run first, because initListeners uses both stored views.
 */
package com.obrivel.travelhelper.experience;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class ExperienceCategoryActivity extends BaseActivity implements View.OnClickListener {


    private Toolbar mToolbar;
    private ImageView mImgeView;
    private TextView mTitleTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_category);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        initUIComponents();
        initListeners();
    }


    public void initUIComponents () {
        mImgeView = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
    }


    public void initListeners () {
        mImgeView.setOnClickListener(this);
        mTitleTv.setText("Experience Your Travel");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_button:
                // The layout's back button behaves the same as the system Back key.
                super.onBackPressed();
                break;
        }

    }

}
