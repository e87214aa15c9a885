/*
 * Becomes the process-wide default uncaught-exception handler as soon as it is constructed,
 * remembering the handler it replaces. On a crash it logs the thread name, passes the name and the
 * full printed stack trace to the listener, and then hands the same exception to the earlier
 * handler, if there was one.
 */
package com.fenverio.paradise.lost.z.empire.android;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UncaughtExceptionHandle implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "UncaughtExceptionHandle";

    public interface UncaughtExceptionListener {
        void uncaughtException(String threadName, String throwable);
    }

    private final UncaughtExceptionListener listener;
    private final Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Each construction wraps whatever handler was installed before, so building two instances
     * reports every crash twice.
     */
    public UncaughtExceptionHandle(UncaughtExceptionListener listener) {
        this.listener = listener;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        Log.d(TAG, "uncaught exception in " + thread.getName());
        listener.uncaughtException(thread.getName(), writer.toString());
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
