/*
 * Reaches a Char Dham tour from Home through the Char Dham hub and the tour package list, using
 * the CityJobsTestCase helpers home, follow, row and text. It then checks what a tap on the
 * call-back button does, both on screen and in the tour queries CityActions reads from the server
 * store. One test uses an accepted request and one a refused request. In the refused case the
 * button must keep its label and stay clickable.
 */
package com.obrivel.travelhelper.cityjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.chardham.CharDhamTourDetailsActivity;
import com.obrivel.travelhelper.chardham.CharDhamTourList;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.activity.EYRCharDhamFeatureListActivity;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.CityActions;

/** The Char Dham tour list and a tour's details with its call-back request, from Home. */
public class CharDhamToursTest extends CityJobsTestCase {

    /**
     * Waits for the tour list to load, then checks its three rows and the second row's name and
     * start place. It taps row 1, passing 1 as both the position and the id, and returns the
     * details screen that opens.
     */
    private CharDhamTourDetailsActivity secondTour() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.chardham_feature_list_rl).performClick();
        EYRCharDhamFeatureListActivity hub = follow(home, EYRCharDhamFeatureListActivity.class);
        hub.findViewById(R.id.cd_tour_packages_tv).performClick();
        CharDhamTourList tours = follow(hub, CharDhamTourList.class);
        ListView list = tours.findViewById(R.id.lv_dham_packages);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Do Dham Yatra (Kedarnath and Badrinath)", text(row(list, 1), R.id.tour_item_name_tv));
        assertEquals("Haridwar", text(row(list, 1), R.id.starting_tv));
        list.performItemClick(row(list, 1), 1, 1);
        return follow(tours, CharDhamTourDetailsActivity.class);
    }

    @Test
    public void aToursCallBackRequestIsKeptAndConfirmed() throws Exception {
        CharDhamTourDetailsActivity tour = secondTour();
        assertEquals("6 Days / 5 Nights", ((TextView) tour.findViewById(R.id.textCDTourDuration)).getText().toString());
        assertEquals("18900", ((TextView) tour.findViewById(R.id.textCDTourPrice)).getText().toString());
        TextView send = tour.findViewById(R.id.btnSendQuery);
        send.performClick();
        // The reply is asynchronous, so the test waits until the button's label changes. After
        // that the button must no longer be clickable, and the server must have kept the tour id
        // and the signed-in phone.
        waitFor(() -> send.getText().toString().equals("Thank you, we will call you"));
        assertFalse(send.isClickable());
        JSONObject kept = CityActions.of(server.store()).getTourQueries().get(0);
        assertEquals("DD06", kept.getString("tour_id"));
        assertEquals(PH, kept.getString("ph"));
    }

    @Test
    public void aRefusedCallBackRequestIsNotShownAsSent() throws Exception {
        SystemManager.setActivatedPhoneNumber("9111111111");   // a phone the server has not registered
        SystemManager.setUserNumber("55");
        CharDhamTourDetailsActivity tour = secondTour();
        TextView send = tour.findViewById(R.id.btnSendQuery);
        String label = send.getText().toString();
        send.performClick();
        // The progress dialog also counts as showing, so the wait holds out for a dialog of
        // another class, the one shown once the refusal arrives.
        waitFor(() -> dialogShowing() && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals(label, send.getText().toString());
        assertTrue(send.isClickable());
        assertTrue(CityActions.of(server.store()).getTourQueries().isEmpty());
    }
}
