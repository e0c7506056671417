package com.obrivel.travelhelper.unuse;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

/**
 * Quiz screen, opened from the drawer and from the quiz push notification. The layout holds
 * QuizFragment, which shows the stored question and sends the answer.
 */
public class QuizActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_quiz);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is shown by titleTv, not by the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mBackButton = (ImageView) findViewById(R.id.back_button);
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("Quiz");
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            super.onBackPressed();
        }
    }
}
