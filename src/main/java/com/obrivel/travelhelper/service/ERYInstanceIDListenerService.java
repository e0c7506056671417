package com.obrivel.travelhelper.service;

import android.content.Intent;

import com.obrivel.travelhelper.GCMIntentService;
import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Forwards each Instance ID token refresh to GCMIntentService and keeps no state of its own.
 */
public class ERYInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Start the GCM service to handle the refreshed token
        Intent intent = new Intent(this, GCMIntentService.class);
        startService(intent);
    }

}
