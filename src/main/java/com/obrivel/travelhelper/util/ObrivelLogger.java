package com.obrivel.travelhelper.util;

/**
 * Static front end that forwards every call to the LoggerUI singleton. VERBOSE to ERROR are
 * ordered 0 to 4, and LoggerUI compares them numerically.
 */
public class ObrivelLogger {

    /**
     * Log level verbose: verbose output
     */
    public static final int VERBOSE = 0;

    /**
     * Log level debug: debug output
     */
    public static final int DEBUG   = 1;

    /**
     * Log level info: info output
     */
    public static final int INFO    = 2;

    /**
     * Log level warn: warning output
     */
    public static final int WARN    = 3;

    /**
     * Log level error: error output
     */
    public static final int ERROR   = 4;

    /**
     * Low log detail level.
     */
    public static final int LOGLEVEL_LOW    = 0;

    /**
     * Medium log detail level.
     */
    public static final int LOGLEVEL_MEDIUM = 1;

    /**
     * High log detail level.
     */
    public static final int LOGLEVEL_HIGH   = 2;

    /**
     * If LoggerUI fails, for example while it is being built, only the message reaches stdout; the
     * tag and throwable are dropped.
     */
    public static void log(int level, String TAG, String logMsg, Throwable t) {
        try {
            LoggerUI.getInstance().log(level, TAG, logMsg, t);
        } catch (Exception e) {
            System.out.println("Log MSG :" + logMsg);
        }

    }

    /**
     * A null tag makes LoggerUI use its own class name.
     */
    public static void log(int level, String msg) {
        ObrivelLogger.log(level, null, msg, null);
    }

    public static void log(int level, String msg, Throwable t) {
        ObrivelLogger.log(level, null, msg, t);
    }

    /**
     * Verbose log
     *
     * @param tag
     *            Log Tag
     * @param msg
     *            Log message
     */
    public static void v(String tag, String msg) {
        ObrivelLogger.log(ObrivelLogger.VERBOSE, tag, msg, null);
    }

    /**
     * Verbose Log
     *
     * @param tag
     *            Log Tag
     * @param msg
     *            Log message
     * @param tr Throwable object
     */
    public static void v(String tag, String msg, Throwable tr) {
        ObrivelLogger.log(ObrivelLogger.VERBOSE, tag, msg, tr);
    }

    /**
     * Debug log
     *
     * @param tag
     *            Log Tag
     * @param msg
     *            Log message
     */
    public static void d(String tag, String msg) {
        ObrivelLogger.log(ObrivelLogger.DEBUG, tag, msg, null);
    }

    /**
     * Debug Log
     *
     * @param tag
     *            Log Tag
     * @param msg
     *            Log message
     * @param tr Throwable object
     */
    public static void d(String tag, String msg, Throwable tr) {
        ObrivelLogger.log(ObrivelLogger.DEBUG, tag, msg, tr);
    }

    /**
     * Info log
     *
     * @param tag
     *            Log Tag
     * @param msg
     *            Log message
     */
    public static void i(String tag, String msg) {
        ObrivelLogger.log(ObrivelLogger.INFO, tag, msg, null);
    }

    /**
     * Info Log
     *
     * @param tag
     *            Log Tag
     * @param msg
     *            Log message
     * @param tr Throwable object
     */
    public static void i(String tag, String msg, Throwable tr) {
        ObrivelLogger.log(ObrivelLogger.INFO, tag, msg, tr);
    }

    /**
     * Warn log
     *
     * @param tag
     *            Log Tag
     * @param msg
     *            Log message
     */
    public static void w(String tag, String msg) {
        ObrivelLogger.log(ObrivelLogger.WARN, tag, msg, null);
    }

    /**
     * Warn Log
     *
     * @param tag
     *            Log Tag
     * @param msg
     *            Log message
     * @param tr Throwable object
     */
    public static void w(String tag, String msg, Throwable tr) {
        ObrivelLogger.log(ObrivelLogger.WARN, tag, msg, tr);
    }

    /**
     * Error log
     *
     * @param tag
     *            Log Tag
     * @param msg
     *            Log message
     */
    public static void e(String tag, String msg) {
        ObrivelLogger.log(ObrivelLogger.ERROR, tag, msg, null);
    }

    /**
     * Error Log
     *
     * @param tag
     *            Log Tag
     * @param msg
     *            Log message
     * @param tr Throwable object
     */
    public static void e(String tag, String msg, Throwable tr) {
        ObrivelLogger.log(ObrivelLogger.ERROR, tag, msg, tr);
    }

    /**
     * Closes the logger and detaches its file handler.
     */
    public static void close() {
        try {

            if (LoggerUI.getInstance() != null)
                LoggerUI.getInstance().close();
        } catch (Exception e) {
            System.out.println("Log Error, message : " + e.toString());
        }
    }

    /**
     * Writes straight to stdout and bypasses LoggerUI, level filtering and files.
     */
    public static void debug(String msg) {
        System.out.println("Debug: " + msg);
    }

    public static void error(String msg) {
        System.out.println("Error: " + msg);
    }
}
