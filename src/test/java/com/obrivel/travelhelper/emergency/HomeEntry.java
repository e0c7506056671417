package com.obrivel.travelhelper.emergency;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

import backend.BackendServer;
import backend.Store;

/**
 * The way in for the emergency and Char Dham tests: a user registered with the server and the
 * app (as EYRActivationActivity leaves the preferences) with Uttarakhand loaded, the home screen,
 * and the screens started from it.
 */
public final class HomeEntry {

    public static final String PHONE = "9876543210";

    private HomeEntry() {
    }

    public static Store.User registeredUser(BackendServer server) {
        Store.User user = server.store().register(PHONE, "Asha Rawat", "asha@example.com", "imei", "imsi");
        SystemManager.setUserName(user.getName());
        SystemManager.setUserEmail(user.getEmail());
        SystemManager.setUserNumber(user.getUserNo());
        SystemManager.setActivatedPhoneNumber(PHONE);
        StateManager.getManager().loadState("uttarakhand");
        return user;
    }

    public static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Builds (and resumes) the screen that from started last, which must be of the given type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets about a second of frames pass over the view: DrawerLayout slides its drawer from
     * computeScroll, which only drawing calls, and Robolectric draws nothing by itself.
     */
    public static void drawFrames(View view) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }
}
