/*
 * Opens four screens directly with Robolectric and the intent extras each one reads, then checks
 * both the views and what the forum backend recorded. The route test reads an activated trip's
 * cities, then follows the simulation button into the city guide, checking the TripService
 * singleton's route city on the way. The broadcast test picks a canned message, accepts sharing
 * the location and checks the sent record. The two feedback tests submit a place rating and a
 * questionnaire. Replies arrive after the clicks return, so every test polls with waitFor before
 * asserting.
 */
package com.obrivel.travelhelper.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.service.TripService;
import com.obrivel.travelhelper.travelforum.ForumJobsTestCase;
import com.obrivel.travelhelper.util.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;

import backend.ForumActions;

/**
 * Activate a trip and see its route, broadcast messages, rate a place, place
 * questionnaire. Nothing in the app starts these screens: the host opens each with the extras its
 * code reads.
 */
public class TripsMessagesFeedbackTest extends ForumJobsTestCase {

    /** The text each row of the list shows (scrolled into view) in the TextView with this id. */
    private static List<String> rows(ListView list, int id) {
        // Builds each row from the adapter rather than from the ListView's children, so rows not
        // laid out on screen are read as well; an empty adapter gives an empty list.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for every position instead
            // of recycling one.
            shown.addAll(texts(list.getAdapter().getView(i, null, list), id));
        }
        return shown;
    }

    @Test
    public void anActivatedTripListsItsRouteAndItsCitiesOpenInTheCityGuide() throws Exception {
        // The singleton's route city is cleared first so that the wait below can only pass on the
        // value this test causes.
        TripService.getInstance().setRouteCity(null);
        HashMap<String, String> params = new HashMap<>();
        params.put("tripname", "Doon Valley Circuit");
        params.put("tripdate", "15 Mar 2024");
        params.put("userno", userNo);
        params.put("ph", PHONE);
        // The screen reads all of its request parameters from the single "params" map extra.
        EYRGetRouteInfoActivity route = Robolectric.buildActivity(EYRGetRouteInfoActivity.class,
                new Intent(app, EYRGetRouteInfoActivity.class).putExtra("params", params)).setup().get();
        ListView cities = route.findViewById(R.id.listRouteInfo);
        waitFor(() -> cities.getAdapter().getCount() == 4);
        // Rows number the cities from 1 in route order, from Dehradun to Haridwar.
        assertEquals(Arrays.asList("1. Dehradun", "2. Mussoorie", "3. Rishikesh", "4. Haridwar"), rows(cities, R.id.route_city_tv));
        // The first row's trip line joins the trip name and its date in parentheses.
        assertEquals("Doon Valley Circuit (15 Mar 2024)", rows(cities, R.id.route_trip_tv).get(0));

        route.findViewById(R.id.btnRouteSimulation).performClick();
        // The simulation ends with the last city, Haridwar, as the route city before the city
        // guide is started.
        waitFor(() -> TripService.getInstance().getRouteCity() != null
                && "Haridwar".equals(TripService.getInstance().getRouteCity().getCityName()));
        Intent guide = shadowOf(route).getNextStartedActivity();
        assertEquals(EYRFragmentTabsActivity.class.getName(), guide.getComponent().getClassName());
        // TRIP_ROUTE_INFO puts the guide in route mode; 0 is only the fallback when the extra is
        // absent.
        assertEquals(AppConstants.TRIP_ROUTE_INFO, guide.getIntExtra("CITY_INFO_MODE", 0));
        assertEquals("Doon Valley Circuit", guide.getStringExtra("ACTIVE_TRIP_ROUTE_NAME"));
    }

    @Test
    public void aChosenBroadcastMessageIsSentWithTheUsersPosition() throws Exception {
        EYRChatsBroadcastActivity chats = Robolectric.buildActivity(EYRChatsBroadcastActivity.class).setup().get();
        EditText chatText = chats.findViewById(R.id.chatText);
        // The click is repeated on every poll until an alert dialog is showing, so the test does
        // not depend on when the first click takes effect.
        waitFor(() -> {
            chatText.performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // Item 1 is the second message in the picker, and choosing it fills the text field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Road blocked ahead, take another route", chatText.getText().toString());

        chats.findViewById(R.id.buttonSend).performClick();
        // Send first asks whether to share the location; only the positive button is pressed here.
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share Your Location with Message?", shadowOf(share).getMessage().toString());
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Exactly one message must reach the forum.
        waitFor(() -> forum.getSentMessages().size() == 1);
        ForumActions.Record sent = forum.getSentMessages().get(0);
        assertEquals("Road blocked ahead, take another route", sent.get("content"));
        // The stored latitude shows that the position was attached to the message.
        assertEquals("28.612846", sent.get("lat"));
        // The field is cleared once the message has been sent.
        assertEquals("", chatText.getText().toString());
    }

    @Test
    public void aPlacesRatingAndSuggestionAreKept() throws Exception {
        // The extras EYRPOIDetailsActivity.formulateResponse gives it.
        Intent intent = new Intent(app, EYRFeedbackActivity.class)
                .putExtra("ph", "=" + PHONE).putExtra("userno", "=" + userNo).putExtra("poiid", "=201");
        // The extras carry a leading "=", yet the stored poiid below is plain "201", so the prefix
        // is dropped before the feedback is kept.
        EYRFeedbackActivity feedback = Robolectric.buildActivity(EYRFeedbackActivity.class, intent).setup().get();
        ((RatingBar) feedback.findViewById(R.id.ratingBar1)).setRating(4);
        ((EditText) feedback.findViewById(R.id.suggestions)).setText("Clean ghats, crowded at the evening aarti");
        feedback.findViewById(R.id.submitFeedback).performClick();

        waitFor(() -> "Thank You! Your Feedback has been submitted Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        ForumActions.Record kept = forum.getFeedback().get(0);
        assertEquals("201", kept.get("poiid"));
        // The RatingBar value is a float, so a rating of 4 is kept as "4.0".
        assertEquals("4.0", kept.get("rating"));
        assertEquals("Clean ghats, crowded at the evening aarti", kept.get("suggestion"));
    }

    @Test
    public void thePlaceQuestionnaireIsSentOnceEveryQuestionIsAnswered() throws Exception {
        String detail;
        // The POI detail JSON is read straight from the server and parsed below into the extra the
        // screen expects.
        try (InputStream in = new URL(server.baseUrl() + "/poidetail?poiid=201&userno=" + userNo).openStream()) {
            detail = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Intent intent = new Intent(app, EYRPOIFeedBackQuesActivity.class)
                .putExtra("FEEDBACK_JSON", "{\"list\":[{\"que_id\":\"1\",\"questions\":\"Was the place clean?\"},"
                        + "{\"que_id\":\"2\",\"questions\":\"Was the staff helpful?\"}]}")
                .putExtra("POI_DETAIL", JSONParser.parsePOIDetailedMessage(detail));
        EYRPOIFeedBackQuesActivity questions = Robolectric.buildActivity(EYRPOIFeedBackQuesActivity.class, intent).setup().get();
        ListView list = questions.findViewById(R.id.listPOIFeedbackQues);
        // Each question in FEEDBACK_JSON becomes one row, in the order of its list.
        assertEquals(Arrays.asList("Was the place clean?", "Was the staff helpful?"), texts(list, R.id.textPOIQuestion));

        ((RadioButton) list.getChildAt(0).findViewById(R.id.radioAnswerOne)).setChecked(true);
        // Submit stays disabled while any question is unanswered.
        assertTrue(!questions.findViewById(R.id.buttonSubmitFeedback).isEnabled());
        ((RadioButton) list.getChildAt(1).findViewById(R.id.radioAnswerThree)).setChecked(true);
        assertTrue(questions.findViewById(R.id.buttonSubmitFeedback).isEnabled());
        questions.findViewById(R.id.buttonSubmitFeedback).performClick();

        // The screen finishes itself once the answers have been sent.
        waitFor(questions::isFinishing);
        ForumActions.Record kept = forum.getFeedback().get(0);
        // The buttons map in reverse: radioAnswerOne on question 1 is kept as "3", and
        // radioAnswerThree on question 2 as "1".
        assertEquals("3", kept.get("que_id1"));
        assertEquals("1", kept.get("que_id2"));
    }
}
