/*
 * Checks how the offline queues are sent once connectivity returns. networkReturns sends the
 * connectivity broadcast, idles the main looper so the receiver runs, replays the starts of
 * DbRequestService and PendingRequestService, and waits until both queue tables are empty. The
 * first test sends to the real test server and finds the road update and the forum post there. The
 * second points the app at a local HttpServer that answers 503 to everything and counts sends per
 * row in sends, which both the server's threads and the test read.
 */
package com.obrivel.travelhelper.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.service.DbRequestService;
import com.obrivel.travelhelper.service.PendingRequestService;
import com.obrivel.travelhelper.system.SystemManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When the network comes back, NetworkChangeReceiver starts the two senders of the offline
 * queues; a row the web service keeps refusing is given up after five sends and the queue goes on.
 */
public class OfflineQueueTest extends BackgroundTestCase {

    /**
     * Null unless webServiceUnavailable ran; the after-hook then stops it with no delay.
     */
    private HttpServer down;
    /** Sends seen by the failing web service, by the row's content. */
    private final Map<String, Integer> sends = new ConcurrentHashMap<>();

    @After
    public void stopDownServer() {
        if (down != null) {
            down.stop(0);
        }
    }

    /** A web service that is up but answers every request with 503, counting the sends per row. */
    private void webServiceUnavailable(final String... contents) throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default;
        // the chosen port is read back below.
        down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads the whole request body until read returns -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
            // A body is counted once for each watched content it contains, so a body that holds
            // none is not counted.
            for (String content : contents) {
                if (text.contains(content)) {
                    sends.merge(content, 1, Integer::sum);
                }
            }
            byte[] reply = "{\"status\":\"NOK\",\"result\":{\"message\":\"Service unavailable\"}}".getBytes(StandardCharsets.UTF_8);
            // The length given is the reply's exact length, so the client reads the whole error
            // body.
            exchange.sendResponseHeaders(503, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        down.start();
        // The context "/" matches every path, so the path after the port does not affect routing.
        SystemManager.setWebServiceURL("http://127.0.0.1:" + down.getAddress().getPort() + "/api/webservice.php");
    }

    private void queueRoadUpdate(String id, String content) {
        // request_id and updateid take the same id, e.g. "r1" for both.
        ContentValues row = new ContentValues();
        row.put("request_id", id);
        row.put("user_number", "1001");
        row.put("content", content);
        row.put("loc", "30.0869,78.2676");
        row.put("updateid", id);
        row.put("address", "Rishikesh");
        row.put("roadstatus", "Open");
        row.put("image_uri", "");
        row.put("image_available_status", 1247);
        app.getContentResolver().insert(EyrContract.TableTravelUserUpdates.CONTENT_URI, row);
    }

    private void queueForumPost(String id, String content) {
        ContentValues row = new ContentValues();
        row.put("request_id", id);
        row.put("roadstatus", "sendtravelquery");
        // The post travels as JSON in image_uri, with roadstatus sendtravelquery; content is
        // inserted unescaped, so it must not hold a quote or a backslash.
        row.put("image_uri", "{\"userno\":\"1001\",\"content\":\"" + content + "\",\"loc\":\"30.0869,78.2676\",\"has_image\":\"0\"}");
        app.getContentResolver().insert(EyrContract.TableOfflineRequests.CONTENT_URI, row);
    }

    private int rows(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * The host's connectivity broadcast reaches NetworkChangeReceiver; the two senders it starts
     * are run as the host runs them, until both queues are empty.
     */
    private ServiceController<?>[] networkReturns() throws InterruptedException {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Index 0 is DbRequestService and index 1 is PendingRequestService; callers destroy them
        // in that order. startedService must find both intents.
        ServiceController<?>[] senders = {
                Robolectric.buildService(DbRequestService.class, startedService(DbRequestService.class)).create().startCommand(0, 1),
                Robolectric.buildService(PendingRequestService.class, startedService(PendingRequestService.class)).create().startCommand(0, 1)};
        waitFor(() -> rows(EyrContract.TableTravelUserUpdates.CONTENT_URI) == 0
                && rows(EyrContract.TableOfflineRequests.CONTENT_URI) == 0);
        return senders;
    }

    @Test
    public void whenTheNetworkReturnsQueuedRowsReachTheServerAndLeaveTheQueue() throws Exception {
        // The registered user's number goes into both queued rows.
        String userNo = server.store().register("9876543210", "Asha", "asha@example.com", "x", "y").getUserNo();
        ContentValues road = new ContentValues();
        road.put("request_id", "r1");
        road.put("user_number", userNo);
        road.put("content", "Landslide near Byasi");
        road.put("loc", "30.1463,78.5981");
        road.put("updateid", "501");
        road.put("address", "Rishikesh - Devprayag (NH-7)");
        road.put("roadstatus", "b");
        road.put("image_uri", "");
        app.getContentResolver().insert(EyrContract.TableTravelUserUpdates.CONTENT_URI, road);
        ContentValues post = new ContentValues();
        post.put("request_id", "q1");
        post.put("roadstatus", "sendtravelquery");
        post.put("image_uri", "{\"userno\":\"" + userNo + "\",\"content\":\"Is the Kedarnath trek open?\",\"loc\":\"30.0869,78.2676\",\"has_image\":\"0\"}");
        app.getContentResolver().insert(EyrContract.TableOfflineRequests.CONTENT_URI, post);

        ServiceController<?>[] senders = networkReturns();
        backend.ForumActions forum = backend.ForumActions.of(server.store());
        // The road update was queued under updateid 501; its comment must be the last detail
        // recorded for that road.
        List<backend.ForumActions.Record> details = forum.getRoadDetails("501");
        assertEquals("Landslide near Byasi", details.get(details.size() - 1).get("comment"));
        assertTrue(forum.findPostByContent("Is the Kedarnath trek open?") != null);
        senders[0].destroy();
        senders[1].destroy();
    }

    @Test
    public void whenTheNetworkReturnsEachQueuedRowIsSentFiveTimesThenGivenUpAndTheQueueGoesOn() throws Exception {
        queueRoadUpdate("r1", "Landslide near Byasi");
        queueRoadUpdate("r2", "Road open to Devprayag");
        queueForumPost("q1", "Is the Kedarnath trek open?");
        queueForumPost("q2", "Best time for Valley of Flowers?");
        webServiceUnavailable("Landslide near Byasi", "Road open to Devprayag",
                "Is the Kedarnath trek open?", "Best time for Valley of Flowers?");

        ServiceController<?>[] senders = networkReturns();
        // With four watched contents, each must be seen exactly 5 times; the size check is needed
        // because this loop passes on an empty map.
        for (String content : sends.keySet()) {
            assertEquals(content, Integer.valueOf(5), sends.get(content));
        }
        assertEquals(4, sends.size());
        // Both queues are already empty here, so each sender is expected to stop itself once it
        // has given up its rows.
        waitFor(() -> shadowOf((android.app.Service) senders[0].get()).isStoppedBySelf()
                && shadowOf((android.app.Service) senders[1].get()).isStoppedBySelf());
        senders[0].destroy();
        senders[1].destroy();
    }
}
