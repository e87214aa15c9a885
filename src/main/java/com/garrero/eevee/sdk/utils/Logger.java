/*
 * Thin wrappers that pass a tag and message to android.util.Log at info, debug, warn and error
 * levels.
 */
package com.garrero.eevee.sdk.utils;

import android.util.Log;

public class Logger {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

}
