/*
 * Screen for the forgotten-pin flow, opened by the pin verify and pin reset dialogs; it shows the
 * s_forget_pin layout under a toolbar, sets the title text to Forget Pin and returns when its back
 * arrow is tapped.
 */
package com.obrivel.travelhelper.authentication.pin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class ForgetPinActivity extends BaseActivity implements View.OnClickListener {
   private Toolbar mToolbar;
   private TextView mTitleTv;
   private ImageView mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.s_forget_pin);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        Init();
    }

    private void Init() {
        mBackButton = (ImageView)findViewById(R.id.back_button);
        mTitleTv = (TextView)findViewById(R.id.titleTv);
        mTitleTv.setText("Forget Pin");
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                // Calls the superclass back handling directly, so the back arrow behaves like the
                // system back key.
                super.onBackPressed();
                break;
        }
    }
}
