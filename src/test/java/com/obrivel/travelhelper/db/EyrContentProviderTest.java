/*
 * Exercises the app's content provider through the Robolectric application's ContentResolver, one
 * table per test. Tests cover insert, query and delete on the offline request queue, bulkInsert
 * with a null slot, and a repeated unique request id. The last test checks the value that appears
 * in a column a message insert did not set. Rows are built with the small helpers and counted by
 * opening a cursor and closing it again.
 */
package com.obrivel.travelhelper.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The com.eur.content provider over the app's tables, as the offline queues, the geofence
 * threads and the chat screen use it.
 */
@RunWith(RobolectricTestRunner.class)
public class EyrContentProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Builds an offline request row; the JSON body goes in the image_uri column, and roadstatus is
     * fixed to "sendtravelquery".
     */
    private static ContentValues offlineRequest(String id, String json) {
        ContentValues values = new ContentValues();
        values.put("request_id", id);
        values.put("image_uri", json);
        values.put("roadstatus", "sendtravelquery");
        return values;
    }

    private int count(android.net.Uri uri, String selection, String... args) {
        // With no args, null selection args are passed instead of an empty array;
        // try-with-resources closes the cursor once counted.
        try (Cursor c = resolver.query(uri, null, selection, args.length == 0 ? null : args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void offlineRequestsAreInsertedQueriedAndDeleted() {
        android.net.Uri uri = EyrContract.TableOfflineRequests.CONTENT_URI;
        assertNotNull(resolver.insert(uri, offlineRequest("r1", "{\"content\":\"a\"}")));
        resolver.insert(uri, offlineRequest("r2", "{\"content\":\"b\"}"));

        try (Cursor c = resolver.query(uri, null, "request_id = ? ", new String[]{"r2"}, null)) {
            c.moveToFirst();
            assertEquals("{\"content\":\"b\"}", c.getString(c.getColumnIndexOrThrow("image_uri")));
        }
        // Deleting r1 reports one row, which leaves only r2, as the count below checks.
        assertEquals(1, resolver.delete(uri, "request_id= ?", new String[]{"r1"}));
        assertEquals(1, count(uri, null));
    }

    @Test
    public void bulkInsertSkipsEmptySlots() {
        ContentValues point = new ContentValues();
        point.put("latitude", "30.1");
        point.put("longitude", "78.2");
        point.put("state", "uttarakhand");

        // The null in the middle is skipped and not counted, so three slots give 2; the copy
        // constructor makes the third slot a second, identical row.
        int added = resolver.bulkInsert(EyrContract.TableStatePolygons.CONTENT_URI,
                new ContentValues[]{point, null, new ContentValues(point)});

        assertEquals(2, added);
        assertEquals(2, count(EyrContract.TableStatePolygons.CONTENT_URI, "state = ? ", "uttarakhand"));
    }

    @Test
    public void aUniqueRequestIdIsKeptOnce() {
        ContentValues values = new ContentValues();
        values.put("request_id", "55");
        values.put("json", "{}");
        android.net.Uri uri = EyrContract.TableOfflinePyhRequestsConfirmed.CONTENT_URI;

        assertNotNull(resolver.insert(uri, values));
        // A second insert with the same request_id returns null rather than throwing, and no
        // second row is stored.
        assertNull(resolver.insert(uri, values));
        assertEquals(1, count(uri, null));
    }

    @Test
    public void travellerMessagesLiveInTheirOwnDatabase() {
        ContentValues message = new ContentValues();
        message.put("message", "Road blocked ahead");
        message.put("is_read", "false");
        message.put("type", "BROADCAST");
        resolver.insert(EyrContract.TableTravelerMessages.CONTENT_URI, message);

        try (Cursor c = resolver.query(EyrContract.TableTravelerMessages.CONTENT_URI, null, null, null, null)) {
            c.moveToFirst();
            // is_me was never put, so the "NO" read back is a default that the table or provider
            // supplies.
            assertEquals("NO", c.getString(c.getColumnIndexOrThrow("is_me")));
        }
    }
}
