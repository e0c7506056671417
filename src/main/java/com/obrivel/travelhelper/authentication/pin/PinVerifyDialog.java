/*
 * Dialog that checks a four-digit entry against the pin stored in SystemManager; on a match it
 * tells the optional VerifyPinListener, marks the pin verified and closes, and otherwise shows a
 * length label or an incorrect-pin snackbar. It makes no network call. The forgot-pin link closes
 * it and opens ForgetPinActivity.
 */
package com.obrivel.travelhelper.authentication.pin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obrivel.travelhelper.PinInputView;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.system.SystemManager;
import com.google.android.material.snackbar.Snackbar;

/**
 * Dialog that verifies the user's stored pin.
 */
public class PinVerifyDialog extends DialogFragment implements View.OnClickListener {

    private PinInputView mConfirmPinInputView;
    private TextView mConfirmPinDoneButton;
    private TextView mConfirmForgotPasswordTv;
    private TextView mEnterFourDigitPinTv;
    /**
     * Optional; set through setPinVerifyListener before Done is tapped, and a null listener is
     * skipped.
     */
    private VerifyPinListener verifyPinListener;


    /**
     * The context is ignored; all setup happens in onCreateView.
     */
    public PinVerifyDialog(Context context) {

    }

    public PinVerifyDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_set_confirm_pin, null);
        initViews(view);
        initListeners();
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Requested before the returned view is attached to the dialog, which a window feature
        // requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id
                .main_layout_set_confirm_pin);
        // Minimum width of 90 percent of the display, e.g. 720 px gives 648 px.
        mainLayout.setMinimumWidth((int) (width * 0.9));
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    private void initListeners() {
        mConfirmPinDoneButton.setOnClickListener(this);
        mConfirmForgotPasswordTv.setOnClickListener(this);
    }

    private void initViews(View view) {
        mConfirmPinInputView = (PinInputView) view.findViewById(R.id.confirm_pin_piv);
        mConfirmPinDoneButton = (TextView) view.findViewById(R.id.confirm_pin_done_btn);
        mConfirmForgotPasswordTv = (TextView) view.findViewById(R.id.confirm_forgot_password_tv);
        mEnterFourDigitPinTv = (TextView) view.findViewById(R.id.enter_4_digit_pin_tv);
        mConfirmForgotPasswordTv.setText(Html.fromHtml(getResources().getString(R.string
                .forgot_pin)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_pin_done_btn:
                checkPinMatch();
                break;

            case R.id.confirm_forgot_password_tv:
                dismiss();
                openForgetPinActivity();
                break;
        }
    }

    private void openForgetPinActivity() {
        startActivity(new Intent(getContext(), ForgetPinActivity.class));
    }

    /**
     * The stored-pin comparison is case-sensitive here, unlike the ignore-case check in
     * PinResetDialog. Example: entry 123 shows the four-digit label; 1234 against a stored 4321
     * gives the snackbar; a matching 1234 calls the listener before the verified flag is set, then
     * dismisses.
     */
    private void checkPinMatch() {
        if (mConfirmPinInputView.getPin().equals(SystemManager.getPin()) && mConfirmPinInputView
                .getPin() != null && mConfirmPinInputView.getLength().equalsIgnoreCase("4")) {
            if (verifyPinListener != null) verifyPinListener.onPinVerified(true);
            SystemManager.setPinVerified(true);
            dismiss();
        } else if (!mConfirmPinInputView
                .getLength().equalsIgnoreCase("4")) {
            mEnterFourDigitPinTv
                    .setVisibility(View.VISIBLE);
        } else {
            Snackbar.make(getView(), "Incorrect pin, try again.", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    public void setPinVerifyListener(VerifyPinListener verifyPinListener) {
        this.verifyPinListener = verifyPinListener;
    }
}
