package com.obrivel.travelhelper.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obrivel.travelhelper.system.SystemManager;

/**
 * Base of the app's screens. Keeps SystemManager's current activity pointing at the screen in
 * front (dialogs and progress indicators of the workers are shown on it) and shows one progress
 * indicator for the fragments that load data.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemManager.setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemManager.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgressSeekBar();
        if (SystemManager.getCurrentActivity() == this) {
            SystemManager.setCurrentActivity(null);
        }
        super.onDestroy();
    }

    /**
     * Shows message in a progress indicator, replacing the text of one already showing.
     */
    public void showProgressSeekBar(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Closes the progress indicator; does nothing when none is showing.
     */
    public void dismissProgressSeekBar() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
