/*
 * Runs SDK tasks on one shared pool with a thread for each available processor. The unbounded
 * queue makes extra tasks wait instead of being rejected while the pool runs. get() lazily builds
 * the single instance, execute queues a task at once, delayExecute queues it after a delay, and
 * shutdownAndAwaitTermination stops the pool.
 */
package com.garrero.eevee.sdk.thread;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.garrero.eevee.sdk.utils.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPoolExecutor for most common use. Make sure that each task should
 * finish in limited time, even the long-running one must be calculated to
 * guarantee its waiting time for pool execution.
 */
public class PoolExecutor implements Executor {
    private static final String TAG = PoolExecutor.class.getCanonicalName();

    private static PoolExecutor pool;
    private final ThreadPoolExecutor threadPool;
    private final Handler handler;

    public PoolExecutor() {
        final int processors = Runtime.getRuntime().availableProcessors();
        final TimeUnit timeUnit = TimeUnit.SECONDS;
        final long timeoutS = 1;
        // Binds to the Looper of the thread that builds the pool, so that thread must have a
        // Looper, and delayExecute's timers run on it.
        handler = new Handler();

        // Fixed-size pool, one thread per processor.
        threadPool = new ThreadPoolExecutor(processors,
                processors,
                timeoutS,
                timeUnit,
                new LinkedBlockingQueue<>());
    }

    public static PoolExecutor get() {
        if (pool == null) {
            synchronized (PoolExecutor.class) {
                if (pool == null) {
                    pool = new PoolExecutor();
                }
            }
        }

        return pool;
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        threadPool.execute(runnable);
    }

    public void delayExecute(@NonNull Runnable runnable, long delay) {
        // The delay is in milliseconds, as postDelayed takes it; 10000 waits ten seconds before
        // the task joins the pool queue.
        handler.postDelayed(() -> threadPool.execute(runnable), delay);
    }

    /**
     * Can block the caller about 20 seconds: up to 10 for queued work to finish, then up to 10
     * more after interrupting running tasks.
     */
    public void shutdownAndAwaitTermination() {
        threadPool.shutdown();
        try {
            if (!threadPool.awaitTermination(10, TimeUnit.SECONDS)) {
                threadPool.shutdownNow();
                if (!threadPool.awaitTermination(10, TimeUnit.SECONDS)) {
                    Logger.warn(TAG, "Thread Pool Not Terminated ");
                }
            }
        } catch (InterruptedException e) {
            threadPool.shutdownNow();
        }
    }
}
