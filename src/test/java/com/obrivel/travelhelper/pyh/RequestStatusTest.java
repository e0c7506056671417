/*
 * Drives the hotel booking-history screen through Robolectric, using requests placed with the
 * inherited ask and post helpers. Each test opens the screen from the hotels menu and reads rows
 * from its RecyclerView by position. It then checks status text, colours, button visibility and
 * the intent the details button starts. Cancelling goes through a row's icon and a confirmation
 * dialog. The offline test fills the content provider table directly, then removes the active
 * network so the screen lists what it kept.
 */
package com.obrivel.travelhelper.pyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity;
import com.obrivel.travelhelper.pyh.hotel.HotelListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The request status list, cancelling a request, the status codes and the offline copy.
 */
@Config(qualifiers = "h2000dp")
public class RequestStatusTest extends HotelTestCase {

    /** The hotels menu's booking-history card. */
    private CheckStatusActivity openStatus() throws Exception {
        // setup() takes the menu through create, start and resume, so its views exist and the
        // card's click listener is attached; next() is then handed the menu and the expected class
        // to return the started status screen.
        MainPyhActivity menu = Robolectric.buildActivity(MainPyhActivity.class).setup().get();
        menu.findViewById(R.id.booking_history_cv).performClick();
        return next(menu, CheckStatusActivity.class);
    }

    private static RecyclerView list(CheckStatusActivity status) {
        return status.findViewById(R.id.check_status_rv);
    }

    private int color(int id) {
        return ContextCompat.getColor(app, id);
    }

    private static void confirmCancel(View row) throws Exception {
        row.findViewById(R.id.cancel_request_iv).performClick();
        // getLatestDialog returns the most recently shown dialog, so the text check makes sure it
        // is this cancel prompt and not a dialog left from an earlier step.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm).contains("Do you want to cancel this hotel request?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void eachRequestShowsAsItsStatusSaysNewestFirst() throws Exception {
        // Placed in this order they become server requests 5001 to 5004, shown as 1 to 4, so the
        // cancel below hits the Mussoorie request, the newest one.
        ask("KED", 2, 1500, 2);   // no hotel held in Kedarnath: still negotiating
        ask("RSK", 1, 1000, 1);   // no star hotel in Rishikesh goes as low: other prices
        ask("DDN", 2, 3000, 1);   // hotels found at the price
        ask("MUS", 2, 2500, 1);
        post("pyhcancelrequest", new JSONObject().put("pyhreqid", "5004"));

        // Rows come newest first: 0 is request 4 (cancelled), 1 Dehradun (5003), 2 Rishikesh, 3
        // Kedarnath (request 1).
        CheckStatusActivity status = openStatus();
        View cancelled = row(list(status), 0);
        View found = row(list(status), 1);
        View other = row(list(status), 2);
        View pending = row(list(status), 3);
        assertEquals("4", text(cancelled, R.id.request_tv));
        assertEquals("1", text(pending, R.id.request_tv));

        assertEquals("CANCELLED", text(cancelled, R.id.status_hotel_found_tv));
        // A cancelled request offers neither cancelling nor hotel details, so both controls are
        // gone rather than disabled.
        assertEquals(View.GONE, cancelled.findViewById(R.id.cancel_request_iv).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.hotel_details_btn).getVisibility());

        TextView foundStatus = found.findViewById(R.id.status_hotel_found_tv);
        assertEquals("2 hotels found at your price", foundStatus.getText().toString());
        assertEquals(color(R.color.green_found_status_tv), foundStatus.getCurrentTextColor());
        assertEquals(View.VISIBLE, found.findViewById(R.id.hotel_details_btn).getVisibility());
        // The cancel icon is fully opaque here but half opaque on the pending row; the next test
        // shows a half-opaque icon still cancels.
        assertEquals(1f, found.findViewById(R.id.cancel_request_iv).getAlpha(), 0);

        assertEquals("Hotels found at other prices", text(other, R.id.status_hotel_found_tv));
        assertEquals("Star Hotel", text(other, R.id.rating_tv));
        assertEquals(View.VISIBLE, other.findViewById(R.id.hotel_details_btn).getVisibility());

        TextView pendingStatus = pending.findViewById(R.id.status_hotel_found_tv);
        assertEquals("Negotiating with hotels", pendingStatus.getText().toString());
        assertEquals(color(R.color.red_pending_status_tv), pendingStatus.getCurrentTextColor());
        assertEquals(View.GONE, pending.findViewById(R.id.hotel_details_btn).getVisibility());
        assertEquals(0.5f, pending.findViewById(R.id.cancel_request_iv).getAlpha(), 0);
        assertEquals("Kedarnath", text(pending, R.id.city_tv));

