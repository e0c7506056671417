/*
 * Checks four small screens one at a time: each test builds its activity or a fragment host with
 * Robolectric, drives it the way the system or a caller would, and asserts on focus, dialogs,
 * toasts, started intents and finishing. The terms test points the web service at a local port
 * with nothing to answer, so only the stored text can appear.
 */
package com.obrivel.travelhelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.PinInputView;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.activity.CallActivity;
import com.obrivel.travelhelper.ui.activity.SetPinFragment;
import com.obrivel.travelhelper.ui.callback.EYREULACallback;
import com.obrivel.travelhelper.util.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * M6-M9: the call helper, the set-PIN fragment, the terms dialog and the web page screen, each
 * started as its manifest entry or its callers would start it.
 */
public class SmallScreensTest extends AppTestCase {

    @Test
    public void callHelperClosesWhenTheCallEnds() throws Exception {
        // setup runs create, start and resume, so the helper is in front as after a normal launch.
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class).setup();
        assertFalse(call.get().isFinishing());

        // the user is in the dialer: the call goes off-hook, then ends
        call.pause();
        // Pausing stands for the user leaving for the dialer; the phone state then goes off-hook
        // and back to idle, in the order a real call takes.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Ending the call brings the helper back: its own class is started with REORDER_TO_FRONT,
        // so the existing instance comes forward instead of a new one.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // Resuming after the ended call makes the helper finish itself.
        call.resume();
        assertTrue(call.get().isFinishing());

        // The next call starts a fresh helper, which stays until its own call ends.
        assertFalse(Robolectric.buildActivity(CallActivity.class).setup().get().isFinishing());
    }

    @Test
    public void setPinMovesToTheConfirmationOnceTheNewPinIsComplete() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its PIN views can be looked up right
        // away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SetPinFragment()).commitNow();
        PinInputView newPin = host.findViewById(R.id.new_pin_piv);
        PinInputView confirm = host.findViewById(R.id.re_enter_pin_piv);
        newPin.requestFocus();

        // Three digits keep focus on the new-PIN field; the fourth completes it and moves focus to
        // the confirmation field.
        newPin.setText("123");
        assertTrue(newPin.isFocused());
        newPin.setText("1234");
        assertTrue(confirm.isFocused());
    }

    /** The terms dialog, once it shows (the "Loading.." progress dialog comes first). */
    private static AlertDialog termsDialog() throws InterruptedException {
        // ProgressDialog is itself an AlertDialog, so it is ruled out while the "Loading.." dialog
        // is still the latest one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void termsDialogShowsTheStoredTermsWhenTheServerIsUnreachable() throws Exception {
        SystemManager.setTCText("Terms kept from the last visit");
        // Port 1 on the loopback address normally has nothing listening, so the terms request
        // fails and only the stored text can be shown.
        SystemManager.setWebServiceURL("http://127.0.0.1:1/api/webservice.php");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // The listener ignores the user's choice; only the shown text is checked.
        new EYREULACallback(host, (msg, extra) -> { }).show();

        AlertDialog dialog = termsDialog();
        assertEquals("Terms kept from the last visit", ((TextView) dialog.findViewById(R.id.textEulaText)).getText().toString());
    }

    @Test
    public void webPageScreenShowsTheGivenPageAndClosesWithoutOne() {
        // as the booking screen opens its terms of service
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("url", server.filesUrl() + "terms.html")
                .putExtra("title", "Terms of Service");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("Terms of Service", ((TextView) page.findViewById(R.id.titleTv)).getText().toString());
        // The WebView shadow records the last URL loaded, which must be the one passed in the url
        // extra.
        assertEquals(server.filesUrl() + "terms.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        // Without a url extra the screen finishes at once, shows a toast and starts no other
        // activity.
        WebViewActivity none = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("This page is not available.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(none).getNextStartedActivity());
    }
}
