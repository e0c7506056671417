package com.obrivel.travelhelper.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrivel.travelhelper.db.NotificationDBStore;
import com.obrivel.travelhelper.db.UniversalDbHelper;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.system.NotificationsDateHolder;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;

import backend.Store;
import backend.StoreAccess;

/** Shared steps of the account and notification tests. */
final class AccountTestSupport {

    static final String PHONE = "9876543210";

    private AccountTestSupport() {
    }

    /**
     * A user registered on the server and on the device, stored as EYRActivationActivity stores
     * it (its email is always blank there); pin "" for none.
     */
    static Store.User signIn(Store store, String pin) {
        Store.User user = store.register(PHONE, "Asha", "", "imei", "imsi");
        StoreAccess.setPin(user, pin);
        SystemManager.setActivatedPhoneNumber(user.getPh());
        SystemManager.setUserName(user.getName());
        SystemManager.setUserEmail("");
        SystemManager.setAccountActivated(true);
        SystemManager.setUserNumber(user.getUserNo());
        SystemManager.setPin(user.getPin());
        return user;
    }

    /**
     * The notification store and its in-memory copy, empty and bound to this test's app, and the
     * quiz store bound to it too.
     */
    static void resetNotifications() throws Exception {
        Field quizStore = UniversalDbHelper.class.getDeclaredField("instance");
        quizStore.setAccessible(true);
        quizStore.set(null, null);
        NotificationDBStore.getInstance().destroy();
        NotificationDBStore.getInstance().deleteAllNotification();
        NotificationsDateHolder.notifications = new HashSet<>();
        NotificationsDateHolder.unreadCount = 0;
    }

    /** Home for the state the splash loads. */
    static HomeActivity home() {
        StateManager.getManager().loadState("uttarakhand");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Draws frames for a second: Robolectric draws nothing by itself, and drawer and other
     * animations advance only when their views are drawn.
     */
    static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The next activity the given one started, created and resumed. */
    static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, was " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the Snackbar shown inside root, or null. */
    static String snackbar(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        View text = find(root, com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    private static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
