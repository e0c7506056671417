/*
 * Drives the place screens through Robolectric against the test server's store. Most tests start
 * from the Home screen, tap a card, and build whichever screen it started. They then wait for the
 * asynchronous reply to fill that screen's list or title, and check the rows and the place detail
 * that a tap opens. One test builds the city screen directly with an unknown id, and then builds
 * Home with a phone the server has no position for, to check that the progress dialog is closed on
 * failure. The last test starts the activities-in-state screen with no extras.
 */
package com.obrivel.travelhelper.cityjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.citydetails.CityDetailsActivity;
import com.obrivel.travelhelper.citydetails.NearbyMeActivity;
import com.obrivel.travelhelper.citydetails.PoiCityDetailsActivity;
import com.obrivel.travelhelper.state.ActivitiesInStateActivity;
import com.obrivel.travelhelper.state.StateActivity;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.unuse.HomeActivity;
import com.obrivel.travelhelper.weekendgateway.WeekendGateway;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Places near me, a place from a list, state attractions, weekend getaways, from Home. */
public class PlacesTest extends CityJobsTestCase {

    /**
     * Turns a distance label into a number by stripping the " KM" suffix, e.g. "2.5 KM" gives
     * 2.5f; a label in any other form makes parseFloat throw NumberFormatException and fails the
     * test.
     */
    private static float km(String text) {
        return Float.parseFloat(text.replace(" KM", ""));
    }

