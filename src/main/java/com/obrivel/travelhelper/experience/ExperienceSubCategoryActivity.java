/*
 * Hosts the experience subcategory screen: it reads the category id and its display name from the
 * "exp_cat" and "exp_cat_name" serializable extras, shows the name in the title bar and wires the
 * back button. Content inside its layout can read the id through getExpCat.
 */
package com.obrivel.travelhelper.experience;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class ExperienceSubCategoryActivity extends BaseActivity implements View.OnClickListener{

    private Toolbar mToolbar;
    private String exp_cat;
    private String exp_cat_name;
    private ImageView mImgeView;
    private TextView mTitleTv;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_subcategory);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The name is read only when "exp_cat" is present; otherwise both fields stay null and the
        // title is set to null text.
        if(getIntent().getSerializableExtra("exp_cat")!=null ){
            exp_cat = (String) getIntent().getSerializableExtra("exp_cat");
            exp_cat_name = (String) getIntent().getSerializableExtra("exp_cat_name");
        }

        // initListeners needs the views found by initUIComponents, so this order must be kept.
        initUIComponents();
        initListeners();
    }

    public void initUIComponents(){
        mImgeView = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
    }

    public void initListeners(){
        mImgeView.setOnClickListener(this);
        mTitleTv.setText(exp_cat_name);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_button){
            // Delegates to the superclass, so the back arrow acts like the system back key.
            super.onBackPressed();
        }
    }

    /**
     * Returns null when the activity was started without "exp_cat".
     */
    public String getExpCat(){
        return exp_cat;
    }
}
