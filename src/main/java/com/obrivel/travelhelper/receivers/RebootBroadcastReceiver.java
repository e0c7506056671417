/*
 * Counts screen-on and screen-off broadcasts that arrive less than 4000 ms after the previous one,
 * keeping the count and the last event time as per-instance state. The counter goes back to zero
 * after a longer gap or when it reaches 3.
 */
package com.obrivel.travelhelper.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrivel.travelhelper.util.ObrivelLogger;

public class RebootBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "com.obrivel.travelhelper.receivers.RebootBroadcastReceiver";
    public boolean wasScreenOn = true;
    public int nOnScreenCount = 0;
    long lastTime = 0;
    Context appContext;

    public RebootBroadcastReceiver(){

    }
    public RebootBroadcastReceiver(Context context){
        this.appContext = context;
    }

    public void onReceive( Context context, Intent intent )
    {
        ObrivelLogger.d(TAG,"Broadcast Received, Counts = "+nOnScreenCount);
        // Other actions are only logged; they neither change the counter nor update lastTime.
        if( intent.getAction().equals( Intent.ACTION_SCREEN_OFF ) || intent.getAction().equals( Intent.ACTION_SCREEN_ON ) )
        {
            // On the first screen event lastTime is still 0, so the gap is large and the count
            // resets. Events at t, t+1s, t+2s and t+3s give counts 0, 1, 2, and then 0 again on
            // the wrap.
            long dif = System.currentTimeMillis() - lastTime;
            if( dif < 4000 )
            {
                ObrivelLogger.d(TAG,"Difference is less than 4000, Counts = "+nOnScreenCount);
                nOnScreenCount++;
                if( nOnScreenCount == 3 )
                {
                    nOnScreenCount = 0;
                }
            }
            else
            {
                nOnScreenCount = 0;

            }

            // Updated on every screen event, so each gap is measured from the previous event
            // rather than from the first event in a series.
            lastTime = System.currentTimeMillis();
        }
    }
}