    @Test
    public void placesNearMeComeNearestFirstAndOpenThePlace() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.attraction_nearMe).performClick();
        NearbyMeActivity nearby = follow(home, NearbyMeActivity.class);
        RecyclerView list = nearby.findViewById(R.id.nearbyme_details__rv);
        // The adapter is only set once the nearby reply has arrived, so reading the item count
        // before this wait would throw on a null adapter.
        waitFor(() -> list.getAdapter() != null);
        int count = list.getAdapter().getItemCount();
        assertTrue(count > 10);
        assertEquals("Places Nearby Me", ((CollapsingToolbarLayout) nearby.findViewById(R.id.details_collapsing_toolbar)).getTitle().toString());
        assertEquals("Triveni Ghat", text(row(list, 0), R.id.nearbyme_detail_title_tv));
        // Checks that each adjacent pair is ordered by distance, so a list of 12 rows makes 11
        // comparisons; equal distances pass because the check uses <=.
        for (int i = 1; i < count; i++) {
            assertTrue(km(text(row(list, i - 1), R.id.nearbyme_detail_distance_tv))
                    <= km(text(row(list, i), R.id.nearbyme_detail_distance_tv)));
        }
        // The progress dialog shown while loading must be gone once the list is filled.
        assertFalse(dialogShowing());

        row(list, 0).performClick();
        PoiCityDetailsActivity place = follow(nearby, PoiCityDetailsActivity.class);
        TextView name = place.findViewById(R.id.poi_title_tv);
        // The place screen fills its title from a second reply, so an empty title only means it
        // has not loaded yet.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Triveni Ghat", name.getText().toString());
        assertEquals("Rishikesh", ((TextView) place.findViewById(R.id.poi_city_name_tv)).getText().toString());
        assertFalse(dialogShowing());
    }

    @Test
    public void weekendCardOpensTheCityAndItsPlaceDetails() throws Exception {
        HomeActivity home = home();
        RecyclerView cards = home.findViewById(R.id.weekend_gateway_rv);
        row(cards, 1).performClick();   // Rishikesh
        CityDetailsActivity city = follow(home, CityDetailsActivity.class);
        RecyclerView places = city.findViewById(R.id.city_details__rv);
        waitFor(() -> places.getAdapter() != null);
        row(places, 1).performClick();
        PoiCityDetailsActivity place = follow(city, PoiCityDetailsActivity.class);
        TextView name = place.findViewById(R.id.poi_title_tv);
        waitFor(() -> name.getText().length() > 0);
        // The expected name is read from the store's place "205" rather than written out, so this
        // check follows the fixture data.
        assertEquals(server.store().getPlace("205").getName(), name.getText().toString());
        assertTrue(((TextView) place.findViewById(R.id.poi_short_detail_tv)).getText().length() > 0);
    }

    @Test
    public void stateAttractionsOpenTheirPlace() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.attraction_rl).performClick();
        StateActivity state = follow(home, StateActivity.class);
        assertEquals("Uttarakhand", ((CollapsingToolbarLayout) state.findViewById(R.id.collapsing_toolbar_state)).getTitle().toString());
        RecyclerView attractions = state.findViewById(R.id.state_attractions_rv);
        // There is no wait before this count, so the six attractions must already be in the
        // adapter when setup returns.
        assertEquals(6, attractions.getAdapter().getItemCount());
        assertEquals("Kedarnath Temple", text(row(attractions, 0), R.id.famous_city_title_tv));

        row(attractions, 1).performClick();
        PoiCityDetailsActivity place = follow(state, PoiCityDetailsActivity.class);
        TextView name = place.findViewById(R.id.poi_title_tv);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Badrinath Temple", name.getText().toString());
        assertEquals("Badrinath", ((TextView) place.findViewById(R.id.poi_city_name_tv)).getText().toString());
    }

    @Test
    public void weekendGetawaysListTheStatesPlacesAndOpenTheirCity() throws Exception {
        HomeActivity home = home();
        // The nearby card and the "view all" link both start the weekend screen; the first one
        // started is only checked, and the second is the one used.
        home.findViewById(R.id.nearby_ll).performClick();
        follow(home, WeekendGateway.class);
        home.findViewById(R.id.weekend_gateway_view_all_tv).performClick();
        WeekendGateway weekend = follow(home, WeekendGateway.class);
        RecyclerView grid = weekend.findViewById(R.id.weekend_gateway_list_rv);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("Lansdowne", text(row(grid, 3), R.id.city_name));

        row(grid, 3).performClick();
        CityDetailsActivity city = follow(weekend, CityDetailsActivity.class);
        CollapsingToolbarLayout title = city.findViewById(R.id.details_collapsing_toolbar);
        // Both the null check and the match are needed: the toolbar title is null or holds
        // something else until the city reply sets it to the city's name.
        waitFor(() -> title.getTitle() != null && title.getTitle().toString().equals("Lansdowne"));
        assertTrue(((TextView) city.findViewById(R.id.city_details_description_tv)).getText().toString().contains("Garhwal Rifles"));
    }

    @Test
    public void aFailedCityOrNearbyReplyClosesTheProgress() throws Exception {
        // a city the server does not know, as a city-change notification names it
        Intent intent = new Intent(app, CityDetailsActivity.class).putExtra("CityId", "XYZ").putExtra("CityName", "Atlantis");
        CityDetailsActivity city = Robolectric.buildActivity(CityDetailsActivity.class, intent).setup().get();
        // Waiting only for a closed dialog could pass before any progress dialog was shown, so the
        // latest dialog must also be a ProgressDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !dialogShowing());
        // A failed reply leaves the list without an adapter rather than an empty one.
        assertEquals(null, ((RecyclerView) city.findViewById(R.id.city_details__rv)).getAdapter());

        // a phone whose position the server has never had
        SystemManager.setActivatedPhoneNumber("9111111111");
        // The identity is changed before Home is built, so the nearby request that follows is sent
        // for this number.
        SystemManager.setUserNumber("55");
        HomeActivity home = home();
        home.findViewById(R.id.attraction_nearMe).performClick();
        NearbyMeActivity nearby = follow(home, NearbyMeActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !dialogShowing());
        assertEquals(null, ((RecyclerView) nearby.findViewById(R.id.nearbyme_details__rv)).getAdapter());
    }

    @Test
    public void activitiesInAStateOpensAsItsManifestEntryIsStarted() {
        // Built without an intent, as starting it from its manifest entry does; the back button
        // must finish it.
        ActivitiesInStateActivity activities = Robolectric.buildActivity(ActivitiesInStateActivity.class).setup().get();
        assertEquals("Interesting Activities", ((TextView) activities.findViewById(R.id.titleTv)).getText().toString());
        activities.findViewById(R.id.back_button).performClick();
        assertTrue(activities.isFinishing());
    }
}
