/*
 * Follows the tourist-destination screens as a user would. Each test starts on Home, taps a view,
 * and builds the started screen with follow. It then waits for the server's data to reach the list
 * before reading rows by position. The store's destinations and the user's position near
 * Rishikesh, both set up in CityJobsTestCase, decide what each list must show, including the order
 * of the cities.
 */
package com.obrivel.travelhelper.cityjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.citydetails.CityDetailsActivity;
import com.obrivel.travelhelper.touristdestination.DestinationCitiesActivity;
import com.obrivel.travelhelper.touristdestination.TouristDestinationActivity;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Tourist destinations, the cities of one, a city's details, entered from Home. */
public class DestinationsTest extends CityJobsTestCase {

    @Test
    public void viewAllDestinationsThenPilgrimageCitiesThenRishikesh() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.td_view_all_tv).performClick();
        TouristDestinationActivity destinations = follow(home, TouristDestinationActivity.class);
        RecyclerView list = destinations.findViewById(R.id.tourist_destination_recycler_view);
        // The rows arrive from the server after the screen starts, so waiting until the count
        // matches the store keeps the row reads below from racing the load.
        waitFor(() -> list.getAdapter().getItemCount() == server.store().getDestinations().size());
        // Position 1 is the pilgrimage card; this list shows its title in capitals, while the
        // cities screen below titles it "Pilgrimage".
        assertEquals("PILGRIMAGE", text(row(list, 1), R.id.tourist_title_tv));
        // No loading dialog may stay up once the rows are in.
        assertFalse(dialogShowing());

        // row lays the list out again before each lookup, so the view clicked here is the current
        // row at position 1.
        row(list, 1).performClick();
        DestinationCitiesActivity cities = follow(destinations, DestinationCitiesActivity.class);
        assertEquals("Pilgrimage", ((TextView) cities.findViewById(R.id.titleTv)).getText().toString());
        RecyclerView grid = cities.findViewById(R.id.destination_grid_recycler_view);
        // The pilgrimage destination is expected to hold three cities.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // nearest first from the user in Rishikesh: Rishikesh, Haridwar, Kedarnath
        assertEquals("Rishikesh", text(row(grid, 0), R.id.destination_title_tv));
        assertEquals("Haridwar", text(row(grid, 1), R.id.destination_title_tv));
        assertEquals("Kedarnath", text(row(grid, 2), R.id.destination_title_tv));
        // A city's tagline carries its state name, here Uttarakhand for Haridwar.
        assertEquals("Uttarakhand", text(row(grid, 1), R.id.destination_tagline_tv));
        // Only the unit suffix is checked, not the distance figure.
        assertTrue(text(row(grid, 2), R.id.distance_tv).endsWith(" Km"));
        assertFalse(dialogShowing());

        row(grid, 0).performClick();
        CityDetailsActivity city = follow(cities, CityDetailsActivity.class);
        RecyclerView places = city.findViewById(R.id.city_details__rv);
        // The places adapter may still be unset until the city's data arrives, hence the null
        // check before counting its five rows.
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getItemCount() == 5);
        CollapsingToolbarLayout title = city.findViewById(R.id.details_collapsing_toolbar);
        assertEquals("Rishikesh", title.getTitle().toString());
        assertTrue(((TextView) city.findViewById(R.id.city_details_description_tv)).getText().toString().contains("Ganga"));
        assertEquals("Triveni Ghat", text(row(places, 0), R.id.city_detail_title_tv));
        assertEquals("Lakshman Jhula", text(row(places, 4), R.id.city_detail_title_tv));
        assertFalse(dialogShowing());
    }

    @Test
    public void aHomeDestinationCardOpensItsCitiesAndBackLeadsToAllDestinations() throws Exception {
        HomeActivity home = home();
        row((RecyclerView) home.findViewById(R.id.td_rv), 1).performClick();
        DestinationCitiesActivity cities = follow(home, DestinationCitiesActivity.class);
        assertEquals("Pilgrimage", ((TextView) cities.findViewById(R.id.titleTv)).getText().toString());
        // Passes only once a ProgressDialog has been shown and then dismissed, meaning the cities
        // load has ended.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !dialogShowing());

        // Back must start TouristDestinationActivity; follow fails if nothing, or another screen,
        // was started.
        cities.findViewById(R.id.back_button).performClick();
        follow(cities, TouristDestinationActivity.class);
    }

    @Test
    public void anUnreachableServerClosesTheCitiesProgress() throws Exception {
        HomeActivity home = home();
        // Stopping the server before the tap makes the cities request fail.
        server.stop();
        row((RecyclerView) home.findViewById(R.id.td_rv), 0).performClick();
        DestinationCitiesActivity cities = follow(home, DestinationCitiesActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !dialogShowing());
        // After the failed load the dialog is gone and the grid has no rows.
        assertEquals(0, ((RecyclerView) cities.findViewById(R.id.destination_grid_recycler_view)).getAdapter().getItemCount());
    }
}
