/*
 * Singleton logger that sends each message either to the java.util.logging root logger or straight
 * to android.util.Log, depending on a flag set once in the constructor. The flag is true only when
 * the configuration lookup reports success. Separately, when SystemManager.getSUStatus() is true,
 * a timestamped copy of every message is appended to a per-day file under the external storage
 * root. getInstance builds the instance lazily; setLogFile attaches one FileHandler to the root
 * logger; close detaches it and clears the singleton so the next getInstance builds a fresh
 * instance. The root logger reference is a static field shared across instances.
 */
package com.obrivel.travelhelper.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obrivel.travelhelper.system.SystemManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Class used for logging to file and console UI simultaneously.
 *
 */
public class LoggerUI {

    private static final String LOG_CONFIG_FILE_NAME = "/logging.properties";

    private static final String CONFIG_PATH = "/config";

    private static final String LOGS_DEFAULT_PATH = "/logs";

    /**
     * 0x500000 bytes is 5,242,880 (5 MiB), the FileHandler size limit used by setDefaultLogFile.
     */
    private static final int LOGS_DEFAULT_MAX_FILE_SIZE = 0x500000;

    private static final String LOGS_DEFAULT_FILENAME = "/obrivel.log";

    /**
     * Maps to Level.WARNING through getUtilLogLevel.
     */
    private static final int LOGS_DEFAULT_LEVEL = ObrivelLogger.WARN;

    private static final boolean LOGS_DEFAULT_APPEND_MODE = true;

    /**
     * Sits under the external storage root, not the app's own files directory. The configuration
     * lookup uses it, and appendLog writes the same folder name literally.
     */
    private static final String G_LOG_PATH = "/glogs";

    private static final String TAG = LoggerUI.class.getName();

    /**
     * Created at most once per instance by setLogFile and released by close.
     */
    private FileHandler mFileHandler = null;

    private static LoggerUI INSTANCE = null;

    /**
     * The root logger (empty name), taken in the constructor. Every later log and setLogLevel call
     * goes through it.
     */
    private static Logger mLoggerInstance;

    /**
     * Threshold for the console echo on the file-logging path. The constructor copies it from the
     * root logger, and setLogLevel updates it.
     */
    private Level currentLevel = Level.INFO;

    private boolean isFileLoggingEnabled = false;

