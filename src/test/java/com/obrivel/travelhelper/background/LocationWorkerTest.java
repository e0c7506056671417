/*
 * Covers the two location workers end to end against the test server. In the first test the app
 * starts ObrivelLocationMessageService, the start is replayed, and a network fix is delivered. The
 * test then checks the worker's address list, the position stored in SystemManager, the server's
 * last position for the activated phone number and a city-information reply through the worker's
 * listener. Stopping goes through the app, and the service is destroyed by hand. In the second
 * test the current-location worker runs in single-update mode, turns one fix into the city's
 * information and stops after that single pass.
 */
package com.obrivel.travelhelper.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.data.ApplicationMessage;
import com.obrivel.travelhelper.data.CityInfoMessage;
import com.obrivel.travelhelper.data.GBTAddress;
import com.obrivel.travelhelper.service.CurrentLocationMessageServiceWorker;
import com.obrivel.travelhelper.service.LocationMessageServiceWorker;
import com.obrivel.travelhelper.service.ObrivelLocationMessageService;
import com.obrivel.travelhelper.system.SystemManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;


/**
 * The location worker behind ObrivelLocationMessageService turns a fix from the network
 * provider into the user's stored position and an address looked up on the server; the
 * current-location worker makes one such pass for a screen that needs the city.
 */
public class LocationWorkerTest extends BackgroundTestCase {

    @Test
    public void aNetworkFixBecomesThePositionAndTheServersAddress() throws Exception {
        // The server files the last position under this number, which is read back below.
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setLocationInterval(60000); // the normal pace, as the console sets it
        ((ObrivelApplication) app).startLocationService();
        Intent start = startedService(ObrivelLocationMessageService.class);
        ServiceController<ObrivelLocationMessageService> service =
                Robolectric.buildService(ObrivelLocationMessageService.class, start).create().startCommand(0, 1);
        // The same singleton worker that the service runs, so the test observes the service's work
        // through it.
        final LocationMessageServiceWorker worker = LocationMessageServiceWorker.getInstance();
        assertTrue(worker.isRunning());

        deliverFix(LocationManager.NETWORK_PROVIDER, 30.0869, 78.2676);
        // Only the first address is used, once the list is no longer empty.
        waitUpTo(15, () -> !worker.getAddressInfoList().isEmpty());

        GBTAddress address = worker.getAddressInfoList().get(0);
        assertEquals("RSK", address.getCityCode());
        assertEquals("Uttarakhand", SystemManager.getUserState());
        assertEquals("30.0869", SystemManager.getUserLat());
        assertEquals("78.2676", SystemManager.getUserLong());
        // Compared within 1e-6, so a float round trip through the server still matches.
        assertEquals(30.0869, server.store().getLastPosition("9876543210").getLat(), 1e-6);

        // a screen asks for the city's information and its listener gets it (message 107)
        final ApplicationMessage[] cityInfo = new ApplicationMessage[1];
        worker.setInformationListener((message, extra) -> cityInfo[0] = message);
        worker.getMessageByCityCode(address);
        waitFor(() -> cityInfo[0] != null);
        assertEquals(107, cityInfo[0].getMessageId());
        assertEquals("Rishikesh", ((CityInfoMessage) cityInfo[0].getMessage()).getCityName());

        ((ObrivelApplication) app).stopLocationService();
        // Under Robolectric, stopLocationService only records the stop request, so the test checks
        // that record and then destroys the service itself, which is what stops the worker.
        assertEquals(ObrivelLocationMessageService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(worker.isRunning());
    }

    @Test
    public void theCurrentLocationWorkersOnePassGivesTheCityOfTheFix() throws Exception {
        SystemManager.setActivatedPhoneNumber("9876543210");
        final CurrentLocationMessageServiceWorker current = CurrentLocationMessageServiceWorker.getInstance();
        final ApplicationMessage[] cityInfo = new ApplicationMessage[1];
        // The listener is set before init, so a reply to the first fix cannot be missed.
        current.setInformationListener((message, extra) -> cityInfo[0] = message);
        current.init(CurrentLocationMessageServiceWorker.SINGLE_UPDATE_MODE); // as the city guide would start it

        deliverFix(LocationManager.NETWORK_PROVIDER, 29.3919, 79.4542); // Nainital
        waitFor(() -> cityInfo[0] != null);

        assertEquals(107, cityInfo[0].getMessageId());
        // The reply's city code and the worker's stored current city must agree with the fix's
        // city.
        assertEquals("NTL", ((CityInfoMessage) cityInfo[0].getMessage()).getCityCode());
        assertEquals("Nainital", current.getCurrentCityInfo().getCityName());
        assertEquals(29.3919, server.store().getLastPosition("9876543210").getLat(), 1e-6);
        assertFalse(current.isRunning()); // one pass
    }
}
