/*
 * Dialog that sets a new four-digit pin from two matching entries and sends it to the profile
 * update URL through the shared APIHandler. checkPasswordMatch validates the entries, apiHit
 * registers this dialog as the REQ_PROFILE_UPDATED callback and posts the request, and the
 * callback methods run a progress dialog, hide it on error, and on parser success store the pin,
 * notify the optional VerifyPinListener and close. Closing by dismiss or cancel unregisters the
 * callback. Unlike PinResetDialog it asks for no old pin.
 */
package com.obrivel.travelhelper.authentication.pin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.PinInputView;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Urls;
import com.obrivel.travelhelper.util.Utility;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPinDialog extends DialogFragment implements View.OnClickListener, APICallback{

    private PinInputView mConfirmPinInputView;
    private PinInputView mNewPinInputView;
    private TextView mDoneBtn;
    private TextView mPasswordNotMatchTv;
    private TextView mEnterPinTv;
    private String pinString;
    private VerifyPinListener verifyPinListener;
    private ProgressDialog progressDialog;
    /**
     * Never changed in this class, so each network start shows the progress dialog.
     */
    private boolean loader = true;
    private String OTPConfirmation;

    public SetPinDialog() {
    }

    public SetPinDialog(Context context) {
        // Delegates to the two-argument constructor, which ignores both the context and the Holo
        // theme.
        this(context, android.R.style.Theme_Holo_Light_Dialog);
    }

    public SetPinDialog(Context context, int theme) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_set_pin, null);
        initViews(view);
        initListeners();
        init();
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Must come before the view is added to the dialog, which DialogFragment does after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.main_layout_set_pin);
        // Dialog is at least 90 percent of the display width, e.g. 1440 px gives 1296 px.
        mainLayout.setMinimumWidth((int) (width * 0.9));
        // Outside taps do nothing; a back-key cancel goes to onCancel.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    private void init() {

    }

    private void initListeners() {
        mDoneBtn.setOnClickListener(this);
        mNewPinInputView.setPinInputListener(new PinInputView.PinInputListener() {
            @Override
            public void onPinEdited(int position, String remaining) {

            }

            @Override
            public void onLastPinInserted(int pin) {
                Utility.getInstance().showKeyboard(getContext(), mConfirmPinInputView);
            }
        });
    }

    private void initViews(View view) {
        mNewPinInputView = (PinInputView) view.findViewById(R.id.new_pin_piv);
        mConfirmPinInputView = (PinInputView) view.findViewById(R.id.re_enter_pin_piv);
        mDoneBtn = (TextView) view.findViewById(R.id.done_btn);
        mPasswordNotMatchTv = (TextView) view.findViewById(R.id.password_not_match_tv);
        mEnterPinTv = (TextView) view.findViewById(R.id.enter_pin_tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done_btn:
                checkPasswordMatch();
                break;
        }
    }

    /**
     * Needs both entries exactly equal and four long. Example: 1234 and 1234 hides the keyboard
     * and, with a network, calls apiHit; 1234 and 1243 shows the not-match label; 123 in either
     * field shows the enter-pin label. With no network only a snackbar appears and the labels stay
     * as they were.
     */
    private void checkPasswordMatch() {
        if (mConfirmPinInputView.getPin().equals(mNewPinInputView.getPin()) && mConfirmPinInputView != null && mNewPinInputView != null
                && mNewPinInputView.getLength().equalsIgnoreCase("4") && mConfirmPinInputView.getLength().equalsIgnoreCase("4")) {
            // Keyboard is hidden before the network check, so it closes even when no request is
            // sent.
            Utility.getInstance().hideKeyboard(getContext(), mConfirmPinInputView);
            if (!SystemManager.isNetworkConnected()) {
                Snackbar.make(getView(), "Sorry, No internet connection. Please, try again later", Snackbar.LENGTH_SHORT).show();
            } else {
                apiHit();
            }
        } else {
            if (mConfirmPinInputView
                    .getLength().equalsIgnoreCase("4")
                    && mNewPinInputView
                    .getLength().equalsIgnoreCase("4")) {

                mEnterPinTv.setVisibility(View.GONE);
                mPasswordNotMatchTv.setVisibility(View.VISIBLE);

            } else {
                mEnterPinTv.setVisibility(View.VISIBLE);
                mPasswordNotMatchTv.setVisibility(View.GONE);
            }
        }
    }

    private void apiHit() {
        APIHandler apiHandler = APIHandler.getInstance(getContext());
        // Registering before the request lets the start, error and result events for this id reach
        // the dialog.
        apiHandler.registerCallback(REQ_PROFILE_UPDATED, this);
        pinUpdationRequest();
    }

    private void pinUpdationRequest() {
        JSONObject params = pinUpdationParameters();
        try {
            // Exceptions from the call are only printed, and the dialog stays open.
            APIHandler.getInstance(getContext()).doMultiPartRequest(REQ_PROFILE_UPDATED, 2, Urls.getProfileUpdatedUrl(),
                    params.toString(), null, 120
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject pinUpdationParameters() {
        JSONObject userObj = new JSONObject();
        try {
            userObj.put("userno", SystemManager.getUserNumber());
            // The confirm entry is sent, which checkPasswordMatch has made equal to the new entry;
            // a JSONException is printed and the partial object returned.
            userObj.put("pin", mConfirmPinInputView.getPin());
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
            // Built on the fragment's context, while PinResetDialog uses its activity.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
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

    @Override
    public void onSuccessNetworkTask(int taskID, Object obj) {

    }

    @Override
    public void onError(int taskID, Object obj) {
        // Only the progress dialog goes; this dialog stays open for another try.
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
        // Order: store the pin, tell the listener true, then clear the verified flag, so a
        // listener reading SystemManager inside onPinVerified sees the new pin with the flag not
        // yet reset.
        SystemManager.setPin(mConfirmPinInputView.getPin());
        if(verifyPinListener != null) verifyPinListener.onPinVerified(true);
        SystemManager.setPinVerified(false);
        dismissProgressBar();
        dismiss();
    }

    @Override
    public void dismiss() {
        // Both dismiss and onCancel unregister the callback, so it is dropped on success and on a
        // back-key cancel alike.
        super.dismiss();
        APIHandler apiHandler = APIHandler.getInstance(ObrivelApplication.getContext());
        apiHandler.unregisterCallback(REQ_PROFILE_UPDATED);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_PROFILE_UPDATED);
    }

    /**
     * Returns the hex MD5 digest of the given string, or null if MD5 is unavailable.
     *
     * @param md5
     * @return
     */
    public String MD5(String md5) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII input depends
            // on it.
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing 0x100 forces three hex digits so substring(1, 3) keeps two with any
                // leading zero: byte 0x05 gives 105 then 05, byte -1 gives 1ff then ff.
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
        }
        return null;
    }

    public void setPinVerifyListener(VerifyPinListener verifyPinListener) {
        this.verifyPinListener = verifyPinListener;
    }
}
