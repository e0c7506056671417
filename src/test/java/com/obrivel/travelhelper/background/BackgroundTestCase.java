/*
 * Base class for background-job tests. freshBackground runs before each test and stopBackground
 * after it; both call stopSingletons, which reaches private static fields by reflection to stop
 * the shared instances and then drop or replace them. Subclasses use the helpers to deliver
 * location fixes, find service starts, and poll while the main looper is drained.
 */
package com.obrivel.travelhelper.background;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.comm.network.HttpConnector;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.geofencing.FencingManager;
import com.obrivel.travelhelper.service.CurrentLocationMessageServiceWorker;
import com.obrivel.travelhelper.service.LocationMessageServiceWorker;
import com.obrivel.travelhelper.service.TripService;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Set-up of the background-job tests: the singletons the jobs share (the two location workers,
 * FencingManager, TripService) start fresh and are stopped afterwards, the app's tables behind the
 * jobs start empty, and the location permissions are granted as a user would.
 */
public abstract class BackgroundTestCase extends AppTestCase {

    @Before
    public void freshBackground() throws Exception {
        // Stopping comes first, so no job from an earlier test writes into the tables after they
        // are emptied.
        stopSingletons();
        for (android.net.Uri uri : new android.net.Uri[]{EyrContract.TableStatePolygons.CONTENT_URI,
                EyrContract.TableStatePolygonsAvailable.CONTENT_URI, EyrContract.TableOfflineRequests.CONTENT_URI,
                EyrContract.TableTravelUserUpdates.CONTENT_URI}) {
            // A null selection deletes every row of the table.
            app.getContentResolver().delete(uri, null, null);
        }
        // Granted on the application's shadow, so permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // the device: a GSM phone in a cell of an Indian network, with network location on
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Phone type, operator code and cell are fixed, so code reading the cell sees the same
        // values in every test.
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(telephony).setNetworkOperator("40445");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(1201, 31544);
        shadowOf(telephony).setCellLocation(cell);
        // Turns on the network provider, so jobs asking for network location find it on.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void stopBackground() throws Exception {
        // Stopping again after the test keeps a running job from reaching into the next test.
        stopSingletons();
    }

    private static void stopSingletons() throws Exception {
        TripService.getInstance().resetTrip();
        // The field is null when the worker was never started, and only then is the shutdown
        // skipped.
        LocationMessageServiceWorker worker = (LocationMessageServiceWorker) getStatic(LocationMessageServiceWorker.class, "worker");
        if (worker != null) {
            worker.onExit();
            setStatic(LocationMessageServiceWorker.class, "worker", null);
        }
        CurrentLocationMessageServiceWorker.getInstance().onExit();
        // A new, unstarted instance is put in place instead of null.
        setStatic(CurrentLocationMessageServiceWorker.class, "worker", new CurrentLocationMessageServiceWorker());
        // deinit stops the shared HttpConnector on a thread of its own: let it finish first
        Thread.sleep(100);
        HttpConnector.getInstance().onExit();
        // The receiver is taken off LocalBroadcastManager before the singleton is dropped, so no
        // stale receiver stays registered.
        FencingManager fencing = (FencingManager) getStatic(FencingManager.class, "fencingManager");
        if (fencing != null) {
            LocalBroadcastManager.getInstance(com.obrivel.travelhelper.ObrivelApplication.getContext())
                    .unregisterReceiver((BroadcastReceiver) get(fencing, "fencingReceiver"));
            setStatic(FencingManager.class, "fencingManager", null);
        }
    }

    /** A fix as the device's location provider delivers it. */
    protected void deliverFix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix gets an accuracy of 20 and the current time, so it is recent and precise.
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Draining the main looper lets listeners run before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last start of that service the app asked the host for, or null. */
    protected Intent startedService(Class<?> service) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            // There is no early exit, so the last matching start wins; intents with no component
            // are skipped.
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        return found;
    }

    /** Like waitFor, for the jobs that pace themselves in seconds. */
    protected static void waitUpTo(int seconds, BooleanSupplier condition) throws InterruptedException {
        // For example, 5 seconds sets the deadline 5000 ms from now.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Each round drains the main looper first, so work posted there runs before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Fails the test once the deadline passes without the condition holding.
        fail("condition not met within " + seconds + " s");
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones;
        // setAccessible allows private fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object get(Object target, String name) throws Exception {
        // Looks in the target's runtime class, so the field must be declared there and not in a
        // superclass.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
