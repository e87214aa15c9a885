package com.garrero.eevee.sdk.network;

import androidx.annotation.NonNull;

import retrofit2.Call;

public class ClientUtil {

    /**
     * Wraps the caller's callback so every event is forwarded to it unchanged. The wrapper, built
     * with the default settings, never retries: a failure goes to the caller's callback, which
     * schedules its own retries with retry(), at its own count and delay.
     */
    public static <T> void enqueueWithRetry(Call<T> call, final HttpClientCallback<T> callback) {
        call.enqueue(new HttpClientCallback<T>(call) {
            @Override
            public void onSuccess(@NonNull Call<T> call, @NonNull T data) {
                callback.onSuccess(call, data);
            }

            @Override
            public void onError(
                    @NonNull Call<T> call,
                    @NonNull Throwable t
            )
            {
                callback.onError(call, t);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }
}
