/*
 * Shows the set-PIN layout with two PIN entry views, and moves focus to the confirmation view once
 * the last digit of the new PIN is typed.
 */
package com.obrivel.travelhelper.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obrivel.travelhelper.PinInputView;
import com.obrivel.travelhelper.R;

public class SetPinFragment extends Fragment {
    private PinInputView mNewPinInputView;
    private PinInputView mConfirmPinInputView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layout_set_pin, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run before initListeners, which uses mNewPinInputView. Both rely on
        // getView(), which is non-null here because onCreateView has already returned the inflated
        // layout.
        initViews();
        initListeners();
    }

    private void initListeners() {
        mNewPinInputView.setPinInputListener(new PinInputView.PinInputListener() {
            @Override
            public void onLastPinInserted(int length) {
                // Hands focus to the confirmation view so the user can re-enter the PIN without
                // tapping it; only the new-PIN view has a listener attached.
                mConfirmPinInputView.requestFocusOnView();
            }

            @Override
            public void onPinEdited(int length, String pin) {

            }
        });
    }

    private void initViews() {
        mNewPinInputView = (PinInputView) getView().findViewById(R.id.new_pin_piv);
        mConfirmPinInputView = (PinInputView) getView().findViewById(R.id.re_enter_pin_piv);
    }
}
