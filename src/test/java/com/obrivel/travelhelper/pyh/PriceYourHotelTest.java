/*
 * Follows the hotel request screens from Home. Home's hotels card opens the hotels menu, and its
 * cards open the request form and the status list. The city search, the room editor and the map
 * pin are started for a result: nextForResult builds each one, and answer feeds its result back to
 * the form. Each request test ends by confirming the sent dialog and reading the new row in the
 * status list, so the form, the server and the status list are checked together.
 */
package com.obrivel.travelhelper.pyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.addcity.SearchCityActivity;
import com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity;
import com.obrivel.travelhelper.pyh.requesthotel.AddRoomActivity;
import com.obrivel.travelhelper.pyh.requesthotel.PriceYourHotelActivity;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.ui.activity.LaunchMapActivity;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The hotels menu from Home, asking for hotel prices, rooms and guests, and the map pin.
 */
public class PriceYourHotelTest extends HotelTestCase {

    /** Home's "Book now" card, then the price-your-hotel card of the hotels menu. */
    private PriceYourHotelActivity openForm() throws Exception {
        // Home's hotels card belongs to a loaded state, so one is loaded before Home is built.
        StateManager.getManager().loadState("uttarakhand");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home may fill its layout after setup, so the card is awaited rather than read at once.
        waitFor(() -> home.findViewById(R.id.hotels_rl) != null);
        home.findViewById(R.id.hotels_rl).performClick();
        MainPyhActivity menu = next(home, MainPyhActivity.class);
        menu.findViewById(R.id.price_your_hotel_cv).performClick();
        return next(menu, PriceYourHotelActivity.class);
    }

    /** Hands the form the result of the screen it started for a result. */
    private static void answer(Activity form, Activity started) {
        // Robolectric does not deliver results by itself: the started screen must have finished,
        // and its result code and intent are then handed to the form's onActivityResult.
        ShadowActivity shadow = shadowOf(started);
        assertTrue(started.isFinishing());
        shadowOf(form).receiveResult(started.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private static <T extends Activity> T nextForResult(Activity from, Class<T> type) {
        // A start for result is also recorded as a plain start; popping it here keeps a later
        // next() on the same screen from finding this intent instead of the one it expects.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void pickCity(PriceYourHotelActivity form, String typed) throws Exception {
        // Tapping the destination field opens the city search for a result.
        form.findViewById(R.id.add_destination_et).performClick();
        SearchCityActivity search = nextForResult(form, SearchCityActivity.class);
        ListView cities = search.findViewById(R.id.listSearchCity);
        // The list is filled before typing, so the typed text filters it and row 0 is the first
        // match, such as Dehradun for "dehra".
        waitFor(() -> cities.getAdapter().getCount() > 0);
        ((EditText) search.findViewById(R.id.editSearchCity)).setText(typed);
        shadowOf(cities).performItemClick(0);
        answer(form, search);
    }

    private static void send(Activity form) {
        // Sends the form; its checks and the server reply both follow from this one click.
        form.findViewById(R.id.btnSendRequest).performClick();
    }

    @Test
    public void homeBookNowOpensTheHotelsMenuWithBothCards() throws Exception {
        StateManager.getManager().loadState("uttarakhand");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.hotels_rl) != null);
        home.findViewById(R.id.hotels_rl).performClick();
        MainPyhActivity menu = next(home, MainPyhActivity.class);
        assertEquals("Price your hotel", text(menu.getWindow().getDecorView(), R.id.titleTv));

        menu.findViewById(R.id.price_your_hotel_cv).performClick();
        // Both cards are tapped on the same menu, and next() pops each started intent in turn.
        next(menu, PriceYourHotelActivity.class);
        menu.findViewById(R.id.booking_history_cv).performClick();
        next(menu, CheckStatusActivity.class);
    }