    /**
     * When invoked, records the crashing thread's id, name and exception as an ERROR entry.
     */
    private Thread.UncaughtExceptionHandler uncaughtExpHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable t) {
            /*
             * Log severe if thread crashes with exception - So we can find
             * reason for crash from logs.
             */
            log(ObrivelLogger.ERROR, TAG, "UNCAUGHT EXCEPTION in Thread(" + thread.getId() + ":" + thread.getName()
                    + "," + t.getMessage() + ", " + t.getStackTrace() + ")", t);
        }

    };

    private LoggerUI() { // Preventing from Instantiating.
        // Any exception here is swallowed, which leaves file logging off and currentLevel at INFO.
        try {
            boolean configured = updateStandardLoggingPropertiesIfPresent();
            mLoggerInstance = LogManager.getLogManager().getLogger("");
            setFileLoggingEnabled(false);
            /*
             * File logging is enabled only when an external configuration was loaded.
             */
            if (!configured) {
                setFileLoggingEnabled(false);
            } else {
                setFileLoggingEnabled(true);
            }
            // Takes the level that the loaded configuration left on the root logger, so the echo
            // threshold in log starts in step with it.
            currentLevel = mLoggerInstance.getLevel();
        } catch (Exception e) {
        }
    }

    private void setFileLoggingEnabled(boolean val) {
        Log.v(TAG, "Setting file logging status: " + val);
        isFileLoggingEnabled = val;
    }

    /**
     * Turns the flag off. If the app's external files directory is writable, it creates its logs
     * folder and attaches a 5 MiB appending handler with one file at WARN level.
     */
    private void setDefaultLogFile() {
        File logFileLoc = SystemManager.getContext().getExternalFilesDir(null);
        setFileLoggingEnabled(false);
        if (logFileLoc.canWrite()) {
            File logFileDirectory = new File(logFileLoc, LOGS_DEFAULT_PATH);
            if (!logFileDirectory.exists()) {
                logFileDirectory.mkdirs();
            }
            setLogFile(logFileDirectory.getAbsolutePath() + LOGS_DEFAULT_FILENAME, LOGS_DEFAULT_MAX_FILE_SIZE, 1,
                    LOGS_DEFAULT_APPEND_MODE);
            setLogLevel(LOGS_DEFAULT_LEVEL);
        }
    }

    /**
     * Synchronized, so concurrent first calls build one instance. The START banner goes through
     * ObrivelLogger, which calls back in here; INSTANCE is already set and the lock is reentrant,
     * so that call returns the same object.
     */
    public static synchronized LoggerUI getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoggerUI();
            ObrivelLogger.v(TAG, "=======================START=======================");
        }
        return INSTANCE;
    }

    /**
     * Returns false when there is no context, no external files directory, no config file, or an
     * exception.
     */
    private synchronized boolean updateStandardLoggingPropertiesIfPresent() {
        Context context = SystemManager.getContext();
        // Check configuration
        if (context == null) {
            return false;
        }
        try {
            File logFileLoc = context.getExternalFilesDir(null);
            if (logFileLoc == null) {
                return false;
            }
            // Writability is checked on the app's files directory, but the folder and config file
            // are looked up under the external storage root. If the directory is not writable, the
            // block is skipped and the method still returns true.
            if (logFileLoc != null && logFileLoc.canWrite()) {
                File logFileDirectory = new File(Environment.getExternalStorageDirectory(), G_LOG_PATH);

                if (!logFileDirectory.exists()) {
                    logFileDirectory.mkdirs();
                }
                File configFile = new File(logFileDirectory, LOG_CONFIG_FILE_NAME);
                if (!configFile.exists()) {
                    return false;
                }
                // setLoggingProperties catches its own errors, so an unreadable config file still
                // counts as success here.
                setLoggingProperties(configFile);
            }
            return true;
        } catch (Exception e) {
            Log.v(TAG, "error setting logging configuration: " + e.toString() + ", ignoring ");
        }
        return false;
    }

    private void setLoggingProperties(File configFile) throws Exception {
        try {
            if ((configFile != null) && configFile.isFile() && configFile.exists()) {
                LogManager logManager = LogManager.getLogManager();
                // readConfiguration replaces the LogManager's whole configuration with the file's
                // properties. The finally block closes the stream even when reading throws.
                FileInputStream fis = new FileInputStream(configFile);
                try {
                    if (logManager != null)
                        logManager.readConfiguration(fis);
                } finally {
                    fis.close();
                }
            }
        } catch (Exception e) {
            Log.v(TAG, "Exception setting log properties: " + e.toString() + " , ignoring");
        }
    }

    /**
     * maxFileSize is a byte limit and rollingCount a number of files. Only the first call on an
     * instance attaches a handler; later calls are ignored whatever they pass.
     */
    public void setLogFile(String fileName, int maxFileSize, int rollingCount, boolean appendMode) {
        try {
            if (mFileHandler == null) {
                mFileHandler = new FileHandler(fileName, maxFileSize, rollingCount, appendMode);
                mFileHandler.setFormatter(new SimpleFormatter());
                mLoggerInstance.addHandler(mFileHandler);
            }
        } catch (IOException ioE) {
            // The creation failure is reported through whatever handlers the root logger already
            // has.
            log(ObrivelLogger.ERROR, TAG, "Exception in creating log file", ioE);

        }
    }

    /**
     * Builds a prefix from thread id, thread name and tag, for example "(12,main,MapTag)message"
     * or "(12,main)message" without a tag, then appends the stack trace. Level filtering happens
     * inside Logger.log against the root level.
     */
    private void log(Level level, String tag, String msg, Throwable t) {
        StringBuffer sb = new StringBuffer(512);
        sb.append("(");
        sb.append(Thread.currentThread().getId());
        sb.append(",");
        sb.append(Thread.currentThread().getName());
        if (tag != null) {
            sb.append(",");
            sb.append(tag);
        }
        sb.append(")");
        sb.append(msg);
        if (t != null) {
            sb.append(Log.getStackTraceString(t));
        }
        mLoggerInstance.log(level, sb.toString());

    }

    /**
     * Updates both the echo threshold and the root logger so the two filters agree. For example,
     * WARN becomes Level.WARNING on each.
     */
    public synchronized void setLogLevel(int level) {
        Level ll = getUtilLogLevel(level);
        currentLevel = ll;
        mLoggerInstance.setLevel(ll);
    }

    public synchronized void close() {
        if (mLoggerInstance != null && mFileHandler != null) {
            mLoggerInstance.removeHandler(mFileHandler);
            mFileHandler.close();
        }
        // Cleared even when no handler was attached. The static root logger reference stays.
        INSTANCE = null;
    }

    private Level getUtilLogLevel(int level) {
        switch (level) {
            case ObrivelLogger.ERROR:
                return Level.SEVERE;
            case ObrivelLogger.WARN:
                return Level.WARNING;
            case ObrivelLogger.INFO:
                return Level.INFO;
            case ObrivelLogger.DEBUG:
                // DEBUG maps to FINER rather than FINE. VERBOSE and any unknown value map to
                // FINEST.
                return Level.FINER;
            case ObrivelLogger.VERBOSE:
                return Level.FINEST;
            default:
                return Level.FINEST;
        }
    }

    private int getAndroidPriority(int level) {
        switch (level) {
            case ObrivelLogger.ERROR:
                return Log.ERROR;
            case ObrivelLogger.WARN:
                return Log.WARN;
            case ObrivelLogger.INFO:
                return Log.INFO;
            case ObrivelLogger.DEBUG:
                return Log.DEBUG;
            default:
                return Log.VERBOSE;
        }
    }

    /**
     * With file logging on, the message goes to java.util.logging, where the root level filters
     * it. With it off, it goes straight to android.util.Log.println with the matching Android
     * priority. The SU
     * copy below is independent of both paths.
     */
    public void log(int level, String TAG, String logMsg, Throwable t) {
        if (isFileLoggingEnabled) {
            /* Check if logging is enabled for logLevel */
            Level ll = getUtilLogLevel(level);
            // Only VERBOSE and DEBUG (below INFO) are echoed, and only when they pass the
            // threshold. With currentLevel FINEST (300), DEBUG's FINER (400) is echoed; with INFO
            // (800) it is not. The echo always uses Log.v.
            if (level < ObrivelLogger.INFO && ll.intValue() >= currentLevel.intValue()) {
                /* Log first in console */
                if (t == null) {
                    if (TAG == null) {
                        Log.v(LoggerUI.TAG, logMsg);
                    } else
                        Log.v(TAG, logMsg);
                } else {
                    if (TAG == null) {
                        Log.v(LoggerUI.TAG, logMsg, t);
                    } else
                        Log.v(TAG, logMsg, t);
                }
            }

            // The Level argument selects the private overload, which formats the message and hands
            // it to the root logger.
            this.log(ll, TAG, logMsg, t);
        } else {

            // A null tag falls back to the class name. This path prints only the message, not t.
            if (TAG == null)
                android.util.Log.println(getAndroidPriority(level), LoggerUI.TAG, logMsg);
            else
                android.util.Log.println(getAndroidPriority(level), TAG, logMsg);
        }
        // Runs on both paths above. Each line reads time, raw level number, tag, message, for
        // example "14:03:07.125 3 MapTag text", followed by any stack trace.
        if (SystemManager.getSUStatus()) {
            StringBuffer sb = new StringBuffer();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);
            Calendar myCal = Calendar.getInstance();
            sb.append(formatter.format(myCal.getTime()) + " " + level + " " + TAG + " " + logMsg);
            if (t != null) {
                sb.append(Log.getStackTraceString(t));
            }
            appendLog(sb);
        }
    }

    public void appendLog(StringBuffer lBuffer) {

        // One file per calendar day, named obrivel.log. plus the day-month-year string. The file
        // is opened and closed for every line.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Calendar myCal = Calendar.getInstance();
        String date = formatter.format(myCal.getTime());
        File logFile = new File(Environment.getExternalStorageDirectory() + "/glogs/obrivel.log." + date);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        try {
            // If createNewFile failed, the file still does not exist and the line is dropped.
            if (logFile.exists()) {
                // BufferedWriter for performance, true to set append to file
                // flag
                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                try {
                    buf.append(lBuffer);
                    buf.newLine();
                } finally {
                    buf.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
