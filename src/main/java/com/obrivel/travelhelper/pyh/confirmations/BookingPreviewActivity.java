/*
 * Shows booking details with the s_booking_confirmation layout. The payment_done extra, read in
 * showDetails, decides two things: whether the PDF, booking id and pre-details sections are
 * hidden, and where back leads. The toolbar back button calls onBackPressed, so it follows the
 * same rule as the system back key.
 */
package com.obrivel.travelhelper.pyh.confirmations;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity;

public class BookingPreviewActivity extends BaseActivity implements  View.OnClickListener {

    private Toolbar mToolbar;
    private TextView mTitleTv;
    private ImageView mBackButton;
    public LinearLayout mIncludeViewPdfLl;
    public RelativeLayout mConfirmationScreenPreDetailsRl;
    public LinearLayout mBookingIdLl;
    public boolean bookNowPayment=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_booking_confirmation);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mIncludeViewPdfLl=(LinearLayout) findViewById(R.id.include_view_pdf_ll);
        mConfirmationScreenPreDetailsRl=(RelativeLayout)findViewById(R.id.confirmation_screen_pre_details_rl);
        mBookingIdLl=(LinearLayout) findViewById(R.id.booking_id_ll);

        mBackButton = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);

        mTitleTv.setText("Booking Details");

        mBackButton.setOnClickListener(this);

        showDetails();
    }

    public void showDetails()
    {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("payment_done")) {
                // Missing extras keep bookNowPayment false, so back behaves normally.
                bookNowPayment = bundle.getBoolean("payment_done");
            }
        }

        if (bookNowPayment)
        {
            mIncludeViewPdfLl.setVisibility(View.GONE);
            mBookingIdLl.setVisibility(View.GONE);
            mConfirmationScreenPreDetailsRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;

        }
    }

    /**
     * Changes back navigation from then on, but not which sections are visible.
     */
    public void setBookNowPayment(boolean bookNowPayment) {

        this.bookNowPayment = bookNowPayment;
    }

    @Override
    public void onBackPressed() {
        // Without a completed payment, back behaves normally; after one, it opens
        // CheckStatusActivity and finishes this screen instead of returning to the previous one.
        if (!bookNowPayment) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, CheckStatusActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses a CheckStatusActivity already in the task and closes
            // the activities above it; otherwise a new one starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
