/*
 * Drives the hotel booking flow through real activities. A request is posted over HTTP with ask,
 * then each screen (status list, offer list, hotel details, booking form, booking preview) is
 * reached by a click, and next() builds the activity that click started. openPreview calls
 * openBooking, which calls openOffers, so every test begins from the same request of 3000 a night
 * for two nights. The offers field keeps the offer list reachable after openOffers returns, and
 * the static payment switch is reset to unpaid after each test. The tall screen qualifier lets the
 * lists lay out every row, so row() can reach positions as far down as 4.
 */
package com.obrivel.travelhelper.pyh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.pyh.confirmations.BookingActivity;
import com.obrivel.travelhelper.pyh.confirmations.BookingPreviewActivity;
import com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity;
import com.obrivel.travelhelper.pyh.hotel.HotelDetailsActivity;
import com.obrivel.travelhelper.pyh.hotel.HotelListActivity;
import com.obrivel.travelhelper.util.WebViewActivity;
import com.obrivel.travelhelper.util.downloadmanager.FileDownloaderRunnable;
import com.paytm.pgsdk.PaytmTestSwitch;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/**
 * The hotels offered for a request, a hotel's details, guest details, paying (the
 * gateway answers unpaid), the confirmed booking with its PDF.
 */
@Config(qualifiers = "h3000dp")
public class HotelBookingTest extends HotelTestCase {

    /**
     * Set by openOffers and read after it returns: the details and booking screens are started
     * from this activity, and the paid test comes back to its rows.
     */
    private HotelListActivity offers;

    /**
     * The payment switch is static and outlives a test; resetting it keeps one test's paid answer
     * out of the next, where the preview and the unpaid test expect a refusal.
     */
    @After
    public void unpaid() {
        PaytmTestSwitch.answerPaid(false);
    }