        // The details button starts the hotel list with the server id, 5003 for the third request
        // placed, under "hotelReqId" inside the extra bundle named "bundle".
        found.findViewById(R.id.hotel_details_btn).performClick();
        Intent hotels = shadowOf(status).getNextStartedActivity();
        assertEquals(HotelListActivity.class.getName(), hotels.getComponent().getClassName());
        assertEquals("5003", hotels.getBundleExtra("bundle").getString("hotelReqId"));
    }

    @Test
    public void aPendingRequestIsCancelledAfterConfirmingAndStaysCancelled() throws Exception {
        ask("KED", 2, 1500, 2);
        CheckStatusActivity status = openStatus();
        confirmCancel(row(list(status), 0));
        waitFor(() -> shows(status, "Your hotel request has been cancelled."));
        // Reads the first child directly and waits, because the row is rebound only after the
        // cancel reply arrives.
        waitFor(() -> "CANCELLED".equals(text(list(status).getChildAt(0), R.id.status_hotel_found_tv)));
        assertEquals(View.GONE, row(list(status), 0).findViewById(R.id.cancel_request_iv).getVisibility());

        // A fresh screen fetches the list again, so CANCELLED here shows the server kept the
        // cancellation, not only the first screen's adapter.
        CheckStatusActivity again = openStatus();
        assertEquals("CANCELLED", text(row(list(again), 0), R.id.status_hotel_found_tv));
    }

    @Test
    public void aRequestNoLongerCancellableIsRefusedWithTheServersReason() throws Exception {
        ask("DDN", 2, 3000, 1);
        CheckStatusActivity status = openStatus();
        // The row is taken while it still shows the request as open; the server-side cancel then
        // makes the app's own cancel meet a refusal, whose reason is shown.
        View row = row(list(status), 0);
        // Meanwhile the request was cancelled from another phone.
        post("pyhcancelrequest", new JSONObject().put("pyhreqid", "5001"));
        confirmCancel(row);
        waitFor(() -> shows(status, "This request can no longer be cancelled."));
    }

    @Test
    public void theLastFetchedRequestsShowOfflineWithTheirOwnTimes() throws Exception {
        ask("DDN", 2, 3000, 1);
        CheckStatusActivity online = openStatus();
        row(list(online), 0);
        // Waiting for one stored row shows the online fetch copied its single request into the
        // offline table before the two older ones are added.
        waitFor(() -> storedRequests() == 1);
        // Two requests kept from an earlier day, one made in the morning, one in the evening.
        for (String[] kept : new String[][]{{"4001", "09:15:00"}, {"4002", "21:15:00"}}) {
            ContentValues values = new ContentValues();
            values.put("request_id", kept[0]);
            // Each kept row holds JSON in the shape the screen stores, created on 5 Jan 2024 at
            // 09:15 or 21:15.
            values.put("json", new JSONObject().put("requestId", kept[0]).put("star_rating", "0").put("price", "1200")
                    .put("rooms", "1").put("adults", "2").put("child", "0").put("distance", "0")
                    .put("checkindate", "06-Jan-24").put("checkout", "07-Jan-24").put("created_on", "2024-01-05 " + kept[1])
                    .put("nights", "1").put("final_status", "COM").put("internal_status", "HNF")
                    .put("status_msg", "No hotel found").put("city_name", "Nainital").toString());
            app.getContentResolver().insert(EyrContract.TableOfflinePyhRequests.CONTENT_URI, values);
        }

        // A null active network is how the screen learns it is offline, so it shows the message
        // and reads the table instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CheckStatusActivity offline = openStatus();
        waitFor(() -> shows(offline, app.getString(R.string.no_internet_connection)));
        // 3 = the Dehradun request fetched online plus the two inserted rows.
        assertEquals(3, list(offline).getAdapter().getItemCount());
        assertEquals("Dehradun", text(row(list(offline), 0), R.id.city_tv));
        View evening = row(list(offline), 1);
        View morning = row(list(offline), 2);
        // 21:15 is shown on a 12-hour clock as "09:15" with " pm" (leading space), and 09:15 as
        // "09:15" with " am"; the evening row sorts before the morning one.
        assertEquals("05 Jan, 2024", text(evening, R.id.date_tv));
        assertEquals("09:15", text(evening, R.id.time_tv));
        assertEquals(" pm", text(evening, R.id.am_pm_tv));
        assertEquals("09:15", text(morning, R.id.time_tv));
        assertEquals(" am", text(morning, R.id.am_pm_tv));
    }

    private int storedRequests() {
        try (Cursor cursor = app.getContentResolver().query(EyrContract.TableOfflinePyhRequests.CONTENT_URI,
                null, null, null, null)) {
            // -1 when the provider returns no cursor, so the wait above keeps waiting instead of
            // matching; try-with-resources skips closing a null cursor.
            return cursor == null ? -1 : cursor.getCount();
        }
    }
}
