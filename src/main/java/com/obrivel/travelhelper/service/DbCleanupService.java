/*
 * Runs as a one-shot background job that finds the notifications marked expired in the in-memory
 * list held by NotificationsDateHolder and asks NotificationDBStore to remove them. onHandleIntent
 * first rebuilds expiredList by scanning that list, then hands it on only when it has entries.
 */
package com.obrivel.travelhelper.service;

import android.app.IntentService;
import android.content.Intent;

import com.obrivel.travelhelper.data.NotificationData;
import com.obrivel.travelhelper.db.NotificationDBStore;
import com.obrivel.travelhelper.system.NotificationsDateHolder;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.List;

public class DbCleanupService extends IntentService {

    private static final String TAG = "DbCleanupService";

    List<NotificationData> expiredList;

    /**
     * @param name Used to name the worker thread.
     */
    public DbCleanupService(String name) {
        super(name);
    }

    /**
     * The no-argument constructor lets the system create the service, and the worker thread is
     * named after TAG.
     */
    public DbCleanupService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        ObrivelLogger.v(TAG, "Starting DBCleaupService for Notifications.......");

        getExpiredNotifications();

        ObrivelLogger.v(TAG, "Total Expired Notification found:::::  " + expiredList.size());

        if (expiredList != null && expiredList.size() > 0) {
            NotificationDBStore.getInstance().removeExpiredNotification(expiredList);
        } else {
            ObrivelLogger.v(TAG, "No Expired Notifications to delete. Total Notifications in DB :::: " + NotificationsDateHolder.notifications.size());
        }


    }

    private void getExpiredNotifications() {

        // A fresh list is built on each run, so matches from an earlier intent never carry over.
        expiredList = new ArrayList<NotificationData>();

        for (NotificationData data : NotificationsDateHolder.notifications) {
            if (data.isExpired()) {
                expiredList.add(data);
            }
        }
    }
}
