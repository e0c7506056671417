/*
 * On each broadcast it asks Utility whether a network connection exists and, if so, starts
 * DbRequestService and PendingRequestService. Nothing is started when the check fails.
 */
package com.obrivel.travelhelper.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrivel.travelhelper.service.DbRequestService;
import com.obrivel.travelhelper.service.PendingRequestService;
import com.obrivel.travelhelper.util.Utility;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public enum CONNECTION_STATE {
        CONNECTED,
        DISCONNECTED
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utility.getInstance().checkNetworkConnection(context)) {
            Intent serviceIntent = new Intent(context, DbRequestService.class);
            Intent pendingRequestServiceIntent = new Intent(context, PendingRequestService.class);
            // Both services get a new start request on every broadcast that finds a connection,
            // even if they are already running.
            context.startService(serviceIntent);
            context.startService(pendingRequestServiceIntent);
        }
    }
}
