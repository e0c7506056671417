/*
 * Tests the emergency screen, reached either from the Home card or from the drawer, with a
 * registered user and a stored last position but no state. SOS with no state sends an emergency to
 * the server at that position. SOS in Uttarakhand opens the police app's store page instead and
 * sends nothing. Hospital and police taps build geo: intents for a maps app, and the help-text tap
 * opens a screen that shows text in upper case. The setup preferences and the position constants
 * feed both the expected intents and the server checks.
 */
package com.obrivel.travelhelper.emergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.emergency.updated.EmergencyActivity;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.activity.EYRLedTextDisplay;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.CharDhamActions;
import backend.Store;

/**
 * M1/M2: the emergency screen opened from Home: SOS, hospital and police searches on a maps app,
 * and the help-text screen.
 */
public class EmergencyTest extends AppTestCase {

    /**
     * Kept as strings because they are stored as preference strings and concatenated into the
     * expected geo: URIs; tests parse them to doubles for the server checks.
     */
    private static final String LAT = "30.0869";
    private static final String LNG = "78.2676";

    private Store.User user;

    @Before
    public void setUp() {
        user = HomeEntry.registeredUser(server);
        // the last fix the location worker stored, and no state named yet
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("userlatkey", LAT).putString("userlongkey", LNG).remove("userstatekey").commit();
    }

    private EmergencyActivity fromHomeCard() {
        HomeActivity home = HomeEntry.home();
        home.findViewById(R.id.emergency_contact_rl).performClick();
        return HomeEntry.next(home, EmergencyActivity.class);
    }

    /**
     * The drawer slides open and shut only while frames are drawn, so frames are let pass after
     * the hamburger tap and again after the menu tap.
     */
    private EmergencyActivity fromDrawer() {
        HomeActivity home = HomeEntry.home();
        View drawer = home.findViewById(R.id.drawer_layout_home);
        home.findViewById(R.id.hamburger_iv).performClick();
        HomeEntry.drawFrames(drawer);
        home.findViewById(R.id.emergency_contacts_tv).performClick();
        HomeEntry.drawFrames(drawer);
        return HomeEntry.next(home, EmergencyActivity.class);
    }

    private static void confirmSos(EmergencyActivity screen) {
        screen.findViewById(R.id.sos_ll).performClick();
        // SOS asks first; the title is checked so that the positive button pressed is the one on
        // the SOS confirmation.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Message Alert!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted to the main looper before the test looks at toasts
        // or started intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<CharDhamActions.Emergency> emergencies() {
        return CharDhamActions.of(server.store()).getEmergencies();
    }

    @Test
    public void sosWithNoStateSendsTheEmergencyWithTheUsersPosition() throws Exception {
        EmergencyActivity screen = fromHomeCard();

        confirmSos(screen);

        assertEquals("Message Sent Successfully", ShadowToast.getTextOfLatestToast());
        // The toast comes before the server has the emergency, so the store is polled until the
        // record arrives.
        waitFor(() -> !emergencies().isEmpty());
        CharDhamActions.Emergency sos = emergencies().get(0);
        assertEquals(user.getUserNo(), sos.getUserNo());
        assertEquals(Double.parseDouble(LAT), sos.getLat(), 1e-6);
        assertEquals(Double.parseDouble(LNG), sos.getLng(), 1e-6);
        // Besides the emergency itself, the server's last position for the phone takes the same
        // longitude.
        assertEquals(Double.parseDouble(LNG), server.store().getLastPosition(HomeEntry.PHONE).getLng(), 1e-6);
    }

    @Test
    public void sosInUttarakhandOpensTheStatePoliceAppAndSendsNothing() throws Exception {
        SystemManager.setUserState("Uttarakhand");
        EmergencyActivity screen = fromDrawer();

        confirmSos(screen);

        // the police app is not installed: its store page opens instead
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.eukpolice.uttarakhandpolice", started.getDataString());
        assertNotEquals("Message Sent Successfully", ShadowToast.getTextOfLatestToast());
        // The absence of a record cannot be waited for, so a short pause gives a stray send time
        // to reach the server before the store is checked.
        Thread.sleep(300);
        assertTrue(emergencies().isEmpty());
    }

    @Test
    public void sosInUttarakhandWithoutAStoreAppSaysSo() throws Exception {
        SystemManager.setUserState("Uttarakhand");
        EmergencyActivity screen = fromDrawer();
        // With checkActivities on, Robolectric starts only intents that resolve to a registered
        // activity, so the store-page intent has no app to open it.
        shadowOf(app).checkActivities(true);

        confirmSos(screen);

        assertEquals("No app found to install the police app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hospitalAndPoliceSearchesGoToAMapsAppAtTheUsersPosition() {
        EmergencyActivity screen = fromHomeCard();

        // no maps app at all: the user is told
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.hospital_ll).performClick();
        assertEquals("No maps app found to show nearby places", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // another maps app takes the search when Google Maps is absent
        addMapsApp("org.example.maps");
        screen.findViewById(R.id.hospital_ll).performClick();
        Intent hospital = shadowOf(screen).getNextStartedActivity();
        assertEquals("geo:" + LAT + "," + LNG + "?q=Hospital", hospital.getDataString());
        // With no package set, the intent can go to any app that handles geo:.
        assertNull(hospital.getPackage());

        // Google Maps is asked first when installed
        addMapsApp("com.google.android.apps.maps");
        screen.findViewById(R.id.police_station_ll).performClick();
        Intent police = shadowOf(screen).getNextStartedActivity();
        assertEquals("geo:" + LAT + "," + LNG + "?q=Police Station", police.getDataString());
        assertEquals("com.google.android.apps.maps", police.getPackage());
    }

    private void addMapsApp(String packageName) {
        ComponentName maps = new ComponentName(packageName, packageName + ".MapActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so a filter without it would
        // not match and the app would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, filter);
    }

    @Test
    public void textHelpShowsTheMessageInLargeLetters() {
        EmergencyActivity screen = fromHomeCard();

        screen.findViewById(R.id.text_help_ll).performClick();
        EYRLedTextDisplay led = HomeEntry.next(screen, EYRLedTextDisplay.class);

        TextView text = led.findViewById(R.id.led_text);
        // The screen opens with a default message in upper case.
        assertEquals("HELP! PLEASE HELP ME", text.getText().toString());
        ((EditText) led.findViewById(R.id.led_text_input)).setText("need water");
        led.findViewById(R.id.led_text_show).performClick();
        // Typed text is shown in upper case: "need water" becomes "NEED WATER".
        assertEquals("NEED WATER", text.getText().toString());
    }
}
