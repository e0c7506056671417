/*
 * Exercises the notification inbox and the screens that stored notifications open, against the
 * test server's store. Each test starts with a user signed in without a PIN and an empty
 * notification store, then delivers notifications through PushTest.push as a type, an id and
 * key-value extras. A screen is reached in one of two ways. tapRow clicks an inbox row and returns
 * the Intent that click started. tapNotification pulls the Intent saved in the posted system
 * notification's content PendingIntent. The test then builds the target activity from that Intent
 * with Robolectric and checks its views, its extras or what the server recorded.
 */
package com.obrivel.travelhelper.account;

import static com.obrivel.travelhelper.account.AccountTestSupport.home;
import static com.obrivel.travelhelper.account.AccountTestSupport.openNext;
import static com.obrivel.travelhelper.account.AccountTestSupport.signIn;
import static com.obrivel.travelhelper.account.PushTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.NotificationData;
import com.obrivel.travelhelper.db.NotificationDBStore;
import com.obrivel.travelhelper.emergency.updated.EmergencyActivity;
import com.obrivel.travelhelper.gcmscreens.DynamicUiActivity;
import com.obrivel.travelhelper.system.NotificationsDateHolder;
import com.obrivel.travelhelper.ui.activity.EYRCharDhamFeatureListActivity;
import com.obrivel.travelhelper.ui.activity.EYRCharDhamMapActivity;
import com.obrivel.travelhelper.ui.activity.EYRLedTextDisplay;
import com.obrivel.travelhelper.ui.activity.EYRSafeDriveTipActivity;
import com.obrivel.travelhelper.ui.activity.NotificationDetailsActivity;
import com.obrivel.travelhelper.ui.activity.NotificationListActivity;
import com.obrivel.travelhelper.ui.activity.NotificationPromoDetailsActivity;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import backend.AccountActions;
import backend.Store;

/** The inbox, opened from Home's bell, and the screens a notification opens. */
public class InboxTest extends AppTestCase {

    /**
     * The signed-in user, kept so a test can ask the server about this user's number after a
     * screen reports something.
     */
    private Store.User user;

    /**
     * Runs before every test. It signs in first and then empties the notification store, its
     * in-memory set and its unread count, so row counts and unread numbers in each test start from
     * zero.
     */
    @Before
    public void emptyInbox() throws Exception {
        user = signIn(server.store(), "");
        AccountTestSupport.resetNotifications();
    }