    /**
     * The window's decor view, so text() and shows() search the whole screen rather than one row.
     */
    private static View screen(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** A Dehradun request at 3000 for two nights, its row in the status list, then its hotels. */
    private HotelListActivity openOffers() throws Exception {
        // Posts a rating 2 request for Dehradun at 3000 a night, from tomorrow for two nights,
        // straight to the server; the status list then loads it.
        ask("DDN", 2, 3000, 2);
        MainPyhActivity menu = Robolectric.buildActivity(MainPyhActivity.class).setup().get();
        // The booking history card opens the status list, whose only row is the request just
        // posted, hence position 0 below.
        menu.findViewById(R.id.booking_history_cv).performClick();
        CheckStatusActivity status = next(menu, CheckStatusActivity.class);
        row(status.findViewById(R.id.check_status_rv), 0).findViewById(R.id.hotel_details_btn).performClick();
        offers = next(status, HotelListActivity.class);
        return offers;
    }

    /** Clock Tower Inn's details, then its "Book now". */
    private BookingActivity openBooking() throws Exception {
        // Row 0 of the offer list is the accepted-price message, so the first hotel, Clock Tower
        // Inn, sits at position 1.
        row(openOffers().findViewById(R.id.hotel_list_rv), 1).findViewById(R.id.hotel_title_tv).performClick();
        HotelDetailsActivity details = next(offers, HotelDetailsActivity.class);
        // The details screen fills in asynchronously; tapping Book now before it shows would start
        // nothing for next() to find.
        waitFor(() -> details.findViewById(R.id.book_now_tv).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.book_now_tv).performClick();
        BookingActivity booking = next(details, BookingActivity.class);
        // The booking form also loads the hotel from the server; waiting for its name means the
        // charges and fields are ready for the callers.
        waitFor(() -> "Clock Tower Inn".equals(text(screen(booking), R.id.hotel_name_tv)));
        return booking;
    }

    private BookingPreviewActivity openPreview() throws Exception {
        BookingActivity booking = openBooking();
        ((EditText) booking.findViewById(R.id.confirmation_screen_name_et)).setText("Asha Rawat");
        ((EditText) booking.findViewById(R.id.confirmation_screen_mail_et)).setText("asha@example.com");
        ((CheckBox) booking.findViewById(R.id.terms_0f_service_check_box)).setChecked(true);
        // The fields are filled in the order the form checks them, so this tap passes every check
        // and starts the preview.
        booking.findViewById(R.id.pay_now_tv).performClick();
        BookingPreviewActivity preview = next(booking, BookingPreviewActivity.class);
        // The pay button carries the total once the preview has loaded: 6000 room charge + 120
        // convenience + 720 tax = 6840.
        waitFor(() -> " Pay \u20b9 6840".equals(text(screen(preview), R.id.pay_now_tv)));
        return preview;
    }

    @Test
    public void theRequestsHotelsShowAcceptedFirstThenTheOthersBestPrices() throws Exception {
        // The list mixes message rows and hotel rows: 0 the accepted message, 1 and 2 hotels at or
        // below the quote, 3 the negotiating message, 4 a hotel priced above it, five items in
        // all.
        RecyclerView hotels = openOffers().findViewById(R.id.hotel_list_rv);
        assertEquals("These hotels accepted your price of \u20b9 3000 per room per night.", text(row(hotels, 0), R.id.message_tv));
        View inn = row(hotels, 1);
        assertEquals("Clock Tower Inn", text(inn, R.id.hotel_title_tv));
        assertEquals("3 STAR", text(inn, R.id.hotel_star_rating_tv));
        assertEquals("14 Paltan Bazaar, Dehradun", text(inn, R.id.hotel_address_ll));
        assertEquals(" \u20b9 3000", text(inn, R.id.rupee_tv));
        // The homestay's rack rate is below the quote: it is offered at its rate.
        assertEquals(" \u20b9 1800", text(row(hotels, 2), R.id.rupee_tv));
        // The second message row heads the hotels still above the quote, each shown at its own
        // best price, 4200 for the regency.
        assertTrue(text(row(hotels, 3), R.id.message_tv).startsWith("We are still negotiating"));
        View regency = row(hotels, 4);
        assertEquals("Hotel Doon Regency", text(regency, R.id.hotel_title_tv));
        assertEquals(" \u20b9 4200", text(regency, R.id.rupee_tv));
        // Confirms that no row follows the five read above.
        assertEquals(5, hotels.getAdapter().getItemCount());
    }

    @Test
    public void aHotelsDetailsShowAndItsBookNowOpensTheBooking() throws Exception {
        // Position 4 is the hotel above the quote; here its details link is tapped, not its title.
        row(openOffers().findViewById(R.id.hotel_list_rv), 4).findViewById(R.id.details_tv).performClick();
        HotelDetailsActivity details = next(offers, HotelDetailsActivity.class);
        waitFor(() -> "Hotel Doon Regency".equals(text(screen(details), R.id.hotel_name_tv)));
        assertEquals(" \u20b9 4200", text(screen(details), R.id.price_tv));
        assertEquals("4 STAR", text(screen(details), R.id.hotel_star_rating_tv));
        assertEquals("51 Rajpur Road, Dehradun", text(screen(details), R.id.hotel_address_tv));
        assertTrue(text(screen(details), R.id.description_detail_tv).startsWith("Business hotel on Rajpur Road"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.hotel_detail_recycler_view).getVisibility());

        // Book now on the details screen opens the booking form for that same hotel, as the name
        // check below confirms.
        details.findViewById(R.id.book_now_tv).performClick();
        BookingActivity booking = next(details, BookingActivity.class);
        waitFor(() -> "Hotel Doon Regency".equals(text(screen(booking), R.id.hotel_name_tv)));
    }

    @Test
    public void guestDetailsAreCheckedInTurnAndTheChargesAddUp() throws Exception {
        BookingActivity booking = openBooking();
        View form = screen(booking);
        // 3000 a night, 1 room, 2 nights; 2% convenience; 12% GST below 7500 a night.
        assertEquals(" \u20b9 6000", text(form, R.id.hotel_room_charges_tv));
        // 2% of the 6000 room charge is 120.
        assertEquals(" \u20b9 120", text(form, R.id.hotel_convenience_charges_tv));
        // 12% of 6000 is 720, so the total is 6000 + 120 + 720 = 6840.
        assertEquals(" \u20b9 720", text(form, R.id.hotel_tax_charges_tv));
        assertEquals(" \u20b9 6840", text(form, R.id.hotel_total_charges_tv));
        // The phone field is prefilled from the activated number that registerUser stored.
        assertEquals(PHONE, text(form, R.id.confirmation_screen_phone_et));

        View confirm = booking.findViewById(R.id.pay_now_tv);
        // Each tap reports only the first failing check, so the fields are fixed one at a time:
        // name, email presence, email format, then the terms box.
        confirm.performClick();
        waitFor(() -> shows(booking, "Please provide name."));
        ((EditText) booking.findViewById(R.id.confirmation_screen_name_et)).setText("Asha Rawat");
        confirm.performClick();
        waitFor(() -> shows(booking, "Please provide email."));
        ((EditText) booking.findViewById(R.id.confirmation_screen_mail_et)).setText("asha@example");
        // The address is present but malformed, so the presence check passes and the format check
        // gives the next message.
        confirm.performClick();
        waitFor(() -> shows(booking, "Invalid email. Please check your email id."));
        ((EditText) booking.findViewById(R.id.confirmation_screen_mail_et)).setText("asha@example.com");
        confirm.performClick();
        waitFor(() -> shows(booking, "Please check Terms of Service before proceeding."));

        // The terms link opens a web view on the terms file under the server's files URL without
        // closing the form, so the box can still be ticked.
        booking.findViewById(R.id.terms_of_service_tv).performClick();
        Intent terms = shadowOf(booking).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getStringExtra("url").startsWith(server.filesUrl() + "pyh_terms"));

        ((CheckBox) booking.findViewById(R.id.terms_0f_service_check_box)).setChecked(true);
        // With every check passing, the form starts the preview and passes it the typed name and
        // email as extras.
        confirm.performClick();
        Intent preview = shadowOf(booking).getNextStartedActivity();
        assertEquals(BookingPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("Asha Rawat", preview.getStringExtra("name"));
        assertEquals("asha@example.com", preview.getStringExtra("mail"));
    }

    @Test
    public void aPhoneSetToHindiShowsTheBookingAndItsPreview() throws Exception {
        Locale before = Locale.getDefault();
        // The default locale is global to the JVM; the finally block restores it so later tests
        // format dates and numbers as before.
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            // openPreview's waits must still match the same texts and total under hi-IN, and the
            // preview not finishing shows it stayed open.
            assertFalse(openPreview().isFinishing());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void anUnpaidPaymentIsToldAndTheBookingStaysOpen() throws Exception {
        BookingPreviewActivity preview = openPreview();
        // The preview repeats the guest details from the form's extras, read-only, as the disabled
        // email field shows.
        assertEquals("Asha Rawat", text(screen(preview), R.id.confirmation_screen_name_et));
        assertFalse(preview.findViewById(R.id.confirmation_screen_mail_et).isEnabled());

        // The switch is still unpaid, so the refusal is reported and the screen keeps its
        // pre-payment layout with no booking id.
        preview.findViewById(R.id.pay_now_tv).performClick();
        waitFor(() -> shows(preview, "Payment not completed: Payment failed. Please try again."));
        assertFalse(preview.isFinishing());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.confirmation_screen_pre_details_rl).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.booking_id_ll).getVisibility());

