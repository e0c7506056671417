package com.obrivel.travelhelper.comm.network;

import java.io.InputStream;

/**
 * One legacy web-service request and its outcome. The caller fills url, requestCode, listener and
 * its own context (extra, requestObject); AsyncTaskHandler, HttpConnector or Client fill
 * responseCode and responseBody (or in) and hand the message back to the listener.
 */
public class NetworkMessage {

    /**
     * Full request URL, query string included.
     */
    public String url;

    /**
     * HTTP method handed to HttpURLConnection by HttpConnector.
     */
    public String method = "GET";

    /**
     * Body written by HttpConnector when non-null.
     */
    public byte[] requestBody;

    /**
     * Body of the reply, when it has been read.
     */
    public byte[] responseBody;

    /**
     * AppConstants.HTTP_NETWORK_OK or one of the AppConstants.HTTP_NETWORK_* error codes.
     */
    public int responseCode;

    /**
     * The caller's own id for the request, echoed back to the listener.
     */
    public int requestCode;

    /**
     * Told when the request has completed.
     */
    public NetworkListener listener;

    /**
     * Free caller data, such as a progress text or an index.
     */
    public Object extra;

    /**
     * The object the request was made for, handed back to the listener.
     */
    public Object requestObject;

    /**
     * Set to stop reading the reply and to skip the listener.
     */
    public boolean isCancelled = false;

    /**
     * When true the reply is read into responseBody; when false the open stream is left in
     * {@link #in} for the caller to read.
     */
    public boolean isReadData = true;

    /**
     * The open reply stream when isReadData is false.
     */
    public InputStream in;
}