    /**
     * Opens the inbox the way a user does: it builds Home, clicks the bell menu item, then creates
     * the activity Home started. openNext throws an AssertionError if Home started nothing or
     * started another screen.
     */
    private static NotificationListActivity inbox() {
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.MENUITEM_NOTIFICATION);
        return openNext(home, NotificationListActivity.class);
    }

    /**
     * populateItems makes Robolectric build the adapter's rows as children of the ListView.
     * Without it getChildAt returns nothing and a row's delete button cannot be clicked.
     */
    private static ListView list(NotificationListActivity inbox) {
        ListView list = inbox.findViewById(R.id.notification_list_view);
        shadowOf(list).populateItems();
        return list;
    }

    /** Taps the row of the notification with this id; returns what it started. */
    private static Intent tapRow(NotificationListActivity inbox, int id) {
        // Searches the adapter by notification id rather than by position, so the test does not
        // depend on the order of the rows. It passes the adapter's view for the matching row and
        // uses the position as both position and row id.
        ListView list = list(inbox);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((NotificationData) list.getAdapter().getItem(i)).getId() == id) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return shadowOf(inbox).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row for " + id);
    }

    /**
     * Accepts the most recent alert dialog, then idles the main looper so any work queued by the
     * click has run before the caller checks the counts.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the system notification that the push posted under this same id and returns the Intent
     * stored in its content PendingIntent, which is what tapping the notification would launch.
     */
    private Intent tapNotification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void homeBellOpensTheInboxWhereOneAndThenAllAreDeleted() throws Exception {
        // Three notifications are pushed, but the list expects two rows. The USER_MSG traveller
        // message is stored but gets no inbox row, as the store count after the first delete
        // shows.
        PushTest.push("POI", 1, "Deal", "notification_msg", "20% off", "poi_id", "P1");
        PushTest.push("GENERAL", 2, "Road open", "notification_msg", "NH58 open", "general_id", "G1");
        PushTest.push("USER_MSG", 3, "From a traveller", "notification_msg", "Need a lift", "lat", "30.1", "lon", "78.2");
        NotificationListActivity inbox = inbox();
        ListView list = list(inbox);

        assertEquals(2, list.getAdapter().getCount());
        // Opening the inbox leaves the unread count at zero.
        assertEquals(0, NotificationsDateHolder.unreadCount);

        // Deletes through the first row's own button. Nothing changes until the confirmation
        // dialog is accepted, hence confirm.
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        // The store held 3 notifications; deleting one row leaves 2, the remaining row plus the
        // traveller message.
        assertEquals(2, NotificationDBStore.getInstance().getAllNotification().size()); // the traveller message stays

        // Delete-all clears the list and also the store, including the traveller message that
        // never had a row.
        inbox.findViewById(R.id.btn_deleteall).performClick();
        confirm();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(NotificationDBStore.getInstance().getAllNotification().isEmpty());
    }

    @Test
    public void eachStoredTypeOpensItsScreenFromTheInbox() throws Exception {
        // One notification per stored type, each carrying the id field of its type. Ids 11 to 22
        // keep the rows apart for tapRow.
        push("GENERAL", 11, "Road open", "notification_msg", "NH58 open", "general_id", "G1");
        push("PROMO", 12, "Offer", "notification_msg", "Pay 2 stay 3", "promo_id", "4");
        push("DRIVING_TIP", 13, "Tip", "notification_msg", "Low gear downhill", "driving_tip_id", "D1");
        // The lowercase "wu" type reuses driving_tip_id and adds an image address. The full-screen
        // image screen receives it as the "url" extra, checked below.
        push("wu", 14, "Snow at Auli", "notification_msg", "Fresh snow", "driving_tip_id", "W1",
                "image", "http://127.0.0.1/snow.jpg");
        push("CITYCHANGE", 15, "Welcome", "notification_msg", "Rishikesh", "CITYCHANGE_id", "C1",
                "cityId", "RSK", "cityName", "Rishikesh");
        push("Generic_Notification", 16, "Aarti", "notification_msg", "Tonight", "general_id", "F1",
                "uiobj", "{\"title\":\"Aarti\"}");
        push("TRAVEL_FORUM", 17, "Forum", "notification_msg", "New answer", "travel_forum_id", "T1");
        push("PYH_NOTIFICATION", 18, "Hotel", "notification_msg", "Offers", "pyh_notification_id", "H1");
        // The three pyh_ types share one hotel request id and one created stamp, so only the type
        // decides which hotel screen opens.
        push("pyh_found", 19, "Hotels found", "notification_msg", "3 quotes", "hotelReqId", "HR7",
                "created", "01 Aug 2026 10:00 AM");
        push("pyh_warning", 20, "Hurry", "notification_msg", "Offers expire", "hotelReqId", "HR7",
                "created", "01 Aug 2026 10:00 AM");
        push("pyh_booked", 22, "Booked", "notification_msg", "Hotel booked", "hotelReqId", "HR7",
                "created", "01 Aug 2026 10:00 AM");
        // The quiz carries its question as a JSON string in uiobj.
        push("quiz", 21, "Quiz", "notification_msg", "Play", "uiobj", "{\"ques_id\":\"3\",\"question\":\"Q?\","
                + "\"ques_type\":\"T\",\"options\":{},\"reply_time\":\"30\",\"image\":\"\"}");

        // Maps each id to the expected component class name. Names are compared as strings, which
        // also covers screens this file does not import.
        Map<Integer, String> opens = new HashMap<>();
        String ui = "com.obrivel.travelhelper.ui.activity.";
        opens.put(11, ui + "NotificationDetailsActivity");
        opens.put(12, ui + "NotificationPromoDetailsActivity");
        opens.put(13, ui + "EYRSafeDriveTipActivity");
        opens.put(14, ui + "FullScreenImageActivity");
        opens.put(15, "com.obrivel.travelhelper.citydetails.CityDetailsActivity");
        opens.put(16, "com.obrivel.travelhelper.gcmscreens.DynamicUiActivity");
        opens.put(17, ui + "EYRTravelUpdates");
        opens.put(18, "com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity");
        opens.put(19, "com.obrivel.travelhelper.pyh.hotel.HotelListActivity");
        opens.put(20, "com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity");
        opens.put(21, "com.obrivel.travelhelper.unuse.QuizActivity");
        opens.put(22, "com.obrivel.travelhelper.pyh.confirmations.BookingPreviewActivity");
        NotificationListActivity inbox = inbox();
        // HashMap iteration order is arbitrary, but each tap is checked on its own: tapRow
        // consumes and returns the Intent that this tap started.
        for (Map.Entry<Integer, String> row : opens.entrySet()) {
            Intent started = tapRow(inbox, row.getKey());
            assertEquals("row " + row.getKey(), row.getValue(), started.getComponent().getClassName());
        }

        // A row can be tapped again. Each call finds the row anew and returns the newly started
        // Intent, whose extras are then read.
        assertEquals("Low gear downhill", tapRow(inbox, 13).getStringExtra("DRIVING_TIP"));
        assertEquals("HR7", tapRow(inbox, 22).getStringExtra("hotel_request_id"));
        assertEquals("http://127.0.0.1/snow.jpg", tapRow(inbox, 14).getStringExtra("url"));
        // The hotel list gets the request id and the created time inside a nested Bundle under
        // "bundle", not as top-level extras.
        Bundle request = tapRow(inbox, 19).getBundleExtra("bundle");
        assertEquals("HR7", request.getString("hotelReqId"));
        assertEquals("01 Aug 2026 10:00 AM", request.getString("created"));
    }

    @Test
    public void aPoiNotificationShowsItsMessageAndOpensThePlace() throws Exception {
        // Uses the first place in the server's store so that the POI id resolves to a real place.
        Store.Place place = server.store().getPlaces().get(0);
        // The message holds HTML bold tags. The details screen shows it rendered, so the
        // TextView's text is the plain "20% off".
        push("POI", 31, "Deal at the lake", "notification_msg", "<b>20%</b> off", "poi_id", place.getId(),
                "poi_btn_text", "See offer");
        // Built from the system notification's Intent, not from the inbox.
        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class,
                tapNotification(31)).setup().get();

        assertEquals("Deal at the lake", ((TextView) details.findViewById(R.id.pageText)).getText().toString());
        assertEquals("20% off", ((TextView) details.findViewById(R.id.textNotificationMessage)).getText().toString());
        // Opening the details marks the stored notification as read.
        assertTrue(NotificationDBStore.getInstance().getNotification(31).getIsRead());
        Button open = details.findViewById(R.id.btnNotificationPoi);
        assertEquals("See offer", open.getText().toString());

        open.performClick();
        // A one-element array lets the lambda keep the Intent it polls for. The place screen is
        // not started synchronously with the click, so waitFor retries until it has been started.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(details).getNextStartedActivity()) != null);
        assertEquals(ui("EYRPOIDetailsActivity"), started[0].getComponent().getClassName());
        assertEquals(place.getId(), started[0].getStringExtra("POI_ID"));
    }

    /**
     * Prefixes the ui.activity package to a simple name to form an expected class name.
     */
    private static String ui(String name) {
        return "com.obrivel.travelhelper.ui.activity." + name;
    }

    @Test
    public void aPromoGoesBackToTheInboxItCameFromWithoutOpeningASecondOne() throws Exception {
        push("PROMO", 41, "Monsoon offer", "notification_msg", "Pay 2 stay 3", "promo_id", "4");
        // The Intent the inbox row started, which carries the promo into its details screen.
        Intent fromList = tapRow(inbox(), 41);
        NotificationPromoDetailsActivity opened = Robolectric.buildActivity(NotificationPromoDetailsActivity.class,
                fromList).setup().get();
        // Marks the screen as not the root of its task, as it is when started on top of the inbox.
        // Back then only finishes it.
        shadowOf(opened).setIsTaskRoot(false);
        assertEquals("Monsoon offer", ((TextView) opened.findViewById(R.id.pageText)).getText().toString());

        opened.onBackPressed();
        assertTrue(opened.isFinishing());
        // No second inbox is started on top of the one it came from.
        assertNull(shadowOf(opened).getNextStartedActivity());

        // From the system notification it is alone in its task: Back shows the inbox.
        NotificationPromoDetailsActivity alone = Robolectric.buildActivity(NotificationPromoDetailsActivity.class,
                tapNotification(41)).setup().get();
        // This screen keeps Robolectric's default of being the task root, so Back starts the inbox
        // instead of just finishing.
        alone.onBackPressed();
        assertEquals(NotificationListActivity.class.getName(),
                shadowOf(alone).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDrivingTipIsShownAndTheServerIsToldItWasRead() throws Exception {
        // Opening the tip from its system notification must report it as read to the server.
        push("DRIVING_TIP", 51, "Tip", "notification_msg", "Use low gear downhill", "driving_tip_id", "D1");
        EYRSafeDriveTipActivity tip = Robolectric.buildActivity(EYRSafeDriveTipActivity.class,
                tapNotification(51)).setup().get();

        assertEquals("Use low gear downhill", ((TextView) tip.findViewById(R.id.driveTipOfDay)).getText().toString());
        // The server keeps read notification ids as strings per user number. waitFor polls until
        // "51" arrives, because the report is not sent synchronously.
        AccountActions account = AccountActions.of(server.store());
        waitFor(() -> account.getReadNotifications(user.getUserNo()).contains("51"));
    }

    @Test
    public void aGenericNotificationShowsTheScreenTheServerDescribed() throws Exception {
        // uiobj describes the screen: a title, a list of texts that may hold HTML, and buttons
        // with links. The assertions below expect them as children of dynamic_content in that
        // order, texts first and then the button.
        push("Generic_Notification", 61, "Festival", "notification_msg", "Tonight", "general_id", "F1",
                "uiobj", "{\"title\":\"Ganga Aarti\",\"texts\":[\"At <b>6 pm</b>\",\"Har ki Pauri\"],"
                        + "\"buttons\":[{\"text\":\"Map\",\"link\":\"https://maps.example/haridwar\"}]}");
        DynamicUiActivity screen = Robolectric.buildActivity(DynamicUiActivity.class, tapNotification(61)).setup().get();

        assertEquals("Ganga Aarti", ((TextView) screen.findViewById(R.id.titleTv)).getText().toString());
        LinearLayout content = screen.findViewById(R.id.dynamic_content);
        assertEquals("At 6 pm", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("Har ki Pauri", ((TextView) content.getChildAt(1)).getText().toString());
        Button map = (Button) content.getChildAt(2);
        assertEquals("Map", map.getText().toString());
        assertTrue(NotificationDBStore.getInstance().getNotification(61).getIsRead());

        // The button opens its link as an ACTION_VIEW Intent with the link as data.
        map.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://maps.example/haridwar", view.getDataString());
    }

    @Test
    public void theYatraMessageOpensTheCharDhamMap() throws Exception {
        // A PYH_RESP push opens the Char Dham map. The map fragment being added shows that the map
        // layout was inflated.
        push("PYH_RESP", 71, "Yatra", "notification_msg", "Registration open", "pyh_resp_id", "R1");
        EYRCharDhamMapActivity map = Robolectric.buildActivity(EYRCharDhamMapActivity.class, tapNotification(71)).setup().get();

        assertEquals("Char Dham Map", ((TextView) map.findViewById(R.id.titleTv)).getText().toString());
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.chardham_map).isAdded());
    }

    @Test
    public void theTextHelpScreenFromEmergencyShowsTheTypedMessage() throws Exception {
        // The Emergency screen's text-help tile opens the LED sign, preset with a default help
        // message.
        EmergencyActivity emergency = Robolectric.buildActivity(EmergencyActivity.class).setup().get();
        emergency.findViewById(R.id.text_help_ll).performClick();
        EYRLedTextDisplay led = openNext(emergency, EYRLedTextDisplay.class);
        TextView sign = led.findViewById(R.id.led_text);
        assertEquals("HELP! PLEASE HELP ME", sign.getText().toString());

        ((EditText) led.findViewById(R.id.led_text_input)).setText("lost near gate 3");
        led.findViewById(R.id.led_text_show).performClick();
        assertEquals("LOST NEAR GATE 3", sign.getText().toString());
    }

    @Test
    public void theCharDhamFeatureListFromHomeOpensItsScreens() throws Exception {
        // Home's Char Dham tile opens the feature list. Its entries start the tour list and the
        // registration screens, which are checked by class name only.
        HomeActivity home = home();
        home.findViewById(R.id.chardham_feature_list_rl).performClick();
        EYRCharDhamFeatureListActivity features = openNext(home, EYRCharDhamFeatureListActivity.class);
        assertEquals("Char Dham Yatra", ((TextView) features.findViewById(R.id.titleTv)).getText().toString());

        features.findViewById(R.id.cd_tour_packages_tv).performClick();
        assertEquals("com.obrivel.travelhelper.chardham.CharDhamTourList",
                shadowOf(features).getNextStartedActivity().getComponent().getClassName());
        features.findViewById(R.id.cd_registration_tv).performClick();
        assertEquals(ui("TouristRegActivity"), shadowOf(features).getNextStartedActivity().getComponent().getClassName());
    }
}
