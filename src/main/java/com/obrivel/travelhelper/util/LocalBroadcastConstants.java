/*
 * Shared action strings for local broadcasts, so that a sender and a receiver's filter use
 * identical text.
 */
package com.obrivel.travelhelper.util;

public class LocalBroadcastConstants {

    public static final String INTENT_FILTER_UPDATE_SCREEN      = "intent_filter_update_screen";
    public static final String INTENT_FILTER_LOCATION_UPDATED   = "intent_filter_location_updated";
    public static final String INTENT_FILTER_GEOFENCE_READY     = "intent_filter_geofence_ready";

}
