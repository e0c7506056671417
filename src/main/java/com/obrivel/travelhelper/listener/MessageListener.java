package com.obrivel.travelhelper.listener;

import com.obrivel.travelhelper.data.ApplicationMessage;

/**
 * Receives results from the location workers, TripService and EYREULACallback.
 */
public interface MessageListener {

    /**
     * @param msg   the result; null when the request timed out or failed
     * @param extra optional extra data, usually null
     */
    void updateMessage(ApplicationMessage msg, Object extra);
}
