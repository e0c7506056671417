/*
 * Shows the booking confirmation screen. onCreate binds the toolbar, the back button and three
 * detail sections, then calls showDetails. showDetails reads the optional payment_done boolean
 * extra and, when it is true, hides the PDF, booking id and pre-details sections.
 */
package com.obrivel.travelhelper.pyh.confirmations;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class BookingActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private TextView mTitleTv;
    private ImageView mBackButton;
    public LinearLayout mIncludeViewPdfLl;
    public RelativeLayout mConfirmationScreenPreDetailsRl;
    public LinearLayout mBookingIdLl;
    /**
     * Stays false unless the payment_done extra sets it; setBookNowPayment changes it later
     * without redoing the visibility changes.
     */
    public boolean bookNowPayment=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_booking);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mIncludeViewPdfLl=(LinearLayout) findViewById(R.id.include_view_pdf_ll);
        mConfirmationScreenPreDetailsRl=(RelativeLayout)findViewById(R.id.confirmation_screen_pre_details_rl);
        mBookingIdLl=(LinearLayout) findViewById(R.id.booking_id_ll);

        mBackButton = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);

        mTitleTv.setText("Booking Confirmation");

        mBackButton.setOnClickListener(this);

       showDetails();
    }

    public void showDetails()
    {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // A missing bundle or key leaves the flag at its current value.
            if (bundle.containsKey("payment_done")) {
                bookNowPayment = bundle.getBoolean("payment_done");
            }
        }

        if (bookNowPayment)
        {
            // Visibility is only ever set to GONE here, so a false flag keeps the layout's own
            // defaults.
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

    public void setBookNowPayment(boolean bookNowPayment) {

        this.bookNowPayment = bookNowPayment;
    }

    public boolean isBookNowPayment() {
        return bookNowPayment;
    }

    /**
     * Back behaves normally whatever bookNowPayment holds, unlike BookingPreviewActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
