package com.obrivel.travelhelper.listener;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obrivel.travelhelper.ui.activity.CallActivity;

/**
 * Watches the call placed from CallActivity. When that call ends (off-hook, then idle) it brings
 * CallActivity back to the front, which closes itself on that resume and so returns the user to
 * the screen the call was made from. It then stops listening.
 */
public class EndCallListener extends PhoneStateListener {

    private final Context context;
    private boolean callStarted = false;

    public EndCallListener(Context context) {
        super();
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            callStarted = true;
        } else if (state == TelephonyManager.CALL_STATE_IDLE && callStarted) {
            // The idle state reported right after registering is ignored: only a call that went
            // off-hook first counts as ended.
            callStarted = false;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            }
            Intent intent = new Intent(context, CallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }
}
