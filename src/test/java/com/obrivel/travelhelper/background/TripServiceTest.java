/*
 * Drives the TripService singleton through a three-city trip and records both of its listeners in
 * thread-safe lists. trip builds a TripRoute whose cities are numbered from 1 in order, and
 * address builds a worker address stamped with the current time. The first city is reached by a
 * real network fix; the later addresses are fed straight into updateAddressInfo. In that way the
 * test checks fetching ahead, the off-route progress message, completion at the last city, pause
 * and resume of the worker, and that stopTrip clears the trip so that a new one can start.
 */
package com.obrivel.travelhelper.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.location.LocationManager;

import com.obrivel.travelhelper.data.CityInfoMessage;
import com.obrivel.travelhelper.data.GBTAddress;
import com.obrivel.travelhelper.data.Route;
import com.obrivel.travelhelper.data.TripMessage;
import com.obrivel.travelhelper.data.TripRoute;
import com.obrivel.travelhelper.service.LocationMessageServiceWorker;
import com.obrivel.travelhelper.service.TripService;
import com.obrivel.travelhelper.system.SystemManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A trip follows the user along its route: each route city's information comes from the
 * server (cityinfopoilist) as the location worker places the user in it, the next city is fetched
 * ahead, and pause, resume and stop act on the trip and its listeners.
 */
public class TripServiceTest extends BackgroundTestCase {

    private static TripRoute trip(String id, String... cities) {
        ArrayList<Route> routes = new ArrayList<>();
        // Each route takes the code as both of its first two fields and its 1-based position, e.g.
        // HDW is "1", RSK is "2" and DDN is "3".
        for (int i = 0; i < cities.length; i++) {
            routes.add(new Route(cities[i], cities[i], String.valueOf(i + 1), "0"));
        }
        return new TripRoute(new TripMessage(id, "Ganga trail", "01 May 2025", "05 May 2025", "80", "A"), routes);
    }

    private static GBTAddress address(String city, String code) {
        return new GBTAddress(city + ", Uttarakhand", city, code, System.currentTimeMillis());
    }

    @Test
    public void aTripFetchesEachRouteCityAsTheUserReachesItUntilTheLast() throws Exception {
        SystemManager.setActivatedPhoneNumber("9876543210");
        final TripService trips = TripService.getInstance();
        // Copy-on-write lists, because the listeners may be called from the service's worker
        // threads while the test reads them.
        final List<String> shown = new CopyOnWriteArrayList<>();
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        trips.setTripListener((type, info) -> shown.add(type + ":" + info.getCityCode()));
        trips.setTripProgressListener((message, extra) -> progress.add(message.getMessageId()));

        assertTrue(trips.startTrip(trip("TR1", "HDW", "RSK", "DDN")));
        assertEquals(TripService.TRIP_RUNNING, trips.getTripState());
        // A second trip is refused while TR1 is running.
        assertFalse(trips.startTrip(trip("TR2", "SML", "KLU")));
        deliverFix(LocationManager.NETWORK_PROVIDER, 29.9457, 78.1642); // Haridwar
        waitUpTo(15, () -> shown.contains("4096:HDW"));
        CityInfoMessage haridwar = trips.getCurrentCity();
        assertEquals("Haridwar", haridwar.getCityName());
        assertEquals("RSK", haridwar.getnCityCode());
        waitUpTo(6, () -> trips.getCityInfo("RSK") != null); // fetched ahead
        // Exactly one progress message, 107, has arrived by this point.
        assertEquals(Arrays.asList(107), progress);

        trips.pauseTrip();
        assertEquals(TripService.TRIP_PAUSED, trips.getTripState());
        assertFalse(LocationMessageServiceWorker.getInstance().isRunning());

        trips.resumeTrip();
        assertEquals(TripService.TRIP_RUNNING, trips.getTripState());
        // the worker's next addresses: off the route, then Rishikesh (known), then Dehradun
        trips.updateAddressInfo(address("Mussoorie", "MUS"));
        // Mussoorie is not on the route, so the only effect is progress message 10.
        assertEquals(Arrays.asList(107, 10), progress);
        trips.updateAddressInfo(address("Rishikesh", "RSK"));
        assertEquals("4096:RSK", shown.get(shown.size() - 1));
        // DDN's information must be fetched ahead after RSK is reached, before the user arrives
        // there.
        waitUpTo(5, () -> trips.getCityInfo("DDN") != null);
        trips.updateAddressInfo(address("Dehradun", "DDN"));
        assertEquals("4096:DDN", shown.get(shown.size() - 1));
        assertEquals(TripService.TRIP_COMPLETE, trips.getTripState());

        trips.stopTrip();
        // Stopping resets the active id to "-1" and the state to not started, which lets TR2
        // start.
        assertEquals("-1", trips.getActiveTripId());
        assertEquals(TripService.TRIP_NOT_STARTED, trips.getTripState());
        assertTrue(trips.startTrip(trip("TR2", "SML", "KLU")));
        assertNotNull(trips.getActiveTrip());
    }
}
