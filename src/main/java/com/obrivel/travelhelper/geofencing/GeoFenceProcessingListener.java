/*
 * Lets a background polygon-loading thread report success or a failure message.
 */
package com.obrivel.travelhelper.geofencing;

public interface GeoFenceProcessingListener {
    public void onProcessingComplete();
    public void onProcessingFailed(String msg);
}
