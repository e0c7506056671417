/*
 * Drives the Char Dham screens reached from the home screen's Char Dham card: the hub, the user's
 * registrations list, the tourist form and the continue screen that pays. Each test starts with a
 * user registered through HomeEntry.registeredUser and an empty local registration table. The
 * helpers chain screens in order (featureList, then registrationList or form, then register), and
 * each step expects the previous click to have started the named activity. Results are checked in
 * three places: the views and toasts, the local table through pendingStates, and the orders and
 * confirmations CharDhamActions reads from the server store.
 */
package com.obrivel.travelhelper.chardham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.CharDhamRegData;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.emergency.HomeEntry;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.activity.EYRCharDhamFeatureListActivity;
import com.obrivel.travelhelper.ui.activity.EYRCharDhamRegContdActivity;
import com.obrivel.travelhelper.ui.activity.EYRCharDhamRegList;
import com.obrivel.travelhelper.ui.activity.TouristRegActivity;
import com.obrivel.travelhelper.unuse.HomeActivity;
import com.paytm.pgsdk.PaytmTestSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.CharDhamActions;
import backend.Store;

/**
 * M3-M5: the Char Dham registrations from the home screen's Char Dham card: the user's
 * registrations, the tourist form, and the continue screen that pays for the pilgrims added.
 */
public class CharDhamRegistrationTest extends AppTestCase {

    /**
     * Registered user whose user number the tests compare with the number on the server's orders
     * and confirmations.
     */
    private Store.User user;

    @Before
    public void setUp() {
        user = HomeEntry.registeredUser(server);
        // Removes every local Char Dham registration row, so pendingStates sees only the rows this
        // test adds.
        app.getContentResolver().delete(EyrContract.TableCharDhamReg.CONTENT_URI, null, null);
    }

    @After
    public void resetGateway() {
        // Turns the gateway back to unpaid after each test.
        // anUnpaidRegistrationIsReportedAndStaysPending relies on this answer without setting it.
        PaytmTestSwitch.answerPaid(false);
    }

    private EYRCharDhamFeatureListActivity featureList() {
        HomeActivity home = HomeEntry.home();
        home.findViewById(R.id.chardham_feature_list_rl).performClick();
        return HomeEntry.next(home, EYRCharDhamFeatureListActivity.class);
    }

    private EYRCharDhamRegList registrationList() {
        EYRCharDhamFeatureListActivity hub = featureList();
        hub.findViewById(R.id.cd_my_registrations_tv).performClick();
        return HomeEntry.next(hub, EYRCharDhamRegList.class);
    }

