/*
 * Hosts the package-by-criteria screen, reading a "criteria" value from the launching intent. The
 * layout, toolbar and back button are set up only when that value is "states". A fragment hosted
 * here reads the value back through getPkgCrit.
 */
package com.obrivel.travelhelper.packages;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class PackageByCriteriaActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private ImageView mImgeView;
    private TextView mTitleTv;
    private String exp_cat_name;
    private String pkg_crit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra leaves pkg_crit null, and the string cast fails if the extra holds a
        // non-String Serializable.
        if (getIntent().getSerializableExtra("criteria") != null) {
            pkg_crit = (String) getIntent().getSerializableExtra("criteria");
        }


        // The constant is on the left, so a null pkg_crit gives false instead of throwing. For any
        // other value no content view is set.
        if (("states").equals(pkg_crit)) {
            setContentView(R.layout.activity_packages_by_criteria);
            mToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            initUIComponents();
            initListeners();
        }
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout.
     */
    public void initUIComponents() {
        mImgeView = findViewById(R.id.back_button);
        mTitleTv = findViewById(R.id.titleTv);
    }

    /**
     * Depends on initUIComponents having assigned both views first.
     */
    public void initListeners() {
        mImgeView.setOnClickListener(this);
        mTitleTv.setText("Destination Packages");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Gives the toolbar back arrow the same effect as the system back key.
                super.onBackPressed();
                break;
        }
    }

    public String getPkgCrit() {
        return pkg_crit;
    }
}
