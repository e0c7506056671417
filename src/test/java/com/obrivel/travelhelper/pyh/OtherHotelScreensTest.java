/*
 * Checks two hotel screens outside price-your-hotel. The first is the rest house list, opened from
 * the Char Dham feature list and filtered by the user's stored position. The second is a web
 * booking page, built directly. Both tests follow the screens by clicks and read rows and started
 * intents through Robolectric shadows.
 */
package com.obrivel.travelhelper.pyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.activity.EYRCharDhamFeatureListActivity;
import com.obrivel.travelhelper.ui.activity.EYRHotelsByClearTrip;
import com.obrivel.travelhelper.ui.activity.EYRPOIDetailsActivity;
import com.obrivel.travelhelper.ui.activity.EYRTouristRestHouse;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The tourist rest houses near the user, the hotel booking web page.
 */
public class OtherHotelScreensTest extends HotelTestCase {

    @Test
    public void restHousesNearTheUserAreListedAndOpenTheirPlace() throws Exception {
        // A position near Rishikesh, so exactly one rest house falls in range and its distance
        // reads 4.5 Km.
        SystemManager.setUserLat("30.0869");
        SystemManager.setUserLong("78.2676");
        EYRCharDhamFeatureListActivity charDham = Robolectric.buildActivity(EYRCharDhamFeatureListActivity.class).setup().get();
        charDham.findViewById(R.id.cd_rest_houses_tv).performClick();
        EYRTouristRestHouse restHouses = next(charDham, EYRTouristRestHouse.class);

        ListView list = restHouses.findViewById(R.id.lv_hotel_resort);
        // The list fills after a server reply; waiting for a count of exactly one also shows that
        // the farther rest houses are left out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, since this list is not laid out and has no
        // child views to read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("GMVN Bharat Bhoomi Tourist Complex", text(row, R.id.hotel_item_name));
        assertTrue(text(row, R.id.hotel_item_address), text(row, R.id.hotel_item_address).contains("Rishikesh"));
        assertEquals("4.5 Km", text(row, R.id.distance));

        // Tapping the row opens the place screen, passing the rest house's id and the hotel flow
        // type as string extras.
        shadowOf(list).performItemClick(0);
        Intent place = shadowOf(restHouses).getNextStartedActivity();
        assertEquals(EYRPOIDetailsActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("205", place.getStringExtra("POI_ID"));
        assertEquals("HotelMsg", place.getStringExtra("flowType"));
    }

    /** Nothing in the app opens this page; the host starts it by its manifest entry. */
    @Test
    public void theHotelBookingPageLoadsAndBackLeaves() throws Exception {
        EYRHotelsByClearTrip page = Robolectric.buildActivity(EYRHotelsByClearTrip.class).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The page loads through an https address that carries the hotel search page as its xu
        // parameter, with JavaScript enabled.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("xu=https://www.cleartrip.com/hotels"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The back button finishes the activity.
        page.findViewById(R.id.back_button).performClick();
        assertTrue(page.isFinishing());
    }
}