    @Test
    public void myRegistrationsListsThePilgrimsOfTheUsersNumber() throws Exception {
        // The registrations are fetched for the user's number off the main thread, so the test
        // waits until an adapter is set. It then checks the adapter's names in their order.
        EYRCharDhamRegList screen = registrationList();

        ListView list = screen.findViewById(R.id.lv_char_dham_reg_list);
        waitFor(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((CharDhamRegData) list.getAdapter().getItem(i)).getName());
        }
        assertEquals(Arrays.asList("Asha Rawat", "Mohan Rawat"), names);
    }

    @Test
    public void noRegistrationsOrAnUnknownUserAreReportedAsNotFound() throws Exception {
        // A user the server knows but who has no registrations. The second half of the test uses a
        // user number the store was never given.
        server.store().register("9811112222", "Vikram Bisht", null, null, null);
        SystemManager.setUserNumber(server.store().getUser("9811112222").getUserNo());
        EYRCharDhamRegList none = registrationList();
        waitFor(() -> "Not Found ...".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) none.findViewById(R.id.lv_char_dham_reg_list)).getAdapter());

        // Clears the first toast so the next wait cannot be met by the earlier "Not Found ..."
        // message.
        ShadowToast.reset();
        SystemManager.setUserNumber("4242");
        EYRCharDhamRegList unknown = registrationList();
        waitFor(() -> "Not Found ...".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) unknown.findViewById(R.id.lv_char_dham_reg_list)).getAdapter());
    }

    private TouristRegActivity form() {
        EYRCharDhamFeatureListActivity hub = featureList();
        hub.findViewById(R.id.cd_registration_tv).performClick();
        return HomeEntry.next(hub, TouristRegActivity.class);
    }

    /**
     * members is a spinner position, not a count. Position 0 counts as nothing chosen, as the
     * third case of theFormRegistersNobodyWhileARequiredFieldIsEmpty shows.
     */
    private static void fill(TouristRegActivity form, String name, String mobile, int members) {
        ((TextInputLayout) form.findViewById(R.id.full_Name)).getEditText().setText(name);
        ((TextInputLayout) form.findViewById(R.id.mobile_no)).getEditText().setText(mobile);
        ((Spinner) form.findViewById(R.id.spinner_total_Member)).setSelection(members);
    }

    /**
     * Lists each local registration row as "name:state" in _id order, which is the order the rows
     * were inserted, e.g. "Ravi Joshi:T". The cursor is closed by try-with-resources.
     */
    private List<String> pendingStates() {
        List<String> states = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(EyrContract.TableCharDhamReg.CONTENT_URI, null, null, null, "_id")) {
            while (c.moveToNext()) {
                states.add(c.getString(c.getColumnIndexOrThrow("name")) + ":" + c.getString(c.getColumnIndexOrThrow("state")));
            }
        }
        return states;
    }

    @Test
    public void theFormRegistersNobodyWhileARequiredFieldIsEmpty() {
        TouristRegActivity form = form();

        fill(form, "", "9876543210", 2);
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please enter the full name", ((TextInputLayout) form.findViewById(R.id.full_Name)).getError().toString());

        // A name is given now, but the 5-digit number "98765" is refused. The name's earlier error
        // has to be cleared by this attempt, as the next assert checks.
        fill(form, "Ravi Joshi", "98765", 2);
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please enter a valid mobile number", ((TextInputLayout) form.findViewById(R.id.mobile_no)).getError().toString());
        assertNull(((TextInputLayout) form.findViewById(R.id.full_Name)).getError());

        fill(form, "Ravi Joshi", "9876543210", 0);
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please select the total members", ShadowToast.getTextOfLatestToast());

        // None of the three refused submits may start the continue screen or store a row.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(pendingStates().isEmpty());
    }

    /**
     * Registers one member from the given form and returns the continue screen the click started.
     */
    private EYRCharDhamRegContdActivity register(TouristRegActivity form, String name) {
        fill(form, name, "9876543210", 1);
        form.findViewById(R.id.btnRegister).performClick();
        return HomeEntry.next(form, EYRCharDhamRegContdActivity.class);
    }

    @Test
    public void anUnpaidRegistrationIsReportedAndStaysPending() throws Exception {
        EYRCharDhamRegContdActivity contd = register(form(), "Ravi Joshi");
        assertEquals("Ravi Joshi", ((TextView) contd.findViewById(R.id.txtaddeduser)).getText().toString());

        contd.findViewById(R.id.btnDone).performClick();

        waitFor(() -> "Payment Failed, Please Try Again ".equals(ShadowToast.getTextOfLatestToast()));
        CharDhamActions backend = CharDhamActions.of(server.store());
        // One pilgrim costs "5". The order is looked up with "GMVNEO-CDR-" and has to carry the
        // signed-in user's number, even though payment failed.
        assertEquals("5", backend.getOrder("GMVNEO-CDR-").getAmount());
        assertEquals(user.getUserNo(), backend.getOrder("GMVNEO-CDR-").getUserNo());
        assertTrue(backend.getConfirmations().isEmpty());
        assertEquals(Arrays.asList("Ravi Joshi:T"), pendingStates());
    }

    @Test
    public void paidPilgrimsAreRegistered() throws Exception {
        PaytmTestSwitch.answerPaid(true);
        TouristRegActivity form = form();
        EYRCharDhamRegContdActivity first = register(form, "Ravi Joshi");
        // Add More closes the continue screen and goes back to the same form. The second
        // registration then shows both names, joined by a comma.
        first.findViewById(R.id.btnAddMore).performClick();
        assertTrue(first.isFinishing());
        EYRCharDhamRegContdActivity contd = register(form, "Meena Joshi");
        assertEquals("Ravi Joshi,Meena Joshi", ((TextView) contd.findViewById(R.id.txtaddeduser)).getText().toString());

        contd.findViewById(R.id.btnDone).performClick();

        // After a paid Done, both rows go from "T" to "F". The server holds a single confirmation
        // for "10", which is 2 × "5", covering both registration ids.
        waitFor(() -> "Successfully Registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(contd.isFinishing());
        assertEquals(Arrays.asList("Ravi Joshi:F", "Meena Joshi:F"), pendingStates());
        List<CharDhamActions.Confirmation> confirmed = CharDhamActions.of(server.store()).getConfirmations();
        assertEquals(1, confirmed.size());
        assertEquals("10", confirmed.get(0).getAmount());
        assertEquals(2, confirmed.get(0).getRegIds().size());
        assertEquals(user.getUserNo(), confirmed.get(0).getUserNo());
    }
}
