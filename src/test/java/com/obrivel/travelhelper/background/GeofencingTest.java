/*
 * Tests how the geofencing code places a position into a region from state polygons and loads that
 * region's state. Polygons either come from the server through the loader service, started by the
 * app and replayed by runLoader as a host start, or are written straight into the two polygon
 * tables by store. currentState reads the name from the StateManager singleton, and rows counts a
 * table's rows through the content resolver. The after-hook loads uttarakhand again and interrupts
 * any thread running FakeStateChangerService code, so the state and the fake moves of one test do
 * not carry into the next.
 */
package com.obrivel.travelhelper.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.geofencing.InitiateGeoFencingService;
import com.obrivel.travelhelper.geofencing.LocationIdentifierActivity;
import com.obrivel.travelhelper.service.ObrivelLocationMessageService;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.unuse.FakeStateChangerService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * A position the location worker reports is placed in a region whose polygon the app has
 * (fetched from the server with request 121, or read back from its tables), and that region's
 * state is loaded.
 */
public class GeofencingTest extends BackgroundTestCase {

    private static String currentState() {
        return StateManager.getManager().getState().getStateName();
    }

    private int rows(Uri uri) {
        // try-with-resources closes the cursor; the query must not return null, or getCount
        // throws.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Runs the geofence loader the way the host runs a started service. */
    private ServiceController<InitiateGeoFencingService> runLoader() {
        // The intent the app actually started is replayed, so the loader sees the app's extras.
        // startCommand(0, 1) gives no flags and start id 1, as for a single start.
        Intent start = startedService(InitiateGeoFencingService.class);
        assertNotNull("the loader was not started", start);
        return Robolectric.buildService(InitiateGeoFencingService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void aFixInARegionFetchesThePolygonsAndLoadsThatRegionsState() throws Exception {
        // Starting from goa means that a switch to Himachal Pradesh can only come from the fix.
        StateManager.getManager().loadState("goa");
        ((ObrivelApplication) app).startLocationService();
        // The app's start request is replayed as a real service start, so its worker runs and
        // listens for fixes.
        Robolectric.buildService(ObrivelLocationMessageService.class, startedService(ObrivelLocationMessageService.class))
                .create().startCommand(0, 1);

        deliverFix(LocationManager.NETWORK_PROVIDER, 31.1048, 77.1734); // Shimla
        waitUpTo(15, () -> startedService(InitiateGeoFencingService.class) != null);
        final ServiceController<InitiateGeoFencingService> loader = runLoader();
        waitFor(() -> "Himachal Pradesh".equals(currentState()));

        // The server's data gives 3 available regions and 26 polygon points, and the app keeps one
        // fencing entry per region.
        assertEquals(3, rows(EyrContract.TableStatePolygonsAvailable.CONTENT_URI));
        assertEquals(26, rows(EyrContract.TableStatePolygons.CONTENT_URI));
        assertEquals(3, ((ObrivelApplication) app).getFencingData().size());
        // The loader must stop itself before it is destroyed, so its background work has finished.
        waitFor(() -> shadowOf(loader.get()).isStoppedBySelf());
        loader.destroy();
    }

    private void store(String state, double[][] ring) {
        // One availability row per region holds its point count, e.g. the Goa ring gives "4",
        // followed by one row per vertex; index 0 is latitude and index 1 is longitude, both
        // stored as strings.
        ContentValues available = new ContentValues();
        available.put("state", state);
        available.put("coordinates_available", String.valueOf(ring.length));
        app.getContentResolver().insert(EyrContract.TableStatePolygonsAvailable.CONTENT_URI, available);
        for (double[] point : ring) {
            ContentValues row = new ContentValues();
            row.put("state", state);
            row.put("latitude", String.valueOf(point[0]));
            row.put("longitude", String.valueOf(point[1]));
            app.getContentResolver().insert(EyrContract.TableStatePolygons.CONTENT_URI, row);
        }
    }

    private static void moveTo(String lat, String lng) {
        // The assertions that follow read the state right after this call with no wait, so the
        // placement is expected to happen within these setters.
        SystemManager.setUserLat(lat);
        SystemManager.setUserLong(lng);
    }

    @Test
    public void storedPolygonsPlaceEachPositionInTheRegionContainingIt() throws Exception {
        store("Goa", new double[][]{{15.8, 73.7}, {15.75, 74.1}, {15.0, 74.25}, {15.2, 73.9}});
        store("Uttarakhand", new double[][]{{31.45, 78.75}, {29.95, 77.8}, {28.75, 80.2}, {30.3, 80.95}});
        StateManager.getManager().loadState("himachal pradesh");

        moveTo("15.49", "73.83"); // Panaji: loads nothing until the polygons are read back
        assertEquals("Himachal Pradesh", currentState());
        final ServiceController<InitiateGeoFencingService> loader = runLoader();
        waitFor(() -> "Goa".equals(currentState()));
        waitFor(() -> shadowOf(loader.get()).isStoppedBySelf());
        loader.destroy();

        // Latitude 28.0 lies below Uttarakhand's southernmost vertex, 28.75, and far from Goa, so
        // no region holds it and the state stays Goa.
        moveTo("28.0", "79.5"); // south of every region
        assertEquals("Goa", currentState());
        moveTo("29.4", "79.5"); // north again on the same meridian, into Uttarakhand
        assertEquals("Uttarakhand", currentState());
        moveTo("15.3", "74.0"); // back to Goa
        assertEquals("Goa", currentState());
    }

    @Test
    public void theIdentifierScreensButtonsClearThePolygonsAndStartTheFakeMoves() throws Exception {
        store("Goa", new double[][]{{15.8, 73.7}, {15.75, 74.1}, {15.0, 74.25}, {15.2, 73.9}});
        LocationIdentifierActivity screen = Robolectric.buildActivity(LocationIdentifierActivity.class).setup().get();
        // without Play services (as under this host) it shows their error dialog and closes
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(screen.isFinishing());

        // button2 is expected to empty both polygon tables, leaving 0 rows in each.
        screen.findViewById(R.id.button2).performClick();
        assertEquals(0, rows(EyrContract.TableStatePolygons.CONTENT_URI));
        assertEquals(0, rows(EyrContract.TableStatePolygonsAvailable.CONTENT_URI));

        // button3 starts FakeStateChangerService; its start is replayed below so that the moves
        // actually run.
        screen.findViewById(R.id.button3).performClick();
        Intent start = startedService(FakeStateChangerService.class);
        assertNotNull(start);
        Robolectric.buildService(FakeStateChangerService.class, start).create().startCommand(0, 1);
        // after 10 s the first of its places (Punjab, as its table iterates) becomes the position
        waitUpTo(12, () -> "31.1471".equals(SystemManager.getUserLat()));
        assertEquals("75.3412", SystemManager.getUserLong());
    }

    @After
    public void stopFakeMovesAndReturnToTheDefaultState() {
        StateManager.getManager().loadState("uttarakhand");
        // startsWith also matches nested and anonymous classes of the service, such as the name
        // followed by $1, so every thread running its code is interrupted.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(FakeStateChangerService.class.getName())) {
                    thread.getKey().interrupt();
                }
            }
        }
    }
}
