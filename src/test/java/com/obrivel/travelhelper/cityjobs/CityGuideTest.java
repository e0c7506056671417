/*
 * Covers the city picker and the city guide. It checks that the picker's list filters as text is
 * typed, that the guide tabs open for the chosen city, and that the more-info screen shows the
 * city's facts. It also covers the add-city request, the city search that returns a result to its
 * caller, redeeming a place's deal, and a city photo opened full screen. guideFor builds on picker
 * and search, and tab, names, row and text read what the tabs show. The server store provides the
 * city count, coupons and deal counts that the assertions compare with. The location worker is
 * stopped around each test.
 */
package com.obrivel.travelhelper.cityjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.obrivel.travelhelper.NearbyAttractionsServicesFragment;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.addcity.AddCityActivity;
import com.obrivel.travelhelper.addcity.City;
import com.obrivel.travelhelper.addcity.SearchCityActivity;
import com.obrivel.travelhelper.citydetails.CityDetailsActivity;
import com.obrivel.travelhelper.service.LocationMessageServiceWorker;
import com.obrivel.travelhelper.ui.activity.EOSelectCurrentCityActivity;
import com.obrivel.travelhelper.ui.activity.EYRFragmentTabsActivity;
import com.obrivel.travelhelper.ui.activity.EYRMoreCityInfoActivity;
import com.obrivel.travelhelper.ui.activity.EYRPOIDetailsActivity;
import com.obrivel.travelhelper.ui.activity.FullScreenImageActivity;
import com.obrivel.travelhelper.ui.fragment.EOCityDetailsFragment;
import com.obrivel.travelhelper.ui.fragment.EOPOICategoryFragment;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.CityActions;

/** Choose a city, the city guide tabs, more city info, a place's deals, images. */
public class CityGuideTest extends CityJobsTestCase {

    /**
     * Runs both before and after each test. The worker is reached through getInstance, so stopping
     * it on both sides keeps one test's worker from running into another.
     */
    @Before
    @After
    public void stopLocationWorker() {
        LocationMessageServiceWorker.getInstance().deinit();
    }

    /** The picker as the location worker's "location unavailable" dialog opens it (no extras). */
    private EOSelectCurrentCityActivity picker() throws Exception {
        // The picker is ready only once its list holds as many rows as the server store has
        // cities.
        EOSelectCurrentCityActivity picker = Robolectric.buildActivity(EOSelectCurrentCityActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.listAvailablecity);
        waitFor(() -> list.getAdapter().getCount() == server.store().getCities().size());
        return picker;
    }

    /**
     * The filter is checked right after setText, so it has to apply as the text changes. The
     * search must match exactly one city, and its row is returned.
     */
    private static View search(EOSelectCurrentCityActivity picker, String text) {
        ((EditText) picker.findViewById(R.id.editSearchCityText)).setText(text);
        ListView list = picker.findViewById(R.id.listAvailablecity);
        assertEquals(1, list.getAdapter().getCount());
        return row(list, 0);
    }

    /**
     * Searches by the first four letters in upper case, e.g. "Rishikesh" becomes "RISH", and
     * checks that the match is that city. It then taps it, waits for the picker to finish, and
     * expects no dialog to be left showing before following on to the guide tabs.
     */
    private EYRFragmentTabsActivity guideFor(String city) throws Exception {
        EOSelectCurrentCityActivity picker = picker();
        View row = search(picker, city.substring(0, 4).toUpperCase());
        assertEquals(city, text(row, R.id.textSelectCityName));
        row.performClick();
        waitFor(picker::isFinishing);
        assertFalse(dialogShowing());
        return follow(picker, EYRFragmentTabsActivity.class);
    }

