/*
 * Each test registers a Recorder with the APIHandler singleton under a request id, starts a
 * request, and polls with waitFor until the recorder holds either a parsed Bundle or an error. The
 * results are compared with what server.store() holds. The tests cover a POST, a GET whose JSON
 * fields become the query string, a multipart upload with an image, an HTTP error and a failure
 * reply that cannot be parsed.
 */
package com.obrivel.travelhelper.apihandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.citydetails.NearByMePlacesDataItems;
import com.obrivel.travelhelper.citydetails.NearByMePoiItem;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.touristdestination.TouristDestinationItem;
import com.obrivel.travelhelper.util.Urls;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/**
 * Requests sent through APIHandler reach the stand-in backend, and its replies come back to the
 * registered callback through ParserTaskManager and ApiParser.
 */
public class APIHandlerTest extends AppTestCase {

    /** Records what APIHandler and the parser deliver on the main thread. */
    static class Recorder implements APICallback {
        /**
         * Written from callbacks and polled from the test thread; parsed counts parser successes
         * so a test can prove that none arrived.
         */
        Bundle bundle;
        Object error;
        int parsed;

        /**
         * Network success and start notices are ignored; only the parser result or an error ends a
         * wait.
         */
        @Override public void onSuccessNetworkTask(int taskId, Object obj) { }
        @Override public void onSuccessParserTask(int requestId, Bundle b) { bundle = b; parsed++; }
        @Override public void onError(int requestId, Object obj) { error = obj; }
        @Override public void onStartParserTask(int requestId) { }
        @Override public void onStartNetworkTask(int requestId) { }
    }

    private Recorder send(int id, int type, String url, String json) throws Exception {
        Recorder recorder = new Recorder();
        APIHandler handler = APIHandler.getInstance(app);
        // Registered before doRequest so a quick reply cannot arrive before a callback is in
        // place.
        handler.registerCallback(id, recorder);
        handler.doRequest(id, type, url, json);
        // Returns as soon as either callback has fired.
        waitFor(() -> recorder.bundle != null || recorder.error != null);
        return recorder;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void postReplyIsParsedIntoTheBundleList() throws Exception {
        Recorder r = send(APICallback.REQ_TOURIST_DESTINATION, APIHandler.HTTP_POST,
                Urls.getTouristDestinationUrl(), "{\"userno\":\"1001\"}");

        // The parser puts the destination list in the Bundle under "list".
        List<TouristDestinationItem> list = (List<TouristDestinationItem>) r.bundle.getSerializable("list");
        List<Store.Destination> stored = server.store().getDestinations();
        // Count and first name must match the store, so the order is kept as well.
        assertEquals(stored.size(), list.size());
        assertEquals(stored.get(0).getName(), list.get(0).getName());
    }

    @Test
    public void getCarriesTheJsonFieldsInTheQueryString() throws Exception {
        // The server needs a registered phone with a recorded position to answer the nearby
        // request.
        server.store().register("9876543210", "Asha", "asha@example.com", "imei", "imsi");
        // Rishikesh: the nearest places must come first.
        server.store().recordPosition("9876543210", 30.1086, 78.2972);
        // The same position is set as the device's own.
        SystemManager.setUserLat("30.1086");
        SystemManager.setUserLong("78.2972");

        Recorder r = send(APICallback.REQ_NEAR_BY_ME_INFO, APIHandler.HTTP_GET,
                Urls.getNearByMeInfoUrl(), "{\"ph\":\"9876543210\",\"userno\":\"1001\"}");

        ArrayList<NearByMePoiItem> places = ((NearByMePlacesDataItems) r.bundle.getSerializable("list")).getNearByMePoiItems();
        assertTrue(places.size() > 1);
        // Starts at 1 so each place is compared with the one before it: distances must not
        // decrease.
        for (int i = 1; i < places.size(); i++) {
            assertTrue(places.get(i - 1).getDistance() <= places.get(i).getDistance());
        }
    }

    @Test
    public void multipartSendsFieldsAndTheImageFile() throws Exception {
        Store.User user = server.store().register("9876543210", "Asha", "asha@example.com", "imei", "imsi");
        File image = new File(app.getCacheDir(), "me.png");
        // A 40 by 40 ARGB bitmap written as PNG gives a real file to upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Recorder recorder = new Recorder();
        APIHandler handler = APIHandler.getInstance(app);
        handler.registerCallback(APICallback.REQ_PROFILE_UPDATED, recorder);
        handler.doMultiPartRequest(APICallback.REQ_PROFILE_UPDATED, APIHandler.HTTP_MULTIPART,
                Urls.getProfileUpdatedUrl(),
                "{\"userno\":\"" + user.getUserNo() + "\",\"name\":\"Asha Rawat\"}", image.getPath(), 120);
        waitFor(() -> recorder.bundle != null || recorder.error != null);

        assertNull(recorder.error);
        // The store's user object shows the name field the multipart request carried.
        assertEquals("Asha Rawat", user.getName());
        String imageUrl = recorder.bundle.getString("image");
        // The stored file's name is the part after the last '/' of the returned URL.
        String stored = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
        // A byte-for-byte match shows the upload arrived unaltered.
        assertArrayEquals(Files.readAllBytes(image.toPath()), server.store().getFile(stored).getBytes());
    }

    @Test
    public void anHttpErrorReachesOnErrorWithTheServersMessage() throws Exception {
        Recorder r = send(APICallback.REQ_TOURIST_DESTINATION, APIHandler.HTTP_POST,
                SystemManager.getWebServiceURL() + "/nosuchaction", "{\"userno\":\"1001\"}");

        // The server's error text reaches onError as the error object itself.
        assertEquals("Unknown action: nosuchaction", r.error);
        assertNull(r.bundle);
    }

    @Test
    public void aFailedReplyThatCannotBeParsedGivesOnlyOnError() throws Exception {
        // No position is known for this phone, so the server answers NOK.
        Recorder r = send(APICallback.REQ_NEAR_BY_ME_INFO, APIHandler.HTTP_GET,
                Urls.getNearByMeInfoUrl(), "{\"ph\":\"9000000000\",\"userno\":\"1\"}");
        // After the error, a short sleep and one more pass of waitFor give a late parser callback
        // time to arrive before parsed is checked.
        waitFor(() -> r.error != null);
        Thread.sleep(100);
        waitFor(() -> true);

        // Zero parses means the failure reply produced only the error.
        assertEquals(0, r.parsed);
    }
}
