/*
 * Drives the PIN dialogs from the profile screen and from the hotels menu for a user signed in
 * with or without a PIN. After each flow it checks both the server's user record and
 * SystemManager's copy on the device. Which dialog the profile's PIN button shows depends on the
 * stored PIN: with none it is a support-library fragment tagged "Set Pin", with one it is a
 * platform fragment tagged "Reset Pin". Wrong entries are reported in an inline message or a
 * Snackbar. Correct ones complete later, so the tests poll SystemManager with waitFor before they
 * assert.
 */
package com.obrivel.travelhelper.account;

import static com.obrivel.travelhelper.account.AccountTestSupport.home;
import static com.obrivel.travelhelper.account.AccountTestSupport.openNext;
import static com.obrivel.travelhelper.account.AccountTestSupport.signIn;
import static com.obrivel.travelhelper.account.AccountTestSupport.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.authentication.pin.ForgetPinActivity;
import com.obrivel.travelhelper.pyh.MainPyhActivity;
import com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.activity.EYRUserInfoActivity;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Set, change, verify and forgot PIN, from the profile screen and the hotels menu. */
public class PinTest extends AppTestCase {

    /**
     * Builds the profile directly, without going through Home.
     */
    private static EYRUserInfoActivity profile() {
        return Robolectric.buildActivity(EYRUserInfoActivity.class).setup().get();
    }

    /**
     * Enters the digits as plain text; the PIN entry view is read as a TextView.
     */
    private static void type(View dialog, int pinView, String pin) {
        ((TextView) dialog.findViewById(pinView)).setText(pin);
    }

    /** No "Loading..." (or any other dialog) is left over the screen. */
    private static void assertNoDialogShowing() {
        // ShadowDialog remembers dialogs after they are dismissed, so each one is checked for
        // isShowing rather than the list being checked for emptiness.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void setPinAsksTwiceAndTheServerKeepsIt() throws Exception {
        Store.User user = signIn(server.store(), "");
        EYRUserInfoActivity profile = profile();
        profile.findViewById(R.id.setPinBtn).performClick();
        // Idles so that the dialog fragment transaction commits before findFragmentByTag looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment setPin = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("Set Pin");
        View dialog = setPin.getView();

        type(dialog, R.id.new_pin_piv, "1234");
        // The re-entry 1243 differs from 1234, so Done shows the not-match message instead of
        // saving.
        type(dialog, R.id.re_enter_pin_piv, "1243");
        dialog.findViewById(R.id.done_btn).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.password_not_match_tv).getVisibility());

        // Only the re-entry is retyped; the new-PIN field still holds 1234 from before.
        type(dialog, R.id.re_enter_pin_piv, "1234");
        dialog.findViewById(R.id.done_btn).performClick();
        // Polls until the device copy changes, then checks the server's copy and the profile's
        // field.
        waitFor(() -> "1234".equals(SystemManager.getPin()));

        assertEquals("1234", user.getPin());
        assertEquals("1234", ((TextView) profile.findViewById(R.id.setPinEt)).getText().toString());
        assertFalse(setPin.isAdded());
        assertNoDialogShowing();
    }

    @Test
    public void changePinChecksTheOldOneAndTheServerKeepsTheNewOne() throws Exception {
        Store.User user = signIn(server.store(), "1234");
        EYRUserInfoActivity profile = profile();
        profile.findViewById(R.id.setPinBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Changing a PIN uses a platform DialogFragment from getFragmentManager, not the support
        // fragment used for setting one.
        android.app.DialogFragment reset = (android.app.DialogFragment) profile.getFragmentManager().findFragmentByTag("Reset Pin");
        View dialog = reset.getView();

        // The old PIN is wrong. The Snackbar appears inside the dialog's own window, so it is
        // searched from the dialog's root view.
        type(dialog, R.id.old_pin_piv, "4321");
        type(dialog, R.id.new_pin_reset_piv, "5678");
        type(dialog, R.id.confirm_pin_reset_piv, "5678");
        dialog.findViewById(R.id.reset_pin_done_btn).performClick();
        assertEquals("Enter correct old pin.", snackbar(dialog.getRootView()));

        // Only the old PIN is corrected; the new and confirm fields still hold 5678.
        type(dialog, R.id.old_pin_piv, "1234");
        dialog.findViewById(R.id.reset_pin_done_btn).performClick();
        waitFor(() -> "5678".equals(SystemManager.getPin()));

        assertEquals("5678", user.getPin());
        assertEquals("Pin changed successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isAdded());
        assertNoDialogShowing();
    }

    @Test
    public void forgotPinLinkOpensTheHelpScreen() {
        signIn(server.store(), "1234");
        EYRUserInfoActivity profile = profile();
        profile.findViewById(R.id.setPinBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DialogFragment reset = (android.app.DialogFragment) profile.getFragmentManager().findFragmentByTag("Reset Pin");

        // The forgot link dismisses the reset dialog and starts the help screen from the profile.
        reset.getView().findViewById(R.id.forgot_password_reset_pin_tv).performClick();

        ForgetPinActivity help = openNext(profile, ForgetPinActivity.class);
        assertEquals("Forget Pin", ((TextView) help.findViewById(R.id.titleTv)).getText().toString());
        assertFalse(reset.isAdded());
    }

    @Test
    public void bookingHistoryAsksForTheStoredPinOnceVerified() {
        signIn(server.store(), "1234");
        HomeActivity home = home();
        home.findViewById(R.id.hotels_rl).performClick();
        MainPyhActivity hotels = openNext(home, MainPyhActivity.class);
        hotels.findViewById(R.id.booking_history_cv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment verify = (DialogFragment) hotels.getSupportFragmentManager().findFragmentByTag("Verify Pin");
        View dialog = verify.getView();

        type(dialog, R.id.confirm_pin_piv, "4321");
        dialog.findViewById(R.id.confirm_pin_done_btn).performClick();
        assertEquals("Incorrect pin, try again.", snackbar(dialog.getRootView()));
        assertNull(shadowOf(hotels).getNextStartedActivity());

        type(dialog, R.id.confirm_pin_piv, "1234");
        dialog.findViewById(R.id.confirm_pin_done_btn).performClick();
        assertEquals(CheckStatusActivity.class.getName(),
                shadowOf(hotels).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SystemManager.isPinVerified());

        // Verified: the next time it opens at once.
        hotels.findViewById(R.id.booking_history_cv).performClick();
        assertEquals(CheckStatusActivity.class.getName(),
                shadowOf(hotels).getNextStartedActivity().getComponent().getClassName());
    }
}
