package com.obrivel.travelhelper.comm.network;

/**
 * Told when a NetworkMessage has been processed.
 */
public interface NetworkListener {

    /**
     * @param msg    the processed message; responseCode tells how it went
     * @param result AppConstants.SUCCESS or FAILURE from AsyncTaskHandler, null from
     *               HttpConnector
     */
    void requestCompleted(NetworkMessage msg, Object result);
}