    @Test
    public void aRequestIsRefusedUntilCityAndPriceAreGivenThenKeptAndShownInStatus() throws Exception {
        PriceYourHotelActivity form = openForm();
        ((EditText) form.findViewById(R.id.price_et)).setText("3000");
        // A price is given but no city, and the destination check comes first.
        send(form);
        waitFor(() -> shows(form, "Please provide Destination."));

        pickCity(form, "dehra");
        assertEquals("Dehradun", text(form.getWindow().getDecorView(), R.id.add_destination_et));
        ((EditText) form.findViewById(R.id.price_et)).setText("499");
        send(form);
        waitFor(() -> shows(form, "Minimum quoted amount should be \u20b9 500."));

        // The star category is picked before the valid price; the status row later shows it as
        // Star Hotel.
        form.findViewById(R.id.category_star_radio_btn).performClick();
        ((EditText) form.findViewById(R.id.price_et)).setText("3000");
        send(form);
        AlertDialog sent = (AlertDialog) dialog("Request Sent");
        // The positive button closes the form and starts the status list.
        press(sent, DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());

        CheckStatusActivity status = next(form, CheckStatusActivity.class);
        View row = row(status.findViewById(R.id.check_status_rv), 0);
        // One item: the request just sent.
        assertEquals(1, status.<RecyclerView>findViewById(R.id.check_status_rv).getAdapter().getItemCount());
        assertEquals("Dehradun", text(row, R.id.city_tv));
        assertEquals("Star Hotel", text(row, R.id.rating_tv));
        assertEquals("\u20b9 3000", text(row, R.id.quoted_price_tv));
        assertEquals("1", text(row, R.id.rooms_tv));
        // Of Dehradun's star hotels only Clock Tower Inn goes as low as 3000.
        assertEquals("1 hotel found at your price", text(row, R.id.status_hotel_found_tv));
    }

