package com.obrivel.travelhelper.listener;

/**
 * Marker for the party interested in application-update checks; FileDownloadServiceWorker only
 * keeps a reference to it.
 */
public interface ApplicationUpdateListener {
}
