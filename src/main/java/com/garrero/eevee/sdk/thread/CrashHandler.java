package com.garrero.eevee.sdk.thread;

import androidx.annotation.NonNull;

import com.garrero.eevee.sdk.App;
import com.garrero.eevee.sdk.network.entity.CrashData;
import com.garrero.eevee.sdk.utils.Logger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handler for App uncaught exceptions. We will send the crash report to server-side
 * before passing the exception to the default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getCanonicalName();
    /**
     * The handler that was installed before this one. It runs last, so normal crash handling still
     * takes place.
     */
    private final Thread.UncaughtExceptionHandler defaultUEH;

    public CrashHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        defaultUEH = uncaughtExceptionHandler;
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        CrashData crashData = new CrashData(e.getCause() != null ? e.getCause() : e);
        // enqueue returns at once and sends on another thread. The callbacks only log, so a failed
        // report is not retried.
        App.get().internal().sendCrashReport(App.get().getApplicationName(), crashData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Logger.debug(TAG, "crash sent success");
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Logger.debug(TAG, "crash sent failed");
            }
        });
        // Give the report a moment to be sent before the default handler runs.
        try {
            // The sleep is a fixed one-second wait and does not wait for the response. An
            // interrupt only ends the wait early.
            Thread.sleep(1000);
        } catch (InterruptedException ignore) {
        }

        // Always receives the original thread and throwable, whether or not the report went out.
        defaultUEH.uncaughtException(t, e);
    }
}
