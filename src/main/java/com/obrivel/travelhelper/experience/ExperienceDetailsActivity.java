/*
 * Hosts the experience details screen, decodes which of three launch modes it was started in, and
 * holds that data for the fragment to pull through its getters. The "Type" extra picks the mode.
 * "EXP_DATA_ITEM" carries a whole ExperienceDataItem under "Data", and "EXP_DATA_ID" carries an id
 * string under "Data". Any other or missing type is read as a sub-category id and name. The
 * toolbar back button returns to the previous screen.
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

public class ExperienceDetailsActivity extends BaseActivity implements View.OnClickListener{
    private Toolbar mToolbar;
    private ImageView mImgeView;
    private TextView mTitleTv;
    private String extra_type;
    private ExperienceDataItem experienceDataItem;
    private String sub_category;
    private String sub_category_name;
    private String expId;
    private String TAG = "ExpDetailsActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_details);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        Bundle extra = getIntent().getExtras();

        // With no extras, every field stays null, and the fragment then takes its sub-category
        // branch with a null sub-category.
        if(extra != null) {
            this.extra_type = extra.getString("Type");
            if("EXP_DATA_ITEM".equals(extra_type)){
                experienceDataItem = (ExperienceDataItem)extra.getSerializable("Data");
                Log.v(TAG, experienceDataItem.getName());
            }else if("EXP_DATA_ID".equals(extra_type)){
                expId = extra.getString("Data");
                Log.v(TAG, expId);
            } else {
                sub_category = extra.getString("SubCatId");
                sub_category_name = extra.getString("SubCatName");
                Log.v(TAG, sub_category);
            }
        }else{
            Log.v(TAG, "extra is null");
        }

        initUIComponents();
        initListeners();
    }

    public void initUIComponents(){
        mImgeView = (ImageView)findViewById(R.id.back_button);
        mTitleTv = (TextView)findViewById(R.id.titleTv);
    }

    public void initListeners(){
        mImgeView.setOnClickListener(this);
        // Only the whole-item mode has a name to show here. In the id mode, sub_category_name is
        // never read from the extras, so the title is set from a null value.
        if("EXP_DATA_ITEM".equals(extra_type)){
            mTitleTv.setText(experienceDataItem.getName());
        }else{
            mTitleTv.setText(sub_category_name);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                super.onBackPressed();
        }
    }

    public String getExtraType(){
        return extra_type;
    }

    public ExperienceDataItem getExperienceDataItem(){
        return experienceDataItem;
    }

    public String getExpSubCat(){
        return sub_category;
    }

    public String getExpId(){
        return expId;
    }
}
