package ir.talrivio.rmp.Util;

import android.util.Log;

import ir.talrivio.rmp.OtpCache;

/**
 * All methods lock on the class. Error and warning output reaches Log only while the OtpCache flag
 * isAvailable() is set.
 */
public abstract class DebugLog {

    public static synchronized void logDebug(String tag, String msg) {
        logDebug(tag, msg, null);
    }

    public static synchronized void logDebug(String tag, String msg, Throwable throwable) {
        // Only reads the flag; nothing is written at this level
        OtpCache.getInstance().isAvailable();
    }

    public static synchronized void logError(String tag, String msg) {
        logError(tag, msg, null);
    }

    /**
     * A null throwable selects the two-argument Log.e overload, so no stack trace is attached.
     */
    public static synchronized void logError(String tag, String msg, Throwable throwable) {
        if (OtpCache.getInstance().isAvailable()) {
            if (throwable == null) {
                Log.e(tag, msg);
            } else {
                Log.e(tag, msg, throwable);
            }
        }
    }

    public static synchronized void logVerbose(String tag, String msg) {
        logVerbose(tag, msg, null);
    }

    public static synchronized void logVerbose(String tag, String msg, Throwable throwable) {
        // Only reads the flag; nothing is written at this level
        OtpCache.getInstance().isAvailable();
    }

    public static synchronized void logWarning(String tag, String msg) {
        logWarning(tag, msg, null);
    }

    /**
     * Same gating and overload choice as logError, at warning level.
     */
    public static synchronized void logWarning(String tag, String msg, Throwable throwable) {
        if (OtpCache.getInstance().isAvailable()) {
            if (throwable == null) {
                Log.w(tag, msg);
            } else {
                Log.w(tag, msg, throwable);
            }
        }
    }
}
