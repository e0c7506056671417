/*
 * Walks through the start jobs as a user would: splash routing, registration, home, switching
 * state and the drawer. It uses Robolectric activities and the backend server reached through
 * server.store(). StateManager is a process-wide singleton, so @Before clears its listener list by
 * reflection and loads "uttarakhand", and @After loads it again. Every test therefore begins in
 * the same state whatever order the tests run in. Shared helpers grant the splash permissions and
 * wait for its route, fill and submit the registration form, and open the drawer while drawing
 * frames until it settles. One helper gathers the visible texts under a view, and most assertions
 * are made on those texts.
 */
package com.obrivel.travelhelper.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.emergency.updated.EmergencyActivity;
import com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity;
import com.obrivel.travelhelper.splash.SplashActivity;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.activity.EYRActivationActivity;
import com.obrivel.travelhelper.ui.activity.EYRUserInfoActivity;
import com.obrivel.travelhelper.unuse.HomeActivity;
import com.obrivel.travelhelper.unuse.QuizActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Store;

/** Jobs S1-S5: start, registration, home, state switch and drawer, entered as a user would. */
public class StartJobsTest extends AppTestCase {

    /**
     * getDeclaredField throws if the listeners field is renamed, failing every test here at setup
     * rather than leaving stale listeners in place.
     */
    @Before
    public void freshState() throws Exception {
        // StateManager is a singleton: drop the listeners other tests' screens left behind and
        // start every test from the state the splash loads.
        Field listeners = StateManager.class.getDeclaredField("listeners");
        // Needed because the field is read from outside its class whatever its declared access.
        listeners.setAccessible(true);
        ((List<?>) listeners.get(StateManager.getManager())).clear();
        StateManager.getManager().loadState("uttarakhand");
    }

    /**
     * The state switch test leaves Goa loaded; reloading here keeps that from carrying into later
     * tests in the same process.
     */
    @After
    public void backToUttarakhand() {
        StateManager.getManager().loadState("uttarakhand");
    }

    // ---- S1 start ------------------------------------------------------------------------------

