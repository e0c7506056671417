package com.obrivel.travelhelper.travelforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.ForumActions;
import backend.Store;

/**
 * Shared set-up of the forum, updates, trips, feedback and quiz job tests: a user registered with
 * the stand-in server and on the phone, the server's forum data, and the steps a user takes.
 */
public abstract class ForumJobsTestCase extends AppTestCase {

    protected static final String PHONE = "9876543210";
    protected String userNo;
    protected ForumActions forum;

    @Before
    public void registerUser() {
        Store.User user = server.store().register(PHONE, "Asha", "", null, null);
        userNo = user.getUserNo();
        // As EYRActivationActivity stores a registered user.
        SystemManager.setActivatedPhoneNumber(PHONE);
        SystemManager.setUserName("Asha");
        SystemManager.setUserEmail("");
        SystemManager.setUserNumber(userNo);
        forum = ForumActions.of(server.store());
    }

    /** The home screen of a registered user with the state loaded, as the splash opens it. */
    protected HomeActivity openHome() throws InterruptedException {
        StateManager.getManager().loadState("uttarakhand");
        waitFor(() -> StateManager.getManager().isStateReady());
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Builds the activity the given screen started last, checking its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** A camera app the capture intents resolve to. */
    protected void installCamera() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** The camera intent the screen started for its result. */
    protected static ShadowActivity.IntentForResult cameraStartedBy(Activity screen) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(screen).getNextStartedActivityForResult();
            assertNotNull("no camera started", started);
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()));
        return started;
    }

    /**
     * Acts as the camera: writes a photo to the capture intent's output Uri (a FileProvider Uri
     * of a file in the app's external Pictures folder or in the public one).
     */
    protected void takePhoto(Intent capture) throws Exception {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull("the camera got no output Uri", output);
        assertEquals("content", output.getScheme());
        File photo = pictureFileOf(output);
        try (OutputStream out = new FileOutputStream(photo)) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
    }

    /** The messages of the dialogs shown so far, oldest first. */
    protected static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                messages.add(message.getText().toString());
            }
        }
        return messages;
    }

    /** Switches the phone's network on or off, as the ConnectivityManager reports it. */
    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * The network comes back: the system's connectivity broadcast reaches the app's receiver, and
     * the host runs the services it starts.
     */
    protected void networkReturns() {
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            startService(started);
        }
    }

    /** Runs a service the app started, as the host does. */
    @SuppressWarnings("unchecked")
    protected static void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the TextViews with this id under root, in layout order. */
    protected static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<String> found) {
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
