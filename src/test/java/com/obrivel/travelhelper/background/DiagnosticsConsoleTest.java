/*
 * Drives the diagnostics console under Robolectric and checks the dialogs, toasts and intents it
 * produces, with the two services it binds handed to the shadow application before launch.
 * openConsole first stores the terms as accepted and then calls startConsole. startConsole
 * registers the bindable services, builds the activity through setup and idles the main looper, so
 * work posted during launch has run before any assertion. Dialogs are looked up by title among
 * those shown. Started activities are drained from the shadow application into the started list,
 * which keeps them because each read consumes them. The app, the server and the wait helpers come
 * from BackgroundTestCase.
 */
package com.obrivel.travelhelper.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.service.FileDownloadService;
import com.obrivel.travelhelper.service.LocationMessageServiceWorker;
import com.obrivel.travelhelper.service.ObrivelLocationMessageService;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.activity.ObrivelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.CharDhamActions;
import backend.Store;

/**
 * The diagnostics console (ObrivelActivity) with the location service bound, its
 * version check through FileDownloadService and the download an update offer starts, its
 * start/stop button, settings, about and debug-mode dialogs.
 */
public class DiagnosticsConsoleTest extends BackgroundTestCase {

    /** Opens the console, its terms already accepted, with the host binding the two services it asks for. */
    private ObrivelActivity openConsole() {
        // commit writes synchronously, so the flag is stored before startConsole builds the
        // activity that reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("eula_", true).commit();
        return startConsole();
    }

