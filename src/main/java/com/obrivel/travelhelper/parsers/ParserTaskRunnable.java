/*
 * Does the parse work for one job on a pool thread. It reports state 1, parses the JSON through
 * ApiParser and then reports either state 2 with the bundle or state 3 with an error message. A
 * JSONException or NumberFormatException ends the run early with state 3.
 */
package com.obrivel.travelhelper.parsers;

import android.os.Bundle;

import org.json.JSONException;

public class ParserTaskRunnable implements Runnable {
    private ParserInfoListener mParserInfoListener;

    public ParserTaskRunnable(ParserInfoListener listener) {
        mParserInfoListener = listener;
    }

    @Override
    public void run() {
        mParserInfoListener.setResult("Parsing Started");
        mParserInfoListener.setState(1);
        Bundle bundle;
        int requestId = mParserInfoListener.getRequestId();
        String json = mParserInfoListener.getJson();
        try {
            bundle = ApiParser.getInstance().parseData(requestId, json);
        } catch (JSONException | NumberFormatException e) {
            mParserInfoListener.setResult("error in parsing");
            mParserInfoListener.setState(3);
            e.printStackTrace();
            return;
        }
        mParserInfoListener.setResult("Parsing Completed");
        // The bundle is stored before state 2 is posted, because the main thread reads getBundle
        // as soon as that message arrives.
        mParserInfoListener.setBundle(bundle);
        mParserInfoListener.setState(2);
    }
}
