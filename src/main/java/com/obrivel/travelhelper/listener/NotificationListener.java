package com.obrivel.travelhelper.listener;

/**
 * Receives lifecycle and data events from the location workers: 1 = thread started,
 * 2 = new location, 3 = new address (GBTAddress), 4 = worker exited.
 */
public interface NotificationListener {

    void receiveNotification(int id, Object data);
}