    @Test
    public void nightsFollowThePickedDatesAndAreSentWithTheRequest() throws Exception {
        PriceYourHotelActivity form = openForm();
        pickCity(form, "Mussoorie");
        // Five days ahead, later than the dates the form starts with.
        Calendar checkIn = Calendar.getInstance();
        checkIn.add(Calendar.DAY_OF_MONTH, 5);
        form.findViewById(R.id.check_in_rl).performClick();
        DatePickerDialog inPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the date and then pressing the positive button makes the picker report it as if
        // the user had chosen it.
        inPicker.updateDate(checkIn.get(Calendar.YEAR), checkIn.get(Calendar.MONTH), checkIn.get(Calendar.DAY_OF_MONTH));
        press(inPicker, DialogInterface.BUTTON_POSITIVE);
        // Check-in moved past check-out: check-out follows to the next day.
        assertEquals("1", text(form.getWindow().getDecorView(), R.id.no_nights_tv));

        Calendar checkOut = (Calendar) checkIn.clone();
        // A check-out three days after check-in gives 3 nights, which the form shows and later
        // sends.
        checkOut.add(Calendar.DAY_OF_MONTH, 3);
        form.findViewById(R.id.check_out_rl).performClick();
        DatePickerDialog outPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        outPicker.updateDate(checkOut.get(Calendar.YEAR), checkOut.get(Calendar.MONTH), checkOut.get(Calendar.DAY_OF_MONTH));
        press(outPicker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("3", text(form.getWindow().getDecorView(), R.id.no_nights_tv));
        // The check-out field shows only the day of the month.
        assertEquals(String.valueOf(checkOut.get(Calendar.DAY_OF_MONTH)), text(form.getWindow().getDecorView(), R.id.check_out_date_tv));

        ((EditText) form.findViewById(R.id.price_et)).setText("2500");
        send(form);
        press((AlertDialog) dialog("Request Sent"), DialogInterface.BUTTON_POSITIVE);
        CheckStatusActivity status = next(form, CheckStatusActivity.class);
        View row = row(status.findViewById(R.id.check_status_rv), 0);
        // The status row shows both dates as "dd MMM, yy", which shows the picked dates reached
        // the server.
        assertEquals(new java.text.SimpleDateFormat("dd MMM, yy").format(checkIn.getTime()), text(row, R.id.from_date_tv));
        assertEquals(new java.text.SimpleDateFormat("dd MMM, yy").format(checkOut.getTime()), text(row, R.id.to_date_tv));
    }

    @Test
    public void roomsAndGuestsKeepTheirLimitsAndReachTheForm() throws Exception {
        PriceYourHotelActivity form = openForm();
        form.findViewById(R.id.room_req_ll).performClick();
        AddRoomActivity rooms = nextForResult(form, AddRoomActivity.class);
        RecyclerView list = rooms.findViewById(R.id.add_room_rv);

        // Each tap rebinds the row, so it is fetched again before the next tap; the first room
        // starts at 1 adult, and four taps make 5.
        View first = row(list, 0);
        for (int i = 0; i < 4; i++) {
            first.findViewById(R.id.positive_adult_tv).performClick();
            first = row(list, 0);
        }
        assertEquals("5", text(first, R.id.count_adult_tv));
        // With 5 adults the room is full, so the child is refused with a message, the count stays
        // 0 and the minus button stays disabled.
        first.findViewById(R.id.positive_children_tv).performClick();
        waitFor(() -> showsPart(rooms, "Up to 5 guests allowed in 1 room."));
        assertEquals("0", text(row(list, 0), R.id.count_children_tv));
        assertFalse(row(list, 0).findViewById(R.id.negative_children_tv).isEnabled());

        TextView addRoom = rooms.findViewById(R.id.add_room_tv);
        // Nine taps add rooms 2 to 10; at 10 the add button hides and the limit message shows.
        for (int i = 0; i < 9; i++) {
            addRoom.performClick();
        }
        assertEquals(View.GONE, addRoom.getVisibility());
        waitFor(() -> shows(rooms, "Maximum of 10 rooms can be booked in one request."));
        // A child in the last room, at position 9, is accepted because that room holds only its
        // starting adult.
        row(list, 9).findViewById(R.id.positive_children_tv).performClick();

        // Done finishes the editor with the totals: 10 rooms, 5 + 9 × 1 = 14 adults, and 1 child.
        shadowOf(rooms).clickMenuItem(R.id.menu_add_room_done);
        answer(form, rooms);
        View screen = form.getWindow().getDecorView();
        assertEquals("10", text(screen, R.id.no_room_tv));
        assertEquals("14", text(screen, R.id.no_adult_tv));
        assertEquals("1", text(screen, R.id.no_child_tv));
    }

    @Test
    public void theMapPinIsSentAndPlacesTheRequest() throws Exception {
        PriceYourHotelActivity form = openForm();
        // Dehradun is picked as the city, but the request's place below comes from the pin.
        pickCity(form, "Dehradun");
        // The user stands in Mussoorie; the map opens there and the pin is taken as it is.
        com.obrivel.travelhelper.system.SystemManager.setUserLat("30.4598");
        com.obrivel.travelhelper.system.SystemManager.setUserLong("78.0644");
        form.findViewById(R.id.add_location_iv).performClick();
        // The map opens for a result at the user's stored position.
        LaunchMapActivity map = nextForResult(form, LaunchMapActivity.class);
        // Selecting without moving the pin returns the current position.
        map.findViewById(R.id.select_location_btn).performClick();
        answer(form, map);

        ((EditText) form.findViewById(R.id.price_et)).setText("2500");
        send(form);
        press((AlertDialog) dialog("Request Sent"), DialogInterface.BUTTON_POSITIVE);
        CheckStatusActivity status = next(form, CheckStatusActivity.class);
        // The row names the pin's city, not the one picked, so the pin's place replaced the chosen
        // city.
        assertEquals("Mussoorie", text(row(status.findViewById(R.id.check_status_rv), 0), R.id.city_tv));
    }
}