        // A fresh status list reads the request from the server: still unbooked, it counts two
        // hotels at or below 3000, Clock Tower Inn and the homestay at 1800.
        CheckStatusActivity status = Robolectric.buildActivity(CheckStatusActivity.class).setup().get();
        assertEquals("2 hotels found at your price",
                text(row(status.findViewById(R.id.check_status_rv), 0), R.id.status_hotel_found_tv));
    }

    @Test
    public void aPaidBookingShowsConfirmedWithItsPdfAndInTheStatusList() throws Exception {
        BookingPreviewActivity preview = openPreview();
        // Set after openPreview so that only this payment succeeds; unpaid() resets it.
        PaytmTestSwitch.answerPaid(true);
        preview.findViewById(R.id.pay_now_tv).performClick();
        dialog("Congratulations! Your booking has been done.");
        View booked = screen(preview);
        // The server issues the booking id, and the layout swaps the details form for the booking
        // id section.
        assertEquals("EOB9001", text(booked, R.id.book_id_tv));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.booking_id_ll).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.confirmation_screen_pre_details_rl).getVisibility());
        assertEquals("Ravi Negi", text(booked, R.id.agent_name_tv));
        assertEquals("+911352654222, 9412000222", text(booked, R.id.hotel_contact_number_tv));

        // The PDF is fetched after the booking shows; this message marks it as saved.
        waitFor(() -> shows(preview, "Pdf with booking details saved in Download folder."));
        preview.findViewById(R.id.cons_hotel_view_pdf_tv).performClick();
        Intent view = shadowOf(preview).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // The viewer gets a content Uri it may read, for the copy in the Download folder.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The server keeps the PDF under a name starting with the booking id; getFilePath maps its
        // URL under the files URL, with extension pdf, to the local download path.
        String kept = server.store().getFiles().stream().filter(f -> f.getName().startsWith("booking_EOB9001"))
                .findFirst().get().getName();
        File pdf = new File(FileDownloaderRunnable.getFilePath(server.filesUrl() + kept, "pdf"));
        // PDF text strings sit between parentheses, so the raw bytes hold the booking id in that
        // form.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "US-ASCII").contains("(Booking EOB9001)"));
        // Reading through the content Uri gives the same bytes as the downloaded file, so the
        // viewer receives that copy.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), app.getContentResolver().openInputStream(view.getData()).readAllBytes());

        // Back from a paid preview leads to the status list, not to the booking form.
        preview.onBackPressed();
        CheckStatusActivity status = next(preview, CheckStatusActivity.class);
        View row = row(status.findViewById(R.id.check_status_rv), 0);
        assertEquals("Booked at Clock Tower Inn", text(row, R.id.status_hotel_found_tv));
        // A booked request can no longer be cancelled, so its cancel icon is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.cancel_request_iv).getVisibility());
        row.findViewById(R.id.hotel_details_btn).performClick();
        // On a booked row the details button reopens the preview directly, with payment_done set.
        Intent again = shadowOf(status).getNextStartedActivity();
        assertEquals(BookingPreviewActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("payment_done", false));

        // The booked hotel's own booking screen leads to the hotel, not to a fixed place.
        row(offers.findViewById(R.id.hotel_list_rv), 1).findViewById(R.id.hotel_book_btn).performClick();
        // The offer list from openOffers is still alive; its book button for the booked hotel
        // opens a form that now shows the booking id.
        BookingActivity bookedAgain = next(offers, BookingActivity.class);
        waitFor(() -> "EOB9001".equals(text(screen(bookedAgain), R.id.book_id_tv)));
        // The direction icon starts a map view whose URL carries the hotel's latitude and
        // longitude.
        bookedAgain.findViewById(R.id.hotel_direction_iv).performClick();
        assertEquals("http://maps.google.com/maps?daddr=30.324,78.0419",
                shadowOf(bookedAgain).getNextStartedActivity().getDataString());
    }
}
