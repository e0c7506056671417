/*
 * Lets NetworkTaskRunnable read a request's settings and report its result and state without
 * knowing NetworkTask.
 */
package com.obrivel.travelhelper.apihandler;

//Work Item Callback
public interface NetworkTaskInfoListener {

    void setCurrentThread(Thread thread);

    void setResult(String result);

    void setState(int state);

    String getApiUrl();

    int getRequestType();

    String getRequestParams();

    String getImagePath();

}
