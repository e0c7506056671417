/*
 * Cycles the user's stored location through a fixed set of named coordinates on a background
 * thread. Each start rebuilds the name-to-LatLng map, interrupts any earlier worker, then starts a
 * thread that waits 10 s before visiting the keys one at a time. For each key it posts the
 * coordinate to the main looper, where SystemManager receives latitude and longitude as strings,
 * then holds for 15 s and drops that entry. The thread ends once every entry is used, or when a
 * restart or onDestroy interrupts it.
 */
package com.obrivel.travelhelper.unuse;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.logs.EoLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Service to set some state specific fake locations, this can be used to set any fake locations
 * Just add locations in the HashMap
 */
public class FakeStateChangerService extends Service {

    /**
     * Rebuilt on every start; the worker removes entries from this same map as it goes, so after a
     * full run it is empty.
     */
    HashMap<String, LatLng> stateLocations;

    private Thread worker;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        stateLocations = new HashMap<>();
        stateLocations.put("goa", new LatLng(15.2993,  74.124));
        stateLocations.put("haryana", new LatLng(29.0588,  76.0856));
        stateLocations.put("himachal pradesh", new LatLng(31.1048, 77.1734));
        stateLocations.put("jammu and kashmir", new LatLng(33.7782, 76.5762));
        stateLocations.put("madhya pradesh", new LatLng(22.9734,  78.6569));
        stateLocations.put("punjab", new LatLng(31.1471, 75.3412));
        stateLocations.put("rajasthan", new LatLng(27.0238, 74.2179));
        stateLocations.put("uttar pradesh", new LatLng(26.8467, 80.9462));
        stateLocations.put("Delhi", new LatLng(28.7041,  77.1025));
        stateLocations.put("uttarakhand", new LatLng(30.0668, 79.0193));
        // The final local pins this start's map for the worker, so a later start that reassigns
        // the field does not swap maps under a running thread.
        final HashMap<String, LatLng> locations = stateLocations;
        // Interrupting wakes the old worker out of Thread.sleep with InterruptedException, which
        // ends its loop, so only one worker changes the location at a time.
        if (worker != null) {
            worker.interrupt();
        }

        worker = new Thread((new Runnable() {
            @Override
            public void run() {


                try {
                    Thread.sleep(10000);
                    // A HashMap has no defined key order, so the sequence in which places are
                    // visited is not fixed.
                    ArrayList<String> state = new ArrayList<>(locations.keySet());

                    while(locations.size() >0 && state.size()>0)
                    {

                        final LatLng latLng = locations.get(state.get(0));
                        EoLog.log(EoLog.Level.I, "EOG_OTHERS", "Fake service setting " +latLng + " : "+state.get(0));
                        // The setters run on the main thread; latLng is final so the posted
                        // Runnable can capture it.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                SystemManager.setUserLat(latLng.latitude+"");
                                SystemManager.setUserLong(latLng.longitude+"");
                            }
                        });


                        // Each place is held for 15 s; with the 10 entries above a full pass takes
                        // about 10 + 10 × 15 = 160 s.
                        Thread.sleep(15000);
                        locations.remove(state.get(0));
                        state.remove(0);


                    }



                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
        }));
        worker.start();

        // START_STICKY lets the system restart the service after killing it, which runs this
        // method again and restarts the cycle from a fresh map.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (worker != null) {
            worker.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