    private ObrivelActivity startConsole() {
        // Both services must be registered before the activity is built, because setup runs its
        // lifecycle, which may bind at once; each is a real created instance whose binder the
        // activity will receive.
        bindable(FileDownloadService.class, Robolectric.buildService(FileDownloadService.class).create().get());
        bindable(ObrivelLocationMessageService.class, Robolectric.buildService(ObrivelLocationMessageService.class).create().get());
        // setup runs create, start, postCreate, resume and visible in order; the idle that follows
        // drains messages those steps posted to the main looper.
        ObrivelActivity console = Robolectric.buildActivity(ObrivelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return console;
    }

    /**
     * Builds an explicit intent for the service class and maps it to that component and to the
     * binder from onBind, so a later bind with an equal intent connects to this instance.
     */
    private void bindable(Class<? extends Service> type, Service service) {
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    /** The showing dialog of that title, or null. */
    private static AlertDialog dialogTitled(String title) {
        // The shown list also holds dismissed dialogs, hence the isShowing check; String.valueOf
        // turns a null title into "null" instead of throwing, and the first match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Every activity the app asked the host to start so far, oldest first. */
    private List<Intent> startedActivities() {
        // getNextStartedActivity removes each intent it returns, so they are appended to started;
        // a second call still sees every earlier start, oldest first.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        return started;
    }

    /**
     * JUnit creates a new instance for each test, so this list starts empty in every test.
     */
    private final List<Intent> started = new ArrayList<>();

    /**
     * Returns the oldest started intent with that action, or null when none has it.
     */
    private Intent startedWith(String action) {
        for (Intent intent : startedActivities()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloadedForInstalling() throws Exception {
        openConsole();
        waitFor(() -> dialogTitled("Update available") != null);
        press(dialogTitled("Update available"), DialogInterface.BUTTON_POSITIVE);
        // Taken right after the press, before waiting, so the download's progress dialog is held
        // even if later dialogs replace the latest one.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> startedWith(Intent.ACTION_VIEW) != null && !progress.isShowing());

        // Kept in the app's own files, and handed to the installer as a content Uri it may read.
        File apk = new File(app.getFilesDir(), "download/ExploreOuting.apk");
        Intent install = startedWith(Intent.ACTION_VIEW);
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        Store.StoredFile build = null;
        // Keeps the last stored file whose name starts with ExploreYourRoute; if none matches,
        // build stays null and the next assertion throws.
        for (Store.StoredFile file : server.store().getFiles()) {
            if (file.getName().startsWith("ExploreYourRoute")) {
                build = file;
            }
        }
        // The server copy must match both the file on disk and the bytes read back through the
        // content Uri handed to the installer.
        assertArrayEquals(build.getBytes(), Files.readAllBytes(apk.toPath()));
        assertArrayEquals(build.getBytes(), app.getContentResolver().openInputStream(install.getData()).readAllBytes());
        assertNull("the app was offered for uninstalling", startedWith(Intent.ACTION_DELETE));
    }

    @Test
    public void theTermsShowAtTheFirstStartUntilAccepted() throws Exception {
        // Terms text is placed on the server before the first start, so the dialog must show
        // exactly this text.
        CharDhamActions.of(server.store()).setTerms("12", "Console use is logged for support.");
        startConsole();
        waitFor(() -> dialogTitled("Terms and conditions") != null);
        AlertDialog terms = dialogTitled("Terms and conditions");
        assertEquals("Console use is logged for support.", ((TextView) terms.findViewById(R.id.textEulaText)).getText().toString());
        press(terms, DialogInterface.BUTTON_POSITIVE);
        assertFalse(terms.isShowing());

        // Counts the dialogs shown so far, so only those from the second start are checked; a
        // ProgressDialog among them would mean the terms were fetched again.
        int shown = ShadowDialog.getShownDialogs().size();
        // Started without openConsole, so the acceptance can only come from the positive press
        // above.
        startConsole();
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertFalse("the terms are fetched again", dialog instanceof ProgressDialog);
        }
        assertNull(dialogTitled("Terms and conditions"));
    }

    @Test
    public void theButtonStartsAndStopsTheLocationService() throws Exception {
        ObrivelActivity console = openConsole();
        Button button = console.findViewById(R.id.button1);
        TextView message = console.findViewById(R.id.message);
        LocationMessageServiceWorker worker = LocationMessageServiceWorker.getInstance();

        button.performClick(); // the console takes over the worker its service runs
        assertEquals("Stop Service", button.getText().toString());
        assertTrue(worker.isRunning());
        button.performClick();
        assertEquals("Start Service", button.getText().toString());
        assertEquals("Press start service to get Obrivel offers..", message.getText().toString());
        assertFalse(worker.isRunning());

        // A null active network makes the console see no connection; the click then only toasts,
        // and the label stays "Start Service".
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        button.performClick();
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals("Start Service", button.getText().toString());
    }

    private static void longPress(Button button, long millis) throws InterruptedException {
        // The up event's time is down plus millis, so the event times match the real sleep between
        // the two dispatches.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static AlertDialog settings(ObrivelActivity console) {
        // Menu.FIRST is 1, so this clicks item id 3, which opens Settings; the about step clicks
        // id 4.
        shadowOf(console).clickMenuItem(Menu.FIRST + 2);
        return dialogTitled("Settings");
    }

    private static void press(AlertDialog dialog, int which) {
        // Idling after the click runs the handlers it posted, so toasts and stored values are in
        // place before the caller asserts.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void set(AlertDialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    @Test
    public void theDebugModeOpensTheSettingsWhichRefuseABlankValue() throws Exception {
        ObrivelActivity console = openConsole();
        AlertDialog plain = settings(console);
        // Before the debug code is accepted, the web service URL field is hidden.
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.wsurl).getVisibility());
        press(plain, DialogInterface.BUTTON_NEGATIVE);

        // The test expects the Debug Mode dialog to be showing after a 3100 ms hold; without it,
        // debug is null and the next line throws.
        longPress((Button) console.findViewById(R.id.button1), 3100);
        AlertDialog debug = dialogTitled("Debug Mode");
        ((EditText) shadowOf(debug).getView()).setText("54321");
        press(debug, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Super user activated", ShadowToast.getTextOfLatestToast());
        assertTrue(SystemManager.getSUStatus());

        // Reopened after super user is switched on, the settings now show the URL field.
        AlertDialog su = settings(console);
        assertEquals(View.VISIBLE, su.findViewById(R.id.wsurl).getVisibility());
        set(su, R.id.locinterval, "");
        press(su, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Invalid values entered.Try again", ShadowToast.getTextOfLatestToast());

        String elsewhere = server.baseUrl().replace("127.0.0.1", "localhost");
        su = settings(console);
        set(su, R.id.wsurl, elsewhere);
        set(su, R.id.phone, "9876543210");
        set(su, R.id.cellInterval, "45000");
        set(su, R.id.locinterval, "60000");
        set(su, R.id.locwaittime, "90000");
        press(su, DialogInterface.BUTTON_POSITIVE);
        assertEquals(elsewhere, SystemManager.getWebServiceURL());
        assertEquals("9876543210", SystemManager.getActivatedPhoneNumber());
        // The typed texts come back as ints, e.g. "45000" as 45000.
        assertEquals(45000, SystemManager.getCellInterval());
        assertEquals(60000, SystemManager.getLocationIntervalNetworkNormal());
        assertEquals(90000, SystemManager.getLocationWaitTimeout());

        shadowOf(console).clickMenuItem(Menu.FIRST + 3);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(about).getMessage().toString().contains("version(  1.0/1)"));
    }
}
