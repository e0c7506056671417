/*
 * Dialog that changes an existing four-digit pin: the user types the old pin, a new pin and the
 * new pin again, and checkPin then resetPin test them against the pin stored in SystemManager
 * before apiHit posts the new pin to the profile update URL. The dialog registers itself with the
 * shared APIHandler under REQ_PROFILE_UPDATED, and its callback methods show a progress dialog
 * while the request runs, hide it on error, and on parser success store the new pin and close.
 * Closing by dismiss or by cancel unregisters that callback. The forgot-pin link closes the dialog
 * and opens ForgetPinActivity.
 */
package com.obrivel.travelhelper.authentication.pin;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.PinInputView;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Urls;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Allows updating the old pin.
 */
public class PinResetDialog extends DialogFragment implements View.OnClickListener, APICallback {

    private PinInputView mOldPinPiv;
    private PinInputView mNewPinResetPiv;
    private PinInputView mConfirmPinResetPiv;
    private TextView mForgotPasswordReserPinTv;
    private TextView mResetPinDoneBtn;
    private TextView mPasswordDoNotMatchTv;
    /**
     * Never changed in this class, so every network start shows the progress dialog.
     */
    private boolean loader = true;
    /**
     * Built lazily by startProgressBar and set back to null by dismissProgressBar, so a later
     * request gets a fresh dialog.
     */
    private ProgressDialog progressDialog;
    private TextView mEnterCorrectPin;
    private TextView mOldPinNewPinNoMatchTv;
    private TextView mEnterFourDigitPinTv;

    public PinResetDialog(Context context) {
    }

