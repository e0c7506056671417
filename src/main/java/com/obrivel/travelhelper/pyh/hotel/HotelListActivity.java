/*
 * Hosts the hotel list screen with a titled toolbar and a back icon. Leaving the screen starts
 * HomeActivity when this activity was the root of its task.
 */
package com.obrivel.travelhelper.pyh.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.unuse.HomeActivity;

public class HotelListActivity extends BaseActivity implements View.OnClickListener {
    private TextView mToolbarTitleTv;
    private ImageView mBackButton;
    private Toolbar mToolbar;
    private CheckStatusDataItem mcheckStatusHotelDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_list);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        initUiComponents();

    }

    private void initUiComponents() {
        mBackButton = (ImageView) findViewById(R.id.back_button);
        mToolbarTitleTv = (TextView) findViewById(R.id.titleTv);
        mToolbarTitleTv.setText("Price Your Hotel");
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                // Routes the icon through this class's onBackPressed, so the icon gets the same
                // home fallback as the system back key.
                onBackPressed();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // isTaskRoot is checked after finish. When this activity was the first in its task,
        // HomeActivity is started so the task is not left empty.
        if (isTaskRoot()) {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }
}