    /**
     * Finds the tab by its exact fragment class, so a subclass does not match. This is needed
     * because two tab classes use the same list id, listCategoryPOI. Throws AssertionError when no
     * fragment of that class exists.
     */
    private static <T extends Fragment> ListView tab(EYRFragmentTabsActivity guide, Class<T> type, int listId) {
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f.getView().findViewById(listId);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(row(list, i), R.id.textPoiName));
        }
        return names;
    }

    /**
     * Clicks the row at position, passing the position again as the row id.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    @Test
    public void searchingTheCityListAndOpeningTheGuideTabs() throws Exception {
        EOSelectCurrentCityActivity picker = picker();
        ((EditText) picker.findViewById(R.id.editSearchCityText)).setText("zzz");
        assertEquals(0, ((ListView) picker.findViewById(R.id.listAvailablecity)).getAdapter().getCount());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.textNoRouteDetails).getVisibility());
        // Matching ignores a trailing space and letter case: both "Rishikesh " and "rish" find the
        // one city. The "no results" view then becomes INVISIBLE, not GONE.
        search(picker, "Rishikesh ");
        View row = search(picker, "rish");
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.textNoRouteDetails).getVisibility());
        assertEquals("Uttarakhand", text(row, R.id.textSelectCityState));
        row.performClick();
        waitFor(picker::isFinishing);
        EYRFragmentTabsActivity guide = follow(picker, EYRFragmentTabsActivity.class);

        // Fragment 0 is the attractions tab. Its deals button gives the count as text.
        View attractions = guide.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("Rishikesh", ((TextView) attractions.findViewById(R.id.address)).getText().toString());
        assertEquals("2 More Deals", ((Button) attractions.findViewById(R.id.buttonPointsOfIntNum)).getText().toString());
        ListView places = tab(guide, EOCityDetailsFragment.class, R.id.listCityPOI);
        // The places tab is checked with containsAll, so its order does not matter. The stay tab's
        // list is compared in order.
        assertEquals(3, places.getAdapter().getCount());
        assertTrue(names(places).containsAll(List.of("Lakshman Jhula", "Triveni Ghat", "Ram Jhula")));
        assertEquals(List.of("GMVN Bharat Bhoomi Tourist Complex", "Chotiwala Restaurant"),
                names(tab(guide, EOPOICategoryFragment.class, R.id.listCategoryPOI)));
        ListView services = tab(guide, NearbyAttractionsServicesFragment.class, R.id.listCategoryPOI);
        assertEquals(2, services.getAdapter().getCount());
        assertTrue(names(services).contains("SBI ATM, Lakshman Jhula Road"));
    }

    @Test
    public void aCancelledLoadDoesNotStopTheNextCity() throws Exception {
        EOSelectCurrentCityActivity picker = picker();
        search(picker, "RISH").performClick();
        ShadowDialog.getLatestDialog().cancel();   // back on "Loading..": the worker stops
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600);                         // the cancelled load gives up after its 500 ms wait
        // A second city picked after the cancel must still load and open the guide, with Haridwar
        // as its address.
        search(picker, "HARI").performClick();
        waitFor(picker::isFinishing);
        EYRFragmentTabsActivity guide = follow(picker, EYRFragmentTabsActivity.class);
        View attractions = guide.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("Haridwar", ((TextView) attractions.findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void askingToAddACityKeepsTheRequestAndClosesThePicker() throws Exception {
        EOSelectCurrentCityActivity picker = picker();
        ((EditText) picker.findViewById(R.id.editSearchCityText)).setText("Chakrata");
        picker.findViewById(R.id.add_city_tv).performClick();
        // The request intent is kept, so that the add screen's result can be handed back to the
        // picker later. The add screen's name field starts with the text typed in the search box.
        Intent request = shadowOf(picker).peekNextStartedActivityForResult().intent;
        AddCityActivity add = follow(picker, AddCityActivity.class);
        assertEquals("Chakrata", ((EditText) add.findViewById(R.id.editAddCityName)).getText().toString());
        ((EditText) add.findViewById(R.id.editAddCityState)).setText("Uttarakhand");
        add.findViewById(R.id.btnAddCitySubmit).performClick();
        waitFor(add::isFinishing);
        // The request is stored on the server with the typed name and the signed-in user's number,
        // and the add screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JSONObject kept = CityActions.of(server.store()).getCityRequests().get(0);
        assertEquals("Chakrata", kept.getString("cityname"));
        assertEquals(user.getUserNo(), kept.getString("userno"));

        // Delivering RESULT_OK back to the picker finishes it as well.
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());

        // a city the list has already: the server refuses and the form stays open
        AddCityActivity again = Robolectric.buildActivity(AddCityActivity.class,
                new Intent(app, AddCityActivity.class).putExtra(AddCityActivity.CITY_NAME, "Haridwar")).setup().get();
        // The wait needs a dialog that is not the progress dialog, i.e. the server's refusal. The
        // form stays open, and the server still has only the first request.
        again.findViewById(R.id.btnAddCitySubmit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertFalse(again.isFinishing());
        assertEquals(1, CityActions.of(server.store()).getCityRequests().size());
    }

    @Test
    public void theCitySearchReturnsTheTappedCity() throws Exception {
        // as the hotel form opens it, for a result
        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        ListView list = search.findViewById(R.id.listSearchCity);
        // The search screen loads every city before it filters. "zzz" empties it, and "muss"
        // leaves only Mussoorie.
        waitFor(() -> list.getAdapter().getCount() == server.store().getCities().size());
        EditText box = search.findViewById(R.id.editSearchCity);
        box.setText("zzz");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.textNoCityFound).getVisibility());
        box.setText("muss");
        assertEquals(1, list.getAdapter().getCount());
        tap(list, 0);
        // Tapping a row finishes the screen with RESULT_OK. The chosen City comes back as the
        // "city" extra, with name "Mussoorie" and location "MUS".
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        City city = (City) shadowOf(search).getResultIntent().getSerializableExtra("city");
        assertEquals("Mussoorie", city.getCityName());
        assertEquals("MUS", city.getCityLocation());
    }

    @Test
    public void theAddCityLinkWorksWhileANamedCityLoads() throws Exception {
        // opened for a named city (city-change notification): no search box on this path
        Intent named = new Intent(app, EOSelectCurrentCityActivity.class).putExtra("CityId", "RSK").putExtra("CityName", "Rishikesh");
        // Opening the picker with CityId and CityName starts loading that city at once, under a
        // dialog. The test cancels that dialog before tapping the link.
        EOSelectCurrentCityActivity picker = Robolectric.buildActivity(EOSelectCurrentCityActivity.class, named).setup().get();
        ShadowDialog.getLatestDialog().cancel();
        picker.findViewById(R.id.add_city_tv).performClick();
        Intent add = shadowOf(picker).getNextStartedActivity();
        assertEquals(AddCityActivity.class.getName(), add.getComponent().getClassName());
        // With no search box on this path, the add screen gets an empty name rather than a missing
        // extra.
        assertEquals("", add.getStringExtra(AddCityActivity.CITY_NAME));
    }

    @Test
    public void moreCityInfoShowsTheCityFacts() throws Exception {
        EYRFragmentTabsActivity guide = guideFor("Rishikesh");
        View attractions = guide.getSupportFragmentManager().getFragments().get(0).getView();
        attractions.findViewById(R.id.cityinfo).performClick();
        // The tap starts the more-info screen only after a load, so the test waits for the started
        // activity before following it.
        waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
        EYRMoreCityInfoActivity more = follow(guide, EYRMoreCityInfoActivity.class);
        assertEquals("Rishikesh", ((TextView) more.findViewById(R.id.textCityDetCityName)).getText().toString());
        assertEquals("Uttarakhand", ((TextView) more.findViewById(R.id.textCityState)).getText().toString());
        // The population, website and description come from the city record on the server.
        assertEquals("102138", ((TextView) more.findViewById(R.id.textCityPop)).getText().toString());
        assertEquals("dehradun.nic.in", ((TextView) more.findViewById(R.id.textCityWebsite)).getText().toString());
        assertTrue(((TextView) more.findViewById(R.id.textCityDetDetails)).getText().toString().contains("yoga"));
    }

    @Test
    public void redeemingADealShowsTheCouponAndCountsItUsed() throws Exception {
        EYRFragmentTabsActivity guide = guideFor("Rishikesh");
        ListView stay = tab(guide, EOPOICategoryFragment.class, R.id.listCategoryPOI);
        // The place is found by its name's index in the stay tab, not by a fixed position.
        tap(stay, names(stay).indexOf("Chotiwala Restaurant"));
        waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
        EYRPOIDetailsActivity place = follow(guide, EYRPOIDetailsActivity.class);
        assertEquals("Chotiwala Restaurant", ((TextView) place.findViewById(R.id.textPOIName)).getText().toString());
        ListView deals = place.findViewById(R.id.listPOIDeals);
        View deal = row(deals, 0);
        assertEquals("10% off on thalis", text(deal, R.id.textPoiDealsName));
        Button redeem = deal.findViewById(R.id.btnPoiDealsRedeem);
        redeem.performClick();
        // The label change marks the end of the redeem call. The new label must be the coupon code
        // the store issued to this user for place "204". The button must no longer be clickable,
        // and deal "1" must be counted as used once.
        waitFor(() -> !redeem.getText().toString().contains("Redeem"));
        String code = server.store().findCoupon(user.getUserNo(), "204").getCode();
        assertEquals(code, redeem.getText().toString());
        assertFalse(redeem.isClickable());
        assertEquals(1, server.store().getDeal("1").getUsed());
    }

    @Test
    public void aTouristRestHouseOpensFromTheStayTabWithItsDeals() throws Exception {
        EYRFragmentTabsActivity guide = guideFor("Rishikesh");
        ListView stay = tab(guide, EOPOICategoryFragment.class, R.id.listCategoryPOI);
        tap(stay, names(stay).indexOf("GMVN Bharat Bhoomi Tourist Complex"));
        waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
        EYRPOIDetailsActivity place = follow(guide, EYRPOIDetailsActivity.class);
        assertEquals("GMVN Bharat Bhoomi Tourist Complex", ((TextView) place.findViewById(R.id.textPOIName)).getText().toString());
        // This place shows a Book Now button and lists two deals, with the Monday-to-Thursday room
        // deal first.
        assertEquals(View.VISIBLE, place.findViewById(R.id.btnTRHBookNow).getVisibility());
        ListView deals = place.findViewById(R.id.listPOIDeals);
        assertEquals(2, deals.getAdapter().getCount());
        assertEquals("15% off on room tariff, Monday to Thursday", text(row(deals, 0), R.id.textPoiDealsName));
    }

    @Test
    public void aCityPhotoOpensFullScreenAtThatPhoto() throws Exception {
        HomeActivity home = home();
        row((RecyclerView) home.findViewById(R.id.weekend_gateway_rv), 1).performClick();   // Rishikesh
        CityDetailsActivity city = follow(home, CityDetailsActivity.class);
        ViewPager photos = city.findViewById(R.id.details_images_vp);
        // The city's photos load asynchronously. The pager gets its adapter only when they arrive.
        waitFor(() -> photos.getAdapter() != null);
        assertEquals(2, photos.getAdapter().getCount());
        photos.setCurrentItem(1);
        // Runs the main looper after the page change before a photo view is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        photos.getChildAt(1).performClick();
        FullScreenImageActivity full = follow(city, FullScreenImageActivity.class);
        ViewPager pager = full.findViewById(R.id.image_parallax_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The full-screen pager opens at the photo that was tapped (item 1 of 2).
        assertEquals(1, pager.getCurrentItem());
        // the user's own page stays when the screen comes back
        pager.setCurrentItem(0);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(full);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(full);
        assertEquals(0, pager.getCurrentItem());
    }
}
