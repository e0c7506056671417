/*
 * Tests feed GCM-style intents to EYRGcmListenerService and check three results for each message:
 * the system notification posted under its id, the row NotificationDBStore keeps, and
 * NotificationsDateHolder's unread count. Where a push is shown, the test reads the PendingIntent
 * saved behind the notification to see which screen a tap opens, without launching it. Each test
 * starts signed in with an emptied inbox through emptyInbox. The last test follows the token path:
 * the instance-ID listener starts GCMIntentService, and the test waits until the server's store
 * holds the token it sent.
 */
package com.obrivel.travelhelper.account;

import static com.obrivel.travelhelper.account.AccountTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.GCMIntentService;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.NotificationData;
import com.obrivel.travelhelper.db.NotificationDBStore;
import com.obrivel.travelhelper.service.ERYInstanceIDListenerService;
import com.obrivel.travelhelper.service.EYRGcmListenerService;
import com.obrivel.travelhelper.statefeatures.StateFeaturesConfig;
import com.obrivel.travelhelper.system.NotificationsDateHolder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.AccountActions;
import backend.Store;

/**
 * Push messages delivered to EYRGcmListenerService as the GCM receiver hands them
 * on, and the push token GCMIntentService registers. The inbox starts from what these store.
 */
public class PushTest extends AppTestCase {

    /**
     * hh with a is a 12-hour clock, and Locale.ENGLISH fixes the month names, so a string written
     * with this pattern parses back the same on any device locale; precision stops at minutes.
     */
    static final String FORMAT = "dd MMM yyyy hh:mm a";

    /**
     * Set before each test; the token test reads its user number.
     */
    protected Store.User user;

    @Before
    public void emptyInbox() throws Exception {
        // Runs before each test, so the unread count starts at 0 and stored(...) sees only rows
        // this test pushed.
        user = signIn(server.store(), "");
        AccountTestSupport.resetNotifications();
    }

