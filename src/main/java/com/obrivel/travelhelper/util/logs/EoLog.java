package com.obrivel.travelhelper.util.logs;

import com.obrivel.travelhelper.util.ObrivelLogger;

/**
 * Tagged logging for the API, geo-fencing and location flows, forwarded to ObrivelLogger.
 */
public class EoLog {

    /**
     * D = debug, I = info.
     */
    public enum Level {
        D, I
    }

    private EoLog() {
    }

    public static void log(Level level, String tag, String msg) {
        if (level == Level.D) {
            ObrivelLogger.d(tag, msg);
        } else {
            ObrivelLogger.i(tag, msg);
        }
    }
}
