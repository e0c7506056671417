package com.obrivel.travelhelper.util;

import android.content.Context;

import com.obrivel.travelhelper.system.SystemManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers for date text and for the device's stored identifier.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    private Utils() {
    }

    /**
     * Re-formats a date or time text, e.g. ("14:05:00", "HH:mm:ss", "hh:mm a", true) gives
     * "02:05 pm".
     *
     * @param lowerCase true to return the result in lower case (am/pm)
     * @return the re-formatted text, or value unchanged when it does not match inPattern
     */
    public static String setTimeDateFormat(String value, String inPattern, String outPattern, boolean lowerCase) {
        if (value == null) {
            return null;
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat(inPattern, Locale.ENGLISH);
            SimpleDateFormat out = new SimpleDateFormat(outPattern, Locale.ENGLISH);
            String result = out.format(in.parse(value.trim()));
            return lowerCase ? result.toLowerCase(Locale.ENGLISH) : result;
        } catch (ParseException e) {
            ObrivelLogger.d(TAG, "setTimeDateFormat: cannot parse " + value + " as " + inPattern);
            return value;
        }
    }

    /**
     * Makes sure the device identifier ("advertisingid" preference) is set. No advertising
     * library is available, so a random id is created once per install and kept in the
     * preferences; an id already stored is left unchanged.
     */
    public static void getUIDs(Context context) {
        String current = SystemManager.getAdvbertisingId();
        if (current == null || current.trim().length() == 0) {
            SystemManager.setAdvbertisingId(UUID.randomUUID().toString());
        }
    }
}