    public PinResetDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_set_pin_reset, null);
        initViews(view);
        initListeners();
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Requesting no title works here because DialogFragment attaches the returned view to the
        // dialog only after onCreateView, and a window feature must be requested before content is
        // set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id
                .main_layout_set_pin);
        // Minimum width is 90 percent of the display width, e.g. a 1080 px display gives 972 px.
        mainLayout.setMinimumWidth((int) (width * 0.9));
        // Outside taps do nothing, leaving the back key as the usual cancel path, handled in
        // onCancel.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    private void initListeners() {
        mResetPinDoneBtn.setOnClickListener(this);
        mForgotPasswordReserPinTv.setOnClickListener(this);
    }

    private void initViews(View view) {
        mOldPinPiv = (PinInputView) view.findViewById(R.id.old_pin_piv);
        mNewPinResetPiv = (PinInputView) view.findViewById(R.id.new_pin_reset_piv);
        mConfirmPinResetPiv = (PinInputView) view.findViewById(R.id.confirm_pin_reset_piv);
        mForgotPasswordReserPinTv = (TextView) view.findViewById(R.id.forgot_password_reset_pin_tv);
        mResetPinDoneBtn = (TextView) view.findViewById(R.id.reset_pin_done_btn);
        mPasswordDoNotMatchTv = (TextView) view.findViewById(R.id.password_do_not_match_tv);
        mEnterCorrectPin = (TextView) view.findViewById(R.id.enter_correct_old_pin_tv);
        mOldPinNewPinNoMatchTv = (TextView) view.findViewById(R.id.old_pin_new_pin_no_match);
        mEnterFourDigitPinTv = (TextView) view.findViewById(R.id.enter_four_digit_pin_tv);
        mForgotPasswordReserPinTv.setText(Html.fromHtml(getResources().getString(R.string
                .forgot_pin)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_password_reset_pin_tv:
                // Dismissing first also unregisters the API callback before the new activity is
                // started.
                dismiss();
                openForgetPinActivity();
                break;

            case R.id.reset_pin_done_btn:
                checkPin();
                break;

        }
    }

    /**
     * Gate on the old pin: it must equal SystemManager's stored pin ignoring case and be four long
     * before resetPin checks the new entries; otherwise a snackbar asks for the correct old pin
     * and the inline labels are left as they were.
     */
    private void checkPin() {
        if (mOldPinPiv.getPin().equalsIgnoreCase(SystemManager.getPin()) && mOldPinPiv
                .getPin() != null && mOldPinPiv
                .getLength().equalsIgnoreCase("4")) {
            resetPin();
        } else {
            Snackbar.make(getView(), "Enter correct old pin.", Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Sends the request only when confirm equals new exactly, both are four long and the new pin
     * differs from the old; with no network it shows a snackbar and returns without touching the
     * labels. Every other case falls through to choose one error label below.
     */
    private void resetPin() {
        if (mConfirmPinResetPiv.getPin().equals(mNewPinResetPiv
                .getPin()) && mConfirmPinResetPiv != null) {
            if (mNewPinResetPiv != null && mNewPinResetPiv.getLength().equalsIgnoreCase("4")
                    && mConfirmPinResetPiv.getLength().equalsIgnoreCase("4")
                    && !mNewPinResetPiv.getPin().equalsIgnoreCase(mOldPinPiv.getPin())) {
                if (!SystemManager.isNetworkConnected()) {
                    Snackbar.make(getView(), "Sorry, No internet connection. Please, try again later", Snackbar
                            .LENGTH_SHORT).show();
                    return;
                }
                apiHit();
                return;
            }
        }
        // Each branch shows one label and hides the other three. Example: old 1234, new 1234,
        // confirm 1234 fails the block above because new equals old and shows the old/new label;
        // new 5678 with confirm 5679 shows the do-not-match label; a new or confirm entry that is
        // not four long shows the four-digit label.
        if (mConfirmPinResetPiv.getLength().equalsIgnoreCase("4")
                && mNewPinResetPiv.getLength().equalsIgnoreCase("4")) {
            if (mNewPinResetPiv
                    .getPin().equalsIgnoreCase(mOldPinPiv
                            .getPin())) {
                mOldPinNewPinNoMatchTv.setVisibility(View.VISIBLE);
                mEnterFourDigitPinTv.setVisibility(View.GONE);
                mEnterCorrectPin.setVisibility(View.GONE);
                mPasswordDoNotMatchTv.setVisibility(View.GONE);
            } else {
                mEnterCorrectPin.setVisibility(View.GONE);
                mEnterFourDigitPinTv.setVisibility(View.GONE);
                mPasswordDoNotMatchTv.setVisibility(View.VISIBLE);
                mOldPinNewPinNoMatchTv.setVisibility(View.GONE);
            }
        } else {
            mEnterCorrectPin.setVisibility(View.GONE);
            mEnterFourDigitPinTv.setVisibility(View.VISIBLE);
            mPasswordDoNotMatchTv.setVisibility(View.GONE);
            mOldPinNewPinNoMatchTv.setVisibility(View.GONE);
        }

    }

    /**
     * Registering before the request lets the start, error and result events for
     * REQ_PROFILE_UPDATED reach this dialog; dismiss and onCancel undo it.
     */
    private void apiHit() {
        APIHandler apiHandler = APIHandler.getInstance(getContext());
        apiHandler.registerCallback(REQ_PROFILE_UPDATED, this);
        pinUpdationRequest();
    }

    private void pinUpdationRequest() {
        JSONObject params = pinUpdationParameters();
        try {
            // Any exception from the call is only printed to the stack trace, and the dialog stays
            // open.
            APIHandler.getInstance(getContext()).doMultiPartRequest(REQ_PROFILE_UPDATED, 2, Urls.getProfileUpdatedUrl(),
                    params.toString(), null, 120
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Body holds the user number and the confirm entry as pin, which resetPin has already made
     * equal to the new entry; a JSONException is printed and the partly filled object is still
     * returned.
     */
    private JSONObject pinUpdationParameters() {
        JSONObject userObj = new JSONObject();
        try {
            userObj.put("userno", SystemManager.getUserNumber());
            userObj.put("pin", mConfirmPinResetPiv
                    .getPin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userObj;
    }

    private void startProgressBar() {
        // A dialog that exists but is hidden is shown again, a showing one is kept, and otherwise
        // a new non-cancelable one is built.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void openForgetPinActivity() {
        startActivity(new Intent(getContext(), ForgetPinActivity.class));
    }

    @Override
    public void onStartNetworkTask(int taskID) {
        if (loader) {
            startProgressBar();
        }
    }

    @Override
    public void onStartParserTask(int taskID) {

    }

    /**
     * Left empty: the new pin is saved only once the parser stage reports success in
     * onSuccessParserTask.
     */
    @Override
    public void onSuccessNetworkTask(int taskID, Object obj) {

    }

    @Override
    public void onError(int taskID, Object obj) {
        // Only the progress dialog is hidden; this dialog and its callback stay, so Done can be
        // tapped again.
        dismissProgressBar();
    }

    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onSuccessParserTask(int taskID, Bundle bundle) {
        // The confirm entry becomes the stored pin and the verified flag is reset to false, so the
        // pin counts as unverified until PinVerifyDialog succeeds again.
        SystemManager.setPin(mConfirmPinResetPiv.getPin());
        SystemManager.setPinVerified(false);
        Toast.makeText(getContext(), "Pin changed successfully.", Toast.LENGTH_SHORT)
                .show();
        dismissProgressBar();
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_PROFILE_UPDATED);
    }

    @Override
    public void dismiss() {
        // Closing through dismiss, including success and the forgot-pin link, drops callback 114
        // here; a back-button cancel drops it in onCancel.
        super.dismiss();
        APIHandler apiHandler = APIHandler.getInstance(ObrivelApplication.getContext());
        apiHandler.unregisterCallback(REQ_PROFILE_UPDATED);
    }
}
