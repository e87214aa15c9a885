package com.garrero.eevee.sdk.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrero.eevee.sdk.thread.PoolExecutor;
import com.garrero.eevee.sdk.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An extension of Retrofit callback with default implementations
 * that do 3 things:
 * - Translate success to {@link HttpClientCallback#onSuccess(Call, Object)}
 * - Translate error to {@link HttpClientCallback#onError(Call, Throwable)}
 * - Translate completion to {@link HttpClientCallback#onFinish()}
 * Upon a failure, {@link HttpClientCallback#onError(Call, Throwable)} will be called
 * {@link HttpClientCallback#onFinish()} will be called afterward
 *
 * @param <T> The template of the data returned by the {@link retrofit2.Callback}.
 */
public abstract class HttpClientCallback<T> implements Callback<T> {
    /**
     * Retry state lives on this instance, so one callback must not be shared across unrelated
     * calls.
     */
    private static final String TAG = HttpClientCallback.class.getName();

    private final Call<T> call;
    public boolean shouldRetry = false;
    public Integer resultCode = 0;

    /**
     * Defaults: up to 3 retries, 1000 ms apart, giving at most 4 attempts in total.
     */
    private Long retryDelayMills = 1000L;
    private int maxRetries = 3;
    private int retryCount = 0;

    /**
     * Creates a callback that will attempt 3 retries with 1 second delay in between
     */
    public HttpClientCallback(Call<T> call) {
        this.call = call;
    }
    /**
     * Creates a callback that will attempt {@code maxRetries}
     * with {@code retryDelayMills} delay in between
     */
    public HttpClientCallback(Call<T> call, int maxRetries, Long retryDelayMills) {
        this.call = call;
        this.maxRetries = maxRetries;
        this.retryDelayMills = retryDelayMills;
    }

    /**
     * Final, so subclasses cannot change the order: either onSuccess then onFinish, or onError
     * then onFinish, each exactly once per attempt.
     */
    @Override
    public final void onResponse(
            @NonNull Call<T> call,
            @NonNull Response<T> response
    )
    {
        @Nullable
        T body = response.body();
        // If body is null, treat as failure
        if (body == null) {
            // Retrofit returns a null body for non-2xx responses, so HTTP errors also take this
            // path.
            this.onFailure(call, new NullPointerException("Network unavailable"));
            return;
        }

        this.onSuccess(call, body);
        // Signal call completion
        this.onFinish();
    }

    @Override
    public final void onFailure(
            @NonNull Call<T> call,
            @NonNull Throwable t
    )
    {
        this.onError(call, t);
        // Signal call completion
        this.onFinish();
    }
    // This can be overridden for custom error handling
    public void onError(@NonNull Call<T> call, @NonNull Throwable t) {
        Logger.debug( TAG, t.getLocalizedMessage() );
    }

    /**
     * Performs a retry operation for a Retrofit2 request
     */
    public void retry() {
        // Does nothing once maxRetries is reached. The count is raised before scheduling, so a
        // second retry() before the first attempt finishes still counts separately.
        if (this.retryCount < this.maxRetries) {
            this.retryCount++;

            Logger.debug( TAG, "Retry Request for "+this.retryCount+" out of "+this.maxRetries );

            final HttpClientCallback<T> callback = this;
            // A Retrofit Call can be executed only once, so each attempt enqueues a clone. The
            // same callback is reused so that retryCount carries across attempts.
            PoolExecutor.get().delayExecute(() -> call.clone().enqueue(callback),
                    this.retryDelayMills);
        }
    }

    /**
     * Determines if this counter has hit max attempts
     *
     * @return {@code true} if this counter is at least {@code maxRetries}
     */
    public Boolean hasMaxRetried() {
        // With maxRetries 0 this is true from the start, and retry() never schedules anything.
        return retryCount >= maxRetries;
    }

    /**
     * Gets the count of times it has retried
     *
     * @return number of times this callback has retried
     */
    public int getRetryCount() {
        return retryCount;
    }

    public abstract void onSuccess(@NonNull Call<T> call, @NonNull T data);
    public void onFinish() {
        // Default behavior is to do nothing
    }
}
