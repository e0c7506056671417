/*
 * Stand-in for com.google.android.gms.gcm.GcmListenerService (Google Cloud Messaging client),
 * which no registry the build uses serves. This is a plain stand-in: it registers nowhere and
 * opens no network connection; messages arrive only when the host (or a test) starts the service
 * with an Intent, the way the GCM receiver hands a downstream message to the real service.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Base class of the app's push message service. Starting it with an Intent whose action is
 * {@link #ACTION_RECEIVE} delivers one message: the sender id is taken from the extra
 * {@link #EXTRA_FROM} and the remaining extras are the message data given to
 * {@link #onMessageReceived(String, Bundle)}. The message is handled on the calling thread, then
 * the service stops itself for that start id. Intents with any other action are ignored.
 */
public abstract class GcmListenerService extends Service {

    /** Action of the Intent that carries a downstream message (same as the GCM receiver's). */
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /** Extra holding the sender id; it is removed from the data bundle. */
    public static final String EXTRA_FROM = "from";

    /**
     * Called once for each delivered message.
     *
     * @param from sender id, or null when the Intent had none
     * @param data the message key/value pairs
     */
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString(EXTRA_FROM);
            data.remove(EXTRA_FROM);
            onMessageReceived(from, data);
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
