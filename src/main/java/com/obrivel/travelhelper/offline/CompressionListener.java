package com.obrivel.travelhelper.offline;

/**
 * Told when a queued request's image has been compressed, so the request can be sent with it.
 */
public interface CompressionListener {

    void onCompressionSuccess();
}