    static String inDays(int days) {
        // The long literal makes the product long: for example, 7 days gives 604800000 ms without
        // int overflow. Formatting drops seconds, so a parsed result can be up to a minute off the
        // real instant.
        return new SimpleDateFormat(FORMAT, Locale.ENGLISH).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** Delivers a message (key, value pairs) as the GCM receiver does. */
    static void push(String... keyValues) {
        // The action and "from" extra match what the GCM receiver passes on; every value goes in
        // as a String extra.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234567890");
        // Arguments are read as key, value pairs; an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // The service is created and handed the intent through onStartCommand; the tests assert
        // right after push returns.
        Robolectric.buildService(EYRGcmListenerService.class, intent).create().startCommand(0, 1);
    }

    /** A message of the given type, id and title that expires in three days, plus extra keys. */
    static void push(String type, int id, String title, String... more) {
        // Eight slots hold the four common pairs and the extra pairs follow; push("POI", 41, "t",
        // "a", "b") builds 10 entries.
        String[] all = new String[8 + more.length];
        String[] common = {"notification_type", type, "notification_id", String.valueOf(id),
                "notification_title", title, "expires_on", inDays(3)};
        System.arraycopy(common, 0, all, 0, 8);
        System.arraycopy(more, 0, all, 8, more.length);
        push(all);
    }

    /**
     * Reads what Robolectric recorded on the NotificationManager for that id; null when nothing
     * was posted, which the tests use to prove a message was not shown.
     */
    Notification posted(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** What tapping the system notification opens. */
    Intent tap(int id) {
        // posted(id) must not be null here; the PendingIntent's shadow returns the Intent it was
        // built from.
        return shadowOf(posted(id).contentIntent).getSavedIntent();
    }

    static NotificationData stored(int id) {
        // Null when no row has that id.
        return NotificationDBStore.getInstance().getNotification(id);
    }

    @Test
    public void aPoiMessageIsNotifiedStoredCountedAndOpensItsDetails() {
        // Keys after the title are the fields specific to a POI message.
        push("POI", 41, "Deal at the lake", "notification_msg", "<b>20%</b> off", "poi_id", "P7",
                "poi_btn_text", "See offer");

        assertEquals("Deal at the lake", posted(41).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        NotificationData row = stored(41);
        assertEquals("POI", row.getNotificationType());
        assertEquals("P7", row.getNotificationTypeID());
        assertEquals("See offer", row.getPoiBtnText());
        assertEquals(1, NotificationsDateHolder.unreadCount);
        Intent open = tap(41);
        assertEquals("com.obrivel.travelhelper.ui.activity.NotificationDetailsActivity", open.getComponent().getClassName());
        assertEquals(41, ((NotificationData) open.getSerializableExtra("notificationData")).getId());
    }

    @Test
    public void anExpiredMessageIsDroppedAndOneWithoutExpiryIsKeptForSevenDays() throws Exception {
        // Uses the raw pair form so that expires_on can be set to yesterday instead of the three
        // days the short form adds.
        push("notification_type", "GENERAL", "notification_id", "51", "notification_title", "Old",
                "notification_msg", "gone", "expires_on", inDays(-1));
        assertNull(posted(51));
        assertNull(stored(51));

        // This message has no expires_on, so its stored expiry must come from a default of seven
        // days.
        push("notification_type", "GENERAL", "notification_id", "52", "notification_title", "Road open",
                "notification_msg", "The highway is open again", "general_id", "G2");
        assertEquals("Road open", posted(52).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        long expires = new SimpleDateFormat(FORMAT, Locale.ENGLISH).parse(inDays(7)).getTime();
        // A 120000 ms (two minute) tolerance covers the minute truncation of FORMAT and the time
        // between the push and this line.
        assertEquals(expires, stored(52).getExipresOn().getTime(), 120000);
        assertEquals("GENERAL", stored(52).getNotificationType());
    }

    @Test
    public void aTravellerMessageIsKeptAmongTheMessagesButNeitherShownNorCounted() {
        // The title is named ignored because a traveller message is never shown.
        push("USER_MSG", 61, "ignored", "notification_msg", "Need a lift to Auli", "lat", "30.52", "lon", "79.56");

        assertNull(posted(61));
        assertEquals("USER_MSG", stored(61).getNotificationType());
        assertEquals(0, NotificationsDateHolder.unreadCount);
        // try-with-resources closes the Cursor even when an assertion fails.
        try (android.database.Cursor messages = app.getContentResolver().query(
                com.obrivel.travelhelper.db.EyrContract.TableTravelerMessages.CONTENT_URI, null, null, null, null)) {
            // moveToLast picks the newest row; it returns false on an empty table, which fails the
            // test.
            assertTrue(messages.moveToLast());
            assertEquals("Need a lift to Auli", messages.getString(messages.getColumnIndex("message")));
            // is_me holds "no" because the message came from another traveller.
            assertEquals("no", messages.getString(messages.getColumnIndex("is_me")));
        }
    }

    @Test
    public void aQuizIsSavedForTheQuizScreenWhichTheNotificationOpens() {
        // The quiz arrives as a JSON string in uiobj.
        push("quiz", 71, "Quiz time", "notification_msg", "Answer and win",
                "uiobj", "{\"ques_id\":\"9\",\"question\":\"Highest peak of Uttarakhand?\",\"ques_type\":\"O\","
                        + "\"options\":{\"a\":\"Nanda Devi\",\"b\":\"Kamet\",\"c\":\"Trishul\",\"d\":\"Bandarpunch\"},"
                        + "\"reply_time\":\"60\",\"image\":\"\"}");

        assertEquals("com.obrivel.travelhelper.unuse.QuizActivity", tap(71).getComponent().getClassName());
        assertEquals("quiz", stored(71).getNotificationType());
        // The question is read back through UniversalDbHelper, the store the quiz screen loads
        // from.
        assertEquals("Highest peak of Uttarakhand?",
                com.obrivel.travelhelper.db.UniversalDbHelper.getInstance(app).getQuizDetails().getQuestion());
    }

    @Test
    public void eachOtherTypeOpensItsScreenFromTheNotification() {
        // Nine types with ids 81 to 89, each posted under its own id, so every notification can be
        // tapped separately.
        push("PROMO", 81, "Monsoon offer", "notification_msg", "Stay 3 nights, pay 2", "promo_id", "12");
        push("DRIVING_TIP", 82, "Tip", "notification_msg", "Use low gear downhill", "driving_tip_id", "D1");
        push("wu", 83, "Snow at Auli", "notification_msg", "Fresh snow", "driving_tip_id", "W1",
                "image", "http://127.0.0.1/snow.jpg");
        push("CITYCHANGE", 84, "Welcome", "notification_msg", "You are in Rishikesh", "CITYCHANGE_id", "C1",
                "cityId", "RSK", "cityName", "Rishikesh");
        push("Generic_Notification", 85, "Festival", "notification_msg", "Ganga aarti tonight",
                "general_id", "F1", "uiobj", "{\"title\":\"Aarti\",\"texts\":[\"At 6 pm\"]}");
        push("EXP", 86, "Rafting", "notification_msg", "New rafting trip", "exp_id", "E5");
        push("TRAVEL_FORUM", 87, "Forum", "notification_msg", "New answer", "travel_forum_id", "T1");
        push("PYH_NOTIFICATION", 88, "Hotel", "notification_msg", "Offers arrived", "pyh_notification_id", "H1");
        push("PYH_RESP", 89, "Yatra", "notification_msg", "Registration open", "pyh_resp_id", "R1");

        String ui = "com.obrivel.travelhelper.ui.activity.";
        assertEquals(ui + "NotificationPromoDetailsActivity", tap(81).getComponent().getClassName());
        // For some types only the extra a tap carries is checked, not the screen it opens.
        assertEquals("Use low gear downhill", tap(82).getStringExtra("DRIVING_TIP"));
        assertEquals("http://127.0.0.1/snow.jpg", tap(83).getStringExtra("url"));
        assertEquals(ui + "FullScreenImageActivity", tap(83).getComponent().getClassName());
        assertEquals("Rishikesh", tap(84).getStringExtra("CityName"));
        assertEquals("RSK", tap(84).getStringExtra("CityId"));
        assertEquals("com.obrivel.travelhelper.gcmscreens.DynamicUiActivity", tap(85).getComponent().getClassName());
        assertEquals("E5", tap(86).getStringExtra("Data"));
        assertEquals(ui + "EYRTravelUpdates", tap(87).getComponent().getClassName());
        assertEquals("com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity", tap(88).getComponent().getClassName());
        assertEquals(ui + "EYRCharDhamMapActivity", tap(89).getComponent().getClassName());
        // The cityId and cityName of a CITYCHANGE message are kept as a JSON string in the row's
        // extra.
        assertEquals("{\"city_id\":\"RSK\",\"city_name\":\"Rishikesh\"}", stored(84).getExtra());
        // Nine pushes give nine unread, unlike USER_MSG, which is not counted.
        assertEquals(9, NotificationsDateHolder.unreadCount);
    }

    @Test
    public void aHotelStatusMessageKeepsItsRequestForTheInbox() throws Exception {
        push("pyh_found", 91, "Hotels found", "notification_msg", "3 hotels quoted", "hotelReqId", "HR77",
                "created", "01 Aug 2026 10:00 AM");

        NotificationData row = stored(91);
        assertEquals("pyh_found", row.getNotificationType());
        // The extra column holds a JSON object string; the hotelReqId and created fields must
        // survive in it unchanged.
        org.json.JSONObject extra = new org.json.JSONObject(row.getExtra());
        assertEquals("HR77", extra.getString("hotelReqId"));
        assertEquals("01 Aug 2026 10:00 AM", extra.getString("created"));
    }

    @Test
    public void aTokenRefreshRegistersTheDeviceTokenForTheUser() throws Exception {
        // Cleared so getNextStartedService returns the start this refresh causes.
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(ERYInstanceIDListenerService.class,
                new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());

        // Emptied so the equality below can only pass with the value GCMIntentService sets.
        StateFeaturesConfig.GCM_ID = "";
        Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
        AccountActions account = AccountActions.of(server.store());
        // Registration reaches the server asynchronously, so the test polls until the store has a
        // token for this user.
        waitFor(() -> account.getPushToken(user.getUserNo()) != null);

        assertEquals(StateFeaturesConfig.GCM_ID, account.getPushToken(user.getUserNo()));
        // A length above 10 rules out an empty or trivial token.
        assertTrue(StateFeaturesConfig.GCM_ID.length() > 10);
    }
}
