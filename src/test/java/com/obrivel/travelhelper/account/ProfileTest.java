/*
 * Edits the profile screen reached from Home's drawer header and submits the travel-agent form.
 * Results are checked on the server's user and agent records and in SystemManager. openProfile
 * clicks the hamburger and then the header, drawing frames between the clicks so the drawer
 * animation runs. A field is edited by tapping its pencil button before typing. Saving and agent
 * registration complete later, so the tests wait for the screen to finish, or for its progress
 * dialog to close, before asserting.
 */
package com.obrivel.travelhelper.account;

import static com.obrivel.travelhelper.account.AccountTestSupport.frames;
import static com.obrivel.travelhelper.account.AccountTestSupport.home;
import static com.obrivel.travelhelper.account.AccountTestSupport.openNext;
import static com.obrivel.travelhelper.account.AccountTestSupport.signIn;
import static com.obrivel.travelhelper.account.AccountTestSupport.snackbar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.activity.EYRTravelAgentActivity;
import com.obrivel.travelhelper.ui.activity.EYRUserInfoActivity;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.AccountActions;
import backend.Store;

/** The profile screen, entered from Home's drawer header, and the travel-agent form. */
public class ProfileTest extends AppTestCase {

    /** Home → drawer → profile header. */
    private EYRUserInfoActivity openProfile() {
        // Home's drawer header is the user's way to the profile.
        HomeActivity home = home();
        home.findViewById(R.id.hamburger_iv).performClick();
        // Draws frames so the drawer finishes opening before its header is clicked, and again
        // after the click before openNext looks for the started profile.
        frames(home);
        home.findViewById(R.id.drawerHeader).performClick();
        frames(home);
        return openNext(home, EYRUserInfoActivity.class);
    }

    /**
     * Clicks the field's pencil button and then replaces the field's text, in that order.
     */
    private static void edit(Activity screen, int pencil, int field, String text) {
        screen.findViewById(pencil).performClick();
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void aBlankNameIsRefusedAndNothingIsSent() throws Exception {
        Store.User user = signIn(server.store(), "");
        EYRUserInfoActivity profile = openProfile();

        // A blank name: saving is refused with a Snackbar, the screen stays open and the server
        // keeps the name given at sign-in.
        edit(profile, R.id.btnProfileUserName, R.id.textProfileUserName, "");
        profile.findViewById(R.id.btnSaveChanges).performClick();

        assertEquals("User name can not be blank.", snackbar(profile.getWindow().getDecorView()));
        assertFalse(profile.isFinishing());
        assertEquals("Asha", user.getName());
    }

    @Test
    public void changedFieldsAndANewPhotoAreSavedOnTheServerAndTheDevice() throws Exception {
        Store.User user = signIn(server.store(), "");
        EYRUserInfoActivity profile = openProfile();

        edit(profile, R.id.btnProfileUserName, R.id.textProfileUserName, "Asha Rawat");
        edit(profile, R.id.btnProfileUserEmail, R.id.textProfileUserEmail, "asha@example.com");
        edit(profile, R.id.btnAddress, R.id.etAddress, "12 Mall Road, Mussoorie");
        edit(profile, R.id.btnEmergencyContact, R.id.etEmergencyContact, "9812345678");

        // The photo: camera from the picture dialog; the camera app writes where it is told.
        profile.findViewById(R.id.photoCircle).performClick();
        // The picture dialog is the latest one shown. Its camera button starts
        // ACTION_IMAGE_CAPTURE for a result, with a content Uri as the output location.
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.camera_btn).performClick();
        Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The test plays the camera: it writes a 60 by 40 JPEG to the file behind the output Uri,
        // then returns RESULT_OK with no data, because the picture is taken from that location.
        File photo = pictureFileOf(output);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);

        profile.findViewById(R.id.btnSaveChanges).performClick();
        // Saving finishes the screen after the upload and update; the checks wait for that.
        waitFor(profile::isFinishing);

        assertEquals("Asha Rawat", user.getName());
        assertEquals("asha@example.com", user.getEmail());
        assertEquals("12 Mall Road, Mussoorie", user.getAddress());
        assertEquals("9812345678", user.getEmergencyContact());
        // The server serves the upload under the last path segment of the image address, so for
        // ".../img/p1.jpg" the lookup is "p1.jpg". Its bytes must equal the JPEG the camera wrote.
        String image = user.getImage();
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                server.store().getFile(image.substring(image.lastIndexOf('/') + 1)).getBytes());
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha Rawat", SystemManager.getUserName());
        assertEquals("asha@example.com", SystemManager.getUserEmail());
        assertEquals("12 Mall Road, Mussoorie", SystemManager.getAddress());
        assertEquals(image, SystemManager.getUserProfileImage());
    }

    @Test
    public void travelAgentRegistrationNeedsEveryFieldAndIsKeptOnTheServer() throws Exception {
        Store.User user = signIn(server.store(), "");
        EYRUserInfoActivity profile = openProfile();
        // Registration is started from the profile, and the form shows the signed-in phone number.
        profile.findViewById(R.id.btnRegisterTravelAgent).performClick();
        EYRTravelAgentActivity form = openNext(profile, EYRTravelAgentActivity.class);
        assertEquals(AccountTestSupport.PHONE, ((TextView) form.findViewById(R.id.textTAMob)).getText().toString());

        ((EditText) form.findViewById(R.id.textTAName)).setText("Hill Trails");
        // Only the name is filled, so submit is refused with a toast about the address and the
        // form stays open.
        form.findViewById(R.id.btnTASubmit).performClick();
        assertEquals("Address is blank!!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.textTAEmail)).setText("trails@example.com");
        ((EditText) form.findViewById(R.id.etTAAddress)).setText("Rajpur Road, Dehradun");
        form.findViewById(R.id.btnTASubmit).performClick();
        waitFor(form::isFinishing);

        // The agent record is looked up by the user's number. Its id is saved on the device and
        // ends the success toast.
        AccountActions.Agent agent = AccountActions.of(server.store()).getAgent(user.getUserNo());
        assertEquals("Hill Trails", agent.getName());
        assertEquals("Rajpur Road, Dehradun", agent.getAddress());
        assertEquals(agent.getId(), SystemManager.getTravelAgentId());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" " + agent.getId()));

        // The profile now shows the id instead of the button.
        EYRUserInfoActivity again = Robolectric.buildActivity(EYRUserInfoActivity.class).setup().get();
        assertEquals("Travel Agent ID = " + agent.getId(),
                ((TextView) again.findViewById(R.id.etRegisterTravelAgent)).getText().toString());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.btnRegisterTravelAgent).getVisibility());
    }

    @Test
    public void aRejectedAgentRegistrationKeepsTheFormOpenWithoutAnId() throws Exception {
        signIn(server.store(), "");
        // The form is built directly, with an invalid email, so the registration is rejected.
        EYRTravelAgentActivity form = Robolectric.buildActivity(EYRTravelAgentActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.textTAName)).setText("Hill Trails");
        ((EditText) form.findViewById(R.id.textTAEmail)).setText("not-an-email");
        ((EditText) form.findViewById(R.id.etTAAddress)).setText("Rajpur Road");
        form.findViewById(R.id.btnTASubmit).performClick();
        // Waits for the progress dialog to close, then checks that the form stayed open and that
        // no agent id was stored on the device.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertFalse(form.isFinishing());
        assertNull(SystemManager.getTravelAgentId());
    }
}
