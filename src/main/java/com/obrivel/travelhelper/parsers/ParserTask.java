/*
 * Holds one parse job's input (request id, JSON) and output (result text, bundle). It owns a
 * single runnable created with it and reused each time the manager recycles the task. State
 * changes are forwarded to the manager given in initializeParserTask, so that method must be
 * called before the runnable runs.
 */
package com.obrivel.travelhelper.parsers;

import android.os.Bundle;

public class ParserTask implements ParserInfoListener {
    private String mJson;
    private int mRequestId;
    private ParserTaskManager mInstance;
    private Bundle bundle;
    private String result;
    /**
     * Created once per task, so a recycled task reruns the same runnable with its newly set JSON
     * and id.
     */
    private ParserTaskRunnable mParserTaskRunnable             = new ParserTaskRunnable(this);

    public ParserTaskRunnable getParserTaskRunnable() {
        return mParserTaskRunnable;
    }

    @Override
    public String getJson() {
        return mJson;
    }

    @Override
    public int getRequestId() {
        return mRequestId;
    }

    @Override
    public void setState(int state) {
        mInstance.setState(state, this);
    }

    @Override
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Overwrites the previous job's inputs when a pooled task is reused. bundle and result keep
     * their old values until the runnable sets them again.
     */
    public void initializeParserTask(int id, String json, ParserTaskManager instance) {
        mJson = json;
        mRequestId = id;
        mInstance = instance;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getResult() {
        return result;
    }
}
