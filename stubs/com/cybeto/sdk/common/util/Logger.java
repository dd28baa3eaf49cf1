// Stand-in for the publisher SDK's logger, which no registry serves: android.util.Log with
// {0}-style arguments.
package com.cybeto.sdk.common.util;

import android.util.Log;

import java.text.MessageFormat;

/**
 * Logs through android.util.Log, applying MessageFormat only when arguments are passed.
 */
public class Logger {

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : MessageFormat.format(message, args);
    }

    public static void debug(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void debug(String tag, Throwable t, String message, Object... args) {
        Log.d(tag, format(message, args), t);
    }

    public static void warn(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void error(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }
}
