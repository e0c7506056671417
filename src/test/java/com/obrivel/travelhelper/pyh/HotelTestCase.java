package com.obrivel.travelhelper.pyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.system.SystemManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.Store;

/**
 * A registered user in Dehradun, plus helpers to follow the app from screen to screen and read
 * what it shows.
 */
abstract class HotelTestCase extends AppTestCase {

    static final String PHONE = "9876543210";
    protected Store.User user;

    @Before
    public void registerUser() throws Exception {
        // The snackbar queue outlives a test: one left showing would hold back every later one.
        java.lang.reflect.Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        queue.setAccessible(true);
        queue.set(null, null);
        user = server.store().register(PHONE, "Asha Rawat", "asha@example.com", "imei", "imsi");
        SystemManager.setUserName(user.getName());
        SystemManager.setUserEmail(user.getEmail());
        SystemManager.setUserNumber(user.getUserNo());
        SystemManager.setActivatedPhoneNumber(PHONE);
        SystemManager.setUserLat("30.3165");
        SystemManager.setUserLong("78.0322");
        forgetOfflineCopies();
    }

    /** The app's database outlives a test (its helper is a singleton): the offline copies go. */
    @After
    public void forgetOfflineCopies() {
        app.getContentResolver().delete(EyrContract.TableOfflinePyhRequests.CONTENT_URI, null, null);
        app.getContentResolver().delete(EyrContract.TableOfflinePyhRequestsConfirmed.CONTENT_URI, null, null);
    }

    /** Builds the activity that from started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every text under root (any visibility), in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView) {
            texts.add(String.valueOf(((TextView) root).getText()));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    static boolean showsPart(Activity activity, String part) {
        for (String text : texts(activity.getWindow().getDecorView())) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** The latest dialog once it shows the text. */
    static Dialog dialog(String text) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a dialog button; the dialog handles it on the main looper. */
    static void press(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The row view at position once the list shows it. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position
                && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A date "dd-MMM-yy" days from today, as the app sends it. */
    static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * Posts a body to an action of the stand-in server as the app does (a request made earlier,
     * e.g. on another phone) and returns the reply.
     */
    JSONObject post(String action, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/" + action).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.put("userno", user.getUserNo()).toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }

    /** A price request for one room, one adult, checking in tomorrow. */
    void ask(String loc, int rating, int price, int nights) throws Exception {
        JSONObject reply = post("pyhrequest", new JSONObject().put("loc", loc).put("rating", rating)
                .put("price", String.valueOf(price)).put("rooms", "1").put("adults", "1").put("child", "0")
                .put("checkindate", day(1)).put("checkoutdate", day(1 + nights)).put("nights", String.valueOf(nights)));
        assertEquals(reply.toString(), "OK", reply.getString("status"));
    }
}