    @Test
    public void newUserIsSentFromSplashToRegistration() throws Exception {
        // With no user name stored, the splash treats the device as new and routes to activation.
        Intent next = routeFromSplash();
        assertEquals(EYRActivationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registeredUserIsSentFromSplashToHome() throws Exception {
        SystemManager.setUserName("Asha");
        SystemManager.setUserEmail("");
        Intent next = routeFromSplash();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Exact flag equality: home must start a new task and clear the old one, so Back cannot
        // return to the splash.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // Home is built from the routing intent itself, so it sees exactly the extras and flags
        // the splash sent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertTrue(texts(home.findViewById(R.id.td_rv)).contains("Hill Stations"));
    }

    @Test
    public void offlineSplashSaysSoAndClosesWithoutRouting() throws Exception {
        grantStartPermissions();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> texts(splash.getWindow().getDecorView())
                .contains(app.getString(R.string.no_internet_connection)));
        assertTrue(splash.isFinishing());
        Thread.sleep(4500); // the splash's routing delay: offline, nothing is opened after it
        // Idling runs whatever the delay posted to the main looper, so a route queued before the
        // finish would show up below as a started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void deniedPhonePermissionClosesSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The result is delivered directly with phone state denied; a denial must close the
        // splash.
        splash.onRequestPermissionsResult(27, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());

        // A cancelled request delivers no results at all.
        SplashActivity cancelled = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Empty arrays mean the user dismissed the request without answering, and the splash must
        // close then too.
        cancelled.onRequestPermissionsResult(27, new String[0], new int[0]);
        assertTrue(cancelled.isFinishing());
    }

    // ---- S2 register ---------------------------------------------------------------------------

    @Test
    public void registrationRejectsBadInputBeforeAnyRequest() {
        EYRActivationActivity activation = Robolectric.buildActivity(EYRActivationActivity.class).setup().get();
        // Each case is name, phone and the expected toast: a blank name is rejected after
        // trimming, five digits fails the length check, and a leading 0 fails a separate number
        // check.
        String[][] cases = {
                {"  ", "9876543210", "Please enter Valid Username"},
                {"Asha", "98765", "Please enter a valid phone number"},
                {"Asha", "0987654321", "Invalid Mobile Number number. Kindly enter correct Number and try again"},
        };
        for (String[] c : cases) {
            register(activation, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // No dialog means the privacy prompt never appeared, so nothing was sent; the last
            // assertion confirms the server holds no user.
            assertNull(ShadowDialog.getLatestDialog());
        }
        assertTrue(server.store().getUsers().isEmpty());
    }

    @Test
    public void acceptedRegistrationIsStoredAndOpensHome() throws Exception {
        EYRActivationActivity activation = Robolectric.buildActivity(EYRActivationActivity.class).setup().get();
        // The surrounding spaces are trimmed before sending, as the stored name below shows.
        register(activation, " Asha Rawat ", "9876543210");
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activation.isFinishing());

        Store.User user = server.store().getUser("9876543210");
        assertEquals("Asha Rawat", user.getName());
        // The user number is assigned by the server and saved locally from the reply.
        assertEquals(user.getUserNo(), SystemManager.getUserNumber());
        assertEquals("Asha Rawat", SystemManager.getUserName());
        assertEquals("9876543210", SystemManager.getActivatedPhoneNumber());
        assertEquals("You are successfully registered with us.", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(activation).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void declinedPolicyOrServerRefusalKeepsTheUserOnRegistration() throws Exception {
        EYRActivationActivity activation = Robolectric.buildActivity(EYRActivationActivity.class).setup().get();
        register(activation, "Asha", "9876543210");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Declining the policy sends nothing, so the server still has no users after the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.store().getUsers().isEmpty());

        register(activation, "Asha", "98765-43210"); // the app does not check digits, the server does
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Invalid mobile number"));
        assertFalse(activation.isFinishing());
        assertNull(SystemManager.getUserName());
        assertNull(shadowOf(activation).getNextStartedActivity());
    }

    @Test
    public void longPressOnRegisterOpensDebugModeDialog() throws Exception {
        EYRActivationActivity activation = Robolectric.buildActivity(EYRActivationActivity.class).setup().get();
        View button = activation.findViewById(R.id.btnGenerateActCode);
        // Down and up are dispatched by hand around a real sleep, because the hold is measured
        // with wall time and not from the events' timestamps.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(3000); // the press is timed with the wall clock
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        AlertDialog debug = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.debug_mode), shadowOf(debug).getTitle().toString());
        ((EditText) shadowOf(debug).getView()).setText("54321");
        debug.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SystemManager.getSUStatus());
        assertEquals("Debug mode activated", ShadowToast.getTextOfLatestToast());
    }

    // ---- S3 home -------------------------------------------------------------------------------

    @Test
    public void homeShowsTheStateAndTheServersBanners() throws Exception {
        SystemManager.setUserName("Asha");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The full list is used as the failure message, so a missing entry prints everything home
        // did show.
        List<String> shown = texts(home.findViewById(R.id.drawer_layout_home));
        assertTrue(shown.toString(), shown.contains("Hill Stations"));      // destinations
        assertTrue(shown.contains("Experiences by State"));                 // experience types
        assertTrue(shown.contains("Mussoorie") && shown.contains("MUS"));   // weekend places
        assertEquals(View.VISIBLE, home.findViewById(R.id.top_nav_bar_ll).getVisibility());
        assertEquals("Asha", ((TextView) home.findViewById(R.id.drawerProfileName)).getText().toString());
        // The banner heading comes from the server's first banner; banners load asynchronously,
        // hence the wait.
        String heading = server.store().getBanners().get(0).getHeading();
        waitFor(() -> texts(home.findViewById(R.id.imagesVP)).contains(heading));
    }

    @Test
    public void homeWithGpsOffOffersTheLocationSettings() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, home prompts as soon as it starts; its negative button is the one that
        // opens the location settings, for a result.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Explore Your Route", shadowOf(gps).getTitle().toString());
        gps.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    // ---- S4 switch state -----------------------------------------------------------------------

    @Test
    public void pickingAnotherStateRedrawsHome() throws Exception {
        // A Home built and destroyed before the switch records Uttarakhand's status bar colour;
        // the last assertion checks the switch did not repaint it.
        HomeActivity rotated = Robolectric.buildActivity(HomeActivity.class).setup().destroy().get();
        int uttarakhandBar = rotated.getWindow().getStatusBarColor();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.change_city_iv).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        // The item at index 2 is checked to be Goa before clicking, so a reordered list fails here
        // instead of picking another state.
        int goa = 2;
        assertEquals("Goa", list.getAdapter().getItem(goa));
        shadowOf(list).performItemClick(goa);
        waitFor(() -> texts(home.findViewById(R.id.weekend_gateway_rv)).contains("Panaji"));
        assertFalse(texts(home.findViewById(R.id.td_rv)).contains("Hill Stations"));
        assertEquals("GA", StateManager.getManager().getCurrentStateTheme().getStatecode());
        // After the switch, Goa's home toolbar carries two menu items.
        assertEquals(2, ((Toolbar) home.findViewById(R.id.toolbar_home)).getMenu().size());
        assertNotEquals(uttarakhandBar, home.getWindow().getStatusBarColor());
        assertEquals("a destroyed Home was redrawn", uttarakhandBar, rotated.getWindow().getStatusBarColor());
    }

    // ---- S5 drawer -----------------------------------------------------------------------------

    @Test
    public void drawerEntriesDoWhatHomeHandles() throws Exception {
        // The activated phone number is what the invitation below is fetched for.
        SystemManager.setActivatedPhoneNumber("9876543210");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(drawerPick(home, R.id.drawerHeader));
        assertEquals(EYRUserInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Object[][] opens = {
                {R.id.emergency_contacts_tv, EmergencyActivity.class.getName()},
                {R.id.quiz_tv, QuizActivity.class.getName()},
                {R.id.booking_history_tv, CheckStatusActivity.class.getName()},
                {R.id.rate_tv, "market://details?id=" + app.getPackageName()},
                {R.id.privacy_policy_tv, "https://www.travel-app.example/privacy-policy.php"},
                {R.id.terms_cond_tv, "https://www.travel-app.example/terms/terms.php"},
        };
        for (Object[] entry : opens) {
            drawerPick(home, (Integer) entry[0]);
            Intent started = shadowOf(home).getNextStartedActivity();
            // Screen entries are compared by component class name; link entries have no component,
            // so their data string is compared.
            assertEquals(entry[1], started.getComponent() != null
                    ? started.getComponent().getClassName() : started.getDataString());
        }
        // tell a friend: the server's invitation for this user, then the phone; a second tap reuses it
        server.store().register("9876543210", "Meera Joshi", null, null, null);
        // Between taps the server's name for this number changes, yet the second share repeats the
        // first text, proving the invitation is kept after the first fetch.
        for (int tap = 0; tap < 2; tap++) {
            drawerPick(home, R.id.tell_friend_tv);
            Intent[] share = new Intent[1];
            // Polled because the first tap waits for the server's reply before sharing.
            waitFor(() -> (share[0] = shadowOf(home).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_SEND, share[0].getAction());
            assertEquals("Meera Joshi invites you to Travel Helper. Referral code: 9876543210",
                    share[0].getStringExtra(Intent.EXTRA_TEXT));
            server.store().register("9876543210", "Meera", null, null, null);
        }

        drawerPick(home, R.id.about_us_tv);
        assertNotNull(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView());
        drawerPick(home, R.id.contact_tv);
        // The contact entry offers deleting personal data; accepting clears the stored phone
        // number and sends the user back to the splash.
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(delete).getMessage().toString().contains("Delete Personal Data"));
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SystemManager.getActivatedPhoneNumber());
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers -------------------------------------------------------------------------------

    private void grantStartPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the launcher with the start permissions granted; returns what it opens after its delay. */
    private Intent routeFromSplash() throws Exception {
        grantStartPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The route intent appears after the splash's delay; waiting for finishing as well makes
        // sure the splash closed itself after routing.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        waitFor(splash::isFinishing);
        return next[0];
    }

    private static void register(EYRActivationActivity activation, String name, String phone) {
        ((EditText) activation.findViewById(R.id.editUserName)).setText(name);
        ((EditText) activation.findViewById(R.id.editUserPhone)).setText(phone);
        activation.findViewById(R.id.btnGenerateActCode).performClick();
        // Idling runs what the click posted, so toasts and dialogs exist when the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer from the hamburger, taps the entry, and lets the drawer close. */
    private static View drawerPick(HomeActivity home, int entryId) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout_home);
        home.findViewById(R.id.hamburger_iv).performClick();
        // Waits for the drawer to be fully open before the tap, so the entry is on screen and
        // clickable.
        frames(home, () -> drawer.isDrawerOpen(GravityCompat.START));
        View entry = home.findViewById(entryId);
        entry.performClick();
        // isDrawerVisible stays true while the drawer is closing, so this waits until it is fully
        // gone.
        frames(home, () -> !drawer.isDrawerVisible(GravityCompat.START));
        return entry;
    }

    /** Draws frames of the screen, as the device would, until done: the drawer slides in them. */
    private static void frames(HomeActivity home, BooleanSupplier done) {
        View root = home.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must already be laid
        // out, as setup() ensures.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 10 frames of 100 ms, one second in all; drawing each frame lets the drawer
        // advance its slide between idles.
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Fails if the drawer had not reached the wanted state within those frames and the final
        // idle.
        assertTrue(done.getAsBoolean());
    }

    /** The texts of the shown TextViews under root (an empty field: its [hint]), in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // A view that is not shown, itself or through a hidden parent, contributes nothing, so its
        // whole subtree is skipped.
        if (root == null || !root.isShown()) {
            return out;
        }
        // EditText is a TextView, so a filled field reports its text here; only an empty or blank
        // field falls through to its hint, shown as "[hint]".
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().length() > 0) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof EditText && ((EditText) root).getHint() != null) {
            out.add("[" + ((EditText) root).getHint() + "]");
        }
        // Parents come before their children, depth first, which gives the layout order the tests
        // compare against.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
