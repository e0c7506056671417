package com.obrivel.travelhelper.data;

/**
 * Base of the timestamped entries kept by the location workers (cell, location, address and
 * city information). The time is when the entry was received or last seen, in milliseconds.
 */
public abstract class AbstractMessage {

    private long timeMS;

    protected AbstractMessage() {
    }

    protected AbstractMessage(long timeMS) {
        this.timeMS = timeMS;
    }

    public long getTimeMS() {
        return timeMS;
    }

    public void setTimeMS(long timeMS) {
        this.timeMS = timeMS;
    }
}
