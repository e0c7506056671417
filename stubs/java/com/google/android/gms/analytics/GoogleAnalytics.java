/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics SDK), which no
 * registry the build uses serves. This is a plain stand-in: it sends no analytics and opens no
 * network connection; activity starts and stops are only written to the Android log.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * One instance per process, as in the real SDK. Screens report their start and stop here.
 */
public class GoogleAnalytics {

    private static final String TAG = "GoogleAnalytics";

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** Called from an Activity's onStart; only logged. */
    public void reportActivityStart(Activity activity) {
        Log.d(TAG, "activity start: " + activity.getClass().getName());
    }

    /** Called from an Activity's onStop; only logged. */
    public void reportActivityStop(Activity activity) {
        Log.d(TAG, "activity stop: " + activity.getClass().getName());
    }
}
