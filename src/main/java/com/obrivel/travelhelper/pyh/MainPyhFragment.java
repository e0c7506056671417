/*
 * Shows two cards for the hotel section. One opens PriceYourHotelActivity when a network is
 * connected; the other opens CheckStatusActivity for booking history. For booking history a
 * PinVerifyDialog may come first. Its result returns through onPinVerified, which opens the screen
 * and records the verification in SystemManager so later clicks skip the dialog.
 */
package com.obrivel.travelhelper.pyh;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.authentication.pin.PinVerifyDialog;
import com.obrivel.travelhelper.authentication.pin.VerifyPinListener;
import com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity;
import com.obrivel.travelhelper.pyh.requesthotel.PriceYourHotelActivity;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelEOUtils;
import com.google.android.material.snackbar.Snackbar;

public class MainPyhFragment extends Fragment  implements View.OnClickListener, VerifyPinListener {


    private TextView mBookingHistoryTv;
    private TextView mPyhTv;
    private TextView mMessageTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainPyhFragmentView = inflater.inflate(R.layout.f_main_pyh, container, false);
        return mMainPyhFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because init looks up views through getView(), which exists only after
        // onCreateView has returned.
        init();
    }

    private void init() {

        mBookingHistoryTv = (TextView) getView().findViewById(R.id.bookingHistoryTv);
        mPyhTv = (TextView) getView().findViewById(R.id.pyhTv);
        mMessageTv = (TextView) getView().findViewById(R.id.BookHotelMessageTv);

        // Only the two card views get this listener; the text views found above get none.
        getView().findViewById(R.id.price_your_hotel_cv).setOnClickListener(this);
        getView().findViewById(R.id.booking_history_cv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.price_your_hotel_cv:
                // Without a network, a snackbar is shown and no screen opens.
                if (SystemManager.isNetworkConnected()) {
                    Intent intent = new Intent(getActivity(), PriceYourHotelActivity.class);
                    startActivity(intent);
                } else {
                    Snackbar.make(getView(), getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT).show();
                }
                break;
            // Booking history opens without a network check. A stored PIN is asked for first,
            // until it has been verified; onPinVerified then opens it.
            case R.id.booking_history_cv:
                if (!ObrivelEOUtils.isInvalidString(SystemManager.getPin()) && !SystemManager.isPinVerified()) {
                    PinVerifyDialog pinVerifyDialog = new PinVerifyDialog(getContext());
                    pinVerifyDialog.setPinVerifyListener(this);
                    pinVerifyDialog.show(getParentFragmentManager(), "Verify Pin");
                    // Breaking here leaves the navigation to onPinVerified.
                    break;
                }
                Intent intent= new Intent(getContext(), CheckStatusActivity.class);
                startActivity(intent);
                break;
        }
}

    @Override
    public void onPinVerified(boolean isVerified) {
        // A failed verification does nothing, so the flag stays false and the dialog appears again
        // on the next click.
        if (isVerified) {
            Intent intent = new Intent(getContext(), CheckStatusActivity.class);
            startActivity(intent);
            SystemManager.setPinVerified(true);
        }
    }
}
