package com.garrero.eevee.sdk.network;

import androidx.annotation.NonNull;

import retrofit2.Call;

public class ClientUtil {

    /**
     * Wraps the caller's callback so every event is forwarded to it unchanged. The wrapper uses
     * the default settings of 3 retries with a 1000 ms delay.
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
