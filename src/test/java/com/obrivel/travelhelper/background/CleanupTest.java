/*
 * The first test seeds three notifications, two of them expired. It reruns the application's
 * onCreate, runs the DbCleanupService that onCreate asked to start, and waits until only one row
 * is left. It checks both the table and NotificationsDateHolder's in-memory list. The second test
 * starts ObrivelLocationMessageService, finds the RebootBroadcastReceiver it registered for screen
 * on and off, and sends it toggles one after another.
 */
package com.obrivel.travelhelper.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.data.NotificationData;
import com.obrivel.travelhelper.db.NotificationDBStore;
import com.obrivel.travelhelper.receivers.RebootBroadcastReceiver;
import com.obrivel.travelhelper.service.DbCleanupService;
import com.obrivel.travelhelper.service.ObrivelLocationMessageService;
import com.obrivel.travelhelper.system.NotificationsDateHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * At the app's start the stored notifications are loaded and DbCleanupService removes the
 * expired ones; the screen on/off receiver the location service registers counts quick toggles.
 */
public class CleanupTest extends BackgroundTestCase {

    /**
     * That is 86400000 ms.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static NotificationData notification(int id, String title, long expiresIn) {
        long now = System.currentTimeMillis();
        // Created a day ago and expiring expiresIn from now; a negative expiresIn gives a
        // notification that has already expired.
        return new NotificationData(id, title, title, false, new Date(now - DAY), new Date(now + expiresIn),
                "GENERAL", "", "", "");
    }

    private static List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        for (NotificationData data : NotificationDBStore.getInstance().getAllNotification()) {
            ids.add(data.getId());
        }
        return ids;
    }

    @Test
    public void theAppsStartPurgesTheExpiredNotifications() throws Exception {
        // Cleared both in memory and in the table, so only the three rows below exist.
        NotificationDBStore.getInstance().destroy();
        NotificationDBStore.getInstance().deleteAllNotification();
        // Ids 71 and 73 have expired; 72 expires a week ahead.
        NotificationDBStore.getInstance().storeNotification(notification(71, "Snowfall at Auli", -DAY));
        NotificationDBStore.getInstance().storeNotification(notification(72, "Char Dham roads open", 7 * DAY));
        NotificationDBStore.getInstance().storeNotification(notification(73, "Rafting season over", -2 * DAY));

        ((ObrivelApplication) app).onCreate(); // the app's next start
        // Finds the start onCreate requested, and the test then runs that service itself.
        Intent cleanup = startedService(DbCleanupService.class);
        Robolectric.buildService(DbCleanupService.class, cleanup).create().startCommand(0, 1);
        // Waits until both expired rows are gone.
        waitFor(() -> storedIds().size() == 1);

        assertEquals(72, (int) storedIds().get(0));
        // The in-memory list must be pruned as well, not only the table.
        assertEquals(1, NotificationsDateHolder.notifications.size());
        assertEquals(72, NotificationsDateHolder.notifications.iterator().next().getId());
    }

    @Test
    public void theScreenReceiverCountsTogglesLessThanFourSecondsApart() throws Exception {
        Robolectric.buildService(ObrivelLocationMessageService.class).create().startCommand(0, 1);
        RebootBroadcastReceiver receiver = null;
        // Of the registered receivers, keeps the RebootBroadcastReceiver that handles both screen
        // actions.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver registered = wrapper.getBroadcastReceiver();
            if (registered instanceof RebootBroadcastReceiver && wrapper.getIntentFilter().hasAction(Intent.ACTION_SCREEN_ON)
                    && wrapper.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF)) {
                receiver = (RebootBroadcastReceiver) registered;
            }
        }

        // Toggles are sent with no wait between them, so each one is well under four seconds after
        // the last; after three, the count stands at 2.
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        screen(Intent.ACTION_SCREEN_OFF);
        assertEquals(2, receiver.nOnScreenCount);
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(0, receiver.nOnScreenCount); // wraps at three
    }

    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        // Draining the main looper makes the receiver run before the count is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
