/*
 * Checks the place-details and paid-activity screens against the data served to
 * ExperienceTestCase. One place is opened the way the home feed's click listener opens it, and its
 * texts and drive-to intent are checked. An activity screen is started with only a poi id, and its
 * option rows are compared for booking versus availability checks. An unknown id confirms the
 * screen's error toast and that it stays empty.
 */
package com.obrivel.travelhelper.unuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.experience.ExperienceTestCase;
import com.obrivel.travelhelper.poidetails.ActivityDetailsActivity;
import com.obrivel.travelhelper.poidetails.PoiDetailsActivity;
import com.obrivel.travelhelper.state.PoiDetailsItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A place's details and a paid activity's details with its options (request 126). */
public class PlaceDetailsJobsTest extends ExperienceTestCase {

    /**
     * Reads the text of the TextView with this id; a wrong id or view type throws here.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A home POI, opened through PoiClickListener, shows the place and drives to it. */
    @Test
    public void homePoiOpensPlaceDetails() throws Exception {
        registerUser(true);
        // The home screen is opened for the "uttarakhand" region, whose first POI is Kedarnath
        // Temple.
        HomeActivity home = openHome("uttarakhand");
        NewHomeFragment fragment = (NewHomeFragment) home.getSupportFragmentManager().findFragmentByTag("home_fragment_tag");
        // The listener is called directly for position 0; the clicked view is not needed, so null
        // is passed.
        new PoiClickListener(fragment).onItemClick(0, null);
        PoiDetailsActivity place = next(home, PoiDetailsActivity.class);

        // The title starts empty and is filled once the place's details arrive.
        waitFor(() -> text(place, R.id.poi_title_tv).length() > 0);
        assertEquals("Kedarnath Temple", text(place, R.id.poi_title_tv));
        assertEquals("Kedarnath", text(place, R.id.poi_city_name_tv));
        // The collapsing toolbar shows the city name, not the place name.
        assertEquals("Kedarnath", ((CollapsingToolbarLayout) place.findViewById(R.id.poi_collapsing_toolbar)).getTitle().toString());
        // The landmark line stays hidden for this place.
        assertEquals(View.GONE, place.findViewById(R.id.poi_cons_landmark_tv).getVisibility());

        place.findViewById(R.id.btndriveto).performClick();
        Intent drive = shadowOf(place).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", drive.getComponent().getPackageName());
        // The maps intent ends with the destination as "daddr=latitude,longitude" of the place.
        assertTrue(drive.getDataString(), drive.getDataString().endsWith("&daddr=30.7352,79.0669"));
    }

    /** An activity's details list its options; one needing confirmation offers a check instead of booking. */
    @Test
    public void activityDetailsShowOptions() throws Exception {
        registerUser(true);
        PoiDetailsItem solang = new PoiDetailsItem();
        // Only the id is set; the screen fetches the title, city and options itself.
        solang.setPoiId("802");
        ActivityDetailsActivity activity = Robolectric.buildActivity(ActivityDetailsActivity.class,
                new Intent(app, ActivityDetailsActivity.class).putExtra("poi", solang)).setup().get();

        RecyclerView options = activity.findViewById(R.id.activity_option_rv);
        // The adapter is only attached once the options have loaded.
        waitFor(() -> options.getAdapter() != null);
        assertEquals("Solang Valley", text(activity, R.id.activity_title_tv));
        assertEquals("Manali", text(activity, R.id.activity_city_name_tv));
        View zorbing = row(options, "Zorbing");
        View paragliding = row(options, "Paragliding");
        assertEquals("Zorbing|Paragliding", rowTitles(options));
        assertEquals("Rs 800", ((TextView) zorbing.findViewById(R.id.paid_activity_option_price_tv)).getText().toString());
        assertEquals(View.VISIBLE, zorbing.findViewById(R.id.bookActivity).getVisibility());
        // INVISIBLE rather than GONE keeps each button's space, so rows line up whichever button
        // shows.
        assertEquals(View.INVISIBLE, zorbing.findViewById(R.id.btnCheckAvail).getVisibility());
        // Paragliding needs confirmation, so it offers the availability check instead of booking.
        assertEquals(View.INVISIBLE, paragliding.findViewById(R.id.bookActivity).getVisibility());
        assertEquals(View.VISIBLE, paragliding.findViewById(R.id.btnCheckAvail).getVisibility());
    }

    /** A place the server does not know: the screen says an error occurred and stays without data. */
    @Test
    public void unknownPlaceShowsError() throws Exception {
        registerUser(true);
        PoiDetailsItem unknown = new PoiDetailsItem();
        // An id the server does not know.
        unknown.setPoiId("99999");
        PoiDetailsActivity place = Robolectric.buildActivity(PoiDetailsActivity.class,
                new Intent(app, PoiDetailsActivity.class).putExtra("poi", unknown)).setup().get();
        waitFor(() -> "Error Occurred".equals(ShadowToast.getTextOfLatestToast()));
        // With no details loaded the title keeps its empty text.
        assertEquals("", text(place, R.id.poi_title_tv));
        place.findViewById(R.id.btndriveto).performClick();
        // Without a loaded place the drive button starts nothing.
        assertNull(shadowOf(place).getNextStartedActivity());
    }
}
