/*
 * Stand-in for com.google.android.gms.iid.InstanceIDListenerService (Google Instance ID client),
 * which no registry the build uses serves. This is a plain stand-in: it talks to no server and
 * opens no network connection; a token refresh is signalled only when the host (or a test) starts
 * the service with an Intent, as Google Play services does for the real service.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base class of the app's Instance ID listener. Starting it with an Intent whose action is
 * {@link #ACTION_INSTANCE_ID} calls {@link #onTokenRefresh()} on the calling thread, then the
 * service stops itself for that start id. Intents with any other action are ignored.
 */
public abstract class InstanceIDListenerService extends Service {

    /** Action of the Intent that signals a token refresh (same as Google Play services uses). */
    public static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    /** Called when the Instance ID token has to be fetched again. */
    public abstract void onTokenRefresh();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Not bindable, as the real service. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
